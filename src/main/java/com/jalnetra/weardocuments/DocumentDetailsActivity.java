/*
 * Shows a form with facts about one document passed in through the intent. show stores the
 * document as an extra with IntentHelper, and onCreate reads it back from the same key. onCreate
 * adds the title and location rows at once, then asks the phone for page count and file size. When
 * that reply arrives, two more rows are appended below the first two. requiresFastInternet is true
 * only when the app runs standalone and the user is signed in.
 */
package com.jalnetra.weardocuments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalnetra.util.IntentHelper;
import com.jalnetra.wearlibrary.wear.activities.WearActivityBase;
import com.jalnetra.wearlibrary.wear.connection.WatchApp;
import com.jalnetra.wearlibrary.wear.features.PhoneData;
import com.jalnetra.wearlibrary.wear.views.FormActivityLayout;
import com.jalnetra.wearlibrary.wear.views.FormTextView;
import com.jalnetra.wearlibrary.wear.views.FormTitleView;
import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.FieldMetadata;
import com.raldavio.runtime.MethodMetadata;
import com.raldavio.runtime.RT;

/**
 * Shows a dialog with information about a document.
 */

@ClassMetadata(clazz=2283751290237008667L, container=2283751290237008667L, user=true)
public class DocumentDetailsActivity extends WearActivityBase {
    static {RT.onClassInit(DocumentDetailsActivity.class);}

    /**
     * Intent key that joins the show and onCreate sides; both must use the same name.
     */
    @FieldMetadata(field=5025499307489283221L) private static final String EXTRA_DOCUMENT = "EXTRA_DOCUMENT";
	private FormActivityLayout layout;
	/**
	 * Read in onCreate and used by every row, including the size query.
	 */
	private DocumentsApiBase.Document currentDocument;

    @MethodMetadata(method=-5960409424751129396L)
    public static void show(Context context, DocumentsApiBase.Document document)
    {
        Intent intent = new Intent(context, DocumentDetailsActivity.class);
        // IntentHelper stores the document object so that onCreate can cast it back with
        // getObject.
        IntentHelper.putExtra(intent, EXTRA_DOCUMENT, document);
        context.startActivity(intent);
    }

	@Override @MethodMetadata(method=-6614219175070468039L)
	protected boolean requiresFastInternet() {
		// Both conditions must hold; a phone-backed watch or a signed-out user gets false.
		return WatchApp.runStandalone(this) && DocumentsApi.getInstance().isSignedIn();
	}

	@Override@MethodMetadata(method=842545206076320409L)
    protected void onCreate(Bundle savedInstanceState)
    {RT.onContext(this, 1614865705541L, "documentsWearRelease", "45e26aea", true, false, "https://probes.raldavio.com/project/PROJECT_ID/audience/dev/current.probes", "https://probes.raldavio.com/project/PROJECT_ID/audience/public/current.probes", "https://ingest.raldavio.com/api/report/v1alpha1/data/project/PROJECT_ID");
        super.onCreate(savedInstanceState);

        // The cast assumes the extra was set through show; the fields below read it straight away
        // without a null check.
        currentDocument = (DocumentsApiBase.Document)IntentHelper.getObject(this.getIntent(), EXTRA_DOCUMENT);

        layout = new FormActivityLayout(this);
        // The layout is shown before rows are added, so the title and location appear while the
        // size query is still running.
        setContentView(layout);

        // Add title of document
        FormTitleView title = new FormTitleView(this);
        title.setTitle(currentDocument.title);
        layout.appendView(title);

        // Add location of file
        FormTextView location = new FormTextView(DocumentDetailsActivity.this);
        // DocumentHelper turns the document into a readable location line.
        location.setText(DocumentHelper.getLocationString(DocumentDetailsActivity.this, currentDocument));
        layout.appendView(location);

        // Get page count and file size
        DocumentsApi.getInstance().queryDocumentSize(currentDocument, new PhoneData.PhoneDataCallback<DocumentsApiBase.DocumentSize>()
        {
        	@MethodMetadata(method=-1577284290742618033L)
            @Override
            public Context getContext()
            {
                return DocumentDetailsActivity.this;
            }

        	@MethodMetadata(method=3700389374785547832L)
            @Override
            public void onDataReceived(DocumentsApiBase.DocumentSize documentSize)
            {
            	// Page count
                FormTextView page = new FormTextView(DocumentDetailsActivity.this);
                // The page count goes through DocumentHelper, which formats it as display text.
                page.setText(DocumentHelper.getPagesString(DocumentDetailsActivity.this, documentSize.pageCount));
                layout.appendView(page);

                // File Size
                FormTextView size = new FormTextView(DocumentDetailsActivity.this);
                // The byte count goes through DocumentHelper, which formats it as a size string.
                size.setText(DocumentHelper.getSizeString(DocumentDetailsActivity.this, documentSize.fileSize));
                layout.appendView(size);
            }
        });
    }
}
