/*
 * Shows a swipeable set of images passed in through the launching intent. It opens at a chosen
 * index and keeps a "current of total" title in step with the pager. onCreate reads the string
 * array and integer extras, builds a PhotoViewAdapter over the array and jumps to the chosen page.
 * It then installs a page listener that rewrites the title on each selection. When the intent or
 * its extras bundle is absent, no adapter, page or title is set.
 */
package com.obvoto.careasy.baselib.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.widget.TextView;

import com.obvoto.careasy.baselib.base.baseadapter.adapter.PhotoViewAdapter;

/**
 *  图片查看页面
 */
public class GalleryActivity extends BaseActivity {


    private PhotoViewPager viewPager;
    private PhotoViewAdapter photoAdapter;

    private TextView titleText;

    //图片来源
    private String[] photoIds;

    //选择的图片的位置
    private int selectPosition;
    private int originX;
    private int originY;
    private int imageWidth;
    private int imageHeight;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A window feature has to be requested before any content is added, so the no-title
        // request comes before both super.onCreate and setContentView.
        super.onCreate(savedInstanceState);

        setContentView(com.obvoto.careasy.baselib.R.layout.activity_gallery);
        viewPager = (PhotoViewPager) findViewById(com.obvoto.careasy.baselib.R.id.vp);
        titleText = (TextView) findViewById(com.obvoto.careasy.baselib.R.id.actionbar_title);
        Intent intent = getIntent();
        if(intent != null) {
            Bundle bundle = intent.getExtras();
            if(bundle != null) {
                photoIds = bundle.getStringArray("PHOTO_SOURCE_ID");
                // Missing integer extras default to 0, so without PHOTO_SELECT_POSITION the first
                // image is shown.
                selectPosition = intent.getIntExtra("PHOTO_SELECT_POSITION", 0);
                originX = intent.getIntExtra("PHOTO_SELECT_X_TAG", 0);
                originY = intent.getIntExtra("PHOTO_SELECT_Y_TAG", 0);
                imageWidth = intent.getIntExtra("PHOTO_SELECT_W_TAG", 0);
                imageHeight = intent.getIntExtra("PHOTO_SELECT_H_TAG", 0);
                photoAdapter = new PhotoViewAdapter(this, photoIds);
                viewPager.setAdapter(photoAdapter);
                viewPager.setCurrentItem(selectPosition);
                // The title is one-based. For example, selectPosition 2 with five ids formats "3"
                // and "5" into the preview-position string.
                titleText.setText(getString(com.obvoto.careasy.baselib.R.string.zkml_image_selector_preview_position, String.valueOf(selectPosition + 1), String.valueOf(photoIds.length)));
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Uses the same formatting as the initial title, now driven by the newly
                        // selected page index.
                        titleText.setText(getString(com.obvoto.careasy.baselib.R.string.zkml_image_selector_preview_position, String.valueOf(position + 1), String.valueOf(photoIds.length)));
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });

            }

        }

    }

}
