/*
 * Turns lists into JSON array strings for the application request parameters, using org.json. Each
 * method builds a JSONArray holding one object per list item, in list order, and returns its
 * toString(). A JSONException is printed and the method then returns null, since the result is
 * assigned only after the array is complete; the methods share no state.
 */
package com.obvoto.careasy.weibao.dialog;

import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.imageselector.bean.SingleImage;
import com.obvoto.careasy.weibao.bean.WeiBaoFactoryBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实用的工具类
 */
public class WeiBaoJsonUtils {

    /**
     * 图片的URL连接
     */
    static String buildImageUrlJson(List<String> imageUrls) {
        // Returns null, not "[]", for a null or empty list; ["a.jpg"] gives [{"imgUrl":"a.jpg"}].
        String imgList = null;
        try {
            if (imageUrls == null || imageUrls.size() == 0) {
                imgList = null;
            } else {
                JSONArray imgArray = new JSONArray();
                for (int i = 0; i < imageUrls.size(); i++) {
                    String imgArr = imageUrls.get(i);
                    JSONObject imgObj = new JSONObject();
                    imgObj.put("imgUrl", imgArr);
                    imgArray.put(i, imgObj);
                }
                imgList = imgArray.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return imgList;
    }

    /**
     * 返回的json串
     */
    static String buildFactoryJson(List<WeiBaoFactoryBean> factoryBeen) {
        String orderJson = null;

        try {
            JSONArray idsArray = new JSONArray();
            // Exactly one factory is marked win YES; with two or more, each gets win NO, so three
            // factories give three objects all with win NO, and an empty list gives "[]".
            if (factoryBeen != null && factoryBeen.size() != 0 && factoryBeen.size() == 1) {
                for (int i = 0; i < factoryBeen.size(); i++) {
                    WeiBaoFactoryBean factoryBean = factoryBeen.get(i);
                    JSONObject orderObj = new JSONObject();
                    orderObj.put("repairOrganId", factoryBean.getOrganId());
                    orderObj.put("repairOrganName", factoryBean.getOrganName());
                    orderObj.put("areaId", factoryBean.getAreaId());
                    orderObj.put("win", "YES");//选择1家，为中标
                    idsArray.put(i, orderObj);

                }
            } else if (factoryBeen != null) {
                // A null list skips this loop and gives an empty array.
                for (int i = 0; i < factoryBeen.size(); i++) {
                    WeiBaoFactoryBean factoryBean = factoryBeen.get(i);
                    JSONObject orderObj = new JSONObject();
                    orderObj.put("repairOrganId", factoryBean.getOrganId());
                    orderObj.put("repairOrganName", factoryBean.getOrganName());
                    orderObj.put("areaId", factoryBean.getAreaId());
                    orderObj.put("win", "NO");//不是中标的厂家
                    idsArray.put(i, orderObj);

                }
            }
            orderJson = idsArray.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return orderJson;

    }

    /**
     * Each SingleImage gives imgUrl from its uploaded path and imgName from its name, or from the
     * uploaded path again when JsonUtils.isEmpty flags the name; a null or empty list returns
     * null.
     */
    static String buildImageJson(ArrayList<SingleImage> imageList) {
        String imgList = null;
        try {
            if (imageList == null || imageList.size() == 0) {
                imgList = null;
            } else {
                JSONArray imgArray = new JSONArray();
                for (int i = 0; i < imageList.size(); i++) {
                    SingleImage empty = imageList.get(i);
                    String imgArr = empty.getUploadedPath();
                    String name = empty.getName();
                    JSONObject imgObj = new JSONObject();
                    imgObj.put("imgUrl", imgArr);
                    if (!JsonUtils.isEmpty(name)) {
                        imgObj.put("imgName", name);
                    } else {
                        imgObj.put("imgName", imgArr);
                    }
                    imgArray.put(i, imgObj);

                }
                imgList = imgArray.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return imgList;
    }


}
