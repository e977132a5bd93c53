/*
 * Checks how FXContextManager previews a filter. A small AbstractFXFilter subclass carries a
 * settings pane that returns a fixed image op and tool. The manager is given the filter on the
 * event thread, and the pane's render draws the op on the canvas. Tests follow the preview through
 * a selection, switching to another filter or none, and saving.
 */
package renmevan.citra.canvas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static renmevan.citra.CanvasFixture.onEdt;

import java.awt.Rectangle;
import java.awt.geom.Area;
import java.awt.image.BufferedImageOp;
import java.awt.image.RescaleOp;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import renmevan.citra.CanvasFixture;
import renmevan.citra.canvas.tool.FXTool;
import renmevan.citra.canvas.tool.PanTool;
import renmevan.citra.windows.CanvasActions;

/**
 * A filter handed to FXContextManager, as the program's other modules hand it.
 */
public class FilterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final FXContextManager manager = FXContextManager.getInstance();
    private FXCanvas canvas;

    /**
     * Settings pane whose op and tool are fixed at construction; the tests expect the manager to
     * take over this tool when its filter is set.
     */
    static class Pane extends AbstractFXFilterSettingsPane {
        private final BufferedImageOp op;
        private final FXTool tool;

        Pane(FXFilter filter, BufferedImageOp op, FXTool tool) {
            super(filter);
            this.op = op;
            this.tool = tool;
        }

        @Override
        public BufferedImageOp getFilterOp() {
            return op;
        }

        @Override
        public FXTool getTool() {
            return tool;
        }
    }

    static class Filter extends AbstractFXFilter {
        Filter(BufferedImageOp op, FXTool tool) {
            super("test", FXContextManager.getInstance());
            // preview() reaches the pane through settingsComponent, so it is set in the
            // constructor, before the filter is handed to the manager.
            settingsComponent = new Pane(this, op, tool);
        }
    }

    @Before
    public void openImage() throws Exception {
        CanvasFixture.showCanvasWindow();
        canvas = CanvasFixture.canvas();
        CanvasFixture.open(CanvasFixture.image(tmp.newFile("pic.png"), 200, 60));
    }

    private void preview(Filter filter) throws Exception {
        onEdt(() -> manager.setFilter(filter));
        // Setting the filter alone shows nothing yet; the pane's render is what draws the op onto
        // the canvas.
        CanvasFixture.rendered(() -> onEdt(filter.settingsComponent::render));
    }

    @Test
    public void previewOverTheImageThenInsideTheSelection() throws Exception {
        Filter invert = new Filter(new RescaleOp(-1f, 255f, null), null);
        preview(invert);
        // Inverted fixture pixels: (5, 5) turns red and green 5 into 0xfa and blue 0x80 into 0x7f,
        // while (30, 5) gives red 255 - 30 = 0xe1.
        assertEquals(0xfffafa7f, canvas.getRenderedImage().getRGB(5, 5));
        assertEquals(0xffe1fa7f, canvas.getRenderedImage().getRGB(30, 5));
        assertSame(invert, manager.getLookup().lookup(FXFilter.class));

        CanvasFixture.rendered(() -> onEdt(() -> canvas.getSelectionModel().setSelectionArea(
                new Area(new Rectangle(0, 0, 10, 20)))));
        assertEquals(0xfffafa7f, canvas.getRenderedImage().getRGB(5, 5));
        // Once the selection is set the preview is redrawn inside it only: (30, 5) lies outside
        // the 10-wide selection and shows its source colour again.
        assertEquals(0xff1e0580, canvas.getRenderedImage().getRGB(30, 5));
    }

    @Test
    public void anotherFilterOrNoneRestoresTheImageAndTakesOverTheTool() throws Exception {
        FXTool first = new PanTool();
        FXTool second = new PanTool();
        Filter invert = new Filter(new RescaleOp(-1f, 255f, null), first);
        preview(invert);
        onEdt(() -> manager.setTool(first));

        // The new filter is only set, not rendered, so the canvas shows the plain source, and its
        // tool replaces the first filter's tool.
        onEdt(() -> manager.setFilter(new Filter(new RescaleOp(0.5f, 0f, null), second)));
        assertSame(second, manager.getTool());
        assertSame(canvas.getSourceImage(), canvas.getRenderedImage());
        assertEquals(0xff050580, canvas.getRenderedImage().getRGB(5, 5));

        onEdt(() -> manager.setFilter(null));
        assertNull(manager.getTool());
        assertNull(canvas.getFilterOp());
        assertNull(manager.getLookup().lookup(FXFilter.class));
    }

    @Test
    public void savingWritesThePreviewAndAppliesIt() throws Exception {
        preview(new Filter(new RescaleOp(-1f, 255f, null), null));
        File out = new File(tmp.getRoot(), "out.png");
        CanvasFixture.save(CanvasActions.saveCopy(), "PNG", out);
        // (the unregistered mark covers the top left of the written file)
        assertEquals(0xff4bcd7f, ImageIO.read(out).getRGB(180, 50));
        assertEquals(0xff4bcd7f, canvas.getSourceImage().getRGB(180, 50));
    }
}
