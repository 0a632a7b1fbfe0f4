/*
 * Collects a certificate type, boundary number and sponsor ID, validates them, and looks the
 * certificate up through a SOAP call run by a ServiceCallTask. searchClicked validates the input
 * and hands off to callWebService. callWebService shows a cancellable progress dialog and runs
 * EfadaSearchWebService. Its onPostExecute then opens EfadaDetailActivity or shows
 * showResultDialog with a message chosen from the result code. The running task and the dialog
 * live in fields so that onPause and the Cancel button can stop the call and close the dialog.
 */
package sa.gov.brivetra.eservices.efada;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import java.util.Arrays;
import java.util.List;

import sa.gov.brivetra.R;
import sa.gov.brivetra.commons.utils.Font;
import sa.gov.brivetra.commons.utils.Locale;
import sa.gov.brivetra.commons.utils.Logger;
import sa.gov.brivetra.commons.webservice.Service;
import sa.gov.brivetra.commons.webservice.ServiceCallTask;

public class EfadaSearchActivity extends SherlockActivity {

    /**
     * Progress dialog of the latest call; a new one is made on each search and closed by
     * onPostExecute, onCancelled or its Cancel button.
     */
    private ProgressDialog _dialog;
    /**
     * Latest search task, null until the first search. onPause and the Cancel button act on
     * whichever task was started last.
     */
    private AsyncTask<Service, Void, Object> _task = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Locale.initLocale(this);
        setTitle(R.string.activity_efada_search_label);
        setContentView(R.layout.activity_efada_search);
        initActionBar();
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Detach and stop a running search so it does not outlive the activity
        if (_task != null) {
            ((ServiceCallTask) _task).setContext(null);
            // onPostExecute only touches the UI when _context is non-null, which clearing it here
            // relies on. A cancelled AsyncTask reports to onCancelled instead of onPostExecute.
            _task.cancel(true);
        }
    }

    private void initActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        try {
            switch (item.getItemId()) {
                case android.R.id.home:
                    onBackPressed();
                    return true;
            }
        } catch (Exception ex) {
            Logger.log(this, "EfadaSearchActivity onOptionsItemSelected", ex);
        }
        return super.onOptionsItemSelected(item);
    }

    private void initViews() {

        ((TextView) findViewById(R.id.tvDescription)).setTypeface(Font.getBoldFont(this));
        ((TextView) findViewById(R.id.tvSearch)).setTypeface(Font.getBoldFont(this));
        ((TextView) findViewById(R.id.certificateIdTitleTextView)).setTypeface(Font.getBoldFont(this));
        ((TextView) findViewById(R.id.ninTitleTextView)).setTypeface(Font.getBoldFont(this));
        ((TextView) findViewById(R.id.sponsorIdTitleTextView)).setTypeface(Font.getBoldFont(this));

        ((EditText) findViewById(R.id.ninEditText)).setTypeface(Font.getLightFont(this));
        ((EditText) findViewById(R.id.sponsorIdEditText)).setTypeface(Font.getLightFont(this));
        
        // List order fixes the rows: new issue first, renew second. The search sends the selected
        // row's item ID as the certificate ID.
        final Spinner spinner = (Spinner) findViewById(R.id.certificateTypeSpinner);

        List<String> certificateTypes = Arrays.asList(
        		getString(R.string.activity_efada_certificate_newissue),
        		getString(R.string.activity_efada_certificate_renew)
        );
        final ArrayAdapter<String> adapter = new CertificateSpinnerAdapter(this, android.R.layout.simple_spinner_item, certificateTypes);
        spinner.setAdapter(adapter);
       
        final LinearLayout llSearch = (LinearLayout) findViewById(R.id.llSearch);
        // The whole search row is the tap target.
        llSearch.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
				searchClicked(v);
			}
		});
    }

    /**
     * Builds the alert in code: a bold TextView with 10/20 margins inside a full-width layout. Its
     * OK button does nothing beyond closing the alert.
     */
    private void showResultDialog(int resultCode, final String resultMessage) {

        final AlertDialog.Builder alert = new AlertDialog.Builder(this);

        final LinearLayout linearLayout = new LinearLayout(this);
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(layoutParams);

        final TextView tvStatus = new TextView(this);
        final LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llp.setMargins(10, 20, 10, 20);
        tvStatus.setLayoutParams(llp);
        tvStatus.setTypeface(Font.getBoldFont(this));
        linearLayout.addView(tvStatus);
        
        String message = "";
        
        // Codes 100, 101, 102 and 999 map to fixed strings, while 0 shows the server's own
        // message. Any other code leaves the message empty. For example, code 101 shows
        // R.string.efada_resultcode_101, and code 5 shows blank text above the OK button.
        switch(resultCode){
        	case 0:
        		message = resultMessage;
        		break;
        	case 100:
        		message = getString(R.string.efada_resultcode_100);
        		break;
        	case 101:
        		message = getString(R.string.efada_resultcode_101);
        		break;
        	case 102:
        		message = getString(R.string.efada_resultcode_102);
        		break;
        	case 999:
        		message = getString(R.string.efada_resultcode_999);
        		break;
        }
        
        // With an Arabic UI, a code-0 result replaces the server text set above with the code-101
        // string.
        if(resultCode == 0 && Locale.getCurrentLanguage(this) == Locale.Language.Arabic)
        	message = getString(R.string.efada_resultcode_101);
        
        tvStatus.setText(message);

        alert.setView(linearLayout);
        alert.setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        alert.show();
    }

    public void searchClicked(View view) {
        final Spinner certificateSpinner = (Spinner) findViewById(R.id.certificateTypeSpinner);
        final EditText ninEditText = (EditText) findViewById(R.id.ninEditText);
        final EditText sponsorIdEditText = (EditText) findViewById(R.id.sponsorIdEditText);
        
        // Whatever ID the adapter reports for the selected row, narrowed to int.
        final int certificateId  = (int)certificateSpinner.getSelectedItemId();
        final String nin = ninEditText.getText().toString();
        
        // Boundary numbers are ten digits starting with 3
        if (!nin.matches("3[0-9]{9}")) {
        	// matches tests the whole string, so "3123456789" passes. "2123456789", the nine-digit
        	// "312345678", or anything with spaces fails.
        	ninEditText.setError(getString(R.string.invalid_boundary_number));
        } else {
        	// Clearing the error once the value is valid removes a message left from an earlier
        	// tap.
        	ninEditText.setError(null);
            final String sponsorId = sponsorIdEditText.getText().toString();
            
            // The sponsor ID is only checked for being non-empty, with no format check.
            if (sponsorId.length() == 0) {
            	sponsorIdEditText.setError(getString(R.string.required));
            } else {
            	sponsorIdEditText.setError(null);
           		// Reached only when both fields pass, so each tap with valid input starts a new
           		// task.
           		callWebService(certificateId, nin, sponsorId);
            }
        }
    }
    
    private void callWebService(final int certificateId, final String boundaryNumber, final String sponsorId) {

        // The anonymous task runs EfadaSearchWebService in the background and handles its outcome
        // on the UI thread.
        _task = new ServiceCallTask(EfadaSearchActivity.this) {
            @Override
            protected void onPreExecute() {                
                _dialog = new ProgressDialog(_context);
                _dialog.setMessage(_context.getString(R.string.PleaseWaite));
                // Back closes only the dialog and leaves the task running. The Cancel button also
                // cancels the task and shows a toast.
                _dialog.setCancelable(true);
                _dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // cancel(true) routes completion to onCancelled, so neither the detail
                        // screen nor the result dialog appears.
                        _task.cancel(true);
                        if (_dialog != null) {
                            _dialog.dismiss();
                        }
                        Toast.makeText(EfadaSearchActivity.this, R.string.operation_canceled, Toast.LENGTH_SHORT).show();
                    }
                });
                _dialog.show();
            }

            @Override
            protected void onPostExecute(Object object) {
                try {
                    if (_dialog != null) {
                        _dialog.dismiss();
                    }
                    
                    if (_context != null) {
                        // A null result, such as parseSoap returns for an empty reply, is shown
                        // with the code-999 message.
                        if (object == null) {
                        	// Failed
                        	showResultDialog(999, "");                           
                        } else {
                            EfadaDTO efada = (EfadaDTO) object;
                            
                            // Both conditions must hold. Code 0 with any other message, including
                            // a different letter case of "Success", goes to the result dialog
                            // instead.
                            if(efada.getResultCode() == 0 && efada.getResultMessage().equals("Success")){
                            	final Intent intent = new Intent(EfadaSearchActivity.this, EfadaDetailActivity.class);
                            	
                            	// The inputs travel with the result, though the detail screen
                            	// reads only the "efada" extra.
                            	intent.putExtra("nin", boundaryNumber);
                            	intent.putExtra("certificateId", certificateId);
                            	intent.putExtra("sponsorId", sponsorId);
                            	intent.putExtra("efada", efada);
                            	
                            	startActivity(intent);
                            } else {
                            	// Error
                            	showResultDialog(efada.getResultCode(), efada.getResultMessage());
                            } 
                            
                        } 
                    }
                } catch (Exception ex) {
                    // Any exception while handling the result is logged and the result is dropped.
                    Logger.log(EfadaSearchActivity.this, "EfadaSearchActivity onCancelled", ex);
                }
            }

            @Override
            protected void onCancelled(Object object) {
                try {
                    if (_dialog != null) {
                        _dialog.dismiss();
                    }
                } catch (Exception ex) {
                    Logger.log(EfadaSearchActivity.this, "EfadaSearchActivity onCancelled", ex);
                }
            }
        };

        // Argument order is certificate ID, sponsor ID, boundary number, matching the service
        // constructor.
        _task.execute(new EfadaSearchWebService(certificateId, sponsorId, boundaryNumber));
    }
}
