/*
 * Account screen: onCreate builds the account view, wires its photo, picture and password buttons,
 * and starts a sync, and onCreateView returns that same view. Every server call runs in an
 * AsyncTask and reports its outcome with a toast. SyncAccountTask hides the view while loading and
 * reveals it, with the setting listeners attached, only once an account arrives. Setting edits are
 * therefore sent only for a loaded account, and a successful profile image upload reloads it.
 */
package com.mimetor.baio.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.mimetor.baio.R;
import com.mimetor.baio.base.BAIOFragment;
import com.mimetor.baio.bean.Password;
import com.mimetor.baio.bean.YourAccount;
import com.mimetor.baio.setting.SettingManager;
import com.mimetor.baio.view.ChangePasswordView;
import com.mimetor.baio.view.YourAccountView;

import java.io.File;
import java.lang.reflect.Field;

public class YourAccountFragment extends BAIOFragment
{
	YourAccountView yourAccountView;
	/**
	 * Passed to each UpdateProfileImageTask; while true, the captured or picked file is deleted
	 * after the upload attempt, whether it succeeded or not.
	 */
	boolean deleteAfterUpload = true;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		yourAccountView = new YourAccountView(getActivity());
		
		// Both image buttons end in the same upload task; they differ only in how the file is
		// obtained.
		yourAccountView.takePhotoButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				captureImage(new MediaActionListener()
				{
					@Override
					public void OnComplete(File file)
					{
						new UpdateProfileImageTask(file, deleteAfterUpload).execute();
					}
				});
			}
		});

		yourAccountView.pickPictureButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				pickImage(new MediaActionListener()
				{
					@Override
					public void OnComplete(File file)
					{
						new UpdateProfileImageTask(file, deleteAfterUpload).execute();
					}
				});
			}
		});
		
		yourAccountView.changePasswordButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(R.string.change_password);
				final ChangePasswordView cpv = new ChangePasswordView(getActivity());
				builder.setView(cpv);
				builder.setCancelable(false);
				// These null listeners only create the buttons; their handlers are set by the
				// setButton calls after create.
				builder.setNegativeButton(android.R.string.cancel, null);
				builder.setPositiveButton(android.R.string.ok, null);
				final AlertDialog dialog = builder.create();
				
				dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(android.R.string.cancel), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int i)
					{
						// A reflection failure is caught and printed, so the click handler never
						// throws.
						try
						{
							Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
							field.setAccessible(true);
							// set mShowing value to 'true', so dialog can be closed
							field.set(dialog, true);
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}
				});

				dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(android.R.string.ok), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int i)
					{
						// Only a valid password starts the server call; otherwise mShowing is
						// cleared before the click finishes.
						if (cpv.isPasswordValid())
						{
							new AsyncTask<Void, Void, Boolean>()
							{
								@Override
								protected void onPreExecute()
								{
									try
									{
										// The flag is set in onPreExecute, which runs on the main
										// thread before the background call starts.
										Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
										field.setAccessible(true);
										// set mShowing value to 'true', so dialog can be closed
										field.set(dialog, true);
									}
									catch(Exception e)
									{
										e.printStackTrace();
									}
								}
								
								@Override
								protected Boolean doInBackground(Void... params)
								{
									// Both password fields are sent; a null or false result is
									// treated as failure in onPostExecute.
									return Password.updatePasswordToServer(getBaioActivity().getAuthToken(), cpv.getPassword1(), cpv.getPassword2());
								}

								@Override
								protected void onPostExecute(Boolean result)
								{
									if (result != null && result) {
										Toast.makeText(getActivity(), "Change Password successful!", Toast.LENGTH_LONG).show();
										// The new password is saved locally only after the server
										// answers true.
										SettingManager.setPassword(cpv.getPassword1());
									} else {
										Toast.makeText(getActivity(), "Change Password fail!", Toast.LENGTH_LONG).show();
									}
								}
							}.execute();
						}
						else
						{
							try
							{
								Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
								field.setAccessible(true);
								// set mShowing value to 'false', so dialog stays open
								field.set(dialog, false);
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
						}
					}
				});
				
				dialog.show();
			}
		});

		// The first sync starts here, before onCreateView has returned the view.
		new SyncAccountTask().execute();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return yourAccountView;
	}

	@Override
	public void reload()
	{
		new SyncAccountTask().execute();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		Log.i(tag, "onSaveInstanceState");
		
		super.onSaveInstanceState(outState);
	}
	
	class SyncAccountTask extends AsyncTask<Void, Void, YourAccount>
	{
		@Override
		protected void onPreExecute()
		{
			// The view stays hidden unless the sync returns an account; with null it remains
			// invisible after progress is hidden.
			yourAccountView.setVisibility(View.INVISIBLE);
			showProgress();
		}

		@Override
		protected YourAccount doInBackground(Void... voids)
		{
			return YourAccount.sync(getAuthToken());
		}

		@Override
		protected void onPostExecute(final YourAccount account)
		{
			if (null != account)
			{
				yourAccountView.setYourAccount(account);
				yourAccountView.setVisibility(View.VISIBLE);
				// Listeners are set after setYourAccount, and set again on each successful sync.
				yourAccountView.setAfterCheckedChangeListener(new YourAccountView.AfterCheckedChangeListener() {
					@Override
					public void afterCheckedChange(final YourAccount account) {
						// Each check change sends account.setting to the server in its own task; a
						// null or false result shows the failure toast.
						if (null != account) {
							new AsyncTask<Void, Void, Boolean>() {
								@Override
								protected Boolean doInBackground(Void... params) {
									return account.setting.updateSettings(getAuthToken());
								}

								@Override
								protected void onPostExecute(Boolean result) {
									if (result  != null && result) {
										Toast.makeText(getActivity(), "Change Setting Successful!", Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(getActivity(), "Change Setting fail!", Toast.LENGTH_SHORT).show();
									}
								}
							}.execute();
						}
					}
				});
				yourAccountView.setAfterSpinnerChangeListener(new YourAccountView.AfterSpinnerChangeListener() {
					@Override
					public void afterSpinnerChange(final YourAccount account) {
						// Each spinner change sends account.treeSpotSetting in its own task,
						// reported the same way as the check listener.
						new AsyncTask<Void, Void, Boolean>() {
							@Override
							protected Boolean doInBackground(Void... params) {
								return account.treeSpotSetting.updateToServer(getAuthToken());
							}

							@Override
							protected void onPostExecute(Boolean result) {
								if (result != null && result) {
									Toast.makeText(getActivity(), "Change Setting Successful!", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(getActivity(), "Change Setting fail!", Toast.LENGTH_SHORT).show();
								}
							}
						}.execute();
					}
				});
			}

			// Progress is hidden whether or not the sync returned an account.
			hideProgress();
		}
	}
	
	class UpdateProfileImageTask extends AsyncTask<Void, Void, Boolean>
	{
		File file;
		/**
		 * Copied from the fragment's field when the task is built, so later changes to that field
		 * do not affect a running task.
		 */
		boolean deleteAfterUpload;
		
		public UpdateProfileImageTask(File file, boolean deleteAfterUpload)
		{
			this.file = file;
			this.deleteAfterUpload = deleteAfterUpload;
		}

		@Override
		protected Boolean doInBackground(Void... params)
		{
			return YourAccount.updateProfileImage(getAuthToken(), file);
		}

		@Override
		protected void onPostExecute(Boolean isUpdated)
		{
			// Success toasts and reloads the account so the new image is fetched; failure only
			// toasts.
			if(isUpdated)
			{
				Toast.makeText(getActivity(), "Update Profile Image successful!", Toast.LENGTH_SHORT).show();
				reload();
			}
			else
			{
				Toast.makeText(getActivity(), "Update Profile Image fail!", Toast.LENGTH_SHORT).show();
			}

			/*
			 * if deleteAfterUpload is true, delete the uploaded file
			 */
			if(file != null && deleteAfterUpload)
				file.delete();
		}
	}
}
