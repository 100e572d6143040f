/*
 * Text watcher for the panel's input field. It records whether at least two characters are present
 * and cuts the text back to 14 characters when it grows longer, keeping the cursor inside the
 * shortened text.
 */
package ussd.popup;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

class TextLengthLimiter implements TextWatcher {
    /**
     * Set on each change: false below 2 characters, true from 2 on.
     */
    boolean longEnough;
    private int maxLength = 14;

    UssdPanelHolder holder;
    private EditText editText;


    public TextLengthLimiter(UssdPanelHolder holder) {
        this.holder = holder;
        // The field is read from the holder at construction, so the holder must assign inputField
        // before it creates this watcher.
        this.editText = holder.inputField;
    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        // Reads the field itself rather than the callback arguments.
        Editable editable = editText.getText();
        int len = editable.length();

        if (len < 2) {
            longEnough = false;
        } else {
            longEnough = true;


            if (len > maxLength) {
                int selEndIndex = Selection.getSelectionEnd(editable);
                String str = editable.toString().substring(0, maxLength);
                // setText re-enters this callback; the second pass sees exactly 14 characters and
                // does not cut again.
                editText.setText(str);
                editable = editText.getText();

                int newLen = editable.length();
                // For example, pasting up to 17 characters with the cursor at 17 leaves the cursor
                // at 14 after the cut.
                if (selEndIndex > newLen) {
                    selEndIndex = editable.length();
                }

                Selection.setSelection(editable, selEndIndex);

            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

}
