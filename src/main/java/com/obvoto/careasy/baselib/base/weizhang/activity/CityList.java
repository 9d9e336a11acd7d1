/*
 * Shows the cities of one province picked on the province screen and hands the chosen city's query
 * settings back to the caller. onCreate reads the province values from the launching intent's
 * extras. loadCities turns them into a list: either it parses a JSON city array, or it builds a
 * single entry from the province itself when no array was passed. A ProvinceCityAdapter in city
 * mode displays that list. Tapping a row returns that city's name with its carorg, frameno and
 * engineno values through setResult and closes the screen.
 */
package com.obvoto.careasy.baselib.base.weizhang.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.weizhang.adapter.ProvinceCityAdapter;
import com.obvoto.careasy.baselib.base.weizhang.bean.WeiZhangJiaoGuanBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class CityList extends BaseActivity {

    // constants of intent request code
    private static final int CAR_INFO_FINISH = 20;

    // run time data
    private String provinceName;

//  cities, the list contains all the cities in the province that the weiZhang
//  query server support, each city linked to the specific wei zhang center

    private String provinceList;
    /**
     * These province-wide settings are used only when the province has no city list; then they
     * become the values of the single row built in loadCities.
     */
    private String carOrg;
    private String engineNo;
    private String frameNo;

    /**
     * Replaced by the list loadCities returns, which is the same list given to the adapter, so a
     * clicked position indexes the right entry here.
     */
    private List<WeiZhangJiaoGuanBean> cities = new ArrayList<>();
    private ListView listView;

    private ProvinceCityAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.csy_activity_citys);

        Intent intent = getIntent();
        // Intent.getExtras returns null when no extras were put, so this screen relies on being
        // started with the province extras set, as ProvinceList does.
        Bundle extras = intent.getExtras();

        provinceName = extras.getString("province_name");
        provinceList = extras.getString("province_list");
        carOrg = extras.getString("carorg");
        engineNo = extras.getString("engineno");
        frameNo = extras.getString("frameno");

        listView = (ListView)findViewById(R.id.lv_1ist);

        // Must come after the extras are read, because loadCities builds its result from
        // provinceList and the province fields.
        cities = loadCities();

        adapter = new ProvinceCityAdapter(this, cities, false);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent();
                // position comes from the adapter built on this same list, so it maps straight to
                // the tapped city.
                intent.putExtra("city", cities.get(position).getCity());
                intent.putExtra("carorg", cities.get(position).getCarorg());
                intent.putExtra("frameno", cities.get(position).getFrameno());
                intent.putExtra("engineno", cities.get(position).getEngineno());

                // These four extras arrive in ProvinceList.onActivityResult, which copies them
                // into its own result.
                setResult(CAR_INFO_FINISH, intent);
                finish();
            }
        });

        onSaved();

    }

    /**
     * Sets up the custom action bar with title and back button.
     */
    private void onSaved() {
        ActionBar actionBar = getActionBar();
        actionBar.setCustomView(R.layout.action_bar_back_title);
        TextView textView = (TextView)actionBar.getCustomView().findViewById(R.id.actionbar_title);
        textView.setText(getString(R.string.selectsearchlocationstr));
        Button titleBack = (Button)actionBar.getCustomView().findViewById(R.id.btn_title_back);
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Setting only DISPLAY_SHOW_CUSTOM clears the other display flags, so the default title
        // and home icon are hidden and only the custom layout shows.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }


    /**
     * Builds the adapter's list and writes its size into the tip view; for example, with an empty
     * provinceList the result holds one entry, and the tip reads the province name, the first
     * string resource, 1, then the second string resource.
     */
    private List<WeiZhangJiaoGuanBean> loadCities () {

        List<WeiZhangJiaoGuanBean> cities = new ArrayList<>();

        TextView tip = (TextView)findViewById(R.id.list_tip);

        // isEmpty is true for both null and ""; ProvinceList passes "" when the server response
        // had no list for the province.
        if (TextUtils.isEmpty(provinceList)) {
            // no city list, so use the province data to construct a single entry

            WeiZhangJiaoGuanBean c = new WeiZhangJiaoGuanBean();
            c.setCity(provinceName);
            c.setCarorg(carOrg);
            c.setEngineno(engineNo);
            c.setFrameno(frameNo);
            cities.add(c);
            tip.setText(provinceName + getResources().getString(R.string.haikaitong)+ cities.size() + getResources().getString(R.string.kaitongmore));

        } else {

            // the province has a city list, parse it to construct the ListView adapter
            TypeToken<List<WeiZhangJiaoGuanBean>> tt = new TypeToken<List<WeiZhangJiaoGuanBean>>() {};
            // The list parsed from the JSON replaces the empty one made above; the adapter shows
            // each element's city field.
            cities = JsonUtils.fromJson(provinceList, tt);
            tip.setText(provinceName + getResources().getString(R.string.haikaitong)+ cities.size() + getResources().getString(R.string.kaitongmore));

        }

        return cities;
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

}
