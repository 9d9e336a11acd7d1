/*
 * Shows the image-clipping screen without a title bar; the no-title feature is requested before
 * super.onCreate because window features must precede content.
 */
package com.obvoto.careasy.baselib.library.imageselector.activity;

import android.os.Bundle;
import android.view.Window;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;

public class ClipImageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zkml_image_selector_clip_image_activity);
    }
}
