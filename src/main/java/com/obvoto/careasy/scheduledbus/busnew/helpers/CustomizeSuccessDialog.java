/*
 * Shows a chain of dialogs, one after another, that tell the user stops they customized are now
 * served. Each is for one entry of a list. Closing a dialog reports that entry to the server as
 * read, then opens the dialog for the next entry, so index moves forward once per close. The other
 * button opens the shift list for that line and leaves the dialog open.
 */
package com.obvoto.careasy.scheduledbus.busnew.helpers;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.SpanUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.scheduledbus.R;
import com.obvoto.careasy.scheduledbus.busnew.activity.NewBusLineShiftsListActivity;
import com.obvoto.careasy.scheduledbus.busnew.bean.LineSiteCustomizeBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomizeSuccessDialog {
    /**
     * Position of the dialog now showing; only showSites resets it and only the close button
     * advances it.
     */
    private int index = 0;
    private List<LineSiteCustomizeBean> sites;
    private Context context;
    private String authId;

    public CustomizeSuccessDialog(Context context, String authId) {
        this.context = context;
        this.authId = authId;
    }


    /**
     * The list must hold at least one entry: an empty list makes get(0) throw
     * IndexOutOfBoundsException.
     */
    public void showSites(List<LineSiteCustomizeBean> sites) {
        this.sites = sites;
        index = 0;
        showSiteDialog(this.sites.get(index));
    }

    private void showSiteDialog(final LineSiteCustomizeBean site) {
        final View customizeSuccessDialogView = View.inflate(context, R.layout.car_easy_bus_line_station_customization_success_info, null);
        // The numeric arguments are passed to CommonUtils.showDialog as they stand.
        final Dialog customizeSuccessDialog = CommonUtils.showDialog(
                context,
                customizeSuccessDialogView,
                1,
                0.5f
        );
        final TextView siteNameTextView = (TextView) customizeSuccessDialogView.findViewById(R.id.bus_station_name_tv);
        final TextView lineNameTextView = (TextView) customizeSuccessDialogView.findViewById(R.id.bus_shift_name_tv);
        final TextView openTimeTextView = (TextView) customizeSuccessDialogView.findViewById(R.id.open_time_tv);
        final TextView dialogFriendView = (TextView) customizeSuccessDialogView.findViewById(R.id.subimtdialog);
        ImageView cancelView = (ImageView) customizeSuccessDialogView.findViewById(R.id.iv_delete);

        dialogFriendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the shift list for this site's line by name and line id, without
                // dismissing the dialog or advancing the chain.
                NewBusLineShiftsListActivity.startWithNameId(context, site.getName(), site.getLineBaseId());
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customizeSuccessDialog.dismiss();
                // The customize id is reported before the next dialog opens, so each closed entry
                // is sent exactly once. After the last one, index equals sites.size() and no
                // further dialog is shown.
                submitCustomize(site.getLineSiteCustomizeId(), authId);
                index += 1;
                if (index < sites.size()) {
                    showSiteDialog(sites.get(index));
                }
            }
        });

        String siteName = StringDefaults.orDash(site.getCustomizeSiteName());
        // The site name is highlighted inside the congratulation sentence in colour C1; a missing
        // name shows as the dash placeholder.
        siteNameTextView.setText(SpanUtils.highlight(
                context.getString(R.string.shift_congratulation_one, siteName),
                siteName,
                context.getResources().getColor(R.color.C1)));

        lineNameTextView.setText(context.getString(R.string.shift_congratulation_two,
                StringDefaults.orDash(site.getName())
        ));
        openTimeTextView.setText(context.getString(R.string.shift_congratulation_three,
                StringDefaults.orDash(site.getOpenDate())
        ));
    }

    /**
     * Sends authId and the customize id as a type 2 request. The callback is empty, so neither
     * success nor failure changes what the user sees.
     */
    private void submitCustomize(String whetherAppear, String authId) {
        Map<String, String> params = new HashMap<>();
        params.put("authId", authId);
        params.put("lineSiteCustomizeId", whetherAppear);
        RequestTask requestTask = new RequestTask(context, null);
        requestTask.setType(2);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> data, Map<String, String> header) {

            }

        });
        requestTask.execute(CarEasyApiConstants.readLineSiteCustomizeUrl, params);
    }
}
