/*
 * Robolectric tests of the swipe list, the sliding row's animation, the masked image view and
 * relative date strings. Each test starts from one 100-pixel-high AnimationView row in a 300 by
 * 600 SlideListView. drag and touch feed synthetic touches through the list's dispatchTouchEvent,
 * so the list itself decides between a click and a swipe. The main looper is idled after setup and
 * after each gesture, so posted callbacks have run before the asserts read the triggered and
 * clicked fields.
 */
package angels.zhuoxiu.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import angels.zhuoxiu.smart.SmartDate;
import angels.zhuoxiu.smart.SmartImageView;

import com.mimetor.baio.R;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetRulesTest {
	Activity activity;
	AnimationView row;
	SlideListView list;
	/**
	 * Stays null until the slide trigger fires, which tapStaysAClick relies on.
	 */
	AnimationView.DIRECTION triggered;
	boolean clicked;

	/** One clickable AnimationView row in a 300 x 600 SlideListView, as NotificationFragment builds it. */
	@Before
	public void layOutList() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		row = new AnimationView(activity);
		row.setMinimumHeight(100);
		row.setOnClickListener(v -> clicked = true);
		row.setSlideTrigger((v, direction) -> triggered = direction);
		list = new SlideListView(activity, null);
		list.setAdapter(new BaseAdapter() {
			public int getCount() { return 1; }
			public Object getItem(int position) { return null; }
			public long getItemId(int position) { return position; }
			public View getView(int position, View convertView, ViewGroup parent) { return row; }
		});
		// The fixed 300-pixel width is what the swipe tests measure against: a third of it is 100
		// pixels.
		activity.setContentView(list, new ViewGroup.LayoutParams(300, 600));
		// Runs the pending layout so the row is in place before any touch reaches the list.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses the row at x 150, moves to each x in turn and lifts at the last one. */
	void drag(float... xs) {
		float x = 150;
		touch(MotionEvent.ACTION_DOWN, x);
		// The assignment inside the call keeps x at the last move, so ACTION_UP lands where the
		// finger stopped; with no moves it stays at 150.
		for (float next : xs)
			touch(MotionEvent.ACTION_MOVE, x = next);
		touch(MotionEvent.ACTION_UP, x);
		shadowOf(Looper.getMainLooper()).idle();
	}

	void touch(int action, float x) {
		long t = SystemClock.uptimeMillis();
		// y 50 lies inside the 100-pixel row; down time and event time are the same instant.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 50, 0));
	}

	@Test
	public void dragPastAThirdToTheLeftTriggersLeftAndTheRowFollows() {
		// From 150 to 40 is 110 pixels left, more than a third of 300, and the row's translation
		// follows the finger exactly to -110.
		drag(140, 100, 40);
		assertEquals(-110, row.getTranslationX(), 0);
		assertEquals(AnimationView.DIRECTION.LEFT, triggered);
		assertFalse(clicked);
	}

	@Test
	public void dragPastAThirdToTheRightTriggersRight() {
		// 150 to 260 is 110 pixels right, past the 100-pixel third.
		drag(160, 200, 260);
		assertEquals(AnimationView.DIRECTION.RIGHT, triggered);
	}

	@Test
	public void shortDragTriggersMiddle() {
		// 150 to 240 is only 90 pixels, short of 100, so the expected outcome is MIDDLE.
		drag(160, 200, 240);
		assertEquals(AnimationView.DIRECTION.MIDDLE, triggered);
	}

	@Test
	public void tapStaysAClick() {
		// Down and up at x 150 with no move in between.
		drag();
		assertTrue(clicked);
		assertNull(triggered);
	}

	@Test
	public void animationEndReachesTheListenerOnceTheRowHasSlidOut() {
		// Paused, the frames wait for the clock instead of running all at once.
		ShadowChoreographer.setPaused(true);
		List<String> calls = new ArrayList<>();
		row.doAnimation(new AnimationView.AnimationViewListener() {
			public void onAnimationStart(View view, int animationType, int subType) { calls.add("start"); }
			public void onAnimationEnd(View view, int animationType, int subType) { calls.add("end"); }
		}, 580);
		// idleFor advances the paused clock: after half the duration only the start callback has
		// run, and after one and a half durations in total the end has run and the row sits a full
		// list width, 300 pixels, to the left.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AnimationView.DURATION / 2));
		assertEquals(List.of("start"), calls);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AnimationView.DURATION));
		assertEquals(List.of("start", "end"), calls);
		assertEquals(-300, row.getTranslationX(), 0);
	}

	@Test
	public void maskedImageIsTransparentOutsideTheMask() {
		SmartImageView view = new SmartImageView(activity);
		Bitmap red = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		view.setImageBitmap(red);
		view.setMaskFrameResource(R.drawable.mask_round, 0);
		Bitmap masked = ((BitmapDrawable) view.getDrawable()).getBitmap();
		// A pixel near the corner is expected to be fully transparent, while the centre keeps the
		// source red.
		assertEquals(0, Color.alpha(masked.getPixel(2, 2)));
		assertEquals(Color.RED, masked.getPixel(50, 50));
	}

	@Test
	public void smartDateReadsTheTimeRelativeToNow() {
		long now = System.currentTimeMillis();
		Calendar noon = Calendar.getInstance();
		noon.set(Calendar.HOUR_OF_DAY, 12);
		noon.set(Calendar.MINUTE, 0);
		// Noon yesterday; seconds and milliseconds keep their current values, which the HH:mm
		// output does not show.
		noon.add(Calendar.DAY_OF_MONTH, -1);
		// 10 000 ms back reads "just now"; 301 000 ms is 5 minutes 1 second, read as 5 minutes.
		assertEquals("just now", smart(now - 10_000));
		assertEquals("5 minutes ago", smart(now - 301_000));
		// Two hours ago is still today from 03:00 on.
		if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 3)
			assertEquals("2 hours ago", smart(now - 7_201_000));
		assertEquals("yesterday 12:00", smart(noon.getTimeInMillis()));
		noon.add(Calendar.DAY_OF_MONTH, -1);
		// Two days back, the string falls back to the full yyyy-MM-dd date followed by the time.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(noon.getTime()) + " 12:00", smart(noon.getTimeInMillis()));
	}

	String smart(long millis) {
		return new SmartDate(new Date(millis)).getSmartDateString();
	}
}
