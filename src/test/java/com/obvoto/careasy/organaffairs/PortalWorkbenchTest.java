/*
 * Builds the portal activity directly, finds its WorkbenchFragment and waits for the recycler's
 * adapter. It then reads the adapter's data, taking group names and their menu names only from
 * NORMAL_CONTENT items. Finally it checks the counts and a known group and menu.
 */
package com.obvoto.careasy.organaffairs;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.organaffairs.activities.OrganAffairsMainActivity;
import com.obvoto.careasy.organaffairs.adapters.WorkbenchAdapter;
import com.obvoto.careasy.organaffairs.beans.WorkbenchBean;
import com.obvoto.careasy.organaffairs.beans.WorkbenchMenuBean;
import com.obvoto.careasy.organaffairs.fragments.WorkbenchFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The organ-affairs portal home: its workbench shows the menu groups the gateway sends, by code. */
@RunWith(RobolectricTestRunner.class)
public class PortalWorkbenchTest {

    @Before
    public void setUp() throws Exception {
        AppRunner.server();
    }

    @Test
    public void workbenchShowsTheGatewaysMenuGroups() throws Exception {
        AppRunner.logIn("13800000003");
        OrganAffairsMainActivity home = Robolectric.buildActivity(OrganAffairsMainActivity.class).setup().get();
        // The loop keeps the last WorkbenchFragment the manager lists.
        WorkbenchFragment workbench = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof WorkbenchFragment) {
                workbench = (WorkbenchFragment) f;
            }
        }
        final RecyclerView list = (RecyclerView) workbench.getView().findViewById(R.id.recycler_workbench);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        }, 10000);
        List<String> groups = new ArrayList<>();
        List<String> menus = new ArrayList<>();
        for (WorkbenchBean item : ((WorkbenchAdapter) list.getAdapter()).getData()) {
            // Items of other types are skipped, so only content groups add to both lists.
            if (item.getItemType() == WorkbenchBean.NORMAL_CONTENT) {
                groups.add(item.getGroupName());
                for (WorkbenchMenuBean menu : item.getWorkbenchMenuBeans()) {
                    menus.add(menu.getName());
                }
            }
        }
        // Two groups with 18 menu names between them, the first group being 公务用车.
        assertEquals(2, groups.size());
        assertEquals("公务用车", groups.get(0));
        assertTrue(menus.contains("一键派车"));
        assertEquals(18, menus.size());
    }
}
