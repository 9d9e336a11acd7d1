/*
 * Lists supervise records: each row shows the organ name, a time or a check result, up to four
 * car-attribute lines in a nested list, and agree and refuse buttons. getView binds a new or
 * recycled row and reattaches every click handler. Agree and refuse each open a confirm dialog,
 * then send the record's id with a new check status to superviseDoCheckCompileUrl. On a "success"
 * result the static SuperviseCheckListener gets the id, and the server message is shown either
 * way. Taps on the row, its list area or a nested item open that record's details screen.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.establishmanage.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.establishmanage.SuperviseCheckListener;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.establishmanage.activity.EstablishMentDetailsActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.establishmanage.bean.CarAttrsBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.establishmanage.bean.SuperviseBean;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.NoScrollListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuperviseCheckAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<SuperviseBean> superviseList;
    /**
     * Only the value "NO" shows the agree and refuse buttons; the flag is also passed on to the
     * details screen.
     */
    private String operateFlag ;
    /**
     * The default is replaced by whatever the constructor receives, null included.
     */
    private String checkMode = "CHECK";
    /**
     * Static, so every instance reports to the last callback set; it must be set before a request
     * can succeed, since onResult calls it directly.
     */
    private static SuperviseCheckListener callback;

    public SuperviseCheckAdapter(Context context, List<SuperviseBean> superviseList, String operateFlag, String checkMode) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.superviseList = superviseList;
        this.operateFlag= operateFlag;
        this.checkMode=checkMode;
    }

    public static void setCallback(SuperviseCheckListener callback) {
        SuperviseCheckAdapter.callback = callback;
    }

    @Override
    public int getCount() {
        return superviseList.size();
    }

    @Override
    public Object getItem(int position) {
        return superviseList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are looked up only when a new row is inflated; recycled rows get their holder back
        // from the tag.
        if(convertView==null){
            viewHolder = new ViewHolder();
            convertView =inflater.inflate(R.layout.car_easy_establishment_check_item,null);
            viewHolder.organName = (AlwaysMarqueeTextView) convertView.findViewById(R.id.establishOrganName);
            viewHolder.time = (TextView) convertView.findViewById(R.id.establishTime);
            viewHolder.status = (TextView) convertView.findViewById(R.id.status);
            viewHolder.listView = (NoScrollListView) convertView.findViewById(R.id.listView);
            viewHolder.showBtn = (LinearLayout) convertView.findViewById(R.id.showBtn);
            viewHolder.agreeButton = (Button) convertView.findViewById(R.id.bt_agree);
            viewHolder.refuseButton = (Button) convertView.findViewById(R.id.bt_refuse);
            viewHolder.rootLayout = (LinearLayout) convertView.findViewById(R.id.rootEstablishment);
            viewHolder.listLayout = (LinearLayout) convertView.findViewById(R.id.listEstablishment);
            convertView.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) convertView.getTag();
        }

        String checkStatus = superviseList.get(position).getCheckStatus();
        // Only "UNCHECKED" shows the submission time; every other status shows the status view and
        // hides the time view.
        if("UNCHECKED".equals(checkStatus)){
            viewHolder.time.setText(StringDefaults.orEmpty(DateUtils2.formatTime(superviseList.get(position).getTime())));
            viewHolder.status.setVisibility(View.GONE);
            viewHolder.time.setVisibility(View.VISIBLE);

        }else{
            viewHolder.status.setVisibility(View.VISIBLE);
            viewHolder.time.setVisibility(View.GONE);
            // CHECKED and NON-APPROVAL each set their own text and color resource.
            if("CHECKED".equals(checkStatus)){
                viewHolder.status.setText(context.getString(R.string.maintanceshenhe1));
                viewHolder.status.setTextColor(context.getColor(R.color.color_14C79D));
            }else if("NON-APPROVAL".equals(checkStatus)){
                viewHolder.status.setText(context.getString(R.string.userverfieryfailed));
                viewHolder.status.setTextColor(context.getColor(R.color.exitLogin));
            }
            // The time view is hidden in this branch, but it still receives the check time rather
            // than the submission time.
            viewHolder.time.setText(StringDefaults.orEmpty(DateUtils2.formatTime(superviseList.get(position).getCheckTime())));

        }
        viewHolder.organName.setText(StringDefaults.orEmpty(superviseList.get(position).getOrganName()));
        List<CarAttrsBean> organCheckList = superviseList.get(position).getOrganCheckList();
        // When the list is null or empty the inner list's adapter is cleared.
        if(organCheckList!=null && organCheckList.size()!=0){
            // Lists longer than four show only the first four: with six entries, subList(0,4)
            // yields entries 0 to 3, as a view backed by the original list.
            if(organCheckList.size()>4){
                List<CarAttrsBean> subList =  organCheckList.subList(0,4);
                // The empty viewMode makes the child adapter hide its car-count and
                // establishment-count columns, leaving the nature and the applied count.
                EstablishMessageChildAdapter adapter = new EstablishMessageChildAdapter(context,subList,"");
                viewHolder.listView.setAdapter(adapter);
            }else{
                EstablishMessageChildAdapter adapter = new EstablishMessageChildAdapter(context,organCheckList,"");
                viewHolder.listView.setAdapter(adapter);
            }
        }else{
            // Needed because a recycled row's nested list would otherwise keep showing the
            // previous record's lines.
            viewHolder.listView.setAdapter(null);
        }

        if ("NO".equals(operateFlag)){
            viewHolder.showBtn.setVisibility(View.VISIBLE);
        }else{
            viewHolder.showBtn.setVisibility(View.GONE);
        }
        // Listeners are replaced on each bind, so a recycled row's buttons act on the position now
        // bound, not the one the row was first built for.
        viewHolder.agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                View contentView = View.inflate(context, R.layout.car_easy_common_dialog,null);
                // The context is cast to Activity, so this adapter must be built with an Activity
                // context, or the click throws ClassCastException.
                final Dialog dialog = CommonUtils.showDialog((Activity) context, contentView, 1.0f, 0.5f);
                TextView tvContent = (TextView) contentView.findViewById(R.id.tv_content);
                Button btnCancel = (Button) contentView.findViewById(R.id.bt_cancle);
                Button btnOk = (Button) contentView.findViewById(R.id.bt_sure);
                tvContent.setText(R.string.establishment_confirmalert);
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        // The id is read at click time from whatever the list holds at this
                        // position.
                        final String compileId = superviseList.get(position).getSuperviseCompileId();
                        Map<String,String> params = new HashMap<>();
                        params.put("superviseCompileId",compileId);
                        // Agreeing sends CHECKED, the status that getView shows with the approved
                        // text and color.
                        params.put("checkStatus", "CHECKED");
                        RequestTask requestTask = new RequestTask(context, null);
                        requestTask.setMode(0);
                        requestTask.setCallback(new RequestTask.RequestCallback() {
                            @Override
                            public void onResult(Map<String, Object> response, Map<String, String> setCookies) {
                                String result = (String) response.get("result");
                                String message = (String) response.get("message");
                                // Only a result of exactly "success" triggers the callback. The
                                // message is shown whether or not the request succeeded, and a
                                // missing message appears as the text "null" because of the string
                                // concatenation.
                                if("success".equals(result)){
                                    // The callback gets the id that was sent with the request.
                                    callback.onAgree(compileId);
                                }
                                CommonUtils.showMessage(context, message+"");
                            }
                        });
                        requestTask.execute(CarEasyApiConstants.superviseDoCheckCompileUrl,params);
                    }
                });

            }
        });
        viewHolder.refuseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View contentView = View.inflate(context, R.layout.car_easy_common_dialog,null);
                final Dialog dialog = CommonUtils.showDialog((Activity) context, contentView, 1.0f, 0.5f);
                TextView tvContent = (TextView) contentView.findViewById(R.id.tv_content);
                Button btnCancel = (Button) contentView.findViewById(R.id.bt_cancle);
                Button btnOk = (Button) contentView.findViewById(R.id.bt_sure);
                tvContent.setText(R.string.establishment_confirmrefuse);
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        final String compileId = superviseList.get(position).getSuperviseCompileId();
                        Map<String,String> params = new HashMap<>();
                        params.put("superviseCompileId",compileId);
                        // Refusing sends NON-APPROVAL, the status that getView shows with the
                        // failure text and color.
                        params.put("checkStatus", "NON-APPROVAL");
                        RequestTask requestTask = new RequestTask(context, null);
                        requestTask.setMode(0);
                        requestTask.setCallback(new RequestTask.RequestCallback() {
                            @Override
                            public void onResult(Map<String, Object> response, Map<String, String> setCookies) {
                                String result = (String) response.get("result");
                                String message = (String) response.get("message");
                                // As with agreeing, only "success" notifies the callback, here
                                // through onRefuse.
                                if("success".equals(result)){
                                    callback.onRefuse(compileId);
                                }
                                CommonUtils.showMessage(context, message+"");
                            }
                        });
                        requestTask.execute(CarEasyApiConstants.superviseDoCheckCompileUrl,params);
                    }
                });
            }
        });

        viewHolder.rootLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Reads the record at click time, while the two handlers below use the bean
                // captured at bind time.
                EstablishMentDetailsActivity.launch(context,superviseList.get(position),operateFlag,checkMode);
            }
        });

        // Captured once per bind; because the listeners are replaced on every bind, it stays
        // matched to the record the row currently shows.
        final SuperviseBean bean = superviseList.get(position);
        viewHolder.listLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                EstablishMentDetailsActivity.launch(context,bean,operateFlag,checkMode);
            }
        });
        // Every nested item opens the parent record, whichever item was tapped.
        viewHolder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EstablishMentDetailsActivity.launch(context,bean,operateFlag,checkMode);
            }
        });
        return convertView;
    }

    /**
     * Caches one row's views; created once per inflated row and read back from the tag on reuse.
     */
    private final static class ViewHolder{
        AlwaysMarqueeTextView organName;
        TextView time;
        TextView status;
        NoScrollListView listView;
        LinearLayout showBtn;
        Button agreeButton;
        Button refuseButton;
        LinearLayout rootLayout;
        LinearLayout listLayout;
    }
}
