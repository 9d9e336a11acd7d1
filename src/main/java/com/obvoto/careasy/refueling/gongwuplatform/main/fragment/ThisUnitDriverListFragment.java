/*
 * Lists the drivers of the user's own unit so one can be picked, narrowed by a search box. The
 * list is not loaded here: a sticky SelectDriverEvent on EventBus refills the shared drivers list
 * and is delivered as soon as onViewCreated registers. Each event, text change and clear reapplies
 * the adapter's filter with the current query through onFirstVisible. Tapping a driver returns it
 * as JSON, with external_driver set to "NO", to the calling activity and finishes that activity.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvoto.careasy.baselib.base.LazyBaseFragment;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.refueling.R;
import com.obvoto.careasy.refueling.gongwuplatform.main.adapter.DriverAdapter;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.SelectDriverEvent;
import com.obvoto.careasy.refueling.rentplatform.main.bean.DriverBaseBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
 * 本单位驾驶员 Fragment
 */
public class ThisUnitDriverListFragment extends LazyBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener
{
  private AutoCompleteTextView queryInput;
  private ImageButton clearButton;
  private RecyclerView driverRecycler;
  private LinearLayout emptyView;

  private DriverAdapter driverAdapter;
  /**
   * The same list instance is handed to the adapter, and onReceiveEvent changes it in place so the
   * next filter pass sees the new drivers.
   */
  private List<DriverBaseBean> drivers = new ArrayList<>();

  public static ThisUnitDriverListFragment newInstance()
  {
    ThisUnitDriverListFragment instance = new ThisUnitDriverListFragment();
    Bundle args = new Bundle();
    instance.setArguments(args);
    return instance;
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    return inflater.inflate(R.layout.refueling_this_unit_driver_list_fragment, container, false);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    initViews(view);
    setupAdapter();
    // Registration comes after initViews and setupAdapter because a sticky event is delivered
    // right away, and its handler touches emptyView and driverAdapter.
    EventBus.getDefault().register(this);
  }

  @Override
  public void onFirstVisible()
  {
    // Returns early when the views or the adapter do not exist yet, such as before onViewCreated
    // has run.
    if (queryInput == null || driverAdapter == null || driverAdapter.getFilter() == null)
    {
      return;
    }
    String driverName = queryInput.getText().toString();
    // Filter work runs asynchronously, and the adapter receives the results afterwards.
    driverAdapter.getFilter().filter(driverName);
  }

  private void setupAdapter()
  {
    driverAdapter = new DriverAdapter(drivers, false);
    driverAdapter.setOnItemClickListener(this);
    driverRecycler.setAdapter(driverAdapter);
  }

  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    // Pairs with the register in onViewCreated, so a recreated view registers again and receives
    // the sticky event again.
    EventBus.getDefault().unregister(this);
  }

  @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
  public void onReceiveEvent(SelectDriverEvent event)
  {
    if (event == null)
    {
      return;
    }
    // The list is replaced, not appended to, so repeated events do not duplicate drivers.
    this.drivers.clear();
    this.drivers.addAll(event.getDriverList());
    // An empty list shows the empty view and skips filtering.
    if (drivers.isEmpty())
    {
      showEmpty(true);
      return;
    }
    showEmpty(false);
    onFirstVisible();
  }

  private void showEmpty(boolean empty)
  {
    emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    driverRecycler.setVisibility(empty ? View.GONE : View.VISIBLE);
  }

  private void initViews(View view)
  {
    queryInput = view.findViewById(R.id.query);
    clearButton = view.findViewById(R.id.search_clear);
    driverRecycler = view.findViewById(R.id.driver_recycler);
    emptyView = view.findViewById(R.id.empty_view);
    driverRecycler.addItemDecoration(new RecyclerView.ItemDecoration()
    {
      @Override
      public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
      {
        // Adds a 1dp gap above every row, including the first.
        outRect.top = DensityUtils.dpToPx(getContext(), 1.0F);
      }
    });
    queryInput.setHint(R.string.refueling_search_driver_hint);
    queryInput.addTextChangedListener(new QueryTextWatcher());
    clearButton.setOnClickListener(this);
  }

  /**
   * The keyboard's search action reapplies the filter and reports the action as handled; any other
   * action is left to the default handling.
   */
  private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener()
  {
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
      boolean action = false;
      if (actionId == EditorInfo.IME_ACTION_SEARCH)
      {
        onFirstVisible();
        action = true;
      }
      return action;
    }
  };

  @Override
  public void onClick(View v)
  {
    if (v.getId() == R.id.search_clear)
    {
      // Clearing the text also fires QueryTextWatcher, which hides the clear button.
      queryInput.setText("");
      onFirstVisible();
    }
  }

  private class QueryTextWatcher implements TextWatcher
  {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    @Override
    public void afterTextChanged(Editable s)
    {
      // INVISIBLE, not GONE, keeps the button's space so the input does not shift as text appears.
      if (TextUtils.isEmpty(queryInput.getText()))
      {
        clearButton.setVisibility(View.INVISIBLE);
      }
      else
      {
        clearButton.setVisibility(View.VISIBLE);
      }
      onFirstVisible();
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // A null driver leaves the screen open with nothing returned.
    DriverBaseBean driverBaseBean = driverAdapter.getDriver(position);
    if (driverBaseBean != null)
    {
      Intent intent = new Intent();
      intent.putExtra("driver", new Gson().toJson(driverBaseBean));
      intent.putExtra("external_driver", "NO");
      // The driver goes back as a Gson JSON string under "driver", which the caller must parse.
      getActivity().setResult(Activity.RESULT_OK, intent);
      getActivity().finish();
    }
  }
}
