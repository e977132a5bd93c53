/*
 * Exercises FXRenderer directly on a canvas that is never shown: setup reads a 40 by 20 fixture
 * image and renders it once. Each test then sets a filter, selection or crop and reads pixels of
 * the source and rendered images. The fixture's pixel at (x, y) carries red x and green y, so
 * expected colours follow from the coordinates.
 */
package renmevan.citra.canvas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.awt.Rectangle;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.awt.image.RescaleOp;
import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import renmevan.citra.CanvasFixture;

/**
 * The renderer's rules: compositing a filter inside and outside the selection, apply, discard,
 * crop and failed reads.
 */
public class FXRendererTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * With one factor and one offset every colour band c becomes 255 - c while alpha is left
     * alone, so applying it twice gives back the original.
     */
    private static final RescaleOp INVERT = new RescaleOp(-1f, 255f, null);
    private FXCanvas canvas;
    private FXRenderer renderer;

    @Before
    public void readImage() throws Exception {
        canvas = new FXCanvas();
        renderer = canvas.renderer;
        renderer.setImageFile(CanvasFixture.image(tmp.newFile("pic.png"), 40, 20), true);
        renderer.render();
        canvas.updateTransform();
    }

    private static int inverted(int x, int y) {
        // Expected colour of an inverted fixture pixel: for (5, 5) it is 0xff000000 | 250 << 16 |
        // 250 << 8 | 127, that is 0xfffafa7f, with the blue band 0x80 turned into 127.
        return 0xff000000 | (255 - x) << 16 | (255 - y) << 8 | 127;
    }

    @Test
    public void filterShowsInsideTheSelectionOnly() {
        canvas.getSelectionModel().setSelectionArea(new Area(new Rectangle(0, 0, 10, 20)));
        renderer.setFilterOp(INVERT);
        renderer.render();
        BufferedImage image = renderer.getRenderedImage();
        assertEquals(inverted(5, 5), image.getRGB(5, 5));
        assertEquals(inverted(9, 19), image.getRGB(9, 19));
        // x = 10 lies just outside the selection, which covers columns 0 to 9, so this pixel keeps
        // its source colour.
        assertEquals(0xff0a0580, image.getRGB(10, 5));
        assertEquals("the source stays", 0xff050580, renderer.getSourceImage().getRGB(5, 5));
    }

    @Test
    public void withoutSelectionTheFilterShowsEverywhere() {
        renderer.setFilterOp(INVERT);
        renderer.render();
        assertEquals(inverted(39, 19), renderer.getRenderedImage().getRGB(39, 19));
        assertEquals(inverted(0, 0), renderer.getRenderedImage().getRGB(0, 0));
    }

    @Test
    public void applyKeepsTheFilteredImageAndDiscardRestoresTheLastApplied() {
        renderer.setFilterOp(INVERT);
        renderer.render();
        renderer.discard();
        assertNull(renderer.getFilterOp());
        // Discarding without apply drops the op and hands back the source image object itself, not
        // a copy of it.
        assertSame(renderer.getSourceImage(), renderer.getRenderedImage());
        assertEquals(0xff050580, renderer.getRenderedImage().getRGB(5, 5));

        renderer.setFilterOp(INVERT);
        renderer.render();
        renderer.apply();
        renderer.discard();
        assertEquals(inverted(5, 5), renderer.getRenderedImage().getRGB(5, 5));
        renderer.setFilterOp(INVERT);
        // Because the applied image is inverted, inverting it again brings back the original
        // 0xff050580.
        renderer.render();
        assertEquals("a later filter starts from the applied image", 0xff050580,
                renderer.getRenderedImage().getRGB(5, 5));
    }

    @Test
    public void cropTakesTheBoundsOfTheArea() {
        renderer.crop(new Area(new Ellipse2D.Double(10, 5, 20, 10)));
        BufferedImage image = renderer.getSourceImage();
        assertEquals(20, image.getWidth());
        assertEquals(10, image.getHeight());
        // Crop keeps the ellipse's bounding box, 20 by 10 from (10, 5), so the new top-left pixel
        // is the source's pixel at (10, 5).
        assertEquals("corner outside the ellipse kept", 0xff0a0580, image.getRGB(0, 0));
        assertSame(image, renderer.getRenderedImage());
    }

    @Test
    public void aFileThatIsNoImageFailsOnceAndKeepsNothing() throws Exception {
        File text = tmp.newFile("notes.png");
        java.nio.file.Files.writeString(text.toPath(), "not an image");
        renderer.setImageFile(text, true);
        try {
            renderer.render();
            fail();
        } catch (RuntimeException expected) {
        }
        // The failed read leaves no rendered image, and this second render must return without
        // throwing, so the failure is reported only once.
        assertNull(renderer.getRenderedImage());
        renderer.render();
    }
}
