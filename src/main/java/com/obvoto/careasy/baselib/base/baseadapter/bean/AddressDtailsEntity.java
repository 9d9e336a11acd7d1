package com.obvoto.careasy.baselib.base.baseadapter.bean;

import java.util.List;

/** Provinces with their cities and areas, and the default city and area of the tree. */
public class AddressDtailsEntity {
    public ProvinceItemsBean ProvinceItems;
    public String City;
    public String Area;

    public static class ProvinceItemsBean {
        public List<ProvinceEntity> Province;
    }

    public static class ProvinceEntity {
        public String Id;
        public String Name;
        public List<CityEntity> City;
    }

    public static class CityEntity {
        public String Id;
        public String Name;
        public List<AreaEntity> Area;
    }

    public static class AreaEntity {
        public String Id;
        public String Name;
    }
}
