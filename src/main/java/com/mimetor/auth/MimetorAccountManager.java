/*
 * Static helpers over the platform AccountManager for accounts of the app's account type,
 * including one default account marked by a user-data flag. getDefaultAccount scans accounts in
 * order, keeps the first flagged one and clears the flag on each later account; when none is
 * flagged it flags the first account. setDefaultAccount clears the flag on every account and sets
 * it on the target alone.
 */
package com.mimetor.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.text.TextUtils;

public class MimetorAccountManager{

	public static Account[] getAllAccounts(Context context) {
		
		// The type comes from the same string resource the login screen uses, so all helpers see
		// the same accounts.
		return AccountManager.get(context).getAccountsByType(context.getString(R.string.account_type));
	}
	
	public static int getMimetorAccountCount(Context context) {
		return getAllAccounts(context).length;
	}
	
	static final String KEY_DEFAULT_ACCOUNT = "default_account";
	/**
	 * Even this read may write user data. Example: accounts A, B and C with B and C flagged
	 * returns B and unflags C.
	 */
	public static Account getDefaultAccount(Context context) {
		AccountManager am = AccountManager.get(context);
		Account[] accounts = getAllAccounts(context);
		Account defaultAccount = null;
		for(Account account : accounts) {
			if(defaultAccount != null) {
				AccountManager.get(context).setUserData( account , KEY_DEFAULT_ACCOUNT, null);
			} else if (!TextUtils.isEmpty(am.getUserData(account, KEY_DEFAULT_ACCOUNT))) {
				defaultAccount = account;
			}
		}
		// An empty account list returns null without writing anything.
		if(defaultAccount == null && accounts.length >0) {
			defaultAccount = accounts[0];
			setDefaultAccount(context, defaultAccount);
		}
		return  defaultAccount;
	}
	
	public static boolean hasDefaultAccount(Context context) {
		return getDefaultAccount(context) != null;
	}
	
	/**
	 * A null target, or one not registered, leaves every account unflagged.
	 */
	public static void setDefaultAccount(Context context,Account target) {
		Account[] accounts = getAllAccounts(context);
		for(Account account : accounts) {
			AccountManager.get(context).setUserData( account , KEY_DEFAULT_ACCOUNT, null);
			if(target!= null && target.equals(account)) {
				AccountManager.get(context).setUserData( target , KEY_DEFAULT_ACCOUNT, KEY_DEFAULT_ACCOUNT);
			} 
		}
	}

	/**
	 * Account.equals needs an exact match of name and type, unlike the login screen's
	 * case-insensitive email lookup.
	 */
	public static boolean hasAccount(Context context, Account account) {
		boolean result = false;
		for(Account a : getAllAccounts(context)) {
			if(a.equals(account)) {
				result = true;
				break;
			}
		}
		return result;
	}




}
