/*
 * Shows a bottom-anchored dialog that shares an order's trip page to WeChat, either to a chat or
 * to the timeline. The constructor does all setup in order: it builds the share URL from the order
 * ID and the stored auth ID, registers a WeChat API client, then finds the views and attaches the
 * click listener. Each share click builds a title from the company, plate and owner, decodes a
 * fresh thumbnail and passes them with the URL through shareWebpage to shareMediaObject, which
 * closes the dialog and sends the request.
 */
package com.obvoto.careasy.personaltravel.order.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.common.util.wechat.WeChatConfig;
import com.obvoto.careasy.baselib.view.BaseDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * 分享弹框
 */

public class ShareDialog extends BaseDialog implements View.OnClickListener {

    private Context context;
    private String carNo, carOwner, companyName;
    private String orderId;
    private LinearLayout shareFriendLayout, shareCircleLayout;
    private TextView cancelText;
    /**
     * Built once in the constructor, so it reflects the orderId and auth ID at that moment.
     */
    private String shareUrl = "";
    private IWXAPI api;

    public ShareDialog(Context context, String carNo, String carOwner, String companyName, String orderId) {
        super(context, R.layout.car_easy_share_dailog);
        this.context = context;
        this.carNo = carNo;
        this.carOwner = carOwner;
        this.companyName = companyName;
        this.orderId = orderId;
        // Must run after orderId is assigned, since the URL embeds it.
        initDialog();
        setWindowAnimation(R.style.AnimationBottomDialog);
        setWindowGravity(Gravity.BOTTOM);
        // Creates the WeChat client that every share click needs before shareMediaObject runs.
        applyWindowSize();
        // Must precede bindListeners, which sets listeners on the views found here.
        bindViews();
        bindListeners();
    }

    private void initDialog() {
        // Reads the auth ID from the "user_info_car" shared preferences.
        String authId = CommonUtils.getSharedPreferences(context, "user_info_car").getString("auth_id", "");
        shareUrl = CarEasyApiConstants.personTravelSharingUrl + "&orderId=" + orderId + "&authId=" + authId;
    }

    @Override
    protected int measureWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    private void applyWindowSize() {
        String appId = WeChatConfig.getAppId(context);
        // Creates a client for the configured app ID and registers that app with WeChat.
        api = WXAPIFactory.createWXAPI(context, appId, false);
        api.registerApp(appId);
    }

    private void bindListeners() {
        shareFriendLayout.setOnClickListener(this);
        shareCircleLayout.setOnClickListener(this);
        cancelText.setOnClickListener(this);
    }

    private void bindViews() {
        shareFriendLayout = (LinearLayout) findViewById(R.id.ll_share_friend);
        shareCircleLayout = (LinearLayout) findViewById(R.id.ll_share_circle);
        cancelText = (TextView) findViewById(R.id.tv_cancle);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_share_friend) {
            // A new bitmap is decoded on each click because compressBitmap recycles it. The friend
            // option passes scene 0 and the circle option passes 1, the WeChat SDK's chat-session
            // and timeline scenes.
            Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.car_easy_driving_map_share);
            shareWebpage(shareUrl, context.getResources().getString(R.string.use_luoexing) + StringDefaults.orEmpty(companyName)
                    + context.getResources().getString(R.string.business) + ", " + context.getResources().getString(R.string.car_no) + carNo
                    + ", " + context.getResources().getString(R.string.car_owner) + carOwner + "。", icon, context.getResources().getString(R.string.process_dynamics), 0);
        } else if (id == R.id.ll_share_circle) {
            Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.car_easy_driving_map_share);
            shareWebpage(shareUrl, context.getResources().getString(R.string.use_luoexing) + StringDefaults.orEmpty(companyName)
                    + context.getResources().getString(R.string.business) + ", " + context.getResources().getString(R.string.car_no) + carNo
                    + ", " + context.getResources().getString(R.string.car_owner) + carOwner + "。", icon, context.getResources().getString(R.string.process_dynamics), 1);

        } else if (id == R.id.tv_cancle) {
            dismiss();
        }
    }

    public boolean shareWebpage(String webpageUrl, String title, Bitmap thumb,
                                String description, int wechatSceneTimeline) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        return shareMediaObject(webpage, title, thumb, description,
                wechatSceneTimeline);
    }

    private boolean shareMediaObject(WXMediaMessage.IMediaObject mediaObject,
                                     String title, Bitmap thumb, String description,
                                     int wechatSceneTimeline) {
        // Without the WeChat app a toast is shown, false is returned and the dialog stays open.
        if (!api.isWXAppInstalled()) {
            ToastHelper.getInstance().show(context, context.getResources().getString(R.string.no_anzhuang_weixin));
            return false;
        }
        WXMediaMessage msg = new WXMediaMessage(mediaObject);
        if (title != null) {
            msg.title = title;
        }
        if (description != null) {
            msg.description = description;
        }
        if (thumb != null) {
            // Compressing with needRecycle true also recycles the thumbnail.
            msg.thumbData = compressBitmap(thumb, true);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time gives each request its own transaction ID.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = wechatSceneTimeline;
        // The dialog is dismissed before sending, so it closes whatever sendReq returns.
        dismiss();

        return api.sendReq(req);
    }

    private byte[] compressBitmap(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 is ignored.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        // After recycle the bitmap's pixels are freed and it can no longer be drawn.
        if (needRecycle) {
            bitmap.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
