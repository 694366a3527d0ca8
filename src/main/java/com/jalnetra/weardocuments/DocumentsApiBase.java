/*
 * Holds the document providers for each signed-in account in a map keyed by account, and saves
 * that list as an "Accounts" record through PersistantData. It also defines the serializable
 * request, action and result types that describe documents. The constructor reads the saved list
 * and rebuilds a Drive or phone provider for each entry. Adding or removing a provider rewrites
 * the saved list and notifies the single registered listener through the handler. Subclasses can
 * override the empty reload and onDocumentDownloaded hooks, and removeProvider calls reload after
 * each removal.
 */
package com.jalnetra.weardocuments;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.jalnetra.util.PersistantData;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocumentsApiBase {
    /**
     * Available account types
      */
    public static final String TYPE_DRIVE = "Drive";
    /**
     * These type names are written by saveProviders and matched by loadProviders, so changing a
     * value stops saved accounts of that type from loading.
     */
    public static final String TYPE_PHONE = "Phone";

    /**
     * Phone account Id.
     */
    public static final String ACCOUNT_PHONE = "Phone";

    /**
     * Provider interface.
     */
    public static interface DocumentsProvider {
        /** Displayed provider's name */
        String getName();
        /** Provider type name */
        String getTypeName();
        /** Provider's type icon */
        int getTypeIcon();
        /** Provider's account */
        String getAccount();

        /** Shut down provider */
        void shutdown();
        /** Request provider's account */
        void onAddAccount(Activity activity);
        /** Load recent documents list */
        List<DocumentWithViewTime> getRecentDocuments(int maxCount) throws IOException;
        /** Search documents */
        List<DocumentWithViewTime> searchDocuments(String search, int maxCount) throws IOException;
        /** Delete document */
        void deleteDocument(Document document) throws IOException;
        /** Check if document's PDF is downloaded */
        boolean isDocumentPdfDownloaded(Document document);
        /** Load document as PDF */
        File getDocumentPdf(Document document) throws IOException;
        /** Uri for sharing document's file */
        Uri getShareFileUri(Document document) throws IOException;
        /** Open document on phone */
        void openOnPhone(Document document) throws IOException;
        /** Mark document as viewed */
        void markViewed(Document document) throws IOException;
    }

    /** Notified when the providers list changes */
    public static interface ProvidersListener {
        void onProvidersChanged();
    }

    /**
     * Plain field holder, usually filled by create; it has no equals or hashCode, so two instances
     * with the same id only compare equal by reference.
     */
    public static class Document implements Serializable {
        /** Document's account type. */
        public String accountType;
        /** Document's account. */
        public String account;
        /** Document's id. */
        public String id;
        /** Document's title. */
        public String title;
        /** Document's view path. */
        public String viewPath;
        /** Document's open path. */
        public String openPath;
        /** Document's MIME type */
        public String mimeType;
        /** Document version */
        public long version;
    }

    /**
     * Element type of the lists that providers return from getRecentDocuments and searchDocuments,
     * pairing a document with its lastViewed value.
     */
    public static class DocumentWithViewTime implements Serializable{
        public Document document;
        public long lastViewed;
    }

    public static class AccountsSelector implements Serializable {
    }

    public static class SignInAction implements Serializable {
    }

    public static class SignOutAction implements Serializable {
        public String accountName;
    }

    /** Request recent documents list */
    public static class RecentDocumentsSelector implements Serializable {
    }

    /** Request offline available documents list */
    public static class OfflineDocumentsSelector implements Serializable {
    }

    public static class DocumentImportSelector implements Serializable {
        public String phoneFileUri;
    }

    /** Search documents */
    public static class SearchDocumentsSelector implements Serializable {
        /** Document search filter */
        public String searchFilter;
    }

    /** Request a document page */
    public static class DocumentPageSelector implements Serializable {
        /** Document */
        public Document document;
        /** Page number */
        public int page;
        /** Image width */
        public int width;
        /** Image height */
        public int height;
    }

    public static class DocumentFileUriSelector implements Serializable {
        /** Document */
        public Document document;
    }

    public static class DocumentSizeSelector implements Serializable {
        public Document document;
    }

    public static class DocumentSize implements Serializable {
        public int pageCount;
        public long fileSize;
        public boolean canRenderOnPhone;
    }

    /**
     * Names a region of a page by its left, top, right and bottom edges, together with the output
     * width and height and the full image dimensions.
     */
    public static class DocumentZoomSelector implements Serializable {
        public Document document;
        public int page;
        public int width;
        public int height;

        public float left;
        public float top;
        public float right;
        public float bottom;
        public int fullImgWidth;
        public int fullImgHeight;
    }

    /**
     * Holds the zoomed image bytes plus a flag for whether the result covers the complete
     * document.
     */
    public static class DocumentZoomResult implements Serializable {
        public byte[] img;
        public boolean isCompleteDocument;
    }

    public static class DocumentDownloadStateSelector implements Serializable {
        public Document document;
    }

    public static class DocumentDownloadState implements Serializable {
        public boolean isDownloadingOnPhone;
    }

    /** Open document */
    public static class OpenDocumentAction implements Serializable {
        public Document document;
    }

    /** Open document on phone */
    public static class OpenOnPhoneAction implements Serializable {
        public Document document;
    }

    /** Delete document */
    public static class DeleteAction implements Serializable {
        public Document document;
    }

    /** Mark document as viewed */
    public static class MarkAsViewedAction implements Serializable {
        public Document document;
    }

    public static class OfflineDocumentSelector implements Serializable {
        public Document document;
    }

    /** Providers by account */
    protected Map<String, DocumentsProvider> providers;

    /**
     * Kept so saveProviders, which takes no context argument, can write the accounts record.
     */
    private Context context;
    /**
     * Created in the constructor, so it posts to the Looper of the thread that built this object;
     * that thread must have a Looper.
     */
    private Handler handler;
    /**
     * May be null; with no listener set, provider changes are saved but nobody is notified.
     */
    private ProvidersListener providersListener;

    /**
     * Empty by default; removeProvider calls it after a provider has been removed and the list
     * saved.
     */
    protected void reload() {}
    protected void onDocumentDownloaded(Document document) {}

    /**
     * Parameter order differs from field order: lastViewed sits between title and viewPath, so
     * callers passing longs or strings positionally must match it exactly.
     */
    public static DocumentWithViewTime create(String accountType, String account, String id, String title, long lastViewed, String viewPath, String openPath, String mimeType, long version) {
        Document document = new Document();
        document.accountType = accountType;
        document.account = account;
        document.id = id;
        document.title = title;
        document.viewPath = viewPath;
        document.openPath = openPath;
        document.mimeType = mimeType;
        document.version = version;

        DocumentWithViewTime documentWithViewTime = new DocumentWithViewTime();
        documentWithViewTime.document = document;
        documentWithViewTime.lastViewed = lastViewed;
        return documentWithViewTime;
    }

    public DocumentsApiBase(Context context) {
        // Must be created before loadProviders runs, because the load callback puts entries into
        // this map.
        providers = new HashMap<String, DocumentsProvider>();
        this.context = context;
        handler = new Handler();

        loadProviders(context);
    }

    /** Read saved accounts list */
    public void loadProviders(final Context context) {
        PersistantData.load(context, "Accounts", new PersistantData.LoadCallback() {
            @Override
            public void load(ObjectInputStream input) throws IOException {
                // Record layout is an int count followed by that many pairs of UTF account and UTF
                // type name, the same order saveProviders writes.
                int count = input.readInt();

                for (int i = 0; i < count; i++) {
                    String account = input.readUTF();
                    String typeName = input.readUTF();

                    // Any type name other than the two constants is ignored, so accounts of other
                    // provider classes are not restored.
                    if (TYPE_DRIVE.equals(typeName)) {
                        GoogleDriveProvider googleDriveProvider = new GoogleDriveProvider(context, DocumentsApiBase.this, account);
                        // skip accounts that require signing in again
                        if (!googleDriveProvider.checkReSignInRequired()) {
                            providers.put(account, googleDriveProvider);
                        }
                    } else if (TYPE_PHONE.equals(typeName)) {
                        providers.put(account, new PhoneFilesProvider(context, DocumentsApiBase.this, account));
                    }
                }
            }
        });
    }

    /** Write saved accounts list */
    public void saveProviders() {
        PersistantData.save(context, "Accounts", new PersistantData.SaveCallback() {
            @Override
            public void save(ObjectOutputStream output) throws IOException {
                // The count is taken before the loop, so the map must not change while saving or
                // the count and entries will not match. HashMap order is unspecified, but loading
                // does not depend on order.
                output.writeInt(providers.size());
                for (String account : providers.keySet()) {
                    output.writeUTF(account);

                    DocumentsProvider provider = providers.get(account);
                    if (provider instanceof GoogleDriveProvider)
                        output.writeUTF(TYPE_DRIVE);
                    else if (provider instanceof PhoneFilesProvider)
                        output.writeUTF(TYPE_PHONE);
                    else
                        output.writeUTF("");
                }
            }
        });
    }

    /** Add new account and save accounts list */
    public void onAuthorizedAccount(DocumentsProvider provider) {
        // Providers are keyed by getAccount; if that account is already present, the call does
        // nothing: the old provider stays, and there is no save and no notification.
        if (!providers.containsKey(provider.getAccount())) {
            providers.put(provider.getAccount(), provider);

            saveProviders();
            if (providersListener != null) {
                // Posted rather than called directly, so the listener runs later on the handler's
                // thread, after this method returns.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        providersListener.onProvidersChanged();
                    }
                });
            }
        }
    }

    /** Remove account and save accounts list */
    public void removeProvider(final DocumentsProvider provider) {
        // All removal work runs on the handler's thread, so the map is changed on that thread no
        // matter which thread calls this method.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The provider is shut down before it is removed from the map and before the saved
                // list is rewritten.
                provider.shutdown();
                // Removal is by account key, so whatever provider is currently stored under that
                // account is dropped, even if it is a different instance.
                providers.remove(provider.getAccount());
                saveProviders();

                if (providersListener != null) {
                    // Because this is posted from inside a running handler task, it runs only
                    // after the current task finishes; reload on the following line therefore runs
                    // before the listener is notified.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            providersListener.onProvidersChanged();
                        }
                    });
                }
                DocumentsApiBase.this.reload();
            }
        });
    }

    /**
     * Only one listener is kept; setting a new one replaces the old, and passing null turns
     * notifications off.
     */
    public void setProvidersListener(ProvidersListener listener) {
        providersListener = listener;
    }

}
