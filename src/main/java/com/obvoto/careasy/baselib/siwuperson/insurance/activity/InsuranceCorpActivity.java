/*
 * Fetches insurance companies from the server, shows them in a list, and opens
 * InsureDetailActivity with the tapped company's offer content, name and id. onCreate binds views,
 * sets padding, the action bar and the refresh listeners, then loadCorps either starts a
 * RequestTask whose answer arrives in onResult or, with no network, hides the content and shows a
 * retry panel. Three retry controls all route to retryLoad, which switches refreshMode to 2 and
 * loads again. refreshMode is shared by onRefresh, retryLoad, onResult and stopRefreshing; it
 * decides whether a response replaces the list and which indicator is stopped.
 */
package com.obvoto.careasy.baselib.siwuperson.insurance.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.siwuperson.insurance.adapter.InsureCorpAdapter;
import com.obvoto.careasy.baselib.siwuperson.insurance.bean.InsureCorpBean;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.baselib.view.RefreshLayout;
import com.obvoto.careasy.personalcar.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 保险公司列表
 */

public class InsuranceCorpActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener,
        RequestTask.RequestCallback , RefreshLayout.OnLoadListener{

    @BindView(R.id.ensure_tv)
    RelativeLayout rlContent;
    @BindView(R.id.et_message)
    ExtendedListView elvCheck;
    @BindView(R.id.tv_choose_all)
    RefreshLayout swipeCheckContainer;
    @BindView(R.id.ll_organ_name)
    TextView textViewshow;
    @BindView(R.id.actionbar_time)
    LinearLayout emptyView;
    private ActionBar actionBar;
    private Button backButton;
    @BindView(R.id.ll_estimate)
    TextView textViewshow2;
    private InsureCorpAdapter corpAdapter;
    /**
     * Backs the adapter; onResult appends to it and, in refresh mode, replaces its contents. It is
     * never reassigned.
     */
    private List<InsureCorpBean.InsuranceCompanyDTOListBean> corpList = new ArrayList<>();
    private boolean hasNetwork;
    /**
     * -1 until a refresh or retry sets it to 2; stopRefreshing also checks 1, which nothing in
     * this class sets.
     */
    private int refreshMode = -1;
    @BindView(R.id.tv_estimate)
    Button loadagainnet;
    @BindView(R.id.divide_fee)
    LinearLayout linearLayout3;
    @BindView(R.id.drivergridView)
    Button loadagain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置视图
        setContentView(R.layout.car_easy_driver_all_myorder);
        ButterKnife.bind(this);
        //设置列表容器内边距
        onSaved();
        //初始化ActionBar
        initActionBar();
        //设置下拉刷新
        swipeCheckContainer.setOnRefreshListener(this);
        swipeCheckContainer.setOnLoadListener(this);
        swipeCheckContainer.setColorSchemeResources(R.color.color_bule2, R.color.color_bule,
                R.color.color_bule2, R.color.color_bule3);
        initContent();
    }

    /**
     * 设置列表容器内边距
     */
    private void onSaved() {
        // setPadding takes pixels, so the spacing changes with screen density.
        swipeCheckContainer.setPadding(48, 36, 48, 96);
    }

    /**
     * 初始化标题栏
     */
    private void initActionBar() {
        // Used without a null check, so the theme must provide an action bar.
        actionBar = getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.action_bar_back_login);
        backButton = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
        //初始化标题栏文字
        TextView textView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
        //设置标题
        textView.setText(getResources().getString(R.string.choose_insure_corp));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 主界面加载数据
     */
    private void initContent() {
        //设置点击事件
        bindClickListeners();
        //从服务器获取数据
        loadCorps();
        //设置点击事件
        elvCheck.setOnItemClickListener(this);
    }

    /**
     * 绑定所有点击事件
     */
    private void bindClickListeners() {
        linearLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryLoad();
            }
        });
        loadagain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryLoad();
            }
        });
        loadagainnet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryLoad();
            }
        });
    }

    /**
     * 从服务器获取数据
     */
    private void loadCorps() {
        // Connectivity is checked again on every load, including retries.
        hasNetwork = NetworkUtil.isNetworkAvailable((Context) this);
        if (hasNetwork) {
            swipeCheckContainer.setRefreshing(true);
            Map<String, String> params = new HashMap<>();
            // Request mode 2 with empty params; the callback set here delivers the response to
            // onResult.
            RequestTask task = new RequestTask(this,null);
            task.setRequestMode(2);
            task.setCallback(this);
            task.execute(CarEasyApiConstants.INSURANCECOMPANYLISTURL, params);
        } else {
            // INVISIBLE keeps the content's layout space while the no-network panel is shown.
            rlContent.setVisibility(View.INVISIBLE);
            linearLayout3.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes corpList, the same list the adapter shows.
        Intent intent = new Intent(InsuranceCorpActivity.this, InsureDetailActivity.class);
        if (corpList != null) {
            intent.putExtra("content", corpList.get(position).getPreferentialContent());
            intent.putExtra("title", corpList.get(position).getInsuranceCompany());
            intent.putExtra("id", corpList.get(position).getId());
        } else {
            intent.putExtra("content", "暂无优惠信息");
            intent.putExtra("title", "--");
            intent.putExtra("id", "");
        }

        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh only marks refresh mode and hides the spinner; no request is made here.
        refreshMode = 2;
        swipeCheckContainer.setRefreshing(false);
    }

    @Override
    public void onLoadMore() {
        // Removing the listener means later load-more gestures no longer reach this method.
        swipeCheckContainer.setOnLoadListener(null);
        swipeCheckContainer.setLoading(false);
    }

    private void retryLoad() {
        refreshMode = 2;
        // The Thread is never started: post runs its run method, which calls the wrapped Runnable,
        // on the UI thread.
        swipeCheckContainer.post(new Thread(new Runnable() {
            @Override
            public void run() {
                swipeCheckContainer.setRefreshing(true);
            }
        }));
        loadCorps();
    }
    /**
     * 设置空页面可见性
     */
    private void showEmptyState(boolean isEmpty){
        // The list container becomes INVISIBLE rather than GONE, so it keeps its layout space.
        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        loadagain.setVisibility(isEmpty ?View.VISIBLE : View.GONE);
        swipeCheckContainer.setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * 完成刷新
     */
    private void stopRefreshing(){
        // With refreshMode still -1, neither indicator is touched here.
        if(refreshMode == 2) {
            swipeCheckContainer.setRefreshing(false);
        }
        if(refreshMode == 1){
            swipeCheckContainer.setLoading(false);
        }
    }

    /**
     * 请求服务器成功返回，对数据进行解析封装并显示
     */
    @Override
    public void onResult(Map<String, Object> result, Map<String, String> params) {
        // Any result other than "success" shows the server message and the empty state, then
        // returns before parsing.
        if ("success".equals((String) result.get("result"))) {
            rlContent.setVisibility(View.VISIBLE);
            linearLayout3.setVisibility(View.GONE);
            showEmptyState(false);
        } else {
            CommonUtils.showMessage(this,result.get("message").toString());
            stopRefreshing();
            showEmptyState(true);
            return;
        }
        // The company array sits under "insuranceCompanyDTOList" inside the JSON string in
        // "model".
        Map<String, Object> objectMap = JsonUtils.parseToMap(result.get("model").toString());
        List<InsureCorpBean.InsuranceCompanyDTOListBean> listBeen = JsonUtils.fromJson(
                objectMap.get("insuranceCompanyDTOList").toString(),
                new TypeToken<List<InsureCorpBean.InsuranceCompanyDTOListBean>>() {
                });
        if (listBeen != null) {
            corpList.addAll(listBeen);
        }
        // A new adapter is made on every response, but over the same corpList, so the later clear
        // and addAll show through notifyDataSetChanged.
        corpAdapter = new InsureCorpAdapter(this, corpList);

        elvCheck.setAdapter(corpAdapter);
        //隐藏刷新条
        swipeCheckContainer.setRefreshing(false);
        // Example: a first load of 3 companies leaves 3 in corpList. A retry returning 3 first
        // grows it to 6 at the addAll above, then this clear and addAll bring it back to 3. On a
        // first load (mode -1) nothing is cleared.
        if(listBeen != null && listBeen.size() != 0){
            if(refreshMode == 2){
                corpList.clear();
                corpList.addAll(listBeen);
            }else if(refreshMode == 1){
            }
            corpAdapter.notifyDataSetChanged();
        }else{
            // An empty retry empties the list; an empty first load shows a no-data toast instead.
            if(refreshMode == 2){
                corpList.clear();
            }else{
                showToast(getString(R.string.no_data));
            }
        }
        // Turns the empty state back on whenever the list ends with no entries, even after a
        // success hid it.
        if(corpList == null || corpList.size() == 0){
            showEmptyState(true);
        }
        stopRefreshing();
    }
}
