/*
 * Keeps at most VISIBLE_CARDS ImageViews in a FrameLayout, built from mTopIndex onward with
 * wrap-around. Each deeper card is shrunk and shifted down, and only the top card gets a
 * CardTouchListener. A swipe past the threshold animates that card off-screen, then moves
 * mTopIndex one past the swiped picture and rebuilds the whole stack. A short touch opens the
 * picture in PhotoDetailActivity. setImageModels resets to the first picture and rebuilds only
 * while the view exists.
 */
package com.welromex.content.ui.gallery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.welromex.content.gallery.ImageModel;
import com.welromex.nailsapp.R;

import java.util.ArrayList;

/**
 * Shows a gallery as a stack of cards. The top card follows the finger; swiped far enough to
 * either side it flies out and goes to the bottom of the stack, so the pictures cycle. Tapping
 * the top card opens it in PhotoDetailActivity.
 */
public class SwipeStackFragment extends Fragment {
    /**
     * Cards drawn at once; fewer when the list is shorter.
     */
    private static final int VISIBLE_CARDS = 3;
    /**
     * Each step of depth shrinks a card by 5%: depths 0, 1 and 2 scale to 1.0, 0.95 and 0.9.
     */
    private static final float CARD_SCALE_STEP = 0.05f;
    /**
     * Degrees of tilt when the card is dragged one full card width; a flung card ends at twice
     * this.
     */
    private static final float MAX_ROTATION = 15f;

    private ArrayList<ImageModel> mImageModels = new ArrayList<>();
    private OnFragmentInteractionListener mListener;
    private FrameLayout mStackView;
    /**
     * Index of the picture on the top card.
     */
    private int mTopIndex = 0;

    public SwipeStackFragment() {
        // Required empty public constructor
    }

    public static SwipeStackFragment newInstance() {
        return new SwipeStackFragment();
    }

    public void setImageModels(ArrayList<ImageModel> imageModels) {
        mImageModels = imageModels;
        // Resets so the new list starts at its first picture, not at the position the old list was
        // cycled to.
        mTopIndex = 0;
        if (mStackView != null) {
            buildStack();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_swipe_stack, container, false);
        mStackView = view.findViewById(R.id.swipe_stack_view);
        buildStack();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The swipe animation's end action checks this for null, because the view may be destroyed
        // during the 200 ms flight.
        mStackView = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Rebuilds the visible cards from mTopIndex: the top card last, so it is drawn in front.
     */
    private void buildStack() {
        mStackView.removeAllViews();
        // With an empty or null list, visible is 0 and the loop never runs, so the modulo by a
        // zero count is never reached.
        int count = mImageModels == null ? 0 : mImageModels.size();
        int visible = Math.min(VISIBLE_CARDS, count);
        for (int depth = visible - 1; depth >= 0; depth--) {
            // Wraps past the end: with 5 pictures and mTopIndex 3, depths 2, 1 and 0 show pictures
            // 0, 4 and 3.
            int index = (mTopIndex + depth) % count;
            ImageView card = createCard(mImageModels.get(index));
            float scale = 1f - CARD_SCALE_STEP * depth;
            card.setScaleX(scale);
            card.setScaleY(scale);
            // Each deeper card is pushed 8 dp further down, so the cards behind show a strip below
            // the top card.
            card.setTranslationY(depth * getResources().getDisplayMetrics().density * 8);
            mStackView.addView(card);
            if (depth == 0) {
                // Only the front card takes touches. Cards behind it cannot be dragged until a
                // rebuild brings them to the top.
                card.setOnTouchListener(new CardTouchListener(index));
            }
        }
    }

    private ImageView createCard(ImageModel imageModel) {
        ImageView card = new ImageView(getActivity());
        card.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        card.setBackgroundColor(Color.WHITE);
        // 6 dp converted to pixels. It serves as the white frame around the picture and as the
        // card's elevation.
        int padding = (int) (getResources().getDisplayMetrics().density * 6);
        card.setPadding(padding, padding, padding, padding);
        card.setScaleType(ImageView.ScaleType.CENTER_CROP);
        card.setElevation(padding);
        card.setContentDescription(imageModel.getCaption());
        if (imageModel.getPicture() != null) {
            card.setImageBitmap(imageModel.getPicture());
        } else {
            Picasso.with(getActivity()).load(imageModel.getUrl())
                    .placeholder(R.drawable.bg_default_images).fit().centerCrop().into(card);
        }
        return card;
    }

    private void openDetails(int position) {
        Intent intent = new Intent(getActivity(), PhotoDetailActivity.class);
        intent.putParcelableArrayListExtra("data", mImageModels);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    /**
     * Drags the top card; past a quarter of the width it is swiped away, otherwise it snaps back.
     * A touch that hardly moves is a tap.
     */
    private class CardTouchListener implements View.OnTouchListener {
        private final int mIndex;
        private float mDownX;
        private float mDownY;
        private boolean mDragging;

        CardTouchListener(int index) {
            mIndex = index;
        }

        @Override
        public boolean onTouch(View card, MotionEvent event) {
            // Measured against the last ACTION_DOWN. On ACTION_DOWN itself the value is stale and
            // unused.
            float dx = event.getRawX() - mDownX;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = event.getRawX();
                    mDownY = event.getRawY();
                    mDragging = false;
                    // Stops parent views from taking over the gesture as a scroll once the finger
                    // moves.
                    card.getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    int slop = ViewConfiguration.get(card.getContext()).getScaledTouchSlop();
                    // Movement beyond the system touch slop on either axis turns the touch into a
                    // drag. Before that it still counts as a tap.
                    if (Math.abs(dx) > slop || Math.abs(event.getRawY() - mDownY) > slop) {
                        mDragging = true;
                    }
                    card.setTranslationX(dx);
                    // Tilt grows with the drag: dragging half the card's width gives 7.5 degrees.
                    // Math.max(1, width) avoids dividing by zero before layout.
                    card.setRotation(MAX_ROTATION * dx / Math.max(1, card.getWidth()));
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (!mDragging) {
                        card.setTranslationX(0);
                        card.setRotation(0);
                        // A cancelled touch only snaps the card back. Only a real ACTION_UP counts
                        // as a tap.
                        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                            openDetails(mIndex);
                        }
                    } else if (Math.abs(dx) > card.getWidth() / 4f) {
                        // 1.5 card widths in the swipe's direction takes the card fully
                        // off-screen.
                        float outX = Math.signum(dx) * card.getWidth() * 1.5f;
                        // Detached at once, so the card cannot be grabbed again while it flies
                        // out.
                        card.setOnTouchListener(null);
                        card.animate().translationX(outX).rotation(Math.signum(dx) * MAX_ROTATION * 2)
                                .setDuration(200).withEndAction(() -> {
                                    if (mStackView != null && mImageModels != null && !mImageModels.isEmpty()) {
                                        // The next picture after the swiped one becomes the top
                                        // card, wrapping to 0 after the last.
                                        mTopIndex = (mIndex + 1) % mImageModels.size();
                                        buildStack();
                                    }
                                }).start();
                    } else {
                        // A drag short of the threshold animates back to rest over 200 ms.
                        card.animate().translationX(0).rotation(0).setDuration(200).start();
                    }
                    return true;
                default:
                    return false;
            }
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
