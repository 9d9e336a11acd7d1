/*
 * Runs the screen where a unit applies for vehicle quota numbers. onCreateView wires the views,
 * builds the picture grid, registers the fragment as the static row-edit listener of
 * ApplyNumsAdapter and then loads the current state from toCompileUrl. The load response fills the
 * per-attribute rows and the three totals, reports both flags to the static operationListener,
 * and, when isCanUpdate is "NO", locks the submit button and shows the earlier note and pictures.
 * Row edits come back through onDataChanged, which writes them into the shared carAttrs list.
 * submit serialises that list with the uploaded picture paths and the note, and posts them to
 * doAddCarCompileUrl.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.establishmanage.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.establishmanage.DataChangeListener;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.establishmanage.SuperviseOperationListener;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.establishmanage.adapter.ApplyNumsAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.establishmanage.bean.CarAttrsBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.adapter.ImageAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ImageDetailBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.imageselector.ImageGridManager;
import com.obvoto.careasy.baselib.library.imageselector.bean.SingleImage;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.NoScrollGridView;
import com.obvoto.careasy.baselib.view.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 机构设置申请
 */

public class EstablishMentApplyFragment extends BaseFragment implements View.OnClickListener,DataChangeListener {
    private NoScrollGridView picGridView;
    private NoScrollListView addFeeListView;
    private BigButton submitButton;
    /**
     * Static, so one listener serves every instance of this fragment. It has to be set before the
     * load response arrives: if it is null, the calls to it throw inside the response try block,
     * and the rest of the handling is skipped and only logged.
     */
    private static SuperviseOperationListener operationListener;

    public static void setOperationListener(SuperviseOperationListener operationListener) {
        EstablishMentApplyFragment.operationListener = operationListener;
    }

    /**
     * Stays null until a load returns a non-empty attribute list; onDataChanged checks it for
     * null.
     */
    private ApplyNumsAdapter attrsAdapter;
    /**
     * Rows parsed from the load response and later changed in place by onDataChanged; submit
     * serialises this list. It is null until the load succeeds.
     */
    private List<CarAttrsBean> carAttrs;

    private ContainsEmojiEditText commentEdit;
    private ImageGridManager picturePopup;
    /**
     * Set from the image manager on each submit; only uploaded images are included.
     */
    private ArrayList<SingleImage> selectImages;

    private TextView allCarNumsView;
    private TextView allEstablishmentNumsView;
    private TextView applyNumsView;

    private String isUpdate;//是否能修改
    private String isCanUpdate;//是否可申请

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.car_easy_establishment_applyfragment, container, false);
        initViews(rootView);
        initPicturePopup();
        loadData();
        return rootView;
    }

    private void initViews(View rootView) {
        picGridView = (NoScrollGridView) rootView.findViewById(R.id.no_scroll_grid_view);
        addFeeListView = (NoScrollListView) rootView.findViewById(R.id.lv_addFeeAttrs);

        commentEdit = (ContainsEmojiEditText) rootView.findViewById(R.id.edit_comment);

        allCarNumsView = (TextView) rootView.findViewById(R.id.allcarNums);
        allEstablishmentNumsView = (TextView) rootView.findViewById(R.id.allestablishmentNums);
        applyNumsView = (TextView) rootView.findViewById(R.id.et_applyNums);

        submitButton = (BigButton) rootView.findViewById(R.id.submit);
        submitButton.setOnClickListener(this);
        submitButton.setText(R.string.tijiaostr);
        submitButton.setSituation(2);
    }


    private void initPicturePopup() {
        picturePopup = ImageGridManager.newInstance(getActivity(), picGridView, 3, R.mipmap.car_easy_govern_apply_pigpicture_log_popup);
        // Routes row edits in the attribute list back to onDataChanged. The registration is
        // static, which is why onDestroy clears it.
        ApplyNumsAdapter.setListener(this);
    }

    private void loadData() {
        Map<String,String> params = new HashMap<String,String>();
        RequestTask requestTask = new RequestTask(getActivity(),null);
        requestTask.setLoadingMode(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> parameters, Map<String, String> headers) {
                if(null != parameters){
                    try {
                        String result = (String) parameters.get("result");
                        String message = (String) parameters.get("message");
                        // A missing "model" key makes toString throw; the catch at the end logs it
                        // and leaves the form unfilled.
                        Map<String,Object> modelMap = JsonUtils.toMap(parameters.get("model").toString());
                        isUpdate = (String) modelMap.get("isUpdate");
                        isCanUpdate = (String) modelMap.get("isCanUpdate");
                        // The lock is applied before the result check, so a "NO" flag disables
                        // submitting even when result is not "success".
                        if("NO".equals(isCanUpdate)){
                            submitButton.setText(R.string.establishment_nosubmit);
                            submitButton.setSituation(0);
                            submitButton.setClickable(false);
                        }
                        // isUpdate goes to onAgree and isCanUpdate goes to onRefuse.
                        operationListener.onAgree(isUpdate);
                        operationListener.onRefuse(isCanUpdate);
                        if("success".equals(result)){
                            String organCheckList = (String) modelMap.get("organCheckList");

                            TypeToken<List<CarAttrsBean>> type = new TypeToken<List<CarAttrsBean>>(){};
                            carAttrs = JsonUtils.fromJson(organCheckList,type);
                            // With a null or empty list, attrsAdapter stays null and the totals
                            // keep their layout text.
                            if(null != carAttrs && carAttrs.size() != 0){
                                attrsAdapter = new ApplyNumsAdapter(getActivity(),carAttrs);
                                addFeeListView.setAdapter(attrsAdapter);
                                int allCarNums = 0;
                                int allEstablishmentNums = 0;
                                int allApplyNums = 0;
                                // Blank values and the literal text "null" are skipped. For
                                // example, carNums "3", "null" and "5" give a total of 8. A
                                // non-numeric value throws NumberFormatException, and the outer
                                // catch then leaves all three totals unset.
                                for (int i = 0; i < carAttrs.size(); i++) {
                                    String carNums = carAttrs.get(i).getCarNums();
                                    String establishmentNums = carAttrs.get(i).getEstablishmentNums();
                                    String applyEstablishmentNums = carAttrs.get(i).getApplyEstablishmentNums();
                                    if(!TextUtils.isEmpty(carNums) && !"null".equals(carNums)){
                                        allCarNums = allCarNums + Integer.parseInt(carNums);
                                    }
                                    if(!TextUtils.isEmpty(establishmentNums) && !"null".equals(establishmentNums)){
                                        allEstablishmentNums = allEstablishmentNums + Integer.parseInt(establishmentNums);
                                    }
                                    if(!TextUtils.isEmpty(applyEstablishmentNums) && !"null".equals(applyEstablishmentNums)){
                                        allApplyNums = allApplyNums + Integer.parseInt(applyEstablishmentNums);
                                    }
                                }

                                String s = allCarNums + "";
                                String s1 = allEstablishmentNums + "";
                                String s2 = allApplyNums + "";
                                allCarNumsView.setText(StringDefaults.orEmpty(s));
                                allEstablishmentNumsView.setText(StringDefaults.orEmpty(s1));
                                applyNumsView.setText(StringDefaults.orEmpty(s2));
                            }

                            // Read-only mode shows the note and pictures that were already
                            // submitted.
                            if("NO".equals(isCanUpdate)){
                                String establishmentNote = (String)modelMap.get("establishmentNote");
                                commentEdit.setText(StringDefaults.orEmpty(establishmentNote));
                                String picList = (String)modelMap.get("picList");
                                TypeToken<List<ImageDetailBean>> type1 = new TypeToken<List<ImageDetailBean>>(){};
                                List<ImageDetailBean> beanList = JsonUtils.fromJson(picList,type1);
                                List<ImageDetailBean> detailBeenList = new ArrayList<>();
                                if(null != beanList && beanList.size() !=0){
                                    for (int i = 0; i < beanList.size(); i++) {
                                        ImageDetailBean detailBean = beanList.get(i);
                                        String attachUrl = detailBean.getAttach_url();
                                        // imgUrl is filled for every bean before the filter below,
                                        // because the image adapter reads that field.
                                        detailBean.setImgUrl(attachUrl);
                                        if (!JsonUtils.isNullOrEmpty(attachUrl)) {
                                            // endsWith is case-sensitive, so a URL ending in "JPG"
                                            // is left out of the grid.
                                            if(attachUrl.endsWith("jpg") || attachUrl.endsWith("png") || attachUrl.endsWith("jpeg")
                                                    || attachUrl.endsWith("bmp") || attachUrl.endsWith("gif")){
                                                detailBeenList.add(detailBean);
                                            }
                                        }
                                    }
                                }
                                // The picker grid adapter is replaced only when at least one
                                // picture passes the filter.
                                if(detailBeenList.size() != 0){
                                    ImageAdapter nightAttachAdapter = new ImageAdapter(getActivity(), detailBeenList,true);
                                    picGridView.setAdapter(nightAttachAdapter);
                                }
                            }

                        }

                    } catch (Exception e) {
                        LogUtils.log("zkml","e---->"+e);
                    }
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.toCompileUrl,params);
    }

    public static EstablishMentApplyFragment newInstance() {
        return new EstablishMentApplyFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Drops the static reference so the adapter no longer calls back into a destroyed
        // fragment.
        ApplyNumsAdapter.setListener(null);
        super.onDestroy();
    }


    /**
     * Returns null when no attribute list has been loaded, which makes submit show its alert. An
     * empty list gives "[]", and that passes the emptiness check. A blank key or blank count is
     * sent as "0". put(i, ...) keeps list positions, so a null bean at index 1 of three rows
     * leaves a null entry at index 1 of the array.
     */
    private String buildCarAttrsJson() {
        String carAttrsJson = null;
        if (carAttrs == null) {
            return null;
        }
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < carAttrs.size(); i++) {
                CarAttrsBean carAttrsBean = carAttrs.get(i);
                JSONObject jsonObject = new JSONObject();
                if(null != carAttrsBean){
                    if(!TextUtils.isEmpty(carAttrsBean.getCarUseNatureKey())){
                        jsonObject.put("carUseNatureKey",carAttrsBean.getCarUseNatureKey());
                    }else{
                        jsonObject.put("carUseNatureKey","0");
                    }
                    if(!TextUtils.isEmpty(carAttrsBean.getApplyEstablishmentNums())){
                        jsonObject.put("applyEstablishmentNums",carAttrsBean.getApplyEstablishmentNums());
                    }else{
                        jsonObject.put("applyEstablishmentNums","0");
                    }
                    jsonArray.put(i, jsonObject);
                }
            }
            // Stays null if a JSONException occurs, so submit then treats the attributes as
            // missing.
            carAttrsJson = jsonArray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return carAttrsJson;
    }

    /**
     * 提交申请
     */
    private void submit() {

        String carSignAndNumJson = buildCarAttrsJson();
        // Catches both a missing list and a serialisation failure, since both come back as null.
        if(TextUtils.isEmpty(carSignAndNumJson)){
            showToast(getString(R.string.establishment_subimtcaralert));
        }else{

            selectImages = picturePopup.getUploadedImages();
            // Each uploaded path becomes one string element of the array.
            JSONArray jsonArray = new JSONArray();
            for (SingleImage image:selectImages){
                String uploadedPath = image.getUploadedPath();
                jsonArray.put(uploadedPath);
            }
            String carCompileImg = jsonArray.toString();
            // JSONArray.toString escapes "/" as "\/". Removing the backslashes turns "a\/b.jpg"
            // back into "a/b.jpg". It also removes any other backslash escape in the paths.
            String imgReplace = carCompileImg.replace("\\","");
            Map<String,String> params = new HashMap<String,String>();
            params.put("carSignAndNumJson",carSignAndNumJson);
            params.put("establishmentNote",commentEdit.getText().toString());
            params.put("carCompileImg",imgReplace);
            RequestTask requestTask = new RequestTask(getActivity(),null);
            requestTask.setLoadingMode(0);
            requestTask.setCallback(new RequestTask.RequestCallback() {
                @Override
                public void onResult(Map<String, Object> parameters, Map<String, String> headers) {
                    // Starts empty, so a missing result or a parse failure is never treated as
                    // success.
                    String result ="";
                    try {
                        // A null "result" or "message" throws here and shows the generic
                        // data-exception text instead.
                        result = parameters.get("result").toString();
                        String message = parameters.get("message").toString();
                        CommonUtils.showMessage(getActivity(), message);
                    } catch (Exception e) {
                        CommonUtils.showMessage(getActivity(), getString(R.string.data_exception));
                    }
                    // Success locks the button in the same way as a "NO" flag does during load,
                    // which blocks a second submit.
                    if ("success".equals(result)){

                        submitButton.setText(R.string.establishment_nosubmit);
                        submitButton.setSituation(0);
                        submitButton.setClickable(false);
                    }
                }
            });
            requestTask.execute(CarEasyApiConstants.doAddCarCompileUrl,params);
        }
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.submit){
            submit();
        }
    }

    @Override
    public void onDataChanged() {
        if (attrsAdapter != null && carAttrs != null){
            HashMap<Integer,CarAttrsBean> modifiedBeans = attrsAdapter.getModifiedBeans();
            for (Integer key : modifiedBeans.keySet()){
                CarAttrsBean addFeeBean = modifiedBeans.get(key);
                carAttrs.set(key,addFeeBean);
            }

            int allNums = 0;
            // Uses the same skipping rule as the load. For example, rows "2", "" and "3" give 5.
            for (int i = 0; i < carAttrs.size(); i++) {
                String applyEstablishmentNums = carAttrs.get(i).getApplyEstablishmentNums();
                if(!TextUtils.isEmpty(applyEstablishmentNums) && !"null".equals(applyEstablishmentNums)){
                    allNums = allNums+ Integer.parseInt(applyEstablishmentNums);
                }
            }

            String s1 = allNums +"";
            applyNumsView.setText(StringDefaults.orEmpty(s1));
        }else {
            // Without loaded rows, the applied total is shown as 0.
            applyNumsView.setText("0");
        }
    }
}
