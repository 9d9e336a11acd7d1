/*
 * Parses a JSON list of history entries and shows their notes in three rows: check, qianpi and
 * yanshou. bindViews must run first, since showHistory writes to the layouts and text views it
 * stores from the activity. Each entry is routed by its content code, CHECK or CHECKREJECT to
 * check, SIGN or SIGNREJECT to qianpi, ACCEPT to yanshou; entries with an empty code or note are
 * dropped. Notes in a row are joined with semicolons in list order, and a row with no notes is
 * hidden, as is every row when the list is null or empty.
 */
package com.obvoto.careasy.weibao.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.weibao.R2;
import com.obvoto.careasy.weibao.bean.WeiBaoHistoryBean;

import java.util.List;

/**
 * 显示历史的消息
 */

public class HistoryMessageView {
    /**
     * Set only by bindViews; they stay null until then, so calling showHistory first throws a
     * NullPointerException.
     */
    private LinearLayout checkLayout, qianpiLayou, yanshouyLayout;
    private AlwaysMarqueeTextView checkMessage, qianpiMessage, yanshouMessage;


    /**
     * 绑定历史消息view
     */
    public void bindViews(Activity activity) {
        checkLayout = (LinearLayout) activity.findViewById(R2.id.ll_check_msg);
        qianpiLayou = (LinearLayout) activity.findViewById(R2.id.ll_qianpi_msg);
        yanshouyLayout = (LinearLayout) activity.findViewById(R2.id.ll_yanshou_msg);
        checkMessage = (AlwaysMarqueeTextView) activity.findViewById(R2.id.tv_check_message);
        qianpiMessage = (AlwaysMarqueeTextView) activity.findViewById(R2.id.tv_qianpi_message);
        yanshouMessage = (AlwaysMarqueeTextView) activity.findViewById(R2.id.tv_yanshou_message);
    }

    /**
     * 显示维保的进度
     *
     * @param historyData 历史消息
     */
    public void showHistory(String historyData) {
        // A null result goes to the else branch below and hides all three rows, like an empty
        // list.
        List<WeiBaoHistoryBean> history = JsonUtils.fromJson(historyData, new TypeToken<List<WeiBaoHistoryBean>>() {
        });
        if (history != null && history.size() != 0) {
            String checkMsg = "";
            String qianpiMsg = "";
            String yanshouMsg = "";
            for (int i = 0; i < history.size(); i++) {
                String status = history.get(i).getContent();
                String msg = history.get(i).getNote();
                if (!JsonUtils.isEmpty(status) && (TextUtils.equals(status, "CHECK") || TextUtils.equals(status, "CHECKREJECT")) && !JsonUtils.isEmpty(msg)) {
                    checkMsg = checkMsg + msg + ";";
                } else if (!JsonUtils.isEmpty(status) && (TextUtils.equals(status, "SIGN") || TextUtils.equals(status, "SIGNREJECT")) && !JsonUtils.isEmpty(msg)) {
                    qianpiMsg = qianpiMsg + msg + ";";
                } else if (!JsonUtils.isEmpty(status) && TextUtils.equals(status, "ACCEPT") && !JsonUtils.isEmpty(msg)) {
                    yanshouMsg = yanshouMsg + msg + ";";
                }
            }

            if (!JsonUtils.isEmpty(checkMsg)) {
                // Each note was appended with a trailing semicolon, so notes "late" and "ok" build
                // "late;ok;", and dropping the last character shows "late;ok".
                checkMsg = checkMsg.substring(0, checkMsg.length() - 1);
                checkMessage.setText(checkMsg);
                checkLayout.setVisibility(View.VISIBLE);
            } else {
                checkLayout.setVisibility(View.GONE);
            }
            if (!JsonUtils.isEmpty(qianpiMsg)) {
                qianpiMsg = qianpiMsg.substring(0, qianpiMsg.length() - 1);
                qianpiMessage.setText(qianpiMsg);
                qianpiLayou.setVisibility(View.VISIBLE);
            } else {
                qianpiLayou.setVisibility(View.GONE);
            }
            if (!JsonUtils.isEmpty(yanshouMsg)) {
                yanshouMsg = yanshouMsg.substring(0, yanshouMsg.length() - 1);
                yanshouMessage.setText(yanshouMsg);
                yanshouyLayout.setVisibility(View.VISIBLE);
            } else {
                yanshouyLayout.setVisibility(View.GONE);
            }

        } else {
            checkLayout.setVisibility(View.GONE);
            qianpiLayou.setVisibility(View.GONE);
            yanshouyLayout.setVisibility(View.GONE);
        }
    }
}
