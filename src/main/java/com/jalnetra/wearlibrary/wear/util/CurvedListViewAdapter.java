/*
 * Provides a base RecyclerView adapter for a curved list: subclasses supply each item's label and
 * icon through getText and getDrawable, and the adapter inflates one shared row layout, fills it
 * and forwards clicks and long clicks to the attached list view. setListView must be called before
 * any row is clicked, because both click listeners call the stored list view. It also installs a
 * helper that shrinks icons and fades labels as rows scroll away from the vertical center. Items
 * start as an empty list, and setItems replaces the whole list and rebinds every row.
 */
package com.jalnetra.wearlibrary.wear.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.support.wearable.view.DefaultOffsettingHelper;
import android.support.wearable.view.WearableRecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnetra.wearlibrary.R;
import com.jalnetra.wearlibrary.wear.views.CurvedListView;
import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.FieldMetadata;
import com.raldavio.runtime.MethodMetadata;

import java.util.ArrayList;
import java.util.List;

/**
 * Base adapter for {@link CurvedListView}.
 */
@ClassMetadata(clazz = 3364450619516612736L, container = 3364450619516612736L, user = true)
public abstract class CurvedListViewAdapter<T> extends RecyclerView.Adapter<CurvedListViewAdapter.CurvedListViewHolder> {
    /**
     * Receives click and long-click callbacks; it stays null until setListView is called.
     */
    @FieldMetadata(field = 2046941561658927312L)
    private CurvedListView listView;
    /**
     * Holds the list passed to setItems itself, so changes made to it elsewhere appear on screen
     * only after a notify call.
     */
    @FieldMetadata(field = 410331932533692389L)
    private List<T> items;
    /**
     * Used only to inflate row layouts.
     */
    @FieldMetadata(field = 1074848338416082552L)
    private Context context;

    @MethodMetadata(method = -311383557493106439L)
    public CurvedListViewAdapter(Context context) {
        // Starting empty makes getItemCount return 0 before setItems is ever called.
        items = new ArrayList<>();
        this.context = context;
    }

    /**
     * Returns drawable for item
     */
    @MethodMetadata(method = -1821948499878461325L)
    protected Drawable getDrawable(T item) {
        // The default gives no icon; binding null clears the image view, so a recycled row does
        // not keep the previous item's icon.
        return null;
    }

    /**
     * Returns text label for item
     */
    @MethodMetadata(method = 1375363474541159184L)
    protected String getText(T item) {
        // The default gives an empty label; subclasses override this to show text.
        return "";
    }

    @MethodMetadata(method = 2989913273738899005L)
    public void setListView(CurvedListView listView) {
        this.listView = listView;
        // This replaces any offsetting helper already on the view, so the scale and fade effect
        // applies as soon as the adapter is attached.
        listView.setOffsettingHelper(new CurvedListOffsettingHelper());
    }

    @MethodMetadata(method = 1434709889874738688L)
    public void setItems(List<T> items) {
        this.items = items;
        // Without a diff, every visible row is rebound; passing null would make getItemCount fail.
        notifyDataSetChanged();
    }

    @Override
    @MethodMetadata(method = 426118672101570784L)
    public CurvedListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the row gets its layout params, but attachToRoot is false
        // because RecyclerView adds the view itself.
        View layout = LayoutInflater.from(context).inflate(R.layout.curved_list_item, parent, false);
        return new CurvedListViewHolder(layout);
    }

    @Override
    @MethodMetadata(method = -128445131667444021L)
    public void onBindViewHolder(final CurvedListViewHolder holder, final int position) {
        holder.textView.setText(getText(items.get(position)));
        holder.imageView.setImageDrawable(getDrawable(items.get(position)));
        // Each bind installs a fresh listener, so a recycled row never reports the item it showed
        // before.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @MethodMetadata(method = -75827399952847529L)
            @Override
            public void onClick(View v) {
                // The holder's current position is read at click time, so a row moved by a
                // targeted change without a rebind still reports its own item.
                listView.onItemClick(items.get(holder.getPosition()));
            }
        });
        holder.layout.setOnLongClickListener(new View.OnLongClickListener() {
            @MethodMetadata(method = 1496182155503053335L)
            @Override
            public boolean onLongClick(View v) {
                // The list view's return value tells the framework whether the long click was
                // consumed.
                return listView.onItemLongClick(items.get(holder.getPosition()));
            }
        });
    }

    @Override
    @MethodMetadata(method = -3257948320311573960L)
    public int getItemCount() {
        return items.size();
    }

    @ClassMetadata(clazz = 591850178235113208L, container = 591850178235113208L, user = true)
    private static class CurvedListOffsettingHelper extends DefaultOffsettingHelper {
        @FieldMetadata(field = -5151493457679415273L)
        private static final float MAX_ICON_SCALE = 0.6F;
        @FieldMetadata(field = 4107278805569763725L)
        private static final float MAX_TEXT_ALPHA = 0.6F;

        @MethodMetadata(method = -1893076316644023045L)
        private CurvedListOffsettingHelper() {
        }

        // Shrinks the icon and fades the text the farther the child is from the vertical center.
        @Override
        @MethodMetadata(method = -398166904631525380L)
        public void updateChild(View child, WearableRecyclerView parent) {
            // The default offsetting runs first, and the scale and alpha below are applied on top
            // of it.
            super.updateChild(child, parent);

            // getHeight() / 2 is integer division, so an odd height of 41 gives 20. Example:
            // y=100, height 40, parent 300 gives center 120, ratio 0.4, scale 0.1, so the icon is
            // scaled to 0.9 and the text alpha is 0.9.
            float childCenterY = child.getY() + child.getHeight() / 2;
            float ratio = childCenterY / parent.getHeight();
            float scale = Math.abs(0.5F - ratio);

            // Every child must come from the row layout that has these ids, because the lookups
            // are used without null checks.
            View icon = child.findViewById(R.id.curvedListItemIcon);
            // The constant is a floor here: a child centered at the top edge has scale 0.5, and 1
            // - 0.5 = 0.5 is raised to 0.6.
            icon.setScaleX(Math.max(1.0F - scale, MAX_ICON_SCALE));
            icon.setScaleY(Math.max(1.0F - scale, MAX_ICON_SCALE));

            View text = child.findViewById(R.id.curvedListItemText);
            text.setAlpha(Math.max(1.0F - scale, MAX_TEXT_ALPHA));
        }
    }

    @ClassMetadata(clazz = 1974747439830419460L, container = 1974747439830419460L, user = true)
    protected static class CurvedListViewHolder extends RecyclerView.ViewHolder {
        @FieldMetadata(field = -346910609579110344L)
        public View layout;
        @FieldMetadata(field = -482911963227999396L)
        public TextView textView;
        @FieldMetadata(field = 2760946857747873256L)
        public ImageView imageView;

        @MethodMetadata(method = 6725095164754954384L)
        public CurvedListViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per row, so binding only sets values.
            layout = itemView;
            textView = (TextView) itemView.findViewById(R.id.curvedListItemText);
            imageView = (ImageView) itemView.findViewById(R.id.curvedListItemIcon);
        }
    }
}
