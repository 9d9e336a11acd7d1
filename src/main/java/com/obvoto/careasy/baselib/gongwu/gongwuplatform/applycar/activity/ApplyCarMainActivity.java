/*
 * Builds the tabs of an indicator fragment activity from a JSON tab list stored in preferences. It
 * also publishes the running instance through a static field. getInitialTab loads the JSON through
 * initActionBar and parses it with parseTabs. It adds one TabInfo for each entry whose index falls
 * within CarEasyApiConstants.fragmentClasses, then returns 0. When the platform is disabled, the
 * stored list is replaced by one fixed entry with index 0.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.obvoto.careasy.baselib.base.baseadapter.bean.TabInforModel;
import com.obvoto.careasy.baselib.base.viewpager.IndicatorFragmentActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApplyCarMainActivity extends IndicatorFragmentActivity {

	/**
	 * Holds the latest created instance so other code can reach it; it is cleared when that
	 * instance is destroyed.
	 */
	public static ApplyCarMainActivity currentInstance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentInstance = this;
	}

	@Override
	protected void onDestroy() {
		// Clears the field only if it still points to this instance, so a newer instance created
		// before this one is destroyed is not wiped.
		if (currentInstance == this) {
			currentInstance = null;
		}
		super.onDestroy();
	}

	@Override
	protected int getInitialTab(List<TabInfo> tabs) {
		initActionBar();
		List<TabInforModel> list = parseTabs(tabConfigJson);
		for (int i = 0; i < list.size(); i++) {
			TabInforModel tabInforModel = list.get(i);
			// A non-numeric index throws NumberFormatException here, and nothing in this method
			// catches it.
			int index = Integer.valueOf(tabInforModel.getIndex());
			// For example, with three fragment classes, indices 0 to 2 are added and an entry with
			// index 3 is skipped.
			if (CarEasyApiConstants.fragmentClasses.length -1 >= index){
				tabs.add(new TabInfo(Integer.valueOf(tabInforModel.getIndex()), tabInforModel.getTabname(), CarEasyApiConstants.fragmentClasses[Integer.valueOf(tabInforModel.getIndex())]));
			}
		}
		return 0;
	}


	/**
	 * Set by initActionBar, which getInitialTab calls before parseTabs reads this field.
	 */
	private String tabConfigJson;
	private void initActionBar() {
		// The empty default makes parseTabs return an empty list, so no tabs are added.
		tabConfigJson = CommonUtils.getPreferences(this, "user_info_car").getString("phoneMap", "");
		// 默认只显示自有车辆一个标签
		if(!CommonUtils.isPlatformEnabled()){
			tabConfigJson = "[\n" +
					"    {\n" +
					"        \"index\": \"0\",\n" +
					"        \"tablename\": \"自有车辆\"\n" +
					"    }\n" +
					"]";
		}
		Log.i("ApplyCarMainActivity", "phoneMap : " + tabConfigJson);

	}
	

	private List<TabInforModel> parseTabs(String concatInstructionsStr) {
		List<TabInforModel> parseList = new ArrayList<TabInforModel>();
		if (TextUtils.isEmpty(concatInstructionsStr)) {
			return parseList;
		}
		try {
			JSONArray jsonArray = new JSONArray(concatInstructionsStr);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);

				TabInforModel pushModel = new TabInforModel();
				// getString throws if a key is missing; the catch below then stops parsing but
				// keeps the tabs read so far.
				String index = obj.getString("index");
				String tablename = obj.getString("tablename");
				// For example, the entry at position 2 with an index of "null" gets index "2".
				if (TextUtils.isEmpty(index) || "null".equals(index)) {
					index = i + "";
				}
				pushModel.setIndex(index);
				pushModel.setTabname(tablename);

				parseList.add(pushModel);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The list is ordered by TabInforModel's own comparison, and this sorting also runs after
		// a parse failure.
		Collections.sort(parseList);
		return parseList;
	}
}
