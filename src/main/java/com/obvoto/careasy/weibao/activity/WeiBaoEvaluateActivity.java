/*
 * Collects a star rating and a comment for a repair organ, then sends them to the evaluation
 * endpoint together with the ids that start passed in. onCreate builds the whole screen in code,
 * and the submit button calls submit. submit refuses zero stars and sends the request; on a
 * success reply it posts WeiBaoEvaluateEvent and WeiBaoYanShouEvent on the EventBus and closes the
 * screen.
 */
package com.obvoto.careasy.weibao.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.weibao.R;
import com.obvoto.careasy.weibao.bean.WeiBaoEvaluateEvent;
import com.obvoto.careasy.weibao.bean.WeiBaoYanShouEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/** Rates the repair factory of an accepted order (one to five stars and a comment). */
public class WeiBaoEvaluateActivity extends BaseActivity {

    private RatingBar ratingBar;
    private EditText contentEdit;

    /**
     * Every value travels as a string extra of the intent, read back by onCreate and submit.
     */
    public static void start(Context context, String applyId, String repairOrganName, String score, String fromOrganId,
                             String repairOrganId, String applyUserId, String applyUserRealName) {
        Intent intent = new Intent(context, WeiBaoEvaluateActivity.class);
        intent.putExtra("applyId", applyId);
        intent.putExtra("repairOrganName", repairOrganName);
        intent.putExtra("score", score);
        intent.putExtra("fromOrganId", fromOrganId);
        intent.putExtra("repairOrganId", repairOrganId);
        intent.putExtra("applyUserId", applyUserId);
        intent.putExtra("applyUserRealName", applyUserRealName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.evaluate);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView organText = new TextView(this);
        organText.setText(getIntent().getStringExtra("repairOrganName"));
        layout.addView(organText);
        ratingBar = new RatingBar(this);
        // Five stars with a step of one make the rating a whole number from 0 to 5, so the int
        // cast in submit loses nothing.
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);
        layout.addView(ratingBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        contentEdit = new EditText(this);
        layout.addView(contentEdit);
        Button submit = new Button(this);
        submit.setText(R.string.submitnow);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        layout.addView(submit);
        setContentView(layout);
    }

    private void submit() {
        int stars = (int) ratingBar.getRating();
        // A zero rating stops here, before any request is built.
        if (stars <= 0) {
            showToast(R.string.had_not_evaluate_star);
            return;
        }
        Intent intent = getIntent();
        Map<String, String> params = new HashMap<>();
        params.put("applyId", intent.getStringExtra("applyId"));
        params.put("fromOrganId", intent.getStringExtra("fromOrganId"));
        params.put("repairOrganId", intent.getStringExtra("repairOrganId"));
        params.put("applyUserId", intent.getStringExtra("applyUserId"));
        // The value comes from the applyUserRealName extra but is sent under the key
        // applyRealName.
        params.put("applyRealName", intent.getStringExtra("applyUserRealName"));
        params.put("score", String.valueOf(stars));
        // The comment is trimmed; an empty comment is still sent.
        params.put("content", contentEdit.getText().toString().trim());
        params.put("isNeedInterceptUrl", "YES");
        RequestTask task = new RequestTask(this, null);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> sent) {
                // Only the exact string success in result counts. Any other reply shows its
                // message and keeps the screen open so the user can submit again.
                if ("success".equals(result.get("result"))) {
                    EventBus.getDefault().post(new WeiBaoEvaluateEvent());
                    EventBus.getDefault().post(new WeiBaoYanShouEvent());
                    finish();
                } else {
                    showToast(String.valueOf(result.get("message")));
                }
            }
        });
        task.execute(CarEasyApiConstants.repairDoEvaluationUrl, params);
    }
}
