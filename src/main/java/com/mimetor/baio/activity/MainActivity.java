/*
 * MainActivity is the app's main screen, and it only becomes active after a login succeeds.
 * onCreate just launches the authenticator for a result. The REQUEST_CODE_LOGIN branch of
 * onActivityResult stores the returned token and calls initiate, which builds the layout, starts
 * the background service (binding it later), reports the push registration id and starts a
 * notice-polling thread. Selections in an expandable navigation drawer go through goFragment,
 * which keeps one fragment per class and switches between them by hiding and showing. A
 * GestureOverlayView over the content acts as a paint layer in debug mode. finish and onDestroy
 * both stop the polling loop and unregister the content observer.
 */
package com.mimetor.baio.activity;

import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.mimetor.auth.AuthenticatorActivity;
import com.mimetor.baio.R;
import com.mimetor.baio.base.BAIOActivity;
import com.mimetor.baio.base.BAIOFragment;
import com.mimetor.baio.bean.BAIONotification;
import com.mimetor.baio.bean.Detail;
import com.mimetor.baio.bean.GCMBean;
import com.mimetor.baio.gcm.GCMUtil;
import com.mimetor.baio.navi.NaviContent;
import com.mimetor.baio.navi.NaviContent.NaviItem;
import com.mimetor.baio.service.BAIOService;
import com.mimetor.baio.setting.SettingManager;
import com.mimetor.baio.view.NaviItemView;

import java.util.Date;
import java.util.HashMap;

public class MainActivity extends BAIOActivity {
	/**
	 * Request codes that onActivityResult uses to tell apart results from the notification,
	 * settings and login activities.
	 */
	static final int REQUEST_CODE_NOTICE = 100;
	static final int REQUEST_CODE_SETTING = 101;
	static final int REQUEST_CODE_LOGIN = 102;
		
	static Activity mainActivity;
	
	GestureOverlayView overlayContentContainer;
	/**
	 * Holds one fragment instance per fragment class, so returning to a navigation item reuses its
	 * fragment instead of creating a new one; filled by prepareFragment and goFragment.
	 */
	HashMap<Class<?>, BAIOFragment> fragmentMap = new HashMap<Class<?>, BAIOFragment>();
	/**
	 * The fragment currently shown; goFragment hides it before showing the next one, and
	 * enablePainting passes the painting state to it.
	 */
	BAIOFragment currentFragment;
	View naviContainer, progressContainer, disconnectContainer;
	
	ExpandableListView naviListView;
	
	MenuItem menuItemPaint, menuItemClear, menuItemNotification;
	DrawerLayout drawer;
	
	ContentObserver observer;
			
	Handler handler;
	
	/**
	 * Volatile because the polling thread reads it while the UI thread clears it; once it is
	 * cleared, the loop exits after finishing its current iteration, which includes a 2-second
	 * sleep.
	 */
	volatile boolean isCheckingNotice = true;
	/**
	 * hasNotification is set by the content observer and cleared when the notification screen
	 * returns; showAllFunction comes from debug mode and gates enablePainting.
	 */
	boolean hasNotification = false, showAllFunction = true;
	
	/**
	 * Stays null until Detail.sync returns a non-null result and the bind in initiate completes,
	 * and again after a disconnect.
	 */
	BAIOService baioFloatService;
	
	ServiceConnection serviceConnection = new ServiceConnection() {
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			baioFloatService = null;
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			baioFloatService = ((BAIOService.BAIOBinder) service).getService();
		}
	};
	
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The main screen is not built here: initiate runs only when the login result is RESULT_OK
		// and carries a token, so the window has no content until then.
		startActivityForResult(AuthenticatorActivity.getIntent(this, R.drawable.bg_baio, false), REQUEST_CODE_LOGIN);
	}
	
	@SuppressLint("NewApi")
	void initiate(){
		// getActivity() returns the most recently initiated instance and stays null until a login
		// succeeds, and again once that instance is destroyed.
		mainActivity = this;		
		
		// Runs on its own thread, so the UI setup below does not wait for the registration report.
		registerId(getAuthToken());		
		
		showAllFunction = SettingManager.isDebugMode();
		
		getActionBar().setDisplayShowHomeEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);	
		getActionBar().setDisplayUseLogoEnabled(true);		
		// setHomeAsUpIndicator exists only from API 18, so on older devices the default up
		// indicator stays in place.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)getActionBar().setHomeAsUpIndicator(R.drawable.empty_1px); 
		getActionBar().setDisplayShowTitleEnabled(false);
		
		handler = new Handler();
		
		// The service is started before it is bound, so it keeps running independently of the bind
		// done after sync.
		startService(new Intent(this, BAIOService.class));
		
		// Detail.sync runs off the main thread; the service is bound only when it returns
		// non-null, so a failed sync leaves baioFloatService null.
		new AsyncTask<Void, Void, Detail>(){

			@Override
			protected Detail doInBackground(Void... params) {
				return Detail.sync(getAuthToken()); 
			}
			
			@Override
			protected void onPostExecute(Detail result) {
				if(result != null){
					Intent intent = new Intent(MainActivity.this, BAIOService.class);
					bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
				}
				
			}
			
		}.execute();
		
		setContentView(R.layout.main);
		
		progressContainer = findViewById(R.id.progress_container);
		
		
		// swallow clicks so the content behind the progress overlay is not reachable
		progressContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		drawer = (DrawerLayout) findViewById(R.id.drawer);
		
		naviContainer = findViewById(R.id.navi_container);
		disconnectContainer = findViewById(R.id.disconnect_container);
		naviListView = (ExpandableListView) findViewById(R.id.navi_list);
		
		overlayContentContainer = (GestureOverlayView) findViewById(R.id.content_container);
		// Strokes stay hidden until enablePainting(true) makes them visible.
		overlayContentContainer.setGestureVisible(false);
		overlayContentContainer.setGestureStrokeWidth(5.0f);
		
		naviListView.setAdapter(naviListAdapter);
		
		naviListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				
				NaviItem naviItem = naviListAdapter.getGroup(groupPosition);
				goFragment(naviItem);
				
				// Returning true consumes the tap, so clicking a group never collapses it;
				// together with the expandGroup loop below, every group stays expanded.
				return true;
			}
		});

		naviListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				NaviItem naviItem = naviListAdapter.getChild(groupPosition, childPosition);	
				Log.i(tag, "naviItem =" + naviItem.getClazz() + " navi " + getString(naviItem.getTitleRes()));
				goFragment(naviItem);
				
				return true;
			}
		});
		naviListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick (AdapterView<?> parent, View view, int
					position, long id){
				Log.i(tag, "onClick");
			}
		});

		for(int i = 0; i < naviListAdapter.getGroupCount(); i ++){
            naviListView.expandGroup(i);
        }
        // Opens the first navigation item at startup; with an empty item list, no fragment is
        // shown.
        if(NaviContent.getItems().size() > 0)goFragment(NaviContent.getItems().get(0));
		
		// Because the observer is built with handler, onChange is delivered on the main thread; it
		// only sets a flag, and the badge itself is driven by the polling thread.
		observer = new ContentObserver(handler) {
			
			@Override
			public void onChange(boolean selfChange) {
				hasNotification = true;
				
			}
		};
		
		// With notifyForDescendants set to false, only changes to exactly URI_INSERT are reported.
		getContentResolver().registerContentObserver(BAIONotification.URI_INSERT, false, observer);
		
		loadSetting();
		
		startCheckNoticeThread();
		
	}

	public static Activity getActivity(){
		return mainActivity;
	}
	
	public void showProgressBar(){
		if(progressContainer != null)progressContainer.setVisibility(View.VISIBLE);
	}
	
	public void hideProgressBar(){
		if(progressContainer != null)progressContainer.setVisibility(View.GONE);
	}
	
	/**
	 * A stored colour of 0 is treated as unset: the overlay's current gesture colour is saved
	 * instead, so later calls find a non-zero value and apply it to the overlay.
	 */
	void loadSetting(){
		if(overlayContentContainer != null){
			if(SettingManager.getPaintColor() != 0){
				overlayContentContainer.setGestureColor(SettingManager.getPaintColor());
			}else{
				SettingManager.setPaintColor(overlayContentContainer.getGestureColor());
			}
			
		}
	}
	
	/**
	 * Polls every 2 seconds while isCheckingNotice is true. Each pass counts FLAG_NEW
	 * notifications on this worker thread and posts the menu update to handler, because menu items
	 * must be changed on the main thread. Nothing is polled until onCreateOptionsMenu has set
	 * menuItemNotification.
	 */
	void startCheckNoticeThread(){
		isCheckingNotice = true;
		new Thread(){
			int alpha = 255;
			int newCount = 0;
			@Override
			public void run() {
				while(isCheckingNotice){
					
					try {
						if(menuItemNotification != null){
							newCount = BAIONotification.getNotificationCount(MainActivity.this, BAIONotification.FLAG_NEW);
							// The posted runnable reads the thread's newCount field when it runs,
							// not when it is posted. A positive count shows the notice icon in the
							// action bar; zero hides it.
							handler.post(new Runnable() {
								
								@SuppressLint("NewApi")
								@Override
								public void run() {
									
									if(newCount > 0)
									{
										menuItemNotification.setVisible(true);
										alpha = alpha == 255 ? 128 : 255;
										
										menuItemNotification.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
										menuItemNotification.getIcon().setAlpha(255);
									}
									else
									{
										menuItemNotification.setVisible(false);
										menuItemNotification.getIcon().setAlpha(255);
										menuItemNotification.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
									}
									
								}
							});
						}
						
						
						// An interrupt is only logged; the loop keeps running until the flag is
						// cleared.
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
			}
		}.start();
	}
	
	void stopCheckNoticeThread(){
		isCheckingNotice = false;
	}
	/**
	 * The item's class decides the action. A BAIOFragment subclass is shown from the cache, or
	 * created on first use. An Activity subclass is started. A null class falls back to the title
	 * resource, where only logout is handled. The drawer is closed for any non-null class. A
	 * cached fragment is reloaded on each revisit when the always-load setting is on.
	 */
	void goFragment(NaviItem item){
		BAIOFragment fragment;
		Class<?> clazz = item.getClazz(); 
		if(clazz != null){
			if(BAIOFragment.class.isAssignableFrom(clazz)){
				fragment = fragmentMap.get(item.getClazz());
				if(fragment == null){
					try {
						
						fragment = prepareFragment(item.getClazz());
						
					} catch (InstantiationException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
					// If instantiation threw, this stores null, so the next call finds no fragment
					// and tries to create it again.
					fragmentMap.put(item.getClazz(), fragment);
				}else{
					if(SettingManager.isAlwaysLoad())fragment.reload();
				}
				
				if(fragment != null){
					// Each step is a separate commit: hide the old fragment, add the new one only
					// if it is not yet attached to content_container, then show it.
					if(currentFragment != null)getSupportFragmentManager().beginTransaction().hide(currentFragment).commit();
					
					if(!fragment.isAdded())getSupportFragmentManager().beginTransaction().add(R.id.content_container, fragment).commit();
					getSupportFragmentManager().beginTransaction().show(fragment).commit();
					// Painting is turned off on every fragment switch, so a new screen never
					// starts in paint mode.
					enablePainting(false);
					currentFragment = fragment;
				}
			}else if(Activity.class.isAssignableFrom(clazz)){
				Log.i(tag, "isActivity");
				startActivity(new Intent(this, clazz));
			}
			closeDrawer();
		}else{
			switch (item.getTitleRes()) {
			case R.string.logout:
				logout(true);
				break;

			default:
				break;
			}
		}

	}
	
	BAIOFragment prepareFragment(Class<?> clazz) throws InstantiationException, IllegalAccessException{
		// newInstance needs an accessible no-argument constructor and throws otherwise; goFragment
		// has already checked that the class is a BAIOFragment, so the cast holds.
		BAIOFragment fragment = (BAIOFragment) clazz.newInstance();
		if(fragment != null)fragmentMap.put(clazz, fragment);	
		return fragment;
	}
	
	protected void openDrawer(){
		drawer.openDrawer(naviContainer);
	}
	
	protected void closeDrawer(){
		drawer.closeDrawer(naviContainer);
	}
	
	protected void toggleDrawer(){
		if(drawer.isDrawerOpen(naviContainer)){
			closeDrawer();
		}else{
			openDrawer();
		}
		
	}
	
	@Override
	public void onAttachedToWindow() {
		// Opens the drawer as a hint and closes it 3 seconds later. drawer is null until initiate
		// has run, and in that case the hint is skipped.
		if(drawer != null){			
			drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
			drawer.openDrawer(naviContainer);
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					drawer.closeDrawer(naviContainer);					
				}
			}, 3000);			
		}			
		super.onAttachedToWindow();
	}
	
	/**
	 * Does nothing unless showAllFunction is set. Every call wipes existing strokes. The listener
	 * attached when enabled has an empty body, so drawing is only visual. The paint and clear menu
	 * items swap visibility, so only one of them is offered at a time.
	 */
	public void enablePainting(boolean enabled){
		if(!showAllFunction)return;
		if(overlayContentContainer != null){
			overlayContentContainer.clear(false);
			overlayContentContainer.setGestureVisible(enabled);
			
			if(enabled){
				overlayContentContainer.addOnGesturePerformedListener(new GestureOverlayView.OnGesturePerformedListener() {
					
					@Override
					public void onGesturePerformed(GestureOverlayView overlay,
							Gesture gesture) {
					}
				});
			}else{
				overlayContentContainer.removeAllOnGesturePerformedListeners();
			}
		}
		// Both menu items are null until onCreateOptionsMenu has run.
		if(menuItemPaint != null && menuItemClear != null){
			menuItemPaint.setVisible(!enabled);
			menuItemClear.setVisible(enabled);
		}	
		if(currentFragment != null)currentFragment.setPainting(enabled);
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		menuItemPaint = menu.findItem(R.id.menu_paint);
		menuItemClear = menu.findItem(R.id.menu_clear);
		menuItemNotification= menu.findItem(R.id.menu_notice);
		
		menuItemPaint.setVisible(SettingManager.isDebugMode());
		
		menuItemNotification.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}
		
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Log.i(MainActivity.class.getSimpleName(), " onOptionsItemSelected item" + item.getItemId());
		switch (item.getItemId()) {
		case android.R.id.home:
			toggleDrawer();		
			break;
		case R.id.menu_notice:
			startActivityForResult(new Intent(this, NotificationActivity.class), REQUEST_CODE_NOTICE);
			break;
		case R.id.menu_paint:
			enablePainting(true);			
			break;
		case R.id.menu_clear:
			enablePainting(false);			
			break;
		case R.id.menu_reload:
			enablePainting(false);			
			if(currentFragment != null){
				closeDrawer();
				currentFragment.reload();							
			}
			break;
		case R.id.menu_setting:
			startActivityForResult(new Intent(this, SettingActivity.class), REQUEST_CODE_SETTING);
			enablePainting(false);			
			break;
		case R.id.menu_logout:
			logout(true);
			break;
		}
		
		// Returns true for every item, including ids not matched above.
		return true;
	}
	
	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		case REQUEST_CODE_NOTICE:				
				hasNotification = false;			
			break;
			
		case REQUEST_CODE_SETTING:
			switch(resultCode){
				case RESULT_OK:
					loadSetting();
					break;
					
				case RESULT_CANCELED:
					// Cancelling settings logs out at once without a confirmation dialog.
					logout(false);
					break;
					
				case RESULT_FIRST_USER:				
					// Finishes this instance before calling the inherited restart.
					finish();
					restart();
					Toast.makeText(this, "restart", Toast.LENGTH_LONG).show();
					break;
						
			}
		break;
		
		case REQUEST_CODE_LOGIN:				
			switch (resultCode) {
				case RESULT_OK:
					// A login result counts only if it carries a non-null KEY_AUTHTOKEN extra.
					// Anything else logs out.
					if(data != null && data.getStringExtra(AccountManager.KEY_AUTHTOKEN) != null)
					{
						Log.i(tag, "login result received");
						setAuthToken(data.getStringExtra(AccountManager.KEY_AUTHTOKEN));	
						initiate();
					}
					else{
					 	logout(false);
					}
				
					break;
				case RESULT_CANCELED:
					logout(false);
					break;

				default:
					break;
				}
				break;
		}
		
		
	}
	
	/**
	 * With hasAlert set, a confirmation dialog runs the same steps as the else branch, but only on
	 * OK. getAuthToken is read before finish clears the token, so the unregister thread receives
	 * the old value.
	 */
	public void logout(boolean hasAlert){
		if(hasAlert){
			AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.BaioDialogTheme);
			builder.setTitle(getString(R.string.logout) + "?");			
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					unregisterId(getAuthToken());
					finish();
				}
			});
			builder.setNegativeButton(android.R.string.cancel, null);
			builder.show();
		}else{
			unregisterId(getAuthToken());
			finish();
		}
	}
	
	/**
	 * The server call runs on a worker thread; the stored registration id is cleared only when the
	 * removal reports success.
	 */
	public void unregisterId(final String auth_token){
		new Thread(){
			public void run() {
				boolean result = GCMBean.getInstance().removeRegistrationId(auth_token, SettingManager.getRegistrationId());					
				if(result)SettingManager.setRegistrationId(null);
				Log.i(tag, "remove reg_id:"+ result);
			}
		}.start();	
		
	}
	
	/**
	 * Reads the push registration id and reports it with the token on a worker thread; the id is
	 * saved only when the report succeeds.
	 */
	public void registerId(final String auth_token){				
		new Thread(){
			public void run() {
				String regId = GCMUtil.getRegistrationId(getApplicationContext());
				boolean result = GCMBean.getInstance().reportRegistrationId(auth_token, regId);					
				if(result)SettingManager.setRegistrationId(regId);
				Log.i(tag, "report reg_id:"+ result);
			}
		}.start();		
	}
	
	/**
	 * Stops polling, clears the token and drops the observer before the activity closes, so logout
	 * and settings-cancel paths leave no active poller or listener.
	 */
	@Override
	public void finish() {
		stopCheckNoticeThread();
		setAuthToken(null);
		if(observer != null)getContentResolver().unregisterContentObserver(observer);
		super.finish();
		Toast.makeText(this, "logout successfully", Toast.LENGTH_LONG).show();
	}
	
	public void home(){
		Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startActivity(startMain); 
	}
	
	/**
	 * Starts at creation time, so a back press within 1.5 seconds of the activity being created
	 * already counts as the second press.
	 */
	Date lastBackPressed = new Date();
	
	@Override
	protected void onDestroy() {
		isCheckingNotice  = false;
		// finish() may not have run when the system destroys the activity.
		if(observer != null)getContentResolver().unregisterContentObserver(observer);
		if(mainActivity == this)mainActivity = null;
		try{
			// unbindService throws IllegalArgumentException when the service was never bound, for
			// example when sync returned null or login never completed; that exception is caught
			// here.
			unbindService(serviceConnection);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch(keyCode)
		{
		    case KeyEvent.KEYCODE_BACK:
		    	// Two presses within 1500 ms send the user to the home screen without finishing.
		    	// For example, presses at t=0 and t=1000 give a toast and then home. A press at
		    	// t=0 followed by one at t=2000 gives a toast both times, and the timer resets
		    	// each time.
		    	if(new Date().getTime() - lastBackPressed.getTime() < 1500){
		    		home();
		    	}else{
		    		Toast.makeText(this, R.string.press_again_to_quit, Toast.LENGTH_SHORT).show();
		    		lastBackPressed = new Date();
		    	}
		    	
		        result = true;
		        break;

		    default:
		        result = super.onKeyDown(keyCode, event);
		        break;
		}
		return result;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
		
	@Override
	public void onConnectivityChanged(boolean wifiConnected,
			boolean mobileConnected, boolean serverConnected) {
		// Counts as connected only with a network and the server reachable: wifi on but server
		// unreachable shows the disconnect view and hides the action bar.
		boolean connected = (wifiConnected || mobileConnected) && serverConnected;
		if(overlayContentContainer != null)overlayContentContainer.setVisibility(connected ? View.VISIBLE : View.GONE);
		if(disconnectContainer != null)disconnectContainer.setVisibility(connected ? View.GONE : View.VISIBLE);		 
		if(connected)getActionBar().show();
		else 
			{
			 getActionBar().hide();
			}
		
	}

	NaviListAdapter naviListAdapter = new NaviListAdapter();
	
	/**
	 * Reads NaviContent.getItems() on every call, so the drawer reflects that list as it is at
	 * each redraw.
	 */
	class NaviListAdapter extends BaseExpandableListAdapter{

		@Override
		public int getGroupCount() {
			return NaviContent.getItems().size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return NaviContent.getItems().get(groupPosition).getChildCount();
		}

		@Override
		public NaviItem getGroup(int groupPosition) {
			return NaviContent.getItems().get(groupPosition);
		}

		@Override
		public NaviItem getChild(int groupPosition, int childPosition) {
			return NaviContent.getItems().get(groupPosition).getChildAt(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Every child id is 0, and hasStableIds is false, so ids are not used to track rows.
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			NaviItem groupItem = getGroup(groupPosition);
			if(convertView == null){
				// Recycled views are reused as they are; the text is set again on each call, so
				// stale labels are overwritten.
				convertView = new NaviItemView(MainActivity.this);				
			}
			((NaviItemView)convertView).setText(getString(groupItem.getTitleRes()));
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// The branch prefix drawn before the title marks the last child of a group differently
			// from the children above it.
			if(convertView == null){
				convertView = new NaviItemView(MainActivity.this);				
			}
			
			((NaviItemView)convertView).indicatorBegin.setText(isLastChild ? "└ " : "├ ");
			
			((NaviItemView)convertView).setText(getString(getChild(groupPosition, childPosition).getTitleRes()));
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		
	}
	
}
