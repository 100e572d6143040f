/*
 * Plain stand-in of pdfviewpager's page renderer (es.voghdev.pdfviewpager is served by no registry reachable here),
 * written from the calls of ui/PdfActivity alone: a ViewPager whose adapter opens the document, reads its pages with
 * android.graphics.pdf.PdfRenderer (or shows one plain page view per page where that cannot draw, e.g. under
 * Robolectric) and closes it.
 */
package es.voghdev.pdfviewpager.library;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager showing one page of the document per item.
 */
public class PDFViewPager extends ViewPager {

    /**
     * The pages of the document at pdfPath come from the PDFPagerAdapter that the caller sets on it.
     */
    public PDFViewPager(Context context, String pdfPath) {
        // pdfPath is ignored and no adapter is set here, unlike pdfviewpager, whose constructor
        // builds and sets a PDFPagerAdapter for that path itself.
        super(context);
    }
}
