/*
 * Binds a list of car attribute beans to rows showing the car use nature, car count, establishment
 * count and applied establishment count. SuperviseAdapter uses it for the car-type rows inside
 * each message card.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.establishmanage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.establishmanage.bean.CarAttrsBean;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;

import java.util.List;

/**
 * 车辆属性的适配器
 * 
 */

public class CarAttrAdapter extends BaseAdapter {
    
    private Context context;
    private LayoutInflater inflater;
    private List<CarAttrsBean> carAttrList;

    /**
     * Keeps the list it is given rather than a copy. It must not be null, because getCount calls
     * size on it.
     */
    public CarAttrAdapter(Context context, List<CarAttrsBean> carAttrList) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.carAttrList = carAttrList;
    }
    @Override
    public int getCount() {
        return carAttrList.size();
    }

    @Override
    public Object getItem(int position) {
        return carAttrList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new ViewHolder();
            // Inflated with a null parent, so the row's root layout parameters from the XML are
            // not applied against the list.
            view = inflater.inflate(R.layout.car_easy_establishment_messagechild_item, null);
            viewHolder.natureText = (TextView) view.findViewById(R.id.carNature);
            viewHolder.carNumsText = (TextView) view.findViewById(R.id.carNums);
            viewHolder.establishNumsText = (TextView) view.findViewById(R.id.establishmentNums);
            viewHolder.applyNumsText = (TextView) view.findViewById(R.id.applyestablishmentNums);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Each field passes through StringDefaults.orDash before display, so a missing value shows
        // that method's placeholder rather than nothing.
        viewHolder.natureText.setText(StringDefaults.orDash(carAttrList.get(position).getCarUseNature()));
        viewHolder.carNumsText.setText(StringDefaults.orDash(carAttrList.get(position).getCarNums()));
        viewHolder.establishNumsText.setText(StringDefaults.orDash(carAttrList.get(position).getEstablishmentNums()));
        viewHolder.applyNumsText.setText(StringDefaults.orDash(carAttrList.get(position).getApplyEstablishmentNums()));
        return view;
    }

    /**
     * Holds the looked-up TextViews so findViewById runs once per inflated row, not once per bind.
     */
    private static final class ViewHolder {
        TextView natureText;
        TextView carNumsText;
        TextView establishNumsText;
        TextView applyNumsText;
    }
}
