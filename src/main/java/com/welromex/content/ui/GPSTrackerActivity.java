/*
 * Shows a map where the user picks a from/to date and time, fetches the user's recorded GPS points
 * for that range and replays them one by one as markers joined by a polyline, at a rate set in the
 * speed field. Picking a bound chains selectDateTime, onDateSet, selectTime and onTimeSet, and
 * once both bounds exist getGpsTrackingData loads the points and showGpsTracker resets the replay.
 * The play button then drives playGPSTracking, which re-posts itself on mPlayHandler until the
 * list ends. It can also post the device's current position with an optional comment, offering a
 * retry dialog on failure. The replay state is shared by these methods: mCurrentPosition,
 * mMarkers, mShowedLatLng, isPlaying and isStopped.
 */
package com.welromex.content.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.GPSTracker;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.GpsTrackingData;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Passes itself as the map-ready callback and as the listener for both the date and time pickers.
 */
public class GPSTrackerActivity extends AppCompatActivity implements OnMapReadyCallback, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

	private GoogleMap mGoogleMap;
	private Polyline mPolyline;
	private String mTitle;
	@BindView(R.id.bottom_sheet)
	View bottomSheet;
	public BottomSheetBehavior mBottomSheetBehavior;
	@BindView(R.id.from_date_textView)
	TextView mFromTimeTextView;
	@BindView(R.id.to_date_textView)
	TextView mToTimeTextView;
	@BindView(R.id.speed_textView)
	AppCompatEditText mSpeedEditText;
	@BindView(R.id.status_textView)
	TextView mStatusTextView;
	@BindView(R.id.start_fab)
	FloatingActionButton mPlayFabButton;
	/**
	 * isPlaying is true while a next replay step may be scheduled; isStopped marks a replay that
	 * reached the end, so the next play removes the old markers first.
	 */
	private boolean isPlaying = false;
	private boolean isStopped = false;
	/**
	 * Null until the first fetch that returns at least one point; empty or failed fetches leave it
	 * unchanged.
	 */
	private List<GpsTrackingData> mGpsTrackingDatas;
	/**
	 * Index of the next point to show, which equals how many points have been shown since the last
	 * reset.
	 */
	private int mCurrentPosition = 0;
	private List<Marker> mMarkers;
	/**
	 * Positions of the points shown so far; the whole list is redrawn as the polyline after each
	 * step.
	 */
	private List<LatLng> mShowedLatLng;
	/**
	 * A single handler, so pausing can drop every pending step with
	 * removeCallbacksAndMessages(null).
	 */
	private final Handler mPlayHandler = new Handler();
	/**
	 * Step delay is 60000 / mSpeed ms, so 100 gives 600 ms. Only positive values are stored, so
	 * the division never sees zero.
	 */
	private int mSpeed = 100;
	/**
	 * mCalendar seeds the pickers; mFromCalendar and mToCalendar hold the chosen bounds and stay
	 * null until a date is picked for them.
	 */
	private Calendar mCalendar, mFromCalendar, mToCalendar;
	/**
	 * Set by selectDateTime and read by onDateSet, selectTime and onTimeSet to know which bound
	 * the picker pair is editing.
	 */
	private boolean isFrom;
	private static final String TAG_DATE_PICKER = "date_picker";
	private static final String TAG_TIME_PICKER = "time_picker";
	private static final String DATE_TIME_FORMAT = "HH:mm EEEE, dd MMMM yyyy";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gpstracker);
		// Binding must follow setContentView, which creates the views, and precede
		// initBottomSheet, which uses the bound fields.
		ButterKnife.bind(this);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		Utils.applySkinFromServer(this, toolbar, null);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			// The title also fills the "getting_x" status text in getGpsTrackingData.
			mTitle = getIntent().getStringExtra("title");
			getSupportActionBar().setTitle(mTitle);
		}

		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		// onMapReady is called later, once the map is available.
		mapFragment.getMapAsync(this);
		// Nammu is set up here because onMapReady may ask it for the location permission.
		Nammu.init(this);
		initBottomSheet();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_gps_tracker, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
			case R.id.action_save_my_pos:
				postMyPosition();
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwarding the result lets the PermissionCallback registered in onMapReady run.
		Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Reads a one-off position; if none is available only an error dialog appears, otherwise a
	 * confirm dialog posts with no comment, or opens a text input first for a comment.
	 */
	private void postMyPosition() {
		GPSTracker gpsTracker = new GPSTracker(this);
		LatLng latLng = null;
		if (gpsTracker.canGetLocation()) {
			latLng = gpsTracker.getPosition();
		}
		if (latLng == null) {
			Utils.showDialog(this,
					NailSpaApplication.getInstance().getStringTranslated("sorry"),
					NailSpaApplication.getInstance().getStringTranslated("can_not_get_your_location"),
					null);
		} else {
			// latLng is reassigned above, so the lambdas need this unchanging copy to capture.
			LatLng finalLatLng = latLng;
			final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this)
					.setMessage(NailSpaApplication.getInstance().getStringTranslated("post_my_position"))
					.setCancelable(true)
					.setPositiveButton(NailSpaApplication.getInstance().getStringTranslated("ok"), (dialog, which) -> saveMyPos(finalLatLng, ""))
					.setNegativeButton(NailSpaApplication.getApplication().getStringTranslated("cancel"), null)
					.setNeutralButton(NailSpaApplication.getInstance().getStringTranslated("add_comment"), (dialog, which) -> {
						new MaterialDialog.Builder(this)
								.title(NailSpaApplication.getApplication().getStringTranslated("add_comment"))
								.content(NailSpaApplication.getApplication().getStringTranslated("what_are_your_comment"))
								.inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
								.inputRange(3, 100)
								.positiveText(NailSpaApplication.getApplication().getStringTranslated("submit"))
								.input(null, null, false, (dialog1, input) -> {
									saveMyPos(finalLatLng, input.toString());
								}).show();
					});
			alertDialog.show();
		}
	}

	/**
	 * Posts the user and company ids, the current timestamp, the coordinates, a 0 and the comment.
	 * A retry calls this again, so the timestamp is taken afresh each attempt.
	 */
	private void saveMyPos(LatLng latLng, String comment) {
		Call<RetrofitAPI.Response> receiveGpsTracker = RetrofitAPI.getInstance(this).receiveGpsTracker(
				NailSpaApplication.getApplication().getCurrentUser().getId(),
				NailSpaApplication.getApplication().getCompanyProfile().getId(),
				Utils.getDateTimeNowWithFormat(),
				latLng.latitude,
				latLng.longitude,
				0,
				comment
		);
		Callback<RetrofitAPI.Response> response = new Callback<RetrofitAPI.Response>() {
			@Override
			public void onResponse(@NonNull Call<RetrofitAPI.Response> call, @NonNull Response<RetrofitAPI.Response> response) {
				// Counts as posted only when the HTTP call succeeds and the body reports success;
				// anything else goes to the retry path.
				if (response.isSuccessful() && response.body().success) {
					Toast.makeText(GPSTrackerActivity.this, NailSpaApplication.getInstance().getStringTranslated("your_position_posted"), Toast.LENGTH_SHORT).show();
				} else {
					postMyPositionError(latLng, comment);
				}
			}

			@Override
			public void onFailure(@NonNull Call<RetrofitAPI.Response> call, @NonNull Throwable t) {
				postMyPositionError(latLng, comment);
			}
		};
		receiveGpsTracker.enqueue(response);
	}

	/**
	 * While the activity is alive, the "yes" answer calls saveMyPos with the same values, so
	 * retries repeat until success or the user declines. A finishing activity gets only a toast
	 * instead of a dialog.
	 */
	private void postMyPositionError(LatLng latLng, String comment) {
		if (!isFinishing()) {
			Utils.showDialogYesNo(this, NailSpaApplication.getInstance().getStringTranslated("sorry"),
					NailSpaApplication.getInstance().getStringTranslated("post_your_position_error_try_again"),
					(dialog, which) -> saveMyPos(latLng, comment));
		} else {
			Toast.makeText(this, NailSpaApplication.getInstance().getStringTranslated("post_your_position_error"), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		mGoogleMap = googleMap;
		// setUpMap runs whether permission is granted or refused; only the my-location layer
		// depends on the grant, which setUpMap checks again.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED) {
			Nammu.askForPermission(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new PermissionCallback() {
				@Override
				public void permissionGranted() {
					setUpMap();
				}

				@Override
				public void permissionRefused() {
					setUpMap();
				}
			});
		} else {
			setUpMap();
		}
	}

	public void setUpMap() {
		// Falls back to the terrain map type when the custom styling is not applied.
		if (!Utils.setGoogleMapColor(mGoogleMap, this)) {
			mGoogleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
		}
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			mGoogleMap.setMyLocationEnabled(true);
		}
		mGoogleMap.getUiSettings().setZoomControlsEnabled(false);

		// Returning true consumes the click, so the map's default marker handling is skipped and
		// only the info window opens.
		mGoogleMap.setOnMarkerClickListener(marker -> {
			marker.showInfoWindow();
			return true;
		});

		getCurrentLocation();
	}

	public void getCurrentLocation() {
		GPSTracker mGPSTracker = new GPSTracker(this);
		// A zero latitude or longitude is treated as no fix. With a fix the camera jumps without
		// animation to zoom 14.5; with GPS off and no fix nothing is retried.
		if (mGPSTracker.canGetLocation() && mGPSTracker.getLatitude() != 0 && mGPSTracker.getLongitude() != 0) {
			LatLng alertLatLng = mGPSTracker.getPosition();
			moveToLocationOnMap(alertLatLng, 14.5F, 0);
		} else if (mGPSTracker.isGPSEnabled()) {
			// Retry until the GPS delivers a fix or the activity finishes
			(new Handler()).postDelayed(() -> {
				if (!isFinishing()) {
					getCurrentLocation();
				}
			}, 2000);
		}
	}

	/**
	 * Peek height 0 keeps the collapsed sheet fully hidden until a range is chosen, and the play
	 * button stays hidden until a fetch returns points.
	 */
	private void initBottomSheet() {
		bottomSheet.setVisibility(View.VISIBLE);
		mBottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
		mBottomSheetBehavior.setPeekHeight(0);
		mSpeedEditText.setText(String.valueOf(mSpeed));
		mPlayFabButton.hide();
		mBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
			@Override
			public void onStateChanged(@NonNull View bottomSheet, int newState) {
				// Undoes the MATCH_PARENT peek height set when data is fetched, so collapsing
				// hides the sheet again.
				if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
					mBottomSheetBehavior.setPeekHeight(0);
				}
			}

			@Override
			public void onSlide(@NonNull View bottomSheet, float slideOffset) {

			}
		});
		mSpeedEditText.setOnEditorActionListener((v, actionId, event) -> {
			boolean handled = false;
			// Only closes the keyboard; the typed speed is read when play is pressed.
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				mSpeedEditText.clearFocus();
				Utils.hideKeyboard(this);
				handled = true;
			}
			return handled;
		});
	}

	@OnClick(R.id.start_fab)
	public void togglePlay() {
		if (isPlaying) {
			mPlayFabButton.setImageResource(android.R.drawable.ic_media_play);
			mSpeedEditText.setEnabled(true);
			pauseGPSTracking();
		} else {
			try {
				// Non-numeric or non-positive input keeps the previous speed, for example "0" or
				// "abc" leave 100 in use while the field keeps its text.
				int speed = Integer.parseInt(mSpeedEditText.getText().toString());
				if (speed > 0) {
					mSpeed = speed;
				}
			} catch (NumberFormatException e) {
				// keep the previous speed
			}
			mPlayFabButton.setImageResource(android.R.drawable.ic_media_pause);
			mSpeedEditText.setEnabled(false);
			if (mShowedLatLng == null) {
				mShowedLatLng = new ArrayList<>();
			}
			// After a finished run, the old markers are removed so the replay starts on an empty
			// map; stopGPSTracking already reset the index and shown points, and the old polyline
			// is replaced when the first point is drawn.
			if (isStopped) {
				for (Marker marker : mMarkers) {
					marker.remove();
				}
				mMarkers.clear();
				isStopped = false;
			}
			playGPSTracking();
		}
		// Opens the sheet so the status and controls are visible during playback.
		if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
			mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
		}
	}

	@OnClick({R.id.from_time_textView, R.id.from_date_textView})
	public void selectFromTime() {
		mCalendar = Calendar.getInstance();
		// With no "from" value yet, the picker starts at yesterday's date; otherwise it starts at
		// the displayed value, parsed with the same format it was written in.
		mCalendar.add(Calendar.DATE, -1);
		if (!mFromTimeTextView.getText().toString().isEmpty()) {
			mCalendar.setTime(Utils.getDate(mFromTimeTextView.getText().toString(), DATE_TIME_FORMAT));
		}
		selectDateTime(true);
	}

	@OnClick({R.id.to_time_textView, R.id.to_date_textView})
	public void selectToTime() {
		// The "to" picker defaults to now when no value is shown.
		mCalendar = Calendar.getInstance();
		if (!mToTimeTextView.getText().toString().isEmpty()) {
			mCalendar.setTime(Utils.getDate(mToTimeTextView.getText().toString(), DATE_TIME_FORMAT));
		}
		selectDateTime(false);
	}

	/**
	 * mCalendar must be set beforehand, since the date fields here and the hour and minute in
	 * selectTime come from it.
	 */
	private void selectDateTime(boolean isFrom) {
		this.isFrom = isFrom;
		DatePickerDialog dpd = DatePickerDialog.newInstance(
				this,
				mCalendar.get(Calendar.YEAR), // Initial year selection
				mCalendar.get(Calendar.MONTH), // Initial month selection
				mCalendar.get(Calendar.DAY_OF_MONTH) // Initial day selection
		);
		dpd.setTitle(NailSpaApplication.getInstance().getStringTranslated(isFrom ? "from_date" : "to_date"));
		dpd.setCancelText(NailSpaApplication.getInstance().getStringTranslated("cancel"));
		Calendar cal = Calendar.getInstance();
		// Dates after today cannot be picked, and for the "to" bound dates before the chosen
		// "from" date are blocked too.
		dpd.setMaxDate(cal);
		if (!isFrom && mFromCalendar != null) {
			dpd.setMinDate(mFromCalendar);
		}
		dpd.setCancelable(true);
		dpd.show(getFragmentManager(), TAG_DATE_PICKER);
	}

	private void selectTime() {
		// Uses a 24-hour clock, and setTimeInterval(1, 15) limits the minutes to quarter hours.
		TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(this, mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE), true);
		timePickerDialog.setTimeInterval(1, 15);
		timePickerDialog.setTitle(NailSpaApplication.getInstance().getStringTranslated(isFrom ? "from_time" : "to_time"));
		// Not cancelable, so a picked date is always followed by a time before onTimeSet runs.
		timePickerDialog.setCancelable(false);
		timePickerDialog.show(getFragmentManager(), TAG_TIME_PICKER);
	}

	/**
	 * Requires both bounds, which onTimeSet checks before calling. Failures and unsuccessful
	 * bodies both reach showGpsTracker(null), which shows the not-found status.
	 */
	private void getGpsTrackingData() {
		mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
		mSpeedEditText.setEnabled(true);
		mBottomSheetBehavior.setPeekHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		mStatusTextView.setText(String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("getting_x"), mTitle));
		Call<GpsTrackingData.Response> getGpsTrackingData = RetrofitAPI.getInstance(this).getGpsTrackingData(APIs.getApplicationId(this), NailSpaApplication.getInstance().getCurrentUser().getId(), Utils.formatDateString(mFromCalendar.getTime()), Utils.formatDateString(mToCalendar.getTime()));
		Callback<GpsTrackingData.Response> response = new Callback<GpsTrackingData.Response>() {
			@Override
			public void onResponse(@NonNull Call<GpsTrackingData.Response> call, @NonNull Response<GpsTrackingData.Response> response) {
				if (response.isSuccessful() && response.body().success) {
					showGpsTracker(response.body().data);
				} else {
					showGpsTracker(null);
				}
			}

			@Override
			public void onFailure(@NonNull Call<GpsTrackingData.Response> call, @NonNull Throwable t) {
				showGpsTracker(null);
			}
		};
		getGpsTrackingData.enqueue(response);
	}

	private void showGpsTracker(List<GpsTrackingData> gpsLocations) {
		// On an empty result only the status changes. On a non-empty one the list is stored and
		// the play button shown.
		if (gpsLocations == null || gpsLocations.isEmpty()) {
			mStatusTextView.setText(NailSpaApplication.getInstance().getStringTranslated("not_found_your_gps_tracked"));
		} else {
			mStatusTextView.setText(String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("found_x_results"), gpsLocations.size()));
			mPlayFabButton.show();
			mSpeedEditText.setEnabled(true);
			mBottomSheetBehavior.setPeekHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			mGpsTrackingDatas = gpsLocations;
		}
		// The markers are cleared and the index and shown points reset either way, so a new range
		// always replays from its first point.
		if (mMarkers == null) {
			mMarkers = new ArrayList<>();
		} else {
			for (Marker marker : mMarkers) {
				marker.remove();
			}
			mMarkers.clear();
		}
		mCurrentPosition = 0;
		mShowedLatLng = new ArrayList<>();
	}

	/**
	 * Draws the full path anew each step and removes the previous line, so only one polyline is
	 * ever on the map.
	 */
	private void showPolygonOnMap(List<LatLng> polygonVal) {
		if (mPolyline != null) {
			mPolyline.remove();
		}
		PolylineOptions polygonOptions = new PolylineOptions();
		polygonOptions.addAll(polygonVal);
		polygonOptions.color(ContextCompat.getColor(this, R.color.pinterest_color));
		mPolyline = mGoogleMap.addPolyline(polygonOptions);
	}

	/**
	 * A zoom of 0 only pans and keeps the current zoom, and an animation of 0 jumps while any
	 * other value animates for that many ms. Playback passes (0f, 250) to pan over 250 ms, and
	 * getCurrentLocation passes (14.5, 0) to jump and zoom. Nothing happens when the map or
	 * position is null.
	 */
	private void moveToLocationOnMap(LatLng latLng, float zoom, int animation) {
		if (mGoogleMap != null && latLng != null) {
			CameraPosition newCamPos = new CameraPosition(
					latLng,
					zoom,
					mGoogleMap.getCameraPosition().tilt,
					mGoogleMap.getCameraPosition().bearing);
			if (zoom == 0) {
				if (animation == 0) {
					mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
				} else {
					mGoogleMap.animateCamera(CameraUpdateFactory.newLatLng(latLng), animation, null);
				}
			} else {
				if (animation == 0) {
					mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(newCamPos));
				} else {
					mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(newCamPos), animation, null);
				}
			}
		}
	}

	private void playGPSTracking() {
		// The step after the last point finds the index at the end and stops, so the stop comes
		// one interval after the final marker.
		if (mCurrentPosition >= mGpsTrackingDatas.size()) {
			stopGPSTracking();
		} else {
			isPlaying = true;
			GpsTrackingData gpsLocation = mGpsTrackingDatas.get(mCurrentPosition);
			LatLng latLng = gpsLocation.getLatLng();
			int icon = R.drawable.marker_point_gray;
			// The first marker of a run gets the current-point icon, the last index gets orange
			// and the rest gray; with a single point the first-marker rule wins.
			if (mMarkers.isEmpty()) {
				icon = R.drawable.marker_current_point;
			} else if (mCurrentPosition == mGpsTrackingDatas.size() - 1) {
				icon = R.drawable.marker_point_orange;
			}

			Marker marker = mGoogleMap.addMarker(new MarkerOptions()
					.title(gpsLocation.getTime())
					.snippet(gpsLocation.comment == null || gpsLocation.comment.isEmpty() ? null : gpsLocation.comment)
					.position(latLng)
					.icon(BitmapDescriptorFactory.fromResource(icon)));
			marker.showInfoWindow();
			mMarkers.add(marker);
			mShowedLatLng.add(latLng);
			moveToLocationOnMap(latLng, 0f, 250);
			showPolygonOnMap(mShowedLatLng);
			mCurrentPosition++;
			// The index is incremented first, so after the third of ten points the status reads 3
			// of 10.
			mStatusTextView.setText(String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("showed_x_of_x_locations"), mCurrentPosition, mGpsTrackingDatas.size()));
			// mSpeed is the number of points shown per minute
			mPlayHandler.postDelayed(() -> {
				// Pausing clears isPlaying and drops the pending callback, and playback
				// continues at mCurrentPosition on the next play.
				if (isPlaying) {
					playGPSTracking();
				}
			}, 60000 / mSpeed);
		}
	}

	/**
	 * Keeps the index, markers and path, so the next play continues from where it paused.
	 */
	private void pauseGPSTracking() {
		isPlaying = false;
		mPlayHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Markers and the polyline stay visible until the next play removes them.
	 */
	private void stopGPSTracking() {
		mCurrentPosition = 0;
		isPlaying = false;
		isStopped = true;
		mPlayFabButton.setImageResource(android.R.drawable.ic_media_play);
		mSpeedEditText.setEnabled(true);
		mShowedLatLng = new ArrayList<>();
	}

	@Override
	public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
		if (isFrom) {
			// A fresh Calendar keeps today's time, then takes the picked date; onTimeSet then sets
			// the hour and minute.
			mFromCalendar = Calendar.getInstance();
			mFromCalendar.set(year, monthOfYear, dayOfMonth);
		} else {
			mToCalendar = Calendar.getInstance();
			mToCalendar.set(year, monthOfYear, dayOfMonth);
		}
		// Chains the time picker for the same bound.
		selectTime();
	}

	@Override
	public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
		if (isFrom) {
			mFromCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
			mFromCalendar.set(Calendar.MINUTE, minute);

			// Written in DATE_TIME_FORMAT so selectFromTime and selectToTime can parse it back as
			// the next picker seed.
			mFromTimeTextView.setText(Utils.formatDateString(mFromCalendar.getTime(), DATE_TIME_FORMAT));
		} else {
			mToCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
			mToCalendar.set(Calendar.MINUTE, minute);
			mToTimeTextView.setText(Utils.formatDateString(mToCalendar.getTime(), DATE_TIME_FORMAT));
		}
		// Fires a new fetch each time a bound is completed once both exist, so changing either
		// bound reloads the points.
		if (mFromCalendar != null && mToCalendar != null) {
			getGpsTrackingData();
		}
	}
}
