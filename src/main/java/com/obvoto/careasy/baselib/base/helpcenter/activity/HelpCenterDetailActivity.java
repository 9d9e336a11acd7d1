/*
 * Shows one help article and lets the signed-in user mark it useful or useless. onCreate wires the
 * views, then loadAll starts three independent requests: the article title and HTML body, the
 * article's vote totals, and this user's own vote. Each callback posts its work to a view so the
 * UI changes run on the main thread. The fields positiveScore, negativeScore, score and feedbackId
 * are shared state: two loads fill them, and vote adjusts the totals locally from the previous
 * score instead of fetching them again.
 */
package com.obvoto.careasy.baselib.base.helpcenter.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.library.utils.ShapeUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.zzhoujay.richtext.RichText;

import java.util.HashMap;
import java.util.Map;

public class HelpCenterDetailActivity extends BaseActivity
        implements View.OnClickListener {
    private TextView titleView;
    private TextView richTextView;
    private TextView usefulButton;
    private TextView uselessButton;
    /**
     * Article id from the "id" extra; sent as "id" to the detail endpoint and as "helpId" to the
     * vote endpoints.
     */
    private String helpId;
    /**
     * Read from the "user_info_car" preferences; an empty string when no "auth_id" is stored.
     */
    private String userAuthId;
    /**
     * Totals shown on the two buttons; negativeScore is kept as an absolute value and neither
     * total is allowed below zero after a vote.
     */
    private int positiveScore, negativeScore;
    /**
     * This user's current vote as "1", "-1" or "0"; it stays "0" until loadUserScore finds a
     * record, and onClick compares it to decide whether a click clears or sets a vote.
     */
    private String score = "0";
    /**
     * Id of the user's existing feedback record, sent as "id" when voting; null until
     * loadUserScore receives an item.
     */
    private String feedbackId;

    /**
     * The "id" extra key must match the one initData reads.
     */
    public static void launch(Context context, String helpId) {
        Intent intent = new Intent(context, HelpCenterDetailActivity.class);
        intent.putExtra("id", helpId);
        context.startActivity(intent);
    }

    /**
     * Counts set-vote clicks in this activity instance only; a new instance starts again at zero.
     */
    private int operationTimes = 0;

    /**
     * Order matters: initData must run before loadAll because every request reads helpId and
     * userAuthId, and the views must be found before callbacks post to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.car_easy_help_center_detail);

        initActionBar();
        initData();
        initViews();
        initVoteButtons();
        loadAll();
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Clears what RichText holds for this activity before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        RichText.clear(this);

        super.onDestroy();
    }

    /**
     * Only acts when the window has a platform action bar; it swaps in a custom back-and-title
     * view, and DISPLAY_SHOW_CUSTOM makes that custom view the only thing shown.
     */
    private void initActionBar() {
        ActionBar actionBar = this.getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            actionBar.getCustomView().findViewById(R.id.divider).setVisibility(View.GONE);
            TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            title.setText(getResources().getString(R.string.problem_detail));
            Button btnBack = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void initData() {
        helpId = getIntent().getStringExtra("id");
        userAuthId = CommonUtils.getPreferences(this, "user_info_car").getString("auth_id", "");
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.title_tv);
        richTextView = (TextView) findViewById(R.id.rich_tv);
    }

    /**
     * The RelativeLayouts receive the clicks, while the inner TextViews only carry the count text
     * and icon. Both layouts get the same selector background, with 2dp converted to pixels for
     * the current density (for example, 6 px at density 3).
     */
    private void initVoteButtons() {
        RelativeLayout usefulLayout = (RelativeLayout) findViewById(R.id.mid_btn_useful);
        usefulLayout.setOnClickListener(this);

        RelativeLayout uselessLayout = (RelativeLayout) findViewById(R.id.mid_btn_useless);
        uselessLayout.setOnClickListener(this);

        usefulButton = (TextView) findViewById(R.id.useful_btn);
        uselessButton = (TextView) findViewById(R.id.useless_btn);

        usefulLayout.setBackgroundDrawable(
                ShapeUtils.createSelectorDrawable(Color.TRANSPARENT,
                        Color.WHITE,
                        Color.WHITE,
                        (int) TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                2,
                                usefulLayout.getResources().getDisplayMetrics()),
                        2,
                        0xFFE5E5E5));
        uselessLayout.setBackgroundDrawable(
                ShapeUtils.createSelectorDrawable(Color.TRANSPARENT,
                        Color.WHITE,
                        Color.WHITE,
                        (int) TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                2,
                                uselessLayout.getResources().getDisplayMetrics()),
                        2,
                        0xFFE5E5E5));
    }

    /**
     * The three requests are not chained, so their callbacks may arrive in any order; each one
     * touches different fields and views.
     */
    private void loadAll() {
        loadDetail();
        loadScores();
        loadUserScore();
    }

    /**
     * Without a network nothing is sent and no message is shown, so the views keep their layout
     * defaults.
     */
    private void loadDetail() {
        if (NetworkUtil.isNetworkAvailable((Context) this)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("id", helpId);
            RequestTask task = new RequestTask(this, null);
            task.setRequestType(0);
            task.setCallback(new RequestTask.RequestCallback() {
                @Override
                public void onResult(final Map<String, Object> data,
                              Map<String, String> error) {
                    // Success unwraps two JSON layers, "model" and then "item", to reach title and
                    // content. A non-success result shows the server message and returns without
                    // touching the views. An exception, such as a missing key making toString
                    // throw, shows data_exception but still falls through to display empty values.
                    richTextView.post(new Runnable() {
                        @Override
                        public void run() {
                            String title = "";
                            String content = "";
                            try {
                                String result = data.get("result").toString();
                                String message = data.get("message").toString();
                                if ("success".equals(result)) {
                                    String model = data.get("model").toString();
                                    if (!TextUtils.isEmpty(StringDefaults.orEmpty(model))) {
                                        Map<String, Object> modelMap = JsonUtils.toMap(model);
                                        String item = modelMap.get("item").toString();
                                        if (!TextUtils.isEmpty(StringDefaults.orEmpty(item))) {
                                            Map<String, Object> itemMap = JsonUtils.toMap(item);
                                            title = itemMap.get("title").toString();
                                            content = itemMap.get("content").toString();
                                        }
                                    }
                                } else {
                                    showToast(message);
                                    return;
                                }
                            } catch (Exception e) {
                                Log.e("HelpCenterDetailActivit", "postFormComplete: ", e);
                                showToast(R.string.data_exception);
                            }
                            // Reached after success or after a caught exception; when model or
                            // item was empty, title and content are still "" at this point.
                            titleView.setText(StringDefaults.orDash(title));
                            RichText.fromHtml(content).into(richTextView);
                        }
                    });
                }
            });
            task.execute(CarEasyApiConstants.getHelpUrl, params);
        }
    }

    /**
     * Unlike loadDetail, this does not check "model" for emptiness before parsing it, so an empty
     * model ends in the catch branch.
     */
    private void loadScores() {
        if (NetworkUtil.isNetworkAvailable((Context) this)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("helpId", helpId);
            params.put("userAuthId", userAuthId);
            RequestTask task = new RequestTask(this, null);
            task.setRequestType(2);
            task.setCallback(new RequestTask.RequestCallback() {
                @Override
                public void onResult(final Map<String, Object> data, Map<String, String> error) {
                    usefulButton.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String result = data.get("result").toString();
                                String message = data.get("message").toString();
                                if ("success".equals(result)) {
                                    String model = data.get("model").toString();
                                    Map<String, Object> modelMap = JsonUtils.toMap(model);
                                    String item = modelMap.get("item").toString();
                                    if (!TextUtils.isEmpty(StringDefaults.orEmpty(item))) {
                                        Map<String, Object> itemMap = JsonUtils.toMap(item);
                                        String usefulNum = itemMap.get("positiveScore").toString();
                                        String uselessNum = itemMap.get("negativeScore").toString();
                                        // Integer.valueOf throws on non-numeric text; the catch
                                        // then keeps the previous totals, which are 0 on first
                                        // load.
                                        positiveScore = Integer.valueOf(usefulNum);
                                        negativeScore = Integer.valueOf(uselessNum);
                                        // A server value of "-3" is stored and displayed as 3.
                                        negativeScore = Math.abs(negativeScore);
                                    }
                                } else {
                                    showToast(message);
                                    return;
                                }
                            } catch (Exception e) {
                                Log.e("HelpCenterDetailActivit", "postFormComplete: ", e);
                                showToast(R.string.data_exception);
                            }

                            // Runs after success or after a caught exception, so the buttons
                            // always show some number once a response arrives.
                            usefulButton.setText(
                                    getString(R.string.useful, StringDefaults.orDash("" + positiveScore)));
                            uselessButton.setText(
                                    getString(R.string.useless, StringDefaults.orDash("" + negativeScore)));
                        }
                    });
                }
            });
            task.execute(CarEasyApiConstants.helpCommentSummaryUrl, params);
        }
    }

    /**
     * Fills score and feedbackId. When "item" is empty, score stays "0" and both buttons are drawn
     * unselected.
     */
    private void loadUserScore() {
        if (NetworkUtil.isNetworkAvailable((Context) this)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("helpId", helpId);
            params.put("userAuthId", userAuthId);
            RequestTask task = new RequestTask(this, null);
            task.setRequestType(2);
            task.setCallback(new RequestTask.RequestCallback() {
                @Override
                public void onResult(final Map<String, Object> data, Map<String, String> error) {
                    usefulButton.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String result = data.get("result").toString();
                                String message = data.get("message").toString();
                                if ("success".equals(result)) {
                                    String model = data.get("model").toString();
                                    Map<String, Object> modelMap = JsonUtils.toMap(model);
                                    String item = modelMap.get("item").toString();
                                    if (!TextUtils.isEmpty(StringDefaults.orEmpty(item))) {
                                        Map<String, Object> itemMap = JsonUtils.toMap(item);
                                        String userScore = itemMap.get("score").toString();
                                        score = userScore;
                                        String feedbackid = itemMap.get("id").toString();
                                        feedbackId = feedbackid;
                                    }
                                } else {
                                    showToast(message);
                                    return;
                                }
                            } catch (Exception e) {
                                Log.e("HelpCenterDetailActivit", "postFormComplete: ", e);
                                showToast(R.string.data_exception);
                            }

                            // Called even after a caught exception, using whatever score currently
                            // holds.
                            updateVoteButtons(score);
                        }
                    });
                }
            });
            task.execute(CarEasyApiConstants.getHelpCommentUrl, params);
        }
    }

    /**
     * type says which button was pressed (1 useful, -1 useless), and voteScore is the vote to
     * store. Totals, score and button states change only after the server reports success.
     */
    private void vote(final int type, final String voteScore) {
        if (NetworkUtil.isNetworkAvailable((Context) this)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("id", feedbackId);
            params.put("helpId", helpId);
            params.put("userAuthId", userAuthId);
            params.put("score", voteScore);
            RequestTask task = new RequestTask(this, null);
            task.setRequestType(2);
            task.setCallback(new RequestTask.RequestCallback() {
                @Override
                public void onResult(final Map<String, Object> data, Map<String, String> error) {
                    usefulButton.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String result = data.get("result").toString();
                                String message = data.get("message").toString();
                                if ("success".equals(result)) {
                                    int temp;
                                    // Maps the vote string to a case number: "1" to 1, "-1" to 2,
                                    // "0" to 0. Any other string gets -1, which matches no case
                                    // below and leaves the totals as they are.
                                    switch (voteScore) {
                                        case "1":
                                            temp = 1;
                                            break;
                                        case "-1":
                                            temp = 2;
                                            break;
                                        case "0":
                                            temp = 0;
                                            break;
                                        default:
                                            temp = -1;
                                    }
                                    // The totals are adjusted from the old score. Example: score
                                    // "-1" with totals 4/2, then useful pressed, gives
                                    // vote(1,"1"), case 1, and totals 5/1. Clearing: score "1",
                                    // useful pressed again, gives vote(1,"0"), case 0 with type 1,
                                    // and positiveScore drops by one.
                                    switch (temp) {
                                        case 0:
                                            switch (type) {
                                                case 1:
                                                    positiveScore--;
                                                    break;
                                                case -1:
                                                    negativeScore--;
                                                    break;
                                                default:
                                                    break;
                                            }
                                            break;
                                        case 1:
                                            positiveScore++;
                                            if ("-1".equals(score)) negativeScore--;
                                            break;
                                        case 2:
                                            negativeScore++;
                                            if ("1".equals(score)) positiveScore--;
                                            break;
                                    }

                                    // Must come after the adjustments above, because cases 1 and 2
                                    // read the previous score.
                                    score = voteScore;

                                    // Keeps decrements from going negative, for example when the
                                    // totals never loaded and are still 0.
                                    if (positiveScore < 0) positiveScore = 0;
                                    if (negativeScore < 0) negativeScore = 0;
                                    usefulButton.setText(
                                            getString(R.string.useful, StringDefaults.orDash("" + positiveScore)));
                                    uselessButton.setText(
                                            getString(R.string.useless, StringDefaults.orDash("" + negativeScore)));

                                    updateVoteButtons(score);
                                } else {
                                    // A failed vote leaves score, totals and button states
                                    // unchanged.
                                    CommonUtils.showToast(HelpCenterDetailActivity.this, message);
                                }
                            } catch (Exception e) {
                                Log.e("HelpCenterDetailActivit", "postFormComplete: ", e);
                                showToast(R.string.data_exception);
                            }
                        }
                    });
                }
            });
            task.execute(CarEasyApiConstants.addHelpCommentUrl, params);
        }
    }

    /**
     * "1" highlights useful, "-1" highlights useless, and "0" or any other value shows both
     * buttons unselected.
     */
    private void updateVoteButtons(String voteScore) {
        switch (voteScore) {
            case "1": //support
                setUsefulSelected();
                setUselessNormal();
                break;
            case "-1":
                setUsefulNormal();
                setUselessSelected();
                break;
            case "0":
                setUsefulNormal();
                setUselessNormal();
                break;
            default:
                setUsefulNormal();
                setUselessNormal();
                break;
        }
    }

    /**
     * setCompoundDrawables draws using the drawable's existing bounds, so setBounds to the
     * intrinsic minimum size is required or the icon will not size correctly. Selected buttons use
     * colour C1 and normal buttons use C9; the next three methods follow the same pattern.
     */
    private void setUsefulSelected() {
        Drawable drawable = getResources().getDrawable(R.drawable.useful_icon_sel);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        usefulButton.setCompoundDrawables(drawable, null, null, null);
        usefulButton.setTextColor(getResources().getColor(R.color.C1));
    }

    private void setUsefulNormal() {
        Drawable drawable = getResources().getDrawable(R.drawable.useful_icon_normal);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        usefulButton.setCompoundDrawables(drawable, null, null, null);
        usefulButton.setTextColor(getResources().getColor(R.color.C9));
    }

    private void setUselessSelected() {
        Drawable drawable = getResources().getDrawable(R.drawable.useless_icon_sel);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        uselessButton.setCompoundDrawables(drawable, null, null, null);
        uselessButton.setTextColor(getResources().getColor(R.color.C1));
    }

    private void setUselessNormal() {
        Drawable drawable = getResources().getDrawable(R.drawable.useless_icon_normal);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        uselessButton.setCompoundDrawables(drawable, null, null, null);
        uselessButton.setTextColor(getResources().getColor(R.color.C9));
    }

    /**
     * Clicking the button that matches the current score sends "0" to clear the vote and does not
     * raise operationTimes. Any other click raises it before the request, so a click counts even
     * if the request fails or no network is available. Once it reaches 3, every click on either
     * button, clears included, only shows feedback_ed.
     */
    @Override
    public void onClick(View v) {
        Log.i("HelpCenterDetailActivit", "onClick mOperationTimes: " + operationTimes);
        if (v.getId() == R.id.mid_btn_useful) {
            if (operationTimes < 3) {
                if ("1".equals(score)) {
                    vote(1, "0");
                } else {
                    operationTimes++;
                    vote(1, "1");
                }
            } else {
                showToast(R.string.feedback_ed);
            }
        } else if (v.getId() == R.id.mid_btn_useless) {
            if (operationTimes < 3) {
                if ("-1".equals(score)) {
                    vote(-1, "0");
                } else {
                    operationTimes++;
                    vote(-1, "-1");
                }
            } else {
                showToast(R.string.feedback_ed);
            }
        }
    }
}
