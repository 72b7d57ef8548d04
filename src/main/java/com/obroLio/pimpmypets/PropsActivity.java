/*
 * Lets the user pick a pet prop image from four horizontal galleries and returns the chosen
 * drawable's name to the caller, with items past the first ten in each gallery locked behind
 * in-app purchases. Purchase state is kept per product in a local database through Databasehelper
 * and copied into each ImageAdapter's purchaseflag, which controls the frame drawn around each
 * thumbnail. A purchase goes from the chooser dialog into the billing helper's purchase flow, back
 * through onActivityResult, and then through an inventory query and a consume call. Only after
 * that does the product's flag get written and the galleries get refreshed. The static product_id
 * carries the product being bought from the launch of the purchase to the consume callback.
 */
package com.obroLio.pimpmypets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.inapp.util.IabHelper;
import com.inapp.util.IabResult;
import com.inapp.util.Inventory;
import com.inapp.util.Purchase;

public class PropsActivity extends AdmobActivity {

	/**
	 * Request code given to launchPurchaseFlow; the billing helper recognises its own result by
	 * this code when onActivityResult passes the result on to it.
	 */
	static final int RC_REQUEST = 10001;
	private static final String TAG = "In App by Robin";
	/**
	 * Set by the chooser dialog just before a purchase flow starts, and read later by the
	 * inventory and consume listeners to find the purchase to consume and the flag to set. Since
	 * it is static, it holds only the product from the latest launch.
	 */
	private static String product_id = null;
	/**
	 * Click counter that showInterstitial cycles through 0, 1, 2; it is static, so its value
	 * survives new instances of this activity.
	 */
	public static int count = 0;

	/**
	 * View-to-data mapping: _gallery4 shows the "first" images and checks "pimpmypets_gallery1";
	 * _gallery1, _gallery2 and _gallery3 show "second", "third" and "for" and check gallery2,
	 * gallery3 and gallery4 in that order.
	 */
	private Gallery _gallery1, _gallery2, _gallery3, _gallery4;
	private ImageAdapter imageAdapter1, imageAdapter2, imageAdapter3,
			imageAdapter4;

	IabHelper mHelper;
	/**
	 * Labels for the purchase chooser; the position of each label is the id that
	 * call_chooser_Dialog maps to a product, so the order must match the branches there.
	 */
	public String[] List = { "Gallery 1 in 0.99$", "Gallery 2 in 0.99$",
			"Gallery 3 in 0.99$", "Gallery 4 in 0.99$", "All Pack in 2.99$" };

	private Context context = null;
	/**
	 * Shared by all four adapters; getView sets it again before each use, so one adapter's value
	 * never carries into another adapter's lookup.
	 */
	private String prifix = null;
	/**
	 * One helper shared by onCreate, the inventory listener and every gallery click handler; each
	 * user opens it and closes it again around its own queries.
	 */
	private Databasehelper db = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.select_props);

		// Must be set before initControls, because the adapters and the chooser dialog are built
		// with this context.
		context = this;

		// Created before initControls so that the click listeners it registers always find a
		// database helper.
		db = new Databasehelper(context);

		// isPremiumUser is not declared here, so it comes from the superclass; showInterstitial
		// reads it.
		isPremiumUser = getPremiumStatus();

		initControls();
		// Billing setup is started only when a network exists; otherwise mHelper stays null and
		// locked items show an error instead of the purchase chooser.
		if (isNetworkAvailable()) {
			initInAppPurchase();
		}

		SharedPreferences pref = getApplicationContext()
				.getSharedPreferences("pimp_my_pets_pref", Context.MODE_PRIVATE);
		Log.v("log_tag", "isFirstLoad " + pref.getBoolean("isFirstLoad", true));
		// The preference defaults to true and becomes false only after an inventory query
		// succeeds, so stored flags are read here only on launches after such a query.
		if (!pref.getBoolean("isFirstLoad", true)) {
			// Not the first load: restore the purchase state from the database
			db.openDataBase();

			// Flags are read in adapter order 4, 1, 2, 3 because each product matches a different
			// gallery, as described at the gallery fields.
			Cursor cur = db.checkForPurchage("pimpmypets_gallery1");
			imageAdapter4.purchaseflag = cur.getInt(0);

			cur = db.checkForPurchage("pimpmypets_gallery2");
			imageAdapter1.purchaseflag = cur.getInt(0);

			cur = db.checkForPurchage("pimpmypets_gallery3");
			imageAdapter2.purchaseflag = cur.getInt(0);

			cur = db.checkForPurchage("pimpmypets_gallery4");
			imageAdapter3.purchaseflag = cur.getInt(0);

			cur.close();
			db.close();

			// Redraws the visible thumbnails so their frames match the flags that were just
			// loaded.
			imageAdapter1.notifyDataSetChanged();
			imageAdapter2.notifyDataSetChanged();
			imageAdapter3.notifyDataSetChanged();
			imageAdapter4.notifyDataSetChanged();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Purchase results come back here; handleActivityResult passes them on to
		// mPurchaseFinishedListener when the request code belongs to the billing helper.
		if (mHelper != null) {
			if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
				// not handled by in-app billing, so handle it ourselves
				super.onActivityResult(requestCode, resultCode, data);
			} else {
				Log.d("log_tag", "onActivityResult handled by IABUtil.");
			}
		}
	}

	/**
	 * Builds the billing helper and starts its setup without waiting for it; a successful setup
	 * goes on to mGotInventoryListener, and a failed one shows an alert.
	 */
	void initInAppPurchase() {
		// Create the helper, passing it our context and the public key
		// to verify signatures with

		Log.d("log_tag", "Creating IAB helper.");
		mHelper = new IabHelper(this, Constant.inAppKey);

		// enable debug logging (for a production application, you should set
		// this to false).
		mHelper.enableDebugLogging(true);

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		Log.d("log_tag", "Starting setup.");
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.d("log_tag", "Setup finished.");
				if (!result.isSuccess()) {
					complain("Problem setting up in-app billing: " + result);
					return;
				}
				// IAB is fully set up. Now, let's get an inventory of stuff we
				// own.
				Log.d("log_tag", "Setup successful. Querying inventory.");
				// Runs only after setup succeeded, so the helper can answer the query; the answer
				// arrives in mGotInventoryListener.
				mHelper.queryInventoryAsync(mGotInventoryListener);
			}
		});

	}

	// Called when the inventory query is complete
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		// Writes a purchase flag to the database for each of the five products that the store
		// reports as owned and that passes the payload check. It then marks the first load as done
		// and reloads the four adapter flags from the database.
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			Log.d("log_tag", "Query inventory finished.");

			// Is it a failure?
			if (result.isFailure()) {
				complain("Failed to query inventory: " + result);
				return;
			}

			Log.d("log_tag", "Query inventory was successful.");

			/*
			 * Check for items we own. Notice that for each purchase, we check
			 * the developer payload. See verifyDeveloperPayload().
			 */

			Purchase ownedPurchase;
			boolean purchasesuccessfull;

			ownedPurchase = inventory.getPurchase("pimpmypets_gallery1");
			// The null check comes first, so the payload check runs only on a purchase the
			// inventory actually contains.
			purchasesuccessfull = (ownedPurchase != null && verifyDeveloperPayload(ownedPurchase));
			if (purchasesuccessfull) {

				Databasehelper db = new Databasehelper(context);
				db.openDataBase();
				db.setPurchageFlag("pimpmypets_gallery1");
				db.close();

			}

			ownedPurchase = inventory.getPurchase("pimpmypets_gallery2");
			purchasesuccessfull = (ownedPurchase != null && verifyDeveloperPayload(ownedPurchase));
			if (purchasesuccessfull) {

				Databasehelper db = new Databasehelper(context);
				db.openDataBase();
				db.setPurchageFlag("pimpmypets_gallery2");
				db.close();
			}

			ownedPurchase = inventory.getPurchase("pimpmypets_gallery3");
			purchasesuccessfull = (ownedPurchase != null && verifyDeveloperPayload(ownedPurchase));
			if (purchasesuccessfull) {

				Databasehelper db = new Databasehelper(context);
				db.openDataBase();
				db.setPurchageFlag("pimpmypets_gallery3");
				db.close();
			}

			ownedPurchase = inventory.getPurchase("pimpmypets_gallery4");
			purchasesuccessfull = (ownedPurchase != null && verifyDeveloperPayload(ownedPurchase));
			if (purchasesuccessfull) {

				Databasehelper db = new Databasehelper(context);
				db.openDataBase();
				db.setPurchageFlag("pimpmypets_gallery4");
				db.close();
			}

			ownedPurchase = inventory.getPurchase("pimpmypets_all");
			purchasesuccessfull = (ownedPurchase != null && verifyDeveloperPayload(ownedPurchase));
			if (purchasesuccessfull) {

				Databasehelper db = new Databasehelper(context);
				db.openDataBase();
				db.setPurchageFlag("pimpmypets_all");
				db.close();
			}

			// After this commit, onCreate reads purchase state from the database on later launches
			// even when no network is available.
			SharedPreferences pref = getApplicationContext()
					.getSharedPreferences("pimp_my_pets_pref", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean("isFirstLoad", false);
			editor.commit();

			Cursor cur;

			// Uses the activity's shared db field; the helpers created inside the if blocks above
			// exist only within those blocks.
			db.openDataBase();

			cur = db.checkForPurchage("pimpmypets_gallery1");
			imageAdapter4.purchaseflag = cur.getInt(0);

			cur = db.checkForPurchage("pimpmypets_gallery2");
			imageAdapter1.purchaseflag = cur.getInt(0);

			cur = db.checkForPurchage("pimpmypets_gallery3");
			imageAdapter2.purchaseflag = cur.getInt(0);

			cur = db.checkForPurchage("pimpmypets_gallery4");
			imageAdapter3.purchaseflag = cur.getInt(0);

			cur.close();
			db.close();

			imageAdapter1.notifyDataSetChanged();
			imageAdapter2.notifyDataSetChanged();
			imageAdapter3.notifyDataSetChanged();
			imageAdapter4.notifyDataSetChanged();

		}
	};

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		// On success this does not write a flag itself; the flag is written only after
		// consumeItem's inventory query and the consume call that follows it succeed.
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d("log_tag", "Purchase finished: " + result + ", purchase: "
					+ purchase);

			if (result.isFailure()) {
				complain("Error purchasing: " + result.getMessage());
				return;
			} else {
				// The consume sequence is started before the payload check, so a failed check
				// shows an alert but does not stop the sequence.
				consumeItem();
				if (!verifyDeveloperPayload(purchase)) {
					complain("Error purchasing. Authenticity verification failed.");
					return;
				}
			}
			Log.d("log_tag", "Purchase successful.");

		}
	};

	/**
	 * Starts the second stage of a purchase: querying the inventory so that the purchase for
	 * product_id can be handed to consumeAsync.
	 */
	public void consumeItem() {
		mHelper.queryInventoryAsync(mReceivedInventoryListener);
	}

	IabHelper.QueryInventoryFinishedListener mReceivedInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			if (result.isFailure()) {
				Log.e("Error in Item Purchase ", result.toString());
			} else {
				// Looks up the purchase by the static product_id, so it consumes whichever product
				// the latest chooser selection launched.
				mHelper.consumeAsync(inventory.getPurchase(product_id),
						mConsumeFinishedListener);
			}

		}
	};

	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		// Only a successful consume records product_id as bought and refreshes all four galleries
		// from the database; a failure is only logged.
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			if (result.isSuccess()) {

				Databasehelper db = new Databasehelper(context);
				db.openDataBase();
				// Writes the flag for the product that was just consumed, before the flags are
				// read back, so the adapters see it straight away.
				db.setPurchageFlag(product_id);

				Cursor cur;

				cur = db.checkForPurchage("pimpmypets_gallery1");
				imageAdapter4.purchaseflag = cur.getInt(0);

				cur = db.checkForPurchage("pimpmypets_gallery2");
				imageAdapter1.purchaseflag = cur.getInt(0);

				cur = db.checkForPurchage("pimpmypets_gallery3");
				imageAdapter2.purchaseflag = cur.getInt(0);

				cur = db.checkForPurchage("pimpmypets_gallery4");
				imageAdapter3.purchaseflag = cur.getInt(0);

				cur.close();
				db.close();

				imageAdapter1.notifyDataSetChanged();
				imageAdapter2.notifyDataSetChanged();
				imageAdapter3.notifyDataSetChanged();
				imageAdapter4.notifyDataSetChanged();

			} else {
				Log.e("Error in Item Purchase ", result.toString());
			}

		}
	};

	/** Accepts every purchase without checking its developer payload. */
	boolean verifyDeveloperPayload(Purchase p) {
		return true;
	}

	/**
	 * Logs the message and also shows it to the user in an alert.
	 */
	void complain(String message) {
		Log.e("log_tag", "****  Error: " + message);
		alert(message);
	}

	void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		bld.create().show();
	}

	/**
	 * Binds the four galleries to their adapters, restores each last selection from Constant, and
	 * installs a click handler on each one. Every handler returns the chosen image name with
	 * result code 89 and finishes, or asks for a purchase when the item is locked.
	 */
	private void initControls() {

		_gallery1 = findViewById(R.id.gallery1);
		_gallery2 = findViewById(R.id.gallery2);
		_gallery3 = findViewById(R.id.gallery3);
		_gallery4 = findViewById(R.id.gallery4);

		// 97 items using the "first" images; clicks on this gallery check the
		// "pimpmypets_gallery1" flag.
		imageAdapter4 = new ImageAdapter(context, 97, 1);
		_gallery4.setAdapter(imageAdapter4);
		_gallery4.setSelection(Constant.gallery4_last_selection);

		_gallery4.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int pos1, long id) {

				// Every click counts toward the interstitial cycle, whether the item is locked or
				// free.
				showInterstitial();

				// Items beyond the first ten require a purchase
				if (pos1 > 9) {

					db.openDataBase();

					Cursor c = db
							.checkForPurchage("pimpmypets_gallery1");

					// Read fresh from the database on every click, so a purchase recorded after
					// the screen opened unlocks the item straight away.
					int purchageFlag = c.getInt(0);

					c.close();
					db.close();

					// A flag of 0 means not bought; the chooser needs a billing helper, so without
					// one only the error alert is shown.
					if (purchageFlag == 0) {
						if (mHelper == null) {
							complain("Problem setting up in-app billing.");
						} else {
							call_chooser_Dialog();
						}

					} else {

						try {
							// Stored in Constant, so the next time this screen opens it scrolls
							// back to this item.
							Constant.gallery4_last_selection = pos1;
							Intent intent = new Intent();
							// The name is the gallery prefix plus the 1-based position; for
							// example, position 12 gives "first13", the same name getView used to
							// load that image.
							intent.putExtra("PROPNAME", "first"
									+ (pos1 + 1));
							setResult(89, intent);
							finish();
						} catch (Exception e) {
							Log.w("PropsActivity error", "" + e);
						}

					}

				} else {
					try {
						Constant.gallery4_last_selection = pos1;
						Intent intent = new Intent();
						intent.putExtra("PROPNAME", "first" + (pos1 + 1));
						setResult(89, intent);
						finish();
					} catch (Exception e) {
						Log.w("PropsActivity error", "" + e);
					}

				}

			}

		});

		// 34 items using the "second" images; clicks on this gallery check the
		// "pimpmypets_gallery2" flag.
		imageAdapter1 = new ImageAdapter(context, 34, 2);
		_gallery1.setAdapter(imageAdapter1);
		_gallery1.setSelection(Constant.gallery1_last_selection);

		_gallery1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int pos1, long id) {
				showInterstitial();

				// Positions 0 to 9 are always free; from position 10 (the eleventh image) the flag
				// for "pimpmypets_gallery2" decides.
				if (pos1 > 9) {

					db.openDataBase();

					Cursor c = db
							.checkForPurchage("pimpmypets_gallery2");

					int purchageFlag = c.getInt(0);

					c.close();
					db.close();

					if (purchageFlag == 0) {

						if (mHelper == null) {
							complain("Problem setting up in-app billing.");
						} else {
							call_chooser_Dialog();
						}

					} else {
						try {
							Constant.gallery1_last_selection = pos1;
							Intent intent = new Intent();
							intent.putExtra("PROPNAME", "second"
									+ (pos1 + 1));
							setResult(89, intent);
							finish();
						} catch (Exception e) {
							Log.w("PropsActivity error", "" + e);
						}
					}

				} else {
					try {
						Constant.gallery1_last_selection = pos1;
						Intent intent = new Intent();
						// A click on position 0 returns "second1".
						intent.putExtra("PROPNAME", "second" + (pos1 + 1));
						setResult(89, intent);
						finish();
					} catch (Exception e) {
						Log.w("PropsActivity error", "" + e);
					}

				}

			}

		});

		/* initialize image adapter */
		imageAdapter2 = new ImageAdapter(context, 36, 3);
		// 36 items using the "third" images; clicks on this gallery check the
		// "pimpmypets_gallery3" flag.
		_gallery2.setAdapter(imageAdapter2);
		_gallery2.setSelection(Constant.gallery2_last_selection);

		_gallery2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int pos2, long id) {

				showInterstitial();
				// The same rule as the other galleries: only positions above 9 read the purchase
				// flag.
				if (pos2 > 9) {

					db.openDataBase();

					Cursor c = db
							.checkForPurchage("pimpmypets_gallery3");

					int purchageFlag = c.getInt(0);

					c.close();
					db.close();

					if (purchageFlag == 0) {

						if (mHelper == null) {
							complain("Problem setting up in-app billing.");
						} else {
							call_chooser_Dialog();
						}

					} else {
						try {
							Constant.gallery2_last_selection = pos2;
							Intent intent = new Intent();
							intent.putExtra("PROPNAME", "third"
									+ (pos2 + 1));
							setResult(89, intent);
							finish();
						} catch (Exception e) {
							Log.w("PropsActivity error", "" + e);
						}

					}

				} else {
					try {
						Constant.gallery2_last_selection = pos2;
						Intent intent = new Intent();
						intent.putExtra("PROPNAME", "third" + (pos2 + 1));
						setResult(89, intent);
						finish();
					} catch (Exception e) {
						Log.w("PropsActivity error", "" + e);
					}

				}

			}

		});

		/* initialize image adapter */
		imageAdapter3 = new ImageAdapter(context, 45, 4);
		// 45 items using the "for" images; clicks on this gallery check the "pimpmypets_gallery4"
		// flag.
		_gallery3.setAdapter(imageAdapter3);
		_gallery3.setSelection(Constant.gallery3_last_selection);

		_gallery3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int pos3, long id) {

				showInterstitial();

				if (pos3 > 9) {

					db.openDataBase();

					Cursor c = db
							.checkForPurchage("pimpmypets_gallery4");

					int purchageFlag = c.getInt(0);

					c.close();
					db.close();

					if (purchageFlag == 0) {

						if (mHelper == null) {
							complain("Problem setting up in-app billing.");
						} else {
							call_chooser_Dialog();
						}

					} else {
						try {
							Constant.gallery3_last_selection = pos3;
							Intent intent = new Intent();
							// The prefix here is "for", matching what getView uses when identifier
							// 4 falls through to its else branch.
							intent.putExtra("PROPNAME", "for" + (pos3 + 1));
							setResult(89, intent);
							finish();
						} catch (Exception e) {
							Log.w("PropsActivity error", "" + e);
						}

					}

				} else {
					try {
						Constant.gallery3_last_selection = pos3;
						Intent intent = new Intent();
						intent.putExtra("PROPNAME", "for" + (pos3 + 1));
						setResult(89, intent);
						finish();
					} catch (Exception e) {
						Log.w("PropsActivity error", "" + e);
					}

				}
			}

		});

	}

	/**
	 * Serves positions 0 to count-1 as thumbnails. Each position is loaded as a drawable named
	 * from a prefix chosen by the gallery identifier, and drawn with a frame that shows whether it
	 * is locked.
	 */
	public class ImageAdapter extends BaseAdapter {
		int count, Gallery_identifire;

		/** The parent context */
		private Context mContext;
		/**
		 * Copied from the database by the activity; any value above 0 unlocks every item in this
		 * adapter.
		 */
		int purchaseflag;

		public ImageAdapter(Context c, int count, int identy) {
			mContext = c;
			Gallery_identifire = identy;
			this.count = count;
		}

		public int getCount() {
			return count;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView through a ViewHolder, decodes the image for the position, and picks
		 * the frame from purchaseflag and the position.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			// Identifier 1 to 3 maps to "first", "second" and "third"; any other value, including
			// 4, maps to "for".
			if (Gallery_identifire == 1) {
				prifix = "first";
			} else if (Gallery_identifire == 2) {
				prifix = "second";
			} else if (Gallery_identifire == 3) {
				prifix = "third";
			} else {
				prifix = "for";
			}

			ViewHolder holder;

			// Inflates and tags a new holder only when the gallery has no view to reuse; a reused
			// view already carries its holder in its tag.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.gallery_stub, null);
				holder = new ViewHolder();

				holder.imageView = convertView
						.findViewById(R.id.imageView1);

				holder.baselayout = convertView
						.findViewById(R.id.baselayout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			try {
				// Turns the position into a drawable name; for example, identifier 3 and position
				// 4 look up "third5" in the app's drawable resources.
				int resId = getResources().getIdentifier(
						prifix + (position + 1),
						"drawable", getPackageName());
				BitmapFactory.Options opt = new BitmapFactory.Options();
				// Decodes at half the width and half the height, which is a quarter of the pixels,
				// to keep thumbnail memory down.
				opt.inSampleSize = 2;
				Bitmap _bm = BitmapFactory.decodeResource(getResources(),
						resId, opt);
				holder.imageView.setImageBitmap(_bm);
				
				// A purchased gallery shows the plain frame everywhere; otherwise positions above
				// 9 get the dollar frame, so position 10 unpurchased is drawn as locked.
				if (purchaseflag > 0) {
					holder.baselayout
							.setBackgroundResource(R.drawable.image_frame);
				} else if (position > 9) {
					holder.baselayout
							.setBackgroundResource(R.drawable.image_frame_doller);

				} else {
					holder.baselayout
							.setBackgroundResource(R.drawable.image_frame);

				}

			} catch (Exception e) {
				Log.w("PropsActivity ", "" + e);
				// Any failure while loading or framing an image closes the whole activity, not
				// just the one thumbnail.
				finish();
			}

			return convertView;

		}

		private class ViewHolder {
			ImageView imageView;
			LinearLayout baselayout;
		}

	}

	/**
	 * Shows the five products from List; picking one starts its purchase flow if a network is
	 * present, or shows a toast otherwise.
	 */
	private void call_chooser_Dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Purchase...");
		builder.setItems(List, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

				// Ids 0 to 3 select gallery products 1 to 4, and any other id selects the
				// all-galleries pack.
				if (id == 0) {

					if (isNetworkAvailable()) {
						call_Gallery1();
					} else {
						Toast.makeText(context, "Network not available.",
								Toast.LENGTH_LONG).show();
					}

				} else if (id == 1) {

					if (isNetworkAvailable()) {
						call_Gallery2();
					} else {
						Toast.makeText(context, "Network not available.",
								Toast.LENGTH_LONG).show();
					}

				} else if (id == 2) {

					if (isNetworkAvailable()) {
						call_Gallery3();
					} else {
						Toast.makeText(context, "Network not available.",
								Toast.LENGTH_LONG).show();
					}

				} else if (id == 3) {

					if (isNetworkAvailable()) {
						call_Gallery4();
					} else {
						Toast.makeText(context, "Network not available.",
								Toast.LENGTH_LONG).show();
					}

				} else {

					if (isNetworkAvailable()) {
						call_All_Gallery_pack();
					} else {
						Toast.makeText(context, "Network not available.",
								Toast.LENGTH_LONG).show();
					}
				}

			}

			private void call_Gallery1() {
				// product_id must be set before the flow is launched, because the consume
				// listeners read it later to know which purchase to consume and flag.
				product_id = "pimpmypets_gallery1";
				Log.d("log_tag", "call_Gallery1.");

				String payload = "";

				mHelper.launchPurchaseFlow(PropsActivity.this,
						"pimpmypets_gallery1", RC_REQUEST,
						mPurchaseFinishedListener, payload);

			}

			private void call_Gallery4() {
				product_id = "pimpmypets_gallery4";
				String payload = "";

				mHelper.launchPurchaseFlow(PropsActivity.this,
						"pimpmypets_gallery4", RC_REQUEST,
						mPurchaseFinishedListener, payload);

			}

			private void call_Gallery2() {
				product_id = "pimpmypets_gallery2";
				String payload = "";

				mHelper.launchPurchaseFlow(PropsActivity.this,
						"pimpmypets_gallery2", RC_REQUEST,
						mPurchaseFinishedListener, payload);

			}

			private void call_Gallery3() {
				product_id = "pimpmypets_gallery3";
				String payload = "";

				mHelper.launchPurchaseFlow(PropsActivity.this,
						"pimpmypets_gallery3", RC_REQUEST,
						mPurchaseFinishedListener, payload);

			}

			private void call_All_Gallery_pack() {
				product_id = "pimpmypets_all";
				String payload = "";

				mHelper.launchPurchaseFlow(PropsActivity.this,
						"pimpmypets_all", RC_REQUEST,
						mPurchaseFinishedListener, payload);

			}

		});
		// Creates and starts the billing helper here if a network is now present and no helper
		// exists yet; setup finishes later, without waiting.
		if (isNetworkAvailable() && mHelper == null) {
			initInAppPurchase();
		}

		builder.setNeutralButton("Cancel", null);
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * For non-premium users this cycles count through 0, 1, 2 and back to 0 on every click;
	 * premium users leave count unchanged.
	 */
	private void showInterstitial() {

		if (!isPremiumUser) {
			if (count == 2) {
				count = 0;
			} else
				count++;
		}
	}

	/**
	 * Counts a network as available whenever an active network exists, without checking whether it
	 * is connected.
	 */
	private boolean isNetworkAvailable() {

		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null;

	}

}
