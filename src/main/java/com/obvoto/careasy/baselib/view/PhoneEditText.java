/*
 * A phone-number field that inserts spaces while the user types so the text shows grouped 3-4-4,
 * e.g. "138 1234 5678", and removes them again on read. A TextWatcher compares the new length with
 * the previous one to tell typing from deleting, and adds or drops a separator at index 3 or 8.
 * getPhoneText and setPhoneText assume those same two positions.
 */
package com.obvoto.careasy.baselib.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

public class PhoneEditText extends AppCompatEditText {

    private String text;
    /**
     * Length seen on the previous watcher pass; comparing it with currentLength is how typing is
     * told apart from deleting.
     */
    private int previousLength = 0;
    private int currentLength = 0;

    public PhoneEditText(Context context) {
        this(context,null);
    }

    public PhoneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Calling setText below runs this watcher again on the new text. Because the
                // length fields are shared, that nested pass and the rest of this one see the
                // updated lengths.
                text = s.toString();
                if(text != null) {
                    currentLength = text.length();
                    //正在输入
                    if (currentLength > previousLength) {
                        //判断电话号码长度是否是3,是就在电话号码后面加一个空格
                        if(currentLength == 3){
                            // Reaching 3 characters adds the first separator right away, e.g.
                            // "138" becomes "138 " with the cursor after the space.
                            text += " ";
                            setText(text);
                            setSelection(4);
                        }
                        //判断电话号码长度是否为4,是则在最后一位前插入空格
                        if (currentLength == 4 && previousLength == 3) {
                            // Covers typing right after the first space was deleted, e.g. "138"
                            // then "5" gives "1385", which is rewritten to "138 5".
                            text = text.substring(0, 3) + " " + text.substring(3, 4);
                            currentLength = 5;
                            previousLength = 4;
                            setText(text);
                            setSelection(5);

                        }
                        //判断电话号码长度是否是8,是就在电话号码后面加一个空格
                        if (currentLength == 8) {
                            text += " ";
                            setText(text);
                            setSelection(9);
                        }
                        //判断电话号码长度是否是9,是就把空格要到前一位
                        if (currentLength == 9 && previousLength == 8) {
                            // Same repair for the second separator, e.g. "138 12345" becomes "138
                            // 1234 5".
                            text = text.substring(0, 8) + " " + text.substring(8, 9);
                            currentLength = 10;
                            previousLength = currentLength - 1;
                            setText(text);
                            setSelection(10);

                        }
                    } else if(currentLength < previousLength){
                        //正常删除
                        if (currentLength == 4) {
                            // Deleting the first character after a separator leaves a trailing
                            // space, so the space is removed too, e.g. "138 5" becomes "138 " and
                            // then "138".
                            text = text.substring(0, 3);
                            setText(text);
                            setSelection(3);
                        }
                        //在指定位置删除
                        if (currentLength == 9 ) {
                            text = text.substring(0, 8);
                            setText(text);
                            setSelection(8);
                        }
                    }
                    previousLength = currentLength;
                }
            }
        });
    }

    /**
     * @return 没有空格的电话号码
     */
    public String getPhoneText(){
        // Spaces are assumed at index 3 and 8. "138 1234 5678" becomes "138" + "1234" + "5678",
        // and "138 12" becomes "13812".
        text = getText().toString().trim();
        if(text != null) {
            if (text.length() >= 9) {
                text = text.substring(0,3) + text.substring(4,8) + text.substring(9);
            } else if (text.length() >= 4) {
                text = text.substring(0,3) + text.substring(4);
            }
        }
        return text;
    }

    public void setPhoneText(String str){
        text =str;
        // Both checks use the unformatted length, so "13812345678" first becomes "138 12345678"
        // and then "138 1234 5678".
        currentLength = text.length();
        if(currentLength >= 3){
            text = text.substring(0,3) + " " + text.substring(3);
        }
        if(currentLength >= 8){
            text = text.substring(0,8) + " " + text.substring(8);
        }
        currentLength = text.length();
        // Setting previousLength one below the new length makes the next watcher pass count as
        // typing at full length, where no separator case matches.
        previousLength = currentLength - 1;
        setText(text);
        setSelection(currentLength);
    }

}
