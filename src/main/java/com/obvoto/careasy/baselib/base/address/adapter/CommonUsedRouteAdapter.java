/*
 * Drag-list adapter for common routes: each row shows the start and end addresses, a count of the
 * stops between them, and edit and delete icons when showControls is set. Both icons share one
 * listener and carry their row position under different tag keys.
 */
package com.obvoto.careasy.baselib.base.address.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.address.bean.CommonUsedRouteBean;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.dragList.AD_DragBase;

import java.util.List;

public class CommonUsedRouteAdapter extends AD_DragBase<CommonUsedRouteBean> {
    private Context context;
    private LayoutInflater inflater3;
    private boolean showControls;

    public CommonUsedRouteAdapter(Context context, boolean showControls) {
        super(context);
        this.context = context;
        this.inflater3 = LayoutInflater.from(context);
        this.showControls = showControls;
    }

    public CommonUsedRouteAdapter(Context context, boolean showControls, View.OnClickListener iv_editListener) {
        super(context);
        this.context = context;
        this.inflater3 = LayoutInflater.from(context);
        this.showControls = showControls;
        clickListener = iv_editListener;
    }

    @Override
    public View newView(int p1, View p2, ViewGroup p3) {
        // Each call inflates a fresh row and ignores the convertView argument.
        View view = inflater3.inflate(R.layout.car_easy_common_used_route_item, null);
        TextView tv_start_address = (TextView) view.findViewById(R.id.tv_start_address);
        TextView tv_end_address = (TextView) view.findViewById(R.id.tv_end_address);
        TextView tv_address_num = (TextView) view.findViewById(R.id.tv_address_num);
        ImageView iv_edit = (ImageView) view.findViewById(R.id.iv_edit);
        ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);

        CommonUsedRouteBean carManualVo = items.get(p1);
        if (carManualVo != null) {
            List<CommonUsedRouteBean.OwnAddressListBean> addressList = carManualVo.getOwnAddressList();
            if (addressList != null && addressList.size() > 0) {
                for (int i = 0; i < addressList.size(); i++) {
                    // Entries typed "UP" fill the start text and "DOWN" the end text; if a type
                    // repeats, the last such entry wins.
                    if (addressList.get(i).getType().equals("UP")) {
                        tv_start_address.setText(StringDefaults.orEmpty(addressList.get(i).getAddress()));
                    } else if (addressList.get(i).getType().equals("DOWN")) {
                        tv_end_address.setText(StringDefaults.orEmpty(addressList.get(i).getAddress()));
                    }
                }
            }
            // The count leaves out the start and the end: 4 entries (UP, two stops, DOWN) show 2
            // plus the station label, and fewer than 2 entries show 0.
            int size = addressList == null ? 0 : addressList.size();
            if(size>=2)
                tv_address_num.setText((size - 2)+context.getResources().getString(R.string.station));
            else
                tv_address_num.setText("0"+context.getResources().getString(R.string.station));
        }
        if (showControls) {
            iv_edit.setVisibility(View.VISIBLE);
            iv_delete.setVisibility(View.VISIBLE);
        } else {
            iv_edit.setVisibility(View.GONE);
            iv_delete.setVisibility(View.GONE);
        }
        // The edit icon's position is stored under R.id.iv_edit and the delete icon's under
        // R.id.iv_delete, so the shared listener reads the key that matches the tapped view.
        iv_edit.setTag(R.id.iv_edit, p1);
        iv_edit.setOnClickListener(clickListener);
        iv_delete.setTag(R.id.iv_delete, p1);
        iv_delete.setOnClickListener(clickListener);
        return view;
    }

    /**
     * Set only by the three-argument constructor; with the other one both icons get a null
     * listener.
     */
    private View.OnClickListener clickListener;
}
