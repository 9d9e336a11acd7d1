/*
 * Builds the rental platform's main service tab: a banner slider fed from a fixed URL array, and
 * two grids of service shortcuts whose taps open search screens, a map, or routed pages.
 * onCreateView fixes the call order. The location lookup starts first, then initView binds the
 * views, then the slider and grids are filled, because addSlider and initGrid use the fields
 * initView sets. The device location arrives asynchronously into mapLocation, which openMap later
 * reads as longitude and latitude. Grid taps are dispatched by comparing each item's label with
 * string resources, so labels and dispatch strings must stay in step.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.maintab.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.base.baseadapter.adapter.MoreServiceAdapter;
import com.obvoto.careasy.baselib.base.baseadapter.bean.BaseServiceBean;
import com.obvoto.careasy.baselib.base.baseadapter.bean.DotBean;
import com.obvoto.careasy.baselib.base.trainfly.FlySearchActivity;
import com.obvoto.careasy.baselib.base.trainfly.TrainFlySearchActivity;
import com.obvoto.careasy.baselib.base.weizhang.activity.WeizhangSearchActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.locationutils.BDLoacationsingle;
import com.obvoto.careasy.baselib.view.NoScrollGridView;
import com.obvoto.careasy.baselib.view.viewimage.Animations.SliderLayout;
import com.obvoto.careasy.baselib.view.viewimage.Animations.DefaultSliderAnimation;
import com.obvoto.careasy.baselib.view.viewimage.SliderTypes.BaseSlider;
import com.obvoto.careasy.baselib.view.viewimage.SliderTypes.TextSliderView;

import java.util.ArrayList;
import java.util.List;

public class MainServiceRentFragment extends BaseFragment {

    /**
     * Created fresh on each requestLocation call and then polled from the background thread.
     */
    private BDLoacationsingle locationHelper;
    /**
     * Holds the split location result, with index 0 read as longitude and index 1 as latitude by
     * openMap. It stays null until the lookup finishes, and stays null when the lookup returns
     * "error".
     */
    private String[] mapLocation;


    private NoScrollGridView gridView1, gridView2;
    private List<BaseServiceBean> services;
    private List<BaseServiceBean> otherServices;
    protected SliderLayout slider;
    /**
     * Filled once by initSliderData and never cleared, so a second call would append the same
     * banners again.
     */
    private List<DotBean> dots = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.car_easy_rent_new_main_service, container, false);
        initEmptyLayout();
        // Only starts the async lookup and does not wait, so the grid can be tapped before
        // mapLocation is set.
        requestLocation();
        // Must run before initSliderData and initGrid, which dereference slider, gridView1 and
        // gridView2.
        initView(rootView);
        initSliderData();
        initGrid();

        return rootView;
    }

    private void requestLocation() {
        locationHelper = new BDLoacationsingle(getActivity());
        // 在后台线程中循环获取百度定位，直到拿到结果
        new AsyncTask<String, String, String>() {

            @Override
            protected void onPreExecute() {

            }

            @Override
            protected String doInBackground(String... params) {
                String maplocation = null;
                // A null from getLngLat means no result yet, so the loop keeps polling. Any
                // non-null string, including "error", ends the loop.
                while (maplocation == null) {
                    maplocation = locationHelper.getLngLat();
                }
                return maplocation;
            }

            @Override
            protected void onPostExecute(String result) {
                // result cannot be null here, because the loop only exits on a non-null value.
                if (result.equals("error")) {
                    showToast(getString(R.string.currentloactionfailed));
                } else {
                    // Splits on a literal pipe, so "116.40|39.90" becomes ["116.40", "39.90"],
                    // longitude first.
                    mapLocation = result.split("\\|");
                }
            }

        }.execute();
    }

    private void initEmptyLayout() {


    }

    private void initSliderData() {
        // Walks the URL array backwards so the last URL becomes the first slide; with three URLs
        // the slides are built from indexes 2, 1, 0.
        for (int i = CarEasyApiConstants.bannerImageUrls.length - 1; i >= 0; i--) {
            DotBean bean = new DotBean();
            bean.setImgUrl(CarEasyApiConstants.bannerImageUrls[i]);
            dots.add(bean);
        }
        addSlider(dots);
    }

    private void addSlider(List<DotBean> adverlist) {
        for (DotBean adverbean : adverlist) {
            TextSliderView sliderView = new TextSliderView(getActivity());
            sliderView.setOnSliderClickListener(new BaseSlider.OnSliderClickListener() {
                @Override
                public void onSliderClick(BaseSlider baseSlider) {
                    // Every slide routes to the same handler, and no per-slide data is passed
                    // along.
                    MainServiceRentFragment.this.onSliderClick();

                }
            });
            // The beans from initSliderData only have an image URL set, so the description and the
            // "extra" bundle entry get whatever getAdName returns for an unset name.
            sliderView.setDescription(adverbean.getAdName()).setImage(adverbean.getImgUrl());
            sliderView.getBundle().putString("extra", adverbean.getAdName());
            slider.addSlider(sliderView);
        }

        // Transformer, indicator and animation are applied once, after all slides are added.
        slider.setPresetTransformer(SliderLayout.Transformer.Accordion);
        slider.setPresetIndicator(SliderLayout.PresetIndicators.Right_Bottom);
        slider.setCustomAnimation(new DefaultSliderAnimation());

    }

    private void onSliderClick() {


    }


    private void initView(View rootView) {
        slider = (SliderLayout) rootView.findViewById(R.id.slider);

        gridView1 = (NoScrollGridView) rootView.findViewById(R.id.grid_view1);
        gridView2 = (NoScrollGridView) rootView.findViewById(R.id.grid_view2);
    }

    private void initServiceData() {
        services = new ArrayList<>();
        // Each id equals its array index. searchIcons must be at least as long as searchLabelIds,
        // or the loop throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < CarEasyApiConstants.searchLabelIds.length; i++) {
            BaseServiceBean service = new BaseServiceBean();
            service.setId(i);
            service.setName(getString(CarEasyApiConstants.searchLabelIds[i]));
            service.setImgid(CarEasyApiConstants.searchIcons[i]);
            services.add(service);
        }
    }

    /**
     * Same rule as initServiceData: serviceTabIcons must be at least as long as serviceTabLabelIds.
     */
    private void initOtherServiceData() {
        // A new list is built on each call, and the adapter created afterwards in initGrid holds
        // this instance.
        otherServices = new ArrayList<>();
        for (int i = 0; i < CarEasyApiConstants.serviceTabLabelIds.length; i++) {
            BaseServiceBean service = new BaseServiceBean();
            service.setId(i);
            service.setName(getString(CarEasyApiConstants.serviceTabLabelIds[i]));
            service.setImgid(CarEasyApiConstants.serviceTabIcons[i]);
            otherServices.add(service);
        }
    }


    private void initGrid() {
        //设置GridView的适配器
        initServiceData();
        MoreServiceAdapter gridAdapter = new MoreServiceAdapter(getActivity(), services);
        gridView1.setAdapter(gridAdapter);
        gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dispatch compares the displayed label with resource strings in the current
                // locale. An item whose label matches none of them does nothing on tap.
                if (services.get(position).getName().equals(getString(R.string.Illegalquery))) {
                    launchActivity(WeizhangSearchActivity.class);
                } else if (services.get(position).getName().equals(getString(R.string.publicManagerFour))) {
                    openMap();
                } else if (services.get(position).getName().equals(getString(R.string.bussearch))){
                    // Navigates by an ARouter path string that is resolved at runtime, with no
                    // compile-time reference to the target screen.
                    ARouter.getInstance().build("/bus/NearByBusByMapActivity").navigation(getContext());
                } else if (services.get(position).getName().equals(getString(R.string.trainsearch))){
                    launchActivity(TrainFlySearchActivity.class);
                } else if (services.get(position).getName().equals(getString(R.string.flysearch))){
                    launchActivity(FlySearchActivity.class);
                }
            }
        });

        initOtherServiceData();
        MoreServiceAdapter gridAdapter2 = new MoreServiceAdapter(getActivity(), otherServices);
        gridView2.setAdapter(gridAdapter2);
        gridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both grids use the same label-matching dispatch; here each matching item shows
                // the developing toast.
                if (otherServices.get(position).getName().equals(getString(R.string.main_tab_service_two_one))) {
                    showToast(getString(R.string.developing));
                } else if (otherServices.get(position).getName().equals(getString(R.string.main_tab_service_two_two))) {
                    showToast(getString(R.string.developing));
                } else if (otherServices.get(position).getName().equals(getString(R.string.main_tab_service_two_three))) {
                    showToast(getString(R.string.developing));
                    ARouter.getInstance().build("/bus/NearByBusByMapActivity").navigation(getContext());
                }
            }
        });

    }

    private void openMap() {
        try {
            // A geo URI takes latitude before longitude, hence index 1 before index 0. If
            // mapLocation is still null or has fewer than two parts, the resulting exception is
            // caught below. ActivityNotFoundException, thrown when no app handles the URI, is
            // caught there too.
            Uri uri = Uri.parse("geo:" + mapLocation[1] + "," + mapLocation[0]);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            // The three resource strings are the dialog's title, message and button label.
            String alertTip = CommonUtils.getResString(getActivity(), R.string.app_name_tip);
            String alertOpenFailed = CommonUtils.getResString(getActivity(), R.string.nomap);
            String alertonButtonTip = CommonUtils.getResString(getActivity(), R.string.dialog_ok);
            CommonUtils.showAlertDialog(getActivity(), alertTip, null, alertonButtonTip, alertOpenFailed, 3);
        }
    }


}
