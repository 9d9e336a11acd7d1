/*
 * Shows maintenance application orders as list rows and lets a non-manager user pass or reject
 * each one. getView reuses rows through a ViewHolder and calls bindItem, which picks the check
 * stage or the sign stage from whether signStatus is set, fills in status, labels, car, date and
 * bidder data, and attaches the click handlers. The pass and reject buttons open showReviewDialog
 * or showSignDialog, which build a parameter map, upload a drawn signature first when there is
 * one, post the map to the check or sign endpoint, and post a WeiBaoShenHeEvent on success. The
 * context must be an Activity, because both dialogs and their result messages cast it to one.
 */
package com.obvoto.careasy.weibao.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.label.CarStatusLabels;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.library.utils.ShapeUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.baselib.view.LabelViewGroup;
import com.obvoto.careasy.baselib.view.NoScrollGridView;
import com.obvoto.careasy.weibao.R;
import com.obvoto.careasy.weibao.activity.WeiBaoQianPiDetailActivity;
import com.obvoto.careasy.weibao.activity.WeiBaoShenHeDetailActivity;
import com.obvoto.careasy.weibao.bean.ApplyCarDTOBean;
import com.obvoto.careasy.weibao.bean.WeiBaoApplyOrderBean;
import com.obvoto.careasy.weibao.bean.WeiBaoSealBean;
import com.obvoto.careasy.weibao.bean.WeiBaoShenHeEvent;
import com.obvoto.careasy.weibao.dialog.OrderStateStyler;
import com.obvoto.careasy.weibao.dialog.SignSealHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MaintenanceApprovalAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied. In the sign stage bindItem removes entries from each order's
     * applyOrderList, so the caller's beans are changed in place.
     */
    private List<WeiBaoApplyOrderBean> orders;
    private Context context;
    private LayoutInflater inflater;

    /**
     * When true, the pass/reject bar is hidden and the detail screens get false in the flag that
     * otherwise receives true.
     */
    private boolean isManager;

    /**
     * Scratch list shared by every row. bindItem clears and refills it before handing it to the
     * row's LabelViewGroup.
     */
    private List<LabelViewGroup.LabelItem> labels = new ArrayList<>();
    /**
     * Given to the SignSealHelper in showReviewDialog, which uses it for both the pass and the
     * reject button.
     */
    private List<WeiBaoSealBean> sealsForPass = new ArrayList<>();
    /**
     * Given to the SignSealHelper in showSignDialog, which uses it for both the pass and the
     * reject button.
     */
    private List<WeiBaoSealBean> sealsForReject = new ArrayList<>();
    /**
     * Read once in the constructor and sent with every request as userId. Defaults to an empty
     * string when the preference is absent.
     */
    private String userId;
    /**
     * Sent twice in each request, as both userName and realName.
     */
    private String userRealName;


    /**
     * Each dialog builds its helper from this field when it opens, so call this before the user
     * taps a button. Dialogs already open keep the list they were built with.
     */
    public void setSealsForPass(List<WeiBaoSealBean> sealsForPass) {
        this.sealsForPass = sealsForPass;
    }

    public void setSealsForReject(List<WeiBaoSealBean> sealsForReject) {
        this.sealsForReject = sealsForReject;
    }

    /**
     * The user id and real name are read from the "user_info_car" preferences here, once, and are
     * not refreshed for the life of the adapter.
     */
    public MaintenanceApprovalAdapter(Context context, List<WeiBaoApplyOrderBean> orders, boolean isManager) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.orders = orders;
        this.isManager = isManager;
        SharedPreferences userInfo = CommonUtils.getSharedPreferences(context, "user_info_car");
        this.userId = userInfo.getString("applyUserId", "");
        this.userRealName = userInfo.getString("applyUserRealName", "");
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of throwing.
        return orders != null ? orders.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Only the list itself is checked for null. A position outside the list still throws from
        // List.get.
        return orders != null ? orders.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever orders are added or removed.
        return position;
    }


    /**
     * Caches the row's child views so findViewById runs once per inflated row rather than on every
     * bind.
     */
    private class ViewHolder {
        private TextView statusText;//审批状态
        private LinearLayout detailLayout;//详情布局
        private LabelViewGroup labelGroup;//标签
        private ImageView copyImage;//复制图标
        private TextView applyNoText;//申请单号
        private ImageView carImage;//车辆图片
        private TextView carNoText;//车牌号
        private TextView brandText;//品牌
        private TextView timeText;//申请时间
        private TextView applierText;//联系人
        private com.obvoto.careasy.baselib.view.NoScrollListView companyListView;//公司列表
        private LinearLayout bottomLayout;//底部按钮布局
        private TextView rejectText;//拒绝
        private TextView passText;//批复

    }

    /**
     * 初始化ViewHolder
     */
    private void initViewHolder(ViewHolder holder, View v) {
        holder.applyNoText = (TextView) v.findViewById(R.id.idNo);
        holder.statusText = (TextView) v.findViewById(R.id.tv_status);
        holder.detailLayout = (LinearLayout) v.findViewById(R.id.detailes);
        holder.labelGroup = (LabelViewGroup) v.findViewById(R.id.labelView);
        holder.carImage = (ImageView) v.findViewById(R.id.carimg);
        holder.carNoText = (TextView) v.findViewById(R.id.tv_carno);
        holder.brandText = (TextView) v.findViewById(R.id.tv_brand);
        holder.timeText = (TextView) v.findViewById(R.id.tv_time);
        holder.applierText = (TextView) v.findViewById(R.id.tv_applyer);
        holder.companyListView = (com.obvoto.careasy.baselib.view.NoScrollListView) v.findViewById(R.id.listview_company_name);
        holder.bottomLayout = (LinearLayout) v.findViewById(R.id.ll_bottom);
        holder.rejectText = (TextView) v.findViewById(R.id.jujue);
        holder.passText = (TextView) v.findViewById(R.id.pifu);
        holder.copyImage = (ImageView) v.findViewById(R.id.iv_copy);
        // The tag is how getView gets the holder back from a recycled row.
        v.setTag(holder);
    }

    /**
     * 绑定数据
     */
    private void bindItem(final int position, ViewHolder holder) {
        // bindItem rewrites every view and listener in the row, because a recycled holder still
        // carries the previous order's values.
        holder.applyNoText.setText(orders.get(position).getApplySn());
        holder.statusText.setVisibility(View.VISIBLE);
        // Starts as the check stage. Only a non-empty signStatus below switches it to the sign
        // stage, and that choice decides the button text, the detail screen and which dialog
        // opens.
        boolean isReBaoJiaStage = true;//是否审核阶段，否则就是签批阶段

        String checkStatus = orders.get(position).getCheckStatus();//标识审核节点
        String signStatus = orders.get(position).getSignStatus();//标识签批节点


        //区分批复按钮,审核的时候，按钮为“批复”，签批的时候，就直接为“通过”
        if (!JsonUtils.isEmpty(signStatus)) {
            // The sign stage wins whenever signStatus is set, even if checkStatus is also set. The
            // final false passed to the styler marks the status as a sign status.
            holder.passText.setText(context.getString(R.string.pass));
            OrderStateStyler.applyStateStyle(context, signStatus, holder.statusText, false);
            isReBaoJiaStage = false;
        } else {
            // Check stage. The final true passed to the styler below marks the status as a check
            // status.
            holder.passText.setText(context.getString(R.string.pifustr));//批复

            if (!JsonUtils.isEmpty(checkStatus)) {
                OrderStateStyler.applyStateStyle(context, checkStatus, holder.statusText, true);
            } else {
                // With neither status set, the text is cleared so a recycled row does not keep the
                // previous order's status.
                holder.statusText.setText("");
            }
        }


        //根据isManager隐藏操作按钮
        if (isManager) {
            // Managers only view orders. Hiding the bar hides both pass and reject together.
            holder.bottomLayout.setVisibility(View.GONE);
        } else {
            holder.bottomLayout.setVisibility(View.VISIBLE);
        }


        // A missing type and the literal text "null" are both treated as an empty type.
        String type = "";
        //获取类型
        if (!TextUtils.isEmpty(orders.get(position).getType()) && !TextUtils.equals("null", orders.get(position).getType())) {
            type = orders.get(position).getType();
        }

        //设置状态显示标签
        labels.clear();
        // The combined type "REPAIRANDMAINTAIN" becomes two labels, REPAIR and MAINTAIN. Any other
        // type, empty included, is looked up as a single label. A lookup that returns null adds
        // nothing.
        if (!JsonUtils.isEmpty(type) && TextUtils.equals("REPAIRANDMAINTAIN", type)) {
            LabelViewGroup.LabelItem repairLabel = CarStatusLabels.getLabel(context, "REPAIR");
            if (repairLabel != null) {
                labels.add(repairLabel);
            }

            LabelViewGroup.LabelItem maintainLabel = CarStatusLabels.getLabel(context, "MAINTAIN");
            if (maintainLabel != null) {
                labels.add(maintainLabel);
            }
        } else {
            LabelViewGroup.LabelItem singleLabel = CarStatusLabels.getLabel(context, type);
            if (singleLabel != null) {
                labels.add(singleLabel);
            }
        }


        // With no labels the group is hidden. Otherwise it is shown and given this row's fresh
        // list.
        if (labels.size() == 0) {
            holder.labelGroup.setVisibility(View.GONE);
        } else {
            holder.labelGroup.setVisibility(View.VISIBLE);
            holder.labelGroup.setData(labels);
        }

        // These stay empty when the order has no car DTO. The row then shows the default car icon
        // and blank car number and brand.
        String imgUrl = "";
        String carNo = "";
        String brandString = "";

        ApplyCarDTOBean applyCarDTOBean = orders.get(position).getApplyCarDTO();

        //赋值车辆信息
        if (applyCarDTOBean != null) {
            imgUrl = applyCarDTOBean.getCarImg();
            carNo = applyCarDTOBean.getCarNo();
            brandString = applyCarDTOBean.getBrand();
        }

        //设置车辆图片
        if (!TextUtils.isEmpty(imgUrl) && !"null".equals(imgUrl)) {
            // replace swaps every occurrence of "https" in the string, not only the scheme. The
            // default car icon is used both while loading and on error. Caching is set to the
            // transformed result.
            com.bumptech.glide.Glide.with(context).load(imgUrl.replace("https", "http"))
                    .placeholder(R.drawable.car_easy_driver_caricon_long)
                    .error(R.drawable.car_easy_driver_caricon_long)
                    .centerCrop().diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(holder.carImage);
        } else {
            // Resetting the image here keeps a recycled row from showing the previous order's car
            // picture.
            holder.carImage.setImageResource(R.drawable.car_easy_driver_caricon_long);
        }

        //设置车牌号
        holder.carNoText.setText(StringDefaults.orEmpty(carNo));

        //设置车辆品牌
        holder.brandText.setText(StringDefaults.orEmpty(brandString));

        //设置车辆申请的创建时间
        String time = orders.get(position).getDateCreated();
        // The creation time is parsed and reformatted as yyyy-MM-dd. orEmpty turns a null result
        // into blank text.
        holder.timeText.setText(StringDefaults.orEmpty(DateUtils2.formatDate("yyyy-MM-dd", DateUtils2.parseDate(time))));

        //赋值申请人
        String applier = orders.get(position).getApplyRealName();
        holder.applierText.setText(StringDefaults.orEmpty(applier));

        //点击申请人拨打电话
        final String applyUserPhone = orders.get(position).getApplyUserPhone();
        // Each bind replaces the click listener, so a tap always dials the phone number of the
        // order now shown in this row.
        holder.applierText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.callPhone(StringDefaults.orEmpty(applyUserPhone), context);
            }
        });

        // Stays empty unless a winning assignment is found. That empty value is then passed to the
        // detail screens and sent as applyOrderId.
        String applyId = "";
        List<WeiBaoApplyOrderBean.ApplyOrderListBean> applyOrderList = orders.get(position).getApplyOrderList();

        // A null or empty list hides the company list altogether.
        if (applyOrderList == null || applyOrderList.size() == 0) {
            //投标公司列表
            holder.companyListView.setVisibility(View.GONE);
        } else {
            //签批阶段只保留中标的指派单
            if (!isReBaoJiaStage) {
                // Sign stage: every entry whose win is not exactly "YES" is removed. i-- makes the
                // next pass look again at the index the removal just filled. For example [NO, YES,
                // NO]: index 0 is removed, giving [YES, NO]; i goes back to 0, YES is kept; index
                // 1 is removed, leaving [YES].
                for (int i = 0; i < applyOrderList.size(); i++) {
                    //删除没有中标的指派单
                    if (JsonUtils.isEmpty(applyOrderList.get(i).getWin()) ||
                            !TextUtils.equals("YES", applyOrderList.get(i).getWin())) {

                        applyOrderList.remove(i);
                        i--;
                    }
                }
            }

            // A new adapter is built on each bind, over the list filtered above.
            BidCompanyAdapter companyAdapter = new BidCompanyAdapter(context, applyOrderList, false);
            holder.companyListView.setAdapter(companyAdapter);
            holder.companyListView.setVisibility(View.VISIBLE);

            // The first entry whose win is "YES" supplies the order id, and later winners are
            // ignored. In the check stage the list is not filtered, so with no winner the id stays
            // empty.
            for (int i = 0; i < applyOrderList.size(); i++) {
                if (!JsonUtils.isEmpty(applyOrderList.get(i).getWin()) &&
                        TextUtils.equals("YES", applyOrderList.get(i).getWin())) {

                    applyId = applyOrderList.get(i).getApplyOrderId();
                    break;
                }
            }
        }


        // Final copies are needed because the anonymous listeners below capture these values.
        final String orderId = applyId;

        // Captured per bind so each listener uses this row's stage, not a later one's.
        final boolean checkStageCopy = isReBaoJiaStage;//审核阶段
        // The stage picks the detail screen: check-stage detail or sign-stage detail. Within each,
        // the only argument that differs is the first boolean, which is !isManager.
        holder.detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到详情界面

                if (checkStageCopy) {
                    //审核阶段
                    if (isManager) {
                        // The two calls differ only in the boolean after taskId: false here for
                        // managers, true in the else branch.
                        WeiBaoShenHeDetailActivity.start(context, orders.get(position).getApplyId(), orders.get(position).getTaskId(), false, false, false, orderId, false);
                    } else {
                        WeiBaoShenHeDetailActivity.start(context, orders.get(position).getApplyId(), orders.get(position).getTaskId(), true, false, false, orderId, false);
                    }
                } else {
                    //签批阶段
                    if (isManager) {
                        // The sign-stage screen takes orderId before taskId and also takes the
                        // order's areaId, unlike the check-stage call.
                        WeiBaoQianPiDetailActivity.start(context, orders.get(position).getApplyId(), orderId, orders.get(position).getTaskId(), false, false, false, false, orders.get(position).getAreaId());
                    } else {
                        WeiBaoQianPiDetailActivity.start(context, orders.get(position).getApplyId(), orderId, orders.get(position).getTaskId(), true, false, false, false, orders.get(position).getAreaId());
                    }
                }

            }
        });


        //点击通过
        holder.passText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pass opens the dialog for the row's stage with isSuccess true. Reject below
                // opens the same dialog with false.
                if (checkStageCopy) {
                    showReviewDialog(true, position, orderId);
                } else {
                    showSignDialog(true, position, orderId);
                }
            }
        });


        //点击拒绝
        holder.rejectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A reject goes through the same dialog as a pass. Only isSuccess changes the
                // hint, the reason check and operType.
                if (checkStageCopy) {
                    showReviewDialog(false, position, orderId);
                } else {
                    showSignDialog(false, position, orderId);
                }
            }
        });


        //点击复制
        CommonUtils.copy(context, StringDefaults.orEmpty(orders.get(position).getApplySn()), holder.copyImage);


    }


    /**
     * 批复成功和失败的时候的dialog
     */
    private void showReviewDialog(final boolean isSuccess, final int position, final String applyOrderId) {
        // Check-stage submission. The map always carries applyId, taskId and applyOrderId.
        // Attachments, signature and seals are added only when present, then reason, operType and
        // the user fields, and the map goes to repairDoCheckUrl.
        final Dialog dialog;
        View view = View.inflate(context, R.layout.car_easy_new_verify_dialog, null);
        // The cast fails for any context that is not an Activity.
        dialog = CommonUtils.showDialog((Activity) context, view, 1.0f, 0.5f);

        final EditText editComment;

        editComment = (EditText) view.findViewById(R.id.edit_comment);
        // The border sizes are converted from dp to px so they stay the same on every screen
        // density.
        editComment.setBackgroundDrawable(ShapeUtils.createStrokedShape(0,
                context.getResources().getColor(R.color.bg),
                DensityUtils.dip2px(context, 2.0f),
                DensityUtils.dip2px(context, 1.0f),
                context.getResources().getColor(R.color.bg)));

        TextView editTitle = (TextView) view.findViewById(R.id.verify_comment);
        editTitle.setText(context.getString(R.string.shenhesug));
        editTitle.getPaint().setFakeBoldText(true);

        TextView textView = (TextView) view.findViewById(R.id.upload_msg);
        NoScrollGridView noScrollGridView = (NoScrollGridView) view.findViewById(R.id.no_scroll_grid_view);
        // This dialog hides the upload grid and its message, so attachments come only from the
        // seal helper.
        noScrollGridView.setVisibility(View.GONE);
        textView.setVisibility(View.GONE);

        if (isSuccess) {
            editComment.setHint(R.string.car_easy_refueling_agree);
        } else {
            editComment.setHint(R.string.sendback4);
        }

        // This helper is the only source of attachments, seals, signature and photo state for this
        // dialog, and its bitmaps are recycled after the response.
        final SignSealHelper sealHelper = new SignSealHelper(sealsForPass);
        sealHelper.bindViews(view, context);

        Button btnCancel = (Button) view.findViewById(R.id.bt_cancel);
        btnCancel.setText(context.getString(R.string.returnback));
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        Button btnSure = (Button) view.findViewById(R.id.bt_sure);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the helper reports photos, submit is refused with a toast and the dialog
                // stays open.
                if (sealHelper.hasPhotos()) {
                    ToastHelper.getInstance().showToast(context, context.getString(R.string.upload_not_finished));
                    return;
                }
                // Trimmed, so a comment of only spaces counts as empty. An empty comment is
                // accepted only for a pass.
                final String serverMsg = editComment.getText().toString().trim();
                final Map<String, String> temp = new HashMap<>();
                temp.put("applyId", orders.get(position).getApplyId());
                temp.put("taskId", orders.get(position).getTaskId());
                temp.put("applyOrderId", applyOrderId);

                // imgUrlStr is sent only when the helper returns a non-empty value.
                String attachments = sealHelper.getAttachmentPaths();
                if (!JsonUtils.isEmpty(attachments)) {
                    temp.put("imgUrlStr", attachments);
                }

                // With a signature, the upload runs first and everything after it happens in the
                // callback, so signImg is already set when the request goes out. Without one, the
                // else branch builds the same request at once.
                String path = sealHelper.getSignPath();
                if (!JsonUtils.isEmpty(path)) {
                    sealHelper.setCallback(new SignSealHelper.PathCallback() {
                        @Override
                        public void onResult(String filePaths) {
                            temp.put("signImg", filePaths);

                            String sealsPaths = sealHelper.getSealUrls();
                            if (!JsonUtils.isEmpty(sealsPaths)) {
                                temp.put("images", sealsPaths);
                            }

                            // In this branch the reason is checked only after the upload callback.
                            // An empty reject reason shows a toast, and the dialog stays open for
                            // another try.
                            if (JsonUtils.isEmpty(serverMsg) && !isSuccess) {
                                ToastHelper.getInstance().showToast(context, context.getString(R.string.sendback4));
                            } else {
                                temp.put("reason", serverMsg);
                                // The dialog closes before the request is sent, so a failure is
                                // shown as a message rather than inside the dialog.
                                dialog.dismiss();

                                if (isSuccess) {
                                    // operType is the only field that tells the server whether
                                    // this is a pass or a reject.
                                    temp.put("operType", "YES");
                                } else {
                                    temp.put("operType", "NO");
                                }
                                // These come from the constructor's preferences. When they were
                                // missing they are sent as empty strings.
                                temp.put("userId", userId);
                                temp.put("userName", userRealName);
                                temp.put("realName", userRealName);


                                final RequestTask newTask = new com.obvoto.careasy.baselib.library.network.RequestTask(context, null);
                                newTask.setRequestType(0);
                                newTask.setCallback(new com.obvoto.careasy.baselib.library.network.RequestTask.RequestCallback() {
                                    @Override
                                    public void onResult(Map<String, Object> result, Map<String, String> realResult) {

                                        final String result1 = (String) result.get("result");
                                        final String message = (String) result.get("message");

                                        // Recycled once a response arrives, whatever the outcome.
                                        // The helper must not be used again after this.
                                        sealHelper.recycleBitmap();

                                        // Only an exact "success" posts WeiBaoShenHeEvent to
                                        // subscribers. The server message is shown either way, and
                                        // "" + message shows "null" when it is absent.
                                        if (!TextUtils.isEmpty(result1) && "success".equals(result1)) {
                                            org.greenrobot.eventbus.EventBus.getDefault().post(new WeiBaoShenHeEvent());
                                            CommonUtils.showMessage((Activity) context, "" + message);
                                        } else {

                                            CommonUtils.showMessage((Activity) context, "" + message);
                                        }
                                    }
                                });

                                newTask.execute(CarEasyApiConstants.repairDoCheckUrl, temp);
                            }
                        }
                    }).uploadSignature(context, path);
                } else {
                    // No signature: the same steps as the callback above, run right away. The
                    // return after the toast keeps the dialog open.
                    String sealsPaths = sealHelper.getSealUrls();
                    if (!JsonUtils.isEmpty(sealsPaths)) {
                        temp.put("images", sealsPaths);
                    }

                    if (JsonUtils.isEmpty(serverMsg) && !isSuccess) {
                        ToastHelper.getInstance().showToast(context, context.getString(R.string.sendback4));
                        return;
                    } else {
                        temp.put("reason", serverMsg);
                        dialog.dismiss();

                        if (isSuccess) {
                            temp.put("operType", "YES");
                        } else {
                            temp.put("operType", "NO");
                        }
                        temp.put("userId", userId);
                        temp.put("userName", userRealName);
                        temp.put("realName", userRealName);


                        final RequestTask newTask = new com.obvoto.careasy.baselib.library.network.RequestTask(context, null);
                        newTask.setRequestType(0);
                        newTask.setCallback(new com.obvoto.careasy.baselib.library.network.RequestTask.RequestCallback() {
                            @Override
                            public void onResult(Map<String, Object> result, Map<String, String> realResult) {

                                final String result1 = (String) result.get("result");
                                final String message = (String) result.get("message");

                                sealHelper.recycleBitmap();

                                if (!TextUtils.isEmpty(result1) && "success".equals(result1)) {
                                    org.greenrobot.eventbus.EventBus.getDefault().post(new WeiBaoShenHeEvent());
                                    CommonUtils.showMessage((Activity) context, "" + message);
                                } else {
                                    CommonUtils.showMessage((Activity) context, "" + message);
                                }
                            }
                        });

                        newTask.execute(CarEasyApiConstants.repairDoCheckUrl, temp);
                    }
                }


            }
        });


    }


    /**
     * 签批成功和失败的时候的dialog
     */
    private void showSignDialog(final boolean isSuccess, final int position, final String applyOrderId) {
        // Sign-stage version of the review dialog. It has its own title and pass hint, uses
        // sealsForReject, shows the requote box on reject, adds priceStatus, and posts to
        // repairDoSignUrl.
        final Dialog dialog;
        View view = View.inflate(context, R.layout.car_easy_new_verify_dialog, null);
        dialog = CommonUtils.showDialog((Activity) context, view, 1.0f, 0.5f);

        final EditText editComment;

        editComment = (EditText) view.findViewById(R.id.edit_comment);
        editComment.setBackgroundDrawable(ShapeUtils.createStrokedShape(0,
                context.getResources().getColor(R.color.bg),
                DensityUtils.dip2px(context, 2.0f),
                DensityUtils.dip2px(context, 1.0f),
                context.getResources().getColor(R.color.bg)));


        // The ll_re_baojia section is shown only when rejecting. Its checkbox state becomes
        // priceStatus below.
        LinearLayout reBaoCheckLayout = (LinearLayout) view.findViewById(R.id.ll_re_baojia);
        if (isSuccess) {
            reBaoCheckLayout.setVisibility(View.GONE);
        } else {
            reBaoCheckLayout.setVisibility(View.VISIBLE);
        }

        TextView editTitle = (TextView) view.findViewById(R.id.verify_comment);
        editTitle.setText(context.getString(R.string.qianpisug));
        editTitle.getPaint().setFakeBoldText(true);

        // This dialog also hides the upload grid and its message, as the review dialog does.
        TextView textView = (TextView) view.findViewById(R.id.upload_msg);
        NoScrollGridView noScrollGridView = (NoScrollGridView) view.findViewById(R.id.no_scroll_grid_view);
        noScrollGridView.setVisibility(View.GONE);
        textView.setVisibility(View.GONE);

        if (isSuccess) {
            editComment.setHint(R.string.pass_reason);
        } else {
            editComment.setHint(R.string.sendback4);
        }

        // Unlike the review dialog, this helper is built from sealsForReject, whichever button
        // opened it.
        final SignSealHelper sealHelper = new SignSealHelper(sealsForReject);
        sealHelper.bindViews(view, context);


        Button btnCancel = (Button) view.findViewById(R.id.bt_cancel);
        btnCancel.setText(context.getString(R.string.returnback));
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        Button btnSure = (Button) view.findViewById(R.id.bt_sure);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The same pending-photo guard as the review dialog.
                if (sealHelper.hasPhotos()) {
                    ToastHelper.getInstance().showToast(context, context.getString(R.string.upload_not_finished));
                    return;
                }

                final String serverMsg = editComment.getText().toString().trim();
                final Map<String, String> temp = new HashMap<>();
                temp.put("applyId", orders.get(position).getApplyId());
                temp.put("applyOrderId", applyOrderId);
                temp.put("taskId", orders.get(position).getTaskId());

                String attachments = sealHelper.getAttachmentPaths();
                if (!JsonUtils.isEmpty(attachments)) {
                    temp.put("imgUrlStr", attachments);
                }

                //重新报价标识
                if (!isSuccess) {
                    // priceStatus is sent only on reject, as YES or NO from the helper's checkbox.
                    // A pass request never carries it.
                    if (sealHelper.isReBaojiChecked()) {
                        temp.put("priceStatus", "YES");
                    } else {
                        temp.put("priceStatus", "NO");
                    }
                }


                String path = sealHelper.getSignPath();
                // The same order as the review dialog: upload the signature, then finish the map
                // and send it inside the callback.
                if (!JsonUtils.isEmpty(path)) {
                    sealHelper.setCallback(new SignSealHelper.PathCallback() {
                        @Override
                        public void onResult(String filePaths) {
                            temp.put("signImg", filePaths);

                            String sealsPaths = sealHelper.getSealUrls();
                            if (!JsonUtils.isEmpty(sealsPaths)) {
                                temp.put("images", sealsPaths);
                            }


                            // The reason check runs only after the signature upload. An empty
                            // reject reason leaves the dialog open.
                            if (JsonUtils.isEmpty(serverMsg) && !isSuccess) {
                                ToastHelper.getInstance().showToast(context, context.getString(R.string.sendback4));
                            } else {

                                dialog.dismiss();
                                temp.put("reason", serverMsg);
                                if (isSuccess) {
                                    temp.put("operType", "YES");
                                } else {
                                    temp.put("operType", "NO");
                                }

                                temp.put("userId", userId);
                                temp.put("userName", userRealName);
                                temp.put("realName", userRealName);


                                final RequestTask newTask = new com.obvoto.careasy.baselib.library.network.RequestTask(context, null);
                                newTask.setRequestType(0);
                                newTask.setCallback(new com.obvoto.careasy.baselib.library.network.RequestTask.RequestCallback() {
                                    @Override
                                    public void onResult(Map<String, Object> result, Map<String, String> realResult) {

                                        final String result1 = (String) result.get("result");
                                        final String message = (String) result.get("message");

                                        sealHelper.recycleBitmap();

                                        if (!TextUtils.isEmpty(result1) && "success".equals(result1)) {
                                            org.greenrobot.eventbus.EventBus.getDefault().post(new WeiBaoShenHeEvent());
                                            CommonUtils.showMessage((Activity) context, "" + message);
                                        } else {

                                            CommonUtils.showMessage((Activity) context, "" + message);
                                        }
                                    }
                                });

                                // Sign-stage endpoint. The map matches the check-stage request
                                // apart from priceStatus.
                                newTask.execute(CarEasyApiConstants.repairDoSignUrl, temp);
                            }
                        }
                    }).uploadSignature(context, path);
                } else {

                    // No signature: seals are added and the request is sent at once.
                    String sealsPaths = sealHelper.getSealUrls();
                    if (!JsonUtils.isEmpty(sealsPaths)) {
                        temp.put("images", sealsPaths);
                    }

                    // There is no return here, but nothing follows the if/else, so an empty reject
                    // reason still stops before any request.
                    if (JsonUtils.isEmpty(serverMsg) && !isSuccess) {
                        ToastHelper.getInstance().showToast(context, context.getString(R.string.sendback4));
                    } else {

                        dialog.dismiss();
                        temp.put("reason", serverMsg);
                        if (isSuccess) {
                            temp.put("operType", "YES");
                        } else {
                            temp.put("operType", "NO");
                        }

                        temp.put("userId", userId);
                        temp.put("userName", userRealName);
                        temp.put("realName", userRealName);


                        final RequestTask newTask = new com.obvoto.careasy.baselib.library.network.RequestTask(context, null);
                        newTask.setRequestType(0);
                        newTask.setCallback(new com.obvoto.careasy.baselib.library.network.RequestTask.RequestCallback() {
                            @Override
                            public void onResult(Map<String, Object> result, Map<String, String> realResult) {

                                final String result1 = (String) result.get("result");
                                final String message = (String) result.get("message");

                                sealHelper.recycleBitmap();

                                if (!TextUtils.isEmpty(result1) && "success".equals(result1)) {
                                    org.greenrobot.eventbus.EventBus.getDefault().post(new WeiBaoShenHeEvent());
                                    CommonUtils.showMessage((Activity) context, "" + message);
                                } else {

                                    CommonUtils.showMessage((Activity) context, "" + message);
                                }
                            }
                        });

                        // The same endpoint and parameters as the signature branch, without
                        // signImg.
                        newTask.execute(CarEasyApiConstants.repairDoSignUrl, temp);
                    }
                }

            }
        });


    }


    /**
     * The lint suppression covers inflating the row with a null parent below.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated and its holder built only when there is no view to recycle. Otherwise
        // the holder is read back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.weibao_car_easy_re_weibao_shenhe_item, null);
            initViewHolder(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Binding runs on every call, new or recycled, so every field of the row is overwritten.
        bindItem(position, holder);

        return convertView;
    }


}
