/*
 * Shows the performance scoring rules page. On creation it sets up a toolbar whose navigation
 * closes the screen, then requests the score detail once and fills the page from the reply. The
 * request callback parses the "model" JSON into score, img and terribleList, turns the score into
 * a star count, and hands each part to showScore, showLabels and showImage. Those three look views
 * up by id, so they need setContentView to have run first; an exception anywhere in the callback
 * ends in a toast.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.performance.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseAppCompatActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.view.LabelViewGroup;
import com.obvoto.careasy.baselib.view.StarShowView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 绩效评分规则
 */

public class PerformanceRuleDetailActivity extends BaseAppCompatActivity {

    /**
     * Starts the screen with no extras, because refresh reads everything it needs from the fixed
     * score detail endpoint.
     */
    public static void start(Context context){
        context.startActivity(new Intent(context,PerformanceRuleDetailActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initToolbar and refresh, since both find their views by id in this
        // layout.
        setContentView(R.layout.car_easy_performance_performance_rule_detail);
        initToolbar();
        refresh();
    }

    /**
     * 刷新页面
     */
    private void refresh(){
        RequestTask requestTask = new RequestTask(this, null);
        requestTask.setMode(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> stringObjectMap, Map<String, String> stringStringMap) {
                // Any failure while reading the reply lands in the catch below, including a
                // missing "result" or "model" key.
                try {
                    if ("success".equals(stringObjectMap.get("result").toString())){
                        String string = stringObjectMap.get("model").toString();
                        // The raw Map is read through toString, so each value may arrive as any
                        // JSON type.
                        Map map = JsonUtils.jsonToMap(string);

                        String score = map.get("score") != null ? map.get("score").toString() : "";
                        String img = map.get("img") != null ? map.get("img").toString() : "";
                        // A score that does not parse as a float, such as "abc" or the text
                        // "null", is blanked here so the branch below takes the default display.
                        try {
                            Float.valueOf(score);
                        } catch (NumberFormatException e) {
                            score = "";
                        }

                        // Rounds half up to a whole star count from 1 to 5: 3.7 gives 4, 3.4 gives
                        // 3, 4.5 gives 5, and anything under 1.5, negatives included, gives 1.
                        int star = 1;
                        if (!TextUtils.isEmpty(score) && !"null".equals(score)){
                            float tempScore = Float.valueOf(score);
                            if (tempScore >= 4.5){
                                star = 5;
                            }else if (tempScore >= 3.5){
                                star = 4;
                            }else if (tempScore >= 2.5){
                                star = 3;
                            }else if (tempScore >= 1.5){
                                star = 2;
                            }else {
                                star = 1;
                            }
                            showScore(score,star);
                        }else {
                            // With no usable score, this shows the fixed text "4.5" with four
                            // stars and hides the label group; showLabels just below can make that
                            // group visible again if terribleList holds labels.
                            showScore("4.5",4);
                            findViewById(R.id.labelViewGroup).setVisibility(View.GONE);
                        }
                        // String.valueOf turns a missing key into the text "null", which
                        // showLabels treats as having no labels.
                        String terribleList = String.valueOf(map.get("terribleList"));
                        showLabels(terribleList);
                        showImage(img);
                    }else{
                        // A missing "message" throws here and reaches the catch, which shows the
                        // data_exception toast instead.
                        String message = stringObjectMap.get("message").toString();
                        CommonUtils.showToast(PerformanceRuleDetailActivity.this,message);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    CommonUtils.showToast(PerformanceRuleDetailActivity.this,getString(R.string.data_exception));
                }
            }
        });
        // Sends the request to scoreDetailUrl; the reply arrives in the callback set above.
        requestTask.execute(CarEasyApiConstants.scoreDetailUrl);
    }

    private void initToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The navigation icon closes this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Shows the score text exactly as given, with no reformatting, and passes starNum to the star
     * view.
     */
    private void showScore(String score,int starNum){
        TextView scoreTv = (TextView) findViewById(R.id.score);
        scoreTv.setText(score);
        StarShowView starShowView = (StarShowView) findViewById(R.id.starShowView);
        starShowView.setEffectiveStarNum(starNum);
    }

    /**
     * Parses label as a JSON array and builds one item per element from its toString, with the
     * divide1 background and c8 text colour. A parse failure is only printed, which leaves the
     * list empty.
     */
    private void showLabels(String label){
        List<LabelViewGroup.LabelItem> labelItems = new ArrayList<>();
        LabelViewGroup labelViewGroup = (LabelViewGroup) findViewById(R.id.labelViewGroup);
        try {
            JSONArray jsonArray = new JSONArray(label);
            int length = jsonArray.length();
            for (int i=0;i<length;i++){
                LabelViewGroup.LabelItem labelItem = new LabelViewGroup.LabelItem();
                labelItem.setText(jsonArray.get(i).toString());
                labelItem.setBackgroundColorRes(R.color.divide1);
                labelItem.setTextColorRes(R.color.c8);
                labelItems.add(labelItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An empty string, "[]", "null" or zero parsed items hide the divider, heading and group
        // together; otherwise all three are shown and the items are passed to the group.
        if ("[]".equals(label) || "null".equals(label) || TextUtils.isEmpty(label) || labelItems.size() == 0){
            findViewById(R.id.divide1).setVisibility(View.GONE);
            findViewById(R.id.improveService).setVisibility(View.GONE);
            labelViewGroup.setVisibility(View.GONE);
        }else {
            findViewById(R.id.divide1).setVisibility(View.VISIBLE);
            findViewById(R.id.improveService).setVisibility(View.VISIBLE);
            labelViewGroup.setVisibility(View.VISIBLE);
            labelViewGroup.setColorSeparationData(labelItems);
        }
    }

    /**
     * Both branches show the divider, description heading and image. Only the image source
     * differs: a remote URL loaded through Glide, or the bundled default drawable when img is
     * empty or the text "null".
     */
    private void showImage(String img){
        final ImageView imageView = (ImageView) findViewById(R.id.imageView);
        if (!TextUtils.isEmpty(img) && !"null".equals(img)){
            findViewById(R.id.divide2).setVisibility(View.VISIBLE);
            findViewById(R.id.rulesDescription).setVisibility(View.VISIBLE);
            imageView.setVisibility(View.VISIBLE);
            // Every "https" in the URL is replaced with "http" before Glide loads it into the
            // view.
            Glide.with(this).load(img.replace("https","http")).into(imageView);
        }else{
            findViewById(R.id.divide2).setVisibility(View.VISIBLE);
            findViewById(R.id.rulesDescription).setVisibility(View.VISIBLE);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.car_easy_achievement_img_zz_normal);
        }
    }

}
