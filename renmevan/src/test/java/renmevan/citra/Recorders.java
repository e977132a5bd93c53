/*
 * Replaces the platform's dialog and URL displayers in tests: each notification message and each
 * shown URL is appended to a shared static list instead of appearing on screen, and tests read the
 * lists afterwards.
 */
package renmevan.citra;

import java.awt.Dialog;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.awt.HtmlBrowser;

/**
 * The platform's dialog and URL displayers for tests: they record what they are given.
 */
public final class Recorders {

    /**
     * Static and shared by every test in the run, so entries pile up unless a test clears them;
     * copy-on-write lists let the event thread add while a test thread reads.
     */
    public static final List<Object> MESSAGES = new CopyOnWriteArrayList<>();
    public static final List<URL> URLS = new CopyOnWriteArrayList<>();

    private Recorders() {
    }

    public static class Dialogs extends DialogDisplayer {
        @Override
        public Object notify(NotifyDescriptor descriptor) {
            MESSAGES.add(descriptor.getMessage());
            return NotifyDescriptor.OK_OPTION;
        }

        @Override
        public Dialog createDialog(DialogDescriptor descriptor) {
            throw new UnsupportedOperationException();
        }
    }

    public static class Urls extends HtmlBrowser.URLDisplayer {
        @Override
        public void showURL(URL url) {
            URLS.add(url);
        }
    }
}
