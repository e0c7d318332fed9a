/*
 * A dialog that adds a service to the current sale and adjusts the quantities already chosen for
 * it. The service is read from the hosting SalesAddTableActivity's mCurrentService in
 * onActivityCreated, so that field must be set before the dialog is shown; if it is null the
 * dialog closes at once. Option buttons append their text to the options field, and AddItem then
 * adds the chosen quantity either to the plain count or to a child option named by that text.
 * Every quantity change reports the unit price to the activity through addAmount or minusAmount,
 * which keeps the activity's running total in step. Dismissal is passed on to an optional
 * listener.
 */
package com.welromex.content.ui.salesspace;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Service;
import com.welromex.content.ui.customview.AddMinusView;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class SalesAddProductOptionsFragment extends DialogFragment {

    public static final String TAG = "add_product_options";

    private DialogInterface.OnDismissListener onDismissListener;

    /**
     * Takes no arguments because the service is taken from the hosting activity, not from fragment
     * arguments.
     */
    static SalesAddProductOptionsFragment newInstance() {

        return new SalesAddProductOptionsFragment();
    }

    @BindView(R.id.name_textView)
    TextView mNameTextView;

    @BindView(R.id.price_textView)
    TextView mPriceTextView;

    @BindView(R.id.unit_label)
    TextView mUnitLabel;

    @BindView(R.id.selected_label)
    TextView mSelectedLabel;

    @BindView(R.id.selected_listView)
    ListView mSelectedListView;

    @BindView(R.id.options_label)
    TextInputLayout mOptionsLabel;

    @BindView(R.id.options_textView)
    EditText mOptionsEditText;

    @BindView(R.id.options_recyclerView)
    RecyclerView mOptionsRecyclerView;

    @BindView(R.id.add_minus_view)
    AddMinusView mAddMinusView;

    @BindView(R.id.normal_add_minus_view)
    AddMinusView mNormalAddMinusView;

    @BindView(R.id.normal_view)
    View mNormal;

    @BindView(R.id.add_button)
    Button mAddButton;
    private Service mService;

    /**
     * Adapter positions of option buttons already tapped. onBindViewHolder checks this set so that
     * a reused row stays disabled. The set is never cleared while the dialog lives.
     */
    private final Set<Integer> mPressedOptions = new HashSet<>();

    public SalesAddProductOptionsFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Window features must be requested before the dialog's content is set, so this runs
        // before the view is returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.list_item_product_select_detail, container, false);
        ButterKnife.bind(this, v);

        return v;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    /**
     * The external listener, if any, runs after the DialogFragment's own dismissal handling.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if (onDismissListener != null)
            onDismissListener.onDismiss(dialog);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cast ties this dialog to SalesAddTableActivity; any other host fails here with a
        // ClassCastException.
        mService = ((SalesAddTableActivity) getActivity()).mCurrentService;

        // Returning right after dismiss keeps the code below from filling views with a null
        // service.
        if (mService == null) {

            dismiss();

            return;
        }

        mNameTextView.setText(mService.getName());

        // This is the same unit value that every addAmount and minusAmount call in this class
        // uses.
        mPriceTextView.setText(Utils.formatNumber(mService.getValue(true)));

        mUnitLabel.setText(NailSpaApplication.getApplication().mCurrencyUnit);

        if (mService.options != null && mService.options.isEmpty() == false) {
            mOptionsRecyclerView.setVisibility(View.VISIBLE);

            mOptionsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            mOptionsRecyclerView.setHasFixedSize(false);

            mOptionsRecyclerView.setAdapter(new OptionsAdapter(mService.options));
        } else {
            mOptionsRecyclerView.setVisibility(View.GONE);
        }

        // The "nothing selected" state needs both a zero plain count and no child options; in that
        // state the plain row is hidden.
        if (mService.getCountSelected() == 0 && (mService.getChildOption() == null || mService.getChildOption().isEmpty())) {
            mSelectedLabel.setText(NailSpaApplication.getInstance().getStringTranslated("not_thing_selected"));

            mNormal.setVisibility(View.GONE);
        } else {
            mSelectedLabel.setText(NailSpaApplication.getInstance().getStringTranslated("items_selected"));

            // The plain row appears only when the count is above zero. Its minus and plus buttons
            // change the count by one and move the activity total by one unit price.
            if (mService.getCountSelected() > 0) {
                mNormalAddMinusView.setSelected(mService.getCountSelected());
                mNormalAddMinusView.setOnMinusListerner(v -> {

                    mService.downCountSelected();

                    ((SalesAddTableActivity) getActivity()).minusAmount(mService.getValue(true));

                    // When the plain row disappears, the child list is refreshed so that its
                    // numbering, which starts at 2 while the plain row shows, starts at 1 again.
                    if (mService.getCountSelected() == 0) {
                        mNormal.setVisibility(View.GONE);

                        if (mSelectedListView.getAdapter() != null)
                            ((BaseAdapter) mSelectedListView.getAdapter()).notifyDataSetChanged();
                    }
                });

                mNormalAddMinusView.setOnAddListerner(v -> {

                    mService.upCountSelected();

                    ((SalesAddTableActivity) getActivity()).addAmount(mService.getValue(true));

                });

                mNormal.setVisibility(View.VISIBLE);
            } else
                mNormal.setVisibility(View.GONE);

            // The adapter keeps the list returned by getChildOption, so removals made in the
            // adapter act on that list.
            if (mService.getChildOption() != null) {
                mSelectedListView.setAdapter(new ChildServicesOptionSelectedAdapter(mService.getChildOption()));
            }
        }

        // The Add button stays enabled only while the quantity is above zero: minus re-checks the
        // total, and plus always enables it.
        mAddMinusView.setOnMinusListerner(v -> mAddButton.setEnabled(mAddMinusView.getTotalSelected() != 0));

        mAddMinusView.setOnAddListerner(v -> mAddButton.setEnabled(true));
    }

    @OnClick(R.id.add_button)
    public void AddItem() {
        // For example, tapping "Red" then "Gloss" leaves "Red, Gloss, ". trim gives "Red, Gloss,",
        // and dropping the comma gives "Red, Gloss".
        String options = mOptionsEditText.getText().toString().trim();

        // Drop the trailing separator left by the option buttons
        if (options.isEmpty() == false) {
            if (options.substring(options.length() - 1).equalsIgnoreCase(","))
                options = options.substring(0, options.length() - 1);
        }

        // The activity total rises by quantity times unit price; for example, 3 units at 50 add
        // 150.
        int totalSelected = mAddMinusView.getTotalSelected();

        // An empty options text adds to the plain count; otherwise the quantity is recorded under
        // the joined option text.
        if (options.isEmpty()) {

            mService.setCountSelected(mService.getCountSelected() + totalSelected);

        } else
            mService.addChildOption(options, totalSelected);


        ((SalesAddTableActivity) getActivity()).addAmount(totalSelected * mService.getValue(true));

        dismiss();
    }

    /**
     * Shows one button per service option in the horizontal list.
     */
    private class OptionsAdapter extends RecyclerView.Adapter<OptionsHolder> {
        private List<Service.ServiceOption> mOptions;

        public OptionsAdapter(List<Service.ServiceOption> options) {
            mOptions = options;
        }

        @Override
        public OptionsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View view = inflater.inflate(R.layout.list_item_option, null);
            return new OptionsHolder(view);
        }

        @Override
        public void onBindViewHolder(OptionsHolder holder, int position) {
            holder.option_button.setText(mOptions.get(position).options);
            // Holders are reused, so the disabled state must be set again on every bind from
            // mPressedOptions.
            holder.option_button.setEnabled(!mPressedOptions.contains(position));
        }

        @Override
        public int getItemCount() {
            return mOptions.size();
        }
    }

    private class OptionsHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        Button option_button;

        public OptionsHolder(View itemView) {
            super(itemView);

            option_button = (Button) itemView.findViewById(R.id.option_button);
            option_button.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {
            // Each option is followed by ", "; AddItem strips the final separator.
            mOptionsEditText.append(option_button.getText() + ", ");

            // The position recorded here is the one onBindViewHolder checks when rows are rebound.
            mPressedOptions.add(getAdapterPosition());

            option_button.setEnabled(false);
        }
    }

    /**
     * Lists the option combinations already chosen, each row with its own quantity stepper that
     * updates the activity total.
     */
    class ChildServicesOptionSelectedAdapter extends BaseAdapter {
        private List<Service.ServiceOption> options;

        public ChildServicesOptionSelectedAdapter(List<Service.ServiceOption> options) {
            this.options = options;
        }

        @Override
        public int getCount() {
            return options.size();
        }

        @Override
        public Service.ServiceOption getItem(int position) {
            return options.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row keeps its ViewHolder in the view tag, so inflation and lookups happen
            // only once per row view.
            if (view == null) {
                LayoutInflater inflater = getActivity().getLayoutInflater();
                view = inflater.inflate(R.layout.list_item_child_service_option_selected, null);

                holder = new ViewHolder();
                holder.no_textView = (TextView) view.findViewById(R.id.no_textView);
                holder.name_textView = (TextView) view.findViewById(R.id.name_textView);
                holder.add_minus_view = (AddMinusView) view.findViewById(R.id.add_minus_view);

                view.setTag(holder);
            } else
                holder = (ViewHolder) view.getTag();

            final Service.ServiceOption serviceOption = getItem(position);

            holder.name_textView.setText(serviceOption.options);
            holder.add_minus_view.setSelected(serviceOption.total);
            // Numbering continues after the plain (no option) entry when it is shown
            holder.no_textView.setText(String.format(Locale.getDefault(), "%d.", position +
                    (mService.getCountSelected() > 0 ? 2 : 1)));

            // The listeners are replaced on every bind so that they act on this position's option
            // and not on the one the recycled row showed before.
            holder.add_minus_view.setOnAddListerner(v -> {
                serviceOption.total = serviceOption.total + 1;

                ((SalesAddTableActivity) getActivity()).addAmount(mService.getValue(true));

            });

            holder.add_minus_view.setOnMinusListerner(v -> {

                serviceOption.total = serviceOption.total - 1;

                ((SalesAddTableActivity) getActivity()).minusAmount(mService.getValue(true));

                // At zero the entry is removed and the list redrawn, so the rows below it move up
                // and are renumbered.
                if (serviceOption.total == 0) {
                    options.remove(serviceOption);

                    notifyDataSetChanged();
                }
            });

            return view;
        }

        public class ViewHolder {
            TextView no_textView;
            TextView name_textView;

            AddMinusView add_minus_view;
        }

    }
}
