/*
 * Lists the attendance exception records handed over by the caller and lets the user filter them
 * by type through a bottom popup. loadData reads four typed lists from the intent, concatenates
 * them into allList and picks the initial list from the status extra. The right icon on the action
 * bar opens a popup built from screenList. Choosing an option swaps the adapter's data to one of
 * the five lists and dismisses the popup, and its dismiss listener removes the window dimming that
 * showPopup applied.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.attendance.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.attendance.adapter.AttendanceDetailAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.attendance.adapter.AttendanceScreenAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.attendance.bean.AttendanceExcpDetailWithState;
import com.obvoto.careasy.baselib.gongwu.rentplatform.attendance.bean.AttendanceScreenBean;
import com.obvoto.careasy.baselib.view.attendance.ConstraintHeightListView;

import java.util.ArrayList;
import java.util.List;

public class AttendanceDetailActivity extends BaseActivity implements View.OnClickListener {


    private Context context;

    private AttendanceDetailAdapter adapter;

    /**
     * These lists are filled once in loadData from intent extras and are then only swapped into
     * the adapter.
     */
    private ArrayList<AttendanceExcpDetailWithState> lateList;
    private ArrayList<AttendanceExcpDetailWithState> earlyList;
    private ArrayList<AttendanceExcpDetailWithState> absenteeismList;
    private ArrayList<AttendanceExcpDetailWithState> clockMissList;
    /**
     * Holds the four lists concatenated in the order late, early, absenteeism, clock miss; it
     * backs the default status and the first filter option.
     */
    private ArrayList<AttendanceExcpDetailWithState> allList = new ArrayList<>();

    private PopupWindow popupWindow;
    /**
     * Computed on the first showPopup call and reused for every later show.
     */
    private int popupYOffset;
    /**
     * The list order sets the row positions in the popup; only each bean's name is read, and it
     * must match the case labels in setupPopup.
     */
    private List<AttendanceScreenBean> screenList = new ArrayList<>();

    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_detail);
        onSaved();
        // The adapter must exist before loadData hands it data, and screenList is filled before a
        // click can open the popup.
        initRecyclerView();
        loadData();
        initScreenOptions();
    }

    private void onSaved() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_attendance_detail);
            TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            title.setText(getText(R.string.attendance_detail_title));
            Button btnBack = (Button)actionBar.getCustomView().findViewById(R.id.btn_title_back);
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            ImageView btnRight = (ImageView) actionBar.getCustomView().findViewById(R.id.btn_title_right);
            btnRight.setOnClickListener(this);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_detail);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // Not attached to the RecyclerView until loadData has chosen the first data set.
        adapter = new AttendanceDetailAdapter(R.layout.item_attendance_detail);

        // Inflated with a null parent, so the layout attributes on the XML root are ignored.
        View emptyView = LayoutInflater.from(context).inflate(R.layout.empty_attendance_detail,null);

        adapter.setEmptyView(emptyView);
    }

    private void loadData() {
        Intent intent = getIntent();
        lateList = (ArrayList<AttendanceExcpDetailWithState>) intent.getSerializableExtra("lateList");
        earlyList = (ArrayList<AttendanceExcpDetailWithState>) intent.getSerializableExtra("earlyList");
        absenteeismList = (ArrayList<AttendanceExcpDetailWithState>) intent.getSerializableExtra("absenteeismList");
        clockMissList = (ArrayList<AttendanceExcpDetailWithState>) intent.getSerializableExtra("clockMissList");

        // All four extras must be present, because ArrayList.addAll throws NullPointerException on
        // null.
        allList.addAll(lateList);
        allList.addAll(earlyList);
        allList.addAll(absenteeismList);
        allList.addAll(clockMissList);

        // Status must be non-null, since a switch on a null String throws; any value other than
        // the four labels shows allList.
        String status = intent.getStringExtra("status");
        switch (status) {
            case "迟到":
                adapter.setNewData(lateList);
                break;
            case "早退":
                adapter.setNewData(earlyList);
                break;
            case "旷工":
                adapter.setNewData(absenteeismList);
                break;
            case "缺卡":
                adapter.setNewData(clockMissList);
                break;
            default:
                adapter.setNewData(allList);
                break;
        }
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_title_right) {
            showPopup(v);
        } else if (id == R.id.popup_close) {
            // PopupWindow的关闭图标
            dismissPopup();
        }

    }

    private void initScreenOptions() {

        screenList.add(new AttendanceScreenBean("全部", "THINGLEAVE"));
        screenList.add(new AttendanceScreenBean("迟到", "SICKLEAVE"));
        screenList.add(new AttendanceScreenBean("早退", "ADJUSTLEAVE"));
        screenList.add(new AttendanceScreenBean("旷工", "MARRYLEAVE"));
        screenList.add(new AttendanceScreenBean("缺卡", "MATERNITYLEAVE"));

    }

    void showPopup(View v) {
        // Only the first call inflates and configures the popup; later calls reuse it with the
        // stored offset.
        if (popupWindow != null) {
            setWindowAlpha(0.5f);
            popupWindow.showAtLocation(v, Gravity.START | Gravity.BOTTOM, 0, popupYOffset);
        } else {
            LinearLayout ll = (LinearLayout) this.getLayoutInflater().inflate(R.layout.attendance_detail_popup, null);

            setupPopup(ll);

            popupWindow = new PopupWindow(ll, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            setWindowAlpha(0.5f);
            // 关闭popup后恢复窗口透明度
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setWindowAlpha(1.0f);
                }
            });
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // setFocusable(true) runs below before the first show, so isFocusable() is
                    // true at touch time; the interceptor then returns false and outside touches
                    // go on to dismiss the popup.
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE && !popupWindow.isFocusable()) {
                        return true;
                        // 这里如果返回true的话，touch事件将被拦截
                        // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                    }
                    return false;// 返回false 不拦截事件
                }
            });
            popupWindow.setFocusable(true);
            // 加载弹出动画
            popupWindow.setAnimationStyle(R.style.PopupWindow);
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            // For example, an anchor whose top is 75 px down the screen gives popupYOffset -75 for
            // this show and all later ones.
            popupYOffset = -location[1];
            popupWindow.showAtLocation(v, Gravity.START | Gravity.BOTTOM, 0, popupYOffset);
        }
    }

    /**
     * 设置透明度
     */
    public void setWindowAlpha(float alpha) {
        // Changes the alpha of the whole activity window: 0.5 while the popup is up and 1.0 after
        // it is dismissed.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    private void setupPopup(LinearLayout ll) {

        ll.findViewById(R.id.popup_close).setOnClickListener(this);

        ConstraintHeightListView listView = (ConstraintHeightListView) ll.findViewById(R.id.list_attendance_screen);

        // This local adapter shadows the field, which is why the code below uses the qualified
        // AttendanceDetailActivity.this.adapter.
        AttendanceScreenAdapter adapter = new AttendanceScreenAdapter(context, screenList);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked row's name picks the list; a name that matches no case leaves the
                // data unchanged but still closes the popup.
                String status = screenList.get(position).getName();
                switch (status) {
                    case "全部":
                        AttendanceDetailActivity.this.adapter.setNewData(allList);
                        break;
                    case "迟到":
                        AttendanceDetailActivity.this.adapter.setNewData(lateList);
                        break;
                    case "早退":
                        AttendanceDetailActivity.this.adapter.setNewData(earlyList);
                        break;
                    case "旷工":
                        AttendanceDetailActivity.this.adapter.setNewData(absenteeismList);
                        break;
                    case "缺卡":
                        AttendanceDetailActivity.this.adapter.setNewData(clockMissList);
                        break;
                }
                dismissPopup();
            }
        });
    }

    private void dismissPopup() {
        // Guards against a close before the popup was built and against a repeated dismiss;
        // dismiss fires the listener that restores the window alpha.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

}
