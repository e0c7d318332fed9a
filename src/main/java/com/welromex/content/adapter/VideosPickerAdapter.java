/*
 * Shows a list of video entries as a RecyclerView grid or strip, where each row is either a real
 * video or an "add" tile, and edit mode decides which controls appear. Binding picks a thumbnail
 * from a local content URI or from a YouTube id. Delete, play and add taps are handled here or
 * handed to the host activity, which must be a CreateExperienceActivity or an
 * UpdateHistoryFarmingActivity for play and add to do anything. Deletion changes the caller's list
 * directly and then refreshes every row.
 */
package com.welromex.content.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.VideoPicker;
import com.welromex.content.ui.CreateExperienceActivity;
import com.welromex.content.ui.bigdatatrace.UpdateHistoryFarmingActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.List;
import java.util.Locale;

public class VideosPickerAdapter extends RecyclerView.Adapter {
    /**
     * The caller's list, used directly rather than copied, so a delete here also removes the entry
     * from the caller's list; null is treated as empty.
     */
    private List<VideoPicker> mVideoPickers;
    private Activity mActivity;
    /**
     * True when built with the two-argument constructor; when false, rows show no remove or play
     * buttons and the add tile does nothing.
     */
    private boolean isEdit;

    public VideosPickerAdapter(Activity activity, List<VideoPicker> dataSet) {
        mVideoPickers = dataSet;
        mActivity = activity;
        isEdit = true;
    }

    public VideosPickerAdapter(Activity activity, List<VideoPicker> dataSet, boolean isEdit) {
        mVideoPickers = dataSet;
        mActivity = activity;
        this.isEdit = isEdit;
    }

    /**
     * Does not call notifyDataSetChanged, so rows already on screen keep their old controls until
     * the caller refreshes the adapter.
     */
    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.video_row_deleteable, parent, false);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Guards against a position past the end of the list, e.g. a bind that arrives while the
        // list is shrinking.
        if (mVideoPickers != null && position < mVideoPickers.size()) {
            VideoPicker videoPicker = mVideoPickers.get(position);
            final ViewHolder viewHolder = (ViewHolder) holder;
            // Three cases: a real video in edit mode, the add tile in edit mode, and any row in
            // view mode; together they cover every combination of isAdd and isEdit.
            if (!videoPicker.isAdd() && isEdit) {
                viewHolder.removeButton.setOnClickListener(v -> {
                    Utils.showDialogYesNo(mActivity, "", String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("confirm_delete_x"), NailSpaApplication.getInstance().getStringTranslated("this_video")),
                            (dialoginterface, i) -> {
                                // Uses the position captured at bind time; because
                                // notifyDataSetChanged rebinds every row, later rows get listeners
                                // with their new positions, e.g. deleting index 1 of 4 rebinds old
                                // index 2 as index 1.
                                mVideoPickers.remove(position);
                                notifyDataSetChanged();
                            });
                });
                viewHolder.playButton.setOnClickListener(v -> {
                    // With any other host activity the tap does nothing.
                    if (mActivity instanceof CreateExperienceActivity) {
                        ((CreateExperienceActivity) mActivity).viewVideo(videoPicker, position);
                    } else if (mActivity instanceof UpdateHistoryFarmingActivity) {
                        ((UpdateHistoryFarmingActivity) mActivity).viewVideo(videoPicker, position);
                    }
                });
                // Clears the add-tile listener a recycled holder may still carry from an earlier
                // bind.
                viewHolder.imageView.setOnClickListener(null);
                viewHolder.removeButton.setVisibility(View.VISIBLE);
                viewHolder.playButton.setVisibility(View.VISIBLE);
            } else if (videoPicker.isAdd() && isEdit) {
                viewHolder.removeButton.setVisibility(View.GONE);
                viewHolder.playButton.setVisibility(View.GONE);
                // Replaces any thumbnail left on a recycled holder with the add icon, centred
                // without cropping.
                Picasso.with(mActivity).load(R.drawable.ic_add_grey).into(viewHolder.imageView);
                viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                viewHolder.imageView.setOnClickListener(v -> {
                    if (mActivity instanceof CreateExperienceActivity) {
                        ((CreateExperienceActivity) mActivity).recordVideo();
                    } else if (mActivity instanceof UpdateHistoryFarmingActivity) {
                        ((UpdateHistoryFarmingActivity) mActivity).recordVideo();
                    }
                });
            } else if (!isEdit) {
                viewHolder.removeButton.setVisibility(View.GONE);
                viewHolder.playButton.setVisibility(View.GONE);
                viewHolder.imageView.setOnClickListener(null);
            }
            // A local URI takes priority over YouTube; if extracting the frame yields null, the
            // image view keeps whatever it showed before.
            if (!videoPicker.isAdd()) {
                if (videoPicker.getUri() != null && !videoPicker.getUri().toString().isEmpty()) {
                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(Utils.getRealPathFromURI(mActivity, videoPicker.getUri()), MediaStore.Video.Thumbnails.MINI_KIND);
                    if (bitmap != null) {
                        viewHolder.imageView.setImageBitmap(bitmap);
                        viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                } else if (videoPicker.getUrlYoutube() != null && !videoPicker.getUrlYoutube().isEmpty()) {
                    // Checks that the YouTube URL is present, but the format string is filled with
                    // the YouTube id.
                    String url = String.format(Locale.getDefault(), mActivity.getString(R.string.youtube_get_thumbnail_link), videoPicker.getIdYoutube());
                    Picasso.with(mActivity).load(url).fit().centerCrop().into(viewHolder.imageView);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Null list counts as zero rows, which matches the null guard in onBindViewHolder.
        return mVideoPickers == null ? 0 : mVideoPickers.size();
    }

    /**
     * Looks up the row's child views once so each bind does not repeat findViewById.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        Button removeButton, playButton;
        View view;

        public ViewHolder(View v) {
            super(v);
            imageView = (ImageView) v.findViewById(R.id.item_photo);
            removeButton = (Button) v.findViewById(R.id.item_remove);
            playButton = (Button) v.findViewById(R.id.item_play);
            view = v;
        }
    }

}
