/*
 * Builds and persists the menu layout for the vehicle booking section. The inherited refresh first
 * calls syncAuth, which turns permission flags from the "user_info_car" preferences into a
 * TravelMenuAuthBean and compares it with the stored copy. If nothing changed, the cached
 * WorkPlateMenuModel is reloaded; otherwise createMenus filters the fixed icon and title tables by
 * those flags, and buildMenus sorts the result into common, more and hidden lists. Auth and model
 * are stored as Gson JSON in a preferences file named after the current user id. authBean and
 * hiddenMenus are shared state that must be filled before the menu building steps read them.
 */
package com.obvoto.careasy.baselib.base.maintab.common.model;

import static com.obvoto.careasy.baselib.R.drawable.*;
import static com.obvoto.careasy.baselib.R.string.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.obvoto.careasy.baselib.base.baseadapter.bean.BaseMenu;
import com.obvoto.careasy.baselib.base.baseadapter.bean.TravelMenuAuthBean;
import com.obvoto.careasy.baselib.base.baseadapter.bean.WorkPlateMenuModel;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 预约用车服务板块菜单管理类
 *
 */

public class RentTravelMenuManager extends MenuManager {

    /**
     * Paired by index with titleResIds: entry i is the icon of the menu with title i and id i in
     * createMenus, so both arrays must keep the same length and order.
     */
    private static final int[] iconResIds = {
            car_easy_transport_govern_ico,
            car_easy_transport_person_driving_ico,
            car_easy_transport_commuterbus_ico,
            car_easy_transport_driving_assis_ico,
            car_easy_transport_vocation_driving_ico,
            car_easy_transport_wanjia_ico,
            car_easy_transport_key_driving_ico,
            car_easy_transport_law_driving_ico,
            car_easy_transport_arran_driving_ico,
            car_easy_transport_patrol_driving_ico,
            car_easy_transport_gps_map_ico,
            car_easy_transport_bus_ico
    };

    /**
     * This order also sets list order, because buildMenus walks the menus in this sequence, so the
     * first common-eligible titles here fill the common list.
     */
    public static final int[] titleResIds = {
            menu_gongwu_travel,
            menu_personal_travel,
            menu_tsbanche,
            menu_travel_helper,
            menu_holiday_travel,
            menu_fu_pin,
            menu_one_key_travel,
            menu_one_key_law,
            menu_one_key_to_car,
            menu_one_key_patrol,
            menu_one_key_navi,
            menu_bus
    };



    /**
     * Set by syncAuth on every refresh; createMenus reads its flags, so it must run after
     * syncAuth.
     */
    private TravelMenuAuthBean authBean;

    /**
     * Menus withheld by permission or by fixed rules, keyed by title; rebuilt by each createMenus
     * call and used by buildMenus to drop those menus from the cached hidden and more lists.
     */
    private Map<String, BaseMenu> hiddenMenus = new HashMap<>();

    @Override
    public Object getAuth() {
        // Returns the stored auth bean rather than the in-memory authBean, so it reflects the last
        // saved state and is null before any save.
        return readAuth();
    }

    public RentTravelMenuManager(Context context) {
        super(context);
    }


    @Override
    protected void syncAuth(Context context) {
        // Permission flags come from the shared "user_info_car" file, and each defaults to "NO"
        // when absent.
        SharedPreferences preferences = CommonUtils.getSharedPreferences(context.getApplicationContext(), "user_info_car");
        TravelMenuAuthBean oldAuthBean = readAuth();
        String isCanFuPin = preferences.getString("isCanFuPin", "NO");
        String isLawDriver = preferences.getString("isLawDriver", "NO");
        String isHasPatrolCheckCar = preferences.getString("isHasPatrolCheckCar", "NO");
        String oneKeySendCarPermission = preferences.getString("oneKeySendCarPermission", "NO");
        String holidaysCarReportPermission = preferences.getString("holidaysCarReportPermission", "NO");
        String showCommuterBusSwitch = preferences.getString("showCommuterBusSwitch", "NO");
        String oneKeyTripOutSwitch = preferences.getString("oneKeyTripOutSwitch", "NO");
        // A fresh bean is built on each call; some flags are set to fixed values here instead of
        // being read from preferences.
        authBean = new TravelMenuAuthBean();
        authBean.setIsCanFuPin(isCanFuPin);
        authBean.setIsLawDriver(isLawDriver);
        authBean.setIsHasPatrolCheckCar("NO");
        authBean.setIsOneKeySendCarPermission(oneKeySendCarPermission);
        authBean.setHolidaysCarReportPermission("NO");
        authBean.setShowCommuterBusSwitch(showCommuterBusSwitch);
        authBean.setOneKeyTripOutSwitch(oneKeyTripOutSwitch);
        authBean.setIsHidesPersonalTravelFunctions("YES");
        authBean.setVersion("1.0");
        LogUtils.log(authBean.toString());
        // On a first run the stored bean is null, so nothing is cleared; when the stored version
        // differs, the cached model is removed and the next load finds no cache.
        if (oldAuthBean != null && !authBean.getVersion().equals(oldAuthBean.getVersion())) {//本地版本号已过期，清除缓存的菜单
            clearModel();
        }
        // authChanged tells refresh whether to reload the cached model or rebuild the menus; the
        // new bean is saved only when it differs from the stored one.
        if (authBean.equals(oldAuthBean)) {
            authChanged = false;
        } else {
            saveAuth(authBean);
            authChanged = true;
        }
    }

    /**
     * Auth and menu model live in a private preferences file named after the stored user id, so
     * each user keeps a separate layout.
     */
    public SharedPreferences getPrefs() {
        SharedPreferences preferences1 = CommonUtils.getSharedPreferences(context.getApplicationContext(), "user_info_car");
        String userId = preferences1.getString("userid", "");
        return context.getSharedPreferences(userId, Context.MODE_PRIVATE);

    }

    public TravelMenuAuthBean readAuth() {
        SharedPreferences prefs = getPrefs();
        String json = prefs.getString("rent_travel_auth", "");
        // Returns null when no auth JSON is stored, so callers must handle that case.
        return TextUtils.isEmpty(json) ? null :
                new Gson().fromJson(json, TravelMenuAuthBean.class);
    }

    public void saveAuth(TravelMenuAuthBean authBean) {
        String json = new Gson().toJson(authBean);
        SharedPreferences prefs = getPrefs();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("rent_travel_auth", json);
        // apply writes to disk asynchronously but updates the in-memory preferences at once, so a
        // following readAuth sees the new value.
        editor.apply();
    }

    @Override
    protected void buildMenus(List menus) {
        // A cached model selects the update branch; without one, the lists are built from scratch.
        WorkPlateMenuModel menuModel = loadModel();
        List<BaseMenu> moreList = new ArrayList<>();
        List<BaseMenu> commonList = new ArrayList<>();
        List<BaseMenu> hidenList = new ArrayList<>();
        //已有缓存的菜单配置时更新
        if (menuModel != null) {
            for (BaseMenu menu : (List<BaseMenu>) menus) {
                // At most two menus become common. Once two are found the loop stops, and the
                // remaining menus reach the more list through tempList below.
                if (commonList.size() >= 2) {
                    break;
                }
                //公务派车常见
                if (context.getString(menu_gongwu_travel).equals(menu.getName())) {
                    commonList.add(menu);
                } //个人用车
                else if (context.getString(menu_personal_travel).equals(menu.getName())) {
                    commonList.add(menu);
                }//通勤班车常见
                else if (context.getString(menu_tsbanche).equals(menu.getName()) && CommonUtils.isCommuterBusEnabled()) {
                    // A commuter bus or travel helper entry is removed from the cached more list,
                    // but one that the user had hidden stays hidden and is not promoted to common.
                    if (menuModel.getMoreList() != null && menuModel.getMoreList().contains(menu)) {
                        menuModel.getMoreList().remove(menu);
                    }
                    if (menuModel.getHidenList() != null && menuModel.getHidenList().contains(menu)) {
                        continue;
                    }
                    commonList.add(menu);
                }//出差助手 常见
                else if (context.getString(menu_travel_helper).equals(menu.getName())) {
                    if (menuModel.getMoreList() != null && menuModel.getMoreList().contains(menu)) {
                        menuModel.getMoreList().remove(menu);
                    }
                    if (menuModel.getHidenList() != null && menuModel.getHidenList().contains(menu)) {
                        continue;
                    }
                    commonList.add(menu);
                }
            }
            //重新设置常见列表
            if (menuModel.getCommonList() != null) {
                // After loadModel, menuModel may be the same object as the field model, so this
                // also changes model until it is replaced below.
                menuModel.getCommonList().clear();
                menuModel.getCommonList().addAll(commonList);
            }
            //隐藏
            if (menuModel.getHidenList() != null) {
                // Cached hidden entries that are now withheld by permission, meaning present in
                // hiddenMenus, are dropped. Membership tests rely on BaseMenu equality.
                for (BaseMenu m : menuModel.getHidenList()) {
                    if (!hiddenMenus.containsValue(m)) {
                        hidenList.add(m);
                    }
                }

            }
            if (menuModel.getMoreList() != null) {
                // The same filtering is applied to the cached more list, keeping its saved order.
                for (BaseMenu m : menuModel.getMoreList()) {
                    if (!hiddenMenus.containsValue(m)) {
                        moreList.add(m);
                    }
                }
            }
            //去掉常见的 及 隐藏的
            List<BaseMenu> tempList = new ArrayList<>();
            // Any permitted menu that is neither common nor hidden is appended after the saved
            // ones, so newly granted menus show up at the end. Example: menus [A, B, C, D] with
            // common [A, B], hidden [C] and a saved more list [] give more [D].
            tempList.addAll(menus);
            tempList.removeAll(commonList);
            tempList.removeAll(hidenList);
            for (BaseMenu t : tempList) {
                if (!moreList.contains(t)) {
                    moreList.add(t);
                }
            }
            //保存
            model = new WorkPlateMenuModel();
            // authList records every permitted menu in createMenus order.
            model.setAuthList(menus);
            model.setCommonList(commonList);
            model.setMoreList(moreList);
            model.setHidenList(hidenList);
            saveModel(model);
        } else {//初始化
            // i numbers positions in the common list and j in the more list, each starting from
            // zero. Example: menus [official, commuter bus, travel helper, navigation] with
            // commuter bus enabled give common official 0 and commuter bus 1, then more travel
            // helper 0 and navigation 1.
            int i = 0;
            int j = 0;
            for (BaseMenu menu : (List<BaseMenu>) menus) {
                // After two common menus, even common-eligible titles go to the more list.
                if (commonList.size() >= 2) {
                    menu.setPosition(j);
                    moreList.add(menu);
                    j++;
                    continue;
                }
                //公务派车常见
                if (context.getString(menu_gongwu_travel).equals(menu.getName())) {
                    menu.setPosition(i);
                    commonList.add(menu);
                    i++;
                } //个人用车
                else if (context.getString(menu_personal_travel).equals(menu.getName())) {
                    menu.setPosition(i);
                    commonList.add(menu);
                    i++;
                }//通勤班车常见
                else if (context.getString(menu_tsbanche).equals(menu.getName()) && CommonUtils.isCommuterBusEnabled()) {
                    menu.setPosition(i);
                    commonList.add(menu);
                    i++;
                }//出差助手
                else if (context.getString(menu_travel_helper).equals(menu.getName())) {
                    menu.setPosition(i);
                    commonList.add(menu);
                    i++;
                } else {
                    menu.setPosition(j);
                    moreList.add(menu);
                    j++;
                }
            }
            model = new WorkPlateMenuModel();
            model.setAuthList(menus);
            model.setCommonList(commonList);
            model.setMoreList(moreList);
            // The hidden list starts empty on a first build.
            model.setHidenList(hidenList);
            saveModel(model);
        }
    }

    @Override
    protected List<BaseMenu> createMenus() {
        List<BaseMenu> menus = new ArrayList<>();
        // Cleared first so that permissions granted or revoked since the last refresh are
        // reflected.
        hiddenMenus.clear();

        for (int i = 0; i < titleResIds.length; i++) {
            String title = context.getString(titleResIds[i]);
            // The same resource entry name serves as both the icon key and the icon link key.
            String iconKey = context.getResources().getResourceEntryName(iconResIds[i]);
            String iconHrefKey = context.getResources().getResourceEntryName(iconResIds[i]);
            // The menu id is its index in the title and icon tables.
            BaseMenu menu = new BaseMenu(i, title, iconKey, iconHrefKey);
            if (context.getString(menu_gongwu_travel).equals(title)) {//公务派车固定显示
                menus.add(menu);
            } else if (context.getString(menu_personal_travel).equals(title)) {//个人用车
                // Personal travel is shown when the feature is enabled; otherwise it needs both
                // access and a hide flag other than "YES".
                if (CommonUtils.isPersonalTravelEnabled()) {
                    menus.add(menu);
                } else {
                    //判断个人用车部分是否隐藏
                    if (CommonUtils.hasPersonalTravelAccess(context)) {
                        if ("YES".equals(authBean.getIsHidesPersonalTravelFunctions()))// 隐藏
                        {
                            hiddenMenus.put(title, menu);
                        } else {
                            menus.add(menu);
                        }
                    } else {
                        hiddenMenus.put(title, menu);
                    }

                }
            } else if (context.getString(menu_tsbanche).equals(title)) { // 通勤班车
                if (CommonUtils.isCommuterBusEnabled()) {
                    menus.add(menu);
                } else {
                    if ("YES".equals(authBean.getShowCommuterBusSwitch())) {//通勤版车可显示
                        menus.add(menu);
                    } else {
                        hiddenMenus.put(title, menu);
                    }
                }
            }  else if (context.getString(menu_travel_helper).equals(title)) {//出差助手固定显示
                menus.add(menu);
            } else if (context.getString(menu_holiday_travel).equals(title)) {//节日派车隐藏
                hiddenMenus.put(title, menu);
            } else if (context.getString(menu_fu_pin).equals(title)) {//福频
                if ("YES".equals(authBean.getIsCanFuPin())) {
                    menus.add(menu);
                } else {
                    hiddenMenus.put(title, menu);
                }
            } else if (context.getString(menu_one_key_travel).equals(title)) {//一键出行
                // Unlike the other flags, this switch shows the menu when it is "NO" and hides it
                // for any other value.
                if ("NO".equals(authBean.getOneKeyTripOutSwitch()))// 不隐藏
                {
                    menus.add(menu);
                } else {
                    hiddenMenus.put(title, menu);
                }
            }  else if (context.getString(menu_one_key_law).equals(title)) {//有法司机
                if ("YES".equals(authBean.getIsLawDriver())) {
                    menus.add(menu);
                } else {
                    hiddenMenus.put(title, menu);
                }
            } else if (context.getString(menu_one_key_to_car).equals(title)) {//一键送车
                if ("YES".equals(authBean.getIsOneKeySendCarPermission())) {
                    menus.add(menu);
                } else {
                    hiddenMenus.put(title, menu);
                }
            } else if (context.getString(menu_one_key_patrol).equals(title)) {//一键代检
                //该按钮 一直隐藏
                hiddenMenus.put(title, menu);
            } else if (context.getString(menu_one_key_navi).equals(title)) {//导航|围栏 固定显示
                menus.add(menu);
            } else if (context.getString(menu_bus).equals(title)) { // 公交车
                menus.add(menu);
            } else { //其余都隐藏
                // Any title not matched above goes to hiddenMenus.
                hiddenMenus.put(title, menu);
            }
        }
        // Only permitted menus are returned; the withheld ones stay in hiddenMenus for buildMenus.
        return menus;
    }

    @Override
    protected void saveModel(WorkPlateMenuModel model) {
        // Stored under the same key that loadModel, saveState and clearModel use.
        String json = new Gson().toJson(model);
        SharedPreferences prefs = getPrefs();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("rent_travel_menu_model", json);
        editor.apply();
    }

    @Override
    public void saveState() {
        // Writes the current in-memory model under the saveModel key; nothing is written when no
        // model exists yet.
        if (model != null) {
            String json = new Gson().toJson(model);
            SharedPreferences prefs = getPrefs();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("rent_travel_menu_model", json);
            editor.apply();
        }
    }

    public void clearModel() {
        SharedPreferences prefs = getPrefs();
        SharedPreferences.Editor editor = prefs.edit();
        // Removes only the menu model; the stored auth bean is kept.
        editor.remove("rent_travel_menu_model");
        editor.apply();
    }

    @Override
    public WorkPlateMenuModel loadModel() {
        SharedPreferences prefs = getPrefs();
        String json = prefs.getString("rent_travel_menu_model", "");
        WorkPlateMenuModel menuModel;
        // With nothing stored, null is returned and the field model is left unchanged.
        if (TextUtils.isEmpty(json)) {
            menuModel = null;
        } else {
            menuModel = new Gson().fromJson(json, WorkPlateMenuModel.class);

            // The first load adopts the parsed object as model. Later loads copy its lists into
            // the existing model's lists, so anyone holding model keeps a current reference. The
            // branch with empty lists covers a parse that yields null.
            if (model == null) {
                if (menuModel != null) {
                    model = menuModel;
                } else {
                    model = new WorkPlateMenuModel();
                    model.setHidenList(new ArrayList<BaseMenu>());
                    model.setMoreList(new ArrayList<BaseMenu>());
                    model.setCommonList(new ArrayList<BaseMenu>());
                    model.setAuthList(new ArrayList<BaseMenu>());
                }
            } else {
                if (menuModel != null) {
                    model.getMoreList().clear();
                    model.getMoreList().addAll(menuModel.getMoreList());

                    model.getCommonList().clear();
                    model.getCommonList().addAll(menuModel.getCommonList());

                    model.getHidenList().clear();
                    model.getHidenList().addAll(menuModel.getHidenList());

                    model.getAuthList().clear();
                    model.getAuthList().addAll(menuModel.getAuthList());

                }
            }
        }
        // Returns the freshly parsed model rather than the field, so buildMenus can tell whether a
        // cache exists.
        return menuModel;
    }
}
