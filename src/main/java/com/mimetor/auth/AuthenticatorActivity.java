/*
 * Presents a login screen for accounts of the app's account type and confirms the entered email
 * and password through the platform AccountManager. onCreate reads the background and auto-login
 * extras, picks the stored default account, builds the views, and may then open the account
 * chooser or press login by itself. Logging in looks up an existing account by email, ignoring
 * case, or builds a new Account object, then calls confirmCredentials. On success the callback
 * returns the auth token and account name to the caller as the activity result. On failure it
 * shows the error message. The chooser dialog swaps mAccount and rebuilds the whole view.
 */
package com.mimetor.auth;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class AuthenticatorActivity extends AccountAuthenticatorActivity implements	MimetorConstants {
	public static final String PARAM_AUTHTOKEN_TYPE = "authtokenType";
	public static final String PARAM_USERNAME = "username";
	public static final String PARAM_PASSWORD = "password";
	public static final String PARAM_CONFIRMCREDENTIALS = "confirmCredentials";
	public static final String PARAM_AUTOLOGIN = "autoLogin";
	public static final String PARAM_BACKGROUND_RESID = "backgroundResId";

	final static String tag = AuthenticatorActivity.class.getSimpleName();
	/**
	 * Builds the launch intent with the background drawable and the auto-login flag that onCreate
	 * reads back.
	 */
	public static Intent getIntent(Context context, int backgroundResId,
			boolean autoLogin) {

		Intent intent = new Intent(context, AuthenticatorActivity.class);
		intent.putExtra(PARAM_BACKGROUND_RESID, backgroundResId);
		intent.putExtra(PARAM_AUTOLOGIN, autoLogin);
		return intent;
	}

	/**
	 * Background drawable id, which defaults to the built-in auth background; setBackground keeps
	 * it in step with what is shown.
	 */
	int bgResId = R.drawable.bg_mimetor_auth;
	AccountManager mAccountManager;
	/**
	 * Account shown in the form, where null means a blank form for a new login; both the chooser
	 * dialog and auth() replace it.
	 */
	Account mAccount = null;
	boolean autoLogin = false;
	/**
	 * True when the last login attempt used a newly built Account object rather than one already
	 * registered.
	 */
	boolean isAddNew = false;

	EditText auth_email, auth_password;
	Button login_button;
	ImageButton more_button;

	View progress_container;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(tag, "onCreate");
		// Missing extras keep the field defaults, so a plain intent gives the built-in background
		// with auto-login off.
		bgResId = getIntent().getIntExtra(PARAM_BACKGROUND_RESID, bgResId);
		autoLogin = getIntent().getBooleanExtra(PARAM_AUTOLOGIN, autoLogin);

		// Accounts must be loaded before the views, since initiateView fills the form from
		// mAccount and initDefault may press its buttons.
		initAccounts();

		initiateView();
		initDefault();

	}

	String getAccountType() {
		return getString(R.string.account_type);
	}

	void initAccounts() {
		mAccountManager = AccountManager.get(this);
		// getDefaultAccount flags the first account as default when none is flagged, so mAccount
		// ends up non-null whenever any account of this type is registered.
		if (MimetorAccountManager.getDefaultAccount(this) != null) {
			mAccount = MimetorAccountManager.getDefaultAccount(this);
		}
	}

	/**
	 * Inflates the layout afresh on every call, so a call from the chooser discards typed text and
	 * refills the form from mAccount.
	 */
	void initiateView() {
		setContentView(R.layout.auth);
		auth_email = (EditText) findViewById(R.id.auth_email);
		auth_password = (EditText) findViewById(R.id.auth_password);
		login_button = (Button) findViewById(R.id.auth_login_button);
		more_button = (ImageButton) findViewById(R.id.auth_more_button);

		progress_container = findViewById(R.id.auth_progress_container);

		setBackground(bgResId);
		if (mAccount != null) {
			auth_email.setText(mAccount.name);
			// Prefills the stored password of the chosen account, so login can be pressed without
			// typing.
			auth_password.setText(mAccountManager.getPassword(mAccount));

		} else {
			auth_email.setText(null);
			auth_password.setText(null);

		}

		login_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String email = auth_email.getText().toString();
				String password = auth_password.getText().toString();
				// Both fields must be non-empty; otherwise the click does nothing and no message
				// is shown.
				if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)) {
					auth(email, password);

				}
			}
		});

		// The chooser button is shown only when at least one account of this type is registered.
		more_button
				.setVisibility(MimetorAccountManager.getMimetorAccountCount(this) > 0 ? View.VISIBLE
						: View.GONE);
		more_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final Account[] mimetorAccounts = MimetorAccountManager
						.getAllAccounts(AuthenticatorActivity.this);
				AlertDialog.Builder builder = new AlertDialog.Builder(
						AuthenticatorActivity.this);
				// One row per account plus a last row for a new login; for example, two accounts
				// give three rows, and row index 2 means an empty form.
				final String[] items = new String[mimetorAccounts.length + 1];
				items[items.length - 1] = "Choose New";
				for (int i = 0; i < mimetorAccounts.length; i++) {
					items[i] = mimetorAccounts[i].name;
				}
				builder.setItems(items, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Any index other than the last maps straight into the account array,
						// because the names were filled in the same order.
						if (which == items.length - 1) {
							mAccount = null;
						} else {
							mAccount = mimetorAccounts[which];
						}
						initiateView();

					}
				});
				builder.show();

			}
		});

	}

	void initDefault() {
		// Opens the chooser when accounts exist but none is the default; otherwise, with
		// auto-login on, presses login, which only proceeds if both fields were prefilled.
		if (MimetorAccountManager.getDefaultAccount(this) == null
				&& MimetorAccountManager.getMimetorAccountCount(this) > 0) {
			more_button.performClick();
		} else {
			if (autoLogin) {
				login_button.performClick();
			}
		}
	}

	/**
	 * Remembers the id and applies it to the window's content frame.
	 */
	void setBackground(int resId) {
		bgResId = resId;
		findViewById(android.R.id.content).setBackgroundResource(bgResId);
	}


	/**
	 * Shows the progress overlay, then hands the credentials to the account authenticator; the
	 * answer arrives later in the callback, which hides the overlay again.
	 */
	void auth(final String email, final String password) {
		Log.i(tag, "email=" + email);
		progress_container.setVisibility(View.VISIBLE);

		mAccount = null;
		// Matches the email against registered accounts ignoring case, so typing A@x reuses
		// account a@x; if several match, the last one wins.
		for (Account account : mAccountManager
				.getAccountsByType(getAccountType())) {
			if (account.name.equalsIgnoreCase(email)) {
				mAccount = account;
			}
		}
		isAddNew = mAccount == null;
		// With no match, a fresh Account is built from the email as typed; it is not registered
		// with the AccountManager here.
		mAccount = mAccount != null ? mAccount : new Account(email,
				getAccountType());
		// The password and account type travel in the options Bundle that confirmCredentials hands
		// to the authenticator.
		final Bundle userData = new Bundle();
		userData.putString(PARAM_PASSWORD, password);
		userData.putString(AccountManager.KEY_ACCOUNT_TYPE, getAccountType());
		// With a null activity, any intent the authenticator returns is left in the result instead
		// of being started; with a null handler, the callback runs on the main thread.
		mAccountManager.confirmCredentials(mAccount, userData, null,
				new AccountManagerCallback<Bundle>() {

					@Override
					public void run(AccountManagerFuture<Bundle> future) {
						progress_container.setVisibility(View.GONE);
						try {
							// KEY_BOOLEAN_RESULT reads as false when absent, so a reply without
							// the flag counts as failure.
							boolean success = future.getResult().getBoolean(AccountManager.KEY_BOOLEAN_RESULT);
							
							String message = success ? future.getResult(
									10, TimeUnit.SECONDS).getString(AccountManager.KEY_AUTHTOKEN)
									: future.getResult(10, TimeUnit.SECONDS)
											.getString(AccountManager.KEY_ERROR_MESSAGE);
						
							if (success) {
								// the stored token replaces the one in the result
								message = mAccountManager.peekAuthToken(mAccount, AUTHTOKEN_TYPE);
							}
				
							Log.d(tag, "success=" + success + (success ? "" : " message=" + message));
							
							// On success this account becomes the default for later launches, and
							// the token and account name go back with RESULT_OK before the screen
							// closes.
							if (success) {
								MimetorAccountManager.setDefaultAccount(
										getApplicationContext(), mAccount);
								Intent intent = new Intent();
								intent.putExtra(AccountManager.KEY_BOOLEAN_RESULT,
										success);
								intent.putExtra(AccountManager.KEY_AUTHTOKEN,
										message);
								intent.putExtra(
										AccountManager.KEY_ACCOUNT_NAME,
										mAccount.name);
								setResult(Activity.RESULT_OK, intent);
								finish();
							} else {
								// On failure the screen stays open for another try, with only
								// RESULT_CANCELED set.
								Toast.makeText(AuthenticatorActivity.this,
										message, Toast.LENGTH_LONG).show();
								setResult(Activity.RESULT_CANCELED);
							}
						} catch (OperationCanceledException e) {
							// Exceptions from getResult are only logged; the overlay is already
							// hidden and no result is set.
							e.printStackTrace();
						} catch (AuthenticatorException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}

					}
				}, null);
	}

}
