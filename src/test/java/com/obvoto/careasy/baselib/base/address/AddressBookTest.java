package com.obvoto.careasy.baselib.base.address;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.address.activity.TGAddCommonUsedRouteActivity;
import com.obvoto.careasy.baselib.base.address.activity.TGCommonUsedAddressActivity;
import com.obvoto.careasy.baselib.base.address.fragment.TGCommonUsedAddressFragment;
import com.obvoto.careasy.baselib.base.address.fragment.TGCommonUsedRouteFragment;
import com.obvoto.careasy.baselib.base.baseadapter.bean.BaseMenu;
import com.obvoto.careasy.baselib.base.maintab.common.activity.MainTabActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.NewSearchLocationActivity;
import com.obvoto.careasy.baselib.view.HorizontalListView;
import com.obvoto.careasy.baselib.view.StringSelectView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The address book of the apply form (TGCommonUsedAddressActivity): common addresses and routes, added, picked on the form, deleted. */
@RunWith(RobolectricTestRunner.class)
public class AddressBookTest {

    private MainTabActivity home;
    private FragmentActivity book;

    @Before
    public void setUp() throws Exception {
        AppRunner.server();
    }

    /** Logs in, opens official-use apply from the travel tab's menu and returns the own-unit form. */
    private View openApplyForm() throws Exception {
        home = (MainTabActivity) AppRunner.logIn("13800000001");
        AppRunner.tap(home, home.getString(com.obvoto.careasy.baselib.AppResources.StringRes.onchuxing));
        ShadowLooper.idleMainLooper();
        RecyclerView menus = (RecyclerView) home.findViewById(R.id.grid_view1);
        menus.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        menus.layout(0, 0, 720, 800);
        BaseQuickAdapter adapter = (BaseQuickAdapter) menus.getAdapter();
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (home.getString(R.string.menu_gongwu_travel).equals(((BaseMenu) adapter.getItem(i)).getName())) {
                menus.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
        FragmentActivity apply = (FragmentActivity) AppRunner.awaitNextScreen(10000);
        final View form = apply.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0")
                .getChildFragmentManager().getFragments().get(0).getView();
        AppRunner.waitUntil(() -> ((HorizontalListView) form.findViewById(R.id.lv_scope)).getAdapter() != null, 10000);
        return form;
    }

    /** With an empty address book, the form's common start place button opens the address book; returns its tab page. */
    private View openBookPage(View form, Class<? extends Fragment> tab) throws Exception {
        form.findViewById(R.id.btn_common).performClick();
        book = (FragmentActivity) AppRunner.awaitNextScreen(10000);
        assertEquals(TGCommonUsedAddressActivity.class, book.getClass());
        Fragment page = null;
        for (Fragment f : book.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                page = f;
            }
        }
        final View view = page.getView();
        AppRunner.waitUntil(() -> view.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE, 10000);
        return view;
    }

    /** What the place search screen answers for a picked place. */
    private static Intent place(String name, int isUp) {
        return new Intent().putExtra("location", name).putExtra("Lng", "117.2272").putExtra("Lat", "31.8206")
                .putExtra("city", "合肥市").putExtra("lineAddress", "合肥市蜀山区" + name).putExtra("isUp", isUp);
    }

    /** Picks the only item of the common-place picker that the form's button opens. */
    private static void pickCommonPlace(View form) throws Exception {
        form.findViewById(R.id.btn_common).performClick();
        AppRunner.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof StringSelectView && ShadowDialog.getLatestDialog().isShowing(), 10000);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_sure).performClick();
    }

    @Test
    public void addPickAndDeleteACommonAddress() throws Exception {
        View form = openApplyForm();
        final View page = openBookPage(form, TGCommonUsedAddressFragment.class);

        // Add: the place search screen answers the picked place.
        page.findViewById(R.id.iv_add_address).performClick();
        ShadowActivity.IntentForResult search = shadowOf(book).getNextStartedActivityForResult();
        assertEquals(NewSearchLocationActivity.class.getName(), search.intent.getComponent().getClassName());
        shadowOf(book).receiveResult(search.intent, 9, place("市政府北门", -1));
        final ListView list = (ListView) page.findViewById(R.id.lv_common);
        AppRunner.waitUntil(() -> list.getVisibility() == View.VISIBLE && AppRunner.describe(book).contains("市政府北门"), 10000);

        // Back on the form, the common start place button now offers it.
        pickCommonPlace(form);
        assertEquals("市政府北门", ((EditText) form.findViewById(R.id.up_location)).getText().toString());

        // Delete it from its row.
        AppRunner.shownRow(list, 0).findViewById(R.id.iv_delete).performClick();
        AppRunner.waitUntil(() -> page.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE, 10000);
        assertEquals(false, AppRunner.describe(book).contains("市政府北门"));
    }

    @Test
    public void aCommonRouteFillsStartAndEndOfTheForm() throws Exception {
        View form = openApplyForm();
        View page = openBookPage(form, TGCommonUsedRouteFragment.class);
        page.findViewById(R.id.iv_add_address).performClick();
        Activity add = AppRunner.awaitNextScreen(10000);
        assertEquals(TGAddCommonUsedRouteActivity.class, add.getClass());
        add.findViewById(R.id.rl_add_up_address).performClick();
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, 9, place("市政府", 0));
        add.findViewById(R.id.rl_down_address).performClick();
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, 9, place("火车站", 1));
        add.findViewById(R.id.bt_sure).performClick();
        final ListView routes = (ListView) page.findViewById(R.id.lv_common);
        AppRunner.waitUntil(() -> routes.getVisibility() == View.VISIBLE && routes.getAdapter().getCount() == 1, 10000);

        final EditText up = (EditText) form.findViewById(R.id.up_location);
        pickCommonPlace(form);
        AppRunner.waitUntil(() -> "市政府".equals(up.getText().toString()), 10000);
        assertEquals("火车站", ((EditText) form.findViewById(R.id.down_location)).getText().toString());
    }
}
