/*
 * Shows the same fee segments as FeeSplitAdapter but read-only: each row shows start time,
 * duration, mileage and the fee figures as plain TextViews, with no watchers attached. It keeps
 * the same last-row lookup helpers, but nothing in this adapter reads lastRowInput after it is
 * set, and no redistribution happens here.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.bean.FeeSplitCategoryFeeDTO;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.bean.JiaocheFeeLogBean;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;

import java.util.HashMap;
import java.util.List;

/**
 * 交车费用分段显示 适配器
 */

public class FeeSplitMsgAdapter extends BaseAdapter {

    /**
     * context
     */
    private Context context;
    /**
     * inflater
     */
    private LayoutInflater inflater;
    /**
     * supply List
     */
    private List<JiaocheFeeLogBean> feeLogs;
    private int selectedIndex = -1;

    /**
     * 列表里总里程转化成字符串
     */
    private String totalMileage;

    /**
     * 剩余里程转化成字符串
     */
    private String remainingMile = "0";

    /**
     * 编辑过的行
     */
    private HashMap<Integer,JiaocheFeeLogBean> editedBeans = new HashMap<>();

    /**
     * 最后一行里程是否被手动修改
     */
    private boolean userEdited = false;


    public FeeSplitMsgAdapter(List<JiaocheFeeLogBean> AdapterList, Context ctx, String totalMile) {
        context = ctx;
        inflater = LayoutInflater.from(ctx);
        // Kept by reference; this adapter only reads from the beans.
        feeLogs = AdapterList;
        totalMileage = totalMile;
    }

    @Override
    public int getCount() {
        return feeLogs != null ? feeLogs.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return feeLogs != null ? feeLogs.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the displayed child if the row is visible; otherwise it inflates a fresh, detached
     * row whose changes do not reach the screen.
     */
    public View getViewAt(int position, ListView listView) {
        int firstListItemPosition = listView.getFirstVisiblePosition();
        int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;
        if (position < firstListItemPosition || position > lastListItemPosition) {
            return listView.getAdapter().getView(position, null, listView);
        } else {
            final int childIndex = position - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    private TextView mileageView;
    /**
     * mileageView is reassigned by each getView call and holds the most recently inflated row.
     * lastRowInput is set only by bindLastRow and findLastRowInput.
     */
    private EditText lastRowInput;


    /**
     * Writes remainingMile into the last row. In this adapter that value is never recalculated, so
     * it stays at its initial "0".
     */
    public void bindLastRow(ListView listView) {
        lastRowInput = (EditText) getViewAt(feeLogs.size() - 1, listView).findViewById(R.id.et_fenduanlicheng);
        lastRowInput.setText(StringDefaults.orEmpty(remainingMile));
    }

    public void findLastRowInput(ListView listView) {
        lastRowInput = (EditText) getViewAt(feeLogs.size() - 1, listView).findViewById(R.id.et_fenduanlicheng);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored. Missing fee details show
        // "0" for all three category fees, as in the editable adapter.
        View v = View.inflate(context, R.layout.car_easy_rent_jiaoche_feelogmsg_item,null);

        // 获取item中各控件，填充数据
        // 分段开始时间
        TextView name = (TextView) v.findViewById(R.id.tv_choose_time);
        // 分段时长
        final TextView name_2 = (TextView) v.findViewById(R.id.et_fenduantime);
        //分段费用
        TextView fenduanType = (TextView) v.findViewById(R.id.et_fenduanfee);
        //基本费用
        TextView baseFee = (TextView) v.findViewById(R.id.et_basefee);
        //加时费用
        TextView overtimeFee = (TextView)v.findViewById(R.id.et_overtimefee);
        //加公里费用
        TextView overkmFee = (TextView)v.findViewById(R.id.et_overkmfee);

        name_2.setText(StringDefaults.orEmpty(feeLogs.get(position).getSplitTime()));
        mileageView = (TextView) v.findViewById(R.id.et_fenduanlicheng);
        mileageView.setText(StringDefaults.orEmpty(feeLogs.get(position).getSplitMile()));
        name.setText(StringDefaults.orEmpty(DateUtils2.formatDate(feeLogs.get(position).getStartDate())));
        fenduanType.setText(StringDefaults.orEmpty(feeLogs.get(position).getSplitFee()));
        FeeSplitCategoryFeeDTO feeSplitCategoryFeeDTO = feeLogs.get(position).getFeeSplitCategoryFeeDTO();
        if(feeSplitCategoryFeeDTO!=null){
            baseFee.setText(StringDefaults.orEmpty(feeSplitCategoryFeeDTO.getBaseFee()));
            overtimeFee.setText(StringDefaults.orEmpty(feeSplitCategoryFeeDTO.getOverTimeFee()));
            overkmFee.setText(StringDefaults.orEmpty(feeSplitCategoryFeeDTO.getOverKmFee()));
        }else {
            baseFee.setText("0");
            overtimeFee.setText("0");
            overkmFee.setText("0");
        }

        String startDate = feeLogs.get(position).getStartDate();
        String endDate = feeLogs.get(position).getEndDate();
        // The time span is computed here only to be logged; no check in this adapter uses it.
        String dValue = DateUtils2.getTimeDifference(context, startDate, endDate);
        LogUtils.log("zkml","dValue: " + dValue);


        return v;
    }
}
