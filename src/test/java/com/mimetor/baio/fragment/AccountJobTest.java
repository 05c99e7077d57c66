/*
 * Drives the overview and account screens end to end against a TestShop server. Each test builds a
 * fresh shop, logs in through it, opens a section and works the views with taps, dialogs and menu
 * items. It then checks the rendered text, bitmap pixels, toasts and the account JSON the server
 * now holds. Much of the work finishes off the main thread, so checks that depend on it poll
 * through TestShop.waitFor. The camera and gallery flows register fake apps on the shadow package
 * manager and a local media store provider. The fields shop and main are shared between each test
 * and the @After teardown.
 */
package com.mimetor.baio.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mimetor.auth.NetworkUtils;
import com.mimetor.baio.R;
import com.mimetor.baio.TestShop;
import com.mimetor.baio.activity.MainActivity;
import com.mimetor.baio.setting.SettingManager;
import com.mimetor.baio.view.Overview;
import com.mimetor.baio.view.YourAccountView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // masks and frames show in the pixels
public class AccountJobTest {
	/**
	 * LINK is the promo link the overview must show, and the text that copying and sharing must
	 * carry.
	 */
	static final String EMAIL = TestShop.EMAIL, LINK = "https://shop.example/p/TESS7";
	TestShop shop;
	/**
	 * This is set only once a test logs in, so stopShop checks it for null when a test fails
	 * before that.
	 */
	MainActivity main;

	@Before
	public void startShop() throws Exception {
		// Each test gets its own TestShop, so account edits such as the token, password or photo
		// are made on that test's instance only.
		shop = new TestShop();
	}

	@After
	public void stopShop() {
		if (main != null)
			main.finish(); // ends the polling thread
		shop.stop();
	}

	/** The system's media store, which scans the camera intent's output file as the intent starts. */
	public static class MediaProvider extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		/**
		 * The remaining operations are inert: no rows, no type, and inserts, deletes and updates
		 * touch nothing.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * A new TYPE_INT_RGB image has all pixels zero, so this encodes a black JPEG. Tests give each
	 * picture a distinct width (90, 40, 24) so the width read back from an ImageView shows which
	 * one loaded.
	 */
	static byte[] jpeg(int width, int height) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", out);
		return out.toByteArray();
	}

	static int width(ImageView photo) {
		// Returns 0 while no drawable is set, so waitFor conditions can poll before a photo
		// arrives without a NullPointerException.
		return photo.getDrawable() == null ? 0 : photo.getDrawable().getIntrinsicWidth();
	}

	static int pixel(ImageView photo, int x, int y) {
		// Expects the photo to hold a BitmapDrawable; any other drawable type throws
		// ClassCastException. The result is a packed ARGB int.
		return ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(x, y);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static boolean toast(String text) {
		// Only the most recent toast is compared, and calling equals on the expected text gives
		// false when no toast has been shown.
		return text.equals(ShadowToast.getTextOfLatestToast());
	}

	static void tap(View view) {
		// Idling the main looper runs the click's posted work, such as dialog display and
		// listeners, before the caller asserts. Work on other threads still needs waitFor.
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	YourAccountView openAccount() {
		main = TestShop.login(EMAIL, TestShop.PASSWORD).get();
		TestShop.openSection(main, R.string.your_account);
		YourAccountView view = ((YourAccountFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_container)).yourAccountView;
		TestShop.waitFor(() -> view.getVisibility() == View.VISIBLE);
		return view;
	}

	/** Taps the promo link, then that item of the menu it opens. */
	static void promoLinkMenu(Overview view, int position) {
		// In the menu this opens, position 0 copies the link and position 1 shares it, as the
		// overview test shows.
		tap(view.promo_link);
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, position, position);
	}

	@Test
	public void overview() throws Exception {
		// Seeds the account with a 90x90 photo before login, so the overview's first load fetches
		// it.
		shop.account(EMAIL).put("image", new JSONObject().put("content_type", "image/jpeg")
				.put("file_data", Base64.getEncoder().encodeToString(jpeg(90, 90))));
		// Starts from mask_05 and frame_05, so the first tap below switches to a different mask.
		SettingManager.setMaskResId(R.drawable.mask_05);
		SettingManager.setFrameResId(R.drawable.frame_05);
		main = TestShop.login(EMAIL, TestShop.PASSWORD).get();
		OverviewFragment overview = (OverviewFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_container);
		Overview view = overview.overviewCurrent;
		// A width of 90 confirms the seeded photo, not a placeholder, is showing before pixels are
		// read.
		TestShop.waitFor(() -> width(view.user_photo) == 90);
		assertEquals("Ruby", text(view, R.id.overview_pay_rank));
		assertEquals("Tess Ulm", text(view, R.id.overview_user_name));
		assertEquals(LINK, text(view, R.id.overview_promo_link));
		assertEquals("216.50", text(view, R.id.overview_commissions));
		assertEquals("42", text(view, R.id.overview_com_points));
		assertEquals("10.00", text(view, R.id.overview_pay_outs));
		assertEquals(0, Color.alpha(pixel(view.user_photo, 5, 45))); // outside mask_05's hexagon

		tap(view.user_photo); // outside debug mode the one mask is mask_round
		assertEquals(R.drawable.mask_round, SettingManager.getMaskResId());
		// The same pixel is now opaque, which shows the round mask covers the point that the
		// hexagon cut away.
		assertEquals(255, Color.alpha(pixel(view.user_photo, 5, 45)));
		// in debug mode (the view set up again on a configuration change): mask_round_corner, mask_01
		SettingManager.setDebugMode(true);
		// Re-running the configuration handler rebuilds the view so that the debug-mode mask list
		// takes effect.
		overview.onConfigurationChanged(main.getResources().getConfiguration());
		// Two taps move through the debug list from mask_round to mask_round_corner and then to
		// mask_01. Choosing mask_01 also selects frame_01.
		tap(view.user_photo);
		tap(view.user_photo);
		assertEquals(R.drawable.mask_01, SettingManager.getMaskResId());
		assertEquals(R.drawable.frame_01, SettingManager.getFrameResId());
		// Waits for the photo to be redrawn with the new mask and frame before its pixels are
		// sampled.
		TestShop.waitFor(() -> width(view.user_photo) == 90);
		assertEquals(0xe6, Color.red(pixel(view.user_photo, 6, 45))); // frame_01 over the black photo

		promoLinkMenu(view, 0);
		assertEquals(LINK, ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		assertTrue(toast("Promo Link is copied into Clipboard"));
		// Clears activities queued earlier, such as during login, so the next one read is the
		// share chooser.
		shadowOf(main).clearNextStartedActivities();
		promoLinkMenu(view, 1);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real send intent in EXTRA_INTENT, and the link travels as that
		// intent's EXTRA_TEXT.
		assertEquals(LINK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void yourAccountDetails() throws Exception {
		// 2 × 86400 + 43200 = 216000 seconds, which is two and a half days after the epoch and is
		// shown as 1970-01-03.
		shop.account(EMAIL).put("birthday_timestamp", 2 * 86400 + 43200); // noon: that day in any time zone
		YourAccountView view = openAccount();
		assertEquals("Tess Ulm", text(view, R.id.account_name));
		assertEquals(EMAIL, text(view, R.id.account_email));
		assertEquals("Kade 12\nFloor 3", text(view, R.id.account_address));
		assertEquals("+31 20 111", text(view, R.id.account_phone));
		assertEquals("TESS7", text(view, R.id.account_promo_code));
		assertEquals("1970-01-03", text(view, R.id.account_birthday));

		View buttons = view.findViewById(R.id.account_button_container);
		// The button row starts hidden, and each tap on the photo toggles it between GONE and
		// VISIBLE.
		assertEquals(View.GONE, buttons.getVisibility());
		tap(view.photo);
		assertEquals(View.VISIBLE, buttons.getVisibility());
		tap(view.photo);
		assertEquals(View.GONE, buttons.getVisibility());
	}

	String setting() throws Exception {
		// Returns the server's stored setting object serialized, so whole settings can be compared
		// as strings.
		return shop.account(EMAIL).getJSONObject("setting").toString();
	}

	@Test
	public void notificationSettings() throws Exception {
		YourAccountView view = openAccount();
		// The expected state is the current server setting with just these two keys changed.
		String expected = new JSONObject(setting()).put("notifications_mail_single_commissions", true)
				.put("notifications_mobile_single_commissions", false).toString();
		tap(view.notifications_mail_all_commissions); // ticks
		tap(view.notifications_mobile_all_commissions); // clears
		// Both the success toast and the server's stored state must match before the wait ends.
		TestShop.waitFor(() -> toast("Change Setting Successful!")
				&& setting().equals(expected));

		// Changing the server's token for the account makes the app's next request fail. The test
		// expects the failure toast and the stored setting left as it was.
		shop.account(EMAIL).put("token", "revoked");
		tap(view.notifications_mail_new_direct_partner);
		TestShop.waitFor(() -> toast("Change Setting fail!"));
		assertEquals(expected, setting());
	}

	@Test
	public void placingSite() throws Exception {
		((Spinner) openAccount().findViewById(R.id.account_new_partner_automatic_placing_site_spinner)).setSelection(2);
		TestShop.waitFor(() -> shop.account(EMAIL).getJSONObject("tree_spot_setting")
				.getString("new_partner_automatic_placing_site").equals("balanced"));
	}

	/**
	 * Opens the account section, fills both password fields of the change dialog and presses OK.
	 * It returns the dialog so the caller can check whether it stayed open.
	 */
	AlertDialog passwordDialog(String password1, String password2) {
		tap(openAccount().changePasswordButton);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.change_password_1)).setText(password1);
		((EditText) dialog.findViewById(R.id.change_password_2)).setText(password2);
		tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
		return dialog;
	}

	@Test
	public void invalidPasswordPair() throws Exception {
		// "short" has 5 letters, fewer than the 8-letter minimum in the warning.
		AlertDialog dialog = passwordDialog("short", "short");
		TextView warning = (TextView) dialog.findViewById(R.id.change_password_warning);
		assertEquals("Password must min 8 letters", warning.getText().toString());
		assertTrue(dialog.getWindow().getDecorView().isAttachedToWindow()); // still open after OK
		// The rejected attempt must leave the server's password untouched.
		assertEquals(TestShop.PASSWORD, shop.account(EMAIL).getString("password"));
		((EditText) dialog.findViewById(R.id.change_password_1)).setText("longer-pass-1");
		// With no further OK tap, the warning updates to the mismatch message once the first field
		// differs from the second.
		assertEquals("Repeat Password must be same", warning.getText().toString());
		tap(dialog.getButton(AlertDialog.BUTTON_NEGATIVE)); // Cancel still closes it
		assertFalse(dialog.getWindow().getDecorView().isAttachedToWindow());
	}

	@Test
	public void changePassword() throws Exception {
		// A matching 12-letter pair passes both checks, so the dialog closes and the request is
		// sent.
		AlertDialog dialog = passwordDialog("fresh-pass-9", "fresh-pass-9");
		assertFalse(dialog.getWindow().getDecorView().isAttachedToWindow());
		TestShop.waitFor(() -> toast("Change Password successful!"));
		assertTrue(NetworkUtils.onlineConfirmPassword(EMAIL, "fresh-pass-9").isSuccess()); // the server's now
		// The app's locally stored password must follow the server's.
		assertEquals("fresh-pass-9", SettingManager.getPassword());
	}

	/** Another app, whose activity answers the filter's intents. */
	void installApp(String name, IntentFilter filter) {
		ComponentName activity = new ComponentName(name, name + ".Main");
		// Implicit intents sent with startActivity resolve only to filters that include
		// CATEGORY_DEFAULT.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(main.getPackageManager()).addActivityIfNotPresent(activity);
		shadowOf(main.getPackageManager()).addIntentFilterForActivity(activity, filter);
	}

	@Test
	public void profilePhoto() throws Exception {
		YourAccountView view = openAccount();
		IntentFilter pick = new IntentFilter(Intent.ACTION_PICK);
		// The gallery must declare image data for it to match a pick request for images.
		pick.addDataType("image/*");
		installApp("com.example.camera", new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE));
		installApp("com.example.gallery", pick);
		// Routes calls to the media store authority to MediaProvider for this test.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		// Shows the button row that holds the camera and gallery buttons.
		tap(view.photo);

		tap(view.takePhotoButton); // the camera writes its shot to the file the fragment named
		IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		// The camera request names its output file in EXTRA_OUTPUT. The test writes a 40x30 shot
		// there, as a camera app would.
		File shot = new File(((Uri) request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Files.write(shot.toPath(), jpeg(40, 30));
		// A camera result carries no data intent, because the image is in the named file.
		shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
		TestShop.waitFor(() -> !shot.exists() && width(view.photo) == 40); // served and reloaded

		// The picked picture lives in the app's external cache directory and is handed back as a
		// file Uri in the result's data.
		File picked = new File(main.getExternalCacheDir(), "picked.jpg");
		Files.write(picked.toPath(), jpeg(24, 16));
		tap(view.pickPictureButton); // the gallery answers with the picked file's Uri
		request = shadowOf(main).getNextStartedActivityForResult();
		shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		// Width 24 tells this reload apart from the earlier 40-wide camera shot.
		TestShop.waitFor(() -> !picked.exists() && width(view.photo) == 24);
		assertTrue(toast("Update Profile Image successful!"));
	}
}
