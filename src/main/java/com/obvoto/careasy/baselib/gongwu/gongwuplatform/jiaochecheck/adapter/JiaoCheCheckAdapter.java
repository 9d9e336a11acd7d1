/*
 * Binds a list of orders, each tied to a car and a driver, into list rows and handles each row's
 * actions. getView fills a recycled ViewHolder from each JiaoCheBean with labels, a passenger
 * sub-list, addresses, the end time, the car and the driver, then wires three click targets.
 * Confirm opens JiaocheVerActivity with the order's sn and id, and the detail area opens
 * CarStatusCompleteActivity. Cancel fetches the order's cars over the network, shows a dialog for
 * picking some of them, and posts the chosen ids with a remark, calling the callback when the
 * server reports success. A single labels list is shared by every row and is rebuilt on each bind.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.jiaochecheck.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyUserBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.jiaochecheck.activity.JiaocheVerActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.bean.JiaoCheBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.jiaochecheck.fragment.JiaocarWaitVerFragment;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity.CarStatusCompleteActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.OrderUserBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.usecarcheck.adapter.UserPersonAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.label.CarStatusLabels;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.library.utils.ShapeUtils;
import com.obvoto.careasy.baselib.view.LabelViewGroup;
import com.obvoto.careasy.baselib.view.LabelViewGroup.LabelItem;
import com.obvoto.careasy.baselib.view.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JiaoCheCheckAdapter
  extends BaseAdapter
{
  /**
   * Used for inflation, resources, toasts, starting activities and sending the broadcast;
   * showCancelDialog casts it to Activity, so it must be an Activity whenever the cancel flow
   * runs.
   */
  private Context context;
  private JiaocarWaitVerFragment fragment;
  /**
   * Run after a cancel request that the server reports as successful, and also handed to the
   * detail screen.
   */
  private Callback2 callback;
  private LayoutInflater inflater;
  /**
   * Held by reference, so changes the caller makes appear after notifyDataSetChanged; getCount
   * treats null as empty, but getView and the click handlers index it directly.
   */
  private List<JiaoCheBean> orders;
  private int selectedIndex = 0;
  private String emptyText = "";
  private String emptyHint = "";
  
  /**
   * One instance shared by every row; getView clears and refills it before passing it to the row's
   * LabelViewGroup.
   */
  private List<LabelItem> labels = new ArrayList();
  
  /**
   * Passed to JsonUtils.toMap on each bind and read as a map from scope code to the text shown on
   * the scope label.
   */
  private String cacheKey = "";
  

  /**
   * Created with the no-argument constructor, so it posts to the looper of the thread that builds
   * the adapter. Messages 1 and 2 only refresh the list, 3 also sends the broadcast once the order
   * list is empty, and any other value is ignored.
   */
  private Handler handler = new Handler()
  {
    public void handleMessage(Message message)
    {
      switch (message.what)
      {
      case 1: 
        JiaoCheCheckAdapter.this.notifyDataSetChanged();
        break;
      case 2: 
        JiaoCheCheckAdapter.this.notifyDataSetChanged();
        break;
      case 3: 
        JiaoCheCheckAdapter.this.notifyDataSetChanged();
        if (JiaoCheCheckAdapter.this.orders.size() == 0)
        {

          Intent intent = new Intent("com.zkml.careasyapp.feidanfinish");
          JiaoCheCheckAdapter.this.context.sendBroadcast(intent);
        }
        break;
      }
    }
  };
  
  /**
   * Only stores references; the inflater is derived once from the given context.
   */
  public JiaoCheCheckAdapter(Context context, List<JiaoCheBean> orders, JiaocarWaitVerFragment fragment, Callback2 callback, String cacheKey)
  {
    this.context = context;
    this.inflater = LayoutInflater.from(context);
    this.orders = orders;
    this.fragment = fragment;
    this.callback = callback;
    this.cacheKey = cacheKey;
  }
  
  public int getCount()
  {
    return this.orders != null ? this.orders.size() : 0;
  }
  
  public Object getItem(int position)
  {
    return this.orders != null ? this.orders.get(position) : null;
  }
  
  /**
   * Every row reports id 0, so ids cannot tell rows apart.
   */
  public long getItemId(int position)
  {
    return 0L;
  }
  
  /**
   * Recycled rows keep their old views, so every field is set again on each call, and every click
   * listener is installed again so it captures this position's data.
   */
  public View getView(final int position, View convertView, ViewGroup parent)
  {
    JiaoCheCheckAdapter.ViewHolder holder;
    if (convertView == null)
    {
      convertView = this.inflater.inflate(R.layout.car_easy_jiaoche_check_list_item, parent, false);
      holder = new JiaoCheCheckAdapter.ViewHolder();
      holder.serialNo = ((TextView)convertView.findViewById(R.id.sno));
      holder.applyId = ((TextView)convertView.findViewById(R.id.applyid));
      holder.carNo = ((TextView)convertView.findViewById(R.id.carnos1));
      
      holder.driver = ((TextView)convertView.findViewById(R.id.drivers));
      holder.upLocation = ((TextView)convertView.findViewById(R.id.uplocation));
      holder.downLocation = ((TextView)convertView.findViewById(R.id.downlocation));
      holder.checkTime = ((TextView)convertView.findViewById(R.id.jiaochetime));
      holder.timeText = ((TextView)convertView.findViewById(R.id.tv_time));
      holder.reissueIcon = ((ImageView)convertView.findViewById(R.id.iv_gaipai));
      holder.cancelButton = ((Button)convertView.findViewById(R.id.chedan));
      holder.confirmButton = ((Button)convertView.findViewById(R.id.confirm));
      
      holder.detailLayout = ((ConstraintLayout)convertView.findViewById(R.id.rl_detail));
      holder.userList = ((NoScrollListView)convertView.findViewById(R.id.listview_useperson));
      
      holder.labelView = ((LabelViewGroup)convertView.findViewById(R.id.labelView));
      holder.copyIcon = ((ImageView)convertView.findViewById(R.id.iv_copy));
      convertView.setTag(holder);
    }
    else
    {
      holder = (JiaoCheCheckAdapter.ViewHolder)convertView.getTag();
    }
    // Defaults stay empty when the order has no base object, so that row shows blank number and
    // name fields and no type or entry labels.
    String orderSn = "";
    String orderId = "";
    String scope = "";
    

    String orderEntry = "";
    String orderType = "";
    
    String applyUserName = "";
    JiaoCheBean.OrderBaseVOBean.UpOrderAddressDTOBean upAddressBean = null;
    JiaoCheBean.OrderBaseVOBean.DownOrderAddressDTOBean downAddressBean = null;
    
    JiaoCheBean.OrderBaseVOBean orderBase = this.orders.get(position).getOrderBaseVO();
    if (orderBase != null)
    {
      orderSn = orderBase.getOrderSn();
      orderId = orderBase.getOrderId();
      orderBase.getStartTime();
      orderBase.getEndTime();
      

      applyUserName = orderBase.getApplyUserRealName();
      upAddressBean = orderBase.getUpOrderAddressDTO();
      downAddressBean = orderBase.getDownOrderAddressDTO();
      

      // An empty value and the literal text "null" are both treated as absent before the label
      // lookup.
      orderType = (!TextUtils.isEmpty(orderBase.getType())) && (!TextUtils.equals("null", orderBase.getType())) ? orderBase.getType() : "";
      
      orderEntry = (!TextUtils.isEmpty(orderBase.getOrderEntry())) && (!TextUtils.equals("null", orderBase.getOrderEntry())) ? orderBase.getOrderEntry() : "";
      scope = orderBase.getScope();
    }
    // The list is shared across rows, so it must be cleared before this row's labels are added.
    this.labels.clear();
    // Labels are added in a fixed order: type, then entry, then scope; a null from usageLabel
    // simply skips that label.
    LabelItem typeLabel = CarStatusLabels.usageLabel(this.context, orderType);
    if (typeLabel != null) {
      this.labels.add(typeLabel);
    }
    LabelItem entryLabel = CarStatusLabels.usageLabel(this.context, orderEntry);
    if (entryLabel != null) {
      this.labels.add(entryLabel);
    }
    LabelItem scopeLabel = null;


    // Only trips outside the city get a scope label
    if ((!JsonUtils.isBlank(scope)) && (!TextUtils.equals("INCITY", scope)))
    {
      scopeLabel = new LabelItem();
      // A province scope gets colour c4 and any other non-city scope gets c1; the label is still
      // dropped below if no display name is found.
      if (TextUtils.equals("INPROVICE", scope)) {
        scopeLabel.setColorRes(R.color.c4);
      } else {
        scopeLabel.setColorRes(R.color.c1);
      }
    }
    String scopeName = "";
    // The map is parsed on each bind. If scope is "INPROVICE" and the map holds a name for it, a
    // c4 label with that name is shown; "INCITY" never gets a label even when the map names it,
    // and an unmapped scope leaves the name empty, so no label is added.
    Map scopeNames = JsonUtils.toMap(this.cacheKey);
    if (scopeNames != null) {
      if (scopeNames.get(scope) != null) {
        scopeName = scopeNames.get(scope).toString();
      }
    }
    if ((scopeLabel != null) && (!JsonUtils.isBlank(scopeName)))
    {
      scopeLabel.setText(scopeName);
      this.labels.add(scopeLabel);
    }
    // The label group is hidden when a row has none, so a recycled row does not keep another
    // order's labels.
    if (this.labels.size() == 0) {
      holder.labelView.setVisibility(View.GONE);
    } else {
      holder.labelView.setVisibility(View.VISIBLE);
      holder.labelView.setData(this.labels);
    }
    // Each order user is copied into an ApplyUserBean for UserPersonAdapter, and a new adapter is
    // set on every bind. When orderBase exists, its user list must not be null.
    List applyUsers = new ArrayList();
    if ((orderBase != null) && (orderBase.getOrderUserList().size() != 0)) {
      for (int i = 0; i < orderBase.getOrderUserList().size(); i++)
      {
        OrderUserBean orderUser = orderBase.getOrderUserList().get(i);
        ApplyUserBean applyUser = new ApplyUserBean();
        applyUser.setUserDuty(orderUser.getUserDuty());
        applyUser.setUserPhone(orderUser.getUserPhone());
        applyUser.setUserRealName(orderUser.getUserRealName());
        applyUser.setUserOrganName(orderUser.getUserOrganName());
        applyUsers.add(applyUser);
      }
    }

    UserPersonAdapter userAdapter = new UserPersonAdapter(this.context, applyUsers);
    holder.userList.setAdapter(userAdapter);
    
    holder.serialNo.setText(orderSn);
    holder.applyId.setText(applyUserName);
    
    String upAddress = "";
    if (upAddressBean != null) {
      upAddress = upAddressBean.getAddress();
    }
    // A missing or "null" address falls back to the placeholder string resource, and the drop-off
    // address below is handled the same way.
    if ((TextUtils.isEmpty(upAddress)) || ("null".equals(upAddress))) {
      holder.upLocation.setText(this.context.getResources().getString(R.string.nullstr));
    } else {
      holder.upLocation.setText(upAddress);
    }
    String downAddress = "";
    if (downAddressBean != null) {
      downAddress = downAddressBean.getAddress();
    }
    if ((TextUtils.isEmpty(downAddress)) || ("null".equals(downAddress))) {
      holder.downLocation.setText(this.context.getResources().getString(R.string.nullstr));
    } else {
      holder.downLocation.setText(downAddress);
    }
    

    // The time shown comes from the order itself, not from its base object, and uses the same
    // placeholder rule.
    String endTime = this.orders.get(position).getEndTime();
    
    if ((TextUtils.isEmpty(endTime)) || ("null".equals(endTime))) {
      holder.checkTime.setText(this.context.getResources().getString(R.string.nullstr));
    } else {
      holder.checkTime.setText(endTime);
    }
    holder.carNo.setText(this.orders.get(position).getCarNo());
    // Shown as name followed by the phone in brackets, for example "A(123)"; with no phone, only
    // the name is shown.
    String driverText = StringDefaults.orEmpty(this.orders.get(position).getDriverUserRealName());
    String driverPhone = StringDefaults.orEmpty(this.orders.get(position).getDriverUserPhone());
    if (!TextUtils.isEmpty(driverPhone)) {
      driverText = driverText + "(" + driverPhone + ")";
    }
    holder.driver.setText(StringDefaults.orEmpty(driverText));
    int i = 0;
    if ((!TextUtils.isEmpty("0")) && ("1".equals("0"))) {
      i = 1;
    }
    if (i == 0) {
      holder.reissueIcon.setVisibility(View.GONE);
    } else {
      holder.reissueIcon.setVisibility(View.VISIBLE);
    }
    // Copied into final locals so the anonymous listeners below can capture this row's values.
    final String clickOrderSn = orderSn;
    final String clickOrderId = orderId;
    holder.confirmButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        Intent intent = new Intent(JiaoCheCheckAdapter.this.context, JiaocheVerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("sn", clickOrderSn);
        bundle.putString("id", clickOrderId);
        intent.putExtras(bundle);
        JiaoCheCheckAdapter.this.context.startActivity(intent);
      }
    });
    // The position is stored on the view and read back at click time; because the tag is reset on
    // each bind, a recycled row opens the order it currently shows.
    holder.detailLayout.setTag(Integer.valueOf(position));
    holder.detailLayout.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        Integer tag = (Integer)view.getTag();
        int i = tag.intValue();
        String orderCarId = JiaoCheCheckAdapter.this.orders.get(i).getOrderCarId();
        // The order, its ids and the fixed flag strings are passed to the detail screen along with
        // the shared callback.
        CarStatusCompleteActivity.start(JiaoCheCheckAdapter.this.context, orderCarId, clickOrderSn, clickOrderId, "0", "1", "0", "1", 
          JiaoCheCheckAdapter.this.orders.get(i), JiaoCheCheckAdapter.this.callback, false);
      }
    });
    holder.cancelButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        JiaoCheCheckAdapter.this.loadCancelableCars(position);
      }
    });
    // Binds the copy icon to the order number, with null turned into an empty string.
    CommonUtils.copy(this.context, StringDefaults.orEmpty(orderSn), holder.copyIcon);
    

    return convertView;
  }
  



  /**
   * Asks orderCarListUrl for the cars on the order at this position. A non-success result shows
   * the server message, and success opens the selection dialog only if the parsed list has at
   * least one car. The order is captured when the request starts, so its id is used even if the
   * list changes before the reply.
   */
  private void loadCancelableCars(int position)
  {
    final JiaoCheBean order = this.orders.get(position);
    HashMap params = new HashMap();
    params.put("orderId", order.getOrderId());
    
    RequestTask requestTask = new RequestTask(this.context, null);
    requestTask.setMode(0);
    requestTask.setCallback(new RequestTask.RequestCallback()
    {
      public void onResult(Map<String, Object> response, Map<String, String> headers)
      {
        String str = (String)response.get("result");
        if (!str.equals("success"))
        {
          CommonUtils.showToast(JiaoCheCheckAdapter.this.context, response.get("message").toString());
        }
        else
        {
          // A successful response is read as a "model" object holding a "list" array, which is
          // parsed into JiaoCheBean objects.
          String listJson = JsonUtils.toMap(response.get("model").toString()).get("list").toString();
          
          List cars = (List)JsonUtils.fromJson(listJson, new TypeToken<List<JiaoCheBean>>() {});
          if ((cars != null) && (cars.size() != 0)) {
            JiaoCheCheckAdapter.this.showCancelDialog(cars, order.getOrderId());
          }
        }
      }
    });
    requestTask.execute(CarEasyApiConstants.orderCarListUrl, params);
  }
  
  /**
   * Builds the selection dialog, sizes its list to fit, and on submit sends the selected cars' ids
   * with the typed remark to doCancelDispatchUrl.
   */
  private void showCancelDialog(final List<JiaoCheBean> cars, final String orderId)
  {
    View dialogView = View.inflate(this.context, R.layout.car_easy_cancel_diaodu_list_dialog_reconfiguration, null);
    
    // The context cast means this dialog can only be shown from an Activity.
    final Dialog dialog = CommonUtils.createDialog((Activity)this.context, dialogView, 1.0F, 0.5F);
    
    LinearLayout topLayout = (LinearLayout)dialogView.findViewById(R.id.top);
    LinearLayout bottomLayout = (LinearLayout)dialogView.findViewById(R.id.bottom);
    LinearLayout middleLayout = (LinearLayout)dialogView.findViewById(R.id.middle);
    final EditText reasonEdit = (EditText)dialogView.findViewById(R.id.et_reason);
    reasonEdit.setBackgroundDrawable(ShapeUtils.createStrokedShape(0, this.context.getResources().getColor(R.color.bg), DensityUtils.dip2px(this.context, 2.0F), DensityUtils.dip2px(this.context, 1.0F), this.context.getResources().getColor(R.color.bg)));
    

    TextView titleText = (TextView)dialogView.findViewById(R.id.title);
    titleText.setText(this.context.getString(R.string.please_select_withdraw_order_info));
    
    ListView listView = (ListView)dialogView.findViewById(R.id.list);
    
    OrderSelectAdapter selectAdapter = new OrderSelectAdapter(this.context, cars);
    listView.setAdapter(selectAdapter);
    RelativeLayout.LayoutParams listParams = (RelativeLayout.LayoutParams)listView.getLayoutParams();
    // Measuring with 0 (unspecified) gives each section its natural height, which the size sums
    // below need.
    topLayout.measure(0, 0);
    bottomLayout.measure(0, 0);
    middleLayout.measure(0, 0);
    
    // Fit the list into the space the dialog leaves, and shrink the dialog to the content
    int listHeight = CommonUtils.measureListHeight(listView);
    WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
    int windowHeight = windowParams.height;
    int topHeight = topLayout.getMeasuredHeight();
    int bottomHeight = bottomLayout.getMeasuredHeight();
    int middleHeight = middleLayout.getMeasuredHeight();
    // The list gets whatever height is left after the other three sections. For example, with a
    // window of 1000 and sections of 100, 120 and 180, the limit is 600: a 400-high list keeps 400
    // and the window shrinks to 800, while a 900-high list is capped at 600 and the window stays
    // 1000.
    int maxListHeight = windowHeight - topHeight - bottomHeight - middleHeight;
    

    int finalListHeight = listHeight < maxListHeight ? listHeight : maxListHeight;
    
    listParams.height = finalListHeight;
    windowParams.height = (finalListHeight + (bottomHeight + topHeight) + middleHeight);
    
    listView.setLayoutParams(listParams);
    dialog.getWindow().setAttributes(windowParams);
    
    Button submitButton = (Button)dialogView.findViewById(R.id.dialogsubmit);
    Button cancelButton = (Button)dialogView.findViewById(R.id.dialogcancel);
    // Collects the isSelected cars into an array such as [{"orderCarId":"x"}], using a separate
    // counter so array slots stay contiguous whatever the car positions.
    submitButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        JSONArray idArray = new JSONArray();
        int selected = 0;
        int index = 0;
        try {
          for (int pos = 0; pos < cars.size(); pos++) {
            if (cars.get(pos).isSelected()) {
              JSONObject item = new JSONObject();
              item.put("orderCarId", cars.get(pos).getOrderCarId());
              idArray.put(index, item);
              index++;
              selected = 1;
            }
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
        // With nothing selected, a toast is shown and the dialog stays open so the user can
        // choose.
        if (selected == 0) {
          CommonUtils.showToastRes(JiaoCheCheckAdapter.this.context, R.string.please_select_first);
        } else {
          String remark = reasonEdit.getText().toString().trim();
          // The dialog closes before the request is sent, so a failed request needs a new cancel
          // tap to retry.
          dialog.dismiss();
          HashMap params = new HashMap();
          params.put("orderId", orderId);
          params.put("orderCarIdJson", idArray.toString());
          params.put("remark", remark);
          RequestTask requestTask = new RequestTask(JiaoCheCheckAdapter.this.context, null);
          requestTask.setMode(0);
          requestTask.setCallback(new RequestTask.RequestCallback() {
            public void onResult(Map<String, Object> response, Map<String, String> headers) {
              // The callback runs only when the result is "success", but the server message is
              // shown in both cases; missing keys or other errors are caught and printed rather
              // than shown.
              try { String result = response.get("result").toString();
                String message = response.get("message").toString();
                if ("success".equals(result)) {
                  JiaoCheCheckAdapter.this.callback.call();
                }
                CommonUtils.showToast(JiaoCheCheckAdapter.this.context, message);

              }
              catch (Exception e)
              {

                e.printStackTrace();
              }
            }
          });
          requestTask.execute(CarEasyApiConstants.doCancelDispatchUrl, params);
        }
      }
    });
    // Closing the dialog this way sends nothing.
    cancelButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view) {
        dialog.dismiss();
      }
    });
  }
  
  /**
   * Cached on each inflated row through setTag, so the view lookups run once per row view instead
   * of on every bind.
   */
  private final class ViewHolder
  {
    private TextView serialNo;
    private TextView applyId;
    private TextView carNo;
    private TextView driver;
    private TextView upLocation;
    private TextView downLocation;
    private Button confirmButton;
    private Button cancelButton;
    private TextView checkTime;
    private TextView timeText;
    private ImageView reissueIcon;
    private ConstraintLayout detailLayout;
    private NoScrollListView userList;
    private LabelViewGroup labelView;
    private ImageView copyIcon;
  }
}
