/*
 * Runs a face check that must pass before a rental driver task can be executed. Both static
 * launchers check the stored login flag, request camera and storage permissions, and ask the
 * server whether a face photo is already on record for the user. The answer is stored in the
 * static faceRegistered and sets the wording of a confirm dialog, whose confirm button opens this
 * screen with the task bean and modelFlag as extras. The screen starts FaceDetectHelper on a
 * SurfaceView and registers itself as FaceDetectCallback; each face token is posted to a Handler,
 * which sends one request at a time: a comparison when a photo exists, or a collection with the
 * image URL when none does. On success it opens the four/three-step or two-step execution screen
 * chosen by modelFlag and finishes; on failure it offers to dial the dispatcher.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.facedetection.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.login.LoginMainActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.activity.OrderDetailCallback;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.threeorfoursteps.FourThreeTaskCallback;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.threeorfoursteps.activity.ExecuteTaskActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.threeorfoursteps.bean.DriverTaskBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.activity.RentTaskExecutedActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.facedetection.FaceDetectCallback;
import com.obvoto.careasy.baselib.gongwu.rentplatform.facedetection.helper.FaceDetectHelper;
import com.obvoto.careasy.baselib.gongwu.rentplatform.facedetection.manager.FaceDetectManager;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.PermissionHelper;
import com.obvoto.careasy.baselib.library.utils.statusbar.StatusBarUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 公务租 人脸识别界面
 */
public class FaceDetectionActivity extends BaseActivity implements View.OnClickListener, FaceDetectCallback {

    /**
     * Refers to this activity; initViews hands it to FaceDetectHelper.start together with the
     * surface.
     */
    private Context context = this;
    private SurfaceView surfaceView;

    /**
     * Created with the activity and started in initViews, where it receives the preview surface,
     * faceRegistered and authId.
     */
    private FaceDetectHelper faceDetectHelper = new FaceDetectHelper();
    /**
     * Each launcher puts only one of the two beans in the extras; initData fills the missing one
     * with an empty bean, so neither field is null once onCreate has run.
     */
    private DriverTaskBean fourThreeTaskBean;
    private com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.bean.DriverTaskBean twoTaskBean;
    /**
     * List position passed on to RentTaskExecutedActivity in the two-step flow; it is 0 when the
     * extra is absent, because Bundle.getInt defaults to 0.
     */
    private int position;
    /**
     * Read from the user_info_car preferences in initData, not from the extras, and sent with
     * every face request.
     */
    private String authId;

    private Button backButton;
    /**
     * Static so that a launcher, which has no instance, can hand it to the screen it starts; only
     * launchFourThreeFaceCheck assigns it, and only after the existence reply has been parsed.
     */
    private static FourThreeTaskCallback fourThreeCallback;

    /**
     * Assigned at the top of both launchers, before the login and permission checks, so it is
     * replaced even when no screen ends up opening.
     */
    private static OrderDetailCallback twoStepsCallback;

    /**
     * Gate for the face-token handler: only a token arriving while this is true starts a request,
     * and the handler clears it before sending. A success response never sets it back because the
     * screen finishes; after a failed match only the two buttons of the failure dialog set it to
     * true, so further tokens are dropped until the user answers that dialog. A compare response
     * that cannot be read sets it back to true at once.
     */
    private boolean isProcessing = true;  //保证网络请求是同步的，一个请求未得到响应，后面的其余请求不得发送到后台
    /**
     * Two-step extra that is passed on unchanged to RentTaskExecutedActivity.
     */
    private String isGaipai;
    /**
     * Result of the last existence check made by either launcher. It is true only when the server
     * reported isExist as YES. initViews passes it to the helper, and the handler uses it to
     * choose comparison over collection. Because it is static, it outlives this screen and holds
     * the value from the most recent launch.
     */
    private static boolean faceRegistered = false;

    /**
     * Replaced by the modelFlag extra in initData. If extras are present but carry no such key,
     * getString returns null, neither success branch matches, and a successful match only finishes
     * the screen.
     */
    private String modelFlag = "0";  //0 -- 四步  1 -- 两步

    /**
     * 四、三步走的人脸识别
     */
    public static void launchFourThreeFaceCheck(final Context context, final DriverTaskBean fourThreeTaskBean, FourThreeTaskCallback fourThreeCallback, String modelFlag, OrderDetailCallback twoStepsCallback) {
        // The two-step callback is stored at once, whereas the four/three-step callback waits
        // until the server reply has been parsed.
        FaceDetectionActivity.twoStepsCallback = twoStepsCallback;
        SharedPreferences preferences = CommonUtils.getPreferences(context, "user_info_car");
        // A missing islogin key reads as false, so only a stored "true" passes the check; auth_id
        // and the real name default to empty strings.
        final String loginStatus = preferences.getString("islogin", "false");
        final String authId = preferences.getString("auth_id", "");
        final String realName = preferences.getString("applyUserRealName", "");
        if ("true".equals(loginStatus)) {
            int REQUEST_CODE = 1;
            // Requests the camera for the preview plus storage read and write. The onDenied body
            // is empty, so a denial shows no dialog, sends no request and opens no screen.
            String[] needPermissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            PermissionHelper.requestPermissions2(context, REQUEST_CODE, needPermissions, new PermissionHelper.PermissionCallback() {
                @Override
                public void onGranted() {

                    // Only the auth ID is sent to verifyIsPhotoUrl; the reply decides
                    // faceRegistered and the dialog text.
                    Map<String, String> uMap= new HashMap();
                    uMap.put("authId", authId);
                    RequestTask requestTask = new RequestTask(context,null);
                    requestTask.setMode(0);
                    requestTask.setCallback(new RequestTask.RequestCallback() {
                        @Override
                        public void onResult(Map<String, Object> map, Map<String, String> headerMap) {
                            try {
                                // The reply's model entry is a JSON string. If model is missing,
                                // toString throws, the catch shows the data error toast, and
                                // faceRegistered keeps its old value. Example: model
                                // {"isExist":"YES"} gives true; "NO", any other value, or no
                                // isExist key gives false.
                                Map<String, Object> resMap = JsonUtils.toMap(map.get("model").toString());
                                String isExit = resMap.get("isExist") != null ? resMap.get("isExist").toString() :null ;

                                if("YES".equals(isExit)) {
                                    faceRegistered = true;
                                } else {
                                    faceRegistered = false;
                                }

                                if (faceRegistered) {
                                    // Both branches build the same dialog and open the screen the
                                    // same way. They differ only in the string appended to the
                                    // real name: one is used for a registered face, the other when
                                    // none is on record.
                                    final View view = View.inflate(context, R.layout.car_easy_face_detect_dialog, null);
                                    // The cast needs context to be an Activity; any other Context
                                    // throws here, and the catch shows the data error toast
                                    // instead of a dialog.
                                    final Dialog dialogCall = CommonUtils.showDialog((Activity) context,view, 1.0f, 0.5f);
                                    TextView title = (TextView) view.findViewById(R.id.title);
                                    title.setText(context.getString(R.string.face_detect_alert));
                                    TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
                                    tv_content.setText(realName + context.getString(R.string.face_detect_content_alert));
                                    final Button dialogSure = (Button) view.findViewById(R.id.dialogsubmit);
                                    final Button dialogCancel = (Button) view.findViewById(R.id.dialogcancel);

                                    dialogSure.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialogCall.dismiss();
                                            // The extras carry only the bean and modelFlag; the
                                            // screen reads the callbacks from the static fields
                                            // instead.
                                            Intent intent = new Intent(context, FaceDetectionActivity.class);
                                            Bundle params = new Bundle();
                                            params.putParcelable("fourThreeTaskBean", fourThreeTaskBean);
                                            params.putString("modelFlag", modelFlag);
                                            intent.putExtras(params);
                                            context.startActivity(intent);
                                        }
                                    });

                                    dialogCancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Cancel only closes the dialog; the static callbacks
                                            // and faceRegistered stay as they were set.
                                            dialogCall.dismiss();
                                        }
                                    });
                                } else {
                                    final View view = View.inflate(context, R.layout.car_easy_face_detect_dialog, null);
                                    final Dialog dialogCall = CommonUtils.showDialog((Activity) context,view, 1.0f, 0.5f);
                                    TextView title = (TextView) view.findViewById(R.id.title);
                                    title.setText(context.getString(R.string.face_detect_alert));
                                    TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
                                    tv_content.setText(realName + context.getString(R.string.first_face_detect_content_alert));
                                    final Button dialogSure = (Button) view.findViewById(R.id.dialogsubmit);
                                    final Button dialogCancel = (Button) view.findViewById(R.id.dialogcancel);
                                    dialogSure.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialogCall.dismiss();
                                            Intent intent = new Intent(context, FaceDetectionActivity.class);
                                            Bundle params = new Bundle();
                                            params.putParcelable("fourThreeTaskBean", fourThreeTaskBean);
                                            params.putString("modelFlag", modelFlag);
                                            intent.putExtras(params);
                                            context.startActivity(intent);
                                        }
                                    });

                                    dialogCancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialogCall.dismiss();
                                        }
                                    });
                                }

                                // Assigned after the dialog is shown but before the user can
                                // confirm, so the opened screen sees it. If parsing failed above,
                                // the previous value remains.
                                FaceDetectionActivity.fourThreeCallback = fourThreeCallback;
                            } catch (Exception e) {
                                CommonUtils.showToastMessage(context, context.getString(R.string.data_exception));
                            }
                        }
                    });
                    requestTask.execute(CarEasyApiConstants.verifyIsPhotoUrl, uMap);
                }

                @Override
                public void onDenied() {

                }
            });

        } else {
            // Not logged in: there is no permission request or network call, only a toast and the
            // login screen.
            CommonUtils.showToast(context, R.string.loginfirst);
            context.startActivity(new Intent(context, LoginMainActivity.class));
        }
    }


    /**
     * 人脸识别
     */
    public static void launchTwoStepFaceCheck(final Context context, final int position, final com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.bean.DriverTaskBean taskBean, final String isGaipai, final String modelFlag, final OrderDetailCallback twoStepsCallback) {
        // Follows the same steps as launchFourThreeFaceCheck, but the screen receives the two-step
        // bean, isGaipai and position, and fourThreeCallback is left as it was.
        FaceDetectionActivity.twoStepsCallback = twoStepsCallback;
        SharedPreferences preferences = CommonUtils.getPreferences(context, "user_info_car");
        final String loginStatus = preferences.getString("islogin", "false");
        final String authId = preferences.getString("auth_id", "");
        final String realName = preferences.getString("applyUserRealName", "");
        if ("true".equals(loginStatus)) {
            int REQUEST_CODE = 1;
            String[] needPermissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            PermissionHelper.requestPermissions2(context, REQUEST_CODE, needPermissions, new PermissionHelper.PermissionCallback() {
                @Override
                public void onGranted() {

                    Map<String, String> uMap= new HashMap();
                    uMap.put("authId", authId);
                    RequestTask requestTask = new RequestTask(context,null);
                    requestTask.setMode(0);
                    requestTask.setCallback(new RequestTask.RequestCallback() {
                        @Override
                        public void onResult(Map<String, Object> map, Map<String, String> headerMap) {
                            try {
                                // Same parse as in the other launcher: only isExist equal to YES
                                // marks the face as registered, and a reply without model falls
                                // into the catch.
                                Map<String, Object> resMap = JsonUtils.toMap(map.get("model").toString());
                                String isExit = resMap.get("isExist") != null ? resMap.get("isExist").toString() :null ;

                                if("YES".equals(isExit)) {
                                    faceRegistered = true;
                                } else {
                                    faceRegistered = false;
                                }

                                if (faceRegistered) {
                                    final View view = View.inflate(context, R.layout.car_easy_face_detect_dialog, null);
                                    final Dialog dialogCall = CommonUtils.showDialog((Activity) context,view, 1.0f, 0.5f);
                                    TextView title = (TextView) view.findViewById(R.id.title);
                                    title.setText(context.getString(R.string.face_detect_alert));
                                    TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
                                    tv_content.setText(realName + context.getString(R.string.face_detect_content_alert));
                                    final Button dialogSure = (Button) view.findViewById(R.id.dialogsubmit);
                                    final Button dialogCancel = (Button) view.findViewById(R.id.dialogcancel);

                                    dialogSure.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialogCall.dismiss();
                                            Intent intent = new Intent(context, FaceDetectionActivity.class);
                                            Bundle params = new Bundle();
                                            // These extras omit fourThreeTaskBean, so initData
                                            // gives the screen an empty four/three-step bean.
                                            params.putParcelable("twoTaskBean", taskBean);
                                            params.putString("isGaipai", isGaipai);
                                            params.putInt("position", position);
                                            params.putString("modelFlag", modelFlag);
                                            intent.putExtras(params);
                                            context.startActivity(intent);
                                        }
                                    });

                                    dialogCancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialogCall.dismiss();
                                        }
                                    });
                                } else {
                                    final View view = View.inflate(context, R.layout.car_easy_face_detect_dialog, null);
                                    final Dialog dialogCall = CommonUtils.showDialog((Activity) context,view, 1.0f, 0.5f);
                                    TextView title = (TextView) view.findViewById(R.id.title);
                                    title.setText(context.getString(R.string.face_detect_alert));
                                    TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
                                    tv_content.setText(realName + context.getString(R.string.first_face_detect_content_alert));
                                    final Button dialogSure = (Button) view.findViewById(R.id.dialogsubmit);
                                    final Button dialogCancel = (Button) view.findViewById(R.id.dialogcancel);
                                    dialogSure.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialogCall.dismiss();
                                            Intent intent = new Intent(context, FaceDetectionActivity.class);
                                            Bundle params = new Bundle();
                                            params.putParcelable("twoTaskBean", taskBean);
                                            params.putString("isGaipai", isGaipai);
                                            params.putInt("position", position);
                                            params.putString("modelFlag", modelFlag);
                                            intent.putExtras(params);
                                            context.startActivity(intent);
                                        }
                                    });

                                    dialogCancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialogCall.dismiss();
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                CommonUtils.showToastMessage(context, context.getString(R.string.data_exception));
                            }
                        }
                    });
                    requestTask.execute(CarEasyApiConstants.verifyIsPhotoUrl, uMap);
                }

                @Override
                public void onDenied() {

                }
            });

        } else {
            CommonUtils.showToast(context, R.string.loginfirst);
            context.startActivity(new Intent(context, LoginMainActivity.class));
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before setContentView adds content, so this line
        // must stay first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        statusBarTinted = false;
        // statusBarTinted is set before the base class's onCreate runs.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_face_identy);

        // initData has to come first because initViews passes authId to the helper, and authId is
        // only read in initData.
        initData();
        initViews();

        // On API 19 and above, the title bar gets a fixed px144 height and a top margin equal to
        // the status bar height, pushing it below the status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            RelativeLayout title_rl = (RelativeLayout) findViewById(R.id.title_rl);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.px144));
            lp.setMargins(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
            title_rl.setLayoutParams(lp);
        }
    }

    private void initViews() {
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView1);
        // faceRegistered here is the static value left by the most recent launcher; the helper
        // starts before the back button is wired and before this screen registers for callbacks.
        faceDetectHelper.start(context, surfaceView, faceRegistered, authId);
        backButton = (Button) findViewById(R.id.btn_title_back);
        backButton.setOnClickListener(this);
        //给人脸识别处理工具传入当前上下文和其实例对象,获取人脸信息。
        FaceDetectManager.register(this);
    }

    private void initData() {
        // Taken fresh from preferences at creation time, so a change of user after launch is
        // reflected in the requests.
        authId = CommonUtils.getPreferences(FaceDetectionActivity.this, "user_info_car").getString("auth_id", "");
        Intent intent = getIntent();
        Bundle params = intent.getExtras();
        // With no extras, every field keeps its default, including modelFlag "0" and position 0.
        if(params != null) {
            fourThreeTaskBean = params.getParcelable("fourThreeTaskBean");
            twoTaskBean = params.getParcelable("twoTaskBean");
            position = params.getInt("position");
            isGaipai = params.getString("isGaipai");
            modelFlag = params.getString("modelFlag");
            LogUtils.log("zkml", "modelFlag: " + modelFlag);
        }

        // Empty beans keep the later getDispatchUserPhone calls and execution-screen launches from
        // receiving null.
        if (fourThreeTaskBean == null) {
            fourThreeTaskBean = new DriverTaskBean();
        }

        if (twoTaskBean == null) {
            twoTaskBean = new com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.bean.DriverTaskBean();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Anything that pauses the screen ends it, including the dialer opened from the failure
        // dialog and the execution screen started on success. A check is never resumed, and a new
        // one needs a fresh launch.
        super.onPause();
        //当界面在后台的时候关闭该界面
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The back button only finishes the screen; no callback is invoked.
        if (v.getId() == R.id.btn_title_back) {
            finish();
        }
    }

    @Override
    public void onFaceTokenReceived(String faceToken, String mUrl) {
        LogUtils.log("zkml", "isExitFlag: " + faceRegistered);

        Message faceTokenMsg = new Message();
        faceTokenMsg.what = 1;
        Bundle b = new Bundle();
        b.putString("faceToken", faceToken);
        b.putString("mUrl", mUrl);
        faceTokenMsg.setData(b);
        handler.sendMessage(faceTokenMsg);
    }

    /**
     * Created without an explicit Looper, it uses the looper of the thread that builds the
     * activity, so handleMessage and every check of isProcessing run on that one thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Tokens that arrive after finish has been called, such as after a success or
                    // after onPause, are dropped.
                    if(isFinishing()) {
                        return;
                    }

                    // Example: if three tokens arrive in a row, the first clears the gate and
                    // sends a request, and the next two find it false and are discarded without
                    // queueing.
                    if(isProcessing) {
                        isProcessing = false;

                        Bundle b = msg.getData();
                        String faceToken = b.getString("faceToken");
                        String mUrl = b.getString("mUrl");
                        // faceRegistered picks the endpoint. A registered face is compared through
                        // contrastImageUrl with authId and faceToken; otherwise photoCollectingUrl
                        // receives the image URL as well.
                        if (faceRegistered) {
                            Map<String, String> uMap= new HashMap();
                            uMap.put("authId", authId);
                            uMap.put("faceToken", faceToken);
                            RequestTask requestTask = new RequestTask(FaceDetectionActivity.this,null);
                            requestTask.setMode(0);
                            requestTask.setCallback(new RequestTask.RequestCallback() {
                                @Override
                                public void onResult(Map<String, Object> map, Map<String, String> headerMap) {
                                    try {
                                        isProcessing = false;
                                        String msg = (String) map.get("message");
                                        // Only a result equal to success counts; any other value,
                                        // or none at all, shows the failure dialog.
                                        if ("success".equals((String) map.get("result"))) {
                                            // modelFlag "0" opens the four/three-step execution
                                            // screen and "1" opens the two-step one; both receive
                                            // the static callbacks, and the screen finishes in
                                            // either case.
                                            if ("0".equals(modelFlag)) {
                                                CommonUtils.showToast(FaceDetectionActivity.this, R.string.facecdetect_success);
                                                ExecuteTaskActivity.launch(FaceDetectionActivity.this, fourThreeTaskBean, fourThreeCallback, twoStepsCallback);
                                            } else if ("1".equals(modelFlag)) {
                                                CommonUtils.showToast(FaceDetectionActivity.this, R.string.facecdetect_success);
                                                RentTaskExecutedActivity.start(FaceDetectionActivity.this, position, twoTaskBean, isGaipai, twoStepsCallback);
                                            }
                                            // After finishing, isProcessing stays false and
                                            // isFinishing is true, so no later token is handled.
                                            FaceDetectionActivity.this.finish();
                                        } else {
                                            // While this dialog is open the gate stays closed, so
                                            // detection keeps running but its tokens are ignored
                                            // until one of the buttons is pressed.
                                            final View view = View.inflate(FaceDetectionActivity.this, R.layout.car_easy_facedetect_failed, null);
                                            final Dialog dialogCall = CommonUtils.showDialog(FaceDetectionActivity.this,view, 1.0f, 0.5f);
                                            TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
                                            final Button dialogSure = (Button) view.findViewById(R.id.bt_calldiaodu);
                                            final Button dialogCancel = (Button) view.findViewById(R.id.bt_sure_retreat);
                                            tv_content.setText(R.string.face_detect_failed_alert);
                                            dialogSure.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialogCall.dismiss();
                                                    // The gate is reopened before dialing, but starting
                                                    // the dialer pauses this screen, which then finishes
                                                    // through onPause.
                                                    isProcessing = true;
                                                    if ("0".equals(modelFlag)) {
                                                        if (fourThreeTaskBean != null) {
                                                            String phonenum = fourThreeTaskBean.getDispatchUserPhone();
                                                            // ACTION_DIAL opens the dialer with the dispatcher's
                                                            // number filled in; it does not place the call.
                                                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phonenum));
                                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                            startActivity(intent);
                                                        }
                                                    } else if ("1".equals(modelFlag)) {
                                                        if (twoTaskBean != null) {
                                                            String phonenum = twoTaskBean.getDispatchUserPhone();
                                                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phonenum));
                                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                            startActivity(intent);
                                                        }
                                                    }
                                                }
                                            });

                                            dialogCancel.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialogCall.dismiss();
                                                    // Reopening the gate lets the next face token start
                                                    // a new comparison while the screen stays open.
                                                    isProcessing = true;
                                                }
                                            });
                                        }
                                    } catch (Exception e) {
                                        isProcessing = true;
                                        CommonUtils.showToast(FaceDetectionActivity.this, R.string.data_exception);
                                    }
                                }
                            });
                            requestTask.execute(CarEasyApiConstants.contrastImageUrl, uMap);
                        } else {
                            // Collection sends the same two fields plus the image URL that came
                            // with the token.
                            Map<String, String> uMap= new HashMap();
                            uMap.put("authId", authId);
                            uMap.put("faceToken", faceToken);
                            uMap.put("image", mUrl);
                            RequestTask requestTask = new RequestTask(FaceDetectionActivity.this,null);
                            requestTask.setMode(0);
                            requestTask.setCallback(new RequestTask.RequestCallback() {
                                @Override
                                public void onResult(Map<String, Object> map, Map<String, String> headerMap) {
                                    try {
                                        isProcessing = false;
                                        String msg = (String) map.get("message");
                                        // The success check and the branch on modelFlag are the
                                        // same as in the comparison above.
                                        if ("success".equals((String) map.get("result"))) {
                                            if ("0".equals(modelFlag)) {
                                                CommonUtils.showToast(FaceDetectionActivity.this, R.string.facecdetect_success);
                                                // Collection passes the two-step callback, as the
                                                // comparison branch above does.
                                                ExecuteTaskActivity.launch(FaceDetectionActivity.this, fourThreeTaskBean, fourThreeCallback, twoStepsCallback);
                                            } else if ("1".equals(modelFlag)) {
                                                CommonUtils.showToast(FaceDetectionActivity.this, R.string.facecdetect_success);
                                                // Same rule for the two-step flow.
                                                RentTaskExecutedActivity.start(FaceDetectionActivity.this, position, twoTaskBean, isGaipai, twoStepsCallback);
                                            }
                                            FaceDetectionActivity.this.finish();
                                        } else {
                                            // Same failure dialog and buttons as the comparison
                                            // branch; each button closes the dialog and reopens
                                            // the gate.
                                            final View view = View.inflate(FaceDetectionActivity.this, R.layout.car_easy_facedetect_failed, null);
                                            final Dialog dialogCall = CommonUtils.showDialog(FaceDetectionActivity.this,view, 1.0f, 0.5f);
                                            TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
                                            final Button dialogSure = (Button) view.findViewById(R.id.bt_calldiaodu);
                                            final Button dialogCancel = (Button) view.findViewById(R.id.bt_sure_retreat);
                                            tv_content.setText(R.string.face_detect_failed_alert);
                                            dialogSure.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialogCall.dismiss();
                                                    isProcessing = true;
                                                    if ("0".equals(modelFlag)) {
                                                        if (fourThreeTaskBean != null) {
                                                            String phonenum = fourThreeTaskBean.getDispatchUserPhone();
                                                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phonenum));
                                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                            startActivity(intent);
                                                        }
                                                    } else if ("1".equals(modelFlag)) {
                                                        if (twoTaskBean != null) {
                                                            String phonenum = twoTaskBean.getDispatchUserPhone();
                                                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phonenum));
                                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                            startActivity(intent);
                                                        }
                                                    }
                                                }
                                            });

                                            dialogCancel.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialogCall.dismiss();
                                                    isProcessing = true;
                                                }
                                            });
                                        }
                                    } catch (Exception e) {
                                        CommonUtils.showToast(FaceDetectionActivity.this, R.string.data_exception);
                                    }
                                }
                            });
                            // Until this request's callback runs, isProcessing stays false and
                            // incoming tokens are dropped.
                            requestTask.execute(CarEasyApiConstants.photoCollectingUrl, uMap);
                        }
                    }

                    break;
            }
        }
    };
}
