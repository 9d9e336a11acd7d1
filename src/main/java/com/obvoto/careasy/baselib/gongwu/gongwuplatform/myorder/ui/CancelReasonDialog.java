/*
 * Shows a bottom-anchored sheet that lists cancellation reasons and, on confirm, sends a cancel
 * request for the order. The constructor inflates the layout, wires the two buttons and styles the
 * background. loadReasons must then be called to store the order id and fill the list before the
 * dialog is shown. A row click keeps at most one reason chosen. The confirm button reads that
 * choice, dismisses the sheet and posts the request, and it broadcasts a
 * GreenTravelCancleUseCarEvent when the server reports success.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.adapter.CancelReasonAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.GreenTravelCancleUseCarEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.GreenTravelCarCancleReasonBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.network.RequestTask.RequestCallback;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.library.utils.ShapeUtils;
import com.obvoto.careasy.baselib.view.BaseDialog;
import com.obvoto.careasy.baselib.view.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 绿色出行取消用车弹出框
 */
public class CancelReasonDialog extends BaseDialog implements OnClickListener {

    private TextView tv_cancle;
    private TextView tv_sure;
    private CancelReasonAdapter adapter;
    private NoScrollListView lv_dicValue;
    private LinearLayout ll_title;
    private LinearLayout ll_all;
    /**
     * Backs the adapter; each entry carries its own chosen flag, which both the row click handler
     * and the confirm step read.
     */
    private List<GreenTravelCarCancleReasonBean> list = new ArrayList<>();
    private Context context;
    private String orderId;
    private String gpsDeviceId;

    /**
     * Package-private, so only code in this package builds it; the context must be an Activity
     * because measureWidth and the success message both cast it.
     */
    CancelReasonDialog(Context context) {
        super(context, R.layout.car_easy_green_travel_dialog_cancle);
        this.context = context;
        setWindowAnimation(R.style.AnimationBottomDialog);
        setWindowGravity(Gravity.BOTTOM);
        tv_cancle = (TextView) findViewById(R.id.tv_cancle);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        ll_title = (LinearLayout) findViewById(R.id.ll_title);
        lv_dicValue = (NoScrollListView) findViewById(R.id.lv_dicValue);
        tv_cancle.setOnClickListener(this);
        tv_sure.setOnClickListener(this);

        initDialog();
    }


    //初始化Dialog。
    private void initDialog() {
        // Eight radii in GradientDrawable's x/y-per-corner order: the first four give the two top
        // corners a 10dp curve, and the last four keep the bottom corners square so the sheet
        // meets the screen edge.
        float[] radiusArr = new float[8];
        radiusArr[0] = DensityUtils.dp2px(context, 10);
        radiusArr[1] = DensityUtils.dp2px(context, 10);
        radiusArr[2] = DensityUtils.dp2px(context, 10);
        radiusArr[3] = DensityUtils.dp2px(context, 10);
        radiusArr[4] = 0;
        radiusArr[5] = 0;
        radiusArr[6] = 0;
        radiusArr[7] = 0;
        GradientDrawable titleShaple = ShapeUtils.createStrokedShapeRadii(0, context.getResources().getColor(R.color.white), radiusArr, 0, context.getResources().getColor(R.color.white));
        if (ll_all != null) {
            ll_all.setBackgroundDrawable(titleShaple);
        }
    }

    /**
     * 加载取消用车弹出框数据
     */
    public void loadReasons(String orderId, String gpsDeviceId){
        // Stored for the confirm step. The list is appended to, not cleared, so a second call
        // would add every reason again.
        this.orderId = orderId;
        this.gpsDeviceId = gpsDeviceId;
        String[] sch_zj = context.getResources().getStringArray(R.array.green_travel_car_cancle_reason_list);
        for (int i = 0; i < sch_zj.length; i++) {
            String s = sch_zj[i];
            GreenTravelCarCancleReasonBean reasonBean = new GreenTravelCarCancleReasonBean();
            reasonBean.setReason(s);
            // The first reason starts chosen, so confirming without touching the list still sends
            // a remark.
            if (i == 0) {
                reasonBean.setChoosed(true);
            } else {
                reasonBean.setChoosed(false);
            }
            list.add(reasonBean);
        }
        adapter = new CancelReasonAdapter(context, list);
        lv_dicValue.setAdapter(adapter);
        lv_dicValue.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row flips its own flag and clears all others, so at most one reason is
                // chosen, and tapping the chosen row again leaves none; for example, with row 0
                // chosen, tapping row 2 gives false, false, true.
                if (list != null && list.size() != 0) {
                    for (int i = 0; i < list.size(); i++) {
                        if (i == position) {
                            list.get(i).setChoosed(!list.get(i).isChoosed());
                        } else {
                            list.get(i).setChoosed(false);
                        }
                    }
                }

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Reports the full screen width in pixels so the bottom sheet spans the display from edge to
     * edge.
     */
    @Override
    protected int measureWidth() {
        //获取界面宽
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * 取消用车
     * */
    private void applyWindowSize(){
        // The sheet closes before the request is sent, so the result appears over the underlying
        // screen.
        dismiss();
        Map<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        // Takes the first chosen reason as the remark; if none is chosen, the map carries only
        // orderId and no remark key.
        if (list != null && list.size() != 0){
            for (int i=0; i<list.size(); i++){
                if (list.get(i).isChoosed()){
                    map.put("remark", list.get(i).getReason());
                    break;
                }
            }
        }
        RequestTask requestTask = new RequestTask(context, null);
        requestTask.setMethod(0);
        requestTask.setCallback(new RequestCallback() {
            @Override
            public void onResult(Map<String, Object> resultMap, Map<String, String> headers) {
                String result = (String) resultMap.get("result");
                String message = (String) resultMap.get("message");
                // Only the exact string success counts; any other result, including a missing one,
                // falls through to the toast branch.
                if (!TextUtils.isEmpty(result) && "success".equals(result)){
                    //通知已取消用车
                    EventBus.getDefault().post(new GreenTravelCancleUseCarEvent());
                    // Concatenating with an empty string turns a null message into the text null
                    // instead of passing null on.
                    CommonUtils.showMessage((Activity) context, true, ""+message, true);
                }else {
                    // A failure shows a toast only when the server sent a message; otherwise
                    // nothing is shown.
                    if (!JsonUtils.isNullOrEmpty(message)) {
                        CommonUtils.showToast(context, "" + message);
                    }
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.cancelUseCarUrl, map);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel only closes the sheet, and the reasons and the current choice stay in place if it
        // is shown again.
        if (id == R.id.tv_cancle) {
            dismiss();

        } else if (id == R.id.tv_sure) {
            applyWindowSize();

        }
    }
}
