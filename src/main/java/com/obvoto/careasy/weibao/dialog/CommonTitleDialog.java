/*
 * Shows a one-button notice dialog with fixed text: the tishistr title, the weibao_no_baojia_tip
 * content and a sure button. Each show() call inflates the layout, displays it through
 * CommonUtils.showDialog and then fills it; no state is kept between calls.
 */
package com.obvoto.careasy.weibao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.weibao.R2;

/**
 * 通用的Dialog
 */

public class CommonTitleDialog {

    /**
     * 重要标题的提醒
     */
    public void show(Context context) {
        final Dialog dialog;

        View strView = View.inflate(context, R2.layout.car_easy_common_title_dialog, null);
        dialog = CommonUtils.showDialog(context, strView, 1.0f, 0.5f);

        final TextView titleTv;
        final TextView contentTv;
        Button cancle;
        Button sure;
        View divide;

        titleTv = (TextView) strView.findViewById(R2.id.tv_title);
        contentTv = (TextView) strView.findViewById(R2.id.tv_content);
        cancle = (Button) strView.findViewById(R2.id.bt_cancle);
        sure = (Button) strView.findViewById(R2.id.bt_sure);
        divide = strView.findViewById(R2.id.divide);

        // Hiding both the cancel button and its divider leaves sure as the only button, and its
        // click just closes the dialog.
        cancle.setVisibility(View.GONE);
        divide.setVisibility(View.GONE);
        titleTv.setText(R2.string.tishistr);
        contentTv.setText(R2.string.weibao_no_baojia_tip);
        sure.setText(R2.string.sure);


        sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
