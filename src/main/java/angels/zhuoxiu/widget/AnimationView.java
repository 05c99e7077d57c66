package angels.zhuoxiu.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A FrameLayout that runs the animations described by AnimationType and that a SlideListView can
 * slide sideways.
 */
public class AnimationView extends FrameLayout implements AnimationType {
	public static final long DURATION = 300;

	public enum DIRECTION {
		LEFT, RIGHT, MIDDLE
	}

	public interface AnimationViewListener {
		/**
		 * animationType is the motion (the type without RIGHT), subType the direction (RIGHT or 0).
		 */
		void onAnimationStart(View view, int animationType, int subType);

		void onAnimationEnd(View view, int animationType, int subType);
	}

	public interface SlideTrigger {
		void onTriggerSlide(AnimationView v, DIRECTION direction);
	}

	SlideTrigger slideTrigger;

	public AnimationView(Context context) {
		super(context);
	}

	public AnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSlideTrigger(SlideTrigger slideTrigger) {
		this.slideTrigger = slideTrigger;
	}

	/**
	 * Moves (SLIDE_OUT, or back to 0 otherwise) and fades from the current state. With REMOVE the
	 * first half of the time moves and fades and the second half collapses the height.
	 */
	public void doAnimation(final AnimationViewListener listener, final int type) {
		final int animationType = type & ~RIGHT, subType = type & RIGHT;
		final float startX = getTranslationX();
		final float endX = (type & SLIDE_OUT) == 0 ? 0 : subType == RIGHT ? getWidth() : -getWidth();
		final int height = getHeight();
		final ViewGroup.LayoutParams params = getLayoutParams();
		ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float f = (Float) animation.getAnimatedValue();
				float move = (type & REMOVE) == 0 ? f : Math.min(1, f * 2);
				setTranslationX(startX + (endX - startX) * move);
				if ((type & FADE) != 0)
					setAlpha(1 - move);
				if ((type & REMOVE) != 0 && f > 0.5f) {
					// A list row of height 0 would be measured unbounded, so 1 is the least.
					params.height = Math.max(1, (int) (height * (2 - 2 * f)));
					setLayoutParams(params);
				}
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				if (listener != null)
					listener.onAnimationStart(AnimationView.this, animationType, subType);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (listener != null)
					listener.onAnimationEnd(AnimationView.this, animationType, subType);
			}
		});
		animator.start();
	}
}
