/*
 * Shows the star rating and comment of an earlier evaluation, read-only. onCreate builds the
 * screen and fills the stars at once from the score extra. load then asks the apply-evaluation
 * endpoint by applyId; a success reply replaces the stars when it carries a score, and sets the
 * comment text.
 */
package com.obvoto.careasy.weibao.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.weibao.R;

import java.util.HashMap;
import java.util.Map;

/** Shows the evaluation already given to the repair factory of an order. */
public class WeiBaoEvaluatedActivity extends BaseActivity {

    private RatingBar ratingBar;
    private TextView contentText;

    public static void start(Context context, String applyId, String repairOrganName, String score) {
        Intent intent = new Intent(context, WeiBaoEvaluatedActivity.class);
        intent.putExtra("applyId", applyId);
        intent.putExtra("repairOrganName", repairOrganName);
        intent.putExtra("score", score);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.evaluated);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView organText = new TextView(this);
        organText.setText(getIntent().getStringExtra("repairOrganName"));
        layout.addView(organText);
        ratingBar = new RatingBar(this);
        ratingBar.setNumStars(5);
        // Indicator mode: the user cannot change the stars.
        ratingBar.setIsIndicator(true);
        ratingBar.setRating(parseScore(getIntent().getStringExtra("score")));
        layout.addView(ratingBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        contentText = new TextView(this);
        layout.addView(contentText);
        setContentView(layout);
        load();
    }

    /**
     * Any parse failure, including a null extra, gives 0 stars: "4" gives 4.0, "abc" gives 0.
     */
    private static float parseScore(String score) {
        try {
            return Float.parseFloat(score);
        } catch (Exception e) {
            return 0;
        }
    }

    private void load() {
        Map<String, String> params = new HashMap<>();
        params.put("applyId", getIntent().getStringExtra("applyId"));
        params.put("isNeedInterceptUrl", "YES");
        RequestTask task = new RequestTask(this, null);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> sent) {
                if ("success".equals(result.get("result"))) {
                    Map<String, Object> model = JsonUtils.parseMap(result.get("model"));
                    // An empty score leaves in place the rating taken from the extra.
                    if (!JsonUtils.isEmpty(model.get("score"))) {
                        ratingBar.setRating(parseScore(String.valueOf(model.get("score"))));
                    }
                    // An empty content clears the text rather than leaving the earlier value.
                    contentText.setText(JsonUtils.isEmpty(model.get("content")) ? "" : String.valueOf(model.get("content")));
                } else {
                    showToast(String.valueOf(result.get("message")));
                }
            }
        });
        task.execute(CarEasyApiConstants.repairApplyEvaluationUrl, params);
    }
}
