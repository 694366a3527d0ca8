/*
 * Shows one document on the watch as a vertical pager of page images that DocumentsApi renders on
 * request, with one request per page and one per zoomed area. onCreate reads the document from the
 * launching intent and adds the drawer actions in a disabled state. It then starts several
 * asynchronous queries: their callbacks enable the actions, follow the document's offline copy on
 * the watch, and deliver the page count through queryDocumentSize, which reveals the pager. Pages
 * from FREE_PAGES onward are blurred and covered by a lock view unless the full version is
 * licensed. A page number overlay fades in on each page change and fades out two seconds later;
 * tapping it opens a picker whose result moves the pager.
 */
package com.jalnetra.weardocuments;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnetra.marketing.InAppShop;
import com.jalnetra.util.BitmapHelper;
import com.jalnetra.util.IntentHelper;
import com.jalnetra.util.PdfViewer;
import com.jalnetra.wearlibrary.wear.activities.NumberPickerActivity;
import com.jalnetra.wearlibrary.wear.activities.WearActivityBase;
import com.jalnetra.wearlibrary.wear.connection.WatchApp;
import com.jalnetra.wearlibrary.wear.features.InstallStatus;
import com.jalnetra.wearlibrary.wear.features.LicenseState;
import com.jalnetra.wearlibrary.wear.features.PhoneActions;
import com.jalnetra.wearlibrary.wear.features.PhoneData;
import com.jalnetra.wearlibrary.wear.features.PhoneDataStream;
import com.jalnetra.wearlibrary.wear.features.WearIntents;
import com.jalnetra.wearlibrary.wear.util.Analytics;
import com.jalnetra.wearlibrary.wear.util.ConfirmAnimation;
import com.jalnetra.wearlibrary.wear.util.RateNotification;
import com.jalnetra.wearlibrary.wear.util.RecyclerPagerAdapter;
import com.jalnetra.wearlibrary.wear.views.ActivityActionDrawerItem;
import com.jalnetra.wearlibrary.wear.views.BackgroundImageLayout;
import com.jalnetra.wearlibrary.wear.views.VerticalViewPager;
import com.jalnetra.wearlibrary.wear.views.ZoomableDocumentView;

import java.io.File;

public class DocumentActivity extends WearActivityBase {
	/**
	 * Count of leading pages shown sharp without the full version; with 1, only page index 0 is
	 * free.
	 */
	private static final int FREE_PAGES = 1;
	private static final String EXTRA_DOCUMENT = "EXTRA_DOCUMENT";
	/**
	 * Request code for the page picker, matched in onActivityResult.
	 */
	private static final int REQUEST_PAGE = 6564;
	private DocumentsApiBase.Document currentDocument;
	/**
	 * Zero-based index of the shown page; starts at -1 so that the first setPageNumber(0) passes
	 * the equality check and shows the overlay.
	 */
	private int currentPage = -1;
	/**
	 * Filled in by the size query and used as the picker's upper bound; it stays 0 until then.
	 */
	private int pageCount = 0;
	/**
	 * Set once page 0's image has become the blurred background, so later loads of page 0 (after
	 * rebinding) leave it unchanged.
	 */
	private boolean backgroundSet;
	private VerticalViewPager pager;
	private TextView loadingTextView;
	private ProgressBar progressBar;
	private TextView pageNumberTextView;
	private View freeVersionLockView;
	private BackgroundImageLayout layout;
	private Handler handler;
	private Runnable pageNumberHideRunnable;
	private ActivityActionDrawerItem shareAction;
	private ActivityActionDrawerItem detailsAction;
	private ActivityActionDrawerItem deleteAction;
	private ActivityActionDrawerItem loadAction;
	private ActivityActionDrawerItem openOnPhoneAction;
	/**
	 * NEW_TASK lets a non-activity context start this screen; the document travels as an extra and
	 * onCreate reads it back with IntentHelper.getObject.
	 */
	public static void show(Context context, DocumentsApiBase.Document document) {
		Intent intent = new Intent(context, DocumentActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		IntentHelper.putExtra(intent, EXTRA_DOCUMENT, document);
		context.startActivity(intent);
	}
	private DocumentPagerAdapter adapter;

	@Override
	protected boolean requiresFastInternet() {
		// Fast internet is required only when the watch runs standalone and is signed in.
		return WatchApp.runStandalone(this) && DocumentsApi.getInstance().isSignedIn();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without PDF support the activity shows a toast and closes before any view is built.
		if(!PdfViewer.isSupported()) {
			Toast.makeText(this, R.string.update_android_wear, Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		Analytics.logEvent(this, "Documents", "View document");
		Analytics.logPageView(this, "Documents", "Show document");
		currentDocument = (DocumentsApiBase.Document) IntentHelper.getObject(getIntent(), EXTRA_DOCUMENT);
		// Becomes true only when the size query reports that the phone cannot render the document,
		// which tells isLoaded to query the size again.
		needsOfflineLoadingToView = false;

		// A missing extra ends the activity before any query is sent.
		if(currentDocument == null) {
			finish();
			return;
		}
		setContentView(layout = new BackgroundImageLayout(this));
		layout.setContentView(R.layout.document_activity);
		// All five actions start disabled; the query callbacks below replace them with working
		// actions once their data arrives.
		shareAction = getDrawer().addAction();
		shareAction.setDisabledAction(R.drawable.action_share, R.string.share);
		detailsAction = getDrawer().addAction();
		detailsAction.setDisabledAction(R.drawable.action_details, R.string.details);
		loadAction = getDrawer().addAction();
		loadAction.setDisabledAction(R.drawable.action_bookmark, R.string.load_on_watch);
		deleteAction = getDrawer().addAction();
		deleteAction.setDisabledAction(R.drawable.action_delete, R.string.delete);
		openOnPhoneAction = getDrawer().addAction();
		openOnPhoneAction.setDisabledAction(R.drawable.open_on_phone, R.string.open_on_phone);
		pager = (VerticalViewPager) findViewById(R.id.documentViewPager);
		// Keeps up to 5 pages on each side attached, so nearby renders survive swiping back and
		// forth.
		pager.setOffscreenPageLimit(5);
		loadingTextView = (TextView) findViewById(R.id.documentViewLoading);
		progressBar = (ProgressBar) findViewById(R.id.documentViewProgress);
		pageNumberTextView = (TextView) findViewById(R.id.documentViewPageNumber);
		pageNumberTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker works in one-based numbers: currentPage 2 appears as 3, with a range
				// of 1 to pageCount.
				NumberPickerActivity.show(DocumentActivity.this, currentPage + 1, 1, pageCount, REQUEST_PAGE);
			}
		});
		freeVersionLockView = findViewById(R.id.documentViewPageLock);
		freeVersionLockView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				InAppShop.getInstance().showShop(DocumentActivity.this, "locked_page");
			}
		});
		handler = new Handler();
		// Fades the overlay out over 500 ms and then removes it from layout; setPageNumber posts
		// it 2 s after each page change.
		pageNumberHideRunnable = new Runnable() {
			@Override
			public void run() {
				pageNumberTextView.animate().alpha(0).setDuration(500).setListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						pageNumberTextView.setVisibility(View.GONE);
					}

					@Override
					public void onAnimationCancel(Animator animation) {
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}
				});
			}
		};
		adapter = new DocumentPagerAdapter();
		pager.setAdapter(adapter);

		DocumentsApi.getInstance().queryDocumentDownloadState(currentDocument, new PhoneData.PhoneDataCallback<DocumentsApiBase.DocumentDownloadState>() {
			@Override
			public Context getContext() {
				return DocumentActivity.this;
			}

			@Override
			public void onDataReceived(DocumentsApiBase.DocumentDownloadState data) {
				// Only changes the loading label, choosing between the downloading-on-phone and
				// loading texts.
				if(data.isDownloadingOnPhone)
					loadingTextView.setText(R.string.state_downloading);
				else
					loadingTextView.setText(R.string.state_loading);
			}
		});

		// Share, details, delete and open-on-phone stay disabled until this phone file URI
		// arrives; share parses the URI again on each tap.
		DocumentsApi.getInstance().queryPhoneFileUri(currentDocument, new PhoneData.PhoneDataCallback<String>() {
			@Override
			public Context getContext() {
				return DocumentActivity.this;
			}

			@Override
			public void onDataReceived(final String data) {
				shareAction.setAction(R.drawable.action_share, R.string.share, new ActivityActionDrawerItem.OnActionListener() {
					@Override
					public boolean onInterceptDelay() {
						return false;
					}

					@Override
					public void onClick() {
						Analytics.logEvent(DocumentActivity.this, "Documents", "Action document share");
						// On a standalone watch the file is shared from the watch; otherwise the
						// phone URI goes to the phone's share chooser.
						if (WatchApp.runStandalone(DocumentActivity.this)) {
							WearIntents.showShareActivityChooserForWearFile(DocumentActivity.this, currentDocument.title, "", Uri.parse(data), "application/pdf", null);
						} else {
							WearIntents.showShareActivityChooser(DocumentActivity.this, currentDocument.title, "", Uri.parse(data), "application/pdf", null);
						}
					}
				});
				detailsAction.setAction(R.drawable.action_details, R.string.details, new ActivityActionDrawerItem.OnActionListener() {
					@Override
					public boolean onInterceptDelay() {
						return false;
					}

					@Override
					public void onClick() {
						Analytics.logPageView(DocumentActivity.this, "Documents", "Show document details");
						DocumentDetailsActivity.show(DocumentActivity.this, currentDocument);
					}
				});
				// Delete runs as a delayed phone action, and only its success closes the screen;
				// failure and timeout leave it open.
				deleteAction.setDelayedPhoneAction(R.drawable.action_delete, R.string.delete, R.string.deleting, new ActivityActionDrawerItem.OnPhoneActionListener() {
					@Override
					public boolean onInterceptDelay() {
						return false;
					}

					@Override
					public void onSuccess() {
						finish();
					}

					@Override
					public void onFail(String error) {
					}

					@Override
					public void onTimeout() {

					}

					@Override
					public void onExecute(PhoneActions.PhoneActionCallback callback) {
						Analytics.logEvent(DocumentActivity.this, "Documents", "Action document delete");
						DocumentsApi.getInstance().deleteDocument(currentDocument, callback);
					}
				});
				openOnPhoneAction.setAction(R.drawable.open_on_phone, R.string.open_on_phone, new ActivityActionDrawerItem.OnActionListener() {
					@Override
					public boolean onInterceptDelay() {
						return false;
					}

					@Override
					public void onClick() {
						Analytics.logEvent(DocumentActivity.this, "Documents", "Action document open on phone");
						ConfirmAnimation.showOpenOnPhone(DocumentActivity.this);
						DocumentsApi.getInstance().openDocumentOnPhone(currentDocument);
					}
				});
			}
		});

		// Each offline state reported by the stream retargets loadAction: offer loading, show
		// progress with cancel, or offer removal.
		DocumentsApi.getInstance().queryOfflineLoadingState(currentDocument, new PhoneDataStream.PhoneDataStreamCallback() {
			@Override
			public Context getContext() {
				return DocumentActivity.this;
			}

			@Override
			public void isNotLoading() {
				InstallStatus.showToast(DocumentActivity.this);
				// Loading onto the watch is offered only when paired with a phone; in standalone
				// mode the action stays disabled.
				if (!WatchApp.runStandalone(DocumentActivity.this)) {
					loadAction.setAction(R.drawable.action_bookmark, R.string.load_on_watch, new ActivityActionDrawerItem.OnActionListener() {
						@Override
						public boolean onInterceptDelay() {
							return false;
						}

						@Override
						public void onClick() {
							Analytics.logEvent(DocumentActivity.this, "Documents", "Action document load on watch");
							DocumentsApi.getInstance().loadOnWatch(currentDocument);
						}
					});
				} else {
					loadAction.setDisabledAction(R.drawable.action_bookmark, R.string.load_on_watch);
				}
			}

			@Override
			public void isLoading(int progress) {
				// Progress arrives off the UI thread, so view updates are posted; the label and
				// action show the percentage, e.g. progress 42 formatted into loading_on_watch.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String text = getResources().getString(R.string.loading_on_watch, progress + "");
						loadingTextView.setText(text);
						loadAction.setAction(R.drawable.action_cancel, text, new ActivityActionDrawerItem.OnActionListener() {
							@Override
							public boolean onInterceptDelay() {
								return false;
							}

							@Override
							public void onClick() {
								Analytics.logEvent(DocumentActivity.this, "Documents", "Action document remove from watch");
								DocumentsApi.getInstance().removeFromWatch(currentDocument);
							}
						});
					}
				});
			}

			@Override
			public void isLoaded(File file) {
				// When the phone could not render, the pager is still hidden; once the watch copy
				// exists the size is queried again, so the pages can now be shown.
				if (needsOfflineLoadingToView)
					queryDocumentSize();
				loadAction.setDelayedAction(R.drawable.action_bookmark, R.string.remove_from_watch, R.string.removing, new ActivityActionDrawerItem.OnActionListener() {
					@Override
					public boolean onInterceptDelay() {
						return false;
					}

					@Override
					public void onClick() {
						Analytics.logEvent(DocumentActivity.this, "Documents", "Action document remove from watch");
						DocumentsApi.getInstance().removeFromWatch(currentDocument);
						// Removing the offline copy also closes the viewer.
						finish();
					}
				});
			}
		});

		DocumentsApi.getInstance().markAsViewed(currentDocument);
		queryDocumentSize();
	}

	/**
	 * Asks for the page count, file size and whether the phone can render. If it cannot, an
	 * offline load starts and the loading UI stays until isLoaded calls this again. Otherwise the
	 * adapter gets the page count, the loading views hide, the pager appears and the drawer peeks.
	 */
	private void queryDocumentSize() {
		DocumentsApi.getInstance().queryDocumentSize(currentDocument, new PhoneData.PhoneDataCallback<DocumentsApiBase.DocumentSize>() {
			@Override
			public Context getContext() {
				return DocumentActivity.this;
			}

			@Override
			public void onDataReceived(DocumentsApiBase.DocumentSize sizes) {
				if (!sizes.canRenderOnPhone) {
					needsOfflineLoadingToView = true;
					DocumentsApi.getInstance().startOfflineLoading(currentDocument);
				} else {
					// A small document is also copied to the watch in the background when paired,
					// but showing the pages does not wait for that copy.
					if (DocumentsApi.getInstance().isSmallDocument(sizes.fileSize) && !WatchApp.runStandalone(DocumentActivity.this))
						DocumentsApi.getInstance().startOfflineLoading(currentDocument);
					pageCount = sizes.pageCount;
					adapter.setPageCount(pageCount);
					loadingTextView.setVisibility(View.GONE);
					progressBar.setVisibility(View.GONE);
					pager.setVisibility(View.VISIBLE);
					getDrawer().peekActionMenu();
				}
			}
		});
	}

	/**
	 * Free pages return the same bitmap; locked pages return a copy blurred with radius 10.
	 */
	private Bitmap blurNonFreePage(Bitmap bitmap, int page) {
		if(!isNonFreePage(page))
			return bitmap;
		return BitmapHelper.blur(bitmap, 10);
	}

	private boolean needsOfflineLoadingToView;
	/**
	 * setPrimaryItem calls this on every settle; a repeat call for the same page returns early, so
	 * the hide timer is not restarted.
	 */
	private void setPageNumber(int page) {
		if(page == currentPage)
			return;
		currentPage = page;
		pageNumberTextView.setText(Integer.toString(page + 1));
		pageNumberTextView.setVisibility(View.VISIBLE);
		// Clearing the listener stops an unfinished fade-out from setting GONE after the overlay
		// has come back.
		pageNumberTextView.animate().alpha(1).setDuration(500).setListener(null);
		// Drops any pending hide so the overlay stays visible for a full 2 s after the latest
		// change.
		handler.removeCallbacks(pageNumberHideRunnable);
		handler.postDelayed(pageNumberHideRunnable, 2000);
		if(isNonFreePage(page)) {
			freeVersionLockView.setVisibility(View.VISIBLE);
			freeVersionLockView.animate().alpha(1).setDuration(500).setListener(null);
		} else {
			// Fades the lock out and removes it from layout once the fade ends, so it no longer
			// takes taps meant for the page.
			freeVersionLockView.animate().alpha(0).setDuration(500).setListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					freeVersionLockView.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}
			});
		}
	}
	private boolean isNonFreePage(int page) {
		// With FREE_PAGES 1 and no full version, page 0 is free and page 1 and up are locked; the
		// full version unlocks all pages.
		return page >= FREE_PAGES && !LicenseState.isFullVersion(this);
	}
	/**
	 * Holds one page's views and the page index last bound to them; async callbacks compare
	 * against this index to find the right holder.
	 */
	private static class DocumentPagerViewHolder extends RecyclerPagerAdapter.ViewHolder
	{
		public int page;
		public final ZoomableDocumentView documentView;
		public final ProgressBar progressBar;

		public DocumentPagerViewHolder(View view)
		{
			super(view);
			documentView = (ZoomableDocumentView) view.findViewById(R.id.documentPageView);
			progressBar = (ProgressBar) view.findViewById(R.id.documentPageProgress);
		}
	}
	private class DocumentPagerAdapter extends RecyclerPagerAdapter<DocumentPagerViewHolder> {
		/**
		 * Separate from the activity's field; it is zero until the size query arrives, so the
		 * pager starts empty.
		 */
		private int pageCount = 0;
		public void setPageCount(int pageCount) {
			this.pageCount = pageCount;
			notifyDataSetChanged();
		}
		@Override
		public int getItemCount() {
			return pageCount;
		}
		/**
		 * When a page becomes current, the overlay is updated and every other attached page has
		 * its zoom reset.
		 */
		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			super.setPrimaryItem(container, position, object);
			setPageNumber(position);
			for(DocumentPagerViewHolder holder : adapter.getAttachedViewHolders()) {
				if(holder.page != position)
					holder.documentView.resetCamera();
			}
		}
		@Override
		public void onBindViewHolder(final DocumentPagerViewHolder holder, final int page) {
			holder.documentView.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.page = page;
			holder.documentView.setOnZoomListener(new ZoomableDocumentView.OnZoomListener() {
				@Override
				public void onZoomChange(float zoomLevel) {
					// Zooming beyond 1 closes the drawer menu.
					if(zoomLevel > 1) {
						getDrawer().closeActionMenu();
					}
				}
			});
			holder.documentView.setDocumentCallback(new ZoomableDocumentView.DocumentContentCallback() {
				@Override
				public void loadFullDocumentImage(int width, int height) {
					DocumentsApi.getInstance().queryDocumentPage(currentDocument, page, width, height, new PhoneData.PhoneDataCallback<byte[]>() {
						@Override
						public Context getContext() {
							return DocumentActivity.this;
						}

						@Override
						public void onDataReceived(byte[] data) {
							// The reply may come after the holder was rebound, so it is matched by
							// page among the attached holders; if none shows this page, the image
							// is dropped.
							Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
							// The background comes from page 0 and is always blurred, whether or
							// not the page is locked.
							if(page == 0 && !backgroundSet) {
								backgroundSet = true;
								layout.setBackgroundDrawable(new BitmapDrawable(BitmapHelper.blur(bitmap, 10)));
							}
							for(DocumentPagerViewHolder attachedViewHolder : adapter.getAttachedViewHolders()) {
								if(attachedViewHolder.page != page) continue;
								attachedViewHolder.documentView.setVisibility(View.VISIBLE);
								attachedViewHolder.progressBar.setVisibility(View.GONE);
								attachedViewHolder.documentView.setFullDocumentImage(blurNonFreePage(bitmap, page));
								// A rate prompt may appear only after a page image has actually
								// been shown.
								RateNotification.mayShowRateNotification(DocumentActivity.this, getPackageName());
								return;
							}
						}
					});
				}

				@Override
				public void loadZoomedDocumentImage(final RectF area, int width, int height, int zoomWidth, int zoomHeight) {
					DocumentsApi.getInstance().queryDocumentZoom(currentDocument, page, width, height, zoomWidth, zoomHeight, area, new PhoneData.PhoneDataCallback<DocumentsApiBase.DocumentZoomResult>() {
						@Override
						public Context getContext() {
							return DocumentActivity.this;
						}

						@Override
						public void onDataReceived(DocumentsApiBase.DocumentZoomResult data) {
							for(DocumentPagerViewHolder attachedViewHolder : adapter.getAttachedViewHolders()) {
								if(attachedViewHolder.page != page) continue;
								// The image is decoded only once a holder for this page is found;
								// with none, the result is ignored.
								Bitmap bitmap = BitmapFactory.decodeByteArray(data.img, 0, data.img.length);
								// A complete-document result replaces the whole zoomed image;
								// otherwise the image is placed over the requested area.
								if(data.isCompleteDocument)
									attachedViewHolder.documentView.setZoomedDocumentImage(blurNonFreePage(bitmap, page));
								else
									attachedViewHolder.documentView.setZoomedDocumentImage(blurNonFreePage(bitmap, page), area);
								return;
							}
						}
					});
				}
			});
		}

		@Override
		public DocumentPagerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new DocumentPagerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.document_page, null));
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == REQUEST_PAGE && resultCode == RESULT_OK) {
			Analytics.logEvent(this, "Documents", "Goto page");
			// The picker returns a one-based page, so the default of 1 maps to index 0.
			int page = data.getIntExtra("EXTRA_CURRENT", 1);
			pager.setCurrentItem(page - 1);
		}
	}
}
