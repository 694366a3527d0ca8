/*
 * Extends the wearable action drawer to give it wider left and first-item top padding on round
 * screens below API 23 (M). Each attach and each inset pass first hands the view to WatchLayout,
 * then reads WatchLayout.isRoundWatch and, if it is set, writes two private fields of the
 * superclass by reflection.
 */
package com.jalnetra.wearlibrary.wear.views;

import android.content.Context;
import android.os.Build;
import android.support.wearable.view.drawer.WearableActionDrawer;
import android.util.AttributeSet;
import android.view.WindowInsets;

import com.jalnetra.wearlibrary.wear.util.WatchLayout;
import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.MethodMetadata;
import com.raldavio.runtime.OnEnterToggle;
import com.raldavio.runtime.OnThrowToggle;
import com.raldavio.runtime.RT;

import java.lang.reflect.Field;

@ClassMetadata(clazz = 1118714025375172732L, container = 1118714025375172732L, user = true)
public class CompatActionDrawer extends WearableActionDrawer {
    @OnEnterToggle
    private static boolean $ON_ENTER_TOGGLE;

    @OnThrowToggle
    private static boolean $ON_THROW_TOGGLE;

    static {
        RT.onClassInit(CompatActionDrawer.class);
    }

    @MethodMetadata(method = -76126179140736793L)
    public CompatActionDrawer(Context context) {
        super(context);
        init();
    }

    @MethodMetadata(method = -8272466760753610800L)
    public CompatActionDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @MethodMetadata(method = 690983363477858333L)
    public CompatActionDrawer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Empty hook that every constructor calls.
     */
    @MethodMetadata(method = 788360106663451224L)
    private void init() {
    }

    @Override
    @MethodMetadata(method = -372723494044817544L)
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        WatchLayout.onAttachedToWindow(this);
        onApplyWatchLayout();
    }

    @Override
    @MethodMetadata(method = -5219430900616273635L)
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // WatchLayout gets the insets as the superclass returns them, before the padding is
        // applied.
        WatchLayout.onApplyWindowInsets(this, super.onApplyWindowInsets(insets));
        onApplyWatchLayout();
        return super.onApplyWindowInsets(insets);
    }

    @MethodMetadata(method = 3058252252222308992L)
    private void onApplyWatchLayout() {
        // On M and later, or when the screen is not round, nothing is changed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (WatchLayout.isRoundWatch) {
                // Adjust the drawer's private paddings for round screens via reflection.
                try {
                    // The lookup uses the direct superclass of the runtime class, which is
                    // WearableActionDrawer only for instances of this class itself.
                    Field mLeftPadding = getClass().getSuperclass().getDeclaredField("mLeftPadding");
                    mLeftPadding.setAccessible(true);
                    // Values are dp turned into pixels and truncated: at density 1.5, 50 dp gives
                    // 75 px and 20 dp gives 30 px; at 1.33, 50 dp gives 66 px.
                    mLeftPadding.setInt(this, (int) (50 * getResources().getDisplayMetrics().density));
                    // If a field is missing the exception is swallowed; a failure here leaves the
                    // left padding already set.
                    Field mFirstItemTopPadding = getClass().getSuperclass().getDeclaredField("mFirstItemTopPadding");
                    mFirstItemTopPadding.setAccessible(true);
                    mFirstItemTopPadding.setInt(this, (int) (20 * getResources().getDisplayMetrics().density));
                } catch (NoSuchFieldException | IllegalAccessException e) {
                }
            }
        }
    }
}
