/*
 * Shows a dialog that sums up a repair or maintenance application and, on confirm, sends it to the
 * server. show() inflates the layout, displays the dialog at once, then fills each row from its
 * arguments, joining repair items, maintenance items and factory names with a full-width comma.
 * Before any click it turns images and factories into JSON strings through WeiBaoJsonUtils and
 * reads organization and submitter fields from the user_info_car preferences; the confirm listener
 * captures these values. Confirm builds a parameter map and sends it with RequestTask; only a
 * "success" reply posts WeiBaoApplyEvent on the EventBus and closes the dialog, while cancel
 * closes it without sending.
 */
package com.obvoto.careasy.weibao.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.adapter.ImageAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ImageDetailBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.NoScrollGridView;
import com.obvoto.careasy.weibao.R2;
import com.obvoto.careasy.weibao.bean.WeiBaoApplyEvent;
import com.obvoto.careasy.weibao.bean.WeiBaoArriveTypeBean;
import com.obvoto.careasy.weibao.bean.WeiBaoFactoryBean;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 维保申请的对话框
 */

public class ApplyConfirmDialog {
    /**
     * Lists and beans may be null: each display step checks them first, and most strings are put
     * into the request only when JsonUtils.isEmpty does not flag them. The isWeiXiu and isBaoYang
     * flags decide both which rows get text and which type value is submitted.
     */
    public static void show(final Activity context, String applyer, String phone, String carNo,
                     String brand, String model, String buyTime, String mile,
                     boolean isWeiXiu, List<String> wxArray, boolean isBaoYang,
                     List<String> byArray,
                     List<WeiBaoFactoryBean> factoryList,
                     WeiBaoArriveTypeBean arriveTypeBean, boolean isNeedBaoJia, String beizhuStr,
                     List<String> imageUrl, Map<String, Object> car, Map<String, Object> bizData,
                     String applyUserId, String sendRealName, String sendUserPhone,
                     String sendUserId, String applyDeptId, String applyDeptName,
                     String lastRepairTime, String lastRepairMile) {

        final View applyView = View.inflate(context, R2.layout.car_easy_apply_weibao_reconfig_sure_dialog, null);
        // The dialog is shown before its views are filled; it is held in a final local so the
        // request callback and the cancel listener can close it later.
        final Dialog dialog = CommonUtils.showDialog(context, applyView, 1.0f);

        TextView applyerTv = (TextView) applyView.findViewById(R2.id.tv_applyer);
        TextView applyerPhoneTv = (TextView) applyView.findViewById(R2.id.tv_applyer_phone);
        TextView carNoTv = (TextView) applyView.findViewById(R2.id.tv_carno);
        TextView carInfoTv = (TextView) applyView.findViewById(R2.id.tv_brand);
        TextView buytimeTv = (TextView) applyView.findViewById(R2.id.tv_buy_time);
        TextView carMileTv = (TextView) applyView.findViewById(R2.id.tv_mile);
        AlwaysMarqueeTextView weixiuItemTv = (AlwaysMarqueeTextView) applyView.findViewById(R2.id.tv_weixiu);
        AlwaysMarqueeTextView baoyangItemTv = (AlwaysMarqueeTextView) applyView.findViewById(R2.id.tv_baoyang);
        AlwaysMarqueeTextView companyTv = (AlwaysMarqueeTextView) applyView.findViewById(R2.id.tv_company);
        TextView arriveTypeTv = (TextView) applyView.findViewById(R2.id.tv_arrive_type);
        TextView baoJiatv = (TextView) applyView.findViewById(R2.id.tv_baojia_type);
        TextView beizhuTv = (TextView) applyView.findViewById(R2.id.tv_beizhu);


        Button confirm = (Button) applyView.findViewById(R2.id.submit_dialog);
        Button cancel = (Button) applyView.findViewById(R2.id.cancel_button);
        LinearLayout pic = (LinearLayout) applyView.findViewById(R2.id.ll_pic);
        NoScrollGridView picGrid = (NoScrollGridView) applyView.findViewById(R2.id.picgridView);

        //上次维修的时间
        TextView lastOverhaulTimeTv = (TextView) applyView.findViewById(R2.id.tv_last_baoyang_time);
        //上次维修的公里数
        TextView lastOverhaulMileTv = (TextView) applyView.findViewById(R2.id.tv_last_baoyang_mile);

        List<ImageDetailBean> imageDetailBeen = new ArrayList<>();
        // Each URL becomes one ImageDetailBean in the same order; with no URLs the picture row is
        // hidden and, since the list stays empty, no adapter is set on picGrid.
        if (imageUrl == null || imageUrl.size() == 0) {
            pic.setVisibility(View.GONE);
        } else {
            pic.setVisibility(View.VISIBLE);
            for (int i = 0; i < imageUrl.size(); i++) {
                ImageDetailBean imageDetailBean = new ImageDetailBean();
                imageDetailBean.setImgUrl(imageUrl.get(i));
                imageDetailBeen.add(imageDetailBean);
            }
        }

        if (imageDetailBeen.size() != 0) {
            ImageAdapter adapter = new ImageAdapter(context, imageDetailBeen, false);
            picGrid.setAdapter(adapter);
        }


        //设置数据
        applyerTv.setText(StringDefaults.orDash(applyer));
        applyerPhoneTv.setText(StringDefaults.orDash(phone));
        carNoTv.setText(StringDefaults.orDash(carNo));

        // A null brand or model counts as empty, so the dash shows only when both are missing.
        carInfoTv.setText(StringDefaults.orDash(StringDefaults.orEmpty(brand) + StringDefaults.orEmpty(model)));
        buytimeTv.setText(StringDefaults.orDash(buyTime));
        carMileTv.setText(StringDefaults.orDash(mile));

        // Last-repair values are displayed through orDash here, while the submission below
        // replaces an empty or ellipsis-text value with an empty string.
        lastOverhaulTimeTv.setText(StringDefaults.orDash(lastRepairTime));
        lastOverhaulMileTv.setText(StringDefaults.orDash(lastRepairMile));


        // Without an arrive type the row keeps the layout's own text, and no arriveType key is
        // sent.
        if (arriveTypeBean != null) {
            arriveTypeTv.setText(StringDefaults.orDash(arriveTypeBean.getText()));
        }

        beizhuTv.setText(StringDefaults.orDash(beizhuStr));

        //维修班显示选择的维修信息
        if (isWeiXiu && wxArray != null && wxArray.size() != 0) {
            // Items are joined with a full-width comma placed only between them, so ["oil",
            // "tyre", "brake"] becomes "oil，tyre，brake"; if isWeiXiu is false or the list is
            // empty, the row keeps the layout's text.
            StringBuilder wxBuilder = new StringBuilder();
            for (int i = 0; i < wxArray.size(); i++) {
                wxBuilder.append(wxArray.get(i));
                if (i != wxArray.size() - 1) {
                    wxBuilder.append("，");
                }
            }

            weixiuItemTv.setText(StringDefaults.orDash(wxBuilder.toString()));
        }

        //维保班显示选择的保养信息
        if (isBaoYang && byArray != null && byArray.size() != 0) {
            // Same joining as the repair items, guarded by isBaoYang.
            StringBuilder byBuilder = new StringBuilder();
            for (int i = 0; i < byArray.size(); i++) {
                byBuilder.append(byArray.get(i));
                if (i != byArray.size() - 1) {
                    byBuilder.append("，");
                }
            }

            baoyangItemTv.setText(StringDefaults.orDash(byBuilder.toString()));
        }

        //显示选择的厂商列表信息
        if (factoryList != null && factoryList.size() != 0) {
            StringBuilder companyBuilder = new StringBuilder();
            for (int i = 0; i < factoryList.size(); i++) {
                // A factory whose getOrganName() returns null is appended as the text "null",
                // since StringBuilder.append writes null that way.
                companyBuilder.append(factoryList.get(i).getOrganName());
                if (i != factoryList.size() - 1) {
                    companyBuilder.append("，");
                }
            }

            companyTv.setText(StringDefaults.orDash(companyBuilder.toString()));
        }

        // The same flag later chooses isQuote YES or NO, so the shown answer matches what is sent.
        if (isNeedBaoJia) {
            baoJiatv.setText(context.getString(R2.string.shi));
        } else {
            baoJiatv.setText(context.getString(R2.string.fou));
        }

        // The JSON strings are built once when the dialog opens, not on each click; imgUrlStr is
        // null when imageUrl is null or empty.
        String imgUrlStr = WeiBaoJsonUtils.buildImageUrlJson(imageUrl);
        // A null factoryList gives an empty array.
        String ordersStr = WeiBaoJsonUtils.buildFactoryJson(factoryList);
        // Both lists are serialized whatever the flags say; the click handler picks which of them
        // to send.
        String wxItemSub = CommonUtils.toJson(wxArray);
        String byItemSub = CommonUtils.toJson(byArray);


        // Organization, submitter and area come from the user_info_car preferences, defaulting to
        // empty strings for absent keys; they are read once here, so a click uses the values from
        // when the dialog opened.
        SharedPreferences userInfoCache = CommonUtils.getPreferences(context, "user_info_car");
        final String organId = userInfoCache.getString("organid", "");
        final String organName = userInfoCache.getString("orgnaname", "");
        final String userId = userInfoCache.getString("applyUserId", "");
        final String realName = userInfoCache.getString("applyUserRealName", "");
        final String phone1 = userInfoCache.getString("applyUserPhone", "");
        String areaId = userInfoCache.getString("areaId", "");


        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new map is built on every click, so confirming again after a non-success reply
                // rebuilds all parameters. Two people are recorded: the apply* keys come from the
                // arguments, the add* keys from the cached user.
                Map<String, String> params = new HashMap<>();
                //组织的申请提交
                if (!JsonUtils.isEmpty(applyDeptId)) {
                    params.put("applyDeptId", applyDeptId);
                }

                if (!JsonUtils.isEmpty(applyDeptName)) {
                    params.put("applyDeptName", applyDeptName);
                }

                if (!JsonUtils.isEmpty(organId)) {
                    params.put("fromOrganId", organId);//组织id
                }

                if (!JsonUtils.isEmpty(organName)) {
                    params.put("fromOrganName", organName);//组织名称
                }

                if (!JsonUtils.isEmpty(applyUserId)) {
                    params.put("applyUserId", applyUserId);//申请人的id
                }

                if (!JsonUtils.isEmpty(applyer)) {
                    params.put("applyRealName", applyer);//真实姓名
                }

                if (!JsonUtils.isEmpty(phone)) {
                    params.put("applyUserPhone", phone);//电话
                }

                if (!JsonUtils.isEmpty(userId)) {
                    params.put("addUserId", userId);//申请用户id
                }

                if (!JsonUtils.isEmpty(realName)) {
                    params.put("addRealName", realName);//申请用户真实姓名
                }

                if (!JsonUtils.isEmpty(phone1)) {
                    params.put("addUserPhone", phone1);//申请用户号码
                }

                if (!JsonUtils.isEmpty(sendUserId)) {
                    params.put("sendUserId", sendUserId);//派单人id
                }

                if (!JsonUtils.isEmpty(sendRealName)) {
                    params.put("sendRealName", sendRealName);//派单人的真实姓名
                }

                if (!JsonUtils.isEmpty(sendUserPhone)) {
                    params.put("sendUserPhone", sendUserPhone);//派单人的电话
                }

                if (!JsonUtils.isEmpty(areaId)) {
                    params.put("areaId", areaId);
                }

                // isQuote mirrors the shi or fou text shown above.
                if (isNeedBaoJia) {
                    params.put("isQuote", "YES");//是否需要报价
                } else {
                    params.put("isQuote", "NO");//是否需要报价
                }

                // Every submission from this dialog is marked as neither a history order nor a
                // heavy vehicle.
                params.put("isHistory", "NO");//是否历史订单
                params.put("isHeavy", "NO");//是否重型车

                // Both flags give REPAIRANDMAINTAIN with both contents, one flag gives REPAIR or
                // MAINTAIN with its own content, and with neither flag no type or content key is
                // sent at all.
                if (isWeiXiu && isBaoYang) {
                    params.put("type", "REPAIRANDMAINTAIN");//维修和保养的标志
                    params.put("repairContent", wxItemSub); //维修的条目
                    params.put("maintainContent", byItemSub);//保养的选项

                } else if (isWeiXiu) {
                    params.put("type", "REPAIR");
                    params.put("repairContent", wxItemSub);
                } else if (isBaoYang) {
                    params.put("type", "MAINTAIN");
                    params.put("maintainContent", byItemSub);
                }

                // The bean's value is sent, while the screen showed its text.
                if (arriveTypeBean != null) {
                    params.put("arriveType", arriveTypeBean.getValue());
                }

                if (!JsonUtils.isEmpty(beizhuStr)) {
                    params.put("repairNote", beizhuStr);//维保备注
                }

                // imgUrlStr is null when there were no images, and is put only when
                // JsonUtils.isEmpty does not flag it.
                if (!JsonUtils.isEmpty(imgUrlStr)) {
                    params.put("imgUrlStr", imgUrlStr);//图片的上传路径
                }

                // deploySign follows the two CommonUtils checks; when deploy is disabled the key
                // is kept out of the map.
                if (CommonUtils.isDeployEnabled()) {
                    if (CommonUtils.isDeployChecked()) {
                        params.put("deploySign", CarEasyApiConstants.deploySignChecked);
                    } else {
                        params.put("deploySign", CarEasyApiConstants.deploySignUnchecked);
                    }
                } else {
                    CommonUtils.removeKey(params, "deploySign");
                }

                // Always sent: one factory gives a single entry with win YES, several give entries
                // all with win NO, and none gives "[]".
                params.put("orderJson", ordersStr);

                if (!JsonUtils.isEmpty(carNo)) {
                    params.put("carNo", carNo);
                }
                if (!JsonUtils.isEmpty(brand)) {
                    params.put("brand", brand);//品牌
                }
                if (!JsonUtils.isEmpty(model)) {
                    params.put("model", model);
                }
                if (!JsonUtils.isEmpty(buyTime)) {
                    params.put("buyTime", buyTime);//购买的时间
                }
                if (!JsonUtils.isEmpty(mile)) {
                    params.put("mile", mile);//实际公里数
                }

                // Each car value is cast to String, so every value must be a String or absent; a
                // value of another type throws ClassCastException in onClick before the request is
                // made.
                if (car != null) {
                    params.put("carId", StringDefaults.orEmpty((String) car.get("carId")));
                    params.put("color", StringDefaults.orEmpty((String) car.get("color")));
                    params.put("carImg", StringDefaults.orEmpty((String) car.get("carImg")));
                    params.put("carSign", StringDefaults.orEmpty((String) car.get("carSign")));
                    params.put("carframeNo", StringDefaults.orEmpty((String) car.get("carframeNo")));
                    params.put("madaNo", StringDefaults.orEmpty((String) car.get("madaNo")));
                    params.put("gasUnit", StringDefaults.orEmpty((String) car.get("gasUnit")));
                    params.put("carTypeName", StringDefaults.orEmpty((String) car.get("carTypeName")));
                    params.put("useOrganId", StringDefaults.orEmpty((String) car.get("useOrganId")));
                    params.put("useOrganName", StringDefaults.orEmpty((String) car.get("useOrganName")));
                    params.put("isLaw", StringDefaults.orEmpty((String) car.get("isLaw")));//是否执法用车
                } else {
                    // Without a car map no car details are sent and isLaw defaults to NO.
                    params.put("isLaw", "NO");//是否执法用车
                }

                //上次维修的时间
                if (!JsonUtils.isEmpty(lastRepairTime) && !TextUtils.equals(context.getString(R2.string.ellipsis), lastRepairTime)) {
                    // Taken only when the time is non-empty and differs from the
                    // R2.string.ellipsis text; otherwise an empty string is sent, so the key is
                    // always present.
                    params.put("lastRepairTime", lastRepairTime);//上次维修时间
                } else {
                    params.put("lastRepairTime", "");
                }


                // Same rule for the mileage.
                if (!JsonUtils.isEmpty(lastRepairMile) && !TextUtils.equals(context.getString(R2.string.ellipsis), lastRepairMile)) {
                    params.put("lastRepairMile", lastRepairMile);//上次维修公里数
                } else {
                    params.put("lastRepairMile", "");
                }

                //网络请求
                RequestTask task = new RequestTask(context, null);
                task.setType(0);
                task.setCallback(new RequestTask.RequestCallback() {
                    @Override
                    public void onResult(Map<String, Object> object, Map<String, String> head) {
                        try {
                            // A missing result or message makes toString() throw a
                            // NullPointerException, which the catch turns into the data_exception
                            // toast.
                            String result = object.get("result").toString();
                            String message = object.get("message").toString();
                            // The server message is toasted for every reply, success or not.
                            CommonUtils.showToast(context, message);

                            // Only an exact "success" posts WeiBaoApplyEvent and closes the
                            // dialog; any other result leaves it open so the user can confirm
                            // again.
                            if ("success".equals(result)) {
                                EventBus.getDefault().post(new WeiBaoApplyEvent());
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            CommonUtils.showToast(context, context.getString(R2.string.data_exception));
                        }
                    }
                });
                // The reply to this request arrives in the onResult callback set above.
                task.execute(CarEasyApiConstants.repairDoAddApplyUrl, params);

            }
        });


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog without sending anything.
                dialog.dismiss();
            }
        });


    }
}
