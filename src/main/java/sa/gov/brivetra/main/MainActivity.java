/*
 * Home screen that sets the language and layout, styles each tile and wires it to open its screen,
 * and starts the alarm scheduler. A launch intent with the NewNotification flag opens health-day
 * details. Without that flag the splash is requested at most once per process, and its result
 * (request code 1) starts either moveDBTask on first launch or the optional sync. Sync runs as two
 * chained tasks: a check whose callback starts the real sync. Both tasks are detached and
 * cancelled in onPause. The overflow popup button and the action-bar menu share one handler.
 */
package sa.gov.brivetra.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.libs.common.CommonHelper;
import com.altetra.pmc.PopupMenuCompat;

import sa.gov.brivetra.R;
import sa.gov.brivetra.commons.moveDBTask;
import sa.gov.brivetra.commons.utils.App;
import sa.gov.brivetra.commons.utils.Font;
import sa.gov.brivetra.commons.utils.Locale;
import sa.gov.brivetra.commons.utils.Logger;
import sa.gov.brivetra.commons.utils.Settings;
import sa.gov.brivetra.contact.ui.ContactSearchActivity;
import sa.gov.brivetra.eservices.EServicesActivity;
import sa.gov.brivetra.healthday.HealthDayDetailsActivity;
import sa.gov.brivetra.healthday.HealthDaysActivity;
import sa.gov.brivetra.knowledgesource.KnowledgeSourceActivity;
import sa.gov.brivetra.mohinfo.AboutMOHActivity;
import sa.gov.brivetra.mohinfo.MOHAppsActivity;
import sa.gov.brivetra.mohinfo.MOHNumberActivity;
import sa.gov.brivetra.news.NewsActivity;
import sa.gov.brivetra.notification.AlarmScheduler;
import sa.gov.brivetra.portalnews.PortalNewsActivity;
import sa.gov.brivetra.sync.SyncCheckTask;
import sa.gov.brivetra.sync.SyncTask;

public class MainActivity extends SherlockActivity {

	/**
	 * Public action names for the two sync outcomes, qualified with the package name so they stay
	 * unique.
	 */
	public static final String SYNC_FINISHED_OK = "sa.gov.brivetra.main.SYNC_FINISHED_OK";
	public static final String SYNC_FINISHED_ERROR = "sa.gov.brivetra.main.SYNC_FINISHED_ERROR";
	/**
	 * Static, so it keeps its value across recreated instances for the life of the process.
	 * startSplashScreen sets it, so the splash is requested at most once per process.
	 */
	private static boolean _isAnyInstanceCreated = false;
	/**
	 * Kept so cancelRunningTask can detach and cancel them. cancelRunningTask casts them back to
	 * SyncCheckTask and SyncTask, so only those classes may be stored here.
	 */
	private AsyncTask<Void, Void, Integer> _syncCheckTask = null;
	private AsyncTask<Void, Integer, Boolean> _syncTask = null;
	private ImageButton overflowMenuImageButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: the locale is applied before setContentView so the layout inflates in the
		// chosen language. The views must exist before handleCustomMenuButton and initButtons look
		// them up.
		Locale.initLocale(this);
		setContentView(R.layout.activity_main);
		handleCustomMenuButton();
		FooterMainView footer = (FooterMainView) findViewById(R.id.footerMainView);
		if (footer != null) {
			footer.setTab(FooterMainView.Tab.HomeTab);
		}
		initButtons();
		startAlarmScheduler();
		// newNotificationCome consumes the flag, so the onResume call that follows returns false
		// and details open only once for this intent.
		if( newNotificationCome() ){
			runDetailsActivity();
		}
		else{
			// Opening from a notification skips the splash entirely, so onActivityResult(1) never
			// runs and this launch triggers no startup sync or database move.
			startSplashScreen();
		}
	}
	
	private void handleCustomMenuButton(){
		overflowMenuImageButton = (ImageButton) findViewById(R.id.overlow_menu_button);
		// With a menu key the hidden button is not needed. Otherwise the popup inflates the same
		// menu resource as onCreateOptionsMenu and routes its clicks through
		// handleOptionItemSelection, so both menus behave the same.
		if(hasHardMenu()){
			overflowMenuImageButton.setVisibility(View.GONE);
		}
		else{
			overflowMenuImageButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					PopupMenuCompat menu = PopupMenuCompat.newInstance(MainActivity.this, v);
					menu.inflate(R.menu.menu_main);

			        menu.setOnMenuItemClickListener(new PopupMenuCompat.OnMenuItemClickListener() {
			                        @Override
			                        public boolean onMenuItemClick (MenuItem item) {
			                        	return handleOptionItemSelection(item.getItemId());
			                        }
			        });
			        menu.show();
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction(SYNC_FINISHED_OK);
		filter.addAction(SYNC_FINISHED_ERROR);
		
		// Handles an intent stored by onNewIntent through setIntent, since onResume runs after
		// onNewIntent.
		if( newNotificationCome() ){
			runDetailsActivity();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		cancelRunningTask();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A notification intent replaces the current intent so that onResume can act on it. Any
		// other intent is read for a serializable "tab" extra. A missing tab, HomeTab, or a tab
		// without a branch below opens nothing, because this activity is already home.
		if( intent.hasExtra("NewNotification") == true ){
			setIntent(intent);
		}
		else{
			FooterMainView.Tab tab = (FooterMainView.Tab) intent.getSerializableExtra("tab");
			if (tab != null && tab != FooterMainView.Tab.HomeTab) {
				if (tab == FooterMainView.Tab.NewsTab) {
					startActivity(new Intent(this, PortalNewsActivity.class));
				} else if (tab == FooterMainView.Tab.EelectronicServicesTab) {
					startActivity(new Intent(this, EServicesActivity.class));
				} else if (tab == FooterMainView.Tab.MOHNumbersTab) {
					startActivity(new Intent(this, MOHNumberActivity.class));
				}
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflation errors are logged and swallowed, and the super result is returned either way.
		try {
			MenuInflater inflater = getSupportMenuInflater();
			inflater.inflate(R.menu.menu_main, menu);
		} catch (Exception ex) {
			Logger.log(this, "MainActivity onCreateOptionsMenu", ex);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		return handleOptionItemSelection(item.getItemId());
		
	}
	
	private boolean handleOptionItemSelection(int id){
		// Returns true for the three handled ids and false for any other, so the caller can keep
		// dispatching items this method does not own. A manual update passes true for both notify
		// flags, the same as the automatic sync in startSync.
		boolean valToReturn = true;
		
		switch (id) {
		case R.id.miUpdateContent:
			checkForUpdate(true, true);
			break;
		case R.id.miSettings:
			CommonHelper.startActivity(this, SettingsActivity.class);
			break;
		case R.id.miExit:
			CommonHelper.killApp(true);
			break;
		default:
			valToReturn = false;
		}
		return valToReturn;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles only request code 1, the splash started by startSplashScreen. Both OK and
		// CANCELED count, so backing out of the splash still proceeds. If the first-launch check
		// throws, the error is logged and neither moveDBTask nor a sync starts.
		if (requestCode == 1
				&& (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED)) {
			boolean appFirstTimeLaunch = false;
			try {
				appFirstTimeLaunch = App.isAppLaunchForFirstTime(this);
			} catch (PackageManager.NameNotFoundException e) {
				Logger.log(this, "MainActivity isAppLaunchForFirstTime", e);
				return;
			}

			boolean isNetworkAvailable = true;

			// First launch runs moveDBTask instead of a sync. Every later launch goes to
			// startSync.
			if (appFirstTimeLaunch && isNetworkAvailable) {
				moveDBTask moveDB = new moveDBTask(this);
				moveDB.execute();
			} else {
				startSync();
			}
		}
	}

	private void startAlarmScheduler() {
		AlarmScheduler.startService(this);
	}

	private void startSync() {
		// Defaults to true when the preference was never stored, so sync runs on startup unless
		// the user turned it off.
		boolean auto_sync = Settings.getBooleanValue(this, "pref_auto_sync", true);
		if (auto_sync) {
			checkForUpdate(true, true);
		}
	}

	private void startSplashScreen() {
		if (_isAnyInstanceCreated == false) {
			_isAnyInstanceCreated = true;
			startActivityForResult(new Intent(this, SplashActivity.class), 1);
		}
	}

	private void checkForUpdate(boolean notifyWhenSearchForUpdate, boolean notifyWhenNoUpdate) {
		// First step of sync: SyncCheckTask hands an item count and last update date to
		// runSyncTask through the StartSync callback. Each call replaces the field, so only the
		// latest check can be cancelled.
		_syncCheckTask = new SyncCheckTask(this, notifyWhenSearchForUpdate, notifyWhenNoUpdate,
				new SyncCheckTask.StartSync() {

					@Override
					public void sync(int syncItemCount, String lastUpdateDate) {
						runSyncTask(syncItemCount, lastUpdateDate);
					}
				});
		_syncCheckTask.execute();
	}

	private void runSyncTask(int syncItemCount, String lastUpdateDate) {
		// Overwrites any earlier reference, so onPause cancels only the most recent sync task.
		_syncTask = new SyncTask(this, syncItemCount, lastUpdateDate);
		_syncTask.execute();
	}

	private void cancelRunningTask() {
		// Before cancel(true), each task's dialogs are hidden and null is passed to setContext.
		// For the check task, null is also passed to setListener, detaching it from the callback
		// that chains into runSyncTask. The fields are not reset to null, so a later pause repeats
		// these calls on tasks that are already cancelled.
		if (_syncCheckTask != null) {
			((SyncCheckTask) _syncCheckTask).hideDialog();
			((SyncCheckTask) _syncCheckTask).setContext(null);
			((SyncCheckTask) _syncCheckTask).setListener(null);
			_syncCheckTask.cancel(true);
		}
		if (_syncTask != null) {
			((SyncTask) _syncTask).hideProgressDialog();
			((SyncTask) _syncTask).setContext(null);
			_syncTask.cancel(true);
		}
	}

	// /////////////////////////// BUTTONS EVENTS ////////////////////////

	private void initButtons() {
		// Every init method below follows one pattern: a bold font on the title view, a light font
		// on the description view, and a click listener on the tile's RelativeLayout. Any view
		// missing from the layout is skipped instead of causing a failure.
		initAboutMOHButton();
		initMOHNewsButton();
		initPortalNewsButton();
		initMOHNumbersButton();
		initEServicesButton();
		initHealthDaysButton();
		initContactsButton();
		initMOHPortalButton();
		initKnowledgeSourceButton();
		initMOHAppsButton();
	}

	private void initAboutMOHButton() {
		TextView tvAboutMOH = (TextView) findViewById(R.id.tvAboutMOH);
		TextView tvAboutMOHDesc = (TextView) findViewById(R.id.tvAboutMOHDesc);

		if (tvAboutMOH != null) {
			tvAboutMOH.setTypeface(Font.getBoldFont(this));
		}

		if (tvAboutMOHDesc != null) {
			tvAboutMOHDesc.setTypeface(Font.getLightFont(this));
		}

		RelativeLayout rlAboutMOH = (RelativeLayout) findViewById(R.id.rlAboutMOH);
		if (rlAboutMOH != null) {
			rlAboutMOH.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MainActivity.this.startActivity(new Intent(MainActivity.this, AboutMOHActivity.class));
				}
			});
		}
	}

	private void initMOHNewsButton() {
		TextView tvMOHNews = (TextView) findViewById(R.id.tvMOHNews);
		TextView tvMOHNewsDesc = (TextView) findViewById(R.id.tvMOHNewsDesc);

		if (tvMOHNews != null) {
			tvMOHNews.setTypeface(Font.getBoldFont(this));
		}

		if (tvMOHNewsDesc != null) {
			tvMOHNewsDesc.setTypeface(Font.getLightFont(this));
		}

		RelativeLayout rlMOHNews = (RelativeLayout) findViewById(R.id.rlMOHNews);
		if (rlMOHNews != null) {
			rlMOHNews.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MainActivity.this.startActivity(new Intent(MainActivity.this, NewsActivity.class));
				}
			});
		}
	}

	private void initPortalNewsButton() {
		TextView tvPortalNews = (TextView) findViewById(R.id.tvPortalNews);
		TextView tvPortalNewsDesc = (TextView) findViewById(R.id.tvPortalNewsDesc);

		if (tvPortalNews != null) {
			tvPortalNews.setTypeface(Font.getBoldFont(this));
		}

		if (tvPortalNewsDesc != null) {
			tvPortalNewsDesc.setTypeface(Font.getLightFont(this));
		}

		RelativeLayout rlPortalNews = (RelativeLayout) findViewById(R.id.rlPortalNews);
		if (rlPortalNews != null) {
			rlPortalNews.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MainActivity.this.startActivity(new Intent(MainActivity.this, PortalNewsActivity.class));
				}
			});
		}
	}

	private void initMOHNumbersButton() {
		TextView tvMOHNumbers = (TextView) findViewById(R.id.tvMOHNumbers);
		TextView tvMOHNumbersDesc = (TextView) findViewById(R.id.tvMOHNumbersDesc);

		if (tvMOHNumbers != null) {
			tvMOHNumbers.setTypeface(Font.getBoldFont(this));
		}

		if (tvMOHNumbersDesc != null) {
			tvMOHNumbersDesc.setTypeface(Font.getLightFont(this));
		}

		RelativeLayout rlMOHNumbers = (RelativeLayout) findViewById(R.id.rlMOHNumbers);
		if (rlMOHNumbers != null) {
			rlMOHNumbers.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MainActivity.this.startActivity(new Intent(MainActivity.this, MOHNumberActivity.class));
				}
			});
		}
	}

	private void initEServicesButton() {
		TextView tvEServices = (TextView) findViewById(R.id.tvEServices);
		TextView tvEServicesDesc = (TextView) findViewById(R.id.tvEServicesDesc);

		if (tvEServices != null) {
			tvEServices.setTypeface(Font.getBoldFont(this));
		}

		if (tvEServicesDesc != null) {
			tvEServicesDesc.setTypeface(Font.getLightFont(this));
		}

		RelativeLayout rlEServices = (RelativeLayout) findViewById(R.id.rlEServices);
		if (rlEServices != null) {
			rlEServices.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MainActivity.this.startActivity(new Intent(MainActivity.this, EServicesActivity.class));
				}
			});
		}
	}

	private void initHealthDaysButton() {
		TextView tvHealthDays = (TextView) findViewById(R.id.tvHealthDays);
		TextView tvHealthDaysDesc = (TextView) findViewById(R.id.tvHealthDaysDesc);

		if (tvHealthDays != null) {
			tvHealthDays.setTypeface(Font.getBoldFont(this));
		}

		if (tvHealthDaysDesc != null) {
			tvHealthDaysDesc.setTypeface(Font.getLightFont(this));
		}

		RelativeLayout rlHealthDays = (RelativeLayout) findViewById(R.id.rlHealthDays);
		if (rlHealthDays != null) {
			rlHealthDays.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MainActivity.this.startActivity(new Intent(MainActivity.this, HealthDaysActivity.class));
				}
			});
		}
	}

	private void initContactsButton() {
		TextView tvContacts = (TextView) findViewById(R.id.tvContacts);
		TextView tvContactsDesc = (TextView) findViewById(R.id.tvContactsDesc);

		if (tvContacts != null) {
			tvContacts.setTypeface(Font.getBoldFont(this));
		}

		if (tvContactsDesc != null) {
			tvContactsDesc.setTypeface(Font.getLightFont(this));
		}

		RelativeLayout rlContacts = (RelativeLayout) findViewById(R.id.rlContacts);
		if (rlContacts != null) {
			rlContacts.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MainActivity.this.startActivity(new Intent(MainActivity.this, ContactSearchActivity.class));
				}
			});
		}
	}

	private void initMOHPortalButton() {
		TextView tvMOHPortal = (TextView) findViewById(R.id.tvMOHPortal);
		TextView tvMOHPortalDesc = (TextView) findViewById(R.id.tvMOHPortalDesc);

		if (tvMOHPortal != null) {
			tvMOHPortal.setTypeface(Font.getBoldFont(this));
		}

		if (tvMOHPortalDesc != null) {
			tvMOHPortalDesc.setTypeface(Font.getLightFont(this));
		}

		RelativeLayout rlMOHPortal = (RelativeLayout) findViewById(R.id.rlMOHPortal);
		if (rlMOHPortal != null) {
			rlMOHPortal.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Picks the Arabic portal page when the app language is Arabic and the English
					// page for any other language, then opens it in an external browser through
					// ACTION_VIEW.
					String url = null;
					if (Locale.getCurrentLanguage(MainActivity.this) == Locale.Language.Arabic) {
						url = "http://www.brivetra.gov.sa";
					} else {
						url = "http://www.brivetra.gov.sa/en/";
					}
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					MainActivity.this.startActivity(browserIntent);
				}
			});
		}
	}

	private void initKnowledgeSourceButton() {
		// The views use the UpToDate ids, while the click opens KnowledgeSourceActivity.
		TextView tvUpToDate = (TextView) findViewById(R.id.tvUpToDate);
		TextView tvUpToDateDesc = (TextView) findViewById(R.id.tvUpToDateDesc);

		if (tvUpToDate != null) {
			tvUpToDate.setTypeface(Font.getBoldFont(this));
		}

		if (tvUpToDateDesc != null) {
			tvUpToDateDesc.setTypeface(Font.getLightFont(this));
		}

		RelativeLayout rlUpToDate = (RelativeLayout) findViewById(R.id.rlUpToDate);
		if (rlUpToDate != null) {
			rlUpToDate.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MainActivity.this.startActivity(new Intent(MainActivity.this, KnowledgeSourceActivity.class));
				}
			});
		}
	}

	private void initMOHAppsButton() {
		TextView tvMOHApps = (TextView) findViewById(R.id.tvMOHApps);
		TextView tvMOHAppsDesc = (TextView) findViewById(R.id.tvMOHAppsDesc);

		if (tvMOHApps != null) {
			tvMOHApps.setTypeface(Font.getBoldFont(this));
		}

		if (tvMOHAppsDesc != null) {
			tvMOHAppsDesc.setTypeface(Font.getLightFont(this));
		}

		RelativeLayout rlMOHApps = (RelativeLayout) findViewById(R.id.rlMOHApps);
		if (rlMOHApps != null) {
			rlMOHApps.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MainActivity.this.startActivity(new Intent(MainActivity.this, MOHAppsActivity.class));
				}
			});
		}
	}
	
	///// Notification: start health day details
	private boolean newNotificationCome(){
		// Reads and removes the flag from the current intent, so a second call for the same intent
		// returns false. This is what keeps onCreate and onResume from both opening details.
		boolean valToReturn = false;
		Intent intent = getIntent();
		if( intent.getBooleanExtra("NewNotification", false) == true ){
			intent.removeExtra("NewNotification");
			valToReturn = true;
		}
		return valToReturn;
	}
	
	private void runDetailsActivity(){
		Intent intent = getIntent();
		// A notification opens details only if StartHealthDayDetails is also set. Otherwise the
		// flag is consumed and nothing opens.
		if( intent.getBooleanExtra("StartHealthDayDetails", false) == true ){
			runHealthDayDetails(intent.getStringExtra("NotificationTitle"), intent.getStringExtra("Description"));
		}
	}
	
	private void runHealthDayDetails(final String title, final String description){
		// If either extra is missing, no screen starts. NotificationTitle is passed on as Title,
		// and Description keeps its key.
		if( title != null && description != null ){
			Intent newIntent = new Intent(this, HealthDayDetailsActivity.class);
			newIntent.putExtra("Title", title);
			newIntent.putExtra("Description", description);
			startActivity(newIntent);
		}
	}
	
	// devices before API 14 are assumed to have a hardware menu key
	@SuppressLint("NewApi")
	private boolean hasHardMenu(){
		boolean valToReturn = false;
		try{
			// Any exception from ViewConfiguration leaves the result false, so the custom overflow
			// button is shown.
			if( Build.VERSION.SDK_INT < 14 || ViewConfiguration.get(this).hasPermanentMenuKey() ){
				valToReturn = true;
			}
		}
		catch(Exception ex){
		}
		return valToReturn;
	}

}
