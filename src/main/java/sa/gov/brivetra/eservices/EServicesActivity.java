/*
 * Shows the electronic services menu: it runs the locale setup before the title and layout are
 * loaded, marks this screen's tab on the footer, enables the up button and wires six tiles. Three
 * tiles start in-app search activities through explicit intents. The other three pass a constant
 * to App.lunchApp inside a try, so an exception is logged and the menu stays open. Each tile's
 * title gets the bold font and its description the light font.
 */
package sa.gov.brivetra.eservices;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import sa.gov.brivetra.R;
import sa.gov.brivetra.commons.Constant;
import sa.gov.brivetra.commons.utils.App;
import sa.gov.brivetra.commons.utils.Font;
import sa.gov.brivetra.commons.utils.Locale;
import sa.gov.brivetra.commons.utils.Logger;
import sa.gov.brivetra.eservices.efada.EfadaSearchActivity;
import sa.gov.brivetra.eservices.financial.FinancialSearchActivity;
import sa.gov.brivetra.eservices.transaction.TransactionSearchActivity;
import sa.gov.brivetra.main.FooterMainView;

public class EServicesActivity extends SherlockActivity 
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// Locale setup runs before setTitle and setContentView, so any locale it applies affects
		// the title string and the inflated layout.
		super.onCreate(savedInstanceState);
		
		// init locale
		Locale.initLocale(this);
		
		// init
		setTitle(R.string.activity_eservices_label);
		setContentView(R.layout.activity_eservices);

		// init footer
		FooterMainView footerMainView = (FooterMainView)findViewById(R.id.footerMainView);
		// The cast requires the layout to hold a FooterMainView under this id; setTab marks this
		// screen's tab on it.
		footerMainView.setTab(FooterMainView.Tab.EelectronicServicesTab);		
		
		// init
		initActionBar();		
		initButtons();
	}
	
	/**
	 * Nothing beyond the default handling; setIntent is not called, so getIntent keeps returning
	 * the intent that created the activity.
	 */
	@Override
	protected void onNewIntent(Intent intent)
	{
		// call super
	    super.onNewIntent(intent);
	}	
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
    	// Only the home item is handled, by acting like the back key; any other item, or an
    	// exception while handling, falls through to the superclass result.
    	try
    	{
	    	switch (item.getItemId()) 
	    	{
	    	case android.R.id.home:
	    		onBackPressed();
	    		return true;	    
			}
    	}
    	catch(Exception ex)
    	{
    		Logger.log(this, "EServicesActivity onOptionsItemSelected", ex);
    	}
    			
		return super.onOptionsItemSelected(item);
    }
	
	/**
	 * The up button enabled here is what sends the android.R.id.home item to
	 * onOptionsItemSelected.
	 */
	private void initActionBar()
	{
		// init
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);	
	}
	
	/**
	 * Each tile is found by id and cast to RelativeLayout, so the layout must declare all six ids
	 * with that type, or onCreate throws.
	 */
	private void initButtons()
	{
		((RelativeLayout)findViewById(R.id.rlFinancial)).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Started without extras, so the search screen opens with no values passed from
				// this menu.
				startActivity(new Intent(EServicesActivity.this, FinancialSearchActivity.class));				
			}
		});		
		
		((RelativeLayout)findViewById(R.id.rlTransaction)).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				startActivity(new Intent(EServicesActivity.this, TransactionSearchActivity.class));				
			}
		});		
		
		// vaccination
		((RelativeLayout)findViewById(R.id.rlVaccination)).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Any exception from App.lunchApp is caught and logged with this activity's
				// context, so a failed launch leaves the user on this menu.
				try
				{
					App.lunchApp(EServicesActivity.this, Constant.VaccinationApps);
				}
				catch(Exception ex)
				{
					Logger.log(EServicesActivity.this, "EServicesActivity onClick", ex);
				}
			}
		});

		
		// efada
		((RelativeLayout)findViewById(R.id.rlEfada)).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				startActivity(new Intent(EServicesActivity.this, EfadaSearchActivity.class));				
			}
		});
		
		// gis
		((RelativeLayout)findViewById(R.id.rlGIS)).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				try
				{
					App.lunchApp(EServicesActivity.this, Constant.GISApps);
				}
				catch(Exception ex)
				{
					Logger.log(EServicesActivity.this, "EServicesActivity onClick", ex);
				}
			}
		});

		// citizen voice
		((RelativeLayout)findViewById(R.id.rlCitizenVoice)).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				try
				{
					App.lunchApp(EServicesActivity.this, Constant.CitizenVoiceApps);
				}
				catch(Exception ex)
				{
					Logger.log(EServicesActivity.this, "EServicesActivity onClick", ex);
				}
			}
		});
		
		
		// set fonts
		((TextView)findViewById(R.id.tvTransaction)).setTypeface(Font.getBoldFont(this));
		((TextView)findViewById(R.id.tvTransactionDesc)).setTypeface(Font.getLightFont(this));
		
		((TextView)findViewById(R.id.tvFinancial)).setTypeface(Font.getBoldFont(this));
		((TextView)findViewById(R.id.tvFinancialDesc)).setTypeface(Font.getLightFont(this));
		
		((TextView)findViewById(R.id.tvVaccination)).setTypeface(Font.getBoldFont(this));
		((TextView)findViewById(R.id.tvVaccinationDesc)).setTypeface(Font.getLightFont(this));
		
		((TextView)findViewById(R.id.tvEfada)).setTypeface(Font.getBoldFont(this));
		((TextView)findViewById(R.id.tvEfadaDesc)).setTypeface(Font.getLightFont(this));
		
		((TextView)findViewById(R.id.tvGIS)).setTypeface(Font.getBoldFont(this));
		((TextView)findViewById(R.id.tvGISDesc)).setTypeface(Font.getLightFont(this));
		
		((TextView)findViewById(R.id.tvCitizenVoice)).setTypeface(Font.getBoldFont(this));
		((TextView)findViewById(R.id.tvCitizenVoiceDesc)).setTypeface(Font.getLightFont(this));
	}
}
