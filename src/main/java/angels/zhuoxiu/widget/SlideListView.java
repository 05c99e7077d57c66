package angels.zhuoxiu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A ListView whose AnimationView rows can be dragged sideways. On release the row's SlideTrigger
 * gets LEFT or RIGHT when the drag passed a third of the row's width to that side, MIDDLE
 * otherwise. A touch on a row that takes touches (a clickable row) becomes a drag only once it
 * moves sideways past the touch slop, so a tap stays a click.
 */
public class SlideListView extends ListView {
	int touchSlop;
	float downX, downY;
	AnimationView touchedView, slidingView;

	public SlideListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			int position = pointToPosition((int) downX, (int) downY);
			View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			touchedView = child instanceof AnimationView ? (AnimationView) child : null;
			slidingView = null;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && touchedView != null) {
			float dx = Math.abs(ev.getX() - downX);
			if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
				// From here on the moves come to onTouchEvent and the row gets a cancel.
				slidingView = touchedView;
				return true;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (slidingView == null)
			return super.onTouchEvent(ev);
		float dx = ev.getX() - downX;
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				slidingView.setTranslationX(dx);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// A cancelled drag goes back to the middle whatever its distance.
				AnimationView.DIRECTION direction = ev.getActionMasked() == MotionEvent.ACTION_CANCEL
						|| Math.abs(dx) < slidingView.getWidth() / 3 ? AnimationView.DIRECTION.MIDDLE
						: dx < 0 ? AnimationView.DIRECTION.LEFT : AnimationView.DIRECTION.RIGHT;
				if (slidingView.slideTrigger != null)
					slidingView.slideTrigger.onTriggerSlide(slidingView, direction);
				slidingView = null;
				break;
			default:
				break;
		}
		return true;
	}
}
