/*
 * Static helpers over FeeBean lists: they pick the visible fees, fill in the per-shift fee, index
 * fees by name for lookups and sum selected fees into a total. Content values are decimal strings,
 * and name lookups fall back to "" or "0" for an absent fee. applyOneShiftFee and computeTotal
 * write into the beans or map they receive.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.fee;

import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.FeeBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Fee计算器，用于计算申请或需求中每个费用的内容和总额<br />
 *
 */
public class FeeCalculator {

  // ////////////////////////////////////////////////////////////////////////////////////////////
  // Fee列表相关
  // ////////////////////////////////////////////////////////////////////////////////////////////
  public static List<FeeBean> getShownFees(List<FeeBean> fees) {
    List<FeeBean> shownFees = new ArrayList<>();
    if (fees != null) {
      for (int i = 0; i < fees.size(); i++) {
        // Only an exact, case-sensitive "YES" passes; a null list yields an empty result.
        if ("YES".equals(fees.get(i).getIsShow())) {
          shownFees.add(fees.get(i));
        }
      }
    }
    return shownFees;
  }

  /**
   * 如果有Fee的名字为ONE_SHIFT_FEE，则将其Content设为 300 * 班数，班数不大于0时设为0<br />
   *
   * @param fees 原始相关费用列表<br />
   * @param shifts 一共的班数<br />
   */
  public static List<FeeBean> applyOneShiftFee(List<FeeBean> fees, long shifts) {

    // ret holds the same bean objects, so the content change also shows through the caller's list.
    // fees must not be null.
    List<FeeBean> ret = new ArrayList<>(15);

    for (FeeBean bean : fees) {
      String desc = bean.getName();
      LogUtils.log("zkml", "mJiaocheAttrsBean-desc->" + bean.getName());
      if ("ONE_SHIFT_FEE".equals(desc)) {
        // Example: 4 shifts give content "1200"; 0 or a negative count gives "0".
        if (shifts > 0) {
          bean.setContent("" + 300L * shifts);
        } else {
          bean.setContent("0");
        }
      }
      ret.add(bean);
    }
    LogUtils.log("zkml", "mJiaocheAttrsBean-size->" + ret.size());
    return ret;
  }

  // ////////////////////////////////////////////////////////////////////////////////////////////
  // Fee Map相关
  // ////////////////////////////////////////////////////////////////////////////////////////////
  public static Map<String, FeeBean> toFeeMap(List<FeeBean> fees) {
    // Insertion order is kept. When two fees share a name, the later bean wins but keeps the first
    // one's position.
    Map<String, FeeBean> map = new LinkedHashMap<>();
    if (fees != null) {
      for (FeeBean bean : fees) {
        map.put(bean.getName(), bean);
      }
    }
    return map;
  }

  public static String isFeeShown(Map<String, FeeBean> map, String name) {
    FeeBean bean = map.get(name);
    return bean != null ? bean.getIsShow() : "";
  }

  public static String getFeeContent(Map<String, FeeBean> map, String name) {
    FeeBean bean = map.get(name);
    // An absent fee or empty content reads as "0", so callers get a number string rather than an
    // empty one.
    return bean != null ? !JsonUtils.isEmpty(bean.getContent()) ? bean.getContent() : "0" : "0";
  }

  /**
   * 计算申请或需求的总额：readyChangedMap中各项费用之和 * quantity / 100<br />
   *
   * @param fees 申请或需求中费用列表；<br />
   * @param readyChangedMap 参与计算的Fee，其值会被更新为对应Fee的内容<br />
   * @return 返回总额，如果数据有问题则会返回null<br />
   */
  public static String computeTotal(List<FeeBean> fees, Map<String, String> readyChangedMap,
      String quantity) {
    String totalContent = null;
    if (readyChangedMap == null || readyChangedMap.isEmpty() || JsonUtils.isBlank(quantity)) {
      return null;
    }

    try {
      BigDecimal bigDecimal = new BigDecimal("0");
      BigDecimal bigDecimalOfQuantity = new BigDecimal(quantity);
      for (FeeBean newFee : fees) {
        if (readyChangedMap.containsKey(newFee.getName())) {
          // 只考虑在readyChangedMap的key中的数据的总额
          String fee = newFee.getContent();
          if (JsonUtils.isBlank(fee)) {
            fee = "0";
          }
          // The map value is overwritten with the content actually summed, with blank becoming
          // "0", so callers can read back each term.
          readyChangedMap.put(newFee.getName(), fee);
          BigDecimal bigDecimalOfFee = new BigDecimal(fee);
          bigDecimal = bigDecimal.add(bigDecimalOfFee);
        }
      }

      // Example: fees 120 and 30 with quantity "3" sum to 150; 150 × 3 = 450, and 450 / 100 = 4.5,
      // returned as "4.50". Dividing by 100 always terminates, so no rounding mode is needed here.
      bigDecimal = (bigDecimal.multiply(bigDecimalOfQuantity)).divide(new BigDecimal(100));
      totalContent = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return totalContent;
  }
}
