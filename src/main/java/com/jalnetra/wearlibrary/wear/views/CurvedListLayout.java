/*
 * Wraps a curved list in a frame with two round action buttons, one meant for above the list and
 * one for below it, and recolours its background for ambient mode. init inflates the list, creates
 * both buttons hidden and registers a scroll listener on the list. From then on, every scroll the
 * list reports moves the buttons vertically, so they travel with the list's ends instead of
 * staying fixed on screen. The setters only show a button and attach its icon and click handler,
 * while the ambient callbacks switch between black and the theme background colour.
 */
package com.jalnetra.wearlibrary.wear.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jalnetra.util.AndroidHelper;
import com.jalnetra.wearlibrary.R;
import com.jalnetra.wearlibrary.wear.util.ActionBulletDrawable;
import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.FieldMetadata;
import com.raldavio.runtime.MethodMetadata;
import com.raldavio.runtime.OnEnterToggle;
import com.raldavio.runtime.OnThrowToggle;
import com.raldavio.runtime.RT;

@ClassMetadata(clazz = 218119048288049004L, container = 218119048288049004L, user = true)
public class CurvedListLayout extends FrameLayout implements AmbientView {
    /**
     * Static switches checked before every hook call; when false, the RT.onEnter and RT.onThrow
     * calls in each method are skipped and only the method's own work runs.
     */
    @OnEnterToggle
    private static boolean $ON_ENTER_TOGGLE;
    @OnThrowToggle
    private static boolean $ON_THROW_TOGGLE;
    /**
     * Assigned only in init, so getListView and the scroll listener always see the same instance.
     */
    @FieldMetadata(field = -2966172346442863748L)
    private CurvedListView listView;
    /**
     * Hidden (GONE) until setHeaderButton is called; its vertical offset is rewritten by the
     * list's scroll listener.
     */
    @FieldMetadata(field = -965655730057004089L)
    private ImageView headerButtonView;
    /**
     * Hidden until setFooterButton is called; the scroll listener places it relative to the bottom
     * of the scrolled content.
     */
    @FieldMetadata(field = 1743841381529092023L)
    private ImageView footerButtonView;

    static {
        RT.onClassInit(CurvedListLayout.class);
    }

    @MethodMetadata(method = -8848121182017668559L)
    public CurvedListLayout(@NonNull Context context) {
        // The superclass constructor must run before init, which calls setBackgroundColor and
        // addView on this frame, so every constructor calls super first and init afterwards.
        super(context);
        try {
            if ($ON_ENTER_TOGGLE) {
                RT.onEnter(-4403294381571942703L, null, context);
            }
            init();

        } catch (Throwable e) {
            if ($ON_THROW_TOGGLE) {
                RT.onThrow(e, -4403294381571942703L, null, context);
            }
            // After the optional hook the same Throwable is rethrown, so a failure in init still
            // aborts construction for the caller.
            throw e;
        }
    }

    @MethodMetadata(method = 2801301553352936400L)
    public CurvedListLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        try {
            if ($ON_ENTER_TOGGLE) {
                RT.onEnter(-259121942158094008L, null, context, attrs);
            }
            init();

        } catch (Throwable e) {
            if ($ON_THROW_TOGGLE) {
                RT.onThrow(e, -259121942158094008L, null, context, attrs);
            }
            throw e;
        }
    }

    @MethodMetadata(method = 1072299955622309135L)
    public CurvedListLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        try {
            if ($ON_ENTER_TOGGLE) {
                RT.onEnter(2613960006466911547L, null, context, attrs, new Integer(defStyleAttr));
            }
            init();

        } catch (Throwable e) {
            if ($ON_THROW_TOGGLE) {
                RT.onThrow(e, 2613960006466911547L, null, context, attrs, new Integer(defStyleAttr));
            }
            throw e;
        }
    }

    @MethodMetadata(method = 2302755665035298592L)
    public CurvedListLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        try {
            if ($ON_ENTER_TOGGLE) {
                RT.onEnter(-375051338933392108L, null, context, attrs, new Integer(defStyleAttr), new Integer(defStyleRes));
            }
            init();

        } catch (Throwable e) {
            if ($ON_THROW_TOGGLE) {
                RT.onThrow(e, -375051338933392108L, null, context, attrs, new Integer(defStyleAttr), new Integer(defStyleRes));
            }
            throw e;
        }
    }

    @MethodMetadata(method = 1344176716009697500L)
    private void init() {
        try {
            if ($ON_ENTER_TOGGLE) {
                RT.onEnter(-1585959842083713423L, this);
            }
            // The starting background comes from the app_theme_background theme attribute;
            // onExitAmbient reads the same attribute again to undo onEnterAmbient.
            setBackgroundColor(AndroidHelper.getThemeColor(getContext(), R.attr.app_theme_background));

            // Pixels per dp, used below to turn the fixed dp sizes into pixels; at density 2.0 a
            // 40 dp button becomes 80 px.
            float density = getResources().getDisplayMetrics().density;

            // Create and add CurvedListView
            listView = (CurvedListView) LayoutInflater.from(getContext()).inflate(R.layout.curved_list_view, null);
            // The listener reads headerButtonView and footerButtonView, which are assigned further
            // down in this method, so both fields are only certain to be set once init has
            // returned.
            listView.setOnScrollChangeListener(new CurvedListView.OnScrollChangeListener() {
                @Override
                @MethodMetadata(method = -4388457175591745145L)
                public void onScrollChange() {
                    try {
                        if ($ON_ENTER_TOGGLE) {
                            RT.onEnter(3835296995887640913L, this);
                        }
                        // Keep the header and footer buttons attached to the scrolled list ends
                        int scrollOffset = listView.computeVerticalScrollOffset();
                        // Header offset is the negated scroll distance plus 5 dp: at density 2 and
                        // a scroll offset of 100 px it is -100 + 10 = -90 px, so the button slides
                        // up and off screen with the top of the list.
                        headerButtonView.setTranslationY(-scrollOffset + 5 * density);
                        // Footer offset is the content still below the visible window (range -
                        // offset - extent) plus the display height minus 45 dp. With range 1000,
                        // extent 400, display height 400 and density 2, at offset 0 it is 600 +
                        // 400 - 90 = 910 px, below the screen; at offset 600 it is 0 + 400 - 90 =
                        // 310 px, putting the button's top 45 dp above the display's bottom.
                        footerButtonView.setTranslationY(listView.computeVerticalScrollRange() - scrollOffset - listView.computeVerticalScrollExtent() + getContext().getResources().getDisplayMetrics().heightPixels - 45 * density);
                    } catch (Throwable e1) {
                        if ($ON_THROW_TOGGLE) {
                            RT.onThrow(e1, 3835296995887640913L, this);
                        }
                        throw e1;
                    }
                }
            });
            // The list is inflated without a parent, so its XML layout params are dropped and
            // these MATCH_PARENT params apply; being added before the buttons, it is drawn beneath
            // them.
            addView(listView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            // Create and add header action button
            headerButtonView = new ImageView(getContext());
            // GONE rather than INVISIBLE, so an unset button takes no space and gets no clicks.
            // Until the first scroll callback its translation is zero, leaving it at the top of
            // the frame.
            headerButtonView.setVisibility(View.GONE);
            headerButtonView.setBackground(ActionBulletDrawable.getPrefAction(getContext()));
            // 10 dp padding inside a 40 dp square leaves 20 dp for the icon; the int casts
            // truncate, so at density 1.5 the padding is 15 px and the box 60 px.
            headerButtonView.setPadding((int) (10 * density), (int) (10 * density), (int) (10 * density), (int) (10 * density));
            LayoutParams headerLayoutParams = new LayoutParams((int) (40 * density), (int) (40 * density));
            // Only horizontal centring is set; vertical placement comes entirely from the
            // translation set in the scroll listener.
            headerLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            addView(headerButtonView, headerLayoutParams);

            // Create and add footer action button
            footerButtonView = new ImageView(getContext());
            footerButtonView.setVisibility(View.GONE);
            footerButtonView.setBackground(ActionBulletDrawable.getPrefAction(getContext()));
            footerButtonView.setPadding((int) (10 * density), (int) (10 * density), (int) (10 * density), (int) (10 * density));
            LayoutParams footerLayoutParams = new LayoutParams((int) (40 * density), (int) (40 * density));
            footerLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            addView(footerButtonView, footerLayoutParams);

        } catch (Throwable e) {
            if ($ON_THROW_TOGGLE) {
                RT.onThrow(e, -1585959842083713423L, this);
            }
            throw e;
        }
    }

    // ------------------- ACTION BUTTONS -------------------

    /**
     * Sets an optional button shown above the list.
     *
     * @param resID           icon resource id
     * @param onClickListener OnClickListener for the action
     */
    @MethodMetadata(method = 3015720673451652375L)
    public void setHeaderButton(int resID, OnClickListener onClickListener) {
        try {
            if ($ON_ENTER_TOGGLE) {
                RT.onEnter(4064306170211335632L, this, new Integer(resID), onClickListener);
            }

            // Calling again replaces the icon and listener; nothing in this class hides the button
            // afterwards.
            headerButtonView.setImageResource(resID);
            // Becoming visible does not reposition the button; its offset changes only on the next
            // scroll callback.
            headerButtonView.setVisibility(View.VISIBLE);
            headerButtonView.setOnClickListener(onClickListener);

        } catch (Throwable e) {
            if ($ON_THROW_TOGGLE) {
                RT.onThrow(e, 4064306170211335632L, this, new Integer(resID), onClickListener);
            }
            throw e;
        }
    }

    /**
     * Sets an optional button shown below the list.
     *
     * @param resID           icon resource id
     * @param onClickListener OnClickListener for the action
     */
    @MethodMetadata(method = -5878212589018486269L)
    public void setFooterButton(int resID, OnClickListener onClickListener) {
        try {
            if ($ON_ENTER_TOGGLE) {
                RT.onEnter(-3602055938691697800L, this, new Integer(resID), onClickListener);
            }

            footerButtonView.setImageResource(resID);
            footerButtonView.setVisibility(View.VISIBLE);
            footerButtonView.setOnClickListener(onClickListener);

        } catch (Throwable e) {
            if ($ON_THROW_TOGGLE) {
                RT.onThrow(e, -3602055938691697800L, this, new Integer(resID), onClickListener);
            }
            throw e;
        }
    }

    //------------------- GETTERS/SETTERS -------------------

    /**
     * @return CurvedListView
     */
    @MethodMetadata(method = -160513891898552009L)
    public CurvedListView getListView() {
        try {
            if ($ON_ENTER_TOGGLE) {
                RT.onEnter(562468079903341428L, this);
            }

            // Callers use this instance to set an adapter, items or click listener; it is the same
            // object the scroll listener measures.
            return listView;

        } catch (Throwable e) {
            if ($ON_THROW_TOGGLE) {
                RT.onThrow(e, 562468079903341428L, this);
            }
            throw e;
        }
    }

    //------------------- AMBIENT MODE -------------------

    /**
     * Called when switching to ambient mode
     */
    @Override
    @MethodMetadata(method = 4645472670922385645L)
    public void onEnterAmbient(Bundle ambientDetails) {
        // ambientDetails is not read; only the frame background changes, while the list and
        // buttons keep their own colours.
        try {
            if ($ON_ENTER_TOGGLE) {
                RT.onEnter(1020641581815131016L, this, ambientDetails);
            }

            // Black background in ambient mode
            setBackgroundColor(Color.BLACK);

        } catch (Throwable e) {
            if ($ON_THROW_TOGGLE) {
                RT.onThrow(e, 1020641581815131016L, this, ambientDetails);
            }
            throw e;
        }
    }

    /**
     * Called when switching back to active mode
     */
    @Override
    @MethodMetadata(method = 3283833669909012909L)
    public void onExitAmbient() {
        // Resolves the theme attribute again rather than reusing a colour cached by init.
        try {
            if ($ON_ENTER_TOGGLE) {
                RT.onEnter(-202634258254944224L, this);
            }

            // Revert to the theme background
            setBackgroundColor(AndroidHelper.getThemeColor(getContext(), R.attr.app_theme_background));

        } catch (Throwable e) {
            if ($ON_THROW_TOGGLE) {
                RT.onThrow(e, -202634258254944224L, this);
            }
            throw e;
        }
    }

    /**
     * Called during ambient mode
     */
    @Override
    @MethodMetadata(method = 3428976683974656888L)
    public void onUpdateAmbient() {
        // Nothing is redrawn on ambient updates; apart from the hook calls this method does no
        // work.
        try {
            if ($ON_ENTER_TOGGLE) {
                RT.onEnter(4557283265887895905L, this);
            }


        } catch (Throwable e) {
            if ($ON_THROW_TOGGLE) {
                RT.onThrow(e, 4557283265887895905L, this);
            }
            throw e;
        }
    }

}
