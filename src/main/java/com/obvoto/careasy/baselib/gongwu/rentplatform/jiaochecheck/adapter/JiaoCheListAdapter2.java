/*
 * Binds a list of JiaoCheBean records to rows of an Android list, one row per record, using a view
 * holder so recycled rows skip repeated view lookups. For each row, getView reads the record's
 * order sub-object, replaces missing or literal "null" text with blanks or a placeholder string,
 * and fills in the order number, labels, applicant, passengers, addresses, return time, car number
 * and driver. Tapping the applicant line dials the applicant's phone, the row buttons open
 * confirmation dialogs, and a copy icon copies the order number. A Handler on the adapter
 * refreshes the whole list when it receives message code 1 or 2.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyUserBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.OrderUserBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.usecarcheck.adapter.UserPersonAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.label.CarStatusLabels;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.bean.JiaoCheBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.view.LabelViewGroup;
import com.obvoto.careasy.baselib.view.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 新版交车
 */
public class JiaoCheListAdapter2 extends BaseAdapter {

    private int selectedIndex = 0;
    private Context context;
    /**
     * Held by reference and may be null; getCount then reports 0, so getView is never asked for a
     * row of a null list.
     */
    private List<JiaoCheBean> jiaoCheList;
    private LayoutInflater inflater;
    /**
     * One list shared by every row: it is cleared and refilled on each bind, so its contents only
     * reflect the row bound most recently.
     */
    private List<LabelViewGroup.LabelItem> labels = new ArrayList<>();
    /**
     * The context must be an Activity, because the dialog click handlers in getView cast it to
     * Activity before showing a dialog.
     */
    public JiaoCheListAdapter2(Context c, List<JiaoCheBean> list) {
        context = c;
        inflater = LayoutInflater.from(context);
        jiaoCheList = list;
    }
    @Override
    public int getCount() {
        return jiaoCheList != null ? jiaoCheList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return jiaoCheList != null ? jiaoCheList.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        final ViewHolder holder;
        if(convertView == null) {
            holder = new ViewHolder();
            // Passing the parent with attachToRoot false gives the row the parent's layout params
            // without adding it; the list adds the row itself.
            convertView = inflater.inflate(R.layout.car_easy_jiaoche_has_verify_item_new, viewGroup, false);
            holder.snoText = convertView.findViewById(R.id.sno);
            holder.applyIdText = convertView.findViewById(R.id.applyid);
            holder.carNoText = convertView.findViewById(R.id.carnos1);
            holder.driverText = convertView.findViewById(R.id.drivers);
            holder.upLocationText = convertView.findViewById(R.id.uplocation);
            holder.downLocationText = convertView.findViewById(R.id.downlocation);
            holder.jiaoCheTimeText = convertView.findViewById(R.id.jiaochetime);
            holder.cancelButton = convertView.findViewById(R.id.cancelfeidan);
            holder.dispatchButton = convertView.findViewById(R.id.feidan);
            holder.regenerateImage = convertView.findViewById(R.id.iv_gaipai);
            holder.detailLayout = convertView.findViewById(R.id.rl_detail);
            holder.userListView = convertView.findViewById(R.id.listview_useperson);
            holder.labelGroup = convertView.findViewById(R.id.labelView);
            holder.copyImage = convertView.findViewById(R.id.iv_copy);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // When the order sub-object is null, all the strings below stay "", both addresses stay
        // null and the passenger list stays empty, so the row still binds with blanks and
        // placeholders.
        JiaoCheBean.OrderBaseVOBean orderBaseVO = jiaoCheList.get(i).getOrderBaseVO();
        String orderSn = "";
        String applyUserDuty = "";
        String applyUserOrgan = "";
        String applyUserRealName = "";
        String applyUserPhone = "";
        String type = "";
        String orderEntry = "";

        List<OrderUserBean> userList = new ArrayList<>();
        JiaoCheBean.OrderBaseVOBean.UpOrderAddressDTOBean upOrderAddress = null;
        JiaoCheBean.OrderBaseVOBean.DownOrderAddressDTOBean downOrderAddress = null;


        if (orderBaseVO != null) {
            orderSn = orderBaseVO.getOrderSn();
            orderBaseVO.getOrderId();
            orderBaseVO.getStartTime();
            orderBaseVO.getEndTime();
            upOrderAddress = orderBaseVO.getUpOrderAddressDTO();
            downOrderAddress = orderBaseVO.getDownOrderAddressDTO();
            userList = orderBaseVO.getOrderUserList();
            // Text that reads "null" is treated the same as empty, so a serialized null never
            // appears on screen or feeds a label lookup.
            if(!TextUtils.isEmpty(orderBaseVO.getApplyUserRealName()) && !TextUtils.equals("null",orderBaseVO.getApplyUserRealName())){
                applyUserRealName = orderBaseVO.getApplyUserRealName();
            }
            if(!TextUtils.isEmpty(orderBaseVO.getApplyUserPhone()) && !TextUtils.equals("null",orderBaseVO.getApplyUserPhone())){
                applyUserPhone = orderBaseVO.getApplyUserPhone();
            }


            if(!TextUtils.isEmpty(orderBaseVO.getApplyOrganName()) && !TextUtils.equals("null",orderBaseVO.getApplyOrganName())){
                applyUserOrgan = orderBaseVO.getApplyOrganName();
            }
            if(!TextUtils.isEmpty(orderBaseVO.getApplyUserDuty()) && !TextUtils.equals("null",orderBaseVO.getApplyUserDuty())){
                applyUserDuty = orderBaseVO.getApplyUserDuty();
            }

            if(!TextUtils.isEmpty(orderBaseVO.getOrderEntry()) && !TextUtils.equals("null",orderBaseVO.getOrderEntry())){
                orderEntry = orderBaseVO.getOrderEntry();
            }
            if(!TextUtils.isEmpty(orderBaseVO.getType()) && !TextUtils.equals("null",orderBaseVO.getType())){
                type = orderBaseVO.getType();
            }
        }
        //================================动态标签begin================================
        labels.clear();
        // Up to three labels are built: one each from the order type, the order entry and the
        // repair flag. Lookups that return null are skipped; for example, if only the type maps to
        // a label, the group shows a single item.
        LabelViewGroup.LabelItem makeCarLabel = CarStatusLabels.usageLabel(context, type);
        if(makeCarLabel!=null)labels.add(makeCarLabel);
        LabelViewGroup.LabelItem entryLabel = CarStatusLabels.usageLabel(context, orderEntry);
        if(entryLabel!=null)labels.add(entryLabel);
        if(jiaoCheList.get(i).getIsRepair()!=null) {
            LabelViewGroup.LabelItem repairLabel = CarStatusLabels.usageLabel(context, jiaoCheList.get(i).getIsRepair());
            if (repairLabel != null) labels.add(repairLabel);
        }
        // The group is hidden when no label applies, so a recycled row does not keep showing the
        // previous row's labels.
        if(labels.size()==0){
            holder.labelGroup.setVisibility(View.GONE);
        }else{
            holder.labelGroup.setVisibility(View.VISIBLE);
            holder.labelGroup.setData(labels);
        }
        //================================动态标签end================================

        holder.snoText.setText(orderSn);

        // Duty and organ are appended to the applicant's name inside the bracket resources. Name
        // "A", duty "D" and organ "O" give A + leftbracket + D + douhao + O + rightbracket; with
        // only the organ the result is A + leftbracket + O + rightbracket; with neither, the name
        // stays unchanged.
        if (!TextUtils.isEmpty(applyUserDuty) && !TextUtils.equals("null",applyUserDuty)) {
            if (!TextUtils.isEmpty(applyUserOrgan) && !TextUtils.equals("null",applyUserOrgan)) {
                applyUserRealName = applyUserRealName + context.getString(R.string.leftbracket)
                                + applyUserDuty + context.getString(R.string.douhao)
                                + applyUserOrgan + context.getString(R.string.rightbracket);
            } else {
                applyUserRealName = applyUserRealName + context.getString(R.string.leftbracket)
                        + applyUserDuty + context.getString(R.string.rightbracket);
            }

        } else {
            if (!TextUtils.isEmpty(applyUserOrgan) && !TextUtils.equals("null",applyUserOrgan)) {
                applyUserRealName = applyUserRealName + context.getString(R.string.leftbracket)
                        + applyUserOrgan + context.getString(R.string.rightbracket);
            }
        }

        holder.applyIdText.setText(applyUserRealName);

        // The phone is copied into a final local so the anonymous listener can capture it. When
        // the phone is empty, a tap does nothing.
        final String phone = applyUserPhone;
        holder.applyIdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(phone)) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    // This flag lets a dial intent start even when the context is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        });
        //乘车人列表
        String orderType = jiaoCheList.get(i).getOrderType();
        // Leader display is switched on only when the record's order type is exactly
        // "OWNCOMPANYCAR"; any other value, or an empty one, turns it off.
        boolean isShowLeader = !JsonUtils.isEmpty(orderType) && TextUtils.equals("OWNCOMPANYCAR",orderType);
        List<ApplyUserBean> userArr = new ArrayList<>();
        // Each order passenger is copied into the bean the passenger adapter expects, carrying
        // duty, phone, real name and organ. A null or empty source list produces an empty adapter.
        if(userList!=null && userList.size()!=0){
            for(int j=0;j<userList.size();j++){
                OrderUserBean b = userList.get(j);
                ApplyUserBean ab = new ApplyUserBean();
                ab.setUserDuty(b.getUserDuty());
                ab.setUserPhone(b.getUserPhone());
                ab.setUserRealName(b.getUserRealName());
                ab.setUserOrganName(b.getUserOrganName());
                userArr.add(ab);
            }
        }
        // A new passenger adapter is created on every bind, so the nested list always shows this
        // row's passengers.
        UserPersonAdapter userPersonAdapter = new UserPersonAdapter(context, userArr,isShowLeader);
        holder.userListView.setAdapter(userPersonAdapter);

        String upAddress = "";

        // Both addresses fall back to the nullstr resource when the address object is missing, its
        // text is empty, or it reads "null".
        if (upOrderAddress != null) {
            upAddress = upOrderAddress.getAddress();
        }
        if (!TextUtils.isEmpty(upAddress) && !"null".equals(upAddress)) {
            holder.upLocationText.setText(upAddress);
        } else {
            holder.upLocationText.setText(context.getResources().getString(R.string.nullstr));
        }

        String downAddress = "";
        if (downOrderAddress != null) {
            downAddress = downOrderAddress.getAddress();
        }
        if (!TextUtils.isEmpty(downAddress) && !"null".equals(downAddress)) {
            holder.downLocationText.setText(downAddress);
        } else {
            holder.downLocationText.setText(context.getResources().getString(R.string.nullstr));
        }

        // The confirmed return time uses the same placeholder fallback as the addresses.
        String jiaocheTime = jiaoCheList.get(i).getConfirmReturnTime();
        if (!TextUtils.isEmpty(jiaocheTime) && !"null".equals(jiaocheTime)) {
            holder.jiaoCheTimeText.setText(jiaocheTime);
        } else {
            holder.jiaoCheTimeText.setText(context.getResources().getString(R.string.nullstr));
        }

        String carNos = jiaoCheList.get(i).getCarNo();
        // The car number is shown as received, with no placeholder fallback.
        holder.carNoText.setText(carNos);

        // Null name and phone become "", and the phone is added in plain parentheses only when
        // present: name "B" with phone "1" gives "B(1)", and with no phone just "B".
        String driver = StringDefaults.orEmpty(jiaoCheList.get(i).getDriverUserRealName());
        String driverPhone = StringDefaults.orEmpty(jiaoCheList.get(i).getDriverUserPhone());
        if(!TextUtils.isEmpty(driverPhone)){
            driver = driver + "(" + driverPhone + ")";
        }
        holder.driverText.setText(driver);

        String isRegenerate = "0";
        String status = "1";

        // The regenerate icon shows only when the flag equals "1"; visibility is set in both
        // branches so recycled rows are reset.
        if (!TextUtils.isEmpty(isRegenerate) && TextUtils.equals("1", isRegenerate)) {
            holder.regenerateImage.setVisibility(View.VISIBLE);
        } else {
            holder.regenerateImage.setVisibility(View.GONE);
        }
        // When status is "1", both buttons are hidden and only the dispatch button gets a dialog
        // handler; otherwise the cancel button is shown and gets its own dialog handler.
        if (!TextUtils.isEmpty(status) && TextUtils.equals("1", status)) {
            holder.dispatchButton.setVisibility(View.GONE);
            holder.cancelButton.setVisibility(View.GONE);
            holder.dispatchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    View dialogView = View.inflate(context, R.layout.car_easy_common_dialog, null);
                    // CommonUtils.showDialog takes an Activity, so this cast throws if the adapter
                    // was built with any other kind of context.
                    final Dialog dialog = CommonUtils.showDialog((Activity) context, dialogView, 1, 0.5f);
                    TextView contentText = dialogView.findViewById(R.id.tv_content);
                    Button cancleButton = dialogView.findViewById(R.id.bt_cancle);
                    Button sureButton = dialogView.findViewById(R.id.bt_sure);
                    contentText.setText(R.string.feidanmsg);
                    // Both dialog buttons dismiss the dialog; the handler captures it through the
                    // final local variable.
                    cancleButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    sureButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                }
            });
        } else {
            holder.dispatchButton.setVisibility(View.GONE);
            holder.cancelButton.setVisibility(View.VISIBLE);
            holder.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    View dialogView = View.inflate(context, R.layout.car_easy_common_dialog, null);
                    // Same dialog setup as the dispatch branch, but with the cancel message text.
                    final Dialog dialog = CommonUtils.showDialog((Activity) context, dialogView, 1, 0.5f);
                    TextView contentText = dialogView.findViewById(R.id.tv_content);
                    Button cancleButton = dialogView.findViewById(R.id.bt_cancle);
                    Button sureButton = dialogView.findViewById(R.id.bt_sure);
                    contentText.setText(R.string.cancelfeidanmsg);
                    cancleButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    sureButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            HashMap<String, Object> params = new HashMap<>();
                        }
                    });
                }
            });
        }

        // Attaching a listener, even an empty one, makes the detail area clickable.
        holder.detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        //复制
        CommonUtils.copy(context, StringDefaults.orEmpty(orderSn), holder.copyImage);
        return convertView;
    }

    /**
     * Caches each row's child views and is stored as the row's tag, so recycled rows skip
     * findViewById.
     */
    private final class ViewHolder {
        private TextView snoText;
        private TextView applyIdText;
        private TextView carNoText;
        private TextView driverText;
        private TextView upLocationText;
        private TextView downLocationText;
        private TextView jiaoCheTimeText;
        private Button cancelButton;
        private Button dispatchButton;
        private ImageView regenerateImage;
        private ConstraintLayout detailLayout;
        private NoScrollListView userListView;
        private LabelViewGroup labelGroup;
        private ImageView copyImage;
    }

    /**
     * The no-argument Handler runs on the looper of the thread that creates the adapter. Codes 1
     * and 2 both redraw every row through notifyDataSetChanged, and any other code is ignored.
     */
    private Handler refreshHandler = new Handler() {
        public void handleMessage(Message msg) {
            if(msg.what == 1) {
                JiaoCheListAdapter2.this.notifyDataSetChanged();
            } else if(msg.what == 2) {
                JiaoCheListAdapter2.this.notifyDataSetChanged();
            }
        };
    };
}
