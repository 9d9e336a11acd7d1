/*
 * Logs a user in, opens the travel tab and clicks a menu entry that launches a plug-in through
 * RePlugin. Under Robolectric, bindService reaches a service only when it is registered for that
 * intent. Each test therefore builds DownloadPluinUserService itself and registers its onBind
 * binder. The first test checks that the click asks for write storage first, and that after the
 * grant a second click writes the APK into filesDir, while the plug-in stays uninstalled and no
 * screen opens. The second test checks that a service connection is unbound once the fetch is
 * done. menu finds an entry by name in either of two grids and returns its laid-out row.
 */
package com.obvoto.careasy.baselib.library.utils;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obvoto.careasy.AppRunner;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.baseadapter.bean.BaseMenu;
import com.obvoto.careasy.baselib.base.maintab.common.activity.MainTabActivity;
import com.obvoto.careasy.baselib.library.service.DownloadPluinUserService;
import com.obvoto.careasy.stubs.server.Store;
import com.qihoo360.replugin.RePlugin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The plug-in launcher of the travel tab: the plug-in isn't installed, so the app fetches it (after
 * asking for storage); the host can't load the fetched APK, so no plug-in screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginLauncherTest {

    private Store store;

    @Before
    public void setUp() throws Exception {
        // Starts the server before each test logs in, and keeps its store.
        store = AppRunner.server().getStore();
    }

    @Test
    public void uninstalledPluginIsFetchedButNotStarted() throws Exception {
        final MainTabActivity home = (MainTabActivity) AppRunner.logIn("13800000007");
        AppRunner.tap(home, home.getString(com.obvoto.careasy.baselib.R.string.onchuxing));
        final String name = home.getString(R.string.menu_fu_pin);
        // The binder is registered for the exact intent and component the launcher binds with. A
        // bind made with any other intent would not reach this service.
        DownloadPluinUserService service = Robolectric.buildService(DownloadPluinUserService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(home, DownloadPluinUserService.class),
                new ComponentName(home, DownloadPluinUserService.class), service.onBind(null));

        // The permission is not granted yet, so this first click should only request it.
        menu(home, name).performClick();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the travel tab asks for reading storage on its own; the launcher asks for writing it
                return shadowOf(home).getLastRequestedPermission() != null && Arrays.asList(
                        shadowOf(home).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }, 10000);

        // With the permission granted, a second click on the same entry starts the fetch.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The fetched plug-in is expected under this name in filesDir. A positive length shows
        // that the download has written data.
        final File apk = new File(home.getFilesDir(), "wanJiaUser.apk");
        menu(home, name).performClick();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return apk.length() > 0;
            }
        }, 10000);
        // Drains the main looper, so anything posted after the write has run before the asserts.
        ShadowLooper.idleMainLooper();
        assertFalse(RePlugin.isPluginInstalled("zkml.com.wanjiauser"));
        // No activity was started, so no plug-in screen opened.
        assertNull(AppRunner.nextScreen());
    }

    @Test
    public void fetchedPluginReleasesTheDownloadService() throws Exception {
        final MainTabActivity home = (MainTabActivity) AppRunner.logIn("13800000007");
        AppRunner.tap(home, home.getString(com.obvoto.careasy.baselib.R.string.onchuxing));
        // Same service registration as in the first test. This time the permission is granted
        // before the click, so the fetch starts at once.
        DownloadPluinUserService service = Robolectric.buildService(DownloadPluinUserService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(home, DownloadPluinUserService.class),
                new ComponentName(home, DownloadPluinUserService.class), service.onBind(null));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        menu(home, home.getString(R.string.menu_fu_pin)).performClick();
        // once the plug-in is fetched, the launcher lets go of the download service
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Passes as soon as the application shadow records any unbound connection.
                return !shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().isEmpty();
            }
        }, 5000);
    }

    /** The travel tab's menu of that name, as its grid shows it on the laid-out screen (scrolled into sight). */
    public static View menu(final MainTabActivity home, final String name) throws Exception {
        // Single-element arrays let the anonymous Callable hand back the grid and position,
        // because it can capture only effectively final locals.
        final RecyclerView[] grid = new RecyclerView[1];
        final int[] position = new int[1];
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int id : new int[]{R.id.grid_view1, R.id.grid_view2}) {
                    RecyclerView menus = (RecyclerView) home.findViewById(id);
                    // A grid whose adapter is not set yet counts as empty. The casts assume a
                    // BaseQuickAdapter holding BaseMenu items.
                    List<?> items = menus.getAdapter() == null ? java.util.Collections.emptyList() : ((BaseQuickAdapter<?, ?>) menus.getAdapter()).getData();
                    for (int i = 0; i < items.size(); i++) {
                        if (name.equals(((BaseMenu) items.get(i)).getName())) {
                            grid[0] = menus;
                            position[0] = i;
                            return true;
                        }
                    }
                }
                // When neither grid has the name yet, the wait keeps polling until its 10000 ms
                // limit.
                return false;
            }
        }, 10000);
        // Scrolling brings the row into the laid-out range. Otherwise
        // findViewHolderForAdapterPosition would return null for an off-screen position.
        AppRunner.shown(grid[0]).scrollToPosition(position[0]);
        AppRunner.shown(grid[0]);
        return AppRunner.shown(grid[0].findViewHolderForAdapterPosition(position[0]).itemView);
    }
}
