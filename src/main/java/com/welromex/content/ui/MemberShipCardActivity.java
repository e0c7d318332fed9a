/*
 * Shows the signed-in customer's membership card: company name, customer name and id, avatar and a
 * QR code, over an optional background supplied by the server, with an optional promotion gallery
 * below. onCreate binds the views first and then fills in the texts. It then applies the
 * background and its text colour, and finally hosts the gallery fragment, which is filled half a
 * second later from the application-wide promotion data. All data comes from the
 * NailSpaApplication singleton, which must already hold a current user and a company profile. The
 * gallery listener callbacks are implemented with empty bodies.
 */
package com.welromex.content.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.makeramen.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.gallery.ImageModel;
import com.welromex.content.object.GraphicalStuff;
import com.welromex.content.object.PromotionResponse;
import com.welromex.content.object.User;
import com.welromex.content.shared.ImageLinearLayout;
import com.welromex.content.shared.generatecode.QRCodeEncoder;
import com.welromex.content.ui.fragment.GalleryShowFragment;
import com.welromex.content.ui.gallery.CarouselFragment;
import com.welromex.content.ui.gallery.CoverFlowFragment;
import com.welromex.content.ui.gallery.FlipCurlFragment;
import com.welromex.content.ui.gallery.RotaryFragment;
import com.welromex.content.ui.gallery.SliderFragment;
import com.welromex.content.ui.gallery.SwipeStackFragment;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.ArrayList;

public class MemberShipCardActivity extends AppCompatActivity
        implements GalleryShowFragment.OnFragmentInteractionListener,
        GalleryShowFragment.OnOpenDetails,
        CoverFlowFragment.OnFragmentInteractionListener,
        CarouselFragment.OnFragmentInteractionListener,
        SliderFragment.OnFragmentInteractionListener,
        RotaryFragment.OnFragmentInteractionListener,
        SwipeStackFragment.OnFragmentInteractionListener,
        FlipCurlFragment.OnFragmentInteractionListener {


    /**
     * Tag under which the promotion fragment is added and found again, both when reusing it and
     * inside the delayed callback.
     */
    private static final String PROMOTION_TAG = "promotion_fragment";
    @BindView(R.id.app_name_textView)
    TextView mApplicationNameTextView;
    @BindView(R.id.name_textView)
    TextView mNameTextView;
    @BindView(R.id.customer_id_textView)
    TextView mCustomerIdTextView;
    @BindView(R.id.qr_coder_imageView)
    ImageView mQRCodeImageView;
    @BindView(R.id.membership_card_label)
    TextView mMCLabel;

    @BindView(R.id.main_content)
    ImageLinearLayout mMainView;
    @BindView(R.id.avatar_imageView)
    RoundedImageView mAvatarImagView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_ship_card);
        // Binding must come before any method below touches the annotated view fields, which are
        // null until then.
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Registering the toolbar first is what lets getSupportActionBar return a bar below.
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(NailSpaApplication.getInstance().getStringTranslated("membership_card"));
        }

        translateLanguage();
        showCustomerInfo();

        // Runs after showCustomerInfo, so a colour from the background entry replaces the layout's
        // text colour on the texts already filled in.
        showBackground();
        showPromotions();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_member_ship, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts as true so both handled cases report the event as consumed; only unknown items
        // defer to the superclass result.
        boolean returnValue = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            // The printer item only shows a translated notice; nothing is printed.
            case R.id.printer:
                Toast.makeText(this,
                        NailSpaApplication.getInstance().getStringTranslated("printer_not_yet_setup"),
                        Toast.LENGTH_SHORT).show();
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
        }
        return returnValue;
    }


    /**
     * Ends the activity directly; because showPromotions adds its transaction to the back stack,
     * the default back handling would first pop the gallery fragment instead of closing.
     */
    @Override
    public void onBackPressed() {
        finish();
    }


    private void translateLanguage() {
        mMCLabel.setText(NailSpaApplication.getInstance().getStringTranslated("membership_card"));
    }

    /**
     * Scans the graphical entries in order and uses the first one coded LOYALTYCARD, in any letter
     * case, that has a non-empty picture URL. Matching entries with an empty picture are passed
     * over, and if none qualifies the layout keeps its own background and colours.
     */
    private void showBackground() {
        for (GraphicalStuff stuff : NailSpaApplication.getInstance().getGraphicalStuffs()) {
            if (stuff.getCode().equalsIgnoreCase("LOYALTYCARD")) {
                if (stuff.getPicture() != null && !stuff.getPicture().isEmpty()) {
                    Picasso.with(this).load(stuff.getPicture()).into(mMainView);
                    // The description holds the text colour for the card
                    if (stuff.description != null && !stuff.description.isEmpty()) {
                        try {
                            // Accepts forms such as "#FF0000" or "#80FF0000"; an unparseable value
                            // throws and is only logged, so the texts keep their layout colour
                            // while the picture still loads.
                            int color = Color.parseColor(stuff.description);
                            mMCLabel.setTextColor(color);
                            mApplicationNameTextView.setTextColor(color);
                            mNameTextView.setTextColor(color);
                            mCustomerIdTextView.setTextColor(color);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    // Stops at the first usable entry so a later match cannot overwrite the
                    // picture or colours.
                    break;

                }

            }
        }
    }

    private void showPromotions() {

        // The gallery appears only when the company profile flag equals exactly 1 and promotion
        // data is already loaded; otherwise the promotion container is left untouched.
        if (NailSpaApplication.getInstance().getCompanyProfile().show_below_member_ship_card == 1) {
            if (NailSpaApplication.getInstance().mPromotionResponse != null) {


                // Reuses a fragment already registered under the tag, as after the activity is
                // recreated, instead of adding a second one.
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(PROMOTION_TAG);

                if (fragment == null) {
                    fragment = GalleryShowFragment.newInstance();
                }

                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

                fragmentTransaction.replace(R.id.promotion_view, fragment, PROMOTION_TAG);
                fragmentTransaction.addToBackStack(PROMOTION_TAG);
                fragmentTransaction.commit();
                // Forces the transaction to run now, so the fragment is attached and findable by
                // tag before the delayed callback looks it up.
                getSupportFragmentManager().executePendingTransactions();

                // Declared final outside the lambda, which captures it.
                final ArrayList<ImageModel> imageModels = new ArrayList<>();


                // Runs on the main thread 500 ms later and reads the promotions held at that
                // moment, not at scheduling time; the list is filled inside the callback. It does
                // nothing once the activity is destroyed, as its fragments are gone.
                new Handler().postDelayed(() -> {
                    if (isDestroyed())
                        return;
                    Fragment fmCurrent = getSupportFragmentManager().findFragmentByTag(PROMOTION_TAG);


                    // Each promotion becomes one image whose name also serves as its caption; the
                    // gallery then starts at position 0 in the style the promotion data names.
                    for (PromotionResponse.Promotion promotion : NailSpaApplication.getInstance().mPromotionResponse.promotions) {
                        final ImageModel imageModel = new ImageModel();
                        imageModel.setName(promotion.name);
                        imageModel.setUrl(promotion.picture);
                        imageModel.setCaption(promotion.name);
                        imageModels.add(imageModel);
                    }


                    ((GalleryShowFragment) fmCurrent)
                            .loadAndShowPhotos(imageModels, 0, "promotion",
                                    NailSpaApplication.getInstance().mPromotionResponse.showing_style);
                    ((GalleryShowFragment) fmCurrent).setFullScreen();

                }, 500);
            }
        }
    }

    /**
     * Requires a current user. The QR payload is the sponsor URL when it is non-empty and
     * otherwise the customer id; for example, a user whose sponsor_url is "" gets a code that
     * holds just the customer id.
     */
    private void showCustomerInfo() {
        User user = NailSpaApplication.getInstance().getCurrentUser();
        mApplicationNameTextView.setText(NailSpaApplication.getInstance().getCompanyProfile().getName());
        mCustomerIdTextView.setText(user.getCustomerId());
        mNameTextView.setText(user.getFullName());
        // Without an avatar URL a bundled placeholder is loaded instead; in both branches the
        // outline drawable replaces any image that fails to load, and the result is scaled to fill
        // the rounded view.
        if (user.getAvatarUrl() != null && !user.getAvatarUrl().isEmpty()) {
            Picasso.with(this)
                    .load(user.getAvatarUrl())
                    .fit()
                    .centerCrop()
                    .error(R.drawable.ic_avatar_outline_gray1)
                    .into(mAvatarImagView);
        } else {
            Picasso.with(this)
                    .load(R.drawable.ic_avatar_gray_no_border)
                    .fit()
                    .centerCrop()
                    .error(R.drawable.ic_avatar_outline_gray1)
                    .into(mAvatarImagView);
        }


        String qrCode = user.sponsor_url != null && !user.sponsor_url.isEmpty() ? user.sponsor_url : user.getCustomerId();
        generaQrCode(qrCode);
    }

    /**
     * Encodes the text as a square QR bitmap whose side is the qr_code_medium_size dimension in
     * pixels, passed for both width and height.
     */
    private void generaQrCode(String url) {

        // Generate the QR code from the given text
        QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(
                url, null,
                "TEXT_TYPE",
                BarcodeFormat.QR_CODE.toString(),
                getResources().getDimensionPixelSize(R.dimen.qr_code_medium_size),
                getResources().getDimensionPixelSize(R.dimen.qr_code_medium_size));
        // An encoding failure is only logged and leaves the QR view without an image.
        try {
            Bitmap bitmap = qrCodeEncoder.encodeAsBitmap();

            mQRCodeImageView.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Present to satisfy the gallery fragments' listener interfaces; no interaction is handled
     * here.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * Detail requests from the gallery are ignored on this screen.
     */
    @Override
    public void onOpenDetails(ArrayList<ImageModel> imageModels, int startPosition) {

    }
}
