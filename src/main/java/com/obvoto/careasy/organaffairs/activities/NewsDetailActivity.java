/*
 * Shows one news article, picked by the "newsId" intent extra. onCreate sets the layout, binds the
 * views and sizes the status bar spacer, then starts loading. Loading first checks a login flag in
 * shared preferences and stops with a hint toast if the user is not logged in. Otherwise it posts
 * the id to the news detail URL. The callback fills in the HTML body, the title, an optional cover
 * image and the date part of the release time. Any malformed reply shows a generic error toast.
 */
package com.obvoto.careasy.organaffairs.activities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.HttpRequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.statusbar.StatusBarUtils;
import com.obvoto.careasy.organaffairs.R;
import com.obvoto.careasy.organaffairs.constant.WorkbenchUrls;
import com.obvoto.careasy.organaffairs.helper.ApiRequest;
import com.zzhoujay.richtext.RichText;

import java.util.HashMap;
import java.util.Map;

public class NewsDetailActivity extends DecorateActivity implements View.OnClickListener {

    /**
     * These four views are filled in by the request callback, so initViews must run before
     * loadNewsDetail.
     */
    private TextView detailText;
    private TextView titleText;
    private TextView timeText;
    private ImageView coverImage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.organaffairs_activity_news_detail);
        initViews();
        loadNewsDetail();
    }
    /**
     * This runs after setContentView, because every findViewById here, including the spacer lookup
     * in onSaved, needs the inflated layout. Otherwise the lookups return null and the next call
     * on them throws.
     */
    private void initViews(){
        onSaved();
        detailText=(TextView) findViewById(R.id.txt_detail);
        titleText=(TextView) findViewById(R.id.txt_title);
        timeText=(TextView) findViewById(R.id.tv_time);
        coverImage=(ImageView)findViewById(R.id.iv_news);
        ImageView backImage = (ImageView)this.findViewById(R.id.img_back);
        backImage.setOnClickListener(this);
    }
    /**
     * Writes the status bar height into the spacer view's layout params. The cast of activity to
     * Activity relies on DecorateActivity.onCreate having stored this activity in that field.
     */
    protected void onSaved(){
        View statusBarView = this.findViewById(R.id.view_state_bar);

        ViewGroup.LayoutParams params = statusBarView.getLayoutParams();

        params.height = StatusBarUtils.getStatusBarHeight((Activity) this.activity);
    }
    /**
     * 获取新闻详情
     */
    private void loadNewsDetail(){
        // May be null if the caller passed no extra. It is still put into the request params as
        // is.
        final String newsId=this.getIntent().getStringExtra("newsId");
        SharedPreferences sp = CommonUtils.getSharedPreferences(this, "user_info_car");
        String islogin = sp.getString("islogin", "false");
        // Only the exact string "true" counts as logged in. A missing key reads as "false", so no
        // request is sent and only the login hint is shown.
        if(!"true".equals(islogin)){
            showToast(getResources().getString(R.string.organaffairs_login_hint));
            return;
        }

        Map<String,Object> params=new HashMap<>();
        params.put("newsId",newsId);
        // Sent with every detail request, next to the news id, in the params map.
        params.put("isNeedInterceptUrl","YES");
        new ApiRequest(activity, WorkbenchUrls.newsDetailUrl,params,0,null).execute(new HttpRequestTask.HttpCallback() {
            @Override
            public void onComplete(Map<String, Object> result) {
                try{
                    // The reply's success flag is compared as a string. Any value other than
                    // "true" shows the server's msg instead of the article. A missing flag or msg
                    // throws, which lands in the catch below.
                    String success=(String)result.get("success");
                    if(!success.equals("true")){
                        showToast(result.get("msg").toString());
                        return;
                    }
                    // The data entry arrives as a JSON string, not a map, so it is parsed again
                    // before the content, title, imageUrl and releaseTime keys are read.
                    Map<String,Object> data= JsonUtils.parseMap((String)result.get("data"));
                    String detailStr=(String)data.get("content");

                    // The content field is HTML and is rendered into the detail view with RichText
                    // instead of being set as plain text.
                    RichText.fromHtml(detailStr).into(detailText);
                    titleText.setText((String)data.get("title"));
                    String imgUrl=(String)data.get("imageUrl");
                    // The cover is shown only when an image URL is present; otherwise it is set
                    // to GONE.
                    if(!TextUtils.isEmpty(imgUrl)){
                        coverImage.setVisibility(View.VISIBLE);
                        Glide.with(activity).load(imgUrl).into(coverImage);
                    }else{
                        coverImage.setVisibility(View.GONE);
                    }

                    String time=(String)data.get("releaseTime");
                    // Only the text before the first space is shown. A release time made of a date
                    // part and a time part separated by a space shows just the date part. A value
                    // without a space is shown whole, and a null value throws into the catch.
                    String[]dateTime=time.split(" ");
                    timeText.setText(dateTime[0]);
                }catch (Exception e){
                    e.printStackTrace();
                    showToast(getString(R.string.system_error));
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener, in initViews. Tapping it closes
        // the screen.
        if(v.getId()==R.id.img_back){
            finish();
        }
    }
}
