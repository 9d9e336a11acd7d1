/*
 * Requests a score detail from scoreDetailV2Url once, when the screen is created, and renders
 * three parts: a numeric score with a star count, a group of low-quality labels, and a rules
 * image. onCreate sets the layout and toolbar before refresh, because the response callback looks
 * views up by id. On a "success" result the callback turns the model string into a map and calls
 * showScore, showTerribleList and showRulesImage in that order; otherwise it shows the server's
 * message. Any exception in the callback is printed and leaves the views as inflated.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.performance.activity;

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

public class PerformanceRuleDetailActivity extends BaseAppCompatActivity {

    /**
     * Starts the screen with no extras; everything it shows comes from the request made in
     * onCreate.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, PerformanceRuleDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_performance_performance_rule_detail);
        initToolbar();
        refresh();
    }

    private void refresh() {
        final RequestTask requestTask = new RequestTask(this, null);
        requestTask.setRequestType(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {

            @Override
            public void onResult(Map<String, Object> map, Map<String, String> stringStringMap) {

                // Any failure in this block, such as a model that JsonUtils cannot parse, is
                // caught at the end, so the screen keeps its layout defaults.
                try {
                    if ("success".equals(map.get("result").toString())) {
                        Map<String, Object> json = JsonUtils.toMap(map.get("model").toString());

                        String scoreString = "";

                        if (json.get("score") != null) {
                            scoreString = json.get("score").toString();
                            try {
                                // The parsed value is discarded; the call only checks that the
                                // text is a number. Text such as "NaN" passes, and then every
                                // threshold below is false and one star is shown.
                                Float.valueOf(scoreString);
                            } catch (NumberFormatException e) {
                                scoreString = "";
                            }
                        }

                        if (!TextUtils.isEmpty(scoreString) && !"null".equals(scoreString)) {
                            // A non-numeric score was cleared above, so it takes the default
                            // branch below.
                            float starNum = Float.valueOf(scoreString);

                            // Rounds to the nearest whole star with halves going up, clamped to 1
                            // to 5: 4.5 gives 5, 3.49 gives 3, 0.2 gives 1, 9 gives 5.
                            int starShowNum = 1;
                            if (starNum >= 4.5) {
                                starShowNum = 5;
                            } else if (starNum >= 3.5) {
                                starShowNum = 4;
                            } else if (starNum >= 2.5) {
                                starShowNum = 3;
                            } else if (starNum >= 1.5) {
                                starShowNum = 2;
                            }

                            // The server's text is shown unchanged, so "4.50" displays as 4.50
                            // with five stars.
                            showScore(scoreString, starShowNum);
                        } else {
                            // Fallback when the score is missing or not numeric: fixed text 4.5
                            // with four stars, and the label group hidden. showTerribleList runs
                            // next and shows the group again if the list has entries.
                            showScore("4.5", 4);

                            findViewById(R.id.labelViewGroup).setVisibility(View.GONE);
                        }

                        // A missing field becomes "null", which fails to parse and hides the
                        // low-quality section.
                        String scoreTerribleList = String.valueOf(json.get("terribleList"));

                        showTerribleList(scoreTerribleList);

                        // A missing img stays empty, which makes showRulesImage use the bundled
                        // drawable.
                        String imgUrl = "";

                        if (json.get("img") != null) {
                            imgUrl = json.get("img").toString();
                        }

                        showRulesImage(imgUrl);
                    } else {
                        String message = map.get("message").toString();
                        CommonUtils.showMessage(PerformanceRuleDetailActivity.this, message);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        // The callback is attached before execute, so the response reaches it.
        requestTask.execute(CarEasyApiConstants.scoreDetailV2Url);
    }

    // 初始化toolbar
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PerformanceRuleDetailActivity.this.finish();
            }
        });
    }

    // 显示评分
    private void showScore(String scoreString, int starNum) {
        ((TextView) findViewById(R.id.score)).setText(scoreString);
        ((StarShowView) findViewById(R.id.starShowView)).setEffectiveStarNum(starNum);
    }

    //显示低质量的列表
    private void showTerribleList(String terribleList) {
        // Each array element's string form becomes one label with the same background and text
        // colors, e.g. ["late","rude"] gives two labels. If the text is not a JSON array, such as
        // "null", the exception is printed and the list stays empty.
        List<LabelViewGroup.LabelItem> list = new ArrayList<>();
        LabelViewGroup labelViewGroup = (LabelViewGroup) findViewById(R.id.labelViewGroup);
        try {
            JSONArray jsonArray = new JSONArray(terribleList);
            int jsonArrayLength = jsonArray.length();
            for (int i = 0; i < jsonArrayLength; i++) {
                LabelViewGroup.LabelItem labelItem = new LabelViewGroup.LabelItem();
                labelItem.setText(jsonArray.get(i).toString());
                labelItem.setColorRes(R.color.divide1);
                labelItem.setTextColorRes(R.color.c8);
                list.add(labelItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // An empty list hides the divider, the heading and the group together, so no empty section
        // is left; otherwise all three are shown and the group is filled.
        if (list.size() == 0) {
            findViewById(R.id.divide1).setVisibility(View.GONE);
            findViewById(R.id.improveService).setVisibility(View.GONE);
            labelViewGroup.setVisibility(View.GONE);
        } else {
            findViewById(R.id.divide1).setVisibility(View.VISIBLE);
            findViewById(R.id.improveService).setVisibility(View.VISIBLE);
            labelViewGroup.setVisibility(View.VISIBLE);
            labelViewGroup.setColorSeparationData(list);
        }
    }


    // 显示帮助说明
    private void showRulesImage(String imgUrl) {
        ImageView imageView = ((ImageView) findViewById(R.id.imageView));

        // Both branches make the divider, description and image visible; only the image source
        // differs. An empty or "null" URL uses the bundled drawable.
        if (TextUtils.isEmpty(imgUrl) || "null".equals(imgUrl)) {
            findViewById(R.id.divide2).setVisibility(View.VISIBLE);
            findViewById(R.id.rulesDescription).setVisibility(View.VISIBLE);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.car_easy_achievement_img_zz_normal);
        } else {
            // Glide.with ties the remote load to this activity's lifecycle, so it stops when the
            // activity is destroyed.
            findViewById(R.id.divide2).setVisibility(View.VISIBLE);
            findViewById(R.id.rulesDescription).setVisibility(View.VISIBLE);
            imageView.setVisibility(View.VISIBLE);
            // 替换https为http
            Glide.with(PerformanceRuleDetailActivity.this).load(imgUrl.replace("https","http")).into(imageView);
        }
    }
}
