/*
 * Checks that a phone document can be handed to other apps as a content URI. A text file written
 * to Download comes back as the newest recent document, and getShareFileUri turns it into a URI
 * under the app's file provider authority. The content resolver then reports the file's type and
 * reads back its bytes.
 */
package com.jalnetra.weardocuments;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.net.Uri;
import android.os.Environment;

import com.jalnetra.weardocuments.DocumentsApiBase.Document;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhoneFilesProviderShareTest {

    @Test
    public void shareUriOpensTheFileThroughTheFileProvider() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(downloads, "notes.txt"))) {
            out.write("shopping list".getBytes(StandardCharsets.UTF_8));
        }
        PhoneFilesProvider provider = new PhoneFilesProvider(app, null, "Phone");
        // Index 0 is the newest of up to 10 recent documents, which is the notes.txt just written.
        Document document = provider.getRecentDocuments(10).get(0).document;

        Uri uri = provider.getShareFileUri(document);
        assertEquals("content", uri.getScheme());
        assertEquals("com.jalnetra.weardocuments.fileprovider", uri.getAuthority());
        // The type comes from the file provider behind the URI, answered through the resolver
        // rather than read from the file.
        assertEquals("text/plain", app.getContentResolver().getType(uri));
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertEquals("shopping list", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
