/*
 * Robolectric tests of the near-merchants tab: the merchant list with its order, distances, coupon
 * flags and row images, the placeholder that late images must not replace, the coupon list and its
 * claim dialog, the map with markers and popup, the merchant page with its coupon gallery,
 * refresh, and the image download with its file cache. Each test starts from a newly launched main
 * tab activity, and most reach the tab by giving a fixed position and then clicking the tab's
 * radio button. The helpers read whatever screen the tab now shows, tap rows and dialog buttons
 * and then call Device.settle before anything is asserted. Ui.requests counts server log lines, so
 * a count taken before a step and one taken after it show how many fetches that step caused.
 */
package com.elridex.carinsurance;

import static com.elridex.carinsurance.Ui.click;
import static com.elridex.carinsurance.Ui.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.mapapi.MapView;
import com.elridex.carinsurance.activity.DiscountCompanyInfoActivity;
import com.elridex.carinsurance.activity.DiscountMainActiviy;
import com.elridex.carinsurance.activity.DiscountMapActivity;
import com.elridex.carinsurance.activity.MainTabActivity;
import com.elridex.carinsurance.activity.UserLoginActivity;
import com.elridex.carinsurance.host.Device;
import com.elridex.carinsurance.model.ServiceInfo;
import com.elridex.carinsurance.network.ClientAdapter;
import com.elridex.carinsurance.network.download.SimpleSHA1;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DiscountTest {
	/**
	 * Launched anew before each test; every screen lookup goes through it.
	 */
	private MainTabActivity main;

	@Before
	public void launch() {
		main = Device.launch();
	}

	/**
	 * Read again on each call, because clicks replace the screen that the tab shows.
	 */
	private Activity screen() {
		return Device.screen(main);
	}

	/**
	 * The position is given before the tab opens, so the merchant load has a point to measure
	 * distances from; the map test shows that without a position no merchants are loaded.
	 */
	private void openTabNearMerchants() {
		Device.giveLocation(32.0407, 118.7734);
		click(main, R.id.RadioButton2);
	}

	/**
	 * Looked up on the current screen, so call it only after the screen has changed.
	 */
	private ListView list(int id) {
		return (ListView) screen().findViewById(id);
	}

	private void tapRow(int listId, int position) {
		// performItemClick returns false when the list has no item click listener, so this
		// assertion also checks that rows react to a tap.
		assertTrue(shadowOf(list(listId)).performItemClick(position));
		Device.settle();
	}

	/** The discount dialog's claim, first logged out (login screen), then logged in. */
	private void claimWithLogin(Activity from) {
		// The dialog is kept here so that the second press, made after logging in, reaches the
		// same dialog.
		Dialog coupon = Ui.dialog();
		press(coupon, R.id.btn_download);
		// While logged out, the first press starts the login screen.
		assertEquals(UserLoginActivity.class.getName(), shadowOf(from).peekNextStartedActivity().getComponent().getClassName());
		// Signs in as Ui's user; both callers register that user on the server first.
		Ui.logInFrom(from);
		press(coupon, R.id.btn_download);
		assertEquals("下载成功", Ui.toast());
	}

	/**
	 * Works like Ui.click, but on a view inside a dialog rather than an activity.
	 */
	private static void press(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		Device.settle();
	}

	@Test
	public void merchantsNearMeComeNearestFirstWithDistanceFlagAndTheirImages() {
		// Counted before the tab opens, so the final check counts only the fetches this load made.
		long fetched = requests("GET /img/merchant2.png");
		openTabNearMerchants();
		assertTrue(screen() instanceof DiscountMainActiviy);
		ListView rows = list(R.id.lv_service);
		assertEquals(5, rows.getAdapter().getCount());
		// Expected names in order of distance, checked against the start of each row's text.
		String[] nearestFirst = { "新街口车检站", "鼓楼汽车保养中心", "河西理赔服务点", "城南汽车城", "仙林保养快修" };
		// Rows are zero-based, so the coupon flag is hidden on rows 2 and 4 and shown on rows 0, 1
		// and 3.
		for (int i = 0; i < 5; i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			assertTrue(Device.visibleText(row).startsWith(nearestFirst[i]));
			// The distance may be given in metres or in kilometres, depending on its size.
			assertTrue(Device.visibleText(row).contains("米") || Device.visibleText(row).contains("公里"));
			// "had": merchants 1, 2 and 4 have coupons
			assertEquals(i == 2 || i == 4 ? View.GONE : View.VISIBLE, row.findViewById(R.id.layout_hasdiscount).getVisibility());
			// -1 means the background was not made from a resource, so the downloaded image has
			// replaced the placeholder.
			assertEquals(-1, shadowOf(((ImageView) row.findViewById(R.id.iv_logo)).getBackground()).getCreatedFromResId());
		}
		// measured from the fix's Baidu point
		assertTrue(Device.visibleText(rows.getAdapter().getView(0, null, rows)).contains("586米"));
		// rows 2 and 5 name the same image: it filled both and was fetched once
		assertEquals(fetched + 1, requests("GET /img/merchant2.png"));
	}

	/**
	 * Every AsyncTask is held back, so the test picks the order: the first load's image tasks run
	 * only after a second refresh has already brought a new list.
	 */
	@Test
	public void eachRowShowsThePlaceholderUntilItsImageArrives() {
		openTabNearMerchants();
		List<Runnable> held = new ArrayList<Runnable>();
		// From here on, each AsyncTask is queued in held instead of running.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		click(screen(), R.id.btn_refresh);
		held.remove(0).run(); // the map request
		Device.settle();
		ListView rows = list(R.id.lv_service);
		// One held image task for each of the five rows.
		assertEquals(5, held.size());
		// refreshed again before those images came: they are of the earlier load and fill no row
		click(screen(), R.id.btn_refresh);
		// Index 5 is the second refresh's map request, queued behind the five older image tasks.
		held.remove(5).run();
		Device.settle();
		// The first load's five image tasks run only now, after the second list has arrived.
		for (int i = 0; i < 5; i++) held.remove(0).run();
		Device.settle();
		for (int i = 0; i < 5; i++) {
			Drawable logo = ((ImageView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.iv_logo)).getBackground();
			// Each row still shows the placeholder resource, so the late images were not applied.
			assertEquals(R.drawable.discount_image_small, shadowOf(logo).getCreatedFromResId());
		}
		// What remains is the second load's image tasks; running them replaces the placeholder.
		held.forEach(Runnable::run);
		Device.settle();
		Drawable logo = ((ImageView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.iv_logo)).getBackground();
		assertEquals(-1, shadowOf(logo).getCreatedFromResId());
	}

	/**
	 * The coupon tab hides the map button and lists four coupons; the first coupon's dialog shows
	 * its text and image, and a claim made after login closes the dialog and is stored on the
	 * server.
	 */
	@Test
	public void couponListOpensTheDialogAndAClaimNeedsLogin() throws Exception {
		// The account must exist on the server before logInFrom can sign in with it.
		Ui.registeredUser();
		openTabNearMerchants();
		click(screen(), R.id.rb_discount);
		ListView coupons = list(R.id.lv_discount);
		assertEquals(View.VISIBLE, coupons.getVisibility());
		assertEquals(View.GONE, screen().findViewById(R.id.btn_map).getVisibility());
		assertEquals(4, coupons.getAdapter().getCount());
		tapRow(R.id.lv_discount, 0);
		Dialog dialog = Ui.dialog();
		String text = Device.visibleText(dialog.getWindow().getDecorView());
		assertTrue(text, text.contains("小保养工时费八折") && text.contains("有效时间:2026-01-01-2099-12-31"));
		// A bitmap background shows that the coupon's image was loaded into the dialog.
		assertTrue(((ImageView) dialog.findViewById(R.id.iv_discount_image)).getBackground() instanceof BitmapDrawable);
		claimWithLogin(screen());
		assertFalse(dialog.isShowing());
		// Asked of the server directly, using the user id that the login saved, so the claim is
		// checked where it is stored.
		String mine = Ui.get("my_discount?user_id=" + Preferences.getUserid(CarInsuranceApp.aPrefs));
		assertTrue(mine, mine.contains("保养八折券"));
	}

	/**
	 * Native graphics let the map draw real pixels, which dotInTheMiddle reads.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void mapOpensOnlyAfterMerchantsLoadedAndItsPopupOpensTheMerchant() {
		// No position has been given yet, so the tab opens without merchants.
		click(main, R.id.RadioButton2);
		click(screen(), R.id.btn_map);
		assertEquals("获取商家信息失败，暂不能查看地图", Ui.toast());
		// refreshed while waiting for the position: one load when it comes
		click(screen(), R.id.btn_refresh);
		// Taken after the refresh click, so the one extra request counted below is the one that
		// the position brought.
		long maps = requests("GET /api/map?");
		Device.giveLocation(32.0407, 118.7734);
		assertEquals(maps + 1, requests("GET /api/map?"));
		click(screen(), R.id.btn_map);
		Activity map = screen();
		assertTrue(map instanceof DiscountMapActivity);
		MapView mapView = (MapView) map.findViewById(R.id.bmapView);
		// One marker for each of the five merchants.
		assertEquals(5, Ui.markers(mapView).size());
		assertTrue(Ui.dotInTheMiddle(mapView));
		// The static list that the tab filled; index 3 is one of the loaded merchants.
		ServiceInfo merchant = DiscountMainActiviy.mBusinesses.get(3);
		Ui.tap(mapView, merchant);
		// The popup is the map's first child view.
		View popup = mapView.getChildAt(0);
		assertEquals(View.VISIBLE, popup.getVisibility());
		assertTrue(Device.visibleText(popup).contains(merchant.getAddress()));
		popup.performClick();
		Device.settle();
		assertTrue(screen() instanceof DiscountCompanyInfoActivity);
		assertEquals(merchant.getName(), Device.visibleText(screen().findViewById(R.id.tv_company_name)).trim());
		click(screen(), R.id.btn_back);
		// Returning from the merchant page must not add the overlays again: the map still holds
		// two.
		assertEquals(2, mapView.getOverlays().size());
		click(screen(), R.id.btn_liebiao);
		assertTrue(screen() instanceof DiscountMainActiviy);
	}

	@Test
	public void merchantPageShowsItsInfoAndItsCouponsInTheGallery() throws Exception {
		Ui.registeredUser();
		openTabNearMerchants();
		// Row 2 is a merchant without coupons; the first test shows its flag hidden.
		tapRow(R.id.lv_service, 2);
		assertEquals("河西理赔服务点", Device.visibleText(screen().findViewById(R.id.tv_company_name)).trim());
		// Clicking the coupon header of a merchant without coupons only shows a toast.
		click(screen(), R.id.layout_discounts_top);
		assertEquals("该商家没有优惠券", Ui.toast());
		click(screen(), R.id.btn_back);

		// Row 3 has a single coupon.
		tapRow(R.id.lv_service, 3);
		Activity page = screen();
		String text = Device.visibleText(page.getWindow().getDecorView());
		assertTrue(text, text.contains("城南汽车城") && text.contains("联系电话：025-84400004")
				&& text.contains("企业网站：www.cn-cars.example") && text.contains("店面地址：南京市雨花路66号"));
		assertTrue(((ImageView) page.findViewById(R.id.iv_logo)).getDrawable() instanceof BitmapDrawable);
		// The first click on the header shows the gallery and fetches this merchant's coupons,
		// using id 4.
		click(page, R.id.layout_discounts_top);
		assertEquals(View.VISIBLE, page.findViewById(R.id.layout_gallery).getVisibility());
		assertTrue(Ui.requests("GET /api/discount_list?id=4") > 0);
		Gallery gallery = (Gallery) page.findViewById(R.id.gallery);
		assertEquals(1, gallery.getAdapter().getCount());
		gallery.performItemClick(gallery.getChildAt(0), 0, 0);
		Device.settle();
		assertTrue(Device.visibleText(Ui.dialog().getWindow().getDecorView()).contains("购车送贴膜和脚垫"));
		claimWithLogin(page);
		// A second click hides the gallery again, so the header toggles it.
		click(page, R.id.layout_discounts_top);
		assertEquals(View.GONE, page.findViewById(R.id.layout_gallery).getVisibility());
	}

	/**
	 * Refresh keeps working on a mobile network that has no access point name, and each refresh
	 * fetches the list of the checked tab once: the map request for merchants and discount_list
	 * for coupons.
	 */
	@Test
	public void refreshFetchesTheCheckedListAgain() {
		openTabNearMerchants();
		// now on a mobile network that names no access point
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED);
		// Set by reflection, because newInstance takes no argument for the type names.
		ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
		ReflectionHelpers.setField(mobile, "mSubtypeName", "LTE");
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(mobile);
		long maps = requests("GET /api/map?");
		click(screen(), R.id.btn_refresh);
		assertEquals(maps + 1, requests("GET /api/map?"));
		click(screen(), R.id.rb_discount);
		long lists = requests("GET /api/discount_list");
		click(screen(), R.id.btn_refresh);
		assertEquals(lists + 1, requests("GET /api/discount_list"));
		// After the refetch the coupon list still holds four entries.
		assertEquals(4, list(R.id.lv_discount).getAdapter().getCount());
	}

	/**
	 * Downloads one image twice: the first call stores a file named after the SHA-1 of the URL
	 * under the image path, and the second is served without a new request.
	 */
	@Test
	public void imageIsFetchedOnceAndThenReadFromTheCache() {
		// Points at the local test server's own port.
		String url = "http://127.0.0.1:" + Device.server().port() + "/img/cache-check.png";
		long fetched = requests("GET /img/cache-check.png");
		// An array, so the callback lambdas can write their results into it.
		Bitmap[] got = new Bitmap[2];
		ClientAdapter.downloadImage(url, main, bitmap -> got[0] = bitmap);
		Device.settle();
		File cached = new File(CarInsuranceApp.getImagePath(), SimpleSHA1.SHA1(url) + ".png");
		assertTrue(cached.exists());
		ClientAdapter.downloadImage(url, main, bitmap -> got[1] = bitmap);
		Device.settle();
		assertTrue(got[0] != null && got[1] != null);
		// Only the first call reached the server.
		assertEquals(fetched + 1, requests("GET /img/cache-check.png"));
		// an address that is no URL: the caller is told there is no image
		boolean[] told = new boolean[1];
		// told[0] becomes true only if the callback runs and receives null.
		ClientAdapter.downloadImage("img/http-logo.png", main, bitmap -> told[0] = bitmap == null);
		Device.settle();
		assertTrue(told[0]);
	}
}
