/*
 * A single test for the data-directory dialog of the map activity. The dialog first shows the
 * directory that SampleData.install returned. Saving a typed path stores it in the default shared
 * preferences under "directory", copies it into the static PapeletaApplication.DIRECTORY_FILES and
 * closes the dialog. The activity is opened through RoutesFragmentTest.start, so its AsyncTasks
 * run inline.
 */
package cu.entumovil.papeleta.maps.base.fragments;

import android.content.Context;
import android.preference.PreferenceManager;
import android.widget.EditText;

import cu.entumovil.papeleta.MainMapActivity;
import cu.entumovil.papeleta.R;
import cu.entumovil.papeleta.SampleData;
import cu.entumovil.papeleta.utils.PapeletaApplication;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static cu.entumovil.papeleta.maps.base.fragments.RoutesFragmentTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class DataDirectoryTest {

    @Test
    public void showsAndSavesTheDataDirectory() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = SampleData.install(context);
        MainMapActivity activity = RoutesFragmentTest.start();
        // The dialog is opened directly on the activity; idling lets it inflate before its fields
        // are looked up.
        activity.setupDataDirectory();
        idle();
        EditText path = (EditText) activity.findViewById(R.id.directory_path);
        assertEquals(dir.getAbsolutePath(), path.getText().toString());

        path.setText("/sdcard/mapas");
        activity.findViewById(R.id.directory_save).performClick();
        idle();
        assertEquals("/sdcard/mapas", PreferenceManager.getDefaultSharedPreferences(context).getString("directory", ""));
        assertEquals("/sdcard/mapas", PapeletaApplication.DIRECTORY_FILES);
        // A null lookup means the dialog's view is gone, that is, saving dismissed it.
        assertNull(activity.findViewById(R.id.directory_path));
    }
}
