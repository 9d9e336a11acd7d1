/*
 * Decides which workbench menu entries a rental user sees, and how they are split into common,
 * more and hidden lists. It saves both the permission snapshot and the layout as JSON in a
 * per-user SharedPreferences file. syncAuth reads role flags from the "user_info_car" preferences
 * into authBean, compares it with the stored snapshot and records the result in authChanged.
 * createMenus turns three parallel resource arrays into BaseMenu objects, keeping permitted ones
 * and parking the rest in hiddenMenus. buildMenus either makes a first-time layout or merges the
 * saved one with the current menus, then saves it under "rent_menu_model"; it reads authBean, set
 * only by syncAuth, and hiddenMenus, filled only by createMenus.
 */
package com.obvoto.careasy.baselib.base.maintab.common.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.obvoto.careasy.baselib.CarEasyApplication;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.baseadapter.bean.BaseMenu;
import com.obvoto.careasy.baselib.base.baseadapter.bean.WorkPlateAuthBean;
import com.obvoto.careasy.baselib.base.baseadapter.bean.WorkPlateMenuModel;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * model, context and authChanged are used here but not declared in this class, so they come from
 * MenuManager.
 */
public class RentWorkPlateMenuManager extends MenuManager{

    /**
     * Reads the stored snapshot from preferences rather than returning the in-memory authBean, so
     * it gives null before the first saveAuth and otherwise the last saved values.
     */
    @Override
    public Object getAuth() {
        return loadAuthBean();
    }

    public RentWorkPlateMenuManager(Context context) {
        super(context);
    }

    /**
     * Rebuilt on every syncAuth call and read by createMenus and buildMenus; it stays null until
     * syncAuth has run, so calling createMenus first would throw a NullPointerException.
     */
    private WorkPlateAuthBean authBean ;

    /**
     * Raw flag strings copied from preferences; the menu rules treat only the exact value "YES" as
     * granted, so missing keys and any other value count as denied.
     */
    private String isDriver;

    private String isCheck;

    private String isDiaodu;

    private String isMajor;

    private String isShowAttendance;

    private String isShowTrainingColumn;

    private String isOilCheck;

    private String maintenanceCarManager;

    private String maintenanceAuditor;

    private String maintenanceApprover;

    private String oneKeyRepairSwitch;

    private String isReimbursementCheck;

    /**
     * Menus withheld by createMenus, keyed by their localized title; cleared at the start of each
     * createMenus call and used by buildMenus to drop saved entries the user may no longer see.
     */
    private Map<String ,BaseMenu> hiddenMenus = new HashMap<>();

    @Override
    protected void syncAuth(Context context) {
        // Role flags live in the shared "user_info_car" file, while the snapshot and layout live
        // in the per-user file from getUserPreferences.
        SharedPreferences sp = CommonUtils.getPreferences(context.getApplicationContext(), "user_info_car");
        // Loaded before the new bean is built so the two can be compared below.
        WorkPlateAuthBean oldAuth = loadAuthBean();

        isDriver = sp.getString("isdriver","");
        isCheck = sp.getString("ischeck","");
        isDiaodu = sp.getString("isdiaodu","");
        isMajor = sp.getString("ismajor","");
        isShowAttendance = sp.getString("isShowAttendance","");
        isShowTrainingColumn = sp.getString("isShowTrainingColumn","");
        isOilCheck = sp.getString("isOilCheck","");
        maintenanceCarManager = sp.getString("maintenanceCarManager","");
        maintenanceAuditor = sp.getString("maintenanceAuditor","");
        maintenanceApprover = sp.getString("maintenanceApprover","");
        oneKeyRepairSwitch = sp.getString("oneKeyRepairAndMaintainSwitch","");
        isReimbursementCheck = sp.getString("isReimbursementCheck","");
        String appTrainingModuleName = sp.getString("appTrainingModuleName", "");//自定义的培训模块名称

        authBean = new WorkPlateAuthBean();
        authBean.setIsDriver(isDriver);
        authBean.setIsCheck(isCheck);
        authBean.setIsDiaodu(isDiaodu);
        authBean.setIsMajorStr(isMajor);
        authBean.setIsShowAttendance(isShowAttendance);
        authBean.setIsShowTrainingColumn(isShowTrainingColumn);
        authBean.setIsOilCheck(isOilCheck);
        authBean.setMaintenanceCarManager(maintenanceCarManager);
        authBean.setMaintenanceAuditor(maintenanceAuditor);
        authBean.setMaintenanceApprover(maintenanceApprover);
        authBean.setOneKeyRepairAndMaintainSwitch(oneKeyRepairSwitch);
        authBean.setIsReimbursementCheck(isReimbursementCheck);
        // Car-compile and meeting features are always written as "NO" here, so they never differ
        // between snapshots produced by this method.
        authBean.setIsHaveCarCompile("NO");
        authBean.setEnableAppMeetingFeature("NO");
        authBean.setAppTrainingModuleName(appTrainingModuleName);
        // Copied from CarEasyApplication.cityName at sync time, so later changes to that field
        // only reach createMenus after the next syncAuth.
        authBean.setSeeDiaoBo(CarEasyApplication.cityName);
        authBean.setVersion("3.0");//版本控制，如果新的版本与之前不同，那么就要更新
        if (oldAuth !=null) {
            //1 比较一下版本，如果版本号不一样，就直接清空原有数据，
            if(!authBean.getVersion().equals(oldAuth.getVersion())){
                // Dropping the saved layout makes the next loadModel return null, so buildMenus
                // lays the menus out from scratch instead of merging.
                clearMenuModel();
            }
        }
        //2 先比较权限变化：如果权限没变化就退出；如果权限变化了，就保存当前权限
        if (authBean.equals(oldAuth)){
            authChanged = false;
        } else {
            // Per the equals contract, a null oldAuth on first run lands here too, so the first
            // snapshot is always saved and reported as changed.
            saveAuth(authBean);
            authChanged = true;
        }
    }

    public SharedPreferences getUserPreferences() {
        // Two-step lookup: the current user id from "user_info_car" names a private preferences
        // file, so each user keeps a separate snapshot and menu layout.
        SharedPreferences sp = CommonUtils.getPreferences(context.getApplicationContext(), "user_info_car");
        String userId = sp.getString("userid", "");
        return context.getSharedPreferences(userId, Context.MODE_PRIVATE);
    }

    public WorkPlateAuthBean loadAuthBean(){
        SharedPreferences sharedPreferences = getUserPreferences();
        String authJson = sharedPreferences.getString("rent_auth","");
        // No stored snapshot yields null, which syncAuth treats as a first run.
        if (TextUtils.isEmpty(authJson)) {
            return null;
        } else {
            Gson gson = new Gson();
            return gson.fromJson(authJson, WorkPlateAuthBean.class);
        }
    }

    public void saveAuth(WorkPlateAuthBean bean) {
        Gson gson = new Gson();
        String authJson = gson.toJson(bean);
        SharedPreferences sp = getUserPreferences();
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("rent_auth",authJson);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // an immediate loadAuthBean already sees the new JSON.
        editor.apply();
    }

    /**
     * Small icons, large icons and titles are parallel arrays read by the same index in
     * createMenus, so all three must keep the same length (17) and order; that index is also the
     * first BaseMenu constructor argument.
     */
    private static final int[] smallIconResIds = {
            R.drawable.car_easy_drivingtasks,
            R.drawable.car_easy_examinationapproval,
            R.drawable.car_easy_dispatchtruck,
            R.drawable.car_easy_vehicledeliveryaudit,
            R.drawable.car_easy_vehicleregistration,
            R.drawable.car_easy_earlywarning_new,
            R.drawable.car_easy_vehiclestatus,
            R.drawable.car_easy_drivermission,
            R.drawable.car_easy_servicenetwork,
            R.drawable.car_easy_menu_allocation,
            R.drawable.car_easy_train,
            R.drawable.car_easy_oil,
            R.drawable.car_easy_maintenance,
            R.drawable.car_easy_achievement,
            R.drawable.car_easy_checkworkattendance,
            R.drawable.car_easy_driver_expense,
            R.drawable.car_easy_vehiclestatistics
    };

    /**
     * Large counterpart of smallIconResIds, stored on each menu as its thumbImg entry name.
     */
    private static final int[] largeIconResIds = {
            R.drawable.car_easy_drivingtasks_large,
            R.drawable.car_easy_examinationapproval_large,
            R.drawable.car_easy_dispatchtruck_large,
            R.drawable.car_easy_vehicledeliveryaudit_large,
            R.drawable.car_easy_vehicleregistration_large,
            R.drawable.car_easy_earlywarning_new_large,
            R.drawable.car_easy_vehiclestatus_large,
            R.drawable.car_easy_drivermission_large,
            R.drawable.car_easy_servicenetwork_large,
            R.drawable.car_easy_menu_allocation_large,
            R.drawable.car_easy_train_large,
            R.drawable.car_easy_oil_large,
            R.drawable.car_easy_maintenance_large,
            R.drawable.car_easy_achievement_large,
            R.drawable.car_easy_checkworkattendance_large,
            R.drawable.car_easy_driver_expense_large,
            R.drawable.car_easy_vehiclestatistics_large
    };


    /**
     * Its length bounds the loop in createMenus; adding a title without entries in both icon
     * arrays would throw ArrayIndexOutOfBoundsException there.
     */
    public static final int[] menuTitleResIds = {
            R.string.menu_driver_task,
            R.string.menu_verify,
            R.string.menu_order_dispatch,
            R.string.menu_jiaocheshenhe,
            R.string.menu_car_registration,
            R.string.menu_warninginfo,
            R.string.menu_car_status,
            R.string.menu_driver_status,
            R.string.menu_servicepoint,
            R.string.menu_diaobo_manager,
            R.string.menu_train,
            R.string.menu_add_oil,
            R.string.menu_fix,
            R.string.menu_performance,
            R.string.menu_attendance,
            R.string.menu_driver_reimbursement,
            R.string.menu_car_statistics};

    /**
     * Splits the given menus into common, more and hidden lists and saves the result as model: a
     * default split when nothing is saved, otherwise the saved split merged with the current
     * menus.
     */
    @Override
    protected void buildMenus(List baseMenus) {
        // Starts empty in both branches; in the merge branch it is filled only from the saved
        // hidden list.
        List<BaseMenu> hidenList =new ArrayList<>();
        // Besides returning the parsed layout, loadModel also refreshes the inherited model with
        // it.
        WorkPlateMenuModel tempModel = loadModel();//保存在文件中的数据
        if (tempModel == null) {
            List<BaseMenu> commonList = new ArrayList<>();
            List<BaseMenu> moreList = new ArrayList<>();
            // Separate counters give each list its own 0-based positions in baseMenus order; e.g.
            // with isDriver and isDiaodu "YES" and no verify flag, driver task, order dispatch and
            // delivery audit get common positions 0, 1, 2, while verify takes the next more
            // position.
            int comPosis = 0;
            int morePosis = 0;
            for (BaseMenu menu : (List<BaseMenu>) baseMenus) {
                // Menus whose showStatus is false go straight to the hidden list and take no
                // position.
                if (!menu.isShowStatus()) {
                    hidenList.add(menu);
                    continue;
                }
                // Only four titles can start in the common list, each gated by the same flags
                // createMenus uses to show it; every other visible menu starts in more.
                if (context.getString(R.string.menu_driver_task).equals(menu.getName())) {
                    if ("YES".equals(authBean.getIsDriver())) {
                        menu.setPosition(comPosis);
                        commonList.add(menu);
                        comPosis++;
                    } else {
                        menu.setPosition(morePosis);
                        moreList.add(menu);
                        morePosis++;
                    }
                } else if (context.getString(R.string.menu_verify).equals(menu.getName())) {
                    // Any one of check, major or reimbursement check is enough.
                    if ("YES".equals(authBean.getIsCheck()) || "YES".equals(authBean.getIsMajorStr()) || "YES"
                            .equals(authBean.getIsReimbursementCheck())) {
                        menu.setPosition(comPosis);
                        commonList.add(menu);
                        comPosis++;
                    } else {
                        menu.setPosition(morePosis);
                        moreList.add(menu);
                        morePosis++;
                    }
                } else if (context.getString(R.string.menu_order_dispatch).equals(menu.getName())) {
                    if ("YES".equals(authBean.getIsDiaodu())) {
                        menu.setPosition(comPosis);
                        commonList.add(menu);
                        comPosis++;
                    } else {
                        menu.setPosition(morePosis);
                        moreList.add(menu);
                        morePosis++;
                    }
                } else if (context.getString(R.string.menu_jiaocheshenhe).equals(menu.getName())) {
                    // Delivery audit uses the same dispatch flag as order dispatch.
                    if ("YES".equals(authBean.getIsDiaodu())) {
                        menu.setPosition(comPosis);
                        commonList.add(menu);
                        comPosis++;
                    } else {
                        menu.setPosition(morePosis);
                        moreList.add(menu);
                        morePosis++;
                    }
                } else {
                    menu.setPosition(morePosis);
                    moreList.add(menu);
                    morePosis++;
                }
            }
            model = new WorkPlateMenuModel();
            // authList keeps the full incoming list alongside the split.
            model.setAuthList(baseMenus);
            model.setCommonList(commonList);
            model.setMoreList(moreList);
            model.setHidenList(hidenList);
            saveModel(model);
        } else {
            List<BaseMenu> commonList = new ArrayList<>();
            List<BaseMenu> moreList = new ArrayList<>();
            //先处理之前保存的权限身份状态有所改变的menu
            for (BaseMenu baseMenu : tempModel.getCommonList()) {
                // containsValue matches by BaseMenu.equals, so a saved entry is dropped when an
                // equal menu is now in hiddenMenus; kept entries retain their saved positions.
                if (!hiddenMenus.containsValue(baseMenu)) {
                    commonList.add(baseMenu);
                }
                //培训需要更新名字
                if(context.getString(R.string.menu_train).equals(baseMenu.getName())){
                    // indexOf also relies on equals to find the freshly built menu, whose
                    // otherName (the custom training name set in createMenus) is copied onto the
                    // saved instance.
                    int currentMenuIndex = baseMenus.indexOf(baseMenu);
                    if (currentMenuIndex >= 0) {
                        BaseMenu currentMenu = (BaseMenu) baseMenus.get(currentMenuIndex);
                        baseMenu.setOtherName(currentMenu.getOtherName());
                    }
                }
            }
            // Saved hidden entries are carried over the same way, so menus the user hid stay
            // hidden across rebuilds.
            for (BaseMenu baseMenu : tempModel.getHidenList()) {
                if (!hiddenMenus.containsValue(baseMenu)) {
                    hidenList.add(baseMenu);
                }
                //培训需要更新名字
                if(context.getString(R.string.menu_train).equals(baseMenu.getName())){
                    int currentMenuIndex = baseMenus.indexOf(baseMenu);
                    if (currentMenuIndex >= 0) {
                        BaseMenu currentMenu = (BaseMenu) baseMenus.get(currentMenuIndex);
                        baseMenu.setOtherName(currentMenu.getOtherName());
                    }
                }
            }
            // The more list is rebuilt last so the loop below can append to it.
            for (BaseMenu baseMenu : tempModel.getMoreList()) {
                if (!hiddenMenus.containsValue(baseMenu)) {
                    moreList.add(baseMenu);
                }
                //培训需要更新名字
                if(context.getString(R.string.menu_train).equals(baseMenu.getName())){
                    int currentMenuIndex = baseMenus.indexOf(baseMenu);
                    if (currentMenuIndex >= 0) {
                        BaseMenu currentMenu = (BaseMenu) baseMenus.get(currentMenuIndex);
                        baseMenu.setOtherName(currentMenu.getOtherName());
                    }
                }
            }

            //处理所有发生权限身份状态改变的menu
            List otherList = new ArrayList();
            // otherList becomes the current menus minus those already in common or hidden; any of
            // them not yet in more is appended without a new position. E.g. a newly allowed
            // attendance menu, absent from all saved lists, lands after the saved more entries.
            otherList.addAll(baseMenus);
            otherList.removeAll(commonList);
            otherList.removeAll(hidenList);
            for (BaseMenu baseMenu : (List<BaseMenu>)otherList) {
                if (!moreList.contains(baseMenu)) {
                    moreList.add(baseMenu);
                }
            }
            // The merged result replaces model and overwrites the stored layout.
            model = new WorkPlateMenuModel();
            model.setAuthList(baseMenus);
            model.setCommonList(commonList);
            model.setMoreList(moreList);
            model.setHidenList(hidenList);
            saveModel(model);
        }
    }

    /**
     * Builds one BaseMenu per title and splits them by the role flags in authBean: permitted ones
     * are returned, the rest go into hiddenMenus under their title. Titles are compared as
     * localized strings, so the branch taken depends on the string resources.
     */
    @Override
    protected List<BaseMenu> createMenus() {
        List<BaseMenu> menus=new ArrayList<>();
        // Cleared first so menus hidden by an earlier call do not linger after permissions are
        // granted.
        hiddenMenus.clear();
        for (int i=0;i<menuTitleResIds.length;i++){
            String name = context.getString(menuTitleResIds[i]);
            // getResourceEntryName gives the drawable's name, such as car_easy_drivingtasks_large,
            // rather than its numeric id, and that name is what gets serialized into the saved
            // layout.
            String thumbImg = context.getResources().getResourceEntryName(largeIconResIds[i]);
            String normalImg = context.getResources().getResourceEntryName(smallIconResIds[i]);
            BaseMenu baseMenu =new BaseMenu(i,name,thumbImg,normalImg);
            if (context.getString(R.string.menu_driver_task).equals(name)) {
                if ("YES".equals(authBean.getIsDriver())) {
                    menus.add(baseMenu);
                } else {
                    hiddenMenus.put(name,baseMenu);
                }
            } else if (context.getString(R.string.menu_verify).equals(name)) {
                if ("YES".equals(authBean.getIsCheck()) || "YES".equals(authBean.getIsMajorStr()) || "YES"
                        .equals(authBean.getIsReimbursementCheck())) {
                    menus.add(baseMenu);
                } else {
                    hiddenMenus.put(name,baseMenu);
                }
            } else if (context.getString(R.string.menu_order_dispatch).equals(name)) {
                if ("YES".equals(authBean.getIsDiaodu())) {
                    menus.add(baseMenu);
                } else {
                    hiddenMenus.put(name,baseMenu);
                }
            } else if (context.getString(R.string.menu_jiaocheshenhe).equals(name)) {
                if ("YES".equals(authBean.getIsDiaodu())) {
                    menus.add(baseMenu);
                } else {
                    hiddenMenus.put(name,baseMenu);
                }
            } else if (context.getString(R.string.menu_add_oil).equals(name)) {
                // Fuel entry: drivers or oil checkers.
                if ("YES".equals(authBean.getIsDriver()) || "YES".equals(authBean.getIsOilCheck())) {
                    menus.add(baseMenu);
                } else {
                    hiddenMenus.put(name,baseMenu);
                }
            } else if (context.getString(R.string.menu_fix).equals(name)) {
                // The one-key repair switch takes precedence: when it is "YES" the repair menu is
                // hidden whatever the roles; otherwise a driver or any of the three maintenance
                // roles shows it.
                if ("YES".equals(authBean.getOneKeyRepairAndMaintainSwitch())) {
                    hiddenMenus.put(name,baseMenu);
                } else if ("YES".equals(authBean.getIsDriver())) {
                    menus.add(baseMenu);
                } else if ("YES".equals(authBean.getMaintenanceApprover()) || "YES".equals(authBean
                        .getMaintenanceAuditor()) || "YES".equals(authBean.getMaintenanceCarManager())) {
                    menus.add(baseMenu);
                } else {
                    hiddenMenus.put(name,baseMenu);
                }
            } else if (context.getString(R.string.menu_performance).equals(name)) {
                if ("YES".equals(authBean.getIsDriver())) {
                    menus.add(baseMenu);
                } else {
                    hiddenMenus.put(name,baseMenu);
                }
            } else if (context.getString(R.string.menu_warninginfo).equals(name)) {
                if ("YES".equals(authBean.getIsDiaodu()) || "YES".equals(authBean.getIsMajorStr())) {
                    menus.add(baseMenu);
                } else {
                    hiddenMenus.put(name,baseMenu);
                }
            } else if (context.getString(R.string.menu_diaobo_manager).equals(name)) {
                if ("YES".equals(authBean.getIsDiaodu()) && "YES".equals(authBean.getSeeDiaoBo())) {//在该for循环中，需要同时满足这俩参数是yes时，调度管理才显示。
                    menus.add(baseMenu);
                } else {
                    hiddenMenus.put(name,baseMenu);
                }
            } else if (context.getString(R.string.menu_car_status).equals(name)) {
                if ("YES".equals(authBean.getIsDiaodu())) {
                    menus.add(baseMenu);
                } else {
                    hiddenMenus.put(name,baseMenu);
                }
            } else if (context.getString(R.string.menu_driver_status).equals(name)) {
                if ("YES".equals(authBean.getIsDiaodu())) {
                    menus.add(baseMenu);
                } else {
                    hiddenMenus.put(name,baseMenu);
                }
            } else if (context.getString(R.string.menu_attendance).equals(name)) {
                if ("YES".equals(authBean.getIsShowAttendance())) {
                    menus.add(baseMenu);
                } else {
                    hiddenMenus.put(name,baseMenu);
                }
            } else if (context.getString(R.string.menu_train).equals(name)) {
                if ("YES".equals(authBean.getIsShowTrainingColumn())) {
                    String newName = authBean.getAppTrainingModuleName();//最后显示的名字是自定义名称
                    // JsonUtils.isEmpty decides whether the custom name is usable; otherwise
                    // otherName falls back to the localized default title, so otherName is set
                    // whenever the training menu is shown.
                    if (!JsonUtils.isEmpty(newName)) {
                        baseMenu.setOtherName(newName);
                        menus.add(baseMenu);
                    } else {
                        baseMenu.setOtherName(context.getString(R.string.menu_train));
                        menus.add(baseMenu);
                    }

                } else {
                    hiddenMenus.put(name,baseMenu);
                }
            }  else if (context.getString(R.string.menu_servicepoint).equals(name)) {
                if ("YES".equals(authBean.getIsDiaodu()) ) {
                    menus.add(baseMenu);
                } else {
                    hiddenMenus.put(name,baseMenu);
                }
            }  else if (context.getString(R.string.menu_car_registration).equals(name)) {
                if ("YES".equals(authBean.getIsDiaodu())) {
                    menus.add(baseMenu);
                } else {
                    hiddenMenus.put(name,baseMenu);
                }
            } else if (context.getString(R.string.menu_driver_reimbursement).equals(name)) {
                if ("YES".equals(authBean.getIsDriver()) || "YES".equals(authBean.getIsMajorStr())) {
                    menus.add(baseMenu);
                } else {
                    hiddenMenus.put(name,baseMenu);
                }
            } else if (context.getString(R.string.menu_car_statistics).equals(name)) {
                if ("YES".equals(authBean.getIsDiaodu()) || "YES".equals(authBean.getIsMajorStr())) {
                    menus.add(baseMenu);
                } else {
                    hiddenMenus.put(name,baseMenu);
                }
            } else {
                // Catches any title added to menuTitleResIds without a rule here, hiding it by
                // default.
                hiddenMenus.put(name,baseMenu);
            }
        }
        // Each title ends up in either menus or hiddenMenus; if two titles had the same text,
        // hiddenMenus would keep only the last one under that key.
        return menus;
    }

    /**
     * Writes the given model, not necessarily the field model, under the same key loadModel reads.
     */
    @Override
    protected void saveModel(WorkPlateMenuModel model){
        Gson gson = new Gson();
        String modelJson = gson.toJson(model);
        SharedPreferences sp = getUserPreferences();
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("rent_menu_model",modelJson);
        editor.apply();
    }

    /**
     * Persists the in-memory model; does nothing before a model has been built or loaded.
     */
    @Override
    public void saveState() {
        if (model==null){
            return;
        }
        Gson gson = new Gson();
        String modelJson = gson.toJson(model);
        SharedPreferences sp = getUserPreferences();
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("rent_menu_model",modelJson);
        editor.apply();
    }

    /**
     * Removing the key makes loadModel return null, which sends the next buildMenus down its
     * first-time branch; the snapshot under "rent_auth" is kept.
     */
    public void clearMenuModel() {
        SharedPreferences sp = getUserPreferences();
        SharedPreferences.Editor editor = sp.edit();
        editor.remove("rent_menu_model");
        editor.apply();
    }

    /**
     * Parses the saved layout and syncs the inherited model with it: the first load adopts the
     * parsed object, and later loads copy its four lists into the existing model's lists in place,
     * so holders of those list references see the new contents.
     */
    @Override
    public WorkPlateMenuModel loadModel(){
        SharedPreferences sharedPreferences = getUserPreferences();
        String modelJson = sharedPreferences.getString("rent_menu_model","");
        if (TextUtils.isEmpty(modelJson)){
            return null;
        }else{
            Gson gson = new Gson();
            WorkPlateMenuModel tempModel = gson.fromJson(modelJson, WorkPlateMenuModel.class);

            if (model == null) {
                if (tempModel != null) {
                    model = tempModel;
                } else {
                    // Parsing can yield null, for instance for a stored JSON null, in which case
                    // model starts with four empty lists.
                    model = new WorkPlateMenuModel();
                    model.setHidenList(new ArrayList<BaseMenu>());
                    model.setMoreList(new ArrayList<BaseMenu>());
                    model.setCommonList(new ArrayList<BaseMenu>());
                    model.setAuthList(new ArrayList<BaseMenu>());
                }
            } else {
                if (tempModel != null) {
                    model.getMoreList().clear();
                    model.getMoreList().addAll(tempModel.getMoreList());
                    model.getCommonList().clear();
                    model.getCommonList().addAll(tempModel.getCommonList());
                    model.getHidenList().clear();
                    model.getHidenList().addAll(tempModel.getHidenList());
                    model.getAuthList().clear();
                    model.getAuthList().addAll(tempModel.getAuthList());
                }
            }
            // Returns the parsed object, which is model itself only on the first load; afterwards
            // it is a separate instance, so changes to model do not show up in the returned lists.
            return tempModel;
        }

    }
}
