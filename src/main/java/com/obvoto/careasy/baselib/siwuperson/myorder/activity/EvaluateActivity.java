/*
 * Shows a bottom-anchored sheet where the user rates a driver for one order, either showing a
 * saved evaluation read-only or collecting a new one. start puts the caller's listener in a static
 * field and the order and driver details in intent extras; onCreate reads them, binds the views,
 * then loadEvaluateRecord fetches the star level list and any saved record. With no saved record,
 * loadTagData fetches the tag catalogue into mObjectMap, and each star tap then sets mEvaluateKey
 * and rebuilds the tag grid from that catalogue. submitEvaluate posts the chosen star, tags and
 * text and reports the outcome to the listener. mList is shared by the grid adapter, the record
 * loader and the submitter, so each change to it is followed by a grid refresh.
 */
package com.obvoto.careasy.baselib.siwuperson.myorder.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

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

public class EvaluateActivity extends BaseActivity {

    /**
     * Held statically so the activity can report results without the caller passing a Parcelable
     * listener; cleared when the screen finishes, so a late response finds it null.
     */
    private static EvaluateResultListener sEvaluateResultListener;
    //本界面启动时的监听
    private EvaluateResultListener mEvaluateResultListener;

    /**
     * The fields from here down to mOrganId are copied from the intent extras in readIntentExtras
     * and are sent unchanged as request parameters; each stays null if the extra is absent.
     */
    private String mOrderCarId;
    private String mOrderSn;
    private String mOrderId;
    private String mDriverId;
    private String mDriverName;
    /**
     * Shown as-is in the driverAverageStar text; it is not used to preselect stars.
     */
    private String mEvaluateStar;
    private String mCarNo;
    private String mDriverPhone;
    private String mOrganId;
    /**
     * 界面上显示的星级对应的文字，1、2、3、4、5
     */
    private String mEvaluateValue;
    /**
     * 评价的key，对应星级名称
     */
    private String mEvaluateKey;

    //滚动视图
    private ScrollView mScrollView;
    //星级对应文字提示
    private  TextView mCorrespondingStar;
    //评价提交
    private BigButton mLoginButton;
    //星级
    private StarRatingView mStarRatingView;
    //信息列表
    private EvaluateInfoGridView mInfoList;
    //评价列表
    private List<EvaluateInfoGridView.TagItem> mList = new ArrayList<>();
    //输入框
    private ContainsEmojiEditText mContainsEmojiEditText;
    //存储评价标签缓存
    private Map<String, Object> mObjectMap;
    //评价内容
    private TextView mEvaluateContent;
    //存储星级数据
    private List<StarBean> mEvaluateProperty;
    //存储评价结果
    private List<RecordTagBean> mRecordTagBean;
    //评论标志
    private boolean mIsUpdateOrAdd = true;

    //记录id
    private String mRecordId;
    //星级对应的文字
    private int[] mStarInfo = new int[]{R.string.corresponding_info_star_1,
            R.string.corresponding_info_star_2,
            R.string.corresponding_info_star_3,
            R.string.corresponding_info_star_4,
            R.string.corresponding_info_star_5};

    /**
     * The extra keys written here must match the ones read in readIntentExtras.
     */
    public static void start(Context context, EvaluateResultListener listener, String orderCarId, String orderSn, String orderId, String driverId, String driverName, String evaluateStar,
                             String driverPhone, String carNo, String organId) {
        // The response callbacks read this static field, not the instance copy, so the listener
        // from the latest start call is the one that receives results.
        sEvaluateResultListener = listener;
        Intent intent = new Intent(context, EvaluateActivity.class);
        intent.putExtra("orderCarId", orderCarId);
        intent.putExtra("orderSn", orderSn);
        intent.putExtra("orderId", orderId);
        intent.putExtra("driverId", driverId);
        intent.putExtra("driverName", driverName);
        intent.putExtra("evaluateStar", evaluateStar);
        intent.putExtra("driverPhone", driverPhone);
        intent.putExtra("carNo", carNo);
        intent.putExtra("organId", organId);
        context.startActivity(intent);
    }

    /**
     * 初始化数据
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        // If there is no intent, every field stays null, and those nulls are then put into the
        // request parameter maps.
        if (null != intent) {
            mOrderCarId = intent.getStringExtra("orderCarId");
            mOrderSn = intent.getStringExtra("orderSn");
            mOrderId = intent.getStringExtra("orderId");
            mDriverId = intent.getStringExtra("driverId");
            mDriverName = intent.getStringExtra("driverName");
            mEvaluateStar = intent.getStringExtra("evaluateStar");
            mDriverPhone = intent.getStringExtra("driverPhone");
            mCarNo = intent.getStringExtra("carNo");
            mOrganId = intent.getStringExtra("organId");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Set before super.onCreate, so the value is already false when BaseActivity's onCreate
        // runs.
        statusBarTinted = false;
        super.onCreate(savedInstanceState);
        // The platform requires requestWindowFeature to run before any content is set, so
        // setContentView comes after it.
        setContentView(R.layout.car_easy_private_evaluate);
        //读取参数
        readIntentExtras();
        // onDestroy compares this copy with the static field to decide whether the static field
        // still belongs to this launch.
        mEvaluateResultListener = sEvaluateResultListener;
        //初始化控件
        initViews();

        //页面默认滑至顶部
        mScrollView.post(new Runnable() {
            // Posting defers the scroll until after layout, when the ScrollView knows its content
            // height.
            public void run() {
                mScrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });

        //初始化控制显示控件
        initViewState();
        //加载评论记录
        loadEvaluateRecord();
    }

    /**
     * 初始化控制显示控件
     */
    private void initViewState() {
        // Until a star tap or the record response changes it, only the star bar is visible; the
        // input, submit button and saved text stay hidden.
        mStarRatingView.setVisibility(View.VISIBLE);
        mContainsEmojiEditText.setVisibility(View.GONE);
        mLoginButton.setVisibility(View.GONE);
        mEvaluateContent.setVisibility(View.GONE);

    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Kept across a recreation (rotation), so the new instance still reports to the caller.
        if (isFinishing() && sEvaluateResultListener == mEvaluateResultListener) {
            // Only a finishing instance whose listener is still the current one clears it, so a
            // listener set by a newer start call is not wiped.
            sEvaluateResultListener = null;
        }
        mEvaluateResultListener = null;
        super.onDestroy();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        /*让系统自带dialog左右间隔取消掉*/
        Window dialogWindow = getWindow();
        dialogWindow.getDecorView().setPadding(0,0,0,0);
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // Full width, content height and bottom gravity together make the window sit as a sheet at
        // the bottom of the screen.
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        //对齐方式
        p.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(p);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        mScrollView = (ScrollView) findViewById(R.id.scrollView);
        ImageView exit = (ImageView) findViewById(R.id.exit);
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EvaluateActivity.this.finish();
            }
        });

        TextView driverName = (TextView) findViewById(R.id.driverName);
        TextView driverAverageStar = (TextView) findViewById(R.id.driverAverageStar);
        // Both values are shown exactly as passed to start; null gives an empty TextView.
        driverName.setText(mDriverName);
        driverAverageStar.setText(mEvaluateStar);
        //星级对应文字提示
        mCorrespondingStar = (TextView) findViewById(R.id.correspondingStar);
        //星级
        mStarRatingView = (StarRatingView) findViewById(R.id.starRatingView);
        // This is the main edit path: each star change updates the hint text, mEvaluateValue,
        // mEvaluateKey and the tag grid in that order.
        mStarRatingView.setStarNumberInterface(new StarRatingView.StarNumberListener() {
            @Override
            public void onNumberChanged(int num) {
                // A count of 0 shows the grey placeholder and leaves mEvaluateValue unchanged. The
                // key and tags below still update, so the key becomes empty and the grid is
                // cleared.
                if ((num-1) < 0) {
                    mCorrespondingStar.setText(getString(R.string.corresponding_info_star_0));
                    mCorrespondingStar.setTextColor(getResources().getColor(R.color.c9));
                } else {
                    // For example, a count of 3 stores "3" and shows the text at mStarInfo[2].
                    mEvaluateValue = String.valueOf(num);
                    mCorrespondingStar.setTextColor(getResources().getColor(R.color.color_FFC12C));
                    mCorrespondingStar.setText(getString(mStarInfo[num-1]));
                    //设置控件编辑或非编辑模式
                    if (mIsUpdateOrAdd) {
                        setEditMode(false);
                    }
                }
                //更新对应评论的选项
                updateEvaluateKey(num);

                //加载对应标签
                loadTagsForStar(num);
            }
        });


        //信息列表
        mInfoList = (EvaluateInfoGridView)findViewById(R.id.evaluateInfoGridView);
        // The adapter keeps this same list instance, so later clear and add calls on mList show up
        // after refresh.
        mInfoList.setAdapter(mList);

        mEvaluateContent = (TextView) findViewById(R.id.editResult);
        mContainsEmojiEditText = (ContainsEmojiEditText) findViewById(R.id.containsEmojiEditText);
        //评价提交
        mLoginButton = (BigButton) findViewById(R.id.login_button);
        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitEvaluate();
            }
        });
        //初始化
        initBackground();
    }
    /**
     * 设置背景
     */
    private void initBackground() {
        // GradientDrawable radii go in x,y pairs for top-left, top-right, bottom-right and
        // bottom-left, so only the two top corners get a 10dp rounding and the bottom corners stay
        // square.
        float[] innerR = {DensityUtils.dpToPx(this, 10),DensityUtils.dpToPx(this, 10),DensityUtils.dpToPx(this, 10),DensityUtils.dpToPx(this, 10),0,0,0,0};
        // A stroke width of 0 with a white fill gives a plain white background with rounded top
        // corners.
        GradientDrawable backgroundDrawable = ShapeUtils.createStrokedShapeRadii(GradientDrawable.RECTANGLE, getResources().getColor(R.color.white),innerR, 0, getResources().getColor(R.color.white));
        if (mScrollView != null) {
            mScrollView.setBackgroundDrawable(backgroundDrawable);
        }
    }

    /**
     * 加载对应星级的标签数据
     * @param starNum
     */
    private void loadTagsForStar(int starNum) {
        //加载某一星级对应数据时，将已选中的数据清空
        mList.clear();

        // Star n uses level n-1 of mEvaluateProperty; for example, star 2 takes the name of entry
        // 1 as its catalogue key. While mObjectMap is still null, because the tag catalogue has
        // not arrived, the grid is just left empty.
        if (mObjectMap != null && (starNum-1) >= 0 && null != mEvaluateProperty && (starNum-1) < mEvaluateProperty.size()) {
                String key = mEvaluateProperty.get(starNum - 1).getName();
            try {
                // A key missing from the catalogue makes toString throw; the catch shows the data
                // error toast and leaves the list empty or partly filled.
                JSONArray array = new JSONArray(mObjectMap.get(key).toString());
                for (int i = 0; i < array.length(); i++) {
                    // Each element must be a string, or the cast throws and the same catch handles
                    // it.
                    String item = (String) array.get(i);
                    EvaluateInfoGridView.TagItem tagItem = new EvaluateInfoGridView.TagItem();
                    tagItem.setTag(item);
                    tagItem.setChecked(false);
                    mList.add(tagItem);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showToast(R.string.dataerror1);
            }

        }
        // The refresh runs even when the guard fails, so the cleared list is shown.
        mInfoList.refresh();
        mInfoList.setClickable(true);
    }

    /**
     * 更新评论的标签
     * @param starNum
     */
    private void updateEvaluateKey(int starNum) {
        // Star 0 or a count beyond the level list gives an empty key, which submitEvaluate treats
        // as no star chosen.
        if (null != mEvaluateProperty && (starNum-1) >= 0 && (starNum-1) < mEvaluateProperty.size()) {
            mEvaluateKey = mEvaluateProperty.get(starNum - 1).getName();
        } else {
            mEvaluateKey = "";
        }
    }

    /**
     * 设置编辑控件编辑或非编辑模式
     * @param mode true non-edit  false edit
     */
    private void setEditMode(boolean mode) {
        // True means read-only: the saved text is shown, and the tags and stars are locked.
        if (mode) {
            mContainsEmojiEditText.setVisibility(View.GONE);
            mLoginButton.setVisibility(View.GONE);
            mEvaluateContent.setVisibility(View.VISIBLE);
            mInfoList.setVisibility(View.VISIBLE);
            mInfoList.setClickable(false);
            mStarRatingView.setStarClickable(false);
        } else {
            mContainsEmojiEditText.setVisibility(View.VISIBLE);
            mLoginButton.setVisibility(View.VISIBLE);
            mEvaluateContent.setVisibility(View.GONE);
            //已评论标签展示
            mInfoList.setVisibility(View.VISIBLE);
            //可以选择标签
            mInfoList.setClickable(true);
            //可以评星
            mStarRatingView.setStarClickable(true);
        }
    }

    /**
     * 获取评论记录，加载评论数据（星级，对应标签）
     */
    private void loadEvaluateRecord() {

        // These three values identify which order car and driver the saved evaluation is looked up
        // for.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("orderId", mOrderId);
        params.put("orderCarId", mOrderCarId);
        params.put("toUserId", mDriverId);

        RequestTask requestTask = new RequestTask(this, null);
        requestTask.setRequestType(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> requestParams) {
                try {
                    // Any missing key in the response, or a missing model, throws here or below
                    // and is handled by the outer catch with the data exception toast.
                    String resultString = result.get("result").toString();
                    if ("success".equals(resultString)) {
                        Map<String, Object> resultMap = JsonUtils.toMap(result.get("model").toString());
                        String starLevelEnumList = resultMap.get("starLevelEnumList").toString();
                        TypeToken<List<StarBean>> starListType = new TypeToken<List<StarBean>>() {
                        };
                        // The level at list position i stands for star i+1; both loadTagsForStar
                        // and updateEvaluateKey depend on this order.
                        mEvaluateProperty = JsonUtils.fromJson(starLevelEnumList, starListType);
                        String evaluateResult = resultMap.get("luoexEvaluateRecordDTO").toString();
                        //返回的数据为“null” 或者evaluateResult为空代表尚未评论 以后操作不处理
                        if ("{}".equals(evaluateResult) || "null".equals(evaluateResult) || TextUtils.isEmpty(evaluateResult)) {
                            mIsUpdateOrAdd = true;
                            // false tells the caller the order has not been evaluated yet.
                            if (sEvaluateResultListener != null) sEvaluateResultListener.onEvaluateResult(false);
                            //没有评论
                            mEvaluateContent.setVisibility(View.GONE);
                            //加载评论标签
                            loadTagData();
                        } else {//已评论
                            mIsUpdateOrAdd = false;
                            // true tells the caller an evaluation already exists.
                            if (sEvaluateResultListener != null) sEvaluateResultListener.onEvaluateResult(true);

                            Map<String, Object> evaResultMap = JsonUtils.toMap(evaluateResult);
                            //记录id
                            mRecordId = evaResultMap.get("recordId").toString();
                            //星级评论key
                            mEvaluateKey = evaResultMap.get("evaluateKey").toString();
                            //界面上显示的对于的星级文字
                            mEvaluateValue = evaResultMap.get("evaluateValue").toString();
                            //评论内容,可空
                            String content = evaResultMap.get("evaluateContent").toString();
                            mEvaluateContent.setText(content);
                            //设置星级
                            Log.i("mStarRatingView", "mStarRatingView.setStarNum();");

                            // The star bar gets the zero-based position of the level whose name
                            // matches the saved key; if no name matches, no star count is set.
                            int len = mEvaluateProperty.size();
                            for (int index = 0; index < len; index++) {
                                //设置星级
                                if (mEvaluateProperty.get(index).getName().equals(mEvaluateKey)){
                                    mStarRatingView.setStarNum(index);
                                    break;
                                }
                            }
                            Log.i("mStarRatingView", "mStarRatingView.setStarNum(Integer.valueOf(mEvaluateValueNew));");
                            //点击不可评价
                            mStarRatingView.setStarClickable(false);

                            // Tags are optional; an empty value or the literal "null" skips the
                            // tag grid.
                            String recordTag = evaResultMap.get("evaluateRecordTagList").toString();

                            if (!TextUtils.isEmpty(recordTag) && !"null".equals(recordTag)) {
                                TypeToken<List<RecordTagBean>> recordTagListType = new TypeToken<List<RecordTagBean>>(){};
                                mRecordTagBean = JsonUtils.fromJson(recordTag, recordTagListType);
                                //加载已评价的标签
                                for (RecordTagBean bean:mRecordTagBean) {
                                    EvaluateInfoGridView.TagItem tagItem = new EvaluateInfoGridView.TagItem();
                                    tagItem.setTag(bean.getRecordTag());
                                    // Saved tags carry their record id and are added unchecked,
                                    // since the grid is read-only here.
                                    tagItem.setRecordId(bean.getRecordId());
                                    tagItem.setChecked(false);
                                    mList.add(tagItem);
                                }
                                mInfoList.refresh();
                                // The grid is locked so saved tags cannot be toggled.
                                mInfoList.setClickable(false);
                            }
                            //设置控件非编辑的状态
                            setEditMode(true);

                            // Hidden when the text is empty or the literal "null", so a missing
                            // comment is not shown.
                            if (TextUtils.isEmpty(content) || "null".equals(content)) {
                                mEvaluateContent.setVisibility(View.GONE);
                            } else {
                                //已评论，显示评论
                                mEvaluateContent.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // On a non-success result, only the server message is shown and the screen
                        // stays in its initial state.
                        String mess = result.get("message").toString();
                        //返回错误信息，就不做任何操作
                        showToast(mess);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(R.string.data_exception);
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.driverEvaluationInfoUrl, params);
    }

    /**
     * 加载标签数据
     */
    private void loadTagData() {
        HttpRequestTask requestTask = new HttpRequestTask(this, null);
        requestTask.setRequestType(2);
        requestTask.setCallback(new HttpRequestTask.HttpCallback() {
            @Override
            public void onComplete(Map<String, Object> result) {
                // The whole response map is kept; its keys are star level names, and each value is
                // a JSON array of tag strings read by loadTagsForStar.
                mObjectMap = result;

            }
        });
        requestTask.execute(ServerConfig.mapHost("http://app-res.example:88/apk/app/resource/evaluate_tag.json"));
    }

    /**
     * 提交评论
     */
    private void submitEvaluate() {

        // A non-empty key means a star between 1 and the number of levels was chosen, through
        // updateEvaluateKey.
        if (!TextUtils.isEmpty(mEvaluateKey) && !"".equals(mEvaluateValue)) {
            //选中的标签重新组合json
            JSONArray array = new JSONArray();
            // Only checked tags are sent, in grid order.
            for (EvaluateInfoGridView.TagItem item:mList) {
                if (item.isChecked()) {
                    array.put(item.getTag());
                }
            }

            // For example, two checked tags give a JSON array of two strings; none gives "[]".
            String recordTags = array.toString();
            String content = mContainsEmojiEditText.getText().toString().trim();
            // Below five stars, at least one tag or some non-blank text is needed; a five-star
            // rating may be sent with neither. For example, 3 stars with no tags and blank text
            // only shows the toast.
            if (!mEvaluateValue.equals("5") && "[]".equals(recordTags) && TextUtils.isEmpty(content)) {
                showToast(R.string.stags_or_content_is_null);
                return;
            }

            Map<String, Object> params = new HashMap<String, Object>();
            params.put("orderId", mOrderId);
            params.put("orderCarId", mOrderCarId);
            params.put("orderSn", mOrderSn);
            params.put("toUserId", mDriverId);
            params.put("toUserRealName", mDriverName);
            params.put("evaluateKey", mEvaluateKey);
            params.put("evaluateValue", mEvaluateValue);
            // The text is trimmed, so text that is only spaces counts as empty in the check above.
            params.put("evaluateContent", content);
            params.put("carNo", mCarNo);
            params.put("toUserPhone", mDriverPhone);
            params.put("organId", mOrganId);
            params.put("recordTags", recordTags);

            RequestTask requestTask = new RequestTask(this, null);
            requestTask.setRequestType(0);
            requestTask.setCallback(new RequestTask.RequestCallback() {
                @Override
                public void onResult(Map<String, Object> resultMap, Map<String, String> requestParams) {
                    try {
                        String result = resultMap.get("result").toString();
                        // The message is read before the result is checked, so a missing message
                        // throws, and the catch reports false.
                        String message = resultMap.get("message").toString();
                        //显示返回值
                        showToast(message);
                        if ("success".equals(result)) {
                            // On success the caller hears true before finish, and the onDestroy
                            // that follows then clears the static listener.
                            if (sEvaluateResultListener != null) sEvaluateResultListener.onEvaluateResult(true);
                            EvaluateActivity.this.finish();
                        } else {
                            if (sEvaluateResultListener != null) sEvaluateResultListener.onEvaluateResult(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(R.string.data_exception);
                        if (sEvaluateResultListener != null) sEvaluateResultListener.onEvaluateResult(false);
                    }
                }

            });
            requestTask.execute(CarEasyApiConstants.doEvaluateDriverUrl, params);
        } else {
            //提示必须选中星级评论
            showToast(R.string.had_not_evaluate_star);
        }
    }
}
