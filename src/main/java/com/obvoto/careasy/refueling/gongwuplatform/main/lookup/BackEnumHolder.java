/*
 * Keeps the first BackEnum and the first name/description list passed to load, and pushes their
 * contents into the lookup singletons. The oil reasons go to DescLookup, statuses to
 * RefuelingStatusLookup, oil types to OilTypeLookup, log contents to OilLogContentLookup, and the
 * separate list to ReasonLookup. Until load has run, those lookups can only give their fallbacks.
 * clear drops just the two references held here, so the next load fills them again.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.lookup;

import com.obvoto.careasy.refueling.gongwuplatform.main.bean.BackEnum;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.NameDesBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackEnumHolder {
    private static BackEnumHolder instance;
    private BackEnum backEnum;
    private List<NameDesBean> list;

    private BackEnumHolder() {
    }

    public static BackEnumHolder getInstance() {
        if (instance == null) {
            instance = new BackEnumHolder();
        }
        return instance;
    }

    public void load(BackEnum backEnum, List<NameDesBean> list) {
        // The two arguments are checked on their own. One call can store the list while ignoring a
        // second backEnum, or the reverse.
        if (backEnum != null && this.backEnum == null) {   //以第一份为准
            this.backEnum = backEnum;
            //原因描述匹配
            if (backEnum.getOilReasonList() != null) {
                // If two entries share a name, the description of the later one wins.
                Map<String, Object> map = new HashMap<>();
                for (NameDesBean nameDesBean : backEnum.getOilReasonList()) {
                    map.put(nameDesBean.getName(), nameDesBean.getDesc());
                }
                //存入map，方便查询
                DescLookup.getInstance().setMap(map);
            }
            //状态匹配
            if (backEnum.getStatusList() != null) {
                RefuelingStatusLookup.getInstance().setStatusList(backEnum.getStatusList());
            }
            //油类型
            if (backEnum.getOilTypeList() != null) {
                OilTypeLookup.getInstance().setList(backEnum.getOilTypeList());
            }
            //日志名称匹配
            if (backEnum.getOilLogContentList() != null) {
                OilLogContentLookup.getInstance().setList(backEnum.getOilLogContentList());
            }
        }

        if (list != null && this.list == null) {
            this.list = list;
            Map<String, Object> map = new HashMap<>();
            for (NameDesBean nameDesBean : list) {
                map.put(nameDesBean.getName(), nameDesBean.getDesc());
            }
            //存入map，方便查询
            ReasonLookup.getInstance().setMap(map);
        }
    }

    /**
     * The lookups keep what they were given. RefuelingStatusLookup and OilLogContentLookup take a
     * new map only when theirs is null or empty, so a reload after clear does not replace their
     * data.
     */
    public void clear() {
        backEnum = null;
        list = null;
    }

    public List<NameDesBean> getNameDescList() {
        return list;
    }

    public BackEnum getBackEnum() {
        return backEnum;
    }
}
