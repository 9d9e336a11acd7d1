/*
 * Manages the WorkPlate menu as two four-column grids: a "common" grid capped at four entries and
 * a "more" grid, both reorderable by dragging. onCreate picks WorkPlateMenuManager or
 * RentWorkPlateMenuManager by edition and refreshes it, and initView builds the grids from the
 * model's common and more lists. Entries move through the adapters' callbacks onAddToCommon and
 * onRemoveFromCommon, implemented here, and every move or finished drag calls
 * menuManager.saveState() at once. The setting text opens WorkPlateMoreMenuSettingActivity with
 * request code 111, and a RESULT_OK reply reloads the more list through menuManager.loadModel().
 */
package com.obvoto.careasy.baselib.base.maintab.common.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.base.baseadapter.MenuManagerCommonAdapter;
import com.obvoto.careasy.baselib.base.baseadapter.MenuManagerMoreAdapter;
import com.obvoto.careasy.baselib.base.baseadapter.bean.BaseMenu;
import com.obvoto.careasy.baselib.base.maintab.common.activity.WorkPlateMoreMenuSettingActivity;
import com.obvoto.careasy.baselib.base.maintab.common.model.MenuManager;
import com.obvoto.careasy.baselib.base.maintab.common.model.RentWorkPlateMenuManager;
import com.obvoto.careasy.baselib.base.maintab.common.model.WorkPlateMenuManager;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class WorkPlateMenuManagerFragment extends BaseFragment implements View.OnClickListener, MenuManagerCommonAdapter.OnCommonMenuChangeListener, MenuManagerMoreAdapter.OnMoreMenuChangeListener {

    private RecyclerView moreRecycler, commonRecycler;

    private TextView settingText;

    private MenuManagerCommonAdapter commonAdapter;
    private MenuManagerMoreAdapter moreAdapter;
    private MenuManager menuManager;
    private List<BaseMenu> commonList;
    private List<BaseMenu> moreList;

    /**
     * Set by moves, drags and an OK reply from the settings screen, and never cleared.
     */
    private boolean changed = false;

    public boolean isChanged() {
        return changed;
    }

    public WorkPlateMenuManagerFragment() {
        // Required empty public constructor
    }

    /**
     * Creates a new instance of this fragment with an empty argument bundle.
     *
     * @return A new instance of WorkPlateMenuManagerFragment.
     */
    public static WorkPlateMenuManagerFragment newInstance() {
        WorkPlateMenuManagerFragment fragment = new WorkPlateMenuManagerFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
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
        return inflater.inflate(R.layout.car_easy_work_plate_menu_manager_fragment, container, false);
    }

    @Override
    protected void initView() {
        bindViews(getView());
        // The callbacks registered on the common adapter read moreList and moreAdapter, so both
        // init methods must have run before the first tap.
        initCommonRecycler();
        initMoreRecycler();
    }

    private void initCommonRecycler() {
        // With a null model neither the adapter nor the drag helper is created, and the grid stays
        // empty.
        if (menuManager.getModel() != null) {
            if (menuManager.getModel().getCommonList() == null)
                menuManager.getModel().setCommonList(new ArrayList<BaseMenu>());
            commonList = menuManager.getModel().getCommonList();
            commonAdapter = new MenuManagerCommonAdapter(commonList);
            commonAdapter.setOnCommonMenuChangeListener(this);
            GridLayoutManager manager = new GridLayoutManager(getContext(), 4);
            commonRecycler.setLayoutManager(manager);
            commonRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // 5 dp above and below each cell, giving 10 dp between rows.
                    outRect.top = DensityUtils.dp2px(getContext(), 5f);
                    outRect.bottom = DensityUtils.dp2px(getContext(), 5f);
                }
            });
            commonRecycler.setAdapter(commonAdapter);

            // Both grids use the same drag setup. The helper attached to the recycler is handed to
            // enableDragItem, which makes item_layout a long-press drag handle, and each grid
            // keeps its own helper and listener.
            ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(commonAdapter);
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
            itemTouchHelper.attachToRecyclerView(commonRecycler);
            commonAdapter.enableDragItem(itemTouchHelper, R.id.item_layout, true);
            commonAdapter.setOnItemDragListener(commonDragListener);
        }
    }

    private void initMoreRecycler() {
        if (menuManager.getModel() != null) {
            if (menuManager.getModel().getMoreList() == null)
                menuManager.getModel().setMoreList(new ArrayList<BaseMenu>());
            moreList = menuManager.getModel().getMoreList();
            moreAdapter = new MenuManagerMoreAdapter(moreList);
            moreAdapter.setOnMoreMenuChangeListener(this);
            GridLayoutManager manager = new GridLayoutManager(getContext(), 4);
            moreRecycler.setLayoutManager(manager);
            moreRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    outRect.top = DensityUtils.dp2px(getContext(), 5f);
                    outRect.bottom = DensityUtils.dp2px(getContext(), 5f);
                }
            });
            moreRecycler.setAdapter(moreAdapter);

            ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(moreAdapter);
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
            itemTouchHelper.attachToRecyclerView(moreRecycler);
            moreAdapter.enableDragItem(itemTouchHelper, R.id.item_layout, true);
            moreAdapter.setOnItemDragListener(moreDragListener);
        }
    }

    @Override
    protected void initData() {
        super.initData();
    }

    private void bindViews(View view) {
        commonRecycler = (RecyclerView) view.findViewById(R.id.common_use_recycler);
        settingText = (TextView) view.findViewById(R.id.setting_tv);
        // The fragment itself is the click listener, and onClick does not check which view was
        // tapped, so this must stay its only registration.
        settingText.setOnClickListener(this);
        moreRecycler = (RecyclerView) view.findViewById(R.id.more_recycler);
    }

    @Override
    public void onRemoveFromCommon(BaseMenu menu) {
        // The flag is set and the state saved even when the entry was not in commonList. More gets
        // the entry appended only if it is absent. Example: common [A,B] and more [C]; removing A
        // gives common [B] and more [C,A], then both grids refresh.
        changed = true;
        if (commonList.contains(menu)) {
            commonList.remove(menu);
        }
        if (!moreList.contains(menu)) {
            moreList.add(menu);
        }
        menuManager.saveState();
        commonAdapter.notifyDataSetChanged();
        moreAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAddToCommon(BaseMenu menu) {
        // The cap is checked first, so a refused add shows the menu_common_max toast and leaves
        // both lists, the flag and the stored state untouched. With 4 common entries a fifth is
        // refused; with 3 it is added and the list reaches the cap.
        if (commonList.size() >= 4) {
            CommonUtils.showToast(getActivity(), R.string.menu_common_max);
            return;
        }
        changed = true;
        // The entry is appended to common only if absent, then dropped from more, so afterwards it
        // sits only in the common grid.
        if (!commonList.contains(menu)) {
            commonList.add(menu);
        }
        if (moreList.contains(menu)) {
            moreList.remove(menu);
        }
        // The state is saved before the grids refresh, so the stored state already matches what
        // they are about to show.
        menuManager.saveState();
        commonAdapter.notifyDataSetChanged();
        moreAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // 111 is the request code that onActivityResult checks to recognise this screen's reply.
        startActivityForResult(new Intent(getContext(), WorkPlateMoreMenuSettingActivity.class), 111);
    }

    /**
     * 拖拽监听
     */

    OnItemDragListener moreDragListener = new OnItemDragListener() {
        @Override
        public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
        }

        @Override
        public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
        }

        // A finished drag in the more grid flags and saves at once. Drag start and drag moves are
        // ignored.
        @Override
        public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
            //此处保存

            changed = true;

            menuManager.saveState();
        }
    };

    OnItemDragListener commonDragListener = new OnItemDragListener() {
        @Override
        public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
        }

        @Override
        public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
        }

        // The same applies to the common grid: only the end of a drag flags and saves.
        @Override
        public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
            //此处保存
            changed = true;

            menuManager.saveState();
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 111) {
            if (resultCode == Activity.RESULT_OK) {
                // Any OK reply counts as a change, even when the reloaded list is null and nothing
                // is replaced.
                changed = true;
                if (menuManager != null) {
                    // The more list is read through loadModel() rather than from the model
                    // menuManager already holds.
                    List<BaseMenu> tmp = menuManager.loadModel().getMoreList();
                    if (tmp != null) {
                        // The existing moreList object is cleared and refilled rather than
                        // replaced. This keeps the list moreAdapter was built with, and the one
                        // onAddToCommon and onRemoveFromCommon edit, as the same reference.
                        moreList.clear();
                        moreList.addAll(tmp);
                        if (moreAdapter != null)
                            moreAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }
}
