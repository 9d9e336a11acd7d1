/*
 * Renders insurance company choices as rows, each with a rounded pressed-state background and the
 * company name. The two views are cached in a holder on the view tag. The list is read directly,
 * so it must be non-null. getItem gives no bean, so callers use the row position to look up the
 * company in their own list.
 */
package com.obvoto.careasy.baselib.siwuperson.insurance.adapter;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.library.utils.ShapeUtils;
import com.obvoto.careasy.baselib.siwuperson.insurance.bean.InsureCorpBean;

import java.util.List;

/**
 * 保险公司适配器
 */

public class InsureCorpAdapter extends BaseAdapter {
    private Context context;
    private List<InsureCorpBean.InsuranceCompanyDTOListBean> corpList;

    public InsureCorpAdapter(Context context, List<InsureCorpBean.InsuranceCompanyDTOListBean> corpList) {
        this.context = context;
        this.corpList = corpList;
    }

    @Override
    public int getCount() {
        // Calls size() on the list directly, so the list passed in must not be null.
        return corpList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CorpHolder holder;
        if (view == null) {
            holder = new CorpHolder();
            view = View.inflate(context, R.layout.insure_corp_item, null);
            holder.itemLayout = view.findViewById(R.id.rl_item);   //保险公司选择
            holder.corpNameView = view.findViewById(R.id.tv_insure_name);  //保险公司名字
            view.setTag(holder);
        } else {
            holder = (CorpHolder) view.getTag();
        }
        // A new StateListDrawable is built on every bind, whether the row is recycled or freshly
        // inflated. It uses two colour resources and a 10.0f corner radius.
        StateListDrawable stateListDrawable = ShapeUtils.createPressedDrawable(context.getResources().getColor(R.color.color_f77426), context.getResources().getColor(R.color.color_984312), 10.0f);
        holder.itemLayout.setBackgroundDrawable(stateListDrawable);
        // A null or empty company name is shown as an empty string. This also clears text left
        // over on a recycled row.
        holder.corpNameView.setText(TextUtils.isEmpty(corpList.get(i).getInsuranceCompany()) ? "" : corpList.get(i).getInsuranceCompany());
        return view;
    }

    static class CorpHolder {
        public RelativeLayout itemLayout;
        public TextView corpNameView;
    }
}
