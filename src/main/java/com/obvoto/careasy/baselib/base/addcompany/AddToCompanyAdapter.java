/*
 * Backs a list of requests to join an organization; each row shows the applicant's name, the
 * department applied to and a status label built from the request's check status. A pending row's
 * label opens a confirmation dialog, and confirming sends an approval request whose endpoint and
 * platform code depend on the role type given at construction. A "success" reply posts an
 * AddToCompanyEvent on the default EventBus. Tapping anywhere else on a row opens
 * AddToCompanyCheckDetailActivity with that request's status, id and role type.
 */
package com.obvoto.careasy.baselib.base.addcompany;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.addcompany.bean.AddToCompanyBean;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.library.utils.ShapeUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.baselib.view.CircleTransform;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Reads rows straight from the list it was given, so changes to that list show only after the list
 * view is redrawn.
 */
public class AddToCompanyAdapter extends BaseAdapter {

    private Context context;
    private List<AddToCompanyBean> beans;
    /**
     * Chooses the approval endpoint and platform code; any value other than RENT, RENT_TOB or GOV
     * makes the confirm button close the dialog without sending a request.
     */
    private String roleType;

    public AddToCompanyAdapter(Context context, List<AddToCompanyBean> beans, String roleType) {
        this.context = context;
        this.beans = beans;
        this.roleType = roleType;
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The id is just the row index, so it does not follow an item when the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled: a new view is inflated and its child views cached in a ViewHolder
        // only when none is passed in, otherwise the cached holder is reused from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.car_easy_addto_company_check_adapter, parent, false);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.organNameView = (TextView) convertView.findViewById(R.id.tv_organ_name);
            holder.statusView = (TextView) convertView.findViewById(R.id.tv_status);
            holder.wholeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_whole);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String status = beans.get(position).getCheckStatus();
        String realName = beans.get(position).getRealName();
        AddToCompanyBean.DeptBaseDTOBean deptBaseDTO = beans.get(position).getDeptBaseDTO();
        // Stays empty when the request has no department, so orDash below decides what is shown in
        // that case.
        String deptName = "";
        if (deptBaseDTO != null) {
            deptName = deptBaseDTO.getDeptName();
        }
        String avatar = "";
        if (!TextUtils.isEmpty(avatar) && !"null".equals(avatar)) {
            Glide.with(context).load(avatar.replace("https", "http")).placeholder(R.drawable.car_easy_menu_img_about_normal)
                    .error(R.drawable.car_easy_menu_img_about_normal)
                    .dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESULT).transform(new CircleTransform(context)).into(holder.avatarView);
        }
        realName = StringDefaults.orDash(realName);
        deptName = StringDefaults.orDash(deptName);
        holder.nameView.setText(realName);
        // The department name is appended directly after the apply_join text.
        holder.organNameView.setText(context.getString(R.string.apply_join) + deptName);
        // statusView is cleared first so a null, empty or unknown status shows no recycled label,
        // border or click listener.
        holder.statusView.setOnClickListener(null);
        holder.statusView.setBackgroundDrawable(null);
        holder.statusView.setText("");
        if (!JsonUtils.isNullOrEmpty(status)) {
            // Only a pending request gets a 1dp-bordered label in color c1 and a click listener
            // that can approve it.
            if (TextUtils.equals("WAITCHECK", status)) {//待审核
                holder.statusView.setText(context.getString(R.string.pifustr));
                holder.statusView.setTextColor(context.getResources().getColor(R.color.c1));
                GradientDrawable drawable = ShapeUtils.createDrawable(0, context.getResources().getColor(R.color.white)
                        , DensityUtils.dp2px(context, 1.0f), DensityUtils.dp2px(context, 1.0f), context.getResources().getColor(R.color.c1));
                holder.statusView.setBackgroundDrawable(drawable);
                //审核
                holder.statusView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final View view = View.inflate(context, R.layout.car_easy_common_dialog, null);
                        // The adapter's context is cast to Activity here, so the adapter must be
                        // built with an Activity or tapping a pending label fails.
                        final Dialog dialog = CommonUtils.showCustomDialog((Activity) context, view, 1.0f, 0.5f);
                        final TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
                        Button btcancle = (Button) view.findViewById(R.id.bt_cancle);
                        Button btsure = (Button) view.findViewById(R.id.bt_sure);
                        btcancle.setTextColor(context.getResources().getColor(R.color.c8));
                        btsure.setText(context.getString(R.string.sure));
                        btsure.setTextColor(context.getResources().getColor(R.color.c1));
                        tvContent.setText(context.getString(R.string.addto_company_check_tip));
                        tvContent.setTextSize(14);
                        btcancle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        btsure.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog closes before the request starts, so the request
                                // itself is only reported through the toast in the callback.
                                dialog.dismiss();
                                Map<String, String> map = new HashMap<>();
                                // The row is read again at confirm time by its captured position,
                                // so the list must keep its order while the dialog is open.
                                map.put("waitCheckId", beans.get(position).getWaitCheckId());
                                map.put("checkStatus", "APPROVE");
                                RequestTask mRequestTask = new RequestTask(context, null);
                                mRequestTask.setShowType(0);
                                mRequestTask.setCallback(new RequestTask.RequestCallback() {
                                    @Override
                                    public void onResult(Map<String, Object> map, Map<String, String> map1) {
                                        // A missing result becomes an empty string and so never
                                        // matches "success"; the server message is shown as a
                                        // toast in both outcomes.
                                        String result = (String) map.get("result");
                                        String message = (String) map.get("message");
                                        result = StringDefaults.orEmpty(result);
                                        ToastHelper.getInstance().showToast(context, message);
                                        if (TextUtils.equals("success", result)) {
                                            // The event is posted only for the exact result
                                            // "success".
                                            EventBus.getDefault().post(new AddToCompanyEvent());
                                        }
                                    }
                                });
                                // The shared static CarEasyApiConstants.gongwuPlatformCode is set
                                // just before each call: RENT sends SERVICE_CENTER, RENT_TOB sends
                                // RENT, and GOV sends GONGWU to the separate userCheckDoCheckUrl
                                // endpoint.
                                if (TextUtils.equals("RENT", roleType)) {
                                    CarEasyApiConstants.gongwuPlatformCode = "SERVICE_CENTER";
                                    mRequestTask.execute(CarEasyApiConstants.doCheckJoinOrganUrl, map);
                                } else if (TextUtils.equals("RENT_TOB", roleType)) {
                                    CarEasyApiConstants.gongwuPlatformCode = "RENT";
                                    mRequestTask.execute(CarEasyApiConstants.doCheckJoinOrganUrl, map);
                                } else if (TextUtils.equals("GOV", roleType)) {
                                    CarEasyApiConstants.gongwuPlatformCode = "GONGWU";
                                    mRequestTask.execute(CarEasyApiConstants.userCheckDoCheckUrl, map);
                                }
                            }
                        });
                    }
                });
            } else if (TextUtils.equals("REJECT", status)) {//已拒绝
                holder.statusView.setOnClickListener(null);
                holder.statusView.setBackgroundDrawable(null);
                holder.statusView.setText(context.getString(R.string.yijujue));
                holder.statusView.setTextColor(context.getResources().getColor(R.color.c2));
            } else if (TextUtils.equals("APPROVE", status)) {//已同意
                holder.statusView.setOnClickListener(null);
                holder.statusView.setBackgroundDrawable(null);
                holder.statusView.setText(context.getString(R.string.agreed));
                holder.statusView.setTextColor(context.getResources().getColor(R.color.c3));
            }
        }
        // The listener is set again on every bind so that a recycled row opens the details of the
        // item it now shows, not the one it showed before.
        holder.wholeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddToCompanyCheckDetailActivity.class);
                intent.putExtra("checkStatus", beans.get(position).getCheckStatus());
                intent.putExtra("waitCheckId", beans.get(position).getWaitCheckId());
                intent.putExtra("roleType", roleType);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Holds the child views of one row so that getView does not search for them again on each
     * bind.
     */
    private static class ViewHolder {
        private ImageView avatarView;
        private TextView nameView;
        private TextView organNameView;
        private TextView statusView;
        private RelativeLayout wholeLayout;
    }
}
