/*
 * Shows the details of one order. onCreate picks the shared platform code, binds the views and
 * sets up the action bar. It then reads the idenNo, applyId and status extras, which set the
 * status header, and requests the order detail with applyId as orderId. The response callback
 * keeps the enum-map strings, numbers the log entries into messageList and hands the order map to
 * fillViews. The status string also decides whether the car and driver text comes from
 * carinfoList/driverInfoList or from carList, and, for "4", where the start and end times come
 * from.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.myorder.activity;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.CarEasyApplication;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyAddressBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.order.OrderCarinfoListBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.order.OrderDriverInfoListBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.NewOrderLogBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.OrderAddressBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.OrderCarBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.myorder.adapter.ApplyAddressAdapter;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.NoScrollListView;
import com.obvoto.careasy.personalcar.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * State shared across steps: the intent extras read in readIntent, the enum-map strings and
 * messageList filled by the detail callback, and rightTitleView created in initActionBar and shown
 * by fillViews.
 */
public class RentNewMyOrderCompleteActivity extends BaseActivity {
	@BindView(R.id.startlocation)
	AlwaysMarqueeTextView tvApplycar;
	@BindView(R.id.temp)
	AlwaysMarqueeTextView tvApplysiji;
	@BindView(R.id.deptname)
	TextView tvApplycarStatus;
	@BindView(R.id.elv_jiesuandetail)
	TextView tvApplysijiStatus;
	@BindView(R.id.ticket_code_tv)
	TextView tvState;
	@BindView(R.id.costofweekstr)
	TextView tvEndTime;
	@BindView(R.id.coststr)
	TextView tvStartTime;
	@BindView(R.id.tv_end_time)
	TextView idNo;
	@BindView(R.id.applytime)
	TextView usecarnum;// 乘车人数
	@BindView(R.id.endlocation)
	View divideDriver;
	@BindView(R.id.lcheng)
	RelativeLayout rlDriver;
	@BindView(R.id.rl_airport_msg)
	TextView tvTotalTime;
	@BindView(R.id.username)
	TextView scope;
	@BindView(R.id.shift_card_view)
	TextView reasonView;
	@BindView(R.id.aligntv1101)
	TextView beizhuView;
	@BindView(R.id.aligntv10)
	TextView upplace;
	@BindView(R.id.tv_fuwufangshi)
	TextView downplace;
	@BindView(R.id.itemsno)
    ImageView ivCx;
	@BindView(R.id.teldeptname)
    TextView tvCx;
	@BindView(R.id.ll_ask_all)
    ImageView ivState;
	@BindView(R.id.cancel_tv)
    NoScrollListView lv;
	@BindView(R.id.temp_layout)
	TextView fly_train;
	@BindView(R.id.cycle_name_tv)
	RelativeLayout rl_fly_train;
	@BindView(R.id.week_recycler)
	TextView tv_fly_train;
	private Intent intent;
	private Bundle extras;
	/**
	 * Shown in the idNo view by readIntent; it is not sent with the detail request.
	 */
	private String idenNo;
	/**
	 * Sent as the orderId request parameter, so it must be read before loadOrderDetail runs.
	 */
	private String applyId;
	/**
	 * Status code string from the extras; readIntent, fillViews' car and driver section and its
	 * time section each compare it against "1" to "7".
	 */
	private String status;

	/**
	 * Created only when the activity has an action bar. It starts hidden and opens the
	 * operation-log screen.
	 */
	private TextView rightTitleView;
	@BindView(R.id.layout_no_attendance)
	LinearLayout llAll;
	/**
	 * Starts false, so the first click on the via-address toggle shows the list.
	 */
	private boolean expanded = false;
    /**
     * These four JSON strings are copied from the detail response's model. The two log-type maps
     * are passed unparsed to the log screen. scopeEnumMap and remarkMap are parsed in fillViews.
     */
    private String applyLogTypeEnumMap;
	private String orderLogTypeEnumMap;
	private String scopeEnumMap;
	private String remarkMap;
	//操作日志集合
    private List<NewOrderLogBean> messageList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // The first matching condition wins. When neither holds, the shared static
        // gongwuPlatformCode keeps whatever value it already had. onResume repeats this selection,
        // so the value is reapplied each time this screen comes back to the foreground.
        if (!JsonUtils.isNullOrEmpty(CarEasyApiConstants.placeholderTextC) && !JsonUtils.isNullOrEmpty(CarEasyApplication.appKey)){
            CarEasyApiConstants.gongwuPlatformCode = "RENT";
        }else if (!JsonUtils.isNullOrEmpty(CarEasyApiConstants.placeholderTextB) && !JsonUtils.isNullOrEmpty(CarEasyApplication.appId)){
            CarEasyApiConstants.gongwuPlatformCode = "SERVICE_CENTER";
        }

		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_easy_myorder_detail_wait_cheak);
		// Binding must come before readIntent, because readIntent writes into the bound views.
		ButterKnife.bind(this);
		// The action bar is built before the request starts, so rightTitleView exists by the time
		// fillViews makes it visible.
		initActionBar();
		// readIntent must run before loadOrderDetail, because the request reads applyId and
		// fillViews reads status.
		readIntent();
		loadOrderDetail();
	}

	@Override
	protected void onResume() {
        // Same selection as in onCreate; it runs before super.onResume.
        if (!JsonUtils.isNullOrEmpty(CarEasyApiConstants.placeholderTextC) && !JsonUtils.isNullOrEmpty(CarEasyApplication.appKey)){
            CarEasyApiConstants.gongwuPlatformCode = "RENT";
        }else if (!JsonUtils.isNullOrEmpty(CarEasyApiConstants.placeholderTextB) && !JsonUtils.isNullOrEmpty(CarEasyApplication.appId)){
            CarEasyApiConstants.gongwuPlatformCode = "SERVICE_CENTER";
        }
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Requests the order detail for applyId from reqOrderDetailUrl. Parsing and view filling
	 * happen in the callback, not in this method.
	 */
	private void loadOrderDetail() {
		RequestTask task = new RequestTask(this, null);
		Map<String, String> params = new HashMap<>();
		params.put("orderId", applyId);
		task.setMethod(0);
		task.setCallback(new RequestTask.RequestCallback() {
			@SuppressWarnings({ "rawtypes", "unchecked" })
			@Override
			public void onResult(Map<String, Object> result, Map<String, String> headers) {
				// Only a "success" result is parsed; any other result shows the server's message
				// as a toast. The model string is parsed into a map whose order entry becomes the
				// map handed to fillViews.
				if (((String) result.get("result")).equals("success")) {
					String str = result.get("model").toString();
					Map modelData = JsonUtils.toMap(str);
					String order = modelData.get("order").toString();
					String logStr = modelData.get("logList").toString();
					// These strings are kept in fields because fillViews reads scopeEnumMap and
					// remarkMap, and the history button later forwards the two log-type maps.
					scopeEnumMap = modelData.get("scopeEnumMap").toString();
					remarkMap = modelData.get("remarkMap").toString();
					applyLogTypeEnumMap = modelData.get("applyLogTypeEnumMap").toString();
					orderLogTypeEnumMap = modelData.get("orderLogTypeEnumMap").toString();
					List<NewOrderLogBean> logList = JsonUtils.fromJson(logStr,new TypeToken<List<NewOrderLogBean>>() {});
					Map<String, Object> orderMap = JsonUtils.toMap(order);

					// Gives each log entry its 1-based position as a string and appends it to
					// messageList. For example, three entries get "1", "2" and "3". messageList is
					// only ever appended to here.
					int num = 0;
					if (null != logList && logList.size() != 0){
						for (int i=0;i<logList.size();i++){
							num = num + 1;
							logList.get(i).setNum(num + "");
							messageList.add(logList.get(i));
						}
					}
					// Runs only on success, so the history button and llAll stay hidden after a
					// failed request.
					fillViews(orderMap);
				} else {
					showToast(result.get("message").toString());
				}
			}
		});
		task.execute(CarEasyApiConstants.reqOrderDetailUrl, params);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void fillViews(Map<String, Object> result) {
		try{
			String orderCarList ="";
			if (result.get("orderCarList") != null){
				orderCarList = result.get("orderCarList").toString();
			}
			String orderCarinfoList = "";
			if (result.get("orderCarinfoList") != null){
				orderCarinfoList= result.get("orderCarinfoList").toString();
			}
			String orderDriverInfoList = "";
			if (result.get("orderDriverInfoList") != null){
				orderDriverInfoList = result.get("orderDriverInfoList").toString();
			}
            TypeToken<List<OrderCarBean>> typeToken = new TypeToken<List<OrderCarBean>>() {};
			TypeToken<List<OrderCarinfoListBean>> typeTokenCarInfo = new TypeToken<List<OrderCarinfoListBean>>() {};
			TypeToken<List<OrderDriverInfoListBean>> typeTokenDriverInfo = new TypeToken<List<OrderDriverInfoListBean>>() {};
			List<OrderCarBean> carList = JsonUtils.fromJson(orderCarList,typeToken);
			List<OrderCarinfoListBean> carinfoList = JsonUtils.fromJson(orderCarinfoList,typeTokenCarInfo);
			List<OrderDriverInfoListBean> driverInfoList = JsonUtils.fromJson(orderDriverInfoList,typeTokenDriverInfo);

			//调度人集合(key为调度人ID  value为调度人姓名)
			Map<String,String> requestNameMap = new HashMap<String, String>();

			//申请车辆 申请司机
			if (!TextUtils.isEmpty(status) && !TextUtils.equals("null", status) && (TextUtils.equals("1",status) || TextUtils.equals("5",status))){
				if (carinfoList != null && carinfoList.size() != 0){
					String carNoStr = "";
					String carTypeStr = "";
					// Joins the entries with ";" and adds no trailing separator. For example,
					// numbers A1 and B2 give "A1;B2".
					for (int i=0;i<carinfoList.size();i++){
						if (i == carinfoList.size()-1){
							carNoStr = carNoStr + carinfoList.get(i).getCarNo();
							carTypeStr = carTypeStr + carinfoList.get(i).getCartypeName();
						}else {
							carNoStr = carNoStr + carinfoList.get(i).getCarNo() + ";";
							carTypeStr = carTypeStr + carinfoList.get(i).getCartypeName() + ";";
						}
					}
					// If the joined numbers contain "null" anywhere, for example "A1;null", the
					// car type names are shown instead, and "--" is shown if those also contain
					// "null". An empty carinfoList leaves the view's layout text untouched.
					if (!TextUtils.isEmpty(carNoStr) && !carNoStr.contains("null")){
						tvApplycar.setText(carNoStr);
					}else if (!TextUtils.isEmpty(carTypeStr) && !carTypeStr.contains("null")){
						tvApplycar.setText(carTypeStr);
					}else {
						tvApplycar.setText("--");
					}
				}

				if (driverInfoList != null && driverInfoList.size() != 0){
					String driverStr = "";
					for (int i=0;i<driverInfoList.size();i++){
						if (i == driverInfoList.size()-1){
							driverStr = driverStr + driverInfoList.get(i).getDriverName();
						}else {
							driverStr = driverStr + driverInfoList.get(i).getDriverName() + ";";
						}
					}

					// Only a joined string equal to "null" is rejected, so a mix such as
					// "Zhang;null" is still shown.
					if (!TextUtils.isEmpty(driverStr) && !TextUtils.equals("null", driverStr)){
						tvApplysiji.setText(driverStr);
					}else {
						tvApplysiji.setText("--");
					}
				}
			}

			if (carList != null && carList.size() != 0){
				String phones = "";
				String carNos = "";
				// Builds a ";"-separated car-number string and a matching driver string. Each
				// driver entry is the name plus the phone between the leftbracket/rightbracket
				// strings, or the bracketed phone alone, or the name alone, or nothing. For
				// example, two cars, the first with a name and phone 123 and the second with only
				// phone 456, give "Name(123);(456)".
				for (int i=0;i<carList.size();i++){
					String mName = StringDefaults.orEmpty(carList.get(i).getDispatchUserRealName());
					// Also records each car's dispatch user name under the dispatch user id; a
					// repeated id keeps the later name.
					requestNameMap.put(carList.get(i).getDispatchUserId(),mName);
					if (i == carList.size()-1){
						carNos = carNos + carList.get(i).getCarNo();
						if (!TextUtils.isEmpty(carList.get(i).getDriverUserPhone()) && !TextUtils.equals("null", carList.get(i).getDriverUserPhone())){
							if (!TextUtils.isEmpty(carList.get(i).getDriverUserRealName())
									&& !TextUtils.equals("null", carList.get(i).getDriverUserRealName())){
								phones = phones + carList.get(i).getDriverUserRealName() + getString(R.string.leftbracket) + carList.get(i).getDriverUserPhone() + getString(R.string.rightbracket);
							}else {
								phones = phones + getString(R.string.leftbracket) + carList.get(i).getDriverUserPhone() + getString(R.string.rightbracket);
							}
						}else {
							if (!TextUtils.isEmpty(carList.get(i).getDriverUserRealName())
									&& !TextUtils.equals("null", carList.get(i).getDriverUserRealName())){
								phones = phones + carList.get(i).getDriverUserRealName();
							}else {
								phones = phones + "";
							}
						}
					}else {
						carNos = carNos + carList.get(i).getCarNo() + ";";
						if (!TextUtils.isEmpty(carList.get(i).getDriverUserPhone()) && !TextUtils.equals("null", carList.get(i).getDriverUserPhone())){
							if (!TextUtils.isEmpty(carList.get(i).getDriverUserRealName())
									&& !TextUtils.equals("null", carList.get(i).getDriverUserRealName())){
								phones = phones + carList.get(i).getDriverUserRealName() + getString(R.string.leftbracket) + carList.get(i).getDriverUserPhone() + getString(R.string.rightbracket) + ";";
							}else {
								phones = phones + getString(R.string.leftbracket) + carList.get(i).getDriverUserPhone() + getString(R.string.rightbracket) + ";";
							}
						}else {
							if (!TextUtils.isEmpty(carList.get(i).getDriverUserRealName())
									&& !TextUtils.equals("null", carList.get(i).getDriverUserRealName())){
								phones = phones + carList.get(i).getDriverUserRealName() + ";";
							}else {
								// A middle car with no usable name or phone still adds its ";", so
								// positions in the driver string line up with positions in the
								// car-number string.
								phones = phones + ";";
							}
						}
					}
				}

				// Applies carList text only for statuses other than "1" and "5"; an empty carNos
				// or phones leaves the earlier text in place.
				if (!TextUtils.isEmpty(status) && !TextUtils.equals("null", status) && (!TextUtils.equals("1",status) && !TextUtils.equals("5",status))){
					if (!TextUtils.isEmpty(carNos)){
						tvApplycar.setText(carNos);
					}

					if (!TextUtils.isEmpty(phones)){
						tvApplysiji.setText(phones);
					}
				}
			}
			
			//操作时间（开始、结束时间生效）
			String start_time = "";
			String end_time = "";
			// For status "4", the times come from carList. Start and end are chosen independently,
			// and the last car with a usable value wins, so the two may come from different cars.
			// Other statuses use the order-level startTime and endTime.
			if (!TextUtils.isEmpty(status) && !TextUtils.equals("null", status) && TextUtils.equals("4",status)){
				if (carList != null && carList.size() != 0){
					for (int i=0;i<carList.size();i++){
						if (!TextUtils.isEmpty(carList.get(i).getStartTime()) && !TextUtils.equals("null", carList.get(i).getStartTime())){
							start_time = carList.get(i).getStartTime();
						}

						if (!TextUtils.isEmpty(carList.get(i).getEndTime()) && !TextUtils.equals("null", carList.get(i).getEndTime())){
							end_time = carList.get(i).getEndTime();
						}
					}
				}
			}else {
				if (result.get("startTime") != null){
					start_time = result.get("startTime").toString();
				}

				if (result.get("endTime") != null){
					end_time = result.get("endTime").toString();
				}
			}
			// The literal string "null" is treated the same as empty, and the nullstr resource is
			// shown.
			if (!TextUtils.isEmpty(start_time) && !"null".equals(start_time)) {
				tvStartTime.setText(DateUtils2.formatDateTime(start_time));
			} else {
				tvStartTime.setText(getResources().getString(R.string.nullstr));
			}
			if (!TextUtils.isEmpty(end_time) && !"null".equals(end_time)) {
				tvEndTime.setText(DateUtils2.formatDateTime(end_time));
			} else {
				tvEndTime.setText(getResources().getString(R.string.nullstr));
			}
			
			//乘车人数
			if (result.get("num") != null){
				String num = "";
				num = num + result.get("num").toString();
				if (!TextUtils.isEmpty(num) && !"null".equals(num)) {
					usecarnum.setText(num+getResources().getString(R.string.ren));
				} else {
					usecarnum.setText("");
				}
			}else {
				usecarnum.setText("");
			}
			
			//预计用车时长
			String subtracetime = "";
			// The duration is computed by DateUtils2.calcDuration only when both times are usable.
			// Otherwise it shows "0" followed by the xiaoshi string.
			if (!TextUtils.isEmpty(start_time) && !"null".equals(start_time) && !TextUtils.isEmpty(end_time) && !"null".equals(end_time)) {
				subtracetime = DateUtils2.calcDuration(this, start_time, end_time);
			} else {
				subtracetime = "0" + getString(R.string.xiaoshi);
			}
			tvTotalTime.setText(subtracetime);
			
			//乘车人范围
			Map<String,Object> maps=JsonUtils.toMap(scopeEnumMap);
			String scopes = "";
			if (result.get("scope") != null){
				scopes = result.get("scope").toString();
			} 
			
			String searchScope = "";
			if (maps != null) {
				if (!TextUtils.isEmpty(scopes) && !TextUtils.equals("null", scopes)) {
					if(maps.get(scopes) != null) {
						searchScope = maps.get(scopes).toString();
					}
				}
			}
			
			if (!TextUtils.isEmpty(searchScope) && !"null".equals(searchScope)) {
				scope.setText(searchScope);
			} else {
				scope.setText("");
			}
			
			//事由
			String reasons = "";
			if (result.get("reason") != null){
				reasons = result.get("reason").toString();
			}
			if (!TextUtils.isEmpty(reasons) && !"null".equals(reasons)) {
				reasonView.setText(reasons);
			} else {
				reasonView.setText("");
			}
			
			//备注
			Map<String,Object> remarkmap=JsonUtils.toMap(remarkMap);
			String beizhu = "";
			if (remarkmap != null){
				if (remarkmap.get("remark") != null){
					beizhu = beizhu + remarkmap.get("remark").toString();
				}
			}
			if (!TextUtils.isEmpty(beizhu) && !"null".equals(beizhu)) {
				beizhuView.setText(beizhu);
			} else {
				beizhuView.setText("");
			}
			
			//航班/火车号
			String flightTrain = "";
			if (result.get("flightTrainNumber") != null){
				flightTrain = result.get("flightTrainNumber").toString();
			}
			
			String type = "";
			if (result.get("type") != null){
				type = result.get("type").toString();
			}
			// The order type decides the flight/train row. The two airport types use the xuantian5
			// label, the two station types use the xuantian4 label, and any other type hides the
			// row.
			if("AIRPORTPICKUPUSECAR".equals(type) || "AIRPORTSENDUSECAR".equals(type)){
				tv_fly_train.setText(getString(R.string.xuantian5));
                    if (!TextUtils.isEmpty(flightTrain) && !TextUtils.equals("null", flightTrain)){
                        fly_train.setText(flightTrain);
                    }else {
                        fly_train.setText(getString(R.string.nullstr));
                    }
                    rl_fly_train.setVisibility(View.VISIBLE);
            }else if("STATIONPICKUPUSECAR".equals(type) || "STATIONSENDUSECAR".equals(type)){
                tv_fly_train.setText(getString(R.string.xuantian4));
                if (!TextUtils.isEmpty(flightTrain) && !TextUtils.equals("null", flightTrain)){
                    fly_train.setText(flightTrain);
                }else {
                    fly_train.setText(getString(R.string.nullstr));
                }
                rl_fly_train.setVisibility(View.VISIBLE);
            }else{
				rl_fly_train.setVisibility(View.GONE);
			}

			// The pickup address DTO is turned back into text and re-parsed, and only its address
			// field is read. Unlike the other fields, the literal "null" is not filtered here;
			// only an empty value falls back to nullstr.
			String upOrderAddress = "";
			if (result.get("upOrderAddressDTO") != null){
				upOrderAddress = result.get("upOrderAddressDTO").toString();
			}
			Map<String,Object> upAddress =JsonUtils.toMap(upOrderAddress);
			String upAddressStr = "";
			if (upAddress != null){
				if (upAddress.get("address") != null){
					upAddressStr = upAddressStr + upAddress.get("address").toString();
				}
			}
			if (!TextUtils.isEmpty(upAddressStr)){
				upplace.setText(upAddressStr);
			}else {
				upplace.setText(getString(R.string.nullstr));
			}

			// The drop-off address follows the same steps as the pickup address.
			String downOrderAddress = "";
			if (result.get("downOrderAddressDTO") != null){
				downOrderAddress = result.get("downOrderAddressDTO").toString();
			}
			Map<String,Object> downAddress =JsonUtils.toMap(downOrderAddress);
			String downAddressStr = "";
			if (downAddress != null){
				if (downAddress.get("address") != null){
					downAddressStr = downAddressStr + downAddress.get("address").toString();
				}
			}
			if (!TextUtils.isEmpty(downAddressStr)){
				downplace.setText(downAddressStr);
			}else {
				downplace.setText(getString(R.string.nullstr));
			}

			//多地点
			TypeToken<List<OrderAddressBean>> typeTokenAddress = new TypeToken<List<OrderAddressBean>>() {};
			// An order without viaOrderAddressDTOList is treated as having no via addresses.
			String viaOrderAddressList = "";
			if (result.get("viaOrderAddressDTOList") != null){
				viaOrderAddressList = result.get("viaOrderAddressDTOList").toString();
			}
			// Copies only the address of each via-address entry into ApplyAddressBean for the
			// adapter. The list is still set, empty, when there are no entries.
			List<OrderAddressBean> orderAddressBean = JsonUtils.fromJson(viaOrderAddressList,typeTokenAddress);
			List<ApplyAddressBean> applyAddressBeen = new ArrayList<>();
			for (int i=0;orderAddressBean != null && i<orderAddressBean.size();i++){
				ApplyAddressBean applyAddressBean =new ApplyAddressBean();
				applyAddressBean.setAddress(orderAddressBean.get(i).getAddress());
				applyAddressBeen.add(applyAddressBean);
			}
			ApplyAddressAdapter adapter = new ApplyAddressAdapter(this,applyAddressBeen);
			lv.setAdapter(adapter);

			// The expand/collapse controls appear only when there is at least one via address.
			if (applyAddressBeen == null || applyAddressBeen.size() == 0){
				ivCx.setVisibility(View.GONE);
				tvCx.setVisibility(View.GONE);
			}else {
				ivCx.setVisibility(View.VISIBLE);
				tvCx.setVisibility(View.VISIBLE);
			}
			
			// Reached only when every step above succeeded, so the history button appears only for
			// a fully filled order.
			rightTitleView.setVisibility(View.VISIBLE);
			llAll.setVisibility(View.VISIBLE);
		}catch (Exception e){
			e.printStackTrace();
			showToast(getString(R.string.system_error));
		}
	}

	/**
	 * Builds a custom action bar with a title, a back button that finishes the activity, and a
	 * hidden history button. If getActionBar returns null, none of this runs and rightTitleView
	 * stays null.
	 */
	private void initActionBar() {
		ActionBar ab = this.getActionBar();
		if (ab != null) {
			ab.setCustomView(R.layout.action_bar_back_new_order_title);
			TextView backView = (TextView) ab.getCustomView().findViewById(R.id.actionbar_title);
			rightTitleView = (TextView) ab.getCustomView().findViewById(R.id.acitionbar_right_title);
			rightTitleView.setText(getResources().getString(R.string.history));
			rightTitleView.setVisibility(View.GONE);
			backView.setText(getResources().getString(R.string.orderdetails));
			Button homeBtn = (Button) ab.getCustomView().findViewById(R.id.btn_title_back);
			homeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// Passes messageList as the list held at click time, together with the two raw
			// log-type map strings, to RentNewOrderCZJLActivity. Because the button is only
			// visible after a successful load, the list has already been filled by then.
			rightTitleView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(RentNewMyOrderCompleteActivity.this,RentNewOrderCZJLActivity.class);
					Bundle bundle = new Bundle();
                    bundle.putSerializable("messageInforList", (Serializable) messageList);
					bundle.putString("applyLogTypeEnumMapStr",applyLogTypeEnumMap);
					bundle.putString("orderLogTypeEnumMapStr",orderLogTypeEnumMap);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		}
	}

	/**
	 * Reads the three extras and sets the status header from status. Codes "1" and "5" use the
	 * application labels and hide the driver row. Codes "2", "3", "4", "6" and "7" use the
	 * dispatched labels and show the row. Any other value leaves the layout defaults. Nothing
	 * happens when the intent or its extras are null.
	 */
	@TargetApi(12)
	private void readIntent() {
		intent = getIntent();
		if (intent != null) {
			extras = intent.getExtras();
			if (extras != null) {
				idenNo = extras.getString("idenNo");
				applyId = extras.getString("applyId");
				status = extras.getString("status");
				if (!TextUtils.isEmpty(status) && !TextUtils.equals("null", status) && TextUtils.equals("1",status)){
					ivState.setImageResource(R.mipmap.car_easy_wpc_grcx_normal);
					tvState.setText(getString(R.string.waitingsendcar));
					tvState.setTextColor(getResources().getColor(R.color.c5));
					tvApplycarStatus.setText(getString(R.string.applycheliang));
					tvApplysijiStatus.setText(getString(R.string.applycheliangss));
					divideDriver.setVisibility(View.GONE);
					rlDriver.setVisibility(View.GONE);
				}else if (!TextUtils.isEmpty(status) && !TextUtils.equals("null", status) && TextUtils.equals("2",status)){
					ivState.setImageResource(R.mipmap.car_easy_ypc_grcx_normal);
					tvState.setText(getString(R.string.sent_car));
					tvState.setTextColor(getResources().getColor(R.color.c3));
					tvApplycarStatus.setText(getString(R.string.yipaicheliang));
					tvApplysijiStatus.setText(getString(R.string.yipaicheliangss));
					divideDriver.setVisibility(View.VISIBLE);
					rlDriver.setVisibility(View.VISIBLE);
				}else if (!TextUtils.isEmpty(status) && !TextUtils.equals("null", status) && TextUtils.equals("3",status)){
					ivState.setImageResource(R.mipmap.car_easy_fwz_grcx_normal);
					tvState.setText(getString(R.string.waitjiaocar));
					tvState.setTextColor(getResources().getColor(R.color.c5));
					tvApplycarStatus.setText(getString(R.string.yipaicheliang));
					tvApplysijiStatus.setText(getString(R.string.yipaicheliangss));
					divideDriver.setVisibility(View.VISIBLE);
					rlDriver.setVisibility(View.VISIBLE);
				}else if (!TextUtils.isEmpty(status) && !TextUtils.equals("null", status) && TextUtils.equals("4",status)){
					ivState.setImageResource(R.mipmap.car_easy_ywc_grcx_normal);
					tvState.setText(getString(R.string.finishing));
					tvState.setTextColor(getResources().getColor(R.color.c3));
					tvApplycarStatus.setText(getString(R.string.yipaicheliang));
					tvApplysijiStatus.setText(getString(R.string.yipaicheliangss));
					divideDriver.setVisibility(View.VISIBLE);
					rlDriver.setVisibility(View.VISIBLE);
				}else if (!TextUtils.isEmpty(status) && !TextUtils.equals("null", status) && TextUtils.equals("5",status)){
					ivState.setImageResource(R.mipmap.car_easy_yjj_grcx_normal);
					tvState.setText(getString(R.string.yijujue));
					tvState.setTextColor(getResources().getColor(R.color.c2));
					tvApplycarStatus.setText(getString(R.string.applycheliang));
					tvApplysijiStatus.setText(getString(R.string.applycheliangss));
					divideDriver.setVisibility(View.GONE);
					rlDriver.setVisibility(View.GONE);
				}else if (!TextUtils.isEmpty(status) && !TextUtils.equals("null", status) && TextUtils.equals("6",status)){
					ivState.setImageResource(R.mipmap.car_easy_ycx_grcx_normal);
					tvState.setText(getString(R.string.revoke_car));
					tvState.setTextColor(getResources().getColor(R.color.c2));
					tvApplycarStatus.setText(getString(R.string.yipaicheliang));
					tvApplysijiStatus.setText(getString(R.string.yipaicheliangss));
					divideDriver.setVisibility(View.VISIBLE);
					rlDriver.setVisibility(View.VISIBLE);
				}else if (!TextUtils.isEmpty(status) && !TextUtils.equals("null", status) && TextUtils.equals("7",status)){
					ivState.setImageResource(R.mipmap.car_easy_yzf_grcx_normal);
					tvState.setText(getString(R.string.feidanstr));
					tvState.setTextColor(getResources().getColor(R.color.c2));
					tvApplycarStatus.setText(getString(R.string.yipaicheliang));
					tvApplysijiStatus.setText(getString(R.string.yipaicheliangss));
					divideDriver.setVisibility(View.VISIBLE);
					rlDriver.setVisibility(View.VISIBLE);
				}
				// Runs for any status whenever extras exist.
				idNo.setText(idenNo + "");
			}
		}
	}

	/**
	 * Toggles the via-address list. Collapsing swaps in the zhankai text and hides the list;
	 * expanding swaps in the shouqi text and shows it. The expanded flag flips in either branch.
	 */
	@OnClick({ R.id.iv_cx})
	public void onViewClicked(View view) {
		if (view.getId() == R.id.iv_cx) {
			if (expanded) {
				ivCx.setImageResource(R.mipmap.car_easy_zk_gwcx_normal);
				tvCx.setText(R.string.zhankai);
				lv.setVisibility(View.GONE);
				expanded = !expanded;
			} else {
				ivCx.setImageResource(R.mipmap.car_easy_ss_gwcx_normal);
				tvCx.setText(R.string.shouqi);
				lv.setVisibility(View.VISIBLE);
				expanded = !expanded;
			}
		}
	}
}
