/*
 * Shows one card per establishment message. Each card shows a time, a check status and a nested
 * list of at most four car-type rows built with CarAttrAdapter. A tap on the card or on any of its
 * car-type rows opens the details screen for that item. detailSource and messageType are passed
 * through to the details screen unchanged.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.establishmanage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.establishmanage.activity.EstablishMentDetailsActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.establishmanage.bean.CarAttrsBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.establishmanage.bean.SuperviseBean;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.NoScrollListView;

import java.util.List;

/**
 * 已申请消息的适配器
 *
 */

public class SuperviseAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<SuperviseBean> superviseList;
    //详情页来源
    private String detailSource, messageType = "MSG";

    /**
     * Keeps the list it is given, which must be non-null for getCount. The constructor always
     * assigns messageType, so the field's "MSG" initial value is replaced by whatever the caller
     * passes.
     */
    public SuperviseAdapter(Context context, List<SuperviseBean> superviseList, String detailSource, String messageType) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.superviseList = superviseList;
        this.detailSource = detailSource;
        this.messageType = messageType;
    }

    @Override
    public int getCount() {
        return superviseList.size();
    }

    @Override
    public Object getItem(int position) {
        return superviseList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Uses ViewHolder recycling. On every bind it rewrites the time, the status, the nested
     * adapter and both click listeners, so a recycled card matches its current item.
     */
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.car_easy_establishment_message_item, null);
            viewHolder.timeText = (TextView) view.findViewById(R.id.establishTime);
            viewHolder.statusText = (TextView) view.findViewById(R.id.status);
            viewHolder.listView = (NoScrollListView) view.findViewById(R.id.listView);
            viewHolder.rootLayout = (LinearLayout) view.findViewById(R.id.rootEstablishment);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Status decides both the label and which timestamp is shown. UNCHECKED shows the
        // submission time, and every other status shows the check time.
        String status=superviseList.get(position).getCheckStatus();
        if ("UNCHECKED".equals(status)){
            // Pending items have no check time yet, so the time the item was submitted is shown,
            // with the pending label in colour c4.
            viewHolder.timeText.setText(StringDefaults.orEmpty(DateUtils2.formatDate(superviseList.get(position).getTime())));
            viewHolder.statusText.setText(context.getString(R.string.nomaintanceshenhe));
            viewHolder.statusText.setTextColor(context.getColor(R.color.c4));
        }else {
            // CHECKED gets the approved label and NON-APPROVAL the failed label, each in its own
            // colour. Any other status sets only the time and leaves the status text as it was.
            if ("CHECKED".equals(status)){
                viewHolder.statusText.setText(context.getString(R.string.maintanceshenhe1));
                viewHolder.statusText.setTextColor(context.getColor(R.color.color_14C79D));
            }else if ("NON-APPROVAL".equals(status)){
                viewHolder.statusText.setText(context.getString(R.string.userverfieryfailed));
                viewHolder.statusText.setTextColor(context.getColor(R.color.exitLogin));
            }
            viewHolder.timeText.setText(StringDefaults.orEmpty(DateUtils2.formatDate(superviseList.get(position).getCheckTime())));
        }
        //车型
        List<CarAttrsBean> carAttrList = superviseList.get(position).getOrganCheckList();
        // An empty or null list clears the car-type adapter, so a recycled row shows no
        // entries from the previous row.
        if (carAttrList != null && carAttrList.size() != 0) {
            //最多显示前4条
            if (carAttrList.size() > 4) {
                // subList returns a view of the first four elements, not a copy. For example, six
                // entries show entries 0 to 3 and drop 4 and 5.
                List<CarAttrsBean> carAttrList1 = carAttrList.subList(0, 4);
                CarAttrAdapter carAttrAdapter = new CarAttrAdapter(context, carAttrList1);
                viewHolder.listView.setAdapter(carAttrAdapter);
            } else {
                CarAttrAdapter carAttrAdapter = new CarAttrAdapter(context, carAttrList);
                viewHolder.listView.setAdapter(carAttrAdapter);
            }

        } else {
            viewHolder.listView.setAdapter(null);
        }
        // Captured as final so both listeners open the item bound in this call. The listeners are
        // replaced on each bind, so a recycled card never opens its previous item.
        final SuperviseBean bean = superviseList.get(position);
        viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EstablishMentDetailsActivity.launch(context, bean, detailSource, messageType);
            }
        });
        // The nested list gets its own item listener so that taps on car-type rows open the same
        // details as taps elsewhere on the card.
        viewHolder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                EstablishMentDetailsActivity.launch(context, bean, detailSource, messageType);
            }
        });
        return view;
    }

    private static final class ViewHolder {
        TextView timeText;
        TextView statusText;
        NoScrollListView listView;
        LinearLayout rootLayout;

    }
}
