/* Stand-in for the wearable support library's ConfirmationActivity (android.support.wearable.activity): shows a coloured circle for the
   animation type (green success, red failure, blue open on phone) with the message under it, then finishes. */
package android.support.wearable.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ConfirmationActivity extends Activity {
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_ANIMATION_TYPE = "animation_type";
    public static final int SUCCESS_ANIMATION = 1;
    public static final int OPEN_ON_PHONE_ANIMATION = 2;
    public static final int FAILURE_ANIMATION = 3;
    private static final long DURATION_MS = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int type = getIntent().getIntExtra(EXTRA_ANIMATION_TYPE, SUCCESS_ANIMATION);
        // Draws a still circle; the library's activity plays an animation instead.
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(type == FAILURE_ANIMATION ? Color.rgb(0xD3, 0x2F, 0x2F)
                : type == OPEN_ON_PHONE_ANIMATION ? Color.rgb(0x19, 0x76, 0xD2) : Color.rgb(0x38, 0x8E, 0x3C));
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        circle.setIntrinsicWidth(size);
        circle.setIntrinsicHeight(size);
        TextView message = new TextView(this);
        message.setGravity(Gravity.CENTER);
        message.setTextColor(Color.WHITE);
        message.setText(getIntent().getStringExtra(EXTRA_MESSAGE));
        message.setCompoundDrawablesWithIntrinsicBounds(null, circle, null, null);
        LinearLayout layout = new LinearLayout(this);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.BLACK);
        layout.addView(message);
        setContentView(layout);
        layout.postDelayed(this::finish, DURATION_MS);
    }
}
