/*
 * Hosts a caller-supplied content view over a full-size background image, with a second image view
 * used to fade new bitmaps in. init inflates a fixed layout once and caches its container and both
 * image views; setContentView swaps what sits in the container, and the background methods draw on
 * the base view. A smooth change shows the bitmap on the upper view at alpha 0, animates it to 1,
 * then copies it to the base view and hides the upper one. Ambient callbacks go on to the content
 * view when it can take them.
 */
package com.jalnetra.wearlibrary.wear.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jalnetra.wearlibrary.R;
import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.FieldMetadata;
import com.raldavio.runtime.MethodMetadata;
import com.raldavio.runtime.OnEnterToggle;
import com.raldavio.runtime.OnThrowToggle;
import com.raldavio.runtime.RT;

@ClassMetadata(clazz = -4253192682597328256L, container = -4253192682597328256L, user = true)
public class BackgroundImageLayout extends FrameLayout implements AmbientView {
    /**
     * Last view given to setContentView; null until then, and the target of the ambient callbacks.
     */
    @FieldMetadata(field = 3116031301607215069L)
    private View contentView;

    /**
     * Upper image view used only while a fade runs; it is set GONE once a fade ends or is
     * cancelled.
     */
    @FieldMetadata(field = 404994681284781487L)
    private ImageView background2;

    /**
     * Holds only the current content view, since setContentView clears it before adding.
     */
    @FieldMetadata(field = -1278964147822599552L)
    private ViewGroup container;

    @MethodMetadata(method = -285474181375490841L)
    public BackgroundImageLayout(Context context) {
        super(context);
        init();
    }

    @MethodMetadata(method = 5572043185495690000L)
    public BackgroundImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @MethodMetadata(method = -1627859775801655123L)
    public BackgroundImageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @MethodMetadata(method = 5272232733391724152L)
    public BackgroundImageLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Base image view that keeps the current background, drawn as its view background rather than
     * as image content.
     */
    @FieldMetadata(field = -2085941354677811061L)
    private ImageView background;

    /**
     * Runs from every constructor, so the fields are set before any other method. findViewById
     * returns null if the inflated layout lacks an id, and later calls would then throw.
     */
    @MethodMetadata(method = 1893280495010873128L)
    private void init() {
        addView(LayoutInflater.from(getContext()).inflate(R.layout.background_image_layout, null), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        container = (ViewGroup) findViewById(R.id.backgroundImageLayoutContainer);
        background = (ImageView) findViewById(R.id.backgroundImageLayoutBackground);
        background2 = (ImageView) findViewById(R.id.backgroundImageLayoutBackground2);
    }

    /**
     * Inflating with a null parent drops the XML root's layout params; the other overload applies
     * MATCH_PARENT instead.
     */
    @MethodMetadata(method = 4448740661449259101L)
    public void setContentView(int layoutResId) {
        setContentView(LayoutInflater.from(getContext()).inflate(layoutResId, null));
    }

    /**
     * Replaces any earlier content; a view that already has a parent makes addView throw
     * IllegalStateException.
     */
    @MethodMetadata(method = -3894132231701866725L)
    public void setContentView(View contentView) {
        this.contentView = contentView;
        container.removeAllViews();
        container.addView(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @MethodMetadata(method = -5141356415011273440L)
    public void setBackgroundImage(int resId) {
        // Cancels an unfinished smooth transition, whose cancel callback runs at once, and hides its
        // fade layer, so it can neither cover nor later replace the new image.
        background2.animate().cancel();
        background2.setVisibility(GONE);
        background.setVisibility(VISIBLE);
        // Must follow the cancel above, whose callback writes the fade's bitmap to this same view.
        background.setBackgroundResource(resId);
    }

    /**
     * A null bitmap is ignored, leaving the current background and any running fade untouched.
     */
    @MethodMetadata(method = -6986787766514619737L)
    public void setBackgroundImage(Bitmap bitmap) {
        if (bitmap != null) {
            background2.animate().cancel();
            background2.setVisibility(GONE);
            background.setVisibility(VISIBLE);
            background.setBackgroundDrawable(new BitmapDrawable(bitmap));
        }
    }

    /**
     * Null is ignored. If a fade is already running, its bitmap first lands on the base view, so
     * the new fade starts over the previous target.
     */
    @MethodMetadata(method = -2561915549174609645L)
    public void setBackgroundImageSmooth(final Bitmap img) {
        if (img != null) {
            // Fade the new image in on top, then move it to the base background view.
            background2.animate().cancel();
            background2.setVisibility(VISIBLE);
            background2.setAlpha(0);
            background2.setImageBitmap(img);
            // Both callbacks finish the same way, so an interrupted fade still leaves img on the
            // base view; an uninterrupted swap takes 500 ms.
            background2.animate().alpha(1).setDuration(500).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    background2.setVisibility(GONE);
                    background.setVisibility(VISIBLE);
                    background.setBackgroundDrawable(new BitmapDrawable(img));
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    background2.setVisibility(GONE);
                    background.setVisibility(VISIBLE);
                    background.setBackgroundDrawable(new BitmapDrawable(img));
                }
            });
        }
    }

    /**
     * Does nothing when no content is set or the content does not implement AmbientView; the two
     * methods below follow the same rule.
     */
    @Override
    @MethodMetadata(method = 3912578475767689635L)
    public void onEnterAmbient(Bundle ambientDetails) {
        if (contentView instanceof AmbientView) {
            ((AmbientView) contentView).onEnterAmbient(ambientDetails);
        }
    }

    @Override
    @MethodMetadata(method = -1749771801759767877L)
    public void onExitAmbient() {
        if (contentView instanceof AmbientView) {
            ((AmbientView) contentView).onExitAmbient();
        }
    }

    @Override
    @MethodMetadata(method = 4281482902627831680L)
    public void onUpdateAmbient() {
        if (contentView instanceof AmbientView) {
            ((AmbientView) contentView).onUpdateAmbient();
        }
    }

    static {
        RT.onClassInit(BackgroundImageLayout.class);
    }

    @OnEnterToggle
    private static boolean $ON_ENTER_TOGGLE;

    @OnThrowToggle
    private static boolean $ON_THROW_TOGGLE;
}
