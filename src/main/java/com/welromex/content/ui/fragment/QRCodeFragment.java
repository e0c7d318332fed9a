/*
 * Scans QR codes either live, through a ZXingScannerView placed in the content frame, or from a
 * gallery image decoded off the main thread, and sends the decoded text to showDetailFromQrCode.
 * That router picks an action from the text's shape: trace URLs open a verification screen and are
 * logged to the server, sponsor URLs and eight-digit codes lead to registration, two-part codes
 * are checked as coupons, and anything else shows an invalid-code dialog. The camera starts in
 * onResume and stops in onStop. A dim overlay covers the preview while a result is handled, and
 * the dialog handlers hide it and resume scanning. The host activity must implement
 * OnFragmentInteractionListener.
 */
package com.welromex.content.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.android.gms.maps.model.LatLng;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.michael.easydialog.EasyDialog;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.DeviceUtil;
import com.welromex.content.Utilities.GPSTracker;
import com.welromex.content.Utilities.NavigationUtils;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.CompanyProfile;
import com.welromex.content.object.Coupon;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.shared.barcodescanner.ZXingScannerView;
import com.welromex.content.shared.barcodescanner.core.IViewFinder;
import com.welromex.content.shared.barcodescanner.core.ViewFinderView;
import com.welromex.content.ui.ScanHistoryActivity;
import com.welromex.content.ui.WebViewActivity;
import com.welromex.content.ui.bigdatatrace.TraceVerifiedActivity;
import com.welromex.content.ui.login.RegisterActivity;
import com.welromex.content.ui.login.RegisterTypeSelectActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.MultipartBody;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;
import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives live scan results as the scanner's ResultHandler; setupQRCodeReaderView registers this
 * fragment, and each resumeCameraPreview call passes it again.
 */
public class QRCodeFragment extends Fragment implements ZXingScannerView.ResultHandler {
    private static final String TAG = "QRCodeFragment";
    /**
     * Built lazily on first use and then reused, so show and dismiss calls across several requests
     * all act on one dialog.
     */
    private ACProgressFlower mACProgressFlower;
    @BindView(R.id.title_label)
    TextView mTitleLabel;
    @BindView(R.id.picture_button)
    Button mPictureButton;
    @BindView(R.id.history_button)
    Button mHistoryButton;
    @BindView(R.id.main_view)
    View mMainView;
    @BindView(R.id.flash_toggle_button)
    Button mFlashToggleButton;
    /**
     * Mirrors the flash state toggled on the scanner view; it starts false and flips only inside
     * toggleFlash.
     */
    private boolean isFlashing = false;
    /**
     * Shown as soon as a code is being handled, so the user sees scanning is paused; tapping it or
     * closing most result dialogs hides it again.
     */
    @BindView(R.id.dim_view)
    View mDimView;

    @BindView(R.id.content_frame)
    ViewGroup mContentFrame;
    private OnFragmentInteractionListener mListener;
    /**
     * Kept across view recreation; setupQRCodeReaderView moves it into the new content frame
     * instead of building a second scanner.
     */
    ZXingScannerView mScannerView;

    /**
     * Takes no arguments and sets no Bundle, so the fragment needs no saved state to rebuild.
     */
    public static QRCodeFragment newInstance() {
        QRCodeFragment fragment = new QRCodeFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_qrcode, container, false);
        // Must run before any @BindView field is read; onViewCreated and onActivityCreated both
        // depend on the bindings made here.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sizes the main view from the activity's screen metrics before the scanner is added, so
        // the preview is laid out in its final space.
        mMainView.getLayoutParams().height = DeviceUtil.getFullScreenStartupContent(getActivity(), true, 0);
        setupQRCodeReaderView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with stopCamera in onStop; the scanner exists by now because onViewCreated runs
        // before the fragment resumes.
        mScannerView.startCamera();
    }

    @Override
    public void onDestroy() {
        // Undoes the EasyImage configuration set in onActivityCreated.
        EasyImage.clearConfiguration(getActivity());
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        mScannerView.stopCamera();
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast with a RuntimeException when the host does not implement the listener, so
        // mListener is never null while attached.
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
        // Cleared on detach so onButtonPressed does nothing once the fragment has left its
        // activity.
        mListener = null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mTitleLabel.setText(NailSpaApplication.getInstance().getStringTranslated("scan_food_qr_code"));
        // A failure while configuring EasyImage is only printed; the gallery may then use its
        // default folders, but the fragment keeps working.
        try {
            EasyImage.configuration(getActivity())
                    .setImagesFolderName(getActivity().getPackageName())
                    .saveInAppExternalFilesDir()
                    .setCopyExistingPicturesToPublicLocation(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // gallery pick request used by EasyImage
            case 7458:
                // EasyImage reads the picked file from the result; only the first file is decoded,
                // and errors or cancels are ignored, so the scanner screen stays as it was.
                EasyImage.handleActivityResult(requestCode, resultCode, data, getActivity(), new DefaultCallback() {
                    @Override
                    public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                    }

                    @Override
                    public void onImagesPicked(List<File> imageFiles, EasyImage.ImageSource source, int type) {
                        if (imageFiles != null && !imageFiles.isEmpty())
                            readQRCodeFromPicture(Uri.fromFile(imageFiles.get(0)));
                    }

                    @Override
                    public void onCanceled(EasyImage.ImageSource source, int type) {
                    }
                });
                break;
        }
    }

    /**
     * Routes decoded text by checking shape in a fixed order: a web URL first, then a two-part
     * code split by ';', then an eight-digit number, and everything else is invalid. For example
     * "12345678" is no URL and splits into one part, so it reaches the digit check and becomes a
     * sponsor id.
     */
    private void showDetailFromQrCode(String code) {
        mDimView.setVisibility(View.VISIBLE);
        boolean isUrl = Patterns.WEB_URL.matcher(code).matches();

        if (isUrl) {
            // Trace codes are logged to the scan history before the verification screen opens, so
            // the log request goes out even if the user leaves that screen at once.
            if (code.contains("trace-origin.example")) {
                addScanHistory(code);
                Intent intent = new Intent(getActivity(), TraceVerifiedActivity.class);
                intent.putExtra("product_code", code);
                startActivity(intent);
            } else if (code.contains("signUpSponsor")) {
                // The sponsor id is the last path segment: "host/signUpSponsor/ABC" splits into
                // ["host", "signUpSponsor", "ABC"] and passes "ABC". With fewer than two parts
                // nothing happens and the dim view stays shown.
                String[] urls = code.split("/");
                if (urls.length >= 2)
                    usingSponsorId(urls[urls.length - 1]);
            } else {
                // Any other URL asks for confirmation first; the yes path opens it in the in-app
                // web view, and the no path restores the scanner.
                Utils.showDialogYesNo(getActivity(), "Không rõ nguồn gốc",
                        "Sản phẩm này không được kiểm soát " +
                                "bởi Big DataTrace. \nBạn có muốn tiếp tục xem thông tin về sản phẩm này?",
                        (dialogInterface, i) -> {
                            Intent intent = new Intent(getActivity(), WebViewActivity.class);
                            intent.putExtra("title", "");
                            intent.putExtra("url", code);
                            startActivity(intent);
                        },
                        (dialogInterface, i) -> {
                            mDimView.setVisibility(View.GONE);
                            mScannerView.resumeCameraPreview(this);
                        });
            }
        } else if (code.split(";").length == 2) {
            // Coupon codes need a logged-in user because the request carries the user id.
            if (NailSpaApplication.getInstance().getCurrentUser() == null) {
                requestLogin();
            } else {
                showProgressDialog();
                Call<Coupon.Response> call = RetrofitAPI.getInstance(getActivity())
                        .validateQRcode(APIs.getApplicationId(getActivity()), NailSpaApplication.getInstance().getCurrentUser().getId(), code);
                Callback<Coupon.Response> callback = new Callback<Coupon.Response>() {
                    @Override
                    public void onResponse(@NonNull Call<Coupon.Response> call, @NonNull Response<Coupon.Response> response) {
                        // Only a successful HTTP response with success true and a coupon counts as
                        // redeemed; a server message, when given, is shown as is, and any other
                        // outcome, including network failure, ends in the generic invalid-code
                        // dialog.
                        if (response.isSuccessful()) {
                            if (response.body().success && response.body().coupon != null) {
                                Utils.showDialog(getActivity(),
                                        NailSpaApplication.getInstance().getStringTranslated("congratulations"),
                                        String.format(Locale.getDefault(), "Bạn đã nhận thành công phiếu quà tặng %s trị giá %s %s! \nCảm ơn!",
                                                response.body().coupon.getName(), Utils.formatNumber(response.body().coupon.getValue()), NailSpaApplication.getInstance().getPointsString()),
                                        (dialogInterface, i) -> {
                                            // The coupon is added to the in-memory user only when
                                            // the dialog button is pressed, creating the list if
                                            // the user has none yet.
                                            if (NailSpaApplication.getInstance().getCurrentUser().mCoupons == null) {
                                                NailSpaApplication.getInstance().getCurrentUser().mCoupons = new ArrayList<>();
                                            }
                                            NailSpaApplication.getInstance().getCurrentUser().mCoupons.add(response.body().coupon);
                                            mDimView.setVisibility(View.GONE);
                                            mScannerView.resumeCameraPreview(QRCodeFragment.this);
                                        });
                            } else {
                                if (response.body().message != null)
                                    Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("oops"),
                                            response.body().message,
                                            (dialogInterface, i) -> {
                                                mDimView.setVisibility(View.GONE);
                                                mScannerView.resumeCameraPreview(QRCodeFragment.this);
                                            });
                                else {
                                    qrInvalid();
                                }
                            }
                        } else {
                            qrInvalid();
                        }
                        // Dismissed after the result dialog is queued, on every response path, so
                        // the progress dialog never stays over a result.
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(@NonNull Call<Coupon.Response> call, @NonNull Throwable t) {
                        qrInvalid();
                        dismissProgressDialog();
                    }
                };
                call.enqueue(callback);
            }
        } else if (code.length() == 8 && TextUtils.isDigitsOnly(code)) {
            usingSponsorId(code);
        } else {
            qrInvalid();
        }
    }

    private void usingSponsorId(String id) {
        if (NailSpaApplication.getInstance().getCurrentUser() == null) {
            // With no logged-in user, the sponsor id is handed to registration, and
            // SIGN_UP_SHIPPER_FARMER selects RegisterTypeSelectActivity instead of
            // RegisterActivity. A logged-in user only sees a dialog, and the id is not used.
            boolean isFarmerShipper = NailSpaApplication.getInstance().getCompanyProfile().userRegistrationBy == CompanyProfile.SIGN_UP_SHIPPER_FARMER;
            Intent intent = new Intent(getActivity(), isFarmerShipper ? RegisterTypeSelectActivity.class : RegisterActivity.class);
            intent.putExtra("sponsor_id", id);
            startActivity(intent);
        } else {
            Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getCompanyProfile().getName(),
                    "Vui lòng nhập mã giới thiệu khi đăng ký!", null);
        }
    }

    /**
     * Shared fallback for unknown codes, failed validations and empty server replies; its only
     * button hides the dim view and resumes scanning.
     */
    final void qrInvalid() {
        Utils.showDialog(getActivity(), "", NailSpaApplication.getInstance().getStringTranslated("unknown_qr_code"),
                (dialogInterface, i) -> {
                    mDimView.setVisibility(View.GONE);
                    mScannerView.resumeCameraPreview(this);
                });
    }

    /**
     * Opens the gallery directly when storage permission is held, otherwise asks through Nammu and
     * opens it only on grant. The pick comes back through onActivityResult.
     */
    private void openChooserWithGallery() {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            EasyImage.openGallery(QRCodeFragment.this, 0, false);
        } else {
            Nammu.askForPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    EasyImage.openGallery(QRCodeFragment.this, 0, false);
                }

                @Override
                public void permissionRefused() {
                    //Don't do anything here
                }
            });
        }
    }

    /**
     * Loads the picked image and decodes it on a background thread, showing the progress dialog
     * from onPreExecute to onPostExecute on the UI thread.
     */
    private final class GetQRCodeFromPicture extends AsyncTask<Void, Void, String> {
        private Uri uri;

        GetQRCodeFromPicture(Uri uri) {
            this.uri = uri;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            Bitmap bmp = null;
            try {
                // An IOException leaves bmp null, which skips decoding and makes onPostExecute
                // show the cannot-read-picture message.
                bmp = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (bmp != null)
                result = scanQRImage(bmp);
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dismissProgressDialog();
            // A decoded text goes through the same router as a live scan, so picture and camera
            // codes behave the same.
            if (s != null)
                showDetailFromQrCode(s);
            else
                Utils.showDialog(getActivity(), "", NailSpaApplication.getInstance()
                        .getStringTranslatedParse("can_not_get_qr_from_picture"), null);
        }
    }

    private void readQRCodeFromPicture(Uri uri) {
        new GetQRCodeFromPicture(uri).execute();
    }

    /**
     * Static and free of UI calls, so the background task can call it. It returns the decoded
     * text, or null when nothing is found or decoding throws.
     */
    public static String scanQRImage(Bitmap bMap) {
        String contents = null;
        // One int per pixel: a 1000 by 800 image needs 800,000 entries, so very large pictures
        // cost a lot of memory here.
        int[] intArray = new int[bMap.getWidth() * bMap.getHeight()];
        //copy pixel data from the Bitmap into the 'intArray' array
        bMap.getPixels(intArray, 0, bMap.getWidth(), 0, 0, bMap.getWidth(), bMap.getHeight());
        LuminanceSource source = new RGBLuminanceSource(bMap.getWidth(), bMap.getHeight(), intArray);
        // HybridBinarizer turns the luminance values into the black-and-white bitmap the reader
        // scans.
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        // MultiFormatReader tries the formats it supports, so a non-QR barcode in the picture can
        // also produce text.
        Reader reader = new MultiFormatReader();
        try {
            Result result = reader.decode(bitmap);
            contents = result.getText();
        } catch (Exception e) {
            Log.e("QrTest", "Error decoding barcode", e);
        }
        return contents;

    }

    @OnClick(R.id.dim_view)
    public void dimeViewClick() {
        // Tapping the overlay is a manual way back to scanning when no dialog restores it, such as
        // after a sponsor URL with too few parts.
        mDimView.setVisibility(View.GONE);
        mScannerView.resumeCameraPreview(this);
    }

    @OnClick(R.id.flash_toggle_button)
    public void toggleFlash() {
        // When the flash turns off the button shows ic_light_on, and when it turns on it shows
        // ic_light_off; the scanner toggle runs after the icon and flag change.
        if (isFlashing) {
            mFlashToggleButton.setBackgroundResource(R.drawable.ic_light_on);
            isFlashing = false;
        } else {
            mFlashToggleButton.setBackgroundResource(R.drawable.ic_light_off);
            isFlashing = true;
        }
        mScannerView.toggleFlash();
    }

    @OnClick(R.id.help_button)
    public void showHelp() {
        // Shows three tips one after another, each anchored to its button: picture, then history,
        // then flash. Each tip's next label dismisses it before building the next.
        View view = getActivity().getLayoutInflater().inflate(R.layout.layout_tip_picture_scan, null);
        TextView textView = (TextView) view.findViewById(R.id.picture_help_textView);
        textView.setText(NailSpaApplication.getInstance().getStringTranslated("select_a_photo_in_memory"));

        EasyDialog easyDialog = new EasyDialog(getActivity())
                .setLayout(view)
                .setGravity(0)
                .setBackgroundColor(NailSpaApplication.getInstance().getSkin().getPrimaryDarkColor())
                .setLocationByAttachedView(mPictureButton)
                .setAnimationAlphaShow(400, 0.f, 1.f)
                .setAnimationAlphaDismiss(400, 1.f, 0.f)
                .setTouchOutsideDismiss(true)
                .setMatchParent(false)
                .setMarginLeftAndRight(24, 24)
                .setOutsideColor(ContextCompat.getColor(getActivity(), R.color.transparent))
                .show();

        view.findViewById(R.id.next_textView).setOnClickListener(v -> {
            easyDialog.dismiss();

            View view2 = getActivity().getLayoutInflater().inflate(R.layout.layout_tip_history_scan, null);
            TextView textView2 = (TextView) view2.findViewById(R.id.history_help_textView);
            textView2.setText(NailSpaApplication.getInstance().getStringTranslated("see_qr_code_scanned_history"));

            EasyDialog easyDialog2 = new EasyDialog(getActivity())
                    .setLayout(view2)
                    .setGravity(1)
                    .setBackgroundColor(NailSpaApplication.getInstance().getSkin().getPrimaryDarkColor())
                    .setLocationByAttachedView(mHistoryButton)
                    .setAnimationAlphaShow(400, 0.f, 1.f)
                    .setAnimationAlphaDismiss(400, 1.f, 0.f)
                    .setTouchOutsideDismiss(true)
                    .setMatchParent(false)
                    .setMarginLeftAndRight(24, 24)
                    .setOutsideColor(ContextCompat.getColor(getActivity(), R.color.transparent))
                    .show();
            view2.findViewById(R.id.next_textView).setOnClickListener(v2 -> {
                easyDialog2.dismiss();

                View view3 = getActivity().getLayoutInflater().inflate(R.layout.layout_tip_flash_scan, null);
                TextView textView3 = (TextView) view3.findViewById(R.id.flash_help_textView);
                textView3.setText(NailSpaApplication.getInstance().getStringTranslated("turn_on_off_flash"));

                EasyDialog easyDialog3 = new EasyDialog(getActivity())
                        .setLayout(view3)
                        .setGravity(0)
                        .setBackgroundColor(NailSpaApplication.getInstance().getSkin().getPrimaryDarkColor())
                        .setLocationByAttachedView(mFlashToggleButton)
                        .setAnimationAlphaShow(400, 0.f, 1.f)
                        .setAnimationAlphaDismiss(400, 1.f, 0.f)
                        .setTouchOutsideDismiss(true)
                        .setMatchParent(false)
                        .setMarginLeftAndRight(24, 24)
                        .setOutsideColor(ContextCompat.getColor(getActivity(), R.color.transparent))
                        .show();
                // The last tip's next label only dismisses it, ending the sequence.
                view3.findViewById(R.id.next_textView).setOnClickListener(v3 -> easyDialog3.dismiss());
            });
        });
    }

    @OnClick(R.id.picture_button)
    public void selectFromMemory() {
        openChooserWithGallery();
    }

    @OnClick(R.id.history_button)
    public void showHistory() {
        // Scan history belongs to a user, so guests are asked to log in instead.
        if (NailSpaApplication.getInstance().getCurrentUser() == null) {
            requestLogin();
        } else {
            Intent intent = new Intent(getActivity(), ScanHistoryActivity.class);
            startActivity(intent);
        }
    }

    private void requestLogin() {
        // The yes button goes to the login screen; no passes a null listener and simply closes the
        // dialog.
        Utils.showDialogYesNo(getActivity(), NailSpaApplication.getInstance().getCompanyProfile().getName(), NailSpaApplication.getInstance().getStringTranslated("request_login"),
                (dialog, which) -> NavigationUtils.moveToLogin(getActivity())
                , null);
    }


    /**
     * Builds the scanner only once with a custom view finder. It detaches the scanner from any old
     * parent before adding it, because Android throws when a view that already has a parent is
     * added again.
     */
    public void setupQRCodeReaderView() {
        if (mScannerView == null) {
            mScannerView = new ZXingScannerView(getActivity()) {
                @Override
                protected IViewFinder createViewFinderView(Context context) {
                    return new CustomViewFinderView(context);
                }
            };
        }

        if (mScannerView.getParent() != null) {
            ((ViewGroup) mScannerView.getParent()).removeView(mScannerView);
        }
        mContentFrame.addView(mScannerView);
        mScannerView.setResultHandler(this);
    }

    /**
     * Sends a scanned trace URL to the server as a multipart form, only for logged-in users. The
     * result is only logged and never shown to the user.
     */
    private void addScanHistory(String code) {
        if (NailSpaApplication.getInstance().getCurrentUser() != null) {
            LatLng latLng = new GPSTracker(getActivity()).getPosition();

            MultipartBody.Builder mBuilder = new MultipartBody.Builder();
            mBuilder.setType(MultipartBody.FORM);
            mBuilder.addFormDataPart("app_id", APIs.getApplicationId(getActivity()));
            mBuilder.addFormDataPart("user_id", String.valueOf(NailSpaApplication.getInstance().getCurrentUser().getId()));
            mBuilder.addFormDataPart("url", code);
            // Coordinates are sent only when a position is known. Locale.US keeps '.' as the
            // decimal mark, so 10.5 and 106.7 become "10.500000,106.700000" whatever the device
            // language.
            if (latLng != null)
                mBuilder.addFormDataPart("coords", String.format(Locale.US, "%f,%f", latLng.latitude, latLng.longitude));
            MultipartBody body = mBuilder.build();
            Call<RetrofitAPI.Response> call = RetrofitAPI.getInstance(getActivity()).addScanHistory(body);
            Callback<RetrofitAPI.Response> callback = new Callback<RetrofitAPI.Response>() {
                @Override
                public void onResponse(@NonNull Call<RetrofitAPI.Response> call, @NonNull Response<RetrofitAPI.Response> response) {
                    if (response.isSuccessful() && response.body().success)
                        Log.d(TAG, "addScanHistory -> Success");
                    else
                        Log.d(TAG, "addScanHistory -> Error");
                }

                @Override
                public void onFailure(@NonNull Call<RetrofitAPI.Response> call, @NonNull Throwable t) {
                    Log.d(TAG, "addScanHistory -> Error");
                }
            };
            call.enqueue(callback);
        }
    }

    @Override
    public void handleResult(Result rawResult) {
        showDetailFromQrCode(rawResult.getText());
    }

    public void showProgressDialog() {
        // Skipped while the activity is finishing, when showing a dialog could fail; the isShowing
        // check stops a second show on top of the first.
        if (!getActivity().isFinishing()) {
            if (mACProgressFlower == null) {
                mACProgressFlower = new ACProgressFlower.Builder(getActivity())
                        .direction(100)
                        .themeColor(Color.WHITE)
                        .text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
                        .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                        .fadeColor(Color.DKGRAY).build();
                // Not cancelable, so the user cannot dismiss it while a request or decode is
                // running.
                mACProgressFlower.setCancelable(false);
            }
            if (!mACProgressFlower.isShowing())
                mACProgressFlower.show();
        }
    }

    public void dismissProgressDialog() {
        if (!getActivity().isFinishing() && mACProgressFlower != null) {
            mACProgressFlower.dismiss();
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Scanner frame drawn square, with the laser line turned off.
     */
    private static class CustomViewFinderView extends ViewFinderView {
        public static final String TRADE_MARK_TEXT = "ZXing";
        public static final int TRADE_MARK_TEXT_SIZE_SP = 40;
        public final Paint PAINT = new Paint();

        public CustomViewFinderView(Context context) {
            super(context);
            init();
        }

        public CustomViewFinderView(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        private void init() {
            PAINT.setColor(Color.WHITE);
            PAINT.setAntiAlias(true);
            // Converts 40 sp to pixels with the display metrics, so the text follows the user's
            // font scale: at a scale factor of 2 the size is 80 px.
            float textPixelSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                    TRADE_MARK_TEXT_SIZE_SP, getResources().getDisplayMetrics());
            PAINT.setTextSize(textPixelSize);
            setSquareViewFinder(true);
        }

        /**
         * Left empty so no laser line is drawn over the preview.
         */
        @Override
        public void drawLaser(Canvas canvas) {
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
        }

        private void drawTradeMark(Canvas canvas) {
            float tradeMarkTop;
            float tradeMarkLeft;
            Rect framingRect = getFramingRect();
            if (framingRect != null) {
                tradeMarkTop = framingRect.bottom + PAINT.getTextSize() + 10;
                tradeMarkLeft = framingRect.left;
            } else {
                tradeMarkTop = 10;
                tradeMarkLeft = canvas.getHeight() - PAINT.getTextSize() - 10;
            }
            canvas.drawText(TRADE_MARK_TEXT, tradeMarkLeft, tradeMarkTop, PAINT);
        }
    }
}
