/*
 * Shows a screen asking whether the user is a shipper or a farmer, then opens RegisterActivity
 * with a matching "sign_up_type" extra. onCreate inflates the layout, binds views, sets a toolbar
 * with an up arrow and no title, applies the skin and fills the three labels with translated text.
 * A tap on either choice starts RegisterActivity for a result, and an OK result closes this screen
 * as well.
 */
package com.welromex.content.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welromex.content.Utilities.Utils;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

public class RegisterTypeSelectActivity extends AppCompatActivity {

  @BindView(R.id.hello_label) TextView mHelloLabel;
  @BindView(R.id.im_shipper_label) TextView mIMShipperLabel;
  @BindView(R.id.im_farmer_label) TextView mIMFarmerLabel;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_register_type_select);
    // Binding has to follow setContentView, since the bound ids exist only once the layout is
    // inflated.
    ButterKnife.bind(this);
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setDisplayShowHomeEnabled(true);
      // An empty title leaves the toolbar showing only the up arrow.
      getSupportActionBar().setTitle("");
    }

    Utils.applySkinFromServer(this, toolbar, null);

    mHelloLabel.setText(NailSpaApplication.getInstance().getStringTranslated("hello_are_you"));
    mIMShipperLabel.setText(NailSpaApplication.getInstance().getStringTranslated("i_am_shipper"));
    mIMFarmerLabel.setText(NailSpaApplication.getInstance().getStringTranslated("i_am_farmer"));
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // The up arrow simply closes this screen.
      case android.R.id.home:
        finish();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Any request code counts; only RESULT_OK closes this screen, so backing out of registration
    // returns the user here to choose again.
    if (resultCode == RESULT_OK) {
      finish();
    }
  }

  @OnClick({ R.id.farmer_view, R.id.shipper_view }) public void moveToRegister(View v) {
    Intent intent = new Intent(this, RegisterActivity.class);
    // The farmer view sends 2; every other bound view, which is only the shipper view, sends 1.
    if (v.getId() == R.id.farmer_view) {
      intent.putExtra("sign_up_type", 2);
    } else {
      intent.putExtra("sign_up_type", 1);
    }
    // Forwards every extra this screen was started with to RegisterActivity alongside the chosen
    // type.
    intent.putExtras(getIntent());
    // Request code 100 routes the outcome back to onActivityResult.
    startActivityForResult(intent, 100);
  }
}
