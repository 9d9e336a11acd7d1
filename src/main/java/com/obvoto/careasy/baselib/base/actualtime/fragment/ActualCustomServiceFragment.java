/*
 * Shows a customer-service screen with two call buttons and a tappable area that opens the
 * customer activity. One button dials a fixed number from resources, and the app's package name
 * chooses its label. The other button is filled from a server request, which is sent only when the
 * stored login flag is not "false". The reply's model gives a phone number and an optional label.
 * That button is hidden when the user is logged out, when the model is empty, or when no phone
 * comes back. initViews runs before the request so that the callback can reach the button it
 * changes.
 */
package com.obvoto.careasy.baselib.base.actualtime.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity.NewVersionCustomerActivity;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.library.utils.ShapeUtils;
import com.obvoto.careasy.baselib.library.utils.VersionUtils;

import java.util.Map;

public class ActualCustomServiceFragment extends BaseFragment implements View.OnClickListener {

    private BigButton yiqiCallButton;
    private BigButton zkmlCallButton;
    private RelativeLayout customLayout;
    /**
     * Opened lazily under the same "user_info_car" name that the login data is read from.
     */
    private SharedPreferences preferences ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.car_easy_kefu, container, false);

        initViews(view);
        loadCustomerService();
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * 加载客服相关信息
     *
     */
    private void loadCustomerService() {
        if(preferences == null){
            preferences = CommonUtils.getSharedPreferences(getActivity(), "user_info_car");
        }
        //判断登录状态 如果是未登录则隐藏客服电话
        String isLogin  = preferences.getString("islogin", "false");
        if("false".equals(isLogin)){
            yiqiCallButton.setVisibility(View.GONE);
        }else{
            RequestTask task = new RequestTask(getActivity(), null);
            task.setRequestMode(2);
            task.setCallback(new RequestTask.RequestCallback() {
                @Override
                public void onResult(Map<String, Object> map, Map<String, String> headerMap) {
                    try {
                        String result = (String) map.get("result");
                        String code = (String) map.get("code");
                        // Both a "success" result and a code of "200" are needed; any other reply
                        // shows the server's message instead. A missing result makes equals throw,
                        // and the catch below turns that into the system-error toast.
                        if (result.equals("success") && "200".equals(code)) {
                            String model = map.get("model").toString();
                            // The model arrives as text; an empty string or the literal "null"
                            // counts as no data.
                            if(TextUtils.isEmpty(model) || "null".equals(model)){
                                Log.e("ActualCustomServiceRent", "model is null");
                                yiqiCallButton.setVisibility(View.GONE);
                            }else{
                                //如果不为空则正常处理
                                Log.i("zlx",model);
                                if(!JsonUtils.isEmpty(model)){
                                    Map<String, Object> modelObj = JsonUtils.toMap(model);
                                    final String organName = (String) modelObj.get("organName");
                                    final String customerServicePhoneLabel =(String) modelObj.get("customerServicePhoneLabel");
                                    final String phone = (String) modelObj.get("customerServicePhone");
                                    // With no phone number in the model there is nothing to dial,
                                    // so the button stays hidden.
                                    if(JsonUtils.isEmpty(phone)){
                                        yiqiCallButton.setVisibility(View.GONE);
                                    }else{
                                        yiqiCallButton.setVisibility(View.VISIBLE);
                                        // With a blank label the button shows only the number;
                                        // otherwise label L and phone P give "L: P".
                                        if(JsonUtils.isBlank(customerServicePhoneLabel)){
                                            yiqiCallButton.setText(phone);
                                        }else{
                                            yiqiCallButton.setText(customerServicePhoneLabel + ": " + phone);
                                        }
                                        yiqiCallButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                try {
                                                    // ACTION_DIAL opens the dialer with the number
                                                    // filled in and leaves placing the call to the user;
                                                    // if no app can handle it, the exception is only
                                                    // printed.
                                                    Uri uri = Uri.parse("tel:" + phone);
                                                    Intent it = new Intent(Intent.ACTION_DIAL, uri);
                                                    startActivity(it);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }

                                }
                            }
                        }else{
                            CommonUtils.showToast(getActivity(), map.get("message").toString());
                        }
                    }catch (Exception e){
                        Log.e("ActualCustomServiceRent", "postFormComplete: ",e );
                        showToast(getString(R.string.system_error));
                    }

                }
            });
            task.execute(CarEasyApiConstants.reqServicePhoneUrl, null);
        }
    }

    private void initViews(View view) {
        customLayout = (RelativeLayout) view.findViewById(R.id.rl_custom);
        yiqiCallButton = (BigButton) view.findViewById(R.id.bt_yiqi_call);
        zkmlCallButton = (BigButton) view.findViewById(R.id.bt_zkml_call);
        zkmlCallButton.setOnClickListener(this);
        // The package name picks one of two label resources; the number dialed is the phoneNum
        // resource either way.
        if("com.obvoto.careasy.baowuycx".equals(VersionUtils.getPackageName(getActivity()))){
            zkmlCallButton.setText(R.string.rentCompanyPhonebg);
        }else{
            zkmlCallButton.setText(R.string.rentCompanyPhone);
        }

        customLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewVersionCustomerActivity.start(getActivity());
            }
        });
        // The area's background is built in code from color c5 and a 5dp value converted to pixels
        // for the current screen density.
        GradientDrawable gradientDrawable = ShapeUtils.createGradientDrawable(0, getResources().getColor(R.color.c5),
                DensityUtils.dpToPx(getActivity(), 5.0F), 0, getResources().getColor(R.color.c5));
        customLayout.setBackgroundDrawable(gradientDrawable);
    }

    @Override
    public void onClick(View v) {
        try {
            Uri uri = Uri.parse("tel:" + getString(R.string.phoneNum));
            Intent it = new Intent(Intent.ACTION_DIAL, uri);
            startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
