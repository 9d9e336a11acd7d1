/*
 * Serializable row of a labour fee line that pairs its widgets with its text values. The View and
 * the three edit fields are transient, so a serialized and restored copy keeps only sequence,
 * name, worktime and worktimeFee. Nothing here moves text between the edit fields and the strings,
 * so a caller must copy it across before serializing.
 */
package com.obvoto.careasy.weibao.bean;

import java.io.Serializable;
import android.view.View;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;

public class WeiBaoWeixiuFeeBean implements Serializable {
    /**
     * Transient because Android Views are not Serializable and would make serialization fail.
     */
    private transient View view;
    private int sequence;
    private transient ContainsEmojiEditText edName;
    private transient ContainsEmojiEditText edWorkTime;
    private transient ContainsEmojiEditText edWorkTimeFee;
    private String name;
    private String worktime;
    /**
     * The fee is kept as entered, not computed from the work time.
     */
    private String worktimeFee;

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public ContainsEmojiEditText getEdName() {
        return edName;
    }

    public void setEdName(ContainsEmojiEditText edName) {
        this.edName = edName;
    }

    public ContainsEmojiEditText getEdWorkTime() {
        return edWorkTime;
    }

    public void setEdWorkTime(ContainsEmojiEditText edWorkTime) {
        this.edWorkTime = edWorkTime;
    }

    public ContainsEmojiEditText getEdWorkTimeFee() {
        return edWorkTimeFee;
    }

    public void setEdWorkTimeFee(ContainsEmojiEditText edWorkTimeFee) {
        this.edWorkTimeFee = edWorkTimeFee;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWorktime() {
        return worktime;
    }

    public void setWorktime(String worktime) {
        this.worktime = worktime;
    }

    public String getWorktimeFee() {
        return worktimeFee;
    }

    public void setWorktimeFee(String worktimeFee) {
        this.worktimeFee = worktimeFee;
    }

}
