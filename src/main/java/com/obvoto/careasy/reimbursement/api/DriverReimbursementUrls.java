/*
 * Holds the reimbursement endpoint addresses as public static final strings, each built by
 * appending a fixed path to CarEasyApiConstants.baseUrl. The paths fall into two families: most
 * sit under /mvc/app/driverReimbursementApply (one sits under /mvc/app/carApp), and the rest sit
 * under /mobileDriverV2. Several operations, such as cancel, discard, review and list queries,
 * have one constant in each family, so the constant a caller picks decides which backend route it
 * hits. The class has no methods and no mutable state; callers read a constant and hand it to
 * their own request code. Each concatenation runs once, when the class is initialized, so a later
 * change to baseUrl is not reflected in these strings.
 */
package com.obvoto.careasy.reimbursement.api;

import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;

/**
 * 司机报销的URL
 */

public class DriverReimbursementUrls {
  //编辑代缴费用申请接口
  public static final String updatePayForAnotherApplyUrl = CarEasyApiConstants.baseUrl + "/mvc/app/driverReimbursementApply/updatePayForAnotherApply";

  //编辑补助费用申请接口
  public static final String updateSubsidyApplyUrl = CarEasyApiConstants.baseUrl + "/mvc/app/driverReimbursementApply/updateSudsidyApply";

  //添加补助费用申请接口
  public static final String addSubsidyApplyUrl = CarEasyApiConstants.baseUrl + "/mvc/app/driverReimbursementApply/addSudsidyApply";

  //根据组织id条件查询车辆信息
  public static final String obtCarInfoByOrganIdUrl = CarEasyApiConstants.baseUrl + "/mvc/app/carApp/obtCarInfoByOrganId";

  //添加代其它司机缴费用申请接口
  public static final String addPayForAnotherApplyUrl = CarEasyApiConstants.baseUrl + "/mvc/app/driverReimbursementApply/addPayForAnotherApply";

  //根据组织Id查询司机报销自定义项接口
  public static final String obtDriverItemFeeDiyUrl = CarEasyApiConstants.baseUrl + "/mvc/app/driverReimbursementApply/obtDriverItemFeeDiy";

  //报销审核列表选tab查询
  public static final String findCheckPageWithUrl = CarEasyApiConstants.baseUrl + "/mvc/app/driverReimbursementApply/findCheckPageWith";

  //查看报销申请详情接口
  public static final String obtApplyDetailUrl = CarEasyApiConstants.baseUrl + "/mvc/app/driverReimbursementApply/obtApplyDetail";

  //编辑报销费用申请接口
  public static final String updateApplyUrl = CarEasyApiConstants.baseUrl + "/mvc/app/driverReimbursementApply/updateApply";

  //报销申请审核接口
  public static final String doCheckUrl = CarEasyApiConstants.baseUrl + "/mvc/app/driverReimbursementApply/doCheck";

  //报销申请列表查询接口
  public static final String findPageWithUrl = CarEasyApiConstants.baseUrl + "/mvc/app/driverReimbursementApply/findPageWith";

  //取消报销申请接口
  public static final String doCancelApplyUrl = CarEasyApiConstants.baseUrl + "/mvc/app/driverReimbursementApply/doCancelApply";

  //废除报销申请接口
  public static final String doWasteApplyUrl = CarEasyApiConstants.baseUrl + "/mvc/app/driverReimbursementApply/doWasteApply";

  //报销驳回编辑查询申请接口
  public static final String isCanUpdateForRefuseApplyUrl = CarEasyApiConstants.baseUrl + "/mvc/app/driverReimbursementApply/isCanUpdateForRefuseApply";

  //查询报销车辆列表接口
  public static final String findReimbursementCarAndFeeAndFeeDiyUrl = CarEasyApiConstants.baseUrl + "/mvc/app/driverReimbursementApply/findReimbursementCarAndFeeAndFeeDiy";

  //查询关联订单详情接口
  public static final String obtCorrelationOrderDetailUrl = CarEasyApiConstants.baseUrl + "/mvc/app/driverReimbursementApply/obtCorrelationOrderDetail";

  //编辑关联订单接口
  public static final String doUpdateCorrelationOrderApplyUrl = CarEasyApiConstants.baseUrl + "/mvc/app/driverReimbursementApply/doUpdateCorrelationOrderApply";

  //根据申请id更新关联订单接口
  public static final String updateCorrelationOrderByApplyIdUrl = CarEasyApiConstants.baseUrl + "/mvc/app/driverReimbursementApply/updateCorrelationOrderByApplyId";

  //添加司机车辆里程自定义项
  public static final String addDriverCarMileUrl = CarEasyApiConstants.baseUrl + "/mvc/app/driverReimbursementApply/addDriverCarMile";

  //根据车牌号查询车辆里程自定义项
  public static final String findCarMileByCarNoUrl = CarEasyApiConstants.baseUrl + "/mvc/app/driverReimbursementApply/findCarMileByCarNo";

  //添加关联订单接口
  public static final String doAddCorrelationOrderApplyUrl = CarEasyApiConstants.baseUrl + "/mvc/app/driverReimbursementApply/doAddCorrelationOrderApply";

  //根据页面条件查询信息
  public static final String findReturnOrderAndCarAndFeeUrl = CarEasyApiConstants.baseUrl + "/mvc/app/driverReimbursementApply/findReturnOrderAndCarAndFee";

  //报销申请列表查询接口
  public static final String getPersonalReimburseApplyUrl = CarEasyApiConstants.baseUrl + "/mobileDriverV2/getPersonalReimburseApply";

  //报销申请详情查询接口
  public static final String findReimbursementDetailUrl = CarEasyApiConstants.baseUrl + "/mobileDriverV2/findReimbursementDetail";

  //申请流程状态查询
  public static final String findApplyLogListUrl = CarEasyApiConstants.baseUrl + "/mobileDriverV2/findApplyLogList";

  //取消报销申请
  public static final String doCancelReimbursementApplyUrl = CarEasyApiConstants.baseUrl + "/mobileDriverV2/doCancelReimbursementApply";

  //废除报销申请
  public static final String doWasteReimbursementApplyUrl = CarEasyApiConstants.baseUrl + "/mobileDriverV2/doWasteReimbursementApply";

  //查询报销审核列表
  public static final String findReimbursementApplyCheckListUrl = CarEasyApiConstants.baseUrl + "/mobileDriverV2/findReimbursementApplyCheckList";

  //报销审核
  public static final String doReimbursementCheckUrl = CarEasyApiConstants.baseUrl + "/mobileDriverV2/doReimbursementCheck";

  //查询报销单车辆详情
  public static final String findReimburseOrderCarDetailUrl = CarEasyApiConstants.baseUrl + "/mobileDriverV2/findReimburseOrderCarDetail";

  //查询报销费用配置
  public static final String obtReimburseConfAndMissMealConfUrl = CarEasyApiConstants.baseUrl + "/mobileDriverV2/obtReimburseConfAndMissMealConf";

  //查询报销的关联订单
  public static final String findReimburseOrderCarUrl = CarEasyApiConstants.baseUrl + "/mobileDriverV2/findReimburseOrderCar";

  //添加报销费用申请
  public static final String doAddReimburseApplyUrl = CarEasyApiConstants.baseUrl + "/mobileDriverV2/doAddReimburseApply";

  //修改报销前获取信息
  public static final String toModifyReimbursementApplyUrl = CarEasyApiConstants.baseUrl + "/mobileDriverV2/toModifyReimbursementApply";

  //修改报销
  public static final String doModifyReimbursementApplyUrl = CarEasyApiConstants.baseUrl + "/mobileDriverV2/doModifyReimbursementApply";

  /**
   * Same path as obtApplyDetailUrl, so both constants hold equal strings; changing the path in
   * only one of them makes callers that use different names reach different endpoints.
   */
  public static final String APPLY_DETAIL = CarEasyApiConstants.baseUrl + "/mvc/app/driverReimbursementApply/obtApplyDetail";
  /**
   * Equal in value to isCanUpdateForRefuseApplyUrl; if that path changes, both constants have to
   * be edited together.
   */
  public static final String EDIT_CHECK = CarEasyApiConstants.baseUrl + "/mvc/app/driverReimbursementApply/isCanUpdateForRefuseApply";
  /**
   * Equal in value to doCancelApplyUrl and uses the /mvc/app route, not the /mobileDriverV2 cancel
   * route held in doCancelReimbursementApplyUrl.
   */
  public static final String CANCEL_APPLY = CarEasyApiConstants.baseUrl + "/mvc/app/driverReimbursementApply/doCancelApply";
  /**
   * Resolves to the same doWasteApply path as doWasteApplyUrl, so despite its name it calls the
   * discard operation; the /mobileDriverV2 counterpart is doWasteReimbursementApplyUrl.
   */
  public static final String DELETE_APPLY = CarEasyApiConstants.baseUrl + "/mvc/app/driverReimbursementApply/doWasteApply";
  /**
   * Equal in value to doCheckUrl, the review action under /mvc/app; doReimbursementCheckUrl is the
   * separate /mobileDriverV2 review route.
   */
  public static final String CHECK_ORDER_URL = CarEasyApiConstants.baseUrl + "/mvc/app/driverReimbursementApply/doCheck";

}
