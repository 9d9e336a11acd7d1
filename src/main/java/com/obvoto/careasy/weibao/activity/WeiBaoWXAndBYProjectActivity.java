/*
 * Lets the user choose repair or maintenance items from categories fetched from the server, plus
 * optional free text, and hands the result back through a static listener. start stores the
 * listener and puts the mode flag and any earlier selection into the intent. onCreate reads the
 * intent, sets up the header and row taps, then requests the categories. A successful response is
 * parsed, earlier picks are matched to server rows by text, and unmatched picks go into the text
 * box. On submit, chosen rows and the free text are collected, passed to the listener and the
 * screen closes; categoriesShown links the loading step to the submit step.
 */
package com.obvoto.careasy.weibao.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.NoScrollListView;
import com.obvoto.careasy.personalcar.R;
import com.obvoto.careasy.weibao.R2;
import com.obvoto.careasy.weibao.adapter.WeiBaoProjectAdapter;
import com.obvoto.careasy.weibao.bean.WeiBaoWXAndBYBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择维修or保养的项目
 */
public class WeiBaoWXAndBYProjectActivity extends BaseActivity {

    @BindView(R.id.progreeeperson)
    NoScrollListView listView;
    @BindView(R.id.et_detail_address)
    BigButton submit;
    @BindView(R.id.tv_delivered)
    ContainsEmojiEditText etContent;
    @BindView(R.id.tv_ack)
    TextView tvAdd;
    /**
     * Read from the intent with a default of false, so a missing extra means maintenance mode;
     * every handler uses it to choose which row list, selection list and adapter to work on.
     */
    private boolean isWeiXiu;//是否是维修界面

    private List<WeiBaoWXAndBYBean> repairList = new ArrayList<>();//维修项目列表
    /**
     * Replaced in repair mode by the intent's list, so it can be null when no list was passed;
     * later code checks for that.
     */
    private List<WeiBaoWXAndBYBean> selectedRepairs = new ArrayList<>();
    private WeiBaoProjectAdapter repairAdapter;

    private List<WeiBaoWXAndBYBean> maintainList = new ArrayList<>();//保养项目列表
    private List<WeiBaoWXAndBYBean> selectedMaintains = new ArrayList<>();
    private WeiBaoProjectAdapter maintainAdapter;
    /**
     * Set only after a successful parse and display. Submit uses it to decide whether the incoming
     * list is cleared and rebuilt, or kept with only the free text added.
     */
    private boolean categoriesShown;//服务器的类型已显示，传入的选择已并入

    /**
     * Static, so it is shared by every instance; start sets it and submit reads it.
     */
    public static OnWxAndByListLoadedListener callback;//成功的回调

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R2.layout.weibao_car_easy_re_weibao_weixiu_project);
        // Binding must come before initActionBar, which writes to tvAdd.
        ButterKnife.bind(this);//view的绑定

        //读取传过来的参数
        readIntent();
        // Runs after readIntent because the titles depend on isWeiXiu.
        initActionBar();//头
        onSaved();//单击
        // Runs last; its response handler needs the selection lists that readIntent filled.
        loadCategories();//维修/保养类型
    }

    private void onSaved() {

        // position indexes whichever row list is currently shown in the list view.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // In repair mode, every tap simply toggles the row.
                if (isWeiXiu) {
                    if (repairList == null || repairList.size() == 0) {
                        return;
                    }
                    repairList.get(position).setChoosed(!repairList.get(position).isChoosed());
                    repairAdapter.notifyDataSetChanged();
                } else {
                    if (maintainList == null || maintainList.size() == 0) {
                        return;
                    }
                    // In maintenance mode, the first two rows can be unchecked directly, but
                    // checking them needs the user to confirm in a dialog; other rows toggle at
                    // once.
                    if (position == 0) {
                        if (maintainList.get(position).isChoosed()) {
                            maintainList.get(position).setChoosed(!maintainList.get(position).isChoosed());
                            maintainAdapter.notifyDataSetChanged();
                            return;
                        } else {
                            View dialogView = View.inflate(WeiBaoWXAndBYProjectActivity.this, R2.layout.car_easy_bigbaoyang_dialog, null);
                            final Dialog dialog = CommonUtils.createDialog(WeiBaoWXAndBYProjectActivity.this, dialogView, 1.0f, 0.5f);

                            Button bt_certain = (Button) dialogView.findViewById(R2.id.bt_certain);
                            Button bt_cancle = (Button) dialogView.findViewById(R2.id.bt_cancle);
                            bt_cancle.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Cancel only closes the dialog, so the row stays unchecked.
                                    dialog.dismiss();
                                }
                            });
                            bt_certain.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    // position is final, so the confirm handler toggles the same
                                    // row that was tapped.
                                    maintainList.get(position).setChoosed(!maintainList.get(position).isChoosed());
                                    maintainAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    } else if (position == 1) {//小保养
                        if (maintainList.get(position).isChoosed()) {
                            maintainList.get(position).setChoosed(!maintainList.get(position).isChoosed());
                            maintainAdapter.notifyDataSetChanged();
                            return;
                        }
                        View dialogView = View.inflate(WeiBaoWXAndBYProjectActivity.this, R2.layout.car_easy_smallbaoyang_dialog, null);
                        final Dialog dialog = CommonUtils.createDialog(WeiBaoWXAndBYProjectActivity.this, dialogView, 1.0f, 0.5f);

                        Button bt_certain = (Button) dialogView.findViewById(R2.id.bt_certain);
                        Button bt_cancle = (Button) dialogView.findViewById(R2.id.bt_cancle);
                        bt_cancle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        bt_certain.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                maintainList.get(position).setChoosed(!maintainList.get(position).isChoosed());
                                maintainAdapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        // Rows from index 2 onward toggle without confirmation.
                        maintainList.get(position).setChoosed(!maintainList.get(position).isChoosed());
                        maintainAdapter.notifyDataSetChanged();
                    }

                }

            }
        });


    }

    /**
     * 维修/保养类型
     */
    private void loadCategories() {

        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("isNeedInterceptUrl", "YES");
        HttpRequestTask orgTask = new HttpRequestTask(WeiBaoWXAndBYProjectActivity.this, null);
        orgTask.setMode(0);
        orgTask.setCallback(new HttpRequestTask.HttpCallback() {
            @Override
            public void onComplete(Map<String, Object> response) {

                try {
                    // Any result other than success shows the server message. A null result or a
                    // missing message throws, and the catch shows the generic system error
                    // instead.
                    String result = (String) response.get("result");
                    if (!result.equals("success")) {
                        showToast(response.get("message").toString());
                    } else {
                        //从返回的数据中成功得到了保养/维修的类型
                        Map<String, Object> modelMap = JsonUtils.jsonToMap((String) response.get("model"));
                        // model is a JSON string whose two fields are themselves JSON strings, and
                        // both are parsed into bean lists with the one TypeToken.
                        String repairCategoryList = (String) modelMap.get("repairCategoryList");
                        String maintainCategoryList = (String) modelMap.get("maintainCategoryList");

                        TypeToken<List<WeiBaoWXAndBYBean>> typeToken = new TypeToken<List<WeiBaoWXAndBYBean>>() {
                        };
                        // Both lists are replaced whatever the mode, but only the list for the
                        // current mode is shown.
                        repairList = JsonUtils.fromJson(repairCategoryList, typeToken);//维修的类型
                        maintainList = JsonUtils.fromJson(maintainCategoryList, typeToken);//保养的类型

                        if (isWeiXiu) {
                            showRepairList();
                        } else {
                            showMaintainList();
                        }
                        // Stays false if parsing or display throws, so submit then keeps the
                        // incoming selection.
                        categoriesShown = true;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R2.string.system_error));
                }

            }

        });

        orgTask.execute(CarEasyApiConstants.repairOwnCategoryUrl, paramsMap);

    }

    /**
     * Merges the incoming maintenance picks into the server rows. Each pick whose non-empty text
     * equals a row's text checks that row and is itself flagged as chosen. Picks left unflagged
     * have their texts joined with no separator into the text box. Example: picks [A, X] and rows
     * [A, B] check row A, and the box shows "X". A pick that arrives already flagged as chosen is
     * also left out of the text.
     */
    private void showMaintainList() {
        if (selectedMaintains == null || selectedMaintains.size() == 0) {

        } else {
            for (int i = 0; i < selectedMaintains.size(); i++) {

                String s = selectedMaintains.get(i).getText();

                if (maintainList == null || maintainList.size() == 0) {
                    continue;
                }

                for (int j = 0; j < maintainList.size(); j++) {

                    if (!JsonUtils.isEmpty(s)
                            && !JsonUtils.isEmpty(maintainList.get(j).getText())
                            && TextUtils.equals(s, maintainList.get(j).getText())) {
                        maintainList.get(j).setChoosed(true);
                        selectedMaintains.get(i).setChoosed(true);
                    }
                }

            }

            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < selectedMaintains.size(); i++) {
                if (selectedMaintains.get(i).isChoosed()) {
                    continue;
                } else {
                    builder.append(selectedMaintains.get(i).getText());
                }
            }
            etContent.setText(StringDefaults.orEmpty(builder.toString()));
            // Moves the cursor to the end of the trimmed text.
            etContent.setSelection(etContent.getText().toString().trim().length());

        }

        // With no rows no adapter is set, so the list stays empty and row taps return early.
        if (maintainList == null || maintainList.size() == 0) {
            return;
        }
        maintainAdapter = new WeiBaoProjectAdapter(WeiBaoWXAndBYProjectActivity.this, maintainList);
        listView.setAdapter(maintainAdapter);
    }

    /**
     * Same merge as showMaintainList, applied to the repair picks and repair rows.
     */
    private void showRepairList() {
        if (selectedRepairs == null || selectedRepairs.size() == 0) {

        } else {
            for (int i = 0; i < selectedRepairs.size(); i++) {
                String s = selectedRepairs.get(i).getText();

                if (repairList == null || repairList.size() == 0) {
                    continue;
                }

                for (int j = 0; j < repairList.size(); j++) {

                    if (!JsonUtils.isEmpty(s)
                            && !JsonUtils.isEmpty(repairList.get(j).getText())
                            && TextUtils.equals(s, repairList.get(j).getText())) {
                        repairList.get(j).setChoosed(true);
                        selectedRepairs.get(i).setChoosed(true);
                    }
                }

            }

            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < selectedRepairs.size(); i++) {
                if (selectedRepairs.get(i).isChoosed()) {
                    continue;
                } else {
                    builder.append(selectedRepairs.get(i).getText());
                }
            }
            etContent.setText(StringDefaults.orEmpty(builder.toString()));
            etContent.setSelection(etContent.getText().toString().trim().length());

        }

        if (repairList == null || repairList.size() == 0) {
            return;
        }
        repairAdapter = new WeiBaoProjectAdapter(WeiBaoWXAndBYProjectActivity.this, repairList);
        listView.setAdapter(repairAdapter);
    }


    /**
     * activity的跳转
     */
    public static void start(Context context, boolean isWeiXiu, List<WeiBaoWXAndBYBean> list, OnWxAndByListLoadedListener listener) {
        // The listener goes into a static field because an intent cannot carry it. The list is
        // cast to Serializable, so its implementation must be serializable, as ArrayList is.
        callback = listener;
        Intent intent = new Intent(context, WeiBaoWXAndBYProjectActivity.class);
        intent.putExtra("isWeiXiu", isWeiXiu);
        intent.putExtra("list", (Serializable) list);
        context.startActivity(intent);
    }

    /**
     * 头部的初始化
     */
    private void initActionBar() {
        // Puts a custom header in the action bar with a title and add label chosen by mode; the
        // back button finishes without calling the listener.
        ActionBar actionBar = this.getActionBar();
        actionBar.setCustomView(R2.layout.action_bar_back_title);
        TextView mTitle = (TextView) actionBar.getCustomView().findViewById(R2.id.actionbar_title);
        if (isWeiXiu) {
            mTitle.setText(getResources().getString(R2.string.choose_weixiu_project));
            tvAdd.setText(getResources().getString(R2.string.addotherweixiu));

        } else {
            mTitle.setText(getResources().getString(R2.string.choose_baoyang_project));
            tvAdd.setText(getResources().getString(R2.string.addotherproject));

        }
        Button btn_back = (Button) actionBar.getCustomView()
                .findViewById(R2.id.btn_title_back);
        // 设置返回事件
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 添加自定义头布局
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }

    /**
     * The list extra fills only the selection list for the current mode, and it is null when the
     * extra is absent.
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            isWeiXiu = intent.getBooleanExtra("isWeiXiu", false);
            if (isWeiXiu) {
                selectedRepairs = (List<WeiBaoWXAndBYBean>) getIntent().getSerializableExtra("list");
            } else {
                selectedMaintains = (List<WeiBaoWXAndBYBean>) getIntent().getSerializableExtra("list");
            }
        }
    }

    /**
     * Submit: rebuilds the selected list from the chosen rows plus any free text, hands it to the
     * callback, and closes the screen. Before the server's rows are shown (or when they failed to
     * load) the incoming items are kept and only the free text is added. Nothing happens when no
     * callback is set.
     */
    @OnClick(R.id.et_detail_address)
    public void onClick() {
        if (callback == null) {
            return;
        }
        // Trimmed free text; when it is empty, no extra item is added.
        String addOther = etContent.getText().toString().trim();

        if (isWeiXiu) {
            if (selectedRepairs != null) {
                // The same list instance that came in through the intent is cleared and refilled
                // before it is returned, once the server's rows hold its items.
                if (categoriesShown) {
                    selectedRepairs.clear();
                }
            } else {
                selectedRepairs = new ArrayList<>();
            }

            // Chosen rows are appended in row order after any kept incoming items.
            if (repairList != null && repairList.size() != 0) {

                for (int i = 0; i < repairList.size(); i++) {
                    if (repairList.get(i).isChoosed()) {
                        selectedRepairs.add(repairList.get(i));
                    } else {
                        continue;
                    }
                }

            }


            // The free text becomes a new bean with only its text set, added last. Example: rows A
            // and C chosen with text "wash" gives [A, C, wash].
            if (!JsonUtils.isEmpty(addOther)) {
                WeiBaoWXAndBYBean bean = new WeiBaoWXAndBYBean();
                bean.setText(addOther);
                selectedRepairs.add(bean);
            }

            // The listener also gets the mode flag, so one listener can handle both screens.
            callback.onWxAndByListLoaded(selectedRepairs, isWeiXiu);
            finish();

        } else {
            // Maintenance branch, following the same steps as the repair branch with the
            // maintenance lists.
            if (selectedMaintains != null) {
                if (categoriesShown) {
                    selectedMaintains.clear();
                }
            } else {
                selectedMaintains = new ArrayList<>();
            }
            if (maintainList != null && maintainList.size() != 0) {

                for (int i = 0; i < maintainList.size(); i++) {
                    if (maintainList.get(i).isChoosed()) {
                        selectedMaintains.add(maintainList.get(i));
                    } else {
                        continue;
                    }
                }

            }

            if (!JsonUtils.isEmpty(addOther)) {
                WeiBaoWXAndBYBean bean = new WeiBaoWXAndBYBean();
                bean.setText(addOther);
                selectedMaintains.add(bean);
            }

            callback.onWxAndByListLoaded(selectedMaintains, isWeiXiu);
            finish();
        }
    }
}
