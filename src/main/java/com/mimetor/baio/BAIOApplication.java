/*
 * Keeps a static handle to the running application object, set in onCreate and read through
 * getApplication.
 */
package com.mimetor.baio;

import android.app.Application;
import android.util.Log;

public class BAIOApplication extends Application {

	static String tag = BAIOApplication.class.getSimpleName();

	static BAIOApplication application;
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(tag, "onCreate");
		application = this;
	}
	
	/**
	 * Returns null until onCreate has run.
	 */
	public static BAIOApplication getApplication() {
		return application;
	}
}
