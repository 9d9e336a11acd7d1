/*
 * Builds each row of a list of use-car applications waiting for approval. A ListView calls
 * getView, which inflates or reuses a row, caches its child views in a CheckVerifyViewHolder and
 * passes it to bindView with the row position. bindView reads the ApplyBaseBean at that position
 * from applyList and fills in the applicant, route, car and label text. It then replaces the click
 * listeners for dialing, approving, rejecting, opening details and copying the number. Every bind
 * resets all texts and listeners, so a recycled row never keeps the data or actions of an earlier
 * position. The shared labelList field is cleared and refilled on each bind.
 */
package com.obvoto.careasy.check.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyAddressBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyCarinfoBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyUserBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ApplyBaseBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.usecarcheck.adapter.UserPersonAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.common.RentPlatformMarker;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.label.CarStatusLabels;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.library.utils.ShapeUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.LabelViewGroup;
import com.obvoto.careasy.baselib.view.NoScrollListView;
import com.obvoto.careasy.check.R;
import com.obvoto.careasy.check.activity.NewCheckActivity;
import com.obvoto.careasy.check.activity.RentNewCarStatusActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 用车审批界面进来适配器中
 */
public class CheckVerifyAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<ApplyBaseBean> applyList;
    private RentPlatformMarker  callback;

    /**
     * Never used as a lookup key: bindView passes this string straight to JsonUtils.parseMap as
     * the text to parse, and the resulting map turns a car-type id into its display name.
     */
    private String cacheKey = "";

    /**
     * One list shared by all rows rather than one per row; bindView clears it before adding the
     * labels for the current position.
     */
    private List<LabelViewGroup.LabelItem> labelList = new ArrayList<>();

    /**
     * The list is kept by reference, so later changes the caller makes to it appear once the
     * ListView asks for rows again.
     */
    public CheckVerifyAdapter(Context context, List<ApplyBaseBean> applyList, RentPlatformMarker callback, String cacheKey) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.applyList = applyList;
        this.callback = callback;
        this.cacheKey = cacheKey;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows instead of failing.
        if (applyList != null) {
            return applyList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if (applyList != null) {
            return applyList.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when items are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CheckVerifyViewHolder viewHolder;
        // A new row and holder are built only when the ListView has no row to recycle; the holder
        // is stored in the view's tag so later binds skip every findViewById.
        if (convertView == null) {
            viewHolder = new CheckVerifyViewHolder();
            // Inflating against parent with attach set to false resolves the item's layout params
            // without adding the view, because the ListView attaches it itself.
            convertView = inflater.inflate(R.layout.check_car_easy_usecar_verify_item, parent, false);
            viewHolder.snoText = (AlwaysMarqueeTextView) convertView.findViewById(R.id.sno);
            viewHolder.startDateText = (TextView) convertView.findViewById(R.id.startDate);
            viewHolder.userText = (TextView) convertView.findViewById(R.id.useperson);
            viewHolder.upLocationText = (TextView) convertView.findViewById(R.id.uplocation);
            viewHolder.downLocationText = (TextView) convertView.findViewById(R.id.downlocation);
            viewHolder.carNameText = (TextView) convertView.findViewById(R.id.carselectname);
            viewHolder.approveText = (TextView) convertView.findViewById(R.id.pifu);
            viewHolder.rejectText = (TextView) convertView.findViewById(R.id.jujue);
            viewHolder.detailLayout = (LinearLayout) convertView.findViewById(R.id.rl_detail);
            viewHolder.carTypeText = (TextView) convertView.findViewById(R.id.selectCarType);
            viewHolder.userList = (NoScrollListView) convertView.findViewById(R.id.listview_useperson);

            viewHolder.labelView = (LabelViewGroup) convertView.findViewById(R.id.labelView);
            viewHolder.detailIcon = (ImageView) convertView.findViewById(R.id.iv_detail);
            viewHolder.copyIcon = (ImageView)convertView.findViewById(R.id.iv_copy);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CheckVerifyViewHolder) convertView.getTag();
        }
        // Runs for new and recycled rows alike, which is why bindView must set every field and
        // listener each time.
        bindView(viewHolder, position);
        return convertView;
    }

    private void bindView(CheckVerifyViewHolder viewHolder, final int position) {

        // Two pill outlines with a white fill, a 100dp corner radius and a 1dp stroke; the reject
        // button gets the c11 stroke colour and the approve button gets c1.
        GradientDrawable accessDrawable = ShapeUtils.createStrokedShape(
                0,
                context.getResources().getColor(R.color.white),
                DensityUtils.dpToPx(context, 100.0F),
                DensityUtils.dpToPx(context, 1.0F),
                context.getResources().getColor(R.color.c11));

        GradientDrawable unAccessDrawable = ShapeUtils.createStrokedShape(
                0,
                context.getResources().getColor(R.color.white),
                DensityUtils.dpToPx(context, 100.0F),
                DensityUtils.dpToPx(context, 1.0F),
                context.getResources().getColor(R.color.c1));

        viewHolder.rejectText.setBackgroundDrawable(accessDrawable);
        viewHolder.approveText.setBackgroundDrawable(unAccessDrawable);


        viewHolder.snoText.setText(applyList.get(position).getApplySn());
        viewHolder.startDateText.setText(applyList.get(position).getStartTime());
        //设置用车人
        List<ApplyUserBean> applyUserList = applyList.get(position).getApplyUserList();
        // A fresh UserPersonAdapter is created on every bind, so the nested non-scrolling list
        // always shows this application's users.
        UserPersonAdapter adapter = new UserPersonAdapter(context, applyUserList);
        viewHolder.userList.setAdapter(adapter);
        String userInfo = "";
        String userName = "";
        String duty = "";
        String deptName = "";
        String phoneNo = "";
        // Each applicant field is kept only when it is non-empty and not the literal text "null";
        // the name alone starts userInfo.
        if (!TextUtils.isEmpty(applyList.get(position).getApplyUserRealName()) && !TextUtils.equals("null", applyList.get(position).getApplyUserRealName())) {
            userName = applyList.get(position).getApplyUserRealName();
            userInfo = userName;
        }
        if (!TextUtils.isEmpty(applyList.get(position).getApplyUserDuty()) && !TextUtils.equals("null", applyList.get(position).getApplyUserDuty())) {
            duty = applyList.get(position).getApplyUserDuty();
        }
        if (!TextUtils.isEmpty(applyList.get(position).getApplyUserPhone()) && !TextUtils.equals("null", applyList.get(position).getApplyUserPhone())) {
            phoneNo = applyList.get(position).getApplyUserPhone();
        }
        if (!TextUtils.isEmpty(applyList.get(position).getDeptName()) && !TextUtils.equals("null", applyList.get(position).getDeptName())) {
            deptName = applyList.get(position).getDeptName();
        }
        // Duty and department are appended inside the bracket strings from resources. For example,
        // name N with duty D and department P gives N, left bracket, D, the comma string, P, right
        // bracket. Duty alone gives N(D), department alone gives N(P), and neither leaves just N.
        // If the name is missing, the text starts with the bracket.
        if (!TextUtils.isEmpty(duty) && !TextUtils.equals("null", duty)) {
            if (!TextUtils.isEmpty(deptName) && !TextUtils.equals("null", deptName)) {
                userInfo = userInfo + context.getString(R.string.leftbracket) + duty + context.getString(R.string.douhao) + deptName + context.getString(R.string.rightbracket);
            } else {
                userInfo = userInfo + context.getString(R.string.leftbracket) + duty + context.getString(R.string.rightbracket);
            }
        } else {
            if (!TextUtils.isEmpty(deptName) && !TextUtils.equals("null", deptName)) {
                userInfo = userInfo + context.getString(R.string.leftbracket) + deptName + context.getString(R.string.rightbracket);
            }
        }
        viewHolder.userText.setText(userInfo);

        // Copied into a final local so the listener can use it; with an empty phone the tap does
        // nothing.
        final String phoneNumber = phoneNo;
        viewHolder.userText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(phoneNumber)) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
                    // FLAG_ACTIVITY_NEW_TASK lets the dialer start even when context is not an
                    // Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        });

        //设置出发地，目的地
        ApplyAddressBean upPlaceDTO = applyList.get(position).getUpPlaceDTO();
        String startDate = "";
        // A missing DTO, an empty address or the literal "null" all show the nullstr resource
        // instead of an address.
        if (upPlaceDTO != null) {
            startDate = upPlaceDTO.getAddress();
        }
        if (!TextUtils.isEmpty(startDate) && !("null".equals(startDate))) {
            viewHolder.upLocationText.setText(startDate);
        } else {
            viewHolder.upLocationText.setText(context.getResources().getString(R.string.nullstr));
        }

        ApplyAddressBean downPlaceDTO = applyList.get(position).getDownPlaceDTO();
        String orderdate = "";
        if (downPlaceDTO != null) {
            orderdate = downPlaceDTO.getAddress();
        }
        if (!TextUtils.isEmpty(orderdate) && !("null".equals(orderdate))) {
            viewHolder.downLocationText.setText(orderdate);
        } else {
            viewHolder.downLocationText.setText(context.getResources().getString(R.string.nullstr));
        }

        //设置车型名称
        String typeName = "";
        // typeId is read without the "null" filter. An id missing from the map, or text that
        // parses to null, leaves the car type blank. The map is parsed again on every bind.
        String typeId = applyList.get(position).getType();
        Map<String, Object> typeMap = JsonUtils.parseMap(cacheKey);
        if (null != typeMap) {
            if (typeMap.get(typeId) != null) {
                typeName = typeMap.get(typeId).toString();
            }
        }
        viewHolder.carTypeText.setText(typeName);

        //设置车牌名
        List<ApplyCarinfoBean> carList = applyList.get(position).getApplyCarinfoList();
        String carNos = "";
        String carNo = "";
        String carTypeNames = "";
        String carTypeName = "";
        int nullCarNoNum = 0;     //车牌号为null的个数
        int nullCarTypeNameNum = 0;    //车型为null的个数
        // Plate numbers are joined with ";" and blanks are kept as empty slots. For example,
        // plates A, null and C give "A;;C" with nullCarNoNum equal to 1. The loop below builds
        // carTypeNames the same way.
        if (carList != null) {
            for (int i = 0; i < carList.size(); i++) {
                carNo = carList.get(i).getCarNo();
                if (TextUtils.isEmpty(carNo) || "null".equals(carNo)) {
                    carNo = "";
                    nullCarNoNum++;  //车牌号为null的个数加1
                }
                if (i == carList.size() - 1) {
                    carNos += carNo;
                } else {
                    carNos += carNo + ";";
                }
            }
        } else {
            carNos = "";
        }
        if (carList != null) {
            for (int i = 0; i < carList.size(); i++) {
                carTypeName = carList.get(i).getCartypeName();
                if (TextUtils.isEmpty(carTypeName) || "null".equals(carTypeName)) {
                    carTypeName = "";
                    nullCarTypeNameNum++;  //车型为null的个数加1
                }
                if (i == carList.size() - 1) {
                    carTypeNames += carTypeName;
                } else {
                    carTypeNames += carTypeName + ";";
                }
            }
        } else {
            carTypeNames = "";
        }
        // Precedence is plates if at least one is non-blank, otherwise car type names if at least
        // one is non-blank, otherwise the wu resource. For example, two cars with blank plates
        // give carNos ";", which is not empty, but nullCarNoNum equals the size of 2, so type
        // names are tried. An empty list gives "" and falls through the same way.
        if (carList != null) {
            if (TextUtils.isEmpty(carNos) || carList.size() == nullCarNoNum) {
                if (TextUtils.isEmpty(carTypeNames) || carList.size() == nullCarTypeNameNum) {
                    viewHolder.carNameText.setText(context.getText(R.string.wu));
                } else {
                    viewHolder.carNameText.setText(carTypeNames);
                }
            } else {
                viewHolder.carNameText.setText(carNos);
            }
        } else {
            viewHolder.carNameText.setText(context.getText(R.string.wu));
        }

        String applyType = "";
        String carSource = "";
        //（企业自备车、非企业自备车）
        if (!TextUtils.isEmpty(applyList.get(position).getApplyType()) && !TextUtils.equals("null", applyList.get(position).getApplyType())) {
            applyType = applyList.get(position).getApplyType();
        }
        // Any value other than OWNCOMPANYCAR, including a blank one, maps to NOTOWNCOMPANYCAR, so
        // a source label is always requested.
        if (!TextUtils.isEmpty(applyType) && "OWNCOMPANYCAR".equals(applyType)) {
            carSource = "OWNCOMPANYCAR";
        } else {
            carSource = "NOTOWNCOMPANYCAR";
        }

        String orderEntry = "";
        //下单渠道
        if (!TextUtils.isEmpty(applyList.get(position).getOrderEntry()) && !TextUtils.equals("null", applyList.get(position).getOrderEntry())) {
            orderEntry = applyList.get(position).getOrderEntry();
        }

        String type = "";
        // The same field as typeId above, but here the literal "null" is filtered out before it is
        // used for the label.
        if (!TextUtils.isEmpty(applyList.get(position).getType()) && !TextUtils.equals("null", applyList.get(position).getType())) {
            type = applyList.get(position).getType();   //用车类型
        }


        // Labels are added in the order usage type, order entry, car source; a null from
        // usageLabel is skipped.
        labelList.clear();
        LabelViewGroup.LabelItem typeLabel = CarStatusLabels.usageLabel(context, type);
        if(typeLabel != null) {
            labelList.add(typeLabel);
        }

        LabelViewGroup.LabelItem entryLabel = CarStatusLabels.usageLabel(context, orderEntry);
        if(entryLabel != null) {
            labelList.add(entryLabel);
        }

        LabelViewGroup.LabelItem sourceLabel = CarStatusLabels.usageLabel(context, carSource);
        if(sourceLabel != null) {
            labelList.add(sourceLabel);
        }

        // With no labels the whole group is hidden, so it takes no space in the row.
        if(labelList.size() == 0) {
            viewHolder.labelView.setVisibility(View.GONE);
        } else {
            viewHolder.labelView.setVisibility(View.VISIBLE);
            viewHolder.labelView.setData(labelList);
        }


        //审批按钮绑定监听器
        viewHolder.approveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //进入审批界面
                Intent checkIntent = new Intent(context, NewCheckActivity.class);
                // Approve and reject open the same NewCheckActivity and differ only in the extras.
                // Approve sends doCheckV2Url with type 2; reject sends doReturnV2Url with type 1.
                // Both pass the applyId.
                checkIntent.putExtra("url", CarEasyApiConstants.doCheckV2Url);
                checkIntent.putExtra("applyId", applyList.get(position).getApplyId());
                checkIntent.putExtra("type", 2); //同意
                context.startActivity(checkIntent);
            }
        });

        //拒绝按钮绑定监听器
        viewHolder.rejectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent checkIntent = new Intent(context, NewCheckActivity.class);
                checkIntent.putExtra("url", CarEasyApiConstants.doReturnV2Url);
                checkIntent.putExtra("applyId", applyList.get(position).getApplyId());
                checkIntent.putExtra("type", 1);  //拒绝
                context.startActivity(checkIntent);
            }
        });

        // The detail area and the detail icon open the same RentNewCarStatusActivity with the
        // application's number and id.
        viewHolder.detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApplyBaseBean bean = applyList.get(position);
                RentNewCarStatusActivity.start(context, bean.getApplySn(), bean.getApplyId());
            }
        });

        viewHolder.detailIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApplyBaseBean bean = applyList.get(position);
                RentNewCarStatusActivity.start(context, bean.getApplySn(), bean.getApplyId());
            }
        });

        // The copy icon is wired to copy the application number; StringDefaults.orEmpty is applied
        // so a null number is not passed through.
        CommonUtils.copy(context, StringDefaults.orEmpty(applyList.get(position).getApplySn()), viewHolder.copyIcon);
    }

    /**
     * Declared static so a holder keeps no reference to the adapter.
     */
    private static class CheckVerifyViewHolder {
        private AlwaysMarqueeTextView snoText;
        private TextView userText;
        private TextView startDateText;
        private TextView upLocationText;
        private TextView downLocationText;
        private TextView carNameText;
        private TextView carTypeText;
        private TextView approveText; //批复
        private TextView rejectText;  //拒绝
        private LinearLayout detailLayout;
        private NoScrollListView userList;
        private LabelViewGroup labelView;

        private ImageView detailIcon;
        private ImageView copyIcon;
    }
}
