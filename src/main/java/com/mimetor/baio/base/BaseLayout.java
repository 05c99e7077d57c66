/*
 * A FrameLayout base that can block all touch delivery to its children and reports screen
 * orientation from the current resource configuration.
 */
package com.mimetor.baio.base;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public abstract class BaseLayout extends FrameLayout {
	protected String tag = this.getClass().getSimpleName();
	boolean allowScroll = true;

	public BaseLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BaseLayout(Context context) {
		this(context, null, 0);
	}

	public BaseLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// With scrolling disabled, the event is reported as handled without dispatching, so no
		// child sees taps or scrolls. enableScroll(true) restores normal dispatch.
		return !allowScroll ? true : super.dispatchTouchEvent(ev);
	}

	public void enableScroll(boolean allowScroll) {
		this.allowScroll = allowScroll;
	}

	protected boolean isLandscape() {
		return getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	protected boolean isPortrait() {
		return getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

}
