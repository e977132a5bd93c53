/*
 * Filters a Swing file chooser: folders always pass so the user can navigate, and a file passes
 * when the text after its last dot, lower-cased, is among the added extensions.
 */
package renmevan.citra.io;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.filechooser.FileFilter;

/**
 * File filter that accepts folders and the files whose extension is listed, in any case.
 */
public class DefaultFileFilter extends FileFilter {

    protected List<String> filters = new ArrayList<>();
    protected String description;

    public DefaultFileFilter() {
    }

    /**
     * Stored lower-cased with the root locale, so matching does not depend on the default locale;
     * give the bare extension, as "png", because accept compares only the text after the dot.
     */
    public void addExtension(String extension) {
        filters.add(extension.toLowerCase(Locale.ROOT));
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public boolean accept(File file) {
        if (file.isDirectory()) {
            return true;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // "photo.PNG" yields "png", "a.tar.gz" yields "gz", and a name without a dot is rejected.
        return dot >= 0 && filters.contains(name.substring(dot + 1).toLowerCase(Locale.ROOT));
    }
}
