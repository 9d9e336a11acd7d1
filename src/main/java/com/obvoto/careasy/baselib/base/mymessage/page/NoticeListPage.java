/*
 * Shows one category's messages through an OrderMessageViewModel in a MyMessageListView and acts
 * as the view model's OrderPageListener to switch between normal and manage mode. bind() must run
 * first: it creates the manage title view, the view model, the list and a hidden delete button in
 * the list foot, then loads. In manage mode the delete button sends the ids of checked rows to the
 * server; on success the adapter is told to reload its data, and if the view model then holds no
 * items the empty view is shown and the callback hears onRemove.
 */
package com.obvoto.careasy.baselib.base.mymessage.page;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.mymessage.MessageCallback;
import com.obvoto.careasy.baselib.base.mymessage.MyMessageListView;
import com.obvoto.careasy.baselib.base.mymessage.adapter.OrderMessageAdapter;
import com.obvoto.careasy.baselib.base.mymessage.bean.SecondaryMessageBean;
import com.obvoto.careasy.baselib.base.mymessage.viewmodel.OrderMessageViewModel;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The messages of one category (order and approval reminders). The title's right button switches
 * to choosing rows, which the foot button then deletes.
 */
public class NoticeListPage extends FrameLayout implements OrderMessageViewModel.OrderPageListener {

    /**
     * May be null; it is only told onRemove, when a delete succeeds and the view model's item list
     * is empty.
     */
    private MessageCallback callback;
    private OrderMessageViewModel<OrderMessageAdapter> viewModel;
    private MyMessageListView<OrderMessageViewModel, OrderMessageAdapter> listView;
    /**
     * Set by bind(); onPageReset and onAllRead use it and deleteButton without null checks, so the
     * view model must not call them before bind().
     */
    private TextView manageView;
    private Button deleteButton;

    public NoticeListPage(Context context, MessageCallback callback) {
        super(context);
        this.callback = callback;
    }

    public void bind(String category, String parentId, TextView rightTitleView) {
        // Without a title view a detached TextView is used, so the manage-mode text changes still
        // have a target and never hit null.
        manageView = rightTitleView != null ? rightTitleView : new TextView(getContext());
        manageView.setText(R.string.message_manage);
        manageView.setVisibility(VISIBLE);
        // This page is passed as the listener, so the view model drives the switches between
        // normal and manage mode.
        viewModel = new OrderMessageViewModel<>(getContext(), category, this, parentId, manageView);
        listView = new MyMessageListView<>(getContext(), viewModel, true, true, true);
        deleteButton = new Button(getContext());
        // The id lets other code find the button by a fixed resource id.
        deleteButton.setId(R.id.btn_delete);
        deleteButton.setText(R.string.bankCardDelete);
        // Hidden until onPageReset enters manage mode.
        deleteButton.setVisibility(GONE);
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteChecked();
            }
        });
        // The button lives in the list's foot, below the rows.
        listView.getFoot().addView(deleteButton);
        addView(listView);
        listView.reload();
    }

    public void refresh() {
        // Does nothing when bind() has not run.
        if (listView != null) {
            listView.reload();
        }
    }

    /**
     * Collects every checked row into a JSON array of objects with one "id" key each; two checked
     * rows give an array of two such objects, sent as the single string parameter "ids".
     */
    private void deleteChecked() {
        JSONArray ids = new JSONArray();
        try {
            for (SecondaryMessageBean message : viewModel.getItems()) {
                if (message.isChecked()) {
                    JSONObject json = new JSONObject();
                    json.put("id", message.getId());
                    ids.put(json);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // With nothing checked no request is made and the user is asked to pick an item.
        if (ids.length() == 0) {
            CommonUtils.showToast(getContext(), R.string.selecitem);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("ids", ids.toString());
        RequestTask task = new RequestTask(getContext(), null);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> params) {
                // String.valueOf turns a missing value into "null", so only a result whose text is
                // exactly "success" counts, and a null result map goes to the failure toast.
                if (result != null && "success".equals(String.valueOf(result.get("result")))) {
                    // The adapter reload runs before the list is read, and the item count is
                    // checked right after it.
                    viewModel.getAdapterListener().onDataLoaded();
                    CommonUtils.showToast(getContext(), R.string.delsuccess);
                    List<SecondaryMessageBean> items = viewModel.getItems();
                    // When nothing is left, the empty view is shown and the callback may remove
                    // this category from its parent.
                    if (items.isEmpty()) {
                        viewModel.getUiCallback().setEmptyVisible(true);
                        if (callback != null) {
                            callback.onRemove();
                        }
                    }
                } else {
                    CommonUtils.showToast(getContext(), R.string.delfailed);
                }
            }
        });
        task.execute(CarEasyApiConstants.delMessageByIdsUrl, params);
    }

    /**
     * Enters manage mode: the title button now reads cancel and the delete button appears.
     */
    @Override
    public void onPageReset() {
        manageView.setText(R.string.cancel);
        deleteButton.setVisibility(VISIBLE);
    }

    /**
     * The number given is shown in parentheses after the delete text, so 3 gives the delete label
     * followed by "(3)".
     */
    @Override
    public void onItemSelected(int position) {
        if (deleteButton != null) {
            deleteButton.setText(getContext().getString(R.string.bankCardDelete) + "(" + position + ")");
        }
    }

    /**
     * Leaves manage mode, restoring the title text and hiding the delete button.
     */
    @Override
    public void onAllRead() {
        manageView.setText(R.string.message_manage);
        deleteButton.setVisibility(GONE);
    }
}
