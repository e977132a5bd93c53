/*
 * Keeps up to ten recently opened paths in the "mru_files" preferences node, under keys file0 to
 * file9, with the newest in file0.
 */
package renmevan.citra.options;

import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

/**
 * Most Recently Used files, newest first
 */
public final class MRUFilesOptions extends AbstractOptions {
    private static MRUFilesOptions instance = new MRUFilesOptions();

    public static MRUFilesOptions getInstance() {
        return instance;
    }

    private static final String FILE_KEY = "file";
    private static final int MAX_SIZE = 10;

    private MRUFilesOptions() {
        nodeName = "mru_files";
    }

    /**
     * Puts the path first in the list, removing an earlier entry of it and the oldest entries past
     * the bound.
     * @param path the absolute path of the file
     */
    public void addFile(String path) {
        // Builds the new order in memory, then rewrites every key. With file0 to file2 holding a,
        // b and c, adding b gives b, a, c, and file3 to file9 are removed. With ten paths stored
        // and a new one added, the list holds eleven, and the oldest is dropped because only ten
        // keys are written.
        Preferences prefs = getPreferences();
        List<String> files = new ArrayList<String>();
        files.add(path);
        for (int i = 0; i < MAX_SIZE; i++) {
            String file = prefs.get(FILE_KEY + i, null);
            if (file != null && !file.equals(path)) {
                files.add(file);
            }
        }
        for (int i = 0; i < MAX_SIZE; i++) {
            if (i < files.size()) {
                prefs.put(FILE_KEY + i, files.get(i));
            } else {
                prefs.remove(FILE_KEY + i);
            }
        }
    }
}
