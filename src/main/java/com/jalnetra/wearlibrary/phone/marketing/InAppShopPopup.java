/*
 * Shows the shop as a modal dialog offering the full version and the app bundle, with product ids,
 * sale flags and the bundle apps taken from the InAppShop singleton, so InAppShop must be
 * initialised first. fillContent logs analytics events, then asks billing for both products'
 * details. On success it fills the dialog with one row per product showing its price; on error it
 * shows the error text instead. The bundle row also gets a strip of greyscale app icons that
 * expands into a scrolling list, where tapping an app opens its store page through PlayStore.
 */
package com.jalnetra.wearlibrary.phone.marketing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnetra.marketing.JalnetraWearApps;
import com.jalnetra.marketing.JalnetraWearApps.App;
import com.jalnetra.wearlibrary.R;
import com.jalnetra.wearlibrary.phone.googleservices.GoogleAnalyticsService;
import com.jalnetra.wearlibrary.phone.googleservices.GooglePlayInAppBillingService.GetSkuDetailsCallback;
import com.jalnetra.wearlibrary.phone.googleservices.GooglePlayInAppBillingService.SkuDetails;
import com.jalnetra.wearlibrary.phone.util.ModalDialog;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class InAppShopPopup {

	public static void show(final Activity parent, final String source) {
		new ModalDialog() {
			@Override
			public Dialog onCreateDialog(Bundle savedInstanceState) {
				// Inflated with a null root because the view is handed to the AlertDialog builder,
				// not attached to a parent here.
				View content = LayoutInflater.from(parent).inflate(R.layout.dialog_shop_popup, null);
				AlertDialog dialog = new AlertDialog.Builder(parent).setView(content)
						.create();
				// Runs before the dialog is shown; prices arrive later through the async callback,
				// which updates this content view in place.
				fillContent(parent, dialog, content, source);
				return dialog;
			}
		}.show(parent);
	}

	private static void fillContent(Activity parent, final AlertDialog dialog, View content, final String source) {
		// Fill with data
		final String fullVersionProductId = InAppShop.getInstance().getFullVersionProductId();
		final boolean isFullVersionSale = InAppShop.getInstance().isFullVersionSale();
		final int fullVersionTitle = isFullVersionSale ? R.string.shop_full_version_50 : R.string.shop_full_version;
		final int fullVersionDescription = R.string.shop_full_version_description;
		final String appBundleProductId = InAppShop.getInstance().getAppBundleProductId();
		final boolean isAppBundleSale = InAppShop.getInstance().isAppBundleSale();
		final int appBundleTitle = isAppBundleSale ? R.string.shop_app_bundle_33 : R.string.shop_app_bundle;
		final int appBundleDescription = R.string.shop_app_bundle_description;
		final List<App> appBundle = InAppShop.getInstance().getAppBundle();
		// Only apps flagged as released are passed to the bundle row, so unreleased apps get
		// neither an icon nor a list entry.
		final List<App> releasedAppBundle = new ArrayList<>();
		for (JalnetraWearApps.App app : appBundle) {
			if (app.isReleased) {
				releasedAppBundle.add(app);
			}
		}
		// Sends two events to every tracker: where the shop was opened from, and which product ids
		// (regular or discounted) were offered.
		for (Tracker tracker : GoogleAnalyticsService.getTracker()) {
			tracker.send(new HitBuilders.EventBuilder("Conversions", "ShowShopFrom: " + source).build());
			tracker.send(new HitBuilders.EventBuilder("Conversions", "ShowShop: "
					+ fullVersionProductId + " " + appBundleProductId)
					.build());
		}
		// Requests details for exactly the two ids chosen above, so the prices shown match the
		// sale state captured when the dialog was built.
		InAppShop.getInstance().getSkuDetails(Arrays.asList(fullVersionProductId, appBundleProductId), new GetSkuDetailsCallback() {
			@Override
			public void onSuccess(Map<String, SkuDetails> resultMap) {
				ViewGroup shopPopupEntries = (ViewGroup) content.findViewById(R.id.shopPopupEntries);
				// Clears whatever the layout placed in the entries container, so the two product
				// rows end up as its only children.
				shopPopupEntries.removeAllViews();
				String fullVersionPrice = resultMap.get(fullVersionProductId).price;
				// The full version row passes null for the app list, so it gets no icon strip.
				addShopEntry(parent, shopPopupEntries, fullVersionTitle, fullVersionDescription, fullVersionPrice,
						isFullVersionSale, null, new OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
								// The dialog is dismissed before the purchase starts, and the
								// product is bought as a one-time item, not a subscription.
								InAppShop.getInstance().showGooglePlayShop(parent, source, fullVersionProductId, false);						
							}
						});
				String appBundlePrice = resultMap.get(appBundleProductId).price;
				addShopEntry(parent, shopPopupEntries, appBundleTitle, appBundleDescription, appBundlePrice,
						isAppBundleSale, releasedAppBundle, new OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
								InAppShop.getInstance().showGooglePlayShop(parent, source, appBundleProductId, false);
							}
						});
			}

			@Override
			public void onError(String errorMessage) {
				// On error no product rows are added; only the error message view is made visible.
				ViewGroup shopPopupEntries = (ViewGroup) content.findViewById(R.id.shopPopupEntries);
				shopPopupEntries.removeAllViews();
				TextView errorMessageView = (TextView) content.findViewById(R.id.shopPopupErrorMessage);
				errorMessageView.setText(errorMessage);
				errorMessageView.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Inflates one product row, appends it to entries, and sets the title, price, sale badge
	 * (visible only when isSale), HTML description and buy listener; a non-null appBundle also
	 * adds the icon strip.
	 */
	private static void addShopEntry(final Activity parent, ViewGroup entries, int infoId, int descriptionId, String price,
			boolean isSale,
			final List<App> appBundle, OnClickListener buyClickLister) {

		// Inflate Shop Entry
		LayoutInflater layoutInflater = LayoutInflater.from(entries.getContext());
		final View shopPopupEntry = layoutInflater.inflate(R.layout.dialog_shop_popup_entry, null);
		entries.addView(shopPopupEntry);

		// Set Text Information
		TextView shopPopupEntryText = (TextView) shopPopupEntry.findViewById(R.id.shopPopupEntryText);
		shopPopupEntryText.setText(infoId);
		TextView shopPopupEntryPrice = (TextView) shopPopupEntry.findViewById(R.id.shopPopupEntryPrice);
		shopPopupEntryPrice.setText(price);
		ImageView shopPopupEntrySpecialImage = (ImageView) shopPopupEntry.findViewById(R.id.shopPopupEntrySpecialImage);
		shopPopupEntrySpecialImage.setVisibility(isSale ? View.VISIBLE : View.GONE);
		TextView shopPopupEntryDescription = (TextView) shopPopupEntry.findViewById(R.id.shopPopupEntryDescription);
		// The description string resource is parsed as HTML, so its markup renders as styled text.
		shopPopupEntryDescription.setText(Html.fromHtml(entries.getResources().getString(descriptionId)));

		// Set Click Listener
		View shopPopupEntryButton = shopPopupEntry.findViewById(R.id.shopPopupEntryButton);
		shopPopupEntryButton.setOnClickListener(buyClickLister);

		// Show Bundle App Images if available
		if (appBundle != null) {
			float scale = shopPopupEntry.getResources().getDisplayMetrics().density;
			// Icons are 40 dp, converted to pixels with the display density; e.g. density 2.0
			// gives 80 px squares.
			int buttonSize = (int) (40 * scale);
			final LinearLayout shopPopupEntryImages = (LinearLayout) shopPopupEntry.findViewById(R.id.shopPopupEntryImages);
			shopPopupEntryImages.setVisibility(View.VISIBLE);
			// At most six icons are shown; with eight released apps the last two appear only in
			// the expanded list.
			int maxImages = 6;
			int imgCount = 0;
			for (int i = 0; i < appBundle.size(); i++) {
				App app = appBundle.get(i);
				if (imgCount >= maxImages)
					break;
				ImageView imageView = new ImageView(shopPopupEntry.getContext());
				imageView.setImageResource(app.icon);
				ColorMatrix matrix = new ColorMatrix();
				// Saturation 0 renders each icon in greyscale.
				matrix.setSaturation(0);
				imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
				shopPopupEntryImages.addView(imageView, buttonSize, buttonSize);
				// Every pass that does not break adds one icon, so i equals the icon's position;
				// tapping the fourth icon expands the list scrolled to app index 3.
				final int finalIndex = i;
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View iv) {
						expandBundle(parent, shopPopupEntryImages, appBundle, finalIndex);
					}
				});

				imgCount++;
			}

			View spacerView = new View(shopPopupEntry.getContext());
			LinearLayout.LayoutParams spacerLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// The weighted spacer takes the remaining width, which pushes the down arrow to the
			// end of the row.
			spacerLayoutParams.weight = 1.0f;
			shopPopupEntryImages.addView(spacerView, spacerLayoutParams);

			ImageView imageView = new ImageView(shopPopupEntry.getContext());
			shopPopupEntryImages.addView(imageView, buttonSize, buttonSize);

			imageView.setImageResource(R.drawable.shop_down);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View iv) {
					// The arrow expands the list starting at the first app.
					expandBundle(parent, shopPopupEntryImages, appBundle, 0);
				}
			});
		}
	}

	/**
	 * Replaces the icon strip with a list of all bundle apps, grows the container to 180 dp (e.g.
	 * 360 px at density 2.0), then scrolls to pos.
	 */
	private static void expandBundle(final Activity parent, final LinearLayout shopPopupEntryImages, List<App> appBundle, int pos) {
		shopPopupEntryImages.removeAllViews();
		ViewGroup.LayoutParams layoutParams = shopPopupEntryImages.getLayoutParams();
		float scale = shopPopupEntryImages.getResources().getDisplayMetrics().density;
		int buttonSize = (int) (180 * scale);
		layoutParams.height = buttonSize;
		shopPopupEntryImages.setLayoutParams(layoutParams);

		final ListView listView = new ListView(shopPopupEntryImages.getContext());
		listView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Stops ancestors, such as the dialog's scrolling content, from taking the gesture
				// so the nested list can scroll; returning false lets the list still handle the
				// event.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		final BundledAppListAdapter bundledAppListAdapter = new BundledAppListAdapter(shopPopupEntryImages.getContext(), appBundle);
		listView.setAdapter(bundledAppListAdapter);
		final int finalPos = pos;
		// Delayed 200 ms on the calling thread's looper so the scroll runs after the list has been
		// added and laid out; this is called from click handlers on the main thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				listView.smoothScrollToPosition(finalPos);
			}
		}, 200);
		shopPopupEntryImages.addView(listView);

		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				App app = (App) bundledAppListAdapter.getItem(position);
				// Opens the tapped app's store page through PlayStore with the source tag
				// "shopbundle".
				PlayStore.showApp(parent, app, "shopbundle");
			}
		});
	}

	/**
	 * Adapter over the bundle apps; the constructor stores the given list rather than a copy, so
	 * the field's initial empty list is always replaced.
	 */
	private static class BundledAppListAdapter extends BaseAdapter {
		private Context context;
		private List<App> apps = new ArrayList<>();

		public BundledAppListAdapter(Context context, List<App> apps) {
			this.context = context;
			this.apps = apps;
		}

		@Override
		public int getCount() {
			return apps.size();
		}

		@Override
		public Object getItem(int position) {
			return apps.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			// Reuses a recycled row when the list offers one; otherwise it inflates against parent
			// to get layout params, with false so the list attaches the row itself.
			View resultView = convertView;
			if (resultView == null) {
				resultView = LayoutInflater.from(context).inflate(R.layout.dialog_shop_popup_app_item, parent, false);
			}

			// Icon, title and subtitle are all reset on every call, so a recycled row never keeps
			// another app's content.
			App app = apps.get(pos);
			ImageView iconImageView = (ImageView) resultView.findViewById(R.id.shopPopupAppItemIcon);
			iconImageView.setImageResource(app.icon);
			TextView titleTextView = (TextView) resultView.findViewById(R.id.shopPopupAppItemTitle);
			titleTextView.setText(app.name);
			TextView subTitleTextView = (TextView) resultView.findViewById(R.id.shopPopupAppItemSubTitle);
			subTitleTextView.setText(app.description);
			return resultView;
		}
	}
}
