/*
 * Walks a province, city and area tree through up to three list dialogs, each opened from a click
 * in the one before. A level with no children ends the walk early. The id of the last chosen node
 * then becomes selectedAreaId, and the listener gets null for the levels not reached. setLocation
 * can preset the id from a city name without any dialog. The province list must be set before
 * setLocation or show, since both read it.
 */
package com.obvoto.careasy.baselib.view.area;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.obvoto.careasy.baselib.base.baseadapter.bean.AddressDtailsEntity.AreaEntity;
import com.obvoto.careasy.baselib.base.baseadapter.bean.AddressDtailsEntity.CityEntity;
import com.obvoto.careasy.baselib.base.baseadapter.bean.AddressDtailsEntity.ProvinceEntity;

import java.util.ArrayList;
import java.util.List;

/** Chooses province, then city, then area from the area tree; the id of the deepest level chosen is kept. */
public class AreaPicker {
    private final Context context;
    private List<ProvinceEntity> provinces = new ArrayList<>();
    private OnAreaSelectedListener listener;
    /**
     * Empty until a location match or a pick; getSelectedAreaId returns it as is.
     */
    private String selectedAreaId = "";

    public AreaPicker(Context context) {
        this.context = context;
    }

    public void setOnAreaSelectedListener(OnAreaSelectedListener listener) {
        this.listener = listener;
    }

    public void setProvinces(List<ProvinceEntity> provinces) {
        // A null list is replaced with an empty one, so the loops and the isEmpty check never
        // touch null.
        this.provinces = provinces == null ? new ArrayList<ProvinceEntity>() : provinces;
    }

    /** Pre-selects the id of the located city (by name) and the default city/area names of the tree. */
    public void setLocation(String cityName, String defaultCity, String defaultArea) {
        CityEntity fallback = null;
        // A city named cityName returns at once; otherwise the first city named defaultCity is
        // kept as the fallback. Provinces without a city list are skipped. If neither name
        // matches, the previous id stays.
        for (ProvinceEntity province : provinces) {
            if (province.City == null) {
                continue;
            }
            for (CityEntity city : province.City) {
                if (city.Name != null && city.Name.equals(cityName)) {
                    selectedAreaId = city.Id;
                    return;
                }
                if (fallback == null && city.Name != null && city.Name.equals(defaultCity)) {
                    fallback = city;
                }
            }
        }
        if (fallback != null) {
            selectedAreaId = fallback.Id;
        }
    }

    public String getSelectedAreaId() {
        return selectedAreaId;
    }

    public void show(View anchor) {
        // With no provinces, no dialog opens.
        if (provinces.isEmpty()) {
            return;
        }
        String[] names = new String[provinces.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = provinces.get(i).Name;
        }
        new AlertDialog.Builder(context).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped row, and names were built in list order, so it indexes the
                // same province.
                chooseCity(provinces.get(which));
            }
        }).show();
    }

    private void chooseCity(final ProvinceEntity province) {
        // A province without cities is itself the final choice, so its id is kept and the city and
        // area names are null.
        if (province.City == null || province.City.isEmpty()) {
            selectedAreaId = province.Id;
            notifyListener(province.Name, null, null);
            return;
        }
        String[] names = new String[province.City.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = province.City.get(i).Name;
        }
        new AlertDialog.Builder(context).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                chooseArea(province, province.City.get(which));
            }
        }).show();
    }

    private void chooseArea(final ProvinceEntity province, final CityEntity city) {
        // Likewise, a city without areas ends the walk at the city, with a null area name.
        if (city.Area == null || city.Area.isEmpty()) {
            selectedAreaId = city.Id;
            notifyListener(province.Name, city.Name, null);
            return;
        }
        String[] names = new String[city.Area.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = city.Area.get(i).Name;
        }
        new AlertDialog.Builder(context).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AreaEntity area = city.Area.get(which);
                selectedAreaId = area.Id;
                notifyListener(province.Name, city.Name, area.Name);
            }
        }).show();
    }

    private void notifyListener(String province, String city, String area) {
        if (listener != null) {
            listener.onAreaSelected(province, city, area);
        }
    }
}
