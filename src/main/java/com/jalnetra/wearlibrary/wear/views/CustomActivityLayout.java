/*
 * Acts as a full-screen host for one content view, painted with the theme background and turned
 * black in ambient mode. setContentView either inflates a layout resource or takes a ready view,
 * and in both cases clears the frame first so exactly one child fills it. The ambient callbacks
 * only swap the background colour; onUpdateAmbient does nothing beyond its hook calls.
 */
package com.jalnetra.wearlibrary.wear.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.jalnetra.util.AndroidHelper;
import com.jalnetra.wearlibrary.R;
import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.MethodMetadata;
import com.raldavio.runtime.OnEnterToggle;
import com.raldavio.runtime.OnThrowToggle;
import com.raldavio.runtime.RT;

@ClassMetadata(clazz = 102120539636232349L, container = 102120539636232349L, user = true)
public class CustomActivityLayout extends FrameLayout implements AmbientView {
    @OnEnterToggle
    private static boolean $ON_ENTER_TOGGLE;
    @OnThrowToggle
    private static boolean $ON_THROW_TOGGLE;

    static {
        RT.onClassInit(CustomActivityLayout.class);
    }

    @MethodMetadata(method = 107730954938057992L)
    public CustomActivityLayout(Context context) {
        // Each constructor calls super and then init, so the theme background is set whichever
        // constructor the inflater or code uses.
        super(context);
        try {
            if ($ON_ENTER_TOGGLE) {
                RT.onEnter(2872704199395928128L, null, context);
            }
            init();

        } catch (Throwable e) {
            // After the optional RT.onThrow call the original Throwable is rethrown unchanged, so
            // construction still fails for the caller.
            if ($ON_THROW_TOGGLE) {
                RT.onThrow(e, 2872704199395928128L, null, context);
            }
            throw e;
        }
    }

    @MethodMetadata(method = -21974787392209573L)
    public CustomActivityLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            if ($ON_ENTER_TOGGLE) {
                RT.onEnter(-545882673035475597L, null, context, attrs);
            }
            init();

        } catch (Throwable e) {
            if ($ON_THROW_TOGGLE) {
                RT.onThrow(e, -545882673035475597L, null, context, attrs);
            }
            throw e;
        }
    }

    @MethodMetadata(method = -502216527142651932L)
    public CustomActivityLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        try {
            if ($ON_ENTER_TOGGLE) {
                RT.onEnter(2545744924754165952L, null, context, attrs, new Integer(defStyleAttr));
            }
            init();

        } catch (Throwable e) {
            if ($ON_THROW_TOGGLE) {
                RT.onThrow(e, 2545744924754165952L, null, context, attrs, new Integer(defStyleAttr));
            }
            throw e;
        }
    }

    @MethodMetadata(method = 5934098251856670225L)
    public CustomActivityLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        try {
            if ($ON_ENTER_TOGGLE) {
                RT.onEnter(3863358518504812893L, null, context, attrs, new Integer(defStyleAttr), new Integer(defStyleRes));
            }
            init();

        } catch (Throwable e) {
            if ($ON_THROW_TOGGLE) {
                RT.onThrow(e, 3863358518504812893L, null, context, attrs, new Integer(defStyleAttr), new Integer(defStyleRes));
            }
            throw e;
        }
    }

    @MethodMetadata(method = 2424457979612270305L)
    private void init() {
        try {
            if ($ON_ENTER_TOGGLE) {
                RT.onEnter(-2147796994046921283L, this);
            }
            // The colour comes from the app_theme_background theme attribute; onExitAmbient
            // resolves it again to undo the black set by onEnterAmbient.
            setBackgroundColor(AndroidHelper.getThemeColor(getContext(), R.attr.app_theme_background));

        } catch (Throwable e) {
            if ($ON_THROW_TOGGLE) {
                RT.onThrow(e, -2147796994046921283L, this);
            }
            throw e;
        }
    }

    @MethodMetadata(method = -2954915472929980544L)
    public void setContentView(int layoutResID) {
        try {
            if ($ON_ENTER_TOGGLE) {
                RT.onEnter(-3495254714583740940L, this, layoutResID);
            }

            // Inflating with a null root drops the layout's own root params, and the View overload
            // then applies MATCH_PARENT both ways. The freshly inflated view has no parent when it
            // is added.
            setContentView(LayoutInflater.from(getContext()).inflate(layoutResID, null));

        } catch (Throwable e) {
            if ($ON_THROW_TOGGLE) {
                RT.onThrow(e, -3495254714583740940L, this, new Integer(layoutResID));
            }
            throw e;
        }
    }

    @MethodMetadata(method = 2403223671426391296L)
    public void setContentView(View view) {
        try {
            if ($ON_ENTER_TOGGLE) {
                RT.onEnter(33826831326215548L, this, view);
            }

            // Clearing first keeps exactly one child, so repeated calls replace content instead of
            // stacking it. A view that already has another parent still makes addView throw
            // IllegalStateException.
            removeAllViews();
            // The view fills the frame whatever layout params it carried before.
            addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        } catch (Throwable e) {
            if ($ON_THROW_TOGGLE) {
                RT.onThrow(e, 33826831326215548L, this, view);
            }
            throw e;
        }
    }

    @Override
    @MethodMetadata(method = -3270030794449303984L)
    public void onEnterAmbient(Bundle ambientDetails) {
        // ambientDetails is not read; only the frame background changes, so child views keep their
        // own colours unless they handle ambient mode themselves.
        try {
            if ($ON_ENTER_TOGGLE) {
                RT.onEnter(-3632310646848042496L, this, ambientDetails);
            }

            // Black background in ambient mode
            setBackgroundColor(Color.BLACK);

        } catch (Throwable e) {
            if ($ON_THROW_TOGGLE) {
                RT.onThrow(e, -3632310646848042496L, this, ambientDetails);
            }
            throw e;
        }
    }

    @Override
    @MethodMetadata(method = 5711506227097693048L)
    public void onExitAmbient() {
        // Reads the theme attribute again rather than reusing a colour cached by init.
        try {
            if ($ON_ENTER_TOGGLE) {
                RT.onEnter(646006810455919272L, this);
            }

            // Revert to normal colors
            setBackgroundColor(AndroidHelper.getThemeColor(getContext(), R.attr.app_theme_background));

        } catch (Throwable e) {
            if ($ON_THROW_TOGGLE) {
                RT.onThrow(e, 646006810455919272L, this);
            }
            throw e;
        }
    }

    @Override
    @MethodMetadata(method = 2156383720194072525L)
    public void onUpdateAmbient() {
        // Nothing is redrawn on ambient updates; apart from the hook calls this method does no
        // work.
        try {
            if ($ON_ENTER_TOGGLE) {
                RT.onEnter(-1944162392426937675L, this);
            }


        } catch (Throwable e) {
            if ($ON_THROW_TOGGLE) {
                RT.onThrow(e, -1944162392426937675L, this);
            }
            throw e;
        }
    }

}
