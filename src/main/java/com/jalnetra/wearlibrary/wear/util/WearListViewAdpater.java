/*
 * Base adapter for a wearable list that turns a list of items into rows built from one item
 * layout. For each item it asks overridable hooks for text, icons, bullet, background color or a
 * custom view. setListView must be called before any row is created or bound, because it supplies
 * the context, the inflater and the ambient state that binding reads. setItems replaces the list
 * and refreshes the view. Until setItems is called, the list holds a single null entry, which
 * binds as a blank row.
 */
package com.jalnetra.wearlibrary.wear.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.wearable.view.WearableListView;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnetra.util.AndroidHelper;
import com.jalnetra.util.BitmapHelper;
import com.jalnetra.wearlibrary.R;
import com.jalnetra.wearlibrary.wear.views.WearListItemLayout;
import com.jalnetra.wearlibrary.wear.views.WearListView;
import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.FieldMetadata;
import com.raldavio.runtime.MethodMetadata;

import java.util.Collections;
import java.util.List;

@ClassMetadata(clazz = -746174338908370232L, container = -746174338908370232L, user = true)
public abstract class WearListViewAdpater<T> extends WearableListView.Adapter {

  @FieldMetadata(field = -2683778695683377760L)
  protected Context context;
  @FieldMetadata(field = 927800153909709024L)
  protected LayoutInflater inflater;
  @FieldMetadata(field = -3146997155410595432L)
  private WearListView listView;
  @FieldMetadata(field = -628548171283697553L)
  private List<T> items;

  @MethodMetadata(method = 1825324834981176144L)
  public WearListViewAdpater() {
    // A one-element list holding null makes getItemCount report one row before setItems is called,
    // and onBindViewHolder renders that null as a blank row.
    items = Collections.singletonList(null);
  }

  @MethodMetadata(method = -3092912024910231825L)
  public int getImageIcon(T item) {
    // Returning 0 means there is no resource icon, so onBindViewHolder falls back to the bullet.
    return 0;
  }

  @MethodMetadata(method = -4046444165478598400L)
  public Bitmap getImageIconBitmap(T item) {
    // Checked before getImageIcon, so a non-null bitmap takes precedence over a resource icon.
    return null;
  }

  @MethodMetadata(method = 6846003177636640640L)
  public boolean hasLargeImageIcons() {
    // Read in onCreateViewHolder, so it shapes every row's layout; isLargeImageIcon is per item
    // and only used with bitmap icons.
    return false;
  }

  @MethodMetadata(method = 4274373488276940240L)
  public boolean isLargeImageIcon(T item) {
    return false;
  }

  @MethodMetadata(method = -4742714312176788816L)
  public int getIconTintColor(T item) {
    return 0;
  }

  @MethodMetadata(method = -3186680402207854572L)
  public int getBulletIcon(T item) {
    return 0;
  }

  @MethodMetadata(method = -3475826424133948296L)
  public int getBulletColor(T item) {
    return 0;
  }

  @MethodMetadata(method = -2225342875711992905L)
  public boolean isBulletFilled(T item) {
    return true;
  }

  @MethodMetadata(method = 497204427005175000L)
  public CharSequence getText(final T item) {
    return "";
  }

  @MethodMetadata(method = 5106909619649390532L)
  public Class<? extends View> getCustomLayout(T item) {
    // A non-null class makes onBindViewHolder skip text and icons and call fillCustomLayout with
    // the view built from it.
    return null;
  }

  @MethodMetadata(method = 168840049638173375L)
  public void fillCustomLayout(T item, View view, boolean isAmbient) {

  }

  @MethodMetadata(method = 1152100759728713803L)
  public int getBackgroundColor(T item, int position) {
    return 0;
  }

  @MethodMetadata(method = -841861695710691592L)
  public void setListView(final WearListView view) {
    context = view.getContext();
    // Kept so that binding can read the list's ambient state.
    listView = view;
    inflater = LayoutInflater.from(context);
  }

  @MethodMetadata(method = 520247145975957792L)
  public void setItems(final List<T> items) {
    // The list reference is stored, not copied, so later changes to it need another setItems call
    // or a notify call.
    this.items = items;
    notifyDataSetChanged();
  }

  @MethodMetadata(method = -30941421668025640L)
  public T getItem(final int position) {
    // Out-of-range positions such as -1 or size() return null instead of throwing; a null entry
    // also returns null.
    if (position >= 0 && position < items.size()) {
      return items.get(position);
    } else {
      return null;
    }
  }

  @MethodMetadata(method = 1981386088086344397L)
  @Override
  public void onViewDetachedFromWindow(final WearableListView.ViewHolder holder) {
    super.onViewDetachedFromWindow(holder);
    holder.itemView.clearAnimation(); // Stops previous animation if any.
  }

  @MethodMetadata(method = -388332710933377824L)
  @Override
  public boolean onFailedToRecycleView(final WearableListView.ViewHolder holder) {
    // Recycle the view even if it still has transient state.
    return true;
  }

  @MethodMetadata(method = -255349713642855104L)
  @Override
  public WearableListView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
    // The large-icon layout is applied at creation, so it stays with the holder through recycling.
    WearListItemLayout layout = (WearListItemLayout) inflater.inflate(R.layout.wlist_item, null);
    if (hasLargeImageIcons())
      layout.applyLargeIconLayout();
    return new WearableListView.ViewHolder(layout);
  }

  @MethodMetadata(method = -4920301412074083845L)
  @Override
  public void onBindViewHolder(WearableListView.ViewHolder holder, int position) {
    WearListItemLayout itemLayout = (WearListItemLayout) holder.itemView;
    // Set on every bind so that recycled rows follow the list's current ambient mode.
    itemLayout.setAmbient(listView.isAmbient());

    final T item = items.get(position);
    // A null entry clears text, icon and background, so a recycled row shows nothing left over
    // from its previous item.
    if(item == null) {
      itemLayout.setText("");
      itemLayout.setImageIcon(null, false, 0);
      itemLayout.setItemBackgroundColor(0);
    } else {
      itemLayout.setItemBackgroundColor(getBackgroundColor(item, position));
      Class<? extends View> customLayoutClass = getCustomLayout(item);
      if(customLayoutClass != null) {
        View view = itemLayout.setCustomLayout(customLayoutClass);
        fillCustomLayout(item, view, listView.isAmbient());
      } else {
        itemLayout.setText(getText(item));
        Bitmap iconBitmap = getImageIconBitmap(item);
        // Icons are chosen in this order: bitmap, then nonzero resource, then bullet. For example,
        // a null bitmap with getImageIcon returning 0 ends in the bullet.
        if (iconBitmap != null) {
          itemLayout.setImageIcon(iconBitmap, isLargeImageIcon(item), getIconTintColor(item));
        } else {
          int iconRes = getImageIcon(item);
          if (iconRes != 0) {
            itemLayout.setImageIcon(iconRes, getIconTintColor(item));
          } else {
            itemLayout.setBulletIcon(getBulletIcon(item), getBulletColor(item), isBulletFilled(item), getIconTintColor(item));
          }
        }
      }
    }

    // Tags the row with its adapter position, for example 3 for the fourth item.
    holder.itemView.setTag(position);
  }

  @MethodMetadata(method = 1526749330811021668L)
  @Override
  public int getItemCount() {
    return items.size();
  }

  @MethodMetadata(method = -2818733629719022400L)
  protected CharSequence makeLabel(String title, String description) {
    // Same label, with the title left unbolded.
    return makeLabel(title, description, false);
  }

  @MethodMetadata(method = -3767738927472135917L)
  protected CharSequence makeLabel(String title, String description, boolean highlightTitle) {
    SpannableStringBuilder sb = new SpannableStringBuilder();
    sb.append(title);
    sb.append("\n");
    sb.append(description);
    // The color span covers only the description. For title "Ab" and description "cde", the
    // builder holds "Ab\ncde" of length 6, so the span runs from 3 to 6.
    sb.setSpan(
        new ForegroundColorSpan(AndroidHelper.getThemeColor(context, R.attr.app_theme_text_light)),
        sb.length() - description.length(), sb.length(), 0);

    if (highlightTitle) {
      // Bolds characters 0 up to the title length, which is 0 to 2 in the example above.
      sb.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, title.length(), 0);
    }
    return sb;
  }

  @MethodMetadata(method = 3913206613229943904L)
  protected Bitmap makeRoundBitmap(byte[] rawImage) {
    return BitmapHelper.createRoundBitmap(rawImage);
  }

}
