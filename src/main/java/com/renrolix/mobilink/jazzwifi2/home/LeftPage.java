/*
 * Builds a login panel in code: a card with name and password fields, a progress bar with a status
 * label and a log-on button, plus a not-connected banner stacked over it. The constructor runs
 * buildLayout first, because disableInputs and the prefills use the fields it creates. After
 * construction the inputs are filled and disabled, and the progress views and banner are hidden;
 * the fields are package-visible so other code can change those states.
 */
package com.renrolix.mobilink.jazzwifi2.home;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.util.CommonUtils;
import com.renrolix.mobilink.jazzwifi2.R;

public class LeftPage extends FrameLayout implements View.OnClickListener {
    /**
     * These strings are public, non-final and read only while buildLayout runs, so changing one
     * affects pages built afterwards, not ones already created.
     */
    public static String LOG_ON_TEXT = "Log On";
    public static String NAME_HINT = "Please input name";
    public static String NOT_CONNECTED_TEXT = "Device is not connected.";
    public static String PASSWORD_HINT = "Please input password";
    EditText nameInput;
    EditText passwordInput;
    Button loginButton;
    LinearLayout disconnectedLayout;
    ProgressBar progressBar;
    TextView progressLabel;

    Context context;

    public LeftPage(final Context context) {
        super(context);
        this.context = context;
        buildLayout();

        // The prefilled values below still display, since setEnabled(false) does not stop setText.
        disableInputs();
        this.nameInput.setText("admin");
        this.passwordInput.setText("admin");
    }

    private void disableInputs() {
        this.loginButton.setEnabled(false);
        this.nameInput.setEnabled(false);
        this.passwordInput.setEnabled(false);
    }

    private void buildLayout() {
        Context context = this.context;
        // This 10 dp value, converted once, serves as all four margins of the card.
        int dpToPixels = CommonUtils.dpToPixels(context, 10.0f);

        LinearLayout linearLayout = new LinearLayout(this.context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundResource(R.drawable.login_input);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(dpToPixels, dpToPixels, dpToPixels, dpToPixels);
        linearLayout.setLayoutParams(layoutParams);

        TextView textView = new TextView(this.context);
        // A 10-by-1 pixel view that can take focus in touch mode, placed ahead of the inputs as
        // the card's first child.
        textView.setLayoutParams(new FrameLayout.LayoutParams(10, 1));
        textView.setFocusableInTouchMode(true);
        linearLayout.addView(textView);

        this.nameInput = new EditText(this.context);
        this.nameInput.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        this.nameInput.setSingleLine(true);
        this.nameInput.setHint(NAME_HINT);
        this.nameInput.setHintTextColor(-10066330);
        // Unit 2 is sp, so this size follows the user's font-scale setting.
        this.nameInput.setTextSize(2, 14.0f);
        linearLayout.addView(this.nameInput);

        this.passwordInput = new EditText(this.context);
        this.passwordInput.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        this.passwordInput.setSingleLine(true);
        this.passwordInput.setHint(PASSWORD_HINT);
        this.passwordInput.setInputType(129);
        this.passwordInput.setHintTextColor(-10066330);
        this.passwordInput.setTextSize(2, 14.0f);
        linearLayout.addView(this.passwordInput);

        // A full-width row with right gravity that holds the progress column and the log-on button
        // side by side.
        LinearLayout linearLayout2 = new LinearLayout(this.context);
        linearLayout2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout2.setGravity(Gravity.RIGHT);

        LinearLayout linearLayout3 = new LinearLayout(this.context);
        // Zero width with weight 1 lets this column take whatever width the button leaves in the
        // row.
        linearLayout3.setLayoutParams(new LinearLayout.LayoutParams(0, -1, 1.0f));
        linearLayout3.setOrientation(LinearLayout.VERTICAL);
        linearLayout3.setGravity(Gravity.CENTER);

        // Stacks the progress bar and the label in one frame, so whichever is made visible
        // occupies the same spot.
        FrameLayout frameLayout = new FrameLayout(this.context);
        frameLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        ProgressBar progressBar = new ProgressBar(this.context, null, 16842872);
        this.progressBar = progressBar;
        progressBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        this.progressBar.setIndeterminate(true);
        // GONE rather than INVISIBLE, so it takes no space until shown.
        this.progressBar.setVisibility(View.GONE);
        frameLayout.addView(this.progressBar);

        this.progressLabel = new TextView(this.context);
        this.progressLabel.setTextColor(-898214);
        this.progressLabel.setTextSize(2, 11.0f);
        this.progressLabel.setVisibility(View.GONE);
        // The 5 dp left padding keeps the label's text off the frame's edge.
        this.progressLabel.setPadding(CommonUtils.dpToPixels(context, 5.0f), 0, 0, 0);
        frameLayout.addView(this.progressLabel);

        linearLayout3.addView(frameLayout);
        linearLayout2.addView(linearLayout3);

        this.loginButton = new Button(this.context);
        this.loginButton.setText(LOG_ON_TEXT);
        this.loginButton.setTextSize(2, 15.0f);
        // Clicks go to this page's onClick.
        this.loginButton.setOnClickListener(this);
        this.loginButton.setFocusable(true);
        linearLayout2.addView(this.loginButton);

        linearLayout.addView(linearLayout2);

        // Applied after the children are added; sets 20 dp at the top and zero on the other three
        // sides.
        linearLayout.setPadding(0, CommonUtils.dpToPixels(context, 20.0f), 0, 0);
        addView(linearLayout);

        // Added after the card, so when made visible it draws over the card's upper part in this
        // FrameLayout.
        this.disconnectedLayout = new LinearLayout(this.context);
        this.disconnectedLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        this.disconnectedLayout.setBackgroundColor(-2630);
        TextView textView2 = new TextView(this.context);
        textView2.setText(NOT_CONNECTED_TEXT);
        textView2.setTextColor(-2526357);
        this.disconnectedLayout.addView(textView2);
        this.disconnectedLayout.setGravity(Gravity.CENTER);
        // Starts GONE, so only the card shows after construction.
        this.disconnectedLayout.setVisibility(View.GONE);
        addView(this.disconnectedLayout);
    }

    @Override
    public void onClick(View v) {
    }
}
