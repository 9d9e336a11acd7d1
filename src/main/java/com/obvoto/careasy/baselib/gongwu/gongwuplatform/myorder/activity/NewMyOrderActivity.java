/*
 * Shows the details of one vehicle-use application and links to its log history. onCreate binds
 * the views and helpers, builds the action bar, and reads the intent extras that set the status
 * badge and hold applyId. It then calls onSaved, which posts applyId to the apply-detail endpoint.
 * On success the callback stores the enum and remark JSON strings in fields, numbers the log
 * entries into logList, and hands the images to applyImageHelper. fillOrderDetail then fills every
 * section, shows the content container and reveals the history link. That link opens
 * NewOrderCZJLActivity with logList and the two log-type enum strings.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.Intent;
import android.os.Build;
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
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyAddressBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyCarinfoBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyDriverinfoBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.adapter.ApplyAddressAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.NewOrderLogBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.OrderCarBean;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.ImagePicHelper;
import com.obvoto.careasy.baselib.library.utils.RoutePlaceViewHelper;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.NoScrollListView;
import com.obvoto.careasy.personalcar.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Describe:订单详情
 */
public class NewMyOrderActivity extends BaseActivity {

    /**
     * Status icon; initIntentData picks its drawable from the flag and isNeedImage extras.
     */
    @BindView(R.id.ll_ask_all)
    ImageView ivState;
    @BindView(R.id.tv_end_time)
    TextView idNo;
    /**
     * Status text whose string and colour are set together with ivState in initIntentData.
     */
    @BindView(R.id.ticket_code_tv)
    TextView tvState;
    @BindView(R.id.shift_card_view)
    TextView reasonView;
    /**
     * Content container, made visible at the end of a fill that completes without an exception.
     */
    @BindView(R.id.layout_no_attendance)
    LinearLayout llAll;
    @BindView(R.id.costofweekstr)
    TextView tvEndTime;
    @BindView(R.id.aligntv1101)
    TextView beizhuView;

    @BindView(R.id.coststr)
    TextView tvStartTime;

    @BindView(R.id.rl_airport_msg)
    TextView tvTotalTime;
    /**
     * Requested-vehicle summary; its format depends on selectCarType in fillOrderDetail.
     */
    @BindView(R.id.startlocation)
    AlwaysMarqueeTextView tvApplycar;
    @BindView(R.id.deptname)
    TextView tvApplycarStatus;
    /**
     * Driver names joined with ";", or "--" when the response has no driver list.
     */
    @BindView(R.id.temp)
    AlwaysMarqueeTextView tvApplysiji;
    @BindView(R.id.elv_jiesuandetail)
    TextView tvApplysijiStatus;
    @BindView(R.id.username)
    TextView scope;
    @BindView(R.id.applytime)
    TextView usecarnum;
    @BindView(R.id.temp_layout)
    TextView fly_train;
    @BindView(R.id.week_recycler)
    TextView tv_fly_train;
    /**
     * Row for the flight or train number; it is visible only for the airport and station pickup or
     * send types.
     */
    @BindView(R.id.cycle_name_tv)
    RelativeLayout rl_fly_train;
    @BindView(R.id.tv_desc_scuss)
    TextView projectno;
    /**
     * Divider shown or hidden together with rlProjectno, so the two always match.
     */
    @BindView(R.id.btn_common_down)
    View divideProjectno;
    @BindView(R.id.iv_ask_for_alarm)
    RelativeLayout rlProjectno;

    //上一个页面穿过来的数据
    private String idenNo;
    /**
     * Kept from getIntent() in initIntentData; the other methods only read the extras taken from
     * it.
     */
    private Intent intent;
    private Bundle extras;
    @BindView(R.id.aligntv10)
    TextView upplace;
    @BindView(R.id.tv_fuwufangshi)
    TextView downplace;
    @BindView(R.id.itemsno)
    ImageView ivCx;
    /**
     * Via-point list; its visibility is toggled by onViewClicked, and its adapter is set in
     * fillOrderDetail.
     */
    @BindView(R.id.cancel_tv)
    NoScrollListView lv;
    @BindView(R.id.teldeptname)
    TextView tvCx;

    /**
     * The only request parameter sent by onSaved; it stays null when the intent has no extras.
     */
    private String applyId;
    /**
     * Tracks whether the via-point list is expanded; it starts false and onViewClicked flips it on
     * each click.
     */
    private boolean isListExpanded = false;
    /**
     * The value "1" selects the alternate status badge; an empty value, the literal "null" or any
     * other value shows the waiting-check badge.
     */
    private String flag;
    /**
     * JSON object from the response that maps scope codes to display labels; fillOrderDetail
     * parses it to label the scope field.
     */
    private String scopeEnumMap;
    /**
     * Kept as a raw JSON string only so it can be passed to the history screen.
     */
    private String applyLogTypeEnumMap;
    private String orderLogTypeEnumMap;
    /**
     * JSON string from the response; fillOrderDetail reads the remark shown on screen from its
     * "remark" key.
     */
    private String remarkMap;
    /**
     * Numbered log entries collected by each successful response; they are passed to the history
     * screen as a Serializable list.
     */
    private List<NewOrderLogBean> logList = new ArrayList<>();

    /**
     * Bound to this activity's views in onCreate before any response arrives, then fed the
     * applyImgList string.
     */
    private ImagePicHelper applyImageHelper = new ImagePicHelper();
    private RoutePlaceViewHelper freeTravelLineHelper = new RoutePlaceViewHelper();

    /**
     * History link in the action bar; it is hidden at creation and shown only after
     * fillOrderDetail finishes its fill.
     */
    private TextView actionBarRightTitle;

    /**
     * When equal to "1", overrides whatever status badge the flag produced.
     */
    private String isNeedImage;

    /**
     * Driver row; fillOrderDetail always hides it, together with divideDriver.
     */
    @BindView(R.id.lcheng)
    RelativeLayout rlDriver;
    @BindView(R.id.endlocation)
    View divideDriver;

    /**
     * The order matters: ButterKnife.bind must run before the helpers and initIntentData touch
     * views. initActionBar must run before onSaved, so actionBarRightTitle exists when the
     * response fills the screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_myorder_detail_wait_cheak);
        ButterKnife.bind(this);
        applyImageHelper.bindViews(this);
        freeTravelLineHelper.bindRouteViews(this);
        initActionBar();
        initIntentData();
        onSaved();
    }

    /**
     * Fetches the application detail for applyId and, on success, fills the screen. Nested values
     * in the response arrive as JSON strings, so each one is converted with toString and parsed
     * again with JsonUtils.
     */
    private void onSaved() {
        RequestTask task = new RequestTask(this,null);
        Map<String, Object> params = new HashMap<>();
        params.put("applyId", applyId);
        // Request type 0 is passed to RequestTask together with the callback below before execute
        // is called.
        task.setRequestType(0);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> stringObjectMap, Map<String, String> stringStringMap) {
                // Only a "success" result fills the screen; any other result shows the server's
                // message as a toast.
                if (stringObjectMap.get("result").equals("success")) {
                    // The model is parsed from its string form, and then each section (logs, cars,
                    // base info, enum maps) is read from this map.
                    Map<String, Object> map = JsonUtils.jsonToMap(stringObjectMap.get("model").toString());
                    /**订单日志*/
                    String applyLogList = map.get("logList").toString();
                    /**调度信息*/
                    String orderCarDTOList = map.get("orderCarDTOList").toString();
                    /**申请信息*/
                    String applyBaseDTO = map.get("applyBaseDTO").toString();
                    /**用车范围*/
                    scopeEnumMap = map.get("scopeEnumMap").toString();
                    /**消息节点*/
                    applyLogTypeEnumMap = map.get("applyLogTypeEnumMap").toString();
                    /**调度节点*/
	                orderLogTypeEnumMap = map.get("orderLogTypeEnumMap").toString();
                    /**备注节点*/
	                remarkMap = map.get("remarkMap").toString();
                    // Anonymous TypeToken subclasses keep the generic element type, so JsonUtils
                    // can build typed lists.
                    TypeToken<List<NewOrderLogBean>> messageInforToken = new TypeToken<
		                    List<NewOrderLogBean>>() {
                    };
                    TypeToken<List<OrderCarBean>> carToken = new TypeToken<List<OrderCarBean>>() {
                    };
                    // This local list hides the field of the same name, so entries are copied into
                    // the field through NewMyOrderActivity.this.
                    List<NewOrderLogBean> logList = JsonUtils.jsonToList(applyLogList, messageInforToken);
                    List<OrderCarBean> orderCarDTOList1 = JsonUtils.jsonToList(orderCarDTOList, carToken);
                    Map<String, Object> jsonToMap = JsonUtils.jsonToMap(applyBaseDTO);
                    // Entries are numbered from 1 in response order: three log entries get the
                    // numbers "1", "2" and "3".
                    int index = 0;
                    if (logList != null && logList.size() != 0) {
                        for(int i = 0; i < logList.size(); i++){
                            index++;
                            logList.get(i).setNum(index+"");
                            NewMyOrderActivity.this.logList.add(logList.get(i));
                        }
                    }
	                //用车图片
	                String imgList = (String) map.get("applyImgList");
	                // The image list string goes to the helper as it is, before the detail views
	                // are filled.
	                applyImageHelper.showPictures(imgList,NewMyOrderActivity.this);
                    // Runs after the enum and remark fields are assigned, because fillOrderDetail
                    // parses scopeEnumMap and remarkMap.
                    fillOrderDetail(jsonToMap, orderCarDTOList1);
                } else {
                    showToast(stringObjectMap.get("message").toString());
                }
            }
        });
        // Sends the request to the apply-detail URL with applyId as the only parameter; the result
        // arrives in onResult above.
        task.execute(CarEasyApiConstants.getApplyDetailUrl, params);
    }

    /**
     * Fills every detail view from the parsed applyBaseDTO map. The server may send the literal
     * string "null", so most fields treat "null" the same as empty. Any exception stops the fill
     * midway and shows the system_error toast; views that were already set keep their values, and
     * the content container and history link stay hidden.
     */
    private void fillOrderDetail(Map<String, Object> jsonToMap, List<OrderCarBean> orderCarDTOList) {
        try {
            /*申请信息日志信息*/
            String expenseProjectNo= (String)jsonToMap.get("expenseProjectNo");
            // The project row and its divider appear only when a real project number is present.
            if(TextUtils.isEmpty(expenseProjectNo)||TextUtils.equals("null",expenseProjectNo)){
                divideProjectno.setVisibility(View.GONE);
                rlProjectno.setVisibility(View.GONE);
            }else{
                divideProjectno.setVisibility(View.VISIBLE);
                rlProjectno.setVisibility(View.VISIBLE);
                projectno.setText(expenseProjectNo);
            }

            /** 车型信息列表 */
            String selectCarType = (String) jsonToMap.get("selectCarType");//获取车型类型
            String applyCarinfoList = (String) jsonToMap.get("applyCarinfoList");
            // The car list is parsed before the type check, because each type reads different
            // fields from the same beans.
            List<ApplyCarinfoBean> applyCarinfoBeanList = JsonUtils.jsonToList(applyCarinfoList,
			            new TypeToken<List<ApplyCarinfoBean>>() {
            });
            if (!TextUtils.isEmpty(selectCarType)&&!TextUtils.equals("null",selectCarType)) {
                //根据车型类型
                if (TextUtils.equals(selectCarType, "CARNO")) {
                    String presseCarInfo = "";
                    if (applyCarinfoBeanList != null) {
                        for (int i = 0; i < applyCarinfoBeanList.size(); i++) {
                            String carNo = applyCarinfoBeanList.get(i).getCarNo();
                            if (TextUtils.isEmpty(carNo)||"null".equals(carNo)) {
                                carNo = "";
                            }
                            if (i == applyCarinfoBeanList.size() - 1) {
                                presseCarInfo += carNo;
                            } else {
                                presseCarInfo += carNo + ";";
                            }
                        }
                    }
                    tvApplycar.setText(presseCarInfo);
                } else if (TextUtils.equals(selectCarType, "CARTYPE")) {
                    String goTosetCarinfo = "";
                    if (applyCarinfoBeanList != null) {
                        for (int i = 0; i < applyCarinfoBeanList.size(); i++) {
                            String cartypeName = applyCarinfoBeanList.get(i).getCartypeName();
                            String cartypeNum = applyCarinfoBeanList.get(i).getCartypeNum();
                            if (TextUtils.isEmpty(cartypeName)||"null".equals(cartypeName)) {
                                cartypeName = "";
                            }
                            if (TextUtils.isEmpty(cartypeNum)||"null".equals(cartypeNum)) {
                                cartypeNum = "1";
                            }
                            if (i == applyCarinfoBeanList.size() - 1) {
                                goTosetCarinfo += cartypeName + "*" + cartypeNum;
                            } else {
                                goTosetCarinfo += cartypeName + "*" + cartypeNum + ";";
                            }
                        }
                    }
                    tvApplycar.setText(goTosetCarinfo);
                } else if (TextUtils.equals(selectCarType, "BRAND_MODEL")) {
                    String orderCarInfo = "";
                    if (applyCarinfoBeanList != null) {
                        for (int i = 0; i < applyCarinfoBeanList.size(); i++) {
                            String brandName = applyCarinfoBeanList.get(i).getBrandName();
                            String modelName = applyCarinfoBeanList.get(i).getModelName();
                            String modelNum = applyCarinfoBeanList.get(i).getModelNum();
                            if (TextUtils.isEmpty(brandName)||"null".equals(brandName)) {
                                brandName = "";
                            }
                            if (TextUtils.isEmpty(modelName)||"null".equals(modelName)) {
                                modelName = "";
                            }
                            if (TextUtils.isEmpty(modelNum)||"null".equals(modelNum)) {
                                modelNum = "1";
                            }
                            if (i == applyCarinfoBeanList.size() - 1) {
                                orderCarInfo += brandName + modelName + "*" + modelNum;
                            } else {
                                orderCarInfo += brandName + modelName + "*" + modelNum + ";";
                            }
                        }
                    }
                    tvApplycar.setText(orderCarInfo);
                }
            }
            	//司机信息
            	if(jsonToMap.get("applyDriverInfoList")!=null) {
                    String applyDriverInfoList = jsonToMap.get("applyDriverInfoList").toString();
                    List<ApplyDriverinfoBean> applyDriverinfoBeen = JsonUtils.jsonToList(applyDriverInfoList,
		                    new TypeToken<List<ApplyDriverinfoBean>>() {
		                    });
                    String driverInfo = "";
                    if (applyDriverinfoBeen != null && applyDriverinfoBeen.size() != 0) {
                        for (int i = 0; i < applyDriverinfoBeen.size(); i++) {
                            if (i == applyDriverinfoBeen.size() - 1) {
                                driverInfo += applyDriverinfoBeen.get(i).getDriverName();
                            } else {
                                driverInfo += applyDriverinfoBeen.get(i).getDriverName() + ";";
                            }
                        }
                    }
                    tvApplysiji.setText(driverInfo);
                }else{
                    tvApplysiji.setText("--");
                }
            /** 申请的启止时间 */
            String startTime = "";
            String endTime = "";
            // A missing, empty or "null" start time shows the nullstr resource; otherwise
            // DateUtils2 formats the raw value.
            if(jsonToMap.get("startTime")!=null){
                startTime =  jsonToMap.get("startTime").toString();
                if (TextUtils.isEmpty(startTime)||"null".equals(startTime)) {
                    tvStartTime.setText(getResources().getString(R.string.nullstr));
                }else{
                    tvStartTime.setText(DateUtils2.formatDateTime(startTime));
                }
            }else{
                tvStartTime.setText(getResources().getString(R.string.nullstr));
            }

            if(jsonToMap.get("endTime")!=null){
                endTime =  jsonToMap.get("endTime").toString();
                if (TextUtils.isEmpty(endTime)||"null".equals(endTime)) {
                    tvEndTime.setText(getResources().getString(R.string.nullstr));
                }else{
                    tvEndTime.setText(DateUtils2.formatDateTime(endTime));
                }
            }else{
                tvEndTime.setText(getResources().getString(R.string.nullstr));
            }

            //申请乘车人数
            if(jsonToMap.get("num")!=null){
                String num = ""+jsonToMap.get("num").toString();
                if(TextUtils.isEmpty(num)|| "null".equals(num)){
                    usecarnum.setText("");
                }else{
                    usecarnum.setText(num + getResources().getString(R.string.ren));
                }
            }else{
                usecarnum.setText("");
            }
            //用车时长
            if(!TextUtils.isEmpty(startTime)&&!"null".equals(startTime)&&!TextUtils.isEmpty(endTime)&&!"null".equals(endTime)){
                String stringTime = DateUtils2.getDurationText(this, startTime, endTime);
                tvTotalTime.setText(stringTime);
            }else{

                tvTotalTime.setText("0"+getString(R.string.xiaoshi));
            }

            /*申请用车范围*/
            //用车范围解析得到的map str->str
            Map<String, Object> hashMap = JsonUtils.jsonToMap(scopeEnumMap);
            if(jsonToMap.get("scope")!=null){
                String scope= jsonToMap.get("scope").toString();
                String scopeStr = "";
                if(hashMap!=null){
                    if(hashMap.get(scope)!=null){
                        scopeStr = hashMap.get(scope).toString();
                    }
                }
                if(TextUtils.isEmpty(scopeStr)||"null".equals(scopeStr)){
                    this.scope.setText("");
                }else{
                    this.scope.setText(scopeStr);
                }

            }else{
                this.scope.setText("");
            }
            //出行事由
            if(jsonToMap.get("reason")!=null){
                String reason = jsonToMap.get("reason").toString();
                if(TextUtils.isEmpty(reason)||"null".equals(reason)){
                    this.reasonView.setText("");
                }else{
                    this.reasonView.setText(reason);
                }
            }else{
                this.reasonView.setText("");
            }
            //备注
	        Map<String, Object> remarkMap = JsonUtils.jsonToMap(this.remarkMap);
	        String remark = "";
	        if(remarkMap!=null){
	        	if(remarkMap.get("remark")!=null){
			        remark = remarkMap.get("remark").toString();
		        }
	        }
            if(TextUtils.isEmpty(remark)||"null".equals(remark)){
                this.beizhuView.setText("");
            }else{
                this.beizhuView.setText(remark);
            }

            /**航班车次*/

            String flightTrainNum = "";
            if(jsonToMap.get("flightTrainNumber")!=null){
                flightTrainNum = jsonToMap.get("flightTrainNumber").toString();
            }
            String type = "";
            if(jsonToMap.get("type")!=null){
                type = jsonToMap.get("type").toString();
            }
            // The airport types label the row with xuantian5 and the station types with xuantian4;
            // both show nullstr when no number is present.
            if ("AIRPORTPICKUPUSECAR".equals(type)||"AIRPORTSENDUSECAR".equals(type)) {
                tv_fly_train.setText(getString(R.string.xuantian5));
                //飞机
                if (TextUtils.isEmpty(flightTrainNum) || TextUtils.equals("null", flightTrainNum)) {
                    fly_train.setText(getString(R.string.nullstr));
                } else {
                    fly_train.setText(flightTrainNum);
                }
                rl_fly_train.setVisibility(View.VISIBLE);
            } else if ("STATIONPICKUPUSECAR".equals(type)||"STATIONSENDUSECAR".equals(type)) {
                tv_fly_train.setText(getString(R.string.xuantian4));
                //火车
                if (TextUtils.isEmpty(flightTrainNum) || TextUtils.equals("null", flightTrainNum)) {
                    fly_train.setText(getString(R.string.nullstr));
                } else {
                    fly_train.setText(flightTrainNum);
                }
                rl_fly_train.setVisibility(View.VISIBLE);
            } else {
                rl_fly_train.setVisibility(View.GONE);
            }
            /** 申请信息 */
            String upPlaceDTO="";
            String downPlaceDTO="";
            if(jsonToMap.get("upPlaceDTO")!=null){
                upPlaceDTO= jsonToMap.get("upPlaceDTO").toString();
            }

            // The pickup address is read from the nested upPlaceDTO map; only an empty address
            // falls back to nullstr.
            Map<String, Object> jsonToMap1 = JsonUtils.jsonToMap(upPlaceDTO);
            String upAddress = "";
            if(jsonToMap1!=null){
                if(jsonToMap1.get("address")!=null){
                    upAddress = jsonToMap1.get("address").toString();
                }
            }

            if (TextUtils.isEmpty(upAddress)) {
                upplace.setText(getString(R.string.nullstr));
            } else {
                upplace.setText(upAddress);  //起点
            }

            if(jsonToMap.get("downPlaceDTO")!=null){
                downPlaceDTO =jsonToMap.get("downPlaceDTO").toString();
            }
            // The drop-off address follows the same rule as the pickup address.
            Map<String, Object> jsonToMap2 = JsonUtils.jsonToMap(downPlaceDTO);
            String downAddress = "";
            if(jsonToMap2!=null){
                if(jsonToMap2.get("address")!=null){
                    downAddress = jsonToMap2.get("address").toString();
                }
            }

            if (TextUtils.isEmpty(downAddress)) {
                downplace.setText(getString(R.string.nullstr));
            } else {
                downplace.setText(downAddress);
            }
            
            //经停点
            if (jsonToMap.get("viaPlaceList") != null) {
                String viaPlaces = jsonToMap.get("viaPlaceList").toString();
                TypeToken<List<ApplyAddressBean>> viaPlaceToken = new TypeToken<List<ApplyAddressBean>>() {};
                List<ApplyAddressBean> viaPlaceList = JsonUtils.jsonToList(viaPlaces, viaPlaceToken);
                ApplyAddressAdapter addressAdapter = new ApplyAddressAdapter(this, viaPlaceList);
                lv.setAdapter(addressAdapter);
                if (viaPlaceList != null && !viaPlaceList.isEmpty()) {
                	ivCx.setVisibility(View.VISIBLE);
                	tvCx.setVisibility(View.VISIBLE);
                } else {
                	ivCx.setVisibility(View.GONE);
                	tvCx.setVisibility(View.GONE);
                }
            } else {
            	ivCx.setVisibility(View.GONE);
            	tvCx.setVisibility(View.GONE);
            }

            /** 自由行的路线提示 */
            String freeTravelLine1 = (String) jsonToMap.get("freeTravelLine1");
            String freeTravelLine2 = (String) jsonToMap.get("freeTravelLine2");
            // Both route lines are passed unchecked; a missing key gives null.
            freeTravelLineHelper.bindRouteLocations(freeTravelLine1, freeTravelLine2);

            // The driver row is always hidden here, whatever the response contains.
            divideDriver.setVisibility(View.GONE);
            rlDriver.setVisibility(View.GONE);
            // These two lines run last, so the history link and content appear only after a fill
            // that completes without an exception.
            actionBarRightTitle.setVisibility(View.VISIBLE);
            llAll.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getString(R.string.system_error));
        }
    }

    /**
     * Replaces the default action bar with a custom back-and-title layout. It does nothing when
     * the activity has no action bar.
     */
    private void initActionBar() {
        ActionBar bar = getActionBar();
        if (bar != null) {
            bar.setCustomView(R.layout.action_bar_back_new_order_title);
            TextView title = (TextView) bar.getCustomView().findViewById(R.id.actionbar_title);
            actionBarRightTitle = (TextView) bar.getCustomView().findViewById(R.id.acitionbar_right_title);
            actionBarRightTitle.setText(getResources().getString(R.string.history));
            // Hidden until fillOrderDetail succeeds, so the history screen never opens with an
            // empty log list from a failed load.
            actionBarRightTitle.setVisibility(View.GONE);
            title.setText(getResources().getString(R.string.orderdetails));
            Button goBack = (Button) bar.getCustomView().findViewById(R.id.btn_title_back);
            goBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewMyOrderActivity.this.finish();
                }
            });

            // Hands the accumulated log list and both log-type enum JSON strings to the history
            // screen.
            actionBarRightTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(NewMyOrderActivity.this, NewOrderCZJLActivity.class);
                    Bundle bundle = new Bundle();
                    // The ArrayList field is put into the bundle through its Serializable
                    // interface.
                    bundle.putSerializable("messageInforList", (Serializable) logList);
                    bundle.putString("applyLogTypeEnumMapStr", applyLogTypeEnumMap);
                    bundle.putString("orderLogTypeEnumMapStr", orderLogTypeEnumMap);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

            // Shows only the custom view, so the title and back button come from the inflated
            // layout.
            bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**
     * Sets the status badge and the identifier text from the launching intent; nothing changes
     * when the intent or its extras are missing.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    private void initIntentData() {
        this.intent = getIntent();
        if (intent != null) {
            extras = intent.getExtras();
            if (extras != null) {
                idenNo = extras.getString("idenNo");
                applyId = extras.getString("applyId");
                flag = extras.getString("flag");
                isNeedImage = extras.getString("isNeedImage");
                // Icon, text and colour are always set together, so the badge stays consistent for
                // each flag value.
                if (!TextUtils.isEmpty(flag)&&!TextUtils.equals("null",flag)) {
                    if (TextUtils.equals("1", flag)) {
                        ivState.setImageResource(R.drawable.car_easy_yqx_grcx_normal);
                        tvState.setText(getString(R.string.carstatusfordiaodu5));
                        tvState.setTextColor(getResources().getColor(R.color.c2));
                    } else {
                        ivState.setImageResource(R.drawable.car_easy_shz_grcx_normal);
                        tvState.setText(getString(R.string.waitingcheck));//待审核
                        tvState.setTextColor(getResources().getColor(R.color.c5));
                    }
                }else{
                    ivState.setImageResource(R.drawable.car_easy_shz_grcx_normal);
                    tvState.setText(getString(R.string.waitingcheck));
                    tvState.setTextColor(getResources().getColor(R.color.c5));
                }

                // Runs after the flag check, so an isNeedImage value of "1" wins over any flag
                // value.
                if(!TextUtils.isEmpty(isNeedImage)&&TextUtils.equals(isNeedImage, "1")){
                    ivState.setImageResource(R.drawable.car_easy_yyh_grcx_normal);//待归还车子图片
                    tvState.setText(getString(R.string.send_back_car));
                    tvState.setTextColor(getResources().getColor(R.color.c2));
                }

                idNo.setText(""+idenNo);
            }
        }
    }

    /**
     * These lifecycle overrides only delegate to super; the activity holds nothing that needs
     * releasing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Switches the via-point list between collapsed and expanded. The icon, the label, the list
     * visibility and isListExpanded change together so they stay in step.
     */
    @OnClick(R.id.itemsno)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.iv_cx) {
            if (isListExpanded) {
                ivCx.setImageResource(R.drawable.car_easy_zk_gwcx_normal);
                tvCx.setText(R.string.zhankai);
                lv.setVisibility(View.GONE);
                isListExpanded = false;
            } else {
                ivCx.setImageResource(R.drawable.car_easy_ss_gwcx_normal);
                tvCx.setText(R.string.shouqi);
                lv.setVisibility(View.VISIBLE);
                isListExpanded = true;
            }
        }
    }
}
