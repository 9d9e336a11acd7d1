package com.obvoto.careasy.baselib.gongwu.rentplatform.myorder.activity;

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
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.NewOrderLogBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.OrderCarBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.myorder.adapter.ApplyAddressAdapter;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.NoScrollListView;
import com.obvoto.careasy.personalcar.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RentNewMyOrderActivity extends BaseActivity {


    private TextView rightTitleView;
    private Intent intent;

    @BindView(R.id.ticket_code_tv)
    TextView tvState;
    @BindView(R.id.tv_end_time)
    TextView idNo;
    @BindView(R.id.ll_ask_all)
    ImageView ivState;
    @BindView(R.id.deptname)
    TextView tvApplycarStatus;
    @BindView(R.id.startlocation)
    AlwaysMarqueeTextView tvApplycar;
    @BindView(R.id.elv_jiesuandetail)
    TextView tvApplysijiStatus;
    @BindView(R.id.temp)
    AlwaysMarqueeTextView tvApplysiji;
    @BindView(R.id.aligntv10)
    TextView upplace;
    @BindView(R.id.itemsno)
    ImageView ivCx;
    @BindView(R.id.teldeptname)
    TextView tvCx;
    @BindView(R.id.cancel_tv)
    NoScrollListView lv;
    @BindView(R.id.tv_fuwufangshi)
    TextView downplace;
    @BindView(R.id.coststr)
    TextView tvStartTime;
    @BindView(R.id.rl_airport_msg)
    TextView tvTotalTime;
    @BindView(R.id.costofweekstr)
    TextView tvEndTime;
    @BindView(R.id.applytime)
    TextView usecarnum;
    @BindView(R.id.username)
    TextView scope;
    @BindView(R.id.shift_card_view)
    TextView reasonView;
    @BindView(R.id.aligntv1101)
    TextView beizhuView;
    @BindView(R.id.layout_no_attendance)
    LinearLayout llAll;
    @BindView(R.id.cycle_name_tv)
    RelativeLayout rl_fly_train;
    @BindView(R.id.week_recycler)
    TextView tv_fly_train;
    @BindView(R.id.temp_layout)
    TextView fly_train;

    @BindView(R.id.endlocation)
    View divideDriver;
    @BindView(R.id.lcheng)
    RelativeLayout rlDriver;


    private String idenNo;
    private String applyId;
    private String flag;
    private String isNeedImage;
    private String scopeEnumMapStr;
    private String applyLogTypeEnumMapStr;
    private String orderLogTypeEnumMapStr;
    private String remarkMapStr;
    private boolean expanded = false;
    private Bundle extras;
    private List<NewOrderLogBean> mlis = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.car_easy_myorder_detail_wait_cheak);
        ButterKnife.bind(this);

        setupActionBar();
        readIntentExtras();

        onSaved();
    }

    private void onSaved() {
        RequestTask task = new RequestTask(this, null);
        Map<String, String> params = new HashMap<>();
        params.put("applyId", applyId);
        task.setMode(0);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> res, Map<String, String> tips) {
                if (res.get("result").equals("success")) {
                    Map<String, Object> data = JsonUtils.toMap(res.get("model").toString());
                    String logList = data.get("logList").toString();
                    String orderCarDTOList = data.get("orderCarDTOList").toString();
                    String orderList = data.get("applyBaseDTO").toString();
                    int num = 0;
                    scopeEnumMapStr = data.get("scopeEnumMap").toString();
                    applyLogTypeEnumMapStr = data.get("applyLogTypeEnumMap").toString();
                    orderLogTypeEnumMapStr = data.get("orderLogTypeEnumMap").toString();
                    remarkMapStr = data.get("remarkMap").toString();

                    TypeToken<List<NewOrderLogBean>> tt = new TypeToken<List<NewOrderLogBean>>() {
                    };
                    TypeToken<List<OrderCarBean>> tt1 = new TypeToken<List<OrderCarBean>>() {
                    };

                    List<NewOrderLogBean> babecarinfoBeen = JsonUtils.fromJson(logList, tt);
                    List<OrderCarBean> orderCarBean = JsonUtils.fromJson(orderCarDTOList, tt1);
                    Map<String, Object> orderMap = JsonUtils.toMap(orderList);
                    if (babecarinfoBeen != null && babecarinfoBeen.size() != 0) {
                        for (int i = 0; i < babecarinfoBeen.size(); i++) {
                            num++;
                            babecarinfoBeen.get(i).setNum(num + "");
                            mlis.add(babecarinfoBeen.get(i));
                        }
                    }
                    showApplyDetail(orderMap, orderCarBean);

                } else {
                    showToast(res.get("message").toString());
                }
            }
        });
        task.execute(CarEasyApiConstants.reqApplyDetailUrl, params);


    }

    /**
     * 数据处理
     **/
    private void showApplyDetail(Map<String, Object> orderMaper, List<OrderCarBean> goCarBeen) {
        try {
            String applycar = "";
            String applysiji = "";
            String startTime = "";
            String endTime = "";
            String totalTime = "";
            String useCarNum = "";
            /**申请用车数据处理**/
            if (orderMaper.get("applyCarinfoList") != null) {
                List<ApplyCarinfoBean> mCarList = JsonUtils.fromJson(orderMaper.get("applyCarinfoList")
                        .toString(), new TypeToken<List<ApplyCarinfoBean>>() {
                });
                if (mCarList != null && mCarList.size() != 0) {
                    for (int i = 0; i < mCarList.size(); i++) {
                        if (i == mCarList.size() - 1) {
                            applycar += mCarList.get(i).getCarNo();
                        } else {
                            applycar += mCarList.get(i).getCarNo() + ";";
                        }
                    }
                }
                String applycar2 = "";
                //如果车牌为空，那么取cartypeName
                if (mCarList != null && mCarList.size() != 0) {
                    for (int i = 0; i < mCarList.size(); i++) {
                        if (i == mCarList.size() - 1) {
                            applycar2 += mCarList.get(i).getCartypeName();
                        } else {
                            applycar2 += mCarList.get(i).getCartypeName() + ";";
                        }
                    }
                }
                //显示申请用车
                if (!TextUtils.isEmpty(applycar) && !applycar.contains("null")) {
                    tvApplycar.setText(applycar);
                } else if (!TextUtils.isEmpty(applycar2) && !applycar2.contains("null")) {
                    tvApplycar.setText(applycar2);
                } else {
                    tvApplycar.setText("--");
                }
            } else {
                tvApplycar.setText("--");
            }
            /**申请用司机数据处理**/
            if (orderMaper.get("applyDriverInfoList") != null) {
                List<ApplyDriverinfoBean> mDriver = JsonUtils.fromJson(orderMaper.get("applyDriverInfoList").toString(), new TypeToken<List<ApplyDriverinfoBean>>() {
                });
                if (mDriver != null && mDriver.size() != 0) {
                    for (int i = 0; i < mDriver.size(); i++) {
                        if (i == mDriver.size() - 1) {
                            applysiji += mDriver.get(i).getDriverName();
                        } else {
                            applysiji += mDriver.get(i).getDriverName() + ";";
                        }
                    }
                }
                tvApplysiji.setText(!TextUtils.isEmpty(applysiji) && !applysiji.contains("null") ? applysiji : "--");
            } else {
                tvApplysiji.setText("--");
            }

            /**起止时间、用车人数**/
            if (orderMaper.get("startTime") != null) {
                startTime = orderMaper.get("startTime").toString();
                if (TextUtils.isEmpty(startTime) || "null".equals(startTime)) {
                    tvStartTime.setText(getResources().getString(R.string.nullstr));
                } else {
                    tvStartTime.setText(DateUtils2.formatDateTime(startTime));
                }
            } else {
                tvStartTime.setText(getResources().getString(R.string.nullstr));
            }
            if (orderMaper.get("endTime") != null) {
                endTime = orderMaper.get("endTime").toString();
                if (TextUtils.isEmpty(endTime) || "null".equals(endTime)) {
                    tvEndTime.setText(getResources().getString(R.string.nullstr));
                } else {
                    tvEndTime.setText(DateUtils2.formatDateTime(endTime));
                }
            } else {
                tvEndTime.setText(getResources().getString(R.string.nullstr));
            }
            if (orderMaper.get("num") != null) {
                useCarNum = orderMaper.get("num").toString() + "";
                if (TextUtils.isEmpty(useCarNum) || "null".equals(useCarNum)) {
                    usecarnum.setText("");
                } else {
                    usecarnum.setText(useCarNum + getResources().getString(R.string.ren));
                }
            } else {
                usecarnum.setText("");
            }


            /**计算用车时间**/
            if (!TextUtils.isEmpty(startTime) && !"null".equals(startTime)
                    && !TextUtils.isEmpty(endTime) && !"null".equals(endTime)) {
                totalTime = DateUtils2.getTimeDifference(this, startTime, endTime);
            } else {
                totalTime = "0" + getString(R.string.xiaoshi);
            }
            tvTotalTime.setText(totalTime);


            /**服务地点**/
            String scopeType = "";
            Map<String, Object> scopeMap = JsonUtils.toMap(scopeEnumMapStr);
            if (orderMaper.get("scope") != null) {
                scopeType = orderMaper.get("scope").toString();
                if (scopeMap != null) {
                    if (scopeMap.get(scopeType) != null) {
                        scopeType = scopeMap.get(scopeType).toString();
                    } else {
                        scopeType = "";
                    }
                } else {
                    scopeType = "";
                }

                if (TextUtils.isEmpty(scopeType) || "null".equals(scopeType)) {
                    scope.setText("");
                } else {
                    scope.setText(scopeType);
                }
            } else {
                scope.setText("");
            }

            /**公出事由**/
            String reason = "";
            if (orderMaper.get("reason") != null) {
                reason = orderMaper.get("reason").toString();
                if (TextUtils.isEmpty(reason) || "null".equals(reason)) {
                    reasonView.setText("");
                } else {
                    reasonView.setText(reason);
                }
            } else {
                reasonView.setText("");
            }

            /**备注**/
            String remarkStr = "";
            Map<String, Object> maprema = JsonUtils.toMap(remarkMapStr);
            if (maprema != null) {
                if (maprema.get("remark") != null) {
                    remarkStr = maprema.get("remark").toString();
                }
            }
            if (TextUtils.isEmpty(remarkStr) || "null".equals(remarkStr)) {
                beizhuView.setText("");
            } else {
                beizhuView.setText(remarkStr);
            }


            String number = "";
            String type = "";
            if (orderMaper.get("flightTrainNumber") != null) {
                number = orderMaper.get("flightTrainNumber").toString();
            }

            if (orderMaper.get("type") != null) {
                type = orderMaper.get("type").toString();
            }
            if ("AIRPORTPICKUPUSECAR".equals(type) || "AIRPORTSENDUSECAR".equals(type)) {
                tv_fly_train.setText(getString(R.string.xuantian5));
                if (TextUtils.isEmpty(number) || TextUtils.equals("null", number)) {
                    fly_train.setText(getString(R.string.nullstr));
                } else {
                    fly_train.setText(number);
                }
                rl_fly_train.setVisibility(View.VISIBLE);
            } else if ("STATIONPICKUPUSECAR".equals(type) || "STATIONSENDUSECAR".equals(type)) {
                tv_fly_train.setText(getString(R.string.xuantian4));
                if (TextUtils.isEmpty(number) || TextUtils.equals("null", number)) {
                    fly_train.setText(getString(R.string.nullstr));
                } else {
                    fly_train.setText(number);
                }
                rl_fly_train.setVisibility(View.VISIBLE);
            } else {
                rl_fly_train.setVisibility(View.GONE);
            }

            String up = "";
            Map<String, Object> maps = JsonUtils.toMap(orderMaper.get("upPlaceDTO") != null ? orderMaper.get("upPlaceDTO").toString() : "");
            if (maps != null) {
                if (maps.get("address") != null) {
                    up = maps.get("address").toString();
                    if (!TextUtils.isEmpty(up)) {
                        upplace.setText(up);
                    } else {
                        upplace.setText(getString(R.string.nullstr));
                    }
                } else {
                    upplace.setText(getString(R.string.nullstr));
                }
            } else {
                upplace.setText(getString(R.string.nullstr));
            }


            String down = "";
            Map<String, Object> maps2 = JsonUtils.toMap(orderMaper.get("downPlaceDTO") != null ? orderMaper.get("downPlaceDTO").toString() : "");
            if (maps2 != null) {
                if (maps2.get("address") != null) {
                    down = maps2.get("address").toString();
                    if (!TextUtils.isEmpty(down)) {
                        downplace.setText(down);
                    } else {
                        downplace.setText(getString(R.string.nullstr));
                    }
                } else {
                    downplace.setText(getString(R.string.nullstr));
                }
            } else {
                downplace.setText(getString(R.string.nullstr));
            }


            List<ApplyAddressBean> strings = orderMaper.get("viaPlaceList") == null ? new ArrayList<ApplyAddressBean>() : JsonUtils.fromJson(orderMaper.get("viaPlaceList").toString(), new TypeToken<List<ApplyAddressBean>>() {
            });
            ApplyAddressAdapter adapter = new ApplyAddressAdapter(this, (List) strings);
            lv.setAdapter(adapter);
            if (strings == null || strings.size() == 0) {
                ivCx.setVisibility(View.GONE);
                tvCx.setVisibility(View.GONE);
            } else {
                ivCx.setVisibility(View.VISIBLE);
                tvCx.setVisibility(View.VISIBLE);
            }

            divideDriver.setVisibility(View.GONE);
            rlDriver.setVisibility(View.GONE);

            rightTitleView.setVisibility(View.VISIBLE);
            llAll.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
            showToast(getString(R.string.system_error));
        }
    }

    private void setupActionBar() {
        android.app.ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_new_order_title);
            final TextView titleView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            rightTitleView = (TextView) actionBar.getCustomView().findViewById(R.id.acitionbar_right_title);
            rightTitleView.setText(getResources().getString(R.string.history));

            rightTitleView.setVisibility(View.GONE);
            titleView.setText(getResources().getString(R.string.orderdetails));
            Button backButton = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            rightTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(RentNewMyOrderActivity.this, RentNewOrderCZJLActivity.class
                    );
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("messageInforList", (Serializable) mlis);
                    bundle.putString("applyLogTypeEnumMapStr", applyLogTypeEnumMapStr);
                    bundle.putString("orderLogTypeEnumMapStr", orderLogTypeEnumMapStr);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    private void readIntentExtras() {
        intent = getIntent();
        if (intent != null) {
            extras = intent.getExtras();
            if (extras != null) {
                idenNo = extras.getString("idenNo");
                applyId = extras.getString("applyId");
                flag = extras.getString("flag");
                isNeedImage = extras.getString("isNeedImage");
                if (TextUtils.isEmpty(flag) || TextUtils.equals("null", flag)) {
                    ivState.setImageResource(R.drawable.car_easy_shz_grcx_normal);
                    tvState.setText(getString(R.string.waitingcheck));
                    tvState.setTextColor(getResources().getColor(R.color.c5));
                } else {
                    if (TextUtils.equals("1", flag)) {
                        ivState.setImageResource(R.drawable.car_easy_yqx_grcx_normal);
                        tvState.setText(getString(R.string.carstatusfordiaodu5));
                        tvState.setTextColor(getResources().getColor(R.color.c2));
                    } else {
                        ivState.setImageResource(R.drawable.car_easy_shz_grcx_normal);
                        tvState.setText(getString(R.string.waitingcheck));
                        tvState.setTextColor(getResources().getColor(R.color.c5));
                    }
                }
                if (!TextUtils.isEmpty(isNeedImage) && TextUtils.equals(isNeedImage, "1")) {
                    ivState.setImageResource(R.drawable.car_easy_yyh_grcx_normal);
                    tvState.setText(getString(R.string.send_back_car));
                    tvState.setTextColor(getResources().getColor(R.color.c2));
                }

                idNo.setText("" + idenNo);

            }
        }

    }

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

    @OnClick(2131757858)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.iv_cx) {
            if (expanded) {
                ivCx.setImageResource(R.drawable.car_easy_zk_gwcx_normal);
                tvCx.setText(R.string.zhankai);
                lv.setVisibility(View.GONE);
            } else {
                ivCx.setImageResource(R.drawable.car_easy_ss_gwcx_normal);
                tvCx.setText(R.string.shouqi);
                lv.setVisibility(View.VISIBLE);
            }
            expanded = expanded ? false : true;
        }
    }


}
