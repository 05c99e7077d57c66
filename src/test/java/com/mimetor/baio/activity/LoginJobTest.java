/*
 * End-to-end Robolectric tests of the login screens and MainActivity, run against the stub shop
 * server that TestShop starts fresh for each test and stops after it. Most tests log in through
 * TestShop.login, then drive the drawer, the options menu, the back key or connectivity
 * broadcasts. They check both the views and the server's live account record, such as its
 * android_devices array. Tests that leave MainActivity running clear its isCheckingNotice flag
 * before they end.
 */
package com.mimetor.baio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.mimetor.baio.TestShop.EMAIL;
import static com.mimetor.baio.TestShop.PASSWORD;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.mimetor.auth.AuthenticatorActivity;
import com.mimetor.auth.MimetorAuthenticator;
import com.mimetor.baio.R;
import com.mimetor.baio.TestShop;
import com.mimetor.baio.base.BAIOFragment;
import com.mimetor.baio.fragment.OverviewFragment;
import com.mimetor.baio.navi.NaviContent;
import com.mimetor.baio.navi.NaviContent.NaviItem;
import com.mimetor.baio.setting.SettingManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAccountManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
	TestShop shop;

	@Before
	public void startShop() throws Exception {
		// Constructing TestShop also clears DBHelper's kept helper and points the conn.server
		// property at the new server's port.
		shop = new TestShop();
	}

	@After
	public void stopShop() {
		shop.stop();
	}

	@Test
	public void loginReportsTheDeviceSyncsDetailsAndOpensTheFirstSection() throws Exception {
		MainActivity main = TestShop.login(EMAIL, PASSWORD).get();
		assertEquals(TestShop.TOKEN, main.getAuthToken());
		// Registration and the service binding finish on background work, so this polls until the
		// server lists one device, a registration id is stored and the float service is bound.
		TestShop.waitFor(() -> shop.account(EMAIL).getJSONArray("android_devices").length() == 1
				&& SettingManager.getRegistrationId() != null && main.baioFloatService != null);
		// The single device the server records is this install's registration id.
		assertEquals(SettingManager.getRegistrationId(), shop.account(EMAIL).getJSONArray("android_devices").get(0));
		assertTrue(main.currentFragment instanceof OverviewFragment);
		assertTrue(main.currentFragment.isAdded());
		main.isCheckingNotice = false;
	}

	/**
	 * With no account yet, MainActivity is expected to start AuthenticatorActivity for a result.
	 * The login screen is built from that captured intent, without the service binding or
	 * authenticator registration that TestShop.login does.
	 */
	static AuthenticatorActivity loginScreen() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		return Robolectric.buildActivity(AuthenticatorActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
	}

	/** The system's part the shadow skips: confirmCredentials goes to the app's authenticator, its answer back. */
	@Implements(AccountManager.class)
	public static class RoutingAccountManager extends ShadowAccountManager {
		/**
		 * Answers synchronously from the app's own MimetorAuthenticator, then wraps the bundle in
		 * a proxy future whose getResult returns it and whose every other method returns false, so
		 * isDone and isCancelled both read false.
		 */
		@Implementation
		@SuppressWarnings("unchecked")
		protected AccountManagerFuture<Bundle> confirmCredentials(Account account, Bundle options, Activity activity,
				AccountManagerCallback<Bundle> callback, Handler handler) {
			Bundle answer = new MimetorAuthenticator(RuntimeEnvironment.getApplication()).confirmCredentials(null, account, options);
			AccountManagerFuture<Bundle> future = (AccountManagerFuture<Bundle>) Proxy.newProxyInstance(AccountManagerFuture.class.getClassLoader(),
					new Class<?>[] { AccountManagerFuture.class }, (proxy, method, args) -> method.getName().equals("getResult") ? answer : (Object) false);
			// The callback is posted rather than run at once, so it fires on the next main-looper
			// idle, after confirmCredentials has returned to the activity.
			new Handler(Looper.getMainLooper()).post(() -> callback.run(future));
			return future;
		}
	}

	@Test
	@Config(shadows = RoutingAccountManager.class)
	public void emptyFieldsDoNothingAndAWrongPasswordShowsTheServersMessage() {
		AuthenticatorActivity auth = loginScreen();
		// Empty password, then empty email: neither is expected to reach the server, so no toast
		// appears.
		TestShop.typeAndLogin(auth, EMAIL, "");
		TestShop.typeAndLogin(auth, "", PASSWORD);
		assertEquals(null, ShadowToast.getLatestToast());

		// This attempt goes through the routing shadow to the stub server. Its refusal text shows
		// as a toast, the progress view is hidden again and no account is added.
		TestShop.typeAndLogin(auth, EMAIL, "wrong-pass");
		assertEquals("wrong email or password", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, auth.findViewById(com.mimetor.auth.R.id.auth_progress_container).getVisibility());
		assertFalse(auth.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(auth).getResultCode());
		assertEquals(0, AccountManager.get(auth).getAccounts().length);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void withSeveralAccountsTheMoreButtonListsThemAndChooseNew() {
		// Both confirmations go through the app's authenticator before the login screen opens; the
		// test expects the more button to list both accounts.
		TestShop.confirmWithAuthenticator(EMAIL, PASSWORD);
		TestShop.confirmWithAuthenticator("uma@example.test", "uma-pass-22");
		AuthenticatorActivity auth = loginScreen();
		auth.findViewById(com.mimetor.auth.R.id.auth_more_button).performClick();
		ShadowAlertDialog list = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// The list holds each account's email, followed by a last Choose New entry.
		assertEquals("[tess@example.test, uma@example.test, Choose New]", Arrays.toString(list.getItems()));
		// Picking the second account fills in its email and stored password.
		list.clickOnItem(1);
		assertEquals("uma@example.test uma-pass-22", text(auth, com.mimetor.auth.R.id.auth_email) + " " + text(auth, com.mimetor.auth.R.id.auth_password));
		auth.findViewById(com.mimetor.auth.R.id.auth_more_button).performClick();
		// Index 2 is Choose New, which empties the email field.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("", text(auth, com.mimetor.auth.R.id.auth_email));
	}

	@Test
	public void drawerOpensEachSectionOnceAndStartsTheScreens() {
		MainActivity main = TestShop.login(EMAIL, PASSWORD).get();
		View container = main.findViewById(R.id.content_container);
		// Two rounds over every group (c == -1) and each of its children. The second round checks
		// that reopening a section reuses the fragment kept in fragmentMap rather than building a
		// new one.
		for (int round = 0; round < 2; round++)
			for (NaviItem group : NaviContent.getItems())
				for (int c = -1; c < group.getChildCount(); c++) {
					NaviItem item = c < 0 ? group : group.getChildAt(c);
					// Items without a class, or whose class is not a BAIOFragment, are skipped
					// here.
					if (item.getClazz() == null || !BAIOFragment.class.isAssignableFrom(item.getClazz()))
						continue;
					// Both are read before the tap: previous is the fragment on screen, and kept
					// is what fragmentMap held for that class, compared only in the second round.
					BAIOFragment previous = main.currentFragment, kept = main.fragmentMap.get(item.getClazz());
					TestShop.openSection(main, item.getTitleRes());
					BAIOFragment shown = main.currentFragment;
					assertSame(item.getClazz(), shown.getClass());
					assertTrue(shown.isAdded() && !shown.isHidden() && shown.getView().getParent() == container);
					// Switching hides the previous fragment rather than removing it, unless the
					// same section was tapped again.
					assertTrue(previous == shown || previous.isHidden());
					assertTrue(round == 0 || kept == shown);
				}
		// Notifications and settings start separate activities, and logout only asks for
		// confirmation, leaving MainActivity open.
		TestShop.openSection(main, R.string.notifications);
		assertEquals(NotificationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		TestShop.openSection(main, R.string.settings);
		assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		TestShop.openSection(main, R.string.logout);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(main.isFinishing());
		main.isCheckingNotice = false;
	}

	static Menu menu(MainActivity main) {
		// RoboMenu stands in for the framework's menu; onCreateOptionsMenu fills it directly.
		Menu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		return menu;
	}

	@Test
	public void menuReloadsOpensScreensAndLogsOut() throws Exception {
		MainActivity main = TestShop.login(EMAIL, PASSWORD).get();
		Menu menu = menu(main);
		// Paint and clear are both hidden outside debug mode.
		assertFalse(menu.findItem(R.id.menu_paint).isVisible() || menu.findItem(R.id.menu_clear).isVisible());
		TextView name = (TextView) main.currentFragment.getView().findViewById(R.id.overview_user_name);
		// Waits for the first load and for device registration, so neither races the reload below.
		TestShop.waitFor(() -> "Tess Ulm".contentEquals(name.getText())
				&& shop.account(EMAIL).getJSONArray("android_devices").length() == 1);
		// Changes the server's live data; the reload has to fetch again to show the new name.
		shop.account(EMAIL).put("full_name", "Tess Renamed");
		main.onOptionsItemSelected(menu.findItem(R.id.menu_reload));
		TestShop.waitFor(() -> "Tess Renamed".contentEquals(name.getText()));

		main.onOptionsItemSelected(menu.findItem(R.id.menu_notice));
		assertEquals(NotificationActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
		main.onOptionsItemSelected(menu.findItem(R.id.menu_setting));
		assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());

		main.onOptionsItemSelected(menu.findItem(R.id.menu_logout));
		assertFalse(main.isFinishing());
		// Confirming logout removes the device from the server's account and finishes the
		// activity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestShop.waitFor(() -> shop.account(EMAIL).getJSONArray("android_devices").length() == 0);
		assertTrue(main.isFinishing());
	}

	@Test
	public void debugModeShowsPaintAndClear() {
		// Set before login, so MainActivity builds its menu in debug mode.
		SettingManager.setDebugMode(true);
		MainActivity main = TestShop.login(EMAIL, PASSWORD).get();
		Menu menu = menu(main);
		assertTrue(menu.findItem(R.id.menu_paint).isVisible() && !menu.findItem(R.id.menu_clear).isVisible());
		main.onOptionsItemSelected(menu.findItem(R.id.menu_paint));
		// Choosing paint hides paint and shows clear on the same menu object.
		assertTrue(!menu.findItem(R.id.menu_paint).isVisible() && menu.findItem(R.id.menu_clear).isVisible());
		main.isCheckingNotice = false;
	}

	@Test
	public void backTwiceGoesHome() throws Exception {
		MainActivity main = TestShop.login(EMAIL, PASSWORD).get();
		Thread.sleep(1500);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.onKeyDown(back.getKeyCode(), back);
		// The first back press only warns with a toast; the second starts the home screen while
		// MainActivity stays alive.
		assertEquals(main.getString(R.string.press_again_to_quit), ShadowToast.getTextOfLatestToast());
		main.onKeyDown(back.getKeyCode(), back);
		Intent home = shadowOf(main).getNextStartedActivity();
		assertTrue(home.getAction().equals(Intent.ACTION_MAIN) && home.hasCategory(Intent.CATEGORY_HOME));
		assertFalse(main.isFinishing());
		main.isCheckingNotice = false;
	}

	@Test
	public void losingTheServerShowsTheDisconnectViewUntilItAnswersAgain() throws Exception {
		MainActivity main = TestShop.login(EMAIL, PASSWORD).get();
		Context app = RuntimeEnvironment.getApplication();
		// Wi-Fi is marked connected, so after the broadcast the network looks up and only the
		// stopped server is unreachable.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		View content = main.findViewById(R.id.content_container), disconnect = main.findViewById(R.id.disconnect_container);
		shop.server.stop();
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		TestShop.waitFor(() -> disconnect.getVisibility() == View.VISIBLE);
		assertTrue(content.getVisibility() == View.GONE && !main.getActionBar().isShowing());

		// A fresh TestShop serves on a new port and repoints conn.server; assigning it to shop
		// lets @After stop this one.
		shop = new TestShop();
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// After the second broadcast, the content and the action bar return and the disconnect
		// view hides.
		TestShop.waitFor(() -> content.getVisibility() == View.VISIBLE);
		assertTrue(disconnect.getVisibility() == View.GONE && main.getActionBar().isShowing());
		main.isCheckingNotice = false;
	}
}
