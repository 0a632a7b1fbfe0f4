/*
 * Lists organizations (plus matching staff once text is typed) or, when started with an
 * "organizationId" extra, that organization's departments, and lets the user filter and drill into
 * them. That one extra sets the mode everywhere: the adapter loads the unfiltered list on
 * creation, and each text change reruns the search on a background thread. Results are posted back
 * through mHandler to the adapter, and the title is recounted. Tapping a row opens staff details,
 * a contact list, or another instance of this activity one level down.
 */
package sa.gov.brivetra.contact.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import sa.gov.brivetra.R;
import sa.gov.brivetra.commons.utils.Locale;
import sa.gov.brivetra.commons.utils.Logger;
import sa.gov.brivetra.contact.dao.Staff;
import sa.gov.brivetra.contact.model.DepartmentInfo;
import sa.gov.brivetra.contact.model.NamedItemInfo;
import sa.gov.brivetra.contact.model.OrganizationInfo;
import sa.gov.brivetra.contact.model.StaffInfo;

public class ContactSearchActivity extends SherlockActivity {
    ContactSearchAdapter _adapter;
    /**
     * Created on the thread that builds the activity (the UI thread), so runnables posted to it
     * can safely touch the adapter and the title.
     */
    private Handler mHandler = new Handler();
    /**
     * Holds only the most recent search thread; each keystroke replaces it.
     */
    private Thread mSearchThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Locale.initLocale(this);

        setTitle(R.string.activity_organization_label);

        setContentView(R.layout.activity_contact_search);
        initActionBar();
        // Setup failures, including a ParseException from the adapter's first load, are logged and
        // not rethrown, so the activity still opens.
        try {
            iniViews();
        } catch (Exception ex) {
            Logger.log(this, "ContactSearchActivity onCreate", ex);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            getSupportMenuInflater().inflate(R.menu.menu_search, menu);
            menu.findItem(R.id.miAllContacts).setVisible(false);
        } catch (Exception ex) {
            Logger.log(this, "ContactSearchActivity onCreateOptionsMenu", ex);
        }
        return true;

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = true;
        try {
            // Search and home return true at once; all-contacts, unknown items and any caught
            // exception fall through to the superclass, whose result is returned.
            switch (item.getItemId()) {
                case R.id.miSearch:
                    toggleSearch();
                    return returnValue;
                case R.id.miAllContacts:
                    showAllContacts();
                    break;
                case android.R.id.home:
                    onBackPressed();
                    return returnValue;
                default:
                    break;
            }
        } catch (Exception ex) {
            Logger.log(this, "ContactSearchActivity onCreateOptionsMenu", ex);
        }
        returnValue = super.onOptionsItemSelected(item);
        return returnValue;

    }

    private void initActionBar() {

        ActionBar actionBar = getSupportActionBar();
        // The Up arrow then arrives as android.R.id.home and is treated as back.
        actionBar.setDisplayHomeAsUpEnabled(true);

    }

    private void iniViews() throws ParseException {

        EditText edSearch = (EditText) findViewById(R.id.edSearch);
        edSearch.setHint(R.string.activity_contact_search_name_and_department);
        Button button = (Button) findViewById(R.id.btnSearch);


        // The keyboard action only hides the keyboard and is consumed by returning true; filtering
        // is driven by the text watcher instead.
        edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                InputMethodManager in = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                in.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                return true;
            }
        });

        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit starts a new search, including the clear done in toggleSearch.
                filterDataAsync(editable.toString());
            }
        });

        ListView listView = (ListView) findViewById(R.id.listView);
        // Null means top-level mode (organizations and staff); non-null means department mode. It
        // is final so the click listener can capture it.
        final String organizationId = getIntent().getStringExtra("organizationId");

        // The constructor runs an empty-text search synchronously on the UI thread, so updateTitle
        // right after counts the full unfiltered list.
        _adapter = new ContactSearchAdapter(this, organizationId);
        updateTitle();
        listView.setAdapter(_adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    NamedItemInfo baseItem = (NamedItemInfo) parent.getAdapter().getItem(position);

                    // In department mode every row is a DepartmentInfo; in top-level mode a row is
                    // either a StaffInfo or an OrganizationInfo, which the casts below rely on.
                    if (organizationId != null) {
                        DepartmentInfo department = (DepartmentInfo) baseItem;
                        Intent intent = new Intent(ContactSearchActivity.this, ContactListActivity.class);
                        intent.putExtra("departmentId", department.getDepartmentId());
                        startActivity(intent);
                    } else {
                        if (baseItem instanceof StaffInfo) {
                            Intent intent = new Intent(ContactSearchActivity.this, ContactDetailsActivity.class);
                            intent.putExtra("staffId", baseItem.getItemId());
                            startActivity(intent);
                        } else {
                            OrganizationInfo organization = (OrganizationInfo) baseItem;
                            // Organizations with departments reopen this activity in department
                            // mode; the others go straight to the contact list for the whole
                            // organization.
                            if (organization.haveDepartments(ContactSearchActivity.this)) {
                                Intent intent = new Intent(ContactSearchActivity.this, ContactSearchActivity.class);
                                intent.putExtra("organizationId", organization.getOrganizationId());
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(ContactSearchActivity.this, ContactListActivity.class);
                                intent.putExtra("organizationId", organization.getOrganizationId());
                                startActivity(intent);
                            }
                        }
                    }
                } catch (ParseException ex) {
                }

            }
        });
        // Shown in place of the list whenever the adapter reports zero items.
        listView.setEmptyView(findViewById(R.id.empty));
    }


    private void toggleSearch() {
        EditText edSearch = (EditText) findViewById(R.id.edSearch);
        LinearLayout llSearch = (LinearLayout) findViewById(R.id.llSearch);
        // When the bar is hidden it slides in, takes focus and asks for the keyboard. Otherwise it
        // slides out and its text is cleared, which through the watcher reruns the search with ""
        // and restores the full list.
        if (llSearch.getVisibility() == View.GONE) {
            Animation in = AnimationUtils.loadAnimation(this, R.anim.slide_out_top);
            llSearch.startAnimation(in);
            llSearch.setVisibility(View.VISIBLE);
            edSearch.requestFocus();
            InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            mgr.showSoftInput(edSearch, InputMethodManager.SHOW_IMPLICIT);

        } else {
            Animation in = AnimationUtils.loadAnimation(this, R.anim.slide_in_top);
            llSearch.startAnimation(in);
            llSearch.setVisibility(View.GONE);
            edSearch.setText("");
        }
    }

    private void updateTitle() {
        // The count comes from the adapter, so this must run after the data is replaced; for
        // example, 12 departments gives the department label followed by " (12)".
        int count = _adapter.getCount();

        String organizationId = getIntent().getStringExtra("organizationId");

        if (organizationId == null)
            setTitle(getString(R.string.activity_organization_label) + " (" + count + ")");
        else
            setTitle(getString(R.string.activity_department_label) + " (" + count + ")");
    }

    private void showAllContactsInOrganization() {
        String organizationId = getIntent().getStringExtra("organizationId");
        // Does nothing at the top level; it only acts in department mode, where an organization is
        // known.
        if (organizationId != null) {
            Intent newIntent = new Intent(this, ContactListActivity.class);
            newIntent.putExtra("organizationId", organizationId);
            startActivity(newIntent);
        }
    }

    private void showAllContacts() {
        Intent newIntent = new Intent(this, ContactListActivity.class);
        // "-1" is the same organization value the top-level staff search passes.
        newIntent.putExtra("organizationId", "-1");
        startActivity(newIntent);
    }

    // Runs the search off the UI thread, cancelling any search still in progress.
    private void filterDataAsync(final String text) {
        // Read from the intent on every call, so it matches the mode the adapter was built with.
        final String organizationId = getIntent().getStringExtra("organizationId");
        if (mSearchThread != null) {
            if (mSearchThread.isAlive()) {
                // Interrupting does not stop the search calls themselves; the flag is only checked
                // once they return.
                mSearchThread.interrupt();
            }
            mSearchThread = null;
        }
        mSearchThread = new Thread(new Runnable() {

            @Override
            public void run() {
                final List<NamedItemInfo> items = new ArrayList<NamedItemInfo>();
                try {
                    if (organizationId == null) {
                        items.addAll(OrganizationInfo.search(ContactSearchActivity.this, text));
                        // Staff are merged in only for non-empty text, and the combined list is
                        // then sorted by Arabic name, so organizations and staff interleave. With
                        // empty text, organizations keep the order the search returned.
                        if (text != null && text.length() != 0 && !text.equals("")) {
                            items.addAll(Staff.getInstance(ContactSearchActivity.this).getStaffsByOrganizationId("-1", text));
                            Collections.sort(items, new Comparator<NamedItemInfo>() {
                                @Override
                                public int compare(NamedItemInfo lhs, NamedItemInfo rhs) {
                                    return lhs.getArabicName().compareTo(rhs.getArabicName());
                                }
                            });
                        }
                    } else {
                        for (DepartmentInfo department : DepartmentInfo.search(ContactSearchActivity.this, organizationId, text))
                            items.add(department);
                    }
                    // Thread.interrupted() also clears the flag; a thread superseded before this
                    // point skips posting, so its older results do not replace newer ones.
                    if (!Thread.interrupted()) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Runs on the UI thread. The whole list is swapped, and then the
                                // title count is refreshed.
                                _adapter.setItem(items);
                                updateTitle();
                            }
                        });
                    }
                } catch (Exception ex) {

                }
            }
        });
        mSearchThread.start();
    }
}
