/*
 * Checks that the complication service builds its data from what is stored in its shared
 * preferences. A short-text request gets the stored text, an icon and a tap action, and an icon
 * request still gets an icon. Each step writes the preferences first, then calls
 * onComplicationUpdate, then reads back what ComplicationManager recorded for that complication
 * id.
 */
package com.jalnetra.weardocuments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.support.wearable.complications.ComplicationData;
import android.support.wearable.complications.ComplicationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DocumentsComplicationTest {

    @Test
    public void complicationShowsItsStoredData() {
        DocumentsComplication complication = Robolectric.buildService(DocumentsComplication.class).create().get();
        // The preferences file name must be the one the service reads, and the text is committed
        // before the update so that the update returns "3 docs".
        complication.getSharedPreferences("ComplicationsData_DOCUMENTS_COMPLICATION", 0).edit()
                .putString("text", "3 docs").commit();
        complication.onComplicationUpdate(7, ComplicationData.TYPE_SHORT_TEXT, new ComplicationManager());
        // Ids 7 and 8 are kept apart, so the check at the end reads only what the icon request
        // produced.
        ComplicationData data = ComplicationManager.getComplicationData(7);
        assertEquals("3 docs", data.getShortText().getText(complication, 0).toString());
        assertNotNull(data.getIcon());
        assertNotNull(data.getTapAction());

        // an icon complication gets an icon even when none is stored
        complication.getSharedPreferences("ComplicationsData_DOCUMENTS_COMPLICATION", 0).edit().putInt("icon", 0).commit();
        complication.onComplicationUpdate(8, ComplicationData.TYPE_ICON, new ComplicationManager());
        assertNotNull(ComplicationManager.getComplicationData(8).getIcon());
    }
}
