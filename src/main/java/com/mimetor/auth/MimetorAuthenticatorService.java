package com.mimetor.auth;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Hands the account authenticator's binder to the system.
 */
public class MimetorAuthenticatorService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return new MimetorAuthenticator(this).getIBinder();
	}
}
