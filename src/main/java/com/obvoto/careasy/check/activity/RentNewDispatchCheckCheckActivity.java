/*
 * Lets the user send back or approve an order with a comment, posting to a URL supplied by the
 * caller. The intent's "type" decides the mode: 1 hides the branch row and submits "NO", while 2
 * shows it, loads branches from findBranchListUrl, and submits "YES" with a branchId. The branch
 * loader, the picker dialog and the submit step share branches, branchNames, selectedBranchIndex
 * and branchId. On a "success" result the activity posts NewCheckFinishEvent and closes.
 */
package com.obvoto.careasy.check.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.usecarcheck.bean.NewCheckFinishEvent;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.BranchListBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.view.StringSelectView;
import com.obvoto.careasy.personalcar.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 用车调度新版审核提交评论
 */

public class RentNewDispatchCheckCheckActivity extends BaseActivity {

    @BindView(R.id.car_remark_edt)
    EditText editComment;
    @BindView(R.id.et_detail_address)
    BigButton submit;
    /**
     * The endpoint for submitCheck comes from the intent, so this screen posts wherever the caller
     * directs.
     */
    private String orderId;
    private String url;
    /**
     * Mode from the intent: 1 sends back, 2 approves, and the default 0 shows neither hint nor
     * loads branches.
     */
    private int checkType;

    /**
     * 服务网点
     **/
    @BindView(R.id.extended_list_view)
    LinearLayout ll_service;
    @BindView(R.id.selectedPaiCar)
    TextView tv_service_name;
    /**
     * Display names parallel to branches by index. An empty name becomes "--" so positions stay
     * aligned for the picker, which maps a chosen position back into branches.
     */
    private ArrayList<String> branchNames = new ArrayList<>();
    private int selectedBranchIndex = 0;
    /**
     * Starts as the preset id from the intent. It is kept when a loaded branch matches, replaced
     * by the first branch when no preset came in, or replaced by the picker choice. This value is
     * what gets submitted.
     */
    private String branchId;
    private List<BranchListBean> branches = new ArrayList<>();
    private String fromOrganId;
    /**
     * Tells the loader whether to search for the preset branch or to default to the first one.
     */
    private boolean hasBranchId = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_activity_new_check_dispatch_check);
        ButterKnife.bind(this);
        setupActionBar();
        // Runs after binding because it sets the hint on editComment and the visibility of
        // ll_service.
        onSaved();
    }

    private void onSaved() {
        Intent i = getIntent();

        if (i != null) {
            url = i.getStringExtra("url");
            orderId = i.getStringExtra("orderId");
            fromOrganId = i.getStringExtra("fromOrganId");
            branchId = i.getStringExtra("branchId");
            if (!JsonUtils.isEmpty(branchId)) {
                hasBranchId = true;
            }else {
                hasBranchId = false;
            }
            checkType = i.getIntExtra("type", 0);
            if (checkType == 1) {
                editComment.setHint(R.string.please_input_sendback_msg);
                ll_service.setVisibility(View.GONE);
            } else if (checkType == 2) {
                editComment.setHint(R.string.please_input_shenhe_msg);
                ll_service.setVisibility(View.VISIBLE);
                // Branches are fetched only in approval mode, since only that mode shows the
                // picker and sends a branchId.
                loadBranches();
            }
        }
    }

    private void loadBranches() {
        Map<String, String> params = new HashMap<>();
        params.put("fromOrganId", fromOrganId);

        RequestTask loadTask = new RequestTask(RentNewDispatchCheckCheckActivity.this, null);
        loadTask.setRequestMode(0);
        loadTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> map, Map<String, String> map1) {
                // On a non-success result the lists stay empty, so tapping the branch row later
                // just shows the service_point_is_null toast.
                if (!"success".equals((String) map.get("result"))) return;

                Map<String, Object> model = JsonUtils.toMap((String) map.get("model"));
                List<BranchListBean> branchList = JsonUtils.fromJson
                        ((String) model.get("branchList"), new TypeToken<List<BranchListBean>>() {});
                // A null parse adds nothing, and the size check below then returns before the
                // loop.
                if (branchList != null) branches.addAll(branchList);

                if(branches == null || branches.size() == 0) return;

                for(int i = 0; i < branches.size(); i++){

                    String branchName = branches.get(i).getBranchName();
                    String branchId = branches.get(i).getBranchId();

                    if (!JsonUtils.isEmpty(branchName)) {
                        branchNames.add(branchName);
                    } else {
                        branchNames.add("--");
                    }

                    // Example with preset "B2" and branches B1, B2, B3: the label shows B2's name
                    // and selectedBranchIndex becomes 1. If nothing matches, the preset id stays,
                    // the label is untouched and the index stays 0.
                    if(hasBranchId) {

                        if (!JsonUtils.isEmpty(branchId) && TextUtils.equals(branchId, RentNewDispatchCheckCheckActivity.this.branchId)) {
                            RentNewDispatchCheckCheckActivity.this.branchId = branchId;
                            tv_service_name.setText(branchName);
                            selectedBranchIndex = i;
                        }
                    }else {
                        // Without a preset, every pass writes branch 0's id and name, so the net
                        // effect is branch 0 preselected at index 0.
                        RentNewDispatchCheckCheckActivity.this.branchId = branches.get(0).getBranchId();
                        tv_service_name.setText(branches.get(0).getBranchName());
                    }
                }
            }
        });
        loadTask.execute(CarEasyApiConstants.findBranchListUrl, params);
    }

    private void setupActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_login);
            ((TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title)).setText(getString(R.string.car_easy_verify_comment));
            ((Button) actionBar.getCustomView().findViewById(R.id.btn_title_back)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    @OnClick({R.id.ll_service, R.id.submit})
    public void onClick(View clickView) {
        int clickViewId = clickView.getId();
        if (clickViewId == R.id.ll_service) { // 服务网点
            if(branchNames == null || branchNames.size() == 0){
                showToast(R.string.service_point_is_null);
                return;
            }

            // The picker opens on selectedBranchIndex, so the current branch is highlighted.
            StringSelectView.create(RentNewDispatchCheckCheckActivity.this)
                    .setSelectedIndex(selectedBranchIndex)
                    .setTitle(getString(R.string.servicepoint))
                    .addItems(branchNames)
                    .setOnSelectListener(new StringSelectView.OnSelectListener() {
                        @Override
                        public void onClick(int position, String item) {
                            tv_service_name.setText(item);
                            RentNewDispatchCheckCheckActivity.this.selectedBranchIndex = position;
                            // The position indexes branches directly, which holds because
                            // branchNames was filled one entry per branch.
                            RentNewDispatchCheckCheckActivity.this.branchId = branches.get(position).getBranchId();
                        }
                    })
                    .setStyle(1)
                    .show();
        } else if (clickViewId == R.id.submit) { // 提交
            submitCheck();
        }
    }

    private void submitCheck() {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("orderId", orderId);
        // Type 1 adds "NO" with no branch, and type 2 adds "YES" plus branchId. Any other type
        // sends neither field.
        if (checkType == 1) {
            parameters.put("checkResult", "NO");
        } else if (checkType == 2) {
            parameters.put("checkResult", "YES");
            parameters.put("branchId", branchId);
        }
        // The comment is trimmed and may be an empty string; it is sent either way.
        parameters.put("checkNote", editComment.getText().toString().trim());
        RequestTask addRequestTask = new RequestTask(RentNewDispatchCheckCheckActivity.this, null);
        addRequestTask.setRequestMode(0);
        addRequestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> map, Map<String, String> map1) {
                try {
                    // If "result" is missing, toString throws, and the catch below shows the
                    // data_exception toast.
                    String result = map.get("result").toString();
                    // The server's message is shown whether or not the result is success.
                    if(!JsonUtils.isEmpty((String) map.get("message"))){
                        showToast((String) map.get("message"));
                    }
                    if ("success".equals(result)) {
                        // Posting before finish lets any registered subscriber react to the
                        // completed check.
                        EventBus.getDefault().post(new NewCheckFinishEvent());
                        finish();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    showToast(R.string.data_exception);
                }
            }
        });

        addRequestTask.execute(url, parameters);

    }
}
