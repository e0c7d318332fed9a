/*
 * Shows one Experience passed in the launching Intent under the key "Experience": the header
 * image, avatar, author, relative time, description and view count come from that object. It then
 * requests the full record through RetrofitAPI and, on a good reply, fills a horizontal photo
 * strip, hosts a video fragment for the first video and shows a strip for the others. The enter
 * transition waits until an image load finishes. PictureAdapter swaps the large header image,
 * VideoAdapter swaps the video in the shared youtubeFragment, and both mark their selected
 * thumbnail with a border.
 */
package com.welromex.content.ui;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.makeramen.RoundedImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Experience;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.fragment.YoutubeFragment;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

public class ExperienceDetailActivity extends AppCompatActivity implements YoutubeFragment.OnFragmentInteractionListener {
	/**
	 * The same tag is used to place the video fragment and to find it again, so finishThis and the
	 * response handler reach the same instance.
	 */
	private static final String TAG_FRAGMENT_YOU = "youtube_fm";
	@BindView(R.id.experience_imageView)
	ImageView            mExperienceImageView;
	@BindView(R.id.avatar_imageView)
	ImageView            mAvatarImageView;
	@BindView(R.id.name_textView)
	TextView             mNameTextView;
	@BindView(R.id.time_textView)
	RelativeTimeTextView mTimeTextView;
	@BindView(R.id.description_textView)
	TextView             mDescriptionTextView;
	@BindView(R.id.views_textView)
	TextView             mViewsTextView;
	@BindView(R.id.photos_recyclerView)
	RecyclerView         mPhotosRecyclerView;
	@BindView(R.id.videos_recyclerView)
	RecyclerView         mVideoRecyclerView;
	@BindView(R.id.video_view)
	View                 mVideoView;
	/**
	 * Read from the Intent in onCreate and used by every later step, so the caller must supply it.
	 */
	private Experience         mExperience;
	/**
	 * Assigned only when the detail reply carries videos; VideoAdapter detaches and reattaches
	 * this instance to switch videos.
	 */
	private YoutubeFragment youtubeFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_experience_detail);
		ButterKnife.bind(this);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		Utils.applySkinFromServer(this, toolbar, null);

		mExperience = getIntent().getParcelableExtra("Experience");

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			getSupportActionBar().setTitle(mExperience.title);
		}
		// Stays postponed until one of the Picasso callbacks below fires. Each load resumes it on
		// success and on error, so a failed image does not hold the transition, and with no
		// picture only the avatar load resumes it.
		supportPostponeEnterTransition();
		if (mExperience.getPicture() != null) {
			Picasso.with(this)
				   .load(mExperience.getPicture())
				   .fit()
				   .noFade()
				   .centerInside()
				   .into(mExperienceImageView, new Callback() {
					   @Override
					   public void onSuccess() {
						   supportStartPostponedEnterTransition();
					   }

					   @Override
					   public void onError() {
						   supportStartPostponedEnterTransition();
					   }
				   });
			if (mExperienceImageView.getVisibility() == View.GONE) {
				mExperienceImageView.setVisibility(View.VISIBLE);
			}
		}
		else {
			mExperienceImageView.setVisibility(View.GONE);
		}
		Picasso.with(this)
			   .load(mExperience.user_avatar)
			   .fit()
			   .noFade()
			   .centerInside()
			   .into(mAvatarImageView, new Callback() {
				   @Override
				   public void onSuccess() {
					   supportStartPostponedEnterTransition();
				   }

				   @Override
				   public void onError() {
					   supportStartPostponedEnterTransition();
				   }
			   });
		mNameTextView.setText(mExperience.user_name);
		mTimeTextView.setReferenceTime(mExperience.getCreateDate()
											   .getTime());
		mDescriptionTextView.setText(mExperience.description);
		// The key depends on the count: 0 or 1 views use "x_view", 2 or more use "x_views"; for
		// example 5 views gives the "x_views" pattern formatted with 5.
		mViewsTextView.setText(String.format(Locale.getDefault(), NailSpaApplication.getInstance()
																					.getStringTranslated(mExperience.views < 2 ? "x_view" : "x_views"), mExperience.views));

		// Runs last, so the header is already filled from the Intent data before the reply adds
		// photos and videos.
		getDetailExperience();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		// Up goes through finishThis just like Back; other items go to the superclass, and its
		// result is returned.
		switch (item.getItemId()) {
			case android.R.id.home:
				finishThis();
				break;
			default:
				handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	public void onBackPressed() {
		// Does not call super, so the back stack entry added for the video is not popped first;
		// one Back press always ends through finishThis.
		finishThis();
	}

	private void finishThis() {
		// Removes the video fragment by its tag before the exit transition starts. If no video was
		// shown, the lookup is null and only the transition runs.
		Fragment youtubeFragment = getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_YOU);
		if (youtubeFragment != null) {
			getSupportFragmentManager().beginTransaction().remove(youtubeFragment).commit();
		}
		supportFinishAfterTransition();
	}

	/**
	 * Fetches the full record for mExperience.id on a background call; the callback then fills the
	 * photo strip, the video fragment and the video strip.
	 */
	private void getDetailExperience() {
		Call<Experience.ResponseObject> call = RetrofitAPI.getInstance(this)
														  .getDetailUserExperience(mExperience.id);
		call.enqueue(new retrofit2.Callback<Experience.ResponseObject>() {
			@Override
			public void onResponse(Call<Experience.ResponseObject> call, Response<Experience.ResponseObject> response) {
				// Acts only when both the HTTP status and the body's success flag are good. Any
				// other reply, like onFailure, leaves the screen as onCreate filled it.
				if (response.isSuccessful() && response.body().success) {
					if (response.body().data.pictures != null && !response.body().data.pictures.isEmpty()) {
						mPhotosRecyclerView.setVisibility(View.VISIBLE);
						mPhotosRecyclerView.setLayoutManager(new LinearLayoutManager(ExperienceDetailActivity.this, LinearLayoutManager.HORIZONTAL, false));
						mPhotosRecyclerView.setAdapter(new PictureAdapter(response.body().data.pictures));
					}
					else {
						mPhotosRecyclerView.setVisibility(View.GONE);
					}
					if (response.body().data.videos != null && !response.body().data.videos.isEmpty()) {
						// Only the first video is loaded at start, with its id taken from its URL.
						String videoId = Utils.getYoutubeIdFromUrl(response.body().data.videos.get(0).video_url);
						// Reuses a fragment already registered under the tag, for example one
						// restored after recreation, and only updates its videoId; otherwise a new
						// one is created for this id.
						Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_YOU);
						if (fragment == null) {
							fragment = YoutubeFragment.newInstance(videoId);
						}
						youtubeFragment = (YoutubeFragment) fragment;
						((YoutubeFragment)fragment).videoId = videoId;
						FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
						fragmentTransaction.replace(R.id.video_view, fragment, TAG_FRAGMENT_YOU);
						fragmentTransaction.addToBackStack(TAG_FRAGMENT_YOU);
						// The reply can arrive after the activity began finishing or saved its
						// state, so the commit is skipped when finishing and otherwise allows
						// state loss.
						if (!isFinishing()) {
							fragmentTransaction.commitAllowingStateLoss();
						}

						// The strip appears only with two or more videos. One video plays alone
						// with the strip gone, while three videos show all three thumbnails with
						// the first highlighted. With no videos, the strip keeps the visibility it
						// already had.
						if (response.body().data.videos.size() > 1) {
							mVideoRecyclerView.setVisibility(View.VISIBLE);
							mVideoRecyclerView.setLayoutManager(new LinearLayoutManager(ExperienceDetailActivity.this, LinearLayoutManager.HORIZONTAL, false));
							mVideoRecyclerView.setAdapter(new VideoAdapter(response.body().data.videos));
						}
						else {
							mVideoRecyclerView.setVisibility(View.GONE);
						}
					}
				}
			}

			@Override
			public void onFailure(Call<Experience.ResponseObject> call, Throwable t) {

			}
		});
	}

	@Override
	public void onFragmentInteraction(Uri uri) {

	}

	/**
	 * Thumbnail strip for the videos. currentPosition starts at 0 to match the first video that
	 * the fragment was given.
	 */
	private class VideoAdapter extends RecyclerView.Adapter<VideoHolder> {
		private List<Experience.Video> videos;
		private int currentPosition = 0;

		public VideoAdapter(List<Experience.Video> videos) {
			this.videos = videos;
		}

		@Override
		public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new VideoHolder(getLayoutInflater().inflate(R.layout.list_item_photo_small, parent, false));
		}

		@Override
		public void onBindViewHolder(VideoHolder holder, final int position) {
			if (videos.get(position)
					  .getPicture(ExperienceDetailActivity.this) != null) {
				Picasso.with(ExperienceDetailActivity.this)
					   .load(videos.get(position)
								   .getPicture(ExperienceDetailActivity.this))
					   .fit()
					   .centerCrop()
					   .into(holder.item_img);
			}
			holder.item_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Tapping the selected thumbnail does nothing. Otherwise the new position is
					// stored and the whole list is rebound so the border moves; that rebind also
					// refreshes the position each listener captured at bind time.
					if (currentPosition != position) {
						currentPosition = position;
						notifyDataSetChanged();
						FragmentManager fragmentManager = getSupportFragmentManager();
						FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
						// Detach followed by attach rebuilds the fragment's view. videoId is
						// assigned before commit, and the transaction only executes after commit,
						// so the new id is already set when the view is rebuilt.
						fragmentTransaction.detach(youtubeFragment);
						fragmentTransaction.attach(youtubeFragment);
						youtubeFragment.videoId = Utils.getYoutubeIdFromUrl(videos.get(position).video_url);
						fragmentTransaction.commit();
					}
				}
			});
			// A border width of 5 marks the selected thumbnail. Every other holder is set to 0, so
			// a recycled holder loses its old border.
			if (currentPosition == position) {
				holder.item_img.setBorderWidth(5.0F);
			}
			else {
				holder.item_img.setBorderWidth(0.0F);
			}
		}

		@Override
		public int getItemCount() {
			return videos.size();
		}
	}

	private class VideoHolder extends RecyclerView.ViewHolder {
		RoundedImageView item_img;

		public VideoHolder(View itemView) {
			super(itemView);
			item_img = (RoundedImageView) itemView.findViewById(R.id.item_img);
		}
	}

	/**
	 * Photo strip in which tapping a thumbnail loads that photo into the large header image.
	 * currentPosition starts at 0, so the first photo is highlighted before any tap.
	 */
	private class PictureAdapter extends RecyclerView.Adapter<PictureHolder> {
		private List<Experience.Picture> pictures;
		private int currentPosition = 0;

		public PictureAdapter(List<Experience.Picture> pictures) {
			this.pictures = pictures;
		}

		@Override
		public PictureHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new PictureHolder(getLayoutInflater().inflate(R.layout.list_item_photo_small, parent, false));
		}

		@Override
		public void onBindViewHolder(PictureHolder holder, final int position) {
			if (pictures.get(position)
						.getPicture() != null) {
				Picasso.with(ExperienceDetailActivity.this)
					   .load(pictures.get(position)
									 .getPicture())
					   .fit()
					   .centerCrop()
					   .into(holder.item_img);
			}
			holder.item_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (currentPosition != position) {
						currentPosition = position;
						// Uses the same centerInside fit as the first header load, but with no
						// callback, so it does not touch the enter transition.
						Picasso.with(ExperienceDetailActivity.this).load(pictures.get(position).getPicture()).fit().centerInside().into(mExperienceImageView);
						notifyDataSetChanged();
					}
				}
			});
			if (currentPosition == position) {
				holder.item_img.setBorderWidth(5.0F);
			}
			else {
				holder.item_img.setBorderWidth(0.0F);
			}
		}

		@Override
		public int getItemCount() {
			return pictures.size();
		}
	}

	private class PictureHolder extends RecyclerView.ViewHolder {
		RoundedImageView item_img;

		public PictureHolder(View itemView) {
			super(itemView);
			item_img = (RoundedImageView) itemView.findViewById(R.id.item_img);
		}
	}
}
