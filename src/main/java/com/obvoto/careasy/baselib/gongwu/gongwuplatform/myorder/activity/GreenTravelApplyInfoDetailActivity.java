/*
 * Shows a read-only detail screen for one travel application that arrives as a JSON string in the
 * launching intent. launch copies two string values from the caller's map into intent extras.
 * onCreate inflates the layout, binds the views through ButterKnife, parses the application JSON
 * into applyData and keeps the attachment string. onSaved then passes the attachment string to the
 * picture helper and writes each field of applyData into its view, joining the user list and the
 * via-place list into single lines. The content container is made visible only after a non-null
 * applyData has been written out.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyAddressBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyUserBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.ImagePicHelper;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.personalcar.R;

import java.util.List;
import java.util.Map;

/**
 * Holds the bound views and the parsed application map. All of them are filled once, in onCreate,
 * and the screen is never refreshed afterwards.
 */
public class GreenTravelApplyInfoDetailActivity extends BaseActivity {

    @BindView(R.id.subtract_image)
    AlwaysMarqueeTextView tvNo;
    @BindView(R.id.userperson_dialog)
    TextView tvApplyer;
    @BindView(R.id.bt_sure_retreat)
    TextView tvStartTime;
    @BindView(R.id.dayfee)
    TextView tvEndTime;
    @BindView(R.id.splayout)
    TextView tvUser;
    @BindView(R.id.endData)
    TextView tvReason;
    @BindView(R.id.days)
    TextView tv_destination;
    @BindView(R.id.layout_no_attendance)
    LinearLayout llAll;
    /**
     * Parsed application. It stays null when the extra is missing or empty, and in that case
     * onSaved writes none of the field views.
     */
    private Map<String,Object> applyData;

    /**
     * Attachment data handed to ImagePicHelper.showPictures. onCreate replaces the empty default
     * with the extra, which is null if the key is absent.
     */
    private String applyImgList = "";
    /**
     * onCreate calls bindViews on this helper before onSaved calls showPictures.
     */
    private ImagePicHelper attachmentHelper = new ImagePicHelper();

    /**
     * The map's applyBaseDTO and applyImgList values must be Strings or null, because both are
     * cast to String before being stored as extras. Other keys in the map are ignored.
     */
    public static void launch(final Context context, Map<String, Object> object) {
        Intent intent = new Intent(context, GreenTravelApplyInfoDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("applyStr", (String) object.get("applyBaseDTO"));
        bundle.putString("mApplyImgList", (String) object.get("applyImgList"));
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_green_travel_applyinfo_detail);
        ButterKnife.bind(this);
        // Without extras the activity still opens, with applyData null and applyImgList left at
        // its empty default.
        Intent mIntent = getIntent();
        Bundle mbundle = mIntent.getExtras();
        if(mbundle != null){
            String str = mbundle.getString("applyStr");
            // Only a non-empty string is parsed, so an absent or empty applyStr leaves applyData
            // null.
            if(!TextUtils.isEmpty(str)) {
                applyData = JsonUtils.toMap(str);
            }
            applyImgList = mbundle.getString("mApplyImgList");
        }
        attachmentHelper.bindViews(this);
        initActionBar();
        // Called last, after ButterKnife.bind has assigned every bound field that onSaved writes
        // into.
        onSaved();
    }

    /**
     * Pictures are shown first, whether or not applyData is null.
     */
    private void onSaved() {
        attachmentHelper.showPictures(applyImgList, this);
        if (applyData != null) {
            // A missing applySn gives an empty number rather than the text of null.
            String nullStr = applyData.get("applySn") != null ? applyData.get("applySn").toString() : "";
            tvNo.setText(nullStr);
            // Builds the applicant label as the name followed by the phone wrapped in the bracket
            // resources. For example, name A and phone 123 give A, left bracket, 123, right
            // bracket. With only a phone the label starts at the bracket, and with neither it is
            // empty.
            String userPhone = "";
            if (applyData.get("applyUserRealName") != null) {
                userPhone = StringDefaults.orEmpty(applyData.get("applyUserRealName").toString());
            }
            if (applyData.get("applyUserPhone") != null) {
                userPhone = userPhone + getString(R.string.leftbracket)
                        +StringDefaults.orEmpty( applyData.get("applyUserPhone").toString()) + getString(R.string.rightbracket);
            }
            tvApplyer.setText(userPhone);
            // Start and end times share one rule. A missing key, an empty value or the literal
            // text null shows the nullstr resource; anything else is passed through
            // DateUtils2.formatTime.
            if (applyData.get("startTime") != null){
                nullStr = applyData.get("startTime").toString();
                if (!TextUtils.isEmpty(nullStr) && !"null".equals(nullStr)) {
                    tvStartTime.setText(DateUtils2.formatTime(nullStr));
                }else {
                    tvStartTime.setText(getResources().getString(R.string.nullstr));
                }
            } else{
                tvStartTime.setText(getResources().getString(R.string.nullstr));
            }
            if (applyData.get("endTime") != null){
                nullStr = applyData.get("endTime").toString();
                if (!TextUtils.isEmpty(nullStr) && !"null".equals(nullStr)) {
                    tvEndTime.setText(DateUtils2.formatTime(nullStr));
                }else {
                    tvEndTime.setText(getResources().getString(R.string.nullstr));
                }
            } else{
                tvEndTime.setText(getResources().getString(R.string.nullstr));
            }
            // Reset so that the user names are joined from scratch instead of being appended to
            // the end time text.
            nullStr = "";
            // applyUserList must hold a JSON string here because of the cast. A null or empty
            // parsed list leaves the user line empty.
            List<ApplyUserBean> listUser = JsonUtils.fromJson((String) applyData.get("applyUserList"), new TypeToken<List<ApplyUserBean>>(){});
            if (listUser != null && listUser.size() != 0){
                for (int i = 0; i < listUser.size(); i++) {
                    // Users without a real name are skipped, and the separator is put only
                    // between names that are shown.
                    if (!JsonUtils.isEmpty(listUser.get(i).getUserRealName())){
                        if (!nullStr.isEmpty()){
                            nullStr += getString(R.string.denghao);
                        }
                        nullStr += listUser.get(i).getUserRealName();
                    }
                }
            }
            tvUser.setText(nullStr);
            // Reason uses the same missing, empty or null-text test as the times, but shows an
            // empty string instead of the nullstr resource.
            if (applyData.get("reason") != null){
                nullStr = applyData.get("reason").toString();
                if (!TextUtils.isEmpty(nullStr) && !"null".equals(nullStr)) {
                    tvReason.setText(nullStr);
                }else {
                    tvReason.setText("");
                }
            } else{
                tvReason.setText("");
            }
            nullStr = "";
            // Via places are joined like the users. For example, addresses X, blank, Y give X, the
            // denghao resource, Y. Unlike applyUserList, this value is converted with toString
            // rather than cast.
            if (applyData.get("viaPlaceList") != null){
                List<ApplyAddressBean> list = JsonUtils.fromJson(applyData.get("viaPlaceList").toString(), new TypeToken<List<ApplyAddressBean>>(){});
                if (list != null && list.size() != 0){
                    for (int i = 0; i < list.size(); i++) {
                        if (!JsonUtils.isEmpty(list.get(i).getAddress())){
                            if (!nullStr.isEmpty()){
                                nullStr += getString(R.string.denghao);
                            }
                            nullStr += list.get(i).getAddress();
                        }
                    }
                }
            }
            tv_destination.setText(nullStr);
            // The container becomes visible only on this path, so with no applyData it keeps the
            // visibility set in the layout.
            llAll.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化顶部actionBar
     */
    private void initActionBar() {
        // getActionBar returns null when the window has no action bar, and then neither the title
        // nor the back button is set up.
        ActionBar actionBar = this.getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            // 标题栏标题
            TextView tvTitle = actionBar.getCustomView().findViewById(R.id.actionbar_title);
            tvTitle.setText(getResources().getString(R.string.usecarmessage));
            // 标题栏返回按钮
            Button btnBack = actionBar.getCustomView().findViewById(R.id.btn_title_back);
            // Back only finishes this activity; no result is returned to the caller.
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GreenTravelApplyInfoDetailActivity.this.finish();
                }
            });
            // 设置ActionBar的属性
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }
}
