/* Stand-in for the wearable support library's DefaultOffsettingHelper (android.support.wearable.view): on a round screen it shifts each child
   sideways so the list follows the screen's curve. */
package android.support.wearable.view;

import android.view.View;

public class DefaultOffsettingHelper extends WearableRecyclerView.OffsettingHelper {

    @Override
    public void updateChild(View child, WearableRecyclerView parent) {
        if (!parent.getResources().getConfiguration().isScreenRound()) {
            child.setTranslationX(0);
            return;
        }
        float radius = parent.getHeight() / 2f;
        float dy = Math.min(radius, Math.abs(child.getY() + child.getHeight() / 2f - radius));
        child.setTranslationX(radius - (float) Math.sqrt(radius * radius - dy * dy));
    }
}
