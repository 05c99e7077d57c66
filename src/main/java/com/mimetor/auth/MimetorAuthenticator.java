/*
 * Implements the system account authenticator. Adding an account hands back an intent for
 * AuthenticatorActivity, which the system starts to collect the login. Confirming credentials
 * checks the password through NetworkUtils and, on success, stores or updates the account, its
 * password and the returned token in AccountManager. The remaining operations return null.
 */
package com.mimetor.auth;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * The account authenticator: confirms an account's password with the server and keeps the account
 * and its token.
 */
public class MimetorAuthenticator extends AbstractAccountAuthenticator implements MimetorConstants {
	Context context;

	public MimetorAuthenticator(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
		// options must carry the password under AuthenticatorActivity.PARAM_PASSWORD; a null
		// options bundle throws here.
		String password = options.getString(AuthenticatorActivity.PARAM_PASSWORD);
		// A blocking server check whose message is the token on success and the error text
		// otherwise.
		AuthResult result = NetworkUtils.onlineConfirmPassword(account.name, password);
		Bundle bundle = new Bundle();
		bundle.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, result.isSuccess());
		if (result.isSuccess()) {
			AccountManager accountManager = AccountManager.get(context);
			// An existing account only gets its password replaced, because addAccountExplicitly
			// does not overwrite an account that already exists.
			if (MimetorAccountManager.hasAccount(context, account)) {
				accountManager.setPassword(account, password);
			} else {
				accountManager.addAccountExplicitly(account, password, null);
			}
			// The token is cached under AUTHTOKEN_TYPE and also returned in the bundle, so the
			// caller needs no second lookup.
			accountManager.setAuthToken(account, AUTHTOKEN_TYPE, result.getMessage());
			bundle.putString(AccountManager.KEY_AUTHTOKEN, result.getMessage());
		} else {
			bundle.putString(AccountManager.KEY_ERROR_MESSAGE, result.getMessage());
		}
		return bundle;
	}

	@Override
	public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
			String[] requiredFeatures, Bundle options) {
		Intent intent = new Intent(context, AuthenticatorActivity.class);
		// The response travels with the intent so the activity can answer the original request
		// when it finishes.
		intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
		Bundle bundle = new Bundle();
		bundle.putParcelable(AccountManager.KEY_INTENT, intent);
		return bundle;
	}

	@Override
	public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
		return null;
	}

	@Override
	public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
		return null;
	}

	@Override
	public String getAuthTokenLabel(String authTokenType) {
		return null;
	}

	@Override
	public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
		return null;
	}

	@Override
	public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
		return null;
	}
}
