/*
 * Manages the user's own list of car-use reasons, which can be added, edited and deleted through
 * UserReasonModel instances created for each action. Loaded lists reach onLoaded through the
 * model's listener. One text field serves both adding and editing: tapping an item's edit icon
 * fills the field, sets editing and remembers selectedReason, and the apply button then updates
 * that reason instead of adding a new one. When a ReasonEvent is posted on EventBus, the list
 * reloads and the field returns to add mode. The subscription lasts from onCreate to onDestroy.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.UseReasonAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ReasonEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.UseReasonBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.view.UserReasonModel;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CustomReasonActivity extends BaseActivity implements UserReasonModel.ReasonListener {

    private ContainsEmojiEditText reasonEditText;

    private NoScrollListView reasonListView;

    private BigButton applyButton;
    private TextView numberTextView;
    private TextView tipTextView;

    /**
     * The adapter is given this instance, so onLoaded refills it in place instead of replacing it.
     */
    private List<UseReasonBean> reasonList = new ArrayList<>();

    private UseReasonAdapter reasonAdapter;

    /**
     * 是否正在编辑已有的用车事由
     */
    private boolean editing = false;

    /**
     * Set by an edit tap and read by the apply button while editing is true; it keeps its value
     * after editing is reset.
     */
    private UseReasonBean selectedReason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_custom_reason);
        // Registered before any view setup so a ReasonEvent can arrive at any point until
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
        initActionBar();
        initViews();
        onSaved();
    }


    /**
     * Runs on the main thread, so it can change the text field directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(ReasonEvent event){
        if(event != null){
            UserReasonModel userReasonModel = new UserReasonModel(this);
            // The listener is attached right after the load call; results go to onLoaded.
            userReasonModel.loadReasons(0);
            userReasonModel.setListener(this);
            // Emptying the field also runs the text watcher, resetting the counter to 0/200, and
            // clearing editing returns the button to add mode.
            reasonEditText.setText("");
            editing = false;
        }
    }

    private void onSaved() {
        // The item click listener is a field initialiser, so it is already set when the adapter
        // receives it here.
        reasonAdapter = new UseReasonAdapter(this,reasonList,itemClickListener);
        reasonListView.setAdapter(reasonAdapter);
        UserReasonModel userReasonModel = new UserReasonModel(this);
        userReasonModel.loadReasons(2);
        userReasonModel.setListener(this);
    }
    private void initViews(){
        tipTextView = (TextView) findViewById(R.id.tv_tip);
        tipTextView.setVisibility(View.VISIBLE);
        tipTextView.setText(getString(R.string.custom_reason_tip));
        reasonListView = (NoScrollListView) findViewById(R.id.lv_car_reason);
        applyButton = (BigButton) findViewById(R.id.bt_apply);
        reasonEditText = (ContainsEmojiEditText) findViewById(R.id.ed_reason);
        numberTextView = (TextView) findViewById(R.id.tv_number);
        reasonEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the current length out of 200; this watcher only counts characters and
                // does not cut the text.
                numberTextView.setText(editable.length()+"/200");
            }
        });
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String reason = reasonEditText.getText().toString().trim();
                // The text is trimmed first, so input made only of spaces counts as empty and
                // shows the hint.
                if(JsonUtils.isEmpty(reason)){
                    showToast(getResources().getString(R.string.input_use_car_reason));
                }else if(editing) {
                    UserReasonModel userReasonModel = new UserReasonModel(CustomReasonActivity.this);
                    // Uses the id of the reason chosen by the last edit tap.
                    userReasonModel.updateReason(reason,selectedReason.getOwnReasonId());
                }else{
                    UserReasonModel userReasonModel = new UserReasonModel(CustomReasonActivity.this);
                    userReasonModel.addReason(reason);
                }
            }
        });
    }

    private void initActionBar(){
        ActionBar bar = getActionBar();
        if (bar != null) {
            bar.setCustomView(R.layout.action_bar_back_login);
            TextView titleTextView = (TextView) bar.getCustomView().findViewById(R.id.actionbar_title);
            titleTextView.setText(getResources().getString(R.string.usecarreason));
            bar.getCustomView().findViewById(R.id.divider).setVisibility(View.GONE);
            Button backButton = (Button) bar.getCustomView().findViewById(R.id.btn_title_back);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CustomReasonActivity.this.onBackPressed();
                }
            });
            bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    @Override
    public void onLoaded(List<UseReasonBean> list) {
        // A null list leaves the rows currently shown unchanged.
        if(list != null){
            reasonList.clear();
            reasonList.addAll(list);
            reasonAdapter.notifyDataSetChanged();
        }
    }





    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.iv_edit) {
                // The adapter must set the row index as a tag keyed by the icon's id; the cast
                // unboxes it, so a missing tag would throw.
                int index = (int) view.getTag(R.id.iv_edit);
                selectedReason =  reasonList.get(index);
                reasonEditText.setText(StringDefaults.orEmpty(selectedReason.getReason()));
                editing = true;
            } else if (id == R.id.iv_delete) {
                int index = (int) view.getTag(R.id.iv_delete);
                UseReasonBean dto = reasonList.get(index);
                UserReasonModel userReasonModel = new UserReasonModel(CustomReasonActivity.this);
                // Deleting does not reset editing or selectedReason; only a ReasonEvent clears
                // editing.
                userReasonModel.deleteReason(dto.getOwnReasonId());
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
