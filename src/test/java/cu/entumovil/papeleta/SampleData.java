package cu.entumovil.papeleta;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import cu.entumovil.papeleta.utils.PapeletaApplication;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The sample data directory that the start and the tests use: papeleta.sqlite from
 * src/main/sample/papeleta.sql, and the map and graph files from SampleMap. It is built once per
 * JVM; each install gives the app a fresh copy of the database.
 */
public final class SampleData {

    private static final String DIRECTORY_PROPERTY = "papeleta.sample.dir";

    private SampleData() {
    }

    /** Builds the sample data directory on the first call and returns it. */
    public static synchronized File directory() throws Exception {
        // A system property, so that every Robolectric class loader finds the same directory.
        String path = System.getProperty(DIRECTORY_PROPERTY);
        if (path != null) {
            return new File(path);
        }
        File dir = Files.createTempDirectory("papeleta-data").toFile();
        buildDatabase(new File("src/main/sample/papeleta.sql"), new File(dir, "pristine.sqlite"));
        SampleMap.build(dir);
        System.setProperty(DIRECTORY_PROPERTY, dir.getAbsolutePath());
        return dir;
    }

    /**
     * Sets the "directory" setting to the sample data directory, as a user does in Settings, with a
     * fresh papeleta.sqlite in it, and drops the database helper of an earlier test.
     */
    public static File install(Context context) throws Exception {
        File dir = directory();
        Files.copy(new File(dir, "pristine.sqlite").toPath(), new File(dir, "papeleta.sqlite").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        OpenHelperManager.setHelper(null);
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("directory", dir.getAbsolutePath()).commit();
        PapeletaApplication.setDirectoryFiles(dir.getAbsolutePath());
        return dir;
    }

    /** Runs the statements of the SQL file into a new database file. */
    static void buildDatabase(File sql, File database) throws Exception {
        String text = new String(Files.readAllBytes(sql.toPath()), StandardCharsets.UTF_8);
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(database, null);
        try {
            // each statement ends with ';' at a line end; comment lines are dropped first
            for (String statement : text.replaceAll("(?m)^--.*$", "").split(";\\s*\\n")) {
                if (!statement.trim().isEmpty()) {
                    db.execSQL(statement);
                }
            }
        } finally {
            db.close();
        }
    }
}
