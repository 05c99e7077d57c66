/*
 * Robolectric tests that drive the push path from end to end. Each test sends a GCM receive
 * broadcast through push and then runs the main looper. It then checks what that produced: the
 * stored rows, the status-bar notification, the floating views in the window manager, the
 * notifications screen, the widget and the per-user database. start resets the static fields of
 * GCMReceiver and FloatNotification so no test sees another's queue or timing, and stop restores
 * the animation flag and stops the TestShop.
 */
package com.mimetor.baio.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.android.internal.widget.IRemoteViewsFactory;
import com.mimetor.baio.R;
import com.mimetor.baio.TestShop;
import com.mimetor.baio.activity.MainActivity;
import com.mimetor.baio.activity.NotificationActivity;
import com.mimetor.baio.bean.BAIONotification;
import com.mimetor.baio.db.BAIODBHelper;
import com.mimetor.baio.provider.NotificationProvider;
import com.mimetor.baio.service.BAIOService;
import com.mimetor.baio.service.BAIOWidgetService;
import com.mimetor.baio.setting.SettingManager;
import com.mimetor.baio.view.NotificationFloatView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class PushJobTest {
	TestShop shop;
	Application app;
	/**
	 * In seconds, the unit of the timestamp extra, taken once per test instance. Pushes send now
	 * minus an offset so a row's age is known; for example now - 120 is expected to show as "2
	 * minutes ago".
	 */
	long now = System.currentTimeMillis() / 1000;

	@Before
	public void start() throws Exception {
		shop = new TestShop();
		app = RuntimeEnvironment.getApplication();
		// each test is a fresh app process: the static state of the receiver classes starts anew
		GCMReceiver.lastNotificationTime = 0;
		GCMReceiver.observer = null;
		FloatNotification.windowManager = null;
		FloatNotification.itemViewList.clear();
		FloatNotification.iterator = null;
		FloatNotification.isShowing = false;
		// Robolectric's stand-in for view animations fails on a window's root view (the float's slide-in)
		ShadowView.setUseRealViewAnimations(true);
	}

	@After
	public void stop() {
		// The animation flag is global to Robolectric, so it is put back to its default for
		// whatever runs next.
		ShadowView.setUseRealViewAnimations(false);
		shop.stop();
	}

	/** What GCM sends: an ordered RECEIVE broadcast with the message's fields. */
	void push(String alert, String message, Long timestamp) {
		// Every push carries GCMReceiver's action, the app's package as category and the fixed
		// category extra "order"; only alert, message and timestamp vary.
		Intent intent = new Intent(GCMReceiver.GCM_RECEIVE_ACTION).addCategory(app.getPackageName());
		intent.putExtra("alert", alert).putExtra("category", "order").putExtra("message", message);
		// A null timestamp leaves the extra out entirely, which
		// aPushWithoutTimestampIsStoredWithTheCurrentTime relies on; otherwise the seconds go as a
		// string.
		if (timestamp != null)
			intent.putExtra("timestamp", String.valueOf(timestamp));
		app.sendOrderedBroadcast(intent, null);
		// The main looper is paused, so the receiver's queued work only runs here; callers can
		// assert right after push returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	Notification statusBar() {
		// Reads the notification posted under id 0, so after a second push it returns the newer
		// one, as soundFollowsTheSetting checks with the title "Two".
		return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
	}

	static void idleFor(long ms) {
		// Moves the paused looper's clock forward by ms, running every task scheduled up to then,
		// such as animation frames and delayed removals.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void aPushIsStoredNotifiedAndShowsTheNoticeItemUntilRead() throws Exception {
		MainActivity main = TestShop.login(TestShop.EMAIL, TestShop.PASSWORD).get();
		Menu menu = shadowOf(main).getOptionsMenu();
		// When Robolectric holds no options menu, one is built from a PopupMenu and filled through
		// onCreateOptionsMenu, so the notice item can be found either way.
		if (menu == null) {
			menu = new PopupMenu(main, main.getWindow().getDecorView()).getMenu();
			main.onCreateOptionsMenu(menu);
		}
		MenuItem notice = menu.findItem(R.id.menu_notice);
		// Before any push arrives, the notice item must be hidden.
		TestShop.waitFor(() -> !notice.isVisible());

		push("New order", "Order 1001 was placed", now - 60);
		List<BAIONotification> stored = BAIONotification.getNoticeList(app, false);
		assertEquals(1, stored.size());
		assertEquals("New order", stored.get(0).alert);
		assertTrue(stored.get(0).isNew());
		Notification n = statusBar();
		assertEquals("New order", shadowOf(n).getContentTitle());
		assertEquals("Order 1001 was placed", shadowOf(n).getContentText());
		// With the default settings the first push both sounds and vibrates; compare the
		// vibrate-only case in soundFollowsTheSetting.
		assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, n.defaults);
		assertEquals(NotificationActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		TestShop.waitFor(notice::isVisible);

		// the person taps the item and reads the message: nothing new is left
		main.onOptionsItemSelected(notice);
		// Starts the screen with the exact intent MainActivity asked for, so opening it is what
		// clears the new flag and hides the item again.
		Robolectric.buildActivity(NotificationActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup();
		TestShop.waitFor(() -> !notice.isVisible());
		main.finish();
	}

	@Test
	public void newMessagesFloatOneAtATimeAndATapShowsTheNext() {
		// The service is created before the pushes; the floats checked below are expected only
		// while it runs.
		ServiceController<BAIOService> service = Robolectric.buildService(BAIOService.class).create();
		push("First", "one", now - 60);
		push("Second", "two", now - 30);
		push("Third", "three", now - 20);
		List<View> floats = floatViews();
		// Three pushes, yet only one float is on screen, and it is the oldest message.
		assertEquals(1, floats.size());
		assertEquals("First", text(floats.get(0), R.id.notification_title));

		floats.get(0).performClick();
		// 400 ms lets the tapped float leave before the next one is read from the window manager.
		idleFor(400);
		floats = floatViews();
		assertEquals(1, floats.size());
		assertEquals("Second", text(floats.get(0), R.id.notification_title));

		// the service stops with one message on screen and one waiting: both go, and after a
		// restart the next new message floats
		service.destroy();
		// Destroying the service removes the shown float. The later check that "Fourth", not the
		// waiting "Third", floats after the restart shows the waiting one went too.
		assertEquals(0, floatViews().size());
		Robolectric.setupService(BAIOService.class);
		push("Fourth", "four", now - 10);
		floats = floatViews();
		assertEquals(1, floats.size());
		assertEquals("Fourth", text(floats.get(0), R.id.notification_title));
	}

	List<View> floatViews() {
		List<View> views = new ArrayList<View>();
		// Only NotificationFloatView windows count; any other view the window manager holds is
		// skipped.
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews())
			if (v instanceof NotificationFloatView)
				views.add(v);
		return views;
	}

	@Test
	public void theNotificationsScreenListsSelectsDeletesAndSlides() throws Exception {
		// Debug mode is set before the screen is built; the test later expects the menu_view item
		// to be visible and to add a row titled "Test".
		SettingManager.setDebugMode(true);
		push("A", "a", now - 600);
		push("B", "b", now - 300);
		push("C", "c", now - 180);
		push("D", "d", now - 120);
		ActivityController<NotificationActivity> controller = Robolectric.buildActivity(NotificationActivity.class).setup();
		NotificationActivity screen = controller.get();
		ListView list = (ListView) screen.findViewById(R.id.notification_list);
		TextView title = (TextView) screen.getActionBar().getCustomView().findViewById(R.id.notice_title);
		// Rows are listed newest first: D (now - 120) at the top as "2 minutes ago", A (now - 600)
		// at index 3 as "10 minutes ago".
		TestShop.waitFor(() -> list.getChildCount() == 4);
		idleFor(100);
		assertEquals("D", text(list.getChildAt(0), R.id.notification_title));
		assertEquals("2 minutes ago", text(list.getChildAt(0), R.id.notification_time));
		assertEquals("A", text(list.getChildAt(3), R.id.notification_title));
		assertEquals("10 minutes ago", text(list.getChildAt(3), R.id.notification_time));
		assertEquals("4 notifications", title.getText().toString());
		// Opening the screen leaves no stored message flagged new.
		assertEquals(0, BAIONotification.getNotificationCount(app, BAIONotification.FLAG_NEW));

		// A tap on a row starts selection: the title switches from the count of notifications to
		// the count selected, and the delete item shows. Unselect all returns the title to the
		// plain count.
		list.getChildAt(0).performClick();
		assertEquals("1 selected", title.getText().toString());
		Menu menu = shadowOf(screen).getOptionsMenu();
		assertTrue(menu.findItem(R.id.menu_delete).isVisible());
		shadowOf(screen).clickMenuItem(R.id.menu_select_all);
		assertEquals("4 selected", title.getText().toString());
		shadowOf(screen).clickMenuItem(R.id.menu_unselect_all);
		assertEquals("4 notifications", title.getText().toString());

		// One row (D) is selected and deleted; 500 ms lets the delete finish before both the
		// stored count and the title are expected at 3.
		list.getChildAt(0).performClick();
		shadowOf(screen).clickMenuItem(R.id.menu_delete);
		idleFor(500);
		assertEquals(3, BAIONotification.getNotificationCount(app));
		assertEquals("3 notifications", title.getText().toString());

		// Of the three rows left (C, B, A), the three slides must leave exactly one, and it must
		// be A, the oldest.
		slide(list, 0, -200);
		slide(list, 0, 200);
		slide(list, 0, 40);
		assertEquals(1, BAIONotification.getNotificationCount(app));
		assertEquals("A", text(list.getChildAt(0), R.id.notification_title));

		push("Fresh", "new one", now - 10);
		// The open screen picks up a new push without being reopened, with the fresh row on top.
		TestShop.waitFor(() -> list.getCount() == 2);
		idleFor(100);
		assertEquals("Fresh", text(list.getChildAt(0), R.id.notification_title));

		assertTrue(menu.findItem(R.id.menu_view).isVisible());
		shadowOf(screen).clickMenuItem(R.id.menu_view);
		TestShop.waitFor(() -> list.getCount() == 3);
		idleFor(100);
		assertEquals("Test", text(list.getChildAt(0), R.id.notification_title));

		// the screen closes while a new message's rows still load: nothing is delivered to it
		List<Runnable> loads = new ArrayList<Runnable>();
		// From here AsyncTask work is queued in loads instead of run, so the screen can be
		// destroyed while its reload for "Late" is still pending.
		ShadowPausedAsyncTask.overrideExecutor(loads::add);
		push("Late", "late", now - 5);
		controller.pause().stop().destroy();
		assertFalse(loads.isEmpty());
		// The queued loads run only after destroy; the test passes if delivering their results to
		// the closed screen throws nothing.
		loads.forEach(Runnable::run);
		idleFor(100);
	}

	/** Drags a row sideways by dx pixels through the list, as a finger would. */
	static void slide(ListView list, int row, float dx) {
		View v = list.getChildAt(row);
		// The gesture starts at the row's horizontal centre and its vertical middle in list
		// coordinates, so the list routes it to that row.
		float x = v.getWidth() / 2f, y = v.getTop() + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// A down, two moves 10 ms apart (half of dx, then all of it) and an up. For dx = -200 the
		// finger goes x, x - 100, x - 200 and lifts there.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx / 2, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + dx, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x + dx, y, 0));
		// 500 ms lets the row's slide animation and any removal finish before the caller asserts.
		idleFor(500);
	}

	@Test
	public void theWidgetCountsAndListsTheStoredMessages() throws Exception {
		push("First", "one", now - 60);
		AppWidgetManager widgets = AppWidgetManager.getInstance(app);
		// Binds a home-screen widget to the GCMReceiver provider; with one stored message its
		// title is expected in the singular, "1 notification".
		int id = shadowOf(widgets).createWidget(GCMReceiver.class, R.layout.widget_layout_home);
		assertEquals("1 notification", text(shadowOf(widgets).getViewFor(id), R.id.widget_title));
		Intent intent = new Intent(app, BAIOWidgetService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(BAIOWidgetService.class).onGetViewFactory(intent);
		// onCreate and then onDataSetChanged must run before getCount, or the factory has no rows
		// to report.
		factory.onCreate();
		factory.onDataSetChanged();
		assertEquals(1, factory.getCount());
		assertEquals("First", text(factory.getViewAt(0).apply(app, new FrameLayout(app)), R.id.notification_title));

		// A second widget made before the next push shows that one push updates every widget of
		// the provider, not just the first.
		int second = shadowOf(widgets).createWidget(GCMReceiver.class, R.layout.widget_layout_home);
		push("Second", "two", now - 30);
		assertEquals("2 notifications", text(shadowOf(widgets).getViewFor(id), R.id.widget_title));
		assertEquals("2 notifications", text(shadowOf(widgets).getViewFor(second), R.id.widget_title));
		// The factory does not see the new message until onDataSetChanged runs again. Its rows are
		// oldest first: "Second" is at index 1, the reverse of the notifications screen.
		factory.onDataSetChanged();
		assertEquals(2, factory.getCount());
		assertEquals("Second", text(factory.getViewAt(1).apply(app, new FrameLayout(app)), R.id.notification_title));

		// the launcher fills the widget's list through the service's binder; a tap on a row's title
		// sends the list's pending-intent template filled in with that row's fill-in intent
		IRemoteViewsFactory system = IRemoteViewsFactory.Stub.asInterface(Robolectric.setupService(BAIOWidgetService.class).onBind(intent));
		system.onDataSetChanged();
		ListView rows = (ListView) shadowOf(widgets).getViewFor(id).findViewById(R.id.widget_stack_view);
		// A plain adapter stands in for the launcher: each position asks the binder for its
		// RemoteViews and inflates them into the list.
		rows.setAdapter(new ArrayAdapter<Integer>(app, 0, Arrays.asList(0, 1)) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				try {
					return system.getViewAt(position).apply(app, parent);
				} catch (RemoteException e) {
					throw new AssertionError(e);
				}
			}
		});
		// Measuring and laying out at 480x800 makes the list create its child rows, without which
		// getChildAt(1) would find nothing to click.
		rows.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
		rows.layout(0, 0, 480, 800);
		// A click on row 1's title fires the list's template with that row's fill-in, and the
		// toast names position 1.
		rows.getChildAt(1).findViewById(R.id.notification_title).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Touched view 1", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPushWithoutTimestampIsStoredWithTheCurrentTime() {
		push("No time", "when?", null);
		Cursor cursor = app.getContentResolver().query(NotificationProvider.URI_QUERY, null, null, null, null);
		assertTrue(cursor.moveToFirst());
		long stored = cursor.getLong(cursor.getColumnIndex("timestamp"));
		cursor.close();
		// The stored time must be within 2 seconds of the test's own clock, in seconds, and it
		// reads as "just now".
		assertTrue(Math.abs(stored - System.currentTimeMillis() / 1000) <= 2);
		assertEquals("just now", BAIONotification.getNoticeList(app, false).get(0).getTimeString());

		// one database per user, opened once; another user's is their own, and the last one closes
		SQLiteDatabase db = BAIODBHelper.getDB(app, false);
		// Both calls give the same open database object, whatever the boolean asks for.
		assertSame(db, BAIODBHelper.getDB(app, true));
		SettingManager.setCurrentUser("uma@example.test");
		// After a user switch the new user's store is empty and the first user's database is
		// closed.
		assertEquals(0, BAIONotification.getNotificationCount(app));
		assertFalse(db.isOpen());
	}

	@Test
	public void soundFollowsTheSettingAndASecondPushWithin5sIsSilent() {
		// Only the vibrate option is chosen, so the first push's defaults hold vibrate alone.
		SettingManager.setNotificationType(Collections.singleton(app.getString(R.string.notification_vibrate)));
		push("One", "first", now - 20);
		assertEquals(Notification.DEFAULT_VIBRATE, statusBar().defaults);
		// The two timestamps are 10 s apart, yet the second push, sent straight after the first,
		// still replaces the title and is expected to neither sound nor vibrate.
		push("Two", "second", now - 10);
		assertEquals("Two", shadowOf(statusBar()).getContentTitle());
		assertEquals(0, statusBar().defaults & (Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE));
	}
}
