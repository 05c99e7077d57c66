/*
 * Queues floating notification views over other apps through the window manager and shows them one
 * at a time. addNotification builds each view, stores its window layout parameters as the view's
 * tag and appends it to a shared list. It shows the view at once only when nothing is on screen.
 * Clicking the shown view fades and slides it off to the right, removes it from the window and the
 * list, then calls showNext for the following one. All state is static, and clearAll resets it.
 */
package com.mimetor.baio.receiver;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;

import com.mimetor.baio.bean.BAIONotification;
import com.mimetor.baio.view.NotificationFloatView;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A dispatcher to show the Notification as a Floating View
 * 
 */
public class FloatNotification {
	static WindowManager windowManager;
	static int screenWidth;
	static int screenHeight;

	static String tag = FloatNotification.class.getSimpleName();

	static List<NotificationFloatView> itemViewList = new CopyOnWriteArrayList<>();

	static long animTime = 300;
	/**
	 * Tick period for the dismiss animation: 300 / 100 = 3 ms.
	 */
	static long countDownInterval = animTime / 100;
	/**
	 * True while a queued view is attached to the window; it decides whether addNotification
	 * starts the queue itself.
	 */
	static boolean isShowing = false;
	/**
	 * Walks the list; list iterators work on a snapshot, so views added later are reached only
	 * after this one runs out and a new one is taken.
	 */
	static Iterator<NotificationFloatView> iterator;

	static void initiate(Context context) {
		if (windowManager == null) {
			windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
			screenWidth = windowManager.getDefaultDisplay().getWidth();
			screenHeight = windowManager.getDefaultDisplay().getHeight();
		}
	}

	/**
	 * Add a new Notification
	 * @param context
	 * @param notification
	 */
	public static void addNotification(final Context context, BAIONotification notification) {
		initiate(context);

		final NotificationFloatView itemView = new NotificationFloatView(context).setNotification(notification);
		itemViewList.add(itemView);
		// FLAG_NOT_TOUCH_MODAL lets touches outside the view reach the windows behind it.
		final WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
		wmParams.gravity = Gravity.TOP | Gravity.LEFT;
		wmParams.x = 0;
		// The top edge sits at two fifths of the screen height, e.g. 768 px on a 1920 px screen.
		wmParams.y = screenHeight * 2 / 5;
		itemView.startAnimation(AnimationUtils.makeInAnimation(context, false));
		itemView.setLayoutParams(wmParams);
		itemView.setPadding(0, 0, 0, 0);
		itemView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				final int width = itemView.getMeasuredWidth();
				final int height = itemView.getMeasuredHeight();
				v.setPivotX(width);
				wmParams.height = height;
				new CountDownTimer(animTime, countDownInterval) {
					@Override
					public void onTick(long millisUntilFinished) {
						// With 150 ms left, alpha is 0.5 and x is half the view width, so the view
						// fades as it slides right.
						wmParams.alpha = 1f * millisUntilFinished / animTime;
						wmParams.x = (int) ((animTime - millisUntilFinished) * width / animTime);
						Log.i(tag, "t=" + millisUntilFinished + " width=" + wmParams.width);
						windowManager.updateViewLayout(v, wmParams);
					}

					@Override
					public void onFinish() {
						windowManager.removeView(itemView);
						isShowing = false;
						// Dropping the view from the list before showNext keeps it from being
						// shown again when a fresh iterator is taken.
						itemViewList.remove(itemView);
						showNext(context);
					}
				}.start();
			}
		});
		itemView.setTag(wmParams);
		if (!isShowing) {
			showNext(context);
		}
	}

	/**
	 * Show the next Notification in the list
	 * @param context
	 */
	public static void showNext(Context context) {
		if (iterator == null || !iterator.hasNext()) {
			iterator = itemViewList.iterator();
		}
		if (iterator.hasNext()) {
			NotificationFloatView itemView = iterator.next();
			windowManager.addView(itemView, (WindowManager.LayoutParams) itemView.getTag());
			isShowing = true;
		}
	}

	public static void clearAll(Context context) {
		initiate(context);
		for (View v : itemViewList) {
			// Only the view on screen was added to the window; the queued ones never were.
			if (v.getParent() != null)
				windowManager.removeView(v);
		}
		windowManager = null;
		itemViewList.clear();
		iterator = null;
		isShowing = false;
	}

}
