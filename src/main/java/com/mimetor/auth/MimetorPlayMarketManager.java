/*
 * Static helper class exposing an update check for a given context.
 */
package com.mimetor.auth;

import android.content.Context;

public class MimetorPlayMarketManager{

	public static void checkUpdate(final Context context) {
	}


}
