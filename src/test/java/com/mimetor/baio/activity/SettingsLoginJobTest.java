/*
 * Robolectric tests of settings, language change, the account preference, LoginActivity and the
 * MimetorAuthActivity login gate, each against a fresh stub shop server from TestShop. Settings
 * are changed by tapping SettingActivity's rows and dialogs, then read back both through
 * SettingManager and through the screens that use them. openSettings captures the request for a
 * result, so the settings outcome can be handed back to MainActivity with receiveResult.
 */
package com.mimetor.baio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static com.mimetor.baio.TestShop.EMAIL;
import static com.mimetor.baio.TestShop.PASSWORD;
import static com.mimetor.baio.TestShop.TOKEN;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.mimetor.auth.AccountPreferenceActivity;
import com.mimetor.auth.AuthResult;
import com.mimetor.auth.AuthenticatorActivity;
import com.mimetor.auth.MimetorAccountManager;
import com.mimetor.auth.MimetorAuthActivity;
import com.mimetor.baio.R;
import com.mimetor.baio.TestShop;
import com.mimetor.baio.setting.SettingManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

@RunWith(RobolectricTestRunner.class)
public class SettingsLoginJobTest {
	TestShop shop;

	@Before
	public void startShop() throws Exception {
		shop = new TestShop();
	}

	@After
	public void stopShop() {
		shop.stop();
		// One test turns real view animations on; the flag is set statically on the shadow, so it
		// is reset here for the tests that follow.
		ShadowView.setUseRealViewAnimations(false);
	}

	/** Taps the row of the preference with that key (null: the first row). */
	static void tap(PreferenceActivity screen, String key) {
		// Idles first so the preference list has been built before its adapter is read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = screen.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (key == null || key.equals(((Preference) list.getAdapter().getItem(i)).getKey())) {
				// Position and id are both the row index; the idle after it lets the click's
				// dialog or stored value settle.
				list.performItemClick(null, i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		fail("no preference " + key);
	}

	/** The options menu the framework would build for the activity. */
	static Menu menuOf(Activity activity) {
		// The PopupMenu only supplies an empty Menu; onCreatePanelMenu with the options panel
		// feature fills it the way the framework does.
		Menu menu = new PopupMenu(activity, null).getMenu();
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		return menu;
	}

	/** Opens SettingActivity from MainActivity's menu. */
	static IntentForResult openSettings(MainActivity main) {
		shadowOf(main).clickMenuItem(R.id.menu_setting);
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MainActivity.REQUEST_CODE_SETTING, started.requestCode);
		// Clears the queue so later getNextStartedActivity calls see only what is started after
		// this.
		shadowOf(main).clearNextStartedActivities();
		return started;
	}

	@Test
	public void eachSettingIsStoredForTheUserAndReadWhereTheCodeReadsIt() throws Exception {
		MainActivity main = TestShop.login(EMAIL, PASSWORD).get();
		TextView name = (TextView) main.findViewById(R.id.overview_user_name);
		// Waits for the overview's first load to finish before settings change under it.
		TestShop.waitFor(() -> "Tess Ulm".equals(name.getText().toString()));
		IntentForResult started = openSettings(main);
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, started.intent).setup().get();
		// Each of the three switches starts off, and one tap turns it on, as the assert below
		// expects.
		tap(settings, "_auto_login");
		tap(settings, "_always_load");
		tap(settings, "_debug_mode");
		tap(settings, "_notification_type");
		AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 followed by OK stores the type set as just Vibrate.
		shadowOf(types).clickOnItem(1);
		types.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		settings.finish();
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
		assertTrue(SettingManager.isAutoLogin() && SettingManager.isAlwaysLoad() && SettingManager.isDebugMode());
		assertEquals(Collections.singleton("Vibrate"), SettingManager.getNotificationType());

		SettingManager.setPaintColor(Color.RED);
		// Handing the settings result to MainActivity makes it read the settings again: the
		// overlay's gesture color becomes the red just stored.
		shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
		assertEquals(Color.RED, main.overlayContentContainer.getGestureColor());
		// A newly created LoginActivity reads the auto-login flag stored above.
		assertTrue(Robolectric.buildActivity(LoginActivity.class).create().get().autoLogin);

		// always load: the section shows what the server holds now
		shop.account(EMAIL).put("full_name", "Tess Vos");
		TestShop.openSection(main, R.string.overview);
		TestShop.waitFor(() -> "Tess Vos".equals(name.getText().toString()));

		// debug mode shows the notifications' view item; it sends a test push, which vibrates only
		TestShop.openSection(main, R.string.notifications);
		Intent notices = shadowOf(main).getNextStartedActivity();
		NotificationActivity list = Robolectric.buildActivity(NotificationActivity.class, notices).setup().get();
		// The view item is visible because debug mode was switched on above.
		assertTrue(menuOf(list).findItem(R.id.menu_view).isVisible());
		// the float view animates a window's root view, which Robolectric's stand-in animator cannot step
		ShadowView.setUseRealViewAnimations(true);
		shadowOf(list).clickMenuItem(R.id.menu_view);
		NotificationManager manager = (NotificationManager) list.getSystemService(Context.NOTIFICATION_SERVICE);
		// Waits for the test push to post notification id 0; its defaults are expected to match
		// the Vibrate type chosen earlier.
		TestShop.waitFor(() -> shadowOf(manager).getNotification(0) != null);
		assertEquals(Notification.DEFAULT_VIBRATE, shadowOf(manager).getNotification(0).defaults);
		main.isCheckingNotice = false;
	}

	@Test
	public void aLanguageChangeRestartsMainWhichThenShowsTheDebugFunctions() throws Exception {
		MainActivity main = TestShop.login(EMAIL, PASSWORD).get();
		// no language chosen yet: the login screen keeps the device's own
		assertEquals(Locale.getDefault(), Robolectric.buildActivity(LoginActivity.class).setup().get()
				.getResources().getConfiguration().locale);
		IntentForResult started = openSettings(main);
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, started.intent).setup().get();
		// Debug mode is turned on here so the restarted MainActivity can be checked for it.
		tap(settings, "_debug_mode");
		tap(settings, "_locale");
		// Item 1 in the language list is stored as "de", and a new LoginActivity then starts in
		// that language.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		settings.finish();
		assertEquals(new Locale("de"), SettingManager.getLocale());
		assertEquals("de", Robolectric.buildActivity(LoginActivity.class).setup().get()
				.getResources().getConfiguration().locale.getLanguage());

		// The settings' own result code is passed back; after a language change, MainActivity
		// finishes and starts itself again.
		shadowOf(main).receiveResult(started.intent, shadowOf(settings).getResultCode(), null);
		assertTrue(main.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// Logging in again stands in for the restarted MainActivity; debug mode was kept, so paint
		// shows.
		MainActivity again = TestShop.login(EMAIL, PASSWORD).get();
		assertTrue(menuOf(again).findItem(R.id.menu_paint).isVisible());
		// Tapping the user photo is expected to change the mask away from mask_round.
		again.findViewById(R.id.overview_user_photo).performClick();
		assertNotEquals(R.drawable.mask_round, SettingManager.getMaskResId());
		again.isCheckingNotice = false;
	}

	@Test
	public void theAccountPreferenceOpensTheLoginToAddAnAccount() throws Exception {
		// Tapping the first row starts AuthenticatorActivity, and logging in there makes that
		// email the default account.
		AccountPreferenceActivity preferences = Robolectric.buildActivity(AccountPreferenceActivity.class).setup().get();
		tap(preferences, null);
		Intent intent = shadowOf(preferences).getNextStartedActivity();
		assertEquals(AuthenticatorActivity.class.getName(), intent.getComponent().getClassName());
		AuthenticatorActivity auth = Robolectric.buildActivity(AuthenticatorActivity.class, intent).setup().get();
		TestShop.confirmWithAuthenticator(EMAIL, PASSWORD);
		TestShop.typeAndLogin(auth, EMAIL, PASSWORD);
		assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
		assertEquals(EMAIL, MimetorAccountManager.getDefaultAccount(auth).name);
	}

	@Test
	public void loginActivityLogsInStoresTheUserAndLaterLogsInByItself() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The password is still empty here, so the click shows no progress and the screen stays.
		login.emailInput.setText(EMAIL);
		login.loginButton.performClick();
		assertEquals(View.GONE, login.progressContainer.getVisibility());
		login.passwordInput.setText(PASSWORD);
		login.loginButton.performClick();
		// A successful login finishes with RESULT_OK and stores the user, email, password and
		// returned token.
		TestShop.waitFor(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals(Arrays.asList(EMAIL, EMAIL, PASSWORD, TOKEN), Arrays.asList(SettingManager.getCurrentUser(),
				SettingManager.getEMail(), SettingManager.getPassword(), SettingManager.getAuthToken()));
		// Device registration still runs after the finish, so it is polled separately.
		TestShop.waitFor(() -> shop.account(EMAIL).getJSONArray("android_devices").length() == 1);
		assertEquals(SettingManager.getRegistrationId(), shop.account(EMAIL).getJSONArray("android_devices").get(0));

		// With auto-login on and the token cleared, a new LoginActivity is expected to finish by
		// itself and get the token back.
		SettingManager.setAutoLogin(true);
		SettingManager.setAuthToken(null);
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		TestShop.waitFor(again::isFinishing);
		assertEquals(TOKEN, SettingManager.getAuthToken());
	}

	@Test
	public void aWrongPasswordIsReportedAndTheLoginScreenStays() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.emailInput.setText(EMAIL);
		login.passwordInput.setText("not-her-password");
		login.loginButton.performClick();
		// The progress view hiding again marks the end of the failed request; the toast, the open
		// screen and the still null token are checked after it.
		TestShop.waitFor(() -> login.progressContainer.getVisibility() == View.GONE);
		assertEquals("login fails", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertNull(SettingManager.getAuthToken());
	}

	/** An app's activity behind the login gate; it records what onLoginFinish and onAuthTokenChecked are told. */
	public static class GatedActivity extends MimetorAuthActivity {
		/**
		 * finished collects onLoginFinish outcomes in order; checked collects the results passed
		 * to onAuthTokenChecked.
		 */
		List<Boolean> finished = new ArrayList<Boolean>();
		List<AuthResult> checked = new ArrayList<AuthResult>();

		@Override
		protected void onAuthTokenChecked(AuthResult result) {
			checked.add(result);
		}

		@Override
		protected void onLoginFinish(boolean succ) {
			finished.add(succ);
		}

		@Override
		protected int getLoginBgResId() {
			return R.drawable.bg_baio;
		}

		/**
		 * Auto-login is off for this gate, so the test drives the login screen itself.
		 */
		@Override
		protected boolean isAutoLogin() {
			return false;
		}
	}

	@Test
	public void theLoginGateSendsAnActivityWithoutAccountToTheLoginAndTellsItTheOutcome() throws Exception {
		ActivityController<GatedActivity> controller = Robolectric.buildActivity(GatedActivity.class).setup();
		GatedActivity gated = controller.get();
		// With no account, the gate starts AuthenticatorActivity with REQUEST_CODE_AUTH.
		IntentForResult started = shadowOf(gated).getNextStartedActivityForResult();
		assertEquals(AuthenticatorActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(MimetorAuthActivity.REQUEST_CODE_AUTH, started.requestCode);
		AuthenticatorActivity auth = Robolectric.buildActivity(AuthenticatorActivity.class, started.intent).setup().get();
		TestShop.confirmWithAuthenticator(EMAIL, PASSWORD);
		TestShop.typeAndLogin(auth, EMAIL, PASSWORD);
		// Pause, result, then resume mirrors the order in which Android delivers a result to an
		// activity that was covered.
		controller.pause();
		shadowOf(gated).receiveResult(started.intent, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());
		// Android resumes the gated activity: it checks the account it logged in and asks no second login
		controller.resume();
		TestShop.waitFor(() -> !gated.checked.isEmpty());
		assertTrue(gated.checked.get(0).isSuccess());
		assertNull(shadowOf(gated).getNextStartedActivityForResult());
		// A later cancelled result adds false, so the recorded outcomes read true, then false.
		shadowOf(gated).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		assertEquals(Arrays.asList(true, false), gated.finished);
		// the token stays out of the system log
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			assertFalse(item.msg, item.msg.contains(TOKEN));
	}
}
