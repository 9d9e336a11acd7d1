/*
 * Template for a menu section whose layout depends on user permissions: refresh syncs permissions,
 * then either reloads a cached WorkPlateMenuModel or creates and sorts the menus anew, leaving the
 * result in model.
 */
package com.obvoto.careasy.baselib.base.maintab.common.model;

import android.content.Context;

import com.obvoto.careasy.baselib.base.baseadapter.bean.BaseMenu;
import com.obvoto.careasy.baselib.base.baseadapter.bean.WorkPlateMenuModel;

import java.util.List;

public abstract class MenuManager<T> {

    protected Context context;

    /**
     * Starts true so that a new manager rebuilds its menus unless syncAuth reports no change.
     */
    protected boolean authChanged = true;

    protected WorkPlateMenuModel model;

    public MenuManager(Context context) {
        this.context = context;
    }



    public WorkPlateMenuModel getModel() {
        return model;
    }

    public void refresh() {
        // syncAuth must set authChanged before the branch below reads it.
        syncAuth(context);
        if (!authChanged) {
            loadModel();
        } else {
            List<BaseMenu> list = createMenus();
            buildMenus(list);
        }
    }

    protected abstract void syncAuth(Context context);

    protected abstract void saveModel(WorkPlateMenuModel model);

    protected abstract void buildMenus(List<BaseMenu> menus);

    public abstract T getAuth();

    protected abstract List<BaseMenu> createMenus();

    public abstract void saveState();

    public abstract WorkPlateMenuModel loadModel();

}
