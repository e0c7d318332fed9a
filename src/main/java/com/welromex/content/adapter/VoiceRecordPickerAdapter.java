/*
 * Shows voice recordings as rows with delete and play controls, plus an "add" row that starts and
 * stops recording, with edit mode deciding which controls appear. Playback, recording and remote
 * deletion are handled by the host UpdateHistoryFarmingActivity, whose isPlaying, isRecording and
 * canEdit flags this adapter reads to choose icons and actions. Row icons are set from that state
 * before the activity is told to toggle it. Deletion changes the caller's list directly and
 * refreshes every row.
 */
package com.welromex.content.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.VoiceRecordPicker;
import com.welromex.content.ui.bigdatatrace.UpdateHistoryFarmingActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.List;
import java.util.Locale;

public class VoiceRecordPickerAdapter extends RecyclerView.Adapter {
    private List<VoiceRecordPicker> mVoicePickers;
    private Activity mActivity;
    /**
     * Starts true; only setEdit changes it, and that does not refresh rows already bound.
     */
    private boolean isEdit;

    public VoiceRecordPickerAdapter(Activity activity, List<VoiceRecordPicker> dataSet) {
        mVoicePickers = dataSet;
        mActivity = activity;
        isEdit = true;
    }

    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.voice_row_deleteable, parent, false);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Skips positions past the end of the list, so a bind against a shrinking list does
        // nothing.
        if (mVoicePickers != null && position < mVoicePickers.size()) {
            VoiceRecordPicker voiceRecordPicker = mVoicePickers.get(position);
            final ViewHolder viewHolder = (ViewHolder) holder;
            if (!voiceRecordPicker.isAdd() && isEdit) {
                viewHolder.removeButton.setOnClickListener(v -> {
                    Utils.showDialogYesNo(mActivity, "", String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("confirm_delete_x"), NailSpaApplication.getInstance().getStringTranslated("this_record")),
                            (dialoginterface, i) -> {
                                // A record with a url is passed to the activity's delImgArable
                                // with the "recording" type before the local entry is dropped;
                                // records with no url are only removed from the list.
                                if (mVoicePickers.get(position).url != null) {
                                    if (mActivity instanceof UpdateHistoryFarmingActivity)
                                        ((UpdateHistoryFarmingActivity) mActivity).delImgArable(mVoicePickers.get(position).url, "recording");
                                }
                                mVoicePickers.remove(position);
                                notifyDataSetChanged();
                            });
                });
                // Resets the icon on every bind so a recycled row does not keep a stop icon from
                // earlier playback.
                viewHolder.playButton.setBackgroundResource(R.drawable.ic_play_gray);
                viewHolder.playButton.setOnClickListener(v -> {
                    if (mActivity instanceof UpdateHistoryFarmingActivity) {
                        // Reads the activity's shared isPlaying flag: if anything is playing, this
                        // tap stops playback and shows play again; otherwise it starts this record
                        // when it has a URI, or shows a toast when it does not.
                        if (((UpdateHistoryFarmingActivity) mActivity).isPlaying) {
                            viewHolder.playButton.setBackgroundResource(R.drawable.ic_play_gray);
                            ((UpdateHistoryFarmingActivity) mActivity).stopPlayVoice();
                        } else {
                            if (voiceRecordPicker.getUri() != null) {
                                viewHolder.playButton.setBackgroundResource(R.drawable.ic_stop_gray);
                                ((UpdateHistoryFarmingActivity) mActivity).playVoiceRecord(voiceRecordPicker);
                            } else {
                                Toast.makeText(mActivity, NailSpaApplication.getInstance().getStringTranslated("can_not_play_this_record"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                });
                viewHolder.removeButton.setVisibility(View.VISIBLE);
                viewHolder.playButton.setVisibility(View.VISIBLE);
                // Hides the record control that a recycled add-row holder may have left visible.
                viewHolder.addView.setVisibility(View.GONE);
            } else if (voiceRecordPicker.isAdd() && isEdit) {
                viewHolder.removeButton.setVisibility(View.GONE);
                viewHolder.playButton.setVisibility(View.GONE);
                viewHolder.addView.setVisibility(View.VISIBLE);
                viewHolder.recordImageView.setImageResource(R.drawable.ic_record_red);
                viewHolder.addView.setOnClickListener(view -> {
                    // Unlike the other listeners, this one casts the host to
                    // UpdateHistoryFarmingActivity without checking its type, and refuses with a
                    // fixed toast message when canEdit is false.
                    if (!((UpdateHistoryFarmingActivity) mActivity).canEdit) {
                        Toast.makeText(mActivity, "Bạn không được cập nhật bước này!", Toast.LENGTH_SHORT).show();
                    } else {
                        // The icon follows the state before toggling: if recording, the toggle
                        // stops it, so the record icon returns; otherwise the label changes to
                        // "recording" and a stop icon is shown.
                        if (((UpdateHistoryFarmingActivity) mActivity).isRecording) {
                            viewHolder.recordImageView.setImageResource(R.drawable.ic_record_red);
                        } else {
                            viewHolder.newRecordLabel.setText(NailSpaApplication.getInstance().getStringTranslated("recording"));
                            viewHolder.recordImageView.setImageResource(R.drawable.ic_stop_red);
                        }
                        ((UpdateHistoryFarmingActivity) mActivity).toggleRecordVoice();
                    }
                });
                // Set on every bind, so a rebind during recording puts back the start prompt even
                // if recording is still running.
                viewHolder.newRecordLabel.setText(NailSpaApplication.getInstance().getStringTranslated("tap_to_start_record_voice"));
            } else if (!isEdit) {
                // In view mode the add row keeps whatever addView visibility and listener it had
                // from an earlier bind.
                viewHolder.removeButton.setVisibility(View.GONE);
                viewHolder.playButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Null list counts as zero rows, which matches the guard in onBindViewHolder.
        return mVoicePickers == null ? 0 : mVoicePickers.size();
    }

    /**
     * Caches the row's controls; addView and recordImageView belong to the add row, and
     * removeButton and playButton belong to recording rows.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        Button removeButton, playButton;
        View addView;
        TextView newRecordLabel;
        View rootView;
        ImageView recordImageView;

        public ViewHolder(View v) {
            super(v);
            removeButton = (Button) v.findViewById(R.id.item_remove);
            playButton = (Button) v.findViewById(R.id.item_play);
            addView = v.findViewById(R.id.add_view);
            newRecordLabel = (TextView) v.findViewById(R.id.new_record_label);
            rootView = v.findViewById(R.id.root_view);
            recordImageView = (ImageView) v.findViewById(R.id.record_imageView);
        }
    }

}
