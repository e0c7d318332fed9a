/*
 * Shows up to five introduction slides read from the local database, styled from saved preferences
 * and the company profile, then sends the user to the main screen or to login. init builds the
 * slides, picks a page animation, loads an optional done-button image, colors the indicators and
 * replaces the next button with a skip button. Skip, done, next and a swipe past the last slide
 * all end in moveToMainActivity. Its isMoved flag makes that hand-off happen once even if several
 * of these fire.
 */
package com.welromex.content.ui;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.github.paolorotolo.appintro.AppIntro2;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.welromex.content.Utilities.NavigationUtils;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.db.DBHelper;
import com.welromex.content.object.Introduction;
import com.welromex.content.ui.fragment.IntroductionContentFragment;
import com.welromex.nailsandspa.NailSpaApplication;

import java.util.List;

public class IntroductionActivity extends AppIntro2 {

    public static final String EXTRA_IS_FIRST = "is_first";

    private DBHelper mDBHelper;
    private Button mSkipButton = null;
    /**
     * Set while the pager rests on the last slide; a later resting callback on that slide, with
     * this already set, leaves the introduction.
     */
    private boolean isSkip = false;
    /**
     * Number of slides actually added; the page listener treats mCountSlide - 1 as the last index.
     */
    private int mCountSlide = 0;
    private boolean isMoved = false;
    private ImageButton mDoneButton;
    /**
     * Picasso keeps only a weak reference to a Target, so this field holds it until the bitmap
     * arrives.
     */
    private Target mDoneTarget;

    @SuppressWarnings("deprecation")
    @Override
    public void init(Bundle savedInstanceState) {
        mDBHelper = new DBHelper(this);
        Utils.applySkinFromServer(this, null, null);
        // Without the extra, or with no intent extras at all, the first-run set of introductions
        // is read.
        boolean isFirst = true;
        if(getIntent() != null && getIntent().getExtras() != null){
            isFirst = getIntent().getExtras().getBoolean(EXTRA_IS_FIRST, true);
        }
        List<Introduction> introductions = mDBHelper.getAllIntroductions(isFirst);
        SharedPreferences preference = Utils.getSharedPreferences(this);
        String textColor = preference.getString("text_color", "");
        // Text is opaque white unless a stored text color parses; an unparsable value keeps white.
        int color = 0xffffffff;
        if (!textColor.isEmpty()) {
            try {
                color = Color.parseColor(textColor);
            } catch (Exception e) {
                // Ignore
            }
        }
        if(introductions != null && introductions.size() > 0) {
            try {
                String urlLogo = preference.getString("logo_url", "");
                for (Introduction introduction : introductions) {
                    // Caps the slides at five: the check runs before each add, so after the fifth
                    // add the count is 5 and the loop stops.
                    if (mCountSlide > 4)
                        break;
                    addSlide(IntroductionContentFragment.newInstance(introduction.getUrlImage(),
                            introduction.getSlogan1(), introduction.getSlogan2(),
                            urlLogo, color));
                    mCountSlide++;
                }
            } catch (Exception e) {
                // If building any slide throws, the user is sent on at once; init still runs to
                // the end, but isMoved stops later triggers from navigating again.
                moveToMainActivity();
            }
        } else {
            // With no introductions there is nothing to show, so the user goes straight on.
            moveToMainActivity();
        }
        setProgressButtonEnabled(true);
        // Maps the profile's introduction style name to one of the base class page animations; an
        // unknown name falls back to the flow animation, as Carousel does.
        switch (NailSpaApplication.getInstance().getCompanyProfile().getIntroductionStyle()) {
            case "Carousel":
                setFlowAnimation();
                break;
            case "Slider":
            case "Cylinder":
                setSlideOverAnimation();
                break;
            case "Rotary":
            case "Tile":
                setZoomAnimation();
                break;
            case "StackView":
            case "CoverFlow":
                setDepthAnimation();
                break;
            case "Flip":
                setFadeAnimation();
                break;
            default:
                setFlowAnimation();
                break;
        }
        // A remote picture replaces the done button's image only when the profile supplies a
        // non-empty one; a failed load leaves the default image.
        mDoneButton = (ImageButton) doneButton;
        if(mDoneButton != null
                && NailSpaApplication.getInstance().mOkIntroductionStuff != null
                && !NailSpaApplication.getInstance().mOkIntroductionStuff.getPicture().isEmpty())
            Picasso.with(this)
                    .load(NailSpaApplication.getInstance().mOkIntroductionStuff.getPicture())
                    .into(mDoneTarget = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            mDoneButton.setImageBitmap(bitmap);
                            mDoneButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {
                            // Ignore
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                            // Ignore
                        }
                    });
        String selectedIndicationColor = preference.getString("selected_indicator_color", "");
        String unselectedIndicationColor = preference.getString("unselected_indicator_color", "");
        // Indicator colors are applied only when both are stored and both parse; otherwise the
        // base class colors stay.
        if (!selectedIndicationColor.isEmpty() && !unselectedIndicationColor.isEmpty()) {
            try {
                setIndicatorColor(Color.parseColor(selectedIndicationColor), Color.parseColor(unselectedIndicationColor));
            } catch (Exception e) {
                // Ignore
            }
        }
        // With two or more introductions, the next button is swapped in its parent for a text
        // button with the same layout params, colored like the slide text. Pressing it calls
        // onNextPressed, which leaves the introduction rather than paging.
        if (introductions != null
                && introductions.size() > 1) {
            mSkipButton = new Button(this);
            mSkipButton.setLayoutParams(nextButton.getLayoutParams());
            mSkipButton.setText(NailSpaApplication.getInstance().getStringTranslated("skip"));
            mSkipButton.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));
            mSkipButton.setTextColor(color);
            ((ViewManager) nextButton.getParent()).addView(mSkipButton, nextButton.getLayoutParams());
            ((ViewManager) nextButton.getParent()).removeView(nextButton);
            mSkipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNextPressed();
                }
            });
        }
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Coming to rest on the last slide first sets isSkip; a later resting callback
                // there, such as from a further swipe past the end, finds it set and leaves. Any
                // other position or offset clears it.
                if(position == mCountSlide - 1 && positionOffset == 0 && pager.getCurrentItem() == mCountSlide - 1 && isSkip){
                    moveToMainActivity();
                }
                if(position == mCountSlide - 1 && positionOffset == 0 && pager.getCurrentItem() == mCountSlide - 1){
                    isSkip = true;
                }else{
                    isSkip = false;
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Mirrors the base class paging lock: once the user moves off the locked page,
                // forward paging is turned back on and the base progress-button state is restored.
                if (IntroductionActivity.this.slidesNumber > 1) {
                    IntroductionActivity.this.mController.selectPosition(position);
                }

                if (!pager.isNextPagingEnabled()) {
                    if (pager.getCurrentItem() != pager.getLockPage()) {
                        setProgressButtonEnabled(baseProgressButtonEnabled);
                        pager.setNextPagingEnabled(true);
                    } else {
                        setProgressButtonEnabled(progressButtonEnabled);
                    }
                } else {
                    setProgressButtonEnabled(progressButtonEnabled);
                }

                onSlideChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Ignore
            }
        });
    }

    private void moveToLogin(){
        System.gc();
        NavigationUtils.moveToLogin(this, true, -1);
    }

    @Override
    public void onNextPressed() {
        moveToMainActivity();
    }

    @Override
    public void onDonePressed() {
        moveToMainActivity();
    }

    @Override
    public void onSlideChanged() {
        if(mSkipButton != null) {
            // Hides skip on the last slide, where only done is offered.
            if (pager.getCurrentItem() == slidesNumber - 1) {
                mSkipButton.setVisibility(View.INVISIBLE);
            } else {
                mSkipButton.setVisibility(View.VISIBLE);
            }
        }
    }

    public void moveToMainActivity(){
        if(!isMoved) {
            isMoved = true;
            System.gc();
            // Login is needed only when the profile forces logon and no user is signed in; every
            // other case opens the main activity.
            if (!NailSpaApplication.getInstance().getCompanyProfile().isForceLogon()) {
                Utils.moveToMainActivity(this);
            } else if (NailSpaApplication.getInstance().getCurrentUser() == null) {
                moveToLogin();
            } else {
                Utils.moveToMainActivity(this);
            }
        }
    }
}
