/*
 * Lets the user pick one car from a grouped, expandable list and return it to the caller. Two JSON
 * lists arrive as intent extras: grouped candidate cars and hasPai cars. loadData removes the
 * hasPai cars from the groups, then shows either the list or the empty view. A search header
 * filters the adapter as the text changes, and expandedState remembers which groups the user
 * opened so they can be restored when the search is cleared.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.adapter.SelectCarListAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.DTO.RentCarListBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.RentHasPaiCarModel;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.KeyboardUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.personalcar.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SelectCarActivity extends BaseActivity implements
    ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupExpandListener,
    View.OnClickListener {


  @BindView(R.id.tv_choose_city)
  ExpandableListView mListView;
  @BindView(R.id.actionbar_time)
  LinearLayout mEmptyView;
  /**
   * Created only in setupAdapter, so it stays null when there is nothing to show; the search
   * watcher and the child-click handler both check for that.
   */
  private SelectCarListAdapter adapter;
  /**
   * Top-level entries are groups by car type, and each group holds its cars in getCarList(). The
   * parsed extra replaces this list when present; otherwise it stays empty.
   */
  private List<RentCarListBean> carList =new ArrayList <>();

  /**
   * Cars whose ids are stripped from carList before display.
   */
  private List<RentHasPaiCarModel> hasPaiCarList =new ArrayList <>();

  AutoCompleteTextView searchView;

  private View searchHeader;
  private LinearLayout topLayout;

  /**
   * Keyed by car type name; true means the user left that group open. A name with no entry counts
   * as collapsed when the search text is cleared.
   */
  private Map<String,Boolean> expandedState = new HashMap <>();

  @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_select_car_activity);
        ButterKnife.bind(this);

        // The order matters: the extras must be parsed before loadData reads them, and
        // setupListView must add the header and listeners before loadData sets the adapter.
        onSaved();
        readIntentData();
        setupListView();
        loadData();
    }


  private void onSaved() {
    ActionBar actionBar = getActionBar();
    if (actionBar != null) {
      actionBar.setCustomView(R.layout.action_bar_back_title);
      ((TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title))
          .setText(getResources().getString(R.string.selectcar));
      ((Button) actionBar.getCustomView().findViewById(R.id.btn_title_back))
          .setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
              SelectCarActivity.this.finish();
            }
          });
      actionBar.getCustomView().findViewById(R.id.divider).setVisibility(View.GONE);
      actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }
  }

  private void readIntentData() {
    Intent intent = getIntent();
    if (intent != null) {
      // Each extra is optional. A missing string, or JSON that parses to null, leaves the default
      // empty list in place.
      String carListString = intent.getStringExtra("mCarNosListPrimary");
      if (carListString != null) {
        List<RentCarListBean> dtCarList = JsonUtils.fromJson(carListString,
            new TypeToken<List<RentCarListBean>>() {
            });
        if (dtCarList != null) {
          carList = dtCarList;
        }
      }
      String hasPaiCarString = intent.getStringExtra("mHasPaiCarListData");
      if (hasPaiCarString != null) {
        List<RentHasPaiCarModel> dtCarList = JsonUtils
            .fromJson(hasPaiCarString, new TypeToken<List<RentHasPaiCarModel>>() {
            });
        if (dtCarList != null) {
          hasPaiCarList = dtCarList;
        }
      }
    }
  }

  private void setupListView() {
    topLayout = (LinearLayout) findViewById(R.id.ll_top);
    topLayout.setVisibility(View.GONE);
    mListView.setOnChildClickListener(this);
    // Color 0 is fully transparent, so pressed rows get no highlight.
    mListView.setSelector(new ColorDrawable(0));

    searchHeader = getLayoutInflater().inflate(R.layout.car_easy_search_bar_with_selsect_car, null);
    mListView.addHeaderView(searchHeader);

    searchView = (AutoCompleteTextView) searchHeader.findViewById(R.id.query);
    searchView.addTextChangedListener(new SearchTextWatcher());

    // Keeps the search box's focus in step with the soft keyboard, so hiding the keyboard also
    // removes the cursor from the field.
    KeyboardUtils.registerKeyboardListener(this, new KeyboardUtils.KeyboardListener() {
      @Override public void onKeyboardShown(int keyboardHeight) {
        searchView.requestFocus();
      }

      @Override public void onKeyboardHidden(int keyboardHeight) {
        searchView.clearFocus();
      }
    });
  }

  private void setupAdapter(List<RentCarListBean> dtCarList) {
    adapter = new SelectCarListAdapter(this,dtCarList);
    adapter.setOnFilterListener(new SelectCarListAdapter.OnFilterListener() {
      @Override
      public void onFilterResult(CharSequence constraint, List<RentCarListBean> dtCarList) {
        if (dtCarList != null) {
          // With search text, every filtered group is opened so the hits are visible. With empty
          // text, each group gets back its recorded state: a type the user opened before searching
          // reopens, and every other type collapses.
          if (!TextUtils.isEmpty(constraint)) {
            for (int i = 0; i < dtCarList.size(); i++) {
              mListView.expandGroup(i);
            }
          } else {
            // 无搜索条件时恢复用户之前的展开状态
            for (int i = 0; i < dtCarList.size(); i++) {
              if (expandedState.get(dtCarList.get(i).getCarTypeName())!=null&&expandedState.get(dtCarList.get(i).getCarTypeName())) {
                mListView.expandGroup(i);
              } else {
                mListView.collapseGroup(i);
              }
            }
          }
        }
      }
    });
    mListView.setAdapter(adapter);
    mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
      @Override
      public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        String typeName = adapter.getGroupItem(groupPosition).getCarTypeName();
        // Records the state the group is about to take: an expanded group is being collapsed, so
        // false is stored, and the reverse. Returning false lets the list perform the toggle
        // itself.
        if(parent.isGroupExpanded(groupPosition)){
          expandedState.put(typeName,false);
        }else{
          expandedState.put(typeName,true);
        }
        return false;
      }
    });
  }

  private void loadData() {
    List<RentCarListBean> realCarList = removeHasPaiCars(hasPaiCarList, carList);
    // Only an empty group list brings up the empty view; a group whose cars were all removed is
    // still shown.
    if (realCarList == null || realCarList.isEmpty()) {
      showEmptyView(true);
      return;
    }
    showEmptyView(false);
    setupAdapter(realCarList);
  }

  /**
   * Works in place: matching cars are removed from each group's own list, and the same outer list
   * is returned. For example, a hasPai entry with carId 7 removes every car with id 7 from every
   * group. With no hasPai entries it returns dtCarList as is; it returns null when entries exist
   * but dtCarList is null or empty.
   */
  private List<RentCarListBean> removeHasPaiCars(List<RentHasPaiCarModel> hasPaiCarListData,List<RentCarListBean> dtCarList) {
    LogUtils.log("zkml","hasPaiCarListData: "+ hasPaiCarListData);
    if (hasPaiCarListData == null || hasPaiCarListData.size() == 0) {
      return dtCarList;
    }
    for (RentHasPaiCarModel hasPaiCar : hasPaiCarListData) {
      if (dtCarList == null || dtCarList.isEmpty()) {
        return null;
      }
      for (RentCarListBean group : dtCarList) {
        if (group.getCarList() == null) {
          continue;
        }
        for (Iterator<RentCarListBean> iterator = group.getCarList().iterator();
            iterator.hasNext(); ) {
          RentCarListBean car = iterator.next();
          if (hasPaiCar.getCarId().equals(car.getCarId())) {
            // Removing through the iterator lets the loop delete from the very list it is walking
            // without a ConcurrentModificationException.
            iterator.remove();
          }
        }

      }

    }
    return dtCarList;
  }

  private void showEmptyView(boolean isShowEmpty) {
    mEmptyView.setVisibility(isShowEmpty ? View.VISIBLE : View.GONE);
    mListView.setVisibility(isShowEmpty ? View.GONE : View.VISIBLE);
  }

  @Override
  public void onClick(View v) {
  }
  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
    if (adapter != null) {
      RentCarListBean car = adapter.getChildItem(groupPosition,childPosition);
      if (car != null) {

        Intent intent = new Intent();
        intent.putExtra("mRentCarListBean",car);
        // The chosen car goes back as the mRentCarListBean extra with result code 3. The click is
        // reported as handled even when no car is returned.
        setResult(3,intent);

        finish();
      }
    }
    return true;
    }

    @Override
    public void onGroupExpand(int groupPosition) {

    }


    private class SearchTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
      // Edits made before the adapter exists are ignored. Filter.filter runs asynchronously, so
      // the list updates after this call returns.
      if (adapter != null) {
        if (adapter.getFilter() != null) {
          adapter.getFilter().filter(editable.toString());
        }
      }
    }
  }
}
