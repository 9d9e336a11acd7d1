/*
 * Lists the external drivers of the user's organisation and lets the user narrow the list by
 * typing, add a driver through AddExternalDriverDialog, delete one after confirmation, or pick one
 * to return to the calling activity. Each successful load refills the drivers list, hands it to
 * DriverAdapter and re-applies the current query through the adapter's filter. Loading starts from
 * onFirstVisible and relies on the views and adapter built in onViewCreated. A successful delete
 * reloads the whole list from the server.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.LazyBaseFragment;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.HttpRequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.refueling.R;
import com.obvoto.careasy.refueling.gongwuplatform.main.adapter.DriverAdapter;
import com.obvoto.careasy.refueling.oilapi.RefuelingUrls;
import com.obvoto.careasy.refueling.rentplatform.main.bean.DriverBaseBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExternalUnitDriverListFragment extends LazyBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, DriverAdapter.OnDeleteClickListener {

    private AutoCompleteTextView queryEdit;

    private ImageButton clearButton;

    private RecyclerView recyclerView;

    private LinearLayout emptyView;

    private TextView externalDriverButton;

    private DriverAdapter adapter;

    /**
     * Filled by clear and addAll on each successful load, then passed to the adapter, which was
     * also built over this list in setupAdapter.
     */
    private List<DriverBaseBean> drivers;

    public ExternalUnitDriverListFragment() {
        this.drivers = new ArrayList<>();
    }

    public static ExternalUnitDriverListFragment newInstance() {
        ExternalUnitDriverListFragment fragment = new ExternalUnitDriverListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.refueling_external_unit_driver_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        setupAdapter();
    }

    @Override
    public void onFirstVisible() {
        // The load callback touches the empty view and the adapter, so it relies on initViews and
        // setupAdapter having run in onViewCreated.
        loadDrivers();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.external_driver_tv) {
            // The dialog is shown through the child fragment manager, but it attaches to the
            // hosting activity, which therefore has to implement OnDriverAddedListener.
            AddExternalDriverDialog.newInstance().show(getChildFragmentManager(), "add_driver");
        }
        else if (view.getId() == R.id.search_clear) {
            // Setting empty text also fires SearchTextWatcher, which hides the clear button and
            // filters; the explicit filterDrivers call applies the empty query once more.
            queryEdit.setText("");
            filterDrivers();
        }
    }

    private void initViews(View parent) {
        this.queryEdit = (AutoCompleteTextView) parent.findViewById(R.id.query);
        this.clearButton = (ImageButton) parent.findViewById(R.id.search_clear);
        this.recyclerView = (RecyclerView) parent.findViewById(R.id.driver_recycler);
        this.emptyView = (LinearLayout) parent.findViewById(R.id.empty_view);
        this.externalDriverButton = (TextView) parent.findViewById(R.id.external_driver_tv);

        // Adds a 1 dp gap above every row, converted to pixels for the current screen density.
        this.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.top = DensityUtils.dp2px(getContext(), 1.0f);
            }
        });

        this.externalDriverButton.setOnClickListener(this);
        this.queryEdit.setHint(R.string.refueling_search_driver_hint);
        // The watcher is attached before setupAdapter runs, one reason filterDrivers tolerates a
        // null adapter.
        this.queryEdit.addTextChangedListener(new SearchTextWatcher());
        this.clearButton.setOnClickListener(this);
    }

    private void loadDrivers() {
        // Only the organisation id is sent; a missing preference entry goes out as an empty
        // string.
        SharedPreferences sp = CommonUtils.getPreferences(getContext(), "user_info_car");
        String organId = sp.getString("organid", "");

        Map<String, Object> params = new HashMap<>();
        params.put("organId", organId);
        params.put("isNeedInterceptUrl", "YES");

        HttpRequestTask task = new HttpRequestTask(getActivity(), null);
        task.setMode(0);
        task.setCallback(new HttpRequestTask.HttpCallback() {

            @Override
            public void onComplete(Map<String, Object> result) {
                String state;
                try {
                    state = result.get("result").toString();
                    if(!TextUtils.equals(state, "success")) {
                        String message = result.get("message").toString();
                        CommonUtils.showMessage(getActivity(), message);
                    } else {
                        // the model holds the driver list as a JSON string
                        Object isOutDriverList = JsonUtils.jsonToMap(result.get("model").toString()).get("isOutDriverList");

                        // The value under "isOutDriverList" is cast to String and parsed a second
                        // time; if it is not a String the cast throws and the catch shows the
                        // data-exception message.
                        List<DriverBaseBean> driverBaseBeanList = JsonUtils.fromJson((String) isOutDriverList, new TypeToken<List<DriverBaseBean>>(){});
                        // A null or empty list only swaps in the empty view and does not touch
                        // drivers or the adapter.
                        if (driverBaseBeanList == null || driverBaseBeanList.size() == 0) {
                            updateEmptyState(true);
                        } else {
                            drivers.clear();
                            drivers.addAll(driverBaseBeanList);
                            // adapter is null only if the reply arrives before setupAdapter has
                            // run.
                            if (adapter != null) {
                                adapter.updateDrivers(drivers);
                            }
                            updateEmptyState(false);
                        }
                        // Filtering runs after either branch so a query typed before the reply is
                        // applied to the current data.
                        filterDrivers();
                    }
                } catch (Exception e) {
                    // Any failure in reading the reply, including a missing "result" or "model"
                    // entry or a failed cast, ends here with the generic data-exception message.
                    CommonUtils.showMessage(getActivity(), getString(R.string.data_exception));
                }
            }

        });
        task.execute(RefuelingUrls.carFindOilOrganUrl, params);
    }

    private void setupAdapter() {
        this.adapter = new DriverAdapter(this.drivers, true);
        this.adapter.setOnItemClickListener(this);
        this.adapter.setOnDeleteListener(this);
        this.recyclerView.setAdapter(this.adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DriverBaseBean driver = this.adapter.getDriver(position);
        if (driver != null) {
            Intent intent = new Intent();
            // The chosen driver goes back as Gson JSON under "driver" with "external_driver" set
            // to "YES", and the activity finishes with RESULT_OK so its caller can read both
            // extras.
            intent.putExtra("driver", new Gson().toJson(driver));
            intent.putExtra("external_driver", "YES");
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    @Override
    public void onDelete(int position) {
        // A null driver means no confirmation dialog is shown.
        DriverBaseBean driverBaseBean = this.adapter.getDriver(position);
        if (driverBaseBean != null) {
            showDeleteDialog(driverBaseBean);
        }
    }

    /**
     * driver is final because both click listeners below capture it; the sure button closes the
     * dialog before starting the delete request.
     */
    private void showDeleteDialog(final DriverBaseBean driver) {
        View contentView = View.inflate(getContext(), R.layout.car_easy_common_dialog, null);
        final Dialog dialog = CommonUtils.createDialog(getActivity(), contentView, 1f, 0.5f);
        TextView tvStatus = (TextView) contentView.findViewById(R.id.tv_content);
        Button cancle = (Button) contentView.findViewById(R.id.bt_cancle);
        Button sure = (Button) contentView.findViewById(R.id.bt_sure);

        tvStatus.setText(R.string.deleteQuestion);

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteDriver(driver);
            }
        });

    }

    private void deleteDriver(DriverBaseBean driver) {
        if (driver != null) {
            Map<String, Object> params = new HashMap<>();
            // The record to delete is identified only by the driver's externalDriverId.
            params.put("externalDriverId", driver.getExternalDriverId());
            params.put("isNeedInterceptUrl", "YES");

            HttpRequestTask task = new HttpRequestTask(getActivity(), null);
            task.setMode(0);
            task.setCallback(new HttpRequestTask.HttpCallback() {

                @Override
                public void onComplete(Map<String, Object> result) {
                    try {
                        String state = result.get("result").toString();
                        String message = result.get("message").toString();
                        // On "success" the list is reloaded from the server rather than edited
                        // locally; the server's message is shown in both outcomes.
                        if(TextUtils.equals(state, "success")) {
                            loadDrivers();
                        }
                        CommonUtils.showMessage(getContext(), message);
                    } catch (Exception e) {
                        // Parse failures, such as a missing "message" entry, are only printed and
                        // the user sees nothing.
                        e.printStackTrace();
                    }
                }

            });
            task.execute(RefuelingUrls.oilOrderDeleteOutDriverUrl, params);
        }
    }

    private void filterDrivers() {
        // Each piece is checked because this runs from the text watcher, the clear button and
        // network callbacks, some of which can fire before initViews or setupAdapter has finished.
        if (this.queryEdit != null && this.adapter != null && this.adapter.getFilter() != null) {
            String query = this.queryEdit.getText().toString();
            this.adapter.getFilter().filter(query);
        }
    }

    /**
     * After each call exactly one of the empty view and the list is visible.
     */
    private void updateEmptyState(boolean isEmpty) {
        this.emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        this.recyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                filterDrivers();
                return true;
            }
            return false;
        }
    };

    /**
     * Keeps the clear button in step with the query and refilters the list on every edit.
     */
    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (TextUtils.isEmpty(queryEdit.getText())) {
                // INVISIBLE rather than GONE keeps the button's space reserved in the layout.
                clearButton.setVisibility(View.INVISIBLE);
            } else {
                clearButton.setVisibility(View.VISIBLE);
            }
            filterDrivers();
        }
    }
}
