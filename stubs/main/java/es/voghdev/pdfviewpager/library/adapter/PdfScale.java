/*
 * Plain stand-in of pdfviewpager's page renderer (es.voghdev.pdfviewpager is served by no registry reachable here),
 * written from the calls of ui/PdfActivity alone: a ViewPager whose adapter opens the document, reads its pages with
 * android.graphics.pdf.PdfRenderer (or shows one plain page view per page where that cannot draw, e.g. under
 * Robolectric) and closes it.
 */
package es.voghdev.pdfviewpager.library.adapter;

/**
 * The zoom of the pages: a page is drawn at scale times its size in points. The centre is kept but not used
 * (the stand-in shows each page whole, with no zoom gestures).
 */
public class PdfScale {

    float scale = 1.0f;
    float centerX;
    float centerY;

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }
}
