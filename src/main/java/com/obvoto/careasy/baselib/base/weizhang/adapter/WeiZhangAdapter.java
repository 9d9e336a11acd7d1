/*
 * Turns a list of WeiZhangBean violation records into list rows for WeizhangResult, each showing
 * the time, address, description and a line with points and fine. The list is kept as passed and
 * read by position in each adapter method.
 */
package com.obvoto.careasy.baselib.base.weizhang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.weizhang.bean.WeiZhangBean;

import java.util.List;

public class WeiZhangAdapter extends BaseAdapter{

    private List<WeiZhangBean> results;
    private Context context;

    /**
     * The raw List is stored as given, so its elements must be WeiZhangBean for getView to read
     * them.
     */
    public WeiZhangAdapter(Context context, List results) {

        this.context = context;
        this.results = results;
    }


    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public Object getItem(int position) {
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated for each position; convertView is not reused.
        View view = LayoutInflater.from(context).inflate(R.layout.csy_listitem_result, parent, false);
        WeiZhangBean result = results.get(position);

        TextView time = (TextView)view.findViewById(R.id.wz_time);
        TextView money = (TextView)view.findViewById(R.id.wz_money);
        TextView address = (TextView)view.findViewById(R.id.wz_addr);
        TextView content = (TextView)view.findViewById(R.id.wz_info);

        time.setText(result.getTime());
        // For example, score "3" and price "200" give 计3分, 罚200元; a null field is printed as the
        // text null.
        money.setText("计" + result.getScore() + "分, 罚" + result.getPrice()+ "元");
        address.setText(result.getAddress());
        content.setText(result.getContent());

        return view;
    }

}
