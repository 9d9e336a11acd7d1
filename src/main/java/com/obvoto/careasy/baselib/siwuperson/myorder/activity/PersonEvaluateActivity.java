/*
 * Shows a full-width panel anchored to the bottom of the screen for rating a driver on an order
 * with stars, tags and free text, or for viewing an existing rating read-only. start stores the
 * caller's listener in a static field and passes order and driver data as intent extras, which
 * onCreate reads before building the views and loading any existing record. When the server
 * returns a record, its stars, tags and text are filled in and locked. Otherwise the tag catalogue
 * is fetched, and each star change rebuilds the tag list from it, keyed by that star level's name.
 * A successful submit reports true to the listener and closes the page.
 */
package com.obvoto.careasy.baselib.siwuperson.myorder.activity;

import android.content.Context;
import android.content.Intent;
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
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.constant.ServerConfig;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.HttpRequestTask;
import com.obvoto.careasy.baselib.library.network.RequestTask;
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
 * 个人评价
 */

public class PersonEvaluateActivity extends BaseActivity {


    private TextView correspondingStarText;
    private ContainsEmojiEditText contentEditText;
    private EvaluateInfoGridView tagGridView;
    /**
     * Filled from intent extras by readIntentExtras and sent back in the request maps;
     * evaluateStar is only displayed, as the driver's average.
     */
    private String orderCarId,orderSn,orderId,driverId,driverName,evaluateStar,driverPhone,carNo;
    private BigButton submitButton;
    private StarRatingView starRatingView;
    /**
     * Star levels from the server, where index i stands for i+1 stars; each level's name becomes
     * evaluateKey and is the lookup key into evaluateTagMap.
     */
    private List<StarBean> starLevels;
    /**
     * evaluateValue holds the chosen star count as text, such as "4"; evaluateKey holds the
     * matching level name, or "" when the count has no level.
     */
    private String evaluateValue,evaluateKey;
    /**
     * Backs the tag grid: it is cleared and refilled in place, never reassigned, and each change
     * is followed by tagGridView.refresh().
     */
    private List<EvaluateInfoGridView.TagItem> tagItems = new ArrayList<>();

    /**
     * Maps a star count n to starTextIds[n-1], so 3 stars shows corresponding_info_star_3; it
     * covers counts 1 to 5.
     */
    private int[] starTextIds = new int[]{
            R.string.corresponding_info_star_1,
            R.string.corresponding_info_star_2,
            R.string.corresponding_info_star_3,
            R.string.corresponding_info_star_4,
            R.string.corresponding_info_star_5,
    };

    /**
     * Parsed tag catalogue whose keys are star level names and whose values are JSON arrays of tag
     * strings; it stays null until loadEvaluateTags completes, so a star picked earlier yields no
     * tags.
     */
    private Map<String,Object> evaluateTagMap;
    /**
     * Static, so the listener outlives the activity instance and is replaced by each call to
     * start; cleared when the page finishes, so it is null-checked before use.
     */
    private static EvaluateResultListener resultCallback;
    //本界面启动时的监听
    private EvaluateResultListener startCallback;
    /**
     * Stays true until the record load finds a saved evaluation; while it is true, picking a star
     * reveals the text box and the submit button.
     */
    private boolean isFirstEvaluation = true;
    private ScrollView scrollView;
    private String recordId;
    private TextView editResultText;
    private String organId;
    private List<RecordTagBean> recordTags;

    /**
     * Extra keys must match those read in readIntentExtras; the listener is stored before the
     * activity starts so onCreate can capture it.
     */
    public static void start(Context context, final EvaluateResultListener callback,
                             String orderCarId,String orderSn,String orderId,String driverId,
                             String driverName,String evaluateStar,String driverPhone,
                             String carNo){
        resultCallback = callback;
        Intent intent = new Intent(context, PersonEvaluateActivity.class);
        intent.putExtra("orderCarId",orderCarId);
        intent.putExtra("orderSn",orderSn);
        intent.putExtra("orderId",orderId);
        intent.putExtra("driverId",driverId);
        intent.putExtra("driverName",driverName);
        intent.putExtra("evaluateStar",evaluateStar);
        intent.putExtra("driverPhone",driverPhone);
        intent.putExtra("carNo",carNo);
        context.startActivity(intent);
    }

    /**
     * Any missing extra is read as null and flows unchanged into the text views and request
     * parameters.
     */
    private void readIntentExtras(){
        Intent intent = getIntent();
        if (intent!=null){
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
        // The window feature is requested before super.onCreate and setContentView, because
        // features must be set before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Set before super.onCreate so the base class already sees the value during its own
        // onCreate.
        statusBarTinted = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_private_evaluate);
        readIntentExtras();
        // Captures the listener current at creation, so onDestroy can tell whether a later start
        // has replaced it.
        startCallback = resultCallback;
        initViews();
        // Posting defers the scroll until after layout, when the scroll view knows its content
        // height.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_UP); // 滑到顶部
            }
        });
        // Only the stars show until a star is picked or a saved record is loaded.
        setInitialVisibility();
        // Runs after initViews because its callback writes into the views.
        loadEvaluateRecord();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Kept across a recreation (rotation), so the new instance still reports to the caller.
        if (isFinishing() && resultCallback == startCallback) {
            // Cleared only when the stored listener is still the one this instance started with,
            // so a listener set by a newer start survives.
            resultCallback = null;
        }
        startCallback = null;
        super.onDestroy();
    }

    private void setInitialVisibility(){
        starRatingView.setVisibility(View.VISIBLE);
        contentEditText.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);
        editResultText.setVisibility(View.GONE);
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        View decorView = window.getDecorView();
        decorView.setPadding(0,0,0,0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }



    private void initViews() {
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        final ImageView exitView = (ImageView) findViewById(R.id.exit);
        exitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((TextView)findViewById(R.id.driverName)).setText(driverName);
        ((TextView)findViewById(R.id.driverAverageStar)).setText(evaluateStar);

        correspondingStarText = (TextView) findViewById(R.id.correspondingStar);

        starRatingView = (StarRatingView) findViewById(R.id.starRatingView);

        // For a count of 4, this stores "4", shows the fourth text in c4 colour, sets evaluateKey
        // to starLevels[3]'s name and loads that level's tags; a count of 0 shows the "no star"
        // text and leaves evaluateValue as it was.
        starRatingView.setStarNumberInterface(new StarRatingView.StarNumberListener() {
            @Override
            public void onNumberChanged(int num) {
                if (num-1 < 0){
                    correspondingStarText.setText(getString(R.string.corresponding_info_star_0));
                    correspondingStarText.setTextColor(getResources().getColor(R.color.c9));
                }else{
                    evaluateValue = String.valueOf(num);
                    correspondingStarText.setTextColor(getResources().getColor(R.color.c4));
                    correspondingStarText.setText(getString(starTextIds[num-1]));

                    if (isFirstEvaluation){
                        // setEditable(false) is the input mode: it shows the text box and submit
                        // button and unlocks stars and tags.
                        setEditable(false);
                    }
                }
                // Runs for every count, so 0 resets evaluateKey to "" and empties the tags, and
                // submitEvaluate then refuses to send.
                updateEvaluateKey(num);
                refreshTagList(num);
            }
        });


        tagGridView = (EvaluateInfoGridView) findViewById(R.id.evaluateInfoGridView);
        tagGridView.setAdapter(tagItems);

        editResultText = (TextView) findViewById(R.id.editResult);

        contentEditText = (ContainsEmojiEditText) findViewById(R.id.containsEmojiEditText);

        submitButton = (BigButton) findViewById(R.id.login_button);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitEvaluate();
            }
        });

    }

    /**
     * Rebuilds the tags for a star count, each one unchecked, so any earlier selections are
     * dropped whenever the stars change. A missing catalogue, unknown levels or an out-of-range
     * count leaves the list empty. A parse error leaves whatever tags were added before it and
     * shows a data error toast.
     */
    private void refreshTagList(int evaluateNum){
        tagItems.clear();
        if (null!=evaluateTagMap && null!=starLevels && evaluateNum-1>=0 && evaluateNum-1<starLevels.size()){
            String key = starLevels.get(evaluateNum-1).getName();
            try {
                JSONArray jsonArray = new JSONArray(evaluateTagMap.get(key).toString());
                for (int i=0;i<jsonArray.length();i++){
                    String tagString = (String) jsonArray.get(i);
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
        // Refresh and clickable run even when nothing was added, so the grid always matches the
        // cleared list.
        tagGridView.refresh();
        tagGridView.setClickable(true);
    }

    /**
     * With five levels, a count of 6 or 0 gives "", and a count of 2 gives starLevels.get(1)'s
     * name.
     */
    private void updateEvaluateKey(int evaluateNum) {
        if (null!=starLevels && evaluateNum-1>=0 && evaluateNum-1<starLevels.size()){
            evaluateKey = starLevels.get(evaluateNum-1).getName();
        }else{
            evaluateKey = "";
        }
    }

    private void setEditable(boolean b) {
        // true means read-only: the saved text shows and both stars and tags are locked; the grid
        // stays visible in both modes.
        if (b){
            contentEditText.setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);
            editResultText.setVisibility(View.VISIBLE);
            tagGridView.setVisibility(View.VISIBLE);
            tagGridView.setClickable(false);
            starRatingView.setStarClickable(false);
        }else {
            contentEditText.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.VISIBLE);
            editResultText.setVisibility(View.GONE);
            tagGridView.setVisibility(View.VISIBLE);
            tagGridView.setClickable(true);
            starRatingView.setStarClickable(true);
        }
    }

    /**
     * Fetches any saved evaluation for this order, order car and driver. The response holds
     * result, model or message. model carries starLevelEnumList and luoexEvaluateRecordDTO. Any
     * missing key throws on toString and lands in the catch, which shows the data exception toast.
     */
    private void loadEvaluateRecord(){
        Map<String,Object> paramsMap = new HashMap<>();
        paramsMap.put("orderId",orderId);
        paramsMap.put("orderCarId",orderCarId);
        paramsMap.put("toUserId",driverId);
        RequestTask requestTask = new RequestTask(PersonEvaluateActivity.this,null);
        requestTask.setRequestType(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> headers) {
                try {
                    String resultString = result.get("result").toString();
                    if ("success".equals(resultString)){
                        Map<String,Object> modelMap = JsonUtils.jsonToMap(result.get("model").toString());
                        //星级对象集合
                        String jsonList =modelMap.get("starLevelEnumList").toString();
                        starLevels = JsonUtils.fromJson(jsonList,new TypeToken<List<StarBean>>() {});
                        //评价内容对象
                        String jsonEvaluateRecord =modelMap.get("luoexEvaluateRecordDTO").toString();
                        // A record counts as absent when it arrives as "{}", "null" or empty text.
                        isFirstEvaluation = "{}".equals(jsonEvaluateRecord) || "null".equals(jsonEvaluateRecord) || TextUtils.isEmpty(jsonEvaluateRecord);

                        if (!isFirstEvaluation){
                            // The listener hears true as soon as a saved record is found, before
                            // the views are filled.
                            if (resultCallback != null) resultCallback.onEvaluateResult(true);
                            Map<String,Object> evaluateMap = JsonUtils.jsonToMap(jsonEvaluateRecord);
                            recordId = evaluateMap.get("recordId").toString();
                            organId = evaluateMap.get("organId").toString();
                            evaluateKey = evaluateMap.get("evaluateKey").toString();
                            final String evaluateContent = evaluateMap.get("evaluateContent").toString();
                            editResultText.setText(evaluateContent);

                            Log.i("mStarRatingView","mStarRatingView.setStarNum();");
                            int length = starLevels.size();
                            // Finds the level whose name equals the saved key and passes its index
                            // i to setStarNum and to evaluateValue; with a match at index 2, both
                            // get 2. Without a match the stars are left unchanged.
                            for (int i=0;i<length;i++){
                                if (starLevels.get(i).getName().equals(evaluateKey)){
                                    evaluateValue = String.valueOf(i);
                                    starRatingView.setStarNum(i);
                                    break;
                                }
                            }
                            Log.i("mStarRatingView","mStarRatingView.setStarNum(Integer.valueOf(mEvaluateValueNew));");
                            starRatingView.setStarClickable(false);


                            String tagsString = evaluateMap.get("evaluateRecordTagList").toString();
                            // The tag list can arrive as the text "null", which is treated like an
                            // empty list.
                            if (!TextUtils.isEmpty(tagsString) && !"null".equals(tagsString)){
                                recordTags = JsonUtils.fromJson(tagsString,new TypeToken<List<RecordTagBean>>() {});
                                for (RecordTagBean tagBean : recordTags){
                                    EvaluateInfoGridView.TagItem tagItem = new EvaluateInfoGridView.TagItem();
                                    tagItem.setTag(tagBean.getRecordTag());
                                    tagItem.setRecordId(tagBean.getRecordId());
                                    // Saved tags keep their recordId, start unchecked, and the
                                    // grid is then locked.
                                    tagItem.setChecked(false);
                                    tagItems.add(tagItem);
                                }
                                tagGridView.refresh();
                                tagGridView.setClickable(false);
                            }

                            setEditable(true);
                            // setEditable(true) has just shown the saved text, so it is hidden
                            // again when the content is empty or "null".
                            if (TextUtils.isEmpty(evaluateContent) || "null".equals(evaluateContent)){
                                editResultText.setVisibility(View.GONE);
                            }else{
                                editResultText.setVisibility(View.VISIBLE);
                            }
                        }else {
                            // With no record, the listener hears false and the tag catalogue is
                            // fetched; tags appear only once a star is picked.
                            if (resultCallback != null) resultCallback.onEvaluateResult(false);
                            editResultText.setVisibility(View.GONE);
                            loadEvaluateTags();
                        }
                    }else {
                        String message = result.get("message").toString();
                        // The server's message is shown when result is not "success".
                        showToast(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(R.string.data_exception);
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.evaluateDetailUrl,paramsMap);
    }

    private void loadEvaluateTags(){
        // Stores the whole response map as the tag catalogue once the request completes; the
        // address is passed through ServerConfig.mapHost before use.
        HttpRequestTask httpRequestTask = new HttpRequestTask(PersonEvaluateActivity.this,null);
        httpRequestTask.setRequestType(2);
        httpRequestTask.setCallback(new HttpRequestTask.HttpCallback() {
            @Override
            public void onComplete(Map<String, Object> result) {
                evaluateTagMap =  result;
            }
        });
        httpRequestTask.execute(ServerConfig.mapHost("http://app-res.example:88/apk/app/resource/evaluate_tag.json"));
    }

    private void submitEvaluate() {
        // An empty evaluateKey means no star level is chosen, so nothing is sent.
        if (TextUtils.isEmpty(evaluateKey) || "".equals(evaluateValue)){
            showToast(R.string.had_not_evaluate_star);
        }else{

            // Collects only the checked tags; two checked tags give a two-element JSON array, and
            // none gives "[]".
            JSONArray jsonArray = new JSONArray();
            for (EvaluateInfoGridView.TagItem tagItem:tagItems){
                if (tagItem.isChecked()){
                    jsonArray.put(tagItem.getTag());
                }
            }

            String evaluateTag = jsonArray.toString();

            String content = contentEditText.getText().toString().trim();
            // Below five stars the user must check a tag or write text; for example, 3 stars with
            // no tags and blank text shows a toast, while 5 stars may be sent with neither.
            if (!evaluateValue.equals("5") && "[]".equals(evaluateTag) && TextUtils.isEmpty(content)){
                showToast(R.string.stags_or_content_is_null);
            }else {

                Map<String,Object> paramsMap = new HashMap<>();
                paramsMap.put("orderId",orderId);
                paramsMap.put("orderCarId",orderCarId);
                paramsMap.put("orderSn",orderSn);
                paramsMap.put("toUserId",driverId);
                paramsMap.put("toUserRealName",driverName);
                paramsMap.put("evaluateKey",evaluateKey);
                paramsMap.put("evaluateValue",evaluateValue);
                // Content is trimmed, so text made only of spaces counts as empty in the check
                // above.
                paramsMap.put("evaluateContent",content);//评价内容
                paramsMap.put("carNo",carNo);
                paramsMap.put("toUserPhone",driverPhone);
                paramsMap.put("recordTags",evaluateTag);//评价标签Json
                RequestTask requestTask = new RequestTask(PersonEvaluateActivity.this,null);
                requestTask.setRequestType(0);
                requestTask.setCallback(new RequestTask.RequestCallback() {
                    @Override
                    public void onResult(Map<String, Object> result, Map<String, String> headers) {
                        try {
                            // The message is shown whatever the outcome. Success reports true and
                            // closes the page, and failure reports false and leaves the page open
                            // to retry. A missing key also reports false through the catch.
                            String resultString = result.get("result").toString();
                            String message = result.get("message").toString();
                            showToast(message);
                            if ("success".equals(resultString)){
                                if (resultCallback != null) resultCallback.onEvaluateResult(true);
                                finish();
                            }else{
                                if (resultCallback != null) resultCallback.onEvaluateResult(false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast(R.string.data_exception);
                            if (resultCallback != null) resultCallback.onEvaluateResult(false);
                        }
                    }
                });
                requestTask.execute(CarEasyApiConstants.doAddEvaluateUrl,paramsMap);
            }
        }
    }

}
