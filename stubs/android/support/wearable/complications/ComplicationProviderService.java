/* Stand-in for the wearable support library's ComplicationProviderService (android.support.wearable.complications): a Service that answers
   each update request it is started with by calling onComplicationUpdate(id, type, manager). A request names its complication id and,
   the first time, its type; later requests for the same id reuse that type. */
package android.support.wearable.complications;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.SparseIntArray;

public abstract class ComplicationProviderService extends Service {
    public static final String ACTION_COMPLICATION_UPDATE_REQUEST = "android.support.wearable.complications.ACTION_COMPLICATION_UPDATE_REQUEST";
    public static final String EXTRA_COMPLICATION_ID = "android.support.wearable.complications.EXTRA_COMPLICATION_ID";
    public static final String EXTRA_COMPLICATION_TYPE = "android.support.wearable.complications.EXTRA_COMPLICATION_TYPE";

    private static final SparseIntArray types = new SparseIntArray();

    public abstract void onComplicationUpdate(int complicationId, int type, ComplicationManager manager);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_COMPLICATION_UPDATE_REQUEST.equals(intent.getAction())) {
            int id = intent.getIntExtra(EXTRA_COMPLICATION_ID, -1);
            int type;
            synchronized (types) {
                if (intent.hasExtra(EXTRA_COMPLICATION_TYPE))
                    types.put(id, intent.getIntExtra(EXTRA_COMPLICATION_TYPE, 0));
                type = types.get(id, 0);
            }
            if (type != 0)
                onComplicationUpdate(id, type, new ComplicationManager());
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null here; the library's service returns a binder for update requests.
        return null;
    }
}
