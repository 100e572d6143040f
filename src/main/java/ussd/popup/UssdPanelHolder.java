/*
 * Looks up the views of an inflated USSD popup once and exposes them as public fields for callers
 * to fill. The show methods switch the panel between two modes. One is an input panel with a
 * status line and a numeric text field; the other is a menu panel in which one option view is
 * visible at a time. The constructor also attaches the length limiter and a keyboard handler to
 * the input field, so the field behaves the same whichever caller drives the panel.
 */
package ussd.popup;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.renrolix.mobilink.jazzwifi2.R;

public class UssdPanelHolder {

    public ListView optionList;
    public ViewGroup inputPanel;
    public ViewGroup menuPanel;
    public ViewGroup listContainer;
    public View extraView;

    public AppCompatTextView option1View;
    public AppCompatTextView option2View;
    public AppCompatTextView option3View;
    public AppCompatTextView option4View;
    public AppCompatTextView statusView;
    public AppCompatEditText inputField;

    public AppCompatTextView headerView;
    public AppCompatTextView titleView;
    public AppCompatTextView actionView;

    /**
     * Expects a layout with the ids used below, at least four AppCompatTextView children in
     * menu_panel and an AppCompatTextView as input_panel's first child; otherwise construction
     * fails with a cast or null error.
     */
    public UssdPanelHolder(View ussdView) {

        inputPanel = ussdView.findViewById(R.id.input_panel);
        optionList = ussdView.findViewById(R.id.option_list);
        // The list's direct parent is kept as its container, so option_list must sit inside a
        // ViewGroup.
        listContainer = ((ViewGroup) optionList.getParent());
        menuPanel = ussdView.findViewById(R.id.menu_panel);

        titleView = ussdView.findViewById(R.id.title_view);
        headerView = ussdView.findViewById(R.id.header_view);
        // Option views are taken by child position, so reordering menu_panel's children in the
        // layout changes which option each show method reveals.
        option1View = (AppCompatTextView) menuPanel.getChildAt(0);
        option2View = (AppCompatTextView) menuPanel.getChildAt(1);
        option3View = (AppCompatTextView) menuPanel.getChildAt(2);
        option4View = (AppCompatTextView) menuPanel.getChildAt(3);
        actionView = ussdView.findViewById(R.id.action_view);

        statusView = (AppCompatTextView) inputPanel.getChildAt(0);
        inputField = ussdView.findViewById(R.id.input_field);

        extraView = ussdView.findViewById(R.id.extra_view);

        Context context = ussdView.getContext();
        // The colour resource is loaded as a ColorStateList, so the header uses it in every view
        // state.
        ColorStateList colorStateList = context.getResources().getColorStateList(R.color.white, null);
        headerView.setTextColor(colorStateList);

        // Must come after inputField is assigned, because the limiter reads holder.inputField in
        // its constructor.
        TextLengthLimiter lengthFilter = new TextLengthLimiter(this);
        inputField.addTextChangedListener(lengthFilter);
        inputField.setImeOptions(EditorInfo.IME_ACTION_DONE);
        inputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionCode, KeyEvent keyEvent) {
                // IME_NULL covers the Enter key on hardware keyboards, so both routes close the
                // keyboard.
                if (actionCode == EditorInfo.IME_ACTION_DONE
                        || actionCode == EditorInfo.IME_NULL) {

                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The window token is null while the field is detached, and hiding is skipped
                    // in that case.
                    if(imm.isActive() && inputField.getWindowToken() != null)
                        imm.hideSoftInputFromWindow(inputField.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    inputField.clearFocus();

                    // Returning true consumes the action, so no default handling follows.
                    return true;
                }
                return false;
            }

        });

    }


    /**
     * Also removes any cap set by setMaxLength; the 14-character limiter stays attached because it
     * is a text watcher, not a filter.
     */
    public void clearFilters() {
        inputField.setFilters(new InputFilter[0]);
    }

    public void resetInput() {
        showInput();
    }

    /**
     * Each show method hides the input panel and reveals exactly one option view; all of them hide
     * option2View.
     */
    public void showOptionFour() {
        inputPanel.setVisibility(View.GONE);
        menuPanel.setVisibility(View.VISIBLE);
        option1View.setVisibility(View.GONE);
        option4View.setVisibility(View.VISIBLE);
        option3View.setVisibility(View.GONE);
        option2View.setVisibility(View.GONE);
    }

    public void showInput() {
        inputPanel.setVisibility(View.VISIBLE);
        menuPanel.setVisibility(View.GONE);
        // Setting the class-text input type and then a raw numeric type brings up a number
        // keyboard with a decimal point, while the field keeps the text key listener installed by
        // the first call.
        inputField.setInputType(InputType.TYPE_CLASS_TEXT);
        inputField.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Clearing the field runs the limiter, which resets its longEnough flag to false.
        inputField.setText("");
        inputField.requestFocus();
    }

    public void showOptionOne() {
        inputPanel.setVisibility(View.GONE);
        menuPanel.setVisibility(View.VISIBLE);
        option1View.setVisibility(View.VISIBLE);
        option4View.setVisibility(View.GONE);
        option3View.setVisibility(View.GONE);
        option2View.setVisibility(View.GONE);
    }

    public void showOptionThree() {
        inputPanel.setVisibility(View.GONE);
        menuPanel.setVisibility(View.VISIBLE);
        option1View.setVisibility(View.GONE);
        option4View.setVisibility(View.GONE);
        option3View.setVisibility(View.VISIBLE);
        option2View.setVisibility(View.GONE);
    }

    /**
     * Replaces every existing filter. The limiter still trims at 14 characters, so a maxLength
     * above 14 has no further effect.
     */
    public void setMaxLength(int maxLength) {
        inputField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
    }

    public void setTitle(String title){
        titleView.setText(title);
    }

}
