/*
 * Builds watch-face complication data for one named complication from values held in
 * ComplicationsData, and asks the system for a fresh update when ComplicationsData reports a
 * change for that name. A static listener, registered once when the class loads, maps complication
 * names to runnables. Each onComplicationUpdate call refreshes the stored values, swaps in a
 * runnable that re-requests this complication id, and then fills a builder according to the
 * requested type. The private setters read ComplicationsData by getComplication() and set a field
 * only when a value exists or the type demands it, falling back to R.drawable.empty for required
 * images. Text goes through makeComplicationText, so time patterns become live time formats.
 */
package com.jalnetra.wearlibrary.wear.complications;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.support.wearable.complications.ComplicationData;
import android.support.wearable.complications.ComplicationManager;
import android.support.wearable.complications.ComplicationProviderService;
import android.support.wearable.complications.ComplicationText;
import android.support.wearable.complications.ProviderUpdateRequester;

import com.jalnetra.wearlibrary.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Simple base complication provider
 */
@TargetApi(23)
public abstract class ComplicationProviderServiceBase extends ComplicationProviderService {

    /**
     * Shared by every subclass in the process and keyed by complication name, with one runnable
     * per name. If two complication ids show the same name, only the id from the most recent
     * onComplicationUpdate is re-requested.
     */
    private static Map<String, Runnable> updateRequesters = new HashMap<>();

    static {
        // Called with the name of the complication whose data changed; a name with no stored
        // runnable yet is ignored.
        ComplicationsData.setListener(new ComplicationsData.OnComplicationUpdateListener() {
            @Override
            public void onComplicationUpdate(final String name) {

                Runnable runnable = updateRequesters.get(name);
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
    }

    /**
     * Returns the name of complication this service provides
     *
     * @return Short complication name
     */
    protected abstract String getComplication();

    @Override
    public void onComplicationUpdate(final int complicationId, int type, ComplicationManager manager) {

        // Removing before refresh means that if refresh reports an update for this name before the
        // new runnable is put, the lookup finds nothing, so this call cannot re-request itself.
        updateRequesters.remove(getComplication());
        ComplicationsData.refresh(this, getComplication());

        // The runnable captures complicationId and targets the concrete subclass's component, so
        // running it makes the system call onComplicationUpdate again for the same slot.
        updateRequesters.put(getComplication(), new Runnable() {
            @Override
            public void run() {
                new ProviderUpdateRequester(ComplicationProviderServiceBase.this, new ComponentName(ComplicationProviderServiceBase.this, ComplicationProviderServiceBase.this.getClass())).requestUpdate(complicationId);
            }
        });

        ComplicationData complicationData = null;

        // Any type not listed leaves complicationData null, so the manager is not updated for that
        // request.
        switch (type) {
            case ComplicationData.TYPE_SHORT_TEXT:
                ComplicationData.Builder builder = new ComplicationData.Builder(ComplicationData.TYPE_SHORT_TEXT);

                // Forced so the short text this type requires is set even when the stored text is
                // empty; title and icon stay optional.
                setShortText(builder, true);
                setShortTitle(builder);
                setIcon(builder, false);
                setTapAction(builder);
                complicationData = builder.build();
                break;
            case ComplicationData.TYPE_LONG_TEXT:
                builder = new ComplicationData.Builder(ComplicationData.TYPE_LONG_TEXT);
                setLongText(builder, true);
                setLongTitle(builder);
                setIcon(builder, false);
                setSmallImage(builder, false);
                setTapAction(builder);
                complicationData = builder.build();
                break;
            case ComplicationData.TYPE_RANGED_VALUE:
                // Value, min and max are read separately from ComplicationsData for the same
                // complication name.
                builder = new ComplicationData.Builder(ComplicationData.TYPE_RANGED_VALUE)
                        .setValue(ComplicationsData.getValue(this, getComplication()))
                        .setMinValue(ComplicationsData.getMinValue(this, getComplication()))
                        .setMaxValue(ComplicationsData.getMaxValue(this, getComplication()));

                // Not forced here, so an empty stored text leaves the ranged value without a
                // label.
                setShortText(builder, false);
                setIcon(builder, false);
                setTapAction(builder);
                complicationData = builder.build();
                break;
            case ComplicationData.TYPE_ICON:
                builder = new ComplicationData.Builder(ComplicationData.TYPE_ICON);
                setIcon(builder, true);
                setTapAction(builder);
                complicationData = builder.build();
                break;
            case ComplicationData.TYPE_SMALL_IMAGE:
                builder = new ComplicationData.Builder(ComplicationData.TYPE_SMALL_IMAGE);
                setSmallImage(builder, true);
                setTapAction(builder);
                complicationData = builder.build();
                break;
            case ComplicationData.TYPE_LARGE_IMAGE:
                builder = new ComplicationData.Builder(ComplicationData.TYPE_LARGE_IMAGE);
                setLargeImage(builder, true);
                setTapAction(builder);
                complicationData = builder.build();
                break;
            default:
                break;
        }

        if (complicationData != null) {
            manager.updateComplicationData(complicationId, complicationData);
        }
    }

    /**
     * Stored image bytes are decoded into an Icon. With no bytes, the empty drawable is used only
     * when force is set.
     */
    private void setLargeImage(ComplicationData.Builder builder, boolean force) {
        byte[] data = ComplicationsData.getImage(this, getComplication());
        if (data != null) {
            builder.setLargeImage(Icon.createWithData(data, 0, data.length));
        } else if (force) {
            builder.setLargeImage(Icon.createWithResource(this, R.drawable.empty));
        }
    }

    /**
     * Reads the same stored image bytes as setLargeImage and the icon fallback; the photo style is
     * applied whichever image is chosen.
     */
    private void setSmallImage(ComplicationData.Builder builder, boolean force) {
        byte[] data = ComplicationsData.getImage(this, getComplication());
        if (data != null) {
            builder.setSmallImage(Icon.createWithData(data, 0, data.length));
            builder.setImageStyle(ComplicationData.IMAGE_STYLE_PHOTO);
        } else if (force) {
            builder.setSmallImage(Icon.createWithResource(this, R.drawable.empty));
            builder.setImageStyle(ComplicationData.IMAGE_STYLE_PHOTO);
        }
    }

    private void setShortText(ComplicationData.Builder builder, boolean force) {
        String text = ComplicationsData.getText(this, getComplication());
        // An empty string is skipped unless force is set; for example, text "" with force false
        // leaves the short text unset, while force true sets it to "".
        if (force || text.length() > 0) {
            builder.setShortText(makeComplicationText(text));
        }
    }

    private void setShortTitle(ComplicationData.Builder builder) {
        String title = ComplicationsData.getTitle(this, getComplication());
        // Titles are never forced, so an empty title is simply left out.
        if (title.length() > 0) {
            builder.setShortTitle(makeComplicationText(title));
        }
    }

    private void setLongText(ComplicationData.Builder builder, boolean force) {
        String text = ComplicationsData.getText(this, getComplication());
        if (force || text.length() > 0) {
            builder.setLongText(makeComplicationText(text));
        }
    }

    private void setLongTitle(ComplicationData.Builder builder) {
        String title = ComplicationsData.getTitle(this, getComplication());
        if (title.length() > 0) {
            builder.setLongTitle(makeComplicationText(title));
        }
    }

    /**
     * Makes a ComplicationText object with provided text.
     *
     * @param text Text to display, may either be plain text or contain placeholders for time
     *             formatting (@see SimpleDateFormat for details)
     * @return ComplicationText
     */
    private ComplicationText makeComplicationText(String text) {
        // A null pattern means the text has no time placeholders and is shown as plain text.
        String format = ComplicationsData.getSimpleDateFormatPattern(text);

        if (format != null) {
            ComplicationText.TimeFormatBuilder timeFormatBuilder = new ComplicationText.TimeFormatBuilder().setFormat(format);
            String description = ComplicationsData.getSimpleDateFormatPatternSurroundingText(text);
            // Surrounding text is optional; without it, the time format is shown on its own.
            if (description != null) {
                timeFormatBuilder.setSurroundingText(description);
            }

            return timeFormatBuilder.build();
        } else {
            return ComplicationText.plainText(text);
        }
    }

    /**
     * Only TYPE_ICON passes force true; text, long text and ranged types treat the icon as
     * optional.
     */
    private void setIcon(ComplicationData.Builder builder, boolean force) {
        int iconId = ComplicationsData.getIcon(this, getComplication());
        // A nonzero resource id wins over stored image bytes. With neither, a required icon is
        // filled with R.drawable.empty.
        if (iconId != 0) {
            builder.setIcon(Icon.createWithResource(this, iconId));
        } else {
            byte[] data = ComplicationsData.getImage(this, getComplication());
            if (data != null) {
                builder.setIcon(Icon.createWithData(data, 0, data.length));
            } else if (force) {
                builder.setIcon(Icon.createWithResource(this, R.drawable.empty));
            }
        }
    }

    private void setTapAction(ComplicationData.Builder builder) {
        // A service intent, when present, takes priority over the activity intent.
        Intent intent = ComplicationsData.getTapActionServiceIntent(this, getComplication());
        if (intent != null) {
            // A random request code with flags 0 makes it unlikely that an existing PendingIntent
            // with the same request code and intent is returned, so each build usually gets its
            // own entry.
            builder.setTapAction(PendingIntent.getService(
                    this,
                    new Random().nextInt(), // Request code
                    intent,
                    0));
        } else {
            // The activity intent from getTapActionIntent is used whenever no service intent is
            // stored.
            builder.setTapAction(PendingIntent.getActivity(
                    this,
                    new Random().nextInt(), // Request code
                    ComplicationsData.getTapActionIntent(this, getComplication()),
                    0));
        }

    }
}
