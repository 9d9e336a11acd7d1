/*
 * Lists the user's saved notes and edits them through CommonNoteModel. One text box serves both
 * adding and editing. Tapping a row's edit icon loads that note's text and sets editing, so the
 * apply button then updates that note instead of adding a new one. An AddReasonAndNoteFinishEvent
 * from the EventBus reloads the list, clears the box and leaves edit mode. onLoaded refills the
 * notes list shared with the adapter.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.UseNoteAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.AddReasonAndNoteFinishEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.UseNoteBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.view.CommonNoteModel;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Edits the user's own common notes (remarks of an application): adds a new one, updates the
 * chosen one or deletes one, and reloads the list after each change.
 */
public class CommonNoteActivity extends BaseActivity implements CommonNoteModel.NoteListener {

    private ContainsEmojiEditText noteEditText;
    private NoScrollListView noteListView;
    private BigButton applyButton;
    private TextView numberTextView;

    /**
     * The adapter shares this list. It is only refilled in place, never replaced.
     */
    private List<UseNoteBean> notes = new ArrayList<>();
    private UseNoteAdapter noteAdapter;
    /**
     * Set by the edit icon and read by the apply button only while editing is true.
     */
    private UseNoteBean selectedNote;
    /**
     * false means apply adds a new note; true means apply updates selectedNote. It is reset only
     * in onReceiveEvent.
     */
    private boolean editing = false;

    /**
     * No flags are added, so the context must be one that can start an activity without
     * FLAG_ACTIVITY_NEW_TASK, such as an Activity.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, CommonNoteActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_custom_reason);
        // Paired with the unregister in onDestroy, so EventBus keeps no reference after the screen
        // closes.
        EventBus.getDefault().register(this);
        initActionBar();
        initViews();
        // Created after initViews, so noteListView has already been looked up. itemClickListener
        // handles the edit and delete icons of each row.
        noteAdapter = new UseNoteAdapter(this, notes, itemClickListener);
        noteListView.setAdapter(noteAdapter);
        // Tag 2 is used for the first load and 0 for reloads after an event. The model interprets
        // the value.
        loadNotes(2);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(AddReasonAndNoteFinishEvent event) {
        if (event != null) {
            // Reloads the list, clears the box and leaves edit mode, so the next apply adds a new
            // note.
            loadNotes(0);
            noteEditText.setText("");
            editing = false;
        }
    }

    private void loadNotes(int tag) {
        CommonNoteModel model = new CommonNoteModel(this);
        model.setListener(this);
        model.loadNotes(tag);
    }

    private void initViews() {
        TextView tipTextView = (TextView) findViewById(R.id.tv_tip);
        tipTextView.setVisibility(View.VISIBLE);
        tipTextView.setText(getString(R.string.add_remark_tip));
        noteListView = (NoScrollListView) findViewById(R.id.lv_car_reason);
        applyButton = (BigButton) findViewById(R.id.bt_apply);
        noteEditText = (ContainsEmojiEditText) findViewById(R.id.ed_reason);
        numberTextView = (TextView) findViewById(R.id.tv_number);
        noteEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the current length after each change, for example "12/200". The 200 is
                // only displayed here, not enforced.
                numberTextView.setText(editable.length() + "/200");
            }
        });
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed, so input made only of spaces counts as empty.
                String note = noteEditText.getText().toString().trim();
                CommonNoteModel model = new CommonNoteModel(CommonNoteActivity.this);
                if (JsonUtils.isEmpty(note)) {
                    showToast(getString(R.string.add_remark));
                } else if (editing) {
                    // selectedNote is set whenever editing becomes true, so it is not null here.
                    model.updateNote(note, selectedNote.getOwnNoteId());
                } else {
                    // The box is not cleared here; it is cleared when the finish event arrives.
                    model.addNote(note);
                }
            }
        });
    }

    private void initActionBar() {
        ActionBar bar = getActionBar();
        if (bar != null) {
            bar.setCustomView(R.layout.action_bar_back_login);
            // getActionBar may be null; in that case the custom title bar is skipped.
            TextView titleTextView = (TextView) bar.getCustomView().findViewById(R.id.actionbar_title);
            titleTextView.setText(getString(R.string.common_note));
            bar.getCustomView().findViewById(R.id.divider).setVisibility(View.GONE);
            Button backButton = (Button) bar.getCustomView().findViewById(R.id.btn_title_back);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    @Override
    public void onLoaded(List<UseNoteBean> list) {
        // A null result keeps the current rows, while an empty list clears them.
        if (list != null) {
            notes.clear();
            notes.addAll(list);
            noteAdapter.notifyDataSetChanged();
        }
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.iv_edit) {
                // The tag under R.id.iv_edit holds the row position. The screen stays in edit mode
                // for this note until the next finish event.
                selectedNote = notes.get((int) view.getTag(R.id.iv_edit));
                noteEditText.setText(selectedNote.getNote());
                editing = true;
            } else if (id == R.id.iv_delete) {
                // Deleting leaves editing and selectedNote as they were, so an edit still in
                // progress is kept.
                UseNoteBean note = notes.get((int) view.getTag(R.id.iv_delete));
                new CommonNoteModel(CommonNoteActivity.this).deleteNote(note.getOwnNoteId());
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus so it no longer holds this finished activity.
        EventBus.getDefault().unregister(this);
    }
}
