/*
 * Checks the most-recently-used file list kept in the Preferences node of the MRUFilesOptions
 * singleton: entries are stored under keys file0, file1 and so on, newest first, with no
 * duplicates and at most ten entries.
 */
package renmevan.citra.options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.prefs.Preferences;

import org.junit.Test;

public class MRUFilesOptionsTest {

    @Test
    public void newestFirstWithoutDuplicatesAndBounded() throws Exception {
        MRUFilesOptions options = MRUFilesOptions.getInstance();
        Preferences prefs = options.getPreferences();
        // The singleton's node outlives each test run, so it is emptied first to keep earlier
        // entries out of the counts.
        prefs.clear();
        options.addFile("/a");
        options.addFile("/b");
        // Adding /a again moves it back to file0 and does not store a second copy.
        options.addFile("/a");
        assertEquals("/a", prefs.get("file0", null));
        assertEquals("/b", prefs.get("file1", null));
        assertNull(prefs.get("file2", null));
        // Twelve more adds bring the list to fourteen distinct paths, so the oldest four (/a, /b,
        // /f0 and /f1) must be dropped.
        for (int i = 0; i < 12; i++) {
            options.addFile("/f" + i);
        }
        assertEquals("/f11", prefs.get("file0", null));
        // From newest, /f11 down to /f2 is exactly ten entries, so /f2 ends in the last slot.
        assertEquals("/f2", prefs.get("file9", null));
        assertEquals(10, prefs.keys().length);
    }
}
