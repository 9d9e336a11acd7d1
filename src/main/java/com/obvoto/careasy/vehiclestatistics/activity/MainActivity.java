/*
 * Shows a start screen whose button opens CalendarActivity.
 */
package com.obvoto.careasy.vehiclestatistics.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.vehiclestatistics.R;

public class MainActivity extends BaseActivity
        implements View.OnClickListener
{

    private Button startButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.statistics_activity_main);
        initViews();
    }

    private void initViews() {
        startButton = (Button) findViewById(R.id.button);
        startButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any click opens CalendarActivity, since the button is the only view registered here. No
        // "date" extra is passed, so the calendar fragment receives null.
        startActivity(new Intent(this, CalendarActivity.class));
    }
}
