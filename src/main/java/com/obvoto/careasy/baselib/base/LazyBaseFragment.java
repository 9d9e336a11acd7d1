/*
 * Runs onFirstVisible once, the first time the fragment both has a view and is visible to the
 * user. This can happen at a visibility-hint change or in initData, and the loaded flag blocks
 * every later call from either path.
 */
package com.obvoto.careasy.baselib.base;

/**
 * Fragment懒加载基类
 */
public abstract class LazyBaseFragment extends BaseFragment {
    protected boolean loaded= false;//避免重复加载

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //判断是否已经加载界面和所需数据，且是否需要加载界面和所需数据
        if (null != getView() && !loaded&&isVisibleToUser) {
            onFirstVisible();
            loaded=true;
        }
    }

    @Override
    protected void initData() {
        //预加载，解决预加载不执行数据加载问题
        if(getUserVisibleHint()&&!loaded){
            onFirstVisible();
            loaded=true;
        }
    }

    //载入界面和执行所需要的操作，如：请求数据等
    public abstract void onFirstVisible();
}
