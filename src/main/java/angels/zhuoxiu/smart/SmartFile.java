package angels.zhuoxiu.smart;

import android.content.Context;

import java.io.File;

public interface SmartFile {
    /**
     * The caller supplies the Context used to resolve the file.
     */
    abstract File getFile(Context context);
}
