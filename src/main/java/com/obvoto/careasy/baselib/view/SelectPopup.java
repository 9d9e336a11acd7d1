/*
 * Builds a full-width white popup in code: a centred top TextView above a ListView of the given
 * strings. An item tap dismisses the popup and goes to the listener passed to the constructor. The
 * top row's tap handler is set in show, which binds it to the activity the popup is shown over and
 * places the popup at the bottom of that activity's window.
 */
package com.obvoto.careasy.baselib.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * Bottom popup listing choices under an "all" row: a choice goes to the item listener, the "all"
 * row to the activity when it is a SelectPopupTopListener.
 */
public class SelectPopup extends PopupWindow {

    private final ListView listView;
    private final TextView topView;

    public SelectPopup(Context context, final SelectPopupItemListener itemListener, List<String> items) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        // 14dp padding converted to pixels, used on all four sides of the top row.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics());
        topView = new TextView(context);
        topView.setText("全部");
        topView.setGravity(Gravity.CENTER);
        topView.setPadding(padding, padding, padding, padding);
        layout.addView(topView);
        listView = new ListView(context);
        // Each string is shown with the platform's single-line list item layout.
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissing first means the popup is already closed when the listener runs; with
                // a null listener the tap only closes it.
                dismiss();
                if (itemListener != null) {
                    itemListener.onPopupItemClick(parent, view, position, id);
                }
            }
        });
        layout.addView(listView);
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable with a background set means a touch outside
        // dismisses the popup.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public ListView getListView() {
        return listView;
    }

    public SelectPopup show(final Activity activity) {
        // Each show replaces the top handler, binding it to the latest activity.
        topView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // An activity that does not implement SelectPopupTopListener only gets the
                // dismiss.
                if (activity instanceof SelectPopupTopListener) {
                    ((SelectPopupTopListener) activity).onTopClick(v);
                }
            }
        });
        // Anchored to the decor view, so the popup sits along the bottom of the whole window at
        // offset 0, 0.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // Returns this so calls can be chained.
        return this;
    }

    public interface SelectPopupItemListener {
        void onPopupItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    public interface SelectPopupTopListener {
        void onTopClick(View view);
    }
}
