/*
 * Lets the user pick a font size step on a six-tick slider, previews it live on a sample text
 * view, and saves the chosen step for the current account. onCreate sets up the views and action
 * bar first, then the slider, because the slider setup reads the preview's current text size.
 * initFontSlider loads the saved step for the stored auth_id and divides it out of the preview
 * size to get an unscaled base. Each slider move rescales the preview from that base. The right
 * button saves and posts SetTextSizeFinishEvent only when the step changed; otherwise it just
 * closes the screen.
 */
package com.obvoto.careasy.baselib.base.mysetting.activity;

import android.app.ActionBar;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.mysetting.bean.SetTextSizeFinishEvent;
import com.obvoto.careasy.baselib.base.ui.button.MiddleButton;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.library.utils.asset.FontSizeStore;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.view.fontsliderbar.FontSliderBar;

import org.greenrobot.eventbus.EventBus;

public class TextSizeSettingActivity extends BaseActivity {

    private MiddleButton leftButton, rightButton;
    private TextView contentText;
    private FontSliderBar fontSliderBar;
    /**
     * Multiplier for the saved step, 1 + index × 0.1, so step 0 gives 1.0 and step 5 gives 1.5.
     */
    private float scale;
    /**
     * Preview size in pixels with the saved multiplier divided out; every preview multiplies this
     * base, so moving the slider back and forth never compounds the scaling.
     */
    private float originalTextSize;
    /**
     * Step loaded at startup; the right button compares it with the slider to decide whether
     * anything needs saving.
     */
    private int savedIndex;
    /**
     * Cleared on the first save, so taps that arrive before finish() takes effect cannot save or
     * post the event a second time.
     */
    private boolean canSave = true;//设置文字大小是否让保存
    private SharedPreferences preferences;
    private String authId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_setting_textsize);

        // initViews must come before initFontSlider, which reads contentText's size and configures
        // fontSliderBar.
        initViews();
        initActionBar();
        initFontSlider();
    }

    private void initViews(){
        leftButton = (MiddleButton) findViewById(R.id.btn_left);
        rightButton = (MiddleButton) findViewById(R.id.btn_right);
        contentText = (TextView) findViewById(R.id.tv_content);
        fontSliderBar = (FontSliderBar) findViewById(R.id.fontSliderBar);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //当右边按钮点击的时候判断
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fontSliderBar.getCurrentIndex() != savedIndex) {//如果更改了字体就保存并退出该页面
                    if (canSave) {
                        canSave = false;
                        saveTextSize();
                    }
                } else {//如果没有改变字体就直接退出
                    finish();
                }

            }
        });
    }

    /**
     * The index is stored before the event is posted, so subscribers that read FontSizeStore on
     * the event already see the new step.
     */
    private void saveTextSize() {//点击保存的时候
        FontSizeStore.getInstance().saveFontIndex(authId, fontSliderBar.getCurrentIndex());
        EventBus.getDefault().post(new SetTextSizeFinishEvent());
        finish();
    }

    private void initFontSlider(){
        preferences = CommonUtils.getSharedPreferences(this, "user_info_car");
        authId = preferences.getString("auth_id", "");
        // With no logged-in account, the empty string is the key for the stored step.
        if (JsonUtils.isEmpty(authId)) {
            authId = "";
        }
        savedIndex = FontSizeStore.getInstance().getFontIndex(authId);
        scale = 1f + savedIndex * 0.10f;//字号档位乘以0.1再加1
        // Treats the preview as already drawn at the saved step. For example, step 2 gives scale
        // 1.2, and a 24 px preview then yields a 20 px base.
        originalTextSize = contentText.getTextSize() / scale;
        LogUtils.debug("TextSizeSettingActivity", "------textSizef :" + scale +
                "-----textsize :" + originalTextSize);

        // Six ticks give indices 0–5, which matches the index <= 5 guard below, and withThumbIndex
        // starts the thumb at the saved step.
        fontSliderBar.withTickCount(6).withTickHeight((float) DensityUtils.dp2px(this, 15)).withBarColor(Color.GRAY).withTextColor(Color.BLACK)
                .withTextSize(DensityUtils.dp2px(this, 10)).withTextPadding(DensityUtils.dp2px(this, 14))
                .withThumbRadius((float) DensityUtils.dp2px(this, 10)).withThumbColorNormal(Color.GRAY)
                .withThumbColorPressed(Color.GRAY).
                withListener(new FontSliderBar.FontSliderListener() {
                    @Override
                    public void onIndexChanged(FontSliderBar fontSliderBar, int index) {
                        if (index <= 5) {
                            // Example: index 3 gives 1.3.
                            float textSizef = 1f + index * 0.10f;
                            LogUtils.debug("TextSizeSettingActivity", "------textSizef :" + textSizef);
                            applyTextSize(textSizef);
                        }
                    }
                }).withThumbIndex(savedIndex).withAnimation(false).apply();
    }
    /**
     * 修改文字大小
     * @param textSizeMultiples 相对原始字号的倍数
     */
    private void applyTextSize(float textSizeMultiples) {
        // Example: a 20 px base × 1.3 = 26 px, converted to sp because setTextSize(float) takes sp
        // units.
        contentText.setTextSize(DensityUtils.px2sp(this, originalTextSize * textSizeMultiples));
    }

    private void initActionBar(){
        // getActionBar returns null when the theme has no action bar, and then the custom title
        // bar is skipped.
        ActionBar actionBar = getActionBar();
        if(actionBar != null){
            actionBar.setCustomView(R.layout.action_bar_back_login);
            TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            title.setText(getString(R.string.textsize_setting));

            Button btn_left = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            btn_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }
}
