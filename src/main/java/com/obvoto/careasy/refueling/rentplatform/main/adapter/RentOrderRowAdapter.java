/*
 * Base list adapter for refuelling order rows. getView inflates or reuses a row, hides the label
 * and both buttons, and fills seven text views from the abstract getters a subclass writes for its
 * bean type. The status is turned into display text by OilStatusText and the oil type by
 * NameDesUtil before they are shown. A tap opens RefuelingOrderDetailActivity with the order's id
 * and the fromOrder, statusCode and errorListener given to the constructor.
 */
package com.obvoto.careasy.refueling.rentplatform.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvoto.careasy.baselib.gongwu.rentplatform.refueling.main.viewmodel.BaseListViewModel;
import com.obvoto.careasy.refueling.R;
import com.obvoto.careasy.refueling.rentplatform.main.activity.RefuelingOrderDetailActivity;
import com.obvoto.careasy.refueling.rentplatform.main.manager.NameDesUtil;
import com.obvoto.careasy.refueling.rentplatform.main.manager.OilStatusText;

import java.util.List;

/**
 * One row per refuelling order of the rent platform; a tap opens the order's detail with the
 * row's status code. The list passed in is held, not copied.
 */
public abstract class RentOrderRowAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> orders;
    protected BaseListViewModel.ErrorListener errorListener;
    /**
     * Both values are fixed per adapter and are only passed on to the detail screen.
     */
    private final boolean fromOrder;
    private final int statusCode;

    public RentOrderRowAdapter(Context context, List<T> orders, BaseListViewModel.ErrorListener errorListener,
                               boolean fromOrder, int statusCode) {
        this.context = context;
        this.orders = orders;
        this.errorListener = errorListener;
        this.fromOrder = fromOrder;
        this.statusCode = statusCode;
    }

    public T getOrder(int position) {
        return orders.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is never asked for a position.
        return orders == null ? 0 : orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so ids move whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means a fresh inflate; otherwise the recycled row is filled again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.refueling_order_list_item, parent, false);
        }
        // These views are hidden on every bind, not just on inflate, so a recycled row never keeps
        // one showing.
        convertView.findViewById(R.id.label_view).setVisibility(View.GONE);
        convertView.findViewById(R.id.cancel_button).setVisibility(View.GONE);
        convertView.findViewById(R.id.sure_button).setVisibility(View.GONE);
        // The order is captured as final so the click listener opens the order bound here.
        final T order = orders.get(position);
        setText(convertView, R.id.sn_num, getSn(order));
        setText(convertView, R.id.status_tv, OilStatusText.getInstance().getStatusText(context, getStatus(order)));
        setText(convertView, R.id.car_no_tv, getCarNo(order));
        setText(convertView, R.id.time_tv, getTime(order));
        setText(convertView, R.id.person_tv, getPerson(order));
        setText(convertView, R.id.oil_type_tv, NameDesUtil.getInstance().getDescByName(getOilType(order)));
        setText(convertView, R.id.money_tv, getMoney(order));
        // A new listener is set on each bind and replaces the recycled row's old one, so a tap
        // always opens the order the row now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RefuelingOrderDetailActivity.startWithListener(context, getId(order), fromOrder, statusCode, errorListener);
            }
        });
        return convertView;
    }

    private void setText(View row, int id, String text) {
        TextView view = (TextView) row.findViewById(id);
        if (view != null) {
            // null and the literal text "null" both show as empty. For example, a money value of
            // "null" leaves the field blank, while "12.5" shows as is. A row without that view id
            // is skipped.
            view.setText(text == null || "null".equals(text) ? "" : text);
        }
    }

    /**
     * The id is used only for the tap; the other seven getters feed the text views.
     */
    protected abstract String getId(T order);

    protected abstract String getSn(T order);

    protected abstract String getStatus(T order);

    protected abstract String getCarNo(T order);

    protected abstract String getTime(T order);

    protected abstract String getPerson(T order);

    protected abstract String getOilType(T order);

    protected abstract String getMoney(T order);
}
