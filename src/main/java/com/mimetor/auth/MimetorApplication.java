/*
 * Application subclass that adds no behaviour beyond the platform defaults.
 */
package com.mimetor.auth;

import android.app.Application;

public class MimetorApplication extends Application {

	}
