/*
 * Screen for building an appointment. It keeps one Calendar holding the chosen date and time,
 * which starts from a time passed in the launch intent or from now, and it shows that time in two
 * labels that the date and time pickers refresh. A chosen client comes back from ClientsActivity
 * through onActivityResult, while the staff and services dialogs call back into setStaff and
 * setServicesSelected. The services list ends in a fixed "add" row that opens the services dialog.
 * Confirming returns the chosen time to the caller, and leaving by back or up asks for
 * confirmation first.
 */
package com.welromex.content.ui.mobilepos;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Service;
import com.welromex.content.object.Staff;
import com.welromex.content.object.User;
import com.welromex.content.ui.popup.ServicesShortFragment;
import com.welromex.content.ui.popup.StaffDialogFragment;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own date and time listener, so picker results land in onDateSet and onTimeSet.
 */
public class ScheduleAppointmentActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener {

    public static final String TAG_APPOINTMENT = "appointment";
    /**
     * Intent extra key for the appointment time in epoch milliseconds; it is read on launch and
     * written back into the result intent.
     */
    public static final String TAG_CALENDAR = "calendar";
    /**
     * Request code that ties the client picker's result to onActivityResult.
     */
    public static final int REQUSEST_CLIENT = 11;
    /**
     * Fragment-manager tag for the services dialog; showServicesList looks it up to reuse an
     * existing instance.
     */
    private static final String TAG_SELECT_SERVICES = "select_services";
    private static final String TAG_DATE_PICKER = "date_picker";
    private static final String TAG_TIME_PICKER = "time_picker";

    /**
     * Filled in by the generated binding class during ButterKnife.bind; the fields are
     * package-private so that class can assign them.
     */
    @BindView(R.id.date_textView)
    TextView mDateTextView;
    @BindView(R.id.time_textView)
    TextView mTimeTextView;

    @BindView(R.id.select_client_view)
    ViewGroup mSelectClientView;
    @BindView(R.id.client_name)
    TextView mClientNameTextView;
    @BindView(R.id.employee_name)
    TextView mStaffTextView;
    @BindView(R.id.services_listView)
    ListView mServicesListView;
    /**
     * The appointment time; every picker edits it in place, and both labels and the result read
     * from it.
     */
    private Calendar mCalendar;
    /**
     * Rows of the services list; the "add" entry is created first and new picks go in ahead of it,
     * so it stays last.
     */
    private List<Service> mServices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_appointment);
        ButterKnife.bind(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        Utils.applySkinFromServer(this, toolbar, null);

        Calendar calendar = Calendar.getInstance();
        // A missing extra yields 0, which falls back to the current time.
        Long t = getIntent().getLongExtra(TAG_CALENDAR, 0);
        if (t != 0) {
            calendar.setTimeInMillis(t);
        }

        createScheduleAppointment(calendar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_schedule_appointment, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case R.id.action_schedule:
                addScheduleAppointment();
                break;
            // The toolbar up arrow takes the same confirm path as the back key.
            case android.R.id.home:
                checkBack();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ScheduleAppointmentActivity.REQUSEST_CLIENT:
                // A cancelled pick or a null data intent leaves the client label unchanged.
                if (resultCode == RESULT_OK && data != null) {
                    // Reads the client under the "tenant_user" key; a missing parcelable skips the
                    // update.
                    User.Tenant tenant = (User.Tenant) data.getExtras().getParcelable("tenant_user");
                    if (tenant != null) {
                        setTenantUser(tenant);
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        checkBack();
    }

    private void checkBack() {
        // Only the positive answer closes the screen; dismissing the dialog keeps the screen open.
        Utils.showDialogYesNo(this, "", NailSpaApplication.getInstance().getStringTranslated("change_discard_confirm"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
    }

    private void createScheduleAppointment(Calendar calendar) {
        // Round to the nearest 15 minutes unless already on a 5-minute step
        int min = calendar.get(Calendar.MINUTE);
        // Examples: minute 22 gives mod 7 and moves down to 15; 23 gives mod 8 and moves up to 30;
        // 58 adds 2, and Calendar.add carries into the next hour; 20 or 25 stay as they are.
        if (min % 5 != 0) {
            int mod = min % 15;
            calendar.add(Calendar.MINUTE, mod < 8 ? -mod : 15 - mod);
        }
        // Must be assigned before setDate and setTime, which read this field.
        mCalendar = calendar;
        setDate();
        setTime();

        mServices = new ArrayList<>();
        // Sentinel row with isAdd true, labelled from the translated "add_a_x" pattern and the
        // app's services name.
        mServices.add(new Service(true, String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("add_a_x"), NailSpaApplication.getInstance().getServicesName())));
        mServicesListView.setAdapter(new SelectServicesAdapter());
        mServicesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the sentinel row reacts to taps; chosen services are removed through their
                // own delete button.
                if (mServices.get(position).isAdd) {
                    showServicesList();
                }
            }
        });
    }

    /**
     * Reuses a dialog already registered under the tag and sets the title only on a fresh
     * instance. It skips show when the dialog is already added, so a double tap cannot open two.
     */
    public void showServicesList() {
        ServicesShortFragment servicesFragment = (ServicesShortFragment) getFragmentManager().findFragmentByTag(TAG_SELECT_SERVICES);
        if (servicesFragment == null) {
            servicesFragment = ServicesShortFragment.newInstance();
            servicesFragment.setTitle(String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("list_x"), NailSpaApplication.getInstance().getServicesName()));
        }
        if (!servicesFragment.isAdded()) {
            servicesFragment.show(getFragmentManager(), TAG_SELECT_SERVICES);
        }
    }

    /**
     * Inserting each item at index 0 keeps the sentinel last but reverses the incoming order: [A,
     * B] ends up as B, A, add. Duplicates are not filtered, and mServices must already exist from
     * onCreate.
     */
    public void setServicesSelected(List<Service> servicesSelected) {
        for (Service ss : servicesSelected) {
            mServices.add(0, ss);
        }
        ((SelectServicesAdapter) mServicesListView.getAdapter()).notifyDataSetChanged();
    }

    private void setTenantUser(User.Tenant tenant) {
        mClientNameTextView.setText(tenant.fullname);
    }

    public void setStaff(Staff staff) {
        mStaffTextView.setText(staff.getName());
    }

    @OnClick(R.id.schedule_button)
    public void addScheduleAppointment() {
        // Only the time goes back, in TAG_CALENDAR on the launching intent, which is reused as the
        // result; client, staff and services stay on this screen.
        setResult(RESULT_OK, getIntent().putExtra(TAG_CALENDAR, mCalendar.getTimeInMillis()));
        finish();
    }

    @OnClick(R.id.select_client_view)
    public void selectClient() {
        Intent intent = new Intent(this, ClientsActivity.class);
        // The client list replies through onActivityResult with REQUSEST_CLIENT.
        intent.putExtra("select_type", true);
        startActivityForResult(intent, ScheduleAppointmentActivity.REQUSEST_CLIENT);
    }

    @OnClick(R.id.staff_view)
    public void showFragmentSelectStaff() {
        // Staff come from the application-wide mStaffs list; a null or empty list shows a toast
        // instead of the dialog.
        if (NailSpaApplication.getInstance().mStaffs == null || NailSpaApplication.getInstance().mStaffs.isEmpty()) {
            Toast.makeText(this, NailSpaApplication.getInstance().getStringTranslated("staff_is_empty"), Toast.LENGTH_SHORT).show();
        } else {
            StaffDialogFragment fragmentStaff = (StaffDialogFragment) getFragmentManager().findFragmentByTag(StaffDialogFragment.TAG);
            if (fragmentStaff == null) {
                fragmentStaff = StaffDialogFragment.newInstance();
            }
            fragmentStaff.show(getFragmentManager(), StaffDialogFragment.TAG);
        }
    }

    @OnClick(R.id.date_view)
    public void selectDate() {
        // Opens on the current appointment date; Calendar.MONTH is zero-based, the same form
        // onDateSet receives.
        DatePickerDialog dpd = DatePickerDialog.newInstance(this, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
        dpd.setTitle(NailSpaApplication.getInstance().getStringTranslated("choose_a_date"));
        dpd.setCancelText(NailSpaApplication.getInstance().getStringTranslated("cancel"));
        // Dates before today cannot be picked, since the minimum is taken from the current moment.
        Calendar cal = Calendar.getInstance();
        dpd.setMinDate(cal);
        dpd.setCancelable(true);
        dpd.show(getFragmentManager(), TAG_DATE_PICKER);
    }

    @OnClick(R.id.time_view)
    public void selectTime() {
        // true selects 24-hour mode, in line with the HH:mm label that setTime writes.
        TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(this,
                mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE), true);
        // Hour step 1 and minute step 5, matching the 5-minute grid kept by the rounding in
        // createScheduleAppointment.
        timePickerDialog.setTimeInterval(1, 5);
        timePickerDialog.setCancelText(NailSpaApplication.getInstance().getStringTranslated("cancel"));
        timePickerDialog.setTitle(NailSpaApplication.getInstance().getStringTranslated("choose_a_time"));
        timePickerDialog.setCancelable(true);
        timePickerDialog.show(getFragmentManager(), TAG_TIME_PICKER);
    }

    private void setDate() {
        // Builds the label from the full weekday name followed by the ", d MMM" part, both in the
        // default locale.
        SimpleDateFormat sdfDayName = new SimpleDateFormat("EEEE", Locale.getDefault());
        String dayName = sdfDayName.format(mCalendar.getTime());
        SimpleDateFormat sdfDate = new SimpleDateFormat(", d MMM", Locale.getDefault());
        mDateTextView.setText(dayName + " " + sdfDate.format(mCalendar.getTime()));
    }

    private void setTime() {
        // Zero-padded 24-hour form, so 9:05 shows as 09:05.
        mTimeTextView.setText(String.format(Locale.getDefault(), "%02d:%02d"
                , mCalendar.get(Calendar.HOUR_OF_DAY)
                , mCalendar.get(Calendar.MINUTE)));
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // Only date fields change, so the chosen time survives, and only the date label is
        // refreshed.
        mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        mCalendar.set(Calendar.MONTH, monthOfYear);
        mCalendar.set(Calendar.YEAR, year);
        setDate();
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
        mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        mCalendar.set(Calendar.MINUTE, minute);
        // Seconds are cleared because the picker only offers hours and minutes.
        mCalendar.set(Calendar.SECOND, 0);
        setTime();
    }

    /**
     * Reads mServices directly, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
    private class SelectServicesAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mServices.size();
        }

        @Override
        public Service getItem(int position) {
            return mServices.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click listener works from position, not id.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            Holder holder;
            // A new row gets its holder and a single delete listener; a recycled row reuses both.
            if (convertView == null) {
                v = getLayoutInflater().inflate(R.layout.list_item_services_name, null);
                holder = new Holder();
                holder.name_textView = (TextView) v.findViewById(R.id.name_textView);
                holder.del_button = (Button) v.findViewById(R.id.del_button);
                holder.del_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row view may be recycled, so the position is read from the button's tag
                        mServices.remove((int) (Integer) v.getTag());
                        notifyDataSetChanged();
                    }
                });
                v.setTag(holder);
            } else {
                holder = (Holder) v.getTag();
            }
            // Rebinding the tag on every call keeps the delete button pointing at this row's
            // current position.
            holder.del_button.setTag(position);
            Service ss = getItem(position);
            holder.name_textView.setText(ss.getName());
            // The sentinel is accent-coloured and hides its delete button, so it cannot be
            // removed.
            if (ss.isAdd) {
                holder.name_textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
                holder.del_button.setVisibility(View.GONE);
            } else {
                holder.name_textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.textPrimary));
                holder.del_button.setVisibility(View.VISIBLE);
            }
            return v;
        }

        /**
         * Caches the row's views so recycled rows skip repeated findViewById calls.
         */
        class Holder {
            TextView name_textView;
            Button del_button;
        }

    }
}
