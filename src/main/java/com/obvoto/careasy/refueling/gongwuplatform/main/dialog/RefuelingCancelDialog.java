/*
 * Shows a confirmation dialog for cancelling the refueling order identified by businessId.
 * onCreate sizes and styles the window and wires the two buttons. The sure button calls
 * submitCancel, which reads the user id and real name from the "user_info_car" preferences and
 * posts them with businessId. On a "success" result the dialog dismisses and then notifies
 * OnCancelListener; any other result only shows the server message.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.library.network.HttpRequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.refueling.oilapi.RefuelingUrls;

import java.util.HashMap;
import java.util.Map;

public class RefuelingCancelDialog extends Dialog implements View.OnClickListener {

    private String businessId;
    private Context context;

    private OnCancelListener listener;

    public RefuelingCancelDialog(Context context, String businessId) {
        super(context);
        this.businessId = businessId;
        this.context = context;
    }

    public void setListener(OnCancelListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.car_easy_common_title_dialog);

        // Back key and outside touches are ignored, so only the two buttons act.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        WindowManager windowManager = ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE));
        Display display = windowManager.getDefaultDisplay();

        Window dialogWindow = getWindow();

        dialogWindow.setWindowAnimations(R.style.AnimationFade);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setBackgroundDrawableResource(R.drawable.dialog_background);

        // Width is the screen width minus 64dp, a 32dp margin on each side.
        lp.width = (int)(1.0f * display.getWidth()) - DensityUtils.dip2px(getContext(), 64.0f);

        dialogWindow.setAttributes(lp);

        initViews();

    }

    /**
     * The shared title layout is filled at runtime with the cancel title, the content text and the
     * ok label.
     */
    private void initViews() {
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(R.string.refueling_order_cancel_title);

        TextView content = (TextView) findViewById(R.id.tv_content);
        content.setText(R.string.refueling_order_cancel_content);

        TextView cancelButton = (TextView) findViewById(R.id.bt_cancle);
        cancelButton.setOnClickListener(this);

        TextView sureButton = (TextView) findViewById(R.id.bt_sure);
        sureButton.setText(R.string.dialog_ok);
        sureButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_cancle) {
            this.dismiss();
        } else if (v.getId() == R.id.bt_sure) {
            submitCancel();
        }
    }

    private void submitCancel() {

        // Preferences are read on each submit rather than at creation, and missing values are sent
        // as empty strings.
        SharedPreferences sharedPreferences = CommonUtils.getPreferences(getContext(), "user_info_car");
        String userId = sharedPreferences.getString("userid", "");
        String realName = sharedPreferences.getString("applyUserRealName", "");

        Map<String, Object> params = new HashMap<>();
        params.put("addUserId", userId);
        params.put("addRealName", realName);
        params.put("businessId", businessId);
        params.put("isNeedInterceptUrl", "YES");

        HttpRequestTask task = new HttpRequestTask(context, null);
        task.setLoadingType(0);
        task.setCallback(new HttpRequestTask.HttpCallback() {
            @Override
            public void onComplete(Map<String, Object> stringObjectMap) {
                // A missing "result" or "message" key throws an exception that is caught with no
                // toast, so the dialog simply stays open.
                try {
                    String result = stringObjectMap.get("result").toString();
                    String message = stringObjectMap.get("message").toString();

                    CommonUtils.showToast(getContext(), message);

                    if ("success".equals(result)) {
                        // Here dismiss runs before the listener, which receives the businessId
                        // that was sent.
                        dismiss();
                        if (listener != null) {
                            listener.onConfirmed(businessId);
                        }
                    }


                } catch (Exception e) {
                }

            }
        });

        task.execute(RefuelingUrls.checkCancelOilOrderUrl, params);
    }

    /**
     * Called only after the server reports "success" for the cancel request.
     */
    public interface OnCancelListener {
        void onConfirmed(String businessId);
    }

}
