/*
 * Shows one notice in a scrolling column of title, time and content views, then fills them from a
 * single server request. init() must run before any result arrives, because onResult writes to the
 * three views it creates. loadDetail sends the notice id, the flag and the stored auth id, and the
 * page itself is the request callback. On a non-success result the server's message is shown; on
 * success the "model" map fills the title, the formatted publish time and the rich-text content.
 */
package com.obvoto.careasy.baselib.base.mymessage.page;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.mymessage.TimeShowUtil;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.zzhoujay.richtext.RichText;

import java.util.HashMap;
import java.util.Map;

/**
 * The text of one notice: title, publish time and its HTML content.
 */
public class NotificationAnnouncementDetailPage extends ScrollView implements RequestTask.RequestCallback {

    private TextView titleView;
    private TextView timeView;
    private TextView contentView;

    public NotificationAnnouncementDetailPage(Context context) {
        super(context);
    }

    public void init() {
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        // 15 dp is converted to pixels for the current screen; at density 2.0 this is 30 px on
        // every side.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        content.setPadding(padding, padding, padding, padding);
        titleView = new TextView(getContext());
        titleView.setId(R.id.title_tv);
        // A plain setTextSize takes sp, so the title is 18 sp.
        titleView.setTextSize(18);
        timeView = new TextView(getContext());
        timeView.setId(R.id.time_tv);
        contentView = new TextView(getContext());
        contentView.setId(R.id.description_tv);
        content.addView(titleView);
        content.addView(timeView);
        content.addView(contentView);
        addView(content);
    }

    /**
     * flag 1 is a bulletin, 2 a system notice.
     */
    public void loadDetail(String infoId, int flag) {
        // The auth id is read from the "user_info_car" preferences and is an empty string when no
        // "auth_id" is stored.
        SharedPreferences prefs = CommonUtils.getPreferences(getContext(), "user_info_car");
        Map<String, String> params = new HashMap<>();
        params.put("noticeInfoFromId", StringDefaults.orEmpty(infoId));
        params.put("flag", String.valueOf(flag));
        params.put("authId", prefs.getString("auth_id", ""));
        RequestTask task = new RequestTask(getContext(), null);
        // The page is its own callback, so the reply lands in onResult.
        task.setCallback(this);
        task.execute(CarEasyApiConstants.noticeDetailUrl, params);
    }

    @Override
    public void onResult(Map<String, Object> result, Map<String, String> params) {
        // Any exception from here on, including a null result map, a missing model or a value that
        // is not a String, ends in the data-exception toast instead of a crash.
        try {
            if (!"success".equals(String.valueOf(result.get("result")))) {
                CommonUtils.showMessage(getContext(), StringDefaults.orEmpty((String) result.get("message")));
                return;
            }
            Map<String, Object> notice = JsonUtils.parseMap(result.get("model"));
            titleView.setText(StringDefaults.orDash((String) notice.get("title")));
            String publishTime = StringDefaults.orEmpty((String) notice.get("publishTime"));
            // An empty publish time leaves the time line blank and is not handed to TimeShowUtil.
            timeView.setText(publishTime.isEmpty() ? "" : TimeShowUtil.timeShow(publishTime));
            // The content string is treated as rich text and rendered into the content view, not
            // set as plain text.
            RichText.from(StringDefaults.orEmpty((String) notice.get("contentString"))).into(contentView);
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToast(getContext(), R.string.data_exception);
        }
    }
}
