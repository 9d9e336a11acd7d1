/*
 * Serializable row of a parts fee line that holds both its on-screen widgets and its text values.
 * The View and the four edit fields are transient, so serialization drops them and a restored copy
 * has them as null while sequence, name, price, count and cost survive. Nothing here copies text
 * between the edit fields and the string fields, so whoever serializes the row must first write
 * the edited text into the strings.
 */
package com.obvoto.careasy.weibao.bean;

import java.io.Serializable;
import android.view.View;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;

public class WeiBaoPeiJianFeeBean implements Serializable {
    /**
     * Transient because Android Views are not Serializable; keeping them in the serialized form
     * would make serialization throw.
     */
    private transient View view;
    /**
     * Sequence is an int starting at zero; no uniqueness among rows is enforced here.
     */
    private int sequence;
    private transient ContainsEmojiEditText edName;
    private transient ContainsEmojiEditText edPrice;
    private transient ContainsEmojiEditText edCount;
    private transient ContainsEmojiEditText edCost;
    private String name;
    private String price;
    private String count;
    /**
     * Cost is stored as given, not derived from price times count.
     */
    private String cost;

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

    public ContainsEmojiEditText getEdPrice() {
        return edPrice;
    }

    public void setEdPrice(ContainsEmojiEditText edPrice) {
        this.edPrice = edPrice;
    }

    public ContainsEmojiEditText getEdCount() {
        return edCount;
    }

    public void setEdCount(ContainsEmojiEditText edCount) {
        this.edCount = edCount;
    }

    public ContainsEmojiEditText getEdCost() {
        return edCost;
    }

    public void setEdCost(ContainsEmojiEditText edCost) {
        this.edCost = edCost;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

}
