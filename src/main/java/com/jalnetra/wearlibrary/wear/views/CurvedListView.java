/*
 * Extends the wearable recycler view with a scroll callback and item click forwarding for the
 * adapters in this library. init turns on centred edge items. setAdapter hands the list back to a
 * CurvedListViewAdapter or CurvedGridViewAdapter, and setItems passes a new item list to whichever
 * of those two the list holds. onItemClick and onItemLongClick relay an item to the single
 * registered OnItemClickListener, and onScrollChanged notifies the single OnScrollChangeListener
 * after the normal scroll handling.
 */
package com.jalnetra.wearlibrary.wear.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.wearable.view.WearableRecyclerView;
import android.util.AttributeSet;

import com.jalnetra.wearlibrary.wear.util.CurvedGridViewAdapter;
import com.jalnetra.wearlibrary.wear.util.CurvedListViewAdapter;
import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.FieldMetadata;
import com.raldavio.runtime.MethodMetadata;
import com.raldavio.runtime.OnEnterToggle;
import com.raldavio.runtime.OnThrowToggle;
import com.raldavio.runtime.RT;

import java.util.List;

@ClassMetadata(clazz = 2578347855659015445L, container = 2578347855659015445L, user = true)
public class CurvedListView extends WearableRecyclerView {
    @OnEnterToggle
    private static boolean $ON_ENTER_TOGGLE;
    @OnThrowToggle
    private static boolean $ON_THROW_TOGGLE;
    /**
     * At most one scroll listener is kept; setting another replaces it, and null stops
     * notifications.
     */
    @FieldMetadata(field = 211944667336732144L)
    private OnScrollChangeListener onScrollChangeListener;
    /**
     * Stored as a raw type, so onItemClick and onItemLongClick pass items through with no check
     * against the listener's T.
     */
    @FieldMetadata(field = 2108686163891185440L)
    private OnItemClickListener onItemClickListener;

    static {
        RT.onClassInit(CurvedListView.class);
    }

    @MethodMetadata(method = 501776300233167760L)
    public CurvedListView(Context context) {
        // In all three constructors init runs after the superclass constructor, so centred edge
        // items are on from creation.
        super(context);
        try {
            if ($ON_ENTER_TOGGLE) {
                RT.onEnter(-3136068366749474528L, null, context);
            }
            init();

        } catch (Throwable e) {
            if ($ON_THROW_TOGGLE) {
                RT.onThrow(e, -3136068366749474528L, null, context);
            }
            throw e;
        }
    }

    @MethodMetadata(method = -161925061028329641L)
    public CurvedListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        try {
            if ($ON_ENTER_TOGGLE) {
                RT.onEnter(4527874055245555965L, null, context, attrs);
            }
            init();

        } catch (Throwable e) {
            if ($ON_THROW_TOGGLE) {
                RT.onThrow(e, 4527874055245555965L, null, context, attrs);
            }
            throw e;
        }
    }

    @MethodMetadata(method = -489887414567305524L)
    public CurvedListView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        try {
            if ($ON_ENTER_TOGGLE) {
                RT.onEnter(-709351341194365408L, null, context, attrs, new Integer(defStyle));
            }
            init();

        } catch (Throwable e) {
            if ($ON_THROW_TOGGLE) {
                RT.onThrow(e, -709351341194365408L, null, context, attrs, new Integer(defStyle));
            }
            throw e;
        }
    }

    @MethodMetadata(method = -1953011348015211755L)
    private void init() {
        try {
            if ($ON_ENTER_TOGGLE) {
                RT.onEnter(-239175407498932729L, this);
            }
            // Lets the first and last items scroll to the vertical centre of the screen instead of
            // stopping at the edges.
            setCenterEdgeItems(true);

        } catch (Throwable e) {
            if ($ON_THROW_TOGGLE) {
                RT.onThrow(e, -239175407498932729L, this);
            }
            throw e;
        }
    }

    @Override
    @MethodMetadata(method = -1268251215417551277L)
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        try {
            if ($ON_ENTER_TOGGLE) {
                RT.onEnter(-430019125908684875L, this, new Integer(l), new Integer(t), new Integer(oldl), new Integer(oldt));
            }

            // The view's own scroll handling runs before the listener is told.
            super.onScrollChanged(l, t, oldl, oldt);

            // The callback carries no coordinates; a listener must query the view itself, as
            // CurvedListLayout does with computeVerticalScrollOffset.
            if (onScrollChangeListener != null)
                onScrollChangeListener.onScrollChange();

        } catch (Throwable e) {
            if ($ON_THROW_TOGGLE) {
                RT.onThrow(e, -430019125908684875L, this, new Integer(l), new Integer(t), new Integer(oldl), new Integer(oldt));
            }
            throw e;
        }
    }

    //------------------- SCROLL/CLICK/TOUCH LISTENER -------------------

    @MethodMetadata(method = 1337429787303517632L)
    public void setOnScrollChangeListener(OnScrollChangeListener onScrollChangeListener) {
        try {
            if ($ON_ENTER_TOGGLE) {
                RT.onEnter(411857019605119056L, this, onScrollChangeListener);
            }
            // Overwrites any earlier listener; passing null ends notifications from
            // onScrollChanged.
            this.onScrollChangeListener = onScrollChangeListener;
        } catch (Throwable e) {
            if ($ON_THROW_TOGGLE) {
                RT.onThrow(e, 411857019605119056L, this, onScrollChangeListener);
            }
            throw e;
        }
    }

    @MethodMetadata(method = -897253119953675157L)
    public void setOnItemClickListener(@Nullable OnItemClickListener onItemClickListener) {
        try {
            if ($ON_ENTER_TOGGLE) {
                RT.onEnter(-444273357700907583L, this, onItemClickListener);
            }
            this.onItemClickListener = onItemClickListener;
        } catch (Throwable e) {
            if ($ON_THROW_TOGGLE) {
                RT.onThrow(e, -444273357700907583L, this, onItemClickListener);
            }
            throw e;
        }
    }

    @MethodMetadata(method = 1459721425496474013L)
    public <T> void setItems(List<T> items) {
        try {
            if ($ON_ENTER_TOGGLE) {
                RT.onEnter(-681450708694067365L, this, items);
            }

            // A null adapter, or one of any other type, matches neither check, and the items are
            // not used.
            Adapter adapter = getAdapter();
            if (adapter instanceof CurvedListViewAdapter) {
                ((CurvedListViewAdapter) adapter).setItems(items);
            }
            if (adapter instanceof CurvedGridViewAdapter) {
                ((CurvedGridViewAdapter) adapter).setItems(items);
            }

        } catch (Throwable e) {
            if ($ON_THROW_TOGGLE) {
                RT.onThrow(e, -681450708694067365L, this, items);
            }
            throw e;
        }
    }

    @Override
    @MethodMetadata(method = -1045023835685109263L)
    public void setAdapter(Adapter adapter) {
        try {
            if ($ON_ENTER_TOGGLE) {
                RT.onEnter(471161171804822347L, this, adapter);
            }

            // The superclass attaches the adapter first; only the two library adapter types then
            // get a reference back to this view, and null or other adapters get none.
            super.setAdapter(adapter);

            if (adapter instanceof CurvedListViewAdapter) {
                ((CurvedListViewAdapter) adapter).setListView(this);
            }
            if (adapter instanceof CurvedGridViewAdapter) {
                ((CurvedGridViewAdapter) adapter).setListView(this);
            }

        } catch (Throwable e) {
            if ($ON_THROW_TOGGLE) {
                RT.onThrow(e, 471161171804822347L, this, adapter);
            }
            throw e;
        }
    }

    /**
     * Relays a tapped item to the registered listener; with none registered the click is ignored.
     * T is not checked against the listener's type.
     */
    @MethodMetadata(method = 2052349549740002304L)
    public <T> void onItemClick(T item) {
        try {
            if ($ON_ENTER_TOGGLE) {
                RT.onEnter(-196985943273198400L, this, item);
            }

            if (onItemClickListener != null)
                onItemClickListener.onItemClick(item);

        } catch (Throwable e) {
            if ($ON_THROW_TOGGLE) {
                RT.onThrow(e, -196985943273198400L, this, item);
            }
            throw e;
        }
    }

    /**
     * Returns the listener's answer unchanged, or false when no listener is set.
     */
    @MethodMetadata(method = 5475708950902509384L)
    public <T> boolean onItemLongClick(T item) {
        try {
            if ($ON_ENTER_TOGGLE) {
                RT.onEnter(233213407868473120L, this, item);
            }

            if (onItemClickListener != null)
                return onItemClickListener.onItemLongClick(item);
            return false;

        } catch (Throwable e) {
            if ($ON_THROW_TOGGLE) {
                RT.onThrow(e, 233213407868473120L, this, item);
            }
            throw e;
        }
    }

    //------------------- INTERFACES -------------------

    @ClassMetadata(clazz = 793932202202695745L, container = 793932202202695745L, user = true)
    public interface OnScrollChangeListener {
        /**
         * Takes no arguments; implementations read the scroll position from the list itself.
         */
        @MethodMetadata(method = 2088981812870790740L)
        void onScrollChange();
    }

    @ClassMetadata(clazz = -2788423568578847049L, container = -2788423568578847049L, user = true)
    public interface OnItemClickListener<T> {
        /**
         * Receives the item itself rather than its position.
         */
        @MethodMetadata(method = 3359289196131376287L)
        void onItemClick(T item);

        /**
         * The result is returned unchanged by CurvedListView.onItemLongClick.
         */
        @MethodMetadata(method = -4877124849182643205L)
        boolean onItemLongClick(T item);
    }

}
