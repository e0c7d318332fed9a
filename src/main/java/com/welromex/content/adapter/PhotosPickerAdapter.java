/*
 * Feeds a RecyclerView of photo tiles backed by a list of PhotoPicker entries, where an entry is
 * either the "add" tile or a photo. The add tile opens a gallery chooser on whichever known host
 * activity owns the adapter. Photo tiles load through Picasso from the entry's uri, or else from
 * its url. isEdit turns the remove and add actions on or off, and isSelectHome shows a home toggle
 * that keeps at most one photo marked. Removals change the caller's list in place and rebind every
 * row with notifyDataSetChanged; some hosts ask for confirmation and get a callback first.
 */
package com.welromex.content.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.PhotoPicker;
import com.welromex.content.ui.CreateExperienceActivity;
import com.welromex.content.ui.bigdatatrace.CreateLandActivity;
import com.welromex.content.ui.bigdatatrace.UpdateHistoryFarmingActivity;
import com.welromex.content.ui.reservation.CRMActivity;
import com.welromex.content.ui.reservation.PushNotificationActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.List;
import java.util.Locale;

public class PhotosPickerAdapter extends RecyclerView.Adapter {
    private Activity mActivity;
    private List<PhotoPicker> mPhotoPickers;

    private boolean isEdit;
    private boolean isSelectHome;

    public PhotosPickerAdapter(Activity mActivity, List<PhotoPicker> mPhotoPickers) {
        this.mPhotoPickers = mPhotoPickers;
        this.mActivity = mActivity;
        // The two-argument form defaults to an editable grid with no home selection.
        isEdit = true;
        isSelectHome = false;
    }
    public PhotosPickerAdapter(Activity mActivity, List<PhotoPicker> mPhotoPickers, boolean isEdit, boolean isSelectHome) {
        this.mPhotoPickers = mPhotoPickers;
        this.mActivity = mActivity;
        this.isEdit = isEdit;
        this.isSelectHome = isSelectHome;
    }

    /**
     * Only the flag changes here; rows already on screen keep their old state until they are bound
     * again.
     */
    public void setEdit(boolean value){
        this.isEdit = value;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view holder
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_row_deleteable, parent, false);
        RecyclerView.ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Skips binding when the list is null or the position is past its end.
        if(mPhotoPickers == null || position >= mPhotoPickers.size())
            return;

        final PhotoPicker photo = mPhotoPickers.get(position);
        final ViewHolder viewHolder = (ViewHolder) holder;

        // There are three cases: an editable photo gets a remove action, an editable add tile
        // opens the chooser, and in non-editable mode both actions are turned off.
        if(!photo.isAdd() && isEdit) {
            viewHolder.removeButton.setOnClickListener(v -> {
                // Here removal always asks first. The host's delImgArable is called only for
                // entries with a url, and the list then removes the entry at the position captured
                // when this row was bound.
                if (mActivity instanceof UpdateHistoryFarmingActivity) {
                    Utils.showDialogYesNo(mActivity, "", String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("confirm_delete_x"),
                            NailSpaApplication.getInstance().getStringTranslated("this_photo")), (dialogInterface, i) -> {
                        if (mPhotoPickers.get(position).url != null)
                            ((UpdateHistoryFarmingActivity) mActivity).delImgArable(mPhotoPickers.get(position).url, "image");
                        mPhotoPickers.remove(position);
                        notifyDataSetChanged();
                    });
                } else if (mActivity instanceof CreateLandActivity) {
                    // Photos without a url are taken off the list at once; photos with a url need
                    // confirmation and are also passed to the host's removePhoto.
                    if (photo.url == null || photo.url.isEmpty()) {
                        mPhotoPickers.remove(position);
                        notifyDataSetChanged();
                    } else {
                        Utils.showDialogYesNo(mActivity, "", String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("confirm_delete_x"),
                                NailSpaApplication.getInstance().getStringTranslated("this_photo")), (dialogInterface, i) -> {
                            ((CreateLandActivity) mActivity).removePhoto(mPhotoPickers.get(position).url);
                            mPhotoPickers.remove(position);
                            notifyDataSetChanged();
                        });
                    }
                } else {
                    // Any other host activity removes the photo at once, without a dialog.
                    mPhotoPickers.remove(position);
                    notifyDataSetChanged();
                }
            });
            // The image's click listener is cleared because a recycled view may have been bound as
            // the add tile and still carry the gallery listener.
            viewHolder.imageView.setOnClickListener(null);
            viewHolder.removeButton.setVisibility(View.VISIBLE);
        }
        else if(photo.isAdd() && isEdit){
            viewHolder.removeButton.setVisibility(View.GONE);
            // The add tile shows a fixed drawable instead of a photo and has no remove button.
            Picasso.with(mActivity).load(R.drawable.ic_add_grey).into(viewHolder.imageView);
            viewHolder.imageView.setOnClickListener(v ->{
                // On a host activity that is not in this chain, tapping the add tile does nothing.
                if (mActivity instanceof CreateExperienceActivity) {
                    ((CreateExperienceActivity) mActivity).openChooserWithGallery();
                } else if (mActivity instanceof PushNotificationActivity) {
                    ((PushNotificationActivity) mActivity).openChooserWithGallery();
                } else if (mActivity instanceof CRMActivity) {
                    ((CRMActivity) mActivity).openChooserWithGallery();
                } else if (mActivity instanceof UpdateHistoryFarmingActivity) {
                    ((UpdateHistoryFarmingActivity) mActivity).openChooserWithGallery();
                } else if (mActivity instanceof CreateLandActivity) {
                    ((CreateLandActivity) mActivity).openChooserWithGallery();
                }
            });
        }
        else if(!isEdit){
            viewHolder.removeButton.setVisibility(View.GONE);
            viewHolder.imageView.setOnClickListener(null);
        }

        // A non-empty uri takes precedence over the url; the add tile was already loaded above.
        if (!photo.isAdd()) {
            if(photo.getUri() != null && !photo.getUri().toString().isEmpty()){
                Picasso.with(mActivity).load(photo.getUri().toString()).fit().centerCrop().into(viewHolder.imageView);
            }
            else if (photo.url != null && !photo.url.isEmpty()) {
                Picasso.with(mActivity).load(photo.url).fit().centerCrop().into(viewHolder.imageView);
            }
        }

        if (isSelectHome && !photo.isAdd()) {
            viewHolder.homeButton.setVisibility(View.VISIBLE);
            // The button background shows whether this photo is the current home.
            viewHolder.homeButton.setBackgroundResource(photo.isHome ? R.drawable.ic_home_white_red_press : R.drawable.ic_home_white_red);
            viewHolder.homeButton.setOnClickListener(v -> {
                // All flags are cleared before this one is toggled. Tapping a second photo moves
                // home to it; tapping the current home clears it and then sets it true again, so
                // it stays home. At most one entry is ever marked.
                for (PhotoPicker photoPicker : mPhotoPickers) {
                    photoPicker.isHome = false;
                }
                photo.isHome = !photo.isHome;
                notifyDataSetChanged();
            });
        } else {
            viewHolder.homeButton.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, matching the guard in onBindViewHolder.
        return mPhotoPickers == null ? 0 :mPhotoPickers.size();
    }

    /**
     * Holds the image, the remove button and the home button looked up once from
     * photo_row_deleteable.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        Button removeButton;
        Button homeButton;

        public ViewHolder(View v) {
            super(v);
            imageView = v.findViewById(R.id.item_photo);
            removeButton = v.findViewById(R.id.item_remove);
            homeButton = v.findViewById(R.id.item_home);
        }
    }
}
