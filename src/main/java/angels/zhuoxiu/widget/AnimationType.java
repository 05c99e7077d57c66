package angels.zhuoxiu.widget;

/**
 * Bits of an AnimationView animation type. For example 580 = REMOVE | SLIDE_OUT | FADE slides the
 * view out to the left while fading and then collapses it, 592 = REMOVE | SLIDE_OUT | RIGHT slides
 * it out to the right and collapses it, 516 = REMOVE | FADE fades and collapses it in place, and
 * 1 = BACK slides it back to rest.
 */
public interface AnimationType {
	int BACK = 1;
	int FADE = 4;
	/** The direction of SLIDE_OUT; without it the view slides out to the left. */
	int RIGHT = 16;
	int SLIDE_OUT = 64;
	/** Collapses the view's height to nothing once it has moved or faded. */
	int REMOVE = 512;
}
