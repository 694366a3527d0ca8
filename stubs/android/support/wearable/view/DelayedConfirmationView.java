/* Stand-in for the wearable support library's DelayedConfirmationView (android.support.wearable.view): a CircledImageView that, once started,
   draws its elapsed time as a ring and calls onTimerFinished when the total time has passed; a tap calls onTimerSelected. */
package android.support.wearable.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class DelayedConfirmationView extends CircledImageView {

    public interface DelayedConfirmationListener {
        void onTimerFinished(View view);

        void onTimerSelected(View view);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable finish = new Runnable() {
        @Override
        public void run() {
            startTime = -1;
            invalidate();
            if (listener != null)
                listener.onTimerFinished(DelayedConfirmationView.this);
        }
    };
    private DelayedConfirmationListener listener;
    private long totalTimeMs;
    private long startTime = -1;

    public DelayedConfirmationView(Context context) {
        this(context, null);
    }

    public DelayedConfirmationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DelayedConfirmationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The ring's width and colour are fixed in this stub rather than taken from the view's
        // attributes, as the library does.
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        ringPaint.setColor(Color.WHITE);
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onTimerSelected(DelayedConfirmationView.this);
            }
        });
    }

    public void setTotalTimeMs(long totalTimeMs) {
        this.totalTimeMs = totalTimeMs;
    }

    public void setListener(DelayedConfirmationListener listener) {
        this.listener = listener;
    }

    public void start() {
        handler.removeCallbacks(finish);
        startTime = SystemClock.uptimeMillis();
        handler.postDelayed(finish, totalTimeMs);
        invalidate();
    }

    public void reset() {
        handler.removeCallbacks(finish);
        startTime = -1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (startTime < 0 || totalTimeMs <= 0)
            return;
        float done = Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (float) totalTimeMs);
        float radius = getCurrentRadius() - ringPaint.getStrokeWidth() / 2;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawArc(cx - radius, cy - radius, cx + radius, cy + radius, -90, 360 * done, false, ringPaint);
        postInvalidateOnAnimation();
    }
}
