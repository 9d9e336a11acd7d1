/*
 * Lets the user search people by real name and pick one of them. A search starts from the
 * keyboard's search action or from a tap on the offline retry layout or the empty view. It calls
 * one of two endpoints, chosen by CommonUtils.isDeptUserQueryEnabled, and onResult loads the
 * parsed "userList" into the shared applyers list that the adapter displays. Tapping a row posts a
 * SearchApplyerFinishEvent on EventBus. When mIsShowCarPerson was set, the same fields are also
 * returned as result code 7, and then the activity finishes.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.SelectApplyerAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.SearchApplyerFinishEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.SelectApplyerBottomBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.UserDutyDTO;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.UserExtendDTO;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.ExtendedListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SearchApplyerActivity extends BaseActivity implements RequestTask.RequestCallback {
    private ExtendedListView resultList;
    /**
     * This same instance is handed to SelectApplyerAdapter on the first non-empty result. After
     * that, onResult and the clear button only change it in place and then call
     * notifyDataSetChanged.
     */
    private List<SelectApplyerBottomBean> applyers = new ArrayList<>();
    private TextView cancelText;
    /**
     * 删除的按钮
     */
    private ImageButton clearButton;
    private ContainsEmojiEditText searchEdit;
    private String keyword = "";
    /**
     * 空页面
     */
    private LinearLayout emptyView;
    private TextView emptyText;
    private LinearLayout searchLayout;
    private SelectApplyerAdapter applyerAdapter;
    /**
     * 判断是否只选择用车人
     */
    private boolean chooseUser;
    /**
     * 是否展示拟派车人
     */
    private boolean showCarPerson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_applyer);
        // onSaved must run before initActionBar and findViews, because both read chooseUser to
        // pick the title and the empty-state text.
        onSaved();
        initActionBar();
        findViews();
        bindListeners();
    }

    private void onSaved() {
        Intent intent = getIntent();
        if (intent != null) {
            // Both flags default to false when the intent lacks the extra.
            chooseUser = intent.getBooleanExtra("isChooseUser", false);
            showCarPerson = intent.getBooleanExtra("mIsShowCarPerson", false);

        }
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        // searchLayout is made visible only when searchApplyers finds no network, so tapping it
        // retries the search.
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchApplyers();
            }
        });

        // Tapping the empty view repeats the search with the current text. Unlike the keyboard
        // action, this path does not reject a blank keyword.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchApplyers();
            }
        });

        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 用event bus处理
                SearchApplyerFinishEvent finishEvent = new SearchApplyerFinishEvent();

                String deptId = "";
                String deptName = "";
                String userId = "";
                String realName = "";
                String phone = "";
                String jobNo = "";
                String duty = "";

                // With no loaded results, a tap does nothing: no event is posted and the activity
                // stays open.
                if (applyers == null || applyers.size() == 0) {
                    return;
                }

                deptId = applyers.get(position).getDeptId();
                // Nested DTOs may be null. In that case deptName, jobNo and duty keep their ""
                // defaults instead of throwing.
                SelectApplyerBottomBean.DeptBaseDTOBean deptBaseDTOBean = applyers.get(position).getDeptBaseDTO();
                if (deptBaseDTOBean != null) {
                    deptName = deptBaseDTOBean.getDeptName();
                }
                userId = applyers.get(position).getUserId();
                realName = applyers.get(position).getRealName();
                phone = applyers.get(position).getPhone();

                UserExtendDTO userExtendDTO = applyers.get(position).getUserExtendDTO();
                if (userExtendDTO != null) {
                    jobNo = userExtendDTO.getJobNo();
                }
                UserDutyDTO userDutyDTO = applyers.get(position).getUserDutyDTO();
                if (userDutyDTO != null) {
                    duty = userDutyDTO.getDuty();
                }

                finishEvent.setDeptId(StringDefaults.orEmpty(deptId));
                finishEvent.setDeptName(StringDefaults.orEmpty(deptName));
                finishEvent.setUserId(StringDefaults.orEmpty(userId));
                finishEvent.setRealName(StringDefaults.orEmpty(realName));
                finishEvent.setPhone(StringDefaults.orEmpty(phone));
                finishEvent.setJobNo(StringDefaults.orEmpty(jobNo));
                finishEvent.setDuty(StringDefaults.orEmpty(duty));

                // The event is posted in both branches, before finishing, so subscribers receive
                // the selection whether or not a result is set.
                EventBus.getDefault().post(finishEvent);

                if (showCarPerson) {
                    Bundle bundle = new Bundle();
                    // The jobNo and duty keys match the event's field names, but the department
                    // and user values use "select"-prefixed keys.
                    bundle.putString("selectDeptId", StringDefaults.orEmpty(deptId));
                    bundle.putString("selectDeptName", StringDefaults.orEmpty(deptName));
                    bundle.putString("selectUserId", StringDefaults.orEmpty(userId));
                    bundle.putString("selectRealName", StringDefaults.orEmpty(realName));
                    bundle.putString("selectPhone", StringDefaults.orEmpty(phone));
                    bundle.putString("jobNo", StringDefaults.orEmpty(jobNo));
                    bundle.putString("duty", StringDefaults.orEmpty(duty));
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    // Code 7 reaches the activity that started this one for a result, together
                    // with the bundle above.
                    setResult(7, intent);
                    SearchApplyerActivity.this.finish();
                } else {
                    SearchApplyerActivity.this.finish();
                }
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the field triggers afterTextChanged, which hides this button. The list
                // is emptied but stays visible, because setEmptyMode is not called.
                searchEdit.setText("");
                applyers.clear();
                if (applyerAdapter != null) {
                    applyerAdapter.notifyDataSetChanged();
                }
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search action on blank or whitespace-only text shows a hint and is consumed.
                // Other editor actions return false, so their default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (TextUtils.isEmpty(StringDefaults.orEmpty(searchEdit.getText().toString().trim()))) {
                        showToast(R.string.bus_search_null_hint);
                    } else {
                        searchApplyers();
                    }
                    return true;
                }
                return false;
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The check is on the untrimmed text, so whitespace alone still shows the clear
                // button.
                if (TextUtils.isEmpty(s.toString())) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    private void searchApplyers() {
        // When offline, no request is sent and only the retry layout is shown. When online, the
        // list is shown and both the empty and retry views are hidden until onResult decides.
        if (NetworkUtil.isNetworkAvailable(this)) {
            setEmptyMode(false);
            emptyView.setVisibility(View.GONE);
            searchLayout.setVisibility(View.GONE);
            keyword = searchEdit.getText().toString().trim();
            Map<String, String> params = new HashMap<>();
            // Both endpoints receive the same single "realName" parameter, which is the trimmed
            // field text and may be empty.
            params.put("realName", keyword);
            RequestTask task = new RequestTask(SearchApplyerActivity.this, null);
            task.setRequestMode(0);
            Log.e("gac", "Request Message");
            task.setCallback(SearchApplyerActivity.this);
            if (CommonUtils.isDeptUserQueryEnabled()) {
                task.execute(CarEasyApiConstants.deptUserByDeptIdAndRealNameUrl, params);
            } else {
                task.execute(CarEasyApiConstants.applyUserListByFuzzyQryUrl, params);
            }

        } else {
            searchLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示暂无数据时为空
     *
     * @param empty
     */
    private void setEmptyMode(boolean empty) {

        // emptyView and resultList always get opposite visibility here.
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        resultList.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    /**
     * 初始化actionbar及响应事件
     */
    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setCustomView(R.layout.car_easy_rent_action_bar_title);
        TextView titleName = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
        // With chooseUser the title names adding a car user; otherwise it names selecting an
        // applicant.
        if (chooseUser) {
            titleName.setText(getString(R.string.use_car_person_add));
        } else {
            titleName.setText(getString(R.string.selectapplyer));
        }
        Button backButton = (Button) actionBar.getCustomView()
                .findViewById(R.id.btn_title_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchApplyerActivity.this.finish();
            }
        });
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }

    private void findViews() {
        searchEdit = (ContainsEmojiEditText) findViewById(R.id.query_Complete_tv);
        clearButton = (ImageButton) findViewById(R.id.search_clear);
        cancelText = (TextView) findViewById(R.id.cancel_tv);
        emptyText = (TextView) findViewById(R.id.textViewshow);
        // The empty-state text follows the same chooseUser choice as the action bar title.
        if (chooseUser) {
            emptyText.setText(getString(R.string.use_car_person_no_data));
        } else {
            emptyText.setText(getString(R.string.nodatanowapplyer));
        }
        resultList = (ExtendedListView) findViewById(R.id.lv_common);
        emptyView = (LinearLayout) findViewById(R.id.empty_view);
        searchLayout = (LinearLayout) findViewById(R.id.linearLayout3);

    }

    @Override
    public void onResult(Map<String, Object> tag, Map<String, String> params) {
        try {
            String result = (String) tag.get("result");
            if (result.equals("success")) {
                Map<String, String> modelMap = JsonUtils.jsonToMap(tag.get("model").toString());
                // If "userList" is missing or the model parses to null, this line throws. The
                // catch block then shows the system error and leaves applyers unchanged.
                String userListString = modelMap.get("userList").toString();

                List<SelectApplyerBottomBean> oInfos = JsonUtils.fromJson(userListString, new TypeToken<List<SelectApplyerBottomBean>>() {
                });
                // An empty result clears applyers and notifies the adapter, and setEmptyMode
                // below hides the list.
                if (oInfos == null || oInfos.size() == 0) {
                    applyers.clear();
                    if (applyerAdapter != null) {
                        applyerAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Only the first non-empty result creates and attaches the adapter. Later
                    // results reuse it through notifyDataSetChanged.
                    applyers.clear();
                    applyers.addAll(oInfos);
                    if (applyerAdapter != null) {
                        applyerAdapter.notifyDataSetChanged();
                    } else {
                        applyerAdapter = new SelectApplyerAdapter(
                                applyers, this, false);
                        resultList.setAdapter(applyerAdapter);
                    }
                }
                // Only an empty result switches to the empty view. A non-empty result keeps the
                // list that searchApplyers already made visible.
                if (applyers == null || applyers.size() == 0) {
                    setEmptyMode(true);
                }
            } else {
                // A failure response shows the server message but leaves the views as
                // searchApplyers set them: the list is visible with its previous contents.
                CommonUtils.showMessage(SearchApplyerActivity.this, tag.get("message").toString());
            }
        } catch (Exception e) {
            // Any exception, including a JSON parse failure, shows only the generic error toast
            // and leaves the list and empty view unchanged.
            e.printStackTrace();
            showToast(getString(R.string.system_error));
        }
    }
}
