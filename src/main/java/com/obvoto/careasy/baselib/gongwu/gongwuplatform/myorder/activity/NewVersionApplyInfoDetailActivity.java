/*
 * Shows a read-only detail screen for a car-use application, built from JSON strings a caller
 * hands over. launch copies five string entries of the caller's map into intent extras. onCreate
 * reads them back, parses the application JSON into applyInfoMap, binds the views, adjusts the top
 * margin and wires the back button, then fillApplyInfo turns each field into display text. The
 * type, scope and remark strings are separate JSON maps that fillApplyInfo uses to turn codes into
 * labels. The content container llAll is set visible only when the application JSON was present
 * and parsed.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyCarinfoBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyDriverinfoBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyUserBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.ImagePicHelper;
import com.obvoto.careasy.baselib.library.utils.statusbar.StatusBarUtils;
import com.obvoto.careasy.personalcar.R;

import java.util.List;
import java.util.Map;

public class NewVersionApplyInfoDetailActivity extends BaseActivity {

    /**
     * Holds the flight or train number value; tvFlyTrain holds the label that says which of the
     * two it is.
     */
    @BindView(R.id.temp_layout)
    TextView flyTrain;
    /**
     * Not bound by annotation; onSaved looks it up with findViewById after setContentView.
     */
    private Button titleBackButton;

    /**
     * Stays null when the "applyStr" extra is missing or empty, and fillApplyInfo then shows only
     * the pictures.
     */
    private Map<String, Object> applyInfoMap;
    @BindView(R.id.userperson_dialog)
    TextView tvApplyer;
    @BindView(R.id.iv_service)
    TextView tvUsernum;
    @BindView(R.id.rl_use_car_time)
    TextView tvCartype;
    @BindView(R.id.endData)
    TextView tvReason;
    @BindView(R.id.callusephone)
    TextView tvScope;
    @BindView(R.id.splayout)
    TextView tvUser;
    @BindView(R.id.tv_factAttendanceNums)
    TextView tvDriver;
    @BindView(R.id.carScrollView)
    TextView tvCar;
    @BindView(R.id.spin_leibie)
    TextView tvBeizhu;
    @BindView(R.id.car_type)
    TextView tvProjectno;
    @BindView(R.id.iv_choice_user_time)
    LinearLayout llProjecjno;
    @BindView(R.id.week_recycler)
    TextView tvFlyTrain;
    @BindView(R.id.ll_select_car_type)
    LinearLayout llFlyTrain;
    @BindView(R.id.layout_no_attendance)
    LinearLayout llAll;
    /**
     * These start as "" but onCreate overwrites them with Bundle.getString, which returns null for
     * a missing key.
     */
    private String remarkMapStr = "";
    private String scopeMapStr = "";
    private String typeMapStr = "";
    private String applyImgListStr = "";
    private ImagePicHelper imageHelper;

    @BindView(R.id.ll_user_num_tip)
    LinearLayout llBeizhu;

    /**
     * Created here so that it already exists when onCreate calls bindViews and fillApplyInfo calls
     * showPictures.
     */
    public NewVersionApplyInfoDetailActivity() {
        imageHelper = new ImagePicHelper();
    }

    /**
     * Each entry used is cast to String, so a non-String value under these keys throws
     * ClassCastException. The extra names differ from the map keys; for example "applyBaseDTO"
     * travels as "applyStr".
     */
    public static void launch(Context context, Map<String, Object> applyInfoMap) {
        Intent intent=new Intent(context,NewVersionApplyInfoDetailActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString("applyStr",(String) applyInfoMap.get("applyBaseDTO"));
        bundle.putString("mApplyImgList", (String) applyInfoMap.get("applyImgList"));
        bundle.putString("remarkMapStr", (String) applyInfoMap.get("remarkMap"));
        bundle.putString("mScopeStr", (String) applyInfoMap.get("scopeEnumMap"));
        bundle.putString("mTypeStr", (String) applyInfoMap.get("typeEnumMap"));
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        statusBarTinted = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_new_version_applyinfo_detail);
        // Assigns the annotated view fields, so it must run before onSaved and fillApplyInfo touch
        // them.
        ButterKnife.bind(this);

        Bundle bundle = getIntent().getExtras();
        if(bundle!=null) {
            String applyInfoStr = bundle.getString("applyStr");
            // An empty or absent application string leaves applyInfoMap null instead of parsing
            // it.
            if(!TextUtils.isEmpty(applyInfoStr)){
                applyInfoMap= JsonUtils.jsonToMap(applyInfoStr);
            }
            applyImgListStr = bundle.getString("mApplyImgList");
            remarkMapStr = bundle.getString("remarkMapStr");
            scopeMapStr = bundle.getString("mScopeStr");
            typeMapStr = bundle.getString("mTypeStr");
        }
        imageHelper.bindViews(this);
        onSaved();
        fillApplyInfo();
    }

    /**
     * On KitKat and later, replaces llAll's layout params with full width, wrapped height and a
     * top margin equal to the status bar height, so the content starts below the status bar. It
     * uses RelativeLayout params, which fits a RelativeLayout parent.
     */
    private void onSaved() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
            llAll.setLayoutParams(layoutParams);
        }

        titleBackButton = (Button) findViewById(R.id.btn_title_back);
        titleBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 申请信息填充
     */
    private void fillApplyInfo() {
        // Pictures are shown whether or not the application map was parsed.
        imageHelper.showPictures(applyImgListStr,this);
        if(applyInfoMap!=null){
            String expenseProjectNo = (String) applyInfoMap.get("expenseProjectNo");//配置项目编号
            // Throughout this method the literal string "null" counts as empty. Here a missing
            // project number hides the whole project row instead of showing blank text.
            if(!TextUtils.isEmpty(expenseProjectNo)&&!TextUtils.equals("null",expenseProjectNo)){
                llProjecjno.setVisibility(View.VISIBLE);
                tvProjectno.setText(expenseProjectNo);
            }else {
                llProjecjno.setVisibility(View.GONE);
            }

            // selectCarType decides which bean fields make up the car text: CARNO, CARTYPE or
            // BRAND_MODEL. Any other value, or a missing one, leaves tvCar untouched.
            String selectCarTypeStr = (String) applyInfoMap.get("selectCarType");
            String mCarListStr = (String) applyInfoMap.get("applyCarinfoList");
            //车辆信息
            List<ApplyCarinfoBean> carinfoList = JsonUtils.fromJson(mCarListStr, new TypeToken<List<ApplyCarinfoBean>>() {
            });
            String carStr = "";
            String carTypeStr = "";
            String brandModelStr = "";
            if (!TextUtils.isEmpty(selectCarTypeStr) && !TextUtils.equals("null",selectCarTypeStr)) {
                if (TextUtils.equals(selectCarTypeStr, "CARNO")) {
                    // Entries are joined with R.string.denghao between them and nothing after the
                    // last. For example, car numbers A and B give "A" + denghao + "B", and a
                    // missing number adds an empty entry.
                    if (carinfoList != null && carinfoList.size() != 0) {
                        for (int k = 0; k < carinfoList.size(); k++) {
                            String carNoStr = carinfoList.get(k).getCarNo();
                            if (TextUtils.isEmpty(carNoStr) || "null".equals(carNoStr)) {
                                carNoStr = "";
                            }
                            if (k == carinfoList.size() - 1) {
                                carStr += carNoStr;
                            } else {
                                carStr += carNoStr+getString(R.string.denghao);
                            }
                        }
                    }
                    tvCar.setText(carStr);
                } else if (TextUtils.equals(selectCarTypeStr, "CARTYPE")) {
                    if (carinfoList != null && carinfoList.size() != 0) {
                        for (int k = 0; k < carinfoList.size(); k++) {
                            String carTypeNameStr = carinfoList.get(k).getCartypeName();//车辆类别名称
                            String carTypeNumStr = carinfoList.get(k).getCartypeNum();//车辆类别数量
                            if (TextUtils.isEmpty(carTypeNameStr) || "null".equals(carTypeNameStr)) {
                                carTypeNameStr = "";
                            }
                            if (TextUtils.isEmpty(carTypeNumStr) || "null".equals(carTypeNumStr)) {
                                // A missing count defaults to 1, so a type named Sedan with no
                                // count shows as "Sedan*1".
                                carTypeNumStr = "1";
                            }
                            if (k == carinfoList.size() - 1) {
                                carTypeStr += (carTypeNameStr+"*"+carTypeNumStr);
                            } else {
                                carTypeStr += (carTypeNameStr+"*"+carTypeNumStr+getString(R.string.denghao));
                            }
                        }
                    }
                    tvCar.setText(carTypeStr);
                } else if (TextUtils.equals(selectCarTypeStr, "BRAND_MODEL")) {//选择品牌型号
                    if (carinfoList != null && carinfoList.size() != 0) {
                        for (int k = 0; k < carinfoList.size(); k++) {
                            String brandBrandNameStr = carinfoList.get(k).getBrandName();//品牌名称
                            String brandModelNameStr = carinfoList.get(k).getModelName();//型号名称
                            String brandModelNumStr = carinfoList.get(k).getModelNum();//型号数量
                            if (TextUtils.isEmpty(brandBrandNameStr) || "null".equals(brandBrandNameStr)) {
                                brandBrandNameStr = "";
                            }
                            if (TextUtils.isEmpty(brandModelNameStr) || "null".equals(brandModelNameStr)) {
                                brandModelNameStr = "";
                            }
                            if (TextUtils.isEmpty(brandModelNumStr) || "null".equals(brandModelNumStr)) {
                                brandModelNumStr = "1";
                            }
                            if (k == carinfoList.size() - 1) {
                                // Brand and model are concatenated with no separator. For example,
                                // brand X, model Y and count 2 give "XY*2".
                                brandModelStr += (brandBrandNameStr+brandModelNameStr+"*"+brandModelNumStr);
                            } else {
                                brandModelStr += (brandBrandNameStr+brandModelNameStr+"*"+brandModelNumStr+getString(R.string.denghao));
                            }
                        }
                    }
                    tvCar.setText(brandModelStr);
                }
            }
            // Uses toString instead of a cast, so this value need not be a String. Without the
            // key, the driver text is cleared.
            if(applyInfoMap.get("applyDriverInfoList")!=null){
                String applyDriverInfoListStr = applyInfoMap.get("applyDriverInfoList").toString();
                List<ApplyDriverinfoBean> applyDriverinfoList = JsonUtils.fromJson(applyDriverInfoListStr, new TypeToken<List<ApplyDriverinfoBean>>() {
                });
                String driverNames = "";
                if(applyDriverinfoList!=null&&applyDriverinfoList.size()!=0){
                    for(int k=0;k<applyDriverinfoList.size();k++){
                        if(k==applyDriverinfoList.size()-1){
                            driverNames+=(applyDriverinfoList.get(k).getDriverName());
                        }else{
                            driverNames+=(applyDriverinfoList.get(k).getDriverName())+getString(R.string.denghao);
                        }
                    }
                }

                tvDriver.setText(driverNames);
            }else{
                tvDriver.setText("");
            }

            // Builds the name followed by the phone in bracket strings. If only the phone is
            // present, the text starts with the left bracket.
            String applyUser = "";
            if(applyInfoMap.get("applyUserRealName")!=null){
                applyUser = applyInfoMap.get("applyUserRealName").toString();
            }
            if(applyInfoMap.get("applyUserPhone")!=null){
                applyUser += (getString(R.string.leftbracket)+applyInfoMap.get("applyUserPhone").toString()+getString(R.string.rightbracket));
            }
            tvApplyer.setText(applyUser);
            // For example, num 3 shows as "3" followed by R.string.ren. A missing or "null" value
            // clears the text.
            if(applyInfoMap.get("num")!=null){
                String userNum = applyInfoMap.get("num").toString();
                String userNumStr = "";
                if(!TextUtils.isEmpty(userNum)&&!"null".equals(userNum)){
                    userNumStr = (userNum + getResources().getString(R.string.ren));
                    tvUsernum.setText(userNumStr);
                }else{
                    tvUsernum.setText("");
                }
            }else{
                tvUsernum.setText("");
            }
            // typeMapStr maps type codes to labels. An unknown code, no "type" entry or a null map
            // all leave the type text empty.
            Map applyTypeMap = JsonUtils.jsonToMap(typeMapStr);
            String typeStr = "";
            if(applyInfoMap.get("type")!=null){
                String type = applyInfoMap.get("type").toString();
                if(applyTypeMap!=null){
                    if(applyTypeMap.get(type)!=null){
                        typeStr = applyTypeMap.get(type).toString();
                    }
                }
            }
            tvCartype.setText(typeStr);
            if(applyInfoMap.get("reason")!=null){
                String reason = applyInfoMap.get("reason").toString();
                if(!TextUtils.isEmpty(reason)&&!"null".equals(reason)){
                    tvReason.setText(reason);
                }else{
                    tvReason.setText("");
                }
            }else{
                tvReason.setText("");
            }
            //范围
            Map scopeTypeMap = JsonUtils.jsonToMap(scopeMapStr);
            if(applyInfoMap.get("scope")!=null){
                String scope = applyInfoMap.get("scope").toString();
                String scopeStr = "";
                if(scopeTypeMap!=null){
                    if(scopeTypeMap.get(scope)!=null){
                        scopeStr = scopeTypeMap.get(scope).toString();
                    }
                }
                if(!TextUtils.isEmpty(scopeStr)&&!"null".equals(scopeStr)){
                    tvScope.setText(scopeStr);
                }else{
                    tvScope.setText("");
                }
            }else{
                tvScope.setText("");
            }
            //备注
            Map remarkMap = JsonUtils.jsonToMap(remarkMapStr);
            String remark = "";
            if(remarkMap!=null){
                if(remarkMap.get("remark")!=null){
                    remark = remarkMap.get("remark").toString();
                }
            }
            if(!TextUtils.isEmpty(remark)&&!"null".equals(remark)){
                tvBeizhu.setText(remark);
            }else{
                tvBeizhu.setText("");
            }
            String flightTrainNumberStr = "";
            String applyType="";
            if(applyInfoMap.get("flightTrainNumber")!=null){
                flightTrainNumberStr = applyInfoMap.get("flightTrainNumber").toString();
            }
            if(applyInfoMap.get("type")!=null){
                applyType = applyInfoMap.get("type").toString();
            }
            // The type code picks the label. Airport pickup or drop-off codes show the flight
            // label, station codes show the train label, and any other code hides the row. A
            // missing number shows R.string.nullstr.
            if("AIRPORTPICKUPUSECAR".equals(applyType)||"AIRPORTSENDUSECAR".equals(applyType)){
                tvFlyTrain.setText(getString(R.string.flyno));
                //航班 | 车次号
                if (TextUtils.isEmpty(flightTrainNumberStr) || TextUtils.equals("null", flightTrainNumberStr)) {
                    flyTrain.setText(getString(R.string.nullstr));
                } else {
                    flyTrain.setText(flightTrainNumberStr);
                }
                llFlyTrain.setVisibility(View.VISIBLE);
            }else if("STATIONPICKUPUSECAR".equals(applyType)||"STATIONSENDUSECAR".equals(applyType)){
                tvFlyTrain.setText(getString(R.string.trainno));
                //航班 | 车次号
                if (TextUtils.isEmpty(flightTrainNumberStr) || TextUtils.equals("null", flightTrainNumberStr)) {
                    flyTrain.setText(getString(R.string.nullstr));
                } else {
                    flyTrain.setText(flightTrainNumberStr);
                }
                llFlyTrain.setVisibility(View.VISIBLE);
            }else{
                llFlyTrain.setVisibility(View.GONE);
            }

            // Cast to String, unlike the driver list, so this entry must be a String or absent.
            String applyUserStr = (String) applyInfoMap.get("applyUserList");
            List<ApplyUserBean> applyUserList = JsonUtils.fromJson(applyUserStr, new TypeToken<List<ApplyUserBean>>(){});
            String nameStr = "";
            if (applyUserList != null && applyUserList.size() != 0) {
                for (int k = 0; k < applyUserList.size(); k++) {
                    // Users with a null or empty name are skipped entirely; the separator goes
                    // only between named users.
                    if (!JsonUtils.isNullOrEmpty(applyUserList.get(k).getUserRealName())) {
                        if (nameStr.length() > 0) {
                            nameStr = nameStr + getString(R.string.denghao);
                        }
                        nameStr = nameStr + applyUserList.get(k).getUserRealName();
                    }
                }
            }
            tvUser.setText(nameStr);
            // This is the only place the container is made visible, so it depends on applyInfoMap
            // having been parsed.
            llAll.setVisibility(View.VISIBLE);
        }
    }

}
