/*
 * Shows drivers for selection and filters the rows by real name. Each row shows the first
 * character of the real name in place of a photo, the name (with a prefix for bound drivers), a
 * refusal icon, and a status line with the driver's count of orders waiting to start. The counts
 * come from the cacheKey text, which JsonUtils.toMap parses into a map on every row bind; each
 * driver's entry is keyed by user id plus "_WAITSTART". Filtering keeps backupDrivers, a copy of
 * drivers taken at the first query. Each result is written back into drivers, which is the
 * caller's own list.
 */
package com.obvoto.careasy.dispatchingmodule.gongwuplatform.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.start.StartDiaoduDriverListBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SelectDriverAdapter extends BaseAdapter implements Filterable {

    private List<StartDiaoduDriverListBean> drivers;
    private Context context;
    private ArrayList<StartDiaoduDriverListBean> backupDrivers;
    private DriverNameFilter filter;
    /**
     * This holds text that getView parses with JsonUtils.toMap, not a key into a store.
     */
    private String cacheKey;

    public SelectDriverAdapter(List<StartDiaoduDriverListBean> drivers, Context context, String cacheKey) {
        // drivers is kept by reference, and filtering clears and refills the caller's list.
        this.drivers = drivers;
        this.context = context;
        this.cacheKey = cacheKey;
        Log.d("zkml", "mDriversString22: " + drivers);
    }

    @Override
    public int getCount() {
        if (drivers != null) {
            Log.d("zkml", "mDriversString-: " + drivers.size());
            return drivers.size();
        }
        Log.d("zkml", "mDriversString: 0");
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return drivers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        SelectDriverViewHolder holder = null;
        Log.d("zkml", "mDriversString: " + drivers);
        if (view == null) {
            holder = new SelectDriverViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.car_easy_diaodu_selectdrivers_item, parent, false);
            holder.nameView = view.findViewById(R.id.drivername);
            holder.driverImage = view.findViewById(R.id.iv_driver_image);
            holder.lastNameView = view.findViewById(R.id.lastName);
            holder.refuseIcon = view.findViewById(R.id.iv_refuse_order);
            holder.statusView = view.findViewById(R.id.tv_status);
            view.setTag(holder);
        } else {
            holder = (SelectDriverViewHolder) view.getTag();
        }
        StartDiaoduDriverListBean bean = drivers.get(position);
        // The photo is hidden and the first character of the real name is shown instead. An empty
        // or null name shows an empty text.
        if (bean != null) {
            holder.driverImage.setVisibility(View.INVISIBLE);
            holder.lastNameView.setVisibility(View.VISIBLE);
            String realName = bean.getRealName();
            holder.lastNameView.setText(TextUtils.isEmpty(realName) ? "" : realName.substring(0, 1));
        }
        String str = drivers.get(position).getRealName();
        // A bound driver's name is shown after the bangstr string; other drivers show the bare
        // name.
        if (drivers.get(position).isBindDriver()) {
            holder.nameView.setText(context.getString(R.string.bangstr) + str);
        } else {
            holder.nameView.setText(str);
        }

        String refuseOrder = "";
        String driverStatus = "";
        if (bean != null) {
            StartDiaoduDriverListBean.DriverBaseDTO driverBaseDTO = bean.getDriverBaseDTO();
            if (driverBaseDTO != null) {
                refuseOrder = driverBaseDTO.getRejectOrder();
                driverStatus = StringDefaults.orEmpty(driverBaseDTO.getStatus());
                // The refusal icon shows only when rejectOrder is exactly "YES". Any other value,
                // or a missing DTO or bean, hides it, which also clears an icon left over from a
                // recycled row.
                if (!JsonUtils.isEmpty(refuseOrder) && TextUtils.equals("YES", refuseOrder)) {
                    holder.refuseIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.refuseIcon.setVisibility(View.GONE);
                }
            } else {
                holder.refuseIcon.setVisibility(View.GONE);
            }
        } else {
            holder.refuseIcon.setVisibility(View.GONE);
        }

        holder.statusView.setVisibility(View.VISIBLE);
        // Count of orders waiting to start, looked up by the driver's user id
        Map<String, String> map = JsonUtils.toMap(StringDefaults.orEmpty(cacheKey));
        String userId = StringDefaults.orEmpty(bean.getUserId());
        String waitStartCount = "0";
        // Example: user id "42" reads the entry "42_WAITSTART". A null map leaves the count at
        // "0", and a missing entry goes through StringDefaults.orZero.
        if (map != null) {
            waitStartCount = StringDefaults.orZero(map.get(userId + "_WAITSTART"));
        }
        // A WORKING driver gets the working label and the waiting count inside one bracket pair,
        // such as "[working,waiting3]". Any other status, empty included, gets only the waiting
        // part, such as "[waiting3]".
        String appendStatus = "WORKING".equals(driverStatus) ? "[" + context.getResources().getString(R.string.driver_working_state) + ","
                + context.getResources().getString(R.string.carstatusfordiaodu4) + waitStartCount + "]" : "[" + context.getResources().getString(R.string.carstatusfordiaodu4) + waitStartCount + "]";

        holder.statusView.setText(appendStatus);
        return view;
    }

    @Override
    public Filter getFilter() {
        // One filter is created lazily and reused, so every query shares the same backupDrivers.
        if (filter == null)
            filter = new DriverNameFilter();
        return filter;
    }

    private class DriverNameFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // Android runs this on a worker thread and delivers the result to publishResults on
            // the UI thread.
            FilterResults filterResults = new FilterResults();
            // Keep the full list once so that every query filters from it
            if (backupDrivers == null) {
                backupDrivers = new ArrayList<StartDiaoduDriverListBean>(drivers);
            }
            // An empty or null query returns the whole backup, including null beans and drivers
            // without a name.
            if (charSequence == null || charSequence.length() == 0) {
                ArrayList<StartDiaoduDriverListBean> driverList = backupDrivers;
                filterResults.values = driverList;
                filterResults.count = driverList.size();
            } else {
                // The query is trimmed, so a query of spaces only matches every driver whose real
                // name is not null.
                String str = charSequence.toString().trim();

                List<StartDiaoduDriverListBean> list = backupDrivers;
                int count = list.size();
                ArrayList<StartDiaoduDriverListBean> nList = new ArrayList<StartDiaoduDriverListBean>(count);
                StartDiaoduDriverListBean driverListBean;
                for (int i=0;i<count;i++) {
                    driverListBean = list.get(i);
                    if (driverListBean != null){
                        // The match is a case-sensitive substring test on the real name.
                        if (driverListBean.getRealName() != null && driverListBean.getRealName().contains(str))
                        {
                            nList.add(driverListBean);
                        }
                    }
                }
                filterResults.values = nList;
                filterResults.count = nList.size();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // The displayed list is replaced with the result. An empty result calls
            // notifyDataSetInvalidated, any other result notifyDataSetChanged.
            if (drivers!=null){
                drivers.clear();
                drivers.addAll((List<StartDiaoduDriverListBean>) filterResults.values);
                if (filterResults.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        }
    }

    private final class SelectDriverViewHolder{
        public ImageView driverImage;
        public AlwaysMarqueeTextView nameView;
        public TextView lastNameView;
        public TextView statusView;
        public ImageView refuseIcon;
    }
}
