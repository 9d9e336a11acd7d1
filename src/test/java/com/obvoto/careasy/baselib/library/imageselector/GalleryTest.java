/*
 * Builds a bare activity holding one ImageView, binds three picture URLs to it through
 * BitmapFileUtils.showImages, and clicks the view to open the gallery screen. It then checks that
 * the gallery's pager has one page per picture and that the title's page counter follows the pager
 * from the first page to the third.
 */
package com.obvoto.careasy.baselib.library.imageselector;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.GalleryActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ImageDetailBean;
import com.obvoto.careasy.baselib.library.utils.BitmapFileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** An order's pictures: a tap on the shown one opens the gallery on all of them, page by page. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    @Test
    public void theGalleryPagesThroughAllPictures() throws Exception {
        AppRunner.server();
        Activity order = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView shown = new ImageView(order);
        order.setContentView(shown);
        List<ImageDetailBean> pictures = new ArrayList<>();
        for (String name : new String[]{"front.png", "back.png", "dashboard.png"}) {
            ImageDetailBean picture = new ImageDetailBean();
            // Each URL is built from the configured server host, so the gallery's image requests
            // go to the server started above.
            picture.setImgUrl(com.obvoto.careasy.baselib.constant.ServerConfig.getServerHost() + "/app/images/order/" + name);
            pictures.add(picture);
        }
        BitmapFileUtils.showImages(order, pictures, shown);
        // The click on the bound view is what starts the gallery activity that awaitNextScreen
        // waits for.
        AppRunner.shown(shown).performClick();
        GalleryActivity gallery = (GalleryActivity) AppRunner.awaitNextScreen(5000);
        ViewPager pager = AppRunner.shown((ViewPager) gallery.findViewById(R.id.vp));
        // One page per picture: three URLs were bound, so the adapter must report three.
        assertEquals(3, pager.getAdapter().getCount());
        TextView title = AppRunner.shown((TextView) gallery.findViewById(R.id.actionbar_title));
        String first = title.getText().toString();
        pager.setCurrentItem(2);
        // The expected title is derived from the first one by replacing "1" with "3". For example,
        // a "1/3" title must read "3/3" after setCurrentItem(2) moves to the third page.
        assertEquals(first.replace("1", "3"), title.getText().toString());
    }
}
