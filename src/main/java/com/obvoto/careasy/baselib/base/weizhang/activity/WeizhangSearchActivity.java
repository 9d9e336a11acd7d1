/*
 * Builds the violation query form in code and hands the query to WeizhangResult. Tapping the city
 * or car-type row starts a chooser for a result, and onActivityResult stores city, carOrg and code
 * from the returned extras. The search button checks that plate, city and code are present. It
 * then packs the typed numbers into a CarInfo and starts WeizhangResult with it and the stored
 * values.
 */
package com.obvoto.careasy.baselib.base.weizhang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cheshouye.api.client.json.CarInfo;
import com.obvoto.careasy.baselib.base.BaseActivity;

/**
 * Traffic-violation query form: plate, frame and engine numbers, the city (ProvinceList) and the
 * car type (WeizhangCarTypeActivity); the query itself runs in WeizhangResult.
 */
public class WeizhangSearchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These codes tell the two chooser results apart in onActivityResult.
     */
    private static final int REQUEST_CITY = 1;
    private static final int REQUEST_CAR_TYPE = 2;

    private EditText plateEdit;
    private EditText frameEdit;
    private EditText engineEdit;
    private TextView cityView;
    private TextView carTypeView;
    private Button searchButton;

    /**
     * Set only in onActivityResult and null until the user picks. search() rejects a missing city
     * or code.
     */
    private String city;
    /**
     * Passed on as "carorg" without a check, so it may be null in the result screen's intent.
     */
    private String carOrg;
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // 16 dp converted to pixels for the current screen density.
        int padding = dp(16);
        root.setPadding(padding, padding, padding, padding);
        plateEdit = addEdit(root, "车牌号");
        frameEdit = addEdit(root, "车架号");
        engineEdit = addEdit(root, "发动机号");
        cityView = addChooser(root, "查询城市");
        carTypeView = addChooser(root, "车辆类型");
        searchButton = new Button(this);
        searchButton.setText("查询");
        searchButton.setOnClickListener(this);
        root.addView(searchButton);
        setContentView(root);
    }

    /**
     * Each call appends below the previous view, so the order of calls sets the order of the form.
     */
    private EditText addEdit(LinearLayout root, String hint) {
        EditText edit = new EditText(this);
        edit.setHint(hint);
        edit.setSingleLine(true);
        root.addView(edit);
        return edit;
    }

    /**
     * The hint stays visible until onActivityResult sets the picked text.
     */
    private TextView addChooser(LinearLayout root, String hint) {
        TextView view = new TextView(this);
        view.setHint(hint);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setPadding(0, dp(12), 0, dp(12));
        // Shares the activity's onClick, which tells the rows apart by reference.
        view.setOnClickListener(this);
        root.addView(view);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Compared by identity with the stored views, since no ids are assigned to these views.
        if (v == cityView) {
            startActivityForResult(new Intent(this, ProvinceList.class), REQUEST_CITY);
        } else if (v == carTypeView) {
            startActivityForResult(new Intent(this, WeizhangCarTypeActivity.class), REQUEST_CAR_TYPE);
        } else if (v == searchButton) {
            search();
        }
    }

    private void search() {
        // Only the plate is required. Frame and engine numbers are trimmed and sent as typed, even
        // when empty.
        String plate = plateEdit.getText().toString().trim();
        // Example: with a plate typed and a city picked but no car type, code is null. The toast
        // shows and no activity starts.
        if (TextUtils.isEmpty(plate) || TextUtils.isEmpty(city) || TextUtils.isEmpty(code)) {
            showToast("请填写车牌号并选择城市和车辆类型");
            return;
        }
        CarInfo carInfo = new CarInfo();
        carInfo.setChepai_no(plate);
        carInfo.setChejia_no(frameEdit.getText().toString().trim());
        carInfo.setEngine_no(engineEdit.getText().toString().trim());
        Intent intent = new Intent(this, WeizhangResult.class);
        // putExtra compiles only because CarInfo is Serializable or Parcelable. The result screen
        // reads it under "carInfo".
        intent.putExtra("carInfo", carInfo);
        intent.putExtra("carorg", carOrg);
        intent.putExtra("city", city);
        intent.putExtra("code", code);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked: any result that carries extras is taken, and one without
        // extras keeps the stored values.
        if (data == null || data.getExtras() == null) {
            return;
        }
        Bundle bundle = data.getExtras();
        if (requestCode == REQUEST_CITY) {
            // city and carOrg are replaced together, so both come from the same pick.
            city = bundle.getString("city");
            carOrg = bundle.getString("carorg");
            cityView.setText(city);
        } else if (requestCode == REQUEST_CAR_TYPE) {
            code = bundle.getString("code");
            // The row shows the readable name, while code holds the value sent with the query.
            carTypeView.setText(bundle.getString("name"));
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
