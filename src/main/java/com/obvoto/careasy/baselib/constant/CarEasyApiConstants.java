/*
 * Gathers, as static fields, what the app reads by name for server calls and menu screens:
 * endpoint URLs, resource-id arrays for menu grids, label tables, order-type names, and a set of
 * reassignable flags and deploy strings. Nearly every URL is baseUrl, or one of five gateway
 * prefixes built from it, plus a fixed path, joined once when the class is first initialised; the
 * final ones never change after that. Menu data comes in title/icon array pairs that are read by
 * the same index, so each pair must keep equal length and matching order. The non-final statics
 * are process-wide state that any class may overwrite, and every reader then sees the new value.
 */
package com.obvoto.careasy.baselib.constant;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.fragment.ApplyCarFragment;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.fragment.ApplyCarFragmentForBasicGuarantee;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.fragment.ApplyCarFragmentForRentMain;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.fragment.ApplyCarFragmentForServiceCenter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.fragment.ApplyCarHelpOtherFragment;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.fragment.LuoexTimeSharingRentFragment;
import com.obvoto.careasy.baselib.library.cache.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;

/**
 * API地址及界面常量定义
 */
public class CarEasyApiConstants {

    /**
     * 基础地址
     */
    public final static String baseUrl = ServerConfig.personHost;
    /**
     * Read from ServerConfig.getHostOverride() during class initialisation, just as baseUrl is
     * read from ServerConfig.personHost above. Both fields are final, so a later change inside
     * ServerConfig is not seen here, and every URL built from baseUrl keeps the host that was
     * current when this class was first touched.
     */
    public final static String webRootUrl = ServerConfig.getHostOverride();

    /**
     * careasy存储目录
     */
    public final static String careasyStorageDir = FileUtils.getStorageRootPath() + File.separator + "careasy" + File.separator;

    /** 状态码列表 */
    public final static String[] statusCodes = {"00", "10", "20", "30", "40", "50"};

    /** 一键功能图标 */
    public final static int[] tabSelectIcons = {
            R.drawable.car_illege_alert_button_select,
            R.drawable.call_insure_button_select,
            R.drawable.wanjiacun_button_select,
            R.drawable.oil_status_button_select,
            R.drawable.yueyuehui_button_select,
            R.mipmap.car_easy_tianchong_icon
    };

    /** 一键功能文字 */
    public final static String[] oneKeyLabels = {
            "违章查询", "一键导航", "一键维保", "一键加油", "一键保险", ""
    };

    /**
     * Copied from ServerConfig.userConfigUrl at class initialisation. Unlike the endpoint
     * constants further down it is not prefixed with baseUrl, so it carries whatever host that
     * field held at that moment.
     */
    public final static String serverUrl = ServerConfig.userConfigUrl;

    /** 调度操作状态文字 */
    public final static String[] dispatchStatusLabels = {
            "用车申请", "申请通过", "调度派车", "派车成功", "派车取消", "交车申请", "交车成功", "派车失败"
    };

    /** 单位调度员菜单图标 */
    public final static int[] dispatchMenuIcons = {
            R.drawable.diaodu_paicar_button_select,
            R.drawable.jiaoche_shenhe_button_select,
            R.drawable.driver_status_button_select,
            R.drawable.caruser_button_select,
            R.drawable.carrecord_button_select,
            R.mipmap.car_easy_tianchong_icon,
            R.mipmap.car_easy_tianchong_icon,
            R.mipmap.car_easy_tianchong_icon,
            R.mipmap.car_easy_tianchong_icon
    };

    /**
     * Nine titles read at the same index as dispatchMenuIcons above, which also has nine entries.
     * Indices 5 to 8 pair a single-space title with car_easy_tianchong_icon, so only the first
     * five positions carry a real label and icon.
     */
    public final static String[] dispatchMenuTitles = {
            "调度派车", "交车审核", "司机状态", "车辆状态", "订单状态", " ", " ", " ", " "
    };

    /** 服务网点调度员菜单图标 */
    public final static int[] serviceMenuIcons = {
            R.drawable.diaodu_paicar_button_select,
            R.drawable.jiaoche_shenhe_button_select,
            R.drawable.driver_status_button_select,
            R.drawable.caruser_button_select,
            R.drawable.carrecord_button_select,
            R.drawable.servicelocation_button_select,
            R.drawable.diaobo_button_select,
            R.drawable.user_car_check,
            R.mipmap.car_easy_tianchong_icon
    };

    /**
     * Pairs by index with serviceMenuIcons, nine and nine. Entry 4 is written with a trailing
     * space, so it is not equal() to the same word in dispatchMenuTitles; trim before matching
     * labels across these arrays. Only index 8 is a single-space filler in this set.
     */
    public final static String[] serviceMenuTitles = {
            "调度派车", "交车审核", "司机状态", "车辆状态", "订单状态 ", "服务网点", "调拨管理", "用车登记", " "
    };

    /** 应急调度员菜单图标 */
    public final static int[] emergencyMenuIcons = {
            R.drawable.diaodu_paicar_button_select,
            R.drawable.jiaoche_shenhe_button_select,
            R.drawable.driver_status_button_select,
            R.drawable.caruser_button_select,
            R.drawable.carrecord_button_select,
            R.drawable.yingji_paicar_button_select,
            R.mipmap.car_easy_tianchong_icon,
            R.mipmap.car_easy_tianchong_icon,
            R.mipmap.car_easy_tianchong_icon
    };

    /**
     * Pairs with emergencyMenuIcons, nine and nine. Index 5 adds the emergency dispatch item after
     * the five shared items, and indices 6 to 8 are single-space fillers matching
     * car_easy_tianchong_icon. Entry 4 carries the same trailing space as in serviceMenuTitles.
     */
    public final static String[] emergencyMenuTitles = {
            "调度派车", "交车审核", "司机状态", "车辆状态", "订单状态 ", "应急派车", " ", " ", " "
    };

    /**
     * Public and non-final, so any class can reassign it and every later reader sees the new text.
     * It holds the string "5", not the int 5, and must be compared with equals().
     */
    public static String defaultStatusFive = "5";
    /**
     * Shared and reassignable like defaultStatusFive. It is a string, so "0" and the "00" held in
     * statusCodes are different values under equals().
     */
    public static String defaultStatusZero = "0";

    /** 广告图片列表 */
    public final static String[] bannerImageUrls = {
            ServerConfig.mapHost("http://res.example:88/apk/images/brand/banner_img1.png"),
            ServerConfig.mapHost("http://res.example:88/apk/images/brand/banner_img3.png")
    };

    /**
     * String resource ids, not text; they must be resolved through Resources before display. Index
     * 0 and 1 pair with the same positions of homeTopIcons.
     */
    public final static int[] homeTopTitles = {R.string.requestUseCar, R.string.personchuxing};
    /**
     * Mipmap ids index-matched to homeTopTitles: index 0 goes with requestUseCar and index 1 with
     * personchuxing.
     */
    public final static int[] homeTopIcons = {R.mipmap.car_easy_rent_public_travel_request_biger,
            R.mipmap.car_easy_index_icon_zc_big_normal};
    /**
     * Holds three colour ids against two entries in homeTopTitles and homeTopIcons; index 1 and
     * index 2 are both c3Shadow, while index 0 is c1Shadow.
     */
    public final static int[] homeTopShadowColors = {R.color.c1Shadow, R.color.c3Shadow, R.color.c3Shadow};
    /**
     * Three titles paired with publicTravelIcons by index. travelhelper at index 1 and
     * personchuxing at index 2 reuse string ids that also appear in workbenchTitles and
     * homeTopTitles.
     */
    public final static int[] publicTravelTitles = {R.string.gwycstr1, R.string.travelhelper, R.string.personchuxing};
    /**
     * Index-matched to publicTravelTitles. The shadow variants of the mipmaps are used here,
     * whereas homeTopIcons uses the biger and big_normal variants for the related entries.
     */
    public final static int[] publicTravelIcons = {R.mipmap.car_easy_rent_public_travel_request_big_shadow,
            R.mipmap.car_easy_stroke_icon, R.mipmap.car_easy_index_icon_zc_big_shadow};
    /**
     * Four titles read with publicMoreIcons at the same index; reordering one array without the
     * other attaches the wrong icon to a label.
     */
    public final static int[] publicMoreTitles = {R.string.list_three, R.string.publicMoreTwo,
            R.string.publicMoreFour, R.string.zhilawapplychuxing};
    /**
     * Four icons for publicMoreTitles. Index 3 uses car_easy_index_icon_yjzf_normal, the same
     * mipmap workbenchIcons holds at index 3, and in both arrays it sits beside
     * R.string.zhilawapplychuxing or R.string.publicManagerSix respectively, so the same icon
     * serves two different titles.
     */
    public final static int[] publicMoreIcons = {R.mipmap.car_easy_rent_private_new_schdulebus,
            R.mipmap.car_easy_rent_public_more_two, R.mipmap.car_easy_index_icon_gcsy_gray,
            R.mipmap.car_easy_index_icon_yjzf_normal};
    /**
     * Ten workbench titles read together with workbenchIcons by index; for example index 4,
     * one_key_to_car, is drawn with car_easy_index_icon_yjpc_normal, and index 6, list_one, with
     * car_easy_rent_new_bus.
     */
    public final static int[] workbenchTitles = {R.string.travelhelper, R.string.zhilawapplychuxing,
            R.string.tsbanche, R.string.publicManagerSix, R.string.one_key_to_car, R.string.publicManagerFour,
            R.string.list_one, R.string.publicPatrolCar, R.string.fuping, R.string.holiday_travel};
    /**
     * Must stay ten long and in the order of workbenchTitles; index 9 pairs holiday_travel with
     * car_easy_workdesk_vocation, and an insertion anywhere shifts every later pairing by one.
     */
    public final static int[] workbenchIcons = {R.mipmap.car_easy_index_icon_stroke_normal,
            R.mipmap.car_easy_index_icon_yjcxx_normal, R.mipmap.car_easy_rent_private_new_schdulebus,
            R.mipmap.car_easy_index_icon_yjzf_normal, R.mipmap.car_easy_index_icon_yjpc_normal,
            R.mipmap.car_easy_rent_my_nav, R.mipmap.car_easy_rent_new_bus,
            R.mipmap.car_easy_rent_new_patrolcar, R.mipmap.car_easy_index_icon_fupin,
            R.mipmap.car_easy_workdesk_vocation};
    /**
     * Three titles matched to publicManagerIcons index for index.
     */
    public final static int[] publicManagerTitles = {R.string.publicManagerOne, R.string.publicManagerTwo,
            R.string.publicManagerThree};
    /**
     * Index 2 pairs publicManagerThree with car_easy_index_icon_yjjy_normal, the icon
     * managerToolIcons also uses for publicManagerThree at its index 5, so that label shows one
     * icon in both menus.
     */
    public final static int[] publicManagerIcons = {R.mipmap.car_easy_rent_public_travel_manager_one,
            R.mipmap.car_easy_rent_public_travel_manager_two, R.mipmap.car_easy_index_icon_yjjy_normal};
    /**
     * Eight titles index-matched to managerToolIcons. publicManagerFour at index 4 pairs with
     * car_easy_rent_my_nav here, as it also does in workbenchTitles and travelQueryTitles.
     */
    public final static int[] managerToolTitles = {R.string.Illegalquery, R.string.kaoqing_guanli,
            R.string.waiqin_dengji, R.string.driver_training, R.string.publicManagerFour,
            R.string.publicManagerThree, R.string.publicManagerFive, R.string.publicManagerTwo};
    /**
     * Eight icons in the order of managerToolTitles. Index 6 holds manager_one for
     * publicManagerFive and index 7 manager_two for publicManagerTwo, so swapping those two titles
     * requires swapping these two icons as well.
     */
    public final static int[] managerToolIcons = {R.mipmap.car_easy_rent_weizhangchaxun,
            R.mipmap.car_easy_rent_kaoqinguanli, R.mipmap.car_easy_rent_waiqindengji,
            R.mipmap.car_easy_rent_driver_training, R.mipmap.car_easy_rent_my_nav,
            R.mipmap.car_easy_index_icon_yjjy_normal, R.mipmap.car_easy_rent_public_travel_manager_one,
            R.mipmap.car_easy_rent_public_travel_manager_two};
    /**
     * Eight tab titles paired with myTabIcons by index. warninginfo sits at index 5 here but at
     * index 7 in myTabTitlesWithEstablishment, so an index saved against one list does not point
     * to the same item in the other.
     */
    public final static int[] myTabTitles = {R.string.kaoqin, R.string.main_tab_new_my_7,
            R.string.main_tab_new_my_6, R.string.car_easy_performance_performance, R.string.main_tab_new_my_5,
            R.string.warninginfo, R.string.main_tab_new_my_9, R.string.main_tab_new_my_0};
    /**
     * Assigns the same array object, not a copy: both names refer to one int[], so writing
     * myTabLabelIds[0] also changes myTabTitles[0], and final only stops the field from pointing
     * elsewhere.
     */
    public final static int[] myTabLabelIds = myTabTitles;
    /**
     * Eight icons in the order of myTabTitles: index 5 is the warn icon for warninginfo and index
     * 6 the monitoring icon for main_tab_new_my_9, with the more icon last at index 7.
     */
    public final static int[] myTabIcons = {R.mipmap.tabbar_punch_icon, R.mipmap.car_easy_index_icon_yjjy_normal,
            R.mipmap.car_easy_index_icon_wbsh_normal, R.mipmap.car_easy_index_icon_yj_normal,
            R.mipmap.car_easy_index_icon_px_normal, R.mipmap.car_easy_index_icon_warn_normal,
            R.mipmap.car_easy_worktable_monitoring, R.mipmap.car_easy_index_icon_more_gray};
    /**
     * Nine titles, one more than myTabTitles. Compared with that array, main_tab_new_my_9 moves up
     * from index 6 to 5, establishment_manager is inserted at 6, warninginfo moves from 5 to 7,
     * and main_tab_new_my_0 stays last, now at index 8.
     */
    public final static int[] myTabTitlesWithEstablishment = {R.string.kaoqin, R.string.main_tab_new_my_7,
            R.string.main_tab_new_my_6, R.string.car_easy_performance_performance, R.string.main_tab_new_my_5,
            R.string.main_tab_new_my_9, R.string.establishment_manager, R.string.warninginfo,
            R.string.main_tab_new_my_0};
    /**
     * Must follow the order of myTabTitlesWithEstablishment exactly. Here the establishment icon
     * sits at index 6, like its title, and these two arrays are read by the same
     * index.
     */
    public final static int[] myTabIconsWithEstablishment = {R.mipmap.tabbar_punch_icon,
            R.mipmap.car_easy_index_icon_yjjy_normal, R.mipmap.car_easy_index_icon_wbsh_normal,
            R.mipmap.car_easy_index_icon_yj_normal, R.mipmap.car_easy_index_icon_px_normal,
            R.mipmap.car_easy_worktable_monitoring, R.mipmap.car_easy_establishment,
            R.mipmap.car_easy_index_icon_warn_normal, R.mipmap.car_easy_index_icon_more_gray};
    /**
     * Five titles read with travelQueryIcons at the same index, from publicManagerFour at 0 to
     * Illegalquery at 4.
     */
    public final static int[] travelQueryTitles = {R.string.publicManagerFour, R.string.bussearch,
            R.string.trainsearch, R.string.flysearch, R.string.Illegalquery};
    /**
     * Index 4 pairs Illegalquery with car_easy_rent_weizhangchaxun. searchLabelIds and searchIcons
     * list the same five pairs but start with Illegalquery, so an index into this pair and an
     * index into the search pair name different items.
     */
    public final static int[] travelQueryIcons = {R.mipmap.car_easy_rent_my_nav, R.mipmap.car_easy_rent_new_bus,
            R.mipmap.car_easy_rent_train_info, R.mipmap.car_easy_rent_private_flight_info,
            R.mipmap.car_easy_rent_weizhangchaxun};
    /**
     * Three titles for lifeServiceIcons; serviceTabLabelIds holds these same three ids in the same
     * order.
     */
    public final static int[] lifeServiceTitles = {R.string.main_tab_service_two_one,
            R.string.main_tab_service_two_two, R.string.main_tab_service_two_three};
    /**
     * Index 2 uses the flight info mipmap here, whereas serviceTabIcons, paired with the same
     * three titles, holds car_easy_rent_new_bus at index 2; the icon shown for
     * main_tab_service_two_three therefore depends on which array a screen reads.
     */
    public final static int[] lifeServiceIcons = {R.mipmap.car_easy_rent_new_shenghuojiaofei,
            R.mipmap.car_easy_rent_new_shoujichongzhi, R.mipmap.car_easy_rent_private_flight_info};
    /**
     * Two titles paired by index with both privateTravelIcons and privateTravelShadowColors; all
     * three arrays must stay two long together.
     */
    public final static int[] privateTravelTitles = {R.string.selfDriveAndRentCar, R.string.zhuanche};
    /**
     * Index 0 is the self-drive icon for selfDriveAndRentCar and index 1 the zhuanche icon for
     * zhuanche.
     */
    public final static int[] privateTravelIcons = {R.mipmap.car_easy_rent_private_travel_zijia_biger,
            R.mipmap.car_easy_rent_private_travel_zhuanche_biger};
    /**
     * Colour ids read at the same index as privateTravelTitles: c4Shadow for index 0, c5Shadow for
     * index 1.
     */
    public final static int[] privateTravelShadowColors = {R.color.c4Shadow, R.color.c5Shadow};
    /**
     * Five titles, each paired with the icon at the same index in privateTopIcons.
     */
    public final static int[] privateTopTitles = {R.string.main_private_new_top_1, R.string.main_private_new_top_2,
            R.string.main_private_new_top_3, R.string.main_private_new_top_4, R.string.main_private_new_top_5};
    /**
     * All five entries are the same mipmap, so the five items differ only by title; the array
     * still needs five entries so that index reads from 0 to 4 stay within bounds.
     */
    public final static int[] privateTopIcons = {R.mipmap.car_easy_rent_fenshi_use_car_now,
            R.mipmap.car_easy_rent_fenshi_use_car_now, R.mipmap.car_easy_rent_fenshi_use_car_now,
            R.mipmap.car_easy_rent_fenshi_use_car_now, R.mipmap.car_easy_rent_fenshi_use_car_now};
    /**
     * A one-entry menu; index 0 is its only valid position.
     */
    public final static int[] carpoolTitles = {R.string.woyaopinche};
    /**
     * Single icon matching carpoolTitles[0]; any title added there needs an icon added here at the
     * same index.
     */
    public final static int[] carpoolIcons = {R.mipmap.car_easy_index_icon_wypc_normal};
    /**
     * Three titles paired with travelServiceIcons by index.
     */
    public final static int[] travelServiceTitles = {R.string.travel_service_2, R.string.flightInfo,
            R.string.trainInfo};
    /**
     * Indices 1 and 2 reuse the flight and train mipmaps that flightTrainIcons holds for the same
     * flightInfo and trainInfo titles, so both menus draw those items alike.
     */
    public final static int[] travelServiceIcons = {R.mipmap.car_easy_rent_private_hotel,
            R.mipmap.car_easy_rent_private_flight_info, R.mipmap.car_easy_rent_train_info};
    /**
     * Two titles; flightTrainIcons holds their icons at the same indices.
     */
    public final static int[] flightTrainTitles = {R.string.flightInfo, R.string.trainInfo};
    /**
     * flightInfo gets the flight mipmap at index 0 and trainInfo the train mipmap at index 1.
     */
    public final static int[] flightTrainIcons = {R.mipmap.car_easy_rent_private_flight_info,
            R.mipmap.car_easy_rent_train_info};
    /**
     * Eight dispatcher titles read with dispatcherIcons by index. dispatchManageLabelIds holds the
     * same eight ids in another order, so indices do not carry over between the two sets.
     */
    public final static int[] dispatcherTitles = {R.string.jiaoche_shenhe, R.string.dingdanDiaodu,
            R.string.car_status, R.string.driver_status, R.string.servicepoint, R.string.emergency,
            R.string.diaobo_manager, R.string.car_registration};
    /**
     * Eight mipmaps following dispatcherTitles: index 5, emergency, pairs with
     * car_easy_index_icon_yjyc_normal and index 7, car_registration, with
     * car_easy_index_icon_registration.
     */
    public final static int[] dispatcherIcons = {R.mipmap.car_easy_rent_new_jiacheshenhe,
            R.mipmap.car_easy_rent_new_dingdandiaodu, R.mipmap.car_easy_rent_new_cheliangzhuangtai,
            R.mipmap.car_easy_rent_new_sijizhuangtai, R.mipmap.car_easy_rent_new_fuwuwangdian,
            R.mipmap.car_easy_index_icon_yjyc_normal, R.mipmap.car_easy_index_icon_managementl_normal,
            R.mipmap.car_easy_index_icon_registration};
    /**
     * Two check titles paired with checkIcons at the same index.
     */
    public final static int[] checkTitles = {R.string.dispatch_check, R.string.self_check};
    /**
     * dispatch_check at index 0 gets the scheduling check icon and self_check at index 1 the
     * own-using-car check icon.
     */
    public final static int[] checkIcons = {R.mipmap.car_easy_index_icon_scheduling_check,
            R.mipmap.car_easy_index_icon_own_usingcar_check};

    /**
     * OkHttp's MediaType.parse returns null for text it cannot parse; "image/png" is well formed,
     * so after class initialisation this field holds a usable type for PNG request bodies.
     */
    public static final MediaType mediaTypePng = MediaType.parse("image/png");

    /** 订单类型标识 */
    public final static String[] orderTypeKeys = {"zhuanche", "jiezhan", "songzhan", "jiefeiji", "songfeiji",
            "changzu", "duanzu", "tongqinche", "hunqingzuche", "lvyouzuche", "zijia", "mendianzuche"};

    /** 订单类型标识对应的名称 */
    public static final Map<String, String> orderTypeNames = new HashMap<String, String>() {
        {
            // Filled inside the instance initialiser of an anonymous HashMap subclass, so the
            // result is an ordinary mutable HashMap; a put() or remove() from any class changes it
            // for every reader, and final only fixes the reference.
            put("zhuanche", "专车接待");
            // Keys match entries of orderTypeKeys by exact text, and HashMap lookup is
            // case-sensitive, so only the lower-case form finds this name.
            put("jiezhan", "接站订单");
            put("songzhan", "送站订单");
            // jiefeiji and songfeiji follow jiezhan and songzhan, matching orderTypeKeys positions
            // 1 to 4 in order.
            put("jiefeiji", "接飞机订单");
            put("songfeiji", "送飞机订单");
            // Keys changzu to lvyouzuche match orderTypeKeys positions 5 to 9.
            put("changzu", "长租订单");
            put("duanzu", "短租订单");
            // tongqinche is orderTypeKeys index 7; its name is looked up by that key string, not
            // by index.
            put("tongqinche", "通勤车订单");
            put("hunqingzuche", "婚庆租车订单");
            put("lvyouzuche", "旅游租车订单");
            // This key has a name but no slot in orderTypeKeys, while orderTypeKeys entries 10 and
            // 11, zijia and mendianzuche, have no put() here; get() on those two returns null, so
            // a reader of this map needs a fallback label for them.
            put("xinnengyuanfenshizulin", "新能源分时租赁订单");
        }
    };

    /** 常用城市及编码 */
    public final static String[] hotCityNames = {"北京", "上海", "成都", "合肥", "广州"};
    /**
     * Codes paired by index with hotCityNames, five and five. They are strings, so leading zeros
     * are kept exactly; converting them to numbers would drop those zeros and break comparisons.
     */
    public final static String[] hotCityCodes = {"0100100100", "0100101100", "0100123100", "0100102100", "0100107100"};

    /** 航班城市及三字码 */
    public final static String[] flightCityNames = {"北京", "上海", "深圳", "武汉", "南京"};
    /**
     * Three-letter codes read at the same index as flightCityNames; both arrays hold five entries,
     * and an added city needs an entry in each at the same position.
     */
    public final static String[] flightCityCodes = {"BJS", "SHA", "SZX", "WUH", "NKG"};

    /**
     * Twenty slots read by index. Only 0, 1 and 9 to 12 hold fragment classes; the other fourteen
     * hold Class.class, which has no public constructor, so creating an instance reflectively from
     * those slots fails. The field is not final, so the whole array can be swapped at runtime.
     */
    public static Class<?>[] fragmentClasses = {
            ApplyCarFragment.class,
            ApplyCarHelpOtherFragment.class,
            Class.class,
            Class.class,
            Class.class,
            Class.class,
            Class.class,
            Class.class,
            Class.class,
            ApplyCarFragmentForServiceCenter.class,
            ApplyCarFragmentForRentMain.class,
            ApplyCarFragmentForBasicGuarantee.class,
            LuoexTimeSharingRentFragment.class,
            Class.class,
            Class.class,
            Class.class,
            Class.class,
            Class.class,
            Class.class,
            Class.class
    };

    /**
     * Shared, non-final text that starts empty rather than null; any class may overwrite it, and
     * the new value is what every later reader gets.
     */
    public static String placeholderTextA = "";

    /**
     * Declared between A and B but independent of both; same reassignable, starts-empty behaviour
     * as placeholderTextA.
     */
    public static String placeholderTextC = "";

    /**
     * Same behaviour as placeholderTextA: one process-wide value, overwritable from anywhere.
     */
    public static String placeholderTextB = "";

    /** 公务平台编码 */
    public static String gongwuPlatformCode = "GONGWU";

    /**
     * Shared boolean that starts false; this class never changes it, so its value at any time is
     * whatever the last outside writer set.
     */
    public static boolean statusFlag = false;

    /**
     * Plain static ints, not compile-time constants, because they lack final; they therefore
     * cannot serve as case labels in a switch, and any class may change the number they hold.
     */
    public static int modeOne = 1;

    /**
     * Holds 2 until reassigned; like modeOne, a write anywhere changes it for every reader.
     */
    public static int modeTwo = 2;

    /**
     * Holds 3 until reassigned, completing the one-to-three set with modeOne and modeTwo.
     */
    public static int modeThree = 3;

    /** 未调度查询令牌 */
    public static String unassignedQueryKeyAlt = "noydcx";

    /**
     * Starts null and is not assigned anywhere in this class, so readers must check for null
     * before calling methods on it.
     */
    public static String pendingToken = null;

    /**
     * Also starts null and can only be set from outside this class; equals() must be called on the
     * other operand or after a null check.
     */
    public static String currentToken = null;

    /** 已调度查询令牌 */
    public static String assignedQueryKey = "ydcx";

    /** 未调度查询令牌 */
    public static String unassignedQueryKey = "noydcx";

    /**
     * Built once from baseUrl plus a /zkmlperson path. The field is not final, so it may be
     * replaced at runtime, but it never follows a later change of baseUrl by itself.
     */
    public static String saveCarBindUrl = baseUrl + "/zkmlperson/mobileBindCar/saveCarBind";
    /**
     * Search counterpart of saveCarBindUrl; both live under /zkmlperson/mobileBindCar and are
     * non-final like the rest of this block.
     */
    public static String searchBoundCarUrl = baseUrl + "/zkmlperson/mobileBindCar/searchMybindCar";
    /**
     * Completes the save, search and delete set for bound cars under /zkmlperson/mobileBindCar.
     */
    public static String deleteBoundCarUrl = baseUrl + "/zkmlperson/mobileBindCar/deleteMybindCar";
    /**
     * Moves to /zkmlperson/mobileTerminal, the prefix most personal-user endpoints in this class
     * share.
     */
    public static String reqBindMessageUrl = baseUrl + "/zkmlperson/mobileTerminal/reqBindMessage";
    /**
     * Same path as RENT_COMPANY_LIST_URL near the end of the class; the two fields are separate,
     * so editing one leaves the other on the old path.
     */
    public static String rentCompanyListsUrl = baseUrl + "/zkmlperson/reqRentCompanyLists";
    /**
     * Sits directly under /zkmlperson with no middle segment, like rentCompanyListsUrl.
     */
    public static String carAttachRentCompanyUrl = baseUrl + "/zkmlperson/carAttachRentCompany";
    /**
     * The path segment reads unbingPersonalCar, spelled differently from the field name; the
     * request goes to the literal text, so renaming the field changes nothing on the wire while
     * editing the literal changes the endpoint.
     */
    public static String unbindPersonalCarUrl = baseUrl + "/zkmlperson/mobileTerminal/unbingPersonalCar";
    /**
     * Like unbindPersonalCarUrl, the literal says bingPersonalCar; the sent path is the literal,
     * not the field name.
     */
    public static String bindPersonalCarUrl = baseUrl + "/zkmlperson/mobileTerminal/bingPersonalCar";

    /**
     * Host passed through ServerConfig.mapHost at class initialisation. The paths that follow
     * carry no host of their own; each begins with a slash so it can be appended to a host string
     * that has no trailing slash.
     */
    public static String legacyServerHost = ServerConfig.mapHost("http://203.0.113.10:9000");
    /**
     * A relative path only; it becomes a full URL once a host string is put in front of it.
     */
    public static String wbCompanyListPath = "/mobile/apply/wbCompanyList";
    /**
     * Same text as mobileUploadAltPath below; two names for one path.
     */
    public static String mobileUploadPath = "/index/mobileUpload";
    /**
     * The /mobile/order paths here, acceptanceList, reqOrderCostInfo, reqOrderDetailInfo,
     * acceptanceOrder, reqHistoryOrderList and reqOrderLog, form one family.
     */
    public static String acceptanceListPath = "/mobile/order/acceptanceList";
    /**
     * historyApplyPath and pendingApplyPath sit under /mobile/check together with agreeApplyPath
     * and refuseApplyPath.
     */
    public static String historyApplyPath = "/mobile/check/historyApply";
    public static String pendingApplyPath = "/mobile/check/pendingApply";
    /**
     * Order cost and order detail paths share the /mobile/order/req prefix and differ only in the
     * last word.
     */
    public static String orderCostInfoPath = "/mobile/order/reqOrderCostInfo";
    public static String orderDetailInfoPath = "/mobile/order/reqOrderDetailInfo";
    /**
     * acceptanceOrderPath and acceptanceListPath share the acceptance stem but differ in the final
     * word.
     */
    public static String acceptanceOrderPath = "/mobile/order/acceptanceOrder";
    /**
     * agreeApplyPath and refuseApplyPath differ only in the last segment.
     */
    public static String agreeApplyPath = "/mobile/check/agreeApply";
    public static String refuseApplyPath = "/mobile/check/refuseApply";
    public static String historyOrderListPath = "/mobile/order/reqHistoryOrderList";
    public static String orderLogPath = "/mobile/order/reqOrderLog";
    /**
     * /mobile/apply holds wbCompanyListPath, submitMaintainInfoPath and carInfoPath.
     */
    public static String submitMaintainInfoPath = "/mobile/apply/submitMaintainInfo";
    public static String carInfoPath = "/mobile/apply/getCarInfo";
    /**
     * /index holds both mobileApplyPath and the two upload paths.
     */
    public static String mobileApplyPath = "/index/mobileApply";
    /**
     * Identical text to mobileUploadPath; editing one does not change the other.
     */
    public static String mobileUploadAltPath = "/index/mobileUpload";
    /**
     * doApplyPath, listPath, applyLogPath and doFinishPath sit directly under /mobile with no
     * middle segment.
     */
    public static String doApplyPath = "/mobile/doApply";
    public static String listPath = "/mobile/list";
    public static String applyLogPath = "/mobile/applyLog";
    public static String doFinishPath = "/mobile/doFinish";

    /**
     * Named V2 but its path is /mobileNotice/reqNoticeList, while noticeListUrl further down
     * points to /zkmlperson/mobileTerminal/getNoticeList; they are different paths, not two
     * versions of one.
     */
    public static String noticeListUrlV2 = baseUrl + "/mobileNotice/reqNoticeList";
    /**
     * Notice list, content, receipt and delete share the /mobileNotice prefix after baseUrl.
     */
    public static String noticeContentUrl = baseUrl + "/mobileNotice/reqNoticeContent";
    public static String receiptNoticeUrl = baseUrl + "/mobileNotice/receiptNotice";
    /**
     * deleteNoticeUrl ends the /mobileNotice group of four.
     */
    public static String deleteNoticeUrl = baseUrl + "/mobileNotice/deleteNotice";
    /**
     * Sits under /mobileApply rather than /mobileNotice, despite its place beside the notice
     * calls.
     */
    public static String carNumberListUrl = baseUrl + "/mobileApply/reqCarNumberList";

    //是否开启拼车，false不开启 true开启
    public static boolean travelSharingFlag = false;

    /**
     * 个人拼车
     */
    public static String personTravelSharingUrl = ServerConfig.grapiHost + "/mobileTerminal/v1/onlineCar/doPersonTravelSharing?";
    /**
     * 登记订单
     */
    public static final String doAddCheckInOrderUrl = baseUrl + "/mobileOrderV2/doAddCheckInOrder";
    /**
     * Check-in order endpoints sit under /mobileOrderV2, like doAddCheckInOrderUrl just above.
     */
    public static final String customerListUrl = baseUrl + "/mobileOrderV2/reqCustomerList";
    /**
     * Shares the CheckInOrder suffix with doAddCheckInOrderUrl; the two differ only in the to and
     * do prefixes.
     */
    public static final String toAddCheckInOrderUrl = baseUrl + "/mobileOrderV2/toAddCheckInOrder";
    /**
     * The path keeps the literal 4 between User and NewOldPlatform; it is sent exactly as written.
     */
    public static final String checkAndFindUserUrl = baseUrl + "/mobileOrderV2/checkAndFindUser4NewOldPlatform";
    /**
     * Same path as judgeIsCanStartTaskUrl later in the class; the V2 in this field name does not
     * appear in the path.
     */
    public static final String judgeIsCanStartTaskV2Url = baseUrl + "/mobileOrderV2/judgeIsCanStartTask";
    /**
     * Uses the /mvc/app/order prefix, unlike its /mobileOrderV2 neighbours, so it reaches a
     * different path family on the same baseUrl.
     */
    public static final String checkBeforeOrderCarStartUrl = baseUrl + "/mvc/app/order/checkBeforeOrderCarStart";

    /**
     * Compile endpoints under /mvc/app/compile; the supervise gateway above has its own compile
     * list and check paths under appCompile.
     */
    public static final String toCompileUrl = baseUrl + "/mvc/app/compile/toCompile";
    /**
     * List endpoint of the /mvc/app/compile group.
     */
    public static final String compileListUrl = baseUrl + "/mvc/app/compile/list";
    /**
     * Car compile add under /mvc/app/compile.
     */
    public static final String doAddCarCompileUrl = baseUrl + "/mvc/app/compile/doAddCarCompile";
    /**
     * Car compile info read under the same prefix.
     */
    public static final String carCompileInfoUrl = baseUrl + "/mvc/app/compile/obtCarCompileInfo";

    //-------------------------------------------------------------------监督角色api-------------------------------------------------------------------------------------------------
    public static final String superviseGatewayUrl = baseUrl + "/APPGATEWAYIDENTIFICATION/supervise/APPGATEWAYIDENTIFICATION";
    //app登录
    public static final String superviseAppLoginUrl = superviseGatewayUrl + "/appStaff/appLogin";
    //用户信息
    public static final String superviseUserMsgUrl = superviseGatewayUrl + "/appStaff/reqUserMsgByAuthId";
    //未出车预警
    public static final String superviseNoTaskListUrl = superviseGatewayUrl + "/appWarning/reqNoTaskList";
    //节假日行驶预警
    public static final String superviseHolidayListUrl = superviseGatewayUrl + "/appWarning/reqHolidayList";
    //终端信号异常预警
    public static final String superviseTerminalExceptionListUrl = superviseGatewayUrl + "/appWarning/reqTerminalExceptionList";
    //越界预警
    public static final String superviseFenceInfoListUrl = superviseGatewayUrl + "/appWarning/reqFenceInfoList";
    //超速预警
    public static final String superviseOverSpeedListUrl = superviseGatewayUrl + "/appWarning/reqOverSpeedList";
    //节假日行驶预警(明细)
    public static final String superviseHolidayDetailsUrl = superviseGatewayUrl + "/appWarning/reqHolidayDetails";
    //未出车预警(明细)
    public static final String superviseNoTaskDetailsUrl = superviseGatewayUrl + "/appWarning/reqNoTaskDetails";
    //未出车预警(申诉)
    public static final String superviseAppealNoTaskUrl = superviseGatewayUrl + "/appWarning/appealNoTask";
    //模糊查询组织或车牌号
    public static final String superviseSearchOrganOrCarUrl = superviseGatewayUrl + "/appPosition/searchOrganOrCar";
    //全部车辆位置(定时查询)
    public static final String superviseAllCarPositionUrl = superviseGatewayUrl + "/appPosition/allCarPositionTimer";
    //用户信息
    public static final String superviseUserMsgAltUrl = superviseGatewayUrl + "/appStaff/reqUserMsgByAuthId";
    //单个车辆车辆位置(定时查询)
    public static final String superviseSingleCarPositionUrl = superviseGatewayUrl + "/appPosition/singleCarPositionTimer";
    //模糊查询组织或车牌号
    public static final String superviseSearchOrganOrCarAltUrl = superviseGatewayUrl + "/appPosition/searchOrganOrCar";
    //车辆离线签到数据
    public static final String superviseCarSignListUrl = superviseGatewayUrl + "/appPosition/reqCarSignList";
    //车辆离线数和离线率
    public static final String supervisePositionCarCountUrl = superviseGatewayUrl + "/appPosition/reqPositionCarCountMsg";
    //用户信息
    public static final String superviseUserMsgAlt2Url = superviseGatewayUrl + "/appStaff/reqUserMsgByAuthId";
    //审核列表
    public static final String superviseCompileListUrl = superviseGatewayUrl + "/appCompile/reqCompileList";
    //审核
    public static final String superviseDoCheckCompileUrl = superviseGatewayUrl + "/appCompile/doCheckCompile";
    //模糊查询组织或车牌号
    public static final String superviseSearchOrganOrCarAlt2Url = superviseGatewayUrl + "/appPosition/searchOrganOrCar";
    //-------------------------------------------------------------------监督角色api-------------------------------------------------------------------------------------------------

    //-------------------------------------------------------------------webservice预警信息api-------------------------------------------------------------------------------------------------
    public static final String mobileWarnNoTaskListUrl = baseUrl + "/mobileWarnV2/obtNoTaskList";
    /**
     * Each warning URL in this /mobileWarnV2 block has a twin under /mvc/app/warningInfoApp ending
     * in the same segment; for example this one and warningInfoTerminalWarnListUrl both end in
     * obtTerminalWarnList and differ only in the prefix after baseUrl.
     */
    public static final String mobileWarnTerminalWarnListUrl = baseUrl + "/mobileWarnV2/obtTerminalWarnList";
    /**
     * pageFenceWarn rather than an obt...List form, matching warningInfoFenceWarnUrl.
     */
    public static final String mobileWarnFenceWarnUrl = baseUrl + "/mobileWarnV2/pageFenceWarn";
    /**
     * Over-speed list; its warningInfoApp twin is warningInfoOverSpeedWarnListUrl.
     */
    public static final String mobileWarnOverSpeedWarnListUrl = baseUrl + "/mobileWarnV2/obtOverSpeedWarnList";
    /**
     * No-task detail; together with mobileWarnNoTaskListUrl and the appeal below it forms the
     * list, detail and appeal set.
     */
    public static final String mobileWarnNoTaskDetailUrl = baseUrl + "/mobileWarnV2/obtNoTaskDetail";
    /**
     * Appeal step of the no-task set; warningInfoNoTaskAppealUrl is the same final segment under
     * the other prefix.
     */
    public static final String mobileWarnNoTaskAppealUrl = baseUrl + "/mobileWarnV2/doNoTaskAppeal";
    //-------------------------------------------------------------------usercenter预警信息api-------------------------------------------------------------------------------------------------
    public static final String warningInfoNoTaskListUrl = baseUrl + "/mvc/app/warningInfoApp/obtNoTaskList";
    /**
     * Same final segment as mobileWarnTerminalWarnListUrl; the two share baseUrl and differ only
     * in the prefix.
     */
    public static final String warningInfoTerminalWarnListUrl = baseUrl + "/mvc/app/warningInfoApp/obtTerminalWarnList";
    /**
     * Fence warning page; twin of mobileWarnFenceWarnUrl.
     */
    public static final String warningInfoFenceWarnUrl = baseUrl + "/mvc/app/warningInfoApp/pageFenceWarn";
    /**
     * Over-speed warning list under warningInfoApp.
     */
    public static final String warningInfoOverSpeedWarnListUrl = baseUrl + "/mvc/app/warningInfoApp/obtOverSpeedWarnList";
    /**
     * No-task detail; twin of mobileWarnNoTaskDetailUrl.
     */
    public static final String warningInfoNoTaskDetailUrl = baseUrl + "/mvc/app/warningInfoApp/obtNoTaskDetail";
    /**
     * No-task appeal; twin of mobileWarnNoTaskAppealUrl.
     */
    public static final String warningInfoNoTaskAppealUrl = baseUrl + "/mvc/app/warningInfoApp/doNoTaskAppeal";
    //固定地点停车预警
    public static final String fixedPointParkWarningUrl = baseUrl + "/mvc/app/warningInfoApp/fixedPointParkWarning";
    /**
     * Track lookup for the fixed-point parking warning, ending ByCarNo; it has no /mobileWarnV2
     * twin.
     */
    public static final String pointParkWarningTrackUrl = baseUrl + "/mvc/app/warningInfoApp/getPointParkWarningTrackByCarNo";
    /**
     * Appeal for the fixed-point parking warning, in the same /mvc/app/warningInfoApp family.
     */
    public static final String pointParkWarningAppealUrl = baseUrl + "/mvc/app/warningInfoApp/doPointParkWarningAppeal";
    //-------------------------------------------------------------------预警信息api-------------------------------------------------------------------------------------------------

    //个人信息
    public static final String personalUserInfoUrl = baseUrl + "/zkmlperson/mobileTerminal/getPersonalUserInfo";
    /**
     * Personal-user endpoints from here onward share /zkmlperson/mobileTerminal after baseUrl.
     */
    public static final String identityCardAuthUrl = baseUrl + "/zkmlperson/mobileTerminal/identityCardAuth";
    /**
     * Same path as updateDriverInfoAltUrl and updateDriverInfoV2Url; three names for one string.
     */
    public static final String updateDriverInfoUrl = baseUrl + "/zkmlperson/mobileTerminal/updateDriverInfo";
    /**
     * Same path as deleteMessageCategoryUrl near the end of the class; the V1 is part of the path
     * text.
     */
    public static final String delMessageCategoryUrl = baseUrl + "/zkmlperson/mobileTerminal/delMessageCategoryByParentIdV1";
    /**
     * Deletes by app message id per its path; appVersionMsgDetailUrl reads by the same kind of id.
     */
    public static final String deleteAppVersionMsgUrl = baseUrl + "/zkmlperson/mobileTerminal/deleteAppVersionMsgByAppMsgId";
    //航班记录
    public static final String deleteUserFlightRecordUrl = baseUrl + "/zkmlperson/mobileTerminal/deleteUserFlightRecordInfo";
    /**
     * Flight record add, get and delete share the UserFlightRecordInfo suffix.
     */
    public static final String addUserFlightRecordUrl = baseUrl + "/zkmlperson/mobileTerminal/addUserFlightRecordInfo";
    /**
     * Same path as getUserFlightRecordUrl.
     */
    public static final String userFlightRecordUrl = baseUrl + "/zkmlperson/mobileTerminal/getUserFlightRecordInfo";
    /**
     * Same string as updateDriverInfoUrl two fields up.
     */
    public static final String updateDriverInfoAltUrl = baseUrl + "/zkmlperson/mobileTerminal/updateDriverInfo";
    /**
     * Same path as getDriverInfoUrl.
     */
    public static final String driverInfoUrl = baseUrl + "/zkmlperson/mobileTerminal/getDriverInfo";
    //常用地址及路线
    public static final String ownAddressListUrl = baseUrl + "/zkmlperson/mobileTerminal/obtOwnAddressList";
    /**
     * Add counterpart of ownAddressListUrl; its delete is deleteOwnAddressUrl.
     */
    public static final String addOwnAddressUrl = baseUrl + "/zkmlperson/mobileTerminal/addOwnAddress";
    /**
     * Delete for own addresses; routes have their own delete in deleteOwnAddressRouteUrl.
     */
    public static final String deleteOwnAddressUrl = baseUrl + "/zkmlperson/mobileTerminal/deleteOwnAddress";
    /**
     * Route counterpart of ownAddressListUrl; routes get list, add, delete, update and sort-order
     * calls like addresses.
     */
    public static final String ownAddressRouteListUrl = baseUrl + "/zkmlperson/mobileTerminal/obtOwnAddressRouteList";
    /**
     * Route add under the same prefix.
     */
    public static final String addOwnAddressRouteUrl = baseUrl + "/zkmlperson/mobileTerminal/addOwnAddressRoute";
    /**
     * Route delete.
     */
    public static final String deleteOwnAddressRouteUrl = baseUrl + "/zkmlperson/mobileTerminal/deleteOwnAddressRoute";
    /**
     * Route update; addresses have no update call in this block, only sort-number updates.
     */
    public static final String updateOwnAddressRouteUrl = baseUrl + "/zkmlperson/mobileTerminal/updateOwnAddressRoute";
    /**
     * Sort-number update for addresses; routes have their own in updateOwnAddressRouteSortNoUrl.
     */
    public static final String updateOwnAddressSortNoUrl = baseUrl + "/zkmlperson/mobileTerminal/updateOwnAddressSortNo";
    /**
     * Route sort-number update.
     */
    public static final String updateOwnAddressRouteSortNoUrl = baseUrl + "/zkmlperson/mobileTerminal/updateOwnAddressRouteSortNo";
    /**
     * The path says RoutId, without the e found in the field name; the literal is what is sent.
     */
    public static final String ownAddressRouteByRouteIdUrl = baseUrl + "/zkmlperson/mobileTerminal/obtOwnAddressRouteByRoutId";
    /**
     * Distinct path from ownAddressRouteListWithHistoryUrl below; both read routes but hit
     * different endpoints.
     */
    public static final String ownAddressAndRouteListUrl = baseUrl + "/zkmlperson/mobileTerminal/obtOwnAddressAndRouteList";
    /**
     * The WithHistory variant of the route list.
     */
    public static final String ownAddressRouteListWithHistoryUrl = baseUrl + "/zkmlperson/mobileTerminal/obtOwnAddressRouteListWithHistory";
    //版本消息及帮助
    public static final String appVersionMsgDetailUrl = baseUrl + "/zkmlperson/mobileTerminal/findAppVersionMsgDetailByAppMsgId";
    /**
     * Version-message list; appVersionMsgDetailUrl above fetches one entry of it.
     */
    public static final String simpleAppVersionMsgListUrl = baseUrl + "/zkmlperson/mobileTerminal/findSimpleAppVersionMsgList";
    /**
     * Help list by id for app versions, separate from the general help calls below.
     */
    public static final String appVersionHelpListUrl = baseUrl + "/zkmlperson/mobileTerminal/findAppVersionHelpListById";
    /**
     * queryHelpsUrl and queryClassifyHelpsUrl are separate paths; the latter adds Classify.
     */
    public static final String queryHelpsUrl = baseUrl + "/zkmlperson/mobileTerminal/queryHelps";
    /**
     * Same path as getHelpUrl.
     */
    public static final String helpUrl = baseUrl + "/zkmlperson/mobileTerminal/getHelp";
    /**
     * Summary of help comments; helpCommentUrl and addHelpCommentUrl complete the comment calls.
     */
    public static final String helpCommentSummaryUrl = baseUrl + "/zkmlperson/mobileTerminal/getHelpCommentSummary";
    /**
     * Same path as getHelpCommentUrl.
     */
    public static final String helpCommentUrl = baseUrl + "/zkmlperson/mobileTerminal/getHelpComment";
    /**
     * Adds a help comment under the same prefix.
     */
    public static final String addHelpCommentUrl = baseUrl + "/zkmlperson/mobileTerminal/addHelpComment";

    /**
     * Split across two lines but still one concatenation evaluated at class initialisation; same
     * path as NOTICE_LIST_URL.
     */
    public static final String noticeListUrl = baseUrl
            + "/zkmlperson/mobileTerminal/getNoticeList";

    /**
     * 出差助手
     */
    public static final String travalAssistantUrl = baseUrl
            + "/zkmlperson/mobileTerminal/travelAssistant";


    //忘记密码
    //校验手机号
    public static final String findPasswordVerifyPhoneUrl = baseUrl + "/zkmlperson/mobileTerminal/findPasswordVerifyPhone";

    //校验校验码
    public static final String findPasswordVerifyCodeUrl = baseUrl + "/zkmlperson/mobileTerminal/findPasswordVerifyVerificationCode";

    //重置密码
    public static final String setUserPasswordUrl = baseUrl + "/zkmlperson/mobileTerminal/setUserPasssword";


    //注册
    public static final String registerVerifyPhoneUrl = baseUrl + "/zkmlperson/mobileTerminal/registerVerifyPhone";

    //请求电话验证码
    public static final String reqPhoneVerificationCodeUrl = baseUrl + "/zkmlperson/mobileTerminal/reqPhoneVerificationCode";

    //校验验证码
    public static final String verifyVerificationCodeUrl = baseUrl + "/zkmlperson/mobileTerminal/verifyVerificationCode";

    //用户注册
    public static final String doRegisterUrl = baseUrl + "/zkmlperson/mobileTerminal/doRegister";

    /**
     * 预约页
     */
    //请求预约页面信息
    public static final String reqOrderInfoUrl = baseUrl + "/zkmlperson/mobileTerminal/reqOrderInfo";
    //付款
    public static final String doPayUrl = baseUrl + "/zkmlperson/mobileTerminal/doPay";


    /**
     * 身份证校验
     */
    //添加身份证认证
    public static final String doAddIdCardVerifyUrl = baseUrl + "/zkmlperson/mobileTerminal/doAddIdCardVerfiy";

    //修改身份证认证状态
    public static final String updateIdCardStatusUrl = baseUrl + "/zkmlperson/mobileTerminal/updateIdCardStatus";

    //请求个人认证状态
    public static final String reqVerifyStatusUrl = baseUrl + "/zkmlperson/mobileTerminal/reqVidenfyStatus";

    //登录
    public static final String loginV2Url = baseUrl + "/zkmlperson/mobileTerminal/loginV2";

    //退出登录
    public static final String outLoginUrl = baseUrl + "/zkmlperson/mobileTerminal/outLogin";

    //请求广告数据
    public static final String reqAdvertisementUrl = baseUrl + "/zkmlperson/mobileResource/v2/reqAdvertisementURL";

    //忘记密码请求短信码
    public static final String findPasswordReqPhoneCodeUrl = baseUrl
            + "/zkmlperson/mobileTerminal/findPasswordReqPhoneCode";

    //找回密码
    public static final String findForgetPasswordUrl = baseUrl
            + "/zkmlperson/mobileTerminal/findForgetPassword";

    /**
     * 获取验证码
     */
    public final static String reqPhoneCodeUrl = baseUrl
            + "/zkmlperson/mobileTerminal/reqPhoneCode";

    /**
     * The segment IPAndPort keeps its upper-case letters; the path is sent exactly as written,
     * case included.
     */
    public final static String ipAndPortByDeploySignUrl = baseUrl
            + "/zkmlperson/mobileTerminal/getIPAndPortByDeploySign";

    /**
     * 注册
     */
    public final static String registerUrl = baseUrl
            + "/zkmlperson/mobileTerminal/register";

    /**
     * 生成反馈
     */
    public final static String createmobileFeedBackUrl = baseUrl + "/zkmlperson/mobileTerminal/createmobileFeedBack";

    /**
     * 增加反馈
     */
    public final static String addFeedBackUrl = baseUrl + "/zkmlperson/mobileTerminal/addFeedBack";

    /**
     * 请求反馈列表
     */
    public final static String feedbackListUrl = baseUrl + "/zkmlperson/mobileTerminal/feedbackList";

    /**
     * 验证用户输入密码是否正确
     */
    public final static String verifyOldPasswordUrl = baseUrl + "/zkmlperson/mobileTerminal/verifyOldPassword";

    /**
     * 修改密码
     */
    public final static String updatePasswordUrl = baseUrl + "/zkmlperson/mobileTerminal/updatePassword";

    /**
     * 我的银行卡及余额
     */
    public final static String myBankCardsAndMoneyUrl = baseUrl + "/zkmlperson/mobileAccount/reqMyBankCardsAndMoney";

    /**
     * 我的充值提现信息
     */
    public final static String reqDepositUrl = baseUrl + "/zkmlperson/mobileAccount/reqDeposit";

    /**
     * 我的余额消费记录
     */
    public final static String reqCostflowUrl = baseUrl + "/zkmlperson/mobileAccount/reqCostflow";

    /**
     * 个人基本地址
     */
    public static final String personBaseUrl = baseUrl + "/zkmlperson/";

    /**
     * No /zkmlperson segment, unlike uploadPersonHeadImageUrl and uploadHeadImageUrl just below,
     * so it reaches a different path on the same baseUrl.
     */
    public static final String uploadCarImageUrl = baseUrl + "/image/uploadCarImage";

    //更换头像
    public static final String uploadPersonHeadImageUrl = baseUrl + "/zkmlperson/image/uploadHeadImag";
    /**
     * Ends in uploadHeadImag, without a final e, like uploadPersonHeadImageUrl; the two differ in
     * the middle segment, image versus mobileTerminal.
     */
    public static final String uploadHeadImageUrl = baseUrl + "/zkmlperson/mobileTerminal/uploadHeadImag";

    /**
     * 获取安全保障
     */
    public static final String reqInstructionsUrl = baseUrl + "/zkmlperson/mobileResource/reqInstructions";

    /**
     * 消息
     */
    public static final String findMessageByAuthIdUrl = baseUrl + "/zkmlperson/mobileTerminal/findMessageByAuthId";
    /**
     * Message delete, paired with findMessageByAuthIdUrl under /zkmlperson/mobileTerminal.
     */
    public static final String delMessageByIdsUrl = baseUrl + "/zkmlperson/mobileTerminal/delMessageByIds";
    /**
     * Grouped with the message calls, though its path is reqRealTimeLocation.
     */
    public static final String reqRealTimeLocationUrl = baseUrl + "/zkmlperson/mobileTerminal/reqRealTimeLocation";

    /**
     * 服务评价
     */
    public static final String evaluateDetailUrl = baseUrl + "/zkmlperson/mobileTerminal/evaluateDetail";
    /**
     * Evaluation add; evaluateDetailUrl reads the same kind of record.
     */
    public static final String doAddEvaluateUrl = baseUrl + "/zkmlperson/mobileTerminal/doAddEvaluate";

    /**
     * 固定地址
     */
    public static final String fixedAddressMapUrl = baseUrl + "/zkmlperson/mobileTerminal/obtFixedAddressMap";

    /**
     * 快捷用车
     */
    public static final String toApplyUrl = baseUrl + "/zkmlperson/mobileTerminal/toApply";

    /**
     * Pairs with toApplyUrl; both under /zkmlperson/mobileTerminal.
     */
    public static final String doApplyUrl = baseUrl + "/zkmlperson/mobileTerminal/doApply";
    /**
     * 我的预约
     */
    public static final String myApplyListUrl = baseUrl + "/zkmlperson/mobileTerminal/obtMyApplyList";
    /**
     * doCancelApplyUrl and cancelApplyUrl are distinct paths that differ only in the do prefix;
     * choose by literal, not by name.
     */
    public static final String doCancelApplyUrl = baseUrl + "/zkmlperson/mobileTerminal/doCancelApply";
    /**
     * The path without the do prefix.
     */
    public static final String cancelApplyUrl = baseUrl + "/zkmlperson/mobileTerminal/cancelApply";

    /**
     * 行程跟踪
     */
    public static final String applyTaskTrackUrl = baseUrl + "/zkmlperson/mobileTerminal/obtApplyTaskTrack";
    /**
     * Grouped under trip tracking with applyTaskTrackUrl.
     */
    public static final String carsPositionUrl = baseUrl + "/zkmlperson/mobileTerminal/obtCarsPosition";

    /**
     * 催单
     */
    public static final String doRemindDespatcherUrl = baseUrl + "/zkmlperson/mobileTerminal/doRemindDespatcher";
    /**
     * 请求联系电话
     */
    public static final String reqServicePhoneUrl = baseUrl + "/zkmlperson/mobileTerminal/reqServicePhone";
    /**
     * 上传图片
     */
    public static final String zkmlUploadImageUrl = baseUrl + "/zkmlperson/image/uploadImage";

    /**
     * 预约单详情
     */
    public static final String applyDetailUrl = baseUrl + "/zkmlperson/mobileTerminal/obtApplyDetail";

    /**
     * Same path as INSURANCECOMPANYLISTURL.
     */
    public static final String insuranceCompanyListUrl = baseUrl + "/zkmlperson/mobileTerminal/reqInsuranceCompanyList";
    /**
     * Insurance add; updateCarInsuranceUrl edits what this creates.
     */
    public static final String addCarInsuranceUrl = baseUrl + "/zkmlperson/mobileTerminal/addCarInsurance";
    /**
     * Insurance update under the same prefix.
     */
    public static final String updateCarInsuranceUrl = baseUrl + "/zkmlperson/mobileTerminal/updateCarInsurance";
    /**
     * Insurance order lookup.
     */
    public static final String findInsuranceOrderUrl = baseUrl + "/zkmlperson/mobileTerminal/findInsuranceOrder";
    /**
     * Lookup keyed by auth id and status per its path.
     */
    public static final String carInsuranceByAuthIdAndStatusUrl = baseUrl + "/zkmlperson/mobileTerminal/findCarInsuranceByAuthIdAndStatus";
    /**
     * Path has no /zkmlperson segment, unlike the insurance calls around it.
     */
    public static final String brandAndTypeListUrl = baseUrl + "/mobileTerminal/reqbrandAndTypeList";

    /**
     * 我的
     */
    //重新绑定手机号
    public final static String updatePhoneSendCodeUrl = baseUrl + "/zkmlperson/mobileTerminal/updatePhoneSendCode";
    /**
     * Pairs with updatePhoneSendCodeUrl under /zkmlperson/mobileTerminal.
     */
    public final static String updatePhoneUrl = baseUrl + "/zkmlperson/mobileTerminal/updatePhone";
    /**
     * No /zkmlperson segment; shares the bare /mobileTerminal prefix with orderFeeRuleUrl and
     * FEE_RULE_URL.
     */
    public final static String orderFeeUrl = baseUrl + "/mobileTerminal/obtOrderFee";
    /**
     * 微信登录
     */
    public final static String wxLoginV2Url = baseUrl + "/zkmlperson/mobileTerminal/wxLoginV2";
    /**
     * 请求工程信息
     */
    public final static String reqProjectUrl = baseUrl + "/zkmlperson/mobileTerminal/reqProject";
    /**
     * 请求帮助(分类)
     */
    public final static String queryClassifyHelpsUrl = baseUrl + "/zkmlperson/mobileTerminal/queryClassifyHelps";
    /**
     * 用户变更单位
     */
    public final static String userChangeOrganV2Url = baseUrl + "/zkmlperson/mobileTerminal/userChangeOrganV2";

    /**
     * 查询我的好友
     */
    public static final String queryMyFriendsUrl = baseUrl + "/zkmlperson/im/v1/queryMyFriends";

    /**
     * 查询用户的群组
     */
    public static final String queryGroupsOfUserUrl = baseUrl + "/zkmlperson/im/v1/queryGroupsOfUser";

    /**
     * 查询群组的所有用户
     */
    public static final String groupUsersOfGroupUrl = baseUrl + "/zkmlperson/im/v1/groupUsersOfGroup";

    /**
     * 用户申请加好友
     */
    public static final String applyAddFriendUrl = baseUrl + "/zkmlperson/im/v1/applyAddFriend";

    /**
     * 查询用户申请加好友列表
     */
    public static final String queryApplyAddFriendListUrl = baseUrl + "/zkmlperson/im/v1/queryApplyAddFriendList";

    /**
     * 同意加好友
     */
    public static final String simpleAgreeAddFriendUrl = baseUrl + "/zkmlperson/im/v1/simpleAgreeAddFriend";

    /**
     * 查询组织的成员
     */
    public static final String queryOrgMembersUrl = baseUrl + "/zkmlperson/im/v1/queryOrgMembers";
    /**
     * 修改默认登录平台
     */
    public static final String updateDefaultLoginPlatformUrl = baseUrl + "/zkmlperson/mobileTerminal/updateDefaultLoginPlatformV2";


    /**
     * 获取签名
     */
    public static final String handSignByAuthIdUrl = baseUrl + "/zkmlperson/mobileTerminal/getHandSignByAuthId";


    /**
     * 修改签名
     */
    public static final String updateHandSignUrl = baseUrl + "/zkmlperson/mobileTerminal/updateHandSign";


    /**
     * 语音开关
     */
    public static final String updateImVoiceNoticeUrl = baseUrl + "/zkmlperson/mobileTerminal/updateImVoiceNotice";


    /**
     * 拿到所有开关信息
     */
    public static final String userSwitchInfoUrl = baseUrl + "/zkmlperson/mobileTerminal/getUserSwitchInfo";


    /**
     * 更新用户开关信息
     */
    public static final String setUserSwitchUrl = baseUrl + "/zkmlperson/mobileTerminal/setUserSwitch";


    /**
     * 创建群组
     */
    public static final String createGroupUrl = baseUrl + "/zkmlperson/im/v1/createGroup";


    /**
     * 批量加人
     */
    public static final String addBatchUserToGroupUrl = baseUrl + "/zkmlperson/im/v1/addBatchUserToGroup";


    /**
     * 设置群管理员
     */
    public static final String setUserToGroupManagerUrl = baseUrl + "/zkmlperson/im/v1/setUserToGroupManager";


    /**
     * 取消群管理员
     */
    public static final String removeUserFromGroupManagerUrl = baseUrl + "/zkmlperson/im/v1/removeUserFromGroupManager";


    /**
     * 解散群组
     */
    public static final String removeGroupUrl = baseUrl + "/zkmlperson/im/v1/removeGroup";


    /**
     * 移除群成员
     */
    public static final String removeUsersFromGroupUrl = baseUrl + "/zkmlperson/im/v1/removeUsersFromGroup";


    /**
     * 修改群组信息
     */
    public static final String updateGroupInfoUrl = baseUrl + "/zkmlperson/im/v1/updateGroupInfo";


    /**
     * 查询聊天室信息
     */
    public static final String queryChatRoomUrl = baseUrl + "/zkmlperson/im/v1/queryChatRoom";


    /**
     * 创建聊天室
     */
    public static final String createChatRoomUrl = baseUrl + "/zkmlperson/im/v1/createChatRoom";


    /**
     * 添加成员
     */
    public static final String addUsersToChatRoomUrl = baseUrl + "/zkmlperson/im/v1/addUsersToChatRoom";

    /**
     * 设置是否开弹幕
     */
    public static final String updateChatRoomBarrageOpenUrl = baseUrl + "/zkmlperson/im/v1/updateChatRoomBarrageOpen";


    /**
     * 获取司乘群
     */
    public static final String driverPassengerChatGroupUrl = baseUrl + "/zkmlperson/im/v1/getDriverPassengerChatGroup";

    /**
     * 获取订单群信息
     */
    public static final String orderGroupInfoUrl = baseUrl + "/zkmlperson/im/v1/getOrderGroupInfo";

    /**
     * 获取im授权信息
     */
    public static final String userImAuthUrl = baseUrl + "/zkmlperson/mobileTerminal/getUserImAuth";


    /**
     * 网约车基本信息
     */
    public static final String onlineCarFindOrganBaseAndUserOrderUrl = baseUrl + "/zkmlperson/mobileTerminal/onlineCarFindOrganBaseAndUserOrder";

    /**
     * 提交订单
     */
    public static final String doAddApplyOnlineCarUrl = baseUrl + "/zkmlperson/mobileTerminal/doAddApplyOnlineCar";

    /**
     * 预测费用
     */
    public static final String estimateFeeByCarTypeIdUrl = baseUrl + "/zkmlperson/mobileTerminal/estimateFeeByCarTypeId";

    /**
     * 订单列表
     */
    public static final String onlineCarFindOrderWithPageUrl = baseUrl + "/zkmlperson/mobileTerminal/onlineCarFindOrderWithPage";

    /**
     * 订单详情
     */
    public static final String onlineCarFindOrderByOrderIdUrl = baseUrl + "/zkmlperson/mobileTerminal/onlineCarFindOrderByOrderId";

    /**
     * Same path as onlineCarFindOrderWithPageUrl above; the V2 in the field name is not in the
     * literal.
     */
    public static final String onlineCarFindOrderWithPageV2Url = baseUrl + "/zkmlperson/mobileTerminal/onlineCarFindOrderWithPage";

    /**
     * 取消订单
     */
    public static final String onlineCarCancelOrderUrl = baseUrl + "/zkmlperson/mobileTerminal/onlineCarCancelOrderByOrderId";
    /**
     * 乘车人列表
     */
    public static final String onlineCarContactsRelationListUrl = baseUrl +
            "/zkmlperson/mobileTerminal/onlineCarFindContactsRelationList";

    /**
     * 常用人列表
     */
    public static final String onlineCarCommonContactsListUrl = baseUrl +
            "/zkmlperson/mobileTerminal/onlineCarFindCommonContactsList";
    /**
     * 删除乘车人
     */
    public static final String onlineCarDeleteContactsUrl = baseUrl + "/zkmlperson/mobileTerminal/onlineCarDeleteContactsById";

    /**
     * 添加乘车人
     */
    public static final String onlineCarCreateContactsUrl = baseUrl + "/zkmlperson/mobileTerminal/onlineCarCreateContacts";

    /**
     * 编辑乘车人
     */
    public static final String onlineCarUpdateContactsUrl = baseUrl + "/zkmlperson/mobileTerminal/onlineCarUpdateContactsById";

    /**
     * 添加订单提醒
     */
    public static final String onlineCarCreateOrderAlarmUrl = baseUrl + "/zkmlperson/mobileTerminal/onlineCarCreateOrderAlarm";

    /**
     * 乘客确认安全
     */
    public static final String onlineCarPassengerConfirmSecurityUrl = baseUrl +
            "/zkmlperson/mobileTerminal/onlineCarPassengerConfirmSecurity";

    /**
     * 乘客对平台服务协议同意或不同意
     */
    public static final String onlineCarCustomerConsentUrl = baseUrl +
            "/zkmlperson/mobileTerminal/onlineCarUpdateCustomerConsentAgreement";

    /**
     * 协议列表
     */
    public static final String protocolListUrl = baseUrl + "/zkmlperson/mobileTerminal/protocolList";

    /**
     * 订单提醒
     */
    public static final String onlineCarOrderAlarmUrl = baseUrl + "/zkmlperson/mobileTerminal/onlineCarFindOrderAlarmByOrderId";

    /**
     * 评价详情
     */
    public static final String onlineCarEvaluateRecordUrl = baseUrl +
            "/zkmlperson/mobileTerminal/onlineCarFindEvaluateRecordDTOByOrderIdAndUserId";

    /**
     * 评价
     */
    public static final String onlineCarAddRecordUrl = baseUrl + "/zkmlperson/mobileTerminal/onlineCarAddRecord";

    /**
     * 是否启用人脸识别
     */
    public static String verifyIsPhotoUrl = baseUrl + "/zkmlperson/mobileTerminal/verifyIsPhoto";

    /**
     * 人像采集
     */
    public static String photoCollectingUrl = baseUrl + "/zkmlperson/mobileTerminal/photoCollecting";

    /**
     * 人像对比
     */
    public static String contrastImageUrl = baseUrl + "/zkmlperson/mobileTerminal/contrastImage";

    /**
     * 微信支付
     */
    public static String onlineCarWxPayUrl = baseUrl + "/zkmlperson/mobileTerminal/onlinCarWxPay";

    /**
     * 取消规则
     */
    public static final String cancelRulesUrl = baseUrl + "/zkmlperson/mobileTerminal/cancelRules";

    /**
     * 获取网约车预估费用
     */
    public static final String onlineCarFeeUrl = baseUrl + "/zkmlperson/mobileTerminal/onlineCarFee";

    /**
     * 客服订单数
     */
    public static String customerServiceOrderCountUrl = baseUrl + "/zkmlperson/mobileTerminal/findCustomerServiceOrderCount";

    /**
     * 获取按订单绑定的虚拟号码
     */
    public static String onlineCarBindVirtualPhoneUrl = baseUrl + "/zkmlperson/mobileTerminal/onlineCarBindVirtualPhoneByOrderId";

    /**
     * 地址
     */
    public static String onlineCarCustomerAddressUrl = baseUrl + "/zkmlperson/mobileTerminal/onlineCarFindCustomerAddressByAuthId";

    /**
     * 推荐地址
     */
    public static String onlineCarRecommendDownAddressUrl = baseUrl + "/zkmlperson/mobileTerminal/onlineCarFindRecommendDownAddress";
    /**
     * 保存地址
     */
    public static String onlineCarSaveCustomerAddressUrl = baseUrl + "/zkmlperson/mobileTerminal/onlineCarSaveCustomerPersonAddress";

    /**
     * 删除地址
     */
    public static String onlineCarDelCustomerAddressUrl = baseUrl + "/zkmlperson/mobileTerminal/onlineCarDelCustomerAddressById";

    /**
     * 用车地址list
     */
    public static String findUpAddressOrganBaseUrl = baseUrl + "/zkmlperson/mobileTerminal/v1/onlineCar/findUpAddressOrganBase";

    /**
     * 目的地地址
     */
    public static String doUpdateDownAddressUrl = baseUrl + "/zkmlperson/mobileTerminal/v1/onlineCar/doUpdateDownAddress";

    /**
     * 获取普通用户可申请发票list
     */
    public static String noInvoiceOrderWithPageUrl = baseUrl + "/zkmlperson/mobileTerminal/v1/onlineCar/getOnlineCarHashNoInvoiceOrderWithPage";

    /**
     * 获取历史申请订单list
     */
    public static String historyApplyInvoiceWithPageUrl = baseUrl + "/zkmlperson/mobileTerminal/v1/onlineCar/getOnlineCarHistoryApplyInvoiceWithPage";

    /**
     * 申请发票
     */
    public static String doApplyInvoiceUrl = baseUrl + "/zkmlperson/mobileTerminal/v1/onlineCar/doApplyInvoice";

    /**
     * 获取我的发票详情
     */
    public static String invoiceDetailUrl = baseUrl + "/zkmlperson/mobileTerminal/v1/onlineCar/getInvoiceDetail";

    /**
     * 根据申请单号获取网约车订单list
     */
    public static String onlineCarOrderListByApplyIdUrl = baseUrl + "/zkmlperson/mobileTerminal/v1/onlineCar/findOnlineCarOrderListByApplyId";
    //航班车次

    public static String deptAndArrCityFlightsUrl = baseUrl + "/zkmlperson/mobileTerminal/obtDeptAndArrCityFlights";

    /**
     * Not final: this and the other flight and station URLs here can be reassigned at runtime,
     * unlike the final constants around them.
     */
    public static String stationInfoUrl = baseUrl + "/zkmlperson/mobileTerminal/obtStationInfo";


    /**
     * Also non-final; a reassignment here is seen by every reader.
     */
    public static String stationListInCityUrl = baseUrl + "/zkmlperson/mobileTerminal/obtStationListInCity";

    /**
     * 绿色物流车寻车
     */
    public static final String whistlingFindCarUrl = baseUrl + "/zkmlperson/mobileTerminal/v1/greenLogistics/whistlingFindCar";
    /**
     * 绿色物流车开锁
     */
    public static final String unLockCarUrl = baseUrl + "/zkmlperson/mobileTerminal/v1/greenLogistics/unLockCar";
    /**
     * 绿色物流车关锁
     */
    public static final String lockCarUrl = baseUrl + "/zkmlperson/mobileTerminal/v1/greenLogistics/lockCar";


    /**
     * 获取列表车辆调度
     */
    public static final String carListToSendCarTypeAndCarInfoV2Url = baseUrl + "/mvc/app/order/obtCarListToSendCarTypeAndCarInfoV2";
    /**
     * 查看车辆信息和位置
     */
    public static final String carListToSendCarInfoUrl = baseUrl + "/mvc/app/order/obtCarListToSendCarInfo";

    /**
     * 预估里程费用
     */
    public static final String estimateMileFeeUrl = baseUrl + "/mvc/app/serviceOrgan/obtEstimateMileFee";

    /**
     * 司机任务
     */
    public static final String driverUrgencyTaskUrl = baseUrl + "/mvc/app/order/getDriverUrgencyTask";
    /**
     * Same path as DRIVER_ORDER_TASK_DETAIL_URL; the /mobileOrderV2 form is
     * driverOrderTaskDetailV2Url.
     */
    public static final String driverOrderTaskDetailUrl = baseUrl + "/mvc/app/order/getDriverOrderTaskDetail";

    /**
     * 一键用车
     */
    public static final String addOneKeyUseCarUrl = baseUrl + "/mvc/app/apply/addOneKeyUseCar";
    /**
     * addOneKeyUseCarUrl, this driver list and the send-car call share /mvc/app/apply.
     */
    public static final String oneKeyDriverListUrl = baseUrl + "/mvc/app/apply/getOneKeyDriverList";
    /**
     * Send-car step of the one-key use-car set.
     */
    public static final String doOneKeyUseCarSendCarUrl = baseUrl + "/mvc/app/apply/doOneKeyUseCarSendCar";

    /**
     * Achievement under /mvc/app/driver; myAchievementV2Url is the /mobileDriverV2 counterpart.
     */
    public static final String myAchievementUrl = baseUrl + "/mvc/app/driver/getMyAchievement";
    /**
     * Score detail; scoreDetailV2Url is its /mobileDriverV2 counterpart.
     */
    public static final String scoreDetailUrl = baseUrl + "/mvc/app/driver/getScoreDetail";

    /**
     * 应急调度
     */
    public static final String doEmergencySendCarUrl = baseUrl + "/mvc/app/order/doEmergencySendCar";

    /**
     * 上传图片
     */
    public static final String mvcUploadImageUrl = baseUrl + "/mvc/app/image/uploadImage";

    /**
     * Same path as doGetServiceOrganUrl.
     */
    public static final String serviceOrganUrl = baseUrl + "/mvc/app/order/getServiceOrgan";
    /**
     * Rent car type under /mvc/app/order, distinct from rentCarTypeListUrl under
     * /mvc/app/serviceOrgan.
     */
    public static final String rentCarTypeUrl = baseUrl + "/mvc/app/order/rentCarType";

    /**
     * Under /mobileApply, a family that many later fields such as cancleUrl and mylistForMeUrl
     * also use.
     */
    public static final String deleteHasPaiCarUrl = baseUrl + "/mobileApply/deleteHasPaiCar";
    /**
     * Message list under /mobileMessageinfor; deleteMessageUrl shares that prefix.
     */
    public static final String toUserMessageListUrl = baseUrl + "/mobileMessageinfor/getToUserMessageList";
    /**
     * Message delete under /mobileMessageinfor.
     */
    public static final String deleteMessageUrl = baseUrl + "/mobileMessageinfor/deleteMessage";
    /**
     * 加入单位
     */
    public static final String deptFromOrganUrl = baseUrl + "/login/deptFromOrgan";
    /**
     * Join-organisation endpoints are spread over four path families: /login, /personalUser,
     * /mvc/app/user and /mobileAuthV2.
     */
    public static final String joinOrganFromPersonUrl = baseUrl + "/personalUser/joinOrganFromPerson";
    /**
     * Plain join under /mvc/app/user; the next two add WithDuty and WithCheck.
     */
    public static final String joinOrganUrl = baseUrl + "/mvc/app/user/joinOrgan";
    /**
     * WithDuty variant of joinOrganUrl.
     */
    public static final String joinOrganWithDutyUrl = baseUrl + "/mvc/app/user/joinOrganWithDuty";
    /**
     * WithCheck variant of joinOrganUrl.
     */
    public static final String joinOrganWithCheckUrl = baseUrl + "/mvc/app/user/joinOrganWithCheck";
    /**
     * /mobileAuthV2 join; doApplyJoinOrganUrl differs by the Apply word.
     */
    public static final String doJoinOrganUrl = baseUrl + "/mobileAuthV2/doJoinOrgan";
    /**
     * Apply-to-join form under /mobileAuthV2.
     */
    public static final String doApplyJoinOrganUrl = baseUrl + "/mobileAuthV2/doApplyJoinOrgan";
    /**
     * 车型
     */
    public static final String cartypeByOrganUrl = baseUrl + "/mobileApply/cartypeByorgan";
    /**
     * Car type list under /mvc/app/serviceOrgan; carTypeListV2Url reaches /mobileApplyV2 with the
     * same final segment.
     */
    public static final String carTypeListUrl = baseUrl + "/mvc/app/serviceOrgan/obtCarTypeList";
    /**
     * Rent car type list beside carTypeListUrl.
     */
    public static final String rentCarTypeListUrl = baseUrl + "/mvc/app/serviceOrgan/obtRentCarTypeList";
    /**
     * Logistics car types under /mvc/app/apply instead of /mvc/app/serviceOrgan.
     */
    public static final String logisticsCarTypeListUrl = baseUrl + "/mvc/app/apply/obtLogisticsCarTypeList";
    /**
     * Check-user lookup under /mobileApply.
     */
    public static final String obtainCheckUserUrl = baseUrl + "/mobileApply/obtainCheckUser";
    /**
     * /mobileApply path ending in obtainQPLD; sent as written.
     */
    public static final String obtainQPLDUrl = baseUrl + "/mobileApply/obtainQPLD";
    /**
     * Car list by organisation under /mobileApply.
     */
    public static final String reqSCarByOrganUrl = baseUrl + "/mobileApply/reqSCarByOrgan";
    /**
     * obtainUserDeptYgUrl adds yg to this same path.
     */
    public static final String obtainUserDeptUrl = baseUrl + "/mobileApply/obtainUserdept";
    /**
     * 常用乘车人
     */
    public static final String myOwnPeopleUrl = baseUrl + "/mvc/app/apply/getMyOwnPeople";
    /**
     * Delete by id, paired with myOwnPeopleUrl.
     */
    public static final String deleteOwnPeopleByIdUrl = baseUrl + "/mvc/app/apply/deleteOwnPeopleById";
    /**
     * Single add; doAddOwnMultiPeopleUrl adds several in one call per its name.
     */
    public static final String doAddMyOwnPeopleUrl = baseUrl + "/mvc/app/apply/doAddMyOwnPeople";
    /**
     * Multi add; doAddOwnMultiPeopleV2Url is the /mobileApplyV2 form.
     */
    public static final String doAddOwnMultiPeopleUrl = baseUrl + "/mvc/app/apply/doAddOwnMultiPeople";
    /**
     * 用车申请
     */
    public static final String addApplyUrl = baseUrl + "/mvc/app/apply/addApply";
    /**
     * V2 of addApplyUrl; both under /mvc/app/apply.
     */
    public static final String addApplyV2Url = baseUrl + "/mvc/app/apply/addApplyV2";
    /**
     * Service-apply variant under the same prefix.
     */
    public static final String addServiceApplyUrl = baseUrl + "/mvc/app/apply/addServiceApply";
    /**
     * Inner profession car apply; the outer form follows.
     */
    public static final String addInnerProfessionCarUrl = baseUrl + "/mvc/app/apply/addInnerProfessionCar";
    /**
     * Outer profession car apply.
     */
    public static final String addOuterProfessionCarUrl = baseUrl + "/mvc/app/apply/addOuterProfessionCar";
    /**
     * Address lookup under /mobileApply, not /mvc/app/apply.
     */
    public static final String obtainAddressUrl = baseUrl + "/mobileApply/obtainAddress";
    /**
     * Organisation car list under /mvc/app/apply.
     */
    public static final String organCarUrl = baseUrl + "/mvc/app/apply/getOrganCar";
    /**
     * Airport pickup apply; the Tob forms below are distinct paths.
     */
    public static final String doAddApplyPickUpAirportUrl = baseUrl + "/mvc/app/apply/doAddApplyPickUpAirport";
    /**
     * Station pickup, Tob form.
     */
    public static final String doAddApplyPickUpStationTobUrl = baseUrl + "/mvc/app/apply/doAddApplyPickUpStationTob";
    /**
     * Outer airport pickup, Tob form; doAddOutApplyPickUpAirportUrl later is the form without Tob.
     */
    public static final String doAddOutApplyPickUpAirportTobUrl = baseUrl + "/mvc/app/apply/doAddOutApplyPickUpAirportTob";
    /**
     * mvc form of doAddApply; mobileDoAddApplyUrl and personDoAddApplyUrl reach other prefixes
     * with the same last word.
     */
    public static final String mvcDoAddApplyUrl = baseUrl + "/mvc/app/apply/doAddApply";
    /**
     * V2 of mvcDoAddApplyUrl.
     */
    public static final String mvcDoAddApplyV2Url = baseUrl + "/mvc/app/apply/doAddApplyV2";
    /**
     * Outer apply V2, Tob form.
     */
    public static final String doAddOutApplyV2TobUrl = baseUrl + "/mvc/app/apply/doAddOutApplyV2Tob";
    /**
     * Profession car send-car; outer and centre variants follow.
     */
    public static final String doProfessionCarSendCarUrl = baseUrl + "/mvc/app/apply/doProfessionCarSendCar";
    /**
     * Outer profession car send-car.
     */
    public static final String doOuterProfessionCarSendCarUrl = baseUrl + "/mvc/app/apply/doOuterProfessionCarSendCar";
    /**
     * Centre profession car send-car.
     */
    public static final String doCenterProfessionCarSendCarUrl = baseUrl + "/mvc/app/apply/doCenterProfessionCarSendCar";
    /**
     * Outer apply; doAddOuterApplyV2Url is its V2.
     */
    public static final String doAddOuterApplyUrl = baseUrl + "/mvc/app/apply/doAddOuterApply";
    /**
     * V2 of doAddOuterApplyUrl.
     */
    public static final String doAddOuterApplyV2Url = baseUrl + "/mvc/app/apply/doAddOuterApplyV2";
    /**
     * Service apply; V2 follows.
     */
    public static final String doAddServiceApplyUrl = baseUrl + "/mvc/app/apply/doAddServiceApply";
    /**
     * V2 of doAddServiceApplyUrl.
     */
    public static final String doAddServiceApplyV2Url = baseUrl + "/mvc/app/apply/doAddServiceApplyV2";
    /**
     * Ensure apply add; doUpdateEnsureApplyUrl edits it.
     */
    public static final String doAddEnsureApplyUrl = baseUrl + "/mvc/app/apply/doAddEnsureApply";
    /**
     * Ensure apply update.
     */
    public static final String doUpdateEnsureApplyUrl = baseUrl + "/mvc/app/apply/doUpdateEnsureApply";
    /**
     * mvc form of apply update; doUpdateApplyUrl later reaches /mobileApplyV2.
     */
    public static final String mvcDoUpdateApplyUrl = baseUrl + "/mvc/app/apply/doUpdateApply";
    /**
     * Outer apply update; V2 follows.
     */
    public static final String doUpdateOuterApplyUrl = baseUrl + "/mvc/app/apply/doUpdateOuterApply";
    /**
     * V2 of doUpdateOuterApplyUrl.
     */
    public static final String doUpdateOuterApplyV2Url = baseUrl + "/mvc/app/apply/doUpdateOuterApplyV2";
    /**
     * Service apply update; V2 follows.
     */
    public static final String doUpdateServiceApplyUrl = baseUrl + "/mvc/app/apply/doUpdateServiceApply";
    /**
     * V2 of doUpdateServiceApplyUrl.
     */
    public static final String doUpdateServiceApplyV2Url = baseUrl + "/mvc/app/apply/doUpdateServiceApplyV2";
    /**
     * Consumer cancel update under /mvc/app/apply.
     */
    public static final String doUpdateConsumerCancelApplyUrl = baseUrl + "/mvc/app/apply/doUpdateConsumerCancelApply";
    /**
     * Special car lookup.
     */
    public static final String specialCarUrl = baseUrl + "/mvc/app/apply/obtSpecialCar";
    /**
     * Organisation driver list; organDriverV2Url is the /mobileApplyV2 form.
     */
    public static final String organDriverUrl = baseUrl + "/mvc/app/apply/getOrganDriver";
    /**
     * Driver list under /mvc/app/serviceOrgan, not /mvc/app/apply.
     */
    public static final String serviceOrganDriverListUrl = baseUrl + "/mvc/app/serviceOrgan/obtDriverList";
    /**
     * Users by department under /mvc/app/user; deptUserByDeptIdAndRealNameUrl adds a name filter
     * per its path.
     */
    public static final String deptUserByDeptIdUrl = baseUrl + "/mvc/app/user/getDeptUserByDeptId";
    /**
     * Same path as obtainUserDeptUrl with yg appended.
     */
    public static final String obtainUserDeptYgUrl = baseUrl + "/mobileApply/obtainUserdeptyg";
    /**
     * Profession driver list; findProfessionDriverUrl reaches /mobileApplyV2.
     */
    public static final String professionDriverListUrl = baseUrl + "/mvc/app/apply/getProfessionDriverList";
    /**
     * Outer special driver list.
     */
    public static final String outerSpecialDriverListUrl = baseUrl + "/mvc/app/apply/getOuterSpecialDriverList";
    /**
     * 部门
     */
    public static final String organDeptTreeUrl = baseUrl + "/mvc/app/dept/getOrganDeptTree";
    /**
     * WithUserCount variant of organDeptTreeUrl.
     */
    public static final String organDeptTreeWithUserCountUrl = baseUrl + "/mvc/app/dept/getOrganDeptTreeWithUserCount";
    /**
     * Users by department and real name.
     */
    public static final String deptUserByDeptIdAndRealNameUrl = baseUrl + "/mvc/app/user/getDeptUserByDeptIdAndRealName";
    /**
     * Department tree by organisation id.
     */
    public static final String deptTreeByOrganIdUrl = baseUrl + "/mvc/app/dept/getDeptTreeByOrganId";
    /**
     * Sits under /mobileJifen, alone in this group.
     */
    public static final String reqJifenLogUrl = baseUrl + "/mobileJifen/reqJifenLog";
    /**
     * Same path as driverTaskUrl near the end.
     */
    public static final String mvcDriverTaskUrl = baseUrl + "/mvc/app/driver/getDriverTask";
    /**
     * One-key law car list; oneKeyLawCarPageUrl is the paged form.
     */
    public static final String oneKeyLawCarListUrl = baseUrl + "/mvc/app/apply/getOneKeyLawCarList";
    /**
     * The literal ends in obtOneKeyLawCarPageWith and is sent as written.
     */
    public static final String oneKeyLawCarPageUrl = baseUrl + "/mvc/app/apply/obtOneKeyLawCarPageWith";
    /**
     * One-key law send-car; doOneKeyLawCarSendCarV2Url is the /mobileOrderV2 form.
     */
    public static final String doOneKeyLawCarSendCarUrl = baseUrl + "/mvc/app/apply/doOneKeyLawCarSendCar";
    /**
     * 巡逻车
     */
    public static final String patrolCheckCarListUrl = baseUrl + "/mvc/app/patrolCheckCar/getPatrolCheckCarList";
    /**
     * Patrol check car info under /mvc/app/patrolCheckCar.
     */
    public static final String patrolCheckCarInfoUrl = baseUrl + "/mvc/app/patrolCheckCar/getPatrolCheckCarInfo";
    /**
     * Same path as patrolDoSendCarUrl.
     */
    public static final String patrolCheckCarSendCarUrl = baseUrl + "/mvc/app/patrolCheckCar/doSendCar";
    /**
     * 一键派车
     */
    public static final String oneKeySendCarUrl = baseUrl + "/mvc/app/apply/getOneKeySendCar";
    /**
     * Same path as oneKeySendCarInfoUrl.
     */
    public static final String oneKeySendCarCarInfoUrl = baseUrl + "/mvc/app/apply/obtOneKeySendCarCarInfo";
    /**
     * Driver info for one-key send-car.
     */
    public static final String oneKeySendCarDriverInfoUrl = baseUrl + "/mvc/app/apply/obtOneKeySendCarDriverInfo";
    /**
     * Send-car step of one-key send-car.
     */
    public static final String doOneKeySendCarSendCarUrl = baseUrl + "/mvc/app/apply/doOneKeySendCarSendCar";
    /**
     * 考勤
     */
    public static final String attendanceGroupUrl = baseUrl + "/mvc/app/attendance/findAttendanceGroup";
    /**
     * Same path as findClockShiftListUrl; clockShiftListV2Url is the /mobileAttendanceV2 form.
     */
    public static final String clockShiftListUrl = baseUrl + "/mvc/app/attendance/findClockShiftList";
    /**
     * Clock record add; doAddClockRecordV2Url is its /mobileAttendanceV2 form.
     */
    public static final String doAddClockRecordUrl = baseUrl + "/mvc/app/attendance/doAddClockRecord";
    /**
     * Per-user monthly attendance.
     */
    public static final String userMonthAttendanceListUrl = baseUrl + "/mvc/app/attendance/findUserMonthAttendanceList";
    /**
     * Monthly attendance across users.
     */
    public static final String monthAttendanceListUrl = baseUrl + "/mvc/app/attendance/findMonthAttendanceList";
    /**
     * 车辆及司机状态
     */
    public static final String carStatusCountUrl = baseUrl + "/mvc/app/carApp/getCarStatusCount";
    /**
     * V2 of doCarStatusUrl; both under /mvc/app/carApp.
     */
    public static final String doCarStatusV2Url = baseUrl + "/mvc/app/carApp/doCarStatusV2";
    /**
     * V2 of carTaskByCarIdAndStatusUrl.
     */
    public static final String carTaskByCarIdAndStatusV2Url = baseUrl + "/mvc/app/carApp/carTaskByCarIdAndStatusV2";
    /**
     * Car archives under /mvc/app/carApp.
     */
    public static final String carArchivesUrl = baseUrl + "/mvc/app/carApp/getCarArchives";
    /**
     * Driver status count; driverStatusCountV2Url is the /mobileDriverV2 form.
     */
    public static final String driverStatusCountUrl = baseUrl + "/mvc/app/driver/getDriverStatusCount";
    /**
     * Driver archives under /mvc/app/driver.
     */
    public static final String driverArchivesUrl = baseUrl + "/mvc/app/driver/getDriverArchives";
    /**
     * V2 of doDriverStatusUrl.
     */
    public static final String doDriverStatusV2Url = baseUrl + "/mvc/app/driver/doDriverStatusV2";
    /**
     * V2 of driver task under /mvc/app/driver.
     */
    public static final String driverTaskV2Url = baseUrl + "/mvc/app/driver/getDriverTaskV2";
    /**
     * reqAddDriverUrl is the same path without the Cpy suffix.
     */
    public static final String reqAddDriverCpyUrl = baseUrl + "/mobileApply/reqAddDriverCpy";
    /**
     * Driver add under /mobileApply.
     */
    public static final String reqAddDriverUrl = baseUrl + "/mobileApply/reqAddDriver";
    /**
     * Car task search under /mobileDriverStatus.
     */
    public static final String searchCarTaskUrl = baseUrl + "/mobileDriverStatus/searchCarTask";
    /**
     * Car order details under /mobileDriverV2.
     */
    public static final String carOrderDetailListUrl = baseUrl + "/mobileDriverV2/obtCarOrderDetailList";
    /**
     * The non-V2 form of carTaskByCarIdAndStatusV2Url.
     */
    public static final String carTaskByCarIdAndStatusUrl = baseUrl + "/mvc/app/carApp/carTaskByCarIdAndStatus";
    /**
     * Car add under /mobileApply; reqAddSCarUrl differs by one letter.
     */
    public static final String reqAddCarUrl = baseUrl + "/mobileApply/reqAddCar";
    /**
     * S variant of reqAddCarUrl.
     */
    public static final String reqAddSCarUrl = baseUrl + "/mobileApply/reqAddSCar";
    /**
     * The path ends in Billingtype with a lower-case t.
     */
    public static final String reqAddBillingTypeUrl = baseUrl + "/mobileApply/reqAddBillingtype";
    /**
     * The literal contains bb_doAddApply, underscore included.
     */
    public static final String bbDoAddApplyUrl = baseUrl + "/mobileApply/bb_doAddApply";
    /**
     * The path starts with /MobilePosition, capital M, while other position calls use
     * /mobilePosition; the path is sent with its case as written.
     */
    public static final String searchAreaInfoUrl = baseUrl + "/MobilePosition/searchAreaInfo";

    /**
     * /mobileApply form of doAddApply.
     */
    public static final String mobileDoAddApplyUrl = baseUrl + "/mobileApply/doAddApply";

    /**
     * Service station search under /mobileDeploy.
     */
    public static final String searchFuWuStationUrl = baseUrl + "/mobileDeploy/searchFuWuStation";
    /**
     * Customer type change under /mobileCooperation.
     */
    public static final String changeCustomerTypeUrl = baseUrl + "/mobileCooperation/changeCustomerType";
    /**
     * Users by organisation under /mobileCooperation.
     */
    public static final String ajaxUserByOrganUrl = baseUrl + "/mobileCooperation/ajaxUserByOrgan";
    /**
     * 拿到车辆信息
     */
    public static final String cooperationCarInfoUrl = baseUrl + "/mobileCooperation/getCarInfo";
    /**
     * Billing types by car under /mobileCooperation.
     */
    public static final String ajaxBillingTypeByCarUrl = baseUrl + "/mobileCooperation/ajaxBillingTypeByCar";
    /**
     * Driver info under /mobileCooperation; driverInfoUrl reaches /zkmlperson/mobileTerminal.
     */
    public static final String cooperationDriverInfoUrl = baseUrl + "/mobileCooperation/getDriverInfo";
    /**
     * Upload under /image with the literal suffix _ycdj.
     */
    public static final String uploadImgYcdjUrl = baseUrl + "/image/doUploadImg_ycdj";
    /**
     * Shares the _ycdj suffix with uploadImgYcdjUrl.
     */
    public static final String doYinJiYcdjUrl = baseUrl + "/mobileCooperation/doYinJi_ycdj";
    /**
     * Customer add under /mobileCooperation.
     */
    public static final String doAddCustomerUrl = baseUrl + "/mobileCooperation/doAddCustomer";
    /**
     * 职务
     */
    public static final String zhiwuUrl = baseUrl + "/mobileApply/getZhiwu";
    /**
     * Add to company under /mobileApply.
     */
    public static final String doAddToCpyUrl = baseUrl + "/mobileApply/doAddToCpy";
    /**
     * Cooperation search under /mobileRent.
     */
    public static final String searchCooperateUrl = baseUrl + "/mobileRent/searchCooperate";
    /**
     * Apply update under /mvc/app/apply; updateServiceApplyUrl is its service form.
     */
    public static final String updateApplyUrl = baseUrl + "/mvc/app/apply/updateApply";
    /**
     * Service form of updateApplyUrl.
     */
    public static final String updateServiceApplyUrl = baseUrl + "/mvc/app/apply/updateServiceApply";
    /**
     * 订单费用详情
     */
    public static final String costDetailsUrl = baseUrl + "/mobileRent/costDetails";
    /**
     * Same path as applyLogAltUrl; the literal is lower-case applylog.
     */
    public static final String applyLogUrl = baseUrl + "/mobileApply/applylog";
    /**
     * Apply detail under /mvc/app/apply.
     */
    public static final String getApplyDetailUrl = baseUrl + "/mvc/app/apply/getApplyDetail";

    /**
     * 租车申请详情
     */
    public static final String selfDrivingApplyDetailUrl = baseUrl + "/mvc/app/selfDriving/applyDetail";

    /**
     * Order detail under /mvc/app/order; findOrderDetailUrl reaches /mobileOrderV2.
     */
    public static final String orderDetailUrl = baseUrl + "/mvc/app/order/getOrderDetail";
    /**
     * /mobileOrderV2 order detail.
     */
    public static final String findOrderDetailUrl = baseUrl + "/mobileOrderV2/findOrderDetail";
    /**
     * Same path as cancleAltUrl and cancleAlt2Url; three fields hold this one string.
     */
    public static final String cancleUrl = baseUrl + "/mobileApply/cancle";
    /**
     * mvc form of cancel apply.
     */
    public static final String mvcDoCancelApplyUrl = baseUrl + "/mvc/app/apply/doCancelApply";
    /**
     * Cancel for checked applies with no car sent, per its path.
     */
    public static final String doCancelCheckedApplyUrl = baseUrl + "/mvc/app/apply/doCancelCheckedAndNoSendCarApply";
    /**
     * Lower-case mylistforme under /mobileApply.
     */
    public static final String mylistForMeUrl = baseUrl + "/mobileApply/mylistforme";

    /**
     * My apply list under /mvc/app/apply; mvcObtMyApplyListUrl uses obt instead of get.
     */
    public static final String getMyApplyListUrl = baseUrl + "/mvc/app/apply/getMyApplyList";
    /**
     * My order list under /mvc/app/order.
     */
    public static final String getMyOrderListUrl = baseUrl + "/mvc/app/order/getMyOrderList";
    /**
     * obt form of the apply list under the same prefix.
     */
    public static final String mvcObtMyApplyListUrl = baseUrl + "/mvc/app/apply/obtMyApplyList";

    /**
     * 自驾租车
     */
    public static final String applyUserPageUrl = baseUrl + "/mvc/app/selfDriving/applyUserPage";


    /**
     * Same path as cancleUrl.
     */
    public static final String cancleAltUrl = baseUrl + "/mobileApply/cancle";
    /**
     * Car position search under /mobileApply.
     */
    public static final String searchCarPositionUrl = baseUrl + "/mobileApply/searchCarPosition";

    /**
     * Location by car number under /mvc/app/order.
     */
    public static final String locationByCarNoUrl = baseUrl + "/mvc/app/order/getLocationByCarNo";

    /**
     * 车辆行驶轨迹
     */
    public static final String searchApplyCarLineUrl = baseUrl + "/mobilePosition/searchApplyCarLine";
    /**
     * Track by car number under /mvc/app/order.
     */
    public static final String trackByCarNoUrl = baseUrl + "/mvc/app/order/getTrackByCarNo";

    /**
     * /mobilePJ holds obtainPJUrl and doYCPJUrl.
     */
    public static final String obtainPJUrl = baseUrl + "/mobilePJ/obtainPJ";
    /**
     * Submit counterpart of obtainPJUrl.
     */
    public static final String doYCPJUrl = baseUrl + "/mobilePJ/doYCPJ";
    /**
     * 单位用车统计
     */
    public static final String obtainMyApplyCostUrl = baseUrl + "/mobileApply/obtainMyApplyCost";
    /**
     * Company apply list under /mobileApply.
     */
    public static final String obtainMyApplylistFromCompanyUrl = baseUrl + "/mobileApply/obtainMyApplylistFromCompany";
    /**
     * The literal statistical_mycompany keeps its underscore.
     */
    public static final String statisticalMyCompanyUrl = baseUrl + "/mobileRent/statistical_mycompany";
    /**
     * Plain statistical under /mobileRent.
     */
    public static final String statisticalUrl = baseUrl + "/mobileRent/statistical";

    /**
     * Non-V2 car status; doCarStatusV2Url is its V2.
     */
    public static final String doCarStatusUrl = baseUrl + "/mvc/app/carApp/doCarStatus";
    /**
     * Non-V2 driver status; doDriverStatusV2Url is its V2.
     */
    public static final String doDriverStatusUrl = baseUrl + "/mvc/app/driver/doDriverStatus";
    /**
     * Single car position under /mobilePosition.
     */
    public static final String singleCarPositionUrl = baseUrl + "/mobilePosition/getSingleCarPosition";

    /**
     * FWD car info under /mobileCarStatus.
     */
    public static final String searchFWDCarInfoUrl = baseUrl + "/mobileCarStatus/searchFWDCarInfo";
    /**
     * Starts with /MobileDriverStatus, capital M, while searchDriverTaskUrl uses
     * /mobileDriverStatus; the case is sent as written.
     */
    public static final String searchFWDDriverUrl = baseUrl + "/MobileDriverStatus/searchFWDDriver";
    /**
     * Refuse dispatch under /mvc/app/order; doRefuseDispatchV2Url reaches /mobileOrderV2.
     */
    public static final String doRefuseDispatchUrl = baseUrl + "/mvc/app/order/doRefuseDispatch";
    /**
     * Same path as doConfirmOrderAltUrl.
     */
    public static final String doConfirmOrderUrl = baseUrl + "/mvc/app/order/doConfirmOrder";

    /**
     * 司机任务
     */
    public static final String drConfirmApplyCarUrl = baseUrl + "/mobileApply/drConfirmApplyCar";
    /**
     * mvc form of driver task confirmation; the /mobileOrderV2 form follows.
     */
    public static final String doDriverConfirmTaskUrl = baseUrl + "/mvc/app/order/doDriverConfirmTask";
    /**
     * Same path as RENT_CONFIRM_TASK_SUBMIT_URL.
     */
    public static final String doDriverConfirmTaskV2Url = baseUrl + "/mobileOrderV2/doDriverConfirmTask";
    /**
     * Bus confirm under /mobileBusOrderV2, written without spaces around the plus but built the
     * same way.
     */
    public static final String doBusConfirmTaskUrl = baseUrl+"/mobileBusOrderV2/doConfirmTask";

    /**
     * Driver task search under /mobileDriverStatus.
     */
    public static final String searchDriverTaskUrl = baseUrl + "/mobileDriverStatus/searchDriverTask";
    /**
     * Driver task list under /mvc/app/order.
     */
    public static final String driverTaskListUrl = baseUrl + "/mvc/app/order/getDriverTaskList";

    /**
     * Bus driver task list under /mobileBusOrderV2.
     */
    public static final String busDriverTaskListUrl = baseUrl + "/mobileBusOrderV2/driverTaskList";
    /**
     * Same path as obtDriverTaskListUrl.
     */
    public static final String findDriverTaskListUrl = baseUrl + "/mobileOrderV2/findDriverTaskList";
    /**
     * Toll fee submit under /mobileMyCarUse.
     */
    public static final String submitTollFeeUrl = baseUrl + "/mobileMyCarUse/submitTollFee";

    /**
     * History task search under /mobileDriverStatus.
     */
    public static final String searchDriverHistoryTaskUrl = baseUrl + "/mobileDriverStatus/searchDriverHistoryTask";
    /**
     * Same path as endUseCarAltUrl.
     */
    public static final String endUseCarUrl = baseUrl + "/mobileMyCarUse/endUseCar";

    /**
     * mvc form of order car end; V2 follows.
     */
    public static final String doOrderCarEndUrl = baseUrl + "/mvc/app/order/doOrderCarEnd";
    /**
     * /mobileOrderV2 form of order car end.
     */
    public static final String doOrderCarEndV2Url = baseUrl + "/mobileOrderV2/doOrderCarEnd";
    /**
     * End-task config list under /mobileOrderV2; findTaskCnfListUrl is the start-side list under
     * /mvc/app/order.
     */
    public static final String findEndTaskCnfListUrl = baseUrl + "/mobileOrderV2/findEndTaskCnfList";
    /**
     * Same path as startUseCarAltUrl.
     */
    public static final String startUseCarUrl = baseUrl + "/mobileMyCarUse/startUseCar";
    /**
     * mvc form of order car start.
     */
    public static final String doOrderCarStartUrl = baseUrl + "/mvc/app/order/doOrderCarStart";
    /**
     * Task config list under /mvc/app/order.
     */
    public static final String findTaskCnfListUrl = baseUrl + "/mvc/app/order/findTaskCnfList";
    /**
     * /mobileOrderV2 form of order car start.
     */
    public static final String doOrderCarStartV2Url = baseUrl + "/mobileOrderV2/doOrderCarStart";


    /**
     * Gaipai apply under /mobileDriverStatus.
     */
    public static final String applyGaipaiUrl = baseUrl + "/mobileDriverStatus/applyGaipai";

    /**
     * 统计查询
     */
    public static final String waitApplyInfoUrl = baseUrl + "/mobileApply/waitApplyInfo";
    /**
     * Same path as getHomeStatisticsAltUrl.
     */
    public static final String getHomeStatisticsUrl = baseUrl + "/mvc/app/order/getHomeStatistics";
    /**
     * /mobileOrderV2 home statistics.
     */
    public static final String reqHomeStatisticsUrl = baseUrl + "/mobileOrderV2/reqHomeStatistics";

    /**
     * Lower-case mylistfordiaodu under /mobileApply.
     */
    public static final String mylistForDiaoduUrl = baseUrl + "/mobileApply/mylistfordiaodu";
    /**
     * Search form of mylistForDiaoduUrl.
     */
    public static final String searchListForDiaoduUrl = baseUrl + "/mobileApply/searchlistfordiaodu";
    //调度派车
    public static final String dispatchOrderListUrl = baseUrl + "/mvc/app/order/getDispatchOrderList";
    /**
     * Check page list under /mvc/app/restitute.
     */
    public static final String checkPageListUrl = baseUrl + "/mvc/app/restitute/getCheckPageList";
    /**
     * Review page under /mobileOrderV2.
     */
    public static final String pageReviewUrl = baseUrl + "/mobileOrderV2/pageReview";
    /**
     * Cancel dispatch under /mvc/app/order; cancelDispatchV2Url reaches /mobileOrderV2.
     */
    public static final String doCancelDispatchUrl = baseUrl + "/mvc/app/order/doCancelDispatch";


    /**
     * Sent apply list under /mobileApply.
     */
    public static final String searchSentedApplylistUrl = baseUrl + "/mobileApply/searchSentedApplylist";
    /**
     * Wait-check list under /mobileApply.
     */
    public static final String waitcheckApplylistUrl = baseUrl + "/mobileApply/waitcheckApplylist";
    /**
     * Lower-case fuwustation under /mobileApply.
     */
    public static final String fuwustationUrl = baseUrl + "/mobileApply/fuwustation";

    /**
     * 调度操作
     */
    public static final String pageBranchUrl = baseUrl + "/mobileOrderV2/pageBranch";
    /**
     * Branch car page under /mobileOrderV2.
     */
    public static final String pageBranchCarUrl = baseUrl + "/mobileOrderV2/pageBranchCar";
    /**
     * Branch driver page under /mobileOrderV2.
     */
    public static final String pageBranchDriverUrl = baseUrl + "/mobileOrderV2/pageBranchDriver";

    /**
     * Send car under /mvc/app/order; V2 follows.
     */
    public static final String sendCarUrl = baseUrl + "/mvc/app/order/sendCar";
    /**
     * V2 of sendCarUrl.
     */
    public static final String sendCarV2Url = baseUrl + "/mvc/app/order/sendCarV2";
    /**
     * Send-car update; V2 follows.
     */
    public static final String updateSendCarUrl = baseUrl + "/mvc/app/order/updateSendCar";
    /**
     * V2 of updateSendCarUrl.
     */
    public static final String updateSendCarV2Url = baseUrl + "/mvc/app/order/updateSendCarV2";
    /**
     * Car number list; carNoListV2Url puts v2 as a path segment instead.
     */
    public static final String carNoListUrl = baseUrl + "/mvc/app/order/getCarNoList";

    /**
     * v2 appears as its own segment, /mvc/app/order/v2/, not as a suffix.
     */
    public static final String carNoListV2Url = baseUrl + "/mvc/app/order/v2/getCarNoList";

    /**
     * Car list to send under /mvc/app/order.
     */
    public static final String carListToSendCarUrl = baseUrl + "/mvc/app/order/getCarListToSendCar";
    /**
     * Car info by organisation under /mvc/app/carApp.
     */
    public static final String carInfoByOrganIdUrl = baseUrl + "/mvc/app/carApp/obtCarInfoByOrganId";

    /**
     * Lower-case searchbilling under /mobileApply.
     */
    public static final String searchBillingUrl = baseUrl + "/mobileApply/searchbilling";
    /**
     * searchallbilling under the same prefix.
     */
    public static final String searchAllBillingUrl = baseUrl + "/mobileApply/searchallbilling";

    /**
     * Lower-case sendcarmodel under /mobileApply.
     */
    public static final String sendCarModelUrl = baseUrl + "/mobileApply/sendcarmodel";
    /**
     * Billing by car type and bill type.
     */
    public static final String searchBillingByCartypeAndBilltypeUrl = baseUrl + "/mobileApply/searchBillingByCartypeAndBilltype";
    /**
     * Car by car type and station.
     */
    public static final String searchCarByCartypeAndStationUrl = baseUrl + "/mobileApply/searchCarByCartypeAndStation";

    /**
     * Lower-case deploycarlist under /mobileApply.
     */
    public static final String deployCarListUrl = baseUrl + "/mobileApply/deploycarlist";
    /**
     * Lower-case deploydriverlist under /mobileApply.
     */
    public static final String deployDriverListUrl = baseUrl + "/mobileApply/deploydriverlist";
    /**
     * Car driver lookup under /mobileApply.
     */
    public static final String obtainCarDriverUrl = baseUrl + "/mobileApply/obtainCarDriver";
    /**
     * Driver by car type and station.
     */
    public static final String searchDriverByCartypeAndStationUrl = baseUrl + "/mobileApply/searchDriverByCartypeAndStation";

    /**
     * Order transfer list under /mobileApply.
     */
    public static final String orderTransferListUrl = baseUrl + "/mobileApply/orderTransferList";
    /**
     * mvc send-car.
     */
    public static final String mvcDoSendCarUrl = baseUrl + "/mvc/app/order/doSendCar";
    /**
     * mvc send-car update.
     */
    public static final String mvcDoUpdateSendCarUrl = baseUrl + "/mvc/app/order/doUpdateSendCar";

    /**
     * 班车
     */
    public static final String searchBusListUrl = baseUrl + "/mobileBus/searchBusList";
    /**
     * Same path as searchBusPositionAltUrl below.
     */
    public static final String searchBusPositionUrl = baseUrl + "/mobileBus/searchBusPosition";


    /**
     * Bus trace under /mobileBus.
     */
    public static final String reqBusTraceUrl = baseUrl + "/mobileBus/reqBusTrace";

    /**
     * 车辆定位
     */
    public static final String searchBusPositionAltUrl = baseUrl + "/mobileBus/searchBusPosition";

    /**
     * 派车申请
     */
    public static final String mobileApplyDetailUrl = baseUrl + "/mobileApply/applyDetail";
    /**
     * Lower-case updatepaiche under /mobileApply.
     */
    public static final String updatePaicheUrl = baseUrl + "/mobileApply/updatepaiche";
    /**
     * Car cost update under /mobileApply.
     */
    public static final String updateCarcostUrl = baseUrl + "/mobileApply/updateCarcost";

    /**
     * Department list under /mobileApply.
     */
    public static final String ajaxDeptListUrl = baseUrl + "/mobileApply/ajaxDeptList";
    /**
     * Users by department.
     */
    public static final String ajaxUserByDeptUrl = baseUrl + "/mobileApply/ajaxUserByDept";
    /**
     * Cooperation lookup.
     */
    public static final String obtainCooperationUrl = baseUrl + "/mobileApply/obtainCooperation";
    /**
     * The literal doYinji_wai keeps its underscore.
     */
    public static final String doYinjiWaiUrl = baseUrl + "/mobileApply/doYinji_wai";
    /**
     * Base form of doYinjiWaiUrl.
     */
    public static final String doYinjiUrl = baseUrl + "/mobileApply/doYinji";

    /**
     * The literal doYinji_zulin keeps its underscore.
     */
    public static final String doYinjiZulinUrl = baseUrl + "/mobileApply/doYinji_zulin";
    /**
     * Lower-case jiaochecarList under /mobileApply.
     */
    public static final String jiaocheCarListUrl = baseUrl + "/mobileApply/jiaochecarList";
    /**
     * Order car list under /mvc/app/restitute.
     */
    public static final String orderCarListUrl = baseUrl + "/mvc/app/restitute/getOrderCarList";
    /**
     * Review or mend under /mobileOrderV2.
     */
    public static final String toReviewOrMendUrl = baseUrl + "/mobileOrderV2/toReviewOrMend";
    /**
     * Order car details under /mvc/app/restitute.
     */
    public static final String orderCarDetailsUrl = baseUrl + "/mvc/app/restitute/getOrderCarDetails";
    /**
     * /mobileOrderV2 order car detail.
     */
    public static final String findOrderCarDetailUrl = baseUrl + "/mobileOrderV2/findOrderCarDetail";
    /**
     * Fee by time and mileage under /mobileOrderV2.
     */
    public static final String runFeeByTimeAndMileUrl = baseUrl + "/mobileOrderV2/calculateRunFeeByTimeAndMile";
    /**
     * Same path as runFeeByBillTypeAltUrl and RENT_CALC_FEE_URL.
     */
    public static final String runFeeByBillTypeUrl = baseUrl + "/mobileOrderV2/calculateRunFeeByBillType";
    /**
     * Mileage calculation under /mobileOrderV2.
     */
    public static final String ajaxMileCalculateUrl = baseUrl + "/mobileOrderV2/ajaxMileCalculate";

    /**
     * Jiaoche save under /mobileApply.
     */
    public static final String doSaveJiaocheUrl = baseUrl + "/mobileApply/doSaveJiaoche";
    /**
     * Review update under /mvc/app/restitute.
     */
    public static final String doUpdateReviewUrl = baseUrl + "/mvc/app/restitute/doUpdateReview";
    /**
     * Supplement review under /mvc/app/restitute.
     */
    public static final String doSupplementReviewUrl = baseUrl + "/mvc/app/restitute/doSupplementReview";
    /**
     * /mobileOrderV2 review.
     */
    public static final String doReviewUrl = baseUrl + "/mobileOrderV2/doReview";
    /**
     * /mobileOrderV2 mend.
     */
    public static final String doMendUrl = baseUrl + "/mobileOrderV2/doMend";
    /**
     * Whole rent fee by split.
     */
    public static final String whollyRentFeeBySplitUrl = baseUrl + "/mobileOrderV2/calculateWhollyRentFeeBySplit";
    /**
     * Lower-case jiaochefail under /mobileApply.
     */
    public static final String jiaochefailUrl = baseUrl + "/mobileApply/jiaochefail";

    /**
     * Car line under /mobilePosition.
     */
    public static final String carlineUrl = baseUrl + "/mobilePosition/carline";
    /**
     * Cooperation rent list under /mobileDeploy.
     */
    public static final String cooperationRentListUrl = baseUrl + "/mobileDeploy/cooperationRentList";
    /**
     * Zhuan order submit.
     */
    public static final String submitZhuanOrderUrl = baseUrl + "/mobileApply/submitZhuanOrder";
    /**
     * Car types under /mobileDeploy; carTypeListUrl reaches /mvc/app/serviceOrgan.
     */
    public static final String cartypeUrl = baseUrl + "/mobileDeploy/cartype";
    /**
     * Same path as waitApplyInfoUrl and waitApplyInfoAlt2Url.
     */
    public static final String waitApplyInfoAltUrl = baseUrl + "/mobileApply/waitApplyInfo";
    /**
     * Deploy apply send.
     */
    public static final String sendDeployApplyUrl = baseUrl + "/mobileDeploy/sendDeployApply";
    /**
     * Lower-case applycancel under /mobileApply.
     */
    public static final String applycancelUrl = baseUrl + "/mobileApply/applycancel";
    /**
     * Waste under /mvc/app/restitute.
     */
    public static final String doWasteUrl = baseUrl + "/mvc/app/restitute/doWaste";
    /**
     * Cancel under /mvc/app/selfDriving.
     */
    public static final String doAppCancelApplyUrl = baseUrl + "/mvc/app/selfDriving/doAppCancelApply";
    /**
     * Waste order under /mobileOrderV2.
     */
    public static final String doWasteOrderUrl = baseUrl + "/mobileOrderV2/doWasteOrder";

    /**
     * Fee type list under /mobileApply.
     */
    public static final String reqFeeTypeListUrl = baseUrl + "/mobileApply/reqFeeTypeList";
    /**
     * Lower-case updatefeeformat.
     */
    public static final String updateFeeFormatUrl = baseUrl + "/mobileApply/updatefeeformat";
    /**
     * Lower-case cancelfeidan.
     */
    public static final String cancelFeidanUrl = baseUrl + "/mobileApply/cancelfeidan";

    /**
     * 调拨
     */
    public static final String sendStatusUrl = baseUrl + "/mobileDeploy/sendStatus";
    /**
     * Receive status under /mobileDeploy.
     */
    public static final String receiveStatusUrl = baseUrl + "/mobileDeploy/receiveStatus";
    /**
     * Diaobo cancel.
     */
    public static final String cancelDiaoboUrl = baseUrl + "/mobileDeploy/cancelDiaobo";
    /**
     * Car message under /mobileDeploy.
     */
    public static final String carMessageUrl = baseUrl + "/mobileDeploy/carMessage";
    /**
     * Driver message under /mobileDeploy.
     */
    public static final String driverMessageUrl = baseUrl + "/mobileDeploy/driverMessage";
    /**
     * Diaobo submit; updateDiaoboUrl edits.
     */
    public static final String submitDiaoboUrl = baseUrl + "/mobileDeploy/submitDiaobo";
    /**
     * Diaobo update.
     */
    public static final String updateDiaoboUrl = baseUrl + "/mobileDeploy/updateDiaobo";

    /**
     * Lower-case initallonekey under /mobileScconfigure.
     */
    public static final String initAllOneKeyUrl = baseUrl + "/mobileScconfigure/initallonekey";
    /**
     * Lower-case saveonekeyapply under the same prefix.
     */
    public static final String saveOneKeyApplyUrl = baseUrl + "/mobileScconfigure/saveonekeyapply";
    /**
     * Chat member search under /mobileChat.
     */
    public static final String searchChatMemberUrl = baseUrl + "/mobileChat/searchChatMember";
    /**
     * Task count under /mobileDriverStatus.
     */
    public static final String searchDriverTaskCountUrl = baseUrl + "/mobileDriverStatus/searchDriverTaskCount";

    /**
     * 用车审核
     */

    public static final String agreeApplyUrl = baseUrl + "/mobileApply/agreeApply";
    /**
     * mvc check; doCheckV2Url reaches /mobileApplyV2.
     */
    public static final String mvcDoCheckUrl = baseUrl + "/mvc/app/apply/doCheck";
    /**
     * Lower-case notagreeApply under /mobileApply.
     */
    public static final String notAgreeApplyUrl = baseUrl + "/mobileApply/notagreeApply";
    /**
     * Return under /mvc/app/apply; doReturnV2Url reaches /mobileApplyV2.
     */
    public static final String doReturnUrl = baseUrl + "/mvc/app/apply/doReturn";
    /**
     * Lower-case waitreplyApplylist.
     */
    public static final String waitReplyApplyListUrl = baseUrl + "/mobileApply/waitreplyApplylist";
    /**
     * My check list under /mvc/app/apply; myCheckListV2Url reaches /mobileApplyV2.
     */
    public static final String myCheckListUrl = baseUrl + "/mvc/app/apply/getMyCheckList";
    /**
     * Check page under /mvc/app/selfDriving.
     */
    public static final String applyCheckPageUrl = baseUrl + "/mvc/app/selfDriving/applyCheckPage";


    /**
     * Same path as selfDrivingDoCheckAltUrl on the next line.
     */
    public static final String selfDrivingDoCheckUrl = baseUrl + "/mvc/app/selfDriving/doCheck";
    /**
     * Same string as selfDrivingDoCheckUrl.
     */
    public static final String selfDrivingDoCheckAltUrl = baseUrl + "/mvc/app/selfDriving/doCheck";


    /**
     * 车辆用车评价
     */
    public static final String reqEvaluateDetailUrl = baseUrl + "/mobileMyCarUse/reqEvaluateDetail";
    /**
     * Same path as reqAddEvaluateAltUrl.
     */
    public static final String reqAddEvaluateUrl = baseUrl + "/mobileMyCarUse/reqAddEvaluate";

    /**
     * Law car list under /mobileOrderV2.
     */
    public static final String lawCarListUrl = baseUrl + "/mobileOrderV2/obtLawCarList";


    /**
     * /mobileOrderV2 form of doOneKeyLawCarSendCarUrl.
     */
    public static final String doOneKeyLawCarSendCarV2Url = baseUrl + "/mobileOrderV2/doOneKeyLawCarSendCar";

    /**
     * A single segment directly after baseUrl, with no family prefix.
     */
    public static final String reqTaskNumsUrl = baseUrl + "/reqTaskNums";


    /**
     * 网约车更改运营城市
     */
    public static final String initWycOrganno = baseUrl + "/mobilePrivateCar/initWycOrganno";

    /**
     * The literal has lower-case c in searchApplycarPosition; the path is sent as written.
     */
    public static final String searchApplyCarPositionUrl = baseUrl + "/mobilePosition/searchApplycarPosition";

    /**
     * Organisation list under /mvc/app/serviceOrgan.
     */
    public static final String serviceOrganListUrl = baseUrl + "/mvc/app/serviceOrgan/obtOrganList";
    /**
     * Service list under the same prefix.
     */
    public static final String serviceListUrl = baseUrl + "/mvc/app/serviceOrgan/obtServiceList";
    /**
     * Ensure organisation lookup.
     */
    public static final String ensureOrganUrl = baseUrl + "/mvc/app/serviceOrgan/getEnsureOrgan";

    /**
     * Warning lookups under /mobileApply start here.
     */
    public static final String noTaskWarningInfoUrl = baseUrl + "/mobileApply/getNoTaskWarningInfo";
    /**
     * Terminal abnormal info.
     */
    public static final String terAbnormalInfoUrl = baseUrl + "/mobileApply/getTerAbnormalInfo";
    /**
     * Electronic info.
     */
    public static final String electronicInfoUrl = baseUrl + "/mobileApply/getElectronicInfo";
    /**
     * Over-speed info under /mobileApply, apart from the warning families above.
     */
    public static final String overSpeedInfoUrl = baseUrl + "/mobileApply/getOverSpeedInfo";
    /**
     * Broadcast setup.
     */
    public static final String setUpBroadcastUrl = baseUrl + "/mobileApply/setUpBroadcast";
    /**
     * Phone setup.
     */
    public static final String setUpPhoneUrl = baseUrl + "/mobileApply/setUpPhone";
    /**
     * Car location.
     */
    public static final String reqCarLocationUrl = baseUrl + "/mobileApply/reqCarLocation";
    /**
     * 培训系统
     */
    public static final String trainingSsoLoginUrl = baseUrl + "/mvc/app/driver/obtTrainingSsoLoginUrl";
    /**
     * Car number list under /mobileApply; carNoListUrl reaches /mvc/app/order.
     */
    public static final String applyCarNoListUrl = baseUrl + "/mobileApply/getCarNoList";
    /**
     * Car items location.
     */
    public static final String reqCarItemsLocationUrl = baseUrl + "/mobileApply/reqCarItemsLocation";
    /**
     * Department list under /mobileApply.
     */
    public static final String reqDeptListUrl = baseUrl + "/mobileApply/reqDeptList";


    /**
     * Car attributes under /mobileApply.
     */
    public static final String reqCarAttributesUrl = baseUrl + "/mobileApply/reqCarAttributes";

    /**
     * Service centre search under /mobileRent.
     */
    public static final String searchServiceCenterUrl = baseUrl + "/mobileRent/searchServiceCenter";
    /**
     * Rent company id lookup.
     */
    public static final String reqRentCompanyIdUrl = baseUrl + "/mobileApply/reqRentCompanyId";
    /**
     * Rent company items lookup.
     */
    public static final String reqRentCompanyItemsUrl = baseUrl + "/mobileApply/reqRentCompanyItems";

    /**
     * 驾驶员培训
     */
    public static final String triverTrainInfoUrl = baseUrl + "/mobileTraining/getTriverTrainInfo";
    /**
     * Commit counterpart of triverTrainInfoUrl; both spell triver as written.
     */
    public static final String commitTriverTrainInfoUrl = baseUrl + "/mobileTraining/commitTriverTrainInfo";

    /**
     * 班车线路
     */
    public static final String busJobEndUrl = baseUrl + "/mobileBusLine/busJobEnd";
    /**
     * Bus end task under /mobileBusOrderV2; busJobEndUrl uses /mobileBusLine.
     */
    public static final String busDoEndTaskUrl = baseUrl + "/mobileBusOrderV2/doEndTask";
    /**
     * Bus job start under /mobileBusLine.
     */
    public static final String busJobStartUrl = baseUrl + "/mobileBusLine/busJobStart";
    /**
     * Bus start task under /mobileBusOrderV2.
     */
    public static final String busDoStartTaskUrl = baseUrl + "/mobileBusOrderV2/doStartTask";
    /**
     * Class line list under /mvc/app/classLine.
     */
    public static final String classLineListUrl = baseUrl + "/mvc/app/classLine/getClassLineList";
    /**
     * Bus line list under /mvc/app/bus.
     */
    public static final String busLineListUrl = baseUrl + "/mvc/app/bus/busLineList";
    /**
     * Custom station add.
     */
    public static final String addStationCustomUrl = baseUrl + "/mvc/app/bus/addStationCustom";
    /**
     * The literal is doSingIn, not doSignIn; same path as doSingInUrl.
     */
    public static final String doSignInUrl = baseUrl + "/mvc/app/bus/doSingIn";
    /**
     * Sign-in record query.
     */
    public static final String querySignInRecordUrl = baseUrl + "/mvc/app/bus/querySignInRecord";
    /**
     * Today sign-in check.
     */
    public static final String checkTodaySignInUrl = baseUrl + "/mvc/app/bus/checkTodaySignIn";
    /**
     * Same path as classLineDetailAltUrl.
     */
    public static final String classLineDetailUrl = baseUrl + "/mvc/app/classLine/getClassLineDetail";
    /**
     * Class line favourite delete.
     */
    public static final String deleteFavoriteUrl = baseUrl + "/mvc/app/classLine/deleteFavorite";
    /**
     * Bus line favourite delete.
     */
    public static final String deleteFavBusLineUrl = baseUrl + "/mvc/app/bus/deleteFavBusLine";
    /**
     * Class line favourite add.
     */
    public static final String addFavoriteUrl = baseUrl + "/mvc/app/classLine/addFavorite";
    /**
     * Bus line favourite add.
     */
    public static final String addFavBusLineUrl = baseUrl + "/mvc/app/bus/addFavBusLine";
    /**
     * My class line list.
     */
    public static final String myClassLineListUrl = baseUrl + "/mvc/app/classLine/getMyClassLineList";
    /**
     * Favourite bus line query.
     */
    public static final String queryFavBusLineUrl = baseUrl + "/mvc/app/bus/queryFavBusLine";
    /**
     * Marks a custom station read.
     */
    public static final String updateStationCustomIsReadUrl = baseUrl + "/mvc/app/bus/updateStationCustomIsRead";
    /**
     * Favourite station add.
     */
    public static final String addFavStationUrl = baseUrl + "/mvc/app/bus/addFavStation";
    /**
     * Favourite station delete.
     */
    public static final String deleteFavStationUrl = baseUrl + "/mvc/app/bus/deleteFavStation";
    /**
     * Same string as classLineDetailUrl.
     */
    public static final String classLineDetailAltUrl = baseUrl + "/mvc/app/classLine/getClassLineDetail";
    /**
     * Bus line detail under /mvc/app/bus.
     */
    public static final String busLineDetailUrl = baseUrl + "/mvc/app/bus/busLineDetail";
    /**
     * Bus line shift query.
     */
    public static final String queryBusLineShiftUrl = baseUrl + "/mvc/app/bus/queryBusLineShift";
    /**
     * Same path as queryNoticeListUrl.
     */
    public static final String queryBusNoticeListUrl = baseUrl + "/mvc/app/bus/queryNoticeList";
    /**
     * Same path as queryNoticeDetailUrl.
     */
    public static final String queryBusNoticeDetailUrl = baseUrl + "/mvc/app/bus/queryNoticeDetail";
    /**
     * Same path as shiftScheduleDetailUrl.
     */
    public static final String queryBusLineShiftDetailUrl = baseUrl + "/mvc/app/bus/queryBusLineShiftDetail";
    /**
     * Arrive log under /mvc/app/classLine.
     */
    public static final String arriveLogUrl = baseUrl + "/mvc/app/classLine/getArriveLog";
    /**
     * Station info under /mobileBusLine.
     */
    public static final String busStationInfoUrl = baseUrl + "/mobileBusLine/stationInfo";
    /**
     * Confirm on board under /mvc/app/classLine.
     */
    public static final String confirmOnBoardUrl = baseUrl + "/mvc/app/classLine/getConfirmOnBoard";
    /**
     * Trajectory under /mvc/app/classLine.
     */
    public static final String classLineTrajectoryUrl = baseUrl + "/mvc/app/classLine/getTrajectory";

    /**
     * /mvc/app/apply form; fixedAddressMapUrl reaches /zkmlperson/mobileTerminal with the same
     * last segment.
     */
    public static final String mvcFixedAddressMapUrl = baseUrl + "/mvc/app/apply/obtFixedAddressMap";
    /**
     * Remind under /mvc/app/apply.
     */
    public static final String doRemindUrl = baseUrl + "/mvc/app/apply/doRemind";
    /**
     * Hurry apply times.
     */
    public static final String hurryApplyTimesUrl = baseUrl + "/mvc/app/apply/obtHurryApplyTimes";
    /**
     * Car position under /mvc/app/carApp.
     */
    public static final String doCarPositionUrl = baseUrl + "/mvc/app/carApp/doCarPosition";
    /**
     * Car type images under /mvc/app/serviceOrgan.
     */
    public static final String carTypeMoreImgUrl = baseUrl + "/mvc/app/serviceOrgan/getCarTypeMoreImg";
    /**
     * Assist execution under /mvc/app/order.
     */
    public static final String doAssistExecutionUrl = baseUrl + "/mvc/app/order/doAssistExecution";
    /**
     * User check list under /mvc/app/userCheck.
     */
    public static final String userCheckListUrl = baseUrl + "/mvc/app/userCheck/list";
    /**
     * User check action.
     */
    public static final String userCheckDoCheckUrl = baseUrl + "/mvc/app/userCheck/doCheck";
    /**
     * User check detail.
     */
    public static final String userCheckDetailUrl = baseUrl + "/mvc/app/userCheck/userCheckDetail";
    /**
     * Paired with doUpdateRefuseApplyUrl; both end in FromRentOrService.
     */
    public static final String isCanUpdateForRefuseApplyUrl = baseUrl + "/mvc/app/apply/isCanUpdateForRefuseApplyFromRentOrService";
    /**
     * Update counterpart of isCanUpdateForRefuseApplyUrl.
     */
    public static final String doUpdateRefuseApplyUrl = baseUrl + "/mvc/app/apply/doUpdateRefuseApplyFromRentOrService";
    /**
     * Confirm from apply user.
     */
    public static final String doConfirmFromApplyUserUrl = baseUrl + "/mvc/app/order/doConfirmFromApplyUser";
    /**
     * Confirm after order car end; doConfirmFromApplicantUrl is a shorter, separate path.
     */
    public static final String doConfirmFromApplicantAfterOrderCarEndUrl = baseUrl + "/mvc/app/order/doConfirmFromApplicantAfterOrderCarEnd";
    /**
     * Same path as useCarDurationAltUrl.
     */
    public static final String useCarDurationUrl = baseUrl + "/mvc/app/apply/obtUseCarDuration";
    /**
     * Driver list under /mvc/app/order.
     */
    public static final String orderDriverListUrl = baseUrl + "/mvc/app/order/getDriverList";
    /**
     * Outer organisation check auth.
     */
    public static final String outOrganCheckAuthUrl = baseUrl + "/mvc/app/apply/getOutOrganCheckAuth";
    /**
     * Same path as OUT_ORGAN_WAIT_CHECK_URL.
     */
    public static final String myOuterOrganCheckListUrl = baseUrl + "/mvc/app/apply/getMyOuterOrganCheckList";
    /**
     * Green logistic apply under /mvc/app/greenLogisticApp.
     */
    public static final String greenLogisticDoAddApplyUrl = baseUrl + "/mvc/app/greenLogisticApp/doAddApply";
    /**
     * Self-driver logistic apply under /mvc/app/logisticSelfDriverApp.
     */
    public static final String logisticSelfDriverDoAddApplyUrl = baseUrl + "/mvc/app/logisticSelfDriverApp/doAddApply";
    /**
     * 常用事由
     */
    public static final String ownReasonListUrl = baseUrl + "/mvc/app/apply/findOwnReasonListByUserId";
    /**
     * Reason add under /mvc/app/apply; doAddOwnReasonUrl reaches /mobileApplyV2.
     */
    public static final String addOwnReasonUrl = baseUrl + "/mvc/app/apply/addOwnReason";
    /**
     * Reason update.
     */
    public static final String updateOwnReasonUrl = baseUrl + "/mvc/app/apply/updateOwnReason";
    /**
     * Reason delete.
     */
    public static final String deleteOwnReasonUrl = baseUrl + "/mvc/app/apply/deleteOwnReason";
    /**
     * 集中调度
     */
    public static final String cooperateAndServiceOrganUrl = baseUrl + "/mvc/app/order/findCooperateAndServiceOrgan";
    /**
     * Centralised dispatch under /mvc/app/order.
     */
    public static final String doCentralizedDispatchUrl = baseUrl + "/mvc/app/order/doCentralizedDispatch";
    /**
     * Same path as toUpdateCentralizeDispatchUrl.
     */
    public static final String toUpdateCentralizeDispatchApplyUrl = baseUrl + "/mvc/app/apply/toUpdateCentralizeDispatchApplyBase";
    /**
     * Same path as doUpdateCentralizeDispatchUrl.
     */
    public static final String doUpdateCentralizeDispatchApplyUrl = baseUrl + "/mvc/app/apply/doUpdateCentralizeDispatchApplyBase";
    /**
     * Address by apply user, city and type.
     */
    public static final String addressByApplyUserIdAndCityAndTypeUrl = baseUrl + "/mvc/app/apply/findAddressByApplyUserIdAndCityAndType";
    /**
     * 常用备注
     */
    public static final String ownNoteListUrl = baseUrl + "/mvc/app/apply/findOwnNoteListByUserId";
    /**
     * Note add under /mvc/app/apply.
     */
    public static final String addOwnNoteUrl = baseUrl + "/mvc/app/apply/addOwnNote";
    /**
     * Note update.
     */
    public static final String updateOwnNoteUrl = baseUrl + "/mvc/app/apply/updateOwnNote";
    /**
     * Note delete.
     */
    public static final String deleteOwnNoteUrl = baseUrl + "/mvc/app/apply/deleteOwnNote";
    /**
     * 常用地址
     */
    public static final String mvcOwnAddressListUrl = baseUrl + "/mvc/app/apply/findOwnAddressListByUserId";
    /**
     * mvc address add.
     */
    public static final String mvcAddOwnAddressUrl = baseUrl + "/mvc/app/apply/addOwnAddress";
    /**
     * mvc address delete.
     */
    public static final String mvcDeleteOwnAddressUrl = baseUrl + "/mvc/app/apply/deleteOwnAddress";
    /**
     * Dispatcher config under /mvc/app/order.
     */
    public static final String dispatcherConfigUrl = baseUrl + "/mvc/app/order/getDispatcherConfig";
    /**
     * Apply id and check by apply serial number.
     */
    public static final String applyIdAndCheckByApplySnUrl = baseUrl + "/mvc/app/apply/getApplyIdAndCheckByApplySn";
    /**
     * Same path as applyInfoAndOrderInfoUrl.
     */
    public static final String applyInfoAndOrderInfoByApplySnUrl = baseUrl + "/mvc/app/apply/getApplyInfoAndOrderInfoByApplySn";
    /**
     * Same path as findOrderInfoByOrderSnUrl.
     */
    public static final String orderInfoByOrderSnUrl = baseUrl + "/mvc/app/order/findOrderInfoByOrderSn";
    /**
     * Same path as findOrderCarAuxiliaryInfoUrl.
     */
    public static final String orderCarAndAuxiliaryInfoUrl = baseUrl + "/mvc/app/restitute/findOrderCarAndAuxiliaryInfoByOrderCarId";
    /**
     * Same path as GET_REJECT_ORDER_URL.
     */
    public static final String driverRejectOrderUrl = baseUrl + "/mvc/app/driver/obtDriverRejectOrder";
    /**
     * Same path as SET_REJECT_ORDER_URL.
     */
    public static final String updateDriverRejectOrderUrl = baseUrl + "/mvc/app/driver/updateDriverRejectOrder";
    /**
     * 执法用车
     */
    public static final String lawCheckUserListUrl = baseUrl + "/mvc/app/applyLaw/obtCheckUserList";
    /**
     * Same path as applyLawDoAddApplyUrl.
     */
    public static final String lawDoAddApplyUrl = baseUrl + "/mvc/app/applyLaw/doAddApply";
    /**
     * Same path as applyLawDoUpdateApplyUrl.
     */
    public static final String lawDoUpdateApplyUrl = baseUrl + "/mvc/app/applyLaw/doUpdateApply";
    /**
     * Same path as applyLawDoCheckUrl.
     */
    public static final String lawDoCheckUrl = baseUrl + "/mvc/app/applyLaw/doCheck";
    /**
     * Department tree plus no-department entries.
     */
    public static final String organDeptTreeAndNoDeptUrl = baseUrl + "/mvc/app/dept/obtOrganDeptTreeAndNoDept";
    /**
     * Car info by organisation and department.
     */
    public static final String carInfoByOrganIdAndDeptIdUrl = baseUrl + "/mvc/app/carApp/obtCarInfoByOrganIdAndDeptId";
    /**
     * Organisation car by number.
     */
    public static final String organCarByCarNoUrl = baseUrl + "/mvc/app/carApp/findOrganCarByCarNo";
    /**
     * 绿色物流
     */
    public static final String greenLogisticCarPositionUrl = baseUrl + "/mvc/app/greenLogisticApp/findCarPosition";
    /**
     * Car info for green logistics; it has no short-named twin at the end of the class.
     */
    public static final String greenLogisticCarInfoUrl = baseUrl + "/mvc/app/greenLogisticApp/getCarInfo";
    /**
     * Same path as cancelUseCarUrl.
     */
    public static final String greenLogisticCancelUseCarUrl = baseUrl + "/mvc/app/greenLogisticApp/cancelUseCar";
    /**
     * Same path as selectedCarUrl.
     */
    public static final String greenLogisticSelectedCarUrl = baseUrl + "/mvc/app/greenLogisticApp/selectedCar";
    /**
     * Same path as doStartUseCarUrl.
     */
    public static final String greenLogisticStartUseCarUrl = baseUrl + "/mvc/app/greenLogisticApp/doStartUseCar";
    /**
     * Same path as returnCarUrl.
     */
    public static final String greenLogisticReturnCarUrl = baseUrl + "/mvc/app/greenLogisticApp/returnCar";
    /**
     * Same path as afterSelectedCarInfoUrl.
     */
    public static final String greenLogisticAfterSelectedCarInfoUrl = baseUrl + "/mvc/app/greenLogisticApp/getAfterSelectedCarInfo";
    /**
     * Same path as afterOrderCarInfoUrl; the literal has lower-case after.
     */
    public static final String greenLogisticAfterOrderCarInfoUrl = baseUrl + "/mvc/app/greenLogisticApp/getafterOrderCarInfo";
    /**
     * Same path as terminalCarInfoUrl.
     */
    public static final String greenLogisticTerminalCarInfoUrl = baseUrl + "/mvc/app/greenLogisticApp/getTerminalCarInfo";
    /**
     * Same path as evaluateCarUrl.
     */
    public static final String greenLogisticEvaluateCarUrl = baseUrl + "/mvc/app/greenLogisticApp/evaluateCar";
    /**
     * Same path as doEvaluateCarUrl.
     */
    public static final String greenLogisticDoEvaluateCarUrl = baseUrl + "/mvc/app/greenLogisticApp/doEvaluateCar";
    /**
     * 节假日车辆报备
     */
    public static final String addHolidaysCarReportUrl = baseUrl + "/mvc/app/holidaysCarReportApp/addHolidaysCarReport";
    /**
     * Submit counterpart of addHolidaysCarReportUrl.
     */
    public static final String doAddHolidaysCarReportUrl = baseUrl + "/mvc/app/holidaysCarReportApp/doAddHolidaysCarReport";
    /**
     * Holiday report list.
     */
    public static final String holidaysCarReportListUrl = baseUrl + "/mvc/app/holidaysCarReportApp/list";
    /**
     * Same path as detailHolidayUrl.
     */
    public static final String holidaysCarReportDetailUrl = baseUrl + "/mvc/app/holidaysCarReportApp/detailHoliday";
    /**
     * Same path as findDeptListUrl.
     */
    public static final String deptListByOrganIdUrl = baseUrl + "/mvc/app/dept/getDeptListByOrganId";
    /**
     * Same path as doAddBaseUrl.
     */
    public static final String doAddUserBaseUrl = baseUrl + "/mvc/app/user/doAddBase";
    /**
     * Back reasons by organisation under /mvc/app/order.
     */
    public static final String ownBackReasonListUrl = baseUrl + "/mvc/app/order/findOwnBackReasonListByOrganId";
    /**
     * Same path as logisticCarDetailUrl.
     */
    public static final String logisticSelfDriverCarDetailUrl = baseUrl + "/mvc/app/logisticSelfDriverApp/obtCarDetail";
    /**
     * Self-driver order start under /mvc/app/order.
     */
    public static final String doSelfDriverOrderCarStartUrl = baseUrl + "/mvc/app/order/doSelfDriverOrderCarStart";
    /**
     * Logistic self-driver order end.
     */
    public static final String doLogisticSelfDriverOrderCarEndUrl = baseUrl + "/mvc/app/order/doLogisticSelfDriverOrderCarEnd";
    /**
     * 考勤(webservice)
     */
    public static final String reqCheckMessageUrl = baseUrl + "/mobileAttendanceV2/reqCheckMessage";
    /**
     * Sign-in check under /mobileAttendanceV2.
     */
    public static final String checkSignInUrl = baseUrl + "/mobileAttendanceV2/checkSignIn";
    /**
     * Sign-out check.
     */
    public static final String checkSignOutUrl = baseUrl + "/mobileAttendanceV2/checkSignOut";
    /**
     * Department check messages.
     */
    public static final String reqDeptCheckMessageUrl = baseUrl + "/mobileAttendanceV2/reqDeptCheckMessage";
    /**
     * Department check messages by day and month.
     */
    public static final String reqDeptCheckMessageByDayMonthUrl = baseUrl + "/mobileAttendanceV2/reqDeptCheckMessageByDayMonth";
    /**
     * Department messages by check.
     */
    public static final String reqDeptMessageByCheckUrl = baseUrl + "/mobileAttendanceV2/reqDeptMessageByCheck";
    /**
     * My check messages by month.
     */
    public static final String reqMyCheckMessageByMonthUrl = baseUrl + "/mobileAttendanceV2/reqMyCheckMessageByMonth";
    /**
     * My check messages by day.
     */
    public static final String reqMyCheckMessageByDayUrl = baseUrl + "/mobileAttendanceV2/reqMyCheckMessageByDay";
    /**
     * My abnormal messages by month.
     */
    public static final String reqMyAbnormalMessageByMonthUrl = baseUrl + "/mobileAttendanceV2/reqMyAbnormalMessageByMonth";
    /**
     * Same path as obtOrderStatusByOrderIdUrl.
     */
    public static final String orderStatusByOrderIdUrl = baseUrl + "/mobileOrderV2/obtOrderStatusByOrderId";
    /**
     * Order forward under /mobileOrderV2.
     */
    public static final String orderForwardUrl = baseUrl + "/mobileOrderV2/orderForward";
    /**
     * /mobileOrderV2 form of driverUrgencyTaskUrl.
     */
    public static final String driverUrgencyTaskV2Url = baseUrl + "/mobileOrderV2/getDriverUrgencyTask";
    /**
     * Same path as DRIVER_ORDER_TASK_DETAIL_V2_URL and obtDriverTaskDetailUrl.
     */
    public static final String driverOrderTaskDetailV2Url = baseUrl + "/mobileOrderV2/getDriverOrderTaskDetail";
    /**
     * Same path as obtApplyInfoByApplySnUrl.
     */
    public static final String applyInfoByApplySnUrl = baseUrl + "/mobileApplyV2/obtApplyInfoByApplySn";
    /**
     * /mobileApplyV2 form of applyIdAndCheckByApplySnUrl's lookup.
     */
    public static final String applyIdByApplySnUrl = baseUrl + "/mobileApplyV2/getApplyIdByApplySn";
    /**
     * Driver modify detail.
     */
    public static final String driverModifyDetailUrl = baseUrl + "/mobileOrderV2/findDriverModifyDetail";
    /**
     * Driver modify update.
     */
    public static final String doUpdateDriverModifyUrl = baseUrl + "/mobileOrderV2/doUpdateDriverModify";
    /**
     * Same path as findAttendanceGroupV2Url.
     */
    public static final String attendanceGroupV2Url = baseUrl + "/mobileAttendanceV2/findAttendanceGroup";
    /**
     * Same path as findClockShiftListV2Url.
     */
    public static final String clockShiftListV2Url = baseUrl + "/mobileAttendanceV2/findClockShiftList";
    /**
     * /mobileAttendanceV2 clock record add.
     */
    public static final String doAddClockRecordV2Url = baseUrl + "/mobileAttendanceV2/doAddClockRecord";
    /**
     * Reach end address under /mobileOrderV2.
     */
    public static final String reachEndAddressUrl = baseUrl + "/mobileOrderV2/reachEndAddress";
    /**
     * Receive passengers.
     */
    public static final String receivePassengersUrl = baseUrl + "/mobileOrderV2/receivePassengers";
    /**
     * Reach ready address.
     */
    public static final String reachReadyAddressUrl = baseUrl + "/mobileOrderV2/reachReadyAddress";
    /**
     * Driver fee and remark submit.
     */
    public static final String driverSubmitFeeAndRemarkUrl = baseUrl + "/mobileOrderV2/driverSubmitFeeAndRemark";
    /**
     * Wait-check order car.
     */
    public static final String doWaitCheckOrderCarUrl = baseUrl + "/mobileOrderV2/doWaitCheckOrderCar";
    /**
     * Go-back button flag.
     */
    public static final String showGoBackButtonUrl = baseUrl + "/mobileOrderV2/showGoBackButton";
    /**
     * /mobileDriverV2 achievement.
     */
    public static final String myAchievementV2Url = baseUrl + "/mobileDriverV2/getMyAchievement";
    /**
     * /mobileDriverV2 score detail.
     */
    public static final String scoreDetailV2Url = baseUrl + "/mobileDriverV2/getScoreDetail";
    /**
     * 账户
     */
    public static final String reqLoginStatusUrl = baseUrl + "/mobileAccount/reqLoginStatus";
    /**
     * /meeting path placed in the account group; meetingV2ActualRentCarMsgUrl reaches /meetingV2
     * with the same last segment.
     */
    public static final String meetingActualRentCarMsgUrl = baseUrl + "/meeting/reqActualRentCarMsg";
    /**
     * The literal ends in Infor without a final m or mation.
     */
    public static final String submitBankIdentityInfoUrl = baseUrl + "/mobileAccount/submitBankIdentityInfor";
    /**
     * Bank list under /mobileAccount.
     */
    public static final String reqBankListUrl = baseUrl + "/mobileAccount/reqBankList";
    /**
     * My bank cards.
     */
    public static final String reqMyBankCardsUrl = baseUrl + "/mobileAccount/reqMyBankCards";
    /**
     * Card relieve.
     */
    public static final String relieveMyBankCardsUrl = baseUrl + "/mobileAccount/relieveMyBankCards";
    /**
     * No /zkmlperson segment, unlike reqCostflowUrl; different paths with the same last word.
     */
    public static final String accountCostflowUrl = baseUrl + "/mobileAccount/reqCostflow";
    /**
     * Same path as privateTrainCarTypeListAltUrl; the literal has lower-case carType.
     */
    public static final String privateTrainCarTypeListUrl = baseUrl + "/mobileMyCarUse/reqPrivateTraincarTypeList";
    /**
     * Private train submit under /mobileApply.
     */
    public static final String submitPrivateTrainUrl = baseUrl + "/mobileApply/submitPrivateTrain";
    /**
     * Common reasons under /mobileMyCarUse.
     */
    public static final String reqCommonReasonUrl = baseUrl + "/mobileMyCarUse/reqCommonReason";
    /**
     * Common addresses under /mobileMyCarUse.
     */
    public static final String reqCommonAddressUrl = baseUrl + "/mobileMyCarUse/reqCommonAddress";
    /**
     * Same string as privateTrainCarTypeListUrl.
     */
    public static final String privateTrainCarTypeListAltUrl = baseUrl + "/mobileMyCarUse/reqPrivateTraincarTypeList";
    /**
     * My order list under /mobileMyCarUse.
     */
    public static final String reqMyOrderListUrl = baseUrl + "/mobileMyCarUse/reqMyOrderList";
    /**
     * Self-drive order list under /meetingV2.
     */
    public static final String mySelfDriveOrderListUrl = baseUrl + "/meetingV2/mySelfDriveOrderList";
    /**
     * Same path as applyLogUrl.
     */
    public static final String applyLogAltUrl = baseUrl + "/mobileApply/applylog";
    /**
     * Same path as cancleUrl.
     */
    public static final String cancleAlt2Url = baseUrl + "/mobileApply/cancle";
    /**
     * Update form fetch under /mobileApply.
     */
    public static final String toUpdateApplyUrl = baseUrl + "/mobileApply/toUpdateApply";
    /**
     * Order car position under /mobilePosition.
     */
    public static final String searchOrderCarPositionUrl = baseUrl + "/mobilePosition/searchOrderCarPosition";
    /**
     * Same path as searchApplyCarLineUrl.
     */
    public static final String searchApplyCarLineAltUrl = baseUrl + "/mobilePosition/searchApplyCarLine";
    /**
     * 支付
     */
    public static final String reqFeeDetailsV2Url = baseUrl + "/mobilePay/reqFeeDetailsV2";
    /**
     * Not-paid fee detail V2.
     */
    public static final String reqNotPayFeeDetailV2Url = baseUrl + "/mobilePay/reqNotPayFeeDetailV2";
    /**
     * pingPlusPay under /mobilePay.
     */
    public static final String pingPlusPayUrl = baseUrl + "/mobilePay/pingPlusPay";
    /**
     * Balance pay under /mobilePay.
     */
    public static final String balancePayUrl = baseUrl + "/mobilePay/balancePay";
    /**
     * 自驾租车
     */
    public static final String reqCityInfoUrl = baseUrl + "/mobileApply/reqCityInfor";
    /**
     * Stores by area under /mobileApply; meetingStoreListByAreaIdUrl reaches /meetingV2.
     */
    public static final String reqStoreListByAreaIdUrl = baseUrl + "/mobileApply/reqStoreListByAreaId";
    /**
     * Same path as meetingReqStoreListByAreaIdUrl.
     */
    public static final String meetingStoreListByAreaIdUrl = baseUrl + "/meetingV2/reqStoreListByAreaId";
    /**
     * Rent estimate under /meetingV2.
     */
    public static final String reqEstimateRentMoneyUrl = baseUrl + "/meetingV2/reqEstimateRentMoney";
    /**
     * Self-drive submit under /mobileApply.
     */
    public static final String submitSelfDriveUrl = baseUrl + "/mobileApply/submitSelfDrive";
    /**
     * /meetingV2 rent car; legacyReqRentCarUrl reaches /meeting.
     */
    public static final String meetingReqRentCarUrl = baseUrl + "/meetingV2/reqRentCar";
    /**
     * /meetingV2 cancel; legacyCancelRentCarUrl reaches /meeting.
     */
    public static final String meetingCancelRentCarUrl = baseUrl + "/meetingV2/cancelRentCar";
    /**
     * /meetingV2 door open.
     */
    public static final String meetingOpenRentCarDoorUrl = baseUrl + "/meetingV2/openRentCarDoor";
    /**
     * /meetingV2 door close.
     */
    public static final String meetingCloseRentCarDoorUrl = baseUrl + "/meetingV2/closeRentCarDoor";
    /**
     * /meetingV2 rent car message; the /meeting form ends in lower-case msg.
     */
    public static final String meetingReqRentCarMsgUrl = baseUrl + "/meetingV2/reqRentCarMsg";
    /**
     * Has-rent-car-order check.
     */
    public static final String reqHasRentCarOrderUrl = baseUrl + "/meetingV2/reqHasRentCarOrder";
    /**
     * Nearby stores.
     */
    public static final String reqNearbyStoreListUrl = baseUrl + "/meetingV2/reqNearbyStoreList";
    /**
     * /meetingV2 form; meetingActualRentCarMsgUrl reaches /meeting.
     */
    public static final String meetingV2ActualRentCarMsgUrl = baseUrl + "/meetingV2/reqActualRentCarMsg";
    /**
     * Deposit recharge under /mobilePay.
     */
    public static final String depositRechargeUrl = baseUrl + "/mobilePay/depositRecharge";
    /**
     * Driver task count under /mobileMyCarUse.
     */
    public static final String reqDriverTaskNumUrl = baseUrl + "/mobileMyCarUse/reqDriverTaskNum";
    /**
     * Nearby cars by range; reqPageNearbyCarByRangeUrl is the paged form.
     */
    public static final String reqNearbyCarByRangeUrl = baseUrl + "/meetingV2/reqNearbyCarByRange";
    /**
     * Paged nearby cars by range.
     */
    public static final String reqPageNearbyCarByRangeUrl = baseUrl + "/meetingV2/reqPageNearbyCarByRange";
    /**
     * /meetingV2 whistle; legacyCarWhistleUrl reaches /meeting.
     */
    public static final String meetingCarWhistleUrl = baseUrl + "/meetingV2/carWhistle";
    /**
     * Rent car submit.
     */
    public static final String submitRentCarUrl = baseUrl + "/meetingV2/submitRentCar";
    /**
     * /meetingV2 end; legacyEndRentCarUrl reaches /meeting.
     */
    public static final String meetingEndRentCarUrl = baseUrl + "/meetingV2/endRentCar";
    /**
     * Paged nearby cars by store.
     */
    public static final String reqPageNearbyCarByStoreUrl = baseUrl + "/meetingV2/reqPageNearbyCarByStore";
    /**
     * Nearby cars by store.
     */
    public static final String reqNearbyCarByStoreUrl = baseUrl + "/meetingV2/reqNearbyCarByStore";
    /**
     * Rent car locations under /meeting.
     */
    public static final String rentCarLocationListUrl = baseUrl + "/meeting/reqRentCarLocationList";
    /**
     * /meeting form of meetingReqRentCarUrl.
     */
    public static final String legacyReqRentCarUrl = baseUrl + "/meeting/reqRentCar";
    /**
     * Same path as submitPerRentCarAltUrl.
     */
    public static final String submitPerRentCarUrl = baseUrl + "/meeting/submitPerRentCar";
    /**
     * Per rent car under /meeting.
     */
    public static final String reqPerRentCarUrl = baseUrl + "/meeting/reqPerRentCar";
    /**
     * The literal ends in lower-case reqRentCarmsg.
     */
    public static final String legacyReqRentCarMsgUrl = baseUrl + "/meeting/reqRentCarmsg";
    /**
     * Same string as submitPerRentCarUrl.
     */
    public static final String submitPerRentCarAltUrl = baseUrl + "/meeting/submitPerRentCar";
    /**
     * /meeting whistle.
     */
    public static final String legacyCarWhistleUrl = baseUrl + "/meeting/carWhistle";
    /**
     * /meeting door open.
     */
    public static final String legacyOpenRentCarDoorUrl = baseUrl + "/meeting/openRentCarDoor";
    /**
     * /meeting cancel.
     */
    public static final String legacyCancelRentCarUrl = baseUrl + "/meeting/cancelRentCar";
    /**
     * /meeting door close.
     */
    public static final String legacyCloseRentCarDoorUrl = baseUrl + "/meeting/closeRentCarDoor";
    /**
     * Same path as legacyEndRentCarAltUrl.
     */
    public static final String legacyEndRentCarUrl = baseUrl + "/meeting/endRentCar";
    /**
     * Same string as legacyEndRentCarUrl.
     */
    public static final String legacyEndRentCarAltUrl = baseUrl + "/meeting/endRentCar";
    /**
     * Private car submit under /mobileApply.
     */
    public static final String submitPrivateCarUrl = baseUrl + "/mobileApply/submitPrivateCar";
    /**
     * The literal ends FromGW under /ycyMobileCarUse.
     */
    public static final String currentDriverTaskListFromGwUrl = baseUrl + "/ycyMobileCarUse/reqCurrentDriverTaskListFromGW";
    /**
     * Same path as startUseCarUrl.
     */
    public static final String startUseCarAltUrl = baseUrl + "/mobileMyCarUse/startUseCar";
    /**
     * Same path as endUseCarUrl.
     */
    public static final String endUseCarAltUrl = baseUrl + "/mobileMyCarUse/endUseCar";
    /**
     * Same path as drConfirmApplyCarUrl.
     */
    public static final String drConfirmApplyCarAltUrl = baseUrl + "/mobileApply/drConfirmApplyCar";
    /**
     * Source by phone under /login.
     */
    public static final String reqSourceByPhoneUrl = baseUrl + "/login/reqSourceByPhone";
    /**
     * 支付密码
     */
    public static final String settingPayPwdUrl = baseUrl + "/mobileAccount/settingPayPwd";
    /**
     * Pay password check.
     */
    public static final String validatePayPwdUrl = baseUrl + "/mobileAccount/validatePayPwd";
    /**
     * Pay password update.
     */
    public static final String updatePayPwdUrl = baseUrl + "/mobileAccount/updatePayPwd";
    /**
     * Same path as uploadImageAltUrl and imageUploadUrl; no /zkmlperson segment, unlike
     * zkmlUploadImageUrl.
     */
    public static final String uploadImageUrl = baseUrl + "/image/uploadImage";
    /**
     * Card security info under /mobileNetCar.
     */
    public static final String cardSecurityInfoUrl = baseUrl + "/mobileNetCar/reqCardSecurityInfoByAuthId";
    /**
     * Same string as uploadImageUrl.
     */
    public static final String uploadImageAltUrl = baseUrl + "/image/uploadImage";
    /**
     * A single segment directly after baseUrl.
     */
    public static final String submitNetCarApplyUrl = baseUrl + "/submitNetCarApply";
    /**
     * 押金
     */
    public static final String reqPayDepositStatusUrl = baseUrl + "/meetingV2/reqPayDepositStatus";
    /**
     * Deposit detail under /mobileDeposit.
     */
    public static final String depositDetailUrl = baseUrl + "/mobileDeposit/detail";
    /**
     * Deposit parameters.
     */
    public static final String depositParamUrl = baseUrl + "/mobileDeposit/depositParam";
    /**
     * Deposit log page.
     */
    public static final String depositLogPageUrl = baseUrl + "/mobileDeposit/logPage";
    /**
     * Car check under /meetingV2.
     */
    public static final String doCheckCarUrl = baseUrl + "/meetingV2/doCheckCar";
    /**
     * Order check under /meetingV2.
     */
    public static final String doCheckOrderUrl = baseUrl + "/meetingV2/doCheckOrder";
    /**
     * Unchecked orders.
     */
    public static final String uncheckedOrderListUrl = baseUrl + "/meetingV2/uncheckedOrderList";
    /**
     * Self-drive fee detail under /mobilePay.
     */
    public static final String selfDriveFeeDetailUrl = baseUrl + "/mobilePay/reqSelfDriveFeeDetail";
    /**
     * Same path as reqEvaluateDetailUrl.
     */
    public static final String reqEvaluateDetailAltUrl = baseUrl + "/mobileMyCarUse/reqEvaluateDetail";
    /**
     * Same path as reqAddEvaluateUrl.
     */
    public static final String reqAddEvaluateAltUrl = baseUrl + "/mobileMyCarUse/reqAddEvaluate";
    /**
     * Balance recharge under /mobilePay.
     */
    public static final String balanceRechargeUrl = baseUrl + "/mobilePay/balanceRecharge";
    /**
     * 调度(webservice)
     */
    public static final String reqDispatchOrderListUrl = baseUrl + "/mobileOrderV2/reqDispatchOrderList";
    /**
     * Same path as doRefuseDispatchAltUrl.
     */
    public static final String doRefuseDispatchV2Url = baseUrl + "/mobileOrderV2/doRefuseDispatch";
    /**
     * The literal ends in V2 itself, doCancelTransferOrderV2.
     */
    public static final String doCancelTransferOrderV2Url = baseUrl + "/mobileOrderV2/doCancelTransferOrderV2";
    /**
     * Same path as cancelDispatchUrl.
     */
    public static final String cancelDispatchV2Url = baseUrl + "/mobileOrderV2/cancelDispatch";
    /**
     * /mobileOrderV2 form of doConfirmOrderUrl.
     */
    public static final String doConfirmOrderV2Url = baseUrl + "/mobileOrderV2/doConfirmOrder";
    /**
     * Same path as findBranchListByOrganIdUrl.
     */
    public static final String branchListByOrganIdUrl = baseUrl + "/mobileOrderV2/findBranchListByOrganId";
    /**
     * Base branch change; the next lines add 4SelectByCarType, 4SelectByCarNo and 4AppDispatch.
     */
    public static final String changeBranchUrl = baseUrl + "/mobileOrderV2/changeBranch";
    /**
     * The literal keeps the 4 in changeBranch4SelectByCarType.
     */
    public static final String changeBranchByCarTypeUrl = baseUrl + "/mobileOrderV2/changeBranch4SelectByCarType";
    /**
     * Bill standards by car type id.
     */
    public static final String billStandardListByCarTypeIdUrl = baseUrl + "/mobileOrderV2/findBillStandardListByCarTypeId";
    /**
     * The 4SelectByCarNo variant.
     */
    public static final String changeBranchByCarNoUrl = baseUrl + "/mobileOrderV2/changeBranch4SelectByCarNo";
    /**
     * Same path as changeBranchAppDispatchUrl.
     */
    public static final String changeBranchForAppDispatchUrl = baseUrl + "/mobileOrderV2/changeBranch4AppDispatch";
    /**
     * Car type change, 4SelectByCarType.
     */
    public static final String changeCarTypeByCarTypeUrl = baseUrl + "/mobileOrderV2/changeCarType4SelectByCarType";
    /**
     * /mobileOrderV2 dispatch.
     */
    public static final String doDispatchUrl = baseUrl + "/mobileOrderV2/doDispatch";
    /**
     * Same path as findCarCurrentWatchUrl and CURRENT_WATCH_URL.
     */
    public static final String carCurrentWatchUrl = baseUrl + "/mobileOrderV2/findCarCurrentWatch";
    /**
     * /mobileOrderV2 send-car update.
     */
    public static final String orderUpdateSendCarUrl = baseUrl + "/mobileOrderV2/updateSendCar";
    /**
     * Same path as findOrderCarListForAddDispatchUrl; the literal keeps its 4.
     */
    public static final String orderCarListForAddDispatchUrl = baseUrl + "/mobileOrderV2/findOrderCarListByOrderId4AddDispatch";
    /**
     * Add dispatch.
     */
    public static final String doAddDispatchUrl = baseUrl + "/mobileOrderV2/doAddDispatch";
    /**
     * Update dispatch.
     */
    public static final String doUpdateDispatchUrl = baseUrl + "/mobileOrderV2/doUpdateDispatch";
    /**
     * Same path as waitApplyInfoUrl.
     */
    public static final String waitApplyInfoAlt2Url = baseUrl + "/mobileApply/waitApplyInfo";
    /**
     * Same path as getHomeStatisticsUrl.
     */
    public static final String getHomeStatisticsAltUrl = baseUrl + "/mvc/app/order/getHomeStatistics";
    /**
     * History order car track.
     */
    public static final String historyOrderCarTrackUrl = baseUrl + "/mobileOrderV2/obtainHistoryOrderCarTrack";
    /**
     * Same path as obtainDeptTreeListUrl.
     */
    public static final String deptTreeListUrl = baseUrl + "/mobileAuthV2/obtainDeptTreeList";
    /**
     * Same path as obtainDeptTreeListWithUserCountUrl.
     */
    public static final String deptTreeListWithUserCountUrl = baseUrl + "/mobileAuthV2/obtainDeptTreeListWithUserCount";
    /**
     * 用车申请(webservice)
     */
    public static final String userListByDeptIdUrl = baseUrl + "/mobileApplyV2/obtUserListByDeptId";
    /**
     * Cars grouped by type under /mobileApplyV2.
     */
    public static final String carListGroupByCarTypeUrl = baseUrl + "/mobileApplyV2/obtCarListGroupByCarType";
    /**
     * /mobileApplyV2 organisation drivers.
     */
    public static final String organDriverV2Url = baseUrl + "/mobileApplyV2/getOrganDriver";
    /**
     * Same path as toAddApplyUrl.
     */
    public static final String toAddApplyV2Url = baseUrl + "/mobileApplyV2/toAddApply";
    /**
     * Same path as doAddApplyV2Url2.
     */
    public static final String doAddApplyV2Url = baseUrl + "/mobileApplyV2/doAddApply";
    /**
     * Own people list under /mobileApplyV2.
     */
    public static final String ownPeopleListUrl = baseUrl + "/mobileApplyV2/obtOwnPeopleList";
    /**
     * Same path as doAddOwnPeopleUrl.
     */
    public static final String doAddOwnPeopleV2Url = baseUrl + "/mobileApplyV2/doAddOwnPeople";
    /**
     * /mobileApplyV2 multi add.
     */
    public static final String doAddOwnMultiPeopleV2Url = baseUrl + "/mobileApplyV2/doAddOwnMultiPeople";
    /**
     * /mobileApplyV2 delete.
     */
    public static final String doDeleteOwnPeopleUrl = baseUrl + "/mobileApplyV2/doDeleteOwnPeople";
    /**
     * /mobileApplyV2 apply list.
     */
    public static final String myApplyListV2Url = baseUrl + "/mobileApplyV2/obtMyApplyList";
    /**
     * /mobileApplyV2 update form.
     */
    public static final String toUpdateApplyV2Url = baseUrl + "/mobileApplyV2/toUpdateApply";
    /**
     * Same path as doUpdateApplyUrl.
     */
    public static final String doUpdateApplyV2Url = baseUrl + "/mobileApplyV2/doUpdateApply";
    /**
     * Same path as ORGAN_SWITCH_DETAIL_URL.
     */
    public static final String organSwitchDetailUrl = baseUrl + "/mobileUserV2/organSwitchDetail";
    /**
     * Same path as FEE_RULE_URL.
     */
    public static final String orderFeeRuleUrl = baseUrl + "/mobileTerminal/obtOrderFeeRule";
    /**
     * /mobileDriverV2 form of trainingSsoLoginUrl.
     */
    public static final String trainingSsoLoginV2Url = baseUrl + "/mobileDriverV2/obtTrainingSsoLoginUrl";
    /**
     * 转单
     */
    public static final String pageTransferOrderUrl = baseUrl + "/mobileOrderV2/pageTransferOrder";
    /**
     * Partner organisations.
     */
    public static final String partnerOrganListUrl = baseUrl + "/mobileOrderV2/findPartnerOrganList";
    /**
     * Transfer submit.
     */
    public static final String doTransferOrderUrl = baseUrl + "/mobileOrderV2/doTransferOrder";
    /**
     * /mobileApplyV2 check list.
     */
    public static final String myCheckListV2Url = baseUrl + "/mobileApplyV2/getMyCheckList";
    /**
     * /mobileApplyV2 return.
     */
    public static final String doReturnV2Url = baseUrl + "/mobileApplyV2/doReturn";
    /**
     * /mobileApplyV2 check.
     */
    public static final String doCheckV2Url = baseUrl + "/mobileApplyV2/doCheck";
    /**
     * /mobileApplyV2 cancel.
     */
    public static final String doCancelApplyV2Url = baseUrl + "/mobileApplyV2/doCancelApply";
    /**
     * Same path as obtDriverStatusUrl.
     */
    public static final String driverStatusV2Url = baseUrl + "/mobileDriverV2/obtDriverStatus";
    /**
     * Same path as obtCarStatusUrl.
     */
    public static final String carStatusV2Url = baseUrl + "/mobileDriverV2/obtCarStatus";
    /**
     * /mobileDriverV2 driver task list.
     */
    public static final String driverTaskListV2Url = baseUrl + "/mobileDriverV2/obtDriverTaskList";
    /**
     * Same path as obtCarStatusByMotionStateUrl.
     */
    public static final String carStatusByMotionStateUrl = baseUrl + "/mobileDriverV2/obtCarStatusByMotionState";
    /**
     * Same path as obtCarOrderDetailListInTaskUrl.
     */
    public static final String carOrderDetailListInTaskUrl = baseUrl + "/mobileDriverV2/obtCarOrderDetailListInTask";
    /**
     * 调拨(webservice)
     */
    public static final String allocationPageOrderUrl = baseUrl + "/mobileAllocationV2/pageOrder";
    /**
     * Reject under /mobileAllocationV2.
     */
    public static final String allocationDoRejectUrl = baseUrl + "/mobileAllocationV2/doReject";
    /**
     * Allocation order detail.
     */
    public static final String allocationOrderDetailUrl = baseUrl + "/mobileAllocationV2/orderDetail";
    /**
     * Agree form fetch; allocationDoAgreeUrl submits.
     */
    public static final String allocationToAgreeUrl = baseUrl + "/mobileAllocationV2/toAgree";
    /**
     * Cars grouped by type for allocation.
     */
    public static final String allocationCarListGroupByCarTypeUrl = baseUrl + "/mobileAllocationV2/obtCarListGroupByCarType";
    /**
     * Agree submit.
     */
    public static final String allocationDoAgreeUrl = baseUrl + "/mobileAllocationV2/doAgree";
    /**
     * Task categories with counts under /mobileOrderV2.
     */
    public static final String taskCategoryWithCountUrl = baseUrl + "/mobileOrderV2/obtTaskCategoryWithCount";
    /**
     * Same path as findDriverAllocationTaskListUrl.
     */
    public static final String driverAllocationTaskListUrl = baseUrl + "/mobileOrderV2/findDriverAllocationTaskList";
    /**
     * Allocation driver confirm.
     */
    public static final String doAllocationDriverConfirmTaskUrl = baseUrl + "/mobileOrderV2/doAllocationDriverConfirmTask";
    /**
     * Allocation task start.
     */
    public static final String doAllocationTaskStartUrl = baseUrl + "/mobileOrderV2/doAllocationTaskStart";
    /**
     * Allocation task end.
     */
    public static final String doAllocationTaskEndUrl = baseUrl + "/mobileOrderV2/doAllocationTaskEnd";
    /**
     * 商务出行
     */
    public static final String bizTravelDriverTaskListUrl = baseUrl + "/mobileBizTravelOrderV2/findDriverTaskList";
    /**
     * Same path as bizTravelDoOrderCarStartUrl.
     */
    public static final String bizTravelOrderCarStartUrl = baseUrl + "/mobileBizTravelOrderV2/doOrderCarStart";
    /**
     * Same path as bizTravelDoOrderCarEndUrl.
     */
    public static final String bizTravelOrderCarEndUrl = baseUrl + "/mobileBizTravelOrderV2/doOrderCarEnd";
    /**
     * /mobileBizTravelOrderV2 form of judgeIsCanStartTaskUrl.
     */
    public static final String bizTravelJudgeIsCanStartTaskUrl = baseUrl + "/mobileBizTravelOrderV2/judgeIsCanStartTask";
    /**
     * Same path as obtCarStatusCountUrl.
     */
    public static final String carStatusCountV2Url = baseUrl + "/mobileDriverV2/obtCarStatusCount";
    /**
     * Car data info under /mobileDriverV2.
     */
    public static final String carDataInfoUrl = baseUrl + "/mobileDriverV2/obtCarDataInfo";
    /**
     * Same path as obtDriverDataInfoUrl.
     */
    public static final String driverDataInfoUrl = baseUrl + "/mobileDriverV2/obtDriverDataInfo";
    /**
     * Same path as obtDriverStatusCountUrl.
     */
    public static final String driverStatusCountV2Url = baseUrl + "/mobileDriverV2/obtDriverStatusCount";
    /**
     * Same path as obtDriverStatusListUrl.
     */
    public static final String driverStatusListUrl = baseUrl + "/mobileDriverV2/obtDriverStatusList";
    /**
     * Driver task detail under /mobileDriverV2.
     */
    public static final String driverTaskDetailUrl = baseUrl + "/mobileDriverV2/obtDriverTaskDetail";
    /**
     * Same path as obtCarPositionUrl.
     */
    public static final String orderCarPositionUrl = baseUrl + "/mobileOrderV2/obtCarPosition";
    /**
     * Driver evaluation info under /mvc/app/order.
     */
    public static final String driverEvaluationInfoUrl = baseUrl + "/mvc/app/order/getDriverEvaluationInfo";
    /**
     * Driver evaluation submit.
     */
    public static final String doEvaluateDriverUrl = baseUrl + "/mvc/app/order/doEvaluateDriver";
    /**
     * /mobileApplyV2 apply detail.
     */
    public static final String reqApplyDetailUrl = baseUrl + "/mobileApplyV2/reqApplyDetail";
    /**
     * /mobileOrderV2 order detail.
     */
    public static final String reqOrderDetailUrl = baseUrl + "/mobileOrderV2/reqOrderDetail";
    /**
     * Dispatcher assist execute.
     */
    public static final String dispatcherAssistOrderCarExecuteUrl = baseUrl + "/mobileOrderV2/dispatcherAssistOrderCarExecute";
    /**
     * Maintenance or insurance status.
     */
    public static final String manageMotOrInsuranceStatusUrl = baseUrl + "/mobileOrderV2/obtManageMotOrInsuranceStatus";
    /**
     * 加入单位审核
     */
    public static final String pageUserWaitCheckUrl = baseUrl + "/mobileUserV2/pageUserWaitCheck";
    /**
     * Join organisation check.
     */
    public static final String doCheckJoinOrganUrl = baseUrl + "/mobileUserV2/doCheckJoinOrgan";
    /**
     * Wait-check detail.
     */
    public static final String userWaitCheckDetailUrl = baseUrl + "/mobileUserV2/findUserWaitCheckDetail";
    /**
     * Same path as DEFAULT_DRIVER_URL.
     */
    public static final String findDefaultDriverUrl = baseUrl + "/mobileOrderV2/findDefaultDriver";
    /**
     * Same path as findProfessionDriverAltUrl.
     */
    public static final String findProfessionDriverUrl = baseUrl + "/mobileApplyV2/findProfessionDriver";
    /**
     * Same path as oilCheckUrl; isOilCheckUrl reaches /mvc/app/carOil.
     */
    public static final String isOilCheckV2Url = baseUrl + "/mobileOilV2/obtIsOilCheck";
    /**
     * /mvc/app/carOil form of the oil check; the gateway form is oilCheckPermissionUrl.
     */
    public static final String isOilCheckUrl = baseUrl + "/mvc/app/carOil/obtIsOilCheck";
    /**
     * 个人用车
     */
    public static final String personCarTypeListUrl = baseUrl + "/zkmlperson/mobileTerminal/obtCarTypeList";
    /**
     * Same path as zkmlDoAddApplyUrl.
     */
    public static final String personDoAddApplyUrl = baseUrl + "/zkmlperson/mobileTerminal/doAddApply";
    /**
     * Airports and stations.
     */
    public static final String airPortAndStationUrl = baseUrl + "/zkmlperson/mobileTerminal/obtAirPortAndStation";
    /**
     * Pay status update.
     */
    public static final String updatePayStatusUrl = baseUrl + "/zkmlperson/mobileTerminal/updatePayStatus";
    /**
     * obtMyApply without List, so a different path from myApplyUrl.
     */
    public static final String personMyApplyUrl = baseUrl + "/zkmlperson/mobileTerminal/obtMyApply";
    /**
     * Same path as myApplyWithPageUrl.
     */
    public static final String personMyApplyWithPageUrl = baseUrl + "/zkmlperson/mobileTerminal/obtMyApplyWithPage";
    /**
     * 消息分类
     */
    public static final String recentMessagesCategoriesUrl = baseUrl + "/zkmlperson/mobileTerminal/getUserRecentMessagesCategories";
    /**
     * Same path as RECENT_MESSAGES_BY_CATEGORY_URL.
     */
    public static final String recentMessagesByCategoryUrl = baseUrl + "/zkmlperson/mobileTerminal/getUserRecentMessagesByCategory";
    /**
     * V2 of recentMessagesCategoriesUrl.
     */
    public static final String recentMessagesCategoriesV2Url = baseUrl + "/zkmlperson/mobileTerminal/getUserRecentMessagesCategoriesV2";
    /**
     * Same path as RECENT_MESSAGES_CATEGORIES_V3_URL.
     */
    public static final String recentMessagesCategoriesV3Url = baseUrl + "/zkmlperson/mobileTerminal/getUserRecentMessagesCategoriesV3";
    /**
     * Same path as RECENT_MESSAGES_BY_CATEGORY_V2_URL.
     */
    public static final String recentMessagesByCategoryV2Url = baseUrl + "/zkmlperson/mobileTerminal/getUserRecentMessagesByCategoryV2";
    /**
     * Notice by id.
     */
    public static final String noticeInfoByIdUrl = baseUrl + "/zkmlperson/mobileTerminal/getNoticeInfoById";
    /**
     * Marks a notice read by auth id.
     */
    public static final String modifyNoticeIsReadUrl = baseUrl + "/zkmlperson/mobileTerminal/modifyNoticeIsReadByAuthid";
    /**
     * Profession car lookup under /mobileApplyV2.
     */
    public static final String findProfessionCarUrl = baseUrl + "/mobileApplyV2/findProfessionCar";
    /**
     * Same string as findProfessionDriverUrl.
     */
    public static final String findProfessionDriverAltUrl = baseUrl + "/mobileApplyV2/findProfessionDriver";
    /**
     * One-key profession car send-car.
     */
    public static final String doOneKeyProfessionCarSendCarUrl = baseUrl + "/mobileOrderV2/doOneKeyProfessionCarSendCar";
    /**
     * Confirm end task.
     */
    public static final String doConfirmEndTaskUrl = baseUrl + "/mobileOrderV2/doConfirmEndTask";
    /**
     * Remark add.
     */
    public static final String doAddRemarkUrl = baseUrl + "/mobileOrderV2/doAddRemark";
    /**
     * Same path as applyUserListByFuzzyQryUrl.
     */
    public static final String applyUserListByFuzzyQueryUrl = baseUrl + "/mobileDriverV2/obtApplyUserListByFuzzyQry";
    /**
     * 帮客户申请
     */
    public static final String pageCustomerOrganUrl = baseUrl + "/mobileApplyV2/pageCustomerOrgan";
    /**
     * Customer organisation contacts.
     */
    public static final String customerOrganContactsUrl = baseUrl + "/mobileApplyV2/obtCustomerOrganContacts";
    /**
     * Help customer apply.
     */
    public static final String doHelpCustomerDoApplyUrl = baseUrl + "/mobileApplyV2/doHelpCustomerDoApply";
    /**
     * /mobileApplyV2 car type list.
     */
    public static final String carTypeListV2Url = baseUrl + "/mobileApplyV2/obtCarTypeList";
    /**
     * Same path as obtUseCarDurationUrl.
     */
    public static final String useCarDurationV2Url = baseUrl + "/mobileApplyV2/obtUseCarDuration";
    /**
     * 订单路线
     */
    public static final String orderCarRouteListUrl = baseUrl + "/mobileOrderV2/findOrderCarRouteListByOrderCarId";
    /**
     * Route delete.
     */
    public static final String doDelOrderCarRouteUrl = baseUrl + "/mobileOrderV2/doDelOrderCarRoute";
    /**
     * Route update.
     */
    public static final String doUpdateOrderCarRouteUrl = baseUrl + "/mobileOrderV2/doUpdateOrderCarRoute";
    /**
     * 网约车调度
     */
    public static final String pageOnlineCarOrderUrl = baseUrl + "/mobileOnlineCarV2/pageOnlineCarOrder";
    /**
     * Same path as findCarAndDriverListUrl; the literal reads CarAnDriver.
     */
    public static final String onlineCarCarAndDriverListUrl = baseUrl + "/mobileOnlineCarV2/findCarAnDriverList";
    /**
     * Online car dispatch.
     */
    public static final String doOnlineCarDispatchUrl = baseUrl + "/mobileOnlineCarV2/doOnlineCarDispatch";
    /**
     * Online car dispatch update.
     */
    public static final String doUpdateOnlineCarDispatchUrl = baseUrl + "/mobileOnlineCarV2/doUpdateOnlineCarDispatch";
    /**
     * Online car order detail.
     */
    public static final String onlineCarOrderDetailUrl = baseUrl + "/mobileOnlineCarV2/findOnlineCarOrderDetail";
    /**
     * The literal keeps the 4 in obtBrandModel4UpdateOrder.
     */
    public static final String brandModelForUpdateOrderUrl = baseUrl + "/mobileOrderV2/obtBrandModel4UpdateOrder";
    /**
     * Order info update.
     */
    public static final String updateOrderInfoUrl = baseUrl + "/mobileOrderV2/updateOrderInfo";
    /**
     * 常用事由、备注、地址(webservice)
     */
    public static final String ownReasonListV2Url = baseUrl + "/mobileApplyV2/obtOwnReasonList";
    /**
     * Reason add under /mobileApplyV2.
     */
    public static final String doAddOwnReasonUrl = baseUrl + "/mobileApplyV2/doAddOwnReason";
    /**
     * Reason update.
     */
    public static final String doUpdateOwnReasonUrl = baseUrl + "/mobileApplyV2/doUpdateOwnReason";
    /**
     * Reason delete.
     */
    public static final String doDeleteOwnReasonUrl = baseUrl + "/mobileApplyV2/doDeleteOwnReason";
    /**
     * Note list under /mobileApplyV2.
     */
    public static final String ownNoteListV2Url = baseUrl + "/mobileApplyV2/obtOwnNoteList";
    /**
     * Note add.
     */
    public static final String doAddOwnNoteUrl = baseUrl + "/mobileApplyV2/doAddOwnNote";
    /**
     * Note update.
     */
    public static final String doUpdateOwnNoteUrl = baseUrl + "/mobileApplyV2/doUpdateOwnNote";
    /**
     * Note delete.
     */
    public static final String doDeleteOwnNoteUrl = baseUrl + "/mobileApplyV2/doDeleteOwnNote";
    /**
     * Address list under /mobileApplyV2.
     */
    public static final String ownAddressListV2Url = baseUrl + "/mobileApplyV2/obtOwnAddressList";
    /**
     * Same path as doAddOwnAddressV2Url.
     */
    public static final String doAddOwnAddressUrl = baseUrl + "/mobileApplyV2/doAddOwnAddress";
    /**
     * Same path as doDeleteOwnAddressV2Url.
     */
    public static final String doDeleteOwnAddressUrl = baseUrl + "/mobileApplyV2/doDeleteOwnAddress";
    /**
     * Department list under /mobileUserV2.
     */
    public static final String userDeptListUrl = baseUrl + "/mobileUserV2/findDeptList";
    /**
     * User add under /mobileUserV2.
     */
    public static final String doAddUserUrl = baseUrl + "/mobileUserV2/doAddUser";
    /**
     * Back reasons under /mobileOrderV2.
     */
    public static final String backReasonListUrl = baseUrl + "/mobileOrderV2/findBackReasonList";
    /**
     * Same path as pageOrder4DispatchCheckUrl.
     */
    public static final String pageOrderForDispatchCheckUrl = baseUrl + "/mobileOrderV2/pageOrder4DispatchCheck";
    /**
     * Order check.
     */
    public static final String checkOrderUrl = baseUrl + "/mobileOrderV2/checkOrder";
    /**
     * Same path as findBranchListUrl.
     */
    public static final String branchListUrl = baseUrl + "/mobileOrderV2/findBranchList";
    /**
     * Same path as PRIMARY_GET_REJECT_ORDER_URL; the literal reads Rejct.
     */
    public static final String driverRejectOrderSettingUrl = baseUrl + "/mobileDriverV2/obtDriverRejctOrderSetting";
    /**
     * Same path as PRIMARY_SET_REJECT_ORDER_URL.
     */
    public static final String updateDriverRejectOrderSettingUrl = baseUrl + "/mobileDriverV2/updateDriverRejectOrderSetting";
    /**
     * 维修(webservice)
     */
    public static final String repairPageCheckV2Url = baseUrl + "/mobileRepairV2/pageCheck";
    /**
     * /mobileRepairV2 twin of repairPageCheckUrl under the repair gateway; the two share a final
     * segment but not a prefix.
     */
    public static final String repairDoCheckV2Url = baseUrl + "/mobileRepairV2/doCheck";
    /**
     * Repair check.
     */
    public static final String repairDoSignV2Url = baseUrl + "/mobileRepairV2/doSign";
    /**
     * Repair sign.
     */
    public static final String repairApplyInfoV2Url = baseUrl + "/mobileRepairV2/getApplyInfo";
    /**
     * Repair apply info.
     */
    public static final String repairAcceptListV2Url = baseUrl + "/mobileRepairV2/obtAcceptList";
    /**
     * Accept list.
     */
    public static final String repairDoAcceptV2Url = baseUrl + "/mobileRepairV2/doAccept";
    /**
     * Accept action.
     */
    public static final String repairAcceptDetailV2Url = baseUrl + "/mobileRepairV2/obtAcceptDetail";
    /**
     * Accept detail.
     */
    public static final String repairLastQuoteV2Url = baseUrl + "/mobileRepairV2/obtLastQuote";
    /**
     * Last quote.
     */
    public static final String repairToAddApplyV2Url = baseUrl + "/mobileRepairV2/toAddApply";
    /**
     * Add form fetch.
     */
    public static final String repairCarInfoByCarIdUrl = baseUrl + "/mobileRepairV2/obtCarInfoByCarId";
    /**
     * Car info by car id; the gateway form repairCarInfoUrl ends obtCarInfo.
     */
    public static final String repairOwnCategoryV2Url = baseUrl + "/mobileRepairV2/obtOwnCategory";
    /**
     * Own category.
     */
    public static final String repairCooperationOrganListV2Url = baseUrl + "/mobileRepairV2/obtCooperationOrganList";
    /**
     * Cooperation organisations.
     */
    public static final String repairDoAddApplyV2Url = baseUrl + "/mobileRepairV2/doAddApply";
    /**
     * Add submit.
     */
    public static final String repairPageApplyByUseAppUrl = baseUrl + "/mobileRepairV2/pageApplyByUseApp";
    /**
     * The ByUseApp suffix marks this path apart from the gateway pageApply.
     */
    public static final String repairApplyLogV2Url = baseUrl + "/mobileRepairV2/getApplyLog";
    /**
     * Apply log.
     */
    public static final String repairDoUpdateApplyV2Url = baseUrl + "/mobileRepairV2/doUpdateApply";
    /**
     * Apply update.
     */
    public static final String repairDoEvaluationV2Url = baseUrl + "/mobileRepairV2/doEvaluation";
    /**
     * Evaluation submit.
     */
    public static final String repairFindStarContentV2Url = baseUrl + "/mobileRepairV2/findStarContent";
    /**
     * Star content.
     */
    public static final String repairRoleInfoV2Url = baseUrl + "/mobileRepairV2/obtRepairRoleInfo";
    /**
     * Role info.
     */
    public static final String repairApplyEvaluationV2Url = baseUrl + "/mobileRepairV2/getApplyEvaluation";
    /**
     * Apply evaluation.
     */
    public static final String repairBidApplyListV2Url = baseUrl + "/mobileRepairV2/obtBidApplyList";
    /**
     * Bid apply list.
     */
    public static final String repairJoinBidListV2Url = baseUrl + "/mobileRepairV2/obtJoinBidList";
    /**
     * Join bid list.
     */
    public static final String repairDoBidV2Url = baseUrl + "/mobileRepairV2/doBid";
    /**
     * Bid submit.
     */
    public static final String toAddOneKeySendCarUrl = baseUrl + "/mobileOrderV2/toAddOneKeySendCar";
    /**
     * One-key send-car form fetch under /mobileOrderV2.
     */
    public static final String doAddOneKeySendCarUrl = baseUrl + "/mobileOrderV2/doAddOneKeySendCar";

    /**
     * 补录订单，新老平台
     */
    public static final String toAddFillOrderCarUrl = baseUrl + "/mobileOrderV2/toAddFillOrderCar";
    /**
     * /mvc/app/order form of toAddFillOrderCarUrl; the two differ only in prefix.
     */
    public static final String mvcToAddFillOrderCarUrl = baseUrl + "/mvc/app/order/toAddFillOrderCar";

    /**
     * 变更客户单位
     */
    public static final String changeCustomerOrganUrl = baseUrl + "/mobileOrderV2/changeCustomerOrgan";

    /**
     * 按车型查询可使用计费规则
     */
    public static final String findBillingByCarTypeIdUrl = baseUrl + "/mobileOrderV2/findBillingByCarTypeId";


    /**
     * 设置回单费用
     */
    public static final String toSetReviewFeeConfUrl = baseUrl + "/mobileOrderV2/toSetReviewFeeConf";
    /**
     * /mvc/app/order form of toSetReviewFeeConfUrl.
     */
    public static final String mvcToSetReviewFeeConfUrl = baseUrl + "/mvc/app/order/toSetReviewFeeConf";
    /**
     * Times calculation under /mobileOrderV2.
     */
    public static final String calculateTimesUrl = baseUrl + "/mobileOrderV2/calculateTimes";
    /**
     * Same path as useCarDurationUrl.
     */
    public static final String useCarDurationAltUrl = baseUrl + "/mvc/app/apply/obtUseCarDuration";
    /**
     * Same path as runFeeByBillTypeUrl and RENT_CALC_FEE_URL.
     */
    public static final String runFeeByBillTypeAltUrl = baseUrl + "/mobileOrderV2/calculateRunFeeByBillType";

    /**
     * 提交补录订单
     */
    public static final String doAddFillOrderUrl = baseUrl + "/mobileOrderV2/doAddFillOrder";
    /**
     * /mvc/app/order form of doAddFillOrderUrl.
     */
    public static final String mvcDoAddFillOrderUrl = baseUrl + "/mvc/app/order/doAddFillOrder";

    /**
     * 获取历史轨迹里程
     */
    public static final String obtCarTrackMileUrl = baseUrl + "/mvc/app/order/obtCarTrackMile";

    //***********************************************************************公交车***********************************************************************
    //基础网关
    public static final String busGatewayUrl = baseUrl + "/APPGATEWAYIDENTIFICATION/bus/APPGATEWAYIDENTIFICATION";
    //首页-线路列表
    public static final String busHomeLineListUrl = busGatewayUrl + "/home/busLineList";
    //首页-常跑线路删除
    public static final String deleteUserOftenUseLineUrl = busGatewayUrl + "/home/deleteUserOftenUseLineById";
    //首页-常跑线路添加
    public static final String createUserOftenUseLineUrl = busGatewayUrl + "/home/createUserOftenUseLine";
    //首页-常跑线路置顶
    public static final String userOftenUseLineTopUrl = busGatewayUrl + "/home/userOftenUseLineTopById";
    //班次-班次列表
    public static final String busLineShiftListUrl = busGatewayUrl + "/shift/busLineShiftList";
    //班次-班次详情
    public static final String busLineShiftDetailUrl = busGatewayUrl + "/shift/busLineShiftDetail";
    //班次-收藏站点
    public static final String addCollectLineSiteUrl = busGatewayUrl + "/shift/addCollectLineSite";
    //班次-取消收藏站点
    public static final String cancelCollectLineSiteUrl = busGatewayUrl + "/shift/cancleCollectLineSite";
    //首页-批量添加常跑路线
    public static final String batchCreateUserOftenUseLineUrl = busGatewayUrl + "/home/batchCreateUserOftenUseLine";
    //班次-添加自定义站点
    public static final String addLineSiteCustomizeUrl = busGatewayUrl + "/shift/addLineSiteCustomize";
    //票据-列表
    public static final String userTicketListUrl = busGatewayUrl + "/ticket/userTicketList";
    //票据-购票
    public static final String createSaleOrderUrl = busGatewayUrl + "/ticket/createSaleOrder";
    //读取已设自定义站点信息
    public static final String readLineSiteCustomizeUrl = busGatewayUrl + "/shift/readLineSiteCustomizeById";
    //票-获取车票乘车二维码
    public static final String findUserRideQrUrl = busGatewayUrl + "/ticket/findUserRideQr";


    //***********************************************************************维修网关***********************************************************************
    //基础网关
    public static final String repairGatewayUrl = baseUrl + "/APPGATEWAYIDENTIFICATION/repair/APPGATEWAYIDENTIFICATION";
    /**
     * 获取维修角色
     */
    public static final String repairRoleInfoUrl = repairGatewayUrl + "/repair/mobile/permission/obtRepairRoleInfo";

    /**
     * 新增申请
     */
    public static final String repairToAddApplyUrl = repairGatewayUrl + "/repair/mobile/apply/toAddApply";

    /**
     * 已有故障分类
     */
    public static final String repairOwnCategoryUrl = repairGatewayUrl + "/repair/mobile/apply/obtOwnCategory";
    /**
     * 合作单位
     */
    public static final String repairCooperationOrganListUrl = repairGatewayUrl + "/repair/mobile/organ/obtCooperationOrganList";

    /**
     * 提交报修
     */
    public static final String repairDoAddApplyUrl = repairGatewayUrl + "/repair/mobile/apply/doAddApply";
    /**
     * 审核-审核列表
     */
    public static final String repairPageCheckUrl = repairGatewayUrl + "/repair/mobile/auditor/pageCheck";
    /**
     * 审核-审核接口
     */
    public static final String repairDoCheckUrl = repairGatewayUrl + "/repair/mobile/auditor/doCheck";
    /**
     * 审核-签到
     */
    public static final String repairDoSignUrl = repairGatewayUrl + "/repair/mobile/auditor/doSign";
    /**
     * 竞标列表
     */
    public static final String repairBidApplyListUrl = repairGatewayUrl + "/repair/mobile/bid/obtBidApplyList";
    /**
     * 参与竞标列表
     */
    public static final String repairJoinBidListUrl = repairGatewayUrl + "/repair/mobile/bid/obtJoinBidList";
    /**
     * 上次竞标报价
     */
    public static final String repairLastQuoteUrl = repairGatewayUrl + "/repair/mobile/apply/obtLastQuote";
    /**
     * 供应商竞标
     */
    public static final String repairDoBidUrl = repairGatewayUrl + "/repair/mobile/bid/doBid";
    /**
     * 接单列表
     */
    public static final String repairAcceptListUrl = repairGatewayUrl + "/repair/mobile/accept/obtAcceptList";
    /**
     * 接单详情
     */
    public static final String repairAcceptDetailUrl = repairGatewayUrl + "/repair/mobile/accept/obtAcceptDetail";
    /**
     * 接单
     */
    public static final String repairDoAcceptUrl = repairGatewayUrl + "/repair/mobile/accept/doAccept";
    /**
     * 申请维保进度
     */
    public static final String repairApplyLogUrl = repairGatewayUrl + "/repair/mobile/apply/getApplyLog";
    /**
     * 申请单详情
     */
    public static final String repairApplyInfoUrl = repairGatewayUrl + "/repair/mobile/apply/getApplyInfo";
    /**
     * 我的申请列表
     */
    public static final String repairPageApplyUrl = repairGatewayUrl + "/repair/mobile/apply/pageApply";
    /**
     * 评价星级描述接口
     */
    public static final String repairFindStarContentUrl = repairGatewayUrl + "/repair/mobile/eval/findStarContent";
    /**
     * 车辆信息
     */
    public static final String repairCarInfoUrl = repairGatewayUrl + "/repair/mobile/apply/obtCarInfo";
    /**
     * 提交评价
     */
    public static final String repairDoEvaluationUrl = repairGatewayUrl + "/repair/mobile/eval/doEvaluation";

    /**
     * 评价详情
     */
    public static final String repairApplyEvaluationUrl = repairGatewayUrl + "/repair/mobile/eval/getApplyEvaluation";
    /**
     * 单据修改
     */
    public static final String repairDoUpdateApplyUrl = repairGatewayUrl + "/repair/mobile/apply/doUpdateApply";

    /**
     * 申请取消
     */
    public static final String repairCancelApplyUrl = repairGatewayUrl + "/repair/mobile/apply/cancelApply";
    /**
     * 获取任务数量
     */
    public static final String repairTaskCountUrl = repairGatewayUrl + "/repair/mobile/permission/obtTaskCount";
    /**
     * 获取指定维保厂商
     */
    public static final String repairAppointOrganUrl = repairGatewayUrl + "/repair/mobile/organ/obtAppointOrganByAreaId";
    //修改维修保养及单位名称
    public static final String repair_updateRepairName_url = repairGatewayUrl + "/repair/mobile/apply/updateRepairAndMaintainAndOrganName";
    /**
     * 新增历史申请
     */
    public static final String repairDoAddHistoryApplyUrl = repairGatewayUrl + "/repair/mobile/apply/doAddHistoryApply";

    //***********************************************************************会议用车***********************************************************************
    //基础网关
    public static final String meetingGatewayUrl = baseUrl + "/APPGATEWAYIDENTIFICATION/meeting_manage/APPGATEWAYIDENTIFICATION";
    //网关-切换平台
    public static final String meetingPlatformConfigUrl = meetingGatewayUrl + "/app/obtainPlatformAndVerifyConfig";
    /**
     * Built on baseUrl under /mobileApplyV2, not on meetingGatewayUrl, even though it sits in the
     * meeting block.
     */
    public static final String addCustomerUrl = baseUrl + "/mobileApplyV2/addCustomer";

    /**
     * 调度员输入车牌号更换分支机构
     */
    public static final String changeBranchOnCarNoUrl = baseUrl + "/mobileOrderV2/changeBranch4AppDispatchOnCarNo";


    //***********************************************************************加油用车***********************************************************************
    //基础网关
    public static final String oilGatewayUrl = baseUrl + "/APPGATEWAYIDENTIFICATION/oil/APPGATEWAYIDENTIFICATION";
    //待加油数量
    public static final String oilOutCountUrl = oilGatewayUrl + "/oil/mobile/check/findOutOilCount";
    //审核权限
    public static final String oilCheckPermissionUrl = oilGatewayUrl + "/oil/mobile/permisson/obtIsOilCheck";

    /** 热门城市（同 hotCityNames / hotCityCodes） */
    public final static String[] cityNames = hotCityNames;
    /**
     * Same array object as hotCityCodes, like cityNames and hotCityNames above; an element write
     * through either name is seen through both.
     */
    public final static String[] cityCodes = hotCityCodes;

    /**
     * Deploy signs, chat signs and organisation codes of a customer's deployment; empty for the
     * standard deployment, like placeholderTextA/B/C.
     */
    public static String deploySignMain = "";
    /**
     * Non-final and shared like deploySignMain; nothing in this class assigns it later, so its
     * value is whatever the last writer set.
     */
    public static String deploySignOther = "";
    /**
     * Same reassignable, shared behaviour as deploySignMain.
     */
    public static String deploySignPrimary = "";
    /**
     * Shared and reassignable; pairs by name with deploySignPrimary.
     */
    public static String deploySignSecondary = "";
    /**
     * Reassignable from any class; read as a plain string.
     */
    public static String defaultDeploySign = "";
    /**
     * Shared deploy string, overwritable at runtime.
     */
    public static String easyDeploySign = "";
    /**
     * Shared deploy string, overwritable at runtime.
     */
    public static String obDeploySign = "";
    /**
     * Shared deploy string, overwritable at runtime.
     */
    public static String onlineDeploySign = "";
    /**
     * Shared deploy string, overwritable at runtime.
     */
    public static String mainAppDeploySign = "";
    /**
     * Shared deploy string, overwritable at runtime.
     */
    public static String otherAppDeploySign = "";
    /**
     * Shared deploy string, overwritable at runtime.
     */
    public static String primaryDeploySign = "";
    /**
     * Shared deploy string, overwritable at runtime.
     */
    public static String secondaryDeploySign = "";
    /**
     * Shared deploy string, overwritable at runtime.
     */
    public static String primaryPlatformDeploySign = "";
    /**
     * Shared deploy string, overwritable at runtime.
     */
    public static String otherPlatformDeploySign = "";
    /**
     * One of two chat-sign strings with customChatSign; both non-final.
     */
    public static String defaultChatSign = "";
    /**
     * Chat sign counterpart of defaultChatSign.
     */
    public static String customChatSign = "";
    /**
     * First of three organisation codes; each is a separate shared string.
     */
    public static String organCodeDefault = "";
    /**
     * Organisation code, reassignable like organCodeDefault.
     */
    public static String organCodePrimary = "";
    /**
     * Organisation code, reassignable like organCodeDefault.
     */
    public static String organCodeSecondary = "";
    /** 平台/单位/用户类型（含 GOV 或 COMPANY） */
    public static String organType = "";
    /**
     * Same rule as organType: a shared string meant to hold a type value, compared with equals().
     */
    public static String platformType = "";
    /**
     * Shared like organType and platformType; any writer changes it for all readers.
     */
    public static String userType = "";

    /**
     * Same path as toAddApplyV2Url.
     */
    public static final String toAddApplyUrl = baseUrl + "/mobileApplyV2/toAddApply";
    /**
     * Same path as doAddApplyV2Url; the 2 at the end of the name is not in the path.
     */
    public static final String doAddApplyV2Url2 = baseUrl + "/mobileApplyV2/doAddApply";
    /**
     * Same path as doUpdateApplyV2Url.
     */
    public static final String doUpdateApplyUrl = baseUrl + "/mobileApplyV2/doUpdateApply";
    /**
     * Same path as toUpdateCentralizeDispatchApplyUrl.
     */
    public static final String toUpdateCentralizeDispatchUrl = baseUrl + "/mvc/app/apply/toUpdateCentralizeDispatchApplyBase";
    /**
     * Same path as doUpdateCentralizeDispatchApplyUrl.
     */
    public static final String doUpdateCentralizeDispatchUrl = baseUrl + "/mvc/app/apply/doUpdateCentralizeDispatchApplyBase";
    /**
     * Apply info under /mobileApplyV2.
     */
    public static final String APPLY_INFO_URL = baseUrl + "/mobileApplyV2/obtApplyInfo";
    /**
     * Can-update check for refused applies.
     */
    public static final String canUpdateRefuseApplyUrl = baseUrl + "/mobileApplyV2/canUpdateRefuseApply";
    /**
     * Remind checker.
     */
    public static final String remindCheckerUrl = baseUrl + "/mobileApplyV2/remindChecker";
    /**
     * Same path as useCarDurationV2Url.
     */
    public static final String obtUseCarDurationUrl = baseUrl + "/mobileApplyV2/obtUseCarDuration";
    /**
     * Same path as doAddOwnPeopleV2Url.
     */
    public static final String doAddOwnPeopleUrl = baseUrl + "/mobileApplyV2/doAddOwnPeople";
    /**
     * Address with route under /mobileApplyV2.
     */
    public static final String FIND_OWNADDRESSWITHROUTE_URL = baseUrl + "/mobileApplyV2/findOwnAddressWithRoute";
    /**
     * Same path as ownNoteListUrl.
     */
    public static final String findOwnNoteListUrl = baseUrl + "/mvc/app/apply/findOwnNoteListByUserId";
    /**
     * Same path as ownReasonListUrl.
     */
    public static final String findOwnReasonListUrl = baseUrl + "/mvc/app/apply/findOwnReasonListByUserId";
    /**
     * Without Tob, a different path from doAddOutApplyPickUpAirportTobUrl.
     */
    public static final String doAddOutApplyPickUpAirportUrl = baseUrl + "/mvc/app/apply/doAddOutApplyPickUpAirport";
    /**
     * Same path as doAddUserBaseUrl.
     */
    public static final String doAddBaseUrl = baseUrl + "/mvc/app/user/doAddBase";
    /**
     * Same path as deptTreeListUrl.
     */
    public static final String obtainDeptTreeListUrl = baseUrl + "/mobileAuthV2/obtainDeptTreeList";
    /**
     * Same path as obtCheckUserListUrl and lawCheckUserListUrl.
     */
    public static final String APPLY_CHECKER_LIST_URL = baseUrl + "/mvc/app/applyLaw/obtCheckUserList";
    /**
     * Same string as APPLY_CHECKER_LIST_URL.
     */
    public static final String obtCheckUserListUrl = baseUrl + "/mvc/app/applyLaw/obtCheckUserList";
    /**
     * Same path as lawDoAddApplyUrl.
     */
    public static final String applyLawDoAddApplyUrl = baseUrl + "/mvc/app/applyLaw/doAddApply";
    /**
     * Same path as lawDoUpdateApplyUrl.
     */
    public static final String applyLawDoUpdateApplyUrl = baseUrl + "/mvc/app/applyLaw/doUpdateApply";
    /**
     * Law cancel update; it has no twin above.
     */
    public static final String applyLawDoUpdateCancelApplyUrl = baseUrl + "/mvc/app/applyLaw/doUpdateCancelApply";
    /**
     * Shorter path than doConfirmFromApplicantAfterOrderCarEndUrl.
     */
    public static final String doConfirmFromApplicantUrl = baseUrl + "/mvc/app/order/doConfirmFromApplicant";
    /**
     * Allocation car list.
     */
    public static final String allocationCarListUrl = baseUrl + "/mobileAllocationV2/obtCarList";
    /**
     * Same path as rentCompanyListsUrl.
     */
    public static final String RENT_COMPANY_LIST_URL = baseUrl + "/zkmlperson/reqRentCompanyLists";
    /**
     * Confirm task detail.
     */
    public static final String RENT_CONFIRM_TASK_DETAIL_URL = baseUrl + "/mobileOrderV2/obtConfirmTaskDetail";
    /**
     * Same path as doDriverConfirmTaskV2Url.
     */
    public static final String RENT_CONFIRM_TASK_SUBMIT_URL = baseUrl + "/mobileOrderV2/doDriverConfirmTask";
    /**
     * Same path as bizTravelOrderCarStartUrl.
     */
    public static final String bizTravelDoOrderCarStartUrl = baseUrl + "/mobileBizTravelOrderV2/doOrderCarStart";
    /**
     * Same path as bizTravelDriverTaskListUrl.
     */
    public static final String bizTravelFindDriverTaskListUrl = baseUrl + "/mobileBizTravelOrderV2/findDriverTaskList";
    /**
     * Same path as changeBranchForAppDispatchUrl.
     */
    public static final String changeBranchAppDispatchUrl = baseUrl + "/mobileOrderV2/changeBranch4AppDispatch";
    /**
     * Execute task check.
     */
    public static final String checkExecuteTaskUrl = baseUrl + "/mobileOrderV2/checkExecuteTask";
    /**
     * Start task under /mobileOrderV2.
     */
    public static final String startTaskUrl = baseUrl + "/mobileOrderV2/doStartTask";
    /**
     * Same path as judgeIsCanStartTaskV2Url.
     */
    public static final String judgeIsCanStartTaskUrl = baseUrl + "/mobileOrderV2/judgeIsCanStartTask";
    /**
     * Same path as RENT_TRAVEL_LOG_URL.
     */
    public static final String travelLogUrl = baseUrl + "/mobileOrderV2/obtTravelLog";
    /**
     * Driver list under /mobileOrderV2.
     */
    public static final String driverListUrl = baseUrl + "/mobileOrderV2/obtDriverList";
    /**
     * Same path as carCurrentWatchUrl.
     */
    public static final String findCarCurrentWatchUrl = baseUrl + "/mobileOrderV2/findCarCurrentWatch";
    /**
     * Same path as driverAllocationTaskListUrl.
     */
    public static final String findDriverAllocationTaskListUrl = baseUrl + "/mobileOrderV2/findDriverAllocationTaskList";
    /**
     * Same path as orderCarPositionUrl.
     */
    public static final String obtCarPositionUrl = baseUrl + "/mobileOrderV2/obtCarPosition";
    /**
     * Source units.
     */
    public static final String sourceUnitListUrl = baseUrl + "/mobileOrderV2/obtSourceUnitList";
    /**
     * Unit finance info.
     */
    public static final String unitFinanceInfoUrl = baseUrl + "/mobileOrderV2/obtUnitFinanceInfo";
    /**
     * Work plate count.
     */
    public static final String workPlateCountUrl = baseUrl + "/mobileOrderV2/obtWorkPlateCount";
    /**
     * Same path as carStatusCountV2Url.
     */
    public static final String obtCarStatusCountUrl = baseUrl + "/mobileDriverV2/obtCarStatusCount";
    /**
     * Same path as driverStatusCountV2Url.
     */
    public static final String obtDriverStatusCountUrl = baseUrl + "/mobileDriverV2/obtDriverStatusCount";
    /**
     * Same path as attendanceGroupUrl.
     */
    public static final String findAttendanceGroupUrl = baseUrl + "/mvc/app/attendance/findAttendanceGroup";
    /**
     * Same path as attendanceGroupV2Url.
     */
    public static final String findAttendanceGroupV2Url = baseUrl + "/mobileAttendanceV2/findAttendanceGroup";
    /**
     * Same path as clockShiftListUrl.
     */
    public static final String findClockShiftListUrl = baseUrl + "/mvc/app/attendance/findClockShiftList";
    /**
     * Same path as clockShiftListV2Url.
     */
    public static final String findClockShiftListV2Url = baseUrl + "/mobileAttendanceV2/findClockShiftList";
    /**
     * Same path as isOilCheckV2Url.
     */
    public static final String oilCheckUrl = baseUrl + "/mobileOilV2/obtIsOilCheck";
    /**
     * Same path as driverInfoUrl.
     */
    public static final String getDriverInfoUrl = baseUrl + "/zkmlperson/mobileTerminal/getDriverInfo";
    /**
     * Same path as updateDriverInfoUrl.
     */
    public static final String updateDriverInfoV2Url = baseUrl + "/zkmlperson/mobileTerminal/updateDriverInfo";
    /**
     * Same path as helpUrl.
     */
    public static final String getHelpUrl = baseUrl + "/zkmlperson/mobileTerminal/getHelp";
    /**
     * Same path as helpCommentUrl.
     */
    public static final String getHelpCommentUrl = baseUrl + "/zkmlperson/mobileTerminal/getHelpComment";
    /**
     * Same path as userFlightRecordUrl.
     */
    public static final String getUserFlightRecordUrl = baseUrl + "/zkmlperson/mobileTerminal/getUserFlightRecordInfo";

    /** 查询服务菜单（文字与图标按下标对应） */
    public final static int[] searchLabelIds = {R.string.Illegalquery, R.string.publicManagerFour, R.string.bussearch,
            R.string.trainsearch, R.string.flysearch};
    /**
     * Five icons matched by index to searchLabelIds, from car_easy_rent_weizhangchaxun for
     * Illegalquery at 0 to the flight mipmap for flysearch at 4.
     */
    public final static int[] searchIcons = {R.mipmap.car_easy_rent_weizhangchaxun, R.mipmap.car_easy_rent_my_nav,
            R.mipmap.car_easy_rent_new_bus, R.mipmap.car_easy_rent_train_info, R.mipmap.car_easy_rent_private_flight_info};
    /** 更多服务菜单 */
    public final static int[] serviceTabLabelIds = {R.string.main_tab_service_two_one, R.string.main_tab_service_two_two,
            R.string.main_tab_service_two_three};
    /**
     * Three icons for serviceTabLabelIds; index 2 is car_easy_rent_new_bus, where lifeServiceIcons
     * holds the flight mipmap.
     */
    public final static int[] serviceTabIcons = {R.mipmap.car_easy_rent_new_shenghuojiaofei,
            R.mipmap.car_easy_rent_new_shoujichongzhi, R.mipmap.car_easy_rent_new_bus};
    /** 调度管理菜单 */
    public final static int[] dispatchManageLabelIds = {R.string.jiaoche_shenhe, R.string.dingdanDiaodu, R.string.car_status,
            R.string.driver_status, R.string.emergency, R.string.diaobo_manager, R.string.servicepoint,
            R.string.car_registration};
    /**
     * Eight drawables following dispatchManageLabelIds: jiaoche_shenhe first and user_car_check
     * last; dispatcherIcons uses mipmaps in a different order for the same titles.
     */
    public final static int[] dispatchManageIcons = {R.drawable.jiaoche_shenhe_button_select, R.drawable.diaodu_paicar_button_select,
            R.drawable.caruser_button_select, R.drawable.driver_status_button_select,
            R.drawable.yingji_paicar_button_select, R.drawable.diaobo_button_select,
            R.drawable.servicelocation_button_select, R.drawable.user_car_check};

    /**
     * Same path as greenLogisticSelectedCarUrl.
     */
    public static final String selectedCarUrl = baseUrl + "/mvc/app/greenLogisticApp/selectedCar";
    /**
     * Same path as greenLogisticCancelUseCarUrl.
     */
    public static final String cancelUseCarUrl = baseUrl + "/mvc/app/greenLogisticApp/cancelUseCar";
    /**
     * Same path as greenLogisticStartUseCarUrl.
     */
    public static final String doStartUseCarUrl = baseUrl + "/mvc/app/greenLogisticApp/doStartUseCar";
    /**
     * Same path as greenLogisticReturnCarUrl.
     */
    public static final String returnCarUrl = baseUrl + "/mvc/app/greenLogisticApp/returnCar";
    /**
     * Same path as greenLogisticAfterSelectedCarInfoUrl.
     */
    public static final String afterSelectedCarInfoUrl = baseUrl + "/mvc/app/greenLogisticApp/getAfterSelectedCarInfo";
    /**
     * Same path as greenLogisticAfterOrderCarInfoUrl.
     */
    public static final String afterOrderCarInfoUrl = baseUrl + "/mvc/app/greenLogisticApp/getafterOrderCarInfo";
    /**
     * Same path as greenLogisticTerminalCarInfoUrl.
     */
    public static final String terminalCarInfoUrl = baseUrl + "/mvc/app/greenLogisticApp/getTerminalCarInfo";
    /**
     * Same path as greenLogisticEvaluateCarUrl.
     */
    public static final String evaluateCarUrl = baseUrl + "/mvc/app/greenLogisticApp/evaluateCar";
    /**
     * Same path as greenLogisticDoEvaluateCarUrl.
     */
    public static final String doEvaluateCarUrl = baseUrl + "/mvc/app/greenLogisticApp/doEvaluateCar";
    /**
     * Same path as greenLogisticCarPositionUrl.
     */
    public static final String greenLogisticFindCarPositionUrl = baseUrl + "/mvc/app/greenLogisticApp/findCarPosition";
    /**
     * Same path as logisticSelfDriverCarDetailUrl.
     */
    public static final String logisticCarDetailUrl = baseUrl + "/mvc/app/logisticSelfDriverApp/obtCarDetail";

    /** 其他部署标识与会话来源标识（标准部署为空） */
    public static String deploySignAlt = "";
    /**
     * Shared, non-final string like deploySignAlt.
     */
    public static String deploySignChecked = "";
    /**
     * Shared, non-final string like deploySignAlt.
     */
    public static String deploySignDefault = "";
    /**
     * Shared, non-final string like deploySignAlt.
     */
    public static String deploySignDeployMode = "";
    /**
     * Shared, non-final string like deploySignAlt.
     */
    public static String deploySignFlag = "";
    /**
     * Shared, non-final string like deploySignAlt.
     */
    public static String deploySignSpecial = "";
    /**
     * Shared, non-final string like deploySignAlt.
     */
    public static String deploySignUnchecked = "";
    /**
     * Shared, non-final string like deploySignAlt.
     */
    public static String mainDeploySign = "";
    /**
     * Shared, non-final string like deploySignAlt.
     */
    public static String otherDeploySign = "";
    /**
     * One of two chat source ids; both are reassignable statics.
     */
    public static String chatSourceIdPrimary = "";
    /**
     * Second chat source id, set independently of chatSourceIdPrimary.
     */
    public static String chatSourceIdSecondary = "";

    /**
     * Same path as applyAddFriendUrl.
     */
    public static final String ADD_FRIEND_URL = baseUrl + "/zkmlperson/im/v1/applyAddFriend";
    /**
     * Friend list; queryMyFriendsUrl is a different path under the same /zkmlperson/im/v1 prefix.
     */
    public static final String FRIEND_LIST_URL = baseUrl + "/zkmlperson/im/v1/queryFriendList";
    /**
     * My group list; queryGroupsOfUserUrl is a different path.
     */
    public static final String MY_GROUP_LIST_URL = baseUrl + "/zkmlperson/im/v1/queryMyGroupList";
    /**
     * Same path as queryChatRoomUrl.
     */
    public static final String chatRoomInfoUrl = baseUrl + "/zkmlperson/im/v1/queryChatRoom";
    /**
     * Same path as addUsersToChatRoomUrl.
     */
    public static final String joinChatRoomUrl = baseUrl + "/zkmlperson/im/v1/addUsersToChatRoom";
    /**
     * Same path as findMessageByAuthIdUrl.
     */
    public static final String FIND_MESSAGE_BY_AUTH_ID_URL = baseUrl + "/zkmlperson/mobileTerminal/findMessageByAuthId";
    /**
     * Same path as noticeListUrl.
     */
    public static final String NOTICE_LIST_URL = baseUrl + "/zkmlperson/mobileTerminal/getNoticeList";
    /**
     * Same path as recentMessagesByCategoryUrl.
     */
    public static final String RECENT_MESSAGES_BY_CATEGORY_URL = baseUrl + "/zkmlperson/mobileTerminal/getUserRecentMessagesByCategory";
    /**
     * Same path as recentMessagesByCategoryV2Url.
     */
    public static final String RECENT_MESSAGES_BY_CATEGORY_V2_URL = baseUrl + "/zkmlperson/mobileTerminal/getUserRecentMessagesByCategoryV2";
    /**
     * Same path as recentMessagesCategoriesV3Url.
     */
    public static final String RECENT_MESSAGES_CATEGORIES_V3_URL = baseUrl + "/zkmlperson/mobileTerminal/getUserRecentMessagesCategoriesV3";
    /**
     * Same path as delMessageCategoryUrl.
     */
    public static final String deleteMessageCategoryUrl = baseUrl + "/zkmlperson/mobileTerminal/delMessageCategoryByParentIdV1";
    /**
     * Same path as handSignByAuthIdUrl.
     */
    public static final String GET_SIGN_INFO_URL = baseUrl + "/zkmlperson/mobileTerminal/getHandSignByAuthId";
    /**
     * Same path as updateHandSignUrl.
     */
    public static final String SAVE_SIGN_URL = baseUrl + "/zkmlperson/mobileTerminal/updateHandSign";
    /**
     * Same path as zkmlUploadImageUrl.
     */
    public static final String UPLOAD_IMAGE_URL = baseUrl + "/zkmlperson/image/uploadImage";
    /**
     * Same path as uploadImageUrl.
     */
    public static final String imageUploadUrl = baseUrl + "/image/uploadImage";
    /**
     * Same path as insuranceCompanyListUrl.
     */
    public static final String INSURANCECOMPANYLISTURL = baseUrl + "/zkmlperson/mobileTerminal/reqInsuranceCompanyList";
    /**
     * Same path as ownAddressListUrl.
     */
    public static final String findOwnAddressListUrl = baseUrl + "/zkmlperson/mobileTerminal/obtOwnAddressList";
    /**
     * Same path as myApplyListUrl.
     */
    public static final String myApplyUrl = baseUrl + "/zkmlperson/mobileTerminal/obtMyApplyList";
    /**
     * Same path as personMyApplyWithPageUrl.
     */
    public static final String myApplyWithPageUrl = baseUrl + "/zkmlperson/mobileTerminal/obtMyApplyWithPage";
    /**
     * Same path as travalAssistantUrl.
     */
    public static final String travelAssistantUrl = baseUrl + "/zkmlperson/mobileTerminal/travelAssistant";
    /**
     * Same path as personCarTypeListUrl.
     */
    public static final String zkmlCarTypeListUrl = baseUrl + "/zkmlperson/mobileTerminal/obtCarTypeList";
    /**
     * Same path as personDoAddApplyUrl.
     */
    public static final String zkmlDoAddApplyUrl = baseUrl + "/zkmlperson/mobileTerminal/doAddApply";
    /**
     * Same path as orderFeeRuleUrl.
     */
    public static final String FEE_RULE_URL = baseUrl + "/mobileTerminal/obtOrderFeeRule";
    /**
     * Same path as organSwitchDetailUrl.
     */
    public static final String ORGAN_SWITCH_DETAIL_URL = baseUrl + "/mobileUserV2/organSwitchDetail";
    /**
     * Same path as deptTreeListWithUserCountUrl.
     */
    public static final String obtainDeptTreeListWithUserCountUrl = baseUrl + "/mobileAuthV2/obtainDeptTreeListWithUserCount";
    /**
     * Same path as applyInfoByApplySnUrl.
     */
    public static final String obtApplyInfoByApplySnUrl = baseUrl + "/mobileApplyV2/obtApplyInfoByApplySn";
    /**
     * Same path as doAddOwnAddressUrl.
     */
    public static final String doAddOwnAddressV2Url = baseUrl + "/mobileApplyV2/doAddOwnAddress";
    /**
     * Same path as doDeleteOwnAddressUrl.
     */
    public static final String doDeleteOwnAddressV2Url = baseUrl + "/mobileApplyV2/doDeleteOwnAddress";
    /**
     * Same path as applyInfoAndOrderInfoByApplySnUrl.
     */
    public static final String applyInfoAndOrderInfoUrl = baseUrl + "/mvc/app/apply/getApplyInfoAndOrderInfoByApplySn";
    /**
     * Same path as myOuterOrganCheckListUrl.
     */
    public static final String OUT_ORGAN_WAIT_CHECK_URL = baseUrl + "/mvc/app/apply/getMyOuterOrganCheckList";
    /**
     * Own-organisation counterpart of OUT_ORGAN_WAIT_CHECK_URL; it has no twin above.
     */
    public static final String OWN_ORGAN_WAIT_CHECK_URL = baseUrl + "/mvc/app/apply/getMyOwnOrganCheckList";
    /**
     * Same path as oneKeySendCarCarInfoUrl.
     */
    public static final String oneKeySendCarInfoUrl = baseUrl + "/mvc/app/apply/obtOneKeySendCarCarInfo";
    /**
     * Same path as lawDoCheckUrl.
     */
    public static final String applyLawDoCheckUrl = baseUrl + "/mvc/app/applyLaw/doCheck";
    /**
     * Same path as driverOrderTaskDetailUrl.
     */
    public static final String DRIVER_ORDER_TASK_DETAIL_URL = baseUrl + "/mvc/app/order/getDriverOrderTaskDetail";
    /**
     * Order car query under /mvc/app/order.
     */
    public static final String QUERY_ORDER_CAR_LIST_URL = baseUrl + "/mvc/app/order/queryOrderCarList";
    /**
     * Order car withdraw.
     */
    public static final String WITHDRAW_ORDER_CAR_URL = baseUrl + "/mvc/app/order/withdrawOrderCar";
    /**
     * Same path as doConfirmOrderUrl.
     */
    public static final String doConfirmOrderAltUrl = baseUrl + "/mvc/app/order/doConfirmOrder";
    /**
     * Same path as serviceOrganUrl.
     */
    public static final String doGetServiceOrganUrl = baseUrl + "/mvc/app/order/getServiceOrgan";
    /**
     * Same path as cooperateAndServiceOrganUrl.
     */
    public static final String findCooperateAndServiceOrganUrl = baseUrl + "/mvc/app/order/findCooperateAndServiceOrgan";
    /**
     * Same path as orderInfoByOrderSnUrl.
     */
    public static final String findOrderInfoByOrderSnUrl = baseUrl + "/mvc/app/order/findOrderInfoByOrderSn";
    /**
     * /mvc/app/order form; RENT_WORKING_DRIVER_URL reaches /mobileOrderV2 with the same last
     * segment.
     */
    public static final String USER_WORKING_DRIVER_URL = baseUrl + "/mvc/app/order/obtWorkingDriverList";
    /**
     * Same path as orderCarAndAuxiliaryInfoUrl.
     */
    public static final String findOrderCarAuxiliaryInfoUrl = baseUrl + "/mvc/app/restitute/findOrderCarAndAuxiliaryInfoByOrderCarId";
    /**
     * Same path as driverRejectOrderUrl.
     */
    public static final String GET_REJECT_ORDER_URL = baseUrl + "/mvc/app/driver/obtDriverRejectOrder";
    /**
     * Same path as updateDriverRejectOrderUrl.
     */
    public static final String SET_REJECT_ORDER_URL = baseUrl + "/mvc/app/driver/updateDriverRejectOrder";
    /**
     * Same path as mvcDriverTaskUrl.
     */
    public static final String driverTaskUrl = baseUrl + "/mvc/app/driver/getDriverTask";
    /**
     * Same path as deptListByOrganIdUrl.
     */
    public static final String findDeptListUrl = baseUrl + "/mvc/app/dept/getDeptListByOrganId";
    /**
     * Same path as holidaysCarReportDetailUrl.
     */
    public static final String detailHolidayUrl = baseUrl + "/mvc/app/holidaysCarReportApp/detailHoliday";
    /**
     * Same path as patrolCheckCarSendCarUrl.
     */
    public static final String patrolDoSendCarUrl = baseUrl + "/mvc/app/patrolCheckCar/doSendCar";
    /**
     * Same path as doSignInUrl; the literal is doSingIn in both.
     */
    public static final String doSingInUrl = baseUrl + "/mvc/app/bus/doSingIn";
    /**
     * Same path as queryBusNoticeListUrl.
     */
    public static final String queryNoticeListUrl = baseUrl + "/mvc/app/bus/queryNoticeList";
    /**
     * Same path as queryBusNoticeDetailUrl.
     */
    public static final String queryNoticeDetailUrl = baseUrl + "/mvc/app/bus/queryNoticeDetail";
    /**
     * Same path as queryBusLineShiftDetailUrl.
     */
    public static final String shiftScheduleDetailUrl = baseUrl + "/mvc/app/bus/queryBusLineShiftDetail";
    /**
     * Same path as driverOrderTaskDetailV2Url.
     */
    public static final String DRIVER_ORDER_TASK_DETAIL_V2_URL = baseUrl + "/mobileOrderV2/getDriverOrderTaskDetail";
    /**
     * Same string as DRIVER_ORDER_TASK_DETAIL_V2_URL, despite the obt in its name.
     */
    public static final String obtDriverTaskDetailUrl = baseUrl + "/mobileOrderV2/getDriverOrderTaskDetail";
    /**
     * Same path as findDriverTaskListUrl.
     */
    public static final String obtDriverTaskListUrl = baseUrl + "/mobileOrderV2/findDriverTaskList";
    /**
     * Same path as orderStatusByOrderIdUrl.
     */
    public static final String obtOrderStatusByOrderIdUrl = baseUrl + "/mobileOrderV2/obtOrderStatusByOrderId";
    /**
     * Same path as cancelDispatchV2Url.
     */
    public static final String cancelDispatchUrl = baseUrl + "/mobileOrderV2/cancelDispatch";
    /**
     * Same path as doRefuseDispatchV2Url.
     */
    public static final String doRefuseDispatchAltUrl = baseUrl + "/mobileOrderV2/doRefuseDispatch";
    /**
     * Same path as pageOrderForDispatchCheckUrl.
     */
    public static final String pageOrder4DispatchCheckUrl = baseUrl + "/mobileOrderV2/pageOrder4DispatchCheck";
    /**
     * Same path as orderCarListForAddDispatchUrl.
     */
    public static final String findOrderCarListForAddDispatchUrl = baseUrl + "/mobileOrderV2/findOrderCarListByOrderId4AddDispatch";
    /**
     * Same path as branchListByOrganIdUrl.
     */
    public static final String findBranchListByOrganIdUrl = baseUrl + "/mobileOrderV2/findBranchListByOrganId";
    /**
     * Same path as branchListUrl.
     */
    public static final String findBranchListUrl = baseUrl + "/mobileOrderV2/findBranchList";
    /**
     * Same path as carCurrentWatchUrl.
     */
    public static final String CURRENT_WATCH_URL = baseUrl + "/mobileOrderV2/findCarCurrentWatch";
    /**
     * Same path as findDefaultDriverUrl.
     */
    public static final String DEFAULT_DRIVER_URL = baseUrl + "/mobileOrderV2/findDefaultDriver";
    /**
     * Same path as toSetReviewFeeConfUrl.
     */
    public static final String REVIEW_FEE_CONF_URL = baseUrl + "/mobileOrderV2/toSetReviewFeeConf";
    /**
     * Same path as runFeeByBillTypeUrl.
     */
    public static final String RENT_CALC_FEE_URL = baseUrl + "/mobileOrderV2/calculateRunFeeByBillType";
    /**
     * Same path as travelLogUrl.
     */
    public static final String RENT_TRAVEL_LOG_URL = baseUrl + "/mobileOrderV2/obtTravelLog";
    /**
     * Fee computation under /mobileOrderV2.
     */
    public static final String COMPUTE_FEE_URL = baseUrl + "/mobileOrderV2/computeFee";
    /**
     * Billing list.
     */
    public static final String BILLING_LIST_URL = baseUrl + "/mobileOrderV2/obtBillingList";
    /**
     * Car check under /mobileOrderV2; doCheckCarUrl reaches /meetingV2.
     */
    public static final String CHECK_CAR_URL = baseUrl + "/mobileOrderV2/checkCar";
    /**
     * Use time.
     */
    public static final String USE_TIME_URL = baseUrl + "/mobileOrderV2/obtUseTime";
    /**
     * Free drivers.
     */
    public static final String FREE_DRIVER_URL = baseUrl + "/mobileOrderV2/obtFreeDriverList";
    /**
     * /mobileOrderV2 form; USER_WORKING_DRIVER_URL reaches /mvc/app/order.
     */
    public static final String RENT_WORKING_DRIVER_URL = baseUrl + "/mobileOrderV2/obtWorkingDriverList";
    /**
     * Jiaoche detail.
     */
    public static final String JIAOCHE_DETAIL_URL = baseUrl + "/mobileOrderV2/obtJiaocheDetail";
    /**
     * Rent jiaoche detail.
     */
    public static final String RENT_JIAOCHE_DETAIL_URL = baseUrl + "/mobileOrderV2/obtRentJiaocheDetail";
    /**
     * Rent jiaoche budan.
     */
    public static final String RENT_JIAOCHE_BUDAN_URL = baseUrl + "/mobileOrderV2/doRentJiaocheBudan";
    /**
     * Rent mileage.
     */
    public static final String RENT_MILE_URL = baseUrl + "/mobileOrderV2/obtRentMile";
    /**
     * Signature read.
     */
    public static final String GET_SIGNATURE_URL = baseUrl + "/mobileOrderV2/obtSignature";
    /**
     * Signature save.
     */
    public static final String SAVE_SIGNATURE_URL = baseUrl + "/mobileOrderV2/saveSignature";
    /**
     * Trajectory under /mobileOrderV2; classLineTrajectoryUrl reaches /mvc/app/classLine.
     */
    public static final String trajectoryUrl = baseUrl + "/mobileOrderV2/obtTrajectory";
    /**
     * Same path as driverRejectOrderSettingUrl.
     */
    public static final String PRIMARY_GET_REJECT_ORDER_URL = baseUrl + "/mobileDriverV2/obtDriverRejctOrderSetting";
    /**
     * Same path as updateDriverRejectOrderSettingUrl.
     */
    public static final String PRIMARY_SET_REJECT_ORDER_URL = baseUrl + "/mobileDriverV2/updateDriverRejectOrderSetting";
    /**
     * Same path as applyUserListByFuzzyQueryUrl.
     */
    public static final String applyUserListByFuzzyQryUrl = baseUrl + "/mobileDriverV2/obtApplyUserListByFuzzyQry";
    /**
     * Same path as carOrderDetailListInTaskUrl.
     */
    public static final String obtCarOrderDetailListInTaskUrl = baseUrl + "/mobileDriverV2/obtCarOrderDetailListInTask";
    /**
     * Same path as carStatusByMotionStateUrl.
     */
    public static final String obtCarStatusByMotionStateUrl = baseUrl + "/mobileDriverV2/obtCarStatusByMotionState";
    /**
     * Same path as carStatusV2Url.
     */
    public static final String obtCarStatusUrl = baseUrl + "/mobileDriverV2/obtCarStatus";
    /**
     * Same path as driverDataInfoUrl.
     */
    public static final String obtDriverDataInfoUrl = baseUrl + "/mobileDriverV2/obtDriverDataInfo";
    /**
     * Same path as driverStatusListUrl.
     */
    public static final String obtDriverStatusListUrl = baseUrl + "/mobileDriverV2/obtDriverStatusList";
    /**
     * Same path as driverStatusV2Url.
     */
    public static final String obtDriverStatusUrl = baseUrl + "/mobileDriverV2/obtDriverStatus";
    /**
     * Same path as bizTravelOrderCarEndUrl.
     */
    public static final String bizTravelDoOrderCarEndUrl = baseUrl + "/mobileBizTravelOrderV2/doOrderCarEnd";
    /**
     * Same path as onlineCarCarAndDriverListUrl.
     */
    public static final String findCarAndDriverListUrl = baseUrl + "/mobileOnlineCarV2/findCarAnDriverList";
    /**
     * Same path as meetingStoreListByAreaIdUrl.
     */
    public static final String meetingReqStoreListByAreaIdUrl = baseUrl + "/meetingV2/reqStoreListByAreaId";
    /**
     * /mobileRepairV2 path; the gateway field repair_updateRepairName_url reaches a different
     * path.
     */
    public static final String repairUpdateNameUrl = baseUrl + "/mobileRepairV2/updateName";
    /**
     * Acceptance detail under /mobileRepairV2.
     */
    public static final String WEIBAO_YANSHOU_DETAIL_URL = baseUrl + "/mobileRepairV2/obtAcceptanceDetail";
    /**
     * Same path as YANSHOU_SUBMIT_URL on the next line.
     */
    public static final String WEIBAO_YANSHOU_SUBMIT_URL = baseUrl + "/mobileRepairV2/doAcceptance";
    /**
     * Same string as WEIBAO_YANSHOU_SUBMIT_URL.
     */
    public static final String YANSHOU_SUBMIT_URL = baseUrl + "/mobileRepairV2/doAcceptance";
    /**
     * Same path as repairDoAddHistoryApplyUrl; it can reference repairGatewayUrl because that
     * field is declared earlier, and a simple-name reference to a later static field would not
     * compile.
     */
    public static final String repairAddHistoryApplyUrl = repairGatewayUrl + "/repair/mobile/apply/doAddHistoryApply";

    /**
     * Notice detail; noticeInfoByIdUrl is a different path under the same prefix.
     */
    public static final String noticeDetailUrl = baseUrl + "/zkmlperson/mobileTerminal/getNoticeDetail";
    /**
     * Online car type list under the v1/onlineCar sub-path, like the invoice calls above.
     */
    public static final String onlineCarCarTypeListUrl = baseUrl + "/zkmlperson/mobileTerminal/v1/onlineCar/findOnlineCarTypeList";
}
