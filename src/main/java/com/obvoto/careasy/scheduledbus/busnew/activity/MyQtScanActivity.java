/*
 * Shows the signed-in user's ride QR code together with their name and avatar. onCreate sets up
 * the action bar and views, then loads the user's identity from the "user_info_car" preferences.
 * It then requests the QR code from the server and shows the profile. The QR image is loaded by
 * Glide from a URL in the server reply, and onResume requests it again. The static start method
 * launches the screen with a fromBus flag.
 */
package com.obvoto.careasy.scheduledbus.busnew.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.view.CircleTransform;
import com.obvoto.careasy.scheduledbus.R;
import com.obvoto.careasy.scheduledbus.busnew.bean.BusCodeBean;

import java.util.HashMap;
import java.util.Map;

public class MyQtScanActivity extends BaseActivity implements View.OnClickListener {

    private ImageView scanImage;
    private ImageView headPicImage;
    private TextView nameTv;
    private TextView codeNameTv;
    private RelativeLayout passwordLayout;
    private TextView actionBarTitle;
    private View terminalCodeView;
    private ImageView terminalCodeImage;
    private TextView terminalCodeTv;
    private View ticketCodeView;
    private ImageView ticketCodeImage;
    private TextView ticketCodeTv;

    private Bitmap bitmap;

    private String placeholderText = "";

    private SharedPreferences userPrefs;
    private String userName;
    private String authId;
    private String picUrl;
    private String organId;
    private String userId;

    /**
     * Starts as true, but onCreate always overwrites it with the Intent extra, which defaults to
     * false.
     */
    private boolean fromBus = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_bus_my_qtscan);
        fromBus = getIntent().getBooleanExtra("fromBus", false);
        setupActionBar();
        initViews();
        // showCodeViews uses actionBarTitle, so it must come after setupActionBar has assigned it.
        showCodeViews();
        // onSaved must run before requestQrCode and showUserInfo, because both read the fields it
        // fills from preferences.
        onSaved();
        requestQrCode();
        showUserInfo();
    }

    /**
     * Copies the user's name, avatar URL, auth id, organ id and user id from preferences; a
     * missing key becomes an empty string.
     */
    private void onSaved() {
        userPrefs = CommonUtils.getPreferences(this, "user_info_car");
        userName = userPrefs.getString("applyUserRealName", "");
        picUrl = userPrefs.getString("pic", "");
        authId = userPrefs.getString("auth_id", "");
        organId = userPrefs.getString("organid", "");
        userId = userPrefs.getString("userid", "");
    }

    /**
     * Sends auth id, organ id, user id and user name to the QR endpoint, then loads the returned
     * QR image into scanImage.
     */
    private void requestQrCode() {
        Map<String, String> params = new HashMap<>();
        params.put("authId", authId);
        params.put("organId", organId);
        params.put("userId", userId);
        params.put("userName", userName);
        RequestTask task = new RequestTask(this, null);
        task.setDialogType(0);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> maps, Map<String, String> headers) {
                try {
                    String result = (String) maps.get("result");
                    // A non-success reply shows the server message. If result is missing, the
                    // equals call throws and the catch shows the system-error toast.
                    if (!result.equals("success")) {
                        showToast(maps.get("message").toString());
                    } else {
                        // A null bean leaves scanImage as it was; otherwise Glide fetches the
                        // image from the bean's qrCode URL.
                        BusCodeBean busCodeBean = JsonUtils.fromJson(maps.get("model").toString(), BusCodeBean.class);
                        if (busCodeBean != null){
                            Glide.with(MyQtScanActivity.this).load(busCodeBean.getQrCode()).into(scanImage);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.system_error));
                }
            }
        });
        task.execute(CarEasyApiConstants.findUserRideQrUrl, params);
    }

    private void initViews() {
        scanImage = (ImageView) findViewById(R.id.scan);
        headPicImage = (ImageView) findViewById(R.id.headPic);
        nameTv = (TextView) findViewById(R.id.name);
        codeNameTv = (TextView) findViewById(R.id.code_name_tv);
        passwordLayout = (RelativeLayout) findViewById(R.id.rl_modify_paassword);
        terminalCodeView = findViewById(R.id.terminal_code_view);
        terminalCodeImage = (ImageView) findViewById(R.id.terminal_code_image);
        terminalCodeTv = (TextView) findViewById(R.id.terminal_code_tv);
        ticketCodeView = findViewById(R.id.ticket_code_view);
        ticketCodeImage = (ImageView) findViewById(R.id.ticket_code_image);
        ticketCodeTv = (TextView) findViewById(R.id.ticket_code_tv);
        terminalCodeView.setOnClickListener(this);
        ticketCodeView.setOnClickListener(this);
    }




    /**
     * Makes the action bar title and the password row visible.
     */
    private void showCodeViews(){
        actionBarTitle.setVisibility(View.VISIBLE);
        passwordLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Installs the custom back-and-title bar; the back button closes the page.
     */
    private void setupActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            actionBarTitle = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            actionBarTitle.setText(getResources().getString(R.string.bus_line_my_bus_code));
            Button leftBackButton = (Button) actionBar.getCustomView()
                    .findViewById(R.id.btn_title_back);
            leftBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**
     * Shows the name and code label, then the avatar if one is stored.
     */
    private void showUserInfo() {
        nameTv.setText(userName);
        codeNameTv.setText(R.string.bus_line_bus_code);
        // Skips both an empty value and the literal text "null", and shows the default avatar
        // drawable instead.
        if (!TextUtils.isEmpty(picUrl) && !"null".equals(picUrl)) {
            // Rewrites every "https" in the URL to "http". It then crops the image to a circle and
            // uses the default avatar both while loading and on error.
            Glide.with(this).load(picUrl.replace("https", "http"))
                    .placeholder(R.drawable.car_easy_menu_img_about_normal)
                    .error(R.drawable.car_easy_menu_img_about_normal)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .transform(new BitmapTransformation[]{new CircleTransform(this)})
                    .into(headPicImage);
        } else {
            headPicImage.setImageResource(R.drawable.car_easy_menu_img_about_normal);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycles the bitmap only if one was set, then drops the reference.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests the QR code again each time the screen returns to the foreground. On first
        // launch this follows straight after the request made in onCreate.
        requestQrCode();
    }

    @Override
    public void onClick(View view) {
    }


    /**
     * Launches this screen from any Context, passing fromBus as the Intent extra that onCreate
     * reads.
     */
    public static void start(Context context, boolean fromBus){
        Intent intent = new Intent(context, MyQtScanActivity.class);
        intent.putExtra("fromBus", fromBus);
        context.startActivity(intent);
    }

}
