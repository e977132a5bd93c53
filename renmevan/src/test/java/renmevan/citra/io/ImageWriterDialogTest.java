/*
 * Tests ImageWriterDialog shown with a 20 by 10 transparent image that holds one red pixel. The
 * format combo box enables the JPEG options and shapes the write parameters, and saveImpl writes
 * files directly. Save goes through the file chooser and the confirmation dialogs, and a long save
 * keeps the dialog open until it finishes. The chooser's file filters are checked at the end.
 */
package renmevan.citra.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static renmevan.citra.CanvasFixture.await;
import static renmevan.citra.CanvasFixture.awaitClosed;
import static renmevan.citra.CanvasFixture.button;
import static renmevan.citra.CanvasFixture.clickLater;
import static renmevan.citra.CanvasFixture.find;
import static renmevan.citra.CanvasFixture.onEdt;
import static renmevan.citra.CanvasFixture.optionMessage;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.plugins.jpeg.JPEGImageWriteParam;
import javax.swing.JComboBox;
import javax.swing.JRootPane;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import renmevan.citra.CanvasFixture;

public class ImageWriterDialogTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ImageWriterDialog dialog;

    @Before
    public void showDialog() throws Exception {
        // Built and shown on the event thread and disposed there after each test, so every test
        // gets a fresh dialog.
        onEdt(() -> {
            dialog = new ImageWriterDialog(null, false);
            dialog.pack();
            // fully transparent but for one red pixel
            BufferedImage image = new BufferedImage(20, 10, BufferedImage.TYPE_INT_ARGB);
            image.setRGB(3, 3, 0xffff0000);
            dialog.setImage(image);
            dialog.setVisible(true);
        });
    }

    @After
    public void closeDialog() throws Exception {
        onEdt(() -> dialog.dispose());
    }

    private void type(String type) throws Exception {
        onEdt(() -> find(dialog, JComboBox.class).setSelectedItem(type));
    }

    @Test
    public void jpegOptionsAreOnlyForJpegAndAreHonoured() throws Exception {
        assertFalse(button(dialog, "Progressive").isEnabled());
        // Without JPEG chosen there is nothing to configure, so no write param is returned.
        assertNull(dialog.configureWriteParam());
        type("JPEG");
        assertTrue(button(dialog, "Progressive").isEnabled());
        onEdt(() -> {
            find(dialog, JSlider.class).setValue(40);
            button(dialog, "Progressive").setSelected(true);
            button(dialog, "Optimize").setSelected(true);
        });
        JPEGImageWriteParam param = (JPEGImageWriteParam) dialog.configureWriteParam();
        // The slider's 40 becomes a compression quality of 0.4, and Progressive checked becomes
        // the MODE_DEFAULT progressive mode.
        assertEquals(0.4f, param.getCompressionQuality(), 1e-6);
        assertEquals(ImageWriteParam.MODE_DEFAULT, param.getProgressiveMode());
        assertTrue(param.getOptimizeHuffmanTables());
    }

    @Test
    public void jpegFillsTransparencyWithWhiteAndPngKeepsIt() throws Exception {
        type("JPEG");
        File jpeg = new File(tmp.getRoot(), "a.jpg");
        dialog.saveImpl(jpeg, "jpg");
        // saveImpl records the file it wrote in the dialog's file field.
        assertEquals(jpeg, dialog.file);
        BufferedImage read = ImageIO.read(jpeg);
        // JPEG holds no alpha, so the transparent pixel at (15, 8) comes out light; PNG keeps
        // alpha 0 there and the red pixel unchanged.
        assertTrue((read.getRGB(15, 8) & 0xffffff) > 0xf0f0f0);
        type("PNG");
        File png = new File(tmp.getRoot(), "a.png");
        dialog.saveImpl(png, "png");
        read = ImageIO.read(png);
        assertEquals(0, read.getRGB(15, 8) >>> 24);
        assertEquals(0xffff0000, read.getRGB(3, 3));
    }

    private Window choose(File file) throws Exception {
        clickLater(dialog, "Save");
        CanvasFixture.chooseFile(file);
        // Save is clicked later so this thread can pick the file in the chooser; the next window
        // showing an option message is then returned.
        return await(w -> optionMessage(w) != null);
    }

    @Test
    public void replacingAsksFirstAndAnUnwritableFolderIsRefused() throws Exception {
        File existing = tmp.newFile("old.png");
        Window ask = choose(existing);
        assertEquals("old.png already exists. Do you want to replace it?", optionMessage(ask));
        clickLater(ask, "No");
        awaitClosed(ask);
        // newFile created the file empty, so a size of 0 shows that answering No wrote nothing,
        // and the dialog stays up for another try.
        assertEquals(0, Files.size(existing.toPath()));
        assertTrue(dialog.isShowing());

        Window refused = choose(new File("/proc/1/new"));
        assertEquals("Access denied: the file or folder cannot be written.", optionMessage(refused));
        clickLater(refused, "OK");
        awaitClosed(refused);
        assertNull(dialog.file);
        // No file is recorded, and new.png, the chosen name with the PNG extension added, was not
        // created.
        assertFalse(new File("/proc/1/new.png").exists());
    }

    @Test
    public void escapeAndCloseWaitForAWritingSaveToFinish() throws Exception {
        // A large random image makes PNG writing slow enough for the close attempts below to
        // arrive while the save is running; the fixed seed writes the same data on every run.
        BufferedImage noise = new BufferedImage(2500, 2000, BufferedImage.TYPE_INT_RGB);
        int[] pixels = ((DataBufferInt) noise.getRaster().getDataBuffer()).getData();
        Random random = new Random(1);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = random.nextInt();
        }
        // Starts as the folder, not the file, so the final check shows that showDialog returned
        // the saved file.
        File[] saved = {tmp.getRoot()};
        SwingUtilities.invokeLater(() -> saved[0] = ImageWriterDialog.showDialog(null, noise));
        Window saving = await(w -> w instanceof ImageWriterDialog && w != dialog);
        File file = new File(tmp.getRoot(), "noise.png");
        clickLater(saving, "Save");
        CanvasFixture.chooseFile(file);
        // the save has started writing once it locks Cancel
        await(w -> w == saving && !button(saving, "Cancel").isEnabled());
        // Escape through the root pane's action and a window-closing event are both sent while
        // writing, and the dialog must finish writing before it closes.
        onEdt(() -> {
            JRootPane root = ((ImageWriterDialog) saving).getRootPane();
            root.getActionMap().get("ESCAPE").actionPerformed(null);
            saving.dispatchEvent(new WindowEvent(saving, WindowEvent.WINDOW_CLOSING));
        });
        awaitClosed(saving);
        assertEquals(file, saved[0]);
        // The file is complete: it reads back with its full width of 2500.
        assertEquals(2500, ImageIO.read(file).getWidth());
    }

    @Test
    public void fileFiltersTakeFoldersAndTheirExtensionsInAnyCase() throws Exception {
        ImageFileFilter images = new ImageFileFilter();
        // Folders are accepted so the chooser can browse into them.
        assertTrue(images.accept(tmp.getRoot()));
        for (String name : new String[] {"a.PNG", "b.jpg", "c.Jpeg", "d.gif"}) {
            assertTrue(name, images.accept(new File(name)));
        }
        // A bare name without a dot and a name whose last extension is not an image type are both
        // rejected, even though both contain png.
        for (String name : new String[] {"e.txt", "png", "f.png.bak"}) {
            assertFalse(name, images.accept(new File(name)));
        }
        DefaultFileFilter jpeg = new DefaultFileFilter();
        jpeg.addExtension("jpg");
        assertTrue(jpeg.accept(new File("x.JPG")));
        assertFalse(jpeg.accept(new File("x.png")));
    }
}
