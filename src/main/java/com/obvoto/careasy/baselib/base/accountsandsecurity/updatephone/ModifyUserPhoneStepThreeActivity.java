/*
 * Last step of the phone change. It asks the server to send a code, counts down before another
 * request is allowed, then submits the code and, on success, stores the new number locally.
 * onCreate binds the views, sets up the action bar, reads the current phone from preferences,
 * wires the listeners and reads the new phone from the intent. Requests start only from user taps,
 * so both phone fields are already set by then. A Timer drives the countdown off the main thread
 * and posts each tick back through runOnUiThread; stopCountdown clears the shared timer and task
 * fields. After a successful change, a short dialog closes this screen and the earlier screens of
 * the flow.
 */
package com.obvoto.careasy.baselib.base.accountsandsecurity.updatephone;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.accountsandsecurity.main.AccountAndSecurityActivity;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.ActivityLifecycleTracker;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.personalcar.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ModifyUserPhoneStepThreeActivity extends BaseActivity {
    @BindView(R.id.dialog_show)
    TextView tvPhone;
    @BindView(R.id.et_travel)
    TextView tvGetCode;
    @BindView(R.id.iv_feeDetails)
    EditText etCode;
    @BindView(R.id.xingshiyuanzhi)
    BigButton tvSubmit;
    @BindView(R.id.Imagesrcoverkmfee)
    TextView tvCodeMsg;

    /**
     * Target number from the "newPhone" intent extra, sent with both requests. It stays null when
     * the extra is missing.
     */
    private String newPhone = null;
    /**
     * Number stored under "phone" in "user_info_car", or an empty string when that entry is
     * absent.
     */
    private String currentPhone = null;
    /**
     * Latest text of etCode, copied in by the text watcher; submitCode sends this value.
     */
    private String code = null;

    /**
     * Set only when the send-code reply is "success", and reset by any other result. The submit
     * handler refuses to send while this is false.
     */
    private boolean codeSent = false;
    //开始60秒倒计时
    private void onSaved() {
        // Starts the resend countdown. It shows the code field, stops any earlier timer so that
        // only one ticks, resets countdown to 60, and schedules a tick every 1000 ms with no
        // initial delay.
        etCode.setVisibility( View.VISIBLE );
        stopCountdown();
        countdown = 60;
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the Timer's own thread, so the view updates are posted to
                // the UI thread.
                runOnUiThread( countdownTask );
            }
        };
        timer.schedule( timerTask, 0, 1000 );
    }

    /**
     * Seconds left. Only countdownTask reads and decrements it, on the UI thread.
     */
    private int countdown = 60;

    private final Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Trace: the first tick shows 60 and leaves 59. At about 59 s, a tick shows 1 and
            // drops the count to 0, then stops the timer and restores the label in the same run.
            // The user therefore sees 60 down to 2 before the send-code text, its colour and
            // clickability come back.
            tvGetCode.setText(String.format( getString( R.string.send_again ), countdown ));
            tvGetCode.setTextColor( getResources().getColor( R.color.c9) );
            countdown--;
            if (countdown <= 0) {
                stopCountdown();
                tvGetCode.setText( R.string.send_phone_code );
                tvGetCode.setTextColor( getResources().getColor( R.color.c1) );
                tvGetCode.setClickable( true );
            }
        }
    };

    /**
     * Each field is null-checked and then nulled, so this can run when no countdown is active, and
     * repeated calls do nothing.
     */
    private void stopCountdown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * Both fields are null whenever no countdown is running.
     */
    private Timer timer;
    private TimerTask timerTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_modify_phone_stepthree);
        // Binding must come first, because every later step touches the bound views.
        ButterKnife.bind( this );
        initActionBar();
        loadCurrentPhone();
        bindListeners();
        readIntent();
    }

    @Override
    protected void onDestroy() {
        // The timer is stopped before the screen is torn down, so no further tick is posted to its
        // views.
        stopCountdown();
        super.onDestroy();
    }

    private void readIntent() {
        Intent intent = getIntent();
        // If the extra is missing, newPhone stays null and tvPhone shows nothing.
        if (intent != null) {
            newPhone = intent.getStringExtra( "newPhone" );
            tvPhone.setText( newPhone );
        }
    }


    private void bindListeners() {

        tvGetCode.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap sends a new request. After a successful send the label is made
                // unclickable until the countdown ends.
                requestCode();
            }
        } );

        etCode.addTextChangedListener( new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit copies the text into code. Empty text disables submit, and any text
                // enables it.
                code = editable.toString();
                if (TextUtils.isEmpty( code )) {
                    tvSubmit.setThisClickable( false );
                } else {
                    tvSubmit.setThisClickable( true );
                }
            }
        } );

        tvSubmit.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Even when enabled, a tap is refused with a toast until a code has been sent and
                // the field holds text.
                if (!codeSent) {
                    showToast( getString( R.string.getIdentifyingCode ) );
                    return;
                }
                if (TextUtils.isEmpty( code )) {
                    showToast( getString( R.string.inputIdentifyingCode ) );
                    return;
                }
                submitCode();
            }
        } );

        // Submit starts disabled until the user types something.
        tvSubmit.setThisClickable( false );
    }

    //验证手机之后发送验证码。
    private void requestCode() {
        // Posts the stored number and the new number to updatePhoneSendCodeUrl through
        // RequestTask, with request type 0.
        Map<String, String> params = new HashMap<>();
        params.put( "phone", currentPhone );
        params.put( "newPhone", newPhone );
        RequestTask runnable = new RequestTask( this, null );
        runnable.setRequestType( 0 );
        runnable.setCallback( new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> object, Map<String, String> headersMap) {
                try {
                    String message = (String) object.get( "message" );
                    // If the reply has no "result", toString throws a NullPointerException. The
                    // catch below swallows it and nothing on screen changes.
                    String result = object.get( "result" ).toString();
                    // On success the hint is shown, the label is locked and the countdown starts.
                    // Any other result stops the countdown and restores the label. The server
                    // message is toasted in both cases.
                    if ("success".equals( result )) {
                        tvCodeMsg.setVisibility( View.VISIBLE );
                        tvGetCode.setClickable( false );
                        onSaved();
                        codeSent = true;
                    } else {
                        stopCountdown();
                        tvCodeMsg.setVisibility( View.GONE );
                        tvGetCode.setText( R.string.send_phone_code );
                        tvGetCode.setTextColor( getResources().getColor( R.color.c1) );
                        tvGetCode.setClickable( true );
                        codeSent = false;
                    }
                    showToast( message );
                } catch (Exception e) {
                    // Exceptions from an unexpected reply are only printed, and the screen state
                    // is left as it was.
                    e.printStackTrace();
                }
            }
        } );
        runnable.execute( CarEasyApiConstants.updatePhoneSendCodeUrl, params );
    }

    private void loadCurrentPhone() {
        SharedPreferences sharedPreferences = getSharedPreferences( "user_info_car", Context.MODE_PRIVATE );
        // Read once, in onCreate, and used by both requests.
        currentPhone = sharedPreferences.getString( "phone", "" );
    }

    /*
 * 初始化
 * */
    private void initActionBar() {
        // The action bar is not null-checked, so a theme without one throws here.
        ActionBar actionBar = getActionBar();
        actionBar.setCustomView( R.layout.car_easy_rent_action_bar_title );
        TextView title = (TextView) actionBar.getCustomView().findViewById( R.id.actionbar_title );
        title.setText( getResources().getString( R.string.input_phone_code ) );
        Button backBtn = (Button) actionBar.getCustomView().findViewById( R.id.btn_title_back );
        backBtn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ModifyUserPhoneStepThreeActivity.this.finish();
            }
        } );

        actionBar.setDisplayOptions( ActionBar.DISPLAY_SHOW_CUSTOM );
    }

    //修改手机号接口的调用
    private void submitCode() {
        // Sends the typed code together with both numbers to updatePhoneUrl.
        Map<String, String> params = new HashMap<>();
        params.put( "code", code );
        params.put( "phone", currentPhone );
        params.put( "newPhone", newPhone );
        RequestTask runnable = new RequestTask( this, null );
        runnable.setRequestType( 0 );
        runnable.setCallback( new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> object, Map<String, String> headersMap) {
                try {
                    String message = (String) object.get( "message" );
                    String result = (String) object.get( "result" );
                    // On "success", the new number is written under both "phone" and
                    // "applyUserPhone" in "user_info_car", the same store the other screens read
                    // "phone" from. On "fail", a failure dialog is shown. Any other result value
                    // shows nothing.
                    if ("success".equals( result )) {
                        Map<String, String> params = new HashMap<>();
                        params.put( "phone", newPhone );
                        params.put( "applyUserPhone", newPhone );
                        CommonUtils.saveToPreferences( ModifyUserPhoneStepThreeActivity.this, params, "user_info_car" );
                        showResultDialog( true, message );
                    } else if ("fail".equals( result )) {
                        showResultDialog( false, message );
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } );
        runnable.execute( CarEasyApiConstants.updatePhoneUrl, params );
    }

    private void showResultDialog(final boolean success, final String message) {
        // One layout serves both outcomes. Only the visibility of the success and failure icons
        // differs.
        View content = View.inflate( ModifyUserPhoneStepThreeActivity.this, R.layout.car_easy_common_success_fail_dialog, null );
        final Dialog dialog = CommonUtils.createCenterDialog( ModifyUserPhoneStepThreeActivity.this, content );
        ImageView ivSuccess = (ImageView) content.findViewById( R.id.iv_success );
        ImageView ivFail = (ImageView) content.findViewById( R.id.iv_fail );
        TextView tvContent = (TextView) content.findViewById( R.id.tv_content );
        if (success) {
            ivSuccess.setVisibility( View.VISIBLE );
            ivFail.setVisibility( View.GONE );
        } else {
            ivFail.setVisibility( View.VISIBLE );
            ivSuccess.setVisibility( View.GONE );
        }
        tvContent.setText( message );
        // After 1500 ms the dialog is dismissed. On success, the account menu and all three step
        // screens are finished through ActivityLifecycleTracker. On failure only the dialog
        // closes, and the user can try again.
        new Handler().postDelayed( new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (success) {
                    ActivityLifecycleTracker.getInstance().finishActivity( AccountAndSecurityActivity.class );
                    ActivityLifecycleTracker.getInstance().finishActivity( ModifyUserPhoneStepOneActivity.class );
                    ActivityLifecycleTracker.getInstance().finishActivity( ModifyUserPhoneStepTwoActivity.class );
                    ActivityLifecycleTracker.getInstance().finishActivity( ModifyUserPhoneStepThreeActivity.class );
                }
            }
        }, 1500L );
    }
}
