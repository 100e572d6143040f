/*
 * Plain stand-in of pdfviewpager's page renderer (es.voghdev.pdfviewpager is served by no registry reachable here),
 * written from the calls of ui/PdfActivity alone: a ViewPager whose adapter opens the document, reads its pages with
 * android.graphics.pdf.PdfRenderer (or shows one plain page view per page where that cannot draw, e.g. under
 * Robolectric) and closes it.
 */
package es.voghdev.pdfviewpager.library.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One page view per page of the document. A document that cannot be read shows no pages.
 */
public class PDFPagerAdapter extends PagerAdapter {

    final Context context;
    final PdfScale scale;
    final View.OnClickListener pageClickListener;
    ParcelFileDescriptor file;
    PdfRenderer renderer;
    int pageCount;

    PDFPagerAdapter(Context context, String pdfPath, PdfScale scale, View.OnClickListener pageClickListener) {
        this.context = context;
        this.scale = scale;
        this.pageClickListener = pageClickListener;
        File pdf = new File(context.getCacheDir(), pdfPath);
        try {
            file = ParcelFileDescriptor.open(pdf, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(file);
            pageCount = renderer.getPageCount();
        } catch (IOException | RuntimeException | LinkageError e) {
        }
        if (pageCount == 0) {
            // the renderer cannot read it here (e.g. under Robolectric): one plain page per page object of the file
            close();
            renderer = null;
            file = null;
            pageCount = countPages(pdf);
        }
    }

    static int countPages(File pdf) {
        int count = 0;
        try {
            Matcher m = Pattern.compile("/Type\\s*/Page\\b").matcher(new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1));
            while (m.find()) {
                count++;
            }
        } catch (IOException e) {
        }
        return count;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView page = new ImageView(context);
        page.setBackgroundColor(Color.WHITE);
        if (renderer != null) {
            PdfRenderer.Page pdfPage = renderer.openPage(position);
            Bitmap bitmap = Bitmap.createBitmap((int) (pdfPage.getWidth() * scale.scale), (int) (pdfPage.getHeight() * scale.scale), Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            pdfPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            pdfPage.close();
            page.setImageBitmap(bitmap);
        }
        page.setOnClickListener(pageClickListener);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /**
     * Closes the document.
     */
    public void close() {
        try {
            if (renderer != null) {
                renderer.close();
            }
            if (file != null) {
                file.close();
            }
        } catch (IOException e) {
        }
    }

    public static class Builder {

        final Context context;
        String pdfPath = "";
        PdfScale scale = new PdfScale();
        View.OnClickListener pageClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setPdfPath(String pdfPath) {
            this.pdfPath = pdfPath;
            return this;
        }

        public Builder setScale(PdfScale scale) {
            this.scale = scale;
            return this;
        }

        public Builder setOnPageClickListener(View.OnClickListener pageClickListener) {
            this.pageClickListener = pageClickListener;
            return this;
        }

        public PDFPagerAdapter create() {
            return new PDFPagerAdapter(context, pdfPath, scale, pageClickListener);
        }
    }
}
