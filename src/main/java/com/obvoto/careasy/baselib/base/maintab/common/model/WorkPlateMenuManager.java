/*
 * Decides which work-plate menus a user may see, and keeps the user's split of those menus into
 * common, more and hidden lists across sessions. syncAuth reads role flags from the shared
 * "user_info_car" preferences into a WorkPlateAuthBean and sets authChanged when that bean differs
 * from the stored one. createMenus uses the bean to build the menus allowed for those roles and
 * records the rest in hiddenMenus. buildMenus merges the allowed menus with the saved layout, or
 * builds a default layout. Both the auth bean and the menu model are stored as Gson JSON in a
 * preferences file named after the current user id.
 */
package com.obvoto.careasy.baselib.base.maintab.common.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.baseadapter.bean.BaseMenu;
import com.obvoto.careasy.baselib.base.baseadapter.bean.WorkPlateAuthBean;
import com.obvoto.careasy.baselib.base.baseadapter.bean.WorkPlateMenuModel;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkPlateMenuManager extends MenuManager {
    /**
     * Small icons, one per menu, in the same order as menuNameResIds; createMenus stores each
     * entry name as the menu's focused icon.
     */
    private static final int[] smallIconResIds = new int[]{
            R.drawable.car_easy_drivingtasks, R.drawable.car_easy_examinationapproval, R.drawable.car_easy_dispatchtruck,
            R.drawable.car_easy_vehicledeliveryaudit, R.drawable.car_easy_emergencydispatch, R.drawable.car_easy_car_supplement,
            R.drawable.car_easy_earlywarning_new, R.drawable.car_easy_vehiclestatus, R.drawable.car_easy_drivermission,
            R.drawable.car_easy_organization, R.drawable.car_easy_train, R.drawable.car_easy_oil,
            R.drawable.car_easy_maintenance, R.drawable.car_easy_achievement, R.drawable.car_easy_checkworkattendance,
            R.drawable.car_easy_meeting_service, R.drawable.car_easy_driver_expense, R.drawable.car_easy_vehiclestatistics
    };

    /**
     * Large icons, in the same order as menuNameResIds; createMenus indexes this array with the
     * loop index over menuNameResIds, so all three arrays must stay the same length (18 entries
     * each) and stay aligned.
     */
    private static final int[] largeIconResIds = new int[]{
            R.drawable.car_easy_drivingtasks_large, R.drawable.car_easy_examinationapproval_large, R.drawable.car_easy_dispatchtruck_large,
            R.drawable.car_easy_vehicledeliveryaudit_large, R.drawable.car_easy_emergencydispatch_large, R.drawable.car_easy_car_supplement_large,
            R.drawable.car_easy_earlywarning_new_large, R.drawable.car_easy_vehiclestatus_large, R.drawable.car_easy_drivermission_large,
            R.drawable.car_easy_organization_large, R.drawable.car_easy_train_large, R.drawable.car_easy_oil_large,
            R.drawable.car_easy_maintenance_large, R.drawable.car_easy_achievement_large, R.drawable.car_easy_checkworkattendance_large,
            R.drawable.car_easy_meeting_service_large, R.drawable.car_easy_driver_expense_large, R.drawable.car_easy_vehiclestatistics_large
    };

    /**
     * Menu titles; an entry's array index also becomes the id of the BaseMenu that createMenus
     * builds from it, so reordering entries changes menu ids.
     */
    public static final int[] menuNameResIds = new int[]{
            R.string.menu_driver_task, R.string.menu_verify, R.string.menu_order_dispatch,
            R.string.menu_jiaocheshenhe, R.string.menu_emergency, R.string.menu_car_supplement,
            R.string.menu_warninginfo, R.string.menu_car_status, R.string.menu_driver_status,
            R.string.menu_establishment_manager, R.string.menu_train, R.string.menu_add_oil,
            R.string.menu_fix, R.string.menu_performance, R.string.menu_attendance,
            R.string.menu_meeting_server, R.string.menu_driver_reimbursement, R.string.menu_car_statistics
    };

    /**
     * Reads the bean last written to the user's preferences rather than the in-memory authBean,
     * and returns null when none has been saved.
     */
    @Override
    public Object getAuth() {
        return loadAuthBean();
    }

    /**
     * Each flag holds the raw preference string, or "" when the key is absent; every permission
     * check in this class tests for the exact value "YES".
     */
    private String driverFlag;         //是否为驾驶员
    private String checkFlag;        //审核人
    private String dispatchFlag;        //调度人
    private String majorFlag;         //公务用车管理员
    private String attendanceFlag;       //考勤人员
    private String trainingFlag;      //车培训管理员
    private String oilCheckFlag;       //是否为窗口加油审核人
    private String maintenanceCarManager;     //定点车辆维修保养-车队管理员(提交人)
    private String maintenanceAuditor;     //定点车辆维修保养-车队领导(审核人)
    private String maintenanceApprover;     //定点车辆维修保养-业务部门领导(审批人)
    private String reimbursementCheckFlag;     //是否有驾驶员月度费用签批资格
    private String oneKeyRepairFlag;     //"一键维保"开关，配置了之后，菜单里面的定点车辆维修保养将会隐藏
    /**
     * Rebuilt on each syncAuth call; createMenus and buildMenus dereference it, so syncAuth must
     * have run before either of them.
     */
    private WorkPlateAuthBean authBean;
    /**
     * Menus withheld by the last createMenus call, keyed by menu name; buildMenus removes these
     * values from the saved lists.
     */
    private Map<String, BaseMenu> hiddenMenus = new HashMap<>();

    public WorkPlateMenuManager(Context context) {
        super(context);
    }

    /**
     * Copies the role and feature flags from "user_info_car" into a fresh WorkPlateAuthBean, then
     * compares it with the bean stored for this user to set authChanged.
     */
    @Override
    protected void syncAuth(Context context) {
        SharedPreferences preferences = CommonUtils.getPreferences(context.getApplicationContext(), "user_info_car");
        // Loaded before anything is saved, so the comparison below sees the previous session's
        // bean.
        WorkPlateAuthBean oldAuthBean = loadAuthBean();
        driverFlag = preferences.getString("isdriver", "");
        checkFlag = preferences.getString("ischeck", "");
        dispatchFlag = preferences.getString("isdiaodu", "");
        majorFlag = preferences.getString("ismajor", "");
        attendanceFlag = preferences.getString("isShowAttendance", "");
        trainingFlag = preferences.getString("isShowTrainingColumn", "");
        oilCheckFlag = preferences.getString("isOilCheck", "");
        maintenanceCarManager = preferences.getString("maintenanceCarManager", "");
        maintenanceAuditor = preferences.getString("maintenanceAuditor", "");
        maintenanceApprover = preferences.getString("maintenanceApprover", "");
        oneKeyRepairFlag = preferences.getString("oneKeyRepairAndMaintainSwitch", "");
        reimbursementCheckFlag = preferences.getString("isReimbursementCheck", "");
        String enableAppMeetingFeature = preferences.getString("enableAppMeetingFeature", "");//是否有会议管理权限
        String isHaveCarCompile = preferences.getString("isHaveCarCompile", "");//是否有编办管理权限
        String appTrainingModuleName = preferences.getString("appTrainingModuleName", "");//车管家的培训更换名称
        authBean = new WorkPlateAuthBean();
        authBean.setIsDriver(driverFlag);
        authBean.setIsCheck(checkFlag);
        authBean.setIsDiaodu(dispatchFlag);
        authBean.setIsMajorStr(majorFlag);
        authBean.setIsShowAttendance(attendanceFlag);
        authBean.setIsShowTrainingColumn(trainingFlag);
        authBean.setIsOilCheck(oilCheckFlag);
        authBean.setMaintenanceCarManager(maintenanceCarManager);
        authBean.setMaintenanceAuditor(maintenanceAuditor);
        authBean.setMaintenanceApprover(maintenanceApprover);
        authBean.setOneKeyRepairAndMaintainSwitch(oneKeyRepairFlag);
        authBean.setIsHaveCarCompile(isHaveCarCompile);
        authBean.setEnableAppMeetingFeature(enableAppMeetingFeature);
        authBean.setAppTrainingModuleName(appTrainingModuleName);
        authBean.setIsReimbursementCheck(reimbursementCheckFlag);
        // The vehicle-transfer permission and the bean version are fixed here rather than read
        // from preferences, so they are the same in every bean this method builds.
        authBean.setSeeDiaoBo("NO");    //车调权限调为隐藏
        authBean.setVersion("6.0");
        LogUtils.debug(authBean.toString());
        // Only a stored bean with a version other than "6.0" triggers this. Dropping the cached
        // menu model makes the next loadModel return null, and buildMenus then lays the menus out
        // again from scratch.
        if (oldAuthBean != null) {
            if (!authBean.getVersion().equals(oldAuthBean.getVersion())) {
                clearMenuModel();//如果工作台菜单实体类的版本号发生变化，清除缓存的菜单
            }
        }

        // Equality is decided by WorkPlateAuthBean.equals. The bean is written only when it
        // differs, and authChanged records whether it was.
        if (authBean.equals(oldAuthBean)) {
            authChanged = false;
        } else {
            saveAuthBean(authBean);
            authChanged = true;
        }
    }

    /**
     * The per-user file is named by the "userid" value stored in "user_info_car", so each user id
     * gets its own auth bean and menu layout.
     */
    public SharedPreferences getUserPrefs() {
        SharedPreferences userPrefs = CommonUtils.getPreferences(context.getApplicationContext(), "user_info_car");
        String userId = userPrefs.getString("userid", "");
        return context.getSharedPreferences(userId, Context.MODE_PRIVATE);
    }

    /**
     * Returns null when no "auth" entry exists; a stored bean is parsed with Gson into a new
     * object on each call.
     */
    public WorkPlateAuthBean loadAuthBean() {
        SharedPreferences userPrefs = getUserPrefs();
        String json = userPrefs.getString("auth", "");
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, WorkPlateAuthBean.class);
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk asynchronously, so an
     * immediate loadAuthBean sees the new value.
     */
    public void saveAuthBean(WorkPlateAuthBean authBean) {
        String json = new Gson().toJson(authBean);
        SharedPreferences.Editor editor = getUserPrefs().edit();
        editor.putString("auth", json);
        editor.apply();
    }

    /**
     * Without a saved model, this splits the allowed menus into default lists. With one, it
     * restores the user's saved lists and adds any newly allowed menus to "more". In both cases
     * the result replaces the inherited model and is saved.
     */
    @Override
    protected void buildMenus(List baseMenus) {
        WorkPlateMenuModel model = loadModel();
        final List<BaseMenu> more = new ArrayList<>();
        final List<BaseMenu> common = new ArrayList<>();
        final List<BaseMenu> hiden = new ArrayList<>();

        //添加常用菜单
        if (model == null) {
            // Positions count separately in each list. For example, a user with both the driver
            // and check flags set to "YES" gets driver task at common position 0 and verify at 1,
            // and every other shown menu is numbered from 0 in "more".
            int morePosition = 0;
            int commonPosition = 0;
            // The raw List parameter is cast here, so it must contain only BaseMenu objects.
            for (BaseMenu baseMenu : (List<BaseMenu>) baseMenus) {
                // Menus whose show status is off go to the hidden list with no position assigned.
                if (!baseMenu.isShowStatus()) {
                    hiden.add(baseMenu);
                } else {
                    // The same role tests that createMenus applies to these four menus decide
                    // which of them start in the common list. Every other shown menu goes to
                    // "more".
                    if (context.getString(R.string.menu_driver_task).equals(baseMenu.getName()) && "YES".equals(authBean.getIsDriver())) {
                        baseMenu.setPosition(commonPosition);
                        common.add(baseMenu);
                        commonPosition++;
                    } else if (context.getString(R.string.menu_verify).equals(baseMenu.getName()) && ("YES".equals(authBean.getIsCheck()) || "YES".equals(authBean.getIsMajorStr()) || "YES".equals(authBean.getIsReimbursementCheck()))) {
                        baseMenu.setPosition(commonPosition);
                        common.add(baseMenu);
                        commonPosition++;
                    } else if (context.getString(R.string.menu_order_dispatch).equals(baseMenu.getName()) && "YES".equals(authBean.getIsDiaodu())) {
                        baseMenu.setPosition(commonPosition);
                        common.add(baseMenu);
                        commonPosition++;
                    } else if (context.getString(R.string.menu_jiaocheshenhe).equals(baseMenu.getName()) && "YES".equals(authBean.getIsDiaodu())) {
                        baseMenu.setPosition(commonPosition);
                        common.add(baseMenu);
                        commonPosition++;
                    } else {
                        //添加到更多菜单
                        baseMenu.setPosition(morePosition);
                        more.add(baseMenu);
                        morePosition++;
                    }
                }
            }
            // The local model is null in this branch, so a fresh model is built and saved. Later
            // calls then take the restore branch.
            this.model = new WorkPlateMenuModel();
            this.model.setAuthList(baseMenus);
            this.model.setCommonList(common);
            this.model.setMoreList(more);
            this.model.setHidenList(hiden);
            saveModel(this.model);
        } else {
            // The saved lists are copied in their stored order, except for menus that the current
            // roles withhold. containsValue relies on BaseMenu.equals to match a saved menu
            // against one built by createMenus.
            if (model.getCommonList() != null) {
                for (BaseMenu baseMenu : model.getCommonList()) {
                    if (!hiddenMenus.containsValue(baseMenu)){
                        common.add(baseMenu);
                    }
                    // The saved training menu keeps its stored display name unless the current
                    // list contains an equal menu. In that case the name is taken from the current
                    // list, so a renamed training module shows its new name.
                    if(context.getString(R.string.menu_train).equals(baseMenu.getName())){
                        int i = baseMenus.indexOf(baseMenu);
                        if(i >= 0){
                            baseMenu.setOtherName(((BaseMenu) baseMenus.get(i)).getOtherName());
                        }
                    }
                }
            }
            if (model.getHidenList() != null) {
                for (BaseMenu baseMenu : model.getHidenList()) {
                    if (!hiddenMenus.containsValue(baseMenu)){
                        hiden.add(baseMenu);
                    }
                    if(context.getString(R.string.menu_train).equals(baseMenu.getName())){
                        int i = baseMenus.indexOf(baseMenu);
                        if(i >= 0){
                            baseMenu.setOtherName(((BaseMenu) baseMenus.get(i)).getOtherName());
                        }
                    }
                }
            }
            if (model.getMoreList() != null) {
                for (BaseMenu baseMenu : model.getMoreList()) {
                    if (!hiddenMenus.containsValue(baseMenu)){
                        more.add(baseMenu);
                    }
                    if(context.getString(R.string.menu_train).equals(baseMenu.getName())){
                        int i = baseMenus.indexOf(baseMenu);
                        if(i >= 0){
                            baseMenu.setOtherName(((BaseMenu) baseMenus.get(i)).getOtherName());
                        }
                    }
                }
            }
            //遍历更多和常用列表，将选中的去除
            List<BaseMenu> temp = new ArrayList<>();
            // Current menus that are in neither the common nor the hidden list are appended to
            // "more" unless already present. This is how a menu newly granted by a role change
            // appears for a user with a saved layout.
            temp.addAll(baseMenus);
            temp.removeAll(common);
            temp.removeAll(hiden);
            for (BaseMenu baseMenu : temp) {
                if (!more.contains(baseMenu)) {
                    more.add(baseMenu);
                }
            }

            // loadModel above has already set the inherited model as a side effect; it is replaced
            // here by a model built from the merged lists.
            this.model = new WorkPlateMenuModel();
            this.model.setAuthList(baseMenus);
            this.model.setCommonList(common);
            this.model.setMoreList(more);
            this.model.setHidenList(hiden);
            saveModel(this.model);
        }
    }

    /**
     * Builds one BaseMenu per entry of menuNameResIds. Each menu either goes into the returned
     * list or into hiddenMenus, depending on the role flags. For example, if only the driver flag
     * is "YES" and the optional feature flags are off, the result is driver task, add oil, fix,
     * performance and driver reimbursement.
     */
    @Override
    protected List<BaseMenu> createMenus() {
        List<BaseMenu> menuList = new ArrayList<BaseMenu>();
        // Cleared first so that menus withheld under an earlier bean do not stay filtered once the
        // user's roles allow them.
        hiddenMenus.clear();
        for (int i = 0; i < menuNameResIds.length; i++) {
            String menuName = context.getString(menuNameResIds[i]);
            String menuIcon = context.getResources().getResourceEntryName(largeIconResIds[i]);
            String menuIconFocused = context.getResources().getResourceEntryName(smallIconResIds[i]);
            // Icons are stored as resource entry names rather than ids; the large icon becomes the
            // menu's icon and the small one its focused icon.
            BaseMenu baseMenu = new BaseMenu(i, menuName, menuIcon, menuIconFocused);
            if (context.getString(R.string.menu_driver_task).equals(menuName)) {
                if ("YES".equals(authBean.getIsDriver())) {
                    menuList.add(baseMenu);
                } else {
                    hiddenMenus.put(menuName, baseMenu);
                }
            } else if (context.getString(R.string.menu_verify).equals(menuName)) {
                // Verify is shown to checkers, to official-car managers, or to users allowed to
                // sign off monthly driver expenses.
                if ("YES".equals(authBean.getIsCheck()) || "YES".equals(authBean.getIsMajorStr()) || "YES".equals(authBean.getIsReimbursementCheck())) {
                    menuList.add(baseMenu);
                } else {
                    hiddenMenus.put(menuName, baseMenu);
                }
            } else if (context.getString(R.string.menu_order_dispatch).equals(menuName)) {
                if ("YES".equals(authBean.getIsDiaodu())) {
                    menuList.add(baseMenu);
                } else {
                    hiddenMenus.put(menuName, baseMenu);
                }
            } else if (context.getString(R.string.menu_jiaocheshenhe).equals(menuName)) {
                if ("YES".equals(authBean.getIsDiaodu())) {
                    menuList.add(baseMenu);
                } else {
                    hiddenMenus.put(menuName, baseMenu);
                }
            } else if (context.getString(R.string.menu_add_oil).equals(menuName)) {
                // Refuelling is open both to drivers and to window refuelling checkers.
                if ("YES".equals(authBean.getIsDriver()) || "YES".equals(authBean.getIsOilCheck())) {
                    menuList.add(baseMenu);
                } else {
                    hiddenMenus.put(menuName, baseMenu);
                }
            } else if (context.getString(R.string.menu_fix).equals(menuName)) {
                // The one-key repair switch takes precedence: when it is "YES", the fix menu is
                // hidden even for drivers and maintenance roles.
                if ("YES".equals(authBean.getOneKeyRepairAndMaintainSwitch())) {
                    hiddenMenus.put(menuName, baseMenu);//如果一键维修保养的隐藏开关配置了，就隐藏菜单
                } else {
                    if ("YES".equals(authBean.getIsDriver())) {
                        menuList.add(baseMenu);//如果是个驾驶员，就有这个菜单
                    } else if ("YES".equals(authBean.getMaintenanceApprover()) || "YES".equals(authBean.getMaintenanceAuditor()) || "YES".equals(authBean.getMaintenanceCarManager())) {
                        menuList.add(baseMenu);//如果是车队管理员，车队领导，业务部门领导其中一个，就有这个菜单
                    } else {
                        hiddenMenus.put(menuName, baseMenu);//去除其他不在权限内的角色
                    }
                }
            } else if (context.getString(R.string.menu_performance).equals(menuName)) {
                if ("YES".equals(authBean.getIsDriver())) {
                    menuList.add(baseMenu);
                } else {
                    hiddenMenus.put(menuName, baseMenu);
                }
            } else if (context.getString(R.string.menu_warninginfo).equals(menuName)) {
                if ("YES".equals(authBean.getIsDiaodu()) || "YES".equals(authBean.getIsMajorStr())) {
                    menuList.add(baseMenu);
                } else {
                    hiddenMenus.put(menuName, baseMenu);
                }
            } else if (context.getString(R.string.menu_emergency).equals(menuName)) {//账号的权限只有是调度人才可以进行紧急调车
                if ("YES".equals(authBean.getIsDiaodu())) {
                    menuList.add(baseMenu);
                } else {
                    hiddenMenus.put(menuName, baseMenu);
                }
            } else if (context.getString(R.string.menu_car_status).equals(menuName)) {
                if ("YES".equals(authBean.getIsDiaodu())) {
                    menuList.add(baseMenu);
                } else {
                    hiddenMenus.put(menuName, baseMenu);
                }
            } else if (context.getString(R.string.menu_driver_status).equals(menuName)) {//账号的权限只有是调度人才可以查看驾驶员状态
                if ("YES".equals(authBean.getIsDiaodu())) {
                    menuList.add(baseMenu);
                } else {
                    hiddenMenus.put(menuName, baseMenu);
                }
            } else if (context.getString(R.string.menu_attendance).equals(menuName)) {//账号的权限只有是考勤人才可以查看考勤信息
                if ("YES".equals(authBean.getIsShowAttendance())) {
                    menuList.add(baseMenu);
                } else {
                    hiddenMenus.put(menuName, baseMenu);
                }
            } else if (context.getString(R.string.menu_train).equals(menuName)) {//培训权限判断
                if ("YES".equals(authBean.getIsShowTrainingColumn())) {
                    // The training menu always gets an other-name: the configured module name when
                    // one is set, or the default menu title otherwise.
                    String appTrainingModuleName = authBean.getAppTrainingModuleName();//未配置培训模块名称时使用默认名称
                    if(!JsonUtils.isEmpty(appTrainingModuleName)){
                        baseMenu.setOtherName(appTrainingModuleName);
                        menuList.add(baseMenu);
                    }else{
                        baseMenu.setOtherName(context.getString(R.string.menu_train));
                        menuList.add(baseMenu);
                    }
                } else {
                    hiddenMenus.put(menuName, baseMenu);
                }
            } else if (context.getString(R.string.menu_establishment_manager).equals(menuName)) {//编办管理员
                if ("YES".equals(authBean.getIsHaveCarCompile())) {
                    menuList.add(baseMenu);
                } else {
                    hiddenMenus.put(menuName, baseMenu);
                }
            } else if (context.getString(R.string.menu_car_supplement).equals(menuName)) {//车辆补录
                if ("YES".equals(authBean.getIsDiaodu()) || "YES".equals(authBean.getIsMajorStr())) {
                    menuList.add(baseMenu);
                } else {
                    hiddenMenus.put(menuName, baseMenu);
                }
            } else if (context.getString(R.string.menu_meeting_server).equals(menuName)) {
                if ("YES".equals(authBean.getEnableAppMeetingFeature())) {//企业权限是否有车辆会议服务
                    menuList.add(baseMenu);
                } else {
                    hiddenMenus.put(menuName, baseMenu);
                }
            } else if (context.getString(R.string.menu_driver_reimbursement).equals(menuName)) {
                if ("YES".equals(authBean.getIsDriver()) || "YES".equals(authBean.getIsMajorStr())) {
                    menuList.add(baseMenu);
                } else {
                    hiddenMenus.put(menuName, baseMenu);
                }
            } else if (context.getString(R.string.menu_car_statistics).equals(menuName)) {
                if ("YES".equals(authBean.getIsDiaodu()) || "YES".equals(authBean.getIsMajorStr())) {
                    menuList.add(baseMenu);
                } else {
                    hiddenMenus.put(menuName, baseMenu);
                }
            }else {//对未处理的情况进行判断
                // Any title that matches none of the branches above is hidden, so adding an entry
                // to the arrays also needs a branch here before the menu can appear.
                hiddenMenus.put(menuName, baseMenu);
            }
        }
        // Menus are returned in array order, so ids and the order in this list match.
        return menuList;
    }

    @Override
    protected void saveModel(WorkPlateMenuModel model) {
        String json = new Gson().toJson(model);
        SharedPreferences.Editor editor = getUserPrefs().edit();
        editor.putString("menu_model", json);
        editor.apply();
    }

    @Override
    public void saveState() {
        // Writes the in-memory layout under the same key as saveModel. It does nothing when no
        // model is loaded, so it never writes an empty entry.
        if (model != null) {
            String json = new Gson().toJson(model);
            SharedPreferences.Editor editor = getUserPrefs().edit();
            editor.putString("menu_model", json);
            editor.apply();
        }
    }

    /**
     * Removes only the menu layout and keeps the stored auth bean, so the next buildMenus rebuilds
     * default lists.
     */
    public void clearMenuModel() {
        SharedPreferences.Editor editor = getUserPrefs().edit();
        editor.remove("menu_model");
        editor.apply();
    }

    /**
     * Returns the model parsed from preferences, or null when nothing is stored. It also syncs the
     * inherited model field: it adopts the parsed model if none is held, or copies the four lists
     * into the held model's existing lists.
     */
    @Override
    public WorkPlateMenuModel loadModel() {
        WorkPlateMenuModel rmModel;
        SharedPreferences userPrefs = getUserPrefs();
        String json = userPrefs.getString("menu_model", "");
        // With no stored JSON, the inherited model is left as it is.
        if (TextUtils.isEmpty(json)) {
            rmModel = null;
        } else {
            rmModel = new Gson().fromJson(json, WorkPlateMenuModel.class);
            // A new WorkPlateMenuModel with four empty lists is built only when Gson yields null
            // for non-empty JSON.
            if (model == null) {
                if (rmModel != null) {
                    model = rmModel;
                } else {//属性被初始化
                    model = new WorkPlateMenuModel();
                    model.setHidenList(new ArrayList<BaseMenu>());
                    model.setMoreList(new ArrayList<BaseMenu>());
                    model.setCommonList(new ArrayList<BaseMenu>());
                    model.setAuthList(new ArrayList<BaseMenu>());
                }
            } else {
                // Lists are cleared and refilled in place, not replaced, so code holding
                // references to the current model's lists sees the stored contents.
                if (rmModel != null) {
                    model.getMoreList().clear();
                    model.getMoreList().addAll(rmModel.getMoreList());
                    model.getCommonList().clear();
                    model.getCommonList().addAll(rmModel.getCommonList());
                    model.getHidenList().clear();
                    model.getHidenList().addAll(rmModel.getHidenList());
                    model.getAuthList().clear();
                    model.getAuthList().addAll(rmModel.getAuthList());
                }
            }
        }
        return rmModel;
    }

}
