/*
 * Loads device contacts in the background, arranges them into one list of header and contact rows
 * (favorites first, then names starting with a symbol under '#', then one group per first letter),
 * and shows it in a recycler view with a letter side bar for jumping. Contacts whose first phone
 * number matches an existing client tel are left out. Row taps and the select-all menu item keep
 * mTotalSelected in step with the selection; the import button then sends one createTenantUser
 * request per selected contact, and checkImportSuccess counts the replies, removes the imported
 * rows and rebinds the list once all have arrived.
 */
package com.welromex.content.ui.mobilepos;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressFlower;
import cc.solart.turbo.BaseTurboAdapter;
import cc.solart.turbo.BaseViewHolder;
import cc.solart.wave.WaveSideBarView;

import com.dd.processbutton.iml.ActionProcessButton;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.asynctask.GetContactListAsyncTask;
import com.welromex.content.object.Contact;
import com.welromex.content.object.User;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.shared.PinnedHeaderDecoration;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists device contacts under pinned letter headers and creates one tenant user per selected
 * contact. In mContacts, Contact.TYPE_CONTACT is a contact row, Contact.TYPE_HEADER a header row.
 */
public class ImportContactsActivity extends AppCompatActivity {
    /**
     * These three fields are filled by ButterKnife.bind in onCreate and must not be used before
     * it.
     */
    @BindView(R.id.contacts_recyclerView) RecyclerView mContactsRecyclerView;
    @BindView(R.id.side_view) WaveSideBarView mSideBarView;
    @BindView(R.id.import_button) ActionProcessButton mImportButton;
    /**
     * Non-null only while a load is running; loadContacts checks it so a second load cannot start
     * meanwhile.
     */
    private GetContactListAsyncTask mGetContactListAsyncTask = null;
    private ImportContactsAdapter mContactAdapter;
    /**
     * Shared by the adapter and the import logic: header rows and contact rows in display order,
     * with selection stored on each Contact.
     */
    private List<Contact> mContacts;
    private ACProgressFlower mACProgressFlower;
    /**
     * Set when the options menu is created; toggleSelectAll renames its first item.
     */
    private Menu mMenu;
    private boolean isSelectAll = false;
    /**
     * Number of contact rows currently selected; it is the divisor in checkImportSuccess, and
     * importContacts sends nothing while it is zero.
     */
    private int mTotalSelected = 0;
    /**
     * Replies, successful or failed, received for the running import.
     */
    private int mImported = 0;
    /**
     * True from the start of an import until its last reply; while set, row taps and select-all
     * are ignored.
     */
    private boolean isImporting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_contacts);
        ButterKnife.bind(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(NailSpaApplication.getInstance().getStringTranslated("import_contacts"));
            // Starts the button text at zero selected; this is only set when the action bar
            // exists.
            mImportButton.setText(String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("import_x_contact"), 0));
        }
        Utils.applySkinFromServer(this, toolbar, null);

        // Progress mode lets setProgress in checkImportSuccess draw the import progress on the
        // button.
        mImportButton.setMode(ActionProcessButton.Mode.PROGRESS);

        // Sets up the empty list, header decoration and side bar before contacts are loaded
        // asynchronously.
        initContactListView();
        loadContacts();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_import_contacts, menu);
        mMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                checkOnBack();
                break;
            case R.id.action_select:
                // Select-all is blocked during an import so the selected set and mTotalSelected
                // stay fixed until all replies arrive.
                if (!isImporting) {
                    toggleSelectAll();
                }
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        checkOnBack();
    }

    /**
     * Both the up arrow and the back key end here and always report RESULT_OK to the caller.
     */
    private void checkOnBack() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    private void initContactListView() {
        mContacts = new ArrayList<>();

        mContactsRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mContactsRecyclerView.setHasFixedSize(true);
        PinnedHeaderDecoration decoration = new PinnedHeaderDecoration();
        // Only Contact.TYPE_HEADER rows (the letter headers) stick to the top while scrolling.
        decoration.registerTypePinnedHeader(Contact.TYPE_HEADER, new PinnedHeaderDecoration.PinnedHeaderCreator() {
            @Override
            public boolean create(RecyclerView parent, int adapterPosition) {
                return true;
            }
        });
        mContactsRecyclerView.addItemDecoration(decoration);

        // When a letter is touched on the side bar, the list jumps so that letter's header row
        // sits at the top; letters with no header are ignored.
        mSideBarView.setOnTouchLetterChangeListener(new WaveSideBarView.OnTouchLetterChangeListener() {
            @Override
            public void onLetterChange(String letter) {
                int pos = mContactAdapter.getLetterPosition(letter);
                if (pos != -1) {
                    mContactsRecyclerView.scrollToPosition(pos);
                    LinearLayoutManager mLayoutManager = (LinearLayoutManager) mContactsRecyclerView.getLayoutManager();
                    // An offset of 0 aligns the header with the top edge, which scrollToPosition
                    // alone does not guarantee.
                    mLayoutManager.scrollToPositionWithOffset(pos, 0);
                }
            }
        });
    }

    @OnClick(R.id.import_button)
    public void importContacts() {
        // With nothing selected only a toast is shown and no request is sent.
        if (mTotalSelected == 0) {
            Toast.makeText(this, NailSpaApplication.getInstance().getStringTranslated("no_contact_selected"), Toast.LENGTH_SHORT).show();
        } else {
            String accessKey = APIs.getApplicationId(this);

            // Set before the requests go out so taps cannot change the selection while replies are
            // counted.
            isImporting = true;
            mImportButton.setEnabled(false);
            for (final Contact contact : mContacts) {
                if (contact.type == Contact.TYPE_CONTACT && contact.selected) {
                    RetrofitAPI.RESTful apiService = RetrofitAPI.getInstance(ImportContactsActivity.this);
                    // Each selected contact becomes one request carrying its name and first phone
                    // number; the other two string arguments are sent empty.
                    Call<User.Tenant.ResponseClient> call = apiService.createTenantUser(accessKey, contact.name, "", contact.numberPhones.get(0).number, "");
                    call.enqueue(new Callback<User.Tenant.ResponseClient>() {
                        @Override
                        public void onResponse(Call<User.Tenant.ResponseClient> call, Response<User.Tenant.ResponseClient> response) {
                            // Success and failure are both counted, so the import finishes once
                            // every request has answered either way.
                            checkImportSuccess();
                        }

                        @Override
                        public void onFailure(Call<User.Tenant.ResponseClient> call, Throwable t) {
                            checkImportSuccess();
                        }
                    });
                }
            }
        }
    }

    private void checkImportSuccess() {
        // Runs once per reply. Example with 3 selected: the progress goes 33, 66, then 100 by
        // integer division, and the text shows 1 of 3, 2 of 3, then 3 of 3.
        mImported++;
        mImportButton.setText(String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("imported_x_of_x"), mImported, mTotalSelected));
        mImportButton.setProgress(mImported * 100 / mTotalSelected);
        // On the last reply the counters are reset, the selected contact rows are dropped from
        // mContacts and the list is rebound; header rows stay.
        if (mImported == mTotalSelected) {
            isImporting = false;
            mImportButton.setProgress(100);
            mImportButton.setText(String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("import_success"), mTotalSelected));
            mTotalSelected = 0;
            mImported = 0;

            // An iterator is used because removing from mContacts inside a for-each loop would
            // throw ConcurrentModificationException.
            Iterator<Contact> i = mContacts.iterator();
            while (i.hasNext()) {
                Contact contact = i.next(); // must be called before you can call i.remove()
                if (contact.type == Contact.TYPE_CONTACT && contact.selected) {
                    i.remove();
                }
            }

            // The background thread only posts the rebinding back to the UI thread; the button
            // stays disabled until that runs.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ImportContactsActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mContactAdapter = new ImportContactsAdapter(ImportContactsActivity.this, mContacts);
                            mContactsRecyclerView.setAdapter(mContactAdapter);
                            mContactAdapter.notifyDataSetChanged();

                            mImportButton.setEnabled(true);
                        }
                    });
                }
            }).start();
        }
    }

    private void loadContacts() {
        // Only one load runs at a time; the listener sets the task field back to null when the
        // task finishes or is cancelled.
        if (mGetContactListAsyncTask == null) {
            mGetContactListAsyncTask = new GetContactListAsyncTask(this);
            mGetContactListAsyncTask.setListener(new GetContactListAsyncTask.MyAsyncTaskListener() {
                @Override
                public void onPreExecuteConcluded() {
                    showProgressDialog();
                }

                @Override
                public void onCancelledConcluded() {
                    mGetContactListAsyncTask = null;
                }

                @Override
                public void onPostExecuteConcluded(List<Contact> contacts) {
                    dismissProgressDialog();
                    mGetContactListAsyncTask = null;
                    if (mContacts != null) {
                        mContacts.clear();
                    } else {
                        mContacts = new ArrayList<>();
                    }

                    // Add favorites contacts
                    for (Contact contact : contacts) {
                        if (contact.isFavorite) {
                            // The favorites header is added just before the first favorite, while
                            // mContacts is still empty, so no header appears when no contact is a
                            // favorite.
                            if (mContacts.isEmpty()) {
                                mContacts.add(new Contact(getString(R.string.favorites)));
                            }
                            addContact(contact);
                        }
                    }
                    // Removes the favorites now listed from the source list so they are not shown
                    // again under their letter; the header row matches nothing there.
                    for (Contact contact : mContacts) {
                        contacts.remove(contact);
                    }

                    // Add # list
                    Pattern p = Pattern.compile("[^a-z0-9 ]", Pattern.CASE_INSENSITIVE);
                    List<Contact> specialContact = new ArrayList<>();
                    // Only leading names are checked: collection stops at the first name whose
                    // first character is a letter, digit or space, so a symbol-initial name later
                    // in the list stays with the letter groups. Example: '+Office' and '(Home)' at
                    // the front go under '#'. An empty name yields an empty string, which does not
                    // match and also stops the scan.
                    for (Contact contact : contacts) {
                        Matcher m = p.matcher(contact.name.substring(0, Math.min(1, contact.name.length())));
                        if (m.find()) {
                            specialContact.add(contact);
                        } else {
                            break;
                        }
                    }

                    // The '#' header is added only when at least one such name was found.
                    if (!specialContact.isEmpty()) {
                        mContacts.add(new Contact("#"));
                        for (Contact contact : specialContact) {
                            addContact(contact);
                            contacts.remove(contact);
                        }
                    }

                    // Group remaining contacts under first-letter headers
                    String backChar = "";
                    // backChar starts empty, so the first name gets a header unless the name
                    // itself is empty. Example: 'anna', 'Alex', 'ben' give headers 'A' and 'B'.
                    for (Contact contact : contacts) {
                        String firstChar = contact.name.substring(0, Math.min(1, contact.name.length()));
                        // A header is added whenever the first character changes, ignoring case,
                        // so grouping relies on the list already being sorted. The header is the
                        // upper-case form of the first character in its run.
                        if (!firstChar.equalsIgnoreCase(backChar)) {
                            mContacts.add(new Contact(firstChar.toUpperCase(Locale.ROOT)));
                            backChar = firstChar;
                        }
                        addContact(contact);
                    }

                    mContactAdapter = new ImportContactsAdapter(ImportContactsActivity.this, mContacts);

                    // Attaching the adapter is posted to the UI thread, as the recycler view may
                    // only be changed there.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ImportContactsActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mContactsRecyclerView.setAdapter(mContactAdapter);
                                }
                            });
                        }
                    }).start();
                }
            });
            mGetContactListAsyncTask.execute();
        }
    }

    private void addContact(Contact contact) {
        // Linear scan of the application's client list: a contact is skipped if its first phone
        // number equals, ignoring case, any client's tel; clients with no tel are passed over.
        for (User.Tenant tenant : NailSpaApplication.getInstance().mClients) {
            if (tenant.tel != null && tenant.tel.equalsIgnoreCase(contact.numberPhones.get(0).number)) {
                Log.d("addContact", "Skipped");
                return;
            }
        }
        mContacts.add(contact);
    }

    private void toggleSelectAll() {
        // Each call flips between selecting and deselecting every contact row; header rows are
        // never marked.
        isSelectAll = !isSelectAll;

        // The first menu item's title names the action the next tap will perform.
        mMenu.getItem(0).setTitle(NailSpaApplication.getInstance().getStringTranslated(isSelectAll ? "select_none" : "select_all"));

        mTotalSelected = 0;
        for (Contact contact : mContacts) {
            if (contact.type == Contact.TYPE_CONTACT) {
                mTotalSelected++;
                contact.selected = isSelectAll;
            }
        }
        // When deselecting, the loop above still counted the rows, so the count is zeroed here.
        // Example: 5 contact rows give 5 after select all and 0 after select none.
        if (!isSelectAll) {
            mTotalSelected = 0;
        }

        // The adapter refresh is posted to the UI thread; the button text is updated right away
        // below.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ImportContactsActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mContactAdapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();

        updateTotalSelected();
    }

    private void updateTotalSelected() {
        // Counts below 2, including 0, use the singular text key; 2 or more use the plural one.
        mImportButton.setText(String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated(mTotalSelected < 2 ? "import_x_contact" : "import_x_contacts"), mTotalSelected));
    }

    public void showProgressDialog() {
        // Nothing is shown once the activity is finishing. The dialog is built on first use and
        // then reused, cannot be cancelled by the user, and is not shown twice.
        if (!isFinishing()) {
            if (mACProgressFlower == null) {
                mACProgressFlower = new ACProgressFlower.Builder(this)
                        .direction(100)
                        .themeColor(Color.WHITE)
                        .text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
                        .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                        .fadeColor(Color.DKGRAY)
                        .build();
                mACProgressFlower.setCancelable(false);
            }
            if (!mACProgressFlower.isShowing()) {
                mACProgressFlower.show();
            }
        }
    }

    public void dismissProgressDialog() {
        // Skipped when finishing or when no dialog was ever built.
        if (!isFinishing() && mACProgressFlower != null) {
            mACProgressFlower.dismiss();
        }
    }

    /**
     * Shows mContacts with one view type per Contact.type and lets taps on contact rows change the
     * selection.
     */
    private class ImportContactsAdapter extends BaseTurboAdapter<Contact, BaseViewHolder> {
        public ImportContactsAdapter(Context context, List<Contact> data) {
            super(context, data);
        }

        @Override
        protected int getDefItemViewType(int position) {
            Contact contact = getItem(position);
            return contact.type;
        }

        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            // View type Contact.TYPE_CONTACT is a contact row; any other value gets a header row.
            return viewType == Contact.TYPE_CONTACT
                    ? new ImportContactsHolder(inflateItemView(R.layout.list_item_import_contact, parent))
                    : new ContactPinnedHolder(inflateItemView(R.layout.list_item_tenant_user_pinned_header, parent));
        }

        @Override
        protected void convert(final BaseViewHolder holder, final Contact item) {
            if (holder instanceof ImportContactsHolder) {
                ((ImportContactsHolder) holder).contactNameTextView.setText(item.name);
                ((ImportContactsHolder) holder).select_button.setSelected(item.selected);
                ((ImportContactsHolder) holder).content_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps during an import are ignored. Otherwise the row's selection flips
                        // and mTotalSelected moves by one, e.g. 2 becomes 3 on select and 1 on
                        // deselect.
                        if (!isImporting) {
                            item.selected = !item.selected;
                            mTotalSelected += item.selected ? 1 : -1;
                            // Resets the bar left at 100 by a finished import as soon as the
                            // selection changes.
                            mImportButton.setProgress(0);
                            ((ImportContactsHolder) holder).select_button.setSelected(item.selected);
                            updateTotalSelected();
                        }
                    }
                });
            } else {
                // Header rows show only the first character of their name, so the favorites header
                // shows just its first letter.
                String letter = item.name.substring(0, 1);
                ((ContactPinnedHolder) holder).contactTipTextView.setText(letter);
            }
        }

        /**
         * Returns the index of the first header whose name equals letter exactly, case included,
         * or -1 when none does; the side bar listener uses -1 to skip scrolling.
         */
        public int getLetterPosition(String letter) {
            int result = -1;
            for (int i = 0; i < getData().size(); i++) {
                if (getData().get(i).type == Contact.TYPE_HEADER && getData().get(i).name.equals(letter)) {
                    result = i;
                    break;
                }
            }
            return result;
        }

        class ContactPinnedHolder extends BaseViewHolder {
            TextView contactTipTextView;

            public ContactPinnedHolder(View view) {
                super(view);
                contactTipTextView = (TextView) findViewById(R.id.contact_tip);
            }
        }

        class ImportContactsHolder extends BaseViewHolder {
            TextView contactNameTextView;
            View content_view;
            Button select_button;

            public ImportContactsHolder(View view) {
                super(view);
                contactNameTextView = (TextView) view.findViewById(R.id.contact_name_textView);
                content_view = view.findViewById(R.id.content_view);
                select_button = (Button) view.findViewById(R.id.select_button);
            }
        }
    }
}
