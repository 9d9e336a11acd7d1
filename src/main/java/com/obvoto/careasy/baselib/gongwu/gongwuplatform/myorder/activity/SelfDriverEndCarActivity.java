/*
 * Collects the end-of-task details for a self-driven order car: it shows the mileage, takes four
 * fee amounts, a remark and uploaded photos, and posts them to the server. start packs five extras
 * that onCreate reads back before anything depends on them. flag then decides whether the mileage
 * is fetched from the server ("0") or taken from the estimate passed in ("1"), and it also picks
 * the texts of both dialogs. Submitting always passes through a confirm dialog, and a successful
 * reply broadcasts SelfDriverEndCarFinishEvent on EventBus and closes the screen.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvoto.careasy.personalcar.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.SelfDriverEndCarFinishEvent;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.imageselector.ImageGridManager;
import com.obvoto.careasy.baselib.library.imageselector.bean.SingleImage;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DecimalInputUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText1;
import com.obvoto.careasy.baselib.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 完善结束任务信息
 */
public class SelfDriverEndCarActivity extends BaseActivity {

    /**
     * Selects the mileage source and the dialog texts. Values other than "0" and "1", or null,
     * leave the mileage view and the dialog messages as the layout defines them.
     */
    private String flag;
    /**
     * orderCarId goes into both the mileage query and the submit request, while orderId and
     * orderSn go only into the submit.
     */
    private String orderCarId;
    private String orderId;
    private String orderSn;
    /**
     * Only shown when flag is "1". It is never parsed as a number, so any text is displayed as
     * given.
     */
    private String estimateMile;

    @BindView(com.obvoto.careasy.personalcar.R.id.et_detail_address)
    BigButton submit;
    @BindView(com.obvoto.careasy.personalcar.R.id.tv_agree)
    ImageView ivCheck;
    @BindView(com.obvoto.careasy.personalcar.R.id.usercarlong_dialog)
    TextView tvMile;
    @BindView(com.obvoto.careasy.personalcar.R.id.oldPassword)
    EditText etRoadFee;
    @BindView(com.obvoto.careasy.personalcar.R.id.newPassword)
    EditText etStopFee;
    @BindView(com.obvoto.careasy.personalcar.R.id.formatText)
    EditText etOilFee;
    @BindView(com.obvoto.careasy.personalcar.R.id.cb_pwd_visiblity)
    EditText etOtherFee;
    @BindView(com.obvoto.careasy.personalcar.R.id.tv_not_search)
    ContainsEmojiEditText1 remark;

    // 图片选择器
    private ImageGridManager imageSelector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_self_driver_end_detail);
        // Binding has to come before initFeeFilters and loadMileage, which use the bound fields.
        // readIntentData has to come before loadMileage, which branches on flag.
        ButterKnife.bind(this);

        onSaved();
        readIntentData();
        initImageSelector();
        initFeeFilters();
        loadMileage();
    }

    /**
     * Replaces the action bar content with a custom title layout whose back button acts like the
     * system back key. When there is no action bar, the screen simply has no title.
     */
    private void onSaved() {
        // 使用自定义标题栏
        ActionBar actionBar = this.getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            TextView titleName;
            titleName = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            titleName.setText(getResources().getString(R.string.driver_task_finish_task));
            // 设置监听
            Button cancel = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            // Setting DISPLAY_SHOW_CUSTOM alone clears the other display flags, so the default
            // title and home views are hidden and only the custom layout shows.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**
     * Every extra is a String under a key that readIntentData reads back verbatim. Renaming a key
     * on only one side leaves the matching field null.
     */
    public static void start(Context context, String flag, String orderCarId, String orderId, String orderSn, String estimateMile) {
        Intent intent = new Intent(context, SelfDriverEndCarActivity.class);
        intent.putExtra("flag", flag);
        intent.putExtra("orderCarId", orderCarId);
        intent.putExtra("orderId", orderId);
        intent.putExtra("orderSn", orderSn);
        intent.putExtra("estimateMile", estimateMile);
        context.startActivity(intent);
    }

    private void readIntentData() {
        Intent intent = getIntent();
        flag = intent.getStringExtra("flag");
        orderCarId = intent.getStringExtra("orderCarId");
        orderId = intent.getStringExtra("orderId");
        orderSn = intent.getStringExtra("orderSn");
        estimateMile = intent.getStringExtra("estimateMile");
    }

    private void initImageSelector() {
        // The same grid instance later supplies the uploaded photo paths for submitEndCar.
        imageSelector = ImageGridManager.newInstance(this, (NoScrollGridView) findViewById(R.id.picgridview), 5, R.drawable.car_easy_apply_uploadpic_big);
    }

    /**
     * Passed as the integer-part and decimal-part lengths to each fee field's filters, so all four
     * fees share one limit.
     */
    private static final int INTEGER_PART_LENGTH = 4;
    private static final int DECIMAL_PART_LENGTH = 2;
    private void initFeeFilters() {
        // setFilters replaces any filters already on the field, such as a maxLength from the
        // layout.
        etRoadFee.setFilters(DecimalInputUtils.decimalInputFilters(etRoadFee, INTEGER_PART_LENGTH, DECIMAL_PART_LENGTH));
        etStopFee.setFilters(DecimalInputUtils.decimalInputFilters(etStopFee, INTEGER_PART_LENGTH, DECIMAL_PART_LENGTH));
        etOilFee.setFilters(DecimalInputUtils.decimalInputFilters(etOilFee, INTEGER_PART_LENGTH, DECIMAL_PART_LENGTH));
        etOtherFee.setFilters(DecimalInputUtils.decimalInputFilters(etOtherFee, INTEGER_PART_LENGTH, DECIMAL_PART_LENGTH));
    }

    private void loadMileage() {
        // flag "0" asks the server for the end mileage of this order car, sending the request type
        // BY_END and orderCarId as its only parameters.
        if (!JsonUtils.isNullOrEmpty(flag) && TextUtils.equals(flag,  "0")) {
            Map<String, Object> param = new HashMap<>(12);
            param.put("type", "BY_END");
            param.put("orderCarId", orderCarId);
            RequestTask request = new RequestTask(this, null);
            request.setMode(0);
            request.setCallback(new RequestTask.RequestCallback() {
                @Override
                public void onResult(Map<String, Object> response, Map<String, String> header) {
                    try {
                        // A non-success result leaves the text as it is. A missing result or model
                        // makes toString throw, and a mile value that is not a String fails the
                        // cast; both end in the data_exception toast with the mileage text
                        // unchanged.
                        String result = response.get("result").toString();
                        if ("success".equals(result)) {
                            Map<String,Object> map = JsonUtils.jsonToMap(response.get("model").toString());
                            String mile = (String) map.get("mile");
                            // An empty value or the literal text null from the JSON counts as no
                            // mileage, so the view shows 0 followed by the km unit instead.
                            if (!TextUtils.isEmpty(mile) && !"null".equals(mile)) {
                                tvMile.setText(mile + getString(R.string.km));
                            } else {
                                tvMile.setText( "0" + getString(R.string.km));
                            }
                        }
                    } catch (Exception e) {
                        showToast(R.string.data_exception);
                    }
                }
            });
            request.execute(CarEasyApiConstants.findTaskCnfListUrl, param);
        } else  if (!JsonUtils.isNullOrEmpty(flag) && TextUtils.equals(flag, "1")) {
            // flag "1" uses the estimate from the launching screen without any request, passing it
            // through StringDefaults.orDash before the km unit is appended.
            tvMile.setText(StringDefaults.orDash(estimateMile)  + getString(R.string.km));
        }
    }

    @OnClick({2131755919, 2131755392})
    public void onViewClicked(View view) {
        // Both bound views call here. The id decides whether the mileage tip or the confirm dialog
        // opens, and any other id does nothing.
        int id = view.getId();

        if (id == R.id.iv_check) {
            showTipDialog();
        } else if (id == R.id.submit) {
            onSubmitClicked();
        }
    }

    /**
     * Shows an information-only dialog. Cancel and its divider are hidden, so the single confirm
     * button, relabeled i_know, just dismisses it.
     */
    private void showTipDialog() {
        View tipDialog = View.inflate(this, R.layout.car_easy_common_dialog, null);
        final Dialog dialog = CommonUtils.showDialog(this, tipDialog, 1.0f, 0.5f);
        TextView tvContent  = (TextView) tipDialog.findViewById(R.id.tv_content);
        Button btnCancle = (Button) tipDialog.findViewById(R.id.bt_cancle);
        Button btnConfirm = (Button) tipDialog.findViewById(R.id.bt_sure);
        View divideView = tipDialog.findViewById(R.id.divide);

        btnCancle.setVisibility(View.GONE);
        divideView.setVisibility(View.GONE);

        // The message follows the same flag split as loadMileage.
        if (!JsonUtils.isNullOrEmpty(flag) && TextUtils.equals(flag,  "0")) {
            tvContent.setText(R.string.official_self_driving_company_mile_tip);
        } else  if (!JsonUtils.isNullOrEmpty(flag) && TextUtils.equals(flag, "1")) {
            tvContent.setText(R.string.official_self_driving_person_mile_tip);
        }

        btnConfirm.setText(R.string.i_know);

        //确认直接关掉
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    private void onSubmitClicked() {
        showConfirmDialog();
    }

    private void submitEndCar() {
        if (imageSelector.isAllUploaded()) {
            CommonUtils.showToast(this, getString(R.string.upload_not_finished));
        } else {
            ArrayList<SingleImage> uploadImages = imageSelector.getUploadedImages();
            StringBuilder uploadImagesList = new StringBuilder();
            // Joins uploaded paths with a pipe and no trailing separator. Paths a, b, c become
            // a|b|c, one path stays as it is, and an empty list sends an empty string.
            for (int i = 0, size = uploadImages.size(); i < size; i++) {
                uploadImagesList.append(uploadImages.get(i).getUploadedPath());
                if (i < size - 1) {
                    uploadImagesList.append("|");
                }
            }
            Map<String, Object> param = new HashMap<>(15);
            param.put("orderId", orderId);
            param.put("orderSn", orderSn);
            param.put("orderCarId", orderCarId);
            param.put("newVersion", "2");
            param.put("nowWatchPic", uploadImagesList.toString());
            // Fee fields and the remark are trimmed but not otherwise checked, so an empty field
            // is sent as an empty string.
            param.put("roadFee", etRoadFee.getText().toString().trim());
            param.put("stopFee", etStopFee.getText().toString().trim());
            param.put("oilFee", etOilFee.getText().toString().trim());
            param.put("otherFee", etOtherFee.getText().toString().trim());
            param.put("remark", remark.getText().toString().trim());
            RequestTask request = new RequestTask(this, null);
            request.setMode(0);
            request.setCallback(new RequestTask.RequestCallback() {
                @Override
                public void onResult(Map<String, Object> response, Map<String, String> header) {
                    try {
                        String result = (String) response.get("result");
                        String message = (String) response.get("message");
                        // The server message is toasted whenever it is present, on success and
                        // failure alike.
                        if (!JsonUtils.isNullOrEmpty(message)) {
                            showToast(message);
                        }
                        // Only a success result broadcasts SelfDriverEndCarFinishEvent and closes
                        // the screen. Any other result keeps the form open for another try.
                        if ("success".equals(result)) {
                            EventBus.getDefault().post(new SelfDriverEndCarFinishEvent());
                            finish();
                        }
                    } catch (Exception e) {
                        // A result or message that is not a String fails its cast and lands here.
                        showToast(R.string.data_exception);
                    }
                }
            });
            request.execute(CarEasyApiConstants.doLogisticSelfDriverOrderCarEndUrl, param);
        }
    }

    /**
     * Confirmation step between the submit tap and submitEndCar. Cancel only dismisses, while
     * confirm dismisses first and then sends the request, so the request never starts while this
     * dialog is open.
     */
    private void showConfirmDialog() {
        View tipDialog = View.inflate(this, R.layout.car_easy_common_dialog, null);
        final Dialog dialog = CommonUtils.showDialog(this, tipDialog, 1.0f, 0.5f);
        TextView tvContent  = (TextView) tipDialog.findViewById(R.id.tv_content);
        Button btnCancle = (Button) tipDialog.findViewById(R.id.bt_cancle);
        Button btnConfirm = (Button) tipDialog.findViewById(R.id.bt_sure);

        // The text follows flag as in loadMileage, and other values keep the layout's default
        // content.
        if (!JsonUtils.isNullOrEmpty(flag) && TextUtils.equals(flag, "0")) {
            tvContent.setText(R.string.official_self_driving_end_car_tip);
        } else  if (!JsonUtils.isNullOrEmpty(flag) && TextUtils.equals(flag,  "1")) {
            tvContent.setText(R.string.official_self_end_car_tip);
        }

        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                submitEndCar();
            }
        });
    }
}
