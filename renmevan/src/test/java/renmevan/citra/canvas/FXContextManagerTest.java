/*
 * Drives the canvas window end to end through the File menu actions: opening PNG and JPEG files
 * through the file chooser, saving as, saving a copy, and reverting. Each test starts with a 300
 * by 200 fixture image open on the shown canvas window. It then checks the canvas's file, its
 * source and rendered images, the recent-files preferences and the chooser's folder.
 */
package renmevan.citra.canvas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static renmevan.citra.CanvasFixture.onEdt;

import java.awt.Rectangle;
import java.awt.geom.Area;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.prefs.Preferences;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import renmevan.citra.CanvasFixture;
import renmevan.citra.options.AbstractOptions;
import renmevan.citra.util.IOUtilities;
import renmevan.citra.windows.CanvasActions;

import org.openide.util.NbPreferences;

public class FXContextManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private FXCanvas canvas;
    private File png;

    @Before
    public void openPng() throws Exception {
        CanvasFixture.showCanvasWindow();
        canvas = CanvasFixture.canvas();
        png = CanvasFixture.image(tmp.newFile("pic.png"), 300, 200);
        CanvasFixture.open(png);
    }

    /**
     * Recent files live in a preferences node of the options module, keyed file0 for the newest
     * and file1 for the one before, as the assertions below read them.
     */
    private static Preferences recentFiles() {
        return NbPreferences.forModule(AbstractOptions.class).node("mru_files");
    }

    @Test
    public void openReadsPngAndJpegAndRemembersThem() throws Exception {
        assertEquals(png, canvas.getImageFile());
        assertEquals(BufferedImage.TYPE_INT_ARGB, canvas.getRenderedImage().getType());
        // Fixture colours follow the coordinates, so (10, 11) reads red 10 and green 11, and the
        // opened image is kept as ARGB.
        assertEquals(0xff0a0b80, canvas.getRenderedImage().getRGB(10, 11));

        File jpeg = CanvasFixture.image(new File(tmp.newFolder("photos"), "photo.jpg"), 120, 90);
        CanvasFixture.rendered(() -> {
            // The action is queued rather than run here, so the test thread stays free to pick the
            // file in the chooser that the action opens.
            SwingUtilities.invokeLater(() -> CanvasActions.open().actionPerformed(null));
            JFileChooser chooser = CanvasFixture.chooseFile(jpeg);
            assertTrue(chooser.getFileFilter().accept(jpeg));
            assertFalse(chooser.getFileFilter().accept(new File(tmp.getRoot(), "readme.txt")));
        });
        assertEquals(jpeg, canvas.getImageFile());
        assertEquals(120, canvas.getRenderedImage().getWidth());
        // Opening the JPEG puts it at the front of the list and moves the PNG opened in setup to
        // the second slot.
        assertEquals(jpeg.getAbsolutePath(), recentFiles().get("file0", null));
        assertEquals(png.getAbsolutePath(), recentFiles().get("file1", null));
        assertEquals("the chooser opens in the last folder", jpeg.getParentFile(),
                IOUtilities.getFileChooser().getCurrentDirectory());

        File notes = new File(tmp.getRoot(), "notes.png");
        // A .png name with text content passes the chooser's extension filter, so the read itself
        // must refuse it and leave the JPEG open.
        Files.writeString(notes.toPath(), "not an image");
        SwingUtilities.invokeLater(() -> CanvasActions.open().actionPerformed(null));
        CanvasFixture.chooseFile(notes);
        CanvasFixture.flush();
        assertEquals("a file that is no image opens nothing", jpeg, canvas.getImageFile());
    }

    @Test
    public void saveAsWritesTheMarkedImageAndRenamesTheCanvas() throws Exception {
        // No extension is given; the PNG format chosen in the dialog makes the written file
        // out.png, and the canvas takes that file as its own.
        File out = new File(tmp.getRoot(), "out");
        CanvasFixture.save(CanvasActions.saveAs(), "PNG", out);
        File written = new File(tmp.getRoot(), "out.png");
        assertEquals(written, canvas.getImageFile());
        BufferedImage image = ImageIO.read(written);
        assertEquals(300, image.getWidth());
        assertNotEquals("the unregistered mark", 0xff0a0b80, image.getRGB(10, 11));
        assertEquals(0xffc89680, image.getRGB(200, 150));
    }

    @Test
    public void saveCopyKeepsTheNameAndRevertReloadsTheFile() throws Exception {
        // Cropping to the 50 by 40 rectangle at (10, 10) leaves a 50-wide image, which the saved
        // copy must carry.
        onEdt(() -> canvas.crop(new Area(new Rectangle(10, 10, 50, 40))));
        File copy = new File(tmp.getRoot(), "copy.jpg");
        CanvasFixture.save(CanvasActions.saveCopy(), "JPEG", copy);
        assertEquals(png, canvas.getImageFile());
        assertEquals(50, ImageIO.read(copy).getWidth());

        onEdt(() -> canvas.getSelectionModel().setSelectionArea(new Area(new Rectangle(0, 0, 20, 20))));
        // Revert reloads the file from disk, undoing the crop, dropping the selection and leaving
        // no filter, so rendered and source are the same object.
        CanvasFixture.rendered(() -> onEdt(() -> CanvasActions.revert().actionPerformed(null)));
        assertEquals(300, canvas.getSourceImage().getWidth());
        assertNull(canvas.getSelectionModel().getSelectionArea());
        assertTrue(canvas.getRenderedImage() == canvas.getSourceImage());
    }
}
