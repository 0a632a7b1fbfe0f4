/*
 * Shows one certificate result that the search screen passes in. onCreate sets up the locale
 * before the title and layout are loaded. initViews then styles the labels and fills the value
 * fields from the EfadaDTO in the "efada" extra. The action bar's up button behaves like the back
 * key.
 */
package sa.gov.brivetra.eservices.efada;

import android.os.Bundle;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import sa.gov.brivetra.R;
import sa.gov.brivetra.commons.utils.DateUtil;
import sa.gov.brivetra.commons.utils.Font;
import sa.gov.brivetra.commons.utils.Locale;
import sa.gov.brivetra.commons.utils.Logger;

public class EfadaDetailActivity extends SherlockActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setTitle and setContentView, so whatever locale it applies is in place when
        // the title and layout strings are resolved.
        Locale.initLocale(this);
        setTitle(R.string.activity_efada_details_label);
        setContentView(R.layout.activity_efada_details);
        initActionBar();
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        try {
            switch (item.getItemId()) {
                // Up in the action bar is treated as back, returning to the search screen. Other
                // items fall through to the superclass.
                case android.R.id.home:
                    onBackPressed();
                    return true;
            }
        } catch (Exception ex) {
            // A failure here is only logged; the call still falls through to the superclass
            // handler below.
            Logger.log(this, "EfadaDetailActivity onOptionsItemSelected", ex);
        }
        return super.onOptionsItemSelected(item);
    }

    private void initActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initViews() {
    	
    	((TextView) findViewById(R.id.fitStatusTitleTextView)).setTypeface(Font.getBoldFont(this));
    	((TextView) findViewById(R.id.fullNameTitleTextView)).setTypeface(Font.getBoldFont(this));
    	((TextView) findViewById(R.id.hospitalNameTitleTextView)).setTypeface(Font.getBoldFont(this));
    	((TextView) findViewById(R.id.hospitalNameEnTitleTextView)).setTypeface(Font.getBoldFont(this));
    	((TextView) findViewById(R.id.issueDateTitleTextView)).setTypeface(Font.getBoldFont(this));
    	((TextView) findViewById(R.id.jawazatStatusTitleTextView)).setTypeface(Font.getBoldFont(this));
    	
    	// Value fields get the light font, while the title labels above get the bold one.
    	final TextView fitStatusTextView = (TextView) findViewById(R.id.fitStatusTextView);
    	final TextView fullNameTextView = (TextView) findViewById(R.id.fullNameTextView);
    	final TextView hospitalNameTextView = (TextView) findViewById(R.id.hospitalNameTextView);
    	final TextView hospitalNameEnTextView = (TextView) findViewById(R.id.hospitalNameEnTextView);
    	final TextView issueDateTextView = (TextView) findViewById(R.id.issueDateTextView);    
    	final TextView jawazatStatusTextView = (TextView) findViewById(R.id.jawazatStatusTextView);
    	
    	fitStatusTextView.setTypeface(Font.getLightFont(this));
    	fullNameTextView.setTypeface(Font.getLightFont(this));
    	hospitalNameTextView.setTypeface(Font.getLightFont(this));
    	hospitalNameEnTextView.setTypeface(Font.getLightFont(this));
    	issueDateTextView.setTypeface(Font.getLightFont(this));
    	jawazatStatusTextView.setTypeface(Font.getLightFont(this)); 
    	
    	// The search screen starts this activity only after a result with code 0 and message
    	// "Success", so on that path the check below passes. Any other code leaves every value
    	// field as the layout defines it.
    	final EfadaDTO efada = (EfadaDTO) this.getIntent().getSerializableExtra("efada");
    	   	
    	if(efada.getResultCode() == 0){
    		// Both booleans are shown as localized strings chosen here rather than as true or
    		// false.
    		if(efada.isFitStatus())
    			fitStatusTextView.setText(getString(R.string.efada_fit));  
    		else
    			fitStatusTextView.setText(getString(R.string.efada_not_fit));  
    		fullNameTextView.setText(efada.getFullName());
    		hospitalNameTextView.setText(efada.getHospitalArabicName());
    		hospitalNameEnTextView.setText(efada.getHospitalEnglishName());
    		// The issue date can be null when the reply's date text failed to parse.
    		issueDateTextView.setText(DateUtil.getDateForDisplay(this, efada.getIssueDate()));
    		if(efada.isResultSentToJawazat())
    			jawazatStatusTextView.setText(getString(R.string.EfadaYesResult));
    		else
    			jawazatStatusTextView.setText(getString(R.string.EfadaNoResult));
    	}
    }
}
