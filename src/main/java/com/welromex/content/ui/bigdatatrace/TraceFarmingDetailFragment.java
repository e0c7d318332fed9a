/*
 * Shows the farming steps of a traced product. It reads the TraceVerified held by the host
 * TraceVerifiedActivity once the activity is created and lists each step in a vertical
 * RecyclerView. Each step row holds horizontal lists of pictures, videos and voice recordings,
 * plus fertilizer and pesticide ListViews, and each list is filled by its own inner adapter.
 * Tapping a picture or a video opens another activity. Tapping a recording plays it through one
 * static MediaPlayer shared by all rows; mPlaying, mPlayingVoice and mPlayingAdapter record which
 * record in which adapter is active, and the player is released when the view is destroyed.
 */
package com.welromex.content.ui.bigdatatrace;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.makeramen.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.gallery.ImageModel;
import com.welromex.content.object.TraceVerified;
import com.welromex.content.object.VoiceRecordPicker;
import com.welromex.content.shared.CustomLinearLayoutManager;
import com.welromex.content.shared.observablescrollview.BaseFragment;
import com.welromex.content.ui.ReviewYoutubeActivity;
import com.welromex.content.ui.gallery.PhotoDetailActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TraceFarmingDetailFragment extends BaseFragment {
    /**
     * Argument key for a vertical scroll offset that onCreateView restores, but only when the
     * arguments bundle contains it.
     */
    public static final String ARG_SCROLL_Y = "ARG_SCROLL_Y";

    /**
     * Adapter position of the record that is playing, or -1 when none is. It is a position within
     * the adapter kept in mPlayingAdapter, so the same number can occur in the recording list of
     * any step.
     */
    public int mPlaying = -1;
    /**
     * Static, so this one player is shared by every instance of the fragment. It is null before
     * the first playback and after stopPlayVoice or onDestroyView releases it.
     */
    private static MediaPlayer mediaPlayer = null;
    /**
     * The record and adapter of the current playback, kept so that a click on another row can
     * reset the icon of the row that was playing. stopPlayVoice does not clear them, so they only
     * count while mPlaying is not -1.
     */
    private VoiceRecordPicker mPlayingVoice = null;
    private RecordsAdapter mPlayingAdapter = null;

    @BindView(R.id.farming_step_recyclerView)
    RecyclerView mFarmingStepRecyclerView;
    @BindView(R.id.status_textView)
    TextView mStatusTextView;

    /**
     * Taken from the host activity in showProductInfo and null until onActivityCreated has run.
     */
    public TraceVerified traceVerified;

    /**
     * Sets no arguments, so ARG_SCROLL_Y is absent and no scroll offset is restored unless a
     * caller sets arguments before the view is created.
     */
    public static TraceFarmingDetailFragment newInstance() {
        TraceFarmingDetailFragment fragment = new TraceFarmingDetailFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trace_farming_detail, container, false);
        // Fills the @BindView fields from this view. showProductInfo uses them later, in
        // onActivityCreated, so they must be bound here first.
        ButterKnife.bind(this, view);
        ObservableScrollView scrollView = (ObservableScrollView) view.findViewById(R.id.scroll);
        Activity parentActivity = getActivity();
        // The scroll view is wired to the host only when the host implements
        // ObservableScrollViewCallbacks; otherwise it gets no callbacks and no touch interception
        // view.
        if (parentActivity != null && parentActivity instanceof ObservableScrollViewCallbacks) {
            // restore the given scroll position once the scroll view is laid out
            Bundle args = getArguments();
            if (args != null && args.containsKey(ARG_SCROLL_Y)) {
                final int scrollY = args.getInt(ARG_SCROLL_Y, 0);
                // The scroll is put off until layout so that the content has a size to scroll
                // within; the offset defaults to 0 if the stored value is not an int.
                ScrollUtils.addOnGlobalLayoutListener(scrollView, () -> scrollView.scrollTo(0, scrollY));
            }

            // Lets the activity's R.id.root view group take over touch events from this scroll
            // view while scrolling.
            scrollView.setTouchInterceptionViewGroup((ViewGroup) parentActivity.findViewById(R.id.root));
            // Scroll events from this fragment go straight to the host activity, which must
            // implement the callbacks (checked above).
            scrollView.setScrollViewCallbacks((ObservableScrollViewCallbacks) parentActivity);
        }

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The data comes from the host activity, so it is loaded here, after the activity exists
        // and after onCreateView has bound the views.
        super.onActivityCreated(savedInstanceState);

        // init data
        showProductInfo();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The shared player is released only while mPlaying marks a record. Both are reset, so a
        // new view starts with no playback.
        if (mPlaying != -1 && mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            mPlaying = -1;
        }
    }

    private void showProductInfo() {

        // Casts the host to TraceVerifiedActivity, so the fragment must be hosted by that
        // activity, and its mTraceVerified and that object's data must be non-null here.
        traceVerified = ((TraceVerifiedActivity) getActivity()).mTraceVerified;

        // A null or empty step list shows the status text and leaves the RecyclerView with no
        // adapter.
        if (traceVerified.data.stepArable == null || traceVerified.data.stepArable.isEmpty()) {
            mStatusTextView.setVisibility(View.VISIBLE);
        } else {
            mStatusTextView.setVisibility(View.GONE);

            mFarmingStepRecyclerView.setHasFixedSize(true);
            // A staggered grid with one span gives a single vertical column of step rows.
            StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
            mFarmingStepRecyclerView.setLayoutManager(staggeredGridLayoutManager);
            FarmingStepAdapter farmingStepAdapter = new FarmingStepAdapter(traceVerified.data.stepArable);
            mFarmingStepRecyclerView.setAdapter(farmingStepAdapter);
        }
    }

    /**
     * Binds each StepArable to a FarmingStepHolders row. The nested adapters are rebuilt on every
     * bind because rows are recycled between steps.
     */
    private class FarmingStepAdapter extends RecyclerView.Adapter<FarmingStepHolders> {

        private List<TraceVerified.StepArable> mStepArables;

        FarmingStepAdapter(List<TraceVerified.StepArable> stepArable) {
            mStepArables = stepArable;
        }

        @Override
        public FarmingStepHolders onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent, so layout_* attributes on the item's root are applied.
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_farming_step, parent, false);
            FarmingStepHolders rcv = new FarmingStepHolders(layoutView);
            return rcv;
        }

        @Override
        public void onBindViewHolder(FarmingStepHolders holder, final int position) {

            // Each section below sets visibility in both of its branches, so a row recycled from
            // an earlier step never keeps that step's lists or labels.
            final TraceVerified.StepArable data = mStepArables.get(position);

            // pictures
            if (data.BtProductProcessArable.image_list == null || data.BtProductProcessArable.image_list.isEmpty()) {
                holder.photos_recyclerView.setVisibility(View.GONE);
            } else {
                holder.photos_recyclerView.setVisibility(View.VISIBLE);
                // A new layout manager and a new adapter are set on each bind; the nested list is
                // not reused from the row's previous step.
                RecyclerView.LayoutManager picturesLayoutManager = new CustomLinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
                holder.photos_recyclerView.setLayoutManager(picturesLayoutManager);

                PicturesAdapter picturesAdapter = new PicturesAdapter(data.BtProductProcessArable.image_list);
                holder.photos_recyclerView.setAdapter(picturesAdapter);
            }

            // youtube
            if (data.BtProductProcessArable.videos == null || data.BtProductProcessArable.videos.isEmpty()) {
                holder.videos_recyclerView.setVisibility(View.GONE);
            } else {
                holder.videos_recyclerView.setVisibility(View.VISIBLE);
                RecyclerView.LayoutManager youtubesLayoutManager = new CustomLinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
                holder.videos_recyclerView.setLayoutManager(youtubesLayoutManager);

                // The adapter gets the ids from getYoutubeIds, while the emptiness check above
                // looks at the raw videos list.
                VideosAdapter videosAdapter = new VideosAdapter(data.BtProductProcessArable.getYoutubeIds());
                holder.videos_recyclerView.setAdapter(videosAdapter);
            }

            // records
            if (data.BtProductProcessArable.recording == null || data.BtProductProcessArable.recording.isEmpty()) {
                holder.records_recyclerView.setVisibility(View.GONE);
            } else {
                holder.records_recyclerView.setVisibility(View.VISIBLE);
                RecyclerView.LayoutManager youtubesLayoutManager = new CustomLinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
                holder.records_recyclerView.setLayoutManager(youtubesLayoutManager);

                // New VoiceRecordPicker objects are built from the URLs on each bind, so a rebound
                // row holds objects distinct from the one kept in mPlayingVoice.
                List<VoiceRecordPicker> recordPickers = new ArrayList<>();
                for (String url : data.BtProductProcessArable.recording) {
                    VoiceRecordPicker picker = new VoiceRecordPicker(url);
                    recordPickers.add(picker);
                }
                RecordsAdapter recordsAdapter = new RecordsAdapter(recordPickers);
                holder.records_recyclerView.setAdapter(recordsAdapter);
            }

            // execution date
            Date executionDate = null;
            // When the string is missing, executionDate stays null, and the quarantine section
            // below checks that null to hide itself.
            if (data.BtProductProcessArable.execution_date == null || data.BtProductProcessArable.execution_date.isEmpty()) {
                holder.date_textView.setText("");
            } else {
                // Parsed as year-month-day and shown as the day, the full month name and the year.
                executionDate = Utils.getDate(data.BtProductProcessArable.execution_date, "yyyy-MM-dd");
                holder.date_textView.setText(Utils.formatDateString(executionDate, "dd, MMMM yyyy"));
            }

            // title
            holder.name_label.setText(String.format(Locale.getDefault(), "Bước %s: %s", data.BtMstProductStep.step, data.BtMstProductStep.name));

            // description
            holder.description_textView.setText(data.BtProductProcessArable.description == null ? "" : data.BtProductProcessArable.description);

            // person
            holder.person_textView.setText(data.BtProductProcessArable.execution_person == null ? "" : data.BtProductProcessArable.execution_person);

            // fertilizer, pesticide
            if (data.BtProductProcessArable.list_fer_pes == null || data.BtProductProcessArable.list_fer_pes.isEmpty()) {
                // With no fertilizer or pesticide entries, all three views are hidden, and the
                // quarantine line stays hidden even when a quarantine period is set.
                holder.fertilizer_view.setVisibility(View.GONE);
                holder.pesticide_view.setVisibility(View.GONE);
                holder.quarantine_textView.setVisibility(View.GONE);

            } else {
                List<TraceVerified.FertilizerPesticide> fertilizerList = new ArrayList<>();
                List<TraceVerified.FertilizerPesticide> pesticideList = new ArrayList<>();
                for (TraceVerified.FertilizerPesticide item : data.BtProductProcessArable.list_fer_pes) {
                    // Only an is_fertilizer value of 1 counts as fertilizer; every other value, 0
                    // included, puts the entry in the pesticide list.
                    if (item.is_fertilizer == 1) {
                        fertilizerList.add(item);
                    } else {
                        pesticideList.add(item);
                    }
                }

                if (!fertilizerList.isEmpty()) {
                    holder.fertilizer_view.setVisibility(View.VISIBLE);
                    holder.fertilizer_listView.setAdapter(new FertilizersAdapters(fertilizerList));
                    // The translated "list_x" text is the format pattern, and the translated word
                    // "fertilizer" fills it.
                    holder.fertilizer_label.setText(String.format(Locale.getDefault(),
                            NailSpaApplication.getInstance().getStringTranslated("list_x"), NailSpaApplication.getInstance().getStringTranslated("fertilizer")));
                } else {
                    holder.fertilizer_view.setVisibility(View.GONE);
                }

                if (!pesticideList.isEmpty()) {
                    holder.pesticide_view.setVisibility(View.VISIBLE);
                    holder.pesticide_listView.setAdapter(new FertilizersAdapters(pesticideList));
                    // Same pattern as the fertilizer label, filled with the translated word
                    // "pesticide".
                    holder.pesticide_label.setText(String.format(Locale.getDefault(),
                            NailSpaApplication.getInstance().getStringTranslated("list_x"), NailSpaApplication.getInstance().getStringTranslated("pesticide")));
                } else {
                    holder.pesticide_view.setVisibility(View.GONE);
                }

                // quarantine
                if (executionDate == null || data.BtProductProcessArable.quarantine_period == 0) {
                    holder.quarantine_textView.setVisibility(View.GONE);
                } else {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(executionDate);
                    // The end date is the execution date plus quarantine_period days. Calendar
                    // carries over into the next month and year, so a period of 10 from the 25th
                    // of a 30-day month ends on the 5th of the next month.
                    calendar.add(Calendar.DATE, data.BtProductProcessArable.quarantine_period);
                    holder.quarantine_textView.setVisibility(View.VISIBLE);
                    // The start date is shown as day and month only and the end date as day, month
                    // and year, with the translated "to" word lowercased between them.
                    holder.quarantine_textView.setText(String.format(Locale.getDefault(), "%s: %s %s %s %s",
                            NailSpaApplication.getInstance().getStringTranslated("quarantine_time"),
                            NailSpaApplication.getInstance().getStringTranslated("from_date"),
                            Utils.formatDateString(executionDate, "dd-MM"),
                            NailSpaApplication.getInstance().getStringTranslated("to_date").toLowerCase(),
                            Utils.formatDateString(calendar.getTime(), "dd-MM yyyy")));
                }
            }
        }

        @Override
        public int getItemCount() {
            return mStepArables.size();
        }
    }

    /**
     * Looks up the views of one step row by id in the constructor, once per holder rather than on
     * every bind.
     */
    class FarmingStepHolders extends RecyclerView.ViewHolder {
        RecyclerView photos_recyclerView, videos_recyclerView, records_recyclerView;
        TextView name_label, date_textView, person_textView, description_textView;
        ViewGroup fertilizer_view;
        ListView fertilizer_listView;
        TextView fertilizer_label;
        ViewGroup pesticide_view;
        ListView pesticide_listView;
        TextView pesticide_label;
        TextView quarantine_textView;

        FarmingStepHolders(View itemView) {
            super(itemView);
            photos_recyclerView = (RecyclerView) itemView.findViewById(R.id.photos_recyclerView);
            videos_recyclerView = (RecyclerView) itemView.findViewById(R.id.videos_recyclerView);
            records_recyclerView = (RecyclerView) itemView.findViewById(R.id.records_recyclerView);
            name_label = (TextView) itemView.findViewById(R.id.name_label);
            date_textView = (TextView) itemView.findViewById(R.id.date_textView);
            person_textView = (TextView) itemView.findViewById(R.id.person_textView);
            description_textView = (TextView) itemView.findViewById(R.id.description_textView);
            fertilizer_view = (ViewGroup) itemView.findViewById(R.id.fertilizer_view);
            fertilizer_listView = (ListView) itemView.findViewById(R.id.fertilizer_listView);
            fertilizer_label = (TextView) itemView.findViewById(R.id.fertilizer_label);
            pesticide_view = (ViewGroup) itemView.findViewById(R.id.pesticide_view);
            pesticide_listView = (ListView) itemView.findViewById(R.id.pesticide_listView);
            pesticide_label = (TextView) itemView.findViewById(R.id.pesticide_label);
            quarantine_textView = (TextView) itemView.findViewById(R.id.quarantine_textView);
        }
    }

    /**
     * One cell per photo URL in a step's horizontal picture strip.
     */
    class PicturesAdapter extends RecyclerView.Adapter<PicturesHolders> {
        private List<String> mUrlPhotos;

        PicturesAdapter(List<String> photos) {
            this.mUrlPhotos = photos;
        }

        @Override
        public PicturesHolders onCreateViewHolder(ViewGroup parent, int viewType) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_message_pictures, null);
            PicturesHolders rcv = new PicturesHolders(layoutView);
            return rcv;
        }

        @Override
        public void onBindViewHolder(PicturesHolders holder, final int position) {
            // An empty URL string shows the launcher icon; otherwise the line_spec color is shown
            // while Picasso loads the photo.
            if (mUrlPhotos.get(position).isEmpty()) {
                Picasso.with(getActivity()).load(R.mipmap.ic_launcher).fit().centerInside().into(holder.imageView);
            } else {
                Picasso.with(getActivity()).load(mUrlPhotos.get(position)).placeholder(R.color.line_spec).fit().centerInside().into(holder.imageView);
            }
            // The click builds ImageModel objects from all of the step's URLs and passes the
            // tapped position, so the detail screen gets the whole set and the index to start
            // from.
            holder.itemView.setOnClickListener(v -> {
                ArrayList<ImageModel> imageModels = new ArrayList<>();
                for (String url : mUrlPhotos) {
                    ImageModel model = new ImageModel("", url, "");
                    imageModels.add(model);
                }

                Intent intent = new Intent(getActivity(), PhotoDetailActivity.class);
                intent.putParcelableArrayListExtra("data", imageModels);
                intent.putExtra("position", position);
                startActivity(intent);
            });
        }

        @Override
        public int getItemCount() {
            return mUrlPhotos.size();
        }
    }

    class PicturesHolders extends RecyclerView.ViewHolder {
        public RoundedImageView imageView;

        PicturesHolders(View itemView) {
            super(itemView);
            imageView = (RoundedImageView) itemView.findViewById(R.id.imageView);
        }
    }

    class VideosAdapter extends RecyclerView.Adapter<VideosHolders> {
        private List<String> mYotubeIds;

        VideosAdapter(List<String> youtubeIds) {
            this.mYotubeIds = youtubeIds;
        }

        @Override
        public VideosHolders onCreateViewHolder(ViewGroup parent, int viewType) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_videos_youtube_play, null);
            VideosHolders rcv = new VideosHolders(layoutView);
            return rcv;
        }

        @Override
        public void onBindViewHolder(VideosHolders holder, final int position) {

            // The thumbnail address comes from the youtube_get_thumbnail_link string resource,
            // formatted with this row's id.
            String mThumbnailUrl = String.format(Locale.getDefault(), getActivity().getString(R.string.youtube_get_thumbnail_link), mYotubeIds.get(position));
            if (!mThumbnailUrl.isEmpty())
                Picasso.with(getActivity()).load(mThumbnailUrl).placeholder(R.color.line_spec).fit().centerInside().into(holder.imageView);
            else
                Picasso.with(getActivity()).load(R.mipmap.ic_launcher).fit().centerInside().into(holder.imageView);

            holder.itemView.setOnClickListener(v -> {
                Intent intent = new Intent(getActivity(), ReviewYoutubeActivity.class);
                // Only the video id and an empty name are passed to the player activity.
                intent.putExtra("id", mYotubeIds.get(position));
                intent.putExtra("name", "");
                startActivity(intent);
            });
        }

        @Override
        public int getItemCount() {
            return mYotubeIds.size();
        }
    }

    class VideosHolders extends RecyclerView.ViewHolder {
        public RoundedImageView imageView;

        VideosHolders(View itemView) {
            super(itemView);
            imageView = (RoundedImageView) itemView.findViewById(R.id.imageView);
        }
    }

    /**
     * One play or stop button per recording of a step; playback itself runs in playVoiceRecord and
     * stopPlayVoice.
     */
    class RecordsAdapter extends RecyclerView.Adapter<RecordsHolders> {
        private List<VoiceRecordPicker> mRecords;

        RecordsAdapter(List<VoiceRecordPicker> records) {
            this.mRecords = records;
        }

        @Override
        public RecordsHolders onCreateViewHolder(ViewGroup parent, int viewType) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_record_play, null);
            RecordsHolders rcv = new RecordsHolders(layoutView);
            return rcv;
        }

        @Override
        public void onBindViewHolder(RecordsHolders holder, final int position) {
            final VoiceRecordPicker item = mRecords.get(position);
            // The icon follows item.playing, so notifyItemChanged or notifyDataSetChanged redraws
            // it from the flag.
            int iconResId = item.playing ? R.drawable.ic_stop_gray : R.drawable.ic_play_gray;
            holder.item_play.setImageResource(iconResId);

            holder.itemView.setOnClickListener(v -> {

                // mPlaying is one fragment-wide index shared by every step's RecordsAdapter, so the
                // playing record and its adapter are kept beside it; that row is reset in its own
                // list and the current player is released.
                if (mPlaying != -1 && mPlayingVoice != item) {
                    mPlayingVoice.playing = false;
                    mPlayingAdapter.notifyItemChanged(mPlaying);
                    stopPlayVoice();
                }

                // A second tap on the playing record stops it. Otherwise the record is marked as
                // playing and a new playback starts, after the block above has stopped any other
                // record.
                if (item.playing) {
                    holder.item_play.setImageResource(R.drawable.ic_play_gray);
                    item.playing = false;
                    stopPlayVoice();
                } else {
                    item.playing = true;
                    holder.item_play.setImageResource(R.drawable.ic_stop_gray);
                    // This adapter and item are passed so that playVoiceRecord can store them and
                    // the listeners can reset this row when playback ends or fails.
                    playVoiceRecord(mRecords.get(position).url, position, this, item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mRecords.size();
        }
    }

    class RecordsHolders extends RecyclerView.ViewHolder {
        ImageView item_play;

        RecordsHolders(View itemView) {
            super(itemView);
            item_play = (ImageView) itemView.findViewById(R.id.item_play);
            // Tints the icon white. getActivity must be non-null when a holder is built, since the
            // color is looked up through it.
            item_play.setColorFilter(ContextCompat.getColor(getActivity(), R.color.White));
        }
    }

    /**
     * Each call releases any previous player and builds a new one. The source is prepared
     * asynchronously and playback starts once it is ready. mPlaying is set as soon as the player
     * is built.
     */
    public void playVoiceRecord(String urlPath, final int position, final RecordsAdapter recordsAdapter, final VoiceRecordPicker voice) {
        // Releases the previous player first, so at most one player exists at a time.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        // Set before preparation, so a tap during the asynchronous prepare already finds this
        // record marked as playing and can stop it.
        mPlaying = position;
        mPlayingVoice = voice;
        mPlayingAdapter = recordsAdapter;
        try {
            mediaPlayer.setDataSource(urlPath);
            // Playback starts only once preparation finishes; prepareAsync does not block the
            // calling thread.
            mediaPlayer.setOnPreparedListener(mp -> mp.start());
            // On an error the flag is reset, the whole adapter is redrawn and the player is
            // released. Returning true marks the error as handled, so the completion listener is
            // not called for it.
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                voice.playing = false;
                recordsAdapter.notifyDataSetChanged();
                stopPlayVoice();
                return true;
            });
            // Completion resets the flag and redraws the icons but keeps mPlaying and the player.
            // They are released at the next play, the next stop, or onDestroyView.
            mediaPlayer.setOnCompletionListener(mp -> {
                voice.playing = false;
                recordsAdapter.notifyDataSetChanged();
            });
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            voice.playing = false;
            recordsAdapter.notifyDataSetChanged();
            stopPlayVoice();
        }
    }

    /**
     * Needs mediaPlayer to be set, since it releases the player directly. mPlaying set to -1 is
     * what marks that nothing plays.
     */
    public void stopPlayVoice() {
        mPlaying = -1;
        mediaPlayer.release();
        mediaPlayer = null;
    }

    /**
     * Fills the fertilizer and pesticide ListViews with one row per entry and reuses rows through
     * a view holder stored in the row's tag.
     */
    private class FertilizersAdapters extends BaseAdapter {

        private List<TraceVerified.FertilizerPesticide> fertilizerPesticides;

        FertilizersAdapters(List<TraceVerified.FertilizerPesticide> fertilizers) {
            fertilizerPesticides = fertilizers;
        }

        @Override
        public int getCount() {
            return fertilizerPesticides.size();
        }

        @Override
        public TraceVerified.FertilizerPesticide getItem(int i) {
            return fertilizerPesticides.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the row id.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            Holder holder;
            View rowView = convertView;
            // A row is inflated only when no recycled convertView is given. Its holder goes into
            // the tag, so later calls skip the findViewById lookups.
            if (rowView == null) {
                holder = new Holder();
                rowView = getActivity().getLayoutInflater().inflate(R.layout.list_item_fertilizer_trace, null);
                holder.name_textView = (TextView) rowView.findViewById(R.id.name_textView);
                holder.amount_textView = (TextView) rowView.findViewById(R.id.amount_textView);
                holder.time_textView = (TextView) rowView.findViewById(R.id.time_textView);
                rowView.setTag(holder);
            } else {
                holder = (Holder) rowView.getTag();
            }

            final TraceVerified.FertilizerPesticide data = getItem(i);

            // name
            holder.name_textView.setText(data.name);

            // amount
            holder.amount_textView.setText(String.format(Locale.getDefault(), "%s %s", data.quantity, data.unit_string));

            // quarantine
            holder.time_textView.setText(String.format(Locale.getDefault(), "%s: %s", NailSpaApplication.getInstance().getStringTranslated("quarantine_time"), data.quarantine_period == null ? "" : data.quarantine_period + " " + NailSpaApplication.getInstance().getStringTranslated("date").toLowerCase()));
            return rowView;
        }

        /**
         * Caches the three text views of a row so that getView does not look them up again.
         */
        class Holder {
            TextView name_textView, amount_textView, time_textView;
        }
    }
}
