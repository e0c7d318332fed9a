/*
 * Hosts the shop list and map fragment under a toolbar whose title comes from the Intent's "title"
 * extra. A Runnable on mHandler places the fragment half a second after creation, and onDestroy
 * drops that Runnable if it has not run yet. Back and Up both close the activity.
 */
package com.welromex.content.ui;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.shared.floatingsearch.BaseExampleFragment;
import com.welromex.content.ui.fragment.NavigatorFragment;
import com.welromex.content.ui.fragment.ShopsListMapsFragment;
import com.welromex.content.ui.fragment.ShopsPagingFragment;
import com.welromex.nailsapp.R;

public class FindUsActivity extends AppCompatActivity implements BaseExampleFragment.BaseExampleFragmentCallbacks, ShopsListMapsFragment.OnFragmentInteractionListener, NavigatorFragment.OnFragmentInteractionListener, ShopsPagingFragment.OnFragmentInteractionListener {

	private static final String TAG_FIND_US = "find_us";
	public ShopsListMapsFragment mShopsListMapsFragment;
	/**
	 * Created while the activity is built on the main thread, so it posts to the main looper; its
	 * only use is the delayed fragment placement.
	 */
	private final Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_us);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		Utils.applySkinFromServer(this, toolbar, null);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			if (getIntent() != null) {
				getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
			}
		}
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Reuses a fragment already registered under the tag, for example after
				// recreation, so a second copy is not added.
				Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_FIND_US);
				if (fragment == null) {
					fragment = ShopsListMapsFragment.newInstance();
				}
				FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
				fragmentTransaction.replace(R.id.root_view, fragment, TAG_FIND_US);
				fragmentTransaction.addToBackStack(TAG_FIND_US);
				// State loss is allowed because the Runnable fires 500 ms later, possibly after
				// the activity has saved its state.
				fragmentTransaction.commitAllowingStateLoss();
			}
		}, 500);
	}

	@Override
	public void onBackPressed() {
		// super pops the fragment's back stack entry if one exists, and finish then closes the
		// activity anyway, so a single press leaves the screen.
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onDestroy() {
		// A null token removes every pending callback and message, so the fragment transaction
		// never runs on a destroyed activity.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
			default:
				handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	public void onAttachSearchViewToDrawer(FloatingSearchView searchView) {

	}

	@Override
	public void onFragmentInteraction(Uri uri) {

	}
}
