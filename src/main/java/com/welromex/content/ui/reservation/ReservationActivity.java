/*
 * Runs a screen that either builds a new reservation request or shows an existing reservation with
 * its message thread. onCreate finds the user id and then calls loadBundle, which reads the intent
 * extras to decide whether the reservation is new. It then fills the form through setEditWidgets
 * or fetches the server copy through loadDetailsReservation. When creating, the user picks a date,
 * a shop, an optional staff member and a start time (offered by validShowFromTime and
 * showTimePicker), and checkInputAndCreate validates all of it before createReservation posts a
 * multipart form. For an existing reservation the thread lives in mMessagesList and replies go out
 * through sendNewMessage. Every choice is collected in the shared mReservation, which other
 * classes can fill or read through the public setters and getReservation.
 */
package com.welromex.content.ui.reservation;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.dd.processbutton.iml.ActionProcessButton;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.adapter.MessageListAdapter;
import com.welromex.content.db.DBHelper;
import com.welromex.content.object.Message;
import com.welromex.content.object.Reservation;
import com.welromex.content.object.Shop;
import com.welromex.content.object.Staff;
import com.welromex.content.object.TimePicker;
import com.welromex.content.object.ValidTimeByStaff;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.popup.ChooseTimeReservationFragment;
import com.welromex.content.ui.popup.SelectShopDialogFragment;
import com.welromex.content.ui.popup.ServicesShortFragment;
import com.welromex.content.ui.popup.StaffDialogFragment;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the DatePickerDialog listener itself, so date picks arrive in onDateSet. isNew and
 * mReservation together decide which part of the layout is active.
 */
public class ReservationActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    /**
     * Intent extra that carries the reservation id as text. loadBundle turns it into an int with
     * Integer.parseInt, so it has to hold only digits.
     */
    public static final String EXTRA_ID_RESERVATION = "id";

    /**
     * Fragment tags let a dialog that is already showing, or that was restored, be found again
     * instead of adding a second copy.
     */
    private static final String TAG_DATE_PICKER = "DatePickerDialog";
    private static final String TAG_FROM_TIME_PICKER = "FromTimePickerDialog";
    private static final String TAG_SELECT_SHOP = "select_shop";
    private static final String TAG_SELECT_SERVICES = "select_services";

    /**
     * The one reservation that every picker writes into. On the id-based entry routes it stays
     * null until loadDetailsReservation stores the server copy.
     */
    private Reservation mReservation;
    /**
     * Stays true unless loadBundle finds an id or the "is_open" flag. It enables the pickers and
     * the create form, and it hides the cancel menu.
     */
    private boolean isNew = true;
    private ACProgressFlower mACProgressFlower;
    /**
     * Backing list for mMessageListAdapter. Every new entry, local or received, is inserted at
     * index 0.
     */
    private List<Message> mMessagesList = new ArrayList<>();
    private MessageListAdapter mMessageListAdapter;
    /**
     * The exact Message object that sendNewMessage added last. sendNewMessageError removes this
     * instance by reference.
     */
    private Message mPendingMessage;
    /**
     * Display name from the "title" extra. getReservationNameLabel fills it into each translated
     * template, and onCreate makes sure it is never null.
     */
    private String mNameString = "";

    @BindView(R.id.reservation_view)
    View mReservationView;

    @BindView(R.id.reservation_date_button)
    Button mDateButton;

    @BindView(R.id.reservation_from_time_button)
    Button mFromTimeButton;

    @BindView(R.id.reservation_staff_button)
    Button mStaffButton;

    @BindView(R.id.reservation_shop_button)
    Button mSelectShopButton;

    @BindView(R.id.shop_name_textView)
    TextView mNameShopTextView;

    @BindView(R.id.shop_description_textView)
    TextView mDescriptionShopTextView;

    @BindView(R.id.avatar_shop_imageView)
    ImageView mAvatarShopImageView;

    @BindView(R.id.reservation_shop_view)
    LinearLayout mShopView;

    @BindView(R.id.description_view)
    View mCreateDescriptionView;

    @BindView(R.id.title_reservation_textView)
    TextView mCreateDescriptionTextView;

    // Staff view
    @BindView(R.id.reservation_staff_view)
    LinearLayout mStaffView;

    @BindView(R.id.staff_name_textView)
    TextView mNameStaffTextView;

    @BindView(R.id.staff_description_textView)
    TextView mDescriptionStaffTextView;

    @BindView(R.id.avatar_staff_imageView)
    ImageView mAvatarStaffImageView;

    // Create Reservation
    @BindView(R.id.reservation_create_view)
    View mCreateView;

    @BindView(R.id.reservation_send_button)
    ActionProcessButton mSendButton;

    @BindView(R.id.reservation_message_editText)
    EditText mMessageEditText;

    // Message widget
    @BindView(R.id.reservation_message_view)
    View mMessageView;

    @BindView(R.id.reservation_message_listView)
    ListView mMessageListView;

    @BindView(R.id.text_message_editText)
    EditText mNewMessageEditText;

    @BindView(R.id.send_message_imageView)
    ImageView mSendMessageImg;

    @BindView(R.id.your_message_label)
    TextInputLayout mMessageLabel;

    @BindView(R.id.services_interested_textView)
    TextView mServicesInterestedTextView;

    /**
     * Id of the signed-in user, with -1 meaning unknown. Message owners are compared with it to
     * decide which bubbles count as sent by this user.
     */
    int mUserId = -1;

    /**
     * ButterKnife must bind first, because translatedLanguage and loadBundle both write into the
     * injected views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation);

        ButterKnife.bind(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);

        if (getIntent() != null) {
            mNameString = getIntent().getStringExtra("title");
        }

        // getStringExtra gives null when "title" is missing, so the name falls back to empty text
        // before String.format uses it.
        if (mNameString == null) {
            mNameString = "";
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(mNameString);
        }

        translatedLanguage();

        // Takes the user held in memory by the application first, then falls back to the id saved
        // in shared preferences under "lg_user_id".
        if (NailSpaApplication.getInstance().getCurrentUser() != null) {
            mUserId = NailSpaApplication.getInstance().getCurrentUser().getId();
        } else {
            mUserId = Utils.getSharedPreferences(this).getInt("lg_user_id", -1);
        }

        // With no user id nothing can be posted for anyone, so the screen is closed.
        if (mUserId == -1) {
            finish();
        }

        // Runs last, so mUserId is already set when a detail response compares message owners with
        // it.
        loadBundle();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Marks this screen as the application's current activity while it is visible. onPause
        // clears the mark again.
        NailSpaApplication.getInstance().setCurrentActivity(this);
        // Update listener for Date Picker
        DatePickerDialog dpdDate = (DatePickerDialog) getFragmentManager().findFragmentByTag(TAG_DATE_PICKER);
        // A date dialog that the fragment manager re-created does not point at this new activity
        // instance. Setting the listener again makes onDateSet reach it.
        if (dpdDate != null) {
            dpdDate.setOnDateSetListener(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The cancel entry exists only for an existing reservation. isNew is read as loadBundle
        // left it during onCreate.
        if (!isNew) {
            getMenuInflater().inflate(R.menu.menu_reservation, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                break;
            case R.id.cancel_reservation_settings:
                // Asks the user to confirm first. cancelReservation runs only from the dialog
                // callback, and only once a reservation has been loaded.
                Utils.showDialogYesNo(this, getReservationNameLabel("cancel_x"),
                        getReservationNameLabel("cancel_x_confirm"), (dialog, which) -> {
                            if (mReservation != null) {
                                cancelReservation(mReservation);
                            }
                        });
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        NailSpaApplication.getInstance().setCurrentActivity(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the application-wide selection of services when this screen is destroyed.
        NailSpaApplication.getInstance().restartSelectedServices();
    }

    /**
     * Fills the translated template for key with mNameString. If the lookup or the formatting
     * throws, the raw key is returned; for example, a missing "cancel_x" template shows the text
     * cancel_x.
     */
    final String getReservationNameLabel(String key) {
        String value = key;
        try {
            value = String.format(Locale.getDefault(),
                    NailSpaApplication.getInstance().getStringTranslated(key), mNameString);
        } catch (Exception ignored) {
        }
        return value;
    }

    private void translatedLanguage() {
        // Sets every label from the application's translation table rather than from string
        // resources. The services line also embeds the current services name.
        mServicesInterestedTextView.setText(String.format(Locale.getDefault(),
                NailSpaApplication.getInstance().getStringTranslated("x_interested"),
                NailSpaApplication.getInstance().getServicesName()));
        mDateButton.setText(
                NailSpaApplication.getInstance().getStringTranslated("choose_a_date"));
        mFromTimeButton.setText(
                NailSpaApplication.getInstance().getStringTranslated("from_time"));
        mSelectShopButton.setText(NailSpaApplication.getInstance().
                getStringTranslated("choose_shop"));
        mSendButton.setText(
                NailSpaApplication.getInstance().getStringTranslated("send"));
        mStaffButton.setText(getReservationNameLabel("choose_staff_optional"));
        mMessageLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("your_message"));
    }

    /**
     * Reuses a dialog the fragment manager already knows about. It is shown only when not yet
     * attached, so a fast double tap does not add it twice. The title is set only when a fresh
     * instance is created.
     */
    @OnClick(R.id.services_interested_textView)
    public void showServicesList() {
        // Show Fragment Select Services
        ServicesShortFragment servicesShortFragment =
                (ServicesShortFragment) getFragmentManager().
                        findFragmentByTag(TAG_SELECT_SERVICES);
        if (servicesShortFragment == null) {
            servicesShortFragment = ServicesShortFragment.newInstance();
            servicesShortFragment.setTitle(String.format(Locale.getDefault(),
                    NailSpaApplication.getInstance().getStringTranslated("x_interested"),
                    NailSpaApplication.getInstance().getServicesName()));
        }

        if (!servicesShortFragment.isAdded()) {
            servicesShortFragment.show(getFragmentManager(), TAG_SELECT_SERVICES);
        }
    }

    /**
     * loadBundle
     */
    private void loadBundle() {
        // Handles three entry routes: a numeric EXTRA_ID_RESERVATION string, an int "id" extra, or
        // a "reservation_json" payload.
        Intent intent = getIntent();
        if (intent != null) {
            String idString = intent.getStringExtra(EXTRA_ID_RESERVATION);

            // -1 means no id was given. A missing or empty string keeps that value.
            int idReservation = -1;
            if (idString != null && !idString.isEmpty()) {
                idReservation = Integer.parseInt(idString);
            }

            // Existing reservation by id: the form is hidden and progress is shown. The message
            // widgets are wired before the request, so their adapter exists when the response
            // calls notifyDataSetChanged.
            if (idReservation != -1) {
                isNew = false;
                mReservationView.setVisibility(View.GONE);
                showProgressDialog();
                setListenerMessageWidgets();
                loadDetailsReservation(idReservation);
            } else {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    // New only when "is_open" is false and "id" is 0 or missing. For example,
                    // is_open true with id 0 opens an existing reservation taken from the JSON.
                    isNew = !bundle.getBoolean("is_open") && bundle.getInt("id", 0) == 0;

                    if (!isNew) {
                        setListenerMessageWidgets();
                    } else {
                        setTitleOfActivity();
                    }

                    // With no id, the reservation is parsed from "reservation_json" and
                    // setEditWidgets then configures the views. When isNew is true, setEditWidgets
                    // replaces the parsed object with an empty one.
                    if (bundle.getInt("id", 0) == 0) {
                        mReservation = new Gson().fromJson(bundle.getString("reservation_json"),
                                Reservation.class);

                        setEditWidgets();

                        // A nonzero id after setEditWidgets means the reservation exists on the
                        // server, so its message thread is fetched.
                        if (mReservation.getId() != 0) {
                            loadDetailsReservation(mReservation.getId());
                        }
                    } else {
                        // load reservation by id
                        showProgressDialog();
                        // Only the id is known here. mReservation is still null, so the detail
                        // response adopts the server copy and runs setEditWidgets itself.
                        mReservationView.setVisibility(View.GONE);
                        loadDetailsReservation(bundle.getInt("id"));
                    }
                }
            }
        } else {
            // Without an intent there is nothing to show.
            finish();
        }
    }

    /**
     * Only new reservations get the "create_x" title. Existing ones keep the plain name that
     * onCreate set.
     */
    private void setTitleOfActivity() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(
                    String.format(Locale.getDefault(),
                            NailSpaApplication.getInstance().getStringTranslated("create_x"), mNameString)
            );
        }
    }

    private void setEditWidgets() {
        // Pickers are editable only while creating. For existing reservations the create form is
        // swapped for the message view.
        mDateButton.setEnabled(isNew);
        mFromTimeButton.setEnabled(isNew);
        mStaffButton.setEnabled(isNew);
        mSelectShopButton.setEnabled(isNew);

        if (isNew) {
            mCreateView.setVisibility(View.VISIBLE);
            mMessageView.setVisibility(View.GONE);
            mCreateDescriptionView.setVisibility(View.VISIBLE);

            mCreateDescriptionTextView.setText(getReservationNameLabel("description_create_x_send"));
        } else {
            mCreateDescriptionView.setVisibility(View.GONE);
            mCreateView.setVisibility(View.GONE);
            mMessageView.setVisibility(View.VISIBLE);
        }

        if (!isNew && mReservation != null) {
            // The detail block appears only when mType is 3, the same value that createReservation
            // and sendNewMessage send in "type". Any other type hides it.
            if (mReservation.mType != 3) {
                mReservationView.setVisibility(View.GONE);
            } else {
                mReservationView.setVisibility(View.VISIBLE);
                mDateButton.setText(mReservation.getDateFormated());
                mFromTimeButton.setText(mReservation.getFromTimeHM());

                // Searches the application's cached staff list for the reservation's staff id. If
                // nothing matches, the button shows the random-staff label instead.
                Staff staff = null;
                if (NailSpaApplication.getInstance().mStaffs != null) {
                    for (Staff staff1 : NailSpaApplication.getInstance().mStaffs) {
                        if (staff1.getId() == mReservation.getStaffId()) {
                            staff = staff1;
                            break;
                        }
                    }

                }

                if (staff != null) {
                    // Passing false keeps the loaded start time instead of clearing it.
                    setCurrentStaff(staff, false);
                } else {
                    mStaffButton.setText(NailSpaApplication.getInstance().
                            getStringTranslated("staff_random"));
                }

                // Shop details come from the local database, not the network. A missing row leaves
                // the shop button untouched.
                Shop shop = new DBHelper(this).getShop(mReservation.getShopId());

                if (shop != null) {
                    setCurrentShop(shop);
                }
            }
        } else {
            // Covers creation and the case of no reservation. The form starts from an empty
            // Reservation, which also drops any object parsed from "reservation_json".
            mReservation = new Reservation();
        }
    }

    /**
     * Wires the reply composer and creates the adapter over mMessagesList. This must run before
     * anything calls notifyDataSetChanged on mMessageListAdapter.
     */
    private void setListenerMessageWidgets() {
        mSendMessageImg.setOnClickListener(view -> {
            String message = mNewMessageEditText.getText().toString();
            // Empty input does not send; it only moves focus back to the field.
            if (!message.isEmpty()) {
                Utils.hideKeyboard(ReservationActivity.this);
                mNewMessageEditText.clearFocus();
                sendNewMessage(mNewMessageEditText.getText().toString());
            } else {
                mNewMessageEditText.requestFocus();
            }
        });

        mNewMessageEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {}
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send icon is tinted only while the trimmed text is non-empty, hinting that
                // sending is possible.
                if (s.toString().trim().length() == 0) {
                    mSendMessageImg.setColorFilter(null);
                } else {
                    mSendMessageImg.setColorFilter(ContextCompat.getColor(ReservationActivity.this,
                            R.color.colorPrimaryDarkTwo));
                }
            }
        });

        // The keyboard's send action goes through the same click handler, so both paths share its
        // empty check.
        mNewMessageEditText.setOnEditorActionListener((v, actionId, event) -> {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                mSendMessageImg.performClick();
                handled = true;
            }
            return handled;
        });

        // The list sits inside a scrolling parent. On press the parent is told not to intercept,
        // so the list scrolls itself; on release interception is allowed again. The event is
        // forwarded to the list and then reported as consumed.
        mMessageListView.setOnTouchListener((view, event) -> {
            switch (event.getAction()) {
                // Disallow ScrollView to intercept touch events.
                case MotionEvent.ACTION_DOWN:
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    break;

                // Allow ScrollView to intercept touch events.
                case MotionEvent.ACTION_UP:
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                default:
                    break;
            }

            view.onTouchEvent(event);
            return true;
        });

        mMessageListAdapter = new MessageListAdapter(this, mMessagesList);
        mMessageListView.setAdapter(mMessageListAdapter);
    }

    /**
     * Sends optimistically: the bubble is shown and the field cleared before the request. The send
     * icon stays disabled until a callback enables it again, and sendNewMessageError undoes the
     * bubble on any failure.
     */
    private void sendNewMessage(final String messageStr) {
        // The text is stored on mReservation because the "message" form part below is read from
        // it.
        mReservation.setMessage(messageStr);

        Message message = new Message();
        message.setId(mReservation.getId());
        message.setMessage(messageStr);
        message.setCreated(Utils.getDateTimeNowWithFormat());
        message.setSend(true);

        showNewMessageUI(message);
        mPendingMessage = message;
        mNewMessageEditText.setText("");
        mSendMessageImg.setEnabled(false);

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("app_id",
                APIs.getApplicationId(this));

        builder.addFormDataPart("user_id",
                String.valueOf(mUserId));

        // Replies use the same add endpoint as creation. parent_id ties each reply to this
        // reservation.
        builder.addFormDataPart("subject", mReservation.getSubject());
        builder.addFormDataPart("message", mReservation.getMessage());
        builder.addFormDataPart("type", "3");

        builder.addFormDataPart("parent_id",
                String.valueOf(mReservation.getId()));

        final Call<ResponseBody> mCall = RetrofitAPI.getInstance(this).
                addReservation(builder.build());

        mCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // A 2xx body is still checked. "success": false carries the server's "errors"
                // text, and a body that cannot be read or parsed counts as an error too.
                if (response.isSuccessful()) {
                    String error = "";
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        if (!jsonObject.getBoolean("success")) {
                            error = jsonObject.getString("errors");
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                        error = "errors";
                    }

                    // Success needs no further UI change because the bubble is already shown.
                    if (!error.isEmpty()) {
                        sendNewMessageError(messageStr);
                    }
                } else {
                    sendNewMessageError(messageStr);
                }

                mSendMessageImg.setEnabled(true);
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                mSendMessageImg.setEnabled(true);
                sendNewMessageError(messageStr);
            }
        });
    }

    /**
     * Reverts a failed optimistic send. The user is told with a dialog, and the text goes back
     * into the field for another try.
     */
    private void sendNewMessageError(String message) {
        // The copy added by sendNewMessage is removed, wherever it now sits in the list.
        mMessagesList.remove(mPendingMessage);
        mMessageListAdapter.notifyDataSetChanged();
        Utils.showDialog(this,
                NailSpaApplication.getInstance().getStringTranslated("sorry")
                , NailSpaApplication.getInstance().
                        getStringTranslated("can_not_send_message"), null);
        mNewMessageEditText.setText(message);
    }

    /**
     * Adds an incoming message marked as not sent by this user. Nothing is sent to the server.
     */
    public void receiveNewMessage(final String messageStr) {
        Message message = new Message();
        message.setId(mReservation.getId());
        message.setMessage(messageStr);
        message.setCreated(Utils.getDateTimeNowWithFormat());
        message.setSend(false);
        showNewMessageUI(message);
    }

    /**
     * Builds the thread from the detail response. The reservation's own message is appended first,
     * then each listed message is inserted at index 0. With listed messages A then B, the list
     * reads B, A, original.
     */
    private void loadDetailsReservation(int id) {
        Call<Reservation.ResponseDetail> api = RetrofitAPI.getInstance(this).getDetailReservation(id);

        api.enqueue(new Callback<Reservation.ResponseDetail>() {
            @Override
            public void onResponse(@NonNull Call<Reservation.ResponseDetail> call,
                                   @NonNull Response<Reservation.ResponseDetail> response) {
                if (response.isSuccessful() && response.body().success) {
                    Reservation reservation = response.body().data;
                    if (reservation != null) {
                        // An existing local copy is kept. Only the id routes, where mReservation
                        // is still null, adopt the server copy and set up the views.
                        if (mReservation == null) {
                            mReservation = reservation;
                            setEditWidgets();
                        }

                        Message firstMessage = new Message();
                        firstMessage.setId(reservation.getId());
                        firstMessage.setCreated(reservation.getCreated());
                        // Owner is set to the current user, while isSend follows the reservation's
                        // real owner id.
                        firstMessage.setOwner(mUserId);
                        firstMessage.setMessage(reservation.getMessage());
                        firstMessage.setSend(reservation.getOwnerId() == mUserId);
                        mMessagesList.add(firstMessage);

                        if (reservation.getMessagesList() != null) {
                            for (Message message : reservation.getMessagesList()) {
                                message.setSend(message.getOwner() == mUserId);
                                mMessagesList.add(0, message);
                            }
                        }

                        mMessageListAdapter.notifyDataSetChanged();
                    } else {
                        // A successful response without data closes the screen. An unsuccessful
                        // response only hides the progress.
                        finish();
                    }
                }
                // Progress is hidden on every response, whether it succeeded or not.
                dismissProgressDialog();
            }

            @Override
            public void onFailure(@NonNull Call<Reservation.ResponseDetail> call, @NonNull Throwable t) {
                dismissProgressDialog();
            }
        });
    }

    /**
     *
     * @param message Message
     */
    private void showNewMessageUI(Message message) {
        // Newest entries go to index 0. The refresh is posted with runOnUiThread, so it reaches
        // the main thread whatever thread the caller is on.
        mMessagesList.add(0, message);
        runOnUiThread(() -> mMessageListAdapter.notifyDataSetChanged());
    }

    /**
     *
     * @param position int
     */
    private void removeMessage(int position) {
        // Removes an entry by its index and refreshes the list.
        mMessagesList.remove(position);
        mMessageListAdapter.notifyDataSetChanged();
    }

    /**
     * The picker's month is zero-based, so it is incremented once and used in two formats:
     * day-month-year on the button and year-month-day on the reservation. Day 7 with month index 2
     * shows 07-03 before the year and stores the year followed by 03-07.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        monthOfYear = monthOfYear + 1;
        mDateButton.setText(String.format(Locale.getDefault(),
                "%02d-%02d-%d", dayOfMonth, monthOfYear, year));
        mReservation.setReserveDate(String.format(Locale.getDefault(),
                "%d-%02d-%02d", year, monthOfYear, dayOfMonth));
        // Slots are fetched per date, so changing the date clears both times and restores the
        // start-time label.
        if (mReservation.getFromTime() != null) {
            mReservation.setFromTime(null);
            mReservation.setToTime(null);
            mFromTimeButton.setText(NailSpaApplication.getInstance().getStringTranslated("from_time"));
        }
    }

    /**
     * The shop and staff cards reopen their pickers only while creating. For existing reservations
     * setEditWidgets has already disabled the plain buttons.
     */
    @OnClick({R.id.reservation_date_button, R.id.reservation_from_time_button, R.id.reservation_shop_button,
            R.id.reservation_shop_view, R.id.reservation_staff_button, R.id.reservation_staff_view, R.id.reservation_send_button})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reservation_send_button:
                checkInputAndCreate();
                break;
            case R.id.reservation_date_button:
                showDatePicker();
                break;
            case R.id.reservation_shop_button:
                showFragmentSelectShop();
                break;
            case R.id.reservation_shop_view:
                if (isNew) {
                    showFragmentSelectShop();
                }
                break;
            case R.id.reservation_staff_button:
                showFragmentSelectStaff();
                break;
            case R.id.reservation_staff_view:
                if (isNew) {
                    showFragmentSelectStaff();
                }
                break;
            case R.id.reservation_from_time_button:
                // A start time needs a date and a shop first, because validShowFromTime queries by
                // date and showTimePicker looks up the shop's hours.
                if (mReservation.getReserveDate() == null) {
                    showToast(NailSpaApplication.getInstance().getStringTranslated("please_choose_date"));
                } else if (mReservation.getShopId() == 0) {
                    showToast(NailSpaApplication.getInstance().getStringTranslated("please_choose_shop"));
                } else {
                    validShowFromTime();
                }
                break;
        }
    }

    /**
     * Asks the server for the open slots of the chosen staff member on the chosen date; staff id 0
     * is sent when none was picked. Progress stays up until showTimePicker runs or
     * showErrorValidTimeByStaff hides it.
     */
    private void validShowFromTime() {
        showProgressDialog();
        Call<ValidTimeByStaff> getValidTimeByStaff = RetrofitAPI.getInstance(ReservationActivity.this)
                .getValidTimeByStaff(
                        APIs.getApplicationId(ReservationActivity.this),
                        mReservation.getStaffId(),
                        mReservation.getReserveDate()
                );

        Callback<ValidTimeByStaff> response = new Callback<ValidTimeByStaff>() {
            @Override
            public void onResponse(@NonNull Call<ValidTimeByStaff> call, @NonNull Response<ValidTimeByStaff> response) {
                if (response.isSuccessful()) {
                    ValidTimeByStaff validTimeByStaff = response.body();
                    // A body with success false counts as a failure with no HTTP code.
                    if (validTimeByStaff.success) {
                        showTimePicker(validTimeByStaff);
                        dismissProgressDialog();
                    } else {
                        showErrorValidTimeByStaff(-1);
                    }
                } else {
                    showErrorValidTimeByStaff(response.code());
                }
            }

            @Override
            public void onFailure(@NonNull Call<ValidTimeByStaff> call, @NonNull Throwable t) {
                showErrorValidTimeByStaff(-1);
            }
        };
        getValidTimeByStaff.enqueue(response);
    }

    /**
     * -1 means there is no HTTP code to report. Any other code is appended, so 500 adds the line
     * "Error code: 500".
     */
    private void showErrorValidTimeByStaff(int errorCode) {
        dismissProgressDialog();
        Utils.showDialog(ReservationActivity.this,
                NailSpaApplication.getInstance().getStringTranslated("sorry"),
                NailSpaApplication.getInstance().getStringTranslated("please_try_again")
                  + (errorCode == -1 ? "" : ("\nError code: " + errorCode)),
                null);
    }

    /**
     * Opens the staff picker only when the application has cached staff. Otherwise a toast says
     * the list is empty.
     */
    private void showFragmentSelectStaff() {
        if (NailSpaApplication.getInstance().mStaffs != null &&
                !NailSpaApplication.getInstance().mStaffs.isEmpty()) {

            StaffDialogFragment fragmentEditStaff = (StaffDialogFragment) getFragmentManager().
                    findFragmentByTag(StaffDialogFragment.TAG);

            if (fragmentEditStaff == null) {
                fragmentEditStaff = StaffDialogFragment.newInstance();
            }
            fragmentEditStaff.show(getFragmentManager(), StaffDialogFragment.TAG);
        } else {
            Toast.makeText(this,
                    NailSpaApplication.getInstance().getStringTranslated("staff_is_empty"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the chosen staff card in place of the button and writes the staff id into
     * mReservation; null brings the button back. updateFromTime true clears a chosen start time,
     * because validShowFromTime fetches slots per staff member.
     */
    public void setCurrentStaff(Staff staff, boolean updateFromTime) {
        if (staff != null) {
            if (updateFromTime && mReservation.getFromTime() != null) {
                mReservation.setFromTime(null);
                mFromTimeButton.setText(NailSpaApplication.getInstance().getStringTranslated("from_time"));
            }

            mStaffButton.setVisibility(View.GONE);
            mStaffView.setVisibility(View.VISIBLE);

            String urlImage = staff.getPicture();
            if (urlImage != null && !urlImage.isEmpty()) {
                Picasso.with(this).load(urlImage).fit().centerInside().into(mAvatarStaffImageView);
            } else {
                mAvatarStaffImageView.setImageResource(R.mipmap.ic_launcher);
            }

            mNameStaffTextView.setText(staff.getName());
            if (staff.getWorkingHour().isEmpty()) {
                mDescriptionStaffTextView.setVisibility(View.GONE);
            } else {
                mDescriptionStaffTextView.setVisibility(View.VISIBLE);
                mDescriptionStaffTextView.setText(staff.getWorkingHour());
            }
            mReservation.setStaffId(staff.getId());
        } else {
            mStaffButton.setVisibility(View.VISIBLE);
            mStaffView.setVisibility(View.GONE);
        }
    }

    /**
     * Reuses a shop dialog the fragment manager already holds before showing it.
     */
    private void showFragmentSelectShop() {
        // Show Fragment Select Shop
        SelectShopDialogFragment selectShopDialogFragment = (SelectShopDialogFragment)
                getFragmentManager().findFragmentByTag(TAG_SELECT_SHOP);
        if (selectShopDialogFragment == null) {
            selectShopDialogFragment = SelectShopDialogFragment.newInstance();
        }
        selectShopDialogFragment.show(getFragmentManager(), TAG_SELECT_SHOP);
    }

    /**
     * Prefers the shop logo, then its picture, then the launcher icon. The id is written as text
     * through setShopId and read back as an int by getShopId, which the start-time and send checks
     * compare with 0.
     */
    @SuppressLint("SetTextI18n")
    public void setCurrentShop(Shop shop) {
        if (shop != null) {
            mSelectShopButton.setVisibility(View.GONE);
            mShopView.setVisibility(View.VISIBLE);

            String urlImage = "";
            if (shop.logo != null && !shop.logo.isEmpty()) {
                urlImage = shop.logo;
            } else if (shop.getPicture() != null && !shop.getPicture().isEmpty()){
                urlImage = shop.getPicture();
            }

            if (!urlImage.isEmpty()) {
                Picasso.with(this).load(urlImage).into(mAvatarShopImageView);
            } else {
                mAvatarShopImageView.setImageResource(R.mipmap.ic_launcher);
            }
            mNameShopTextView.setText(shop.getName());
            mReservation.setShopId(shop.getId() + "");
        } else {
            mSelectShopButton.setVisibility(View.VISIBLE);
            mShopView.setVisibility(View.GONE);
        }
    }

    private void cancelReservation(final Reservation reservation) {
        // The send button doubles as a progress indicator. Progress 1 shows it as working, and
        // disabling it blocks repeat taps.
        mSendButton.setProgress(1);
        mSendButton.setText(NailSpaApplication.getInstance().getStringTranslated("canceling"));
        mSendButton.setEnabled(false);

        Call<RetrofitAPI.Response> mCall = RetrofitAPI.getInstance(this).cancelReservation(reservation.getId());
        mCall.enqueue(new Callback<RetrofitAPI.Response>() {
            @Override
            public void onResponse(@NonNull Call<RetrofitAPI.Response> call, @NonNull Response<RetrofitAPI.Response> response) {
                // On success the local database row is deleted and the caller receives RESULT_OK
                // on the original intent with "success" set.
                if (response.isSuccessful() && response.body().success) {
                    DBHelper dbHelper = new DBHelper(ReservationActivity.this);
                    dbHelper.deleteReservation(reservation.getId(), mUserId);

                    getIntent().putExtra("success", true);
                    setResult(RESULT_OK, getIntent());
                    finish();
                } else {
                    mSendButton.setProgress(0);
                    // After a server rejection, an error dialog appears. Once it is dismissed, the
                    // button turns into a retry two seconds later.
                    Utils.showDialog(ReservationActivity.this,
                            NailSpaApplication.getInstance().getStringTranslated("error"),
                            getReservationNameLabel("cancel_your_x_error"),
                            (dialog, which) -> new Handler().postDelayed(() -> {
                                mSendButton.setText(NailSpaApplication.getInstance().
                                        getStringTranslated("retry"));
                                mSendButton.setEnabled(true);
                            }, 2000));
                }
            }

            @Override
            public void onFailure(@NonNull Call<RetrofitAPI.Response> call, @NonNull Throwable t) {
                // A network failure switches the button to retry at once, without a dialog.
                mSendButton.setProgress(0);
                mSendButton.setText(NailSpaApplication.getInstance().
                        getStringTranslated("retry"));
                mSendButton.setEnabled(true);
            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first gap, showing one message at a time: date,
     * start time, end time, shop, then a message of at least 10 characters. "Hi there", with 8
     * characters, is rejected.
     */
    private void checkInputAndCreate() {
        if (mReservation.getReserveDate() == null) {
            showToast(NailSpaApplication.getInstance().getStringTranslated("please_choose_date"));
        } else if (mReservation.getFromTime() == null) {
            showToast(NailSpaApplication.getInstance().
                    getStringTranslated("please_choose_from_time"));
        } else if (mReservation.getToTime() == null) {
            showToast(NailSpaApplication.getInstance().getStringTranslated("please_choose_to_time"));
        } else if (mReservation.getShopId() == 0) {
            showToast(NailSpaApplication.getInstance().
                    getStringTranslated("please_choose_shop"));
        } else {
            String message = mMessageEditText.getText().toString();
            if (message.length() < 10) {
                mMessageEditText.setError(
                        NailSpaApplication.getInstance().
                                getStringTranslated("message_required_10_words"));
            } else {
                mReservation.setMessage(message);
                createReservation();
            }
        }
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    private void createReservation() {
        // Progress 1 plus disabling prevents duplicate submissions while the request is running.
        mSendButton.setProgress(1);
        mSendButton.setEnabled(false);

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("app_id", APIs.getApplicationId(ReservationActivity.this));
        builder.addFormDataPart("user_id",
                String.valueOf(mUserId));
        builder.addFormDataPart("subject", mReservation.getSubject());
        builder.addFormDataPart("message", mReservation.getMessage());
        builder.addFormDataPart("type", "3");
        builder.addFormDataPart("reserve_date", mReservation.getReserveDate());
        builder.addFormDataPart("from_time", mReservation.getFromTime());
        builder.addFormDataPart("to_time", mReservation.getToTime());

        // shop_id and staff_id are sent only when nonzero, so a reservation without a chosen staff
        // member leaves staff_id out.
        int shopId = mReservation.getShopId();
        if (shopId != 0) {
            builder.addFormDataPart("shop_id", "" + mReservation.getShopId());
        }

        int staffId = mReservation.getStaffId();
        if (staffId != 0) {
            builder.addFormDataPart("staff_id", "" + mReservation.getStaffId());
        }

        Call<ResponseBody> mCall = RetrofitAPI.getInstance(this).addReservation(builder.build());

        mCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // Applies the same body check as replies: "success": false or an unreadable body
                // produces an error text.
                if (response.isSuccessful()) {
                    String error = "";
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        if (!jsonObject.getBoolean("success")) {
                            error = jsonObject.getString("errors");
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                        error = "errors";
                    }

                    // On success the button stays disabled, and the screen closes with RESULT_OK
                    // once the dialog is confirmed. The return skips the reset at the end.
                    if (error.isEmpty()) {
                        mSendButton.setProgress(100);
                        mSendButton.setText(NailSpaApplication.getInstance().
                                getStringTranslated("success"));
                        Utils.showDialog(ReservationActivity.this,
                                NailSpaApplication.getInstance().
                                        getStringTranslated("success"),
                                getReservationNameLabel("create_x_success_reservation"),
                                (dialog, which) -> {
                                    getIntent().putExtra("success", true);
                                    setResult(RESULT_OK, getIntent());
                                    finish();
                                });
                        return;
                    } else if (error.equalsIgnoreCase("errors")){
                        Utils.showDialog(ReservationActivity.this,
                                NailSpaApplication.getInstance().getStringTranslated("sorry"),
                                getReservationNameLabel("create_x_error_reservation"),
                                (dialog, which) -> new Handler().postDelayed(() -> {
                                    mSendButton.setProgress(0);
                                    mSendButton.setText(
                                            NailSpaApplication.getInstance().getStringTranslated("retry"));
                                    mSendButton.setEnabled(true);
                                }, 2000));
                    } else {
                        // Any other server error text is reported to the user as a time conflict.
                        Utils.showDialog(ReservationActivity.this,
                                NailSpaApplication.getInstance().getStringTranslated("sorry"),
                                NailSpaApplication.getInstance().getStringTranslated("time_was_conflict"),
                                null);
                    }
                }

                // This runs after every HTTP response except the success branch above.
                mSendButton.setProgress(0);
                mSendButton.setEnabled(true);
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // A network failure enables the button again without showing any message.
                mSendButton.setProgress(0);
                mSendButton.setEnabled(true);
            }
        });
    }

    /**
     * Takes an "HH:mm" start, stores it, and derives the end time as 30 minutes later. 14:45 gives
     * 15:15, and 23:45 wraps to 00:15 because only the hour and minute are formatted.
     */
    public void setFromTimeSelected(String fromTime) {
        mReservation.setFromTime(fromTime);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(fromTime.split(":")[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(fromTime.split(":")[1]));
        calendar.add(Calendar.MINUTE, 30);
        mReservation.setToTime(String.format(Locale.getDefault(),
                "%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)));
        mFromTimeButton.setText(fromTime);
    }

    /**
     * showTimePicker
     */
    private void showTimePicker(ValidTimeByStaff validTimeByStaff) {
        // Builds 48 half-hour slots covering the whole day and marks each one against the shop's
        // hours and the server's list of open times.
        List<TimePicker> timePickers = new ArrayList<>();
        String shopWorkingHour = "";

        // Every shop is scanned without stopping, so the last shop with a matching id supplies the
        // hours for the chosen date.
        for (Shop shop : NailSpaApplication.getInstance().getShops()) {
            if (shop.getId() == mReservation.getShopId()) {
                shopWorkingHour = shop.getWorkingHourByDate(mReservation.getDate());
            }
        }

        // An empty hours string means the shop is closed that day, so no picker opens.
        if (shopWorkingHour.isEmpty()) {
            Utils.showDialog(ReservationActivity.this,
                    NailSpaApplication.getInstance().getStringTranslated("sorry"),
                    NailSpaApplication.getInstance().
                            getStringTranslated("shop_holiday_on_this_day"),
                    null);
        } else {
            // Hours arrive as "HH:mm-HH:mm" and are converted to minutes since midnight;
            // "09:30-17:00" gives 570 and 1020.
            String shopFromTime = shopWorkingHour.split("-")[0];
            int fromMinute = Integer.parseInt(shopFromTime.split(":")[0]) * 60 +
                    Integer.parseInt(shopFromTime.split(":")[1]);

            String shopToTime = shopWorkingHour.split("-")[1];
            int toMinute = Integer.parseInt(shopToTime.split(":")[0]) * 60 +
                    Integer.parseInt(shopToTime.split(":")[1]);

            for (int i = 0; i < 1440; i = i + 30) {
                // i / 60 is integer division, so i equal to 90 gives hour 1 and minute 30, which
                // formats as 01:30.
                String time = String.format(Locale.getDefault(), "%02d:%02d",
                        Math.round(i / 60), i % 60);

                // Both ends are inclusive, so with 570 to 1020 the first open slot is 09:30 and
                // the last is 17:00. Inside the hours, a slot the server listed gets flags
                // true,false and an unlisted one gets false,true; slots outside the hours get
                // false,false.
                if (i >= fromMinute && i <= toMinute) {
                    boolean isSelected = false;
                    for (String timestamp : validTimeByStaff.data) {
                        if (time.equalsIgnoreCase(timestamp)) {
                            timePickers.add(new TimePicker(time, true, false));
                            isSelected = true;
                            break;
                        }
                    }

                    if (!isSelected) {
                        timePickers.add(new TimePicker(time, false, true));
                    }
                } else {
                    timePickers.add(new TimePicker(time, false, false));
                }
            }

            // Show Fragment Choose Time
            ChooseTimeReservationFragment chooseTimeReservationFragment = (ChooseTimeReservationFragment)
                    getFragmentManager().findFragmentByTag(TAG_FROM_TIME_PICKER);

            if (chooseTimeReservationFragment == null) {
                chooseTimeReservationFragment = ChooseTimeReservationFragment.newInstance();
            }

            // Slots are handed over only to an instance that is not already showing, so an open
            // dialog keeps its current list.
            if (!chooseTimeReservationFragment.isAdded()) {
                chooseTimeReservationFragment.setTimePickers(timePickers);
                chooseTimeReservationFragment.show(getFragmentManager(), TAG_FROM_TIME_PICKER);
            }
        }
    }

    /**
     * showDatePicker
     */
    private void showDatePicker() {
        // Opens on today but sets the minimum date to tomorrow, so today and earlier days cannot
        // be picked.
        Calendar now = Calendar.getInstance();
        DatePickerDialog dpd = DatePickerDialog.newInstance(
                ReservationActivity.this,
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH)
        );

        dpd.setTitle(NailSpaApplication.getInstance().getStringTranslated("choose_a_date"));

        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, 1);
        dpd.setMinDate(cal);

        // Tagged so onResume can find the dialog again and reattach this listener.
        dpd.show(getFragmentManager(), TAG_DATE_PICKER);
    }

    /**
     * Show progress dialog
     */
    private void showProgressDialog() {
        // Built once, lazily, and reused. The user cannot cancel it, so every request path has to
        // hide it through dismissProgressDialog.
        if (mACProgressFlower == null) {
            mACProgressFlower = new ACProgressFlower.Builder(this)
                    .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                    .themeColor(Color.WHITE)
                    .text(NailSpaApplication.getInstance().getStringTranslated("loading") + "...")
                            .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                    .fadeColor(Color.DKGRAY).build();
            mACProgressFlower.setCancelable(false);
        }

        // Shown only when not already visible, so repeated calls do not stack dialogs.
        if (!mACProgressFlower.isShowing()) {
            mACProgressFlower.show();
        }
    }

    /**
     * Hide progress dialog
     */
    private void dismissProgressDialog() {
        // Does nothing when the dialog was never built or is already hidden.
        if (mACProgressFlower != null && mACProgressFlower.isShowing()) {
            mACProgressFlower.dismiss();
        }
    }

    /**
     * Exposes the current reservation to other classes. It is null while an id-based load is still
     * pending.
     */
    public Reservation getReservation() {
        return mReservation;
    }
}
