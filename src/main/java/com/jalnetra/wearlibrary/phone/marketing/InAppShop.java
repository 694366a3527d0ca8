/*
 * Sells the full version and an app bundle through Google Play in-app billing, and decides which
 * product ids count as on sale from a first start time kept in shared preferences. Constructing an
 * instance, through either init, registers it as the singleton returned by getInstance. The
 * constructor also builds a billing service whose license callback turns on the full version,
 * records the first start time once, and may schedule a sale notification. The shop popup reads
 * product ids and sale flags from here, and purchases started by showGooglePlayShop come back
 * through onShopActivityResult with the shared request code.
 */
package com.jalnetra.wearlibrary.phone.marketing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.jalnetra.marketing.JalnetraWearApps;
import com.jalnetra.marketing.JalnetraWearApps.App;
import com.jalnetra.wearlibrary.R;
import com.jalnetra.wearlibrary.phone.features.LicenseState;
import com.jalnetra.wearlibrary.phone.googleservices.GooglePlayInAppBillingService;
import com.jalnetra.wearlibrary.phone.googleservices.GooglePlayInAppBillingService.GetSkuDetailsCallback;
import com.jalnetra.wearlibrary.phone.util.AlarmNotification;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The in-app shop, currently based Google Play in-app purchases.
 */
public class InAppShop extends com.jalnetra.marketing.InAppShop {
	/**
	 * Set by the constructor, so getInstance returns null until an init method or the constructor
	 * has run, and a later construction replaces it.
	 */
	private static InAppShop instance;

	/**
	 * Length of the sale window in milliseconds: 1000*60*60*24 = 86,400,000, one day after the
	 * first start time.
	 */
	private static final long SALE_PERIOD = 1000 * 60 * 60 * 24;
	/**
	 * One hour (3,600,000 ms) after first start during which the full version is not yet
	 * discounted; the bundle has no such delay.
	 */
	private static final long NON_SALE_PERIOD = 1000 * 60 * 60;
	/**
	 * Offset from first start at which the sale notification fires, also one hour, so it lands
	 * when the full-version discount begins.
	 */
	private static final long SALES_NOTIFICATION_TIME = 1000 * 60 * 60;
	/**
	 * Passed to the purchase flow and matched in onShopActivityResult; results carrying other
	 * request codes are ignored here.
	 */
	private static final int REQUEST_IN_APP_PURCHASE = 1194684;
	private static final String FIRST_START_TIME_PREFERENCES_FILE = "FirstStartTime";
	private static final String FIRST_START_TIME_PREFERENCES_KEY = "FirstStartTime";

	private static final String UNLOCK_KEY_PRODUCT_ID = "full_unlock_key";
	private static final String APP_BUNDLE_5_PRODUCT_ID = "app_bundle_5";
	
	private static final String UNLOCK_KEY_SPECIAL_50_PERCENT_OFF_PRODUCT_ID = "full_unlock_key_special_50_percent_off";
	private static final String APP_BUNDLE_5_SPECIAL_33_PERCENT_OFF_PRODUCT_ID = "app_bundle_5_special_33_percent_off";
	
	/**
	 * Maps each bundle product id, regular and discounted, to the app ids it unlocks; both keys
	 * map to the same bundle set.
	 */
	private static final Map<String, Set<String>> APP_BUNDLE_PRODUCT_ID_TO_APP_IDS = new HashMap<>();
	
	static {
		APP_BUNDLE_PRODUCT_ID_TO_APP_IDS.put(APP_BUNDLE_5_PRODUCT_ID, JalnetraWearApps.getBundle5AppIds());
		APP_BUNDLE_PRODUCT_ID_TO_APP_IDS.put(APP_BUNDLE_5_SPECIAL_33_PERCENT_OFF_PRODUCT_ID, JalnetraWearApps.getBundle5AppIds());
	}

	private final int appName;
	private final int appIcon;
	private final PendingIntent showShopIntent;
	private final Context context;
	private final GooglePlayInAppBillingService googlePlayInAppBillingService;

	public static InAppShop getInstance() {
		return instance;
	}
	
	public static void init(Context context, int appIcon, int appName, PendingIntent showShopIntent) {
		new InAppShop(context, appIcon, appName, showShopIntent, new String[]{});
	}
	
	public static void init(Context context, int appIcon, int appName, PendingIntent showShopIntent, String[] legacyUnlockKeyIds) {
		new InAppShop(context, appIcon, appName, showShopIntent, legacyUnlockKeyIds);
	}

	public InAppShop(final Context context, int appIcon, int appName, PendingIntent showShopIntent, String[] legacyUnlockKeyIds) {
		instance = this;
		this.context = context;
		this.appName = appName;
		this.appIcon = appIcon;
		this.showShopIntent = showShopIntent;
		
		// Product ids that unlock this app when bought in its own package: both unlock keys, both
		// bundle ids, plus any legacy ids passed to init.
		final Set<String> acceptedUnlockKeyProductIds = new HashSet<>();
		acceptedUnlockKeyProductIds.add(UNLOCK_KEY_PRODUCT_ID);
		acceptedUnlockKeyProductIds.add(UNLOCK_KEY_SPECIAL_50_PERCENT_OFF_PRODUCT_ID);
		acceptedUnlockKeyProductIds.add(APP_BUNDLE_5_PRODUCT_ID);
		acceptedUnlockKeyProductIds.add(APP_BUNDLE_5_SPECIAL_33_PERCENT_OFF_PRODUCT_ID);
		acceptedUnlockKeyProductIds.addAll(Arrays.asList(legacyUnlockKeyIds));
		
		googlePlayInAppBillingService = new GooglePlayInAppBillingService(context) {
			@Override
			protected Set<String> getInAppPurchaseExposingPackageNames() {
				return new HashSet<>(Arrays.asList(JalnetraWearApps.getAllAppIds()));
			}
			
			@Override
			protected void onUpdateLicensed(String packageName, String productId) {
				// A bundle purchase unlocks this app whichever package reported it, as long as the
				// bundle's app id set contains this app's package name.
				if (APP_BUNDLE_PRODUCT_ID_TO_APP_IDS.containsKey(productId)) {
					if (APP_BUNDLE_PRODUCT_ID_TO_APP_IDS.get(productId).contains(context.getPackageName())) {
						LicenseState.setFullVersion(context, true);
						AlarmNotification.clear(context);						
					}
				}
				
				// Other purchases count only when made in this app's own package with an accepted
				// id; clearing the alarm drops any pending sale notification.
				if (packageName.equals(context.getPackageName()) && acceptedUnlockKeyProductIds.contains(productId)) {
					LicenseState.setFullVersion(context, true);
					AlarmNotification.clear(context);
				}
			}
			
			@Override 
			protected byte[] getPublicKeyBytes(String packageName) {
				return JalnetraWearApps.getPublicKey(packageName);
			}			
		};
		
		// Mode 0 is private mode; the first start time is written only if absent, so every sale
		// window stays anchored to the first launch.
		SharedPreferences sharedPreferences = context.getSharedPreferences(FIRST_START_TIME_PREFERENCES_FILE, 0);
		if (!sharedPreferences.contains(FIRST_START_TIME_PREFERENCES_KEY)) {
			// commit writes synchronously, so the time is stored before mayShowSaleNotification
			// reads it below.
			sharedPreferences.edit().putLong(FIRST_START_TIME_PREFERENCES_KEY, System.currentTimeMillis()).commit();
		}
		mayShowSaleNotification();
	}
	
	public void onShopActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_IN_APP_PURCHASE) {
			googlePlayInAppBillingService.onInAppPurchaseResult(data);
		}
	}
	
	/**
	 * Schedules the notification at first start plus one hour, only for unlicensed users still
	 * before that moment; e.g. first start T: construction at T+30 min schedules for T+1 h,
	 * construction at T+2 h schedules nothing.
	 */
	private void mayShowSaleNotification() {
		if (!LicenseState.isFullVersion(context)) {
			long salesNotificationTime = getFirstStartTime() + SALES_NOTIFICATION_TIME;
			if (isInSalePeriod() && System.currentTimeMillis() < salesNotificationTime) {
				AlarmNotification.schedule(context,
						salesNotificationTime,
						appIcon,
						R.string.fifty_percent_off_notification_message,
						appName,
						R.string.fifty_percent_off_notification_text,
						showShopIntent);
			}
		}
	}
	
	private long getFirstStartTime() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(FIRST_START_TIME_PREFERENCES_FILE, 0);
		// Falls back to the current time when nothing is stored, which makes the sale period
		// appear to start now.
		return sharedPreferences.getLong(FIRST_START_TIME_PREFERENCES_KEY, System.currentTimeMillis());
	}

	public void showShop(final Activity parent, final String source) {
		// Licensed users never see the popup; the call simply does nothing.
		if (!LicenseState.isFullVersion(context)) {
			InAppShopPopup.show(parent, source);
		}
	}

	/** Starts the Google Play purchase process for the given product. */
	public void showGooglePlayShop(Activity parent, String source, String productId, boolean isSubscription) {
		googlePlayInAppBillingService.startPurchaseProcessAsync(parent, REQUEST_IN_APP_PURCHASE, productId, isSubscription, source);
	}

	/** Returns the list of apps in the app bundle. */
	public List<App> getAppBundle() {
		return JalnetraWearApps.getBundle5Apps();
	}
	
	/** Whether the app bundle is on sale. */
	public boolean isAppBundleSale() {
		return isInSalePeriod();
	}
	
	/** Returns the product id the app bundle. */
	public String getAppBundleProductId() {
		// The bundle discount applies for the whole first day; e.g. at T+30 min this returns the
		// discounted id.
		return isAppBundleSale() ? APP_BUNDLE_5_SPECIAL_33_PERCENT_OFF_PRODUCT_ID : APP_BUNDLE_5_PRODUCT_ID;
	}
	
	/** Whether the full version is on sale. */
	public boolean isFullVersionSale() {
		// True only between one hour and one day after first start; e.g. false at T+30 min, true
		// at T+5 h, false at T+25 h.
		return isAfterInitialNonSaleTime() && isInSalePeriod();
	}

	/** Returns the product id of the full version. */
	public String getFullVersionProductId() {
		return isFullVersionSale() ? UNLOCK_KEY_SPECIAL_50_PERCENT_OFF_PRODUCT_ID : UNLOCK_KEY_PRODUCT_ID;
	}

	private boolean isInSalePeriod() {
		return System.currentTimeMillis() < getFirstStartTime() + SALE_PERIOD;
	}

	private boolean isAfterInitialNonSaleTime() {
		return getFirstStartTime() + NON_SALE_PERIOD < System.currentTimeMillis();
	}
	
	/**
	 * Forwards to the billing service; the popup uses it to fetch prices for the product ids it is
	 * about to show.
	 */
	public void getSkuDetails(Collection<String> itemSkus, GetSkuDetailsCallback getSkuDetailsCallback) {
		googlePlayInAppBillingService.getSkuDetails(itemSkus, getSkuDetailsCallback);
	}	
}
