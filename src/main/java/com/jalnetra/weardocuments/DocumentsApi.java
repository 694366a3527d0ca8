/*
 * Serves documents between a phone and a watch. The constructor registers loaders, actions and a
 * file stream keyed by selector classes, and most of them look up a provider by the document's
 * account name to get page counts, rendered pages, zoomed regions, share URIs or download state.
 * Registration goes through the phone library when its connection exists, and through the watch
 * library when the watch link carries the feature. The public query and action methods are the
 * watch side: they pack arguments into selectors or actions, but a document already copied to the
 * watch is sized and rendered from that copy on the shared queue.
 */
package com.jalnetra.weardocuments;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.jalnetra.util.ExecutionQueue;
import com.jalnetra.util.PdfViewer;
import com.jalnetra.util.PersistantData;
import com.jalnetra.util.TxtViewer;
import com.jalnetra.wearlibrary.phone.features.PhoneActions;
import com.jalnetra.wearlibrary.phone.features.PhoneActions.PhoneActionException;
import com.jalnetra.wearlibrary.phone.features.PhoneActions.PhoneActionExecutor;
import com.jalnetra.wearlibrary.phone.features.PhoneData;
import com.jalnetra.wearlibrary.phone.features.PhoneData.PhoneDataLoader;
import com.jalnetra.wearlibrary.phone.features.PhoneDataStream;
import com.jalnetra.wearlibrary.phone.features.PhoneDataStream.PhoneDataStreamProvider;
import com.jalnetra.wearlibrary.phone.features.WearActions;
import com.jalnetra.wearlibrary.wear.connection.WatchApp;
import com.jalnetra.wearlibrary.wear.features.PhoneActions.PhoneActionCallback;
import com.jalnetra.wearlibrary.wear.features.PhoneData.PhoneDataCallback;
import com.jalnetra.wearlibrary.wear.features.PhoneDataStream.PhoneDataStreamCallback;
import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.FieldMetadata;
import com.raldavio.runtime.MethodMetadata;
import com.raldavio.runtime.OnEnterToggle;
import com.raldavio.runtime.OnThrowToggle;
import com.raldavio.runtime.RT;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * providers is inherited and keyed by account name; every lookup here passes either a document's
 * account or a sign-out action's accountName as the key.
 */
@ClassMetadata(clazz=668025761330672757L, container=668025761330672757L, user=true)
public class DocumentsApi extends DocumentsApiBase {
	@OnEnterToggle
	private static boolean $ON_ENTER_TOGGLE;
	@OnThrowToggle
	private static boolean $ON_THROW_TOGGLE;

	/**
	 * Set by the constructor to the most recently built object, and null until init or the
	 * constructor has run.
	 */
	@FieldMetadata(field=1646379813986077920L)
	private static DocumentsApi instance;

	@FieldMetadata(field=-3410534611377648040L)
	private Context context;
	@FieldMetadata(field=922662473220926779L)
	private PdfViewer pdfViewer;
	@FieldMetadata(field=1606854182419899875L)
	private TxtViewer txtViewer;
	/**
	 * One queue is shared by the loader registrations, the watch-side OpenDocumentAction,
	 * showDocument and answer, so their work is posted to the same queue.
	 */
	@FieldMetadata(field=-2750040611293577456L)
	private ExecutionQueue queue;
	/**
	 * Used by showDocument and the import loader to add files by URI. It is kept apart from
	 * providers, so imports work even when the map has no ACCOUNT_PHONE entry.
	 */
	@FieldMetadata(field=-1474713176597946192L)
	private PhoneFilesProvider fallbackPhoneFileProvider;


	static { RT.onClassInit(DocumentsApi.class); }

	/**
	 * The new object is not kept here, because the constructor stores itself in instance and does
	 * all the registration.
	 */
	@MethodMetadata(method=4812102216979654831L)
	public static void init(Context context){
			try {
					if ($ON_ENTER_TOGGLE) RT.onEnter(-5001627269852399064L, null, context);
					new DocumentsApi(context);
			} catch(Throwable e) {
					if ($ON_THROW_TOGGLE) RT.onThrow(e, -5001627269852399064L, null, context);
					throw e;
			}
	}

	/**
	 * A second init replaces the object that earlier callers got.
	 */
	@MethodMetadata(method=-3554633649454763407L)
	public static DocumentsApi getInstance(){
			try {
					if ($ON_ENTER_TOGGLE) RT.onEnter(-1363808870327958192L, null);
					return instance;
			} catch(Throwable e) {
					if ($ON_THROW_TOGGLE) RT.onThrow(e, -1363808870327958192L, null);
					throw e;
			}
	}

	@MethodMetadata(method=46513203951389931L)
	public DocumentsApi(Context context){
		super(context);
			try {
					if ($ON_ENTER_TOGGLE) RT.onEnter(186450722011718496L, null, context);
				instance = this;
			this.context = context;
			this.pdfViewer = new PdfViewer();
			this.txtViewer = new TxtViewer();
			this.queue = new ExecutionQueue();


			// This is a separate PhoneFilesProvider under ACCOUNT_PHONE, distinct from the one
			// that may be put in providers at the end, so the two objects share an account name
			// but not any state held in the object.
			this.fallbackPhoneFileProvider = new PhoneFilesProvider(context, this, ACCOUNT_PHONE);

			// Registering the data
			PhoneData.register(context, AccountsSelector.class, 1, Long.MAX_VALUE, queue, 
					new PhoneDataLoader<AccountsSelector, Serializable>() {
						// Collects getAccount() from each provider in providers, so the list has
						// one entry per provider, with duplicates kept.
						@Override
						@MethodMetadata(method=1174700037592120723L)
						public Serializable loadData(AccountsSelector selector, boolean isPhone) throws Exception {
								try {
										if ($ON_ENTER_TOGGLE) RT.onEnter(-2394732606572723788L, this, selector, new Boolean(isPhone));
										ArrayList<String> ret = new ArrayList<String>();
										for (DocumentsProvider provider : providers.values()) {
											ret.add(provider.getAccount());
										}
										// Account names are sorted alphabetically.
										Collections.sort(ret);
										return ret;
								} catch(Throwable e) {
										if ($ON_THROW_TOGGLE) RT.onThrow(e, -2394732606572723788L, this, selector, new Boolean(isPhone));
										throw e;
								}
						}
			});

			// Merges the result of getRecentDocuments(20) from every provider into one list
			// ordered newest view first, then strips the view times so the watch receives plain
			// Document objects.
			PhoneData.register(context, RecentDocumentsSelector.class, 1, Long.MAX_VALUE, queue, 
					new PhoneDataLoader<RecentDocumentsSelector, ArrayList<Document>>() {
						@Override
						@MethodMetadata(method=-1264615876273192872L)
						public ArrayList<Document> loadData(RecentDocumentsSelector selector, boolean isPhone) throws Exception {
								try {
										if ($ON_ENTER_TOGGLE) RT.onEnter(-1964056487469167637L, this, selector, new Boolean(isPhone));
										ArrayList<DocumentWithViewTime> allDocs = new ArrayList<DocumentWithViewTime>();
										for (DocumentsProvider provider : providers.values()) {
											allDocs.addAll(provider.getRecentDocuments(20));
										}
										Collections.sort(allDocs, new Comparator<DocumentWithViewTime>() {
											@Override
											@MethodMetadata(method=297926204110282015L)
											public int compare(DocumentWithViewTime doc1,
													DocumentWithViewTime doc2) {
													try {
															if ($ON_ENTER_TOGGLE) RT.onEnter(2675753458222677700L, this, doc1, doc2);
															// The result is negative when doc1 was viewed later,
															// so later views come first: doc1 at 200 and doc2 at
															// 100 give signum(-100) = -1, and doc1 sorts ahead.
															// The difference passes through float before the
															// sign is taken.
															return (int) Math.signum(((float) (doc2.lastViewed - doc1.lastViewed)));
													} catch(Throwable e) {
															if ($ON_THROW_TOGGLE) RT.onThrow(e, 2675753458222677700L, this, doc1, doc2);
															throw e;
													}
											}
										});
										ArrayList<Document> ret = new ArrayList<DocumentsApiBase.Document>();
										for (DocumentWithViewTime doc : allDocs) {
											ret.add(doc.document);
										}
										return ret;
								} catch(Throwable e) {
										if ($ON_THROW_TOGGLE) RT.onThrow(e, -1964056487469167637L, this, selector, new Boolean(isPhone));
										throw e;
								}
						}
			});

			// On the phone the offline list is answered with an empty list, while the watch builds
			// its own list in queryOfflineDocuments.
			PhoneData.register(context, OfflineDocumentsSelector.class, 0, 0, queue, 
					new PhoneDataLoader<OfflineDocumentsSelector, ArrayList<Document>>() {
						@Override
						@MethodMetadata(method=-1419076747007968264L)
						public ArrayList<Document> loadData(OfflineDocumentsSelector selector,
								boolean isPhone) throws Exception {
								try {
										if ($ON_ENTER_TOGGLE) RT.onEnter(2773860586094773084L, this, selector, new Boolean(isPhone));
										return new ArrayList<DocumentsApiBase.Document>();
								} catch(Throwable e) {
										if ($ON_THROW_TOGGLE) RT.onThrow(e, 2773860586094773084L, this, selector, new Boolean(isPhone));
										throw e;
								}
						}
			});

			// Unlike the recent list, these results are not sorted. They keep the provider
			// iteration order, followed by each provider's own order. Each provider is passed the
			// filter and 20.
			PhoneData.register(context, SearchDocumentsSelector.class, 0, 0, queue, 
					new PhoneDataLoader<SearchDocumentsSelector, ArrayList<Document>>() {
						@Override
						@MethodMetadata(method=1455409555830278205L)
						public ArrayList<Document> loadData(SearchDocumentsSelector selector,
								boolean isPhone) throws Exception {
								try {
										if ($ON_ENTER_TOGGLE) RT.onEnter(-2276215270408606923L, this, selector, new Boolean(isPhone));
										ArrayList<DocumentWithViewTime> allDocs = new ArrayList<DocumentWithViewTime>();
										for (DocumentsProvider provider : providers.values()) {
											allDocs.addAll(provider.searchDocuments(selector.searchFilter, 20));
										}

										ArrayList<Document> ret = new ArrayList<DocumentsApiBase.Document>();
										for (DocumentWithViewTime doc : allDocs) {
											ret.add(doc.document);
										}
										return ret;
								} catch(Throwable e) {
										if ($ON_THROW_TOGGLE) RT.onThrow(e, -2276215270408606923L, this, selector, new Boolean(isPhone));
										throw e;
								}
						}
			});

			// Returns null when no provider holds the document's account. Otherwise it returns the
			// provider's share URI converted to a String, which is the answer type.
			PhoneData.register(context, DocumentFileUriSelector.class, 0, 0, queue, 
					new PhoneDataLoader<DocumentFileUriSelector, String>() {

						@Override
						@MethodMetadata(method=-347786830435096377L)
						public String loadData(DocumentFileUriSelector selector, boolean isPhone)
								throws Exception {
								try {
										if ($ON_ENTER_TOGGLE) RT.onEnter(-1244560751415725529L, this, selector, new Boolean(isPhone));
										DocumentsProvider provider = providers.get(selector.document.account);
										if (provider != null) {
											Uri uri = provider.getShareFileUri(selector.document);
											return uri.toString();
										}
										return null;
								} catch(Throwable e) {
										if ($ON_THROW_TOGGLE) RT.onThrow(e, -1244560751415725529L, this, selector, new Boolean(isPhone));
										throw e;
								}
						}
			});

			PhoneData.register(context, DocumentSizeSelector.class, 0, 0, queue, 
					new PhoneDataLoader<DocumentSizeSelector, DocumentSize>() {
						@Override
						@MethodMetadata(method=-1504505041624490952L)
						public DocumentSize loadData(DocumentSizeSelector selector, boolean isPhone) throws Exception {
								try {
										if ($ON_ENTER_TOGGLE) RT.onEnter(2136361702914459675L, this, selector, new Boolean(isPhone));
										DocumentsProvider provider = providers.get(selector.document.account);
										if (provider != null) {
											DocumentSize ret = new DocumentSize();
											// Page count and file size are filled in only when
											// PdfViewer.isSupported(). Otherwise the answer still
											// arrives, with only canRenderOnPhone set, to false;
											// no provider gives null.
											if (PdfViewer.isSupported()) {
												// getDocumentPdf is used for every type, and
												// text/plain documents are counted by txtViewer from
												// that same file. mimeType must be non-null here
												// because equals is called on it.
												File file = provider.getDocumentPdf(selector.document);
												if (selector.document.mimeType.equals("text/plain")) {
													ret.pageCount = txtViewer.getPageCount(file);
												} else {
													ret.pageCount = pdfViewer.getPageCount(file);
												}
												ret.fileSize = file.length();
												ret.canRenderOnPhone = true;
											} else {
												ret.canRenderOnPhone = false;
											}
											return ret;
										}
										return null;
								} catch(Throwable e) {
										if ($ON_THROW_TOGGLE) RT.onThrow(e, 2136361702914459675L, this, selector, new Boolean(isPhone));
										throw e;
								}
						}
			});

			PhoneData.register(context, DocumentZoomSelector.class, 0, 0, queue, 
					new PhoneDataLoader<DocumentZoomSelector, DocumentZoomResult>() {
						@Override
						@MethodMetadata(method=-1073512767447678816L)
						public DocumentZoomResult loadData(DocumentZoomSelector selector, boolean isPhone)
								throws Exception {
								try {
										if ($ON_ENTER_TOGGLE) RT.onEnter(-2245044537206617624L, this, selector, new Boolean(isPhone));
										DocumentsProvider provider = providers.get(selector.document.account);
										// Needs both a known provider and PdfViewer support, else
										// the answer is null. isCompleteDocument is set false on
										// this phone path.
										if (provider != null && PdfViewer.isSupported()) {
											DocumentZoomResult ret = new DocumentZoomResult();
											ret.isCompleteDocument = false;
											File file = provider.getDocumentPdf(selector.document);
											if (selector.document.mimeType.equals("text/plain")) {
												// The selector's four edge floats are rebuilt into a
												// RectF, in the same left, top, right, bottom order
												// that queryDocumentZoom splits the caller's
												// rectangle into.
												ret.img = txtViewer.getPageZoomContent(
														file, selector.page, selector.width, selector.height,
														selector.fullImgWidth, selector.fullImgHeight, 
														new RectF(selector.left, selector.top, selector.right, selector.bottom));
											} else {
												ret.img = pdfViewer.getPageZoomContent(
														file, selector.page, selector.width, selector.height,
														selector.fullImgWidth, selector.fullImgHeight, 
														new RectF(selector.left, selector.top, selector.right, selector.bottom));
											}
											
											return ret;
										}
										return null;
								} catch(Throwable e) {
										if ($ON_THROW_TOGGLE) RT.onThrow(e, -2245044537206617624L, this, selector, new Boolean(isPhone));
										throw e;
								}
						}
			});

			// Returns the rendered page bytes from txtViewer or pdfViewer, chosen by mimeType as
			// in the size loader. The result is null when the account has no provider or rendering
			// is unsupported.
			PhoneData.register(context, DocumentPageSelector.class, 0, 0, queue, 
					new PhoneDataLoader<DocumentPageSelector, byte[]>() {
						@Override
						@MethodMetadata(method=-878846287768596336L)
						public byte[] loadData(DocumentPageSelector selector, boolean isPhone) throws Exception {
								try {
										if ($ON_ENTER_TOGGLE) RT.onEnter(-2664424450090902576L, this, selector, new Boolean(isPhone));
										DocumentsProvider provider = providers.get(selector.document.account);
										if (provider != null && PdfViewer.isSupported()) {
											File file = provider.getDocumentPdf(selector.document);
											if (selector.document.mimeType.equals("text/plain")) {
												return txtViewer.getPageContent(file, selector.page, selector.width, selector.height);
											} else {
												return pdfViewer.getPageContent(file, selector.page, selector.width, selector.height);
											}
										}
										return null;
								} catch(Throwable e) {
										if ($ON_THROW_TOGGLE) RT.onThrow(e, -2664424450090902576L, this, selector, new Boolean(isPhone));
										throw e;
								}
						}
			});

			PhoneData.register(context, DocumentDownloadStateSelector.class, 0, 0, queue, 
					new PhoneDataLoader<DocumentDownloadStateSelector, DocumentDownloadState>(){

						@Override
						@MethodMetadata(method=-1490863596682483647L)
						public DocumentDownloadState loadData(DocumentDownloadStateSelector selector, boolean isPhone) throws Exception {
								try {
										if ($ON_ENTER_TOGGLE) RT.onEnter(3083142514339289448L, this, selector, new Boolean(isPhone));
										DocumentsProvider provider = providers.get(selector.document.account);
										if (provider != null) {
											DocumentDownloadState ret = new DocumentDownloadState();
											// This is true while the provider reports the PDF as
											// not yet downloaded. onDocumentDownloaded reloads
											// this selector, so a waiting watch gets the false
											// value.
											ret.isDownloadingOnPhone = !provider.isDocumentPdfDownloaded(selector.document);
											return ret;
										} else {
											return null;
										}
								} catch(Throwable e) {
										if ($ON_THROW_TOGGLE) RT.onThrow(e, 3083142514339289448L, this, selector, new Boolean(isPhone));
										throw e;
								}
						}
			});

			PhoneData.register(context, DocumentImportSelector.class, 0, 0, queue, 
					new PhoneDataLoader<DocumentImportSelector, Document>() {

						@Override
						@MethodMetadata(method=-853437362859342688L)
						public Document loadData(DocumentImportSelector selector, boolean isPhone)
								throws Exception {
								try {
										if ($ON_ENTER_TOGGLE) RT.onEnter(1212269189925517773L, this, selector, new Boolean(isPhone));
										// The selector carries the URI as a string, which is
										// parsed back here. The new Document is the answer to the
										// watch, and any exception from addFile propagates through
										// the hook catch.
										return fallbackPhoneFileProvider.addFile(context, Uri.parse(selector.phoneFileUri));
								} catch(Throwable e) {
										if ($ON_THROW_TOGGLE) RT.onThrow(e, 1212269189925517773L, this, selector, new Boolean(isPhone));
										throw e;
								}
						}
			});


			// Unknown accounts are skipped without throwing.
			registerAction(OpenOnPhoneAction.class, new PhoneActionExecutor<OpenOnPhoneAction>() {
				@Override
				@MethodMetadata(method=2113285955601154704L)
				public void execute(String wearNodeId, OpenOnPhoneAction action) throws Exception, PhoneActionException {
						try {
								if ($ON_ENTER_TOGGLE) RT.onEnter(1064901474470762775L, this, wearNodeId, action);
								DocumentsProvider provider = providers.get(action.document.account);
								if (provider != null) {
									provider.openOnPhone(action.document);
								}
						} catch(Throwable e) {
								if ($ON_THROW_TOGGLE) RT.onThrow(e, 1064901474470762775L, this, wearNodeId, action);
								throw e;
						}
				}
			});

			registerAction(MarkAsViewedAction.class, new PhoneActionExecutor<MarkAsViewedAction>() {
				@Override
				@MethodMetadata(method=1483802660159064525L)
				public void execute(String wearNodeId, MarkAsViewedAction action) throws Exception, PhoneActionException {
						try {
								if ($ON_ENTER_TOGGLE) RT.onEnter(-2961017896598832984L, this, wearNodeId, action);
								DocumentsProvider provider = providers.get(action.document.account);
								if (provider != null) {
									// The recent list depends on view times, so it is reloaded
									// after markViewed; an unknown account skips both steps.
									provider.markViewed(action.document);
									PhoneData.reload(context, new RecentDocumentsSelector());
								}
						} catch(Throwable e) {
								if ($ON_THROW_TOGGLE) RT.onThrow(e, -2961017896598832984L, this, wearNodeId, action);
								throw e;
						}
				}
			});

			registerAction(DeleteAction.class, new PhoneActionExecutor<DeleteAction>() {
				@Override
				@MethodMetadata(method=793063670807932355L)
				public void execute(String wearNodeId, DeleteAction action) throws Exception, PhoneActionException {
						try {
								if ($ON_ENTER_TOGGLE) RT.onEnter(-277136531954716613L, this, wearNodeId, action);
								DocumentsProvider provider = providers.get(action.document.account);
								if (provider != null) {
									provider.deleteDocument(action.document);
									// The recent list is reloaded after deleting so the removed
									// document leaves it. The watch's "OfflineDocuments" list is
									// not touched here, because removeFromWatch manages it.
									PhoneData.reload(context, new RecentDocumentsSelector());
								}
						} catch(Throwable e) {
								if ($ON_THROW_TOGGLE) RT.onThrow(e, -277136531954716613L, this, wearNodeId, action);
								throw e;
						}
				}
			});

			registerAction(SignInAction.class, new PhoneActionExecutor<SignInAction>() {
				@Override
				@MethodMetadata(method=1838648002479261120L)
				public void execute(String wearNodeId, SignInAction action) throws Exception, PhoneActionException {
						try {
								if ($ON_ENTER_TOGGLE) RT.onEnter(132787056391623471L, this, wearNodeId, action);
								// Shows the phone's sign-in dialog with the stored context,
								// whatever the action carries.
								PhoneActivity.showSignInDialog(context);
						} catch(Throwable e) {
								if ($ON_THROW_TOGGLE) RT.onThrow(e, 132787056391623471L, this, wearNodeId, action);
								throw e;
						}
				}
			});

			registerAction(SignOutAction.class, new PhoneActionExecutor<SignOutAction>() {
				@Override
				@MethodMetadata(method=-1070286526340508425L)
				public void execute(String wearNodeId, SignOutAction action) throws Exception, PhoneActionException {
						try {
								if ($ON_ENTER_TOGGLE) RT.onEnter(250273304999718360L, this, wearNodeId, action);
								// Looks up by action.accountName rather than by a document; an
								// unknown name does nothing.
								DocumentsProvider provider = providers.get(action.accountName);
								if (provider != null) {
									removeProvider(provider);
								}
						} catch(Throwable e) {
								if ($ON_THROW_TOGGLE) RT.onThrow(e, 250273304999718360L, this, wearNodeId, action);
								throw e;
						}
				}
			});

			// Streams the provider's PDF file for a document to the watch. getLength reads
			// getDocumentPdf for the same document, so the length matches the file being streamed.
			registerStream(OfflineDocumentSelector.class, new PhoneDataStreamProvider<OfflineDocumentSelector>(){
				@Override
				@MethodMetadata(method=905881679308556192L)
				public InputStream getStream(OfflineDocumentSelector selector) throws IOException {
						try {
								if ($ON_ENTER_TOGGLE) RT.onEnter(-634775544662382316L, this, selector);
								DocumentsProvider provider = providers.get(selector.document.account);
								if (provider!=null){
									File file = provider.getDocumentPdf(selector.document);
									return new FileInputStream(file);
								}
								// No provider for the account gives a null stream.
								return null;
						} catch(Throwable e) {
								if ($ON_THROW_TOGGLE) RT.onThrow(e, -634775544662382316L, this, selector);
								throw e;
						}
				}
				
				@Override
				@MethodMetadata(method=-1116578298802283960L)
				public long getLength(OfflineDocumentSelector selector) throws IOException {
						try {
								if ($ON_ENTER_TOGGLE) RT.onEnter(-364739726599015296L, this, selector);
								DocumentsProvider provider = providers.get(selector.document.account);
								if (provider!=null){
									return provider.getDocumentPdf(selector.document).length();
								}
								// An unknown account gives 0, matching the null stream above.
								return 0;
						} catch(Throwable e) {
								if ($ON_THROW_TOGGLE) RT.onThrow(e, -364739726599015296L, this, selector);
								throw e;
						}
				}
			});

			// Only when the watch link carries WearActions does the watch open DocumentActivity
			// for an incoming OpenDocumentAction, which is the action showDocument sends.
			if (onWatch(com.jalnetra.wearlibrary.wear.features.WearActions.class)) {
				com.jalnetra.wearlibrary.wear.features.WearActions.register(context, OpenDocumentAction.class, queue,
						(nodeId, action) -> DocumentActivity.show(context, action.document));
			}

			// With no "Accounts" entry saved, a phone-files provider is added, so the account list
			// starts with that provider and isSignedIn returns true.
			if (!PersistantData.exists(context, "Accounts")) {
				providers.put(ACCOUNT_PHONE, new PhoneFilesProvider(context, this, ACCOUNT_PHONE));
			}

		} catch(Throwable e) {
				if ($ON_THROW_TOGGLE) RT.onThrow(e, 186450722011718496L, null, context);
				throw e;
		}
	}

	/**
	 * Returns a sorted copy, so reordering it leaves providers untouched.
	 */
	@MethodMetadata(method=3242457216848844192L)
	public List<DocumentsProvider> getProviders() {
			try {
					if ($ON_ENTER_TOGGLE) RT.onEnter(-2295582095299786965L, this);
					ArrayList<DocumentsProvider> ret = new ArrayList<DocumentsProvider>(providers.values());
					Collections.sort(ret, new Comparator<DocumentsProvider>() {
						@Override
						@MethodMetadata(method=-41694592713855505L)
						public int compare(DocumentsProvider provider1,
								DocumentsProvider provider2) {
								try {
										if ($ON_ENTER_TOGGLE) RT.onEnter(412886562336257148L, this, provider1, provider2);
										// The arguments are swapped for the type name, giving
										// descending order. With type names "Phone" and "Drive",
										// "Phone" providers come first, and two providers with the
										// same type named "a" and "b" then follow in ascending
										// name order.
										int val = provider2.getTypeName().compareTo(provider1.getTypeName()); 
										if (val != 0) return val;
										return provider1.getName().compareTo(provider2.getName());
								} catch(Throwable e) {
										if ($ON_THROW_TOGGLE) RT.onThrow(e, 412886562336257148L, this, provider1, provider2);
										throw e;
								}
						}
					});
					return ret;
			} catch(Throwable e) {
					if ($ON_THROW_TOGGLE) RT.onThrow(e, -2295582095299786965L, this);
					throw e;
			}
	}

	@MethodMetadata(method=-1238889995678443148L)
	public List<DocumentsProvider> getNewProviders() {
			try {
					if ($ON_ENTER_TOGGLE) RT.onEnter(-2465747661375517855L, this);
					// Builds fresh providers that can be offered for adding an account, one for
					// phone files and one for Google Drive; they are not placed in providers here.
					// Arrays.asList gives a fixed-size list.
					return Arrays.asList(new DocumentsProvider[] {new PhoneFilesProvider(context, this, ACCOUNT_PHONE), new GoogleDriveProvider(context, this)});
			} catch(Throwable e) {
					if ($ON_THROW_TOGGLE) RT.onThrow(e, -2465747661375517855L, this);
					throw e;
			}
	}

	@Override
	@MethodMetadata(method=-2744001552024729521L)
	protected void reload() {
			try {
					// The phone side reloads accounts and recent documents first. The watch side
					// then queries both again, which refresh does only when the watch link carries
					// PhoneData.
					if ($ON_ENTER_TOGGLE) RT.onEnter(-1264688870434509636L, this);
					PhoneData.reload(context, new AccountsSelector());
					PhoneData.reload(context, new RecentDocumentsSelector());
					refresh(new AccountsSelector());
					refresh(new RecentDocumentsSelector());
			} catch(Throwable e) {
					if ($ON_THROW_TOGGLE) RT.onThrow(e, -1264688870434509636L, this);
					throw e;
			}
	}
	
	@MethodMetadata(method=2626276171065089976L)
	public void showDocument(final Uri uri) {
			try {
					if ($ON_ENTER_TOGGLE) RT.onEnter(1829846306474604665L, this, uri);
				// Runs on queue: the file is added to the fallback provider, and then the watch is
				// told to open it with OpenDocumentAction. An IOException from addFile is printed
				// and dropped, so nothing is sent to the watch.
				queue.post(new Runnable() {
					@Override
					@MethodMetadata(method=-2351368069814797272L)
					public void run() {
							try {
									if ($ON_ENTER_TOGGLE) RT.onEnter(3423446643124416888L, this);
						try {
							OpenDocumentAction action = new OpenDocumentAction();
							action.document = fallbackPhoneFileProvider.addFile(context, uri);
							WearActions.execute(context, action);
						} catch (IOException e) {
							e.printStackTrace();
						}
					
							} catch(Throwable e) {
									if ($ON_THROW_TOGGLE) RT.onThrow(e, 3423446643124416888L, this);
									throw e;
							}
					}
				});
			} catch(Throwable e) {
					if ($ON_THROW_TOGGLE) RT.onThrow(e, 1829846306474604665L, this, uri);
					throw e;
			}
	}


	@Override
	@MethodMetadata(method=-3283885665249156513L)
	public void onDocumentDownloaded(Document document) {
			try {
					if ($ON_ENTER_TOGGLE) RT.onEnter(-6036302951897162532L, this, document);
			DocumentDownloadStateSelector selector = new DocumentDownloadStateSelector();
			selector.document = document;
			// Reloading this document's download state lets the watch see isDownloadingOnPhone
			// turn false.
			PhoneData.reload(context, selector);	
			} catch(Throwable e) {
					if ($ON_THROW_TOGGLE) RT.onThrow(e, -6036302951897162532L, this, document);
					throw e;
			}
	}

	/** Registers the phone's executor; on the watch the same executor runs there in standalone mode. */
	private <T extends Serializable> void registerAction(Class<T> actionClass, final PhoneActionExecutor<T> executor) {
		// Phone registration happens only when the phone connection carries PhoneActions. On the
		// watch, the wrapper's canExecute returns true only in standalone mode, and execute passes
		// null as wearNodeId, which the executors above use only in their entry and throw hooks.
		if (com.jalnetra.wearlibrary.phone.connection.Connection.get(context, PhoneActions.class) != null) {
			PhoneActions.register(context, queue, actionClass, executor);
		}
		if (onWatch(com.jalnetra.wearlibrary.wear.features.PhoneActions.class)) {
			com.jalnetra.wearlibrary.wear.features.PhoneActions.register(context, queue, actionClass,
					new com.jalnetra.wearlibrary.wear.features.PhoneActions.PhoneActionExecutor<T>() {
						@Override
						public boolean canExecute(T action) {
							return WatchApp.runStandalone(context);
						}

						@Override
						public void execute(T action) throws Exception {
							executor.execute(null, action);
						}
					});
		}
	}

	private <S extends Serializable> void registerStream(Class<S> selectorClass, PhoneDataStreamProvider<S> provider) {
		if (com.jalnetra.wearlibrary.phone.connection.Connection.get(context, PhoneDataStream.class) != null) {
			// Only the phone side registers streams; the watch reaches them through
			// PhoneDataStream query, load, remove and getFile.
			PhoneDataStream.register(context, selectorClass, provider);
		}
	}

	/** Whether the watch app's link carries the feature. */
	private boolean onWatch(Class<? extends com.jalnetra.wearlibrary.wear.connection.Connection.Protocol> feature) {
		// A null from Connection.get means the feature is absent.
		return com.jalnetra.wearlibrary.wear.connection.Connection.get(context, feature) != null;
	}

	// The watch's side: the screens ask the phone through the watch's PhoneData, PhoneActions and
	// PhoneDataStream (which run the loaders above locally in standalone mode).

	private <T> void query(Serializable selector, PhoneDataCallback<T> callback) {
		com.jalnetra.wearlibrary.wear.features.PhoneData.query(context, selector, callback);
	}

	private void execute(Serializable action, PhoneActionCallback... callbacks) {
		com.jalnetra.wearlibrary.wear.features.PhoneActions.execute(context, action, callbacks);
	}

	/** Asks for the selector's data again; the screens waiting for it get the new answer. */
	private void refresh(Serializable selector) {
		// The callback discards the data, because the query is sent only to make the watch ask
		// again. It is skipped when the watch link lacks PhoneData.
		if (onWatch(com.jalnetra.wearlibrary.wear.features.PhoneData.class)) {
			query(selector, new PhoneDataCallback<Object>() {
				@Override
				public Context getContext() {
					return context;
				}

				@Override
				public void onDataReceived(Object data) {
				}
			});
		}
	}

	/** Runs the work on the queue and hands its result to the callback on the main thread. */
	private <T> void answer(final PhoneDataCallback<T> callback, final Callable<T> work) {
		// work runs on queue, and its result is posted to the main looper. If work throws, the
		// failure is logged and callback is never called, so a caller waiting on it gets no
		// answer.
		queue.post(() -> {
			try {
				final T data = work.call();
				new Handler(Looper.getMainLooper()).post(() -> callback.onDataReceived(data));
			} catch (Exception e) {
				Log.w("DocumentsApi", "Reading the watch's copy failed", e);
			}
		});
	}

	public boolean isSignedIn() {
		// True when at least one provider is registered, including the phone-files provider the
		// constructor adds when no "Accounts" are saved.
		return !providers.isEmpty();
	}

	public void reloadRecentDocuments() {
		refresh(new RecentDocumentsSelector());
	}

	public void queryRecentDocuments(PhoneDataCallback<ArrayList<Document>> callback) {
		query(new RecentDocumentsSelector(), callback);
	}

	/** The documents loaded on the watch whose copy is stored there. */
	public void queryOfflineDocuments(PhoneDataCallback<ArrayList<Document>> callback) {
		// A saved document is listed only if its copy exists on the watch, and results keep the
		// saved order. When the watch link lacks PhoneDataStream, getOfflineFile returns null for
		// every document, so the list is empty.
		answer(callback, () -> {
			ArrayList<Document> ret = new ArrayList<Document>();
			for (Document document : loadOfflineDocuments()) {
				if (getOfflineFile(document) != null) {
					ret.add(document);
				}
			}
			return ret;
		});
	}

	public void searchDocuments(String filter, PhoneDataCallback<ArrayList<Document>> callback) {
		SearchDocumentsSelector selector = new SearchDocumentsSelector();
		selector.searchFilter = filter;
		query(selector, callback);
	}

	public void queryAccounts(PhoneDataCallback<ArrayList<String>> callback) {
		query(new AccountsSelector(), callback);
	}

	/** The phone shows its sign-in; in standalone mode the watch signs in to Google Drive itself. */
	public void signIn(Activity activity) {
		if (WatchApp.runStandalone(context)) {
			// A new Drive provider is created on each call and is not stored by this method.
			new GoogleDriveProvider(context, this).onAddAccount(activity);
		} else {
			execute(new SignInAction());
		}
	}

	public void signOut(String account, PhoneActionCallback callback) {
		SignOutAction action = new SignOutAction();
		action.accountName = account;
		// On the phone the provider named by account is removed, and nothing happens if none
		// matches.
		execute(action, callback);
	}

	public void queryDocumentDownloadState(Document document, PhoneDataCallback<DocumentDownloadState> callback) {
		DocumentDownloadStateSelector selector = new DocumentDownloadStateSelector();
		selector.document = document;
		query(selector, callback);
	}

	public void queryPhoneFileUri(Document document, PhoneDataCallback<String> callback) {
		DocumentFileUriSelector selector = new DocumentFileUriSelector();
		selector.document = document;
		query(selector, callback);
	}

	public void queryDocumentSize(final Document document, PhoneDataCallback<DocumentSize> callback) {
		// A local copy takes priority over the phone. The size is computed on the watch, yet
		// canRenderOnPhone is still set true; without a copy, the phone's size loader answers.
		final File copy = getOfflineFile(document);
		if (copy != null) {
			answer(callback, () -> {
				DocumentSize ret = new DocumentSize();
				ret.pageCount = isText(document) ? txtViewer.getPageCount(copy) : pdfViewer.getPageCount(copy);
				ret.fileSize = copy.length();
				ret.canRenderOnPhone = true;
				return ret;
			});
			return;
		}
		DocumentSizeSelector selector = new DocumentSizeSelector();
		selector.document = document;
		query(selector, callback);
	}

	public void queryDocumentPage(final Document document, final int page, final int width, final int height,
			PhoneDataCallback<byte[]> callback) {
		final File copy = getOfflineFile(document);
		if (copy != null) {
			// With a copy on the watch, the page is rendered from it using the same viewer choice
			// as the phone loader.
			answer(callback, () -> isText(document) ? txtViewer.getPageContent(copy, page, width, height)
					: pdfViewer.getPageContent(copy, page, width, height));
			return;
		}
		DocumentPageSelector selector = new DocumentPageSelector();
		selector.document = document;
		selector.page = page;
		selector.width = width;
		selector.height = height;
		query(selector, callback);
	}

	public void queryDocumentZoom(final Document document, final int page, final int width, final int height,
			final int fullWidth, final int fullHeight, final RectF area, PhoneDataCallback<DocumentZoomResult> callback) {
		final File copy = getOfflineFile(document);
		if (copy != null) {
			answer(callback, () -> {
				DocumentZoomResult ret = new DocumentZoomResult();
				// The local path fills only img; isCompleteDocument is left as constructed, while
				// the phone loader sets it false.
				ret.img = isText(document) ? txtViewer.getPageZoomContent(copy, page, width, height, fullWidth, fullHeight, area)
						: pdfViewer.getPageZoomContent(copy, page, width, height, fullWidth, fullHeight, area);
				return ret;
			});
			return;
		}
		DocumentZoomSelector selector = new DocumentZoomSelector();
		selector.document = document;
		selector.page = page;
		selector.width = width;
		selector.height = height;
		selector.fullImgWidth = fullWidth;
		selector.fullImgHeight = fullHeight;
		// area must be non-null. Its edges are copied into the selector now, so later changes to
		// area do not affect this query.
		selector.left = area.left;
		selector.top = area.top;
		selector.right = area.right;
		selector.bottom = area.bottom;
		query(selector, callback);
	}

	public void queryOfflineLoadingState(Document document, PhoneDataStreamCallback callback) {
		com.jalnetra.wearlibrary.wear.features.PhoneDataStream.query(context, offlineSelector(document), callback);
	}

	public void deleteDocument(Document document, PhoneActionCallback callback) {
		DeleteAction action = new DeleteAction();
		action.document = document;
		execute(action, callback);
	}

	public void openDocumentOnPhone(Document document) {
		OpenOnPhoneAction action = new OpenOnPhoneAction();
		action.document = document;
		// Sent without callbacks, so the caller learns nothing of the outcome. On the phone, an
		// unknown account is skipped.
		execute(action);
	}

	public void markAsViewed(Document document) {
		MarkAsViewedAction action = new MarkAsViewedAction();
		action.document = document;
		execute(action);
	}

	/** Copies the document to the watch and lists it among the watch's documents. */
	public void loadOnWatch(Document document) {
		// Any earlier entry with the same account and id is dropped before appending. Loading a
		// document again therefore moves it to the end of the saved list instead of duplicating
		// it.
		ArrayList<Document> documents = offlineDocumentsBut(document);
		documents.add(document);
		saveOfflineDocuments(documents);
		startOfflineLoading(document);
	}

	/** Copies the document to the watch, where it is then sized and paged from. */
	public void startOfflineLoading(Document document) {
		// In standalone mode no transfer starts, even though loadOnWatch has already saved the
		// entry. queryOfflineDocuments lists the entry only once a copy exists.
		if (!WatchApp.runStandalone(context)) {
			com.jalnetra.wearlibrary.wear.features.PhoneDataStream.load(context, offlineSelector(document));
		}
	}

	public void removeFromWatch(Document document) {
		// The saved list is updated first, and then the stored copy is removed through
		// PhoneDataStream.
		saveOfflineDocuments(offlineDocumentsBut(document));
		com.jalnetra.wearlibrary.wear.features.PhoneDataStream.remove(context, offlineSelector(document));
	}

	/** Documents up to this size are copied to the watch while they are viewed. */
	public boolean isSmallDocument(long size) {
		// The check is strictly below 500000: 499999 returns true and 500000 returns false.
		return size < 500000;
	}

	public void importFile(Uri uri, PhoneDataCallback<Document> callback) {
		DocumentImportSelector selector = new DocumentImportSelector();
		// The URI travels as a string and is parsed back by the phone's import loader, which adds
		// the file to the fallback phone-files provider.
		selector.phoneFileUri = uri.toString();
		query(selector, callback);
	}

	/**
	 * A new selector is built on each call. The phone stream provider resolves it through
	 * selector.document.account.
	 */
	private static OfflineDocumentSelector offlineSelector(Document document) {
		OfflineDocumentSelector selector = new OfflineDocumentSelector();
		selector.document = document;
		return selector;
	}

	private File getOfflineFile(Document document) {
		// Returns null when the watch link lacks PhoneDataStream; otherwise it returns the
		// library's file for this document. Callers treat a null result as having no copy.
		return onWatch(com.jalnetra.wearlibrary.wear.features.PhoneDataStream.class)
				? com.jalnetra.wearlibrary.wear.features.PhoneDataStream.getFile(context, offlineSelector(document)) : null;
	}

	private static boolean isText(Document document) {
		// Tolerates a null mimeType, unlike the phone loaders' direct mimeType.equals call.
		return "text/plain".equals(document.mimeType);
	}

	private ArrayList<Document> offlineDocumentsBut(Document document) {
		ArrayList<Document> documents = loadOfflineDocuments();
		// Walks backward so removing index i does not shift the entries still to be checked. For
		// [A, B, A] with A given, index 2 and then index 0 are removed, leaving [B]; every entry
		// with equal account and id goes.
		for (int i = documents.size() - 1; i >= 0; i--) {
			if (documents.get(i).account.equals(document.account) && documents.get(i).id.equals(document.id)) {
				documents.remove(i);
			}
		}
		return documents;
	}

	@SuppressWarnings("unchecked")
	private ArrayList<Document> loadOfflineDocuments() {
		final ArrayList<Document> ret = new ArrayList<Document>();
		// Fills ret from the stored list. A ClassNotFoundException while reading is rethrown as an
		// IOException so that it can leave the lambda.
		PersistantData.load(context, "OfflineDocuments", input -> {
			try {
				ret.addAll((ArrayList<Document>) input.readObject());
			} catch (ClassNotFoundException e) {
				throw new IOException(e);
			}
		});
		return ret;
	}

	private void saveOfflineDocuments(final ArrayList<Document> documents) {
		// Writes the whole list under "OfflineDocuments", the same key loadOfflineDocuments reads.
		PersistantData.save(context, "OfflineDocuments", output -> output.writeObject(documents));
	}
}
