/*
 * Displays a PDF bundled in the app assets, titled with the privacy-policy string, in a
 * page-swiping viewer. onCreate copies the asset into the cache folder, builds the pager over it
 * and attaches an adapter zoomed 3x around the top centre of the screen. onDestroy closes that
 * adapter. Leaving through finish, including via the action bar's home button, runs the exit
 * animation from CommonUtils.
 */
package com.renrolix.mobilink.jazzwifi2.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import com.renrolix.mobilink.jazzwifi2.R;

import es.voghdev.pdfviewpager.library.PDFViewPager;
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter;
import es.voghdev.pdfviewpager.library.adapter.PdfScale;

import app.util.CommonUtils;
import app.util.FontHelper;
import app.util.FontSpan;

public class PdfActivity extends AppCompatActivity {

    Activity activity;
    PDFViewPager pdfView;

    /**
     * Zoom factor 3, centred horizontally at the top edge; on a window 1080 px wide the centre is
     * (540, 0).
     */
    private PdfScale createScale() {
        PdfScale pdfScale = new PdfScale();
        pdfScale.setScale(3.0f);
        pdfScale.setCenterX(screenWidth(this) / 2.0f);
        pdfScale.setCenterY(0.0f);
        return pdfScale;
    }

    /**
     * The span covers 0 to the title's length, so the light font applies to the whole title.
     */
    private SpannableString styledTitle(String text) {
        SpannableString title = new SpannableString(text);
        Typeface tf = FontHelper.loadTypeface(PdfActivity.this, FontHelper.lightFontPath);
        title.setSpan(new FontSpan(tf), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return title;
    }


    /**
     * Before API 30 (R) the width comes from the default display's metrics, and from 30 on from
     * the current window bounds. A non-Activity context yields 0, which would put the zoom centre
     * at x = 0.
     */
    public int screenWidth(Context context) {
        int result = 0;
        if (context instanceof Activity) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                result = displayMetrics.widthPixels;
            } else {
                Rect windowMetrics = ((Activity) context).getWindowManager().getCurrentWindowMetrics().getBounds();
                result = windowMetrics.width();
            }
        }
        return result;
    }

    @Override
    public void finish() {
        // super.finish runs first, then the exit transition is applied.
        super.finish();
        CommonUtils.applyExitAnimation(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.setupActionBar(getSupportActionBar());
        activity = PdfActivity.this;
        setTitle(styledTitle(getString(R.string.privacy_policy)));
        // the pager opens "moby.pdf" in the cache folder: copy the bundled one there
        try (InputStream in = getAssets().open("moby.pdf")) {
            // REPLACE_EXISTING overwrites any copy from an earlier launch, so each open refreshes
            // the cached file from the asset.
            Files.copy(in, new File(getCacheDir(), "moby.pdf").toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
        }
        pdfView = new PDFViewPager(this, "moby.pdf");
        setContentView(pdfView);
        // The adapter is given the same file name as the pager, and page taps go to a listener
        // that does nothing.
        PDFPagerAdapter pdfAdapter = new PDFPagerAdapter.Builder(activity).setPdfPath("moby.pdf")
                .setScale(createScale())
                .setOnPageClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).create();
        pdfView.setAdapter(pdfAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reads back the adapter set in onCreate; the null check covers a pager with no adapter.
        PDFPagerAdapter adapter = (PDFPagerAdapter) pdfView.getAdapter();
        if (adapter != null) {
            adapter.close();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes through onBackPressed, and the item is still passed on to the superclass
        // afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
