/*
 * Builds a service tab screen with a banner slider, filled from configured image URLs, and two
 * grids of service entries built from parallel label and icon arrays. onCreateView runs the setup
 * in a fixed order: it starts a background location fetch, binds the slider and grid views, then
 * fills them. Grid taps dispatch by comparing the tapped item's label with string resources, and
 * open search screens, an ARouter route, a map or a toast. The map path reads coordinates stored
 * by the background fetch, so a tap before that fetch completes gets the location-failed toast.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.maintab.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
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
import com.obvoto.careasy.baselib.view.viewimage.Animations.DefaultSliderAnimation;
import com.obvoto.careasy.baselib.view.viewimage.Animations.SliderLayout;
import com.obvoto.careasy.baselib.view.viewimage.SliderTypes.BaseSlider;
import com.obvoto.careasy.baselib.view.viewimage.SliderTypes.TextSliderView;

import java.util.ArrayList;
import java.util.List;

public class MainServiceFragment extends BaseFragment {

    protected SliderLayout sliderLayout;
    private NoScrollGridView gridView1;
    private NoScrollGridView gridView2;

    /**
     * Backs gridView1, and the click listener indexes this same list by position, so it must stay
     * in the adapter's order.
     */
    private List<BaseServiceBean> serviceList;
    private MoreServiceAdapter serviceAdapter;
    private List<BaseServiceBean> otherServiceList;
    private MoreServiceAdapter otherServiceAdapter;

    private BDLoacationsingle locationService;
    /**
     * Written on the UI thread by onPostExecute from the location string split on the pipe
     * character. It stays null until a result other than "error" arrives, and openMap checks for
     * that.
     */
    private String[] locationParts;

    /**
     * Cleared and refilled on each onCreateView, so a second view creation on the same
     * instance shows each banner once.
     */
    private List<DotBean> dotBeans = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.car_easy_rent_new_main_service, container, false);
        initBeforeViews();
        // Started before the views exist, which is fine because it only writes locationParts, and
        // nothing reads that until a grid tap.
        loadLocation();
        // Must run before initSlider and initServiceGrids, which both use the views bound here.
        initViews(root);
        initSlider();
        initServiceGrids();
        return root;
    }

    private void loadLocation() {
        locationService = new BDLoacationsingle(getActivity());
        AsyncTask  asyncTask = new AsyncTask() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Object doInBackground(Object[] voids) {
                // execute received the String[] itself as the varargs array, since a String[] is
                // an Object[], so this cast holds. fetchLocation never reads the argument.
                return fetchLocation((String[]) voids);
            }

            @Override
            protected void onPostExecute(Object bytes) {
                handleLocation((String)bytes);
            }

            // 轮询直到定位结果可用
            protected String fetchLocation(String... voids) {
                String locationString = null;
                // Calls getLngLat repeatedly on the worker thread until it returns non-null. The
                // result is then either a coordinate string or the literal "error".
                while (locationString == null) {
                    locationString = locationService.getLngLat();
                }
                return locationString;
            }

            protected void handleLocation(String s) {
                // Runs on the UI thread. "error" leaves locationParts as it was, and any other
                // string is split on the escaped pipe, e.g. "a|b" gives ["a", "b"].
                if (s.equals("error")) {
                    showToast(getString(R.string.currentloactionfailed));
                } else {
                    locationParts = s.split("\\|");
                }
            }

        };
        // The empty String[] only satisfies the parameter type, because the background work takes
        // no input.
        asyncTask.execute(new String[0]);
    }

    private void initBeforeViews() {

    }

    private void initViews(View root) {
        sliderLayout = root.findViewById(R.id.slider);
        gridView1 = root.findViewById(R.id.grid_view1);
        gridView2 = root.findViewById(R.id.grid_view2);
    }

    private void initSlider() {
        dotBeans.clear();
        // Walks the URL array from last to first, so with three URLs the slides appear in the
        // order index 2, 1, 0.
        for (int i = CarEasyApiConstants.bannerImageUrls.length - 1; i >= 0; i--) {
            DotBean dotBean = new DotBean();
            dotBean.setImgUrl(CarEasyApiConstants.bannerImageUrls[i]);
            dotBeans.add(dotBean);
        }
        addSliders(dotBeans);
    }

    private void addSliders(List<DotBean> dotBeans) {
        for (DotBean dotBean : dotBeans) {
            TextSliderView sliderView = new TextSliderView(this.getActivity());
            sliderView.setOnSliderClickListener(new BaseSlider.OnSliderClickListener() {
                @Override
                public void onSliderClick(BaseSlider slider) {
                    onSliderClicked();
                }
            });
            //初始化轮播图对象
            sliderView.setDescription(dotBean.getAdName()).setImage(dotBean.getImgUrl());

            // Also stores the ad name under "extra" in the slide's bundle, alongside the visible
            // description.
            Bundle b = sliderView.getBundle();
            b.putString("extra", dotBean.getAdName());
            sliderLayout.addSlider(sliderView);

        }
        // Transformer, indicator and animation are applied once, after every slide has been added.
        sliderLayout.setPresetTransformer(SliderLayout.Transformer.Accordion);
        sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Right_Bottom);
        sliderLayout.setCustomAnimation(new DefaultSliderAnimation());
    }

    private void onSliderClicked() {

    }

    private void initServiceGrids() {
        serviceList = buildServiceList();
        // The adapter gets serviceList itself, which is the same list the click listener below
        // reads.
        serviceAdapter = new MoreServiceAdapter(getActivity(), serviceList);
        gridView1.setAdapter(serviceAdapter);
        gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dispatch is by label text, not by position. An item runs a branch only if its
                // label came from that same string resource, and an item matching no branch does
                // nothing.
                if (serviceList.get(position).getName().equals(getString(R.string.Illegalquery))){
                    launchActivity(WeizhangSearchActivity.class);
                } else if(serviceList.get(position).getName().equals(getString(R.string.publicManagerFour))) {
                    openMap();
                } else if (serviceList.get(position).getName().equals(getString(R.string.bussearch))){
                    ARouter.getInstance()
                            .build("/bus/NearByBusByMapActivity")
                            .navigation(getContext());
                } else if (serviceList.get(position).getName().equals(getString(R.string.trainsearch))){
                    launchActivity(TrainFlySearchActivity.class);
                } else if (serviceList.get(position).getName().equals(getString(R.string.flysearch))){
                    launchActivity(FlySearchActivity.class);
                }
            }
        });
        otherServiceList = buildOtherServiceList();
        otherServiceAdapter = new MoreServiceAdapter(getActivity(), otherServiceList);
        gridView2.setAdapter(otherServiceAdapter);
        gridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (otherServiceList.get(position).getName().equals(getString(R.string.main_tab_service_two_one))){
                    showToast(getString(R.string.developing));
                } else if(otherServiceList.get(position).getName().equals(getString(R.string.main_tab_service_two_two))) {
                    showToast(getString(R.string.developing));
                } else if (otherServiceList.get(position).getName().equals(getString(R.string.main_tab_service_two_three))){
                    // The third item shows the developing toast and then also opens the same bus
                    // route as in the first grid.
                    showToast(getString(R.string.developing));
                    ARouter.getInstance()
                            .build("/bus/NearByBusByMapActivity")
                            .navigation(getContext());

                }
            }
        });
    }

    /**
     * 用当前定位坐标打开地图，失败时弹出没有地图的提示
     */
    private void openMap() {
        // A missing location shows the location-failed toast; the catch shows the no-map dialog
        // when no app handles the geo URI.
        if (locationParts == null || locationParts.length < 2) {
            showToast(getString(R.string.currentloactionfailed));
            return;
        }
        try {
            Log.d("hb", locationParts[1] + "hb" + locationParts[0]);
            // Puts locationParts[1] first and locationParts[0] second, so a location string "x|y"
            // opens "geo:y,x".
            Uri mUri = Uri.parse("geo:" + locationParts[1] + "," + locationParts[0]);
            Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
            startActivity(mIntent);
        } catch (Exception e) {
            String mTitle = CommonUtils.getResString(getActivity(), R.string.app_name_tip);
            String mText = CommonUtils.getResString(getActivity(), R.string.nomap);
            String mOk = CommonUtils.getResString(getActivity(), R.string.dialog_ok);
            CommonUtils.showDialog(getActivity(),mTitle,null,mOk, mText, 3);
        }
    }

    private List<BaseServiceBean> buildServiceList() {
        List<BaseServiceBean> list = new ArrayList<>();
        // Label, icon and id all use the same index, so searchIcons must be at least as long as
        // searchLabelIds. Each id equals the item's list position.
        for (int i = 0; i < CarEasyApiConstants.searchLabelIds.length; i++) {
            BaseServiceBean baseServiceBean = new BaseServiceBean();
            baseServiceBean.setId(i);
            baseServiceBean.setName(getString(CarEasyApiConstants.searchLabelIds[i]));
            baseServiceBean.setImgid(CarEasyApiConstants.searchIcons[i]);
            list.add(baseServiceBean);
        }
        return list;
    }

    private List<BaseServiceBean> buildOtherServiceList() {
        List<BaseServiceBean> list = new ArrayList<>();
        // Same pairing rule: serviceTabIcons must be at least as long as serviceTabLabelIds.
        for (int i = 0; i < CarEasyApiConstants.serviceTabLabelIds.length; i++) {
            BaseServiceBean baseServiceBean = new BaseServiceBean();
            baseServiceBean.setId(i);
            baseServiceBean.setName(getString(CarEasyApiConstants.serviceTabLabelIds[i]));
            baseServiceBean.setImgid(CarEasyApiConstants.serviceTabIcons[i]);
            list.add(baseServiceBean);
        }
        return list;
    }

}
