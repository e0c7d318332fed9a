/*
 * Shows the signed-in user's reservations in a paged, swipeable list and lets them create, view or
 * cancel one. onCreate builds the list, fetches staff into the application object, and either asks
 * a guest to log in or loads a first page of 30; further pages of 15 load when the last row
 * scrolls into view, driven by the shared offset, total and loading/end flags. Swipe actions
 * cancel a reservation through the API and local database, or open it in ReservationActivity,
 * whose result resets and reloads the whole list. The adapter renders rows straight from the
 * shared list, including a new-message marker that can be set from outside.
 */
package com.welromex.content.ui.reservation;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.DeviceUtil;
import com.welromex.content.Utilities.NavigationUtils;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.adapter.BaseSwipListAdapter;
import com.welromex.content.db.DBHelper;
import com.welromex.content.object.Reservation;
import com.welromex.content.object.Staff;
import com.welromex.content.object.User;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

public class ListReservationActivity extends AppCompatActivity {

	/**
	 * Intent key under which a reservation is passed to ReservationActivity as Gson JSON.
	 */
	public static final String EXTRA_OBJECT = "reservation_json";

	private static final int REQUEST_CREATE_OK = 1;
	private static final int REQUEST_LOGIN = 2;

	/**
	 * Intent key telling ReservationActivity whether it opens an existing reservation (true) or
	 * creates a new one (false).
	 */
	public static final String EXTRA_IS_OPEN = "is_open";

	/**
	 * Page size for every load after the first; onCreate asks for 30 rows up front.
	 */
	private static final int LENGTH_LOAD_MORE = 15;

	@BindView(R.id.reservation_listView)
	SwipeMenuListView mReservationListView;
	@BindView(R.id.content_view)
	View mContentView;
	@BindView(R.id.empty_reservation_view)
	LinearLayout mEmptyReservationView;
	@BindView(R.id.empty_reservation_textView)
	TextView mEmptyReserationLabel;

	@BindView(R.id.loading_view)
	AVLoadingIndicatorView mLoadingView;

	/**
	 * Starts true, so scroll events before the first request completes (or while a guest hasn't
	 * logged in yet) can't start another load.
	 */
	private boolean isLoading = true;
	private boolean isEndList = false;
	/**
	 * Offset sent to the server: the number of rows received so far, advanced once per parsed
	 * reservation.
	 */
	private int mItemLoaded = 0;
	/**
	 * -1 means the server total is still unknown; it is read from "total_data" only on the first
	 * non-empty page and never refreshed.
	 */
	private int mTotalItem = -1;

	private ReservationsAdapter mReservationsAdapter;
	private List<Reservation> mReservationList;
	private String mNameString;
	private User mUser;

	private ACProgressFlower mACProgressFlower;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_list_reservation);
		ButterKnife.bind(this);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		Utils.applySkinFromServer(this, toolbar, null);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			// Without a "title" extra the action bar keeps its default title and only the label
			// used in messages falls back to the reservation string.
			if (getIntent() != null & getIntent().getStringExtra("title") != null) {
				mNameString = getIntent().getStringExtra("title");
				getSupportActionBar().setTitle(mNameString);
			} else {
				mNameString = getString(R.string.reservation);
			}
		}

		mReservationList = new ArrayList<>();
		setupListView();

		// A guest gets a yes/no dialog: yes opens login for REQUEST_LOGIN, no closes this screen;
		// the list only loads once login returns OK.
		mUser = NailSpaApplication.getInstance().getCurrentUser();
		// Staff are fetched regardless of login state, since that request sends only the
		// application id.
		loadStaffList();
		if (mUser == null) {
			Utils.showDialogYesNo(this, NailSpaApplication.getInstance().getCompanyProfile().getName(),
					String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("login_to_create_x"), mNameString), (dialog, which) -> {
						NavigationUtils.moveToLogin(ListReservationActivity.this, false, REQUEST_LOGIN);
					}, (dialog, which) -> {
						finish();
					});
		} else {
			showProgressDialog();
			// The first page asks for 30 rows from offset 0; the progress dialog shown here is
			// dismissed by the load callback.
			loadReservationList(30);
		}

		FloatingActionButton fab = findViewById(R.id.fab);
		if (fab != null) {
			fab.setOnClickListener(view -> {
				moveToReservationActivity(false, null);
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers this screen as the application's current activity while visible; onPause
		// clears it again.
		NailSpaApplication.getInstance().setCurrentActivity(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				// After a successful login, loading starts at the current offset, which is still 0
				// because nothing loaded before.
				case REQUEST_LOGIN:
					loadReservationList();
					break;
				case REQUEST_CREATE_OK:
					// A missing "success" extra counts as success, so any OK result without it
					// also triggers a full reload.
					if (data != null && data.getBooleanExtra("success", true)) {
						// A completed create or edit resets the offset, total and end flag and
						// empties the list, so the whole list is fetched again from offset 0.
						mItemLoaded = 0;
						mTotalItem = -1;
						isEndList = false;
						mReservationList.clear();
						mReservationsAdapter.notifyDataSetChanged();
						loadReservationList();
					}
					break;
				default:
					break;
			}
		} else if (requestCode == REQUEST_LOGIN) {
			finish();
		} else {
			// Any other cancelled result only hides a progress dialog that may still be showing.
			dismissProgressDialog();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean value;
		int id = item.getItemId();
		switch (id) {
			case android.R.id.home:
				finish();
				value = true;
				break;
			default:
				value = super.onOptionsItemSelected(item);
		}
		return value;
	}

	@Override
	protected void onPause() {
		super.onPause();
		NailSpaApplication.getInstance().setCurrentActivity(null);
	}

	private void loadReservationList() {
		loadReservationList(LENGTH_LOAD_MORE);
	}

	/**
	 * Fetches loadMore rows from offset mItemLoaded and appends them to mReservationList. Example:
	 * first call asks 30, server reports total_data 40, so mItemLoaded becomes 30 and more can
	 * load; the scroll-triggered call asks 15 from offset 30, gets 10, mItemLoaded reaches 40 >=
	 * 40 and isEndList stops further requests.
	 */
	private void loadReservationList(int loadMore) {
		isLoading = true;
		mLoadingView.setVisibility(View.VISIBLE);

		Call<ResponseBody> getListReservation =
				RetrofitAPI.getInstance(ListReservationActivity.this).getListReservation(APIs.getApplicationId(ListReservationActivity
						.this), NailSpaApplication.getInstance().getCurrentUser().getId(), String.format(Locale.US, "%d", 3), mItemLoaded, loadMore);
		Callback<ResponseBody> response = new Callback<ResponseBody>() {
			@Override
			public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
				if (response.isSuccessful()) {
					try {
						JSONObject jsonObject = new JSONObject(response.body().string());
						if (jsonObject.getBoolean("success")) {
							JSONArray jsonarray = jsonObject.getJSONArray("data");
							if (jsonarray.length() > 0) {
								// Reservation dates arrive as "yyyy-MM-dd HH:mm:ss" strings.
								Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
								Type listType = new TypeToken<List<Reservation>>() {
								}.getType();
								List<Reservation> reservations = gson.fromJson(jsonarray.toString(), listType);
								for (Reservation reservation : reservations) {
									mItemLoaded += 1;
									mReservationList.add(reservation);
								}

								if (mTotalItem == -1) {
									mTotalItem = jsonObject.getInt("total_data");
								}
								// Marks the end once every reported row has arrived, which stops
								// the scroll listener from requesting more.
								if (mItemLoaded >= mTotalItem) {
									isEndList = true;
								}
								mReservationsAdapter.notifyDataSetChanged();
								if (mReservationList.isEmpty()) {
									checkAndShowReservationRequest();
								}
								mLoadingView.setVisibility(View.GONE);
							} else {
								if (mReservationList.isEmpty()) {
									checkAndShowReservationRequest();
								}
								errorGetReservationList();
							}
						} else {
							errorGetReservationList();
						}
						// Only runs when the body parsed, including a "success": false reply;
						// errors thrown while parsing skip the empty/content switch.
						reloadUI();
					} catch (Exception e) {
						e.printStackTrace();
						errorGetReservationList();
					}
				} else {
					errorGetReservationList();
				}
				// Cleared on every outcome, so the scroll listener can retry after a failed page
				// unless the end flag was set.
				isLoading = false;
				dismissProgressDialog();
			}

			@Override
			public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable throwable) {
				errorGetReservationList();
				isLoading = false;
				dismissProgressDialog();
			}
		};
		getListReservation.enqueue(response);
	}

	/**
	 * Shared by every failed or empty load. While the total is unknown (-1) any offset satisfies
	 * the check, so a failure or empty reply before the first page marks the list as ended and
	 * stops scroll loading.
	 */
	private void errorGetReservationList() {
		if (mItemLoaded >= mTotalItem) {
			isEndList = true;
		}
		mLoadingView.setVisibility(View.GONE);
	}

	/**
	 * Points the tap-target prompt at the add button; hiding it stores "show_reservation" = false,
	 * so the prompt keeps appearing on empty loads until the user dismisses it once.
	 */
	private void checkAndShowReservationRequest() {
		if (Utils.getSharedPreferences(ListReservationActivity.this).getBoolean("show_reservation", true)) {
			MaterialTapTargetPrompt.Builder builder = new MaterialTapTargetPrompt.Builder(ListReservationActivity.this)
					.setTarget(findViewById(R.id.fab))
					.setPrimaryText(String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("send_first_x"), mNameString))
					.setSecondaryText(String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("send_first_x_description"), mNameString))
					.setBackgroundColour(NailSpaApplication.getInstance().getSkin().getPrimaryLightColor())
					.setOnHidePromptListener(new MaterialTapTargetPrompt.OnHidePromptListener() {
						@Override
						public void onHidePrompt(MotionEvent event, boolean tappedTarget) {
							Utils.getSharedPreferences(ListReservationActivity.this).edit().putBoolean("show_reservation", false).apply();
						}

						@Override
						public void onHidePromptComplete() {

						}
					});
			builder.show();
		}
	}

	/**
	 * Switches between the empty-state view, whose text names the current label, and the list
	 * container.
	 */
	private void reloadUI() {
		if (mReservationList.isEmpty()) {
			mEmptyReservationView.setVisibility(View.VISIBLE);
			mContentView.setVisibility(View.GONE);
			mEmptyReserationLabel.setText(String.format(Locale.getDefault(),
					NailSpaApplication.getInstance().getStringTranslated("empty_x_description"), mNameString));
		} else {
			mEmptyReservationView.setVisibility(View.GONE);
			mContentView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Stores the staff list on the application object for other screens; a failed or unsuccessful
	 * response leaves the previous value in place.
	 */
	private void loadStaffList() {
		RetrofitAPI.getInstance(ListReservationActivity.this).getListStaff(APIs.getApplicationId(ListReservationActivity.this))
				.enqueue(new Callback<Staff.Response>() {
					@Override
					public void onResponse(@NonNull Call<Staff.Response> call, @NonNull Response<Staff.Response> response) {
						if (response.isSuccessful() && response.body().success) {
							NailSpaApplication.getInstance().mStaffs = response.body().data;
						}
					}

					@Override
					public void onFailure(@NonNull Call<Staff.Response> call, @NonNull Throwable throwable) {

					}
				});
	}

	private void setupListView() {
		// The delete item is added first, so swipe menu index 0 is cancel and index 1 is view; the
		// click listener below depends on this order.
		SwipeMenuCreator creator = menu -> {
			SwipeMenuItem openItem = new SwipeMenuItem(ListReservationActivity.this);
			openItem.setBackground(R.color.Silver);
			openItem.setWidth((int) DeviceUtil.convertDpToPixel(90, ListReservationActivity.this));
			openItem.setTitle(NailSpaApplication.getInstance().getStringTranslated("view"));
			openItem.setTitleSize(16);
			openItem.setTitleColor(Color.WHITE);

			SwipeMenuItem deleteItem = new SwipeMenuItem(ListReservationActivity.this);
			deleteItem.setBackground(R.color.OrangeRed);
			deleteItem.setWidth((int) DeviceUtil.convertDpToPixel(90, ListReservationActivity.this));
			deleteItem.setTitle(NailSpaApplication.getInstance().getStringTranslated("cancel"));
			deleteItem.setTitleSize(16);
			deleteItem.setTitleColor(Color.WHITE);

			menu.addMenuItem(deleteItem);
			menu.addMenuItem(openItem);
		};

		mReservationsAdapter = new ReservationsAdapter();

		mReservationListView.setMenuCreator(creator);
		mReservationListView.setOnMenuItemClickListener((position, menu, index) -> {
			boolean consumeEvent;
			switch (index) {
				case 0:
					// Returning false lets the menu close after the action; the cancel request is
					// only sent once the user confirms the dialog.
					consumeEvent = false;
					Utils.showDialogYesNo(ListReservationActivity.this, String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("cancel_x"), mNameString),
							String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("cancel_x_confirm"), mNameString), (dialog, which)
									-> {
								cancelReservation(mReservationList.get(position));
							}
					);
					break;
				case 1:
					consumeEvent = false;
					// Opens the swiped row's reservation read-only (isOpen true), so it works even
					// without a network connection.
					moveToReservationActivity(true, mReservationList.get(position));
					break;
				default:
					consumeEvent = true;
					mReservationListView.smoothOpenMenu(position);
			}
			return consumeEvent;
		});

		// Tapping a row opens its swipe menu instead of navigating anywhere.
		mReservationListView.setOnItemClickListener((parent, view, position, id) -> {
			mReservationListView.smoothOpenMenu(position);
		});

		mReservationListView.setSwipeDirection(-1);

		mReservationsAdapter = new ReservationsAdapter();
		mReservationListView.setAdapter(mReservationsAdapter);
		mReservationListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				// Load the next page once the last row becomes visible
				if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0) {
					if (!isLoading) {
						if (!isEndList) {
							// Set before the request starts so repeated scroll callbacks in the
							// same frame don't enqueue duplicate page loads.
							isLoading = true;
							loadReservationList();
						}
					}
				}
			}
		});
	}

	/**
	 * On success removes the reservation from the list by object and from the local database for
	 * the current user; the empty view is shown only when the last row is gone.
	 */
	private void cancelReservation(final Reservation reservation) {
		showProgressDialog();
		Call<RetrofitAPI.Response> cancelReservation = RetrofitAPI.getInstance(ListReservationActivity.this).cancelReservation(reservation.getId());

		cancelReservation.enqueue(new Callback<RetrofitAPI.Response>() {
			@Override
			public void onResponse(@NonNull Call<RetrofitAPI.Response> call, @NonNull Response<RetrofitAPI.Response> response) {

				// An HTTP success whose body says "success": false is treated the same as a
				// failure, with an error dialog.
				if (response.isSuccessful() && response.body().success) {
					mReservationList.remove(reservation);
					DBHelper db = new DBHelper(ListReservationActivity.this);
					db.deleteReservation(reservation.getId(), NailSpaApplication.getInstance().getCurrentUser().getId());
					mReservationsAdapter.notifyDataSetChanged();
					if (mReservationList.isEmpty()) {
						reloadUI();
					}
				} else {
					Utils.showDialog(ListReservationActivity.this, NailSpaApplication.getInstance().getStringTranslated("error"),
							String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("cancel_your_x_error"),
									mNameString), null);
				}
				dismissProgressDialog();
			}

			@Override
			public void onFailure(@NonNull Call<RetrofitAPI.Response> call, @NonNull Throwable throwable) {
				dismissProgressDialog();
				Utils.showDialog(ListReservationActivity.this, NailSpaApplication.getInstance().getStringTranslated("error"),
						String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("cancel_your_x_error"), mNameString), null);
			}
		});
	}

	private void moveToReservationActivity(boolean isOpen, Reservation reservation) {
		// Offline, only creating a new reservation is blocked; opening an existing one (isOpen
		// true) still proceeds.
		if (!Utils.isNetworkAvailable(ListReservationActivity.this) && !isOpen) {
			Utils.showDialog(ListReservationActivity.this,
					NailSpaApplication.getInstance().getCompanyProfile().getName(),
					NailSpaApplication.getInstance().getStringTranslated("can_not_connect_internet"), null);
		} else {
			// Re-reads the user because login may have happened since onCreate; a guest is sent to
			// login instead of to the editor.
			mUser = NailSpaApplication.getInstance().getCurrentUser();
			if (mUser == null) {
				Utils.showDialogYesNo(this, NailSpaApplication.getInstance().getCompanyProfile().getName(),
						String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("login_to_create_x"), mNameString), (dialog, which) -> {
							NavigationUtils.moveToLogin(ListReservationActivity.this, false, REQUEST_LOGIN);
						});
			} else {
				Intent intent = new Intent(ListReservationActivity.this, ReservationActivity.class);
				intent.putExtra("title", mNameString);
				intent.putExtra(EXTRA_IS_OPEN, isOpen);
				if (reservation != null) {
					intent.putExtra(EXTRA_OBJECT, new Gson().toJson(reservation));
				}
				// Started for REQUEST_CREATE_OK so a successful return triggers the full list
				// reset in onActivityResult.
				startActivityForResult(intent, REQUEST_CREATE_OK);
			}
		}
	}

	/**
	 * Flags only the first reservation with this id; the refresh goes through runOnUiThread so
	 * callers need not be on the main thread, although the list itself is changed on the caller's
	 * thread.
	 */
	public void setNewMessageForReservationId(int reservationId) {
		for (int i = 0; i < mReservationList.size(); i++) {
			if (mReservationList.get(i).getId() == reservationId) {
				mReservationList.get(i).setNewMessage(true);
				break;
			}
		}
		runOnUiThread(() -> mReservationsAdapter.notifyDataSetChanged());
	}

	@SuppressWarnings("UnusedParameters")
	@OnClick(R.id.button_add_first_reservation)
	public void addFirstReservation(View view) {
		moveToReservationActivity(false, null);
	}

	class ReservationsAdapter extends BaseSwipListAdapter {

		private ReservationsAdapter() {
		}

		@Override
		public int getCount() {
			return mReservationList.size();
		}

		@Override
		public Reservation getItem(int position) {
			return mReservationList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions double as ids, so ids shift whenever a row is removed.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// Views are recycled; a new row is inflated only when none is available for reuse.
			if (convertView == null) {
				convertView = View.inflate(ListReservationActivity.this, R.layout.list_item_reservation, null);
				// The holder stores itself as the view's tag
				new ViewHolder(convertView);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			// The listener is set again on every bind because a recycled view now shows a
			// different position; tapping opens that reservation and clears its new-message flag.
			holder.mNewMessageImg.setOnClickListener(v -> {
				moveToReservationActivity(true, getItem(position));
				mReservationList.get(position).setNewMessage(false);
				runOnUiThread(() -> mReservationsAdapter.notifyDataSetChanged());
			});
			Reservation reservation = getItem(position);
			if (reservation != null) {
				holder.nNameTextView.setText(reservation.getName());
				holder.nDescriptionTextView.setText(reservation.getDescription());
				// The marker is hidden, not just invisible, when there is no new message, so it
				// takes no space in the row.
				holder.mNewMessageImg.setVisibility(reservation.isNewMessage() ? View.VISIBLE : View.GONE);
			}

			return convertView;
		}

		@Override
		public boolean getSwipEnableByPosition(int position) {
			// Every row can be swiped.
			return true;
		}

		/**
		 * Caches the row's child views so getView skips repeated findViewById lookups; storing
		 * itself as the view's tag is what getView reads back.
		 */
		class ViewHolder {
			TextView nNameTextView;
			RelativeTimeTextView nDescriptionTextView;
			ImageView mNewMessageImg;

			public ViewHolder(View view) {
				nNameTextView = view.findViewById(R.id.name_textView);
				nDescriptionTextView = view.findViewById(R.id.description_textView);
				mNewMessageImg = view.findViewById(R.id.new_message_button);
				// Tints the new-message icon once per inflated row, not on every bind.
				mNewMessageImg.setColorFilter(ContextCompat.getColor(ListReservationActivity.this, R.color.colorPrimaryDarkTwo));
				view.setTag(this);
			}
		}
	}

	/**
	 * Builds the non-cancelable dialog once and reuses it, showing it only if hidden; any
	 * exception while building or showing is swallowed so the load still proceeds.
	 */
	private void showProgressDialog() {
		try {
			if (mACProgressFlower == null) {
				mACProgressFlower = new ACProgressFlower.Builder(this)
						.direction(100)
						.themeColor(Color.WHITE)
						.text(NailSpaApplication.getInstance().getStringTranslated("loading") + "...")
						.textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
						.fadeColor(Color.DKGRAY).build();
				mACProgressFlower.setCancelable(false);
			}
			if (!mACProgressFlower.isShowing()) {
				mACProgressFlower.show();
			}
		} catch (Exception ignored) {

		}
	}

	/**
	 * Does nothing if the dialog was never built, so load callbacks can call it unconditionally.
	 */
	private void dismissProgressDialog() {
		if (mACProgressFlower != null) {
			mACProgressFlower.dismiss();
		}
	}

}
