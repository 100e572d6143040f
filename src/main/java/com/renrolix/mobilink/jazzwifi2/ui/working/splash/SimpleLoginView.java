/*
 * Builds a full-screen overlay on a mask color that centers an image panel, loaded from the asset
 * image/bk.jpg, above a white bold text line. The panel keeps a 480 by 340 aspect and is sized
 * from the screen in buildLayout. Callers drive the animation by calling nextLoadingFrame
 * repeatedly, which cycles the text through the loading string followed by zero to three dots.
 */
package com.renrolix.mobilink.jazzwifi2.ui.working.splash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.renrolix.mobilink.jazzwifi2.R;

import java.io.InputStream;

public class SimpleLoginView extends LinearLayout{

    private AppCompatTextView loadingText;

    private String loadingBase;
    private String[] loadingFrames;
    private int frameIndex;

    /**
     * Returns null when the asset cannot be opened or decoded; the stream is closed here as well
     * as inside decodeBitmap.
     */
    private static Bitmap loadBitmap(Context context, String path) {
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            in = context.getAssets().open(path);
            bitmap = decodeBitmap(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (in != null)
            try {
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        return bitmap;
    }

    /**
     * A null result for a missing asset leaves the panel with no background.
     */
    private static BitmapDrawable loadDrawable(Context context, String path) {
        Bitmap bitmap = loadBitmap(context, path);
        return bitmap == null ? null : new BitmapDrawable(context.getResources(),
                bitmap);
    }



    public SimpleLoginView(Context context) {
        super(context);
        loadingBase = context.getResources().getString(R.string.loadings);
        loadingFrames = new String[] { loadingBase, loadingBase + ".",
                loadingBase + "..", loadingBase + "..." };
        frameIndex = 0;
        buildLayout();
    }

    /**
     * init
     */
    private void buildLayout() {
        setOrientation(LinearLayout.VERTICAL);

        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.color.mask_view_color);



        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);




        DisplayMetrics mDisplayMetrics = getResources().getDisplayMetrics();
        int w = mDisplayMetrics.widthPixels;
        int h = mDisplayMetrics.heightPixels;
        int screenTags = w/3;
        int width = 480;
        int height = 340;




        // On screens at least 480 px wide the panel takes two thirds of the shorter side when that
        // side is larger than a third of the width: 1080 by 1920 gives 720 wide and 720 / 480 *
        // 340 = 510 high. Narrower screens use the full width, so 360 px gives 255 high. Otherwise
        // it stays 480 by 340.
        if(w >= 480) {
            if (screenTags < Math.min(h, w)) {
                width = (int) (Math.min(h, w) * 2f / 3f);
                height = (int) (width / 480f * 340);
            }
        }else {
            width = w;
            height = (int) (width / 480f * 340 + 0.5f);
        }

        // A bottom padding of an eighth of the panel height, 63 px for a 510 px panel, lifts the
        // centered content.
        int titlePadding = height / 8;
        this.setPadding(0, 0, 0, titlePadding);

        layout.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        addView(layout);


        /**
         * Loading
         */
        loadingText = getTextView();
        addView(loadingText);


        layout.setBackground(loadDrawable(getContext(), "image/bk.jpg"));


    }


    private static Bitmap decodeBitmap(InputStream in) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 stores two bytes per pixel and has no alpha, which is enough for an opaque JPEG
        // background.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inDither = false;
        bitmap = BitmapFactory.decodeStream(in, null, options);
        // If closing fails, the decoded bitmap is dropped and null is returned.
        try {
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }

    private AppCompatTextView getTextView() {
        AppCompatTextView text = new AppCompatTextView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER;
        // Starts empty, so nothing shows until the first nextLoadingFrame call.
        text.setText(null);
        text.setLayoutParams(params);
        text.setTextSize(15f);
        text.getPaint().setFakeBoldText(true);
        text.setTextColor(Color.WHITE);


        return text;
    }

    /**
     * switch frame
     */
    public void nextLoadingFrame() {
        // Shows the current frame, then advances; the index wraps from 3 to 0, so calls show the
        // base text with zero, one, two and three dots, then start over.
        loadingText.setText(loadingFrames[frameIndex]);
        frameIndex++;
        if (frameIndex > 3)
            frameIndex = 0;
    }
}
