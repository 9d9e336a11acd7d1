/*
 * A bottom-sheet dialog that shares a shift page to WeChat, either with a friend or to the circle,
 * as a webpage message with a fixed thumbnail, title and subtitle. The constructor builds the page
 * URL from the shift and circle ids, sets the bottom animation and gravity, creates and registers
 * the WeChat API client, looks up the three views and wires their clicks to onClick. A share click
 * goes through shareWebpage and sendMedia, which checks that WeChat is installed, fills in the
 * message, dismisses the dialog and sends the request.
 */
package com.obvoto.careasy.scheduledbus.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.baselib.library.utils.VersionUtils;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.common.util.wechat.WeChatConfig;
import com.obvoto.careasy.baselib.view.BaseDialog;
import com.obvoto.careasy.scheduledbus.R;
import com.obvoto.careasy.scheduledbus.busnew.constant.BusConstants;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * 分享对话框
 */
public class ShareDialog extends BaseDialog implements View.OnClickListener {

    /**
     * 分享给好友
     */
    private LinearLayout shareFriendLayout;
    /**
     * 分享到朋友圈
     */
    private LinearLayout shareCircleLayout;
    /**
     * 取消
     */
    private TextView cancelText;

    /**
     * Used for resources, toasts, the WeChat client and measureWidth, which casts it to Activity.
     */
    private Context context;

    private IWXAPI wxApi;
    private String webpageUrl = "";

    private String shiftId;

    private String circleId;


    public ShareDialog(Context context, String shiftId, String circleId) {
        super(context, R.layout.car_easy_share_dailog);
        this.context = context;
        this.shiftId = shiftId;
        this.circleId = circleId;
        // The URL must exist before any click, and findViews must run before bindClickListeners,
        // whose setOnClickListener calls use the views it found.
        initDialog();
        setWindowAnimation(R.style.AnimationBottomDialog);
        setWindowGravity(Gravity.BOTTOM);
        applyWindowSize();
        findViews();
        bindClickListeners();
    }

    private void initDialog() {
        // For example, shiftId "12" and circleId "3" give shareUrl followed by
        // "&lineShiftId=12&lineCirculId=3"; a null id appears as the text "null".
        webpageUrl = BusConstants.shareUrl + "&lineShiftId=" + shiftId + "&lineCirculId=" + circleId;
    }

    /**
     * Returns the full screen width in pixels of the default display, so the dialog spans the
     * screen; context must be an Activity or the cast throws.
     */
    @Override
    protected int measureWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * Creates the WeChat API client with the configured app id and registers it; sendMedia needs
     * wxApi set before any share.
     */
    private void applyWindowSize() {

        String appId = WeChatConfig.getAppId(context);
        wxApi = WXAPIFactory.createWXAPI(context, appId, false);
        //将应用注册到微信
        wxApi.registerApp(appId);
    }

    /**
     * 绑定点击事件
     */
    private void bindClickListeners() {
        shareFriendLayout.setOnClickListener(this);
        shareCircleLayout.setOnClickListener(this);
        cancelText.setOnClickListener(this);
    }

    /**
     * 查找view
     */
    private void findViews() {
        shareFriendLayout = (LinearLayout) findViewById(R.id.ll_share_friend);
        shareCircleLayout = (LinearLayout) findViewById(R.id.ll_share_circle);
        cancelText = (TextView) findViewById(R.id.tv_cancle);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The title is formatted with the app name; both share entries use the same drawable
        // thumbnail and subtitle and differ only in the scene: 0 for the friend entry and 1 for
        // the circle entry.
        String title = context.getString(R.string.scheduledbus_share_title, VersionUtils.getAppName(context));
        if (id == R.id.ll_share_friend) {
            Bitmap bt = BitmapFactory.decodeResource(context.getResources(), R.drawable.scheduledbus_map_share);
            shareWebpage(webpageUrl, title, bt,
                    context.getResources().getString(R.string.scheduledbus_share_sub_title), 0);

        } else if (id == R.id.ll_share_circle) {
            Bitmap bt = BitmapFactory.decodeResource(context.getResources(), R.drawable.scheduledbus_map_share);
            shareWebpage(webpageUrl, title, bt,
                    context.getResources().getString(R.string.scheduledbus_share_sub_title), 1);

        } else if (id == R.id.tv_cancle) {
            dismiss();

        }
    }


    public boolean shareWebpage(String webpageUrl, String title, Bitmap thumb,
                                String description, int scene) {
        WXWebpageObject localWXWebpageObject = new WXWebpageObject();
        localWXWebpageObject.webpageUrl = webpageUrl;
        return sendMedia(localWXWebpageObject, title, thumb, description, scene);
    }


    private boolean sendMedia(WXMediaMessage.IMediaObject paramIMediaObject, String title, Bitmap thumb, String description, int scene) {
        // Without WeChat installed, a toast is shown, the dialog stays open and the method returns
        // false.
        if (!wxApi.isWXAppInstalled()) {
            ToastHelper.getInstance().showToast(context, context.getResources().getString(R.string.no_anzhuang_weixin));
            return false;
        }
        WXMediaMessage localWXMediaMessage = new WXMediaMessage(paramIMediaObject);
        // A null title or description leaves that message field at its default.
        if (null != title) {
            localWXMediaMessage.title = title;
        }
        if (null != description) {
            localWXMediaMessage.description = description;
        }
        if (thumb != null) {
            // Passing true recycles the thumbnail after compressing it, so the decoded bitmap
            // cannot be drawn again afterwards.
            localWXMediaMessage.thumbData = bmpToByteArray(thumb, true);
        }
        SendMessageToWX.Req localReq = new SendMessageToWX.Req();
        // The current time in milliseconds is used as the request's transaction string.
        localReq.transaction = String.valueOf(System.currentTimeMillis());
        localReq.message = localWXMediaMessage;
        localReq.scene = scene;
        // The dialog closes before the send whatever sendReq returns, and that result is returned
        // to the caller.
        dismiss();

        return wxApi.sendReq(localReq);
    }

    private byte[] bmpToByteArray(Bitmap paramBitmap, boolean paramBoolean) {
        ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
        // Compresses to PNG at quality 100; compress must run before recycle, since a recycled
        // bitmap can no longer be compressed.
        paramBitmap.compress(Bitmap.CompressFormat.PNG, 100,
                localByteArrayOutputStream);
        if (paramBoolean) {
            paramBitmap.recycle();
        }
        byte[] arrayOfByte = localByteArrayOutputStream.toByteArray();

        try {
            // A failure closing the in-memory stream is only printed; the bytes have already been
            // copied out.
            localByteArrayOutputStream.close();
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return arrayOfByte;
    }


}
