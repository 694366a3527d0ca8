/* Stand-in for the support library's CircleImageView (android.support.v4.widget): the refresh circle SwipeRefreshLayout shows while pulled or refreshing. */
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.widget.ImageView;

class CircleImageView extends ImageView {

    CircleImageView(Context context) {
        super(context);
        // A plain white oval with no spinner or shadow, unlike the library's animated progress
        // circle.
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(Color.WHITE);
        setBackground(circle);
    }
}
