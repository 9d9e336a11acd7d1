/*
 * Loads a JSON list of car brands and their model types from the app assets and shows the brand
 * names in a sticky-header list on the left, sorted by the first letter of their pinyin. Model
 * types appear in a list on the right, and an alphabet index scrolls the brand list to the section
 * of the touched letter. Tapping a brand looks up its types by name in file order and swaps them
 * into the right list, storing the types and brand name on the typeAdapter field. Tapping a type
 * reads them back and returns type and brand to the caller with result code 2, then finishes.
 */
package com.obvoto.careasy.baselib.siwuperson.insurance.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.baselib.siwuperson.insurance.adapter.CarBrandTypeAdapter;
import com.obvoto.careasy.baselib.siwuperson.insurance.adapter.SortModelAdapter;
import com.obvoto.careasy.baselib.siwuperson.insurance.bean.CarBrandBean;
import com.obvoto.careasy.baselib.siwuperson.insurance.bean.CharacterParser;
import com.obvoto.careasy.baselib.siwuperson.insurance.bean.PinyinComparator;
import com.obvoto.careasy.baselib.siwuperson.insurance.bean.SortModel;
import com.obvoto.careasy.baselib.view.indexview.IndexView;
import com.obvoto.careasy.baselib.view.stickylistview.StickyListHeadersListView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChooseCarBrandActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private SortModelAdapter brandAdapter;
    private CarBrandTypeAdapter typeAdapter;
    private StickyListHeadersListView leftListView;
    private ListView rightListView;
    private IndexView indexView;

    private CharacterParser characterParser;
    /**
     * Brand entries in pinyin order; positions in the left list index this list, not the asset
     * order.
     */
    private List<SortModel> sortModels;

    /**
     * Parsed asset; its DTO list keeps the file order that brandNames mirrors.
     */
    private CarBrandBean carBrand;
    /**
     * Brand descriptions in the same order as the DTO list, so indexOf on a name gives that
     * brand's DTO index.
     */
    private List<String> brandNames;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_car);
        initIntent();
        initActionBar();
        initViews();
    }

    /**
     * 初始化intent
     */
    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {

        }
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.car_easy_rent_action_bar_title);
            TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            title.setText(getResources().getString(R.string.choose_brand));
            Button button = (Button)actionBar.getCustomView().findViewById(R.id.btn_title_back);
            button.setOnClickListener(new View.OnClickListener(){
                @Override public void onClick(View v) {
                    finish();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void initViews() {
        // Must run before anything else here, since every later step reads carBrand.
        carBrand = loadCarBrands();
        brandNames = new ArrayList<>();
        for (int i = 0; i < carBrand.getCarBrandAndTypeDTOList().size(); i++) {
            brandNames.add(((CarBrandBean.CarBrandAndTypeDTOListBean) carBrand.getCarBrandAndTypeDTOList().get(i)).getDescription());
        }

        characterParser = CharacterParser.getInstance();
        PinyinComparator pinyinComparator = new PinyinComparator();
        sortModels = buildSortModels(brandNames);
        Collections.sort(sortModels, pinyinComparator);
        brandAdapter = new SortModelAdapter(this, sortModels);
        // The right list starts with the types of the first brand in file order, which need not be
        // the brand shown first after sorting.
        typeAdapter = new CarBrandTypeAdapter(this, ((CarBrandBean.CarBrandAndTypeDTOListBean) carBrand.getCarBrandAndTypeDTOList().get(0)).getTypeList());
        leftListView = (StickyListHeadersListView) findViewById(R.id.left_listview);
        rightListView = (ListView) findViewById(R.id.right_listview);
        indexView = (IndexView) findViewById(R.id.indexView);

        rightListView.setOnItemClickListener(new BrandTypeItemClickListener());
        leftListView.setAdapter(brandAdapter);
        rightListView.setAdapter(typeAdapter);
        leftListView.setOnItemClickListener(this);
        indexView.setOnIndexChangeListener(new IndexView.IndexChangeListener() {
            @Override
            public void onIndexChanged(int position, char letter) {
                // Z is special-cased and jumps to the position of the Z section itself.
                if (letter == 90) {// 90为Z的ASE码
                    int z = brandAdapter.getPositionForSection(90);
                    leftListView.setSelection(z);
                } else {
                    int fz = brandAdapter.getPositionForSection(letter);
                    leftListView.setSelection(fz);
                }
            }
        });
    }

    /**
     * Hands the selection back under the extras "type" and "brand" with result code 2, which the
     * caller must check for.
     */
    private void finishWithSelection(String type, String brand) {
        brandAdapter.notifyDataSetChanged();
        typeAdapter.notifyDataSetChanged();
        Intent intent = new Intent();
        intent.putExtra("type", type);
        intent.putExtra("brand", brand);
        setResult(2, intent);
        finish();
    }

    /**
     * Builds one SortModel per name, keeping its pinyin and a section letter. For example, pinyin
     * "abc" gives letter "A", while pinyin starting with a digit such as "1x" gives "#".
     */
    private List<SortModel> buildSortModels(List<String> brandNames) {
        List<SortModel> sortModelList = new ArrayList<>();
        int size = brandNames.size();
        for (int i = 0; i < size; i++) {
            SortModel model = new SortModel();
            model.setName(brandNames.get(i));
            String pinyin = characterParser.getSelling(brandNames.get(i));
            model.setPinyin(pinyin);
            // Only the first character of the pinyin decides the section.
            String sortString = pinyin.substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                model.setSortLetter(sortString.toUpperCase());
            } else {
                model.setSortLetter("#");
            }
            sortModelList.add(model);
        }
        return sortModelList;
    }

    /**
     * Reads the whole asset line by line into one string, dropping line breaks, which JSON allows
     * between tokens, and parses it with Gson. On an IOException it prints the stack trace and
     * returns null.
     */
    private CarBrandBean loadCarBrands() {
        try {
            InputStreamReader inputStreamReader =
                new InputStreamReader(getResources().getAssets().open("carbrand.txt"));
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder json = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                json.append(line);
            }
            bufferedReader.close();
            inputStreamReader.close();
            return new Gson().fromJson(json.toString(), CarBrandBean.class);
        } catch (IOException ioe) {
            ioe.printStackTrace();
            return null;
        }
    }

    /**
     * position indexes the sorted brand list; the type list is looked up in file order by the
     * tapped brand's name.
     */
    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        typeAdapter.notifyDataSetChanged();
        // Name of the entry at the tapped position in the sorted list.
        String keyword = ((SortModel) brandAdapter.getItem(position)).getName();
        List<CarBrandBean.CarBrandAndTypeDTOListBean.TypeListBean> types =
            ((CarBrandBean.CarBrandAndTypeDTOListBean) carBrand.getCarBrandAndTypeDTOList().get(brandNames.indexOf(keyword))).getTypeList();
        // A brand without a type list ends the screen at once, returning the brand with an empty
        // type.
        if (types == null) {
            ToastHelper.getInstance().showToast(this, "该品牌下暂无具体车型");
            finishWithSelection("", keyword);
            finish();
        } else {
            // This new adapter only displays the types; the types and keyword go to the field
            // adapter, which BrandTypeItemClickListener reads.
            CarBrandTypeAdapter typeAdapter = new CarBrandTypeAdapter(this, types);
            rightListView.setAdapter(typeAdapter);
            this.typeAdapter.setSelectedTypes(types);
            this.typeAdapter.setKeyword(keyword);
        }
    }

    public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId,
        boolean currentlySticky) {
    }

    public void onSaved() {
    }

    /**
     * 车品牌下车型选择，返回所选结果
     */
    private class BrandTypeItemClickListener implements AdapterView.OnItemClickListener {
        @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            brandAdapter.notifyDataSetChanged();
            // position indexes the displayed type list, the same list stored through
            // setSelectedTypes when the brand was tapped.
            List<CarBrandBean.CarBrandAndTypeDTOListBean.TypeListBean> types = typeAdapter.getSelectedTypes();
            String keyword = typeAdapter.getKeyword();
            String type = "";
            // If getSelectedTypes gives null, type stays empty and only the brand is returned.
            if (types != null) {
                type = types.get(position).getDescription();
            }
            finishWithSelection(type, keyword);
        }
    }
}
