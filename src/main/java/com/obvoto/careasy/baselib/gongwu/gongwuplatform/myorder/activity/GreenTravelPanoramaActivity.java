/*
 * Opens a high-definition street panorama at the target coordinate passed to start, titled with
 * the given place text. The panorama view follows the activity lifecycle: it resumes after the
 * activity resumes, pauses before it pauses, and is destroyed before the activity is.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.lbsapi.panoramaview.PanoramaView;
import com.baidu.mapapi.model.LatLng;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;

/**
 * Street panorama of the place a green-travel or self-drive user walks or drives to (the car or the applied address).
 */
public class GreenTravelPanoramaActivity extends BaseActivity {

    /**
     * Found in the layout in onCreate and used by each lifecycle method after that.
     */
    private PanoramaView panoramaView;

    /**
     * The user's own position is handed over by the callers but the panorama shows only the target.
     */
    public static void start(Context context, LatLng myLatLng, LatLng targetLatLng, String location) {
        // Latitude and longitude travel as double extras, so the panorama gets them without
        // parsing.
        Intent intent = new Intent(context, GreenTravelPanoramaActivity.class);
        intent.putExtra("latitude", targetLatLng.latitude);
        intent.putExtra("longitude", targetLatLng.longitude);
        intent.putExtra("location", location);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cart_easy_bus_line_panorama);
        Intent intent = getIntent();
        initActionBar(intent.getStringExtra("location"));
        panoramaView = (PanoramaView) findViewById(R.id.panorama);
        panoramaView.setPanoramaImageLevel(PanoramaView.ImageDefinition.ImageDefinitionHigh);
        // Longitude is passed first here; a missing extra falls back to 0.
        panoramaView.setPanorama(intent.getDoubleExtra("longitude", 0), intent.getDoubleExtra("latitude", 0));
    }

    private void initActionBar(String location) {
        // May be null under a theme without an action bar; then no title or back button is set up.
        ActionBar actionBar = getActionBar();
        if (null != actionBar) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            title.setText(StringDefaults.orEmpty(location));
            Button back = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            // Showing only the custom view hides the default title and home display.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        panoramaView.onResume();
    }

    @Override
    protected void onPause() {
        // Paused before the activity itself pauses, mirroring onResume, where it resumes after.
        panoramaView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy, so the view's resources go with the screen.
        panoramaView.destroy();
        super.onDestroy();
    }
}
