/*
 * Lists one driver's tasks in pages of ten, with pull-to-refresh and load-more, for the driver
 * whose id and name arrive through start. onRefresh, reloadFromStart and onLoadMore set loadMode
 * and offset, then loadData sends the request. onResult reads the reply and either replaces or
 * appends to taskList, which the adapter shows. loadMode is shared state: 2 means start over from
 * offset 0 and 1 means next page, and it decides both the list action in onResult and which
 * spinner stopRefreshing ends. When a load-more fails, offset is rolled back by 10 so the same
 * page is requested again.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.adapter.DriverTaskDetailAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.NewDriverTaskDetailBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.baselib.view.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewDriverTaskDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RequestTask.RequestCallback,RefreshLayout.OnLoadListener {


  private RefreshLayout refreshLayout;
  private ExtendedListView listView;
  private DriverTaskDetailAdapter adapter;
  /**
   * Backing list shared with the adapter by reference; it is changed in place and each change is
   * followed by notifyDataSetChanged.
   */
  private List<NewDriverTaskDetailBean> taskList = new ArrayList<>();
  private String driverId;
  private String driverName;
  private LinearLayout emptyView;
  private LinearLayout networkErrorView;
  /**
   * Start index sent to the server as a string. It moves in steps of 10, for example 0, then 10
   * and 20 after two load-mores.
   */
  private int offset;
  /**
   * -1 until the first load, 2 for a full reload, 1 for loading the next page.
   */
  private int loadMode = -1;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.common_listview);
    // Extras are read first because the action bar title uses driverName, and views are found
    // before onSaved attaches listeners and the adapter to them.
    readIntentExtras();
    initActionBar();
    findViews();
    onSaved();
    onRefresh();

  }

  private void onSaved() {
    refreshLayout.setOnRefreshListener(this);
    refreshLayout.setOnLoadListener(this);
    adapter = new DriverTaskDetailAdapter(this,taskList);
    listView.setAdapter(adapter);

    emptyView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Tapping the empty or network-error view reloads page one without first showing the
        // refresh spinner.
        reloadFromStart();
      }
    });

    networkErrorView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        reloadFromStart();
      }
    });
  }
  private void reloadFromStart() {
    loadMode = 2;
    offset = 0;

    loadData();
  }

  private void findViews() {
    refreshLayout = (RefreshLayout) findViewById(R.id.refresh_common);
    listView = (ExtendedListView) findViewById(R.id.lv_common);
    emptyView = (LinearLayout) findViewById(R.id.empty_view);
    networkErrorView = (LinearLayout)findViewById(R.id.linearLayout3);
    refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2,
            R.color.color_bule3);

    TextView textview = (TextView)findViewById(R.id.textViewshow);
    textview.setText(getResources().getString(R.string.notasknowzulincompany));
    // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's minimum
    // size first.
    Drawable drawable= getResources().getDrawable(R.drawable.car_easy_empty_img_cl_normal);
    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
    textview.setCompoundDrawables(null,drawable,null,null);

  }

  /**
   * 加载数据
   */
  private void loadData() {
    // Without a network no request is sent; the error view is shown and the matching
    // indicator is stopped.
    if (NetworkUtil.isNetworkAvailable((Context) this)) {
      // Clears any empty or error state before the request so the list is visible while it runs.
      setContentVisible(false);
      emptyView.setVisibility(View.GONE);
      networkErrorView.setVisibility(View.GONE);
      Map<String,String> params = new HashMap<>();
      params.put("offset",offset+"");
      params.put("authId",driverId);
      RequestTask requestTask = new RequestTask(this,null);
      requestTask.setMode(2);
      requestTask.setCallback(this);
      // The endpoint depends on the feature switch; both endpoints get the same offset and authId
      // parameters.
      if(CommonUtils.isNewVersionEnabled()){
        requestTask.execute(CarEasyApiConstants.driverTaskV2Url, params);
      }else {
        requestTask.execute(CarEasyApiConstants.obtDriverTaskDetailUrl, params);
      }
    }else {
      networkErrorView.setVisibility(View.VISIBLE);
      if (loadMode == 1) {
        // Undoes the step onLoadMore made, so the next load-more asks for the same page.
        offset -= 10;
      }
      stopRefreshing();
    }

  }

  /**
   * Passing true shows the empty view and hides the list and refresh layout; passing false does
   * the reverse.
   */
  private void setContentVisible(boolean loading) {
    emptyView.setVisibility(loading ? View.VISIBLE : View.GONE);
    listView.setVisibility(loading ? View.GONE : View.VISIBLE);
    refreshLayout.setVisibility(loading ? View.GONE : View.VISIBLE);
  }


  private void readIntentExtras() {
    driverId = getIntent().getStringExtra("driverId");
    driverName = getIntent().getStringExtra("driverName");
  }

  public static void start(Context context,String driverId,String driverName){
    Intent intent = new Intent(context,NewDriverTaskDetailActivity.class);
    intent.putExtra("driverId",driverId);
    intent.putExtra("driverName",driverName);
    context.startActivity(intent);
  }


  private void initActionBar() {
    ActionBar actionBar = getActionBar();
    if (actionBar != null) {
      actionBar.setCustomView(R.layout.action_bar_back_login);
      TextView titleView = (TextView)actionBar.getCustomView().findViewById(R.id.actionbar_title);
      titleView.setText(getResources().getString(R.string.sijistr)+driverName+getResources().getString(R.string.renwuDetails));
      ((Button) actionBar.getCustomView().findViewById(R.id.btn_title_back)).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          onBackPressed();
        }
      });
      actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }
  }

  @Override
  public void onRefresh() {
    loadMode = 2;
    offset = 0;
    // Posting defers the spinner and load to the UI thread's queue. The Thread is only used as a
    // Runnable and is never started, so loadData runs on the UI thread.
    refreshLayout.post(new Thread(new Runnable() {
      @Override
      public void run() {
        refreshLayout.setRefreshing(true);
        loadData();
      }
    }));

  }

  @Override
  public void onResult(Map<String, Object> result, Map<String, String> resultHead) {
    // An empty result string is treated as a system error. On "success", the page's list is read
    // from the model's driverTaskAppDTOList field as a JSON string.
    String requestResult=(String)result.get("result");
    List<NewDriverTaskDetailBean> list= null;
    if(!TextUtils.isEmpty(requestResult)){

      if(requestResult.equals("success")){

        if(CommonUtils.isNewVersionEnabled()){
          Map<String,Object> map = JsonUtils.parseJsonObject(result.get("model").toString());
          list = JsonUtils.fromJson((String) map.get("driverTaskAppDTOList"),new TypeToken<List<NewDriverTaskDetailBean>>(){});
        }else {
          Map<String,Object> map = JsonUtils.parseJsonObject(result.get("model").toString());
          list = JsonUtils.fromJson((String) map.get("driverTaskAppDTOList"),new TypeToken<List<NewDriverTaskDetailBean>>(){});
        }
        // A full reload replaces the list, while a load-more appends to it.
        if (list != null && list.size() != 0) {
          if(loadMode == 2){
            taskList.clear();
            taskList.addAll(list);
          }else if (loadMode == 1) {
            taskList.addAll(list);
          }
          adapter.notifyDataSetChanged();
        }else{
          // An empty page clears the list on reload. On load-more it only shows a no-data toast
          // and leaves the offset advanced.
          if(loadMode == 2){
            taskList.clear();
            adapter.notifyDataSetChanged();
          }else{
            showToast(getString(R.string.no_data));
          }
        }
        // Whatever branch ran above, an empty list ends with the empty view shown.
        if(taskList == null || taskList.size() == 0){
          setContentVisible(true);
        }
        stopRefreshing();

      }else {
        // A failed load-more keeps the current list on screen and steps the offset back. A failed
        // reload shows the server's message and the empty view.
        if (loadMode == 1) {
          CommonUtils.showToast(this,getString(R.string.nomoredrivers));
          offset -= 10;
          stopRefreshing();

          setContentVisible(false);
        }else {
          CommonUtils.showToast(this,result.get("message").toString());
          stopRefreshing();

          setContentVisible(true);
        }
      }
    }else {
      CommonUtils.showToast(this,getString(R.string.system_error));
      if (loadMode == 1) {
        offset -= 10;
      }
      stopRefreshing();

      setContentVisible(true);
    }

  }

  /**
   * Only the indicator matching loadMode is stopped; while loadMode is still -1, neither is.
   */
  private void stopRefreshing() {
    if(loadMode == 2){
      refreshLayout.setRefreshing(false);
    }
    if(loadMode == 1){
       refreshLayout.setLoading(false);
    }
  }


  @Override
  public void onLoadMore() {
    loadMode = 1;
    // The offset advances before the request, for example from 0 to 10 on the first load-more.
    offset += 10;
    loadData();
  }
}
