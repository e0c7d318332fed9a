/*
 * Shows a form for creating a new event or, when an "event" parcelable arrives in the intent
 * extras, editing that event, and sends it to the server as a multipart form. onCreate binds the
 * views, translates the labels and pre-fills the fields in edit mode. It then fetches the area and
 * object lists asynchronously; each list fills a spinner and, in edit mode, selects the entry
 * whose id matches the event. Tapping the create button validates the name and description, but
 * submits only once both lists have loaded, because the chosen spinner positions are turned into
 * ids through them. Both date fields share one date picker, and mCurrentSelectFromDate records
 * which field gets its result; the request callbacks drive the button's progress state and either
 * re-enable or close the form.
 */
package com.welromex.content.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dd.processbutton.iml.ActionProcessButton;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.AreaEvent;
import com.welromex.content.object.EventList;
import com.welromex.content.object.ObjectEvent;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implementing OnDateSetListener makes the activity itself receive every picked date, whichever
 * field opened the picker.
 */
public class CreateEventActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    /**
     * These are assigned by CreateEventActivity_ViewBinding when ButterKnife.bind runs in
     * onCreate, so they are null before that call.
     */
    @BindView(R.id.name_label) TextInputLayout mNameLabel;
    @BindView(R.id.name_editText) AppCompatEditText mNameEditText;
    @BindView(R.id.description_label) TextInputLayout mDescriptionLabel;
    @BindView(R.id.description_editText) AppCompatEditText mDescriptionEditText;
    @BindView(R.id.create_button) ActionProcessButton mCreateButton;
    @BindView(R.id.place_label) TextInputLayout mPlaceLabel;
    @BindView(R.id.place_editText) AppCompatEditText mPlaceEditText;
    @BindView(R.id.from_date_label) TextInputLayout mFromDateLabel;
    @BindView(R.id.from_date_editText) AppCompatEditText mFromDateEditText;
    @BindView(R.id.to_date_label) TextInputLayout mToDateLabel;
    @BindView(R.id.to_date_editText) AppCompatEditText mToDateEditText;
    @BindView(R.id.area_spinner) Spinner mAreaSpinner;
    @BindView(R.id.object_spinner) Spinner mObjectSpinner;
    /**
     * The event being edited; null means a new event is being created, which changes the button
     * text, the title, the submitted id and what happens after success.
     */
    private EventList.Event mEvent;
    /**
     * Label inserted into the edit title and the success message; onCreate sets it to the
     * translated "event" string whenever an action bar exists.
     */
    private String mName = "";
    /**
     * Lists exactly as received, indexed by spinner position; both stay null until their request
     * succeeds with data, and createEvent refuses to submit until then.
     */
    private List<AreaEvent> mAreaEvent;
    private List<ObjectEvent> mObjectEvent;
    /**
     * Which date field the open picker writes to; it is set just before each picker is shown and
     * read in onDateSet.
     */
    private boolean mCurrentSelectFromDate = true;
    private static final String TAG_DATE_PICKER = "DatePickerDialog";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_event);
        // Binding must come before every view access below, including translate and
        // showEventDetail.
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            if (getIntent() != null && getIntent().getStringExtra("title") != null && !getIntent().getStringExtra("title").isEmpty()) {
                mName = getIntent().getStringExtra("title");
                mName = NailSpaApplication.getInstance().getStringTranslatedParse("event");
            } else {
                mName = NailSpaApplication.getInstance().getStringTranslatedParse("event");
            }
        }
        // Endless mode animates continuously while in progress, so the single setProgress(1) in
        // createNewEvent is enough to show activity.
        mCreateButton.setMode(ActionProcessButton.Mode.ENDLESS);
        translate();
        // Edit mode is chosen by the presence of an "event" parcelable in the extras; when it is
        // absent mEvent stays null and the screen creates a new event.
        mEvent = getIntent().getExtras().getParcelable("event");
        if (mEvent != null) {
            showEventDetail();
            mCreateButton.setText(NailSpaApplication.getInstance().getStringTranslated("update"));
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("edit_x"), mName));
            }
        }
        // Both requests run in parallel, and their callbacks read mEvent, which is already set at
        // this point, to preselect entries.
        getAreaList();
        getListObject();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate closes the screen without setting a result of its own.
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Besides setting hints, this installs the listeners that open the date picker; they fire on
     * gaining focus, not on click, so tapping a date field that already has focus does not reopen
     * the picker.
     */
    private void translate() {
        mNameLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("name"));
        mDescriptionLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("description"));
        mToDateLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("to_date"));
        mFromDateLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("from_date"));
        mPlaceLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("place"));
        mFromDateEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // A non-blank field is parsed as yyyy-MM-dd, the format onDateSet writes, so
                    // the picker opens on the current value; a blank field passes null and the
                    // picker opens on today.
                    if (!mFromDateEditText.getText().toString().trim().isEmpty()) {
                        showDatePicker(true, Utils.getDate(mFromDateEditText.getText().toString(), "yyyy-MM-dd"));
                    } else {
                        showDatePicker(true, null);
                    }
                }
            }
        });
        mToDateEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (!mToDateEditText.getText().toString().trim().isEmpty()) {
                        showDatePicker(false, Utils.getDate(mToDateEditText.getText().toString(), "yyyy-MM-dd"));
                    } else {
                        showDatePicker(false, null);
                    }
                }
            }
        });
    }

    /**
     * Requires a non-null current user. An unsuccessful response, a false success flag, null or
     * empty data, or a network failure all lead to the dialog that closes the activity.
     */
    private void getAreaList() {
        Call<AreaEvent.Response> getListArea = RetrofitAPI.getInstance(this).getListArea(NailSpaApplication.getInstance().getCurrentUser().getId());
        Callback<AreaEvent.Response> response = new Callback<AreaEvent.Response>() {
            @Override
            public void onResponse(Call<AreaEvent.Response> call, Response<AreaEvent.Response> response) {
                if (response.isSuccessful() && response.body().success && response.body().data != null && !response.body().data.isEmpty()) {
                    ArrayAdapter<AreaEvent> adapter = new ArrayAdapter<AreaEvent>(CreateEventActivity.this, R.layout.default_spinner_item_padding_5dp, response.body().data);
                    mAreaEvent = response.body().data;
                    adapter.setDropDownViewResource(R.layout.default_spinner_dropdown_item);
                    mAreaSpinner.setAdapter(adapter);
                    // The selection is posted so it runs after the adapter assignment has been
                    // handled; in edit mode the area whose id equals mEvent.area_id is chosen, and
                    // if none matches the spinner keeps the position the adapter gave it.
                    mAreaSpinner.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mEvent != null) {
                                for (int i = 0; i < mAreaEvent.size(); i++) {
                                    if (mAreaEvent.get(i).id == mEvent.area_id) {
                                        mAreaSpinner.setSelection(i);
                                        break;
                                    }
                                }
                            } else {
                                mAreaSpinner.setSelection(0);
                            }
                        }
                    });
                } else {
                    getAreaEmptyOrNull();
                }
            }

            @Override
            public void onFailure(Call<AreaEvent.Response> call, Throwable t) {
                getAreaEmptyOrNull();
            }
        };
        getListArea.enqueue(response);
    }

    /**
     * Same flow as getAreaList, but for objects: it fills mObjectEvent and the object spinner,
     * matches mEvent.object_id, and any failure shows the same closing dialog.
     */
    private void getListObject() {
        Call<ObjectEvent.Response> getListArea = RetrofitAPI.getInstance(this).getListObject(NailSpaApplication.getInstance().getCurrentUser().getId());
        Callback<ObjectEvent.Response> response = new Callback<ObjectEvent.Response>() {
            @Override
            public void onResponse(Call<ObjectEvent.Response> call, Response<ObjectEvent.Response> response) {
                if (response.isSuccessful() && response.body().success && response.body().data != null && !response.body().data.isEmpty()) {
                    ArrayAdapter<ObjectEvent> adapter = new ArrayAdapter<ObjectEvent>(CreateEventActivity.this, R.layout.default_spinner_item_padding_5dp, response.body().data);
                    mObjectEvent = response.body().data;
                    adapter.setDropDownViewResource(R.layout.default_spinner_dropdown_item);
                    mObjectSpinner.setAdapter(adapter);
                    mObjectSpinner.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mEvent != null) {
                                for (int i = 0; i < mObjectEvent.size(); i++) {
                                    if (mObjectEvent.get(i).id == mEvent.object_id) {
                                        mObjectSpinner.setSelection(i);
                                        break;
                                    }
                                }
                            } else {
                                mObjectSpinner.setSelection(0);
                            }
                        }
                    });
                } else {
                    getAreaEmptyOrNull();
                }
            }

            @Override
            public void onFailure(Call<ObjectEvent.Response> call, Throwable t) {
                getAreaEmptyOrNull();
            }
        };
        getListArea.enqueue(response);
    }

    /**
     * Shown when either list cannot be loaded; the form cannot be submitted without both lists, so
     * confirming the dialog finishes the activity.
     */
    private void getAreaEmptyOrNull() {
        Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("sorry"), "Your object is empty.", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });
    }

    /**
     * Dates are copied as stored, and the focus listeners later parse them as yyyy-MM-dd; area and
     * object are selected separately once their lists arrive.
     */
    private void showEventDetail() {
        mNameEditText.setText(mEvent.name);
        mDescriptionEditText.setText(mEvent.description);
        mPlaceEditText.setText(mEvent.place);
        mFromDateEditText.setText(mEvent.from_date);
        mToDateEditText.setText(mEvent.to_date);
    }

    /**
     * Both required fields are checked before any early exit, so each blank one shows its own
     * error at once; place and dates are optional. If either list has not loaded, the tap only
     * marks errors. Spinner positions become ids through the stored lists, and -1 as the id marks
     * a new event.
     */
    @OnClick(R.id.create_button) public void createEvent() {
        boolean isGood = true;
        if (mNameEditText.getText().toString().trim().isEmpty()) {
            isGood = false;
            mNameEditText.setError(NailSpaApplication.getInstance().getStringTranslated("please_fill_name"));
        }
        if (mDescriptionEditText.getText().toString().trim().isEmpty()) {
            isGood = false;
            mDescriptionEditText.setError(NailSpaApplication.getInstance().getStringTranslated("please_fill_description"));
        }
        if (isGood && mAreaEvent != null && mObjectEvent != null) {
            createNewEvent(mEvent == null ? -1 : mEvent.id, mNameEditText.getText().toString(), mDescriptionEditText.getText().toString(), mPlaceEditText.getText().toString(),mFromDateEditText.getText().toString(), mToDateEditText.getText().toString(), mAreaEvent.get(mAreaSpinner.getSelectedItemPosition()).id, mObjectEvent.get(mObjectSpinner.getSelectedItemPosition()).id);
        }
    }


    /**
     * Locks the text fields, then posts the form. The fields app_id, current_user_id, name,
     * description, area_id and object_id are always sent; id is sent only when it is not -1, and
     * place and each date only when non-empty, so blank optional fields are left out rather than
     * sent empty. For example, a new event with no place gets id -1, so neither id nor place
     * appears in the body.
     */
    public void createNewEvent(int id, String name, String description, String place,String fromDate,String toDate, int areaId, int objectId) {
        // Progress 1 puts the button into its working state; createSuccess later sets 100 and
        // createError sets -1.
        mCreateButton.setProgress(1);
        if (mEvent != null) {
            mCreateButton.setText(NailSpaApplication.getInstance().getStringTranslated("updating"));
        }
        mNameEditText.setEnabled(false);
        mDescriptionEditText.setEnabled(false);
        mPlaceEditText.setEnabled(false);
        mFromDateEditText.setEnabled(false);
        mToDateEditText.setEnabled(false);
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("app_id", APIs.getApplicationId(this));
        builder.addFormDataPart("current_user_id", "" + NailSpaApplication.getInstance().getCurrentUser().getId());
        builder.addFormDataPart("name", name);
        builder.addFormDataPart("description", description);
        if(id != -1) {
            builder.addFormDataPart("id", ""+id);
        }
        if (!fromDate.isEmpty()) {
            builder.addFormDataPart("from_date",fromDate);
        }
        if (!toDate.isEmpty()) {
            builder.addFormDataPart("to_date", toDate);
        }
        if (!place.isEmpty()) {
            builder.addFormDataPart("place", place);
        }
        builder.addFormDataPart("area_id", String.valueOf(areaId));
        builder.addFormDataPart("object_id", String.valueOf(objectId));
        MultipartBody requestBody = builder.build();
        Call<RetrofitAPI.Response> addEvent = RetrofitAPI.getInstance(this).addEvent(requestBody);
        Callback<RetrofitAPI.Response> response = new Callback<RetrofitAPI.Response>() {
            @Override
            public void onResponse(Call<RetrofitAPI.Response> call, Response<RetrofitAPI.Response> response) {
                // A successful HTTP status whose body reports success false is handled the same
                // way as a network failure.
                if (response.isSuccessful() && response.body().success) {
                    createSuccess();
                } else {
                    createError();
                }
            }

            @Override
            public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {
                createError();
            }
        };
        addEvent.enqueue(response);
    }

    /**
     * For a new event, a yes/no dialog follows: the first button clears and re-enables the form
     * for another entry, and the second returns RESULT_OK and closes. An edit closes at once with
     * RESULT_OK.
     */
    private void createSuccess() {
        mCreateButton.setProgress(100);
        if (mEvent == null) {
            Utils.showDialogYesNo(this, NailSpaApplication.getInstance().getStringTranslated("successfully"), String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("new_event_created"), mName), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mNameEditText.setText("");
                    mDescriptionEditText.setText("");
                    mPlaceEditText.setText("");
                    mFromDateEditText.setText("");
                    mToDateEditText.setText("");
                    mCreateButton.setProgress(0);
                    mNameEditText.setEnabled(true);
                    mDescriptionEditText.setEnabled(true);
                    mPlaceEditText.setEnabled(true);
                    mFromDateEditText.setEnabled(true);
                    mToDateEditText.setEnabled(true);
                    // The result is set now, so the caller learns that an event was added even if
                    // the user later leaves through the up arrow or back.
                    setResult(Activity.RESULT_OK);
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            });
        } else {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * The error state lasts 2000 ms; then the button returns to idle and the fields are re-enabled
     * for a retry, with their contents kept.
     */
    private void createError() {
        mCreateButton.setProgress(-1);
        // new Handler() binds to the calling thread's looper; Retrofit delivers its callbacks on
        // Android's main thread, so the reset runs there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mCreateButton.setProgress(0);
                mNameEditText.setEnabled(true);
                mDescriptionEditText.setEnabled(true);
                mPlaceEditText.setEnabled(true);
                mFromDateEditText.setEnabled(true);
                mToDateEditText.setEnabled(true);
            }
        }, 2000);
    }

    /**
     * isFrom true targets the from field, false the to field. A non-null date positions the picker
     * on that date and wraps the title in the translated edit_x pattern; null opens the picker on
     * today with the plain title.
     */
    private void showDatePicker(boolean isFrom, Date currentDate) {
        String title;
        if (isFrom) {
            title = NailSpaApplication.getInstance().getStringTranslated("from_date");
        } else {
            title = NailSpaApplication.getInstance().getStringTranslated("to_date");
        }
        Calendar now = Calendar.getInstance();
        if (currentDate != null) {
            now.setTime(currentDate);
            title = String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("edit_x"), title);
        }
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH);
        int day = now.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dpd = DatePickerDialog.newInstance(
                CreateEventActivity.this,
                year,
                month,
                day
        );
        dpd.setCancelText(R.string.cancel);
        dpd.setTitle(title);
        dpd.setCancelable(true);
        // Dates before the chosen start date (or today) cannot be picked
        Calendar cal = Calendar.getInstance();
        // This limit also applies when the from picker is reopened, so a start date already
        // entered can only be moved later.
        if(!mFromDateEditText.getText().toString().trim().isEmpty()) {
            cal.setTime(Utils.getDate(mFromDateEditText.getText().toString().trim(), "yyyy-MM-dd"));
        }
        dpd.setMinDate(cal);
        // Recorded just before showing, because the single onDateSet callback has no other way to
        // tell which field asked.
        mCurrentSelectFromDate = isFrom;
        dpd.show(getFragmentManager(), TAG_DATE_PICKER);
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The picker's month is zero-based, hence the +1; %02d pads month and day, so month index
        // 2 and day 7 become 03 and 07, matching the yyyy-MM-dd format parsed elsewhere, and
        // Locale.US keeps the digits ASCII.
        String selectedDate = String.format(Locale.US, "%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
        if (mCurrentSelectFromDate) {
            mFromDateEditText.setText(selectedDate);
        } else {
            mToDateEditText.setText(selectedDate);
        }
    }
}
