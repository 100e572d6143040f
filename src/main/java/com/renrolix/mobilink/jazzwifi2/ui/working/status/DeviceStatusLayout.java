/*
 * Builds a white rounded card holding a blue title banner and six label/value rows for login
 * status, connection mode, provider, band, connected devices and SSID. Labels come from string
 * resources. The value TextViews and the third and fourth rows are public fields that callers fill
 * in or change after construction. Every label gets the same fixed width, so the values line up in
 * one column.
 */
package com.renrolix.mobilink.jazzwifi2.ui.working.status;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrolix.mobilink.jazzwifi2.R;

import app.util.CommonUtils;
import app.util.ResourceUtils;

public class DeviceStatusLayout extends LinearLayout{
    /**
     * Static, so all instances share it and each constructor rewrites it.
     */
    public static int labelWidth = 20;
    public TextView firstValueView;
    public TextView secondValueView;
    public TextView fifthValueView;
    public TextView thirdValueView;
    public TextView fourthValueView;
    public LinearLayout thirdRow;
    public LinearLayout fourthRow;
    LinearLayout rootLayout;

    public TextView sixthValueView;
    public DeviceStatusLayout(Context context) {
        super(context);
        Paint p = new Paint();
        p.setTypeface(Typeface.DEFAULT_BOLD);
        p.setTextSize(CommonUtils.spToPx(getContext(), 15));
        // Width of a sample string in bold at 15 sp, the same size styleLabel applies, rounded to
        // the nearest pixel.
        labelWidth = (int) (p.measureText("User List Number:  ") + 0.5f);
        int defualtPadding = CommonUtils.dpToPixels(getContext(), 10);
        setOrientation(LinearLayout.VERTICAL);
        rootLayout = new LinearLayout(getContext());
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // Half the 10 dp padding on each side leaves a 5 dp inset between the card edge and its
        // content.
        rlp.setMargins(defualtPadding / 2, defualtPadding / 2, defualtPadding / 2, defualtPadding / 2);
        rootLayout.setLayoutParams(rlp);
        setBackgroundResource(R.drawable.white_round_corner_bkg);
        addView(rootLayout);

        // The banner is added first so it sits above the rows in rootLayout.
        buildBanner();
        buildRows();
    }

    /**
     * Black, 15 sp, left-aligned; used for labels, values and, before its overrides, the banner.
     */
    private void styleLabel(TextView label) {
        label.setTextColor(Color.BLACK);
        label.setTextSize(15);
        label.setGravity(Gravity.LEFT);
    }

    /**
     * Adds the label at labelWidth and the value filling the rest of the row. The padding set here
     * comes last, so it replaces whatever padding the caller gave the row: each row ends with 10
     * dp above and none below.
     */
    private void addRow(LinearLayout row, TextView label, View vValue) {
        row.setGravity(Gravity.CENTER_VERTICAL);
        CommonUtils.applyMatchWidthParams(row);
        styleLabel(label);
        CommonUtils.applyFixedWidthParams(label, labelWidth);
        row.addView(label);
        CommonUtils.applyMatchWidthParams(vValue);
        row.addView(vValue);

        int dpPadding = CommonUtils.dpToPixels(getContext(), 10);
        row.setPadding(0, dpPadding, 0, 0);
        rootLayout.addView(row);

    }

    private void addSpacer() {
    }

    /**
     * Each row pairs a resource label with a new empty value view and is appended in order. Only
     * the third and fourth row objects are kept in fields.
     */
    private void buildRows() {
        int dpPadding = CommonUtils.dpToPixels(getContext(), 10);

        LinearLayout row = new LinearLayout(getContext());
        row.setPadding(0, dpPadding, 0, dpPadding);
        TextView loginStatusLabel = new TextView(getContext());
        loginStatusLabel.setText(ResourceUtils.getStringById(getContext(), R.string.login_status));
        styleLabel(loginStatusLabel);
        firstValueView = new TextView(getContext());
        styleLabel(firstValueView);
        addRow(row, loginStatusLabel, firstValueView);


        addSpacer();



        LinearLayout connModeRow = new LinearLayout(getContext());

        connModeRow.setPadding(0, 0, 0, dpPadding);
        TextView connModeLabel = new TextView(getContext());
        connModeLabel.setText(ResourceUtils.getStringById(getContext(), R.string.conn_mode));
        styleLabel(connModeLabel);
        secondValueView = new TextView(getContext());
        styleLabel(secondValueView);
        addRow(connModeRow, connModeLabel, secondValueView);

        addSpacer();



        thirdRow = new LinearLayout(getContext());
        thirdRow.setPadding(0, 0, 0, dpPadding);
        TextView providerLabel = new TextView(getContext());
        providerLabel.setText(ResourceUtils.getStringById(getContext(), R.string.current_provider));
        styleLabel(providerLabel);
        thirdValueView = new TextView(getContext());
        styleLabel(thirdValueView);
        addRow(thirdRow, providerLabel, thirdValueView);
        addSpacer();



        fourthRow = new LinearLayout(getContext());
        fourthRow.setPadding(0, 0, 0, dpPadding);
        TextView bandLabel = new TextView(getContext());
        bandLabel.setText(ResourceUtils.getStringById(getContext(), R.string.current_band));
        styleLabel(bandLabel);
        fourthValueView = new TextView(getContext());
        styleLabel(fourthValueView);
        addRow(fourthRow, bandLabel, fourthValueView);
        addSpacer();



        LinearLayout devicesRow = new LinearLayout(getContext());
        devicesRow.setPadding(0, 0, 0, dpPadding);
        TextView devicesLabel = new TextView(getContext());
        devicesLabel.setText(ResourceUtils.getStringById(getContext(), R.string.connected_devices));
        styleLabel(devicesLabel);
        fifthValueView = new TextView(getContext());
        styleLabel(fifthValueView);
        addRow(devicesRow, devicesLabel, fifthValueView);
        addSpacer();

        LinearLayout ssidRow = new LinearLayout(getContext());
        TextView ssidLabel = new TextView(getContext());
        ssidLabel.setText(ResourceUtils.getStringById(getContext(), R.string.currentSSID));
        styleLabel(ssidLabel);
        sixthValueView = new TextView(getContext());
        styleLabel(sixthValueView);
        addRow(ssidRow, ssidLabel, sixthValueView);

    }

    private void buildBanner() {
        TextView banner = new TextView(getContext());


        styleLabel(banner);
        // Set after styleLabel, so the banner uses 13 instead of 15, and its white text replaces
        // the black set there.
        banner.setTextSize(13);
        CommonUtils.applyMatchWidthParams(banner);

        banner.setBackgroundColor(getContext().getResources().getColor(R.color.main_blue, null));
        banner.setTextColor(Color.WHITE);
        banner.setText(ResourceUtils.getStringById(getContext(), R.string.status));


        rootLayout.addView(banner);
    }
}
