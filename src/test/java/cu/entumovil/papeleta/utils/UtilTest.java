package cu.entumovil.papeleta.utils;

import android.app.Activity;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void compareSortsLargerFirst() {
        assertEquals(-1, Util.compare(5, 3));
        assertEquals(0, Util.compare(4, 4));
        assertEquals(1, Util.compare(3, 5));
    }

    @Test
    public void copyrightRunsFromTheStartYearToThisYear() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // The end year is read from the clock at run time, so the expected text stays right in any
        // year.
        assertEquals("\u00a9 2016-" + Calendar.getInstance().get(Calendar.YEAR), Util.copyrightRange(activity));
    }

    @Test
    public void imageNameTakesTheFirstMatchingThemeOfEitherId() {
        // Each bitmap is a distinct object, so assertSame shows exactly which PapeletaApplication
        // field getImageName returned.
        Bitmap[] images = new Bitmap[10];
        for (int i = 0; i < images.length; i++)
            images[i] = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        PapeletaApplication.img_generica = images[0];
        PapeletaApplication.img_musica = images[1];
        PapeletaApplication.img_teatro = images[2];
        PapeletaApplication.img_danza = images[3];
        PapeletaApplication.img_circo = images[4];
        // A match on the first id wins even when the second would also match; an unknown first id
        // falls through to the second; null and the literal "null" both end at the generic image.
        assertSame(images[1], Util.getImageName("2", "3"));
        assertSame(images[2], Util.getImageName("99", "2"));
        assertSame(images[3], Util.getImageName("68", null));
        assertSame(images[4], Util.getImageName("45", "68"));
        assertSame(images[0], Util.getImageName(null, "null"));
    }

    @Test
    public void shareTextFillsNameLinkAndDownloadPage() {
        // The link template resolves first, "b" and "x" giving "b/e/x", which then fills %link%.
        assertEquals("Ver Obra en b/e/x, baja d",
                Util.getTextToShare("%k_base_url%/e/%alias%", "b", "x", "Ver %nombre% en %link%, baja %k_download_page%", "Obra", "d"));
    }
}
