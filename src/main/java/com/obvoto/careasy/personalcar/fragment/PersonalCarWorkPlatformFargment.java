/*
 * Shows the personal-car work platform as a grid of three menu entries: vehicle location, warning
 * info and track. The fragment also decides what each tap opens. Login state comes from the
 * "user_info_car" preferences loaded in onCreate. Taps from logged-out users go to the login
 * screen. Location and track first fetch the car list from the server, then open a map or search
 * screen. Warning info opens a government or rental warning screen, depending on the platform.
 * initData uses the RecyclerView found in initView, so initView must run first.
 */
package com.obvoto.careasy.personalcar.fragment;

import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.base.login.LoginMainActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.earlywarning.activity.GovWarningInfoActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.activity.WarningInfoActivity;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.personalcar.R;
import com.obvoto.careasy.personalcar.constant.TrackUrls;
import com.obvoto.careasy.personalcar.activity.PersonalCarMarkerClusterActivity;
import com.obvoto.careasy.personalcar.activity.SearchPersonalCarActivity;
import com.obvoto.careasy.personalcar.adapter.PersonalCarWorkPlateMenuListAdapter;
import com.obvoto.careasy.personalcar.bean.PersonalCarBaseMenu;
import com.obvoto.careasy.personalcar.bean.PersonalCarNoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalCarWorkPlatformFargment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout refreshLayout;
    private SharedPreferences userInfoPrefs;

    private RecyclerView commonUseRecycler;
    private GridLayoutManager gridLayoutManager;

    /**
     * Parallel to menuTitleIds: the same index pairs an icon with a title. initData loops over the
     * title array's length, so this array needs at least as many entries.
     */
    private static final int[] menuIconIds = new int[]{R.drawable.car_easy_worktable_car_position,
            R.drawable.car_easy_earlywarning_new_large,
            R.drawable.car_easy_worktable_trajectory};
    public static final int[] menuTitleIds = new int[]{R.string.menu_personalcar_location, R.string.menu_warninginfo,
            R.string.menu_personalcar_track};

    private List<PersonalCarBaseMenu> menus = new ArrayList<>();
    private PersonalCarWorkPlateMenuListAdapter menuAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as a field because the click handler reads the login flag on every tap, so a login
        // made later is picked up without recreating the fragment.
        userInfoPrefs = CommonUtils.getSharedPreferences(getActivity(), "user_info_car");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_personal_car_work_platform, container, false);
    }

    @Override
    protected void initView() {
        View rootView = getView();
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        // The progress spinner cycles through these four colours in order.
        refreshLayout.setColorSchemeResources(R.color.color_bule2,R.color.color_bule,R.color.color_bule2,R.color.color_bule3);
        // The spinner is offset so it starts below the status bar and ends 50dp lower. For
        // example, a 72px status bar at density 3 gives start 72 and end 72 + 150 = 222px.
        int top = DensityUtils.getStatusBarHeight(getContext()) ;
        int end = top + DensityUtils.dp2px(getContext(), 50);
        refreshLayout.setProgressViewOffset(true,top,end);
        refreshLayout.setProgressViewOffset(true,top,end);
        commonUseRecycler = rootView.findViewById(R.id.common_use_recycler);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh stops the spinner at once and reloads nothing.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void initData() {

        // Builds one entry per title, using the index as its position. The icon is stored as its
        // resource entry name, not its numeric id, and the label is the localized string that the
        // click handler later matches against.
        for (int i = 0; i < menuTitleIds.length; i++) {
            String menuName = getString(menuTitleIds[i]);
            String iconName = getResources().getResourceEntryName(menuIconIds[i]);
            PersonalCarBaseMenu baseMenu = new PersonalCarBaseMenu(i, menuName, iconName);
            menus.add(baseMenu);
        }

        // Three columns, so the three entries fill a single row.
        gridLayoutManager = new GridLayoutManager(getContext(), 3);
        commonUseRecycler.setLayoutManager(gridLayoutManager);
        menuAdapter = new PersonalCarWorkPlateMenuListAdapter(menus);
        menuAdapter.setOnItemClickListener(itemClickListener);
        // Adds 5dp above and below every cell, so cells in adjacent rows end up 10dp apart.
        commonUseRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.bottom = DensityUtils.dp2px(getContext(), 5);
                outRect.top = DensityUtils.dp2px(getContext(), 5);
            }
        });
        commonUseRecycler.setAdapter(menuAdapter);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    private BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            // The null check skips the tap if the position does not map to an item in the adapter.
            PersonalCarBaseMenu menu = menuAdapter.getItem(position);
            if (null != menu) {
                // The flag is stored as text and defaults to "false" when absent. Anything other
                // than exactly "true" is treated as logged out.
                String isLogin = userInfoPrefs.getString("islogin", "false");

                if (TextUtils.isEmpty(isLogin) || !"true".equals(isLogin)) {//未登录
                    launchActivity(LoginMainActivity.class);
                    showToast(getString(R.string.loginfirst));
                } else {//已登录
                    String meunName = menu.getName();

                    if (!TextUtils.isEmpty(isLogin) && "true".equals(isLogin)) {
                        // Menus are identified by comparing the localized label, not the position.
                        // Changing these string resources changes both sides of the match
                        // together.
                        if (getString(R.string.menu_personalcar_location).equals(meunName) || getString(R.string.menu_personalcar_track).equals(meunName)) {
                            // On the government platform, location and track only show a toast and
                            // open nothing.
                            if (CommonUtils.isGovPlatform()) {
                                showToast(getString(R.string.just_rent_user));
                                return;
                            }
                            openMenuItem(meunName);
                        } else if (getString(R.string.menu_warninginfo).equals(meunName)) {
                            if (CommonUtils.isGovPlatform()) {
                                GovWarningInfoActivity.launch(getActivity(), meunName);
                            } else {
                                // The rental warning screen gets the warninginfo string as its
                                // title, not the menu label.
                                WarningInfoActivity.start(getActivity(), getResources().getString(R.string.warninginfo));
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Fetches the car list for the location or track screen using fromApp=YES and status=all. The
     * callback parses the response and opens the screen chosen by menuName. Any failure only shows
     * a message.
     */
    private void openMenuItem(final String menuName) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("fromApp", "YES");
        map.put("status", "all");

        RequestTask task = new RequestTask(getActivity(), null);
        task.setRequestMethod(0);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> m, Map<String, String> heads) {
                try {
                    // A null response map counts as a system error.
                    if (m != null) {
                        String result = (String) m.get("result");
                        String message = (String) m.get("message");
                        String model = (String) m.get("model");
                        // A result other than "success" shows the server's message. If that
                        // message is empty or the literal text "null", a generic data-exception
                        // message is shown instead.
                        if (JsonUtils.isEmpty(result) || !"success".equals(result)) {
                            if (!TextUtils.isEmpty(message) && !TextUtils.equals("null", message)) {
                                CommonUtils.showMessage(getActivity(), message);
                            } else {
                                CommonUtils.showMessage(getActivity(), getActivity().getString(R.string.data_exception));
                            }
                        } else {
                            // The model is a JSON string, and carNoList inside it is itself a JSON
                            // string, so it is parsed a second time into car beans. totalCarNum is
                            // passed on as a string.
                            Map<String, Object> modelMap = JsonUtils.jsonToMap(model);
                            String carNoList = (String) modelMap.get("carNoList");
                            String totalCarNum = (String) modelMap.get("totalCarNum");
                            List<PersonalCarNoBean> mCarList = JsonUtils.fromJson(carNoList,
                                    new TypeToken<List<PersonalCarNoBean>>() {
                                    });
                            // If menuName matches neither label, the list is parsed but nothing
                            // opens.
                            if (getString(R.string.menu_personalcar_track).equals(menuName)) {
                                SearchPersonalCarActivity.start(getActivity(), menuName, mCarList);
                            } else if (getString(R.string.menu_personalcar_location).equals(menuName)) {
                                PersonalCarMarkerClusterActivity.start(getActivity(), totalCarNum, mCarList);
                            }
                        }
                    } else {
                        CommonUtils.showMessage(getActivity(), getActivity().getString(R.string.system_error));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonUtils.showMessage(getActivity(), getActivity().getString(R.string.system_error));
                }
            }
        });
        // The request is sent to the position-list URL with the parameter map built above. The
        // result arrives through the callback set earlier.
        task.execute(TrackUrls.positionListUrl, map);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
