/*
 * Fills MainBaseActivity's drawer, toolbar, menu and header view fields by looking up resource ids
 * in a view tree, and makes avatar taps call AvatarClick. The constructor does all the lookups at
 * once. unbind clears every field that was set and detaches the avatar listener. unbind can run
 * only once per binding.
 */
package com.welromex.content.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.content.shared.ImageLinearLayout;
import com.welromex.nailsapp.R;

public class MainBaseActivity_ViewBinding implements Unbinder {
    private MainBaseActivity target;
    /**
     * Keeps a reference to the avatar view so that unbind can remove the click listener set on it.
     */
    private View view2131820849;

    @UiThread
    public MainBaseActivity_ViewBinding(MainBaseActivity target) {
        // Searches the window's decor view, so the activity's layout must already be set when this
        // runs, or the lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MainBaseActivity_ViewBinding(final MainBaseActivity target, View source) {
        this.target = target;
        // Each Butter Knife lookup throws if the id is missing or the view has a different type;
        // the quoted text only names the field in that error.
        target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mMenuLeftView = Utils.findRequiredViewAsType(source, R.id.left_menu_view, "field 'mMenuLeftView'", ImageLinearLayout.class);
        target.mMenuLeftHeaderView = Utils.findRequiredViewAsType(source, R.id.header_left_menu_view, "field 'mMenuLeftHeaderView'", ImageLinearLayout.class);
        target.mMenuListView = Utils.findRequiredViewAsType(source, R.id.menu_listView, "field 'mMenuListView'", ListView.class);
        target.mUserNameTextView = Utils.findRequiredViewAsType(source, R.id.nav_user_name_textView, "field 'mUserNameTextView'", TextView.class);
        target.mEmailTextView = Utils.findRequiredViewAsType(source, R.id.nav_email_textView, "field 'mEmailTextView'", TextView.class);
        target.mLoginView = Utils.findRequiredViewAsType(source, R.id.nav_login_view, "field 'mLoginView'", LinearLayout.class);
        target.mUserInfoView = Utils.findRequiredViewAsType(source, R.id.nav_user_info_view, "field 'mUserInfoView'", LinearLayout.class);
        target.mLogoImageView = Utils.findRequiredViewAsType(source, R.id.logo_imageView, "field 'mLogoImageView'", ImageView.class);
        target.mAppNameHevTextView = Utils.findRequiredViewAsType(source, R.id.app_name_hev_textView, "field 'mAppNameHevTextView'", TextView.class);
        target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.main_title_textView, "field 'mTitleTextView'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.avatar_roundedImageView, "method 'AvatarClick'");
        this.view2131820849 = view;
        // The debouncing listener suppresses rapid repeat taps, so a quick double tap does not run
        // AvatarClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.AvatarClick();
            }
        });
    }

    @CallSuper
    public void unbind() {
        MainBaseActivity target = this.target;
        // target is nulled on the first unbind, so a second call fails here instead of clearing
        // the fields again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The local copy lets the fields still be cleared after the binding drops its own
        // reference.
        this.target = null;
        target.mDrawerLayout = null;
        target.mToolbar = null;
        target.mMenuLeftView = null;
        target.mMenuLeftHeaderView = null;
        target.mMenuListView = null;
        target.mUserNameTextView = null;
        target.mEmailTextView = null;
        target.mLoginView = null;
        target.mUserInfoView = null;
        target.mLogoImageView = null;
        target.mAppNameHevTextView = null;
        target.mTitleTextView = null;
        // Removing the listener drops the avatar's hold on the anonymous class, which captures
        // target.
        this.view2131820849.setOnClickListener(null);
        this.view2131820849 = null;
    }
}
