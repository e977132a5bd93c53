/*
 * Drives the canvas tools with synthetic mouse and key events on a shown canvas window, with a 300
 * by 200 fixture image opened at zoom 2. Tools are chosen through their menu actions, and points
 * are given in image coordinates and turned into canvas points by screen(). Results are read back
 * from the selection model, the source image or the tool itself. Because fixture colours follow
 * coordinates, a cropped or picked colour shows which image pixel it came from.
 */
package renmevan.citra.canvas.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static renmevan.citra.CanvasFixture.await;
import static renmevan.citra.CanvasFixture.awaitClosed;
import static renmevan.citra.CanvasFixture.clickLater;
import static renmevan.citra.CanvasFixture.drag;
import static renmevan.citra.CanvasFixture.find;
import static renmevan.citra.CanvasFixture.mouse;
import static renmevan.citra.CanvasFixture.onEdt;
import static renmevan.citra.CanvasFixture.screen;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Area;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JColorChooser;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import renmevan.citra.CanvasFixture;
import renmevan.citra.canvas.FXCanvas;
import renmevan.citra.canvas.FXContextManager;
import renmevan.citra.windows.CanvasActions;

public class ToolsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private FXCanvas canvas;
    private final FXContextManager manager = FXContextManager.getInstance();

    @Before
    public void openImageAtZoom2() throws Exception {
        CanvasFixture.showCanvasWindow();
        canvas = CanvasFixture.canvas();
        CanvasFixture.open(CanvasFixture.image(tmp.newFile("pic.png"), 300, 200));
        CanvasFixture.zoom(2);
    }

    /** Chooses a tool through its Edit menu action. */
    private void use(ActionListener menuAction) throws Exception {
        onEdt(() -> menuAction.actionPerformed(null));
    }

    private Rectangle selection() {
        Area area = canvas.getSelectionModel().getSelectionArea();
        // Null when nothing is selected, so callers can assert that the selection is absent.
        return area == null ? null : area.getBounds();
    }

    private void select(int x, int y, int w, int h) throws Exception {
        use(CanvasActions.selectionRectangleTool());
        drag(canvas, screen(x, y), screen(x + w, y + h), 0);
    }

    /**
     * Allows one pixel of slack on position and size, since at zoom 2 a drag goes from image to
     * screen points and back with rounding.
     */
    private static void assertNear(Rectangle expected, Rectangle actual) {
        String msg = expected + " != " + actual;
        assertTrue(msg, Math.abs(expected.x - actual.x) <= 1 && Math.abs(expected.y - actual.y) <= 1);
        assertTrue(msg, Math.abs(expected.width - actual.width) <= 1 && Math.abs(expected.height - actual.height) <= 1);
    }

    @Test
    public void selectionToolsAddSubtractClearAndInvert() throws Exception {
        select(10, 20, 100, 50);
        assertNear(new Rectangle(10, 20, 100, 50), selection());

        use(CanvasActions.selectionEllipseTool());
        // Shift adds the ellipse to the existing rectangle: the rectangle's (60, 45) and the
        // ellipse's (200, 140) are both inside afterwards.
        drag(canvas, screen(150, 100), screen(250, 180), InputEvent.SHIFT_DOWN_MASK);
        Area area = canvas.getSelectionModel().getSelectionArea();
        assertTrue(area.contains(60, 45) && area.contains(200, 140));
        assertFalse("an ellipse leaves its corners out", area.contains(152, 102));

        use(CanvasActions.selectionLassoTool());
        // Ctrl held through press, drags and release makes the lasso subtract: the square traced
        // from (5, 15) to (80, 80) removes (40, 45) but leaves (100, 45).
        int down = InputEvent.CTRL_DOWN_MASK | InputEvent.BUTTON1_DOWN_MASK;
        mouse(canvas, MouseEvent.MOUSE_PRESSED, screen(5, 15), down, 1);
        for (Point p : new Point[] {screen(80, 15), screen(80, 80), screen(5, 80)}) {
            mouse(canvas, MouseEvent.MOUSE_DRAGGED, p, down, 0);
        }
        mouse(canvas, MouseEvent.MOUSE_RELEASED, screen(5, 80), InputEvent.CTRL_DOWN_MASK, 1);
        area = canvas.getSelectionModel().getSelectionArea();
        assertFalse(area.contains(40, 45));
        assertTrue(area.contains(100, 45) && area.contains(200, 140));

        use(CanvasActions.invertSelection());
        area = canvas.getSelectionModel().getSelectionArea();
        assertTrue(area.contains(40, 45) && area.contains(290, 10));
        assertFalse(area.contains(100, 45) || area.contains(200, 140));
        // Inversion is taken against the whole image, so its bounds become the full 300 by 200.
        assertEquals(new Rectangle(0, 0, 300, 200), area.getBounds());

        onEdt(() -> canvas.dispatchEvent(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, 0, 0,
                KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED)));
        assertNull(selection());
    }

    @Test
    public void selectionIsClippedToTheImage() throws Exception {
        // The drag runs 150 past the right and bottom edges, so only the 50 by 50 corner inside
        // the image is kept.
        select(250, 150, 200, 200);
        assertNear(new Rectangle(250, 150, 50, 50), selection());
        select(-40, -40, 20, 20);
        assertNull("nothing of the image is inside", selection());
    }

    @Test
    public void moveSelectionDragsTheSelection() throws Exception {
        select(10, 20, 100, 50);
        use(CanvasActions.selectionMoveTool());
        // A drag that starts outside the selection leaves the selection where it is.
        drag(canvas, screen(200, 150), screen(220, 160), 0);
        assertNear(new Rectangle(10, 20, 100, 50), selection());
        Point from = screen(60, 45);
        // The drag is 40 by 20 screen pixels, which at zoom 2 moves the selection by 20 by 10
        // image pixels, to (30, 30).
        drag(canvas, from, new Point(from.x + 40, from.y + 20), 0);
        assertNear(new Rectangle(30, 30, 100, 50), selection());
    }

    @Test
    public void cropToADraggedAndMovedRectangle() throws Exception {
        use(CanvasActions.cropTool());
        // Drags a 100 by 50 crop rectangle from (50, 40); the next drag starts inside it and moves
        // it by 10 by 5 image pixels, to (60, 45).
        drag(canvas, screen(50, 40), screen(150, 90), 0);
        Point from = screen(100, 65);
        drag(canvas, from, new Point(from.x + 20, from.y + 10), 0);
        Point inside = screen(110, 70);
        // A double-click (click count 2) outside the rectangle is ignored; one inside crops, and
        // the new origin pixel then has red 60 and green 45.
        mouse(canvas, MouseEvent.MOUSE_CLICKED, screen(10, 10), InputEvent.BUTTON1_DOWN_MASK, 2);
        assertEquals("a double-click outside does not crop", 300, canvas.getSourceImage().getWidth());
        mouse(canvas, MouseEvent.MOUSE_CLICKED, inside, InputEvent.BUTTON1_DOWN_MASK, 2);
        BufferedImage image = canvas.getSourceImage();
        assertEquals(100, image.getWidth(), 1);
        assertEquals(50, image.getHeight(), 1);
        Color origin = new Color(image.getRGB(0, 0));
        assertEquals(60, origin.getRed(), 1);
        assertEquals(45, origin.getGreen(), 1);
    }

    @Test
    public void cropStartsFromTheSelection() throws Exception {
        select(20, 30, 80, 40);
        use(CanvasActions.cropTool());
        // Choosing the crop tool takes the selection over as its crop rectangle and clears the
        // selection.
        assertNull(selection());
        mouse(canvas, MouseEvent.MOUSE_CLICKED, screen(60, 50), InputEvent.BUTTON1_DOWN_MASK, 2);
        // the selection's bounds go to the screen and back, rounded outwards each way
        BufferedImage image = canvas.getSourceImage();
        assertEquals(82, image.getWidth(), 2);
        assertEquals(42, image.getHeight(), 2);
        assertEquals(19, new Color(image.getRGB(0, 0)).getRed(), 2);
    }

    @Test
    public void panDragsTheViewOfAZoomedImage() throws Exception {
        CanvasFixture.zoom(8);
        JScrollPane scroll = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, canvas);
        onEdt(() -> {
            scroll.getHorizontalScrollBar().setValue(500);
            scroll.getVerticalScrollBar().setValue(500);
        });
        use(CanvasActions.panTool());
        // At zoom 8 with both scroll bars at 500, dragging by (-50, -40) from (900, 900) scrolls
        // the view the opposite way, to 550 and 540.
        mouse(canvas, MouseEvent.MOUSE_PRESSED, new Point(900, 900), InputEvent.BUTTON1_DOWN_MASK, 1);
        mouse(canvas, MouseEvent.MOUSE_DRAGGED, new Point(850, 860), InputEvent.BUTTON1_DOWN_MASK, 0);
        assertEquals(550, scroll.getHorizontalScrollBar().getValue());
        assertEquals(540, scroll.getVerticalScrollBar().getValue());
    }

    private Window pick(DropperTool tool, Point p) throws Exception {
        // The release is queued on the event thread so this thread can wait for the dialog it
        // opens; await returns the window that holds a DropperPane.
        SwingUtilities.invokeLater(() -> canvas.dispatchEvent(new MouseEvent(canvas,
                MouseEvent.MOUSE_RELEASED, 0, 0, p.x, p.y, 1, false, MouseEvent.BUTTON1)));
        return await(w -> find(w, DropperPane.class) != null);
    }

    @Test
    public void dropperPicksTheScreenColourAndKeepsItOnOk() throws Exception {
        use(CanvasActions.dropperTool());
        DropperTool tool = (DropperTool) manager.getTool();
        List<Object> changes = new ArrayList<>();
        tool.addPropertyChangeListener(evt -> changes.add(evt.getNewValue()));
        Point p = screen(200, 100);
        // The canvas is painted at once so the screen shows the image before the dropper reads a
        // colour from it.
        onEdt(() -> canvas.paintImmediately(canvas.getVisibleRect()));

        Window dialog = pick(tool, p);
        Color picked = find(dialog, DropperPane.class).getColor();
        // The image at (200, 100) has red 200 and green 100; two units of slack allow for the
        // colour as read back from the screen.
        assertEquals(200, picked.getRed(), 2);
        assertEquals(100, picked.getGreen(), 2);
        // its colour button opens a colour chooser
        clickLater(dialog, " ");
        Window chooser = await(w -> find(w, JColorChooser.class) != null);
        onEdt(() -> find(chooser, JColorChooser.class).setColor(Color.MAGENTA));
        clickLater(chooser, "OK");
        awaitClosed(chooser);
        assertEquals(Color.MAGENTA, find(dialog, DropperPane.class).getColor());
        clickLater(dialog, "OK");
        awaitClosed(dialog);
        assertEquals(Color.MAGENTA, tool.getColor());

        dialog = pick(tool, p);
        // Cancel on a second pick keeps the colour from the first, and only the OK fired a
        // property change, so the list holds one entry.
        clickLater(dialog, "Cancel");
        awaitClosed(dialog);
        assertEquals(Color.MAGENTA, tool.getColor());
        assertEquals(1, changes.size());
    }

    @Test
    public void shapeMoveToolMovesTheShapeByScreenPixels() throws Exception {
        ShapeMoveTool tool = new ShapeMoveTool();
        tool.setShape(new Rectangle(10, 10, 20, 20));
        int[] changes = new int[1];
        // Counts tool events; the drag that misses the shape must add none and the moving drag
        // exactly one.
        tool.addToolListener(te -> changes[0]++);
        onEdt(() -> manager.setTool(tool));
        drag(canvas, screen(50, 50), screen(60, 60), 0);
        assertEquals("a press outside moves nothing", new Rectangle(10, 10, 20, 20), tool.getShape().getBounds());
        Point from = screen(20, 20);
        // 20 by 10 screen pixels at zoom 2 move the shape by 10 by 5, from (10, 10) to (20, 15).
        drag(canvas, from, new Point(from.x + 20, from.y + 10), 0);
        assertEquals(new Rectangle(20, 15, 20, 20), tool.getShape().getBounds());
        assertEquals(1, changes[0]);
    }
}
