/*
 * Lets implementing types supply a File, looked up with an Android Context.
 */
package angels.zhuoxiu.smart;

import android.content.Context;

import java.io.File;

public interface SmartFile {
    File getFile(Context context);
}
