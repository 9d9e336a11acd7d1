/*
 * Screen on which a driver ends a dispatch task: it fetches from the server which extra fee and
 * mileage fields to show and which to require, lists them through DriverTaskAttrsAdapter, and
 * collects photos, a remark and two optional hand-drawn signatures. onCreate reads the extras
 * written by start, wires the views, then requests the field configuration. The reply to that
 * request fills attrsList, attrsAdapter and uploadImageRequired, which submitTask reads later.
 * submitTask checks each configured field in a fixed order, builds one flat string map and posts
 * it, with this activity as the callback. On a success reply onResult recycles the signature
 * bitmaps, broadcasts the task id and list position, and closes the screen.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.diaobodrivertask.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.CarEasyApplication;
import com.obvoto.careasy.baselib.base.BaseRentActivity;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.helper.TaskCallHelper;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.adapter.DriverTaskAttrsAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.bean.DriverTaskAddAttrsBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.helper.DriverTaskChecker;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.imageselector.ImageGridManager;
import com.obvoto.careasy.baselib.library.imageselector.bean.SingleImage;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.BitmapFileUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.PermissionHelper;
import com.obvoto.careasy.baselib.siwuperson.travel.model.LocationModel;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText1;
import com.obvoto.careasy.baselib.view.NoScrollGridView;
import com.obvoto.careasy.baselib.view.WritePaintView1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 调派任务结束任务界面
 */
public class RentDiaoboDriverTaskEndSubmitActivity extends BaseRentActivity implements View.OnClickListener, RequestTask.RequestCallback {
    /**
     * Intent extra keys shared by start and initIntentData; both sides must use the same
     * constants, or the values read back as null, or -1 for the position.
     */
    private static final String PARAM_ID = "id";
    private static final String PARAM_ORDER_SN = "orderSn";
    private static final String PARAM_ORDER_CAR_ID = "orderCarId";
    private static final String PARAM_POSITION = "position";
    /**
     * Created in initViews and bound to the photo grid; submitTask asks it whether uploads are
     * still running and reads the uploaded paths from it.
     */
    private ImageGridManager imageSelector;
    private String taskId;
    private String orderSn;
    private String orderCarId;
    private ContainsEmojiEditText1 remarkEdit;
    /**
     * List index supplied by the caller, -1 when the extra is absent; it is not used here except
     * to be echoed back in the success broadcast.
     */
    private int position;
    private LinearLayout handWriteSwitchLayout;
    private TextView showHandWriteButton;
    private LinearLayout handWriteLayout;
    private WritePaintView1 driverHandWriteView;
    private WritePaintView1 userHandWriteView;
    private TextView driverClearButton;
    private TextView userClearButton;
    private NestedScrollView scrollView;

    /**
     * Bitmaps taken from the paint views during submit and kept in fields so onResult can recycle
     * them once the server accepts the task; the paths are the saved files sent as driverHandSign
     * and useCarPersonHandSign, or empty strings when getFlag on the view returned false.
     */
    private Bitmap driverHandWriteBitmap;
    private String driverHandWritePath;
    private Bitmap userHandWriteBitmap;
    private String userHandWritePath;

    /**
     * Read and flipped only in toggleHandWriteArea: while false, a tap hides handWriteLayout and
     * sets it to true; while true, a tap shows the layout, sets it to false and scrolls to the
     * bottom.
     */
    private boolean handWriteExpanded = false;
    private RecyclerView attrsRecyclerView;
    private DriverTaskAttrsAdapter attrsAdapter;
    /**
     * Stays null until the configuration request succeeds; attrsAdapter is assigned in the same
     * step, so the adapter null check in submitTask also keeps a null list away from
     * DriverTaskChecker.
     */
    private List<DriverTaskAddAttrsBean> attrsList;
    /**
     * Bound to the looper of the thread that builds the activity, normally the main thread, so
     * posted runnables run on the UI thread after the current layout work.
     */
    private Handler handler = new Handler();
    /**
     * Defaults to NO, so photos are optional until a configuration reply says otherwise; only the
     * exact value YES makes submitTask demand at least one uploaded photo.
     */
    private String uploadImageRequired = "NO";

    /**
     * Entry point for callers: packs the list position, task id, order number and order car id
     * under the PARAM_ keys that initIntentData reads back.
     */
    public static void start(Context context, int position, String id, String orderSn, String orderCarId) {
        Intent intent = new Intent(context, RentDiaoboDriverTaskEndSubmitActivity.class);
        intent.putExtra(PARAM_POSITION, position);
        intent.putExtra(PARAM_ID, id);
        intent.putExtra(PARAM_ORDER_SN, orderSn);
        intent.putExtra(PARAM_ORDER_CAR_ID, orderCarId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_rent_driver_task_end_submit);
        initActionBar();
        // Intent data is read before any request so taskId and the order values are ready when
        // submit runs.
        initIntentData();
        initViews();
        // Must follow initViews, because the reply callback sets the adapter on attrsRecyclerView,
        // which would still be null if the views were not yet looked up.
        loadDriverTaskAttrs();
    }


    /**
     * 加载结束任务的附加栏目
     */
    private void loadDriverTaskAttrs() {
        LogUtils.debug("zkml", "==========================================");
        Map<String, String> params = new HashMap<>();
        params.put("isAllocation", "YES");

        RequestTask task = new RequestTask(this, null);
        task.setDialogType(0);

        // A separate anonymous callback is used so this configuration reply never reaches the
        // activity's own onResult, which handles only the submit reply.
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> extras) {
                try {
                    // A missing key throws inside the try and ends in the data_exception toast; a
                    // result other than success is ignored without a message, leaving attrsAdapter
                    // null so submitTask refuses to continue.
                    String rlt = result.get("result").toString();
                    result.get("message").toString();
                    if ("success".equals(rlt)) {
                        // model is a JSON object whose list entry holds the field definitions and
                        // whose uploadImgCnfMap entry holds the photo rule; each is parsed again
                        // from its toString output.
                        Map<String, Object> map = JsonUtils.jsonToMap(result.get("model").toString());
                        String listTemp = map.get("list").toString();
                        TypeToken<List<DriverTaskAddAttrsBean>> typeToken = new TypeToken<List<DriverTaskAddAttrsBean>>() {
                        };
                        attrsList = JsonUtils.jsonToObject(listTemp, typeToken);
                        attrsAdapter = new DriverTaskAttrsAdapter(attrsList, RentDiaoboDriverTaskEndSubmitActivity.this, "");
                        // The adapter is attached before the photo rule is parsed, so if that
                        // parse throws, the fields are still shown and uploadImageRequired keeps
                        // its earlier value, initially NO.
                        attrsRecyclerView.setAdapter(attrsAdapter);
                        Map<String, Object> uploadImgCnfMap = JsonUtils.jsonToMap(map.get("uploadImgCnfMap").toString());
                        if (uploadImgCnfMap != null) {
                            if (uploadImgCnfMap.get("isRequire") != null) {
                                // The cast expects a string; a value of any other type throws
                                // ClassCastException, which the catch below turns into the
                                // data_exception toast.
                                uploadImageRequired = (String) uploadImgCnfMap.get("isRequire");
                            } else {
                                uploadImageRequired = "NO";
                            }
                        } else {
                            uploadImageRequired = "NO";
                        }
                    }
                } catch (Exception e) {
                    Log.e("RentDriverTaskEnd", "postFormComplete: ", e);
                    showToast(R.string.data_exception);
                }
            }
        });
        task.execute(CarEasyApiConstants.findEndTaskCnfListUrl, params);
    }

    /**
     * 初始化Actionbar
     */
    private void initActionBar() {
        // getActionBar returns null when the theme has no action bar; in that case the custom
        // title bar is simply not installed.
        ActionBar actionBar = getActionBar();
        if (null != actionBar) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            title.setText(getResources().getString(R.string.driver_task_finish_task));
            ((Button) actionBar.getCustomView().findViewById(R.id.btn_title_back)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            // Setting only DISPLAY_SHOW_CUSTOM hides the default title and home items, so only the
            // custom back-and-title layout is displayed.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**
     * 初始化intent数据
     */
    private void initIntentData() {
        Intent intent = getIntent();
        // The default of -1 stands for a missing position and is passed unchanged into the success
        // broadcast.
        position = intent.getIntExtra(PARAM_POSITION, -1);
        taskId = intent.getStringExtra(PARAM_ID);
        orderSn = intent.getStringExtra(PARAM_ORDER_SN);
        orderCarId = intent.getStringExtra(PARAM_ORDER_CAR_ID);
    }


    /**
     * 初始化组件
     */
    private void initViews() {
        // The grid manager owns photo picking and uploading for the picgridview grid; this
        // activity only reads its state when submitting.
        imageSelector = ImageGridManager.newInstance(this, (NoScrollGridView) findViewById(R.id.picgridview), 5, R.drawable.car_easy_photo_add_normal);
        remarkEdit = (ContainsEmojiEditText1) findViewById(R.id.remark);
        findViewById(R.id.tips_tv).setVisibility(View.GONE);
        attrsRecyclerView = (RecyclerView) findViewById(R.id.lv_addAttrs);

        //提交按钮
        ((BigButton) findViewById(R.id.submit)).setOnClickListener(this);

        //手写区域
        handWriteSwitchLayout = (LinearLayout) findViewById(R.id.showHandWriteBySwitch);
        driverClearButton = (TextView) findViewById(R.id.driverClear);
        userClearButton = (TextView) findViewById(R.id.userpersonClear);
        scrollView = (NestedScrollView) findViewById(R.id.driverScrollView);
        showHandWriteButton = (TextView) findViewById(R.id.showhandwrite);
        handWriteLayout = (LinearLayout) findViewById(R.id.showhandwriteLayout);
        driverHandWriteView = (WritePaintView1) findViewById(R.id.driverhand_view);
        userHandWriteView = (WritePaintView1) findViewById(R.id.userpersonhand_view);
        // These three buttons and the submit button share this activity as listener and are told
        // apart by id in onClick.
        showHandWriteButton.setOnClickListener(this);
        driverClearButton.setOnClickListener(this);
        userClearButton.setOnClickListener(this);

        // The signature switch row is shown only when CarEasyApplication.pendingToken is exactly
        // YES; for any other value, null included, it stays hidden.
        if ("YES".equals(CarEasyApplication.pendingToken)) {
            handWriteSwitchLayout.setVisibility(View.VISIBLE);
        } else {
            handWriteSwitchLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 提交当前任务
     */
    private void submitTask() {

        // attrsAdapter exists only after a successful configuration reply, so this check stops
        // submission while the fields are missing or failed to load.
        if (attrsAdapter == null) {
            showToast(R.string.data_exception);
            return;
        }
        HashMap<Integer, DriverTaskAddAttrsBean> attrsMap = attrsAdapter.getAttrsMap();

        //检测图片是否可以提交
        if (imageSelector.isUploading()) {
            // Submission waits for running uploads so the path list built next covers every photo
            // the user added.
            CommonUtils.showMessage(this, getString(R.string.upload_not_finished));
            return;
        }

        // Joins the uploaded paths with commas and no trailing separator: paths a, b and c give
        // "a,b,c", a single path gives just "a", and no photos give an empty string.
        ArrayList<SingleImage> uploadedImages = imageSelector.getUploadedImages();
        StringBuilder picBuilder = new StringBuilder();
        final int size = uploadedImages.size();
        for (int i = 0; i < size; i++) {
            String uploadedPath = uploadedImages.get(i).getUploadedPath();
            picBuilder.append(uploadedPath);
            if (i < size - 1) {
                picBuilder.append(",");
            }
        }

        // The signatures are saved to files here, before the field checks below, and only the
        // absolute file paths go into the request.
        if (driverHandWriteView.getFlag()) {
            //驾驶员
            driverHandWriteBitmap = driverHandWriteView.getCachebBitmap();
            driverHandWritePath = BitmapFileUtils.saveBitmap(driverHandWriteBitmap, "driverHandWriteImage").getAbsolutePath();
        } else {
            driverHandWritePath = "";
        }
        if (userHandWriteView.getFlag()) {
            //用车用户
            userHandWriteBitmap = userHandWriteView.getCachebBitmap();
            userHandWritePath = BitmapFileUtils.saveBitmap(userHandWriteBitmap, "userpersonHandWriteImage").getAbsolutePath();
        } else {

            userHandWritePath = "";
        }
        // 12 is only the initial capacity; the map can hold up to 21 entries (three ids, eleven
        // configured fields and seven fixed keys) and grows as needed.
        Map<String, String> param = new HashMap<>(12);

        // The server key orderId carries the task id read from the PARAM_ID extra.
        param.put("orderId", taskId);
        param.put("orderSn", orderSn);
        param.put("orderCarId", orderCarId);

        //判断必填项是否已经填写
        //码表数
        LogUtils.debug("zkml", "====码表数: " + DriverTaskChecker.getRequireFlag(attrsList,
                getString(R.string.carmabiaoshustr)));
        // Each field block follows one rule: a field whose show flag is not YES is left out of the
        // request entirely; a shown field whose require flag is YES must have non-empty content,
        // or a toast naming it appears and submission stops; otherwise its content is sent. For
        // example, a shown but optional field left blank is still sent as an empty string.
        if ("YES".equals(DriverTaskChecker.getShowFlag(attrsList,
                getString(R.string.carmabiaoshustr)))) {
            if ("YES".equals(DriverTaskChecker.getRequireFlag(attrsList,
                    getString(R.string.carmabiaoshustr)))) {
                if (TextUtils.isEmpty(DriverTaskChecker.findAttrByDesc(this, attrsMap,
                        getString(R.string.carmabiaoshustr)).getContent())) {
                    showToast(getString(R.string.inputplease)
                            + getString(R.string.carmabiaoshustr));
                    return;
                }
            }
            param.put("driverHandWatch", DriverTaskChecker.findAttrByDesc(this, attrsMap,
                    getString(R.string.carmabiaoshustr)).getContent());
        }

        //路桥费
        LogUtils.debug("zkml", "====路桥费: " + DriverTaskChecker.getRequireFlag(attrsList,
                getString(R.string.luqiaofeistr)));
        // Fields are checked in this fixed order, so when several required fields are blank the
        // toast names the first one only.
        if ("YES".equals(DriverTaskChecker.getShowFlag(attrsList,
                getString(R.string.luqiaofeistr)))) {
            if ("YES".equals(DriverTaskChecker.getRequireFlag(attrsList,
                    getString(R.string.luqiaofeistr)))) {
                if (TextUtils.isEmpty(DriverTaskChecker.findAttrByDesc(this, attrsMap,
                        getString(R.string.luqiaofeistr)).getContent())) {
                    showToast(getString(R.string.inputplease)
                            + getString(R.string.luqiaofeistr));
                    return;
                }
            }
            param.put("roadFeeStr", DriverTaskChecker.findAttrByDesc(this, attrsMap,
                    getString(R.string.luqiaofeistr)).getContent());
        }

        //停车费
        LogUtils.debug("zkml", "====停车费: " + DriverTaskChecker.getRequireFlag(attrsList,
                getString(R.string.tingchefeistr)));
        // Same show, require and send rule as the first block, keyed by a different label resource
        // and request key.
        if ("YES".equals(DriverTaskChecker.getShowFlag(attrsList,
                getString(R.string.tingchefeistr)))) {
            if ("YES".equals(DriverTaskChecker.getRequireFlag(attrsList,
                    getString(R.string.tingchefeistr)))) {
                if (TextUtils.isEmpty(DriverTaskChecker.findAttrByDesc(this, attrsMap,
                        getString(R.string.tingchefeistr)).getContent())) {
                    showToast(getString(R.string.inputplease)
                            + getString(R.string.tingchefeistr));
                    return;
                }
            }
            param.put("stopFeeStr", DriverTaskChecker.findAttrByDesc(this, attrsMap,
                    getString(R.string.tingchefeistr)).getContent());
        }

        //加油费
        LogUtils.debug("zkml", "====加油费: " + DriverTaskChecker.getRequireFlag(attrsList,
                getString(R.string.jiayoufeistr)));
        if ("YES".equals(DriverTaskChecker.getShowFlag(attrsList,
                getString(R.string.jiayoufeistr)))) {
            if ("YES".equals(DriverTaskChecker.getRequireFlag(attrsList,
                    getString(R.string.jiayoufeistr)))) {
                if (TextUtils.isEmpty(DriverTaskChecker.findAttrByDesc(this, attrsMap,
                        getString(R.string.jiayoufeistr)).getContent())) {
                    showToast(getString(R.string.inputplease)
                            + getString(R.string.jiayoufeistr));
                    return;
                }
            }
            param.put("addOilFeeStr", DriverTaskChecker.findAttrByDesc(this, attrsMap,
                    getString(R.string.jiayoufeistr)).getContent());
        }

        //洗车费
        LogUtils.debug("zkml", "====洗车费: " + DriverTaskChecker.getRequireFlag(attrsList,
                getString(R.string.xichefeistr)));
        if ("YES".equals(DriverTaskChecker.getShowFlag(attrsList,
                getString(R.string.xichefeistr)))) {
            if ("YES".equals(DriverTaskChecker.getRequireFlag(attrsList,
                    getString(R.string.xichefeistr)))) {
                if (TextUtils.isEmpty(DriverTaskChecker.findAttrByDesc(this, attrsMap,
                        getString(R.string.xichefeistr)).getContent())) {
                    showToast(getString(R.string.inputplease)
                            + getString(R.string.xichefeistr));
                    return;
                }
            }
            param.put("washCarFeeStr", DriverTaskChecker.findAttrByDesc(this, attrsMap,
                    getString(R.string.xichefeistr)).getContent());
        }

        //差旅费
        LogUtils.debug("zkml", "====差旅费: " + DriverTaskChecker.getRequireFlag(attrsList,
                getString(R.string.chailvfeistr)));
        // Same rule again; every label is looked up by its display string in both attrsList and
        // attrsMap, so it must match the text the server returned for that field.
        if ("YES".equals(DriverTaskChecker.getShowFlag(attrsList,
                getString(R.string.chailvfeistr)))) {
            if ("YES".equals(DriverTaskChecker.getRequireFlag(attrsList,
                    getString(R.string.chailvfeistr)))) {
                if (TextUtils.isEmpty(DriverTaskChecker.findAttrByDesc(this, attrsMap,
                        getString(R.string.chailvfeistr)).getContent())) {
                    showToast(getString(R.string.inputplease)
                            + getString(R.string.chailvfeistr));
                    return;
                }
            }
            param.put("travelFeeStr", DriverTaskChecker.findAttrByDesc(this, attrsMap,
                    getString(R.string.chailvfeistr)).getContent());
        }

        //劳务费
        LogUtils.debug("zkml", "====劳务费: " + DriverTaskChecker.getRequireFlag(attrsList,
                getString(R.string.laowufeistr)));
        if ("YES".equals(DriverTaskChecker.getShowFlag(attrsList,
                getString(R.string.laowufeistr)))) {
            if ("YES".equals(DriverTaskChecker.getRequireFlag(attrsList,
                    getString(R.string.laowufeistr)))) {
                if (TextUtils.isEmpty(DriverTaskChecker.findAttrByDesc(this, attrsMap,
                        getString(R.string.laowufeistr)).getContent())) {
                    showToast(getString(R.string.inputplease)
                            + getString(R.string.laowufeistr));
                    return;
                }
            }
            param.put("labourFeeStr", DriverTaskChecker.findAttrByDesc(this, attrsMap,
                    getString(R.string.laowufeistr)).getContent());
        }

        //加班费
        LogUtils.debug("zkml", "====加班费: " + DriverTaskChecker.getRequireFlag(attrsList,
                getString(R.string.jiabanfeistr)));
        if ("YES".equals(DriverTaskChecker.getShowFlag(attrsList,
                getString(R.string.jiabanfeistr)))) {
            if ("YES".equals(DriverTaskChecker.getRequireFlag(attrsList,
                    getString(R.string.jiabanfeistr)))) {
                if (TextUtils.isEmpty(DriverTaskChecker.findAttrByDesc(this, attrsMap,
                        getString(R.string.jiabanfeistr)).getContent())) {
                    showToast(getString(R.string.inputplease)
                            + getString(R.string.jiabanfeistr));
                    return;
                }
            }
            param.put("overtimeWorkFeeStr", DriverTaskChecker.findAttrByDesc(this, attrsMap,
                    getString(R.string.jiabanfeistr)).getContent());
        }

        //餐饮费
        LogUtils.debug("zkml", "====餐饮费: " + DriverTaskChecker.getRequireFlag(attrsList,
                getString(R.string.canyinfeistr)));
        if ("YES".equals(DriverTaskChecker.getShowFlag(attrsList,
                getString(R.string.canyinfeistr)))) {
            if ("YES".equals(DriverTaskChecker.getRequireFlag(attrsList,
                    getString(R.string.canyinfeistr)))) {
                if (TextUtils.isEmpty(DriverTaskChecker.findAttrByDesc(this, attrsMap,
                        getString(R.string.canyinfeistr)).getContent())) {
                    showToast(getString(R.string.inputplease)
                            + getString(R.string.canyinfeistr));
                    return;
                }
            }
            param.put("diningFeeStr", DriverTaskChecker.findAttrByDesc(this, attrsMap,
                    getString(R.string.canyinfeistr)).getContent());
        }

        //住宿费
        LogUtils.debug("zkml", "====住宿费: " + DriverTaskChecker.getRequireFlag(attrsList,
                getString(R.string.zhusufeistr)));
        if ("YES".equals(DriverTaskChecker.getShowFlag(attrsList,
                getString(R.string.zhusufeistr)))) {
            if ("YES".equals(DriverTaskChecker.getRequireFlag(attrsList,
                    getString(R.string.zhusufeistr)))) {
                if (TextUtils.isEmpty(DriverTaskChecker.findAttrByDesc(this, attrsMap,
                        getString(R.string.zhusufeistr)).getContent())) {
                    showToast(getString(R.string.inputplease)
                            + getString(R.string.zhusufeistr));
                    return;
                }
            }
            param.put("accommodationFeeStr", DriverTaskChecker.findAttrByDesc(this, attrsMap,
                    getString(R.string.zhusufeistr)).getContent());
        }

        //出差天数
        LogUtils.debug("zkml", "====出差天数: " + DriverTaskChecker.getRequireFlag(attrsList,
                getString(R.string.chuchaidaysstr)));
        // Last configured field; it follows the same rule and is sent under travelDaysStr.
        if ("YES".equals(DriverTaskChecker.getShowFlag(attrsList,
                getString(R.string.chuchaidaysstr)))) {
            if ("YES".equals(DriverTaskChecker.getRequireFlag(attrsList,
                    getString(R.string.chuchaidaysstr)))) {
                if (TextUtils.isEmpty(DriverTaskChecker.findAttrByDesc(this, attrsMap,
                        getString(R.string.chuchaidaysstr)).getContent())) {
                    showToast(getString(R.string.inputplease)
                            + getString(R.string.chuchaidaysstr));
                    return;
                }
            }
            param.put("travelDaysStr", DriverTaskChecker.findAttrByDesc(this, attrsMap,
                    getString(R.string.chuchaidaysstr)).getContent());
        }

        //图片的相关检测
        LogUtils.debug("zkml", "====图片: " + uploadImageRequired + " pic-->" + picBuilder.toString());
        // The photo requirement is checked only after every field passes, so missing field input
        // is reported before a missing photo.
        if ("YES".equals(uploadImageRequired)) {
            if (TextUtils.isEmpty(picBuilder.toString())) {
                showToast(getString(R.string.please_upload_image));
                return;
            }
        }

        // Sent on every submit, even as an empty string, unlike the configured fields, which can
        // be omitted.
        param.put("driverHandWatchPicStr", picBuilder.toString());
        param.put("remark", remarkEdit.getText().toString().trim());

        // String concatenation turns whatever static coordinates LocationModel currently holds
        // into text for the end position.
        param.put("endLng", "" + LocationModel.longitude);
        param.put("endLat", "" + LocationModel.latitude);

        // These are local file paths from BitmapFileUtils.saveBitmap, or empty strings when
        // nothing was captured.
        param.put("driverHandSign", driverHandWritePath);
        param.put("useCarPersonHandSign", userHandWritePath);
        //版本标识
        param.put("newVersion", "2");

        // The reply to this request arrives in this activity's onResult.
        RequestTask task = new RequestTask(this, null);
        task.setDialogType(0);
        task.setCallback(this);
        task.execute(CarEasyApiConstants.doAllocationTaskEndUrl, param);
    }

    /**
     * 显示或隐藏手写区域
     */
    private void toggleHandWriteArea() {
        // The storage permissions are requested before the signature area is toggled; the area
        // changes only in onGranted, so while they are refused nothing happens on tap.
        PermissionHelper.requestPermissions2(this, 1, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                if (handWriteExpanded) {
                    handWriteExpanded = false;
                    // This branch makes the signature area visible and switches the button icon.
                    handWriteLayout.setVisibility(View.VISIBLE);
                    Drawable drawable = getResources().getDrawable(R.drawable.car_easy_list_control_combo_normal);
                    // setCompoundDrawables draws nothing unless the drawable has bounds, so the
                    // bounds are set from its minimum size first.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    showHandWriteButton.setCompoundDrawables(null, null, drawable, null);
                    // The scroll is posted so it runs after the newly visible layout has been
                    // measured; scrolling at once would stop at the old bottom.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(NestedScrollView.FOCUS_DOWN);
                        }
                    });
                } else {
                    handWriteExpanded = true;
                    handWriteLayout.setVisibility(View.GONE);
                    Drawable drawable = getResources().getDrawable(R.drawable.car_easy_list_control_down_normal);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    showHandWriteButton.setCompoundDrawables(null, null, drawable, null);
                }
            }

            @Override
            public void onDenied() {
            }
        });
    }

    /**
     * 清除驾驶员签名
     */
    private void clearDriverSignature() {
        // Only the canvas is wiped; the bitmap and path fields are set again on the next submit.
        driverHandWriteView.clearCanvas();
    }

    /**
     * 清除使用人签名
     */
    private void clearUserSignature() {
        userHandWriteView.clearCanvas();
    }

    @Override
    public void onClick(View v) {
        // Ids other than the four listed fall through and are ignored.
        int id = v.getId();
        if (id == R.id.submit) {
            submitTask();
        } else if (id == R.id.showhandwrite) {
            toggleHandWriteArea();
        } else if (id == R.id.driverClear) {
            clearDriverSignature();
        } else if (id == R.id.userpersonClear) {
            clearUserSignature();
        }
    }

    @Override
    public void onResult(Map<String, Object> result, Map<String, String> extras) {
        try {
            String rlt = result.get("result").toString();
            String msg = result.get("message").toString();
            // The server message is shown for every reply, failure included; only success goes on
            // to close the screen.
            showToast(msg);
            if ("success".equals(rlt)) {

                // The signature bitmaps are recycled only after the server accepts the task; on
                // failure they stay, and a new submit replaces them from the views.
                BitmapFileUtils.recycleBitmap(driverHandWriteBitmap);
                BitmapFileUtils.recycleBitmap(userHandWriteBitmap);

                // A screen listening for this action receives the task id and list position so it
                // can update its entry.
                Intent intent = new Intent("com.obvoto.careasy.diaobotaskend.action");
                intent.putExtra("id", taskId);
                intent.putExtra("position", position);
                sendBroadcast(intent);
                // The activity finishes first and TaskCallHelper's shared state is reset
                // afterwards.
                finish();
                TaskCallHelper.getInstance().reset();
            }
        } catch (Exception e) {
            // Any missing key in the reply lands here and shows the data_exception toast; the
            // screen stays open so the user can submit again.
            Log.e("RentDriverTaskEnd", "postFormComplete: ", e);
            showToast(R.string.data_exception);
        }
    }
}
