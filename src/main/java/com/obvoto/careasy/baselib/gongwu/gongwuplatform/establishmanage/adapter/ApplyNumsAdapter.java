/*
 * Lists one row per car-attribute bean with an editable applied count, checks each edit against
 * the bean's current car count, and records the edits it accepts. getView builds a fresh row,
 * fills it from the bean, then attaches a TextWatcher. Its onTextChanged either rejects a value
 * below the car count by resetting the field, or writes the text into the bean, remembers the bean
 * by position in modifiedBeans and notifies the static DataChangeListener. Callers read the edited
 * beans back through getModifiedBeans.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.establishmanage.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.establishmanage.DataChangeListener;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.establishmanage.bean.CarAttrsBean;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;

import java.util.HashMap;
import java.util.List;

public class ApplyNumsAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<CarAttrsBean> beans;
    /**
     * Static, so one listener is shared by every instance and outlives any single adapter; the
     * last setListener call wins.
     */
    private static DataChangeListener listener;
    /**
     * Edited beans keyed by list position; a second edit of the same row replaces its entry, so
     * the map holds at most one bean per row.
     */
    private HashMap<Integer,CarAttrsBean> modifiedBeans = new HashMap<>();

    public ApplyNumsAdapter(Context context, List<CarAttrsBean> beans) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.beans = beans;
    }
    public static void setListener(DataChangeListener listener){
        ApplyNumsAdapter.listener = listener;
    }


    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so each returned row
        // carries only the one watcher added below.
        View view = View.inflate(context, R.layout.car_easy_establishment_applyadapter_item,null);
        TextView carNature = (TextView) view.findViewById(R.id.carNature);
        TextView carNums = (TextView) view.findViewById(R.id.carNums);
        TextView establishmentNums = (TextView) view.findViewById(R.id.establishmentNums);
        final EditText etNums = (EditText) view.findViewById(R.id.et_applyNums);
        carNature.setText(StringDefaults.orEmpty(beans.get(position).getCarUseNature()));
        carNums.setText(StringDefaults.orEmpty(beans.get(position).getCarNums()));
        establishmentNums.setText(StringDefaults.orEmpty(beans.get(position).getEstablishmentNums()));
        // The field is filled before the watcher is attached, so the initial text neither runs the
        // check nor marks the row modified.
        etNums.setText(StringDefaults.orEmpty(beans.get(position).getApplyEstablishmentNums()));

        etNums.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The car count is re-read from the bean on each change; an empty value or the
                // literal text "null" counts as 0. An empty field also counts as 0 for the
                // comparison, though the bean later stores the raw, possibly empty, text.
                final String currentNums = beans.get(position).getCarNums();
                String inputNums = etNums.getText().toString();
                if(inputNums==null || TextUtils.isEmpty(inputNums)){
                    inputNums = "0";
                }
                String currentNumsStr;
                if(TextUtils.isEmpty(currentNums) || "null".equals(currentNums)){
                    currentNumsStr = "0";
                }else{
                    currentNumsStr = currentNums;
                }
                // Both strings must parse as numbers, since Double.parseDouble accepts no other
                // text.
                double cnums = Double.parseDouble(currentNumsStr);
                double inputNUms = Double.parseDouble(inputNums);

                // the applied count may not fall below the current car count
                if(inputNUms<cnums){
                    CommonUtils.showMessage(context, context.getString(R.string.establishment_alertinput));
                    // Setting the text fires this watcher again with the car count itself, which
                    // passes the check and is stored: with a car count of 3 and input 2, the field
                    // is reset to 3 and the bean ends up holding "3".
                    etNums.setText(currentNumsStr);
                    return;
                }

                CarAttrsBean bean = beans.get(position);
                bean.setApplyEstablishmentNums(s.toString());
                modifiedBeans.put(position,bean);
                // setListener must have been called before this point; the listener is told on
                // every accepted change, not only the first.
                listener.onDataChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return view;
    }

    public HashMap<Integer,CarAttrsBean> getModifiedBeans(){
        return modifiedBeans;
    }
}
