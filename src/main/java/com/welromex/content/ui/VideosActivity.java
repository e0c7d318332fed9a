/*
 * Shows the video categories as an expandable tree, where tapping a category with no subcategories
 * opens ListVideosActivity for it. Categories come from the list held by NailSpaApplication when
 * that list is non-empty; otherwise they are fetched once through Retrofit while a progress dialog
 * is shown, then stored back there. initCategoryList passes the list to addMenu, which sorts the
 * top level and builds TreeNodes recursively, each with its own TreeNodeHolder indented by depth.
 * The reload menu item clears both the view and the stored list, which forces a new fetch.
 */
package com.welromex.content.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.squareup.picasso.Picasso;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.CategoryVideo;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideosActivity extends AppCompatActivity {

    /**
     * Holds the list last given to initCategoryList; addMenu sorts it in place and builds the tree
     * from it.
     */
    private List<CategoryVideo> category = new ArrayList<>();
    private TreeNode root;
    private ViewGroup mCategoryView;
    private AndroidTreeView treeView;

    private ACProgressFlower mACProgressFlower;
    /**
     * Kept so onDestroy can cancel a request still in flight; Retrofit then calls onFailure with
     * isCanceled() true, and that callback returns early.
     */
    private Call<CategoryVideo.Response> mCategoryCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // The title comes from the "title" extra and is null when the caller did not set it.
            if (getIntent() != null) {
                getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
            }

        }
        // Must run before loading, because the cached branch builds the tree synchronously and
        // adds it to mCategoryView.
        initWidgets();
        loadCategoriesVideoList();
    }

    @Override
    protected void onDestroy() {
        if (mCategoryCall != null) {
            mCategoryCall.cancel();
        }
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed before super.onDestroy.
        dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_videos, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home: {
                finish();
                return true;
            }
            case R.id.reload: {
                // The old tree is removed first so the rebuilt one is not added beside it, and
                // clearing the stored list makes loadCategoriesVideoList take the network branch.
                mCategoryView.removeAllViews();
                NailSpaApplication.getInstance().setCategories(null);
                loadCategoriesVideoList();
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    private void initWidgets() {
        mCategoryView = (ViewGroup) findViewById(R.id.category_slide_content_view);
    }

    private void loadCategoriesVideoList() {

        // A null or empty stored list both count as "not loaded", so an empty result never gets
        // used as a cache hit.
        if (NailSpaApplication.getInstance().getCategories() != null && !NailSpaApplication.getInstance().getCategories().isEmpty()) {
            initCategoryList(NailSpaApplication.getInstance().getCategories());
        } else {
            showProgressDialog();
            mCategoryCall = RetrofitAPI.getInstance(VideosActivity.this).getVideoCategory(APIs.getApplicationId(VideosActivity.this));
            mCategoryCall.enqueue(new Callback<CategoryVideo.Response>() {
                @Override
                public void onResponse(@NonNull Call<CategoryVideo.Response> call, @NonNull Response<CategoryVideo.Response> response) {
                    // All four checks must pass; an HTTP error, success == false, or null or empty
                    // data all end in the dialog whose button finishes the activity.
                    if (response.isSuccessful() && response.body().success && response.body().data != null && !response.body().data.isEmpty()) {
                        // The tree is rendered before the list is stored, so a later visit reuses
                        // the same data without a request.
                        initCategoryList(response.body().data);
                        NailSpaApplication.getInstance().setCategories(response.body().data);
                    } else {
                        Utils.showDialog(
                                VideosActivity.this,
                                NailSpaApplication.getInstance().getCompanyProfile().getName(),
                                NailSpaApplication.getInstance().getStringTranslated("videos_not_fount"),
                                (dialog, which) -> VideosActivity.this.finish());
                    }
                    // Runs after either branch, so the spinner is gone whether the tree was built
                    // or the error dialog appeared.
                    dismissProgressDialog();
                }

                @Override
                public void onFailure(@NonNull Call<CategoryVideo.Response> call, @NonNull Throwable t) {
                    // A cancelled call comes only from onDestroy here, which has already dismissed
                    // the dialog, so nothing is touched on a dying activity.
                    if (call.isCanceled()) {
                        return;
                    }
                    dismissProgressDialog();

                    Utils.showDialog(
                            VideosActivity.this,
                            NailSpaApplication.getInstance().getCompanyProfile().getName(),
                            NailSpaApplication.getInstance().getStringTranslated("videos_not_fount"),
                            (dialog, which) -> VideosActivity.this.finish());
                }
            });
        }
    }

    /**
     * A null or empty list is stored, but nothing is built, so the container keeps whatever it
     * currently shows.
     */
    final void initCategoryList(List<CategoryVideo> category) {
        this.category = category;
        if (category != null && category.size() > 0) {
            addMenu();
        }
    }

    private void addMenu() {
        // Only the top level is reordered; child lists are converted in the order they arrive.
        sort(category);
        root = TreeNode.root();
        // Top-level categories are level 0, which gives them zero left indent in TreeNodeHolder.
        root.addChildren(getTreeNode(category, 0));
        treeView = new AndroidTreeView(VideosActivity.this, root);
        treeView.setDefaultAnimation(true);
        treeView.setDefaultContainerStyle(R.style.TreeNodeStyleDivided, true);
        View tview = treeView.getView();
        tview.setVerticalScrollBarEnabled(false);
        mCategoryView.addView(tview);


        treeView.setDefaultNodeClickListener((treeNode, value) -> {
            CategoryVideo selectedCategory = (CategoryVideo) value;
            // Only leaves with a non-negative id navigate; a tap on a category that has children
            // does not start ListVideosActivity.
            if ((selectedCategory.getChilds() == null || selectedCategory.getChilds().size() == 0) && selectedCategory.getId() >= 0) {
                moveToListVideosActivity(selectedCategory.getId(), selectedCategory.getName());
            }
        });
    }

    private void moveToListVideosActivity(int id, String name) {
        Intent intent = new Intent(VideosActivity.this, ListVideosActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        startActivity(intent);
    }

    /**
     * Exchange sort, O(n²), ascending by getOrder. It swaps only on a strict greater-than, but it
     * is not stable: orders [2a, 2b, 1] become [1, 2b, 2a] after the first pass.
     */
    private void sort(List<CategoryVideo> list) {
        // in-place sort by order, ascending
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = i + 1; j < list.size(); j++) {
                if (list.get(i).getOrder() > list.get(j).getOrder()) {
                    CategoryVideo tmp = list.get(i);
                    list.set(i, list.get(j));
                    list.set(j, tmp);
                }
            }
        }
    }

    /**
     * Every sibling gets the same level; the single-node overload handles recursion into children.
     */
    private List<TreeNode> getTreeNode(List<CategoryVideo> childs, int level) {
        List<TreeNode> list = new ArrayList<>();
        for (CategoryVideo child : childs) {
            list.add(getTreeNode(child, level));
        }

        return list;
    }

    private TreeNode getTreeNode(CategoryVideo child, int level) {
        // A new holder is created for each node, so the view cached inside a holder belongs to
        // exactly one category.
        TreeNode tn = new TreeNode(child).setViewHolder(new TreeNodeHolder(VideosActivity.this, level));
        if (child.getChilds() != null && child.getChilds().size() > 0) {
            // Children are built at level + 1, so indent depth equals nesting depth: a grandchild
            // is level 2.
            tn.addChildren(getTreeNode(child.getChilds(), level + 1));
        }
        return tn;

    }

    /**
     * Caches the row's child views in the view tag so a repeated createNodeView skips the
     * findViewById calls.
     */
    class ViewHolder {
        TextView tv;
        ImageView iv;
        TextView totalTextView;
    }

    class TreeNodeHolder extends TreeNode.BaseNodeViewHolder<CategoryVideo> {
        private int level;
        private Context context;
        private View view;


        public TreeNodeHolder(Context context, int level) {
            super(context);
            this.context = context;
            this.level = level;
        }

        @Override
        public View createNodeView(TreeNode node, final CategoryVideo value) {

            final ViewHolder vh;


            // The first call inflates and tags the row; later calls for the same node reuse it and
            // only rebind the text and image.
            if (view == null) {
                view = LayoutInflater.from(this.context).inflate(R.layout.list_item_category, null);
                vh = new ViewHolder();
                vh.tv = (TextView) view.findViewById(R.id.tv);
                vh.iv = (ImageView) view.findViewById(R.id.iv);
                vh.totalTextView = (TextView) view.findViewById(R.id.total_video_textView);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }
            vh.tv.setText(value.getName());
            int countVideo = value.getTotalVideos();
            // Counts above 1 use the "x_videos" template and 0 or 1 use "x_video": 3 formats
            // "x_videos" with 3, and 0 formats "x_video" with 0.
            if (countVideo > 1) {
                vh.totalTextView.setText(String.format(NailSpaApplication.getInstance().getStringTranslated("x_videos"), countVideo));
            } else {
                vh.totalTextView.setText(String.format(NailSpaApplication.getInstance().getStringTranslated("x_video"), countVideo));
            }
            // The image is loaded only for a non-null, non-empty URL; otherwise the ImageView
            // keeps the visibility set in the layout.
            if (value.getPicture() != null && !value.getPicture().equals("")) {
                vh.iv.setVisibility(View.VISIBLE);
                Picasso.with(VideosActivity.this).load(value.getPicture()).into(vh.iv);

            }

            // The left padding grows by 30 px per level: level 0 gives 0, level 2 gives 60, with
            // fixed top, right and bottom padding.
            view.setPadding(level * 30, 30, 5, 30);

            return view;
        }
    }

    public void showProgressDialog() {
        // Built lazily on first use and reused afterwards; non-cancelable, so the user cannot
        // dismiss it while the fetch is pending.
        if (mACProgressFlower == null) {
            mACProgressFlower = new ACProgressFlower.Builder(this)
                    .direction(100)
                    .themeColor(Color.WHITE)
                    .text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
                    .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                    .fadeColor(Color.DKGRAY).build();
            mACProgressFlower.setCancelable(false);
        }
        // The isShowing check keeps a repeated call from showing the dialog again.
        if (mACProgressFlower.isShowing() == false)
            mACProgressFlower.show();
    }

    public void dismissProgressDialog() {
        if (mACProgressFlower != null && mACProgressFlower.isShowing()) {
            mACProgressFlower.dismiss();
        }
    }
}
