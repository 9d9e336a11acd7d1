/*
 * Shows the protection-scope, driver and associate-person rows of an Activity from a map of string
 * values. Two parallel view sets are found under the same ids: plain layouts through
 * bindLayoutViews and ConstraintLayout Groups through bindGroupViews. Only the set whose types
 * match the current layout can be bound, since a type mismatch fails the cast at lookup.
 * bindDriverAndAssociateInfo writes the layout set and bindGroupDriverAndAssociateInfo writes the
 * Group set, so each needs its own bind call first. Both follow the same rules: the scope row
 * shows only for a known scope when enabled, "YES" shows just the driver row, and "NO" shows the
 * associate details only when all three are present.
 */
package com.obvoto.careasy.baselib.library.utils;

import android.app.Activity;
import android.content.Context;
import android.support.constraint.Group;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;

import java.util.Map;

/**
 * 驾驶员、保障范围和关联人信息视图绑定辅助工具类
 * 统一处理驾驶员和关联人信息的展示。
 */
public class DriverAssociateViewHelper {

    /**
     * Layout set, written by bindLayoutViews and read by bindDriverAndAssociateInfo.
     */
    private LinearLayout ensureScopeLayout;
    private TextView ensureScopeText;
    private LinearLayout availableLayout;
    private TextView availableText;
    private LinearLayout associateLayout;
    private TextView associatePeopleText;
    private TextView associatePhoneText;
    private TextView associateAddressText;

    /**
     * Group set, found under the same ids as the layout set; setting a Group's visibility applies
     * it to every view the Group references.
     */
    private Group ensureScopeGroup;
    private TextView ensureScopeGroupText;
    private Group availableGroup;
    private TextView availableGroupText;
    private Group associateGroup;
    private TextView associatePeopleGroupText;
    private TextView associatePhoneGroupText;
    private TextView associateAddressGroupText;

    /**
     * 绑定驾驶员和关联人视图
     * @param activity Activity实例
     */
    public void bindLayoutViews(Activity activity) {
            // findViewById's generic result is cast to the field type, so a Group found under
            // these ids throws ClassCastException here.
            ensureScopeLayout = activity.findViewById(R.id.ll_ensurescope);
            ensureScopeText = activity.findViewById(R.id.tv_ensure_scope);
            availableLayout = activity.findViewById(R.id.ll_peibeidriver);
            availableText = activity.findViewById(R.id.tv_peibeidriver);
            associateLayout = activity.findViewById(R.id.ll_associate);
            associatePeopleText = activity.findViewById(R.id.tv_associate_people);
            associatePhoneText = activity.findViewById(R.id.tv_associate_phone);
            associateAddressText = activity.findViewById(R.id.tv_associate_address);
    }


    public void bindGroupViews(Activity activity) {
        // The reverse holds here: the container ids must resolve to Groups and the text ids to
        // TextViews.
        ensureScopeGroup = activity.findViewById(R.id.ll_ensurescope);
        ensureScopeGroupText =  activity.findViewById(R.id.tv_ensure_scope);
        availableGroup = activity.findViewById(R.id.ll_peibeidriver);
        availableGroupText = activity.findViewById(R.id.tv_peibeidriver);
        associateGroup = activity.findViewById(R.id.ll_associate);
        associatePeopleGroupText = activity.findViewById(R.id.tv_associate_people);
        associatePhoneGroupText = activity.findViewById(R.id.tv_associate_phone);
        associateAddressGroupText = activity.findViewById(R.id.tv_associate_address);
    }

    /**
     * 绑定驾驶员/关联人信息
     * @param info 数据
     * @param activity Activity实例
     * @param isUseNeedDriver 使用"needDriver"键（true）还是"isNeedDriver"键（false）
     * @param showNineEdition 是否显示保障范围
     */
    public void bindDriverAndAssociateInfo(Map<String, Object> info, Context activity, boolean isUseNeedDriver,
                                           boolean showNineEdition) {
        // 根据 isUseNeedDriver 决定用哪个 key 读取是否需要驾驶员
        String isNeedDriver = isUseNeedDriver
                ? (String) info.get("needDriver")
                : (String) info.get("isNeedDriver");

        // 读取关联人信息
        String associatePeople = (String) info.get("associatePeople");
        // Every value is cast to String, so a non-String entry throws ClassCastException. A
        // missing key gives null, which never equals "YES" or "NO" under TextUtils.equals.
        String associatePhone = (String) info.get("associatePhone");
        String associateAddress = (String) info.get("associateAddress");
        String ensureScope = (String) info.get("ensureScope");

        // 显示保障范围
        if (showNineEdition && JsonUtils.isEqual(ensureScope, "OUTSIDE")) {
            // Only "OUTSIDE" and "INSIDE" show the row, each with its own string; any other value,
            // or showNineEdition false, hides it.
            ensureScopeLayout.setVisibility(View.VISIBLE);
            ensureScopeText.setText(activity.getString(R.string.scope_protection_wai));
        } else if (showNineEdition && JsonUtils.isEqual(ensureScope, "INSIDE")){
            ensureScopeLayout.setVisibility(View.VISIBLE);
            ensureScopeText.setText(activity.getString(R.string.scope_protection_nei));
        }else {
            ensureScopeLayout.setVisibility(View.GONE);
        }
        // 需要驾驶员：只显示驾驶员一栏
        if (!JsonUtils.isEmpty(isNeedDriver) && TextUtils.equals(isNeedDriver, "YES")) {
            // "YES" shows the driver row with R.string.shi and hides the associate block.
            availableLayout.setVisibility(View.VISIBLE);
            associateLayout.setVisibility(View.GONE);
            availableText.setText(activity.getString(R.string.shi));
        // 不需要驾驶员：关联人信息齐全时显示关联人
        } else if (!JsonUtils.isEmpty(isNeedDriver) && TextUtils.equals(isNeedDriver, "NO")) {
            // 如果有关联人相关字段，显示为关联信息
            if (!JsonUtils.isEmpty(associatePeople) &&
                    !JsonUtils.isEmpty(associatePhone) &&
                    !JsonUtils.isEmpty(associateAddress)) {
                // Both rows appear only when people, phone and address are all non-empty. A "NO"
                // with any of them missing hides the driver row as well, so R.string.fou never
                // appears without the associate details.
                availableLayout.setVisibility(View.VISIBLE);
                associateLayout.setVisibility(View.VISIBLE);
                availableText.setText(activity.getString(R.string.fou));
                associatePeopleText.setText(StringDefaults.orEmpty(associatePeople));
                associatePhoneText.setText(StringDefaults.orEmpty(associatePhone));
                associateAddressText.setText(StringDefaults.orEmpty(associateAddress));
            } else {
                availableLayout.setVisibility(View.GONE);
                associateLayout.setVisibility(View.GONE);
            }
        } else {
            // Any other flag, including null, hides both rows.
            availableLayout.setVisibility(View.GONE);
            associateLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定驾驶员/关联人信息
     * @param info 数据
     * @param activity Activity实例
     * @param showNineEdition 是否显示保障范围
     */
    public void bindGroupDriverAndAssociateInfo(Map<String, Object> info, Context activity, boolean showNineEdition) {
        // Always reads "isNeedDriver"; this variant has no needDriver switch.
        String isNeedDriver = (String) info.get("isNeedDriver");
        String associatePeople = (String) info.get("associatePeople");
        String associatePhone = (String) info.get("associatePhone");
        String associateAddress = (String) info.get("associateAddress");
        String ensureScope = (String) info.get("ensureScope");

        // Without bindGroupViews the Group fields are null and this step throws
        // NullPointerException, since every branch of the scope check touches ensureScopeGroup.
        if (showNineEdition && JsonUtils.isEqual(ensureScope, "OUTSIDE")) {
            ensureScopeGroup.setVisibility(View.VISIBLE);
            ensureScopeGroupText.setText(activity.getString(R.string.scope_protection_wai));
        } else if (showNineEdition && JsonUtils.isEqual(ensureScope, "INSIDE")){
            ensureScopeGroup.setVisibility(View.VISIBLE);
            ensureScopeGroupText.setText(activity.getString(R.string.scope_protection_nei));
        }else {
            ensureScopeGroup.setVisibility(View.GONE);
        }
        // 需要驾驶员：只显示驾驶员一栏
        if (!JsonUtils.isEmpty(isNeedDriver) && TextUtils.equals(isNeedDriver, "YES")) {
            availableGroup.setVisibility(View.VISIBLE);
            associateGroup.setVisibility(View.GONE);
            availableGroupText.setText(activity.getString(R.string.shi));
            // 不需要驾驶员：关联人信息齐全时显示关联人
        } else if (!JsonUtils.isEmpty(isNeedDriver) && TextUtils.equals(isNeedDriver, "NO")) {
            // 如果有关联人相关字段，显示为关联信息
            if (!JsonUtils.isEmpty(associatePeople) &&
                    !JsonUtils.isEmpty(associatePhone) &&
                    !JsonUtils.isEmpty(associateAddress)) {
                availableGroup.setVisibility(View.VISIBLE);
                associateGroup.setVisibility(View.VISIBLE);
                availableGroupText.setText(activity.getString(R.string.fou));
                associatePeopleGroupText.setText(StringDefaults.orEmpty(associatePeople));
                associatePhoneGroupText.setText(StringDefaults.orEmpty(associatePhone));
                associateAddressGroupText.setText(StringDefaults.orEmpty(associateAddress));
            } else {
                availableGroup.setVisibility(View.GONE);
                associateGroup.setVisibility(View.GONE);
            }
        } else {
            availableGroup.setVisibility(View.GONE);
            associateGroup.setVisibility(View.GONE);
        }
    }

}
