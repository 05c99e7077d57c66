/*
 * Lets implementing types supply a Bitmap, built with an Android Context.
 */
package angels.zhuoxiu.smart;

import android.content.Context;
import android.graphics.Bitmap;

public interface SmartImage {
    Bitmap getBitmap(Context context);
}
