/*
 * Lets a passenger rate a driver of an online-car order with one to five stars, optional tags and
 * free text, shown as a sheet anchored to the bottom of the screen. On create it reads order and
 * driver values from the launching intent, then asks the server for the star-level list and any
 * existing evaluation record for the order. If a record exists, its star, tags and text are filled
 * in and every input is locked; otherwise the tag JSON is fetched, and each star choice shows that
 * level's tags plus the text box and submit button. Submitting posts the level key, star value,
 * checked tags and text, and both requests report their outcome through the static listener set in
 * start.
 */
package com.obvoto.careasy.personaltravel.order.activity;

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

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.siwuperson.myorder.activity.EvaluateResultListener;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.constant.ServerConfig;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.HttpRequestTask;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.library.utils.ShapeUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineRecordTagBean;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineStarBean;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.EvaluateInfoGridView;
import com.obvoto.careasy.baselib.view.StarRatingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class OnlinePersonEvaluateActivity extends BaseActivity {

    private TextView correspondingStarText;
    private StarRatingView starRatingView;
    private EvaluateInfoGridView tagGridView;
    private TextView editResultText;
    private ScrollView scrollView;
    private ContainsEmojiEditText contentEdit;
    private BigButton submitButton;

    /**
     * Shared by reference with the grid adapter; it is cleared and refilled in place and then
     * tagGridView.refresh() is called, so assigning a new list here would detach it from the grid.
     */
    private List<EvaluateInfoGridView.TagItem> tagItems = new ArrayList<>();
    /**
     * Static, so the listener set by the latest start call serves every instance; the response
     * handlers call it directly, so this activity must be launched through start.
     */
    private static EvaluateResultListener evaluateCallback;
    /**
     * Response map of the tag resource, keyed by star-level name; it stays null until
     * loadEvaluateTagJson completes, so a star picked before then shows no tags.
     */
    private Map<String, Object> evaluateTagMap;
    /**
     * Ordered star levels from the record response; index star - 1 maps a star count to its level,
     * so 3 stars reads element 2.
     */
    private List<OnlineStarBean> starLevels;
    private List<OnlineRecordTagBean> recordTags;
    private String orderCarId;
    private String orderSn;
    private String orderId;
    private String driverId;
    private String driverName;
    private String evaluateStar;
    private String driverPhone;
    private String carNo;
    private String recordId;
    private String organId;
    /**
     * evaluateKey holds the chosen level name and evaluateValue the star count as a string;
     * submitEvaluate checks both before posting.
     */
    private String evaluateKey;
    private String evaluateValue;
    /**
     * Indexed by numberOfStar - 1, so 1 star reads element 0 and 5 stars reads element 4.
     */
    private int[] starTextIds = new int[]{R.string.corresponding_info_star_1, R.string.corresponding_info_star_2,
            R.string.corresponding_info_star_3, R.string.corresponding_info_star_4, R.string.corresponding_info_star_5};
    /**
     * Stays true until the record response shows an existing evaluation; while true, the first
     * star choice unlocks the input.
     */
    private boolean isNewEvaluate = true;


    /**
     * Stores the listener statically, then passes eight strings as extras under keys that
     * readIntentExtras reads back unchanged.
     */
    public static void start(Context context, EvaluateResultListener evaluateCallback, String orderCarId,
                             String orderSn, String orderId, String driverId, String driverName,
                             String evaluateStar, String driverPhone, String carNo) {
        OnlinePersonEvaluateActivity.evaluateCallback = evaluateCallback;
        Intent intent = new Intent(context, OnlinePersonEvaluateActivity.class);
        intent.putExtra("orderCarId", orderCarId);
        intent.putExtra("orderSn", orderSn);
        intent.putExtra("orderId", orderId);
        intent.putExtra("driverId", driverId);
        intent.putExtra("driverName", driverName);
        intent.putExtra("evaluateStar", evaluateStar);
        intent.putExtra("driverPhone", driverPhone);
        intent.putExtra("carNo", carNo);
        context.startActivity(intent);
    }

    /**
     * Keys must match the ones written in start; any missing extra leaves its field null.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            orderCarId = intent.getStringExtra("orderCarId");
            orderSn = intent.getStringExtra("orderSn");
            orderId = intent.getStringExtra("orderId");
            driverId = intent.getStringExtra("driverId");
            driverName = intent.getStringExtra("driverName");
            evaluateStar = intent.getStringExtra("evaluateStar");
            driverPhone = intent.getStringExtra("driverPhone");
            carNo = intent.getStringExtra("carNo");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before setContentView adds the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        statusBarTinted = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_private_evaluate);
        // Extras are read before initViews because initViews writes driverName and evaluateStar
        // into text views.
        readIntentExtras();
        initViews();
        //滚动到顶部
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                // Posting defers the scroll until after layout, when the scroll view knows its
                // content height.
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });
        // Only the stars show at first; the text box, button and saved text appear once a star is
        // picked or a record loads.
        applyInitialVisibility();
        loadEvaluateRecord();// 加载评价记录
    }

    private void applyInitialVisibility() {
        starRatingView.setVisibility(View.VISIBLE);
        contentEdit.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);
        editResultText.setVisibility(View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Zero decor padding plus full width, content height and bottom gravity make the window
        // span the screen edges as a bottom sheet.
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.gravity = Gravity.BOTTOM;
        window.setAttributes(windowParams);//设置生效
    }

    private void initViews() {

        scrollView = (ScrollView) findViewById(R.id.scrollView);

        ((ImageView) findViewById(R.id.exit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ((TextView) findViewById(R.id.driverName)).setText(driverName);
        ((TextView) findViewById(R.id.driverAverageStar)).setText(evaluateStar);

        correspondingStarText = (TextView) findViewById(R.id.correspondingStar);
        starRatingView = (StarRatingView) findViewById(R.id.starRatingView);
        /**
         * 星星数量评价模块 监听 评论等级 星级1~5
         */
        starRatingView.setStarNumberInterface(new StarRatingView.StarNumberListener() {
            @Override
            public void onNumberChanged(int numberOfStar) {
                // A count of 0 shows the grey placeholder; evaluateValue keeps any earlier value,
                // but updateEvaluateKey(0) empties evaluateKey, so submit is still refused.
                if ((numberOfStar - 1) < 0) {
                    correspondingStarText.setText(OnlinePersonEvaluateActivity.this.getString(R.string.corresponding_info_star_0));
                    correspondingStarText.setTextColor(getResources().getColor(R.color.c9)); }
                else {
                    evaluateValue=String.valueOf(numberOfStar);
                    correspondingStarText.setTextColor(getResources().getColor(R.color.color_FFC12C));
                    correspondingStarText.setText(OnlinePersonEvaluateActivity.this.getString(starTextIds[numberOfStar - 1]));
                    // setEditable(false) is the editable state, so on a new evaluation the first
                    // star pick reveals the text box and submit button.
                    if (isNewEvaluate) {
                        setEditable(false);
                    }
                }
                // The key is set before the tags load because both look up the same level name
                // from starLevels.
                updateEvaluateKey(numberOfStar);
                loadEvaluateTags(numberOfStar);
            }
        });

        tagGridView = (EvaluateInfoGridView) findViewById(R.id.evaluateInfoGridView);
        // The adapter gets the same list object that loadEvaluateTags and loadEvaluateRecord fill.
        tagGridView.setAdapter(tagItems);

        editResultText = (TextView) findViewById(R.id.editResult);

        contentEdit = (ContainsEmojiEditText) findViewById(R.id.containsEmojiEditText);
        submitButton = (BigButton) findViewById(R.id.login_button);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitEvaluate();
            }
        });

        setScrollBackground();
    }

    private void setScrollBackground() {

            // GradientDrawable reads radii as x,y pairs for top-left, top-right, bottom-right,
            // bottom-left, so only the two top corners get the 10dp rounding.
            float[] outerRadii = new float[]{
                    DensityUtils.dp2px(this, 10.0F), DensityUtils.dp2px(this, 10.0F),
                    DensityUtils.dp2px(this, 10.0F), DensityUtils.dp2px(this, 10.0F),
                    0, 0, 0, 0};
            GradientDrawable gradientDrawableCarNo = ShapeUtils.createStrokedShapeRadii(0,
                    getResources().getColor(R.color.white), outerRadii, 0, getResources().getColor(R.color.white));
            if (scrollView != null) {
                scrollView.setBackgroundDrawable(gradientDrawableCarNo);
            }

    }

    /**
     * Clears the list, then fills it only when the tag map and levels are loaded and the star is
     * in range. Example: star 2 reads starLevels[1]'s name, looks it up in evaluateTagMap, and a
     * value ["a","b"] yields two unchecked items. The grid is refreshed even when nothing was
     * added, so tags from the previous star disappear.
     */
    private void loadEvaluateTags(int star) {
        tagItems.clear();
        /**
         * 获取网络返回的 评论分类标签  选择相应的星星等级（1~5）
         * 评论标签
         */
        if (evaluateTagMap != null && starLevels!= null && (star - 1 >= 0) && star - 1 < starLevels.size()) {
            String tag = starLevels.get(star - 1).getName();
            try {
                //填充数据
                JSONArray tagList = new JSONArray(evaluateTagMap.get(tag).toString());
                for (int i = 0; i < tagList.length(); i++) {
                    // Each array entry must be a string; any other type fails the cast and is
                    // handled by the same catch.
                    String tagString = (String) tagList.get(i);
                    EvaluateInfoGridView.TagItem tagItem = new EvaluateInfoGridView.TagItem();
                    tagItem.setTag(tagString);
                    tagItem.setChecked(false);
                    tagItems.add(tagItem);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showToast(R.string.dataerror1);
            }
        }
        tagGridView.refresh();
        tagGridView.setClickable(true);
    }

    private void updateEvaluateKey(int star) {

        /**
         * 获取网络返回的 评论等级名称（1~5）
         */
        if (starLevels != null && star - 1 >= 0 && star - 1 < starLevels.size()) {
            evaluateKey = starLevels.get(star - 1).getName();
        } else {
            evaluateKey = "";
        }
    }

    /**
     * 已经有评价时不可编辑
     *
     * @param needSet 是否设为只读
     */
    private void setEditable(boolean needSet) {
        if (needSet) {
            contentEdit.setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);
            editResultText.setVisibility(View.VISIBLE);
            tagGridView.setVisibility(View.VISIBLE);
            tagGridView.setClickable(false);
            starRatingView.setStarClickable(false);
        } else {
            contentEdit.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.VISIBLE);
            editResultText.setVisibility(View.GONE);
            tagGridView.setVisibility(View.VISIBLE);
            tagGridView.setClickable(true);
            starRatingView.setStarClickable(true);
        }
    }

    /**
     * 请求评价记录
     */
    private void loadEvaluateRecord() {
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("orderCarId", orderCarId);
        // The record is looked up under the driver's id as userId.
        params.put("userId", driverId);

        RequestTask task = new RequestTask(this, null);
        task.setRequestType(0);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> resultMap, Map<String, String> extras) {
                try {
                    // Any missing field here (result, model, starLevelEnumList, the record) throws
                    // into the catch, which shows the data-exception toast.
                    if ("success".equals(resultMap.get("result").toString())) {
                        String model = resultMap.get("model").toString();
                        Map jsonMap = JsonUtils.parseToMap(model);
                        String starLevel = jsonMap.get("starLevelEnumList").toString();
                        TypeToken typeToken = new TypeToken<List<OnlineStarBean>>(){};
                        starLevels = (List) JsonUtils.fromJson(starLevel,typeToken);
                        String onlinecarMaprecord = jsonMap.get("onlineCarEvaluateRecordDTO").toString();

                        // No record counts as the text "{}", the text "null" or an empty string.
                        isNewEvaluate = "{}".equals(onlinecarMaprecord) || "null".equals(onlinecarMaprecord) || TextUtils.isEmpty(onlinecarMaprecord);

                        if (!isNewEvaluate) {
                            evaluateCallback.onEvaluateResult(true);
                            //填充评价记录
                            Map onlinecarMaprecordmap = JsonUtils.parseToMap(onlinecarMaprecord);
                            recordId = onlinecarMaprecordmap.get("recordId").toString();
                            organId = onlinecarMaprecordmap.get("organId").toString();
                            evaluateKey = onlinecarMaprecordmap.get("evaluateKey").toString();
                            String evaluateContent = onlinecarMaprecordmap.get("evaluateContent").toString();
                            editResultText.setText(evaluateContent);

                            //设置 评论等级
                            Log.i("mStarRatingView","mStarRatingView.setStarNum();");
                            // Finds the stored level name in the level list and passes its
                            // zero-based index i to setStarNum and to evaluateValue; if no name
                            // matches, the stars are left as they are.
                            for (int i = 0, size = starLevels.size(); i < size; i++) {
                                if (starLevels.get(i).getName().equals(evaluateKey)) {
                                    evaluateValue=String.valueOf(i);
                                    starRatingView.setStarNum(i);
                                    break;
                                }
                            }
                            Log.i("mStarRatingView","mStarRatingView.setStarNum(Integer.valueOf(mEvaluateValueNew));");
                            starRatingView.setStarClickable(false);

                            // Tags saved in the record are shown unchecked with their recordId and
                            // the grid is made unclickable; an empty or "null" tag list leaves the
                            // grid as it was.
                            String evaluateRecordTag = onlinecarMaprecordmap.get("evaluateRecordTagList").toString();
                            if (!TextUtils.isEmpty(evaluateRecordTag) && !"null".equals(evaluateRecordTag)) {
                                TypeToken typeToken1 = new TypeToken<List<OnlineRecordTagBean>>(){};
                                recordTags = (List) JsonUtils.fromJson(evaluateRecordTag, typeToken1);
                                for (OnlineRecordTagBean recordTag : recordTags) {
                                    EvaluateInfoGridView.TagItem tagItem = new EvaluateInfoGridView.TagItem();
                                    tagItem.setTag(recordTag.getRecordTag());
                                    tagItem.setRecordId(recordTag.getRecordId());// 标签对应的 recordId
                                    tagItem.setChecked(false);
                                    tagItems.add(tagItem);
                                }
                                tagGridView.refresh();
                                tagGridView.setClickable(false);
                            }

                            // setEditable(true) always shows the saved-text view, so the following
                            // check hides it again when the saved content is empty or the text
                            // "null".
                            setEditable(true);

                            if (!TextUtils.isEmpty(evaluateContent) && !"null".equals(evaluateContent)) {
                                editResultText.setVisibility(View.VISIBLE);
                            } else {
                                editResultText.setVisibility(View.GONE);
                            }
                        } else {
                            evaluateCallback.onEvaluateResult(false);
                            editResultText.setVisibility(View.GONE);
                            // The tag resource is fetched only for a new evaluation, since a
                            // locked record never looks tags up by star.
                            loadEvaluateTagJson();//加载 评价标签
                        }
                    } else {
                        String message = resultMap.get("message").toString();
                        showToast(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(R.string.data_exception);
                }
            }
        });
        task.execute(CarEasyApiConstants.onlineCarEvaluateRecordUrl, params);
    }

    /**
     * 加载评价标签json
     */
    private void loadEvaluateTagJson() {
        HttpRequestTask tag = new HttpRequestTask(this, null);
        tag.setRequestType(2);
        tag.setCallback(new HttpRequestTask.HttpCallback() {
            @Override
            public void onComplete(Map<String, Object> json) {
                // Replaces the map with the whole response each time; loadEvaluateTags reads it
                // when the next star is picked.
                evaluateTagMap = json;
            }
        });
        tag.execute(ServerConfig.mapHost("http://app-res.example:88/apk/app/resource/evaluate_tag.json"));
    }

    /**
     * 提交评价内容
     */
    private void submitEvaluate() {
        // Refuses to submit until a level key is set, which happens only after a star from 1 up to
        // the level count is picked.
        if(TextUtils.isEmpty(evaluateKey) || "".equals(evaluateValue)){
            showToast(R.string.had_not_evaluate_star);
            return;
        }
        // Only checked items are sent, as a JSON array of their tag strings; two checked tags "x"
        // and "y" become ["x","y"], none becomes "[]".
        JSONArray tagJsonArray = new JSONArray();
        for (EvaluateInfoGridView.TagItem tagItem : tagItems) {
            if (tagItem.isChecked()) {
                tagJsonArray.put(tagItem.getTag());
            }
        }

        String tags = tagJsonArray.toString();
        String content = contentEdit.getText().toString().trim();
        // Below five stars the user must check a tag or type text; for example 3 stars, no tags
        // and blank text shows the toast, while 5 stars may be sent with neither.
        if(!evaluateValue.equals("5") && "[]".equals(tags) && TextUtils.isEmpty(content)){
            showToast(R.string.stags_or_content_is_null);
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("orderCarId", orderCarId);
        // The driver's id goes as toUserId, the same value sent as userId when the record was
        // loaded.
        params.put("toUserId", driverId);
        params.put("evaluateKey", evaluateKey);
        params.put("evaluateValue", evaluateValue);
        params.put("evaluateContent", content);
        params.put("recordTags", tags);
        RequestTask task = new RequestTask(this, null);
        task.setRequestType(0);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> resultMap, Map<String, String> extras) {
                try {
                    // Both result and message are read before branching, so a response without
                    // message throws into the catch and is reported to the listener as a failure.
                    String result = resultMap.get("result").toString();
                    String message = resultMap.get("message").toString();
                    if ("success".equals(result)) {
                        evaluateCallback.onEvaluateResult(true);
                        // The server message, or an empty string when it is null, is passed to
                        // CommonUtils.showResult together with the success flag.
                        CommonUtils.showResult(OnlinePersonEvaluateActivity.this, true, StringDefaults.orEmpty(message), true);
                    } else {
                        evaluateCallback.onEvaluateResult(false);
                        CommonUtils.showResult(OnlinePersonEvaluateActivity.this, false, StringDefaults.orEmpty(message), true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(R.string.data_exception);
                    evaluateCallback.onEvaluateResult(false);
                }
            }
        });
        task.execute(CarEasyApiConstants.onlineCarAddRecordUrl, params);
    }

}
