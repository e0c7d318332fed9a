/*
 * Works on the application's in-memory service list. getProductNames feeds the suggestions once in
 * onCreate, and search filters the same list into mResults, which backs the results list through
 * ServicesOnlyAdapter. Picking a suggestion, the keyboard's search action and Enter all run
 * search. The clear button resets the text and the results, while the back key and the back button
 * close the screen with no animation. ButterKnife binds the annotated views in onCreate and
 * unbinds them in onDestroy.
 */
package com.welromex.content.ui.martargi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.adapter.ServicesOnlyAdapter;
import com.welromex.content.object.Service;
import com.welromex.content.ui.ServiceDetailsActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

/**
 * Full-screen product search of the agri marketplace, opened from the home search box. Names are
 * suggested while typing; searching lists the products whose name holds the text, and a product
 * opens its details.
 */
public class SearchProductsActivity extends AppCompatActivity {

    /**
     * Bound in onCreate and unbound in onDestroy.
     */
    @BindView(R.id.search_editText)
    AppCompatAutoCompleteTextView mSearchAutoComplete;
    @BindView(R.id.clear_button)
    ImageView mClearSearchImageView;
    /**
     * Receives focus during search so that the search box loses it.
     */
    @BindView(R.id.focus_editText)
    EditText mFocusEditText;

    private Unbinder mUnbinder;
    /**
     * The same list instance is given to the adapter, so it is cleared and refilled in place and
     * never replaced.
     */
    private final List<Service> mResults = new ArrayList<>();
    private ServicesOnlyAdapter mResultsAdapter;
    private TextView mEmptyTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_products);
        // Must follow setContentView, because binding looks the views up in the content view.
        mUnbinder = ButterKnife.bind(this);

        mEmptyTextView = (TextView) findViewById(R.id.empty_textView);
        ListView resultsListView = (ListView) findViewById(R.id.results_listView);
        mResultsAdapter = new ServicesOnlyAdapter(this, mResults);
        resultsListView.setAdapter(mResultsAdapter);
        resultsListView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, ServiceDetailsActivity.class);
            // The position indexes mResults, the adapter's own list; the chosen service is passed
            // on as JSON.
            intent.putExtra("service_json", new Gson().toJson(mResults.get(position)));
            startActivity(intent);
        });

        String hint = NailSpaApplication.getInstance().getStringTranslated("search");
        if (!hint.isEmpty()) mSearchAutoComplete.setHint(hint);
        // The suggestions are a copy made once, so later changes to the service list do not reach
        // them.
        mSearchAutoComplete.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, getProductNames()));
        // Picking a suggestion has already put its text in the box, so search runs on that name.
        mSearchAutoComplete.setOnItemClickListener((parent, view, position, id) -> search());
        mSearchAutoComplete.setOnEditorActionListener((v, actionId, event) -> {
            // A hardware Enter sends both a down and an up event; only the down event searches, so
            // one press runs one search.
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                search();
                return true;
            }
            return false;
        });
        mSearchAutoComplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only while there is text to clear.
                mClearSearchImageView.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });
        // The watcher fires only on changes, so the starting state is set here by hand.
        mClearSearchImageView.setVisibility(View.INVISIBLE);
        mSearchAutoComplete.requestFocus();
    }

    @Override
    protected void onDestroy() {
        // Guarded and nulled so a second pass does nothing, since unbind itself throws when called
        // twice.
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back goes through closeSearch, so the keyboard is hidden and the exit is not animated.
        closeSearch();
    }

    /**
     * Names of the products (category titles left out), each once.
     */
    private List<String> getProductNames() {
        // Drops repeated names while keeping the order first seen, e.g. [Rice, Corn, Rice] gives
        // [Rice, Corn].
        LinkedHashSet<String> names = new LinkedHashSet<>();
        for (Service service : NailSpaApplication.getInstance().getServices()) {
            // Entries with a null name are skipped along with the parent-id-0 entries.
            if (service.getParentID() != 0 && service.getName() != null) names.add(service.getName());
        }
        return new ArrayList<>(names);
    }

    private void search() {
        // Lowercased with the default locale, as the names are below, so matching ignores case:
        // "RI" matches "Rice".
        String query = mSearchAutoComplete.getText().toString().trim().toLowerCase(Locale.getDefault());
        mSearchAutoComplete.dismissDropDown();
        // Moves focus off the search box so the keyboard closes.
        mFocusEditText.requestFocus();
        Utils.hideKeyboard(this);
        mResults.clear();
        // An empty query leaves the list empty rather than listing every product.
        if (!query.isEmpty()) {
            for (Service service : NailSpaApplication.getInstance().getServices()) {
                if (service.getParentID() != 0 && service.getName() != null
                        && service.getName().toLowerCase(Locale.getDefault()).contains(query)) {
                    mResults.add(service);
                }
            }
        }
        mResultsAdapter.notifyDataSetChanged();
        // The message is built on each search from the translated pattern filled with the services
        // label.
        mEmptyTextView.setText(String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("no_x_to_display"),
                NailSpaApplication.getInstance().getServicesName()));
        // The message appears only for a non-empty query with no hits; an empty query just leaves
        // the list empty.
        mEmptyTextView.setVisibility(!query.isEmpty() && mResults.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.clear_button)
    public void clearSearch() {
        // Setting empty text also hides the clear button through the watcher.
        mSearchAutoComplete.setText("");
        mResults.clear();
        mResultsAdapter.notifyDataSetChanged();
        mEmptyTextView.setVisibility(View.GONE);
        mSearchAutoComplete.requestFocus();
    }

    @OnClick(R.id.back_button)
    public void closeSearch() {
        Utils.hideKeyboard(this);
        finish();
        // Zero for both animations makes the screen close at once.
        overridePendingTransition(0, 0);
    }
}
