package angels.zhuoxiu.smart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;

import angel.zhuoxiu.library.net.Conn;
import angel.zhuoxiu.library.net.HttpResult;

import java.io.IOException;

/**
 * An ImageView that loads its image from a URL and shows every image it is given cut to a mask's
 * shape with a frame drawn over it.
 */
public class SmartImageView extends ImageView {
	/** The image as given, before the mask and the frame. */
	Drawable source;
	int maskResId, frameResId;

	public SmartImageView(Context context) {
		super(context);
	}

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows the fallback at once, then the downloaded image; the fallback stays when the download or
	 * the decoding fails.
	 */
	public void setImageUrl(final String url, Integer fallbackResId) {
		setImageResource(fallbackResId);
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				try {
					HttpResult result = new Conn(url).execute();
					if (result.isOK())
						return BitmapFactory.decodeByteArray(result.getEntity(), 0, result.getEntity().length);
				} catch (IOException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap != null)
					setImageDrawable(new BitmapDrawable(getResources(), bitmap));
			}
		}.execute();
	}

	/**
	 * Keeps of the image only what lies under the mask's opaque part and draws the frame over it,
	 * both scaled to the image. 0 means no mask or no frame.
	 */
	public void setMaskFrameResource(int maskResId, int frameResId) {
		this.maskResId = maskResId;
		this.frameResId = frameResId;
		setImageDrawable(source);
	}

	@Override
	public void setImageResource(int resId) {
		setImageDrawable(getResources().getDrawable(resId));
	}

	/**
	 * Every image passes here, android:src too. A bitmap comes in a drawable of its own: the one
	 * ImageView.setImageBitmap reuses loses its bitmap once another drawable is set.
	 */
	@Override
	public void setImageDrawable(Drawable drawable) {
		source = drawable;
		if (drawable == null || (maskResId == 0 && frameResId == 0)) {
			super.setImageDrawable(drawable);
			return;
		}
		int width = drawable.getIntrinsicWidth(), height = drawable.getIntrinsicHeight();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Rect rect = new Rect(0, 0, width, height);
		drawable.setBounds(rect);
		drawable.draw(canvas);
		if (maskResId != 0) {
			Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), maskResId), null, rect, paint);
		}
		if (frameResId != 0)
			canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), frameResId), null, rect, null);
		super.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
	}
}
