/*
 * Shows one supplier's screen in stages. First comes a header with the supplier's name and a
 * start-up page, whose gallery and video elements go into top, middle and bottom containers. The
 * services button leads to a list of packages, and a tapped package opens its services in a child
 * fragment. On a first load, onViewCreated fetches the company profile and the start-up elements
 * over Retrofit; on a later view creation with a cached package list, it goes straight to that
 * list. The cart (selected services) and the package list are held on NailSpaApplication rather
 * than here, so they outlast this view, while mCurrentView records which stage is showing so
 * backToList can step back one stage at a time.
 */
package com.welromex.content.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.adapter.PackageServicesAdapter;
import com.welromex.content.gallery.ImageModel;
import com.welromex.content.object.CompanyProfileResponse;
import com.welromex.content.object.PackageServices;
import com.welromex.content.object.PackageServicesResponse;
import com.welromex.content.object.Picture;
import com.welromex.content.object.VideoYoutube;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.Main2Activity;
import com.welromex.content.ui.quickorder.CreateQuickOrderActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The public fields mApplicationId and mApplicationName are read when the view is created and by
 * every load, so they need values before the fragment's view is built.
 */
public class SupplierDetailFragment extends Fragment implements AppBarLayout.OnOffsetChangedListener {

    @BindView(R.id.package_listView)
    ListView        mPackageListView;
    @BindView(R.id.total_selected_textView)
    TextView        mItemsTextView;
    @BindView(R.id.progress_bar)
    AVLoadingIndicatorView  mAVLoadingIndicatorView;
    @BindView(R.id.items_view)
    View            mItemView;
    @BindView(R.id.back_button)
    Button          mBackButton;
    @BindView(R.id.header_supplier_view)
    View            mHeaderView;
    @BindView(R.id.supplier_name_textView)
    TextView        mSupplierTextView;
    @BindView(R.id.top_view)
    View            mTopView;
    @BindView(R.id.cart_view)
    View            mCartView;
    @BindView(R.id.middle_view)
    View            mMidView;
    @BindView(R.id.bottom_view)
    View            mBottomView;
    @BindView(R.id.services_button)
    Button       mServicesButton;
    @BindView(R.id.services_view)
    View            mServicesView;

    /**
     * Set from the host in onAttach and cleared in onDetach, so it is null while the fragment is
     * detached.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * A new adapter is built on each showServicesListView over the application's shared package
     * list; the package load callback notifies it after adding items.
     */
    private PackageServicesAdapter mSupplierPackagesAdapter;
    /**
     * Passed as the key to the profile, start-up and package requests, to the quick-order
     * activity, and to the services child fragment.
     */
    public String         mApplicationId;
    public String         mApplicationName;
    /**
     * Built on the first showProgressDialog call and reused after that.
     */
    private ACProgressFlower mACProgressFlower;

    /**
     * Holds the most recently parsed start-up video; showVideo copies it into a local before
     * posting its delayed task.
     */
    private VideoYoutube mVideoYoutube;

    /**
     * An instance field, so it keeps its value when only the view is destroyed and recreated, for
     * example when the fragment returns from the back stack.
     */
    private boolean         mAlreadyLoaded;

    /**
     * Back navigation runs VIEW_SERVICES to VIEW_PACKAGER to VIEW_STARTUP, and back on the
     * start-up view returns to the supplier list, after the cart prompt when the cart holds items.
     */
    public final static int VIEW_STARTUP = 0;
    /**
     * VIEW_PACKAGER is the package list, and VIEW_SERVICES is one package's services in the
     * services_view container.
     */
    public final static int VIEW_PACKAGER = 1;
    public final static int VIEW_SERVICES = 2;
    public int              mCurrentView = VIEW_STARTUP;

    public SupplierDetailFragment() {
        // Required empty public constructor
    }

    /**
     * Takes no arguments; the caller sets the public fields on the returned instance.
     */
    public static SupplierDetailFragment newInstance() {
        return new SupplierDetailFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_supplier_detail, container, false);
        // Binding must happen here, before onViewCreated uses any bound view.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // The app bar is looked up by id rather than bound, and this fragment follows its scroll
        // offset.
        AppBarLayout mAppBar = (AppBarLayout) view.findViewById(R.id.appbar);
        mAppBar.addOnOffsetChangedListener(this);

        // Example: the first creation has a null state and mAlreadyLoaded false, so a fresh load
        // runs. When the fragment comes back from the back stack, the state is also null but
        // mAlreadyLoaded is true, so isFirstTime is false and the cached package list is used when
        // present.
        if(savedInstanceState == null && !mAlreadyLoaded) {
            mAlreadyLoaded = true;
            showSelectSupplier(mApplicationName, true);
        }
        else showSelectSupplier(mApplicationName, false);
    }

    /**
     * Forwards the Uri to the host only while attached; after onDetach the call does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener interface, otherwise attaching fails with
        // a RuntimeException naming the context.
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
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The offset is 0 when the bar is fully expanded and grows more negative as it collapses,
        // so the header moves up in step with the bar.
        mHeaderView.setTranslationY(verticalOffset);
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the cart badge each time the fragment resumes, such as after returning from
        // the quick-order screen.
        checkTotalSelectedServices();
    }

    /**
     * Only a non-empty cart list is examined. A total of 3 shows the badge with "3", and a total
     * of 0 hides it.
     */
    private void checkTotalSelectedServices() {
        if(!NailSpaApplication.getInstance().mSupplierServices.isEmpty() ){
            int total = NailSpaApplication.getInstance().getTotalSelectedSupplierServices();
            if(total > 0){
                mItemView.setVisibility(View.VISIBLE);
                mItemsTextView.setText(String.valueOf(total));
            } else {
                mItemView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * interface for parent activity implement, when this fragment attach to activity
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called from onButtonPressed with the given Uri while the fragment is attached.
         */
        void onFragmentInteraction(Uri uri);
    }


    /**
     * Also run from the dialog of showErrorGetPackages. At that point mCurrentView is already
     * VIEW_PACKAGER, because showServicesListView sets it before the response arrives, so the tap
     * returns to the start-up view.
     */
    @OnClick(R.id.back_button)
    public void backToList() {
        if(mCurrentView == VIEW_PACKAGER) {
            showStartup();
            mPackageListView.setVisibility(View.GONE);
            mCurrentView = VIEW_STARTUP;
        }
        else if(mCurrentView == VIEW_SERVICES) {
            // The child services fragment is only hidden, not removed; the next
            // showServicesOfPackage replaces it. showServicesListView then sets mCurrentView back
            // to VIEW_PACKAGER.
            mServicesView.setVisibility(View.GONE);
            showServicesListView();
        }
        else if(mCurrentView == VIEW_STARTUP) {
            // With items in the cart, a yes/no prompt is shown; Yes empties the supplier cart and
            // returns to the supplier list.
            if(NailSpaApplication.getInstance().getTotalSelectedSupplierServices() > 0){
                // The cart is cleared before the back stack is popped, so the supplier list is
                // reached with no selected services left over.
                Utils.showDialogYesNo(getActivity(), NailSpaApplication.getInstance().getStringTranslated("supplier_cart"), NailSpaApplication.getInstance().getStringTranslated("order_not_update"), (dialog, which) -> {
                    NailSpaApplication.getInstance().mSupplierServices.clear();
                    getFragmentManager().popBackStack();
                });
            }
            else getFragmentManager().popBackStack();
        }

    }

    @OnClick(R.id.cart_view)
    public void showSupplierCart(){
        // The quick-order screen opens only for a non-zero total and receives the supplier's id
        // under the "applicationId" extra; an empty cart shows a message dialog instead.
        if(NailSpaApplication.getInstance().getTotalSelectedSupplierServices() != 0) {
            Intent i = new Intent(getActivity(), CreateQuickOrderActivity.class);
            i.putExtra("applicationId", mApplicationId);
            startActivity(i);
        } else Utils.showDialog(getActivity(), "", NailSpaApplication.getInstance().getStringTranslated("supplier_cart_empty"), null);
    }


    /**
     * Resets to the start-up stage with the given name in the header. The spinner stays on and the
     * services button stays hidden until the start-up elements have been handled.
     */
    private void showSelectSupplier(String applicationName, boolean isFirstTime){
        mCurrentView = VIEW_STARTUP;
        mHeaderView.setVisibility(View.VISIBLE);
        mSupplierTextView.setText(applicationName);
        mAVLoadingIndicatorView.setVisibility(View.VISIBLE);
        mServicesButton.setVisibility(View.GONE);
        // A fresh load also happens when the shared package cache is unset (never filled, or its
        // last load failed). Otherwise the network is skipped and the package list is shown at once.
        if(isFirstTime || NailSpaApplication.getInstance().mSupplierPackages == null){
            // The two requests run in parallel. The profile may later replace the header name and
            // the services button text, and the start-up load hides the spinner.
            loadSupplierCompanyProfile();
            loadStartUpOfGroupApplication();

        } else {
            // The start-up request is skipped, so the spinner is hidden here and the start-up page
            // is not rebuilt.
            mAVLoadingIndicatorView.setVisibility(View.GONE);
            showServicesListView();
        }

    }

    /**
     * Also bound to the services button. It hides the start-up containers, shows the package list
     * and cart, and sets mCurrentView to VIEW_PACKAGER.
     */
    @OnClick(R.id.services_button)
    public void showServicesListView(){
        hideStartup();
        mServicesButton.setVisibility(View.GONE);
        mPackageListView.setVisibility(View.VISIBLE);
        mCartView.setVisibility(View.VISIBLE);
        checkTotalSelectedServices();

        // click list view
        mPackageListView.setOnItemClickListener((parent, view, position, id) -> {
            // The position is checked against the shared list's size before its id and name are
            // read, so a tap beyond the loaded items opens nothing.
            if(position < NailSpaApplication.getInstance().mSupplierPackages.size()) showServicesOfPackage(NailSpaApplication.getInstance().mSupplierPackages.get(position).id, NailSpaApplication.getInstance().mSupplierPackages.get(position).name);
        });

        // The empty list is created before the adapter is built, so the adapter gets a non-null
        // list and the load callback has a list to add to.
        if(NailSpaApplication.getInstance().mSupplierPackages == null) {
            NailSpaApplication.getInstance().mSupplierPackages = new ArrayList<>();
            loadPackageServicesList();
        }

        mSupplierPackagesAdapter = new PackageServicesAdapter(getActivity(), NailSpaApplication.getInstance().mSupplierPackages);
        mPackageListView.setAdapter(mSupplierPackagesAdapter);
        mCurrentView = VIEW_PACKAGER;
    }

    /**
     * Appends the supplier's packages to the shared list asynchronously and notifies
     * mSupplierPackagesAdapter. Any failure goes through showErrorGetPackages.
     */
    private void loadPackageServicesList(){
        // show progress bar
        mAVLoadingIndicatorView.setVisibility(View.VISIBLE);

        // call method to get list
        Call<PackageServicesResponse> getListCategories = RetrofitAPI.getInstance(getActivity()).getListCategories(mApplicationId);

        // create call back
        Callback<PackageServicesResponse> response = new Callback<PackageServicesResponse>() {
            @Override
            public void onResponse(@NonNull Call<PackageServicesResponse> call, @NonNull Response<PackageServicesResponse> response) {
                // A response that arrives after this screen was left fills no other supplier's
                // shared list.
                if(getActivity() == null || getActivity().isFinishing()) return;
                // A response counts as usable only when the HTTP status succeeds, the body's
                // success flag is true and data is non-empty. For example, success with an empty
                // data list still takes the error path and resets the cache.
                if(response.isSuccessful() && response.body().success && !response.body().data.isEmpty()){
                    for (PackageServices packageServices :response.body().data) {
                        NailSpaApplication.getInstance().mSupplierPackages.add(packageServices);
                    }
                    mSupplierPackagesAdapter.notifyDataSetChanged();
                } else showErrorGetPackages();
                // hide progress bar
                mAVLoadingIndicatorView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(@NonNull Call<PackageServicesResponse> call, @NonNull Throwable t) {
                // In the failure path the spinner is hidden before the error dialog; in the
                // response path it is hidden after the data or error is handled.
                if(getActivity() == null || getActivity().isFinishing()) return;

                // hide progress bar
                mAVLoadingIndicatorView.setVisibility(View.GONE);
                // show message
                showErrorGetPackages();
            }
        };

        getListCategories.enqueue(response);
    }

    private void showErrorGetPackages(){
        // The shared list is dropped so the next Services tap fetches the packages again.
        NailSpaApplication.getInstance().mSupplierPackages = null;
        // Dismissing the dialog runs backToList, which takes the user from the empty package list
        // back to the start-up view.
        Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("sorry"), NailSpaApplication.getInstance().getStringTranslated("data_empty"), (dialog, which) -> backToList());
    }

    private void showServicesOfPackage(int packageId, String packageName){
        // The package's services under the supplier's application id; back from this view returns
        // to VIEW_PACKAGER.
        ServicesSearchPagingFragment fragment = ServicesSearchPagingFragment.newInstance();
        fragment.mApplicationId = mApplicationId;
        fragment.mCurrentCategoryID = packageId;
        fragment.mCategoryName = packageName;
        // commitAllowingStateLoss lets this run even after the host's state has been saved.
        // Because replace is used, the previous package's services fragment is removed from the
        // container.
        getChildFragmentManager().beginTransaction().replace(R.id.services_view, fragment).commitAllowingStateLoss();
        mPackageListView.setVisibility(View.GONE);
        mServicesView.setVisibility(View.VISIBLE);
        mCurrentView = VIEW_SERVICES;
    }

    /**
     * Restores the three start-up containers, which still hold their gallery and video child
     * fragments, and hides the cart, which is only shown in the package stage.
     */
    private void showStartup(){
        mTopView.setVisibility(View.VISIBLE);
        mMidView.setVisibility(View.VISIBLE);
        mBottomView.setVisibility(View.VISIBLE);
        mServicesButton.setVisibility(View.VISIBLE);
        mCartView.setVisibility(View.GONE);
    }

    /**
     * Only hides the containers, so their child fragments keep their content for when showStartup
     * shows them again.
     */
    private void hideStartup(){
        mTopView.setVisibility(View.GONE);
        mMidView.setVisibility(View.GONE);
        mBottomView.setVisibility(View.GONE);
    }

    /**
     * load supplier company profile info
     */
    private void loadSupplierCompanyProfile(){
        // call method to get company info
        Call<CompanyProfileResponse> getCompanyProfile = RetrofitAPI.getInstance(getActivity()).getCompanyProfile(mApplicationId);
        // Success stores the profile on the host, which must be a Main2Activity for the cast. An
        // unsuccessful response or a failure hides the header.
        Callback<CompanyProfileResponse> response = new Callback<CompanyProfileResponse>() {
            @Override
            public void onResponse(@NonNull Call<CompanyProfileResponse> call, @NonNull Response<CompanyProfileResponse> response) {
                if(getActivity() == null || getActivity().isFinishing()) return;
                if(response.isSuccessful() && response.body().success){

                    // save current company profile
                    ((Main2Activity)getActivity()).mCurrentSupplierCompanyProfile = response.body().profile;
                    // The button takes the translated tab-3 name from the profile; when that comes
                    // back empty, the translated "services" string is used.
                    String servicesName = NailSpaApplication.getInstance().getStringTranslatedParse(response.body().profile.getTap3Name());
                    if(servicesName.isEmpty()) servicesName = NailSpaApplication.getInstance().getStringTranslated("services");
                    mServicesButton.setText(servicesName);
                    mSupplierTextView.setText(response.body().profile.getName());

                }
                else mHeaderView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(@NonNull Call<CompanyProfileResponse> call, @NonNull Throwable t) {
                mHeaderView.setVisibility(View.GONE);
            }
        };

        getCompanyProfile.enqueue(response);
    }

    /**
     * return json objects of start up page
     */
    private void loadStartUpOfGroupApplication(){
        // Back stays disabled while the start-up request is pending. Each callback path, success,
        // unsuccessful response or failure, enables it again.
        mBackButton.setEnabled(false);

        // call method to get json objects
        Call<ResponseBody> getStartUpScreen = RetrofitAPI.getInstance(getActivity()).getStartUpScreen(mApplicationId);

        // create call back
        Callback<ResponseBody> response = new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // The list starts empty, so every path that adds nothing leads showStartUp to its
                // "can not get data" dialog.
                List<JSONObject> jsonObjects = new ArrayList<>();
                // An unsuccessful response and a gone or finishing activity both go to the else
                // branch with the empty list.
                if(response.isSuccessful() && getActivity() != null && !getActivity().isFinishing()){
                    mBackButton.setEnabled(true);
                    try {

                        // The response body is read once as a string. A parse or read error is
                        // printed, and any elements added before it are still shown.
                        JSONObject ja = new JSONObject(response.body().string());
                        if(ja.getBoolean("success")){
                            JSONArray jsonarray = ja.getJSONArray("data");

                            // filter only available object
                            JSONObject jsonObject;
                            for(int i = 0; i < jsonarray.length(); i++){
                                jsonObject = jsonarray.getJSONObject(i);
                                // Keeps an element only when "object" and "type" are non-null and
                                // "type" is non-empty. For example, {"type":"","object":{}} is
                                // dropped and {"type":"video","object":{}} is kept. Only "type" is
                                // checked here, not its logged-on variant.
                                if(!jsonObject.isNull("object") && !jsonObject.isNull("type") && !jsonObject.getString("type").isEmpty())
                                    jsonObjects.add(jsonarray.getJSONObject(i));
                            }
                        }
                    }
                    catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                    showStartUp(jsonObjects);
                }
                else {
                    showStartUp(jsonObjects);
                    mBackButton.setEnabled(true);
                }

            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                mBackButton.setEnabled(true);
                showStartUp(new ArrayList<>());
            }
        };

        getStartUpScreen.enqueue(response);
    }

    /**
     * show start up infomation to view or dialog message when no info to show
     * @param jsonObjects - info of elements to show
     */
    private void showStartUp(List<JSONObject> jsonObjects){
        // hide progress bar
        mAVLoadingIndicatorView.setVisibility(View.GONE);
        // The empty initial value matches no case in the switch below.
        String type = "";
        if(jsonObjects.isEmpty()){
            // show message
            Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("sorry"), NailSpaApplication.getInstance().getStringTranslated("can_not_get_data_from_server"), (dialog, which) -> {});
        }
        else {

            // A logged-on user gets the "_after_logged_on" variants of the type, object, id and
            // style of an element whose is_logged_on is 1.
            boolean isLogon = NailSpaApplication.getInstance().getCurrentUser() != null;
            // show elements
            for (JSONObject jsonObject :jsonObjects) {

                // get the type of element
                boolean afterLogon = false;
                try{
                    // is_logged_on is read only when a user is logged on; its value 1 selects the
                    // logged-on type and makes afterLogon true for the parser.
                    if(isLogon && jsonObject.getInt("is_logged_on")==1){
                        afterLogon = true;
                        type = jsonObject.getString("type_after_logged_on");
                    }
                    else type = jsonObject.getString("type");
                }
                catch(JSONException ignored){}

                // show element by its type
                switch (type) {
                    case "gallery":
                        parseGalleryJsonObject(jsonObject, afterLogon);
                        break;
                    case "video":
                        parseYoutubeVideoJsonObject(jsonObject, afterLogon);
                        break;
                }
            }
            // The services button appears only after at least one element passed the filter; with
            // no elements, the dialog above shows instead.
            mServicesButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The isLogon argument carries afterLogon and picks which object key is read. A missing key or
     * id throws a JSONException, which is swallowed, so that element is simply not shown.
     */
    private void parseYoutubeVideoJsonObject(JSONObject jsonObject, boolean isLogon){

        // get json object
        try {
            String object;
            if (isLogon){
                object = jsonObject.getJSONObject("object_after_logged_on").toString();
            } else object = jsonObject.getJSONObject("object").toString();
            // The element's object is converted to a string and mapped onto VideoYoutube by Gson;
            // the element's "id" then names the container.
            mVideoYoutube = new Gson().fromJson(object, VideoYoutube.class);

            // show video
            if(mVideoYoutube != null)
                showVideo(jsonObject.getString("id"));

        } catch (JSONException ignored) {}
    }

    /**
     * parser gallery list from json object in server
     * @param jsonObject json object to parser
     */
    private void parseGalleryJsonObject(JSONObject jsonObject, boolean isLogon){

        // get json object
        JSONArray jsonArray;
        // The logged-on flag picks the object, object id and showing style keys together, each
        // with the "_after_logged_on" suffix.
        try {
            if (isLogon) jsonArray = jsonObject.getJSONArray("object_after_logged_on");
            else jsonArray = jsonObject.getJSONArray("object");

            List<Picture> pictures = null;

            // An empty array leaves pictures null, so no gallery fragment is added for that
            // element.
            if(jsonArray.length() > 0){
                Gson gson = new GsonBuilder().create();
                Type listType = new TypeToken<List<Picture>>() {}.getType();
                pictures = gson.fromJson(jsonArray.toString(), listType);
            }

            if(pictures != null){
                ArrayList<ImageModel> imageModels = new ArrayList<>();

                // Each Picture's title, picture URL and caption map to the name, URL and caption
                // of an ImageModel.
                for (Picture picture: pictures) {
                    ImageModel imageModel = new ImageModel();
                    imageModel.setName(picture.getTitle());
                    imageModel.setUrl(picture.getPictureUrl());
                    imageModel.setCaption(picture.getCaption());
                    imageModels.add(imageModel);
                }

                // show gallery image
                int galleryId;
                // The gallery id becomes the child fragment's tag and back-stack name in
                // showGallery.
                if(isLogon) galleryId = jsonObject.getInt("object_id_after_logged_on");
                else galleryId = jsonObject.getInt("object_id");
                String showing_style;
                if(isLogon) showing_style = jsonObject.getString("showing_style_after_logged_on");
                else showing_style = jsonObject.getString("showing_style");
                // The element's "id" selects the container, and every start-up gallery gets the
                // fixed title "Start Up".
                showGallery(jsonObject.getString("id"), imageModels, galleryId, "Start Up", showing_style);
            }

        } catch (JSONException ignored) {}
    }

    /**
     * get the order view to show according to info from server
     * @param id to check
     * @return id of the container view to show in
     */
    private int getOrderView(String id){
        // Maps an element id to a container and makes that container visible. For example,
        // "start_up_middle_session" gives middle_view. Any other id falls back to top_view without
        // changing its visibility.
        int idShowView;
        switch (id){
            case "start_up_top_session":
                mTopView.setVisibility(View.VISIBLE);
                idShowView = R.id.top_view;
                break;
            case "start_up_middle_session":
                mMidView.setVisibility(View.VISIBLE);
                idShowView = R.id.middle_view;
                break;
            case "start_up_bottom_session":
                mBottomView.setVisibility(View.VISIBLE);
                idShowView = R.id.bottom_view;
                break;
            default:
                idShowView = R.id.top_view;
                break;
        }
        return idShowView;
    }


    private void showGallery(String idOrderView, List<ImageModel> imageModels, int galleryId, String title, String showing_style){
        // create fragment transaction
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        // get fragment
        Fragment fragment;
        // Example: gallery id 42 gives the tag "42". A fragment already added under that tag is
        // reused instead of creating a new one, and it must be a GalleryShowFragment for the cast
        // below.
        fragment = getChildFragmentManager().findFragmentByTag(galleryId + "");
        if(fragment == null) fragment = GalleryShowFragment.newInstance();

        transaction.replace(getOrderView(idOrderView), fragment, galleryId + "");
        transaction.addToBackStack(galleryId + "");

        transaction.commitAllowingStateLoss();
        // Running the commit at once means the fragment is added before loadAndShowPhotos is
        // called on it.
        getChildFragmentManager().executePendingTransactions();
        // load image for slider

        ((GalleryShowFragment)fragment).loadAndShowPhotos((ArrayList<ImageModel>) imageModels, galleryId, title, showing_style);
    }


    /**
     * show youtube video in the order view
     * @param idOrderView id of the order view to show in
     */
    private void showVideo(String idOrderView){

        // show after 1/2 secs
        VideoYoutube videoYoutube = mVideoYoutube;
        // new Handler() is tied to the calling thread's looper. Here it is called from a Retrofit
        // callback, which runs on Android's main thread, so the task runs there after 500 ms.
        new Handler().postDelayed(() -> {
            // Nothing is shown once the fragment has left its screen. The video is the one parsed
            // for this element when posting; "video" is the tag when no video was parsed.
            if(!isAdded()) return;
            String link = "video";
            if(videoYoutube != null) link = videoYoutube.getYoutubeId();

            // get fragment to show
            Fragment fragment = getChildFragmentManager().findFragmentByTag(link);
            if (fragment == null) {
                fragment = YoutubeFragment.newInstance(link);
            }

            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            // The element id picks the container through getOrderView, as in showGallery, and the
            // entry joins the child back stack under the video's tag.
            transaction.replace(getOrderView(idOrderView), fragment, link);
            transaction.addToBackStack(link);

            transaction.commitAllowingStateLoss();
            getChildFragmentManager().executePendingTransactions();
        }, 500);
    }

    /**
     * show simple progress loading dialog
     */
    public void showProgressDialog(){
        // The dialog is built once with a translated "please wait" text and cannot be cancelled;
        // later calls reuse it.
        if (mACProgressFlower == null) {

            mACProgressFlower = new ACProgressFlower.Builder(getActivity())
                    .direction(100)
                    .themeColor(Color.WHITE)
                    .text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
                    .textSize((int)getResources().getDimension(R.dimen.progress_dialog_text_size))
                    .fadeColor(Color.DKGRAY)
                    .build();
            mACProgressFlower.setCancelable(false);
        }
        // Showing only when it is hidden keeps repeated calls from showing it again.
        if (!mACProgressFlower.isShowing())
            mACProgressFlower.show();
    }

    /**
     * dismiss simple progress loading dialog
     */
    public void dismissProgressDialog(){
        // Does nothing when the dialog was never built or is already hidden, so it can be called
        // without a matching show.
        if (mACProgressFlower != null && mACProgressFlower.isShowing()) {
            mACProgressFlower.dismiss();
        }
    }

}
