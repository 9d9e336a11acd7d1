/*
 * Binds ServerPointBean entries into an AdapterView, showing each branch's name and address with
 * tap targets that open its detail screen, send an SMS or call its link phone. The constructor
 * swaps a null list for an empty one, so getCount is 0 rather than failing. getView recycles rows
 * through a view holder kept in the row's tag. It re-creates all click listeners on every bind so
 * they act on the position the row currently shows.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.serverpoint.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.serverpoint.activity.ServerPointInfoActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.serverpoint.bean.ServerPointBean;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ServerPointAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference when non-null; a caller's later changes reach the screen only after
     * notifyDataSetChanged.
     */
    private List<ServerPointBean> serverPoints;


    public ServerPointAdapter(Context context, List<ServerPointBean> serverPoints){
        this.context = context;
        this.serverPoints = serverPoints;

        // A null list becomes a new empty list, so getCount, getItem and getView never dereference
        // null.
        if (this.serverPoints == null){
            this.serverPoints = new ArrayList<>();
        }

        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return serverPoints.size();
    }

    @Override
    public Object getItem(int position) {
        return serverPoints.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position is used as id, so ids shift if entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ServerPointViewHolder viewHolder;

        if (convertView == null){
            viewHolder = new ServerPointViewHolder();
            convertView = inflater.inflate(R.layout.car_easy_rent_server_point_adapter, parent, false);

            viewHolder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.rl_root);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.server_point_name);
            viewHolder.addressText = (TextView) convertView.findViewById(R.id.server_point_address);
            viewHolder.phoneText = (TextView) convertView.findViewById(R.id.server_point_phone);
            viewHolder.messageText = (TextView) convertView.findViewById(R.id.server_point_message);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ServerPointViewHolder) convertView.getTag();
        }

        String serverPointName = serverPoints.get(position).getBranchName();

        // Empty names and the literal text "null" show "--".
        if (TextUtils.isEmpty(serverPointName) || "null".equals(serverPointName)){
            viewHolder.nameText.setText("--");
        } else {
            viewHolder.nameText.setText(serverPointName);
        }

        // The whole row opens the detail screen. The name is read again at click time, and when it
        // is missing the generic service point string becomes the title, so the screen never
        // receives "--" or "null" as its title.
        viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String serverPointName = serverPoints.get(position).getBranchName();

                if (TextUtils.isEmpty(serverPointName) || "null".equals(serverPointName)){
                    ServerPointInfoActivity.start(context, context.getString(R.string.servicepoint), serverPoints.get(position).getBranchId());
                } else {
                    ServerPointInfoActivity.start(context, serverPointName, serverPoints.get(position).getBranchId());
                }
            }
        });

        String serverPointAddress = serverPoints.get(position).getAddress();

        // Address follows the same rule as the name: empty or "null" shows "--".
        if (TextUtils.isEmpty(serverPointAddress) || "null".equals(serverPointAddress)){
            viewHolder.addressText.setText("--");
        } else {
            viewHolder.addressText.setText(serverPointAddress);
        }

        // Both the message and call actions pass the branch's link phone as given and cast the
        // context to Activity, so the adapter must be built with an Activity context or these taps
        // throw.
        viewHolder.messageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.sendSms(serverPoints.get(position).getLinkPhone(), (Activity) context);
            }
        });

        viewHolder.phoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.callPhone(serverPoints.get(position).getLinkPhone(), (Context) (Activity) context);
            }
        });

        return convertView;
    }

    private final static class ServerPointViewHolder {
        private RelativeLayout rootLayout;
        private TextView nameText;
        private TextView addressText;
        private TextView phoneText;
        private TextView messageText;

    }
}
