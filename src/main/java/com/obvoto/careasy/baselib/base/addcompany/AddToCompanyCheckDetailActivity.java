/*
 * Shows one request to join an organization and lets the reviewer approve or refuse it. onCreate
 * binds the views, reads checkStatus, waitCheckId and roleType from the launching Intent, then
 * fetches the request detail. The detail request and both decision requests choose their URL and
 * set the static CarEasyApiConstants.gongwuPlatformCode from roleType in the same way. The detail
 * callback fills the displayed fields and keeps realName for the approval prompt. The approve and
 * refuse dialogs send the decision, post an AddToCompanyEvent on success and switch the screen to
 * the matching final state through showApprovedState or showRejectedState.
 */
package com.obvoto.careasy.baselib.base.addcompany;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.login.OrganSwitchManager;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.view.CircleTransform;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.personalcar.R;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AddToCompanyCheckDetailActivity extends BaseActivity {

    @BindView(R.id.tv_detail)
    ImageView ivHead;
    @BindView(R.id.userreason_dialog)
    TextView tvCompanyName;
    @BindView(R.id.ll_message)
    TextView tvDeptName;
    @BindView(R.id.total_fee_tv)
    TextView tvDutyName;
    @BindView(R.id.other_fee_remark_card)
    TextView tvRefuseReason;
    @BindView(R.id.total_fee)
    LinearLayout llDuty;
    @BindView(R.id.other_fee_remark_tv)
    LinearLayout llRefuse;
    @BindView(R.id.showprovice)
    View divide;
    @BindView(R.id.other_fee_remark_edt)
    TextView tvRefuse;
    @BindView(R.id.other_fee_gp)
    TextView tvAgree;
    @BindView(R.id.ll_qianpi)
    LinearLayout llBottom;
    @BindView(R.id.btn_ok)
    TextView tvName;
    @BindView(R.id.dialog_show)
    TextView tvPhone;
    @BindView(R.id.fee_list_view)
    TextView tvStatus;
    /**
     * Text values copied out of the detail response; they stay null until that response succeeds,
     * and realName is read again when the approval dialog is built.
     */
    private String realName;
    private String phone;
    private String reason;
    private String organName;
    private String deptName;
    private String duty;
    private String picUrl;
    /**
     * Read from the launching Intent in readIntent; waitCheckId and roleType are sent with every
     * request this screen makes.
     */
    private String checkStatus;
    private String waitCheckId;
    private String roleType;


    /**
     * Order matters: views must be bound before readIntent toggles their visibility, and
     * readIntent must run before onSaved because the request needs waitCheckId and roleType.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.car_easy_addto_company_check_detail);
        ButterKnife.bind(this);
        initActionBar();
        readIntent();
        onSaved();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs each time the screen stops, after requests made here may have overwritten the
        // shared static gongwuPlatformCode.
        OrganSwitchManager.getInstance().applyCurrentMode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Loads the request detail and fills the labels. With roleType "RENT" or "RENT_TOB" it calls
     * userWaitCheckDetailUrl, with "GOV" it calls userCheckDetailUrl, and with any other or a null
     * roleType no request is sent and the labels keep their layout text.
     */
    private void onSaved() {

        final Map<String, String> param = new HashMap<>();
        param.put("waitCheckId", this.waitCheckId);

        RequestTask task = new RequestTask(AddToCompanyCheckDetailActivity.this, null);
        task.setLoadingMode(2);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> response, Map<String, String> heads) {
                try {
                    // Any result other than "success" is ignored without a message; only an
                    // exception in parsing reaches the toast below.
                    if ("success".equals((String) response.get("result"))) {
                        // The payload is nested JSON held as strings: "model" holds the
                        // organization name and picture, and its "userWaitCheckDTO" string holds
                        // the person, which in turn holds "deptBaseDTO" and "userDutyDTO" as
                        // further JSON strings, each parsed separately.
                        Map<String, Object> result = JsonUtils.jsonToMap((String) response.get("model"));

                        organName = (String) result.get("organName");
                        picUrl = (String) result.get("pic");

                        // If the person object is absent, the name, phone, reason, department and
                        // duty keep their earlier values, usually null, and only the organization
                        // and picture are updated.
                        Map<String, Object> map = JsonUtils.jsonToMap((String) result.get("userWaitCheckDTO"));
                        if (map != null) {
                            realName = (String) map.get("realName");
                            phone = (String) map.get("phone");
                            reason = (String) map.get("reason");

                            Map<String, Object> resultdepart = JsonUtils.jsonToMap(
                                    (String) map.get("deptBaseDTO"));
                            if (resultdepart != null) {
                                deptName = (String) resultdepart.get("deptName");
                            }

                            Map<String, Object> resultduty = JsonUtils.jsonToMap(
                                    (String) map.get("userDutyDTO"));
                            if (resultduty != null) {
                                duty = (String) resultduty.get("duty");
                            }
                        }

                        // Every displayed value goes through StringDefaults.orDash, so values left
                        // null by a missing nested object are handled in one place before reaching
                        // the TextViews.
                        realName = StringDefaults.orDash(realName);
                        phone = StringDefaults.orDash(phone);
                        deptName = StringDefaults.orDash(deptName);
                        duty = StringDefaults.orDash(duty);
                        organName = StringDefaults.orDash(organName);
                        reason = StringDefaults.orDash(reason);

                        tvName.setText(realName);
                        tvPhone.setText(phone);
                        tvDeptName.setText(deptName);
                        tvDutyName.setText(duty);
                        tvCompanyName.setText(organName);
                        tvRefuseReason.setText(reason);

                        // The picture is loaded only when the URL is non-empty and not the literal
                        // text "null"; otherwise the image view keeps what the layout gives it.
                        // Glide shows the placeholder while loading, the same drawable on error,
                        // and crops the result to a circle.
                        if (!TextUtils.isEmpty(picUrl) && !"null".equals(picUrl)) {
                            Glide.with(AddToCompanyCheckDetailActivity.this)
                                    .load(picUrl.replace("https", "http"))
                                    .placeholder(R.drawable.car_easy_menu_img_about_normal)
                                    .error(R.drawable.car_easy_menu_img_about_normal)
                                    .dontAnimate()
                                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                    .transform(new CircleTransform(AddToCompanyCheckDetailActivity.this))
                                    .into(ivHead);
                        }

                    }
                } catch (Exception e) {
                    // A ClassCastException from a field that is not a String, or a parsing
                    // failure, lands here and shows the generic data error toast.
                    e.printStackTrace();
                    showToast(getString(R.string.data_exception));
                }

            }
        });

        // The platform code is written to a static field just before execute, so the request built
        // inside RequestTask sees the value matching roleType.
        if (TextUtils.equals("RENT", roleType)) {
            CarEasyApiConstants.gongwuPlatformCode = "SERVICE_CENTER";
            task.execute(CarEasyApiConstants.userWaitCheckDetailUrl, param);
        } else if (TextUtils.equals("RENT_TOB", roleType)) {
            CarEasyApiConstants.gongwuPlatformCode = "RENT";
            task.execute(CarEasyApiConstants.userWaitCheckDetailUrl, param);
        } else if (TextUtils.equals("GOV", roleType)) {
            CarEasyApiConstants.gongwuPlatformCode = "GONGWU";
            task.execute(CarEasyApiConstants.userCheckDetailUrl, param);
        }


    }

    /**
     * Reads the three extras and sets up the review state. A missing or empty checkStatus, or any
     * value other than WAITCHECK, REJECT or APPROVE, leaves the layout as inflated.
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            checkStatus = intent.getStringExtra("checkStatus");
            waitCheckId = intent.getStringExtra("waitCheckId");
            roleType = intent.getStringExtra("roleType");

            if (JsonUtils.isNullOrEmpty(checkStatus)) {
                //doNothing
            } else {
                //待审核
                if (TextUtils.equals("WAITCHECK", checkStatus)) {
                    // Waiting state: the status label is hidden and the refuse and agree buttons
                    // with their divider are shown, so this is the only state in which a decision
                    // can be made.
                    tvStatus.setVisibility(View.GONE);
                    llBottom.setVisibility(View.VISIBLE);
                    divide.setVisibility(View.VISIBLE);
                    llRefuse.setVisibility(View.GONE);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // setMargins takes pixels, so these spacings are not scaled with screen
                    // density; 24 above and 54 below match the approved state.
                    params.setMargins(0, 24, 0, 54);
                    llDuty.setLayoutParams(params);
                }
                //已拒绝
                else if (TextUtils.equals("REJECT", checkStatus)) {
                    // Shares the same method the refuse callback uses, so a request opened as
                    // already rejected looks the same as one just rejected here.
                    showRejectedState();

                }
                //已审核
                else if (TextUtils.equals("APPROVE", checkStatus)) {
                    showApprovedState();
                }
            }
        }
    }

    /**
     * Final approved state: the status label shows the agreed text, and the action row, divider
     * and refuse-reason row are hidden so the decision cannot be sent again.
     */
    private void showApprovedState() {
        tvStatus.setText(getString(R.string.agreed));
        tvStatus.setTextColor(getResources().getColor(R.color.c3));
        tvStatus.setVisibility(View.VISIBLE);
        llBottom.setVisibility(View.GONE);
        divide.setVisibility(View.GONE);
        llRefuse.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 24, 0, 54);
        llDuty.setLayoutParams(params);
    }

    /**
     * Final rejected state: the bottom margin under the duty row is 0 rather than 54 because the
     * refuse-reason row is shown directly beneath it.
     */
    private void showRejectedState() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 24, 0, 0);
        llDuty.setLayoutParams(params);
        tvStatus.setText(getString(R.string.yijujue));
        tvStatus.setTextColor(getResources().getColor(R.color.c2));
        tvStatus.setVisibility(View.VISIBLE);
        llBottom.setVisibility(View.GONE);
        divide.setVisibility(View.GONE);
        llRefuse.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the action bar content with a custom title and back button; the back button only
     * finishes the screen. When the window has no action bar, nothing is set up.
     */
    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            ((TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title)).setText(getResources().getString(R.string.check_detail));
            ((Button) actionBar.getCustomView().findViewById(R.id.btn_title_back)).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }
            );
            // Passing only DISPLAY_SHOW_CUSTOM clears the other display flags, so only the custom
            // view is drawn.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**
     * Single handler for both decision buttons, attached through the view binding; each opens a
     * confirmation dialog and sends nothing by itself.
     */
    @OnClick({R.id.tv_refuse, R.id.tv_agree})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_refuse) {
            showRefuseDialog();
        } else if (id == R.id.tv_agree) {
            showAgreeDialog();
        }
    }

    /**
     * Builds the refusal dialog with a text box for the reason; cancel only closes it.
     */
    private void showRefuseDialog() {
        View login = View.inflate(this, R.layout.car_easy_common_input_dialog, null);
        final Dialog dialog = CommonUtils.showDialog(this, login, 1, 0.5f);
        TextView mTvContent = (TextView) login.findViewById(R.id.tv_content);
        Button mBtCancelDialog = (Button) login.findViewById(R.id.bt_cancle);
        Button mBtSureDialog = (Button) login.findViewById(R.id.bt_sure);
        final ContainsEmojiEditText comment = (ContainsEmojiEditText) login.findViewById(R.id.edit_comment);


        mBtCancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        mBtSureDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the request goes out, so the typed text is read from
                // the still-existing view right after.
                dialog.dismiss();

                // The reason is trimmed and sent even when empty; nothing here requires one.
                final String ms = comment.getText().toString().trim();
                Map<String, String> param = new HashMap<>();
                param.put("waitCheckId", waitCheckId);
                param.put("checkStatus", "REJECT");
                param.put("reason", ms);

                RequestTask requestTask = new RequestTask(AddToCompanyCheckDetailActivity.this, null);
                requestTask.setLoadingMode(0);
                requestTask.setCallback(new RequestTask.RequestCallback() {
                    @Override
                    public void onResult(Map<String, Object> response, Map<String, String> heads) {
                        String result = (String) response.get("result");
                        String message = (String) response.get("message");
                        String result_safe = StringDefaults.orEmpty(result);
                        // The server message is shown whatever the result, so a failed refusal
                        // still gives feedback.
                        ToastHelper.getInstance().show(AddToCompanyCheckDetailActivity.this, message);
                        if (TextUtils.equals("success", result_safe)) {
                            EventBus.getDefault().post(new AddToCompanyEvent());
                            // On success the screen switches locally to the rejected state and
                            // shows the typed reason, without fetching the detail again.
                            showRejectedState();
                            tvRefuseReason.setText(ms);
                        }
                    }
                });

                // Same roleType routing as the detail load, but "GOV" goes to userCheckDoCheckUrl
                // and the other two to doCheckJoinOrganUrl; an unknown roleType sends nothing.
                if (TextUtils.equals("RENT", roleType)) {
                    CarEasyApiConstants.gongwuPlatformCode = "SERVICE_CENTER";
                    requestTask.execute(CarEasyApiConstants.doCheckJoinOrganUrl, param);
                } else if (TextUtils.equals("RENT_TOB", roleType)) {
                    CarEasyApiConstants.gongwuPlatformCode = "RENT";
                    requestTask.execute(CarEasyApiConstants.doCheckJoinOrganUrl, param);
                } else if (TextUtils.equals("GOV", roleType)) {
                    CarEasyApiConstants.gongwuPlatformCode = "GONGWU";
                    requestTask.execute(CarEasyApiConstants.userCheckDoCheckUrl, param);
                }


            }
        });

    }

    /**
     * Builds the approval confirmation, naming the person, and on confirm sends checkStatus
     * APPROVE with no reason.
     */
    private void showAgreeDialog() {
        View login = View.inflate(this, R.layout.car_easy_common_dialog, null);
        final Dialog dialog = CommonUtils.showDialog(this, login, 1, 0.5f);
        TextView mTvContent = (TextView) login.findViewById(R.id.tv_content);
        Button mBtCancelDialog = (Button) login.findViewById(R.id.bt_cancle);
        Button mBtSureDialog = (Button) login.findViewById(R.id.bt_sure);

        mBtCancelDialog.setTextColor(getResources().getColor(R.color.c8));
        mBtSureDialog.setTextColor(getResources().getColor(R.color.c1));
        mBtSureDialog.setText(getString(R.string.sure));

        // The prompt is tip + realName + suffix, and only the name is colored. Example: a
        // 6-character tip and the name "Wang" give a span from index 6 to 10;
        // SPAN_INCLUSIVE_EXCLUSIVE grows the span for text inserted at its start only.
        String s1 = getString(R.string.addto_company_agree_tip);
        String s2 = StringDefaults.orEmpty(this.realName);
        String s3 = getString(R.string.addtocompany1);
        SpannableString spanString = new SpannableString(s1 + s2 + s3);
        // The span is skipped when the tip or the name is empty, which happens when the detail has
        // not loaded a name yet.
        if (s1.length() > 0 && s2.length() > 0) {
            spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#03a9f4")), s1.length(), s1.length() + s2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        mTvContent.setText(spanString);
        mTvContent.setTextSize(14);
        mBtCancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        mBtSureDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Only waitCheckId and the decision are sent; the request is routed by roleType
                // exactly as for refusal.
                Map<String, String> param = new HashMap<>();
                param.put("waitCheckId", waitCheckId);
                param.put("checkStatus", "APPROVE");

                RequestTask requestTask = new RequestTask(AddToCompanyCheckDetailActivity.this, null);
                requestTask.setLoadingMode(0);
                requestTask.setCallback(new RequestTask.RequestCallback() {
                    @Override
                    public void onResult(Map<String, Object> response, Map<String, String> heads) {
                        String result = (String) response.get("result");
                        String message = (String) response.get("message");
                        String result_safe = StringDefaults.orEmpty(result);
                        // As with refusal, the server message is shown for any result, and the
                        // other steps run only on "success".
                        ToastHelper.getInstance().show(AddToCompanyCheckDetailActivity.this, message);
                        if (TextUtils.equals("success", result_safe)) {
                            EventBus.getDefault().post(new AddToCompanyEvent());
                            // Other listeners learn of the change through the AddToCompanyEvent
                            // above; this screen switches itself to the approved state.
                            showApprovedState();

                        }
                    }
                });

                if (TextUtils.equals("RENT", roleType)) {
                    CarEasyApiConstants.gongwuPlatformCode = "SERVICE_CENTER";
                    requestTask.execute(CarEasyApiConstants.doCheckJoinOrganUrl, param);
                } else if (TextUtils.equals("RENT_TOB", roleType)) {
                    CarEasyApiConstants.gongwuPlatformCode = "RENT";
                    requestTask.execute(CarEasyApiConstants.doCheckJoinOrganUrl, param);
                } else if (TextUtils.equals("GOV", roleType)) {
                    CarEasyApiConstants.gongwuPlatformCode = "GONGWU";
                    requestTask.execute(CarEasyApiConstants.userCheckDoCheckUrl, param);
                }


            }
        });

    }
}
