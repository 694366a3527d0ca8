/* Stand-in for the wearable support library's CircledImageView (android.support.wearable.view): an ImageView drawn on a filled circle, the
   circle shrinking to its pressed radius while pressed, the image scaled to a share of the circle. */
package android.support.wearable.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircledImageView extends ImageView {
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float circleRadius;
    private float circleRadiusPressed;
    private float imageCirclePercentage;

    public CircledImageView(Context context) {
        this(context, null);
    }

    public CircledImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircledImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The circle's colour, radius, pressed radius and image share are not read from attrs in
        // this stub, unlike the library, which takes them from the view's layout attributes; here
        // the colour comes from the theme's accent.
        TypedArray a = context.obtainStyledAttributes(new int[] {android.R.attr.colorAccent});
        circlePaint.setColor(a.getColor(0, Color.DKGRAY));
        a.recycle();
        setScaleType(ScaleType.CENTER_INSIDE);
    }

    public void setCircleRadius(float radius) {
        circleRadius = radius;
        invalidate();
    }

    public void setCircleRadiusPressed(float radius) {
        circleRadiusPressed = radius;
        invalidate();
    }

    public void setImageCirclePercentage(float percentage) {
        imageCirclePercentage = Math.max(0, Math.min(1, percentage));
        invalidate();
    }

    protected float getCurrentRadius() {
        float full = Math.min(getWidth(), getHeight()) / 2f;
        float radius = isPressed() && circleRadiusPressed > 0 ? circleRadiusPressed : circleRadius;
        return radius > 0 ? Math.min(radius, full) : full;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getCurrentRadius();
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, circlePaint);
        Drawable image = getDrawable();
        if (image != null && imageCirclePercentage > 0) {
            int half = (int) (radius * imageCirclePercentage);
            int cx = getWidth() / 2;
            int cy = getHeight() / 2;
            image.setBounds(cx - half, cy - half, cx + half, cy + half);
            image.draw(canvas);
        } else {
            super.onDraw(canvas);
        }
    }
}
