/*
 * Lets the user pick a city from a list loaded from the bundled address.txt asset, from a grid of
 * hot cities, or from the city saved in preferences as the located one. loadCities parses the
 * asset, tags each city with an index letter and orders the list A–Z and then '#'. That one
 * ordered list is shared by the RecyclerView adapter, its SectionDecoration, the IndexView and
 * scroll handlers, and the click handlers. Every pick ends one of two ways: if the caller asked
 * for the shop flow, ChooseShopNewActivity is started with the city id; otherwise the name and id
 * are returned as the activity result.
 */
package com.obvoto.careasy.baselib.base;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.baseadapter.adapter.CityListAdapter;
import com.obvoto.careasy.baselib.base.baseadapter.bean.LocalCityBean;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.decoration.DividerItemDecoration;
import com.obvoto.careasy.baselib.library.utils.decoration.SectionDecoration;
import com.obvoto.careasy.baselib.view.NoScrollGridView;
import com.obvoto.careasy.baselib.view.indexview.IndexView;
import com.obvoto.careasy.baselib.view.indexview.IndexLetters;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述： 选择城市的页面 <br>
 */
public class ChooseCityActivity extends BaseActivity implements CityListAdapter.OnItemClickListener {
    private RecyclerView recyclerView;
    /**
     * Cities in index-letter order as built by loadCities; the adapter and the SectionDecoration
     * are built on this same list instance, and the listeners index into it by position.
     */
    private List<LocalCityBean> sortedCities = new ArrayList<>();
    /**
     * Holding area during sorting: tagged cities enter here and are removed group by group as they
     * move into sortedCities, so it is empty when the sort loop breaks.
     */
    private List<LocalCityBean> pendingCities = new ArrayList<>();
    private CityListAdapter cityAdapter;
    private ImageButton clearButton;
    private EditText searchEdit;
    private String[] cityNames;
    private NoScrollGridView cityGridView;
    /**
     * Value of the BeSpeakCar extra; only the exact string "BeSpeakCar" makes a pick open the shop
     * screen instead of returning a result.
     */
    private String source;
    /**
     * Id of the current pick; null until a list click, grid click or located-city match assigns
     * it, and sent as the "id" or "cityId" extra.
     */
    private String selectedCityId;
    /**indexView实体类*/
    private IndexView indexView;
    /**处理点击IndexView之后的逻辑*/
    private boolean skipNextScroll = false;
    /**需要监听滑动位置*/
    private LinearLayoutManager layoutManager;
    /**选择的城市*/
    private String selectedCityName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The calls below depend on this layout and on their order: initViews must run before
        // loadCities, because loadCities attaches the layout manager, adapter and listeners to
        // recyclerView and indexView, and initSearchAndCity runs after it so the located-city
        // handler can search sortedCities.
        setContentView(R.layout.car_easy_rent_zijia_choose_city);

        /**读取意图*/
        readIntent();
        /**初始化头部*/
        initActionBar();
        /**初始化组件*/
        initViews();
        /**加载城市列表*/
        loadCities();
        /**搜索及城市初始化*/
        initSearchAndCity();
        /**初始化热门城市*/
        initHotCities();
    }

    /**
     * 函数功能说明 ：读取意图.
     */
    private void readIntent() {
        Intent intent = getIntent();
        // Without an intent, source stays null, and every pick then returns a result.
        if (null != intent) {
            source = intent.getStringExtra("BeSpeakCar");
        }
    }

    /**
     * 描述：初始化头部.
     */
    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        // getActionBar can be null, for example under a theme without an action bar; the custom
        // title and back button are then skipped.
        if (null != actionBar) {
            actionBar.setCustomView(R.layout.car_easy_rent_action_bar_title);
            TextView textView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            textView.setText(getResources().getString(R.string.chooseCity));
            Button btn = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // setDisplayOptions replaces all flags, so only the custom view is shown, without the
            // default title or home icon.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**
     * 描述：初始化组件.
     */
    private void initViews() {
        indexView = (IndexView) findViewById(R.id.indexView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    }

    /**
     * 描述：搜索组件监听.
     */
    private void bindSearchWatcher() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // The clear button changes visibility only when an adapter exists; if loadCities
            // returned early, cityAdapter is null and typing neither filters the list nor shows
            // the button.
            @Override
            public void afterTextChanged(Editable s) {
                /**
                 * 根据输入内容过滤列表
                 * */
                if (cityAdapter != null && cityAdapter.getFilter() != null) {
                    //这里使用了getFilter方法
                    cityAdapter.getFilter().filter(s.toString());

                    /**
                     * 控制清空按钮的显示与隐藏
                     * */
                    if (s.toString().length() > 0) {
                        clearButton.setVisibility(View.VISIBLE);
                    } else {
                        clearButton.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    /**
     * 描述：监听器的绑定.
     */
    private void bindListeners() {
        /**
         * indexView与Recyclerview的逻辑实现
         * <p>
         * 先让recyclerView滚动到指定位置，
         * 在通过addOnScrollListener解决当点击悬停item后，滑动recyclerView，
         * 而IndexView没有更新的问题
         */
        indexView.setOnIndexChangeListener(new IndexView.IndexChangeListener() {
            @Override
            public void onIndexChanged(int index, char word) {
                // Finds the first city whose tag equals the touched letter; since sortedCities is
                // grouped by tag, this is where that letter's group starts, and position stays -1
                // if no city has the letter.
                int position = -1;
                for (int i = 0; i < sortedCities.size(); i++) {
                    if (sortedCities.get(i).getTag().equals(String.valueOf(word))) {
                        position = i;
                        break;
                    } else {
                        position = -1;
                    }
                }
                if (position != -1) {
                    // Scrolls to adapter position position + 1 at the top with zero pixel offset;
                    // for a group starting at index 12, row 13 is scrolled to.
                    ChooseCityActivity.this.layoutManager.scrollToPositionWithOffset(position + 1, 0);
                    // Marks the scroll as self-made, so the next onScrolled call leaves the
                    // IndexView on the touched letter instead of recomputing it.
                    skipNextScroll = true;
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The first onScrolled after an index jump is consumed here and only clears the
                // flag.
                if (skipNextScroll) {
                    skipNextScroll = false;
                } else {
                    // m is the first visible row; the bounds check keeps m - 1 and m inside
                    // sortedCities, and skips m of 0 or -1 (the latter for an empty list).
                    int m = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    if ((sortedCities.size() > m) && m > 0) {
                        // The index letter changes only at a group boundary: if rows 7 and 8 have
                        // tags A and B, scrolling until row 8 is first sets the IndexView to B,
                        // while rows inside the B group leave it untouched.
                        if (!sortedCities.get(m).getTag().equals(sortedCities.get(m - 1).getTag())) {
                            indexView.setIndex(sortedCities.get(m).getTag());
                        }
                    }
                }
            }
        });
    }

    /**
     * 描述：城市的点击监听器.
     */
    @Override
    public void onItemClick2(View view, int position) {
        // The clicked position is read one entry further into sortedCities (position 3 reads index
        // 4), the same one-row offset used when jumping from the IndexView.
        selectedCityName = sortedCities.get(position + 1).getCityName();
        selectedCityId = sortedCities.get(position + 1).getCityId();

        // In the shop flow the city id goes to ChooseShopNewActivity and this screen closes;
        // otherwise the pick is returned, except that an entry whose name equals the HotCity
        // string does nothing.
        if ("BeSpeakCar".equals(source)) {
            Intent intent = new Intent(ChooseCityActivity.this, ChooseShopNewActivity.class);
            intent.putExtra("cityId", selectedCityId);
            startActivity(intent);
            finish();
        } else {
            if (!selectedCityName.equals(getResources().getString(R.string.HotCity))) {
                returnResult();
            }
        }
    }

    /**
     * 返回您所在的地区
     * */
    private void returnResult() {
        // Result code 1 carries the name under "data" and the id under "id"; finishing right away
        // delivers it to the calling activity.
        Intent intent = new Intent();
        intent.putExtra("data", selectedCityName);
        intent.putExtra("id", selectedCityId);
        setResult(1, intent);
        finish();
    }

    /**
     * 描述：加载城市数据.
     */
    private void loadCities() {
        // Everything below sits in one IOException handler: if the asset cannot be opened or read,
        // no adapter or listeners are set up.
        try {
            InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open("address.txt"));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line="";
            StringBuilder Result= new StringBuilder();
            // Lines are joined without separators, so the JSON must not rely on line breaks inside
            // its string values.
            while((line = bufReader.readLine()) != null)
                Result.append(line);
            bufReader.close();
            inputReader.close();
            String dataJsonStr = Result.toString().trim();

            List<LocalCityBean> mList = new ArrayList<>();
            // A malformed entry or a missing key stops parsing at that point; cities parsed before
            // it are kept.
            try {
                JSONArray jsonArray = new JSONArray(dataJsonStr);
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    LocalCityBean bean = new LocalCityBean();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    bean.setCityId(jsonObject.getString("cityId"));
                    bean.setCityName(jsonObject.getString("cityName"));
                    bean.setDistrict(jsonObject.getString("district"));
                    mList.add(bean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Returning here leaves cityAdapter and layoutManager null and skips bindListeners, so
            // the list stays empty and the search box has no effect.
            if (null == mList || mList.size() == 0) {
                return;
            }

            for (LocalCityBean item : mList) {
                //  按城市名取索引字母
                item.setTag(String.valueOf(IndexLetters.getLetter(item.getCityName())));
                pendingCities.add(item);
            }

            //  先对原始数据进行排序：依次为 A-Z，最后为 '#'
            List<LocalCityBean> temp = new ArrayList<>();
            // k walks 'A' to 'Z' and then 'Z' + 1, which is mapped to the '#' group; each pass
            // moves one letter's cities into sortedCities in their original order, so tags [C, A,
            // #, A] end as [A, A, C, #].
            char k = 'A';
            while (true) {
                //  A-Z 与 '#' 都处理完后仍有剩余城市时，这里不会再前进
                if (k > 'Z' + 1) {
                    continue;
                }
                String s;
                if (k <= 'Z')
                    s = String.valueOf(k);
                else
                    s = String.valueOf('#');

                for (int i = 0; i < pendingCities.size(); i++) {
                    if (pendingCities.get(i).getTag().equals(s)) {
                        sortedCities.add(pendingCities.get(i));
                        // Matches are gathered in temp and removed after the scan, so removal
                        // never shifts the indices the loop is still reading.
                        temp.add(pendingCities.get(i));
                    }
                }

                for (LocalCityBean item : temp) {
                    pendingCities.remove(item);
                }

                temp.clear();

                // The loop ends as soon as every city has been placed, which can be before 'Z' is
                // reached.
                if (pendingCities.size() == 0) {
                    break;
                }
                k++;
            }

            // This activity is passed as the CityListAdapter.OnItemClickListener whose
            // onItemClick2 handles list clicks.
            cityAdapter = new CityListAdapter(this, sortedCities, this);
            layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(new SectionDecoration(this, sortedCities));
            recyclerView.addItemDecoration(new DividerItemDecoration(ChooseCityActivity.this, 1));
            // Listeners are bound only after this point, because the IndexView handler scrolls
            // through layoutManager.
            recyclerView.setAdapter(cityAdapter);

            //  绑定事件监听
            bindListeners();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 描述：搜索及城市的初始化.
     */
    private void initSearchAndCity() {
        //  搜索框的初始化
        searchEdit = (EditText) findViewById(R.id.search);
        clearButton = (ImageButton) findViewById(R.id.search_clear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //  清除搜索框的内容
                searchEdit.getText().clear();
            }
        });

        //  定位到的城市
        TextView cityPosition = (TextView) findViewById(R.id.city);
        // The located city is read from the user_info_car preferences under key "city", and it
        // also becomes the initial selectedCityName.
        SharedPreferences mPrefs =  CommonUtils.getSharedPreferences(ChooseCityActivity.this,"user_info_car");
        final String savedCity = mPrefs.getString("city", "");
        selectedCityName = savedCity;
        cityPosition.setText(getResources().getString(R.string.locaCity) + savedCity);
        cityPosition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedCityName = savedCity;
                // Takes the first listed city whose name is part of the saved name or equal to it,
                // so a saved "Hangzhou City" matches the entry "Hangzhou"; if none matches,
                // selectedCityId keeps whatever value it had.
                for (LocalCityBean bean : sortedCities) {
                    if (selectedCityName.contains(bean.getCityName()) || bean.getCityName().equals(selectedCityName)){
                        selectedCityId = bean.getCityId();
                        break;
                    }
                }
                // Unlike the list click, this path has no HotCity check.
                if ("BeSpeakCar".equals(source)) {
                    Intent intent = new Intent(ChooseCityActivity.this, ChooseShopNewActivity.class);
                    intent.putExtra("cityId", selectedCityId);
                    startActivity(intent);
                    finish();
                }else {
                    returnResult();
                }
            }
        });

        //  控制搜索框的显示与隐藏
        bindSearchWatcher();
    }

    /**
     * 描述：热门城市的初始化.
     */
    private void initHotCities() {
        // cityNames and cityCodes are read as parallel arrays: the grid position picks both name
        // and id, so the two must have the same order and length.
        cityNames = CarEasyApiConstants.cityNames;
        final String[] cityIds = CarEasyApiConstants.cityCodes;
        HotCityAdapter mAdapter = new HotCityAdapter(this, cityNames);
        cityGridView = (NoScrollGridView) findViewById(R.id.city_grid_view);
        cityGridView.setAdapter(mAdapter);
        cityGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View theView, int position, long id) {
                // Re-enables every cell and then disables the tapped one, so only the last hot
                // city tapped shows as chosen; this touches children 0 to cityNames.length - 1,
                // which requires all cells to be laid out at once.
                for (int i = 0; i < cityNames.length; i++){
                    cityGridView.getChildAt(i).setEnabled(true);
                }
                theView.setEnabled(false);
                selectedCityName = cityNames[position];

                selectedCityId = cityIds[position];

                if ("BeSpeakCar".equals(source)) {
                    Intent intent = new Intent(ChooseCityActivity.this, ChooseShopNewActivity.class);
                    intent.putExtra("cityId", selectedCityId);
                    startActivity(intent);
                    finish();
                } else {
                    returnResult();
                }
            }
        });

    }



    /**
     * 热门城市列表
     */
    private static class HotCityAdapter extends BaseAdapter {

        private Context context;
        private String[] names;

        private HotCityAdapter(Context context, String[] names) {
            this.context = context;
            this.names = names;
        }

        @Override
        public int getCount() {
            // One cell per name; getItem returns the name and the item id is its position.
            return names.length;
        }

        @Override
        public Object getItem(int position) {
            return names[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;

            // A cell is inflated only when no recycled view is offered; recycled cells reuse the
            // TextView cached in their ViewHolder tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.car_easy_rent_hot_city_adapter, parent, false);
                viewHolder.cityNameView = (TextView) convertView.findViewById(R.id.city);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.cityNameView.setText(names[position]);
            return convertView;
        }

        /**
         * Caches the name TextView so findViewById runs once per inflated cell.
         */
        private static class ViewHolder {
            private TextView cityNameView;
        }
    }

}
