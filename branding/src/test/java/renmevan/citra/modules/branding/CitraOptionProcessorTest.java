/*
 * Drives the option processor through the platform's CommandLine, with a temporary "pictures"
 * folder as the current directory, and checks what reaches the canvas. A relative path or an
 * --open argument opens and renders the image and records it in the recent-files preferences. A
 * file given before the canvas window is shown opens only once the window is shown, and it is
 * zoomed to fit. A missing file, a non-image or no argument opens nothing.
 */
package renmevan.citra.modules.branding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import renmevan.citra.CanvasFixture;
import renmevan.citra.Recorders;
import renmevan.citra.canvas.FXCanvas;
import renmevan.citra.util.ImageUtilities;
import renmevan.citra.windows.FXCanvasTopComponent;

import org.netbeans.api.sendopts.CommandLine;
import org.openide.util.NbPreferences;

/**
 * The option processor as the platform reaches it: through its command-line API and the
 * processor's service registration.
 */
public class CitraOptionProcessorTest {

    /**
     * Gives each test a fresh folder that JUnit deletes afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private FXCanvas canvas;
    private File dir;

    /**
     * Each test starts from a newly shown canvas window and a 300 by 200 pic.png in the pictures
     * folder.
     */
    @Before
    public void showCanvas() throws Exception {
        CanvasFixture.showCanvasWindow();
        canvas = CanvasFixture.canvas();
        dir = tmp.newFolder("pictures");
        CanvasFixture.image(new File(dir, "pic.png"), 300, 200);
    }

    /**
     * Input is empty and output and error are discarded; dir is passed as the current directory,
     * so relative names resolve against it.
     */
    private void run(String... args) throws Exception {
        CommandLine.getDefault().process(args, new ByteArrayInputStream(new byte[0]),
                new ByteArrayOutputStream(), new ByteArrayOutputStream(), dir);
    }

    @Test
    public void opensAPathRelativeToTheCommandsFolder() throws Exception {
        CanvasFixture.rendered(() -> run("pic.png"));
        File file = new File(dir, "pic.png");
        assertEquals(file, canvas.getImageFile());
        assertEquals(300, canvas.getRenderedImage().getWidth());
        // The absolute path lands first, under key file0, in the same preferences node that
        // MRUFilesOptions writes.
        assertEquals(file.getAbsolutePath(), NbPreferences.forModule(
                renmevan.citra.options.AbstractOptions.class).node("mru_files").get("file0", null));
    }

    @Test
    public void atStartUpTheFileWaitsForTheCanvasWindowToBeShownAndFitsIt() throws Exception {
        FXCanvasTopComponent tc = CanvasFixture.createCanvasWindow();
        // Cleared so that the final assertion sees only messages raised by this test.
        Recorders.MESSAGES.clear();
        CanvasFixture.rendered(() -> {
            run("pic.png");
            // Lets queued events run first, so the null check also covers work that the command
            // posted.
            CanvasFixture.flush();
            assertNull("nothing opens before the window is shown", CanvasFixture.canvas().getImageFile());
            CanvasFixture.showCanvasWindow(tc);
        });
        canvas = CanvasFixture.canvas();
        assertEquals(new File(dir, "pic.png"), canvas.getImageFile());
        JViewport viewport = (JViewport) SwingUtilities.getAncestorOfClass(JViewport.class, canvas);
        // The zoom must equal the fit of 300 by 200 into the viewport's visible extent; for an
        // extent of 600 by 300 that is min(2.0, 1.5) = 1.5.
        assertEquals(ImageUtilities.scaleToFit(new Dimension(300, 200), viewport.getExtentSize()),
                canvas.getZoomFactor(), 1e-9);
        assertTrue(Recorders.MESSAGES.toString(), Recorders.MESSAGES.isEmpty());
    }

    @Test
    public void openOptionTakesTheFileToo() throws Exception {
        File other = CanvasFixture.image(tmp.newFile("other.jpg"), 120, 90);
        CanvasFixture.rendered(() -> run("--open", other.getPath()));
        assertEquals(other, canvas.getImageFile());
        assertEquals(120, canvas.getRenderedImage().getWidth());
    }

    @Test
    public void aMissingFileOrOneThatIsNoImageOpensNothing() throws Exception {
        Files.writeString(new File(dir, "notes.png").toPath(), "not an image");
        // Clearing the canvas first makes the final null check mean that none of the three runs
        // opened anything.
        CanvasFixture.onEdt(() -> canvas.setImageFile(null, false));
        run("missing.png");
        run("notes.png");
        run();
        // No render is awaited because none should start; flushing lets any queued open run before
        // the check.
        CanvasFixture.flush();
        assertNull(canvas.getImageFile());
    }
}
