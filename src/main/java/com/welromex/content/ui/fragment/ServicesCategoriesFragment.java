/*
 * Turns the application's flat list of services into an expandable two-level list. onViewCreated
 * wires the row click and calls showServices, which waits for services to exist, then
 * groupServices builds Category objects that ServicesLevelAdapter flattens into visible rows. A
 * click on a category flips its expanded flag and rebuilds the rows; a click on any other row
 * sends its service as JSON to the details screen. The expanded state lives on the shared Category
 * objects, not in the adapter's row list.
 */
package com.welromex.content.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.wang.avi.AVLoadingIndicatorView;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Service;
import com.welromex.content.ui.ServiceDetailsActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.ButterKnife;
import pl.openrnd.multilevellistview.MultiLevelListView;

/**
 * The services as a two-level list: each category (a service whose parent id is 0) opens to show
 * the services listed after it; a service opens its details.
 */
public class ServicesCategoriesFragment extends Fragment {

    /**
     * Both views are filled by ButterKnife.bind in onCreateView and stay null until then.
     */
    @BindView(R.id.services_listView)
    MultiLevelListView mServicesListView;
    @BindView(R.id.avloadingIndicatorView)
    AVLoadingIndicatorView mLoadingView;

    /**
     * Set in onAttach and cleared in onDetach, so onButtonPressed only reaches the host while
     * attached.
     */
    private OnFragmentInteractionListener mListener;

    public ServicesCategoriesFragment() {
        // Required empty public constructor
    }

    public static ServicesCategoriesFragment newInstance() {
        return new ServicesCategoriesFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            // A host activity that does not implement the listener makes attaching fail at once.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_services_categories, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The clicked row is the adapter's Category; a service before any category is not a group,
        // so it opens details instead of toggling.
        mServicesListView.setOnItemClickListener((parent, itemView, position, id) -> {
            Category item = (Category) parent.getItemAtPosition(position);
            if (item.isGroup()) {
                ((ServicesLevelAdapter) mServicesListView.getAdapter()).toggle(item);
            } else {
                showServiceDetail(item.service);
            }
        });
        // Called after the click listener is set, so rows are clickable as soon as the adapter is
        // in place.
        showServices();
    }

    /**
     * The services are loaded by the main screen; until they arrive the loading view shows and
     * the list is looked at again every 2.5 seconds.
     */
    private void showServices() {
        // A delayed retry can run after the fragment is removed or its view is destroyed;
        // returning here also stops further retries.
        if (!isAdded() || getView() == null) return;
        List<Service> services = NailSpaApplication.getInstance().getServices();
        if (services == null || services.isEmpty()) {
            mLoadingView.setVisibility(View.VISIBLE);
            // The retry is posted again on each empty check, so it repeats until services appear
            // or the guard above ends it.
            new Handler().postDelayed(this::showServices, 2500);
            return;
        }
        mLoadingView.setVisibility(View.GONE);
        // A new adapter and new Category objects are built here, so every category starts
        // collapsed.
        mServicesListView.setAdapter(new ServicesLevelAdapter(groupServices(services)));
    }

    /**
     * Each category takes the services that follow it in the flat list, up to the next category.
     * Services listed before any category stand alone at the top level.
     */
    private List<Category> groupServices(List<Service> services) {
        List<Category> categories = new ArrayList<>();
        Category current = null;
        // Null input yields an empty list and thus an adapter with no rows.
        if (services == null) return categories;
        for (Service service : services) {
            // Grouping goes by order only, not by matching parent ids: parent ids [3 X, 0 A, 5 B,
            // 5 C, 0 D, 9 E] give X alone, A with B and C, and D with E.
            if (service.getParentID() == 0) {
                current = new Category(service);
                categories.add(current);
            } else if (current != null) {
                current.children.add(new Category(service));
            } else {
                categories.add(new Category(service));
            }
        }
        return categories;
    }

    private void showServiceDetail(Service service) {
        Intent intent = new Intent(getActivity(), ServiceDetailsActivity.class);
        intent.putExtra("service_json", new Gson().toJson(service));
        startActivity(intent);
    }

    /**
     * One row of the list: a category with its services, or a service alone.
     */
    private static class Category {
        final Service service;
        /**
         * Only filled for group rows; a service row keeps an empty list.
         */
        final List<Category> children = new ArrayList<>();
        /**
         * Starts false, so a category shows only its own row until clicked.
         */
        boolean expanded = false;

        Category(Service service) {
            this.service = service;
        }

        /**
         * Derived from the service, so a stand-alone top-level service has no expand icon and
         * cannot be toggled.
         */
        boolean isGroup() {
            return service.getParentID() == 0;
        }
    }

    /**
     * Shows the categories, each followed by its services while it is open.
     */
    private class ServicesLevelAdapter extends BaseAdapter {
        /**
         * mCategories is the top level in order; mRows is what is shown and is rebuilt from it on
         * every toggle.
         */
        private final List<Category> mCategories;
        private final List<Category> mRows = new ArrayList<>();

        ServicesLevelAdapter(List<Category> categories) {
            mCategories = categories;
            buildRows();
        }

        private void buildRows() {
            mRows.clear();
            for (Category category : mCategories) {
                mRows.add(category);
                // With A holding B and C open and D holding E closed, the rows are A, B, C, D.
                if (category.expanded) mRows.addAll(category.children);
            }
        }

        void toggle(Category category) {
            category.expanded = !category.expanded;
            buildRows();
            // Without this the list would keep the old count and rows after mRows changed.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mRows.size();
        }

        @Override
        public Category getItem(int position) {
            return mRows.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is the id, so a row's id shifts when a category above it opens or
            // closes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Category category = getItem(position);
            View view = convertView;
            // Views are reused, so every branch below sets padding, visibility and image again to
            // clear what an earlier row left.
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_service_level, parent, false);
            }
            TextView nameTextView = (TextView) view.findViewById(R.id.name_textView);
            TextView priceTextView = (TextView) view.findViewById(R.id.price_textView);
            ImageView iconImageView = (ImageView) view.findViewById(R.id.icon_imageView);
            ImageView expandImageView = (ImageView) view.findViewById(R.id.expand_imageView);
            // Services sit one step in from their category.
            int level = mCategories.contains(category) ? 0 : 1;
            // The level times the indent dimension, truncated to whole pixels: level 0 gives no
            // indent.
            int indent = (int) (level * getResources().getDimension(R.dimen.service_level_indent));
            view.setPadding(indent, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
            nameTextView.setText(category.service.getName());
            if (category.isGroup()) {
                priceTextView.setVisibility(View.GONE);
                expandImageView.setVisibility(View.VISIBLE);
                expandImageView.setImageResource(category.expanded ? R.drawable.ic_expand_less_black_24dp : R.drawable.ic_expand_more_black_24dp);
            } else {
                expandImageView.setVisibility(View.GONE);
                priceTextView.setVisibility(View.VISIBLE);
                // The price is the formatted number followed by the application's currency unit.
                priceTextView.setText(String.format("%s %s", Utils.formatNumber(category.service.getPriceFloat()),
                        NailSpaApplication.getInstance().mCurrencyUnit));
            }
            String picture = category.service.getPicture();
            if (picture != null && !picture.isEmpty()) {
                // A failed load falls back to the launcher icon.
                Picasso.with(getActivity()).load(picture).fit().centerInside().error(R.mipmap.ic_launcher).into(iconImageView);
            } else {
                // Cancelling stops an earlier load for this reused view from arriving later and
                // replacing the default icon.
                Picasso.with(getActivity()).cancelRequest(iconImageView);
                iconImageView.setImageResource(R.mipmap.ic_launcher);
            }
            return view;
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the fragment keeps no reference to an activity it has left.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
