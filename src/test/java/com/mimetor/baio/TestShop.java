package com.mimetor.baio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ExpandableListView;

import org.robolectric.RuntimeEnvironment;

import angel.zhuoxiu.library.db.DBHelper;

import com.mimetor.auth.AuthenticatorActivity;
import com.mimetor.auth.MimetorAuthenticator;
import com.mimetor.baio.activity.MainActivity;
import com.mimetor.baio.navi.NaviContent;
import com.mimetor.baio.navi.NaviContent.NaviItem;
import com.mimetor.baio.service.BAIOService;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import shop.ShopServer;

/**
 * Test support: the stub shop server on a free port with src/test/resources/shop/test-data.json,
 * Conn pointed at it, and the login that MainActivity's first start asks for.
 */
public class TestShop {
	public static final String EMAIL = "tess@example.test", PASSWORD = "tess-pass-1", TOKEN = "tok-tess";

	public final ShopServer server;

	public TestShop() throws ReflectiveOperationException, IOException {
		// each test is a fresh app process: no database helper is kept from the test before
		Field helper = DBHelper.class.getDeclaredField("helper");
		helper.setAccessible(true);
		helper.set(null, null);
		server = ShopServer.start(0, new File("src/test/resources/shop/test-data.json"));
		System.setProperty("conn.server", "http://127.0.0.1:" + server.getPort());
	}

	public void stop() {
		server.stop();
		System.clearProperty("conn.server");
	}

	/** The server's live record of the account with that email. */
	public JSONObject account(String email) throws JSONException {
		JSONArray accounts = server.data.getJSONArray("accounts");
		for (int i = 0; i < accounts.length(); i++)
			if (accounts.getJSONObject(i).getString("email").equals(email))
				return accounts.getJSONObject(i);
		return null;
	}

	/** Runs the main looper, letting background work go on, until the condition holds (10 s at most). */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call())
					return;
				if (System.currentTimeMillis() > end)
					fail("condition not met in time");
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Plays the account manager service's part of AuthenticatorActivity's confirmCredentials: calls
	 * the app's authenticator with the account and options the activity sends.
	 */
	public static Bundle confirmWithAuthenticator(String email, String password) {
		Context context = RuntimeEnvironment.getApplication();
		String type = context.getString(com.mimetor.auth.R.string.account_type);
		shadowOf(AccountManager.get(context)).addAuthenticator(type);
		Bundle options = new Bundle();
		options.putString(AuthenticatorActivity.PARAM_PASSWORD, password);
		options.putString(AccountManager.KEY_ACCOUNT_TYPE, type);
		return new MimetorAuthenticator(context).confirmCredentials(null, new Account(email, type), options);
	}

	/** Types the credentials into AuthenticatorActivity and taps login. */
	public static void typeAndLogin(AuthenticatorActivity auth, String email, String password) {
		((EditText) auth.findViewById(com.mimetor.auth.R.id.auth_email)).setText(email);
		((EditText) auth.findViewById(com.mimetor.auth.R.id.auth_password)).setText(password);
		auth.findViewById(com.mimetor.auth.R.id.auth_login_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Starts MainActivity and logs in through AuthenticatorActivity; returns once MainActivity's
	 * initiate() has opened the first section.
	 */
	public static ActivityController<MainActivity> login(String email, String password) {
		// the system's part of bindService: the service it creates and the binder it hands back
		Context context = RuntimeEnvironment.getApplication();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(context, BAIOService.class), Robolectric.setupService(BAIOService.class).onBind(null));
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		Intent authIntent = shadowOf(main).getNextStartedActivityForResult().intent;
		AuthenticatorActivity auth = Robolectric.buildActivity(AuthenticatorActivity.class, authIntent).setup().get();
		confirmWithAuthenticator(email, password);
		typeAndLogin(auth, email, password);
		assertEquals(AuthenticatorActivity.RESULT_OK, shadowOf(auth).getResultCode());
		shadowOf(main).receiveResult(authIntent, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());
		waitFor(() -> main.findViewById(R.id.content_container) != null);
		return controller;
	}

	/** Taps the drawer item with that title, as a person would. */
	public static void openSection(MainActivity main, int titleRes) {
		ExpandableListView navi = (ExpandableListView) main.findViewById(R.id.navi_list);
		List<NaviItem> items = NaviContent.getItems();
		for (int g = 0; g < items.size(); g++) {
			long packed = items.get(g).getTitleRes() == titleRes ? ExpandableListView.getPackedPositionForGroup(g) : -1;
			for (int c = 0; packed == -1 && c < items.get(g).getChildCount(); c++)
				if (items.get(g).getChildAt(c).getTitleRes() == titleRes)
					packed = ExpandableListView.getPackedPositionForChild(g, c);
			if (packed != -1) {
				navi.performItemClick(null, navi.getFlatListPosition(packed), 0);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		fail("no drawer item " + titleRes);
	}
}
