/*
 * Shows station names from RecommandStationBean items in rows of the car_easy_hor_recommand_item
 * layout, each row holding a single TextView. getView recycles rows through a one-field holder
 * kept in the view tag. For each non-null bean it shows the station name followed by the station
 * string resource.
 */
package com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.bean.RecommandStationBean;

import java.util.List;

public class RecommandStationAdapter extends BaseAdapter{
    private Context context;
    private List<RecommandStationBean>  recommandStations;

    public RecommandStationAdapter(Context context, List<RecommandStationBean> recommandStations) {
        this.context = context;
        this.recommandStations = recommandStations;
    }

    @Override
    public int getCount() {
        return recommandStations.size();
    }

    @Override
    public Object getItem(int position) {
        return recommandStations.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecommandStationViewHolder recommandStationViewHolder = null;
        if (convertView == null){
            recommandStationViewHolder = new RecommandStationViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.car_easy_hor_recommand_item,parent,false);
            recommandStationViewHolder.stationNameView = (TextView) convertView.findViewById(R.id.tv_startion_name);
            convertView.setTag(recommandStationViewHolder);
        }else {
            recommandStationViewHolder = (RecommandStationViewHolder) convertView.getTag();
        }

        RecommandStationBean recommandStationBean = recommandStations.get(position);
        // A null bean leaves a recycled row with its previous text.
        if (recommandStationBean != null){
            String name = recommandStationBean.getStaName();
            // The R.string.station text is appended directly after the name with no separator. For
            // example, a name Hongqiao and a suffix S display as HongqiaoS.
            recommandStationViewHolder.stationNameView.setText(name + context.getResources().getString(R.string.station));
        }
        return convertView;
    }

    private static class RecommandStationViewHolder{
        private TextView stationNameView;
    }
}
