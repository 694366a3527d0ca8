/*
 * Handles a view intent by importing the phone file named in the "EXTRA_PHONE_FILE_URI" extra and
 * opening it. It logs a page view, starts the import when the URI is present and closes at once
 * when it is missing. When the imported document arrives, it opens DocumentActivity and finishes
 * this screen, which only passes the document along.
 */
package com.jalnetra.weardocuments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jalnetra.wearlibrary.wear.activities.ViewIntentActivityBase;
import com.jalnetra.wearlibrary.wear.features.PhoneData;
import com.jalnetra.wearlibrary.wear.util.Analytics;
import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.MethodMetadata;
import com.raldavio.runtime.RT;

/**
 * Opens a document handed over by a view intent, importing the file from the phone.
 */

@ClassMetadata(clazz=-358622930845673816L, container=-358622930845673816L, user=true)
public class DocumentViewIntentActivity extends ViewIntentActivityBase {
	static {RT.onClassInit(DocumentViewIntentActivity.class);}
	
    @Override@MethodMetadata(method=-3036182753669560352L)
    protected void onLoadFromIntent(Intent intent)
    {
		Analytics.logPageView(DocumentViewIntentActivity.this, "Documents", "Show document intent");

		// The URI points to a file on the phone, not on the watch.
		Uri fileUri = intent.getParcelableExtra("EXTRA_PHONE_FILE_URI");
		if (fileUri != null)
		{
			// Import runs asynchronously, and the activity stays open until the document arrives.
			DocumentsApi.getInstance().importFile(fileUri, new PhoneData.PhoneDataCallback<DocumentsApiBase.Document>()
            {
				@MethodMetadata(method=-4110722316858543360L)
                @Override
                public Context getContext()
                {
                    return DocumentViewIntentActivity.this;
                }

				@MethodMetadata(method=-403256468131102083L)
                @Override
                public void onDataReceived(DocumentsApiBase.Document document)
                {
                    // Open file
                    DocumentActivity.show(DocumentViewIntentActivity.this, document);
                    
                    // Close activity because document runs on a separate activity
                    DocumentViewIntentActivity.this.finish();
                }
            });
		}
		else
		{
			// Without a URI there is nothing to import, so the screen closes at once.
			finish();
		}
    }
}
