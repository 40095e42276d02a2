/*
 * A single test that builds a SimpleCircleView with only a Context and draws it into a 48 by 48
 * ARGB bitmap; it passes when neither step throws.
 */
package cu.entumovil.papeleta.maps.base.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SimpleCircleViewTest {

    @Test
    public void viewMadeWithOnlyAContextDraws() {
        SimpleCircleView view = new SimpleCircleView(RuntimeEnvironment.getApplication());
        // There is no assertion: any exception from drawing is the failure.
        view.draw(new Canvas(Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));
    }
}
