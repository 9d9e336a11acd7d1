/*
 * Builds and persists the travel tab's menu layout for the current user. syncAuth reads permission
 * flags from the shared "user_info_car" preferences into authBean, compares it with the bean saved
 * in a per-user preferences file, and sets authChanged. createMenus turns the parallel title and
 * icon arrays into BaseMenu entries and filters them with authBean and CommonUtils checks,
 * recording excluded ones in hiddenMenus. buildMenus splits the permitted list into common, more
 * and hidden lists, merging with any saved WorkPlateMenuModel, and stores it as JSON under
 * "travel_menu_model". createMenus dereferences authBean, which only syncAuth assigns, so syncAuth
 * must run first on the same instance.
 */
package com.obvoto.careasy.baselib.base.maintab.common.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.baseadapter.bean.BaseMenu;
import com.obvoto.careasy.baselib.base.baseadapter.bean.TravelMenuAuthBean;
import com.obvoto.careasy.baselib.base.baseadapter.bean.WorkPlateMenuModel;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TravelMenuManager extends MenuManager {

    /**
     * Icons are matched to titles by index: createMenus reads menuIconIds[i] for each i of
     * menuTitleIds, so both arrays must keep the same length and order (12 entries each).
     */
    private static final int[] menuIconIds = {
            R.drawable.car_easy_transport_govern_ico,
            R.drawable.car_easy_transport_person_driving_ico,
            R.drawable.car_easy_transport_commuterbus_ico,
            R.drawable.car_easy_transport_driving_assis_ico,
            R.drawable.car_easy_transport_vocation_driving_ico,
            R.drawable.car_easy_transport_wanjia_ico,
            R.drawable.car_easy_transport_key_driving_ico,
            R.drawable.car_easy_transport_law_driving_ico,
            R.drawable.car_easy_transport_arran_driving_ico,
            R.drawable.car_easy_transport_patrol_driving_ico,
            R.drawable.car_easy_transport_gps_map_ico,
            R.drawable.car_easy_transport_bus_ico
    };

    /**
     * The index of each title becomes the first BaseMenu constructor argument, and the resolved
     * title text is what createMenus and buildMenus compare to decide where a menu goes.
     */
    public static final int[] menuTitleIds = {
            R.string.menu_gongwu_travel,  //公务出行
            R.string.menu_personal_travel,//个人车辆出行
            R.string.menu_tsbanche,//通勤车
            R.string.menu_travel_helper,  //出行助手
            R.string.menu_holiday_travel, //节日出行
            R.string.menu_fu_pin,
            R.string.menu_one_key_travel, //一键出行
            R.string.menu_one_key_law, //一键法务
            R.string.menu_one_key_to_car, //一键送车
            R.string.menu_one_key_patrol, //一键巡查
            R.string.menu_one_key_navi,   //定位导航
            R.string.menu_bus //公交
    };


    /**
     * Stays null until syncAuth runs; it is the freshly read bean, not the stored copy returned by
     * getAuth.
     */
    private TravelMenuAuthBean authBean;

    public TravelMenuManager(Context context) {
        super(context);
    }

    @Override
    protected void syncAuth(Context context) {
        // Every flag falls back to "NO" when missing, except isHidesPersonalTravelFunctions, which
        // falls back to "YES", so a missing key hides personal travel in the createMenus branch
        // that consults it.
        SharedPreferences userPrefs = CommonUtils.getPreferences(context.getApplicationContext(), "user_info_car");
        // The stored bean is read before the new one is built so the two can be compared; it is
        // null when nothing has been saved for this user.
        TravelMenuAuthBean oldAuthBean = loadTravelAuth();
        String isCanFuPin = userPrefs.getString("isCanFuPin","NO");
        String isLawDriver = userPrefs.getString("isLawDriver","NO");//一键法务
        String isHasPatrolCheckCar = userPrefs.getString("isHasPatrolCheckCar","NO");//一键巡查
        String oneKeySendCarPermission = userPrefs.getString("oneKeySendCarPermission","NO");//一键送车
        String holidaysCarReportPermission = userPrefs.getString("holidaysCarReportPermission","NO");//节日出行
        String showCommuterBusSwitch = userPrefs.getString("showCommuterBusSwitch","NO");//通勤车
        String oneKeyTripOutSwitch = userPrefs.getString("oneKeyTripOutSwitch","NO");//一键出行

        String str=userPrefs.getString("isHidesPersonalTravelFunctions","YES");//个人车辆出行
        authBean = new TravelMenuAuthBean();
        authBean.setIsCanFuPin(isCanFuPin);
        authBean.setIsLawDriver(isLawDriver);
        authBean.setIsHasPatrolCheckCar(isHasPatrolCheckCar);
        authBean.setIsOneKeySendCarPermission(oneKeySendCarPermission);
        authBean.setHolidaysCarReportPermission(holidaysCarReportPermission);
        authBean.setShowCommuterBusSwitch(showCommuterBusSwitch);
        authBean.setOneKeyTripOutSwitch(oneKeyTripOutSwitch);
        authBean.setIsHidesPersonalTravelFunctions(str);
        // The version is fixed here, so a stored bean with a different version removes the saved
        // menu layout, and the next buildMenus takes its first-time path.
        authBean.setVersion("1.0");
        LogUtils.debug(authBean.toString());
        if(oldAuthBean != null && !authBean.getVersion().equals(oldAuthBean.getVersion())){
            //认证信息的版本变化了,重新生成工作台。
            clearMenuModel();
        }
        // A null old bean never equals the new one, so the first run always saves and reports
        // authChanged as true; an equal bean writes nothing.
        if(authBean.equals(oldAuthBean)){
            authChanged = false;
        }else{
            saveTravelAuth(authBean);
            authChanged = true;
        }
    }


    @Override
    public Object getAuth() {
        return loadTravelAuth();
    }

    /**
     * The preference file is named after the stored "userid", so auth flags and menu layout are
     * kept separately for each user.
     */
    public SharedPreferences getUserPrefs() {
        SharedPreferences userPrefs = CommonUtils.getPreferences(context.getApplicationContext(), "user_info_car");
        String userId = userPrefs.getString("userid", "");
        return context.getSharedPreferences(userId, Context.MODE_PRIVATE);
    }

    public TravelMenuAuthBean loadTravelAuth(){
        SharedPreferences userPrefs = getUserPrefs();
        String json = userPrefs.getString("travel_auth", "");
        // Missing or empty JSON yields null, which syncAuth treats as a first run.
        if(TextUtils.isEmpty(json))
            return null;
        Gson gson = new Gson();
        return gson.fromJson(json,TravelMenuAuthBean.class);
    }

    public void saveTravelAuth(TravelMenuAuthBean auth){
        String json = new Gson().toJson(auth);
        SharedPreferences.Editor prefs = getUserPrefs().edit();
        prefs.putString("travel_auth", json);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a loadTravelAuth right after this sees the new value.
        prefs.apply();
    }

    @Override
    protected void buildMenus(List authList) {
        // A saved layout selects the merge path below; null selects the first-time path further
        // down.
        WorkPlateMenuModel model = loadModel();
        List<BaseMenu> commonList = new ArrayList<>();
        List<BaseMenu> moreList = new ArrayList<>();
        List<BaseMenu> hidenList = new ArrayList<>();
        if(model != null){
            //可能有生成模型，看看有没有新的权限超过。
            //先找到常用的菜单
            for(BaseMenu menu : (List<BaseMenu>) authList){
                // At most two common menus are picked: the size check admits one more only while
                // fewer than two are held, so later candidates fall through to the more list via
                // temp.
                if(commonList.size() < 2) {
                    if (context.getString(R.string.menu_gongwu_travel).equals(menu.getName())) {
                        commonList.add(menu);
                        continue;
                    } else if (context.getString(R.string.menu_personal_travel).equals(menu.getName())) {
                        commonList.add(menu);
                        continue;
                    } else if(context.getString(R.string.menu_tsbanche).equals(menu.getName())){
                        if(CommonUtils.canUseCommuterBus()) {
                            // A commuter bus entry is taken out of the saved more list before it
                            // is promoted, and skipped entirely if the user's saved hidden list
                            // holds it; contains and remove depend on BaseMenu equality.
                            if(model.getMoreList() != null && model.getMoreList().contains(menu)){
                                model.getMoreList().remove(menu);
                            }
                            if(model.getHidenList() != null && model.getHidenList().contains(menu))
                                continue;
                            commonList.add(menu);
                            continue;
                        }
                    }else if(context.getString(R.string.menu_travel_helper).equals(menu.getName())){
                        if(model.getMoreList() != null && model.getMoreList().contains(menu)){
                            model.getMoreList().remove(menu);
                        }
                        if(model.getHidenList() != null && model.getHidenList().contains(menu))
                            continue;
                        commonList.add(menu);
                    }
                }
            }

            //更新常用
            if(model.getCommonList() != null) {
                // The saved model's common list is replaced in place; if that list is null the new
                // picks still reach the rebuilt model below.
                model.getCommonList().clear();
                model.getCommonList().addAll(commonList);
            }

            //更新隐藏
            if(model.getHidenList() != null){
                for(BaseMenu menu : model.getHidenList()){
                    // Saved hidden entries are kept only if createMenus did not withhold them for
                    // lack of permission, so hiddenMenus must reflect the current auth when this
                    // runs.
                    if(!hiddenMenus.containsValue(menu)) {
                        hidenList.add(menu);
                    }
                }
            }
            if(model.getMoreList() != null){
                //取得moreList的所有权限
                for(BaseMenu menu : model.getMoreList()){
                    if(!hiddenMenus.containsValue(menu)){
                        moreList.add(menu);
                    }
                }
            }
            // temp is the permitted list minus common and hidden entries; anything in it not
            // already in moreList is appended at the end, so newly granted menus land after the
            // user's existing order.
            List<BaseMenu> temp = new ArrayList<>();
            temp.addAll(authList);
            //剔除常用
            temp.removeAll(commonList);
            //剔除隐藏
            temp.removeAll(hidenList);
            for(BaseMenu menu : temp){
                if(!moreList.contains(menu)){
                    moreList.add(menu);
                }
            }
            // A fresh model replaces this.model, so lists edited in place on the loaded model are
            // not the ones kept afterwards.
            this.model = new WorkPlateMenuModel();
            this.model.setAuthList(authList);//保存新的权限列表。
            this.model.setCommonList(commonList);
            this.model.setMoreList(moreList);
            this.model.setHidenList(hidenList);
            saveModel(this.model);
            return;
        }
        //没有生成过
        int commonIndex = 0,moreIndex = 0;
        for(BaseMenu menu : (List<BaseMenu>) authList) {
            // Once two common entries exist, every remaining menu goes to more, even one that
            // would otherwise qualify as common.
            if(commonList.size() >= 2){
                menu.setPosition(moreIndex);
                moreList.add(menu);
                moreIndex++;
            }else {
                if (context.getString(R.string.menu_gongwu_travel).equals(menu.getName())) {
                    menu.setPosition(commonIndex);
                    commonList.add(menu);
                    commonIndex++;
                    continue;
                } else if (context.getString(R.string.menu_personal_travel).equals(menu.getName())) {
                    menu.setPosition(commonIndex);
                    commonList.add(menu);
                    commonIndex++;
                    continue;
                } else if (context.getString(R.string.menu_tsbanche).equals(menu.getName())) {
                    // If the commuter bus cannot be used, no continue is reached and the menu
                    // drops to the more list below. Example: official, bus (unusable), helper
                    // gives common official 0 and helper 1, more bus 0.
                    if (CommonUtils.canUseCommuterBus()) {
                        menu.setPosition(commonIndex);
                        commonList.add(menu);
                        commonIndex++;
                        continue;
                    }
                }else if(context.getString(R.string.menu_travel_helper).equals(menu.getName())){
                    menu.setPosition(commonIndex);
                    commonList.add(menu);
                    commonIndex++;
                    continue;
                }
                menu.setPosition(moreIndex);
                moreList.add(menu);
                moreIndex++;
            }
        }
        this.model = new WorkPlateMenuModel();
        this.model.setAuthList(authList);//保存新的权限列表。
        this.model.setCommonList(commonList);
        this.model.setMoreList(moreList);
        // The hidden list is empty on this path; it only fills through the merge path from an
        // earlier saved layout.
        this.model.setHidenList(hidenList);
        saveModel(this.model);
    }

    /**
     * Menus withheld by permission, keyed by title; cleared at the start of each createMenus, so
     * it only reflects the latest call.
     */
    private Map<String,BaseMenu> hiddenMenus = new HashMap<>();
    @Override
    protected List<BaseMenu> createMenus() {
        List<BaseMenu> menuList = new ArrayList<>();
        hiddenMenus.clear();
        for(int i =0; i<TravelMenuManager.menuTitleIds.length; i++){
            String title = context.getString(TravelMenuManager.menuTitleIds[i]);
            String imagePath = context.getResources().getResourceEntryName(menuIconIds[i]);
            // The normal and selected images use the same resource entry name.
            String imagePathSelected = context.getResources().getResourceEntryName(menuIconIds[i]);
            BaseMenu menu = new BaseMenu(i,title,imagePath,imagePathSelected);
            if(context.getString(R.string.menu_gongwu_travel).equals(title)){
                menuList.add(menu);
            }else if(context.getString(R.string.menu_personal_travel).equals(title)){
                // Personal travel is shown outright when canUsePersonalTravel holds; otherwise,
                // when it is available, the isHidesPersonalTravelFunctions flag decides, and when
                // it is not available it is hidden.
                if (CommonUtils.canUsePersonalTravel()){
                    menuList.add(menu);
                }else if (CommonUtils.isPersonalTravelAvailable(context)){
                    if("YES".equals(authBean.getIsHidesPersonalTravelFunctions())){
                        hiddenMenus.put(title, menu);
                    }else {
                        menuList.add(menu);
                    }
                }else {
                    hiddenMenus.put(title, menu);
                }
            }else if(context.getString(R.string.menu_tsbanche).equals(title)){
                //通勤车
                if (CommonUtils.canUseCommuterBus()){
                    menuList.add(menu);
                }else if ("YES".equals(authBean.getShowCommuterBusSwitch())){
                    menuList.add(menu);
                }else {
                    hiddenMenus.put(title, menu);
                }
            }else if(context.getString(R.string.menu_travel_helper).equals(title)){
                menuList.add(menu);
            }else if(context.getString(R.string.menu_holiday_travel).equals(title)){
                //节日出行
                if("YES".equals(authBean.getHolidaysCarReportPermission())){
                    menuList.add(menu);
                }else{
                    hiddenMenus.put(title, menu);
                }
            }else if(context.getString(R.string.menu_fu_pin).equals(title)){
                if("YES".equals(authBean.getIsCanFuPin())){
                    menuList.add(menu);
                }else{
                    hiddenMenus.put(title, menu);
                }
            }else if(context.getString(R.string.menu_one_key_travel).equals(title)){
                //一键出行
                if("NO".equals(authBean.getOneKeyTripOutSwitch())){
                    menuList.add(menu);
                }else{
                    hiddenMenus.put(title, menu);
                }
            }else if(context.getString(R.string.menu_one_key_law).equals(title)){
                //一键法务
                if("YES".equals(authBean.getIsLawDriver())){
                    menuList.add(menu);
                }else{
                    hiddenMenus.put(title, menu);
                }
            }else if(context.getString(R.string.menu_one_key_to_car).equals(title)){
                //一键送车
                if("YES".equals(authBean.getIsOneKeySendCarPermission())){
                    menuList.add(menu);
                }else {
                    hiddenMenus.put(title, menu);
                }
            }else if(context.getString(R.string.menu_one_key_patrol).equals(title)){
                //一键巡查
                if("YES".equals(authBean.getIsHasPatrolCheckCar())){
                    menuList.add(menu);
                }else {
                    hiddenMenus.put(title, menu);
                }
            }else if(context.getString(R.string.menu_one_key_navi).equals(title)){
                //定位导航
                menuList.add(menu);
            }else if(context.getString(R.string.menu_bus).equals(title)){
                menuList.add(menu);
            }else {
                // Any title matching none of the branches above is withheld.
                hiddenMenus.put(title, menu);
            }
        }
        return menuList;
    }

    @Override
    protected void saveModel(WorkPlateMenuModel model) {
        String json = new Gson().toJson(model);
        SharedPreferences.Editor prefs = getUserPrefs().edit();
        prefs.putString("travel_menu_model", json);
        prefs.apply();
    }
    @Override
    public void saveState(){
        // Nothing is written until a model exists, so a call before any build or load leaves
        // storage unchanged.
        if(model != null){
            String json = new Gson().toJson(this.model);
            SharedPreferences.Editor prefs = getUserPrefs().edit();
            prefs.putString("travel_menu_model", json);
            prefs.apply();
        }
    }

    /**
     * After removal loadModel returns null, so the next buildMenus rebuilds the layout from
     * scratch.
     */
    public void clearMenuModel(){
        SharedPreferences.Editor prefs = getUserPrefs().edit();
        prefs.remove("travel_menu_model");
        prefs.apply();
    }

    @Override
    public WorkPlateMenuModel loadModel() {
        SharedPreferences prefs = getUserPrefs();
        String json = prefs.getString("travel_menu_model","");
        WorkPlateMenuModel newModel = null;
        // With no stored JSON this returns null and leaves this.model untouched.
        if(!TextUtils.isEmpty(json)) {
            newModel = new Gson().fromJson(json, WorkPlateMenuModel.class);
            // If no model is held yet, the parsed one is adopted; if parsing gives null, an empty
            // model with four empty lists is used instead.
            if(this.model == null){
                if(newModel != null)
                    this.model = newModel;
                else{
                    this.model = new WorkPlateMenuModel();
                    this.model.setHidenList(new ArrayList<BaseMenu>());
                    this.model.setMoreList(new ArrayList<BaseMenu>());
                    this.model.setCommonList(new ArrayList<BaseMenu>());
                    this.model.setAuthList(new ArrayList<BaseMenu>());
                }
            }else {
                if(newModel != null) {
                    // An existing model is refreshed in place so holders of its lists see the
                    // stored contents; both its lists and the parsed ones must be non-null, since
                    // clear and addAll are called on them.
                    model.getMoreList().clear();
                    model.getMoreList().addAll(newModel.getMoreList());
                    model.getCommonList().clear();
                    model.getCommonList().addAll(newModel.getCommonList());
                    model.getHidenList().clear();
                    model.getHidenList().addAll(newModel.getHidenList());
                    model.getAuthList().clear();
                    model.getAuthList().addAll(newModel.getAuthList());
                }
            }
        }
        // The parsed object is returned, not this.model; they are the same object only when no
        // model was held before.
        return newModel;
    }
}
