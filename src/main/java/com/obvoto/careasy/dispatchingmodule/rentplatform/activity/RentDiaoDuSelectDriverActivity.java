/*
 * Lists the drivers offered for a dispatch, minus those already assigned to one of its cars, and
 * returns the tapped driver to the caller. The only input is the sticky
 * SupplementSelectDriverEvent read in onCreate. removeSentDrivers prunes a copy of that event's
 * driver list, DriverSpinnerAdapter shows it and filters it by the search text, and onItemClick
 * finishes with result code 4. The sticky event is removed when the screen is destroyed for good.
 * If no event is posted, or its driver list is null, the empty view shows.
 */
package com.obvoto.careasy.dispatchingmodule.rentplatform.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.SupplementSelectDriverEvent;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.DiaoduDriverListBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.RentHasPaiCarModel;
import com.obvoto.careasy.dispatchingmodule.R;
import com.obvoto.careasy.dispatchingmodule.rentplatform.adapter.DriverSpinnerAdapter;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Rent driver picker: the drivers and the cars already chosen come in a sticky
 * SupplementSelectDriverEvent; the chosen driver goes back as "mDiaoduDriverListBean".
 */
@Route(path = "/dispatchingmodule/rentplatform/RentDiaoDuSelectDriverActivity")
public class RentDiaoDuSelectDriverActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView listView;
    private LinearLayout emptyView;
    private DriverSpinnerAdapter driverAdapter;
    /**
     * Starting with an empty list means the isEmpty check and the adapter have a non-null list
     * even when no usable event exists.
     */
    private List<DiaoduDriverListBean> drivers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dispatching_diaodu_selectdrivers);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            title.setText(getResources().getString(R.string.selectdriver));
            Button back = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
        listView = (ListView) findViewById(R.id.list);
        emptyView = (LinearLayout) findViewById(R.id.empty_view);
        AutoCompleteTextView searchInput = (AutoCompleteTextView) findViewById(R.id.query);
        listView.setOnItemClickListener(this);

        SupplementSelectDriverEvent event = EventBus.getDefault().getStickyEvent(SupplementSelectDriverEvent.class);
        if (event != null && event.getDriverListPrimary() != null) {
            // The ArrayList copy lets removeSentDrivers delete entries without changing the list
            // held inside the sticky event.
            drivers = removeSentDrivers(event.getHasPaiCarListData(), new ArrayList<>(event.getDriverListPrimary()));
        }
        // Visibility is decided once from the pruned list. Later search filtering never switches
        // to the empty view, even when nothing matches.
        boolean empty = drivers.isEmpty();
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        listView.setVisibility(empty ? View.GONE : View.VISIBLE);
        driverAdapter = new DriverSpinnerAdapter(drivers, this);
        listView.setAdapter(driverAdapter);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The matching rules live in DriverSpinnerAdapter's Filter; this only passes it
                // the current text.
                driverAdapter.getFilter().filter(s.toString());
            }
        });
    }

    /** Drops the drivers already sent with another car of this dispatch. */
    private List<DiaoduDriverListBean> removeSentDrivers(List<RentHasPaiCarModel> sentCars, List<DiaoduDriverListBean> list) {
        // A null car list means no driver is removed.
        if (sentCars != null) {
            for (RentHasPaiCarModel car : sentCars) {
                // Walking backwards keeps an index from shifting before it is checked. With [A, B,
                // C] where B and C match, the loop removes index 2 and then index 1; a forward
                // loop would skip C after removing B. Duplicate entries for one driver are all
                // removed.
                for (int i = list.size() - 1; i >= 0; i--) {
                    // Drivers with a null id are never removed. A car whose getDriverUserId() is
                    // null matches nobody, because equals(null) is false.
                    if (list.get(i).getDriverId() != null && list.get(i).getDriverId().equals(car.getDriverUserId())) {
                        list.remove(i);
                    }
                }
            }
        }
        // The list passed in is changed in place and returned as is.
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position refers to the adapter's current, possibly filtered, rows, so the bean is
        // taken from the adapter and not from drivers.
        DiaoduDriverListBean bean = (DiaoduDriverListBean) driverAdapter.getItem(position);
        Intent intent = new Intent();
        intent.putExtra("mDiaoduDriverListBean", bean);
        // The result code is 4 rather than RESULT_OK, so the caller's onActivityResult has to test
        // for this same value.
        setResult(4, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // The screen made again after a configuration change (a turn of the phone) still reads it.
        if (!isChangingConfigurations()) {
            // After removal, opening the picker again without a new sticky post shows the empty
            // view.
            EventBus.getDefault().removeStickyEvent(SupplementSelectDriverEvent.class);
        }
        super.onDestroy();
    }
}
