/*
 * Collects a registration for one land plot (product, procedure, contract, expected quantity and
 * unit, planting and harvest dates, plant count) and posts it to the server as a multipart form.
 * onCreate starts requests for a registration code, the product list and the user's contracts, and
 * each callback fills a view when it arrives. Choices made in the dropdowns are kept as ids in
 * fields; the text watchers reset those ids whenever the text changes, and save reads them
 * together with the code. Choosing a product triggers a request for its procedures. Both date
 * fields share one picker, and its result goes to whichever field has focus.
 */
package com.welromex.content.ui.bigdatatrace;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.welromex.content.Utilities.Utils;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.bigdatatrace.object.Contract;
import com.welromex.content.ui.bigdatatrace.object.Procedure;
import com.welromex.content.ui.bigdatatrace.object.ProductLand;
import com.welromex.content.ui.customview.InstantAutoComplete;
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
 * The activity is the picker's listener, so every date chosen in either date field comes back
 * through onDateSet here.
 */
public class RegisterAccessActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
	private static final String TAG_DATE_PICKER = "DatePickerDialog";

	@BindView(R.id.land_name_textView)
	TextView mLandNameTextView;
	@BindView(R.id.verify_code_textView)
	TextView mCodeTextView;
	@BindView(R.id.product_autoComplete)
	InstantAutoComplete mProductAutoComplete;
	@BindView(R.id.procedure_autoComplete)
	InstantAutoComplete mProcedureAutoComplete;
	@BindView(R.id.contract_editText)
	InstantAutoComplete mContractAutoComplete;
	@BindView(R.id.quantity_editText)
	EditText mQuantityEditText;
	@BindView(R.id.unit_spinner)
	Spinner mUnitSpinner;
	@BindView(R.id.date_editText)
	EditText mDateEditText;
	@BindView(R.id.harvest_date_editText)
	EditText mHarvestEditText;
	@BindView(R.id.amount_editText)
	EditText mAmountEditText;
	@BindView(R.id.save_button)
	Button mSaveButton;

	@BindView(R.id.product_label)
	TextInputLayout mProductLabel;
	@BindView(R.id.procedure_label)
	TextInputLayout mProcedureLable;
	@BindView(R.id.contract_label)
	TextInputLayout mContractLabel;
	@BindView(R.id.quantity_label)
	TextInputLayout mQuantityLabel;
	@BindView(R.id.date_label)
	TextInputLayout mDateLabel;
	@BindView(R.id.harvest_date_label)
	TextInputLayout mHarvestLabel;
	@BindView(R.id.amount_label)
	TextInputLayout mAmountLabel;
	/**
	 * Takes focus after a contract is picked, which moves focus out of the contract field.
	 */
	@BindView(R.id.focus_editText)
	EditText mFocusEditText;

	private ACProgressFlower mACProgressFlower;
	/**
	 * Registration code, null until getCodeVerify succeeds or a rejected save returns a new one;
	 * save sends it in two form fields.
	 */
	String mCode;
	/**
	 * -1 means nothing chosen. The product watcher and restartProcedure set these back to -1, and
	 * save sends mProcedureId even when it is still -1.
	 */
	private int mProductId = -1, mProcedureId = -1;
	/**
	 * 0 means no contract: it starts at 0 and the contract watcher resets it to 0 on every edit.
	 */
	private int mContractId;
	private List<Contract> mContracts;
	/**
	 * Product list kept after loading so save can match a typed code; null until the request
	 * succeeds.
	 */
	private List<ProductLand> mProductLands;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_access);
		// Binding has to happen before any request starts, because every callback writes to bound
		// views.
		ButterKnife.bind(this);
		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		Utils.applySkinFromServer(this, toolbar, null);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}
		// These calls only enqueue requests, so the views they fill stay empty until each response
		// arrives.
		getCodeVerify();
		initWidgets();
		loadBundle();
		getContractByUser();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void initWidgets() {
		// save sends the selected position rather than the text, so the order of this array
		// defines the stored unit values: "---" is 0, "kg" is 1 and so on.
		ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.default_spinner_item_padding_5dp, new String[]{"---", "kg", "tấn", "ml", "lít", "gr"});
		adapter.setDropDownViewResource(R.layout.default_spinner_dropdown_item);
		mUnitSpinner.setAdapter(adapter);
		getMstProductList();
		// When the field gains focus, the picker opens on the date already in the field (parsed as
		// dd/MM/yyyy), or on today if the field is blank.
		mDateEditText.setOnFocusChangeListener((v, hasFocus) -> {
			if (hasFocus) {
				if (!mDateEditText.getText().toString().trim().isEmpty()) {
					showDatePicker(Utils.getDate(mDateEditText.getText().toString(), "dd/MM/yyyy"), NailSpaApplication.getInstance().getStringTranslated("ngay_du_dinh_trong"));
				} else {
					showDatePicker(null, NailSpaApplication.getInstance().getStringTranslated("ngay_du_dinh_trong"));
				}
			}
		});
		mHarvestEditText.setOnFocusChangeListener((v, hasFocus) -> {
			if (hasFocus) {
				if (!mHarvestEditText.getText().toString().trim().isEmpty()) {
					showDatePicker(Utils.getDate(mHarvestEditText.getText().toString(), "dd/MM/yyyy"), NailSpaApplication.getInstance().getStringTranslated("ngay_du_dinh_thu_hoach"));
				} else {
					showDatePicker(null, NailSpaApplication.getInstance().getStringTranslated("ngay_du_dinh_thu_hoach"));
				}
			}
		});
		mProductAutoComplete.setOnFocusChangeListener((v, hasFocus) -> {
			if (hasFocus) {
				mProductAutoComplete.showDropDown();
			}
		});
		// AutoCompleteTextView replaces the text before it calls this listener. The watcher below
		// therefore runs first, resetting the id and clearing the procedure, and the id stored
		// here is kept.
		mProductAutoComplete.setOnItemClickListener((parent, view, position, id) -> {
			mProductId = ((ProductLand) parent.getItemAtPosition(position)).id;
			mAmountEditText.requestFocus();
			getProcessArableByProduct(mProductId);
		});
		mProductAutoComplete.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any change to the product text drops the product and procedure choice, so a
				// procedure left over from another product is never submitted.
				mProductId = -1;
				// Clearing the procedure on every product edit also removes options that belong to
				// the product chosen before.
				restartProcedure();
			}
		});
		mProcedureAutoComplete.setOnFocusChangeListener((v, hasFocus) -> {
			if (hasFocus) {
				mProcedureAutoComplete.showDropDown();
			}
		});
		// Choosing a procedure is the only way the multi-procedure case gets a real id.
		mProcedureAutoComplete.setOnItemClickListener((parent, view, position, id) -> {
			mProcedureId = ((Procedure) parent.getItemAtPosition(position)).id;
			mAmountEditText.requestFocus();
		});
		mContractAutoComplete.setOnFocusChangeListener((v, hasFocus) -> {
			if (hasFocus) {
				mContractAutoComplete.showDropDown();
			}
		});
		// After a contract is chosen, focus moves to mFocusEditText and the keyboard is hidden.
		mContractAutoComplete.setOnItemClickListener((parent, view, position, id) -> {
			mContractId = ((Contract) parent.getItemAtPosition(position)).id;
			mFocusEditText.requestFocus();
			Utils.hideKeyboard(this, false);
		});
		mContractAutoComplete.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// As with the product field, the replacement text on selection fires this first,
				// so the selected id set by the click listener survives.
				mContractId = 0;
			}
		});
	}

	/**
	 * Removing the adapter keeps the dropdown from offering a previous product's procedures until
	 * a new list arrives.
	 */
	private void restartProcedure() {
		mProcedureAutoComplete.setText("");
		mProcedureAutoComplete.setAdapter(null);
		mProcedureId = -1;
	}

	/**
	 * Looks up the procedures for a product. With exactly one, it sets that id and text and
	 * disables the field so the choice is fixed. With several, it enables the field, installs the
	 * list and shows the first entry's "code | name", but the id stays -1 until the user picks
	 * one. Any other outcome passes the server message, or null, to getProcessArableError.
	 */
	private void getProcessArableByProduct(int productId) {
		RetrofitAPI.getInstance(this).getProcessArableByProduct(productId).enqueue(new Callback<Procedure.Response>() {
			@Override
			public void onResponse(@NonNull Call<Procedure.Response> call, @NonNull Response<Procedure.Response> response) {
				if (response.isSuccessful()) {
					if (response.body().success && response.body().data != null && !response.body().data.isEmpty()) {
						if (response.body().data.size() == 1) {
							mProcedureId = response.body().data.get(0).id;
							mProcedureAutoComplete.setText(response.body().data.get(0).code + " | " + response.body().data.get(0).name);
							// The enabled state changes only in this callback, so the field stays
							// disabled until a later response lists several procedures.
							mProcedureAutoComplete.setEnabled(false);
						} else {
							mProcedureAutoComplete.setEnabled(true);
							restartProcedure();
							ArrayAdapter<Procedure> adapter = new ArrayAdapter<>(RegisterAccessActivity.this, R.layout.default_spinner_item_padding_5dp, response.body().data);
							mProcedureAutoComplete.setAdapter(adapter);
							mProcedureAutoComplete.setText(response.body().data.get(0).code + " | " + response.body().data.get(0).name);
						}
					} else if (response.body().message != null && !response.body().message.isEmpty()) {
						getProcessArableError(response.body().message);
					} else {
						getProcessArableError(null);
					}
				} else {
					getProcessArableError(null);
				}
			}

			@Override
			public void onFailure(@NonNull Call<Procedure.Response> call, @NonNull Throwable t) {
				getProcessArableError(null);
			}
		});
	}

	private void getProcessArableError(String message) {

	}

	/**
	 * Uses the current user's id. A successful non-empty list fills the contract dropdown. Any
	 * other body, including success=false, goes to contractEmpty, while an HTTP or network failure
	 * goes to getContractError.
	 */
	private void getContractByUser() {
		Call<Contract.Response> call = RetrofitAPI.getInstance(this).getContractByUser(NailSpaApplication.getInstance().getCurrentUser().getId());
		Callback<Contract.Response> callback = new Callback<Contract.Response>() {
			@Override
			public void onResponse(@NonNull Call<Contract.Response> call, @NonNull Response<Contract.Response> response) {
				if (response.isSuccessful()) {
					if (response.body().success && !response.body().data.isEmpty()) {
						ArrayAdapter<Contract> adapter = new ArrayAdapter<>(RegisterAccessActivity.this, R.layout.default_spinner_item_padding_5dp, response.body().data);
						mContractAutoComplete.setAdapter(adapter);
						mContracts = response.body().data;
					} else {
						contractEmpty();
					}
				} else {
					getContractError();
				}
			}

			@Override
			public void onFailure(@NonNull Call<Contract.Response> call, @NonNull Throwable t) {
				getContractError();
			}
		};
		call.enqueue(callback);
	}

	/**
	 * Yes sends the request again and no closes the screen, so the user can retry as often as they
	 * like.
	 */
	private void getContractError() {
		Utils.showDialogYesNo(this, NailSpaApplication.getInstance().getStringTranslated("sorry"),
				NailSpaApplication.getInstance().getStringTranslated("can_not_get_your_contracts_list"),
				(d, w) -> getContractByUser(),
				(d, w) -> finish());
	}

	/**
	 * Closing the dialog also closes the screen, since a registration needs a contract to pick.
	 */
	private void contractEmpty() {
		Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("sorry"),
				NailSpaApplication.getInstance().getStringTranslated("your_contract_is_empty"),
				(d, w) -> finish());
	}

	/**
	 * Runs from onCreate and again from save whenever mCode is still missing. It shows the code
	 * with its label once it arrives and keeps quiet on failure.
	 */
	private void getCodeVerify() {
		Call<RetrofitAPI.ResponseCode> call = RetrofitAPI.getInstance(this).getCodeVerify();
		Callback<RetrofitAPI.ResponseCode> callback = new Callback<RetrofitAPI.ResponseCode>() {
			@Override
			public void onResponse(@NonNull Call<RetrofitAPI.ResponseCode> call, @NonNull Response<RetrofitAPI.ResponseCode> response) {
				// A failed request leaves mCode null, and save then refuses and asks for it again.
				if (response.isSuccessful() && response.body().success && response.body().code != null && !response.body().code.isEmpty()) {
					mCode = response.body().code;
					mCodeTextView.setText(String.format(Locale.getDefault(), "%s: %s", "Mã đăng ký", mCode));
				}
			}

			@Override
			public void onFailure(@NonNull Call<RetrofitAPI.ResponseCode> call, @NonNull Throwable t) {

			}
		};
		call.enqueue(callback);
	}

	/**
	 * The dates come from Calendar with a zero-based month, which is what the picker expects.
	 */
	private void showDatePicker(Date currentDate, String title) {
		Calendar now = Calendar.getInstance();
		if (currentDate != null) {
			now.setTime(currentDate);
		}
		int year = now.get(Calendar.YEAR);
		int month = now.get(Calendar.MONTH);
		int day = now.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog dpd = DatePickerDialog.newInstance(this, year, month, day);
		dpd.setCancelText(R.string.cancel);
		dpd.setTitle(title);
		dpd.setCancelable(true);
		// When the company profile's is_provide_proof is nonzero, dates before the present are not
		// offered.
		if (NailSpaApplication.getInstance().getCompanyProfile().is_provide_proof != 0) {
			Calendar cal = Calendar.getInstance();
			dpd.setMinDate(cal);
		}
		dpd.show(getFragmentManager(), TAG_DATE_PICKER);
	}

	@Override
	public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
		if (mDateEditText.isFocused()) {
			mDateEditText.setText(String.format(Locale.getDefault(), "%02d/%02d/%d", dayOfMonth, monthOfYear + 1, year));
		} else if (mHarvestEditText.isFocused()) {
			mHarvestEditText.setText(String.format(Locale.getDefault(), "%02d/%02d/%d", dayOfMonth, monthOfYear + 1, year));
		}
	}

	private void loadBundle() {
		if (getIntent() == null) {
			finish();
		} else {
			// Only the name is shown here; save reads the land_id extra itself and uses 0 if it is
			// absent.
			mLandNameTextView.setText(getIntent().getStringExtra("land_name"));
		}
	}

	/**
	 * On success it stores the list for save's code matching, installs it and opens the dropdown
	 * at once. Any other outcome leaves the field with no options.
	 */
	private void getMstProductList() {
		Call<ProductLand.Response> call = RetrofitAPI.getInstance(this).getMstProductList();
		Callback<ProductLand.Response> callback = new Callback<ProductLand.Response>() {
			@Override
			public void onResponse(@NonNull Call<ProductLand.Response> call, @NonNull Response<ProductLand.Response> response) {
				if (response.isSuccessful() && response.body().success && !response.body().data.isEmpty()) {
					ArrayAdapter<ProductLand> adapter = new ArrayAdapter<>(RegisterAccessActivity.this, R.layout.default_spinner_item_padding_5dp, response.body().data);
					mProductLands = response.body().data;
					mProductAutoComplete.setAdapter(adapter);
					mProductAutoComplete.showDropDown();
				}
			}

			@Override
			public void onFailure(@NonNull Call<ProductLand.Response> call, @NonNull Throwable t) {

			}
		};
		call.enqueue(callback);
	}

	@OnClick(R.id.save_button)
	public void save() {
		// Each check runs even after an earlier one fails, so the user sees every problem at once.
		// Only the final flag decides whether anything is sent.
		boolean isGood = true;
		// When mProductId is -1, the typed text is matched against the loaded product codes,
		// ignoring case. The dialog appears only if nothing matches.
		if (mProductId == -1) {
			String code = mProductAutoComplete.getText().toString().trim();
			if (mProductLands != null) {
				for (ProductLand productLand : mProductLands) {
					if (code.equalsIgnoreCase(productLand.code)) {
						mProductId = productLand.id;
						break;
					}
				}
			}
			if (mProductId == -1) {
				Utils.showDialog(this, "", "Mã cây trồng không hợp lệ!", (d, w) -> mProductAutoComplete.requestFocus());
				isGood = false;
			}
		}
		if (mDateEditText.getText().toString().isEmpty()) {
			mDateEditText.setError("Vui lòng nhập ngày dự kiến trồng");
			isGood = false;
		}
		if (mQuantityEditText.getText().toString().isEmpty()) {
			mQuantityEditText.setError("Vui lòng nhập sản lượng dự kiến");
			isGood = false;
		}
		if (mAmountEditText.getText().toString().trim().isEmpty()) {
			mAmountEditText.setError("Vui lòng nhập số lượng cây trồng");
			isGood = false;
		}
		// The registration code comes from getCodeVerify at startup. Until it arrives, submitting
		// is refused with a wait-and-retry message and the code is requested again.
		if (mCode == null || mCode.isEmpty()) {
			getCodeVerify();
			Utils.showDialog(this, "", "Chúng tôi đang lấy mã ruộng, vui lòng chờ trong giây lát và thử lại!", null);
			isGood = false;
		}
		if (isGood) {
			showProgressDialog();
			// Every value is sent as a text form part; the ids go out as their decimal strings.
			MultipartBody.Builder builder = new MultipartBody.Builder();
			builder.setType(MultipartBody.FORM);
			builder.addFormDataPart("user_id", String.valueOf(NailSpaApplication.getInstance().getCurrentUser().getId()));
			builder.addFormDataPart("product_id", String.valueOf(mProductId));
			// Falls back to 0 when the screen was opened without a land_id extra.
			builder.addFormDataPart("land_id", getIntent().getIntExtra("land_id", 0) + "");
			builder.addFormDataPart("registration_name", mCode);
			builder.addFormDataPart("code", mCode);
			builder.addFormDataPart("planing_date", mDateEditText.getText().toString());
			builder.addFormDataPart("planing_quantity", mQuantityEditText.getText().toString());
			// The unit goes out as the spinner index, for example 1 for "kg", not as its label.
			builder.addFormDataPart("planing_unit", mUnitSpinner.getSelectedItemPosition() + "");
			builder.addFormDataPart("number_reg", mAmountEditText.getText().toString());
			builder.addFormDataPart("planting_harvest_date", mHarvestEditText.getText().toString());
			// With no selection these are sent as 0 for the contract and -1 for the procedure.
			builder.addFormDataPart("contract_id", String.valueOf(mContractId));
			builder.addFormDataPart("process_arable_id", String.valueOf(mProcedureId));
			Call<RetrofitAPI.ResponseCode> call = RetrofitAPI.getInstance(this).addEditProductRegistration(builder.build());
			Callback<RetrofitAPI.ResponseCode> callback = new Callback<RetrofitAPI.ResponseCode>() {
				@Override
				public void onResponse(@NonNull Call<RetrofitAPI.ResponseCode> call, @NonNull Response<RetrofitAPI.ResponseCode> response) {
					// On success, RESULT_OK is set and the screen closes only when the user
					// confirms the dialog. A rejection that carries a new code and a message only
					// replaces mCode, so the user has to press save again. The progress dialog is
					// dismissed after every outcome.
					if (response.isSuccessful() && response.body().success) {
						Utils.showDialog(RegisterAccessActivity.this,
								NailSpaApplication.getInstance().getStringTranslated("congratulations"),
								"Đăng kí truy xuất thành công. Vui lòng chờ chúng tôi xác nhận thông tin Ruộng của bạn!",
								(d, w) -> {
									setResult(RESULT_OK);
									finish();
								});
					} else if (response.isSuccessful() && !response.body().success && response.body().code != null && !response.body().code.isEmpty() && response.body().message != null) {
						// The server rejected the code and sent a new one to use
						Utils.showDialog(RegisterAccessActivity.this, "", response.body().message, null);
						mCode = response.body().code;
						mCodeTextView.setText(String.format(Locale.getDefault(), "%s: %s", "Mã đăng ký", response.body().code));
					} else {
						saveError();
					}
					dismissProgressDialog();
				}

				@Override
				public void onFailure(@NonNull Call<RetrofitAPI.ResponseCode> call, @NonNull Throwable t) {
					saveError();
					dismissProgressDialog();
				}
			};
			call.enqueue(callback);
		}
	}

	/**
	 * Fills the translated error template with the action name.
	 */
	final void saveError() {
		Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("sorry"),
				String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("create_x_error_reservation"), "Đăng kí truy xuất"),
				null);
	}

	/**
	 * The dialog is built once and reused. It cannot be cancelled, so it stays up until a callback
	 * dismisses it, and it is never shown on a finishing activity.
	 */
	public void showProgressDialog() {
		if (mACProgressFlower == null) {
			mACProgressFlower = new ACProgressFlower.Builder(this)
					.direction(100)
					.themeColor(Color.WHITE)
					.text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
					.textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
					.fadeColor(Color.DKGRAY).build();
			mACProgressFlower.setCancelable(false);
		}
		if (!mACProgressFlower.isShowing() && !isFinishing()) {
			mACProgressFlower.show();
		}
	}

	public void dismissProgressDialog() {
		// The checks allow this to run from a callback that arrives after the screen has started
		// finishing or before the dialog was ever built.
		if (!isFinishing() && mACProgressFlower != null && mACProgressFlower.isShowing()) {
			mACProgressFlower.dismiss();
		}
	}
}
