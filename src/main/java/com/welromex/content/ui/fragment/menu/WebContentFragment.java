/*
 * Shows an HTML text in a WebView, with a visible title in startup mode. In about mode it also
 * shows a version line, store links with QR codes and a bottom tap-bar menu for contacting the
 * company. newInstance packs the title, content and two flags into the argument Bundle; onCreate
 * reads them back, onCreateView picks one of two layouts by the startup flag, and
 * onActivityCreated calls loadWebContent to fill the bound views. Store links and contact details
 * come from the company profile held by the application singleton. The call menu item runs a
 * permission chain and offers to save the company as a contact before dialing.
 */
package com.welromex.content.ui.fragment.menu;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.michaldrabik.tapbarmenulib.TapBarMenu;
import com.welromex.content.Utilities.ConnectUtils;
import com.welromex.content.Utilities.DeviceUtil;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.CompanyProfile;
import com.welromex.content.shared.generatecode.QRCodeEncoder;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.Locale;

import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

public class WebContentFragment extends Fragment implements View.OnClickListener{
	private static final String ARG_TITLE = "title";
	private static final String ARG_CONTENT = "content";
	private static final String ARG_ABOUT = "about";
	private static final String ARG_STARTUP = "startup";

	@BindView(R.id.title_textView)
	TextView mTitleTextView;

	@BindView(R.id.content_webView)
	WebView mContextWebView;

	// ABOUT US
	@BindView(R.id.about_extent_view)
	View mAboutView;

	@BindView(R.id.version_textView)
	TextView mVersionTextView;

	@BindView(R.id.downloads_view)
	View mDownloadsView;

	@BindView(R.id.download_available_label)
	TextView mDownloadLabel;

	@BindView(R.id.google_play_view)
	View mGooglePlayView;

	@BindView(R.id.app_store_view)
	View mAppStoreView;

	@BindView(R.id.qr_google_play_imageView)
	ImageView mQRGooglePlayImageView;

	@BindView(R.id.qr_app_store_imageView)
	ImageView mQRAppStoreImageView;

	@BindView(R.id.tapBarMenu)
	TapBarMenu mTapBarMenu;

	@BindView(R.id.bottom_menu_view)
	RelativeLayout mBottomMenuView;

	/**
	 * These four fields are filled only from the arguments in onCreate, and loadWebContent reads
	 * them.
	 */
	private String mTitle;
	private String mContent;
	private boolean mIsAbout;
	private boolean isStartup;

	private OnFragmentInteractionListener mListener;

	public static WebContentFragment newInstance(String title, String content, boolean isAbout, boolean isStartup) {

		WebContentFragment fragment = new WebContentFragment();
		Bundle args = new Bundle();
		args.putString(ARG_TITLE, title);
		args.putString(ARG_CONTENT, content);
		args.putBoolean(ARG_ABOUT, isAbout);
		args.putBoolean(ARG_STARTUP, isStartup);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			this.mTitle = getArguments().getString(ARG_TITLE);
			this.mContent = getArguments().getString(ARG_CONTENT);
			this.mIsAbout = getArguments().getBoolean(ARG_ABOUT);
			this.isStartup = getArguments().getBoolean(ARG_STARTUP);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view;
		// Startup mode uses fragment_web_content and every other case uses the bottom-menu layout.
		// Both must contain every @BindView ID, because ButterKnife treats these bindings as
		// required.
		if (this.isStartup){
			view = inflater.inflate(R.layout.fragment_web_content, container, false);
		}else {
			view = inflater.inflate(R.layout.fragment_web_content_menu_bottom, container, false);
		}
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
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		loadWebContent();

	}

	/**
	 * These listeners are only registered in loadWebContent's about branch, so outside about mode
	 * no case here is ever reached.
	 */
	@Override
	public void onClick(View view) {

		switch (view.getId()) {
			case R.id.tapBarMenu:
				onMenuButtonClick();
				break;
			case R.id.item_facebook_tabBarView:
			case R.id.item_web_tabBarView:
			case R.id.item_email_tabBarView:
			case R.id.item_call_tabBarView:
				onMenuItemClick(view);
				break;
		}
	}

	/**
	 * ButterKnife attaches this handler to both store buttons when bind runs in onCreateView.
	 */
	@OnClick({R.id.google_play_button, R.id.app_store_button})
	public void onClickStore(View view){
		switch (view.getId()) {
			case R.id.google_play_button:
				ConnectUtils.openUrlWithBrowser(getActivity(), NailSpaApplication.getInstance().getCompanyProfile().getLinkOnGooglePlay());
				break;
			case R.id.app_store_button:
				ConnectUtils.openUrlWithBrowser(getActivity(), NailSpaApplication.getInstance().getCompanyProfile().getLinkOnAppleStore());
				break;
		}
	}

	private void loadWebContent(){
		if (this.isStartup){
			mTitleTextView.setVisibility(View.VISIBLE);
			mTitleTextView.setText(this.mTitle);
		}

		if (this.mIsAbout) {
			mAboutView.setVisibility(View.VISIBLE);
			// The downloads section is hidden only when both links are empty. For example, with a
			// Google Play link and an empty App Store link it stays visible, and
			// showAppStoreQRCode then hides just the App Store part.
			if (NailSpaApplication.getInstance().getCompanyProfile().getLinkOnAppleStore().isEmpty() && NailSpaApplication.getInstance().getCompanyProfile().getLinkOnGooglePlay().isEmpty()) {
				mDownloadsView.setVisibility(View.GONE);
			} else {
				mDownloadsView.setVisibility(View.VISIBLE);
			}

			mVersionTextView.setText(NailSpaApplication.getInstance().getStringTranslated("current_version_") + " " + Utils.getCurrentVersion());
			// With content present the version line is aligned to the end; with empty content it
			// is aligned to the start.
			if (!mContent.isEmpty()) {
				mVersionTextView.setGravity(Gravity.END);
			} else {
				mVersionTextView.setGravity(Gravity.START);
			}

			showGooglePlayQRCode();
			showAppStoreQRCode();

			mDownloadLabel.setText(NailSpaApplication.getInstance().getStringTranslated("download_available"));

			//Menu
			mTapBarMenu.setOnClickListener(this);
			mBottomMenuView.setVisibility(View.VISIBLE);

			// The menu items are looked up by ID here instead of being bound fields. getView()
			// already returns the inflated layout, because onActivityCreated runs after
			// onCreateView.
			getView().findViewById(R.id.item_facebook_tabBarView).setOnClickListener(this);
			getView().findViewById(R.id.item_web_tabBarView).setOnClickListener(this);
			getView().findViewById(R.id.item_email_tabBarView).setOnClickListener(this);
			getView().findViewById(R.id.item_call_tabBarView).setOnClickListener(this);
		} else {
			mAboutView.setVisibility(View.GONE);

			mBottomMenuView.setVisibility(View.GONE);
		}
		// JavaScript stays off and the HTML is loaded with an empty base URL, so the content is
		// only rendered as static markup.
		mContextWebView.getSettings().setJavaScriptEnabled(false);
		mContextWebView.loadDataWithBaseURL("", mContent, "text/html", "UTF-8", "");
	}

	/**
	 * Encodes the Google Play link as a square QR code whose side comes from the qr_code_size
	 * dimension. If encoding throws WriterException, the stack trace is printed and the image view
	 * keeps its earlier content.
	 */
	private void showGooglePlayQRCode() {
		if (NailSpaApplication.getInstance().getCompanyProfile().getLinkOnGooglePlay().isEmpty()) {
			mGooglePlayView.setVisibility(View.GONE);
		} else {
			QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(NailSpaApplication.getInstance().getCompanyProfile().getLinkOnGooglePlay(),
					null,
					"TEXT_TYPE",
					BarcodeFormat.QR_CODE.toString(),
					getResources().getDimensionPixelSize(R.dimen.qr_code_size),
					getResources().getDimensionPixelSize(R.dimen.qr_code_size));

			try {
				Bitmap bitmap = qrCodeEncoder.encodeAsBitmap();
				mQRGooglePlayImageView.setImageBitmap(bitmap);
			} catch (WriterException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same as showGooglePlayQRCode, but for the App Store link and its own views.
	 */
	private void showAppStoreQRCode() {
		if (NailSpaApplication.getInstance().getCompanyProfile().getLinkOnAppleStore().isEmpty()) {
			mAppStoreView.setVisibility(View.GONE);
		} else {
			QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(NailSpaApplication.getInstance().getCompanyProfile().getLinkOnAppleStore(),
					null,
					"TEXT_TYPE",
					BarcodeFormat.QR_CODE.toString(),
					getResources().getDimensionPixelSize(R.dimen.qr_code_size),
					getResources().getDimensionPixelSize(R.dimen.qr_code_size));

			try {
				Bitmap bitmap = qrCodeEncoder.encodeAsBitmap();
				mQRAppStoreImageView.setImageBitmap(bitmap);
			} catch (WriterException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Toggles the tap-bar menu, so each tap reverses the state left by the previous one.
	 */
	public void onMenuButtonClick() {
		if (mTapBarMenu.isOpened()) {
			mTapBarMenu.close();
		} else {
			mTapBarMenu.open();
		}
	}

	public void onMenuItemClick(View v) {
		// The menu closes before the null check, so it closes even when no item view is passed in.
		mTapBarMenu.close();

		if (v == null) {
			return;
		}

		switch (v.getId()) {
			case R.id.item_facebook_tabBarView:
				ConnectUtils.connectToFacebook(getActivity(), "https://www.facebook.com/");
				break;
			case R.id.item_web_tabBarView:
				openWebHome(NailSpaApplication.getInstance().getCompanyProfile().getWebsite());
				break;
			case R.id.item_email_tabBarView:
				sendEmailTo(NailSpaApplication.getInstance().getCompanyProfile().getEmail() ,NailSpaApplication.getInstance().getCompanyProfile().getCompanyName());
				break;
			case R.id.item_call_tabBarView:
				callToCompanyPhone(NailSpaApplication.getInstance().getCompanyProfile());
				break;
		}
	}

	private void openWebHome(String homeUrl) {
		String url;
		// A null or empty website falls back to a fixed host name before it is passed to the
		// browser helper.
		if (homeUrl == null || homeUrl.isEmpty()) {
			url = "www.company.example";
		} else {
			url = homeUrl;
		}
		ConnectUtils.openUrlWithBrowser(getActivity(), url);
	}

	private void sendEmailTo(String emailAddress, String subject) {
		// A null or empty address does nothing. Otherwise the company name is passed as the email
		// subject.
		if (emailAddress != null && !emailAddress.isEmpty()) {
			ConnectUtils.sendEmailUseApp(getActivity(), emailAddress, subject);
		}
	}

	private void callToCompanyPhone(final CompanyProfile companyProfile) {
		// Both CALL_PHONE and READ_CONTACTS are needed, because callPhone places the call and also
		// checks whether the number is already a contact. If either one is missing, both are
		// requested together, and a refusal does nothing.
		if (ActivityCompat.checkSelfPermission(getActivity(),
				Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
				&& ActivityCompat.checkSelfPermission(getActivity(),
						Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
			callPhone(companyProfile);
		} else {
			Nammu.askForPermission(getActivity(), new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS}, new PermissionCallback() {
				@Override
				public void permissionGranted() {
					callPhone(companyProfile);
				}

				@Override
				public void permissionRefused() {
				}
			});
		}
	}

	private void callPhone(final CompanyProfile companyProfile) {
		// CALL_PHONE is checked again here, so ACTION_CALL is only started while that permission
		// is held; without it the method does nothing.
		if (ActivityCompat.checkSelfPermission(getActivity(),
				Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
			final String phone = companyProfile.getPhone();
			// An empty phone number gets a translated error dialog and no call.
			if (phone.isEmpty()) {
				Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("sorry"), NailSpaApplication.getInstance().getStringTranslated("empty_phone_number"), null);
			} else {
				final Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
				// A number that is already a contact is dialed at once. Otherwise the user is
				// asked first whether to save the company as a contact.
				if (!DeviceUtil.contactExists(getActivity(), phone)) {
					Utils.showDialogYesNo(getActivity(), NailSpaApplication.getInstance().getStringTranslated("insert_contact"), NailSpaApplication.getInstance().getStringTranslated("insert_contact_description"), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Saving needs WRITE_CONTACTS. When it is already granted, the contact
							// is inserted and the call is placed either way; the success toast
							// appears only if the insertion reported success.
							if (ActivityCompat.checkSelfPermission(getActivity(),
									Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
								if (DeviceUtil.insertNewContact(getActivity(), phone, companyProfile.getEmail(), companyProfile.getCompanyName(), companyProfile.getWebsite())) {
									startActivity(callIntent);
									showContactAdded(companyProfile.getCompanyName());
								} else {
									startActivity(callIntent);
								}
							} else {
								// When WRITE_CONTACTS is missing it is requested; if granted, the
								// same insert-then-call steps run.
								Nammu.askForPermission(getActivity(), Manifest.permission.WRITE_CONTACTS, new PermissionCallback() {
									@Override
									public void permissionGranted() {
										if (DeviceUtil.insertNewContact(getActivity(), phone, companyProfile.getEmail(), companyProfile.getCompanyName(), companyProfile.getWebsite())) {
											startActivity(callIntent);
											showContactAdded(companyProfile.getCompanyName());
										} else {
											startActivity(callIntent);
										}
									}

									@Override
									public void permissionRefused() {
										// A refused write permission still places the call, just
										// without saving the contact.
										startActivity(callIntent);
									}
								});
							}
						}
					}, new DialogInterface.OnClickListener() {
						// Declining the save prompt places the call without adding a contact.
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startActivity(callIntent);
						}
					});
				} else {
					startActivity(callIntent);
				}
			}
		}
	}

	final void showContactAdded(String companyName) {
		// The translated template is a format string, filled with the company name using the
		// device's default locale.
		Toast.makeText(getActivity(), String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("insert_contact_success"), companyName), Toast.LENGTH_LONG).show();
	}

	public interface OnFragmentInteractionListener {

		void onFragmentInteraction(Uri uri);
	}
}
