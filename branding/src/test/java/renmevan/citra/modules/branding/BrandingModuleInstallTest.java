/*
 * Checks what the branding installer's restored() does at start-up. It sets the build-number and
 * version system properties from Application and resets the file choosers' folder to the user's
 * home. It then shows a modal ReminderDialog and, once that is dismissed, activates the canvas
 * window. The test answers the dialog through CanvasFixture and polls the window registry for the
 * activation.
 */
package renmevan.citra.modules.branding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static renmevan.citra.CanvasFixture.await;
import static renmevan.citra.CanvasFixture.awaitClosed;
import static renmevan.citra.CanvasFixture.clickLater;

import java.awt.Window;
import java.io.File;

import org.junit.Test;

import renmevan.citra.Application;
import renmevan.citra.CanvasFixture;
import renmevan.citra.registration.ReminderDialog;
import renmevan.citra.util.IOUtilities;
import renmevan.citra.windows.FXCanvasTopComponent;

import org.openide.windows.TopComponent;

public class BrandingModuleInstallTest {

    @Test
    public void startShowsTheReminderThenActivatesTheCanvasWindow() throws Exception {
        FXCanvasTopComponent tc = CanvasFixture.showCanvasWindow();
        // opened as the window system opens it: in a window of its own
        CanvasFixture.onEdt(() -> {
            tc.getParent().remove(tc);
            tc.open();
        });
        // Moved away from the home folder first, so the later assertion proves that restored()
        // reset it rather than passing on the default.
        IOUtilities.setUserDir(new File("/tmp"));

        new BrandingModuleInstall().restored();
        assertEquals(Application.getBuildNumber(), System.getProperty("citra.buildnumber"));
        assertEquals(Application.getVersion(), System.getProperty("citra.version"));
        assertEquals(new File(System.getProperty("user.home")),
                IOUtilities.getFileChooser().getCurrentDirectory());

        Window reminder = await(w -> w instanceof ReminderDialog);
        assertEquals("Evaluate " + Application.getFullName(), ((ReminderDialog) reminder).getTitle());
        clickLater(reminder, "Evaluate Software");
        awaitClosed(reminder);
        // the installer goes on once the modal reminder's event loop has ended
        for (int i = 0; i < 100 && TopComponent.getRegistry().getActivated() != tc; i++) {
            Thread.sleep(50);
        }
        // The loop above waits at most 100 times 50 ms, about five seconds; if the window is still
        // not active by then, this assertion fails.
        assertSame(tc, TopComponent.getRegistry().getActivated());
    }
}
