/*
 * Shows each name next to a red cross. Tapping the cross posts a WeiBaoDeleteItemBean on the
 * EventBus with this adapter's type and the row's position; whoever receives the event does the
 * removal.
 */
package com.obvoto.careasy.weibao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.weibao.bean.WeiBaoDeleteItemBean;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/** Chosen repair/maintenance items or factories of a form; the cross of a row posts its removal. */
public class WeiBaoItemAdapter extends WeiBaoRowAdapter<String> {
    /**
     * Copied into every removal event so the receiver can tell which list the event came from.
     */
    private final String type;

    public WeiBaoItemAdapter(Context context, List<String> names, String type) {
        super(context, names);
        this.type = type;
    }

    @Override
    protected String[] cells(String item, int position) {
        return new String[]{item, "\u2715"};
    }

    @Override
    protected void bind(LinearLayout row, String item, final int position) {
        // Child 1 is the cross cell. The base class has just cleared its listener, so on a reused
        // row the listener set here is the only one.
        TextView delete = (TextView) row.getChildAt(1);
        delete.setTextColor(Color.RED);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeiBaoDeleteItemBean bean = new WeiBaoDeleteItemBean();
                bean.setType(type);
                bean.setPosition(position);
                EventBus.getDefault().post(bean);
            }
        });
    }
}
