/*
 * Drives a sign-in screen. onCreate fills the email and password fields from SettingManager. A
 * button tap, or an automatic tap once the window is attached, hides the inputs behind a progress
 * view and starts LoginTask. LoginTask posts both fields off the main thread and hands any token
 * to onLoginFinish. On success the credentials and token are stored, the push registration id is
 * synced on a separate thread, and the activity finishes with RESULT_OK; on failure it shows a
 * toast and sets RESULT_CANCELED.
 */
package com.mimetor.baio.activity;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import angel.zhuoxiu.library.net.Conn;
import angel.zhuoxiu.library.net.HttpResult;

import com.mimetor.baio.R;
import com.mimetor.baio.base.BAIOActivity;
import com.mimetor.baio.bean.GCMBean;
import com.mimetor.baio.gcm.GCMUtil;
import com.mimetor.baio.setting.SettingManager;

import org.json.JSONObject;

public class LoginActivity extends BAIOActivity {

	public static final int REQUEST_AUTH_TOKEN=100;
	
	public static final String AUTH_TOKEN="auth_token";
	
	
	ImageView backgroundImage;
	View inputContainer;
	View progressContainer;
	EditText emailInput;
	EditText passwordInput;
	protected Button loginButton;
	

	/**
	 * Read only in onAttachedToWindow; it is set from settings at the end of onCreate, so it is in
	 * place before the window attaches.
	 */
	boolean autoLogin=false;

	protected static final String EMAIL="_email";
	protected static final String PASSWORD="_password";
	
	static final String LOGIN_URL="https://shop.example/api/login";
	/**
	 * Key of the token in the login response JSON; a missing or null value counts as a failed
	 * login.
	 */
	static final String TOKEN_JSON_NAME="acc_token";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		
		inputContainer=findViewById(R.id.auth_input_container);
		progressContainer=findViewById(R.id.progress_container);
		backgroundImage=(ImageView)findViewById(R.id.auth_background);
		emailInput=(EditText)findViewById(R.id.auth_email);
		passwordInput=(EditText)findViewById(R.id.auth_password);
		loginButton=(Button)findViewById(R.id.auth_login_button);
		
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OnLoginButtonClick();
			}
		});
		
		
		Typeface robotoTypeface = Typeface.createFromAsset(getAssets(),"font/Roboto_Condensed_regular.ttf");
		emailInput.setTypeface(robotoTypeface);
		passwordInput.setTypeface(robotoTypeface);
		loginButton.setTypeface(robotoTypeface);
		
		
		setEmail(SettingManager.getEMail());
		setPassword(SettingManager.getPassword());
		setAutoLogin(SettingManager.isAutoLogin());
		
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Auto login goes through performClick, so it takes the same path as a user tap, including
		// the empty-field check in OnLoginButtonClick.
		if(hasEmail()&&hasPassword()&&autoLogin){
			//auto login 
			loginButton.performClick();
		}
	}

	protected void OnLoginButtonClick(){
		
	// With either field empty, the click does nothing: no progress view, no request and no
	// message.
	if(hasEmail()&&hasPassword()){
			
			showProgress(true);
			
			login();
		
		}
	}
	
	//update view content based on setting/language/resources
@Override
protected void onResume() {
	super.onResume();
	// A fresh Configuration carries only the saved locale, which is applied to the base context's
	// resources on every resume.
	Configuration config = new Configuration();
	config.locale = SettingManager.getLocale();
	getBaseContext().getResources().updateConfiguration(config,getBaseContext().getResources().getDisplayMetrics());
}

	/**
	 * Called from LoginTask.onPostExecute on the main thread; success is true only when the
	 * returned token is non-empty.
	 */
	protected void onLoginFinish(boolean success,String auth_token){
		if(success){
			
			Toast.makeText(this, "login successful", Toast.LENGTH_LONG).show();
			SettingManager.setCurrentUser(getEmail());
			SettingManager.setEMail(getEmail());
			SettingManager.setPassword(getPassword());
			SettingManager.setAuthToken(auth_token);
			
			// A plain thread keeps the GCMUtil and GCMBean work off the main thread; the activity
			// finishes without waiting for it.
			new Thread(){
				@Override
				public void run(){
					 //get reg id from google
					 String reg_id=GCMUtil.getRegistrationId(getApplicationContext());
					 
					 // Three cases: with no stored id, the new one is stored and reported; a
					 // different stored id is first removed on the server, and only if that
					 // succeeds is it replaced and the new one reported; an equal id is simply
					 // reported again.
					 if(SettingManager.getRegistrationId()==null){
						 //update reg id 
						SettingManager.setRegistrationId(reg_id);
						GCMBean.getInstance().reportRegistrationId(getAuthToken(), reg_id);
						
					 }else if(!SettingManager.getRegistrationId().equals(reg_id)){
						//remove reg id
						if(GCMBean.getInstance().removeRegistrationId(getAuthToken(), 
								SettingManager.getRegistrationId())){
							//update reg id 
							SettingManager.setRegistrationId(reg_id);
								GCMBean.getInstance().reportRegistrationId(getAuthToken(), reg_id);
						}		
					}else{
						GCMBean.getInstance().reportRegistrationId(getAuthToken(), reg_id);
					}
				}
				
			}.start();
		
			
			setResult(RESULT_OK);
			finish();
		}else{
			Toast.makeText(this, "login fails", Toast.LENGTH_LONG).show();
			setResult(RESULT_CANCELED);
		}
		// Runs on both paths, so after a failure the inputs come back for another try.
		showProgress(false);
	}
	
	public void setBackground(int resId){
		backgroundImage.setImageResource(resId);
	}
	
	protected void setAutoLogin(boolean autoLogin){
		this.autoLogin=autoLogin;
	}
	protected boolean hasEmail(){
		return !TextUtils.isEmpty(getEmail());
	}
	
	protected String getEmail(){
		return emailInput.getText().toString();
	}
	protected void setEmail(String email){
		emailInput.setText(email);
	}
	protected boolean hasPassword(){
		return !TextUtils.isEmpty(getPassword());
	}
	
	protected String getPassword(){
		return passwordInput.getText().toString();
	}
	
	protected void setPassword(String password){
		passwordInput.setText(password);
	}
	
	/**
	 * Stores the credentials without a login round trip, then reports the registration id on a
	 * background thread and saves it locally only when the report returns true.
	 */
	protected void saveEmailAndPassword(){
		SettingManager.setCurrentUser(getEmail());
		SettingManager.setEMail(getEmail());
		SettingManager.setPassword(getPassword());
		
		 new Thread(){
			 @Override
			 public void run(){
				 //get reg id from google
				 String reg_id=GCMUtil.getRegistrationId(getApplicationContext());
				 

					//update reg id to server
					if(GCMBean.getInstance().reportRegistrationId(getAuthToken(), GCMUtil.getRegistrationId(getApplicationContext()))){
						//update reg id in setting manager
						SettingManager.setRegistrationId(reg_id);
					}
				
			}
		}.start();
	
	}
	/**
	 * Exactly one of the two containers is visible at a time, which isShowingProgress relies on.
	 */
	protected void showProgress(boolean visible){
		progressContainer.setVisibility(visible?View.VISIBLE:View.GONE);
		inputContainer.setVisibility(visible?View.GONE:View.VISIBLE);
	}
	
	protected boolean isShowingProgress(){
		return progressContainer.getVisibility()==View.VISIBLE;
	}
	
	
	@Override
	public void onConnectivityChanged(boolean wifiConnected,
			boolean mobileConnected, boolean serverConnected) {
	
	}
	
	/**
	 * Each call creates a new LoginTask, since an AsyncTask instance can be executed only once.
	 */
	protected void login(){
		new LoginTask().execute();
	}
	
	
	class LoginTask extends AsyncTask<Void, Void, String>{

		@Override
		protected String doInBackground(Void... params) {
			try {
				Conn conn=new Conn(LOGIN_URL,"POST");
				Log.i(tag, "url="+LOGIN_URL);
				conn.addParam("email", getEmail());
				conn.addParam("password", getPassword());
			
				
				HttpResult result=conn.execute();
				if(result.isOK()){
					JSONObject obj=new JSONObject(result.getEntityString());
					
					if(!obj.isNull(TOKEN_JSON_NAME)){
						return obj.getString(TOKEN_JSON_NAME);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;

		}
		
		@Override
		protected void onPostExecute(String result) {
			Log.d(tag, "login success="+!TextUtils.isEmpty(result));
			LoginActivity.this.onLoginFinish(!TextUtils.isEmpty(result),result);
		}
		
	}
	
}
