/*
 * Settings screen that splits the WorkPlate "more" menu entries into a shown list and a hidden
 * list, taken from the model's more list and hidden list. onCreate reads the two optional string
 * arguments, picks WorkPlateMenuManager or RentWorkPlateMenuManager by edition and refreshes it.
 * initView binds the RecyclerViews and builds both lists. A tap removes an entry from its list
 * through the adapter, adds it to the other list with its show status flipped, and calls
 * menuManager.saveState() right away.
 */
package com.obvoto.careasy.baselib.base.maintab.common.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.base.baseadapter.MenuSettingShowAdapter;
import com.obvoto.careasy.baselib.base.baseadapter.SettingMenuHiddenAdapter;
import com.obvoto.careasy.baselib.base.baseadapter.bean.BaseMenu;
import com.obvoto.careasy.baselib.base.maintab.common.model.MenuManager;
import com.obvoto.careasy.baselib.base.maintab.common.model.RentWorkPlateMenuManager;
import com.obvoto.careasy.baselib.base.maintab.common.model.WorkPlateMenuManager;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class WorkPlateMoreMenuSettingFragment extends BaseFragment {
    // argument keys
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    private RecyclerView showRecycler, hiddenRecycler;

    private String paramOne;
    private String paramTwo;
    private MenuManager menuManager;
    private MenuSettingShowAdapter showAdapter;
    private List<BaseMenu> showList, hiddenList;
    private SettingMenuHiddenAdapter hiddenAdapter;

    /**
     * Set on every move and never cleared, so isChanged() lets the host tell whether the stored
     * menu was edited.
     */
    private boolean changed = false;

    public boolean isChanged() {
        return changed;
    }

    public WorkPlateMoreMenuSettingFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of WorkPlateMoreMenuSettingFragment.
     */
    public static WorkPlateMoreMenuSettingFragment newInstance(String param1, String param2) {
        WorkPlateMoreMenuSettingFragment fragment = new WorkPlateMoreMenuSettingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            paramOne = getArguments().getString(ARG_PARAM1);
            paramTwo = getArguments().getString(ARG_PARAM2);
        }
        if (CommonUtils.isStandardEdition())
            menuManager = new WorkPlateMenuManager(getContext());
        else
            menuManager = new RentWorkPlateMenuManager(getContext());
        menuManager.refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.car_easy_work_plate_more_menu_setting_fragment, container, false);
        // Views are bound here and again in initView from getView(), so the recycler fields are
        // set as soon as the layout exists.
        bindViews(view);
        return view;
    }

    @Override
    protected void initView() {
        bindViews(getView());
        // Each tap handler uses the other list's adapter, so both calls must run before the first
        // tap.
        initShowRecycler();
        initHiddenRecycler();
    }

    private void bindViews(View view) {
        showRecycler = (RecyclerView) view.findViewById(R.id.show_menu_recycler);
        hiddenRecycler = (RecyclerView) view.findViewById(R.id.hidden_menu_recycler);
    }

    private void initHiddenRecycler() {
        // With a null model the hidden adapter is never created and the list stays empty.
        if (menuManager.getModel() != null) {
            if (menuManager.getModel().getHidenList() == null)
                menuManager.getModel().setHidenList(new ArrayList<BaseMenu>());
            hiddenList = menuManager.getModel().getHidenList();
            hiddenAdapter = new SettingMenuHiddenAdapter(hiddenList);
            hiddenAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // The position is checked against the adapter's current size, so an
                    // out-of-range tap leaves the flag, the lists and the stored state alone.
                    if (position >= 0 && position < hiddenAdapter.getItemCount()) {

                        changed = true;
                        BaseMenu menu = hiddenAdapter.getItem(position);


                        // The entry is read before remove(position), because that index no longer
                        // points at it after removal.
                        hiddenAdapter.remove(position);
                        // An entry already on the shown side is not added again, but it is still
                        // removed from hidden. Example: tapping B in hidden [A,B] with shown [C]
                        // gives hidden [A] and shown [C,B], with B's show status set to true.
                        if (!showAdapter.getData().contains(menu)) {
                            menu.setShowStatus(true);
                            showAdapter.addData(menu);
                        }
                        // The state is saved after both adapters have changed, so it reflects the
                        // completed move.
                        if (menuManager != null) {
                            menuManager.saveState();
                        }
                    }
                }
            });

            hiddenRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // 0.3 dp above and below each row leaves a thin 0.6 dp gap between rows.
                    outRect.top = DensityUtils.dp2px(getContext(), 0.3f);
                    outRect.bottom = DensityUtils.dp2px(getContext(), 0.3f);
                }
            });

            hiddenRecycler.setAdapter(hiddenAdapter);
        }
    }

    private void initShowRecycler() {
        if (menuManager.getModel() != null) {
            if (menuManager.getModel().getMoreList() == null)
                menuManager.getModel().setMoreList(new ArrayList<BaseMenu>());
            showList = menuManager.getModel().getMoreList();
            showAdapter = new MenuSettingShowAdapter(showList);
            showAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    if (position >= 0 && position < showAdapter.getItemCount()) {

                        changed = true;
                        BaseMenu menu = showAdapter.getItem(position);


                        // This mirrors the hidden handler: the entry leaves the shown list, is
                        // marked not shown and is appended to hidden unless already there.
                        // Example: tapping C in shown [C,B] with hidden [A] gives shown [B] and
                        // hidden [A,C].
                        showAdapter.remove(position);
                        if (!hiddenAdapter.getData().contains(menu)) {
                            menu.setShowStatus(false);
                            hiddenAdapter.addData(menu);
                        }
                        if (menuManager != null) {
                            menuManager.saveState();
                        }

                    }

                }
            });
            showRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    outRect.top = DensityUtils.dp2px(getContext(), 0.3f);
                    outRect.bottom = DensityUtils.dp2px(getContext(), 0.3f);
                }
            });
            showRecycler.setAdapter(showAdapter);
        }
    }


}
