/*
 * Lists the venue's sales places as a two-column grid of cards and lets staff filter them by
 * status and act on an open one: pay, view or add to its order, move it to a free table, split
 * chosen items into another table, or merge it into another open table. Each onResume fetches the
 * list, and the response is kept both as mTables, which the adapter shows and filter refills, and
 * as copies in mTablesAll, which the filter and the action pickers read. Move, split and merge
 * chain picker and confirm dialogs into Retrofit calls and reload the list when the server reports
 * success.
 */
package com.welromex.content.ui.salesspace;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.retrofit.APIUtils;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.customview.StatusView;
import com.welromex.content.ui.quickorder.CartData;
import com.welromex.content.ui.quickorder.CartDataResponse;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The hosting activity must implement OnFragmentInteractionListener, which onAttach checks, and
 * must be a SalesPlacesActivity, because onResume and the card click handlers cast getActivity()
 * to that class to set its title.
 */
public class SalesSpacesFragment extends Fragment {
    // Constants:
    private static final int REQUEST_ADD_TABLE = 14;
    /**
     * Used as the back stack entry name when the cashier or view-order screen replaces this
     * fragment in root_view.
     */
    public static final String TAG = SalesSpacesFragment.class.getSimpleName();
    /**
     * Set in onAttach and cleared in onDetach; onButtonPressed checks it for null, so a call after
     * detach does nothing.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * The list the adapter draws. It is the response's own data list, and filter empties and
     * refills it in place, so its contents follow the chosen filter.
     */
    private List<Table> mTables;
    /**
     * Copies of every table from the last load, made with the Table copy constructor. Filtering
     * never changes it, so filter rebuilds from it, and the move, split and merge pickers read it
     * to see all tables whatever filter is on.
     */
    private List<Table> mTablesAll;
    // Views:
    @BindView(R.id.sales_places_recyclerView) RecyclerView mSalesPlacesRecyclerView;
    /**
     * Made visible with its progress bar while the list, merge or move request runs, and left
     * showing status text when a load fails or returns nothing.
     */
    @BindView(R.id.status_view) StatusView mStatusView;
    // Adapter:
    private TablesAdapter mTablesAdapter;
    // Dialogs:
    private MaterialDialog splitMaterialDialog;
    // Views
    @BindView(R.id.all_label) TextView mAllLabel;
    @BindView(R.id.free_label) TextView mFreeLabel;
    @BindView(R.id.opened_label) TextView mOpenedLabel;

    public SalesSpacesFragment() {
        // Required empty public constructor
    }

    public static SalesSpacesFragment newInstance() {
        return new SalesSpacesFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_sales_spaces, container, false);
        // Fills every @BindView field and wires filterTables to the three filter views; those
        // fields stay null until this runs.
        ButterKnife.bind(this, view);

        return view;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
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
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        ((SalesPlacesActivity) getActivity()).setTitle(null);
        // Reloads on every resume, including the return from the cashier or view-order screen on
        // the back stack and from SalesAddTableActivity, so changes made there appear; the
        // activity title is reset to null just before.
        getListSalesPlaces();
    }

    @OnClick({R.id.all_view, R.id.free_view, R.id.opened_view})
    public void filterTables(View view) {
        // The adapter only exists after the first successful non-empty load, so taps on the filter
        // views before that are ignored and never reach filter's use of mTables.
        if (mTablesAdapter == null) {
            return;
        }
        // Maps the tapped view to a filter value: all_view gives -1, meaning no filtering, while
        // free_view and opened_view give 0 and 1, which filter compares with Table.status. The
        // tapped label turns colorPrimaryDarkTwo and bold, and the other two go back to
        // textPrimary and regular weight.
        switch (view.getId()) {
            case R.id.all_view:
                mTablesAdapter.filter(-1);
                mAllLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDarkTwo));
                mAllLabel.setTypeface(Typeface.DEFAULT_BOLD);
                mFreeLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.textPrimary));
                mFreeLabel.setTypeface(Typeface.DEFAULT);
                mOpenedLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.textPrimary));
                mOpenedLabel.setTypeface(Typeface.DEFAULT);
                break;
            case R.id.free_view:
                mTablesAdapter.filter(0);
                mFreeLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDarkTwo));
                mFreeLabel.setTypeface(Typeface.DEFAULT_BOLD);
                mAllLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.textPrimary));
                mAllLabel.setTypeface(Typeface.DEFAULT);
                mOpenedLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.textPrimary));
                mOpenedLabel.setTypeface(Typeface.DEFAULT);
                break;
            case R.id.opened_view:
                mTablesAdapter.filter(1);
                mOpenedLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDarkTwo));
                mOpenedLabel.setTypeface(Typeface.DEFAULT_BOLD);
                mAllLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.textPrimary));
                mAllLabel.setTypeface(Typeface.DEFAULT);
                mFreeLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.textPrimary));
                mFreeLabel.setTypeface(Typeface.DEFAULT);
                break;
        }
    }

    /**
     * Loads the tables for this app id. Control leaves through one of three paths: a non-empty
     * list fills both lists and rebuilds the adapter, an empty list goes to emptyListSalesPlaces,
     * and an unsuccessful HTTP status, a false success flag or a network failure goes to
     * errorGetListSalesPlaces.
     */
    private void getListSalesPlaces() {
        mStatusView.setVisibility(View.VISIBLE);
        mStatusView.setShowProgressBar(View.VISIBLE);

        Call<Table.Response> call = RetrofitAPI.getInstance(getActivity()).getListSalesPlaces(APIs.getApplicationId(getActivity()));
        call.enqueue(new Callback<Table.Response>() {
            @Override
            public void onResponse(@NonNull Call<Table.Response> call, @NonNull Response<Table.Response> response) {
                if (response.isSuccessful()) {
                    if (response.body().success) {
                        // On an empty list the status view stays visible with the empty text, and
                        // the adapter and both lists keep their earlier contents.
                        if (response.body().data.isEmpty()) {
                            emptyListSalesPlaces();
                        } else {
                            mStatusView.setVisibility(View.GONE);
                            if (mTables != null) {
                                mTables.clear();
                            }
                            mTables = response.body().data;
                            // A separate ArrayList is needed because filter clears mTables before
                            // refilling it from mTablesAll; each entry is also a new Table built
                            // from the loaded one.
                            mTablesAll = new ArrayList<Table>();
                            for (Table table : response.body().data) {
                                mTablesAll.add(new Table(table));
                            }
                            // A fresh adapter is built on each load; it reads mTables directly, so
                            // it shows every loaded table until a filter view is tapped again.
                            initTablesRecyclerView();
                        }
                    } else {
                        String msg = null;
                        // A null or empty server message stays null here, so
                        // errorGetListSalesPlaces substitutes its translated default text.
                        if (response.body().message != null && !response.body().message.isEmpty()) {
                            msg = response.body().message;
                        }
                        errorGetListSalesPlaces(msg);
                    }
                } else {
                    errorGetListSalesPlaces(null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<Table.Response> call, @NonNull Throwable t) {
                errorGetListSalesPlaces(null);
            }
        });
    }

    /**
     * Shows a dialog titled with the company name; the retry listener starts getListSalesPlaces
     * again and the cancel listener does nothing. The status view stops its progress bar and keeps
     * the error text, so the error remains on screen after the dialog closes.
     */
    private void errorGetListSalesPlaces(String error) {
        if (error == null) {
            error = NailSpaApplication.getInstance().getStringTranslated("can_not_get_data_from_server");
        }
        Utils.showDialogYesNo(getActivity(),
                NailSpaApplication.getInstance().getCompanyProfile().getName(),
                error,
                (dialog, which) -> getListSalesPlaces(),
                (dialog, which) -> {
                },
                NailSpaApplication.getInstance().getStringTranslated("retry"),
                NailSpaApplication.getInstance().getStringTranslated("cancel"));
        mStatusView.setShowProgressBar(View.GONE);
        mStatusView.setStatusText(error);
    }

    /**
     * Tells the user there is no data both in a one-button dialog and as the status view text,
     * with the progress bar hidden.
     */
    private void emptyListSalesPlaces() {
        Utils.showDialog(getActivity(),
                NailSpaApplication.getInstance().getCompanyProfile().getName(),
                NailSpaApplication.getInstance().getStringTranslated("data_empty"),
                null);
        mStatusView.setShowProgressBar(View.GONE);
        mStatusView.setStatusText(NailSpaApplication.getInstance().getStringTranslated("data_empty"));
    }

    /**
     * Two columns per row; setHasFixedSize tells RecyclerView that changes to the items do not
     * change the list's own size, so it can skip that relayout.
     */
    private void initTablesRecyclerView() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        mSalesPlacesRecyclerView.setLayoutManager(gridLayoutManager);
        mSalesPlacesRecyclerView.setHasFixedSize(true);
        mTablesAdapter = new TablesAdapter();
        mSalesPlacesRecyclerView.setAdapter(mTablesAdapter);
    }

    /**
     * Reports whether a cart save succeeded. removeOrAddOrderItems calls it instead of showing its
     * own dialogs when one is passed, and splitOrder uses it to learn that the target cart was
     * saved before it writes the source.
     */
    interface IRemoveSuccess {
        void onRemoveSuccess(boolean success);
    }

    private void showMergeOrderDialog(Table table) {
        // Blocks tables already in a merge: a table with no merge_cart_id but a non-empty
        // merge_sales_places list is the main table of a merge and gets merge_main_error, while a
        // table whose merge_cart_id is non-empty is merged into another and gets
        // merge_child_error.
        if (table.merge_cart_id == null) {
            if (table.merge_sales_places != null && !table.merge_sales_places.isEmpty()) {
                Utils.showDialog(getActivity(),
                        NailSpaApplication.getInstance().getStringTranslated("oops"),
                        NailSpaApplication.getInstance().getStringTranslated("merge_main_error"),
                        null);
                return;
            }
        } else {
            if (!table.merge_cart_id.isEmpty()) {
                Utils.showDialog(getActivity(),
                        NailSpaApplication.getInstance().getStringTranslated("oops"),
                        NailSpaApplication.getInstance().getStringTranslated("merge_child_error"),
                        null);
                return;
            }
        }
        List<Table> tables = new ArrayList<>();
        // Candidates are open tables other than this one that are not merged into another
        // (merge_cart_id null); the comparison is by id, so the copy of the chosen table in
        // mTablesAll is excluded even though it is a different object.
        for (Table o : mTablesAll) {
            if (!o.isFree() && o.id != table.id && o.merge_cart_id == null) {
                tables.add(o);
            }
        }
        if (tables.isEmpty()) {
            new MaterialDialog.Builder(getActivity())
                    .content(NailSpaApplication.getInstance().getStringTranslated("no_table_to_merge"))
                    .show();
        } else {
            new MaterialDialog.Builder(getActivity())
                    .title(String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("merge_x_to"), table.name))
                    .items(tables)
                    .itemsCallbackSingleChoice(-1, (dialog, itemView, which, text) -> {
                        // which is negative when no row was chosen before the positive button, so
                        // no confirmation opens; otherwise it indexes the same tables list given
                        // to items.
                        if (which < 0) {
                            return false;
                        }
                        confirmMergeTable(table, tables.get(which));
                        return true;
                    })
                    .negativeText(NailSpaApplication.getInstance().getStringTranslated("cancel"))
                    .onNegative((dialog, which) -> dialog.dismiss())
                    .positiveText(NailSpaApplication.getInstance().getStringTranslated("merge"))
                    .show();
        }
    }

    /**
     * Asks once more before merging; the message is HTML built from the translated template with
     * the two table names, and only OK calls mergeTable.
     */
    private void confirmMergeTable(Table currentTable, Table targetTable) {
        new MaterialDialog.Builder(getActivity())
                .title(NailSpaApplication.getInstance().getStringTranslated("merge"))
                .content(Utils.fromHtml(String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("confirm_merge_table"), currentTable.name, targetTable.name)))
                .positiveText(NailSpaApplication.getInstance().getStringTranslated("ok"))
                .onPositive((dialog, which) -> {
                    mergeTable(currentTable, targetTable);
                })
                .negativeText(NailSpaApplication.getInstance().getStringTranslated("cancel"))
                .onNegative((dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * Saves the current table's cart through saveCartData, sending its order id as cart_id and the
     * target's order id as merge_cart_id; the form marks it a quotation with order_paid 0, and the
     * description records both names and the current date and time.
     */
    private void mergeTable(Table currentTable, Table targetTable) {
        mStatusView.setVisibility(View.VISIBLE);
        mStatusView.setShowProgressBar(View.VISIBLE);
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("current_user_id", "" + NailSpaApplication.getInstance().getCurrentUser().getId());
        builder.addFormDataPart("user_id", "" + NailSpaApplication.getInstance().getCurrentUser().getId());
        builder.addFormDataPart("app_id", APIs.getApplicationId(getActivity()));
        builder.addFormDataPart("description", "Sales Places -> Merge " + currentTable.name + " to " + targetTable.name
                + " Date: " + Utils.getDateTimeNowWithFormat());
        builder.addFormDataPart("quotation_only", "1");
        builder.addFormDataPart("order_paid", "0");
        builder.addFormDataPart("payment_type", "0");
        builder.addFormDataPart("sales_places_id", String.valueOf(currentTable.id));
        builder.addFormDataPart("status_sales_places", "1");
        builder.addFormDataPart("app_type", "coffee");
        builder.addFormDataPart("cart_id", String.valueOf(currentTable.order_id));
        builder.addFormDataPart("merge_cart_id", String.valueOf(targetTable.order_id));
        builder.addFormDataPart("issuer", "" + NailSpaApplication.getInstance().getCurrentUser().getId());
        APIUtils.addCurrentLatLngToBuilder(builder, getActivity());

        Call<CartDataResponse> call = RetrofitAPI.getInstance(getActivity()).saveCartData(builder.build());
        call.enqueue(new Callback<CartDataResponse>() {
            @Override
            public void onResponse(@NonNull Call<CartDataResponse> call, @NonNull Response<CartDataResponse> response) {
                // The progress view is hidden whatever the outcome. A success then reloads the
                // list.
                mStatusView.setVisibility(View.GONE);
                mStatusView.setShowProgressBar(View.GONE);
                if (response.isSuccessful()) {
                    if (response.body().success) {
                        getListSalesPlaces();
                        new MaterialDialog.Builder(getActivity())
                                .title(NailSpaApplication.getInstance().getStringTranslated("congratulations"))
                                .content(NailSpaApplication.getInstance().getStringTranslated("update_successfully"))
                                .positiveText(NailSpaApplication.getInstance().getStringTranslated("ok"))
                                .show();
                    } else {
                        if (response.body().message != null && !response.body().message.isEmpty()) {
                            saveCartDataError(response.body().message);
                        } else {
                            saveCartDataError(null);
                        }
                    }
                } else {
                    saveCartDataError(null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<CartDataResponse> call, @NonNull Throwable t) {
                // A network failure also hides the progress view, as every onResponse outcome
                // does, so the status view does not stay up after a merge attempt.
                saveCartDataError(null);
                mStatusView.setVisibility(View.GONE);
                mStatusView.setShowProgressBar(View.GONE);
            }
        });
    }

    /**
     * Shows a sorry dialog with the server's message, or please_try_again when message is null;
     * both mergeTable callbacks report their errors here.
     */
    private void saveCartDataError(String message) {
        Utils.showDialog(getActivity(),
                NailSpaApplication.getInstance().getStringTranslated("sorry"),
                (message == null) ? NailSpaApplication.getInstance().getStringTranslated("please_try_again") : message,
                null);
    }

    /**
     * Split targets are every other table, free or open, since getItemOfTable either fetches the
     * target's cart or, when its order_id is 0, sends only the moved items.
     */
    private void showSplitOrderDialog(Table table) {
        List<Table> tables = new ArrayList<>();
        for (Table o : mTablesAll) {
            if (o.id != table.id) {
                tables.add(o);
            }
        }
        if (tables.isEmpty()) {
            new MaterialDialog.Builder(getActivity())
                    .content(NailSpaApplication.getInstance().getStringTranslated("no_table_to_split"))
                    .show();
        } else {
            new MaterialDialog.Builder(getActivity())
                    .title(String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("split_x_to"), table.name))
                    .items(tables)
                    .itemsCallbackSingleChoice(-1, (dialog, itemView, which, text) -> {
                        // Same rule as the merge picker: a negative which means no row was picked
                        // and nothing further happens.
                        if (which < 0) {
                            return false;
                        }
                        selectItemToSplit(table, tables.get(which));
                        return true;
                    })
                    .negativeText(NailSpaApplication.getInstance().getStringTranslated("cancel"))
                    .onNegative((dialog, which) -> dialog.dismiss())
                    .positiveText(NailSpaApplication.getInstance().getStringTranslated("split"))
                    .show();
        }
    }

    /**
     * Shows an indeterminate wait dialog, fetches the current table's cart by its order id, then
     * offers its items in a multi-choice list; the wait dialog is dismissed after either response
     * branch and on network failure.
     */
    private void selectItemToSplit(Table currentTable, Table targetTable) {
        // Show wait dialog.
        final MaterialDialog materialDialog = new MaterialDialog.Builder(getActivity())
                .title(NailSpaApplication.getInstance().getStringTranslated("processing_"))
                .content(NailSpaApplication.getInstance().getStringTranslated("please_wait"))
                .progress(true, 0)
                .progressIndeterminateStyle(true)
                .show();

        Call<CartData.Cart.Response> call = RetrofitAPI.getInstance(getActivity()).getCartDataByOrderID(currentTable.order_id);
        call.enqueue(new Callback<CartData.Cart.Response>() {
            @Override
            public void onResponse(@NonNull Call<CartData.Cart.Response> call, @NonNull Response<CartData.Cart.Response> response) {
                if (response.isSuccessful() && response.body().success) {
                    final List<CartData.Item> itemsOfCurrentTable = response.body().data.items;
                    new MaterialDialog.Builder(getActivity())
                            .title(NailSpaApplication.getInstance().getStringTranslated("select_items"))
                            .content(String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("split_form_to"), currentTable.name, targetTable.name))
                            .items(itemsOfCurrentTable)
                            .itemsCallbackMultiChoice(null, (dialog, which, text) -> {
                                boolean success = false;
                                // which holds the indices of the checked rows. At least one item
                                // must be picked and at least one must stay: with 3 items in the
                                // cart, 0 or 3 checked shows a toast and returns false, while 1 or
                                // 2 checked goes on to confirmation.
                                int totalSelected = which.length;
                                if (totalSelected == 0) {
                                    Toast.makeText(getActivity(), NailSpaApplication.getInstance().getStringTranslated("not_selected_item"), Toast.LENGTH_SHORT).show();
                                } else if (totalSelected == itemsOfCurrentTable.size()) {
                                    Toast.makeText(getActivity(), NailSpaApplication.getInstance().getStringTranslated("cannot_split_all_items"), Toast.LENGTH_SHORT).show();
                                } else {
                                    success = true;
                                    List<CartData.Item> selectedItems = new ArrayList<CartData.Item>();
                                    // The indices map back into itemsOfCurrentTable, the same list
                                    // given to items, so each checked row becomes its Item object.
                                    for (Integer i : which) {
                                        selectedItems.add(itemsOfCurrentTable.get(i));
                                    }
                                    confirmSplitTable(currentTable, itemsOfCurrentTable, targetTable, selectedItems);
                                }
                                return success;
                            })
                            .negativeText(NailSpaApplication.getInstance().getStringTranslated("cancel"))
                            .onNegative((dialog, which) -> dialog.dismiss())
                            .positiveText(NailSpaApplication.getInstance().getStringTranslated("split"))
                            .show();
                } else {
                    Utils.showDialog(getActivity(),
                            NailSpaApplication.getInstance().getStringTranslated("sorry"),
                            NailSpaApplication.getInstance().getStringTranslated("please_try_again"),
                            null);
                }
                materialDialog.dismiss();
            }

            @Override
            public void onFailure(@NonNull Call<CartData.Cart.Response> call, @NonNull Throwable t) {
                Utils.showDialog(getActivity(),
                        NailSpaApplication.getInstance().getStringTranslated("sorry"),
                        NailSpaApplication.getInstance().getStringTranslated("please_try_again"),
                        null);
                materialDialog.dismiss();
            }
        });
    }

    /**
     * Asks before splitting; the message gets the count and a lowercase item or items word, so 1
     * reads with item and 2 or more with items, followed by the source and target names. The full
     * current item list travels along so the source cart can be rewritten without the moved items.
     */
    final void confirmSplitTable(Table currentTable, List<CartData.Item> currentItems, Table targetTable,
                                 List<CartData.Item> items) {
        new MaterialDialog.Builder(getActivity())
                .title(NailSpaApplication.getInstance().getStringTranslated("splitting_table"))
                .content(Utils.fromHtml(String.format(Locale.getDefault(),
                        NailSpaApplication.getInstance().getStringTranslated("confirm_split_table"),
                        items.size(), (items.size() > 1) ?
                                NailSpaApplication.getInstance().getStringTranslated("items").toLowerCase() : NailSpaApplication.getInstance().getStringTranslated("item").toLowerCase(),
                        currentTable.name, targetTable.name)))
                .positiveText(NailSpaApplication.getInstance().getStringTranslated("ok"))
                .onPositive((dialog, which) -> {
                    splitOrder(currentTable, currentItems, targetTable, items);
                })
                .negativeText(NailSpaApplication.getInstance().getStringTranslated("cancel"))
                .onNegative((dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * The wait dialog is kept in splitMaterialDialog because later callbacks in getItemOfTable and
     * removeOrAddOrderItems dismiss it when the chain ends.
     */
    private void splitOrder(Table currentTable, List<CartData.Item> currentItems, Table targetTable, List<CartData.Item> items) {
        splitMaterialDialog = new MaterialDialog.Builder(getActivity())
                .title(NailSpaApplication.getInstance().getStringTranslated("processing_"))
                .content(NailSpaApplication.getInstance().getStringTranslated("please_wait"))
                .progress(true, 0)
                .progressIndeterminateStyle(true)
                .show();
        // The selected items are removed from the source only after they were added to the target.
        // If loading or writing the target fails, the source cart is never written.
        getItemOfTable(targetTable, items, (success) -> {
            if (success) {
                // Second step: rewrite the source cart from its full item list minus the moved
                // ones; passing no callback lets removeOrAddOrderItems show the final result,
                // reload the list and close the wait dialog.
                removeOrAddOrderItems(currentTable, currentItems, items, true, null);
            } else {
                if (splitMaterialDialog != null) {
                    splitMaterialDialog.dismiss();
                }
                Utils.showDialog(
                        getActivity(),
                        NailSpaApplication.getInstance().getStringTranslated("sorry"),
                        NailSpaApplication.getInstance().getStringTranslated("please_try_again"),
                        null);
            }
        });
    }

    /**
     * Writes a whole cart with saveCartData. With isRemove true it sends items except those that
     * equal an entry of removeItems; with isRemove false it sends items, which may be null,
     * followed by every removeItems entry. The amount field sums amount times price over what is
     * sent, for example 2 at 3.5 plus 1 at 4.0 gives 11.0.
     */
    private void removeOrAddOrderItems(final Table table, List<CartData.Item> items, List<CartData.Item> removeItems,
                                       boolean isRemove, IRemoveSuccess iRemoveSuccess) {
        // Init item json.
        String itemJson = "{";
        int idIdx = 1;
        float amount = 0;
        if (items != null) {
            for (CartData.Item item : items) {
                boolean isExist = false;
                if (isRemove) {
                    for (CartData.Item itemRemove : removeItems) {
                        if (item.equal(itemRemove)) {
                            isExist = true;
                            break;
                        }
                    }
                }
                if (isExist == false) {
                    String extra = "";
                    if (item.option_orther != null && !item.option_orther.isEmpty()) {
                        extra = String.format(Locale.getDefault(), ",\"option_orther\":%s", JSONObject.quote(item.option_orther));
                    }
                    // Each entry gets a numbered key counting up from 1, for example
                    // "1":{...,"price":"3.5","amount":2,"unit":1}, with getItemIdJson's text
                    // placed first and a quoted option_orther added only when present. Locale.US
                    // keeps the numbers in ASCII digits whatever the device locale.
                    itemJson += String.format(Locale.US, "\"%d\":{%s\"price\":\"%s\",\"amount\":%d,"
                                    + "\"unit\":%d%s},", idIdx++,
                            item.getItemIdJson(), String.valueOf(item.price), item.amount,
                            item.unit, extra);
                    amount += item.amount * item.price;
                }
            }
        }
        // In add mode the moved items follow the target's existing ones and idIdx keeps counting,
        // so with 2 existing and 1 moved the keys are 1, 2 and 3.
        if (isRemove == false) {
            for (CartData.Item itemRemove : removeItems) {
                String extra = "";
                if (itemRemove.option_orther != null && !itemRemove.option_orther.isEmpty()) {
                    extra = String.format(Locale.getDefault(), ",\"option_orther\":%s", JSONObject.quote(itemRemove.option_orther));
                }
                itemJson += String.format(Locale.US, "\"%d\":{%s\"price\":\"%s\",\"amount\":%d,"
                                + "\"unit\":%d%s},", idIdx++,
                        itemRemove.getItemIdJson(), String.valueOf(itemRemove.price), itemRemove.amount,
                        itemRemove.unit, extra);
                amount += itemRemove.amount * itemRemove.price;
            }
        }
        // Drops the comma left after the last entry; if nothing was written the text stays "{" and
        // becomes "{}" on the next line.
        if (itemJson.length() > 1) {
            itemJson = itemJson.substring(0, itemJson.length() - 1);
        }
        itemJson += "}";
        // Init builder.
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("current_user_id", "" + NailSpaApplication.getInstance().getCurrentUser().getId());
        builder.addFormDataPart("user_id", "" + NailSpaApplication.getInstance().getCurrentUser().getId());
        builder.addFormDataPart("itemJson", itemJson);
        builder.addFormDataPart("app_id", APIs.getApplicationId(getActivity()));
        builder.addFormDataPart("description", "Sales Places -> " + ((isRemove) ? "Remove" : "Add") + " items "
                + table.name + " Date: " + Utils.getDateTimeNowWithFormat());
        builder.addFormDataPart("quotation_only", "1");
        builder.addFormDataPart("order_paid", "0");
        builder.addFormDataPart("payment_type", "0");
        builder.addFormDataPart("amount", String.valueOf(amount));
        builder.addFormDataPart("sales_places_id", String.valueOf(table.id));
        builder.addFormDataPart("status_sales_places", "1");
        builder.addFormDataPart("app_type", "coffee");
        builder.addFormDataPart("issuer", "" + NailSpaApplication.getInstance().getCurrentUser().getId());
        // order_id 0 is treated as having no cart here and in getItemOfTable, so then no cart_id
        // part is sent at all.
        if (table.order_id != 0) {
            builder.addFormDataPart("cart_id", String.valueOf(table.order_id));
        }
        APIUtils.addCurrentLatLngToBuilder(builder, getActivity());

        Call<CartDataResponse> call = RetrofitAPI.getInstance(getActivity()).saveCartData(builder.build());
        call.enqueue(new Callback<CartDataResponse>() {
            @Override
            public void onResponse(@NonNull Call<CartDataResponse> call, @NonNull Response<CartDataResponse> response) {
                boolean success = (response.isSuccessful() && response.body().success) ? true : false;
                // With a callback the result is only handed on, and dialogs, reload and closing
                // the wait dialog are left to the caller; without one this call is the last step
                // of a split and finishes it itself.
                if (iRemoveSuccess != null) {
                    iRemoveSuccess.onRemoveSuccess(success);
                } else {
                    if (success) {
                        getListSalesPlaces();
                        Utils.showDialog(
                                getActivity(),
                                NailSpaApplication.getInstance().getStringTranslated("congratulations"),
                                NailSpaApplication.getInstance().getStringTranslated("update_successfully"),
                                null);
                    } else {
                        splitError();
                    }
                    if (splitMaterialDialog != null) {
                        splitMaterialDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<CartDataResponse> call, @NonNull Throwable t) {
                if (iRemoveSuccess != null) {
                    iRemoveSuccess.onRemoveSuccess(false);
                } else {
                    splitError();
                    if (splitMaterialDialog != null) {
                        splitMaterialDialog.dismiss();
                    }
                }
            }
        });
    }

    private void splitError() {
        Utils.showDialog(
                getActivity(),
                NailSpaApplication.getInstance().getStringTranslated("sorry"),
                NailSpaApplication.getInstance().getStringTranslated("please_try_again"),
                null);
    }

    /**
     * First step of a split: fetch the target cart's current items so the moved items can be
     * appended to them. When the target's order_id is 0 there is nothing to fetch, and only the
     * moved items are sent.
     */
    private void getItemOfTable(Table table, List<CartData.Item> removeItems, IRemoveSuccess iRemoveSuccess) {
        if (table.order_id == 0) {
            removeOrAddOrderItems(table, null, removeItems, false, iRemoveSuccess);
            return;
        }
        Call<CartData.Cart.Response> call = RetrofitAPI.getInstance(getActivity()).getCartDataByOrderID(table.order_id);
        call.enqueue(new Callback<CartData.Cart.Response>() {
            @Override
            public void onResponse(@NonNull Call<CartData.Cart.Response> call, @NonNull Response<CartData.Cart.Response> response) {
                if (response.isSuccessful() && response.body().success) {
                    final List<CartData.Item> itemsOfCurrentTable = response.body().data.items;
                    // The callback learns whether the target cart was saved and goes on with the
                    // split.
                    removeOrAddOrderItems(table, itemsOfCurrentTable, removeItems, false, iRemoveSuccess);
                } else {
                    // On this path and on network failure iRemoveSuccess is never called, so the
                    // error dialog and the dismissal happen here and splitOrder's callback does
                    // not run.
                    if (splitMaterialDialog != null) {
                        splitMaterialDialog.dismiss();
                    }
                    Utils.showDialog(getActivity(),
                            NailSpaApplication.getInstance().getStringTranslated("sorry"),
                            NailSpaApplication.getInstance().getStringTranslated("please_try_again"),
                            null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<CartData.Cart.Response> call, @NonNull Throwable t) {
                Utils.showDialog(getActivity(),
                        NailSpaApplication.getInstance().getStringTranslated("sorry"),
                        NailSpaApplication.getInstance().getStringTranslated("please_try_again"),
                        null);
                if (splitMaterialDialog != null) {
                    splitMaterialDialog.dismiss();
                }
            }
        });
    }

    /**
     * Only tables for which isFree returns true are offered as move targets, taken from mTablesAll
     * so the current filter hides none of them.
     */
    private void showMoveOrderDialog(Table table) {
        List<Table> freeTables = new ArrayList<>();
        for (Table o : mTablesAll) {
            if (o.isFree()) {
                freeTables.add(o);
            }
        }
        new MaterialDialog.Builder(getActivity())
                .title(String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("move_x_to"), table.name))
                .items(freeTables)
                .itemsCallbackSingleChoice(-1, (dialog, itemView, which, text) -> {
                    if (which < 0) {
                        return false;
                    }
                    confirmMoveTable(table, freeTables.get(which));
                    return true;
                })
                .negativeText(NailSpaApplication.getInstance().getStringTranslated("cancel"))
                .onNegative((dialog, which) -> dialog.dismiss())
                .positiveText(NailSpaApplication.getInstance().getStringTranslated("move"))
                .show();
    }

    private void confirmMoveTable(Table currentTable, Table targetTable) {
        new MaterialDialog.Builder(getActivity())
                .title(NailSpaApplication.getInstance().getStringTranslated("move_table"))
                .content(Utils.fromHtml(String.format(
                        Locale.getDefault(),
                        NailSpaApplication.getInstance().getStringTranslated("confirm_move_table"),
                        currentTable.name, targetTable.name)))
                .positiveText(NailSpaApplication.getInstance().getStringTranslated("ok"))
                .onPositive((dialog, which) -> {
                    // Only the target's id is needed; moveOrder sends the current order id, the
                    // current table id and this id.
                    moveOrder(currentTable, targetTable.id);
                })
                .negativeText(NailSpaApplication.getInstance().getStringTranslated("cancel"))
                .onNegative((dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * On success the list reload takes over the status view; on an unsuccessful response or a
     * network failure moveError hides it and shows a sorry dialog.
     */
    private void moveOrder(Table currentTable, int newTableId) {
        mStatusView.setVisibility(View.VISIBLE);
        mStatusView.setShowProgressBar(View.VISIBLE);

        Call<RetrofitAPI.Response> call = RetrofitAPI.getInstance(getActivity()).moveOrder(
                currentTable.order_id,
                currentTable.id, newTableId);
        call.enqueue(new Callback<RetrofitAPI.Response>() {
            @Override
            public void onResponse(@NonNull Call<RetrofitAPI.Response> call, @NonNull Response<RetrofitAPI.Response> response) {
                if (response.isSuccessful() && response.body().success) {
                    getListSalesPlaces();
                } else {
                    moveError();
                }
            }

            @Override
            public void onFailure(@NonNull Call<RetrofitAPI.Response> call, @NonNull Throwable t) {
                moveError();
            }
        });
    }

    private void moveError() {
        mStatusView.setVisibility(View.GONE);
        mStatusView.setShowProgressBar(View.GONE);
        new MaterialDialog.Builder(getActivity())
                .title(NailSpaApplication.getInstance().getStringTranslated("sorry"))
                .content(NailSpaApplication.getInstance().getStringTranslated("please_try_again"))
                .positiveText(NailSpaApplication.getInstance().getStringTranslated("ok"))
                .show();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * @brief Table holder
     */
    class TablesHolder extends RecyclerView.ViewHolder {
        // Views:
        @BindView(R.id.status_textView) TextView status_textView;
        @BindView(R.id.name_textView) TextView name_textView;
        @BindView(R.id.cashier_view) View cashier_view;
        @BindView(R.id.view_order_view) View view_order_view;
        @BindView(R.id.add_item) View add_item;
        @BindView(R.id.running_view) View running_view;
        @BindView(R.id.add_view) View add_view;
        @BindView(R.id.payment_label) TextView payment_label;
        @BindView(R.id.view_order_label) TextView view_order_label;
        @BindView(R.id.add_item_label) TextView add_item_label;
        // Views (continue)
        @BindView(R.id.more_imageView) ImageView more_imageView;
        @BindView(R.id.time_textView) RelativeTimeTextView timeTextView;

        TablesHolder(View itemView) {
            super(itemView);
            // Binding errors are caught and printed, so a row missing one of the bound views still
            // builds a holder, with that field and those bound after it left null.
            try {
                ButterKnife.bind(this, itemView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the fragment's mTables on every call, so refilling that list and calling
     * notifyDataSetChanged is how the grid changes; each card is inflated from list_item_table.
     */
    class TablesAdapter extends RecyclerView.Adapter<TablesHolder> {
        @Override
        public TablesHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TablesHolder(LayoutInflater.from(getActivity()).inflate(R.layout.list_item_table, parent, false));
        }

        /**
         * type -1 copies every table back from mTablesAll; any other value keeps the tables whose
         * status equals it. mTables is cleared first, so it must already exist, which holds
         * because the adapter is only created after a load has set it.
         */
        public void filter(int type) {
            mTables.clear();
            if (type == -1) {
                mTables.addAll(mTablesAll);
            } else {
                for (Table o : mTablesAll) {
                    if (o.status == type) {
                        mTables.add(o);
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(TablesHolder holder, int position) {
            // Both branches below set the same views' visibility and text, and the click listeners
            // are set on every bind, because holders are reused for other tables.
            final Table table = mTables.get(position);
            String name = table.name;
            // The main table of a merge shows its merged tables after its own name, so A with
            // merged B and C reads "A | B | C".
            if (table.merge_sales_places != null && !table.merge_sales_places.isEmpty()) {
                for (Table o : table.merge_sales_places) {
                    name += (" | " + o.name);
                }
            }
            holder.name_textView.setText(name);
            // Transition name View
            ViewCompat.setTransitionName(holder.name_textView, table.name);
            // Free tables show the add view and a green Free badge and hide the time and the more
            // button; open tables show the running actions, a yellow Opened badge, the time since
            // modified when it is known, and the more button.
            if (table.isFree()) {
                holder.add_view.setVisibility(View.VISIBLE);
                holder.running_view.setVisibility(View.GONE);
                holder.status_textView.setText("Free");
                holder.status_textView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_green_corners_8dp));
                holder.timeTextView.setVisibility(View.INVISIBLE);
                holder.more_imageView.setVisibility(View.GONE);
            } else {
                holder.add_view.setVisibility(View.GONE);
                holder.running_view.setVisibility(View.VISIBLE);
                holder.status_textView.setText("Opened");
                holder.status_textView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_yellow_corners_8dp));
                if (table.modified != null) {
                    holder.timeTextView.setReferenceTime(table.modified.getTime());
                    holder.timeTextView.setVisibility(View.VISIBLE);
                } else {
                    holder.timeTextView.setVisibility(View.INVISIBLE);
                }
                holder.more_imageView.setVisibility(View.VISIBLE);
                // The menu is built on each tap and offers move, split and merge for this table;
                // returning false for any other id leaves the click unhandled.
                holder.more_imageView.setOnClickListener(v -> {
                    PopupMenu popup = new PopupMenu(getActivity(), v);
                    popup.inflate(R.menu.menu_more_opntions_sales);
                    popup.setOnMenuItemClickListener(item -> {
                        boolean selected = true;
                        switch (item.getItemId()) {
                            case R.id.action_move_table:
                                showMoveOrderDialog(table);
                                break;
                            case R.id.action_split_table:
                                showSplitOrderDialog(table);
                                break;
                            case R.id.action_merger_table:
                                showMergeOrderDialog(table);
                                break;
                            default:
                                selected = false;
                                break;
                        }
                        return selected;
                    });
                    // MenuPopupHelper with setForceShowIcon is used so the menu items' icons are
                    // drawn, which a plain PopupMenu does not show.
                    MenuPopupHelper menuHelper = new MenuPopupHelper(getContext(), (MenuBuilder) popup.getMenu(), v);
                    menuHelper.setForceShowIcon(true);
                    menuHelper.show();
                });
            }
            holder.cashier_view.setOnClickListener(v -> {
                // A table merged into another (non-null merge_cart_id) cannot be paid on its own;
                // payment goes through the main table. Since the else branch runs only when
                // merge_cart_id is null, the cashier screen always gets null for it.
                if (table.merge_cart_id != null) {
                    Utils.showDialog(
                            getActivity(),
                            NailSpaApplication.getInstance().getStringTranslated("sorry"),
                            NailSpaApplication.getInstance().getStringTranslated("please_payment_main_table"),
                            null);
                } else {
                    ((SalesPlacesActivity) getActivity()).setTitle(String.format(
                            Locale.getDefault(),
                            NailSpaApplication.getInstance().getStringTranslated("payment_x"),
                            table.name));
                    Fragment fragment = SalesCashierFragment.newInstance(table.order_id, table.id, table.merge_cart_id);
                    // Replaces this fragment in root_view and adds the change to the back stack
                    // under TAG, so Back returns here and onResume reloads the list.
                    getFragmentManager().beginTransaction()
                            .addToBackStack(TAG)
                            .replace(R.id.root_view, fragment)
                            .commit();
                }
            });
            holder.view_order_view.setOnClickListener(v -> {
                ((SalesPlacesActivity) getActivity()).setTitle(String.format(
                        Locale.getDefault(),
                        NailSpaApplication.getInstance().getStringTranslated("view_order_x"),
                        table.name));
                Fragment fragment = SalesViewOrderFragment.newInstance(table.order_id);
                getFragmentManager().beginTransaction()
                        .addToBackStack(TAG)
                        .replace(R.id.root_view, fragment)
                        .commit();
            });
            // add_item passes is_add_item true, and add_view, which only free tables show, passes
            // false.
            holder.add_item.setOnClickListener(v -> {
                moveToAddTable(table, true);
            });
            holder.add_view.setOnClickListener(v -> {
                moveToAddTable(table, false);
            });
        }

        /**
         * Opens the add-table screen for the given table.
         *
         * @param isAddItem: passed on to the screen as "is_add_item"
         */
        private void moveToAddTable(Table table, boolean isAddItem) {
            Intent i = new Intent(getActivity(), SalesAddTableActivity.class);
            i.putExtra("table", table);
            i.putExtra("is_add_item", isAddItem);
            // The request code REQUEST_ADD_TABLE tags the result; changes made in that screen
            // appear after it closes because onResume reloads the list.
            startActivityForResult(i, REQUEST_ADD_TABLE);
        }

        @Override
        public int getItemCount() {
            // Counts mTables, so the grid size follows the current filter rather than mTablesAll.
            return mTables.size();
        }
    }
}
