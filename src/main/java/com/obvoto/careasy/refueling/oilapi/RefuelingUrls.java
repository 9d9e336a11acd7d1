/*
 * Builds each endpoint by appending a fixed path to one of two base fields of CarEasyApiConstants:
 * baseUrl for the /mobileOilV2/ paths, and oilGatewayUrl for the /oil/mobile/ paths grouped under
 * car, check and oilOrder. The joins run once when the class is initialized, or at compile time
 * when a base is itself a constant, so a base changed later at runtime does not reach these
 * strings. The three non-final static strings above them, by contrast, hold whatever any class
 * wrote last and are shared by every reader in the process.
 */
package com.obvoto.careasy.refueling.oilapi;

import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;

/**
 * 加油模块接口地址，以及加油页面之间共用的状态。
 */
public class RefuelingUrls {

    /** 加油凭证图片设置（oilUploadImg），由上一页面传入 */
    public static String fuelStatusA = "";
    /** 当前用户是否单位主管（isMajor，YES/NO），由加油首页从登录信息写入 */
    public static String fuelStatusB = "";
    /** 同一加油凭证图片设置，确认页读取；加油首页与 fuelStatusA 一并写入 */
    public static String needOilPicture = "";

    /**
     * Same address as mobileFindCarCanUseOilCardListUrl; the two are separate constants, so
     * editing one path leaves the other as it is. Upper-case and camelCase names below behave
     * identically.
     */
    public static final String CAN_USE_OIL_CARD_LIST_URL = CarEasyApiConstants.baseUrl + "/mobileOilV2/findCarCanUseOilCardList";
    /**
     * Ends in findCarOilInfo like oilOrderFindCarOilInfoUrl, but sits on baseUrl under
     * /mobileOilV2/, so the two reach different addresses.
     */
    public static final String CAR_OIL_INFO_URL = CarEasyApiConstants.baseUrl + "/mobileOilV2/findCarOilInfo";
    /**
     * Differs from OIL_ORDER_CONFIRM_URL only by doConfirmOrder versus doConfirmOilOrder; they are
     * distinct endpoints that are easy to swap by accident.
     */
    public static final String CONFIRM_ORDER_URL = CarEasyApiConstants.baseUrl + "/mobileOilV2/doConfirmOrder";
    /**
     * Same address as mobileFindBelongOrganUrl, held in its own constant.
     */
    public static final String OIL_CARD_BELONG_ORGAN_URL = CarEasyApiConstants.baseUrl + "/mobileOilV2/findBelongOrgan";
    public static final String OIL_ORDER_CONFIRM_URL = CarEasyApiConstants.baseUrl + "/mobileOilV2/doConfirmOilOrder";
    /**
     * Same address as mobileObtainOilDetailUrl; carObtainOilDetailUrl shares the last path segment
     * but uses the gateway base.
     */
    public static final String OIL_ORDER_DETAIL_URL = CarEasyApiConstants.baseUrl + "/mobileOilV2/obtainOilDetail";
    public static final String OIL_STATION_LIST_URL = CarEasyApiConstants.baseUrl + "/mobileOilV2/findOilStationList";
    /**
     * Shares the findOrderInfo segment with oilOrderFindOrderInfoUrl, but not the base or the
     * prefix.
     */
    public static final String ORDER_DETAILS_URL = CarEasyApiConstants.baseUrl + "/mobileOilV2/findOrderInfo";
    /**
     * Same final segment as mobileDoCheckRejectUrl but on the gateway base under car, whereas
     * checkDoCheckUrl sits under check.
     */
    public static final String carDoCheckRejectUrl = CarEasyApiConstants.oilGatewayUrl + "/oil/mobile/car/doCheckReject";
    public static final String carFindOilOrganUrl = CarEasyApiConstants.oilGatewayUrl + "/oil/mobile/car/findOilOrgan";
    /**
     * Same final segment as mobileObtainMyOilListUrl, on the gateway base under car.
     */
    public static final String carObtainMyOilListUrl = CarEasyApiConstants.oilGatewayUrl + "/oil/mobile/car/obtainMyOilList";
    public static final String carObtainOilDetailUrl = CarEasyApiConstants.oilGatewayUrl + "/oil/mobile/car/obtainOilDetail";
    public static final String checkCancelOilOrderUrl = CarEasyApiConstants.oilGatewayUrl + "/oil/mobile/check/cancelOilOrder";
    public static final String checkConfirmUpdateUrl = CarEasyApiConstants.oilGatewayUrl + "/oil/mobile/check/confirmUpdate";
    /**
     * Same doCheck segment as mobileDoCheckUrl, on the gateway base.
     */
    public static final String checkDoCheckUrl = CarEasyApiConstants.oilGatewayUrl + "/oil/mobile/check/doCheck";
    public static final String checkFindDriverRunTaskUrl = CarEasyApiConstants.oilGatewayUrl + "/oil/mobile/check/findDriverRunTask";
    public static final String checkFindStandOilUrl = CarEasyApiConstants.oilGatewayUrl + "/oil/mobile/check/findStandOil";
    public static final String checkFinishOilOrderUrl = CarEasyApiConstants.oilGatewayUrl + "/oil/mobile/check/finishOilOrder";
    public static final String checkGainListWithPageUrl = CarEasyApiConstants.oilGatewayUrl + "/oil/mobile/check/gainListWithPage";
    public static final String checkTaskListUrl = CarEasyApiConstants.oilGatewayUrl + "/oil/mobile/check/taskList";
    public static final String mobileDoAddApplyUrl = CarEasyApiConstants.baseUrl + "/mobileOilV2/doAddApply";
    public static final String mobileDoAddOilSupplementUrl = CarEasyApiConstants.baseUrl + "/mobileOilV2/doAddOilSupplement";
    public static final String mobileDoCancelOilUrl = CarEasyApiConstants.baseUrl + "/mobileOilV2/doCancelOil";
    public static final String mobileDoCheckRejectUrl = CarEasyApiConstants.baseUrl + "/mobileOilV2/doCheckReject";
    public static final String mobileDoCheckUrl = CarEasyApiConstants.baseUrl + "/mobileOilV2/doCheck";
    public static final String mobileDoDeleteOilUrl = CarEasyApiConstants.baseUrl + "/mobileOilV2/doDeleteOil";
    public static final String mobileDoFinishOilUrl = CarEasyApiConstants.baseUrl + "/mobileOilV2/doFinishOil";
    public static final String mobileDoUpdateOilUrl = CarEasyApiConstants.baseUrl + "/mobileOilV2/doUpdateOil";
    public static final String mobileFindBelongOrganUrl = CarEasyApiConstants.baseUrl + "/mobileOilV2/findBelongOrgan";
    public static final String mobileFindCarCanUseOilCardListUrl = CarEasyApiConstants.baseUrl + "/mobileOilV2/findCarCanUseOilCardList";
    public static final String mobileFindOilOrganUrl = CarEasyApiConstants.baseUrl + "/mobileOilV2/findOilOrgan";
    public static final String mobileFindRecentOilMessageUrl = CarEasyApiConstants.baseUrl + "/mobileOilV2/findRecentOilMessage";
    public static final String mobileObtainCheckListUrl = CarEasyApiConstants.baseUrl + "/mobileOilV2/obtainCheckList";
    public static final String mobileObtainMyOilListUrl = CarEasyApiConstants.baseUrl + "/mobileOilV2/obtainMyOilList";
    public static final String mobileObtainOilDetailUrl = CarEasyApiConstants.baseUrl + "/mobileOilV2/obtainOilDetail";
    /**
     * Path toAddApply, distinct from the doAddApply path of mobileDoAddApplyUrl;
     * oilOrderToAddApplyUrl repeats the same segment on the gateway base.
     */
    public static final String mobileToAddApplyUrl = CarEasyApiConstants.baseUrl + "/mobileOilV2/toAddApply";
    public static final String oilOrderAddIsOutDriverUrl = CarEasyApiConstants.oilGatewayUrl + "/oil/mobile/oilOrder/addIsOutDriver";
    public static final String oilOrderChekMileUrl = CarEasyApiConstants.oilGatewayUrl + "/oil/mobile/oilOrder/chekMile";
    /**
     * Path deleteOrder on the gateway; the baseUrl group uses doDeleteOil instead.
     */
    public static final String oilOrderDeleteOrderUrl = CarEasyApiConstants.oilGatewayUrl + "/oil/mobile/oilOrder/deleteOrder";
    public static final String oilOrderDeleteOutDriverUrl = CarEasyApiConstants.oilGatewayUrl + "/oil/mobile/oilOrder/deleteOutDriver";
    /**
     * Separate from oilOrderDoApplyUrl; the history variant has its own path, and nothing routes
     * one to the other.
     */
    public static final String oilOrderDoApplyHistoryUrl = CarEasyApiConstants.oilGatewayUrl + "/oil/mobile/oilOrder/doApplyHistory";
    public static final String oilOrderDoApplyUrl = CarEasyApiConstants.oilGatewayUrl + "/oil/mobile/oilOrder/doApply";
    public static final String oilOrderDoUpdateHistoryUrl = CarEasyApiConstants.oilGatewayUrl + "/oil/mobile/oilOrder/doUpdateHistory";
    public static final String oilOrderFindCarOilInfoUrl = CarEasyApiConstants.oilGatewayUrl + "/oil/mobile/oilOrder/findCarOilInfo";
    public static final String oilOrderFindCardInfoByCarIdUrl = CarEasyApiConstants.oilGatewayUrl + "/oil/mobile/oilOrder/findCardInfoByCarId";
    public static final String oilOrderFindCardInfoProssUrl = CarEasyApiConstants.oilGatewayUrl + "/oil/mobile/oilOrder/findCardInfoPross";
    public static final String oilOrderFindOilStationInfoUrl = CarEasyApiConstants.oilGatewayUrl + "/oil/mobile/oilOrder/findOilStationInfo";
    public static final String oilOrderFindOrderInfoUrl = CarEasyApiConstants.oilGatewayUrl + "/oil/mobile/oilOrder/findOrderInfo";
    public static final String oilOrderModifyApplyUrl = CarEasyApiConstants.oilGatewayUrl + "/oil/mobile/oilOrder/modifyApply";
    /**
     * Same final segment as mobileToAddApplyUrl, with a different base and prefix.
     */
    public static final String oilOrderToAddApplyUrl = CarEasyApiConstants.oilGatewayUrl + "/oil/mobile/oilOrder/toAddApply";
}
