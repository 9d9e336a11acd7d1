/*
 * Shows invoiceable orders as an expandable list in which each InvoiceBean is a month group and
 * its InvoiceOnlineCarOrderDTOList gives the child rows. Ticking takes three paths: the select-all
 * listener through InvoiceSelectUtils.toggleAll, a group's check box setting the group and all its
 * children, and a child row through InvoiceSelectUtils.toggleChild. Each path stores the new
 * allChecked flag and ends in notifyChanged. notifyChanged redraws the list and passes the count
 * and sum from getSelectedSummary to the OnOrderChangeListener or, when none is set, straight to
 * the two text views.
 */
package com.obvoto.careasy.personaltravel.electronicinvoice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.personaltravel.electronicinvoice.bean.InvoiceBean;
import com.obvoto.careasy.personaltravel.electronicinvoice.bean.OnOrderChangeListener;
import com.obvoto.careasy.personaltravel.electronicinvoice.selection.InvoiceSelectUtils;

import java.util.List;

/**
 * The orders that can be invoiced, grouped by month, each with a check box; a group's box ticks all its orders.
 * Every change reports the number and sum of the ticked orders.
 */
public class InvoiceAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final TextView numText;
    private final TextView moneyText;
    /**
     * Held by reference. The tick flags live in these beans, so selection lasts across redraws,
     * and setData brings in the new list's own flags.
     */
    private List<InvoiceBean> invoices;
    private OnOrderChangeListener listener;
    /**
     * Mirrors whether every group is ticked. Each click path overwrites it, and it is passed back
     * into toggleAll to decide which way the select-all button flips.
     */
    private boolean allChecked;

    private final View.OnClickListener selectAllClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Because of the cast, this listener must be set on an ImageView; any other view
            // throws ClassCastException on click.
            allChecked = InvoiceSelectUtils.toggleAll(invoices, allChecked, (ImageView) v);
            notifyChanged(allChecked);
        }
    };

    public InvoiceAdapter(Context context, TextView numText, TextView moneyText, List<InvoiceBean> invoices) {
        this.context = context;
        this.numText = numText;
        this.moneyText = moneyText;
        this.invoices = invoices;
    }

    public void setData(List<InvoiceBean> invoices) {
        // Only swaps the list; the rows change on the next notifyDataSetChanged.
        this.invoices = invoices;
    }

    public void setOnOrderChangeListener(OnOrderChangeListener listener) {
        this.listener = listener;
    }

    public View.OnClickListener getSelectAllClickListener() {
        return selectAllClickListener;
    }

    private void notifyChanged(boolean allSelected) {
        notifyDataSetChanged();
        String[] summary = InvoiceSelectUtils.getSelectedSummary(invoices);
        // When a listener is set, the adapter leaves numText and moneyText alone, so the listener
        // has to show the count and sum itself.
        if (listener != null) {
            listener.onDataChange(summary[0], summary[1]);
            listener.onSelectItem(allSelected);
        } else {
            numText.setText(summary[0]);
            moneyText.setText(summary[1]);
        }
    }

    @Override
    public int getGroupCount() {
        return invoices == null ? 0 : invoices.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<InvoiceBean.InvoiceOnlineCarOrderDTOListBean> children = invoices.get(groupPosition).getInvoiceOnlineCarOrderDTOList();
        return children == null ? 0 : children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return invoices.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return invoices.get(groupPosition).getInvoiceOnlineCarOrderDTOList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled LinearLayout is reused; otherwise a one-text row is built to hold the month.
        LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView : InvoiceRows.row(context, true, 1);
        final InvoiceBean group = invoices.get(groupPosition);
        InvoiceRows.setTexts(row, group.getMonth());
        ImageView check = InvoiceRows.checkBox(row);
        InvoiceSelectUtils.setCheckboxImage(group.isGroupSelected(), check);
        // Set again on every bind, so a recycled row's box acts on the group it shows now, not the
        // one it showed before.
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean select = !group.isGroupSelected();
                group.setIsGroupSelected(select);
                for (InvoiceBean.InvoiceOnlineCarOrderDTOListBean child : group.getInvoiceOnlineCarOrderDTOList()) {
                    child.setIsChildSelected(select);
                }
                // allChecked becomes the AND of all group flags. With three groups and two ticked,
                // ticking the third gives true, and unticking any group gives false.
                boolean all = true;
                for (InvoiceBean bean : invoices) {
                    all = all && bean.isGroupSelected();
                }
                allChecked = all;
                notifyChanged(all);
            }
        });
        return row;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView : InvoiceRows.row(context, true, 3);
        InvoiceBean.InvoiceOnlineCarOrderDTOListBean child = invoices.get(groupPosition).getInvoiceOnlineCarOrderDTOList().get(childPosition);
        // The third text is the fee after a yuan sign: an order fee of 35.5 shows as ¥35.5.
        InvoiceRows.setTexts(row, child.getStartTime(), child.getUpPlace() + " - " + child.getDownPlace(), "¥" + child.getOrderFee());
        ImageView check = InvoiceRows.checkBox(row);
        InvoiceSelectUtils.setCheckboxImage(child.isChildSelected(), check);
        // Unlike a group, where only the box takes the tap, the whole child row takes it;
        // toggleChild returns the new all-ticked state.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allChecked = InvoiceSelectUtils.toggleChild(invoices, groupPosition, childPosition);
                notifyChanged(allChecked);
            }
        });
        return row;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
