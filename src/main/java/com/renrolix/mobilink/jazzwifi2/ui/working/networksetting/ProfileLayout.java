/*
 * Builds a bordered form panel from an inner vertical container holding a header strip, one
 * spinner row and four labeled text rows for profile name, username, password and APN. Each row is
 * a horizontal layout that splits its width 1:3 between label and control. The row builders return
 * the control so initViews can store it in the public fields that callers read and fill. The
 * constructor must create and attach the container before initViews, since every row is added to
 * it. setFormEnabled later greys out or restores only the four text inputs.
 */
package com.renrolix.mobilink.jazzwifi2.ui.working.networksetting;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;

import adapter.ListSpinnerAdapter;

import app.util.CommonUtils;
import app.util.ResourceUtils;
import com.renrolix.mobilink.jazzwifi2.R;

public class ProfileLayout extends LinearLayout {

    /**
     * Static, so every constructor call overwrites it, and all instances and readers see the value
     * measured by the most recently built panel.
     */
    public static int labelWidth = 20;
    public Spinner profileSpinner;
    public EditText nameField;
    public EditText usernameField;
    public EditText passwordField;
    public EditText apnField;
    public ListSpinnerAdapter callback;
    /**
     * Replaced by the constructor argument. It drives the header size and styleLabel, while the
     * rows use a fixed 15.
     */
    int textSize = 15;
    LinearLayout container;

    public ProfileLayout(Context context, int textSize) {
        super(context);
        this.textSize = textSize;

        Paint p = new Paint();
        p.setTypeface(Typeface.DEFAULT_BOLD);
        p.setTextSize(CommonUtils.spToPx(getContext(), this.textSize));
        // The bold sample text is measured at textSize, 10 dp is added, and the +0.5 rounds to the
        // nearest pixel before truncation. For example, 120 px of text plus 30 px gives 150.5,
        // stored as 150.
        labelWidth = (int) (p.measureText("Nama Pengguna:") + CommonUtils.dpToPixels(getContext(), 10f) + 0.5f);
        int distance = CommonUtils.dpToPixels(getContext(), 10f);
        setOrientation(VERTICAL);
        container = new LinearLayout(getContext());
        container.setOrientation(VERTICAL);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The margin is half of 10 dp on every side, and integer division drops an odd pixel, so
        // 25 px becomes 12.
        int padding = distance / 2;
        params.setMargins(padding, padding, padding, padding);
        container.setLayoutParams(params);
        setBackgroundResource(R.drawable.border_light_red_content_trans);
        addView(container);
        // Must run after container is created and added, because addHeader and both row builders
        // add their views to it.
        initViews();
    }

    /**
     * Rows are appended to container in call order. The label and input both get width 0 with
     * weights 1 and 3, so the label takes a quarter of the row and the input three quarters.
     */
    private EditText addInputRow(String labelText, int maxLength, boolean isPassword) {
        Context context = getContext();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);

        TextView label = new TextView(context);
        label.setTextSize(15);
        label.setTextColor(Color.BLACK);
        label.setText(labelText);
        label.setFocusableInTouchMode(true);
        LayoutParams params1 = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        params1.gravity = Gravity.CENTER_VERTICAL;
        // 5 dp is rounded to the nearest pixel: at density 2.75, 13.75 + 0.5 = 14.25, which
        // truncates to 14.
        params1.leftMargin = (int) (5 * metrics.density + 0.5f);
        params1.weight = 1;
        label.setLayoutParams(params1);

        EditText wiFiInput = new EditText(context);
        wiFiInput.setTextSize(15);
        wiFiInput.setTextColor(Color.BLACK);
        CommonUtils.setMaxLength(wiFiInput, maxLength);
        CommonUtils.setPrintableKeyListener(wiFiInput);
        // Only password rows get masked input, while every row keeps the length limit and the
        // printable key filter.
        if (isPassword) {
            CommonUtils.setPasswordVisible(wiFiInput,false);
        }
        LayoutParams params2 = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        params2.gravity = Gravity.CENTER_VERTICAL;
        params2.leftMargin = (int) (5 * metrics.density + 0.5f);
        params2.rightMargin = (int) (5 * metrics.density + 0.5f);
        params2.weight = 3;
        wiFiInput.setLayoutParams(params2);

        row.addView(label);
        row.addView(wiFiInput);
        LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Each row sits 10 dp below the previous view in container.
        rowParams.topMargin = (int) (10 * metrics.density + 0.5f);
        container.addView(row, rowParams);

        return wiFiInput;
    }

    /**
     * Uses the same 1:3 row layout as addInputRow but with a spinner. This method sets no adapter
     * on it, so the spinner stays empty until a caller supplies one.
     */
    private Spinner addSpinnerRow(String labelText) {
        Context context = getContext();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        int horizontalPaddings = (int) (5 * metrics.density + 0.5f);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);

        TextView label = new TextView(context);
        label.setTextSize(15);
        label.setTextColor(Color.BLACK);
        label.setText(labelText);
        LayoutParams params1 = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        params1.gravity = Gravity.CENTER_VERTICAL;
        params1.leftMargin = horizontalPaddings;
        params1.weight = 1;
        label.setLayoutParams(params1);

        Spinner spinner = new Spinner(context);
        LayoutParams params2 = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        params2.gravity = Gravity.CENTER_VERTICAL;
        params2.leftMargin = horizontalPaddings;
        params2.rightMargin = horizontalPaddings;
        params2.weight = 3;
        spinner.setLayoutParams(params2);

        row.addView(label);
        row.addView(spinner);
        LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rowParams.topMargin = (int) (10 * metrics.density + 0.5f);
        container.addView(row, rowParams);

        return spinner;
    }

    /**
     * Call order fixes the on-screen order: header, spinner row, then name, username, password and
     * APN, each input limited to 32 characters.
     */
    private void initViews() {
        addHeader();
        profileSpinner = addSpinnerRow(ResourceUtils.getStringById(getContext(), R.string.networksetting_profile_apnlist));
        nameField = addInputRow(ResourceUtils.getStringById(getContext(), R.string.networksetting_profile_profilename), 32, false);
        usernameField = addInputRow(ResourceUtils.getStringById(getContext(), R.string.networksetting_profile_username), 32, false);
        passwordField = addInputRow(ResourceUtils.getStringById(getContext(), R.string.networksetting_profile_password), 32, true);
        apnField = addInputRow(ResourceUtils.getStringById(getContext(), R.string.networksetting_profile_apn), 32, false);

        nameField.setHint(ResourceUtils.getStringById(getContext(), R.string.networksetting_profile_profilename_hint));
        usernameField.setHint(ResourceUtils.getStringById(getContext(), R.string.networksetting_profile_username_hint));
        passwordField.setHint(ResourceUtils.getStringById(getContext(), R.string.networksetting_profile_password_hint));
        // The APN field reuses its label string as its hint.
        apnField.setHint(ResourceUtils.getStringById(getContext(), R.string.networksetting_profile_apn));
    }

    private void styleLabel(@NonNull TextView textView) {
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(textSize);
        textView.setGravity(Gravity.LEFT);
    }

    private void addHeader() {
        TextView title = new TextView(getContext());
        // styleLabel runs first, so the size and colors set right after it override its values:
        // the header gets textSize minus 2 (13 for 15), in white on a blue background.
        styleLabel(title);
        title.setTextSize(textSize - 2);
        CommonUtils.applyMatchWidthParams(title);
        title.setBackgroundResource(R.color.smart_blue);
        title.setTextColor(Color.WHITE);
        title.setText(ResourceUtils.getStringById(getContext(), R.string.networksetting_profile));
        container.addView(title);
    }


    /**
     * Affects only the four text inputs and leaves the spinner alone. Disabling also turns their
     * text dark gray and enabling turns it back to black, so both states should go through this
     * method to keep color and enabled state in step.
     */
    public void setFormEnabled(boolean isEnabled) {
        // Visual feedback for disabled state
        int disabledColor = 0xFF666666; // Dark gray
        int enabledColor = Color.BLACK;

        if (!isEnabled) {
            nameField.setTextColor(disabledColor);
            usernameField.setTextColor(disabledColor);
            passwordField.setTextColor(disabledColor);
            apnField.setTextColor(disabledColor);
        } else {
            nameField.setTextColor(enabledColor);
            usernameField.setTextColor(enabledColor);
            passwordField.setTextColor(enabledColor);
            apnField.setTextColor(enabledColor);
        }

        // Enable/disable functionality
        nameField.setEnabled(isEnabled);
        usernameField.setEnabled(isEnabled);
        passwordField.setEnabled(isEnabled);
        apnField.setEnabled(isEnabled);
    }
}
