package com.obroLio.pimpmypets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;

import com.inapp.util.IabHelper;
import com.inapp.util.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PropsActivityTest {

	/**
	 * The order is gallery4, 1, 2, 3, which matches the counts array in
	 * opensFourGalleriesWithFreeAndLockedProps.
	 */
	private static final int[] GALLERIES = { R.id.gallery4, R.id.gallery1,
			R.id.gallery2, R.id.gallery3 };

	@Before
	public void resetStatics() {
		// These fields are static and outlive an activity, so a pack bought or a selection made in
		// one test would otherwise carry into the next.
		IabHelper.owned.clear();
		IabHelper.pays = false;
		PropsActivity.count = 0;
		Constant.gallery1_last_selection = 0;
		Constant.gallery2_last_selection = 0;
		Constant.gallery3_last_selection = 0;
		Constant.gallery4_last_selection = 0;
	}

	private static PropsActivity start(boolean network) {
		ActivityController<PropsActivity> controller = Robolectric
				.buildActivity(PropsActivity.class);
		// The network is set on the built but not yet created activity, so onCreate, which setup()
		// runs, already sees it.
		setNetwork(controller.get(), network);
		return controller.setup().get();
	}

	private static void setNetwork(Activity activity, boolean network) {
		// A null active network means no connection. A connected Wi-Fi info means there is one.
		shadowOf((ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(network ? ShadowNetworkInfo.newInstance(
						NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true,
						NetworkInfo.State.CONNECTED) : null);
	}

	private static View prop(Activity activity, int galleryId, int position) {
		Gallery gallery = activity.findViewById(galleryId);
		// Builds the item view straight from the adapter, so any position can be read, including
		// ones not laid out on screen.
		return gallery.getAdapter().getView(position, null, gallery);
	}

	private static int frame(Activity activity, int galleryId, int position) {
		// Gives the resource the baselayout background was created from, which the tests compare
		// with image_frame and image_frame_doller.
		return shadowOf(prop(activity, galleryId, position)
				.findViewById(R.id.baselayout).getBackground())
				.getCreatedFromResId();
	}

	private static void pick(Activity activity, int galleryId, int position) {
		Gallery gallery = activity.findViewById(galleryId);
		// Clicks without a view and passes the position again as the item id.
		gallery.performItemClick(null, position, position);
	}

	private static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String pickedProp(Activity activity) {
		// A pick that returns a prop finishes the activity with result code 89 and the prop's name
		// in the PROPNAME extra.
		assertTrue(activity.isFinishing());
		assertEquals(89, shadowOf(activity).getResultCode());
		return shadowOf(activity).getResultIntent().getStringExtra("PROPNAME");
	}

	/** Picks a locked prop of gallery1, then an offer of the chooser, and the store answers. */
	private static void buy(PropsActivity activity, int offer) {
		// Position 10 of gallery1 is locked at start, so this click opens the purchase chooser,
		// and offer is the index of the chooser item.
		pick(activity, R.id.gallery1, 10);
		shadowOf(dialog()).clickOnItem(offer);
		Intent purchase = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(purchase, Activity.RESULT_OK, null);
	}

	@Test
	public void opensFourGalleriesWithFreeAndLockedProps() {
		// A stored selection of 5 must reopen gallery2 at position 5.
		Constant.gallery2_last_selection = 5;
		PropsActivity activity = start(true);

		// These are the prop counts in GALLERIES order. Position 9 is free and 10 is locked in
		// each gallery, and the last position must have an image.
		int[] counts = { 97, 34, 36, 45 };
		for (int i = 0; i < 4; i++) {
			Gallery gallery = activity.findViewById(GALLERIES[i]);
			assertEquals(counts[i], gallery.getCount());
			assertEquals(R.drawable.image_frame, frame(activity, GALLERIES[i], 9));
			assertEquals(R.drawable.image_frame_doller,
					frame(activity, GALLERIES[i], 10));
			ImageView image = prop(activity, GALLERIES[i], counts[i] - 1)
					.findViewById(R.id.imageView1);
			assertNotNull(image.getDrawable());
		}
		Gallery gallery2 = activity.findViewById(R.id.gallery2);
		assertEquals(5, gallery2.getSelectedItemPosition());
	}

	@Test
	public void pickingAFreePropReturnsItsName() {
		PropsActivity activity = start(true);
		pick(activity, R.id.gallery4, 2);

		// Position 2 gives first3 because names count from 1, and the position is remembered for
		// gallery4.
		assertEquals("first3", pickedProp(activity));
		assertEquals(2, Constant.gallery4_last_selection);
	}

	@Test
	public void pickingALockedPropOffersThePacks() {
		PropsActivity activity = start(true);
		pick(activity, R.id.gallery3, 10);

		assertFalse(activity.isFinishing());
		assertEquals("Purchase...", shadowOf(dialog()).getTitle());
		// The chooser has five offers. The tests use 1 for gallery1's pack and 4 for the All Pack.
		assertEquals(5, shadowOf(dialog()).getItems().length);

		// If there is no network at start, picking a locked prop shows the billing setup error
		// instead of the chooser.
		activity = start(false);
		pick(activity, R.id.gallery3, 10);
		assertEquals("Problem setting up in-app billing.",
				shadowOf(dialog()).getMessage());
	}

	@Test
	public void buyingAPackUnlocksItsGalleryOnly() {
		IabHelper.pays = true;
		PropsActivity activity = start(true);
		buy(activity, 1);

		assertTrue(IabHelper.owned.isEmpty());
		assertEquals(R.drawable.image_frame, frame(activity, R.id.gallery1, 10));
		assertEquals(R.drawable.image_frame_doller,
				frame(activity, R.id.gallery4, 10));
		// Position 33 is gallery1's last prop of 34 and is named second34.
		pick(activity, R.id.gallery1, 33);
		assertEquals("second34", pickedProp(activity));
	}

	@Test
	public void theAllPackUnlocksEveryGallery() {
		IabHelper.pays = true;
		PropsActivity activity = start(true);
		buy(activity, 4);

		for (int galleryId : GALLERIES) {
			assertEquals(R.drawable.image_frame, frame(activity, galleryId, 10));
		}
		// Position 44 is gallery3's last prop of 45.
		pick(activity, R.id.gallery3, 44);
		assertEquals("for45", pickedProp(activity));
	}

	@Test
	public void anUnpaidPurchaseUnlocksNothing() {
		PropsActivity activity = start(true);
		buy(activity, 1);

		assertTrue(shadowOf(dialog()).getMessage().toString()
				.startsWith("Error purchasing: "));
		assertEquals(R.drawable.image_frame_doller,
				frame(activity, R.id.gallery1, 10));
	}

	@Test
	public void buyingWithoutNetworkSaysSo() {
		PropsActivity activity = start(true);
		pick(activity, R.id.gallery1, 10);
		// The network drops after the chooser opens. Choosing an offer then only shows a toast and
		// starts no purchase screen.
		setNetwork(activity, false);
		shadowOf(dialog()).clickOnItem(1);

		assertEquals("Network not available.", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void restoresOwnedPacksAtFirstStartAndFromTheDatabaseAfter() {
		// The store product pimpmypets_gallery3 unlocks the gallery2 view. Without a network the
		// first start does not restore it.
		IabHelper.owned.put("pimpmypets_gallery3", new Purchase("pimpmypets_gallery3"));
		PropsActivity activity = start(false);
		assertEquals(R.drawable.image_frame_doller,
				frame(activity, R.id.gallery2, 10));

		// With a network, the first start restores the pack from the store and clears isFirstLoad.
		activity = start(true);
		assertEquals(R.drawable.image_frame, frame(activity, R.id.gallery2, 10));
		assertEquals(R.drawable.image_frame_doller,
				frame(activity, R.id.gallery1, 10));
		assertFalse(activity.getSharedPreferences("pimp_my_pets_pref", Context.MODE_PRIVATE)
				.getBoolean("isFirstLoad", true));

		// After the store forgets the pack, a start without a network still shows it unlocked,
		// read from the database.
		IabHelper.owned.clear();
		activity = start(false);
		assertEquals(R.drawable.image_frame, frame(activity, R.id.gallery2, 10));
	}

	@Test
	public void onlyPicksOfUsersWithoutTheAllPackAreCounted() {
		PropsActivity activity = start(true);
		// The counter reads 2 after two picks and falls back to 0 on the third.
		pick(activity, R.id.gallery4, 0);
		pick(activity, R.id.gallery4, 0);
		assertEquals(2, PropsActivity.count);
		pick(activity, R.id.gallery4, 0);
		assertEquals(0, PropsActivity.count);

		Databasehelper db = new Databasehelper(RuntimeEnvironment.getApplication());
		db.openDataBase();
		// Flagging the All Pack directly in the database makes the next activity premium, and its
		// picks leave the counter at 0.
		db.setPurchageFlag("pimpmypets_all");
		db.close();
		activity = start(true);
		pick(activity, R.id.gallery4, 0);
		assertEquals(0, PropsActivity.count);
	}
}
