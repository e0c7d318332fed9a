/*
 * Shows one service passed in as JSON: its main image, name, price, HTML description and a picture
 * slider, and lets a logged-in user add it to a cart or go straight to quick ordering. onCreate
 * holds the shared-element enter transition until the main image load ends, then schedules the
 * description and cart visibility after 500 ms and the slider after 1500 ms. The slider uses the
 * embedded gallery first, then fetches a gallery by id over the network, and otherwise falls back
 * to the main image. Cart actions write to lists held on the application singleton: a supplier
 * package list when an applicationId extra is present, otherwise the main cart, which is also
 * saved to shared preferences.
 */
package com.welromex.content.ui;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.github.hujiaweibujidao.wava.Techniques;
import com.github.hujiaweibujidao.wava.YoYo;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.NavigationUtils;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Picture;
import com.welromex.content.object.PictureResponse;
import com.welromex.content.object.Service;
import com.welromex.content.products.overview.ImageSliderView;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.quickorder.CartData;
import com.welromex.content.ui.quickorder.CreateQuickOrderActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

public class ServiceDetailsActivity extends AppCompatActivity {


    /**
     * Extra key for the transition name given to mImageView on Lollipop and later, so the caller's
     * shared-element animation can match this view.
     */
    public static final String EXTRA_ANIMAL_IMAGE_TRANSITION_NAME = "animal_image_transition_name";

    /**
     * Extra key for the Service serialized with Gson; onCreate reads it with no null check, so
     * every caller must supply it.
     */
    public static final String EXTRA_SERVICE = "service_json";
    /**
     * When true, the cart view starts hidden; setShowCartView reads it again when it applies the
     * company setting.
     */
    public static final String EXTRA_VIEW_ONLY = "view_only";

    @BindView(R.id.pictures_sliderLayout)
    SliderLayout mPicturesSliderLayout;
    @BindView(R.id.content_webView)
    WebView mContentWebView;
    @BindView(R.id.buy_now_button)
    Button mBuyNowButton;
    @BindView(R.id.cart_view)
    View mCartView;
    @BindView(R.id.add_to_cart_imageButton)
    ImageView mCartImageView;
    @BindView(R.id.up_textView)
    TextView mUpTextView;
    @BindView(R.id.imageView)
    ImageView mImageView;
    @BindView(R.id.name_textView)
    TextView mNameTextView;
    @BindView(R.id.price_textView)
    TextView mPriceTextView;
    @BindView(R.id.custom_indicator)
    PagerIndicator mPagerIndicator;
    @BindView(R.id.scroll_view)
    ScrollView mScrollView;
    /**
     * Set once in onCreate from EXTRA_SERVICE; addToMainCart puts this same instance into the
     * shared supplier lists.
     */
    private Service mService;
    /***
     * ApplicationId cua supplier
     */
    private String mSupplierApplicationId = "";

    public interface AnimalItemClick {
        void OnAnimalItemClick(int position, Service animal, ImageView imageView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_details);
        ButterKnife.bind(this);
        // Both Picasso callbacks below resume the transition on success and on error, so a failed
        // image load does not leave the screen waiting.
        supportPostponeEnterTransition();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        // getExtras() must be non-null and hold EXTRA_SERVICE; otherwise this line throws before
        // any view is filled.
        mService = new Gson().fromJson(getIntent().getExtras().getString(EXTRA_SERVICE), Service.class);
        Bundle extras = getIntent().getExtras();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String transitionName = extras.getString(EXTRA_ANIMAL_IMAGE_TRANSITION_NAME);
            mImageView.setTransitionName(transitionName);
        }
        if (mService.getPicture() != null && !mService.getPicture().isEmpty()) {
            Picasso.with(this).load(mService.getPicture()).noFade().into(mImageView, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                    supportStartPostponedEnterTransition();
                }

                @Override
                public void onError() {
                    supportStartPostponedEnterTransition();
                }
            });
        } else {
            // With no service picture the company logo takes its place.
            Picasso.with(this).load(NailSpaApplication.getInstance().getCompanyProfile().logoUrl).noFade().into(mImageView, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                    supportStartPostponedEnterTransition();
                }

                @Override
                public void onError() {
                    supportStartPostponedEnterTransition();
                }
            });
            // In this branch the transition resumes at once instead of waiting for the logo; the
            // callbacks call the same resume method again when the load ends.
            supportStartPostponedEnterTransition();
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(mService.getName());
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Runs 1500 ms after creation, after the 500 ms description and cart step below, so the
        // slider appears last.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showSlider();
            }
        }, 1500);
        translate();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showDescription(mService.getContentHTML());
                setShowCartView();
            }
        }, 500);
        mNameTextView.setText(mService.getName());
        // Price text is the formatted getValue(false) result and the app's currency unit, joined
        // by one space.
        mPriceTextView.setText(String.format(Locale.getDefault(), "%s %s", Utils.formatNumber(mService.getValue(false)), NailSpaApplication.getInstance().mCurrencyUnit));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishThis();
    }

    /**
     * On Lollipop and later the activity closes with the reverse shared-element transition; older
     * versions just finish.
     */
    private void finishThis() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            supportFinishAfterTransition();
        } else {
            finish();
        }
    }


    /**
     * Cycling is stopped before slides are added; only setupSlider starts it again.
     */
    private void showSlider() {
        mPicturesSliderLayout.stopAutoCycle();
        if (mService.getGallery() != null && !mService.getGallery().isEmpty()) {
            for (Picture picture : mService.getGallery()) {
                ImageSliderView sliderView = new ImageSliderView(this);
                sliderView.image(picture.getUrl()).setScaleType(BaseSliderView.ScaleType.CenterInside);
                mPicturesSliderLayout.addSlider(sliderView);
            }
            mPicturesSliderLayout.setVisibility(View.VISIBLE);
            mImageView.setVisibility(View.GONE);
            // Auto-cycling is turned on only for two or more pictures, so a single picture stays
            // still.
            setupSlider(mService.getGallery().size() > 1);
        } else if (mService.mGalleryId != 0) {
            // A gallery id of 0 counts as no gallery; any other id triggers a network fetch whose
            // callback fills the slider later.
            loadGalleryById(mService.mGalleryId);
        } else if (mService.getPicture() != null && !mService.getPicture().isEmpty()) {
            // showOnePictureInSlider hides the slider only when the picture is empty, so here the
            // slider and mImageView keep their current visibility.
            showOnePictureInSlider();
        } else {
            mPicturesSliderLayout.setVisibility(View.GONE);
        }
    }

    private void setupSlider(boolean autoCycle) {
        mPicturesSliderLayout.setPresetTransformer(SliderLayout.Transformer.ZoomOutSlide);
        mPicturesSliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mPicturesSliderLayout.setCustomAnimation(new DescriptionAnimation());
        // Passes 6000 ms to the slider as its cycling interval.
        mPicturesSliderLayout.setDuration(6000);
        mPicturesSliderLayout.setCustomIndicator(mPagerIndicator);
        mPagerIndicator.setVisibility(View.VISIBLE);
        if (autoCycle) {
            // Cycling begins 4000 ms after setup; onStop stops it when the screen leaves view.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPicturesSliderLayout.startAutoCycle();
                }
            }, 4000);
        }
    }

    private void showDescription(String contentHTML) {
        if (contentHTML != null && !contentHTML.isEmpty()) {
            // The prepended style makes inline images shrink to the WebView width while keeping
            // their aspect ratio; a null base URL loads the content as about:blank. Null or empty
            // HTML leaves the WebView untouched.
            mContentWebView.loadDataWithBaseURL(null, "<style>img{display: inline;height: auto;max-width: 100%;}</style>" + contentHTML, "text/html; charset=utf-8", "utf-8", null);
        }
    }

    /**
     * The view-only extra sets cart visibility first. The company setting service_buy_online then
     * applies: 0 hides the cart, any other value keeps the view-only choice. The supplier id comes
     * from the "applicationId" extra and may be null.
     */
    private void setShowCartView() {
        if (getIntent() != null) {
            if (getIntent().getBooleanExtra(EXTRA_VIEW_ONLY, false)) {
                mCartView.setVisibility(View.GONE);
            } else {
                mCartView.setVisibility(View.VISIBLE);
            }
            // Until this runs at the 500 ms mark, mSupplierApplicationId keeps its initial empty
            // value, which addToMainCart treats as the main-cart case.
            mSupplierApplicationId = getIntent().getStringExtra("applicationId");
        }
        if (NailSpaApplication.getInstance().getCompanyProfile().service_buy_online == 0) {
            mCartView.setVisibility(View.GONE);
        } else if (getIntent() == null || !getIntent().getBooleanExtra(EXTRA_VIEW_ONLY, false)) {
            mCartView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow closes the screen through the same path as the back key.
            case android.R.id.home:
                finishThis();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onStop() {
        // Stops slide cycling once the activity is no longer visible.
        mPicturesSliderLayout.stopAutoCycle();
        super.onStop();
    }

    private void translate() {
        // The label comes from the app's translation table under the key buy_now.
        mBuyNowButton.setText(NailSpaApplication.getInstance().getStringTranslated("buy_now"));
    }

    /**
     * Both buttons land here; the cart changes the same way for either, and only the view id
     * decides whether to play the added animation or open quick order.
     */
    @OnClick({R.id.add_to_cart_imageButton, R.id.buy_now_button})
    public void addToMainCart(View view) {
        // A guest gets a yes/no dialog; yes goes to moveLoginActivity, and the null no-listener
        // just dismisses it, so no cart changes.
        if (NailSpaApplication.getInstance().getCurrentUser() == null) {
            Utils.showDialogYesNo(this, NailSpaApplication.getInstance().getCompanyProfile().getName(), NailSpaApplication.getInstance().getStringTranslated("request_login"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    moveLoginActivity();
                }
            }, null);
        } else if (mSupplierApplicationId != null && !mSupplierApplicationId.isEmpty()) {
            // A missing package_id reads as -1; then only a retry toast is shown and no list
            // changes.
            int packageId = getIntent().getIntExtra("package_id", -1);
            if (packageId != -1) {
                //up len cho service
                mService.upCountSelected();
                if (NailSpaApplication.getInstance().mSupplierServices == null) {
                    NailSpaApplication.getInstance().mSupplierServices = new ArrayList<>();
                }
                boolean isExistPackage = false;
                // The loop has no break, so every entry whose id equals packageId gets this
                // service appended to its children.
                for (Service service : NailSpaApplication.getInstance().mSupplierServices) {
                    if (service.getId() == packageId) {
                        service.getChilds().add(mService);
                        isExistPackage = true;
                    }
                }
                if (!isExistPackage) {
                    // With no matching entry, a new top-level package (parent id 0) named from the
                    // package_name extra is created holding this service.
                    final Service service = new Service();
                    service.setId(packageId);
                    service.setName(getIntent().getStringExtra("package_name"));
                    service.setChilds(new ArrayList<Service>());
                    service.getChilds().add(mService);
                    service.setParentID(0);
                    NailSpaApplication.getInstance().mSupplierServices.add(service);
                }
                // The service is also appended to the top-level supplier list itself, next to the
                // package that holds it.
                NailSpaApplication.getInstance().mSupplierServices.add(mService);
                if (view.getId() == R.id.add_to_cart_imageButton) {
                    added();
                } else if (view.getId() == R.id.buy_now_button) {
                    Intent intent = new Intent(this, CreateQuickOrderActivity.class);
                    // Quick order gets the supplier id and no main_cart flag.
                    intent.putExtra("applicationId", mSupplierApplicationId);
                    startActivity(intent);
                }
            } else {
                Toast.makeText(this, NailSpaApplication.getInstance().getStringTranslated("please_try_again"), Toast.LENGTH_SHORT).show();
            }
        } else {
            boolean isExists = false;
            if (NailSpaApplication.getInstance().mMainCartItems == null) {
                NailSpaApplication.getInstance().mMainCartItems = new ArrayList<>();
            }
            // The first item with the same id gains one unit and the search stops; with no match a
            // new item starts at amount 1 with the service's unit count.
            for (CartData.Item item : NailSpaApplication.getInstance().mMainCartItems) {
                if (item.id == mService.getId()) {//len cho item do trong main_cart
                    item.amount++;
                    isExists = true;
                    break;
                }
            }
            if (!isExists) {//neu chua co thi add moi
                NailSpaApplication.getInstance().mMainCartItems.add(new CartData.Item(mService.getId(), 1, mService.getUnitCount()));
            }
            // The whole cart is rebuilt as space-padded id-amount pairs: ids 5 (amount 2) and 9
            // (amount 1) give " 5-2  9-1 ", with two spaces between pairs.
            String ids = "";
            for (CartData.Item item : NailSpaApplication.getInstance().mMainCartItems) {
                ids += String.format(Locale.getDefault(), " %d-%d ", item.id, item.amount);
            }
            // apply() writes asynchronously, so the saved string may land after the next screen
            // opens.
            Utils.getSharedPreferences(this).edit().putString("main_cart_ids", ids).apply();
            if (view.getId() == R.id.add_to_cart_imageButton) {
                added();
            } else if (view.getId() == R.id.buy_now_button) {
                Intent intent = new Intent(this, CreateQuickOrderActivity.class);
                // main_cart tells quick order to use the main cart list.
                intent.putExtra("main_cart", true);
                startActivity(intent);
            }
        }
    }

    private void added() {
        // Shakes the cart icon, then fades in "+1" over one second and fades it out one second
        // later, after a 2000 ms delay.
        initFlip(mCartImageView);
        mUpTextView.setText("+1");
        YoYo.with(Techniques.FadeInLeft).duration(1000).playOn(mUpTextView);
        YoYo.with(Techniques.FadeOutRight).duration(1000).delay(2000).playOn(mUpTextView);
    }

    private void showOnePictureInSlider() {
        // A non-empty picture leaves the slider as it is, with mImageView still showing that
        // picture.
        if (mService.getPicture() == null || mService.getPicture().isEmpty()) {
            mPicturesSliderLayout.setVisibility(View.GONE);
        }
    }

    /***
     * Hiển thị slide list ảnh dựa vào id
     * @param id gallery id
     */
    private void loadGalleryById(int id) {
        // The request uses the app's own application id, not the supplier id read from the intent.
        Call<PictureResponse> getGalleryPictures = RetrofitAPI.getInstance(this)
                .getGalleryPictures(APIs.getApplicationId(this), id);
        retrofit2.Callback<PictureResponse> galleryCallback = new retrofit2.Callback<PictureResponse>() {
            @Override
            public void onResponse(@NonNull Call<PictureResponse> call,
                                   @NonNull Response<PictureResponse> response) {
                // The slider is filled only when the HTTP call succeeds, the body's success flag
                // is true and the picture list is non-empty; any other reply falls back to the
                // single picture.
                if (response.isSuccessful() && response.body().success && !response.body().pictures.isEmpty()) {
                    for (Picture picture : response.body().pictures) {
                        ImageSliderView sliderView = new ImageSliderView(ServiceDetailsActivity.this);
                        sliderView.image(picture.getPictureUrl()).setScaleType(BaseSliderView.ScaleType.CenterInside);
                        mPicturesSliderLayout.addSlider(sliderView);
                    }
                    mPicturesSliderLayout.setVisibility(View.VISIBLE);
                    mImageView.setVisibility(View.GONE);
                    setupSlider(response.body().pictures.size() > 1);
                } else {
                    showOnePictureInSlider();
                }
            }

            @Override
            public void onFailure(@NonNull Call<PictureResponse> call, @NonNull Throwable t) {
                // A network failure takes the same fallback as an empty or unsuccessful reply.
                showOnePictureInSlider();
            }
        };
        // enqueue runs the request off the main thread; Retrofit on Android then calls the
        // callback on the main thread, so it can change views directly.
        getGalleryPictures.enqueue(galleryCallback);
    }

    private void moveLoginActivity() {
        // Offline users see a message dialog instead of being sent to the login screen.
        if (Utils.isNetworkAvailable(this)) {
            NavigationUtils.moveToLogin(this);
        } else {
            Utils.showDialog(this, NailSpaApplication.getInstance().getCompanyProfile().getName(), NailSpaApplication.getInstance().getStringTranslated("can_not_connect_internet"), null);
        }
    }

    private void initFlip(View view) {
        // Shifts the view 0, 6, -6, then 0 pixels along x over 250 ms; two repeats give three
        // passes, 750 ms in total.
        ObjectAnimator imageViewObjectAnimator2 = ObjectAnimator.ofFloat(view,
                "translationX",
                0, 6, -6, 0);
        imageViewObjectAnimator2.setDuration(250);
        imageViewObjectAnimator2.setRepeatMode(ObjectAnimator.RESTART);
        imageViewObjectAnimator2.setRepeatCount(2);
        imageViewObjectAnimator2.setInterpolator(new LinearInterpolator());
        imageViewObjectAnimator2.start();
    }
}
