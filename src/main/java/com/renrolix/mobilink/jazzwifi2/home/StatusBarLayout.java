/*
 * Builds the home screen's top status bar entirely in code. It holds a logo, a hidden status text,
 * and a right-aligned group with the PIN label, a stacked battery icon with percentage, SIM and
 * network glyphs, a hidden extra box and a lock glyph. Text sizes are scaled once by
 * MetroMainAct.computeScale. setAutoRefresh drives a one-thread scheduler that posts onTick to the
 * UI thread every second. Each tick redraws the battery frames and percentage from the percent
 * field. A click on the bar reaches the PinLockListener only while the PIN label mentions PIN or
 * PUK.
 */
package com.renrolix.mobilink.jazzwifi2.home;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrolix.mobilink.jazzwifi2.R;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.util.CommonUtils;
import app.util.TextLayoutUtils;

/**
 * 首页最上面状态栏 构建布局
 */
public class StatusBarLayout extends LinearLayout {

    private ScheduledExecutorService scheduler;

    TextView pinLabel;
    TextView simLabel;
    TextView networkLabel;
    ImageView logoView;
    TextView statusView;
    TextView hiddenLabel;
    TextView percentView;
    TextView extraLabelA;
    TextView extraLabelB;
    TextView iconTop;

    private PinLockListener pinLockListener;

    FrameLayout extraBox;

    private FrameLayout valueBox = null;

    TextView iconBottom;

    int fitTextSize = 15;
    int labelTextSize = 15;
    int percentTextSize = 12;
    int iconTextSize = 30;
    int signalTextSize = 30;

    String pinText = "";
    String pukText = "";
    String simText = "";

    String percent = "";
    String networkText = "";
    String glyphLeft;
    String glyphRight;

    String roamingText = "";
    String signalText = "";
    String hintText = "";
    String titleText = "";

    TextView lockView;

    private boolean refreshEnabled;
    boolean hasPinError = false;
    int grayColor = 0xff444444;

    /**
     * Static, so every instance shares one frame counter and each running timer advances it. It
     * starts at 1, and onTick moves it to 2 before the first draw.
     */
    private static int animFrame = 1;

    int textColor = 0xff22ff22;
    int accentColor = 0xff22ff22;


    public StatusBarLayout(Context context) {
        super(context);

        // Horizontal padding of 3 dp times the scale. For example, 9 px × 1.5 = 13.5, which
        // truncates to 13.
        float factor = CommonUtils.dpToPixels(getContext(), (float) 3) * MetroMainAct.computeScale(getContext());
        int padding = (int) factor;



        int mp = CommonUtils.dpToPixels(getContext(), 6);
        //设置外边距
        MarginLayoutParams linearLayoutParams = CommonUtils.applyMatchWidthParams(this);
        linearLayoutParams.setMargins(mp, 0, mp, 0);

        float scale = MetroMainAct.computeScale(getContext());
        // Compound assignment multiplies as float and truncates back to int. For example, 15 × 1.5
        // = 22.5 becomes 22.
        fitTextSize *= scale;
        labelTextSize *= scale;
        percentTextSize *= scale;
        iconTextSize *= scale;
        signalTextSize *= scale;

        // If building a string fails, the stack trace is printed and that glyph field stays null.
        try {
            byte[] bytes = new byte[]{0x01, 0x53};
            glyphLeft = new String(bytes, StandardCharsets.UTF_16);

            bytes = new byte[]{0x01, 0x78};
            glyphRight = new String(bytes, StandardCharsets.UTF_16);
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.setGravity(Gravity.CENTER_VERTICAL);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        // 显示最上面的图标
        logoView = new ImageView(context);
        // The logo is scaled against one sixth of the screen width, for example 1080 px gives 180.
        BitmapDrawable logoDrawable = CommonUtils.loadScaledAssetDrawable(getContext(),"image/JazzX.png",metrics.widthPixels/6);

        CommonUtils.setBackgroundCompat(logoView,logoDrawable);

        addView(logoView);

        // 文字标签
        statusView = new TextView(context);
        // statusView receives text and a fitted size below, but it stays GONE and takes no space.
        statusView.setVisibility(GONE);
        addView(statusView);


        // 右边容器
        LinearLayout rightGroup = new LinearLayout(getContext());

        rightGroup.setOrientation(LinearLayout.HORIZONTAL);
        CommonUtils.applyMatchWidthParams(rightGroup);
        rightGroup.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);


        pinLabel = new TextView(context);
        pinLabel.setTextSize(labelTextSize);
        rightGroup.addView(pinLabel);

        Typeface jazzFont = Typeface.createFromAsset(context.getAssets(), "font/dinreg.ttf");

        valueBox = new FrameLayout(getContext());


        iconTop = new TextView(getContext());
        // The padding goes on valueBox. iconTop, iconBottom and percentView share this FrameLayout
        // and are drawn on top of each other.
        valueBox.setPadding(padding, 0, padding, 0);
        iconTop.setTextColor(Color.WHITE);
        iconTop.setTypeface(jazzFont);
        iconTop.setTextSize(iconTextSize);

        valueBox.addView(iconTop);

        iconBottom = new TextView(getContext());
        iconBottom.setTextColor(Color.WHITE);
        iconBottom.setTypeface(jazzFont);
        iconBottom.setTextSize(iconTextSize);

        valueBox.addView(iconBottom);

        percentView = new TextView(getContext());
        percentView.setTextColor(0xff00bbff);
        percentView.setTypeface(jazzFont);
        percentView.setTextSize(percentTextSize);
        percentView.setPadding(0, CommonUtils.spToPx(getContext(), 4.0f), 0, 0);
        percentView.setGravity(Gravity.CENTER);

        valueBox.addView(percentView);

        rightGroup.addView(valueBox);

        FrameLayout leftContainer = new FrameLayout(getContext());


        simLabel = new TextView(context);

        simLabel.setTypeface(jazzFont);
        simLabel.setTextSize(iconTextSize);
        leftContainer.addView(simLabel);

        networkLabel = new TextView(context);
        networkLabel.setTypeface(jazzFont);
        networkLabel.setTextSize(iconTextSize);
        leftContainer.addView(networkLabel);

        hiddenLabel = new TextView(context);
        hiddenLabel.setTypeface(jazzFont);
        hiddenLabel.setTextSize(iconTextSize);
        // INVISIBLE keeps the label's space inside the frame, unlike extraBox, which is GONE.
        hiddenLabel.setVisibility(INVISIBLE);
        leftContainer.addView(hiddenLabel);

        rightGroup.addView(leftContainer);

        extraBox = new FrameLayout(getContext());
        extraBox.setVisibility(GONE);

        extraLabelA = new TextView(context);
        extraLabelA.setTypeface(jazzFont);
        extraLabelA.setTextSize(iconTextSize);
        extraBox.addView(extraLabelA);

        extraLabelB = new TextView(context);

        extraLabelB.setTypeface(jazzFont);
        extraLabelB.setTextSize(iconTextSize);
        extraBox.addView(extraLabelB);

        rightGroup.addView(extraBox);


        lockView = new TextView(context);
        lockView.setTypeface(jazzFont);
        lockView.setTextSize(signalTextSize);
        rightGroup.addView(lockView);


        char[] chars = {0x00d3};
        String signalTextTmp = String.copyValueOf(chars);
        lockView.setTextColor(grayColor);
        lockView.setText(signalTextTmp);

        // Measured with lockView's current size and font, set above. Four glyph widths, 12 dp and
        // both paddings are subtracted from the screen width. For example, 1080 − 4×40 − 36 − 26 =
        // 858 px is left for the text.
        float width = lockView.getPaint().measureText(signalTextTmp);// 得到总体长度
        width *= 4;
        width = metrics.widthPixels - width;

        width -= CommonUtils.dpToPixels(getContext(), 12);
        width -= padding * 2;

        String testTextString = context.getString(R.string.jazz_app_service_help);

        // The help string sets statusView's size, starting from labelTextSize and bounded by the
        // width computed above.
        fitTextSize = TextLayoutUtils.fitTextSizeToMax(getContext(), labelTextSize, (int) width,testTextString);



        if (statusView != null) {
            statusView.setTextColor(Color.RED);

            statusView.setTextSize(fitTextSize);

            String appName = testTextString + "    ";
            statusView.setText(appName);
        }

        pinLabel.setTextSize(labelTextSize);


        // 组合添加布局
        addView(rightGroup);

        setFocusableInTouchMode(true);
        
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = pinLabel.getText().toString();
                // Clicks on the bar are ignored unless the PIN label shows PIN or PUK, and also
                // when no listener is set.
                if (!content.contains("PIN") && !content.contains("PUK")) return;
                if (pinLockListener != null) pinLockListener.onClick(v);
            }
        });
    }


    // 每秒执行一次，刷新电量图标和百分比
    private void onTick() {

        ++animFrame;
        if (animFrame > 4) animFrame = 2;

        updateIcon();

        String percentText = percent + "%";
        percentView.setText(percentText);

    }

    private void updateIcon() {
        int value = 0;
        try {
            // An empty or non-numeric percent prints a trace and leaves value at 0, which selects
            // the low color.
            value = Integer.parseInt(percent);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        int iconColor = 0;
        // Below 20 is red, 20 and above is green. For example, "19" gives red and "20" gives
        // green.
        if (value < 20) {
            iconColor = 0xFFFF2222;
        } else {
            iconColor = 0xFF44EE44;
        }

        String top = null, bottom = null;
        top = String.copyValueOf(new char[]{0x00f8});


        switch (animFrame) {
            case 1:
                iconTop.setTextColor(Color.GRAY);
                bottom = "";
                break;

            case 2:
                iconTop.setTextColor(Color.GRAY);
                bottom = String.copyValueOf(new char[]{0x00f6});
                iconBottom.setTextColor(iconColor);
                break;


            case 3:
                iconTop.setTextColor(Color.GRAY);
                bottom = String.copyValueOf(new char[]{0x00f7});
                iconBottom.setTextColor(iconColor);
                break;

            // Frame 4 colors the top glyph and leaves bottom null, which clears iconBottom's text.
            case 4:
                iconTop.setTextColor(iconColor);
                break;
        }

        iconTop.setText(top);
        iconBottom.setText(bottom);
    }


    private void startTimer() {
        // Shuts down any previous executor first so only one timer posts ticks. A shut-down
        // executor cannot be restarted, so a new one is created each time.
        if (scheduler != null) scheduler.shutdown();
        scheduler = Executors.newSingleThreadScheduledExecutor();
        refreshEnabled = true;
        // An initial delay of 0 draws immediately. post moves each tick onto the view's UI thread.
        scheduler.scheduleAtFixedRate(() -> post(StatusBarLayout.this::onTick), 0, 1000, TimeUnit.MILLISECONDS);
    }

    private void stopTimer() {
        // Clearing the flag lets a later setAutoRefresh(true) start a new timer. shutdown stops
        // further scheduled ticks.
        refreshEnabled = false;
        if (scheduler != null) scheduler.shutdown();
    }

    /**
     * Enabling starts the timer unless it already runs; disabling always stops it.
     */
    public void setAutoRefresh(boolean enabled) {
        if (enabled) {
            if (!refreshEnabled) startTimer();
        } else {
            stopTimer();
        }
    }

    /**
     * The listener receives the bar's own view when a PIN or PUK click passes the text check.
     */
    public void setOnPinLockedClickListener(PinLockListener listener) {
        pinLockListener = listener;
    }

    public interface PinLockListener {
        void onClick(View view);
    }
}
