/* Stand-in for the wearable support library's ComplicationManager (android.support.wearable.complications): hands a provider's data to the
   watch face; here the watch face is this process, which keeps the latest data of each complication. */
package android.support.wearable.complications;

import android.util.SparseArray;

public class ComplicationManager {
    /**
     * Kept in this process; the library's manager sends the data to the system.
     */
    private static final SparseArray<ComplicationData> shown = new SparseArray<>();

    public void updateComplicationData(int complicationId, ComplicationData data) {
        synchronized (shown) {
            shown.put(complicationId, data);
        }
    }

    /** The data last given for a complication, or null. */
    public static ComplicationData getComplicationData(int complicationId) {
        synchronized (shown) {
            return shown.get(complicationId);
        }
    }
}
