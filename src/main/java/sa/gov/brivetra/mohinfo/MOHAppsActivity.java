/*
 * Menu screen with three rows. Each row's click listener opens AppDescActivity through
 * CommonHelper.startActivity and passes a fixed string key: "gis", "citizen_voice" or
 * "vaccinations". The action bar gets an up button that acts as Back.
 */
package sa.gov.brivetra.mohinfo;

import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.libs.common.CommonHelper;

import sa.gov.brivetra.R;
import sa.gov.brivetra.commons.utils.Locale;
import sa.gov.brivetra.commons.utils.Logger;
import sa.gov.brivetra.main.AppDescActivity;

public class MOHAppsActivity extends SherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Locale.initLocale(this);
		setTitle(R.string.activity_moh_apps_label);
		setContentView(R.layout.activity_moh_apps);

		// initButtons must run after setContentView, because findViewById only finds views of the
		// layout already set; earlier calls would return null and the setOnClickListener calls
		// would throw.
		initActionBar();
		initButtons();
	}
	
	/**
	 * Only the home item is handled, by acting as Back; other items, or an exception while
	 * handling home, go to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			switch (item.getItemId()) {
				case android.R.id.home: {
					onBackPressed();
					return true;
				}
			}
		} catch (Exception ex) {
			Logger.log(this, "MOHAppsActivity onOptionsItemSelected", ex);
		}

		return super.onOptionsItemSelected(item);
	}
		
	private void initActionBar () {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	/**
	 * Each listener captures MOHAppsActivity.this as the context for the new activity. Adding a
	 * row means adding its view id to the layout and another listener with its own key here.
	 */
	private void initButtons () {
        //gis
        findViewById(R.id.llGis).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonHelper.startActivity(MOHAppsActivity.this, AppDescActivity.class, "gis");
            }
        });
        //citizen voice
        findViewById(R.id.llCitizenVoice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonHelper.startActivity(MOHAppsActivity.this, AppDescActivity.class, "citizen_voice");
            }
        });
        //vaccinations
        findViewById(R.id.llVaccinations).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonHelper.startActivity(MOHAppsActivity.this, AppDescActivity.class, "vaccinations");
            }
        });
    }
}
