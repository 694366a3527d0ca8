/*
 * Adapts a flat list of items to a RecyclerView whose rows each hold three icon-and-label cells,
 * and curves those rows on a wearable list by scaling and shifting each cell by its row's distance
 * from the vertical center. Row position p maps to item indexes 3p, 3p+1 and 3p+2, and fill turns
 * each item, or its absence, into a drawable, a label and click handlers. Subclasses supply the
 * drawable and label through getDrawable and getText. setListView must run before any cell is
 * clicked, because it stores the list view that click handlers forward to and installs the
 * offsetting helper that draws the curve. Methods report entry to RT when their class's enter
 * toggle is set, and report any Throwable to RT before rethrowing it.
 */
package com.jalnetra.wearlibrary.wear.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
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
import com.raldavio.runtime.OnEnterToggle;
import com.raldavio.runtime.OnThrowToggle;
import com.raldavio.runtime.RT;

import java.util.ArrayList;
import java.util.List;

@ClassMetadata(clazz=3520595974056248880L,container=3520595974056248880L,user=true) public class CurvedGridViewAdapter<T>
        extends RecyclerView.Adapter<CurvedGridViewAdapter.CurvedGridViewHolder>
{
    /**
     * Static flags read by the adapter's methods and its click listeners; when set, entry and
     * thrown errors are passed to RT with the method's arguments.
     */
    private @OnEnterToggle static boolean $ON_ENTER_TOGGLE;
    private @OnThrowToggle static boolean $ON_THROW_TOGGLE;

	static{RT.onClassInit(CurvedGridViewAdapter.class);}

    /**
     * Holds the three image views and three text views of one inflated row, looked up once so that
     * binding does not search the view tree again.
     */
    @ClassMetadata(clazz=4547379436850926572L,container=4547379436850926572L,user=true) protected static class CurvedGridViewHolder extends RecyclerView.ViewHolder
    {
        private @OnEnterToggle static boolean $ON_ENTER_TOGGLE;
        private @OnThrowToggle static boolean $ON_THROW_TOGGLE;

        @FieldMetadata(field=2086747810956488701L) public ImageView imageView0;
        @FieldMetadata(field=2086815182832666816L) public ImageView imageView1;
        @FieldMetadata(field=2086882554712908225L) public ImageView imageView2;
        @FieldMetadata(field=2278061445529036273L) public TextView  textView0;
        @FieldMetadata(field=2278139821930104288L) public TextView  textView1;
        @FieldMetadata(field=2278218198335235597L) public TextView  textView2;

        static{RT.onClassInit(CurvedGridViewHolder.class);}

		@MethodMetadata(method=2343602024334394677L)public CurvedGridViewHolder(View itemView)
        {
            super(itemView);
            try
            {
                if($ON_ENTER_TOGGLE){RT.onEnter(2339630828534175115L,null,itemView);}

                // Each lookup returns null if the inflated layout lacks that id, and fill would
                // then fail with a NullPointerException when it binds that cell.
                imageView0 = (ImageView) itemView.findViewById(R.id.curvedGridRowIcon0);
                imageView1 = (ImageView) itemView.findViewById(R.id.curvedGridRowIcon1);
                imageView2 = (ImageView) itemView.findViewById(R.id.curvedGridRowIcon2);
                textView0  = (TextView)  itemView.findViewById(R.id.curvedGridRowText0);
                textView1  = (TextView)  itemView.findViewById(R.id.curvedGridRowText1);
                textView2  = (TextView)  itemView.findViewById(R.id.curvedGridRowText2);
            }
            catch(Throwable e)
            {
                if($ON_THROW_TOGGLE){RT.onThrow(e,2339630828534175115L,null,itemView);}
                throw e;
            }
        }
    }

	@MethodMetadata(method=-414510781319374544L)public CurvedGridViewAdapter(Context context)
    {
        super();
        try
        {
            if($ON_ENTER_TOGGLE){RT.onEnter(-1173498314783851224L,null,context);}

            // Starts with an empty list, so getItemCount and binding work before setItems is
            // called; the context is used only to inflate rows.
            this.items = new ArrayList<T>();
            this.context =  context;
        }
        catch(Throwable e)
        {
            if($ON_THROW_TOGGLE){RT.onThrow(e,-1173498314783851224L,null,context);}
            throw e;
        }
    }

    /**
     * Holds the list object passed to setItems; the row count and every bind read it directly, so
     * later changes to it must be followed by a notify call.
     */
    @FieldMetadata(field=228395983882168272L) private List<T> items;
    @FieldMetadata(field=3123510768644298025L) private Context context;
    /**
     * Null until setListView runs; click handlers read this field when the click happens, not when
     * the cell is bound.
     */
    @FieldMetadata(field=-3504859112804980827L) private CurvedListView listView;

	/**
	 * Label for one cell, an empty string unless a subclass overrides it; fill calls it only with
	 * non-null items.
	 */
	@MethodMetadata(method=1413306133129767843L)protected String getText(T item)
    {
        try
        {
            if($ON_ENTER_TOGGLE){RT.onEnter(-329343569552988576L,this,item);}
            return "";
        }
        catch(Throwable e)
        {
            if($ON_THROW_TOGGLE){RT.onThrow(e,-329343569552988576L,this,item);}
            throw e;
        }
    }

	/**
	 * Icon for one cell; the default null leaves the ImageView with no drawable. It is called only
	 * with non-null items.
	 */
	@MethodMetadata(method=-1110280088116024832L)protected Drawable getDrawable(T item)
    {
        try
        {
            if($ON_ENTER_TOGGLE){RT.onEnter(1625394377244729159L,this,item);}
            return null;
        }
        catch(Throwable e)
        {
            if($ON_THROW_TOGGLE){RT.onThrow(e,1625394377244729159L,this,item);}
            throw e;
        }
    }

	@MethodMetadata(method=886254602665655856L)public void setListView(final CurvedListView listView)
    {
        try
        {
            if($ON_ENTER_TOGGLE){RT.onEnter(230096505766072353L,this,listView);}

            // The argument must be non-null, because its helper is installed at once; giving a new
            // list view later also redirects clicks from cells already bound.
            this.listView = listView;
            this.listView.setOffsettingHelper(new CurvedGridOffsettingHelper());
        }
        catch(Throwable e)
        {
            if($ON_THROW_TOGGLE){RT.onThrow(e,230096505766072353L,this,listView);}
            throw e;
        }
    }

	@MethodMetadata(method=1465797353245746849L)public void setItems(List<T> items)
    {
        try
        {
            if($ON_ENTER_TOGGLE){RT.onEnter(-434031870557546864L,this,items);}

            this.items = items;
            // Redraws every row, because the row count and each row's three items depend on the
            // whole list.
            notifyDataSetChanged();
        }
        catch(Throwable e)
        {
            if($ON_THROW_TOGGLE){RT.onThrow(e,-434031870557546864L,this,items);}
            throw e;
        }
    }

	@Override
	@MethodMetadata(method=106591490147675857L)public CurvedGridViewHolder onCreateViewHolder(ViewGroup parent,int viewType)
    {
        try
        {
            if($ON_ENTER_TOGGLE){RT.onEnter(-145577911174828416L,this,parent,new Integer(viewType));}

            // attachToRoot is false because RecyclerView attaches the row itself; parent is still
            // passed so the row's layout parameters resolve against it.
            View view = LayoutInflater.from(context).inflate(R.layout.curved_grid_row, parent, false);
            return new CurvedGridViewHolder(view);
        }
        catch(Throwable e)
        {
            if($ON_THROW_TOGGLE){RT.onThrow(e,-145577911174828416L,this,parent,new Integer(viewType));}
            throw e;
        }
    }

	@Override
	@MethodMetadata(method=73607576313843200L)public void onBindViewHolder(CurvedGridViewHolder holder,int position)
    {
        try
        {
            if($ON_ENTER_TOGGLE){RT.onEnter(-5248158225380081425L,this,holder,new Integer(position));}

            // Each row shows three consecutive items; missing ones are rendered empty
            fill(holder.imageView0, holder.textView0, items.size() > (position * 3) ? items.get(position * 3) : null);
            // Example with 7 items: row 2 binds index 6 in its first cell, while indexes 7 and 8
            // fail the size checks, so those two cells get null and are blanked.
            fill(holder.imageView1, holder.textView1, items.size() > (position * 3) + 1 ? items.get((position * 3) + 1) : null);
            fill(holder.imageView2, holder.textView2, items.size() > (position * 3) + 2 ? items.get((position * 3) + 2) : null);
        }
        catch(Throwable e)
        {
            if($ON_THROW_TOGGLE){RT.onThrow(e,-5248158225380081425L,this,holder,new Integer(position));}
            throw e;
        }
    }

	@MethodMetadata(method=-1522807487628527989L)private void fill(ImageView icon,TextView text,final T item)
    {
        try
        {
            if($ON_ENTER_TOGGLE){RT.onEnter(-2577943877153138208L,this,icon,text,item);}

            // This branch sets the content and fresh listeners together, replacing any left by an
            // earlier bind of a reused holder.
            if(item != null)
            {
                icon.setImageDrawable(getDrawable(item));
                text.setText(getText(item));

                // Only the icon takes clicks; the label has no listener. Because item is final and
                // captured, each handler forwards the item bound at this moment.
                icon.setOnClickListener(new View.OnClickListener() {
                    @MethodMetadata(method=335788464112187247L)@Override public void onClick(View v)
                    {
                        try
                        {
                            if($ON_ENTER_TOGGLE){RT.onEnter(-2052182804418927405L,this,v);}
                            listView.onItemClick(item);
                        }
                        catch(Throwable e)
                        {
                            if($ON_THROW_TOGGLE){RT.onThrow(e,-2052182804418927405L,this,v);}
                            throw e;
                        }
                    }});

                icon.setOnLongClickListener(new View.OnLongClickListener() {
                    @MethodMetadata(method=-1174651057208449979L)@Override public boolean onLongClick(View v)
                    {
                        try
                        {
                            if($ON_ENTER_TOGGLE){RT.onEnter(3731630787866701423L,this,v);}
                            // The list view's return value tells Android whether the long press
                            // was consumed.
                            return listView.onItemLongClick(item);
                        }
                        catch(Throwable e)
                        {
                            if($ON_THROW_TOGGLE){RT.onThrow(e,3731630787866701423L,this,v);}
                            throw e;
                        }
                    }});
            }
            else
            {
                // In this branch the cell gets a blank drawable, empty text and no listeners, so a
                // reused holder keeps no item from an earlier bind.
                icon.setImageResource(R.drawable.empty);
                text.setText("");
                icon.setOnClickListener(null);
                icon.setOnLongClickListener(null);
            }
        }
        catch(Throwable e)
        {
            if($ON_THROW_TOGGLE){RT.onThrow(e,-2577943877153138208L,this,icon,text,item);}
            throw e;
        }
    }

	@Override
	@MethodMetadata(method=1115206942402120815L)public int getItemCount()
    {
    	double check$mr0;
        try
        {
            if($ON_ENTER_TOGGLE){RT.onEnter(-3412415195658207648L,this);}
            // The float division lets a remainder round up: 7 items give 7/3f ≈ 2.33, ceil 3 rows;
            // 6 items give exactly 2; an empty list gives 0.
            check$mr0=Math.ceil(items.size() / 3f);
        }
        catch(Throwable e)
        {
            if($ON_THROW_TOGGLE){RT.onThrow(e,-3412415195658207648L,this);}
            throw e;
        }
        // The cast is exact because ceil already produced a whole number.
        return (int)check$mr0;
	}

    /**
     * WearableRecyclerView calls it for each visible row; it changes only scale, translation and
     * alpha, never layout or content.
     */
    @ClassMetadata(clazz=-2637216726523523064L,container=-2637216726523523064L,user=true) private static class CurvedGridOffsettingHelper
            extends WearableRecyclerView.OffsettingHelper
    {
    	static{RT.onClassInit(CurvedGridOffsettingHelper.class);}

        /**
         * Applied through Math.max, so it acts as a floor: cells never shrink below 0.6 of their
         * size however far their row is from center.
         */
        @FieldMetadata(field=-374664429189925371L) private static final float MAX_ICON_SCALE = 0.6f;
        /**
         * Likewise a label's alpha never falls below 0.6.
         */
        @FieldMetadata(field=-2105888534214468465L) private static final float MAX_TEXT_ALPHA = 0.6f;
        @MethodMetadata(method=-423531084866540373L)private CurvedGridOffsettingHelper()
        {
            super();
            try
            {
                if($ON_ENTER_TOGGLE){RT.onEnter(3770619409413175L,null);}
            }
            catch(Throwable e)
            {
                if($ON_THROW_TOGGLE){RT.onThrow(e,3770619409413175L,null);}
                throw e;
            }
        }
        private @OnEnterToggle static boolean $ON_ENTER_TOGGLE;
        private @OnThrowToggle static boolean $ON_THROW_TOGGLE;

        @Override
        @MethodMetadata(method=-2235560069715964500L)public void updateChild(View child,WearableRecyclerView parent)
        {
            try
            {
                if($ON_ENTER_TOGGLE){RT.onEnter(-2101920548916121904L,this,child,parent);}

                // Fraction of the parent's height at which the row's center sits; getHeight()/2 is
                // integer division. Example: parent 400, y 50, height 100 gives (50+50)/400 =
                // 0.25.
                final float centerOffset = (child.getY() + (child.getHeight() / 2)) / ((float) parent.getHeight());
                // Distance from the middle, 0 at center and 0.5 when the row's center is at the
                // top or bottom edge; the example gives |0.5 − 0.25| = 0.25.
                final float proportionToCenter = Math.abs(0.5f - centerOffset);
                // The direction values −1, 0 and 1 mean the middle cell is only scaled and faded,
                // never shifted.
                transform(child.findViewById(R.id.curvedGridRowIcon0), child.findViewById(R.id.curvedGridRowText0), proportionToCenter, -1);
                transform(child.findViewById(R.id.curvedGridRowIcon1), child.findViewById(R.id.curvedGridRowText1), proportionToCenter,  0);
                transform(child.findViewById(R.id.curvedGridRowIcon2), child.findViewById(R.id.curvedGridRowText2), proportionToCenter,  1);
            }
            catch(Throwable e)
            {
                if($ON_THROW_TOGGLE){RT.onThrow(e,-2101920548916121904L,this,child,parent);}
                throw e;
            }
        }

        @MethodMetadata(method=-463674144907954611L)private void transform(View icon,View text,float proportionToCenter,int direction)
        {
            try
            {
                if($ON_ENTER_TOGGLE){RT.onEnter(123864736837918615L,this,icon,text,new Float(proportionToCenter),new Integer(direction));}

                // With proportion 0.25, unboundedScale is 0.75 and scale is max(0.75, 0.6) = 0.75;
                // at proportion 0.5 it would be 0.5, raised to 0.6.
                final float unboundedScale = 1 - proportionToCenter;
                final float scale          = Math.max(unboundedScale, MAX_ICON_SCALE);

                icon.setScaleX(scale);
                icon.setScaleY(scale);
                // The shift reaches 25 pixels at proportion 0.5; at 0.25, direction −1 moves +12.5
                // and direction 1 moves −12.5, so the outer cells move in opposite directions.
                icon.setTranslationX(-direction * proportionToCenter * 50f);

                // The text gets the same scale and shift as its icon, so each pair stays aligned.
                text.setScaleX(scale);
                text.setScaleY(scale);
                text.setTranslationX(-direction * proportionToCenter * 50f);
                // Alpha uses the unclamped scale with a 0.6 floor, so labels fade as rows leave
                // center, while icons are never faded.
                text.setAlpha(Math.max(unboundedScale, MAX_TEXT_ALPHA));
            }
            catch(Throwable e)
            {
                if($ON_THROW_TOGGLE){RT.onThrow(e,123864736837918615L,this,icon,text,new Float(proportionToCenter),new Integer(direction));}
                throw e;
            }
        }
    }
}
