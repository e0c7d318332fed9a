/*
 * Shows a blurred dialog that previews an image file and collects a description and an avatar
 * toggle, then uploads the image when save is pressed. onCreateDialog inflates the layout, binds
 * the views and loads mFile into the preview, so mFile must be set before the dialog is shown.
 * addPhoto builds a multipart form, enqueues it through RetrofitAPI and, in the callback, reports
 * success or failure. It hands the returned picture and the optional avatar update to the host
 * activity, then closes the progress spinner and the dialog. The host activity must be a
 * ClientPhotosActivity, or the casts throw ClassCastException.
 */
package com.welromex.content.ui.mobilepos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.kyleduo.switchbutton.SwitchButton;
import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.UserPicture;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import fr.tvbarthel.lib.blurdialogfragment.BlurDialogFragment;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddPhotoDialogFragment extends BlurDialogFragment {

    @BindView(R.id.title_textView)
    TextView mTitleTextView;
    @BindView(R.id.photo_imageView)
    ImageView mPhotoImageView;
    @BindView(R.id.set_avatar_switchButton)
    SwitchButton mSetAvatarSwitchButton;
    @BindView(R.id.description_editText)
    EditText mDescriptionEditText;

    /**
     * The only input to the dialog, assigned directly on the instance; addPhoto reads its name, so
     * it must be non-null by the time save is pressed.
     */
    public File mFile;
    /**
     * Created lazily by showProgressDialog and reused by later calls, so repeated saves share one
     * spinner.
     */
    private ACProgressFlower mACProgressFlower;

    public AddPhotoDialogFragment() {
    }

    /**
     * Carries no arguments, so nothing here puts mFile into a Bundle; the caller must assign it on
     * the returned instance.
     */
    public static AddPhotoDialogFragment newInstance() {
        AddPhotoDialogFragment fragment = new AddPhotoDialogFragment();
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with a null parent because the AlertDialog attaches the view itself through
        // setView.
        View view = inflater.inflate(R.layout.dialog_add_photo_layout, null);
        // Must run before the Picasso call, because mPhotoImageView stays null until the binding
        // assigns it.
        ButterKnife.bind(this, view);

        // fit() waits for the image view's measured size and scales to it, and centerInside keeps
        // the whole image visible inside those bounds.
        Picasso.with(getActivity()).load(mFile).fit().centerInside().into(mPhotoImageView);

        alertDialogBuilder.setView(view);
        return alertDialogBuilder.create();
    }

    @OnClick(R.id.save_button)
    public void addPhoto() {
        // Shown before the request is built so the user sees progress for the whole upload.
        showProgressDialog();

        //Create multipart request body with the photo and its description
        MultipartBody.Builder builder = new MultipartBody.Builder();
        // FORM makes the body multipart/form-data, so the four parts below reach the server as
        // named fields.
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("app_id", APIs.getApplicationId(getActivity()));
        // The user id comes from the host activity's tenant, so this line throws if the dialog is
        // hosted by any other activity.
        builder.addFormDataPart("user_id", String.valueOf(((ClientPhotosActivity) getActivity()).getUserTenant().user_id));
        builder.addFormDataPart("description", mDescriptionEditText.getText().toString());
        // The file is always sent as image/jpeg under its own file name, whatever its actual
        // format.
        builder.addFormDataPart("picture", mFile.getName(), RequestBody.create(MediaType.parse("image/jpeg"), mFile));

        Call<UserPicture.ResponsePicture> call = RetrofitAPI.getInstance(getActivity())
                .addUserPictureLibrary(builder.build());
        Callback<UserPicture.ResponsePicture> callback = new Callback<UserPicture.ResponsePicture>() {
            @Override
            public void onResponse(@NonNull Call<UserPicture.ResponsePicture> call, @NonNull Response<UserPicture.ResponsePicture> response) {
                // Success needs all three: an HTTP 2xx status, a true success flag and non-null
                // data; any other combination takes the error branch.
                if (response.isSuccessful() && response.body().success && response.body().data != null) {
                    ((ClientPhotosActivity) getActivity()).addPhotoToList(response.body().data);
                    Utils.showDialog(getActivity(),
                            NailSpaApplication.getInstance().getStringTranslated("congratulations"),
                            NailSpaApplication.getInstance().getStringTranslated("add_photo_successfully"),
                            (dialogNew, which) -> {
                                dismissDialog();
                            });

                    // Runs only if the switch is on when the response arrives, and passes the
                    // local file rather than anything returned by the server.
                    if (mSetAvatarSwitchButton.isChecked()) {
                        ((ClientPhotosActivity) getActivity()).updateAvatarClient(mFile);
                    }
                } else {
                    addPhotoError();
                }
                // Reached from both branches, so every completed response closes the spinner and
                // the dialog.
                dismissProgressDialog();
                dismissDialog();
            }

            @Override
            public void onFailure(@NonNull Call<UserPicture.ResponsePicture> call, @NonNull Throwable t) {
                // Network or conversion failures get the same message and cleanup as an
                // unsuccessful response.
                addPhotoError();
                dismissProgressDialog();
                dismissDialog();
            }
        };
        // Runs the request asynchronously; on Android, Retrofit delivers the callback on the main
        // thread, so the callbacks can touch views directly.
        call.enqueue(callback);
    }

    /**
     * The null listener means the error dialog's button only closes that message.
     */
    final void addPhotoError() {
        Utils.showDialog(getActivity(),
                NailSpaApplication.getInstance().getStringTranslated("sorry"),
                NailSpaApplication.getInstance().getStringTranslated("can_not_add_photo_now"),
                null);
    }


    /**
     * Bound to the close button and also called from both callback paths once the upload ends.
     */
    @OnClick(R.id.close_dialog_btn)
    public void dismissDialog() {
        dismiss();
    }

    /**
     * @return if true: it prints BlurDialogEngine related logs
     */
    @Override
    protected boolean isDebugEnable() {
        return false;
    }

    /**
     * @return whether dimming of the background is enabled
     */
    @Override
    protected boolean isDimmingEnable() {
        return false;
    }

    /**
     * @return whether the action bar is blurred too
     */
    @Override
    protected boolean isActionBarBlurred() {
        return true;
    }

    /**
     * @return ratio by which image is down scaled
     */
    @Override
    protected float getDownScaleFactor() {
        // With a factor of 2, the background is reduced to half its width and height before the
        // blur radius of 3 is applied.
        return 2.0f;
    }

    /**
     * @return the radius to blur the background Dialog
     */
    @Override
    protected int getBlurRadius() {
        return 3;
    }

    public void showProgressDialog() {
        // Skips the spinner entirely while the host activity is finishing, so no new window is
        // shown for an activity that is going away.
        if (!getActivity().isFinishing()) {
            if (mACProgressFlower == null) {
                mACProgressFlower = new ACProgressFlower.Builder(getActivity())
                        .direction(100)
                        .themeColor(Color.WHITE)
                        .text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
                        .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                        .fadeColor(Color.DKGRAY).build();
                // Not cancelable, so the back button cannot hide the spinner while the upload is
                // pending.
                mACProgressFlower.setCancelable(false);
            }
            // This check keeps a second call from showing the same spinner again.
            if (!mACProgressFlower.isShowing()) {
                mACProgressFlower.show();
            }
        }
    }

    public void dismissProgressDialog() {
        // Does nothing if the spinner was never created or the activity is finishing.
        if (!getActivity().isFinishing()) {
            if (mACProgressFlower != null) {
                mACProgressFlower.dismiss();
            }
        }
    }
}
