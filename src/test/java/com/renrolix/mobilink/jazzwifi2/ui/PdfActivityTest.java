/*
 * Checks that the drawer row at position 4 on the home screen starts the PDF activity. It then
 * checks that the activity shows the privacy-policy title and that its view holds a two-page
 * document. Finally it checks that the up button finishes the activity.
 */
package com.renrolix.mobilink.jazzwifi2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.renrolix.mobilink.jazzwifi2.AppTestBase;
import com.renrolix.mobilink.jazzwifi2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The privacy policy (the bundled moby.pdf, two pages), opened from the home screen's drawer. */
@RunWith(RobolectricTestRunner.class)
public class PdfActivityTest extends AppTestBase {

    @Test
    public void drawerOpensThePolicyAndBackClosesIt() throws Exception {
        launchHome();
        tapItem(R.id.lvMenu, 4);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(PdfActivity.class.getName(), intent.getComponent().getClassName());
        // The captured intent is replayed into a new controller, so the activity gets exactly the
        // extras the home screen sent; setup takes it through create, start and resume before the
        // asserts read its state.
        ActivityController<PdfActivity> pdf = Robolectric.buildActivity(PdfActivity.class, intent).setup();
        assertEquals(home.getString(R.string.privacy_policy), pdf.get().getTitle().toString());
        assertEquals(2, pdf.get().pdfView.getAdapter().getCount());
        shadowOf(pdf.get()).clickMenuItem(android.R.id.home);
        assertTrue(pdf.get().isFinishing());
        pdf.destroy();
    }
}
