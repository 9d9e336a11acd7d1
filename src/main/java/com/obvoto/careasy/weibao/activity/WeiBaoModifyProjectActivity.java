/*
 * Lets a user edit an existing repair/maintenance application, picked by the applyId extra: which
 * service kinds are checked, the repair and maintenance item lists, the chosen repair organs and
 * whether a quote is wanted. onCreate reads saved user data and the intent and wires the adapters,
 * then loadApplyDetail fetches the application; fillApplyDetail spreads it over the views and
 * shared fields and then calls loadAppointedOrgans to mark the appointed organs. The item and
 * organ pickers report back through repairCallback and factoryCallback, and delete events arrive
 * over EventBus; all of them rewrite the same lists the three adapters display. submitModify
 * checks that state, compares it with the values captured at load time to build change flags, and
 * posts it; on success it broadcasts a finish event and closes.
 */
package com.obvoto.careasy.weibao.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.HttpRequestTask;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.NoScrollListView;
import com.obvoto.careasy.personalcar.R;
import com.obvoto.careasy.weibao.R2;
import com.obvoto.careasy.weibao.adapter.WeiBaoItemAdapter;
import com.obvoto.careasy.weibao.bean.WeiBaoApplyOrderBean;
import com.obvoto.careasy.weibao.bean.WeiBaoDeleteItemBean;
import com.obvoto.careasy.weibao.bean.WeiBaoFactoryBean;
import com.obvoto.careasy.weibao.bean.WeiBaoShenHeModifyProjectFinishEvent;
import com.obvoto.careasy.weibao.bean.WeiBaoWXAndBYBean;
import com.obvoto.careasy.weibao.dialog.CommonTitleDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most screen state lives in fields rather than views: the checked pair, the quote pair and the
 * load-time summaries. submitModify reads these fields, except for the two item texts, which it
 * takes from tvWeixiu and tvBaoyang.
 */
public class WeiBaoModifyProjectActivity extends BaseActivity {
    /**
     * Shows the applySn of the loaded application, passed through StringDefaults.orDash.
     */
    @BindView(R.id.apply_note)
    TextView tv_sn;
    /**
     * Repair item list backed by repairAdapter and repairNames; tapping any row opens the repair
     * item picker with the whole list.
     */
    @BindView(R.id.root_view)
    NoScrollListView listviewWeixiu;
    /**
     * Selected organ list backed by factoryAdapter and factoryNames; it is shown instead of
     * tvChooseCompany whenever at least one organ is held.
     */
    @BindView(R.id.list_container)
    NoScrollListView listviewCompany;
    @BindView(R.id.take_info_tv)
    NoScrollListView listviewBaoyang;
    /**
     * Repair items joined with "，"; at submit its trimmed text is compared with repairSummary to
     * set repairFlag, so it must stay in step with repairItems.
     */
    @BindView(R.id.userselectcar_dialog)
    TextView tvWeixiu;
    @BindView(R.id.ll_shenhedialog)
    TextView tvBaoyang;
    /**
     * Prompt shown when no organ is selected; tapping it opens the organ chooser.
     */
    @BindView(R.id.rl_withoutNums)
    TextView tvChooseCompany;
    /**
     * Radio icon for the repair kind; its image always mirrors repairChecked.
     */
    @BindView(R.id.chuchaiStartDate)
    ImageView ivWeixiu;
    @BindView(R.id.chuchaiendDate)
    ImageView ivBaoyang;
    /**
     * Quote "yes" radio; it is locked (unclickable) and forced selected whenever more than one
     * organ is held.
     */
    @BindView(R.id.cancelfeidan)
    ImageView ivBaojia;
    /**
     * Quote "no" radio; it is locked together with ivBaojia.
     */
    @BindView(R.id.station_list_view)
    ImageView ivBaojiaNo;
    /**
     * Repair section, visible only while repairChecked is true.
     */
    @BindView(R.id.take_view)
    LinearLayout llWeixiu;
    @BindView(R.id.director_image)
    LinearLayout llBaoyang;
    /**
     * Organ section, visible only when the detail's isUpdateOrgan switch is "YES".
     */
    @BindView(com.hyphenate.easeui.R.id.chatting_video_data_area)
    LinearLayout llFactory;
    /**
     * Project section, visible only when the detail's isUpdateProject switch is "YES".
     */
    @BindView(R.id.chatting_content_iv)
    LinearLayout llProject;
    /**
     * Quote section; it is hidden only when hideUpdateQuoteSwitch is present with a value other
     * than "NO".
     */
    @BindView(R.id.levelshow)
    LinearLayout llBaoJia;
    @BindView(R.id.et_detail_address)
    BigButton submit;

    /**
     * Application id from the launching intent; it is sent with both the detail request and the
     * submit.
     */
    private String applyId;
    /**
     * The toggles keep at least one of these two true; until the detail arrives the screen counts
     * as maintenance-only.
     */
    private boolean repairChecked = false;//维修
    private boolean maintainChecked = true;//保养
    /**
     * Picker beans for repair; repairNames holds their texts at the same indexes, so removals must
     * hit both lists at one position.
     */
    private List<WeiBaoWXAndBYBean> repairItems = new ArrayList<>();
    private List<WeiBaoWXAndBYBean> maintainItems = new ArrayList<>();
    /**
     * repairAdapter is given this list instance in initAdapters and is only notified after
     * in-place changes, so the list is cleared and refilled rather than replaced.
     */
    private List<String> repairNames = new ArrayList<>();
    private List<String> maintainNames = new ArrayList<>();
    /**
     * Selected organs; factoryNames holds their names in the same order for factoryAdapter.
     */
    private List<WeiBaoFactoryBean> factories = new ArrayList<>();
    private List<String> factoryNames = new ArrayList<>();
    private WeiBaoItemAdapter repairAdapter;
    private WeiBaoItemAdapter maintainAdapter;
    private WeiBaoItemAdapter factoryAdapter;
    /**
     * Repair text as loaded; if it is empty, repairFlag is always sent as "0".
     */
    private String repairSummary = "";
    private String maintainSummary = "";
    /**
     * Non-empty organ names as loaded, concatenated with no separator, so organs "A" and "B" give
     * "AB"; compared with currentOrganNames to set organFlag.
     */
    private String originalOrganNames = "";//最初的机构名称
    /**
     * Filled only inside submitModify, from tvWeixiu's trimmed text.
     */
    private String currentRepairText = "";//当前的维修文本
    private String currentMaintainText = "";//当前的保养文本
    private String currentOrganNames = "";//当前的机构名称
    private String userAreaId;
    private String carNo;
    private String carId;
    private String carSign;
    private String carDeptId;
    private String applyUserId;
    private String applyUserRealName;
    private String applyUserPhone;
    private String carIsLaw;
    /**
     * Organ ids returned by loadAppointedOrgans; used only to set isAppoint on the matching
     * entries of factories.
     */
    private List<String> appointedOrganIds = new ArrayList<>();//指定的机构id
    /**
     * Starts true, so until loadAppointedOrgans reports an empty list, submitModify requires every
     * selected organ to have isAppoint set.
     */
    private boolean hasAppointedOrgans = true;//判断是否有指定维修机构

    /**
     * Quote choice at load time; when more organs than one are loaded it is forced to true.
     */
    private boolean quoteInitial = true;//记录报价状态
    /**
     * Current quote choice; it differs from quoteInitial exactly when quoteFlag "1" is sent.
     */
    private boolean quoteSelected = true;//当前选择的报价状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R2.layout.weibao_car_easy_re_weibao_modify_project);
        // Registered here and unregistered in onDestroy, so delete events reach only a live
        // screen.
        EventBus.getDefault().register(this);
        // Must come before initAdapters, which attaches adapters to the bound list views.
        ButterKnife.bind(this);
        // Runs before loadApplyDetail so that userAreaId and the applicant fields are set before
        // loadAppointedOrgans and submitModify read them.
        onSaved();
        readIntent();
        // Adapters must exist before loadApplyDetail, because the fill methods and the response
        // handling call notifyDataSetChanged on them.
        initAdapters();
        setItemClickListeners();
        loadApplyDetail();
        initActionBar();
    }

    private void onSaved() {
        // Keys missing from the "user_info_car" preferences come back as "", which later checks
        // treat as absent.
        SharedPreferences preferences = CommonUtils.getPreferences(this, "user_info_car");
        userAreaId = preferences.getString("areaId", "");
        applyUserId = preferences.getString("applyUserId", "");
        applyUserRealName = preferences.getString("applyUserRealName", "");
        applyUserPhone = preferences.getString("applyUserPhone", "");
    }

    private void initActionBar() {
        // Sets a custom title bar whose back button finishes the activity; nothing happens when
        // the window has no action bar.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R2.layout.action_bar_back_title);
            TextView titleTextView = (TextView) actionBar.getCustomView().findViewById(R2.id.actionbar_title);
            titleTextView.setText(getResources().getString(R2.string.weibao_modify_project_message));
            titleTextView.setEllipsize(TextUtils.TruncateAt.END);
            Button button = (Button) actionBar.getCustomView().findViewById(R2.id.btn_title_back);
            titleTextView.setFocusable(true);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Passing only DISPLAY_SHOW_CUSTOM clears the other display flags, so only the custom
            // view shows.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**
     * applyId stays null when there is no intent or no "applyId" extra.
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            applyId = intent.getStringExtra("applyId");
        }
    }

    /**
     * Launcher that writes the extra under the key readIntent reads, so callers should use it
     * rather than build the intent themselves.
     */
    public static void start(Context context, String applyId) {
        Intent intent = new Intent(context, WeiBaoModifyProjectActivity.class);
        intent.putExtra("applyId", applyId);
        context.startActivity(intent);
    }

    /**
     * Asks the detail endpoint for this application on behalf of the stored user and organ; the
     * result drives section visibility and all later state.
     */
    private void loadApplyDetail() {
        SharedPreferences preferences = CommonUtils.getPreferences(this, "user_info_car");
        String organId = preferences.getString("organid", "");
        String userId = preferences.getString("applyUserId", "");
        HttpRequestTask task = new HttpRequestTask(this, null);
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("organId", organId);
        params.put("applyId", applyId);
        // Sent with every request in this class.
        params.put("isNeedInterceptUrl", "YES");
        // In a preset deploy the sign is one of two constants chosen by isPrimaryDeploy; otherwise
        // CommonUtils.putDeploySign fills the same key.
        if (CommonUtils.isPresetDeploy()) {
            if (CommonUtils.isPrimaryDeploy()) {
                params.put("deploySign", CarEasyApiConstants.placeholderTextB);
            } else {
                params.put("deploySign", CarEasyApiConstants.placeholderTextC);
            }
        }else {
            CommonUtils.putDeploySign(params, "deploySign");
        }

        task.setRequestMode(0);
        task.setCallback(new HttpRequestTask.HttpCallback() {
            @Override
            public void onComplete(Map<String, Object> contentMap) {
                try {
                    String result = (String) contentMap.get("result");
                    // Any other result shows the server's message; an exception while parsing,
                    // such as a missing key, falls to the catch and shows the system error toast.
                    if (result.equals("success")) {
                        String json = (String) contentMap.get("model");
                        Map<String, Object> contentModelMap = JsonUtils.toMap(json);
                        // Each switch arrives as a JSON string nested inside the model, so it is
                        // parsed a second time; an absent or unparsed switch counts as off.
                        Map<String, Object> isUpdateOrgan = JsonUtils.toMap((String) contentModelMap.get("isUpdateOrgan"));
                        Map<String, Object> isUpdateProject = JsonUtils.toMap((String) contentModelMap.get("isUpdateProject"));
                        Map<String, Object> hideUpdateQuoteSwitch = JsonUtils.toMap((String) contentModelMap.get("hideUpdateQuoteSwitch"));

                        boolean isNeedToSelectFactory = false;
                        if (isUpdateOrgan != null) {
                            String switchValue = (String) isUpdateOrgan.get("switchValue");
                            // Only the exact value "YES" turns the switch on; any other value
                            // keeps the organ section hidden.
                            if (!JsonUtils.isEmpty(switchValue) && TextUtils.equals("YES", switchValue)) {
                                isNeedToSelectFactory = true;
                            }
                        }
                        boolean isNeedToUpdateProject = false;
                        if (isUpdateProject != null) {
                            String switchValue = (String) isUpdateProject.get("switchValue");
                            if (!JsonUtils.isEmpty(switchValue) && TextUtils.equals("YES", switchValue)) {
                                isNeedToUpdateProject = true;
                            }
                        }
                        if (isNeedToSelectFactory) {
                            llFactory.setVisibility(View.VISIBLE);
                        } else {
                            llFactory.setVisibility(View.GONE);
                        }
                        if (isNeedToUpdateProject) {
                            llProject.setVisibility(View.VISIBLE);
                        } else {
                            llProject.setVisibility(View.GONE);
                        }

                        // The quote section is shown when the switch map is missing; with a map,
                        // switchValue "NO" shows it and "YES" or null hides it.
                        boolean showBaoJia = true;
                        if (hideUpdateQuoteSwitch != null) {
                            showBaoJia = TextUtils.equals("NO", (String) hideUpdateQuoteSwitch.get("switchValue"));
                        }
                        if (showBaoJia) {
                            llBaoJia.setVisibility(View.VISIBLE);
                        } else {
                            llBaoJia.setVisibility(View.GONE);
                        }

                        String applyBaseDTO = (String) contentModelMap.get("applyBaseDTO");
                        Map<String, Object> applyBaseDTOMap = JsonUtils.toMap(applyBaseDTO);
                        // The base DTO is another nested JSON string; fillApplyDetail does nothing
                        // when it does not parse to a map.
                        fillApplyDetail(applyBaseDTOMap);

                    } else {
                        String message = contentMap.get("message").toString();
                        showToast(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R2.string.system_error));
                }
            }
        });
        task.execute(CarEasyApiConstants.repairApplyInfoUrl, params);

    }

    /**
     * @param applyBaseDTOMap 基本信息
     */
    private void fillApplyDetail(Map<String, Object> applyBaseDTOMap) {
        if (applyBaseDTOMap != null) {
            String applySn = (String) applyBaseDTOMap.get("applySn");
            tv_sn.setText(StringDefaults.orDash(applySn));

            String type = (String) applyBaseDTOMap.get("type");
            // Each known type sets both checked flags, radios and sections, and fills only the
            // lists it covers; an unknown or empty type leaves the defaults and empty lists.
            if (!JsonUtils.isEmpty(type) && TextUtils.equals("REPAIRANDMAINTAIN", type)) {
                repairChecked = true;
                maintainChecked = true;
                ivWeixiu.setImageResource(R2.drawable.car_easy_list_icon_radio_selected);
                llWeixiu.setVisibility(View.VISIBLE);
                ivBaoyang.setImageResource(R2.drawable.car_easy_list_icon_radio_selected);
                llBaoyang.setVisibility(View.VISIBLE);
                fillRepairItems(applyBaseDTOMap);
                fillMaintainItems(applyBaseDTOMap);
            } else if (!JsonUtils.isEmpty(type) && TextUtils.equals("REPAIR", type)) {
                repairChecked = true;
                maintainChecked = false;
                ivWeixiu.setImageResource(R2.drawable.car_easy_list_icon_radio_selected);
                llWeixiu.setVisibility(View.VISIBLE);
                ivBaoyang.setImageResource(R2.drawable.car_easy_list_icon_radio_normal);
                llBaoyang.setVisibility(View.GONE);
                fillRepairItems(applyBaseDTOMap);
            } else if (!JsonUtils.isEmpty(type) && TextUtils.equals("MAINTAIN", type)) {
                repairChecked = false;
                maintainChecked = true;
                ivBaoyang.setImageResource(R2.drawable.car_easy_list_icon_radio_selected);
                llBaoyang.setVisibility(View.VISIBLE);
                ivWeixiu.setImageResource(R2.drawable.car_easy_list_icon_radio_normal);
                llWeixiu.setVisibility(View.GONE);
                fillMaintainItems(applyBaseDTOMap);
            }
            // Orders are turned into organ beans; factories and factoryNames are cleared first so
            // they mirror only this response.
            String applyOrderList = (String) applyBaseDTOMap.get("applyOrderList");
            List<WeiBaoApplyOrderBean.ApplyOrderListBean> list = JsonUtils.fromJson(applyOrderList, new TypeToken<List<WeiBaoApplyOrderBean.ApplyOrderListBean>>() {
            });
            if (factories != null && factories.size() != 0) {
                factories.clear();
            }
            if (factoryNames != null && factoryNames.size() != 0) {
                factoryNames.clear();
            }
            if (list != null && list.size() != 0) {
                for (int i = 0; i < list.size(); i++) {
                    WeiBaoFactoryBean bean = new WeiBaoFactoryBean();
                    bean.setAreaId(list.get(i).getAreaId());
                    bean.setOrganName(list.get(i).getRepairOrganName());
                    bean.setOrganId(list.get(i).getRepairOrganId());
                    factories.add(bean);
                    factoryNames.add(list.get(i).getRepairOrganName());
                    // Empty names are still listed but left out of originalOrganNames, matching
                    // how submitModify builds currentOrganNames.
                    if (!JsonUtils.isEmpty(list.get(i).getRepairOrganName())) {
                        originalOrganNames += list.get(i).getRepairOrganName();
                    }
                }
                if (factories != null && factories.size() != 0) {
                    tvChooseCompany.setVisibility(View.GONE);
                    listviewCompany.setVisibility(View.VISIBLE);
                } else {
                    tvChooseCompany.setVisibility(View.GONE);
                    listviewCompany.setVisibility(View.VISIBLE);
                }
                // Both lists were changed in place, so one notify refreshes the organ list.
                factoryAdapter.notifyDataSetChanged();
            } else {
                tvChooseCompany.setVisibility(View.VISIBLE);
                listviewCompany.setVisibility(View.GONE);
            }
            // Only "YES" selects the quote radio; a missing or other value selects "no".
            String isQuote = (String) applyBaseDTOMap.get("isQuote");
            if (!JsonUtils.isEmpty(isQuote) && TextUtils.equals(isQuote, "YES")) {
                quoteInitial = true;
                quoteSelected = quoteInitial;
                ivBaojia.setImageResource(R2.drawable.car_easy_list_icon_radio_selected);
                ivBaojiaNo.setImageResource(R2.drawable.car_easy_list_icon_radio_normal);
            } else {
                quoteInitial = false;
                quoteSelected = quoteInitial;
                ivBaojiaNo.setImageResource(R2.drawable.car_easy_list_icon_radio_selected);
                ivBaojia.setImageResource(R2.drawable.car_easy_list_icon_radio_normal);
            }
            // One organ leaves the quote choice free; several lock both radios and force
            // quoteInitial and quoteSelected to true, so a loaded "NO" with two organs submits
            // quoteFlag "0".
            if (factories != null && factories.size() != 0) {//机构多于1个时固定为报价
                if (factories.size() == 1) {
                    ivBaojia.setClickable(true);
                    ivBaojiaNo.setClickable(true);
                } else {
                    ivBaojia.setClickable(false);
                    ivBaojiaNo.setClickable(false);
                    quoteInitial = true;
                    quoteSelected = quoteInitial;
                    ivBaojia.setImageResource(R2.drawable.car_easy_list_icon_radio_selected);
                    ivBaojiaNo.setImageResource(R2.drawable.car_easy_list_icon_radio_normal);
                }
            }
            String applyCarDTO = (String) applyBaseDTOMap.get("applyCarDTO");
            Map<String, Object> applyCarDTOMap = JsonUtils.toMap(applyCarDTO);
            // Appointed organs are fetched only when car data exists; otherwise hasAppointedOrgans
            // keeps its initial true.
            if (applyCarDTOMap != null) {
                carIsLaw = (String) applyCarDTOMap.get("isLaw");
                carNo = (String) applyCarDTOMap.get("carNo");
                carId = (String) applyCarDTOMap.get("carId");
                carSign = (String) applyCarDTOMap.get("carSign");
                carDeptId = (String) applyCarDTOMap.get("carDeptId");
                loadAppointedOrgans();
            }

        }
    }

    /**
     * 获取指定的机构
     */
    private void loadAppointedOrgans() {
        // Asks which organs are appointed for this car, sending only the car and area fields that
        // are non-empty.
        HttpRequestTask task = new HttpRequestTask(this, null);
        SharedPreferences preferences = CommonUtils.getPreferences(this, "user_info_car");
        String organId = preferences.getString("organid", "");
        Map<String, String> params = new HashMap<>();
        params.put("isNeedInterceptUrl", "YES");
        // isLaw is always sent, as "YES" only for an exact "YES" and "NO" otherwise.
        if (!JsonUtils.isEmpty(carIsLaw) && TextUtils.equals("YES", carIsLaw)) {
            params.put("isLaw", "YES");
        } else {
            params.put("isLaw", "NO");
        }
        params.put("organId", organId);
        if (!JsonUtils.isEmpty(userAreaId)) {
            params.put("areaId", userAreaId);
        }
        if (!JsonUtils.isEmpty(carNo)) {
            params.put("carNo", carNo);
        }
        if (!JsonUtils.isEmpty(carId)) {
            params.put("carId", carId);
        }
        if (!JsonUtils.isEmpty(carSign)) {
            params.put("carSign", carSign);
        }
        if (!JsonUtils.isEmpty(carDeptId)) {
            params.put("deptId", carDeptId);
        }
        task.setRequestMode(0);
        task.setCallback(new HttpRequestTask.HttpCallback() {
            @Override
            public void onComplete(Map<String, Object> contentMap) {
                try {
                    String result = (String) contentMap.get("result");
                    if (result.equals("success")) {
                        // The model holds a "list" field that is itself a JSON array string of
                        // organ ids; entries that are not strings fail the cast and land in the
                        // catch.
                        String json = (String) JsonUtils.toMap((String) contentMap.get("model")).get("list");
                        if (!JsonUtils.isEmpty(json)) {
                            JSONArray jsonArray = new JSONArray(json);
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    String organId = (String) jsonArray.get(i);
                                    appointedOrganIds.add(organId);
                                }
                            }
                        }
                        // Each appointed id marks at most the first organ with that id. Example:
                        // ids ["7"] with organs 7 and 9 mark only organ 7, so submitModify refuses
                        // until organ 9 is removed.
                        if (appointedOrganIds != null && appointedOrganIds.size() != 0) {//有指定维修机构
                            hasAppointedOrgans = true;
                            if (factories != null && factories.size() != 0) {
                                for (int i = 0; i < appointedOrganIds.size(); i++) {
                                    String appointedId = appointedOrganIds.get(i);
                                    for (int j = 0; j < factories.size(); j++) {
                                        WeiBaoFactoryBean bean = factories.get(j);
                                        if (!JsonUtils.isEmpty(bean.getOrganId()) && bean.getOrganId().equals(appointedId)) {
                                            bean.setAppoint(true);
                                            break;
                                        }
                                    }
                                }

                            }

                        } else {//没有指定维修机构
                            // With no appointed organs, submitModify skips the isAppoint check
                            // altogether.
                            hasAppointedOrgans = false;
                        }
                    }
                } catch (Exception e) {
                    // Failures are only logged, with no toast; hasAppointedOrgans keeps its
                    // earlier value.
                    e.printStackTrace();
                }
            }
        });
        task.execute(CarEasyApiConstants.repairAppointOrganUrl, params);
    }

    /**
     * 填充维修项目
     *
     * @param applyBaseDTOMap 基本信息
     */
    private void fillRepairItems(Map<String, Object> applyBaseDTOMap) {
        if (repairItems != null && repairItems.size() != 0) {
            repairItems.clear();
        }
        if (repairNames != null && repairNames.size() != 0) {
            repairNames.clear();
        }
        String repairContent = (String) applyBaseDTOMap.get("repairContent");
        // The pipe is escaped because split takes a regex. "A|B" gives two items, "A|" drops the
        // trailing empty piece, and "" gives one blank item.
        String[] split = repairContent.split("\\|");
        if (split.length != 0) {
            for (int i = 0; i < split.length; i++) {
                WeiBaoWXAndBYBean bean = new WeiBaoWXAndBYBean();
                bean.setText(split[i]);
                repairItems.add(bean);
                repairNames.add(split[i]);
            }
        }
        // After a load the joined text is shown in place of the list view.
        if (repairItems != null && repairItems.size() != 0) {
            tvWeixiu.setVisibility(View.VISIBLE);
            listviewWeixiu.setVisibility(View.GONE);
            // Items are joined with "，" and no trailing separator, so "A|B" shows as "A，B".
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < repairItems.size(); i++) {
                sb.append(repairItems.get(i).getText());
                if (i != repairItems.size() - 1) {
                    sb.append("，");
                }
            }
            tvWeixiu.setText(StringDefaults.orEmpty(sb.toString()));
            // Baseline for repairFlag; submitModify compares it with the trimmed tvWeixiu text.
            repairSummary = StringDefaults.orEmpty(sb.toString());//初始维修详情
        } else {
            tvWeixiu.setVisibility(View.VISIBLE);
            tvWeixiu.setText("");
            repairSummary = "";
            listviewWeixiu.setVisibility(View.GONE);
        }
        repairAdapter.notifyDataSetChanged();
    }

    /**
     * 填充保养项目
     *
     * @param applyBaseDTOMap 基本信息
     */
    private void fillMaintainItems(Map<String, Object> applyBaseDTOMap) {
        if (maintainItems != null && maintainItems.size() != 0) {
            maintainItems.clear();
        }
        if (maintainNames != null && maintainNames.size() != 0) {
            maintainNames.clear();
        }
        String maintainContent = (String) applyBaseDTOMap.get("maintainContent");
        // Same split rule: "A|B" gives two items and "" gives one blank item.
        String[] split = maintainContent.split("\\|");
        if (split.length != 0) {
            for (int i = 0; i < split.length; i++) {
                WeiBaoWXAndBYBean bean = new WeiBaoWXAndBYBean();
                bean.setText(split[i]);
                maintainItems.add(bean);
                maintainNames.add(split[i]);
            }
        }
        if (maintainItems != null && maintainItems.size() != 0) {
            tvBaoyang.setVisibility(View.VISIBLE);
            listviewBaoyang.setVisibility(View.GONE);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < maintainItems.size(); i++) {
                sb.append(maintainItems.get(i).getText());
                if (i != maintainItems.size() - 1) {
                    sb.append("，");
                }
            }
            tvBaoyang.setText(StringDefaults.orEmpty(sb.toString()));
            maintainSummary = StringDefaults.orEmpty(sb.toString());//初始保养详情
        } else {
            tvBaoyang.setVisibility(View.VISIBLE);
            tvBaoyang.setText("");
            maintainSummary = "";
            listviewBaoyang.setVisibility(View.GONE);
        }
        maintainAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handles delete events on the main thread; the type matches one of the tags given to the
     * adapters in initAdapters, and position indexes that list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(WeiBaoDeleteItemBean bean) {
        if (bean == null) {
            return;
        }
        String type = bean.getType();
        int position = bean.getPosition();
        if (JsonUtils.isEmpty(type)) {
            return;
        }
        switch (type) {
            case "WEIXIU":
                // The bean list and the name list are removed at the same index so that they stay
                // parallel.
                if (repairItems != null && repairItems.size() != 0) {
                    repairItems.remove(position);
                }
                // After a delete the list view is shown while items remain; the text view returns
                // once the list is empty.
                if (repairItems != null && repairItems.size() != 0) {
                    tvWeixiu.setVisibility(View.GONE);
                    listviewWeixiu.setVisibility(View.VISIBLE);
                } else {
                    tvWeixiu.setVisibility(View.VISIBLE);
                    listviewWeixiu.setVisibility(View.GONE);
                }
                if (repairNames != null && repairNames.size() != 0) {
                    repairNames.remove(position);
                    repairAdapter.notifyDataSetChanged();
                }
                break;
            case "BAOYANG":
                if (maintainItems != null && maintainItems.size() != 0) {
                    maintainItems.remove(position);
                }
                if (maintainItems != null && maintainItems.size() != 0) {
                    tvBaoyang.setVisibility(View.GONE);
                    listviewBaoyang.setVisibility(View.VISIBLE);
                } else {
                    tvBaoyang.setVisibility(View.VISIBLE);
                    listviewBaoyang.setVisibility(View.GONE);
                }
                if (maintainNames != null && maintainNames.size() != 0) {
                    maintainNames.remove(position);
                    maintainAdapter.notifyDataSetChanged();
                }
                break;
            // Removing an organ re-applies the quote lock: one left unlocks the radios, several
            // lock them and force quoteSelected to true, and none shows the chooser prompt with
            // the radios unlocked.
            case "FACTORY":
                if (factories != null && factories.size() != 0) {
                    factories.remove(position);
                }
                if (factories != null && factories.size() != 0) {
                    tvChooseCompany.setVisibility(View.GONE);
                    listviewCompany.setVisibility(View.VISIBLE);
                    if (factories.size() == 1) {
                        ivBaojia.setClickable(true);
                        ivBaojiaNo.setClickable(true);
                    } else {
                        ivBaojia.setClickable(false);
                        ivBaojiaNo.setClickable(false);
                        // quoteInitial is not touched, so a forced change shows up as quoteFlag
                        // "1" at submit.
                        quoteSelected = true;
                        ivBaojia.setImageResource(R2.drawable.car_easy_list_icon_radio_selected);
                        ivBaojiaNo.setImageResource(R2.drawable.car_easy_list_icon_radio_normal);
                    }
                } else {
                    tvChooseCompany.setVisibility(View.VISIBLE);
                    listviewCompany.setVisibility(View.GONE);
                    ivBaojia.setClickable(true);
                    ivBaojiaNo.setClickable(true);
                }
                if (factoryNames != null && factoryNames.size() != 0) {
                    factoryNames.remove(position);
                    factoryAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * 初始化适配器
     */
    private void initAdapters() {
        repairAdapter = new WeiBaoItemAdapter(this, repairNames, "WEIXIU");
        listviewWeixiu.setAdapter(repairAdapter);
        maintainAdapter = new WeiBaoItemAdapter(this, maintainNames, "BAOYANG");
        listviewBaoyang.setAdapter(maintainAdapter);
        factoryAdapter = new WeiBaoItemAdapter(this, factoryNames, "FACTORY");
        listviewCompany.setAdapter(factoryAdapter);
    }

    /**
     * item的点击事件
     */
    private void setItemClickListeners() {
        //维修项目添加点击事件
        listviewWeixiu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WeiBaoWXAndBYProjectActivity.start(WeiBaoModifyProjectActivity.this, true, repairItems, repairCallback);
            }
        });
        //保养项目添加点击事件
        listviewBaoyang.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The maintenance picker shares repairCallback; the isRepair flag passed back
                // selects which list the callback fills.
                WeiBaoWXAndBYProjectActivity.start(WeiBaoModifyProjectActivity.this, false, maintainItems, repairCallback);
            }
        });
        //选择厂家添加点击事件
        listviewCompany.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The organ chooser receives the current organs and the car fields gathered in
                // fillApplyDetail; its result comes back through factoryCallback.
                WeiBaoChooseFactoryActivity.start(WeiBaoModifyProjectActivity.this, factories, factoryCallback, carIsLaw, carNo, carId, carSign, carDeptId);
            }
        });
    }

    //维修选择回调
    private OnWxAndByListLoadedListener repairCallback = new OnWxAndByListLoadedListener() {
        @Override
        public void onWxAndByListLoaded(List<WeiBaoWXAndBYBean> beans, boolean isRepair) {
            if (isRepair) {
                repairItems.clear();
                // addAll keeps the same list instance that was handed to the picker and the
                // adapter.
                repairItems.addAll(beans);
                if (repairItems != null && repairItems.size() != 0) {
                    tvWeixiu.setVisibility(View.VISIBLE);
                    listviewWeixiu.setVisibility(View.GONE);
                    repairNames.clear();
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < repairItems.size(); i++) {
                        repairNames.add(repairItems.get(i).getText());
                        sb.append(repairItems.get(i).getText());
                        if (i != repairItems.size() - 1) {
                            sb.append("，");
                        }
                    }
                    // This text is what submitModify compares with repairSummary, so a picker
                    // change shows up as repairFlag "1".
                    tvWeixiu.setText(StringDefaults.orEmpty(sb.toString()));
                    repairAdapter.notifyDataSetChanged();
                } else {
                    tvWeixiu.setVisibility(View.VISIBLE);
                    tvWeixiu.setText("");
                    listviewWeixiu.setVisibility(View.GONE);
                }

            } else {
                // Maintenance path, mirroring the repair path with maintainItems, maintainNames
                // and tvBaoyang.
                maintainItems.clear();
                maintainItems.addAll(beans);
                if (maintainItems != null && maintainItems.size() != 0) {
                    tvBaoyang.setVisibility(View.VISIBLE);
                    listviewBaoyang.setVisibility(View.GONE);
                    maintainNames.clear();
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < maintainItems.size(); i++) {
                        maintainNames.add(maintainItems.get(i).getText());
                        sb.append(maintainItems.get(i).getText());
                        if (i != maintainItems.size() - 1) {
                            sb.append("，");
                        }
                    }
                    tvBaoyang.setText(StringDefaults.orEmpty(sb.toString()));
                    maintainAdapter.notifyDataSetChanged();
                } else {
                    tvBaoyang.setVisibility(View.VISIBLE);
                    tvBaoyang.setText("");
                    listviewBaoyang.setVisibility(View.GONE);
                }
            }
        }
    };
    //厂家选择回调
    private OnFactoryListLoadedListener factoryCallback = new OnFactoryListLoadedListener() {
        @Override
        public void onFactoryListLoaded(List<WeiBaoFactoryBean> beans) {
            factories.clear();
            // The beans keep whatever isAppoint value they arrive with; loadAppointedOrgans does
            // not mark them again.
            factories.addAll(beans);
            if (factories != null && factories.size() != 0) {
                if (factories.size() == 1) {
                    ivBaojia.setClickable(true);
                    ivBaojiaNo.setClickable(true);
                } else {
                    ivBaojia.setClickable(false);
                    ivBaojiaNo.setClickable(false);
                    quoteSelected = true;
                    ivBaojia.setImageResource(R2.drawable.car_easy_list_icon_radio_selected);
                    ivBaojiaNo.setImageResource(R2.drawable.car_easy_list_icon_radio_normal);
                }

                tvChooseCompany.setVisibility(View.GONE);
                listviewCompany.setVisibility(View.VISIBLE);
                factoryNames.clear();
                for (int i = 0; i < factories.size(); i++) {
                    WeiBaoFactoryBean bean = factories.get(i);
                    factoryNames.add(bean.getOrganName());
                }
                factoryAdapter.notifyDataSetChanged();
            } else {
                tvChooseCompany.setVisibility(View.VISIBLE);
                listviewCompany.setVisibility(View.GONE);
                ivBaojia.setClickable(true);
                ivBaojiaNo.setClickable(true);
            }

        }
    };

    /**
     * 选择维修item的处理
     */
    private void toggleRepair() {
        if (repairChecked) {
            if (maintainChecked) {
                repairChecked = false;
                ivWeixiu.setImageResource(R2.drawable.car_easy_list_icon_radio_normal);
                llWeixiu.setVisibility(View.GONE);
            } else {
                repairChecked = true;
                ivWeixiu.setImageResource(R2.drawable.car_easy_list_icon_radio_selected);
                llWeixiu.setVisibility(View.VISIBLE);
            }
        } else {
            repairChecked = true;
            ivWeixiu.setImageResource(R2.drawable.car_easy_list_icon_radio_selected);
            llWeixiu.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 选择保养项目的处理
     */
    private void toggleMaintain() {
        if (maintainChecked) {
            if (repairChecked) {
                maintainChecked = false;
                ivBaoyang.setImageResource(R2.drawable.car_easy_list_icon_radio_normal);
                llBaoyang.setVisibility(View.GONE);
            } else {
                maintainChecked = true;
                ivBaoyang.setImageResource(R2.drawable.car_easy_list_icon_radio_selected);
                llBaoyang.setVisibility(View.VISIBLE);
            }
        } else {
            maintainChecked = true;
            ivBaoyang.setImageResource(R2.drawable.car_easy_list_icon_radio_selected);
            llBaoyang.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 生成orderlistJSON
     *
     * @param factories 厂家集合
     * @return json字符串
     */
    static String buildOrderJson(List<WeiBaoFactoryBean> factories) {
        String orderJson = null;
        try {
            JSONArray ordersJS = new JSONArray();
            if (factories != null && factories.size() != 0 && factories.size() == 1) {
                for (int i = 0; i < factories.size(); i++) {
                    WeiBaoFactoryBean bean = factories.get(i);
                    JSONObject singleJS = new JSONObject();
                    singleJS.put("repairOrganId", bean.getOrganId());
                    singleJS.put("repairOrganName", bean.getOrganName());
                    singleJS.put("areaId", bean.getAreaId());
                    singleJS.put("win", "YES");
                    ordersJS.put(i, singleJS);
                }
            } else {
                for (int i = 0; i < factories.size(); i++) {
                    WeiBaoFactoryBean bean = factories.get(i);
                    JSONObject singleJS = new JSONObject();
                    singleJS.put("repairOrganId", bean.getOrganId());
                    singleJS.put("repairOrganName", bean.getOrganName());
                    singleJS.put("areaId", bean.getAreaId());
                    singleJS.put("win", "NO");
                    ordersJS.put(i, singleJS);
                }
            }
            orderJson = ordersJS.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return orderJson;
    }

    /**
     * Bound ids come from both R2 and R; each handled id has its own branch below.
     */
    @OnClick({R2.id.iv_weixiu, R2.id.iv_baoyang, R2.id.tv_weixiu, R2.id.tv_baoyang, R2.id.tv_choose_company, R.id.iv_baojia, R2.id.iv_baojia_no, R2.id.submit})
    public void onClick(View view) {
        int i = view.getId();
        if (i == R2.id.iv_weixiu) {//点击维修
            toggleRepair();

        } else if (i == R2.id.iv_baoyang) {//点击保养
            toggleMaintain();

        } else if (i == R2.id.tv_weixiu) {//点击维修项目
            WeiBaoWXAndBYProjectActivity.start(WeiBaoModifyProjectActivity.this, true, repairItems, repairCallback);

        } else if (i == R2.id.tv_baoyang) {//点击保养项目
            WeiBaoWXAndBYProjectActivity.start(WeiBaoModifyProjectActivity.this, false, maintainItems, repairCallback);

        } else if (i == R2.id.tv_choose_company) {//选择厂家
            WeiBaoChooseFactoryActivity.start(WeiBaoModifyProjectActivity.this, factories, factoryCallback, carIsLaw, carNo, carId, carSign, carDeptId);

        } else if (i == R2.id.iv_baojia) {//需要报价
            // Taking the quote needs no confirmation; the radios are unclickable while several
            // organs are held.
            quoteSelected = true;
            ivBaojia.setImageResource(R2.drawable.car_easy_list_icon_radio_selected);
            ivBaojiaNo.setImageResource(R2.drawable.car_easy_list_icon_radio_normal);

        } else if (i == R2.id.iv_baojia_no) {//不需要报价
            quoteSelected = false;
            ivBaojiaNo.setImageResource(R2.drawable.car_easy_list_icon_radio_selected);
            ivBaojia.setImageResource(R2.drawable.car_easy_list_icon_radio_normal);
            // Declining a quote also opens the shared title dialog.
            cancelHelper.show(this);

        } else if (i == R2.id.submit) {//提交
            submitModify();

        }
    }

    /**
     * 提交修改
     */
    private void submitModify() {
        String weiXiuContent = "";
        String maintainContent = "";
        if (repairChecked) {//勾选了维修
            if (repairItems == null || repairItems.size() == 0) {//但是没有具体的维修项目
                showToast(getString(R2.string.pleasechoosefailurephenomenon));
                return;
            }
        }
        if (maintainChecked) {
            if (maintainItems == null || maintainItems.size() == 0) {
                showToast(getString(R2.string.please_choose_baoyang_project));
                return;
            }
        }
        if (factories != null && factories.size() != 0) {//有选中的机构
            if (hasAppointedOrgans) {//有指定机构
                boolean flag = false;
                // Any selected organ lacking isAppoint blocks the submit while appointed organs
                // exist.
                for (int i = 0; i < factories.size(); i++) {//有非指定的机构
                    if (!factories.get(i).isAppoint()) {
                        flag = true;
                        break;
                    }
                }
                if (flag) {//提示用户只能选择指定机构
                    showToast(getString(R2.string.weibao_appoint_tip));
                    return;
                }
            }


            // The current texts are read from the views because the pickers update them; the
            // summaries were stored untrimmed while these are trimmed.
            currentRepairText = tvWeixiu.getText().toString().trim();//当前服务内容
            currentMaintainText = tvBaoyang.getText().toString().trim();
            // Reset before concatenating, so repeated submit taps do not pile up names.
            currentOrganNames = "";
            for (int i = 0; i < factories.size(); i++) {//当前的机构名称
                String name = factories.get(i).getOrganName();
                if (!JsonUtils.isEmpty(name)) {
                    currentOrganNames += name;
                }
            }
            String orderJson = buildOrderJson(factories);
            // The item lists are sent as built by CommonUtils.joinItems from the name lists, not
            // from the view text.
            String repair = CommonUtils.joinItems(repairNames);
            weiXiuContent = repair;
            String maintain = CommonUtils.joinItems(maintainNames);
            maintainContent = maintain;
            Map<String, String> params = new HashMap<>();
            params.put("applyId", applyId);
            if (quoteSelected) {
                params.put("isQuote", "YES");
            } else {
                params.put("isQuote", "NO");
            }
            if (!JsonUtils.isEmpty(applyUserId)) {
                params.put("addUserId", applyUserId);
            }
            if (!JsonUtils.isEmpty(applyUserRealName)) {
                params.put("addUserName", applyUserRealName);
                params.put("addRealName", applyUserRealName);
            }
            // An unchecked kind is always sent as "" so that its content is cleared, even when
            // items remain in its list.
            if (repairChecked && maintainChecked) {
                params.put("repairContent", weiXiuContent);
                params.put("maintainContent", maintainContent);
            } else if (repairChecked) {
                params.put("repairContent", weiXiuContent);
                params.put("maintainContent", "");
            } else if (maintainChecked) {
                params.put("maintainContent", maintainContent);
                params.put("repairContent", "");
            }
            params.put("orderJson", orderJson);
            // "1" only when a baseline existed and differs; e.g. loaded "A，B", and after B is
            // removed the text "A" gives "1", while an empty baseline always gives "0".
            if (!JsonUtils.isEmpty(repairSummary) && !repairSummary.equals(currentRepairText)) {//服务内容维修发生变化
                params.put("repairFlag", "1");
            } else {
                params.put("repairFlag", "0");
            }
            if (!JsonUtils.isEmpty(maintainSummary) && !maintainSummary.equals(currentMaintainText)) {//服务内容保养发生变化
                params.put("maintainFlag", "1");
            } else {
                params.put("maintainFlag", "0");
            }
            // Compares the load-time and current quote choices; a change forced by several organs
            // counts as a change.
            if (quoteInitial == quoteSelected) {//报价状态未发生变化
                params.put("quoteFlag", "0");
            } else {
                params.put("quoteFlag", "1");
            }
            // Names are concatenated in order, so removing an organ ("AB" to "A") or reordering
            // ("AB" to "BA") both give "1".
            if (!JsonUtils.isEmpty(originalOrganNames) && !originalOrganNames.equals(currentOrganNames)) {//机构名称发生变化
                params.put("organFlag", "1");
            } else {
                params.put("organFlag", "0");
            }
            // The server's message is shown for any result; only "success" posts the finish event
            // and closes the screen.
            RequestTask task = new RequestTask(this, null);
            task.setRequestMode(0);
            task.setCallback(new RequestTask.RequestCallback() {
                @Override
                public void onResult(Map<String, Object> resultMap, Map<String, String> map) {
                    try {
                        String result = (String) resultMap.get("result");
                        String message = (String) resultMap.get("message");
                        showToast(message);
                        if ("success".equals(result)) {
                            EventBus.getDefault().post(new WeiBaoShenHeModifyProjectFinishEvent());
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(getString(R2.string.data_exception));
                    }
                }
            });
            task.execute(CarEasyApiConstants.repairUpdateNameUrl, params);
        } else {//无选中的机构
            // Reached when no organ is selected, after the item checks have passed.
            showToast(getString(R2.string.please_choose_weibao_company));
        }
    }

    //提示框
    private CommonTitleDialog cancelHelper = new CommonTitleDialog();
}
