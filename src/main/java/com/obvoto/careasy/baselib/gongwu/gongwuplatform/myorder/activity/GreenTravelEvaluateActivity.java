/*
 * Shows a bottom-anchored page where a user rates the car of an order. It starts with only the
 * star rating visible and asks the server for any existing evaluation of the order's car. It then
 * either shows that evaluation read-only, or fetches a tag config and lets the user pick stars,
 * tags and text and submit them. Star changes flow through onNumberChanged into updateEvaluateKey
 * and loadTags, which both index the server-supplied star level list with number − 1. The listener
 * passed to start is told true when a prior evaluation exists or a submit succeeds, and false when
 * none exists or a submit fails.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.constant.ServerConfig;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.HttpRequestTask;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.library.utils.ShapeUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.siwuperson.myorder.activity.EvaluateResultListener;
import com.obvoto.careasy.baselib.siwuperson.myorder.bean.RecordTagBean;
import com.obvoto.careasy.baselib.siwuperson.myorder.bean.StarBean;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.EvaluateInfoGridView;
import com.obvoto.careasy.baselib.view.StarRatingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 绿色出行-评价车辆Activity
 */
public class GreenTravelEvaluateActivity extends BaseActivity {

    private ScrollView scrollView;

    /**
     * anonymousView is hidden once a prior evaluation is found; starLevelText shows the label for
     * the current star count; editResultView shows the text of a prior evaluation.
     */
    private TextView anonymousView, starLevelText, editResultView;

    private StarRatingView starRating;

    /**
     * Picture URL taken from the intent; when it is null or empty the bundled car drawable is
     * shown instead.
     */
    private String carPic;

    /**
     * The grid is handed tagItems by reference in initView, so the code mutates that same list and
     * calls refresh rather than assigning a new list.
     */
    private EvaluateInfoGridView tagGrid;
    /**
     * 评价标签项
     */
    private List<EvaluateInfoGridView.TagItem> tagItems = new ArrayList<>();

    /**
     * 星级列表
     */
    private List<StarBean> starLevelList;

    /**
     * Free-text box, only visible while a first evaluation is being written.
     */
    private ContainsEmojiEditText evaluateEdit;

    private BigButton submitButton;
    /**
     * Indexed with star count minus one, so counts 1 to 5 map to positions 0 to 4; onNumberChanged
     * relies on the rating view reporting at most five.
     */
    private int[] starLevelResIds = new int[]{
            R.string.corresponding_info_star_1,
            R.string.corresponding_info_star_2, R.string.corresponding_info_star_3,
            R.string.corresponding_info_star_4, R.string.corresponding_info_star_5
    };
    /**
     * The ids from here to orderSn are filled by getIntentExtras and sent unchanged in the record
     * query and the submit request.
     */
    private String carId;
    private String carNo;
    private String orderId;
    private String orderCarId;
    private String orderSn;
    /**
     * 评价星级
     */
    private String evaluateValue;
    /**
     * 评价等级key
     */
    private String evaluateKey;
    /**
     * Stays true until the record response finds an existing evaluation; while true, picking a
     * star switches the page into editing mode.
     */
    private boolean isFirstEvaluate = true;

    /**
     * Static so that start can hand the listener to the instance it launches; it is read in every
     * result callback rather than through startCallback.
     */
    private static EvaluateResultListener evaluateCallback;
    //本界面启动时的监听
    private EvaluateResultListener startCallback;

    /**
     * Flipped by taps on anonymousView; in this class it only selects which background colour that
     * view gets.
     */
    private boolean anonymousChecked = false;

    /**
     * 各星级对应的标签
     */
    private Map<String, Object> tagConfig;

    /**
     * 已经评论过的 列表
     */
    private List<RecordTagBean> recordTagList;

    /**
     * 启动评价页面
     */
    public static void start(Context context, EvaluateResultListener callback, String orderCarId, String orderId, String carNo, String orderSn, String carId, String carPic) {
        // The callback is kept in a static field because an Intent cannot carry it. Each call to
        // start replaces the previous listener; the page clears it when it finishes.
        evaluateCallback = callback;
        // The extra keys here must match the ones read back in getIntentExtras.
        Intent intent = new Intent(context, GreenTravelEvaluateActivity.class);
        intent.putExtra("orderCarId", orderCarId);
        intent.putExtra("orderId", orderId);
        intent.putExtra("carNo", carNo);
        intent.putExtra("orderSn", orderSn);
        intent.putExtra("carId", carId);
        intent.putExtra("carPic", carPic);
        context.startActivity(intent);
    }

    /**
     * Without an intent the id fields stay null and are then sent as null parameter values.
     */
    private void getIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            orderCarId = intent.getStringExtra("orderCarId");
            orderId = intent.getStringExtra("orderId");
            carNo = intent.getStringExtra("carNo");
            orderSn = intent.getStringExtra("orderSn");
            carId = intent.getStringExtra("carId");
            carPic = intent.getStringExtra("carPic");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before any content view is set, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        statusBarTinted = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_green_travel_evaluate);
        getIntentExtras();
        // Snapshot of the listener this instance was started with, so onDestroy can tell whether a
        // later start call has since replaced it.
        startCallback = evaluateCallback;
        initView();

        // Posting defers the scroll until after the first layout pass, when the content has been
        // measured and fullScroll can reach the top.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });
        starRating.setVisibility(View.VISIBLE);

        // Initial state: only the stars show; the editor and button appear once a star is picked
        // while isFirstEvaluate is still true.
        evaluateEdit.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);
        editResultView.setVisibility(View.GONE);
        // The tag config is only requested from inside this response, and only when there is no
        // prior evaluation.
        loadEvaluateRecord();
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Kept across a recreation (rotation), so the new instance still reports to the caller.
        if (isFinishing() && evaluateCallback == startCallback) {
            evaluateCallback = null;
        }
        // This instance's own reference is dropped whether or not the static one was cleared.
        startCallback = null;
        super.onDestroy();
    }

    /**
     * 窗口铺满宽度并显示在底部
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        Window window = getWindow();
        View decorView = window.getDecorView();

        // Clearing the decor padding lets the MATCH_PARENT width below span the whole screen
        // instead of stopping at the theme's insets.
        decorView.setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }

    private void initView() {
        ImageView imageView = (ImageView) findViewById(R.id.iv_car);
        // Glide also shows the bundled drawable while loading and when the load fails.
        if (!TextUtils.isEmpty(StringDefaults.orEmpty(carPic))) {
            Glide.with(this)
                    .load(carPic)
                    .placeholder(R.drawable.car_easy_fast_car)
                    .error(R.drawable.car_easy_fast_car)
                    .into(imageView);
        } else {
            imageView.setImageResource(R.drawable.car_easy_fast_car);
        }
        anonymousView = (TextView) findViewById(R.id.tv_anonymous);
        // Built with the same arguments as the unchecked branch in the click handler, so the first
        // draw matches anonymousChecked being false.
        GradientDrawable anonymousBg = ShapeUtils.createStrokedShape(0, getResources().getColor(R.color.c5), DensityUtils.dpToPx(GreenTravelEvaluateActivity.this, 10.0F), DensityUtils.dpToPx(GreenTravelEvaluateActivity.this, 0.0F), getResources().getColor(R.color.c5));
        anonymousView.setBackgroundDrawable(anonymousBg);
        anonymousView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the flag and rebuilds the background, using c5 for the unchecked
                // state and mainLeftBg for the checked one.
                if (anonymousChecked) {
                    anonymousChecked = false;
                    GradientDrawable anonymousBg = ShapeUtils.createStrokedShape(0, getResources().getColor(R.color.c5), DensityUtils.dpToPx(GreenTravelEvaluateActivity.this, 10.0F), DensityUtils.dpToPx(GreenTravelEvaluateActivity.this, 0.0F), getResources().getColor(R.color.c5));
                    anonymousView.setBackgroundDrawable(anonymousBg);
                } else {
                    anonymousChecked = true;
                    GradientDrawable anonymousBg = ShapeUtils.createStrokedShape(0, getResources().getColor(R.color.mainLeftBg), DensityUtils.dpToPx(GreenTravelEvaluateActivity.this, 10.0F), DensityUtils.dpToPx(GreenTravelEvaluateActivity.this, 0.0F), getResources().getColor(R.color.mainLeftBg));
                    anonymousView.setBackgroundDrawable(anonymousBg);
                }
            }
        });
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        ImageView imageViewExit = (ImageView) findViewById(R.id.exit);
        imageViewExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        starLevelText = (TextView) findViewById(R.id.correspondingStar);
        starRating = (StarRatingView) findViewById(R.id.starRatingView);

        starRating.setStarNumberInterface(new StarRatingView.StarNumberListener() {
            @Override
            public void onNumberChanged(int number) {
                // A count of 3 stores evaluateValue "3" and shows starLevelResIds[2]; a count of 0
                // shows the prompt text and leaves evaluateValue unchanged.
                if (number - 1 >= 0) {
                    evaluateValue = String.valueOf(number);
                    starLevelText.setTextColor(getResources().getColor(R.color.color_FFC12C));
                    starLevelText.setText(getString(starLevelResIds[number - 1]));
                    // Passing false puts the page into editing mode, which reveals the editor and
                    // submit button for an order not yet evaluated.
                    if (isFirstEvaluate) {
                        setEvaluateEnabled(false);
                    }
                } else {
                    starLevelText.setText(getString(R.string.green_travel_car_evaluate_msg));
                    starLevelText.setTextColor(getResources().getColor(R.color.c9));

                }

                // Recomputed on every change, so a count of 0 clears evaluateKey to "" and empties
                // the tag grid.
                updateEvaluateKey(number);
                loadTags(number);
            }
        });

        tagGrid = (EvaluateInfoGridView) findViewById(R.id.evaluateInfoGridView);
        // Same list instance that loadTags and loadEvaluateRecord fill later.
        tagGrid.setAdapter(tagItems);

        editResultView = (TextView) findViewById(R.id.editResult);
        evaluateEdit = (ContainsEmojiEditText) findViewById(R.id.containsEmojiEditText);

        submitButton = (BigButton) findViewById(R.id.login_button);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitEvaluate();
            }
        });

        setScrollBackground();
    }

    private void setScrollBackground() {
        // Four 10dp values followed by four zeros, in GradientDrawable's corner-radii order of x/y
        // pairs for top-left, top-right, bottom-right and bottom-left. This rounds only the top
        // corners of the sheet that sits at the bottom of the screen.
        float[] newRadii = new float[]{DensityUtils.dpToPx(GreenTravelEvaluateActivity.this, 10.0F), DensityUtils.dpToPx(GreenTravelEvaluateActivity.this, 10.0F), DensityUtils.dpToPx(GreenTravelEvaluateActivity.this, 10.0F), DensityUtils.dpToPx(GreenTravelEvaluateActivity.this, 10.0F),
                0, 0, 0, 0};

        GradientDrawable scrollBg = ShapeUtils.createStrokedShapeRadii(0, getResources().getColor(R.color.white), newRadii, 0, getResources().getColor(R.color.white));
        if (scrollView != null) {
            scrollView.setBackgroundDrawable(scrollBg);
        }
    }

    /**
     * 根据星级加载对应的标签内容
     * [1,2,3]类型
     *
     * @param startNum 星级
     */
    private void loadTags(int startNum) {
        // Cleared first, so a star count out of range or a tag config that has not yet arrived
        // leaves an empty grid.
        tagItems.clear();
        if (tagConfig != null && starLevelList != null) {
            // With five levels, startNum 5 reads index 4; startNum 0 or 6 is skipped.
            if (startNum - 1 >= 0 && startNum - 1 < starLevelList.size()) {
                String evaluateLevelKey = starLevelList.get(startNum - 1).getName();
                try {
                    // The config value stored under the level name must stringify to a JSON array
                    // of strings such as ["a","b"]. A missing key or a non-string element throws,
                    // and the catch below shows the dataerror1 toast.
                    JSONArray tags = new JSONArray(tagConfig.get(evaluateLevelKey).toString());
                    for (int i = 0; i < tags.length(); i++) {
                        String tag = (String) tags.get(i);
                        EvaluateInfoGridView.TagItem tagItem = new EvaluateInfoGridView.TagItem();
                        tagItem.setTag(tag);
                        tagItem.setChecked(false);
                        tagItems.add(tagItem);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(R.string.dataerror1);
                }
            }
        }
        // Runs even on the skipped paths, so the grid always reflects the cleared or refilled list
        // and accepts clicks again.
        tagGrid.refresh();
        tagGrid.setClickable(true);
    }

    /***
     * to update evaluate key
     * @param number 星级
     */
    private void updateEvaluateKey(int number) {
        // Same number − 1 indexing as loadTags; any count without a matching level yields "",
        // which submitEvaluate rejects.
        if (starLevelList != null && number - 1 >= 0 && number - 1 < starLevelList.size()) {
            evaluateKey = starLevelList.get(number - 1).getName();
        } else {
            evaluateKey = "";
        }
    }


    /**
     * 设置编辑框是否可用
     *
     * @param isEnabled true 时只显示已有评价结果
     */
    private void setEvaluateEnabled(boolean isEnabled) {
        // true gives the read-only view of a prior evaluation, with the grid and stars locked;
        // false gives editing mode, with the text box, submit button, clickable tags and stars.
        if (isEnabled) {
            evaluateEdit.setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);
            editResultView.setVisibility(View.VISIBLE);
            tagGrid.setVisibility(View.VISIBLE);

            tagGrid.setClickable(false);
            starRating.setStarClickable(false);
        } else {
            evaluateEdit.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.VISIBLE);
            editResultView.setVisibility(View.GONE);
            tagGrid.setVisibility(View.VISIBLE);

            tagGrid.setClickable(true);
            starRating.setStarClickable(true);
        }

    }

    /*
      查询车辆评价
     */
    private void loadEvaluateRecord() {
        // Record lookup keyed by order and car; both values come from the intent extras.
        Map<String, String> params = new HashMap();
        params.put("orderId", orderId);
        params.put("carId", carId);
        RequestTask requestTask = new RequestTask(this, null);
        requestTask.setRequestType(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> resultMap, Map<String, String> msgMap) {
                try {
                    // Every map lookup in this block assumes the key is present; a missing one
                    // throws and ends in the data_exception toast at the catch.
                    if ("success".equals(resultMap.get("result").toString())) {
                        Map<String, Object> model = JsonUtils.toMap((String) resultMap.get("model"));

                        String starTemp = model.get("starLevelEnumList").toString();
                        TypeToken<List<StarBean>> type = new TypeToken<List<StarBean>>() {
                        };
                        starLevelList = JsonUtils.fromJson(starTemp, type);

                        String evaluateDTOString = model.get("evaluateRecordDTO").toString();

                        // A prior evaluation counts as absent when its string form is "{}", "null"
                        // or empty.
                        isFirstEvaluate = ("{}".equals(evaluateDTOString) || "null".equals(evaluateDTOString) || TextUtils.isEmpty(evaluateDTOString));
                        if (!isFirstEvaluate) {
                            anonymousView.setVisibility(View.GONE);
                            // The listener is told true because this order's car already has an
                            // evaluation.
                            if (evaluateCallback != null) evaluateCallback.onEvaluateResult(true);
                            Map<String, Object> evaluateDTO = JsonUtils.toMap(evaluateDTOString);

                            evaluateKey = evaluateDTO.get("evaluateKey").toString();
                            evaluateValue = evaluateDTO.get("evaluateValue").toString();
                            String evaluateContent = evaluateDTO.get("evaluateContent").toString();

                            editResultView.setText(evaluateContent);

                            Log.i("mStarRatingView", "mStarRatingView.setStarNum();");
                            // Linear search by level name that passes the zero-based position i of
                            // the first match; with no match the rating is left unchanged.
                            for (int i = 0, j = starLevelList.size(); i < j; i++) {
                                StarBean starBean = starLevelList.get(i);
                                if (starBean.getName().equals(evaluateKey)) {
                                    starRating.setStarNum(i);
                                    break;
                                }
                            }

                            Log.i("mStarRatingView", "mStarRatingView.setStarNum(Integer.valueOf(mEvaluateValueNew));");
                            starRating.setStarClickable(false);

                            String tagsString = evaluateDTO.get("greenLogisticsEvaluateRecordTagList").toString();

                            // The tag list is skipped when its string form is empty or "null",
                            // leaving the grid empty.
                            if (!TextUtils.isEmpty(tagsString) && !"null".equals(tagsString)) {
                                TypeToken<List<RecordTagBean>> tagList = new TypeToken<List<RecordTagBean>>() {
                                };
                                recordTagList = JsonUtils.fromJson(tagsString, tagList);


                                // Stored tags are appended to tagItems unchecked, together with
                                // their record ids, and shown locked.
                                for (RecordTagBean bean : recordTagList) {
                                    EvaluateInfoGridView.TagItem tagItem = new EvaluateInfoGridView.TagItem();
                                    tagItem.setTag(bean.getRecordTag());
                                    tagItem.setRecordId(bean.getRecordId());
                                    tagItem.setChecked(false);
                                    tagItems.add(tagItem);
                                }
                                tagGrid.refresh();
                                tagGrid.setClickable(false);
                            }

                            // setEvaluateEnabled(true) always shows editResultView, so the next
                            // lines hide it again when the stored content is empty or "null".
                            setEvaluateEnabled(true);
                            if (TextUtils.isEmpty(evaluateContent) || "null".equals(evaluateContent)) {
                                editResultView.setVisibility(View.GONE);
                            } else {
                                editResultView.setVisibility(View.VISIBLE);
                            }

                        } else {
                            anonymousView.setVisibility(View.VISIBLE);
                            // Reports false: no evaluation exists yet, and the page stays open for
                            // one to be written.
                            if (evaluateCallback != null) evaluateCallback.onEvaluateResult(false);
                            editResultView.setVisibility(View.GONE);
                            //获取评价标签内容
                            loadTagConfig();
                        }

                    } else {
                        // A non-success response only shows the server message; the listener is
                        // not called in this case.
                        String message = resultMap.get("message").toString();
                        showToast(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(R.string.data_exception);
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.evaluateCarUrl, params);
    }

    /**
     * 获取评价标签
     */
    private void loadTagConfig() {
        // The request type is set before the callback and execute, in the same order as the
        // RequestTask calls above.
        HttpRequestTask requestTask = new HttpRequestTask(this, null);
        requestTask.setRequestType(2);
        requestTask.setCallback(new HttpRequestTask.HttpCallback() {
            @Override
            public void onComplete(Map<String, Object> resultMap) {
                // The whole result map becomes the tag config. It is read only on the next star
                // change, so tags for a star picked before it arrived appear only once the count
                // changes.
                tagConfig = resultMap;

            }
        });
        requestTask.execute(ServerConfig.mapHost("http://app-res.vendor.example:88/apk/vendor/resource/green_logisticse_valuate_tag.json"));
    }

    private void submitEvaluate() {
        // Blocks submission without a star level, for example after the count was set back to 0,
        // which leaves evaluateKey as "".
        if (TextUtils.isEmpty(evaluateKey) || "".equals(evaluateValue)) {
            showToast(R.string.had_not_evaluate_star);
            return;
        }
        JSONArray recordJsonArray = new JSONArray();
        String recordTag;
        // Only checked tags are sent, by their label; when none are checked recordTags is the
        // string "[]".
        for (EvaluateInfoGridView.TagItem item : tagItems) {
            if (item.isChecked()) {
                recordTag = item.getTag();
                recordJsonArray.put(recordTag);
            }
        }
        String recordTags = recordJsonArray.toString();
        String evaluateContent = evaluateEdit.getText().toString().trim();
        // Any rating other than 5 needs at least one tag or some text; for example, three stars
        // with no tags and a blank box is rejected, while five stars may be sent bare.
        if (!evaluateValue.equals("5") && "[]".equals(recordTags) && TextUtils.isEmpty(evaluateContent)) {
            showToast(R.string.stags_or_content_is_null);
            return;
        }

        // The car fields go to the server as toCarId and toCarNo, and the selected tags as a
        // single JSON array string.
        Map<String, String> params = new HashMap();
        params.put("evaluateKey", evaluateKey);
        params.put("evaluateValue", evaluateValue);
        params.put("evaluateContent", evaluateContent);
        params.put("toCarId", carId);
        params.put("toCarNo", carNo);
        params.put("orderId", orderId);
        params.put("orderCarId", orderCarId);
        params.put("orderSn", orderSn);
        params.put("recordTags", recordTags);
        RequestTask requestTask = new RequestTask(this, null);
        requestTask.setRequestType(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> resultMap, Map<String, String> msgMap) {
                try {
                    // Both keys are read before branching, so the server message is toasted on
                    // success and failure alike; a missing key ends in the catch and reports
                    // false.
                    String resultCode = resultMap.get("result").toString();
                    String message = resultMap.get("message").toString();
                    showToast(message);

                    if ("success".equals(resultCode)) {
                        // On success the listener hears true and the page closes; onDestroy then
                        // clears the static listener if it is still the one this page started
                        // with.
                        if (evaluateCallback != null) evaluateCallback.onEvaluateResult(true);
                        finish();
                    } else {
                        if (evaluateCallback != null) evaluateCallback.onEvaluateResult(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(R.string.data_exception);
                    if (evaluateCallback != null) evaluateCallback.onEvaluateResult(false);
                }
            }
        });
        // Posted to the submit endpoint; on failure the page stays open with its inputs intact, so
        // the user can retry.
        requestTask.execute(CarEasyApiConstants.doEvaluateCarUrl, params);
    }


}
