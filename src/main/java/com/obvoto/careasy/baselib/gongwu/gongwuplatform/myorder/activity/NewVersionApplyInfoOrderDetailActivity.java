/*
 * Shows a read-only detail page for a car-use application built from JSON strings handed over in
 * the launching intent. start copies selected values of a caller's map into string extras, and
 * onCreate reads them back and parses the order string into orderMap. onCreate then binds the
 * views and the picture helper, calls initView and finally fillData. fillData turns order fields
 * into display text: it resolves the type and scope codes through enum maps passed as separate
 * JSON strings, and joins the lists of riders, cars and drivers with the separator resource.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyUserBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.order.OrderCarinfoListBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.order.OrderDriverInfoListBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.ImagePicHelper;
import com.obvoto.careasy.baselib.library.utils.statusbar.StatusBarUtils;
import com.obvoto.careasy.personalcar.R;

import java.util.List;
import java.util.Map;

public class NewVersionApplyInfoOrderDetailActivity extends BaseActivity {
    @BindView(R.id.iv_service)
    TextView tvUsernum;
    @BindView(R.id.car_type)
    TextView tvProjectno;
    @BindView(R.id.callusephone)
    TextView tvScope;
    @BindView(R.id.iv_choice_user_time)
    LinearLayout llProjecjno;
    @BindView(R.id.rl_use_car_time)
    TextView tvCartype;
    @BindView(R.id.userperson_dialog)
    TextView tvApplyer;
    @BindView(R.id.spin_leibie)
    TextView tvBeizhu;
    @BindView(R.id.carScrollView)
    TextView tvCar;
    @BindView(R.id.ll_select_car_type)
    LinearLayout llFlyTrain;
    @BindView(R.id.week_recycler)
    TextView tvFlyTrain;
    @BindView(R.id.endData)
    TextView tvReason;
    @BindView(R.id.splayout)
    TextView tvUser;
    @BindView(R.id.tv_factAttendanceNums)
    TextView tvDriver;
    @BindView(R.id.temp_layout)
    TextView flyTrain;
    @BindView(R.id.layout_no_attendance)
    LinearLayout llAll;
    @BindView(R.id.ll_user_num_tip)
    LinearLayout llBeizhu;
    private Button btnBack;
    /**
     * These default to empty, but onCreate overwrites them with the extras, which are null when
     * the caller's map had no value for the key.
     */
    private String remarkMapStr = "";
    private String mScopeStr = "";
    private String mTypeStr = "";
    private String mApplyImgList = "";
    private String flag = "";
    /**
     * Stays null when the orderStr extra is missing or empty, and then fillData fills no text and
     * leaves llAll untouched.
     */
    private Map<String, Object> orderMap;
    /**
     * Must be bound to this activity in onCreate before fillData asks it to show the pictures.
     */
    private ImagePicHelper imagePicHelper = new ImagePicHelper();
    /**
     * Copies the map values under renamed extra keys, for example "order" becomes "orderStr" and
     * "scopeEnumMap" becomes "mScopeStr". Every value is cast to String, so a non-string value
     * throws ClassCastException here, and an absent key stores null.
     */
    public static void start(Context context, Map<String, Object> data, String flag){
        Intent it = new Intent(context, NewVersionApplyInfoOrderDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("flag", flag);
        bundle.putString("orderStr", (String) data.get("order"));
        bundle.putString("mApplyImgList", (String) data.get("applyImgList"));
        bundle.putString("remarkMapStr", (String) data.get("remarkMap"));
        bundle.putString("mScopeStr", (String) data.get("scopeEnumMap"));
        bundle.putString("mTypeStr", (String) data.get("typeEnumMap"));
        it.putExtras(bundle);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires requestWindowFeature before setContentView, so this must stay ahead of
        // the layout call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        statusBarTinted = false;
        super.onCreate(savedInstanceState);
        setContentView(com.obvoto.careasy.personalcar.R.layout.car_easy_new_version_applyinfo_detail);
        // Binding has to follow setContentView, because the views must already exist in the
        // content tree.
        ButterKnife.bind(this);
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            String data  = bundle.getString("orderStr");
            if(!TextUtils.isEmpty(data)){
                orderMap = JsonUtils.jsonToMap(data);
            }
            flag = bundle.getString("flag");
            mApplyImgList = bundle.getString("mApplyImgList");
            remarkMapStr = bundle.getString("remarkMapStr");
            mScopeStr = bundle.getString("mScopeStr");
            mTypeStr = bundle.getString("mTypeStr");
        }
        // The helper is bound before fillData, which relies on it for the attached pictures.
        imagePicHelper.bindViews(this);
        initView();
        fillData();
    }

    private void initView(){
        /**判断系统版本号是否大于等于19,如果是,就为沉浸式状态栏留出顶部边距*/
        if (Build.VERSION.SDK_INT >= 19) {
            // These fresh params replace whatever the layout gave llAll, so only full width,
            // wrapped height and the top margin survive.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // 获取系统状态栏高度
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
            lp.setMargins(0, statusBarHeight, 0, 0);
            llAll.setLayoutParams(lp);
        }

        // The back button is looked up by hand rather than bound, and a tap just closes this
        // screen.
        btnBack = (Button) findViewById(com.obvoto.careasy.personalcar.R.id.btn_title_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void fillData(){
        // Pictures are shown even when orderMap is null, because this call sits outside the null
        // check.
        imagePicHelper.showPictures(mApplyImgList, NewVersionApplyInfoOrderDetailActivity.this);
        if(orderMap != null){
            String projectNo = (String) orderMap.get("expenseProjectNo");
            // Empty text and the literal text "null" are both treated as no project number, and
            // either one hides the whole row.
            if(!TextUtils.isEmpty(projectNo) && !TextUtils.equals("null", projectNo)){
                llProjecjno.setVisibility(View.VISIBLE);
                tvProjectno.setText(projectNo);
            }else{
                llProjecjno.setVisibility(View.GONE);
            }

            // Builds the applicant text as the name followed by the phone wrapped in the bracket
            // resources. With name "A" and phone "123" this gives "A", the left bracket, "123",
            // then the right bracket. If either field is missing, its part is left out.
            String users = "";
            if(orderMap.get("applyUserRealName") != null){
                users += orderMap.get("applyUserRealName").toString();
            }

            if(orderMap.get("applyUserPhone") != null){
                users += getString(com.obvoto.careasy.personalcar.R.string.leftbracket) + orderMap.get("applyUserPhone").toString() + getString(com.obvoto.careasy.personalcar.R.string.rightbracket);
            }
            tvApplyer.setText(users);
            // The head count gets the person-unit resource appended. A missing count, or one whose
            // text is "null", clears the field instead.
            if(orderMap.get("num") != null){
                String str = "";
                str += orderMap.get("num").toString();

                if(!TextUtils.isEmpty(str) && !"null".equals(str)){
                    tvUsernum.setText(str + getResources().getString(com.obvoto.careasy.personalcar.R.string.ren));
                }else{
                    tvUsernum.setText("");
                }
            }else{
                tvUsernum.setText("");
            }

            // The order's type code is used as a key into the type enum map. If the code, the map
            // or the entry is missing, the text is left empty.
            Map<String, Object> type = JsonUtils.jsonToMap(mTypeStr);
            String typeStr = "";
            if(orderMap.get("type") != null){
                String typeKey = orderMap.get("type").toString();
                if(type != null){
                    if(type.get(typeKey) != null){
                        typeStr = type.get(typeKey).toString();
                    }
                }
            }
            tvCartype.setText(typeStr);

            // The reason is shown as is, but null and the literal "null" both become empty text.
            if(orderMap.get("reason") != null){
                String reason = orderMap.get("reason").toString();
                if(!TextUtils.isEmpty(reason) && !"null".equals(reason)){
                    tvReason.setText(reason);
                }else{
                    tvReason.setText("");
                }
            }else{
                tvReason.setText("");
            }
            // The scope code is resolved like the type code, but a resolved entry whose text is
            // "null" is also blanked here.
            Map<String, Object> scope = JsonUtils.jsonToMap(mScopeStr);
            if(orderMap.get("scope") != null){
                String scopeKey = orderMap.get("scope").toString();
                String scopeStr = "";
                if(scope != null){
                    if(scope.get(scopeKey) != null){
                        scopeStr = scope.get(scopeKey).toString();
                    }
                }
                if(!TextUtils.isEmpty(scopeStr) && !"null".equals(scopeStr)){
                    tvScope.setText(scopeStr);
                }else{
                    tvScope.setText("");
                }
            }else{
                tvScope.setText("");
            }
            // The remark comes from its own JSON map under the key "remark", not from orderMap.
            Map<String, Object> remarkMap = JsonUtils.jsonToMap(remarkMapStr);
            String remarkStr = "";
            if(remarkMap != null){
                if(remarkMap.get("remark") != null){
                    remarkStr = remarkMap.get("remark").toString();
                }
            }
            if(!TextUtils.isEmpty(remarkStr) && !"null".equals(remarkStr)){
                tvBeizhu.setText(remarkStr);
            }else{
                tvBeizhu.setText("");
            }

            // The order type decides the extra row. Airport pickup and send types label it as a
            // flight number, station pickup and send types label it as a train number, and any
            // other type hides the row. When the number is empty or "null", the placeholder
            // resource is shown instead.
            String fly = "";
            String type_fly = "";
            if(orderMap.get("flightTrainNumber") != null){
                fly = orderMap.get("flightTrainNumber").toString();
            }
            if(orderMap.get("type") != null){
                type_fly = orderMap.get("type").toString();
            }
            if("AIRPORTPICKUPUSECAR".equals(type_fly) || "AIRPORTSENDUSECAR".equals(type_fly)){
                tvFlyTrain.setText(getString(com.obvoto.careasy.personalcar.R.string.flyno));
                if(!TextUtils.isEmpty(fly) && !TextUtils.equals("null", fly)){
                    flyTrain.setText(fly);
                }else{
                    flyTrain.setText(getString(com.obvoto.careasy.personalcar.R.string.nullstr));
                }
                llFlyTrain.setVisibility(View.VISIBLE);
            }else if("STATIONPICKUPUSECAR".equals(type_fly) || "STATIONSENDUSECAR".equals(type_fly)){
                tvFlyTrain.setText(getString(com.obvoto.careasy.personalcar.R.string.trainno));
                if(!TextUtils.isEmpty(fly) && !TextUtils.equals("null", fly)){
                    flyTrain.setText(fly);
                }else{
                    flyTrain.setText(getString(com.obvoto.careasy.personalcar.R.string.nullstr));
                }
                llFlyTrain.setVisibility(View.VISIBLE);
            }else{
                llFlyTrain.setVisibility(View.GONE);
            }

            String applyUser = "";
            // The rider list is held as a JSON string inside the order and is parsed a second time
            // into ApplyUserBean entries. The cast fails if the parsed order holds any other type
            // under this key.
            String applyUsers = (String) orderMap.get("orderUserList");
            List<ApplyUserBean> appUser = JsonUtils.fromJson(applyUsers, new TypeToken<List<ApplyUserBean>>(){});
            if(appUser!= null && appUser.size()!= 0){
                for(int i = 0; i< appUser.size(); i++){
                    // Riders without a real name are skipped. For example, names "A", empty and
                    // "B" give "A", the separator, then "B".
                    if(!JsonUtils.isEmpty(appUser.get(i).getUserRealName())){
                        // The separator goes only between named entries, so the text never ends
                        // with one.
                        if(applyUser.length() > 0){
                            applyUser += getString(com.obvoto.careasy.personalcar.R.string.denghao);
                        }
                        applyUser += appUser.get(i).getUserRealName();
                    }
                }
            }
            tvUser.setText(applyUser);

            String cars = "";
            String drivers = "";
            // Unlike the rider list, these fields go through toString before being parsed with the
            // type tokens below. A missing key passes empty text to the parser.
            if(orderMap.get("orderCarinfoList") != null){
                cars = orderMap.get("orderCarinfoList").toString();
            }
            if(orderMap.get("orderDriverInfoList") != null){
                drivers = orderMap.get("orderDriverInfoList").toString();
            }
            TypeToken<List<OrderCarinfoListBean>> orderCarinfoToken = new TypeToken<List<OrderCarinfoListBean>>(){};
            TypeToken<List<OrderDriverInfoListBean>> orderDriverInfoToken = new TypeToken<List<OrderDriverInfoListBean>>(){};
            List<OrderCarinfoListBean> carinfoBean = JsonUtils.fromJson(cars, orderCarinfoToken);
            List<OrderDriverInfoListBean> driversBean = JsonUtils.fromJson(drivers, orderDriverInfoToken);

            // selectCarType picks how the cars are described: plate numbers for CARNO, type times
            // count for CARTYPE, and brand plus model times count for BRAND_MODEL. Any other
            // value, empty text or "null" leaves tvCar untouched.
            String selectCarType = (String) orderMap.get("selectCarType");
            if(!TextUtils.isEmpty(selectCarType) && !TextUtils.equals("null", selectCarType)){
                if(TextUtils.equals(selectCarType, "CARNO")){
                    String carNo = "";
                    if(carinfoBean != null && carinfoBean.size() != 0){
                        for(int i = 0; i< carinfoBean.size(); i++){
                            String str = carinfoBean.get(i).getCarNo();
                            if(TextUtils.isEmpty(str) || "null".equals(str)){
                                str = "";
                            }
                            // Only the last entry gets no trailing separator. An empty plate still
                            // takes its place, so plates empty and "X" give the separator followed
                            // by "X".
                            if(i == carinfoBean.size() - 1){
                                carNo += str;
                            }else{
                                carNo += str + getString(com.obvoto.careasy.personalcar.R.string.denghao);
                            }
                        }
                    }

                    tvCar.setText(carNo);
                }else if(TextUtils.equals(selectCarType, "CARTYPE")){
                    String costType = "";
                    if(carinfoBean != null && carinfoBean.size() != 0){
                        for(int i = 0; i< carinfoBean.size(); i++){
                            String carType = carinfoBean.get(i).getCartypeName();
                            String carNum = carinfoBean.get(i).getCartypeNum();
                            if(TextUtils.isEmpty(carType) || "null".equals(carType)){
                                carType = "";
                            }
                            if(TextUtils.isEmpty(carNum) || "null".equals(carNum)){
                                // A missing count defaults to 1, so a type "T" with no count shows
                                // as "T*1".
                                carNum = "1";
                            }
                            if(i == carinfoBean.size() - 1){
                                costType += carType + "*" + carNum;
                            }else{
                                costType += carType + "*" + carNum + getString(com.obvoto.careasy.personalcar.R.string.denghao);
                            }
                        }
                    }

                    tvCar.setText(costType);
                }else if(TextUtils.equals(selectCarType, "BRAND_MODEL")) {
                    String carInfoStr = "";
                    if(carinfoBean != null && carinfoBean.size() != 0){
                        for(int i = 0; i< carinfoBean.size(); i++){
                            String brand = carinfoBean.get(i).getBrandName();
                            String model = carinfoBean.get(i).getModelName();
                            String modelNum = carinfoBean.get(i).getModelNum();
                            if(TextUtils.isEmpty(brand) || "null".equals(brand)){
                                brand = "";
                            }
                            if(TextUtils.isEmpty(model) || "null".equals(model)){
                                model = "";
                            }
                            if(TextUtils.isEmpty(modelNum) || "null".equals(modelNum)){
                                modelNum = "1";
                            }
                            if(i == carinfoBean.size() - 1){
                                // Brand and model are joined with no space between them. For
                                // example, brand "B", model "M" and count "2" give "BM*2".
                                carInfoStr += brand + model + "*" + modelNum;
                            }else{
                                carInfoStr += brand + model + "*" + modelNum + getString(com.obvoto.careasy.personalcar.R.string.denghao);
                            }
                        }
                    }

                    tvCar.setText(carInfoStr);

                }
            }
            // The driver text is only set when the list has at least one entry, so otherwise
            // tvDriver keeps its layout text. A null name is concatenated as "null". For a single
            // such driver, the check below turns the result into "--".
            if(driversBean != null && driversBean.size() != 0){
                String driver = "";
                for(int i = 0; i< driversBean.size(); i++){
                    if(i == driversBean.size() - 1){
                        driver += driversBean.get(i).getDriverName();
                    }else{
                        driver += driversBean.get(i).getDriverName() + getString(com.obvoto.careasy.personalcar.R.string.denghao);
                    }
                }
                if(TextUtils.isEmpty(driver) || TextUtils.equals("null", driver)){
                    tvDriver.setText("--");
                }else{
                    tvDriver.setText(driver);
                }
            }
            // llAll is made visible only here, after every field has been filled.
            llAll.setVisibility(View.VISIBLE);
        }
    }
}
