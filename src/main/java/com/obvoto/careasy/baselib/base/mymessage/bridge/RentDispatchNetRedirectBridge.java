/*
 * Runs a two-stage redirect for rent dispatch messages. onPrepare switches OrganSwitchManager to
 * mode 1 or 2. onComplete builds a RentDispatchRedirectBridge and calls its request with the URL
 * in CarEasyApiConstants.showGoBackButtonUrl. That second bridge parses the driver task mode and
 * opens the screen matching type. handleResponse here feeds its own response to
 * OrderConfigHelper.applyOrderConfig.
 */
package com.obvoto.careasy.baselib.base.mymessage.bridge;

import android.content.Context;
import android.util.Log;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.login.OrganSwitchManager;
import com.obvoto.careasy.baselib.base.redirectbrige.NetRedirectBridge;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.OrderConfigHelper;

import java.util.Map;

/**
 * 长租调度跳转：先获取司机任务模式，再进入调度页面
 */

public class RentDispatchNetRedirectBridge extends NetRedirectBridge {
    private Context context;
    private int type;
    private boolean personOrder;
    private String extraParam;
    private int mode;


    /**
     * This constructor leaves personOrder at its default of false.
     */
    public RentDispatchNetRedirectBridge(Context context, int type, String extraParam, int mode) {
        this.context = context;
        this.type = type;
        this.extraParam = extraParam;
        this.mode = mode;
    }

    public RentDispatchNetRedirectBridge(Context context, int type, boolean personOrder,
                             String extraParam, int mode) {
        this.context = context;
        this.type = type;
        this.extraParam = extraParam;
        this.personOrder = personOrder;
        this.mode = mode;
    }

    @Override
    public void onPrepare() {
        // A mode other than 1 or 2 skips applyMode entirely.
        if (1 == mode) {
            OrganSwitchManager.getInstance().applyMode(context, 1);
        } else if (2 == mode) {
            OrganSwitchManager.getInstance().applyMode(context, 2);
        }
    }

    @Override
    public void onBegin() {

    }

    @Override
    public void onComplete() {
        // Only type and personOrder are passed on. The nested bridge's onPrepare is empty, so the
        // organ mode switch happens only in this class.
        RentDispatchRedirectBridge rentDispatchRedirectBridge =
                new RentDispatchRedirectBridge(context, type, personOrder);
        rentDispatchRedirectBridge.request(context, true, CarEasyApiConstants.showGoBackButtonUrl);
    }

    /**
     * 处理返回数据
     *
     * @param result    请求返回Map实体对象
     * @param netTipMap 网络返回状态Map实体对象
     */
    @Override
    public void handleResponse(Map<String, Object> result, Map<String, String> netTipMap) {
        try {
            // A failure is shown to the user as data_exception and logged, instead of propagating.
            OrderConfigHelper.applyOrderConfig(context, result);
        } catch (Exception e) {
            CommonUtils.showMessageRes(context, R.string.data_exception);
            Log.e("NetBridgeDemo", "postFormComplete: ", e);
        }
    }

}
