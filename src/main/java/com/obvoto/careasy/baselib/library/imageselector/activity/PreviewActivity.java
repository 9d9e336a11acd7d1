/*
 * Shows a chosen set of images full screen in a swipeable pager so the user can tick or untick
 * each one before confirming. The static start() stores the lists, start index, limit, callback
 * and tag in static fields, and onCreate reads them back, so start() must run before the activity
 * is created. The three lists are the caller's own objects, so ticking here changes selectedImages
 * and the selected flags in previewImages and allImages in place, and the caller sees those
 * changes. Confirm, the back button and system back each report to the callback and then finish.
 * Tapping a page slides the top bar and status bar out of view or back in.
 */
package com.obvoto.careasy.baselib.library.imageselector.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.library.imageselector.listener.ImageSelectListener;
import com.obvoto.careasy.baselib.library.imageselector.adapter.ImageViewPagerAdapter;
import com.obvoto.careasy.baselib.library.imageselector.bean.SingleImage;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;

import java.util.ArrayList;

public class PreviewActivity extends BaseActivity implements View.OnClickListener {

    //图片集合
    private static ArrayList<SingleImage> allImages;
    //预览的图片集合
    private static ArrayList<SingleImage> previewImages;
    //已选择的图片集合
    private static ArrayList<SingleImage> selectedImages;
    //选择图片最大数
    private static int maxCount;

    /**
     * Index into previewImages of the page on screen; onPageSelected keeps it current, and
     * toggleSelect reads it to know which image to tick.
     */
    private static int currentPosition;
    //选择回调接口
    private static ImageSelectListener selectionCallback;

    /**
     * Opaque value handed back unchanged with onImagesSelected so the caller can tell which
     * request the result belongs to.
     */
    private static String callbackTag;
    //页面样式元素
    private RelativeLayout topBar;
    private TextView titleText;
    private Button backButton;
    private TextView confirmButton;

    private ViewPager viewPager;

    /**
     * Whether the top bar is currently shown; each page tap reads it to choose between hideBars
     * and showBars.
     */
    private boolean barVisible = true;

    private LinearLayout selectLayout;
    private ImageView selectIcon;

    /**
     * Both showBars and hideBars store their translationY animator here and their AnimatorSet in
     * showAnimator, so onDestroy can cancel whichever ran last.
     */
    private ObjectAnimator hideAnimator;
    private AnimatorSet showAnimator;

    /**
     * Nothing travels in the Intent; every value goes through static fields, so a second call
     * overwrites the state of any preview already open.
     */
    public static void start(Activity activity, ArrayList<SingleImage> allImg, ArrayList<SingleImage> images, ArrayList<SingleImage> result, int position, int maxCount, ImageSelectListener callback, String callbackTag) {
        allImages = allImg;
        previewImages = images;
        selectedImages = result;
        currentPosition = position;
        PreviewActivity.maxCount = maxCount;
        selectionCallback = callback;
        PreviewActivity.callbackTag = callbackTag;
        Intent intent = new Intent(activity, PreviewActivity.class);
        activity.startActivity(intent);
    }

    //获取系统状态栏的高度
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        // getIdentifier returns 0 when the platform has no such dimension, and then the method
        // returns 0, so the top bar gets no extra margin.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resId);
        }
        return statusBarHeight;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before setContentView adds content, or Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        transparentStatusBar = false;
        statusBarTinted = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zkml_image_selector_preview_activity);
        // Draws the layout under the status and navigation bars while leaving the status bar
        // visible, which is why initTopBar pushes the bar down by the status bar height.
        setFullscreen(true);
        initTopBar();
        initSelectBar();
        initViewPager();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops a running slide from driving topBar after the activity is gone.
        if (hideAnimator != null) {
            hideAnimator.cancel();
            hideAnimator = null;
        }

        if (showAnimator != null) {
            showAnimator.cancel();
            showAnimator = null;
        }
        super.onDestroy();
    }

    //设置状态栏是否隐藏
    private void setFullscreen(boolean fullscreen) {
        // The system UI flags used below exist only from Jelly Bean on; older devices keep the
        // default window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (fullscreen) {
                // true keeps the status bar visible but lays content behind it; false adds
                // SYSTEM_UI_FLAG_FULLSCREEN, which also hides the status bar.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            }
        }
    }

    private void initTopBar() {
        topBar = (RelativeLayout) findViewById(R.id.top_bar);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topBar.getLayoutParams();
        // Content is drawn under the status bar, so without this margin the title row would sit
        // behind it.
        layoutParams.topMargin = PreviewActivity.getStatusBarHeight(this);
        topBar.setLayoutParams(layoutParams);
        // The title is 1-based, so currentPosition 2 with 5 preview images passes "3" and "5" to
        // the position string.
        titleText = (TextView) findViewById(R.id.actionbar_title);
        //设置位置
        titleText.setText(getString(R.string.zkml_image_selector_preview_position, String.valueOf(currentPosition + 1), String.valueOf(previewImages.size())));
        backButton = (Button) findViewById(R.id.btn_title_back);
        backButton.setOnClickListener(this);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);
        confirmButton.setOnClickListener(this);
    }

    private void initSelectBar() {
        selectLayout = (LinearLayout) findViewById(R.id.select_ll);
        selectIcon = (ImageView) findViewById(R.id.select_image);
        selectLayout.setOnClickListener(this);
    }

    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.pre_view_view_pager);
        // The pager shows previewImages itself, so its indexes match currentPosition and
        // previewImages.get(position).
        ImageViewPagerAdapter adapter = new ImageViewPagerAdapter(this, previewImages);
        adapter.setOnPageItemClickListener(new ImageViewPagerAdapter.OnPageItemClickListener() {
            @Override
            public void onPageItemClick(int position, SingleImage image) {
                // Every tap on a page flips the bars, using barVisible to pick the direction.
                if (barVisible) {
                    hideBars();
                } else {
                    showBars();
                }
            }
        });
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Updates the index first, because the title and the select icon both depend on
                // it.
                currentPosition = position;
                titleText.setText(getString(R.string.zkml_image_selector_preview_position, String.valueOf(position + 1), String.valueOf(previewImages.size())));
                updateSelectState(previewImages.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //设置起始位置
        viewPager.setCurrentItem(currentPosition);
        // Sets the icon and confirm button for the starting page directly instead of relying on
        // onPageSelected, which ViewPager may not call for the first page shown.
        updateSelectState(previewImages.get(currentPosition));
    }

    /**
     * An image counts as ticked when any selectedImages entry has the same non-empty path, so a
     * different object with an equal path still matches. The result is written back into the
     * image's flag, and the confirm button is refreshed.
     */
    private void updateSelectState(SingleImage image) {
        boolean selected = false;
        for (SingleImage sImage : selectedImages) {
            if (!TextUtils.isEmpty(sImage.getPath()) && sImage.getPath().equals(image.getPath())) {
                selected = true;
                break;
            }
        }
        //设置选中或未选中的图标
        if (selected) {
            selectIcon.setImageResource(R.drawable.zkml_image_selector_icon_image_select);
        } else {
            selectIcon.setImageResource(R.drawable.zkml_image_selector_icon_image_un_select);
        }
        image.setSelected(selected);
        //设置完成
        updateConfirmButton(selectedImages.size());
    }

    /**
     * Size 0 disables confirm. Otherwise, maxCount 0 shows only the count, 1 shows the plain
     * label, and larger limits show count and limit: 2 ticked of a 9 limit passes "2" and "9".
     */
    private void updateConfirmButton(int size) {
        if (size == 0) {
            confirmButton.setEnabled(false);
            confirmButton.setText(getString(R.string.zkml_image_selector_confirm));
        } else {
            confirmButton.setEnabled(true);
            if (maxCount == 0) {
                confirmButton.setText(getString(R.string.zkml_image_selector_confirm_content, String.valueOf(size)));
            } else if (maxCount == 1) {
                confirmButton.setText(getString(R.string.zkml_image_selector_confirm));
            } else {
                confirmButton.setText(getString(R.string.zkml_image_selector_confirm_content_two, String.valueOf(size), String.valueOf(maxCount)));
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Back only reports a cancel, but any ticks made here have already changed the shared
        // selectedImages list.
        if (v == backButton) {
            if (selectionCallback != null) {
                selectionCallback.onCancel();
            }
            finish();
        } else if (v == confirmButton) {
            if (selectionCallback != null) {
                // The same selectedImages list object the caller passed to start() is handed back,
                // with whatever changes were made here.
                selectionCallback.onImagesSelected(selectedImages, callbackTag);
            }
            finish();
        } else if (v == selectLayout) {
            toggleSelect();
        }

    }

    @Override
    public void onBackPressed() {
        // System back behaves like the title back button: cancel first, then let the activity
        // close.
        if (selectionCallback != null) {
            selectionCallback.onCancel();
        }
        super.onBackPressed();
    }

    /**
     * Finds the current preview image in selectedImages by path, then removes or adds it and
     * mirrors the new flag into allImages.
     */
    private void toggleSelect() {
        SingleImage image = null;
        boolean selected = false;
        //判断当前预览图片是否在选中的list中
        for (SingleImage sImage : selectedImages) {
            String name = sImage.getPath();
            if (previewImages.get(currentPosition).getPath().equals(name)) {
                selected = true;
                image = sImage;
                break;
            }
        }
        if (selected) {//选中状态，切换到未选中状态
            // Unticking clears the flag on the matched selectedImages entry and on the first
            // allImages entry with the same path, then removes that entry from the list.
            if (image != null) {
                //把未选中的icon放
                selectIcon.setImageResource(R.drawable.zkml_image_selector_icon_image_un_select);
                image.setSelected(false);
                //两个list里面的图片状态全变为false
                if (allImages != null) {
                    for (SingleImage sImage : allImages) {
                        String name = sImage.getPath();
                        if (image.getPath().equals(name)) {
                            sImage.setSelected(false);
                            break;
                        }
                    }
                }
                //选中的集合中去除这个
                selectedImages.remove(image);
            }
        } else {//未选中状态，切换到选中状态
            // maxCount 0 means no limit. With maxCount 3 and 3 already ticked, a toast appears and
            // nothing changes, not even the confirm button.
            if (maxCount > 0 && selectedImages.size() >= maxCount) {
                ToastHelper.getInstance().showToast(this, getString(R.string.zkml_image_selector_reminder_content_max_count, String.valueOf(maxCount)));
                return;
            }
            selectIcon.setImageResource(R.drawable.zkml_image_selector_icon_image_select);
            // Ticking flags the preview object and the first allImages entry with its path, then
            // appends the preview object itself to selectedImages.
            previewImages.get(currentPosition).setSelected(true);
            //两个list里面的图片状态全变为true
            if (allImages != null) {
                for (SingleImage sImage : allImages) {
                    String name = sImage.getPath();
                    if (previewImages.get(currentPosition).getPath().equals(name)) {
                        sImage.setSelected(true);
                        break;
                    }
                }
            }
            //选中集合中加入这个图片
            selectedImages.add(previewImages.get(currentPosition));
        }
        // Both branches end here so the count on the confirm button matches the list.
        updateConfirmButton(selectedImages.size());
    }

    /**
     * barVisible flips at once, so a quick second tap hides again. The status bar is restored
     * first, and after a 100 ms delay the bar becomes visible and slides down to translationY 0
     * over 300 ms.
     */
    private void showBars() {
        barVisible = true;
        setFullscreen(true);
        topBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (topBar != null) {
                    showAnimator = new AnimatorSet();
                    showAnimator.setDuration(300);
                    showAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            if (topBar != null) {
                                topBar.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                        }
                    });
                    // Starting from the current translationY lets a bar caught halfway through
                    // hiding slide back from where it is rather than jump.
                    hideAnimator = ObjectAnimator.ofFloat(topBar, "translationY", topBar.getTranslationY(), 0);
                    showAnimator.play(hideAnimator);
                    showAnimator.start();
                }
            }
        }, 100);
    }

    /**
     * Slides the bar up by its own height over 300 ms, sets it GONE at the end, and hides the
     * status bar 5 ms after that, so the bar is out of view before the layout loses the status
     * bar.
     */
    private void hideBars() {
        barVisible = false;
        showAnimator = new AnimatorSet();
        showAnimator.setDuration(300);
        showAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (topBar != null) {
                    topBar.setVisibility(View.GONE);
                    topBar.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setFullscreen(false);
                        }
                    }, 5);
                }
            }
        });
        // For a bar 144 px high this animates translationY from 0 to -144, moving it up by exactly
        // its height.
        hideAnimator = ObjectAnimator.ofFloat(topBar, "translationY", 0, -topBar.getHeight());
        showAnimator.play(hideAnimator);
        showAnimator.start();
    }

}
