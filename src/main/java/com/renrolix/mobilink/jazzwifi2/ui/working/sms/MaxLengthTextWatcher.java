/*
 * Caps an EditText's length on every change, picking the cap from the current content and never
 * going above the ceiling fixed at construction, then cutting the text and putting the cursor
 * back. computeMaxLength writes the content-based cap into maxLength, and onTextChanged then
 * lowers it to limit.
 */
package com.renrolix.mobilink.jazzwifi2.ui.working.sms;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Trims the field to 134 chars if any char falls in U+4E00 to U+9FA5, otherwise to 268, and never
 * past the limit given to the constructor.
 */
public class MaxLengthTextWatcher implements TextWatcher {

    private int maxLength = 0;
    private EditText editText = null;
    private final int limit;

    public MaxLengthTextWatcher(EditText editText, int maxLength) {
        // A non-positive argument becomes 32. limit keeps this ceiling because maxLength is
        // rewritten on every change.
        this.maxLength = maxLength < 1 ? 32 : maxLength;
        this.limit = this.maxLength;
        this.editText = editText;
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Editable editable = this.editText.getText();
        int len = editable.length();

        String str = editable.toString();
        if(len == 0) {

            // 默认没有内容时的长度限制
            maxLength = 268;
        } else {
            computeMaxLength(str);
        }
        // Example: with a ceiling of 200, text holding such a char gives min(134, 200) = 134, and
        // text without one gives min(268, 200) = 200.
        maxLength = Math.min(maxLength, limit);
        if (len > maxLength) {

            int selEndIndex = Selection.getSelectionEnd(editable);

            // If this watcher is attached to the same field, setText re-enters onTextChanged,
            // which finds the text within the cap and stops.
            String newStr = str.substring(0, maxLength);
            this.editText.setText(newStr);
            editable = this.editText.getText();

            int newLen = editable.length();
            // A cursor past the cut moves to the new end.
            if (selEndIndex > newLen) {
                selEndIndex = editable.length();
            }

            Selection.setSelection(editable, selEndIndex);
        }
    }

    /**
     * The result is written to the maxLength field, and the caller ignores the returned 0.
     */
    private int computeMaxLength(String str) {
        boolean contacContainChineseWord = false;
        char[] chars = str.toCharArray();
        int size = chars.length;
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        for (int i = 0; i < size; i++) {
            String temp = "";
            temp = temp + chars[i];
            Matcher matcher = p.matcher(temp);
            if (matcher.matches()) {
                contacContainChineseWord = true;
                break;
            }
        }
        if (contacContainChineseWord) {
            this.maxLength = 134;
        } else {
            this.maxLength = 268;
        }
        return 0;
    }

    @Override public void afterTextChanged(Editable s) {

    }
}
