/*
 * Holds one shared folder, the user's home at first, in which every new file chooser opens; both
 * methods synchronize on the class, so reads and writes of the folder stay consistent across
 * threads.
 */
package renmevan.citra.util;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * The folder that file choosers open in
 */
public final class IOUtilities {

    private static File userDir = new File(System.getProperty("user.home"));

    private IOUtilities() {
    }

    /**
     * @param file null for the user's home folder; a folder; or a file, whose folder is taken
     */
    public static synchronized void setUserDir(File file) {
        // For example, "/tmp/pic.png", not being a folder, sets "/tmp"; a path with no parent
        // leaves the folder unchanged.
        if (file == null) {
            userDir = new File(System.getProperty("user.home"));
        } else if (file.isDirectory()) {
            userDir = file;
        } else {
            File parent = file.getAbsoluteFile().getParentFile();
            if (parent != null) {
                userDir = parent;
            }
        }
    }

    /** @return a new file chooser in the user dir */
    public static synchronized JFileChooser getFileChooser() {
        // A new chooser on each call, so one caller's settings never reach another.
        return new JFileChooser(userDir);
    }
}
