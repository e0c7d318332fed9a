/*
 * Shows one, three or seven consecutive days of appointments as a single time-ordered list. The
 * window is mFirstDay plus mNumberOfVisibleDays; every change to it goes through loadAppointments,
 * which relabels the range, empties the server events, asks getListReservation for the new dates
 * and refreshes again when the reply arrives. refreshEvents merges those server events with the
 * ones given to addEvent that fall inside the window, sorts them and feeds the adapter.
 * changeDayView and addEvent act only after onViewCreated has set the first day; before that, the
 * menu is ignored and addEvent just stores its event.
 */
package com.welromex.content.ui.mobilepos;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Reservation;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The POS calendar (tab CALENDAR): the appointments of one day, three days or a week, in time
 * order. Reservations come from getListReservation for the shown days; appointments scheduled with
 * ScheduleAppointmentActivity are added through addEvent. The options menu (menu_pos) switches the
 * number of days, goes back to today and schedules a new appointment.
 */
public class AppointmentFragment extends Fragment {
    /**
     * Format of the from and to dates sent to getListReservation; the range label and the rows use
     * their own formats.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd";
    private static final int MAX_RESERVATIONS = 200;

    private OnFragmentInteractionListener mListener;

    private TextView mRangeTextView;
    private TextView mEmptyTextView;
    private ProgressBar mProgressBar;
    private EventsAdapter mEventsAdapter;

    /**
     * First shown day, at midnight.
     */
    private Calendar mFirstDay;
    /**
     * Always 1, 3 or 7. It is also the step taken by the previous and next buttons.
     */
    private int mNumberOfVisibleDays = 1;
    /**
     * Events built from the server reply for the current range. Cleared on every reload, so events
     * from a previous range never show while a request is running.
     */
    private final List<Event> mLoadedEvents = new ArrayList<>();
    /**
     * Events added through addEvent. They are not removed here; each refresh picks out those
     * inside the current range.
     */
    private final List<Event> mAddedEvents = new ArrayList<>();
    /**
     * The merged, sorted list that the adapter reads. It is rebuilt by each refreshEvents call.
     */
    private final List<Event> mShownEvents = new ArrayList<>();

    public AppointmentFragment() {
        // Required empty public constructor
    }

    public static AppointmentFragment newInstance() {
        return new AppointmentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_appointment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRangeTextView = (TextView) view.findViewById(R.id.range_textView);
        mEmptyTextView = (TextView) view.findViewById(R.id.empty_textView);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        ListView eventsListView = (ListView) view.findViewById(R.id.events_listView);
        mEventsAdapter = new EventsAdapter();
        eventsListView.setAdapter(mEventsAdapter);

        // Moves by a whole page; for example, a three-day view of the 10th to the 12th becomes the
        // 7th to the 9th or the 13th to the 15th.
        view.findViewById(R.id.previous_button).setOnClickListener(v -> moveDays(-mNumberOfVisibleDays));
        view.findViewById(R.id.next_button).setOnClickListener(v -> moveDays(mNumberOfVisibleDays));
        mEmptyTextView.setOnClickListener(v -> scheduleAppointment());

        // startOfDay changes and returns the same fresh calendar. The range must be set before
        // loading, because loadAppointments and isShown both read mFirstDay.
        mFirstDay = startOfDay(Calendar.getInstance());
        loadAppointments();

        // Gives the host activity a reference to this fragment, for its menu and results.
        if (getActivity() instanceof POSActivity) {
            ((POSActivity) getActivity()).mAppointmentFragment = this;
        }
    }

    /**
     * Handles the calendar items of menu_pos.
     */
    public void changeDayView(int id, MenuItem item) {
        // Without a range the views are not ready yet, so the menu action is dropped.
        if (mFirstDay == null) return;
        // Going to today keeps the current number of days.
        if (id == R.id.action_today) {
            mFirstDay = startOfDay(Calendar.getInstance());
            loadAppointments();
        } else if (id == R.id.action_day_view) {
            setNumberOfVisibleDays(1, item);
        } else if (id == R.id.action_three_day_view) {
            setNumberOfVisibleDays(3, item);
        } else if (id == R.id.action_week_view) {
            setNumberOfVisibleDays(7, item);
        } else if (id == R.id.action_new_appointment) {
            scheduleAppointment();
        }
    }

    /**
     * Shows an appointment at the given time in the given colour, and moves the view to its day
     * when that day is not shown.
     */
    public void addEvent(Calendar calendar, int color) {
        // The calendar is cloned so that later changes by the caller do not move the event. The
        // empty description hides the row's description line.
        Event event = new Event((Calendar) calendar.clone(), color,
                NailSpaApplication.getInstance().getStringTranslated("appointment"), "");
        // The event is stored before the null check, so an event added before the view exists
        // shows once a refresh covers its day.
        mAddedEvents.add(event);
        if (mFirstDay == null) return;
        // For example, in a three-day view of the 10th to the 12th, an event on the 15th makes the
        // 15th to the 17th the shown range. The reload's own refresh then includes the stored
        // event.
        if (!isShown(event.start)) {
            mFirstDay = startOfDay((Calendar) calendar.clone());
            loadAppointments();
        } else {
            refreshEvents();
        }
    }

    private void setNumberOfVisibleDays(int days, MenuItem item) {
        // The menu item is checked even when the day count is unchanged; only a real change
        // reloads.
        if (item != null && item.isCheckable()) item.setChecked(true);
        if (days != mNumberOfVisibleDays) {
            mNumberOfVisibleDays = days;
            loadAppointments();
        }
    }

    private void moveDays(int days) {
        // Changes mFirstDay in place, so a reply for the old range no longer equals it and is
        // dropped. Calendar.add rolls over month and year ends.
        mFirstDay.add(Calendar.DAY_OF_MONTH, days);
        loadAppointments();
    }

    /**
     * Opens the scheduling screen at the current time of the first shown day. Its result goes to
     * POSActivity, which calls addEvent.
     */
    private void scheduleAppointment() {
        // The activity is null once the fragment is detached.
        if (getActivity() == null) return;
        Calendar now = Calendar.getInstance();
        // Works on a clone so that mFirstDay stays at midnight.
        Calendar start = (Calendar) mFirstDay.clone();
        start.set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY));
        start.set(Calendar.MINUTE, now.get(Calendar.MINUTE));
        Intent intent = new Intent(getActivity(), ScheduleAppointmentActivity.class);
        intent.putExtra(ScheduleAppointmentActivity.TAG_CALENDAR, start.getTimeInMillis());
        getActivity().startActivityForResult(intent, POSActivity.REQUEST_SCHEDULE_APPT);
    }

    private void loadAppointments() {
        // The last shown day, counted inclusively: a first day of the 10th with 7 days gives the
        // 16th.
        Calendar lastDay = (Calendar) mFirstDay.clone();
        lastDay.add(Calendar.DAY_OF_MONTH, mNumberOfVisibleDays - 1);
        String from = Utils.getDate(mFirstDay.getTimeInMillis(), DATE_FORMAT);
        String to = Utils.getDate(lastDay.getTimeInMillis(), DATE_FORMAT);
        // A single day shows its full weekday and date; several days show "first - last".
        mRangeTextView.setText(mNumberOfVisibleDays == 1
                ? Utils.getDate(mFirstDay.getTimeInMillis(), "EEEE, d MMM yyyy")
                : Utils.getDate(mFirstDay.getTimeInMillis(), "d MMM") + " - " + Utils.getDate(lastDay.getTimeInMillis(), "d MMM yyyy"));

        // Clearing and refreshing before the request means that, while loading, only added events
        // of the new range appear.
        mLoadedEvents.clear();
        refreshEvents();
        // Without a current user no request is made, and only added events are listed.
        if (NailSpaApplication.getInstance().getCurrentUser() == null) return;

        mProgressBar.setVisibility(View.VISIBLE);
        // A snapshot of the range, compared with the live values when the reply comes.
        final Calendar requestedDay = (Calendar) mFirstDay.clone();
        final int requestedDays = mNumberOfVisibleDays;
        RetrofitAPI.getInstance(getActivity()).getListReservation(APIs.getApplicationId(getActivity()),
                NailSpaApplication.getInstance().getCurrentUser().getId(),
                String.format(Locale.US, "%d", Reservation.TYPE_RESERVATION),
                0, MAX_RESERVATIONS, from, to).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // A reply for days that are no longer shown is dropped.
                if (getActivity() == null || !requestedDay.equals(mFirstDay) || requestedDays != mNumberOfVisibleDays) return;
                // The spinner is hidden only by the reply for the current range.
                mProgressBar.setVisibility(View.GONE);
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        // The body can be read only once, so it is parsed here directly.
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        // A reply with success false leaves the server list empty.
                        if (jsonObject.getBoolean("success")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            // Date pattern used when reading the Reservation date fields.
                            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                            Type listType = new TypeToken<List<Reservation>>() {
                            }.getType();
                            List<Reservation> reservations = gson.fromJson(jsonArray.toString(), listType);
                            // Cleared again because two requests for the same range, for example
                            // pressing Today twice, both pass the check above and would otherwise
                            // add each reservation twice.
                            mLoadedEvents.clear();
                            for (Reservation reservation : reservations) {
                                Event event = toEvent(reservation);
                                if (event != null) mLoadedEvents.add(event);
                            }
                        }
                    } catch (Exception e) {
                        // On a parse error, the list keeps whatever events were added before the
                        // error.
                        e.printStackTrace();
                    }
                }
                // Runs for every reply that passes the check, whether or not it was successful.
                refreshEvents();
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // On failure the list stays as cleared, showing only added events.
                if (getActivity() == null) return;
                mProgressBar.setVisibility(View.GONE);
                refreshEvents();
            }
        });
    }

    /**
     * A reservation's day with its start time. Reservations without a readable day are left out.
     */
    private Event toEvent(Reservation reservation) {
        // A null result is skipped by the caller.
        if (reservation.getDate() == null) return null;
        // The day, seconds and milliseconds come from getDate; the hour and minute come from the
        // start time, so "14:30" gives 14:30 on that day.
        Calendar start = Calendar.getInstance();
        start.setTime(reservation.getDate());
        String fromTime = reservation.getFromTimeHM();
        String[] hm = fromTime.split(":");
        // With fewer than two parts, or with non-numeric parts, the time of getDate is kept.
        if (hm.length >= 2) {
            try {
                start.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0].trim()));
                start.set(Calendar.MINUTE, Integer.parseInt(hm[1].trim()));
            } catch (NumberFormatException ignored) {
            }
        }
        // The title is the name, then the subject, then the translated word for appointment.
        String title = reservation.mName;
        if (title == null || title.isEmpty()) title = reservation.getSubject();
        if (title.isEmpty()) title = NailSpaApplication.getInstance().getStringTranslated("appointment");
        // Every server reservation gets the same colour; added events keep the colour given to
        // addEvent.
        return new Event(start, ContextCompat.getColor(getActivity(), R.color.colorPrimaryDarkTwo),
                title, reservation.getDescription());
    }

    /**
     * A half-open range: from the first day at midnight up to, but not including, midnight after
     * the last day. For the 10th with 3 days that is [10th 00:00, 13th 00:00).
     */
    private boolean isShown(Calendar time) {
        Calendar end = (Calendar) mFirstDay.clone();
        end.add(Calendar.DAY_OF_MONTH, mNumberOfVisibleDays);
        return !time.before(mFirstDay) && time.before(end);
    }

    private void refreshEvents() {
        mShownEvents.clear();
        mShownEvents.addAll(mLoadedEvents);
        for (Event event : mAddedEvents) {
            if (isShown(event.start)) mShownEvents.add(event);
        }
        // Orders the list by start time. Collections.sort is stable, so a server event and an
        // added event at the same time keep server first.
        Collections.sort(mShownEvents, (a, b) -> a.start.compareTo(b.start));
        mEventsAdapter.notifyDataSetChanged();
        // The text is set on each refresh so the empty message always uses the translated string.
        mEmptyTextView.setText(NailSpaApplication.getInstance().getStringTranslated("no_appointment"));
        mEmptyTextView.setVisibility(mShownEvents.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Changes the given calendar, so callers pass a clone or a new instance.
     */
    private static Calendar startOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * One row of the list: its start time, colour bar, title and optional description.
     */
    private static class Event {
        final Calendar start;
        final int color;
        final String title;
        final String description;

        Event(Calendar start, int color, String title, String description) {
            this.start = start;
            this.color = color;
            this.title = title;
            this.description = description;
        }
    }

    private class EventsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mShownEvents.size();
        }

        @Override
        public Event getItem(int position) {
            return mShownEvents.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The ID is the position, so it changes whenever the list is re-sorted.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused, and every field is set below so no old values remain.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_appointment, parent, false);
            }
            Event event = getItem(position);
            convertView.findViewById(R.id.color_view).setBackgroundColor(event.color);
            ((TextView) convertView.findViewById(R.id.time_textView)).setText(
                    Utils.getDate(event.start.getTimeInMillis(), mNumberOfVisibleDays == 1 ? "HH:mm" : "EEE d, HH:mm"));
            ((TextView) convertView.findViewById(R.id.name_textView)).setText(event.title);
            TextView descriptionTextView = (TextView) convertView.findViewById(R.id.description_textView);
            descriptionTextView.setText(event.description);
            // The description is hidden when it is null, empty or just "-".
            descriptionTextView.setVisibility(event.description == null || event.description.trim().equals("-")
                    || event.description.isEmpty() ? View.GONE : View.VISIBLE);
            return convertView;
        }
    }

    /**
     * Must be implemented by the activity that hosts this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
