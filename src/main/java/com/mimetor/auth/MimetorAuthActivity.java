/*
 * Base activity that requires a logged-in account before its subclasses run. onResume starts the
 * login screen when no current account is held. When one is held, it checks the stored token on a
 * background task, or exits if the account is gone from the device. The login result sets the
 * current account from the stored default. Subclasses supply the login background, the auto-login
 * choice, and handlers for the token check and the login outcome.
 */
package com.mimetor.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

public abstract class MimetorAuthActivity extends Activity implements MimetorConstants{
	String tag = this.getClass().getSimpleName();
	/**
	 * Static, so every subclass instance in the process shares these until exit clears them.
	 */
	static AccountManager accountManager;
	static Account currentAccount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (accountManager == null) {
			accountManager = AccountManager.get(this);

		}
		if (currentAccount == null) {
			// onActivityResult runs before onResume, so a cancelled login leaves the account null
			// and leads straight back to the login screen.
			goAuth();
		} else {
			if (MimetorAccountManager.hasAccount(this, currentAccount)) {
				// The check runs off the main thread because it may use the network; onPostExecute
				// handles the result on the main thread.
				new AsyncTask<Void, Void, AuthResult>() {
					@Override
					protected AuthResult doInBackground(Void... params) {
						return checkAuthTokenValid(currentAccount);
					}

					@Override
					protected void onPostExecute(AuthResult result) {
						// After exit, execution goes on: the isSuccess check may still launch
						// login, and onAuthTokenChecked still runs.
						switch (result.getCode()) {
						case AUTH_RESULT_ERROR_CONNECTION:
							exit("Connection error");
							break;
						case AUTH_RESULT_ERROR_SERVER:
							exit("Server error, please try again lagter");
							break;

						default:
							break;
						}
						if (!result.isSuccess()) {
							goAuth("Account invalid");
						}
						onAuthTokenChecked(result);
					}
				}.execute();
			} else {
				onAccountNotExist();
			}
		}

	}

	/**
	 * Subclasses may override this for an account that is no longer registered; by default the
	 * activity exits.
	 */
	protected void onAccountNotExist() {
		exit("Account has been removed");
	}

	/**
	 * Clears the shared account and manager, so the next activity built on this base starts from
	 * the login screen.
	 */
	public void exit(String... messages) {

		toastMessages(messages);
		currentAccount = null;
		accountManager = null;
		super.finish();
	}

	private void goAuth(String... messages) {
		toastMessages(messages);
		startActivityForResult(
				AuthenticatorActivity.getIntent(this, getLoginBgResId(),
						isAutoLogin()), REQUEST_CODE_AUTH);
	}

	/**
	 * A single message is shown long and several are each shown short; no messages shows nothing.
	 */
	protected void toastMessages(String... messages) {
		for (String msg : messages) {
			Toast.makeText(this, msg, messages.length == 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
		}
	}

	

	public String getAccountType() {
		return getString(R.string.account_type);
	}

	public String getAuthTokenType() {
		return AUTHTOKEN_TYPE;
	}

	protected AuthResult checkAuthTokenValid(Account account) {
		
		// peekAuthToken reads only the locally cached token and returns null if none is cached.
		return NetworkUtils.onlineConfirmAuthToken(account.name, accountManager.peekAuthToken(account, getAuthTokenType()));
	}


	/**
	 * Request code that ties the login screen's result to onActivityResult.
	 */
	public static final int REQUEST_CODE_AUTH = 1024;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		
		Log.i(tag, "login result "+resultCode+" data="+data);
        if (requestCode == REQUEST_CODE_AUTH) {
            // Success needs both RESULT_OK and a non-null intent; the account then comes from the
            // stored default the login screen set, not from the returned name.
            if (resultCode == Activity.RESULT_OK && data != null) {
            	currentAccount = MimetorAccountManager.getDefaultAccount(this);
            	onLoginFinish(true);
            }
            else {
            	onLoginFinish(false);
            }
        }
	}

	protected abstract void onAuthTokenChecked(AuthResult result);

	protected abstract void onLoginFinish(boolean succ);
	protected abstract int getLoginBgResId();

	protected abstract boolean isAutoLogin();
}
