/*
 * Lets the user move travel menu entries between a "more" grid and a "hidden" grid, and reorder
 * the "more" grid by dragging. onCreate picks TravelMenuManager or RentTravelMenuManager by
 * edition and calls refresh(). initView then binds the two RecyclerViews and builds each grid from
 * the matching list of menuManager's model. A tap in either grid removes the entry from its own
 * list, appends it to the other list and notifies both adapters. Taps and finished drags only set
 * changed, so the host has to read isChanged() and call save() to persist the edit.
 */
package com.obvoto.careasy.baselib.base.maintab.common.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.base.baseadapter.TravelMenuManagerHiddenAdapter;
import com.obvoto.careasy.baselib.base.baseadapter.TravelMenuManagerMoreAdapter;
import com.obvoto.careasy.baselib.base.baseadapter.bean.BaseMenu;
import com.obvoto.careasy.baselib.base.maintab.common.model.MenuManager;
import com.obvoto.careasy.baselib.base.maintab.common.model.RentTravelMenuManager;
import com.obvoto.careasy.baselib.base.maintab.common.model.TravelMenuManager;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class TravelMenuManagerFragment extends BaseFragment {

    private RecyclerView moreRecycler, hiddenRecycler;

    private TravelMenuManagerHiddenAdapter hiddenAdapter;
    private TravelMenuManagerMoreAdapter moreAdapter;
    private MenuManager menuManager;
    private List<BaseMenu> moreList;
    private List<BaseMenu> hiddenList;

    /**
     * Set by every move and every finished drag and never reset, so isChanged() tells the host
     * whether save() is needed.
     */
    private boolean changed = false;

    public boolean isChanged() {
        return changed;
    }

    public TravelMenuManagerFragment() {
        // Required empty public constructor
    }

    /**
     * Creates a new instance of this fragment with an empty argument bundle.
     *
     * @return A new instance of TravelMenuManagerFragment.
     */
    public static TravelMenuManagerFragment newInstance() {
        TravelMenuManagerFragment fragment = new TravelMenuManagerFragment();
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
            menuManager = new TravelMenuManager(getContext());
        else
            menuManager = new RentTravelMenuManager(getContext());
        menuManager.refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.car_easy_travel_menu_manager_fragment, container, false);
    }

    @Override
    protected void initView() {
        // initMoreRecycler runs first, but the tap handler it attaches uses hiddenList and
        // hiddenAdapter, which are set only by initHiddenRecycler, so both calls have to finish
        // before the user can tap.
        bindViews(getView());
        initMoreRecycler();
        initHiddenRecycler();
    }

    private void initHiddenRecycler() {
        // With a null model no adapter is set, the grid stays empty and no tap handler is
        // attached.
        if (menuManager.getModel() != null) {
            // A null hidden list is replaced with an empty list stored on the model, so the
            // adapter and the handlers never work on null.
            if (menuManager.getModel().getHidenList() == null)
                menuManager.getModel().setHidenList(new ArrayList<BaseMenu>());
            hiddenList = menuManager.getModel().getHidenList();
            hiddenAdapter = new TravelMenuManagerHiddenAdapter(hiddenList);
            hiddenAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {

                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    changed = true;
                    BaseMenu menu = hiddenAdapter.getItem(position);


                    // The entry is removed from hidden and appended to more only if it is absent
                    // there, so it never appears twice in the more list. Example: hidden [A,B] and
                    // more [C]; tapping B gives hidden [A] and more [C,B].
                    if (hiddenList.contains(menu)) {
                        hiddenList.remove(menu);
                    }
                    if (!moreList.contains(menu)) {
                        moreList.add(menu);
                    }


                    // Both grids need a full refresh because the entry left one list and joined
                    // the other.
                    hiddenAdapter.notifyDataSetChanged();
                    moreAdapter.notifyDataSetChanged();
                }
            });
            GridLayoutManager manager = new GridLayoutManager(getContext(), 4);
            hiddenRecycler.setLayoutManager(manager);
            hiddenRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // 5 dp above and 5 dp below each cell, so rows in the four-column grid sit 10
                    // dp apart.
                    outRect.top = DensityUtils.dp2px(getContext(), 5f);
                    outRect.bottom = DensityUtils.dp2px(getContext(), 5f);
                }
            });
            hiddenRecycler.setAdapter(hiddenAdapter);
        }
    }

    private void initMoreRecycler() {
        if (menuManager.getModel() != null) {
            if (menuManager.getModel().getMoreList() == null)
                menuManager.getModel().setMoreList(new ArrayList<BaseMenu>());
            moreList = menuManager.getModel().getMoreList();
            moreAdapter = new TravelMenuManagerMoreAdapter(moreList);
            moreAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    changed = true;
                    BaseMenu menu = moreAdapter.getItem(position);

                    // This mirrors the hidden grid's handler: the tapped entry leaves the more
                    // list and is appended to the end of hidden unless it is already there.
                    // Example: more [C,B] and hidden [A]; tapping C gives more [B] and hidden
                    // [A,C].
                    if (moreList.contains(menu)) {
                        moreList.remove(menu);
                    }
                    if (!hiddenList.contains(menu)) {
                        hiddenList.add(menu);
                    }
                    moreAdapter.notifyDataSetChanged();
                    hiddenAdapter.notifyDataSetChanged();

                }
            });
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

            // The callback routes touch gestures to moreAdapter. The helper is attached to
            // moreRecycler and then passed to enableDragItem, which makes the item_layout view a
            // drag handle that starts on long press because the flag is true. Only this grid can
            // be reordered.
            ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(moreAdapter);
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
            itemTouchHelper.attachToRecyclerView(moreRecycler);
            moreAdapter.enableDragItem(itemTouchHelper, R.id.item_layout, true);
            moreAdapter.setOnItemDragListener(dragListener);
        }
    }

    private void bindViews(View view) {

        moreRecycler = (RecyclerView) view.findViewById(R.id.more_recycler);//显示
        hiddenRecycler = (RecyclerView) view.findViewById(R.id.hidden_recycler);//隐藏
    }

    /**
     * 拖拽监听
     */

    OnItemDragListener dragListener = new OnItemDragListener() {
        @Override
        public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
        }

        @Override
        public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
        }

        // Drag start and drag moves are ignored. A finished drag only flags the reorder, and it is
        // written out only when the host calls save().
        @Override
        public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
            changed = true;
        }
    };

    /**
     * This is the only place this fragment calls menuManager.saveState(), so edits made here reach
     * it only when the host calls this method.
     */
    public void save() {
        menuManager.saveState();
    }

}
