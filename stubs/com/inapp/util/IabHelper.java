// Stand-in for the store's in-app billing helper and service, which are not
// rebuilt here: it keeps the store's state in this process and answers at once.
package com.inapp.util;

import java.util.HashMap;
import java.util.Map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IabHelper {

	/** The store's state, which outlives an activity; only tests set it. */
	public static final Map<String, Purchase> owned = new HashMap<String, Purchase>();
	public static boolean pays = false;

	private int mRequestCode;
	private String mPurchasingSku;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public IabHelper(Context context, String publicKey) {
	}

	public void enableDebugLogging(boolean enable) {
	}

	/**
	 * Setup always succeeds at once, unlike the real helper, which binds to the store's service
	 * and reports its result later.
	 */
	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(true, "Setup successful."));
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		listener.onQueryInventoryFinished(new IabResult(true, "Inventory refreshed."),
				new Inventory(owned));
	}

	/** Starts the store's purchase screen; its answer comes to handleActivityResult. */
	public void launchPurchaseFlow(Activity activity, String sku,
			int requestCode, OnIabPurchaseFinishedListener listener,
			String payload) {
		mRequestCode = requestCode;
		mPurchasingSku = sku;
		mPurchaseListener = listener;
		activity.startActivityForResult(new Intent("com.inapp.util.PURCHASE")
				.putExtra("sku", sku), requestCode);
	}

	public boolean handleActivityResult(int requestCode, int resultCode,
			Intent data) {
		// The result code and data are ignored and only pays decides success, unlike the real
		// helper, which reads the store's response from data.
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		if (!pays) {
			listener.onIabPurchaseFinished(new IabResult(false,
					"Purchase of " + mPurchasingSku + " not paid."), null);
			return true;
		}
		Purchase purchase = new Purchase(mPurchasingSku);
		owned.put(mPurchasingSku, purchase);
		listener.onIabPurchaseFinished(new IabResult(true, "Purchase successful."),
				purchase);
		return true;
	}

	public void consumeAsync(Purchase purchase,
			OnConsumeFinishedListener listener) {
		if (purchase != null && owned.remove(purchase.getSku()) != null) {
			listener.onConsumeFinished(purchase, new IabResult(true,
					"Consumed " + purchase.getSku() + "."));
		} else {
			listener.onConsumeFinished(purchase, new IabResult(false,
					"Item not owned."));
		}
	}
}
