/*
 * Picks a color from the screen under the canvas. The constructor prepares a dropper cursor, and
 * startTool creates an AWT Robot and swaps the canvas cursor. A left-button release reads the
 * pixel at that screen point through the Robot, passes it to DropperPane.showDialog, and stores
 * the color that comes back. Each accepted color is sent to registered PropertyChangeListeners
 * under COLOR_PROPERTY, with the previous pick as the old value. endTool drops the Robot and the
 * color and restores the saved cursor.
 */
package renmevan.citra.canvas.tool;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

import renmevan.citra.canvas.FXCanvas;

/**
 * <p>
 * Color picker from the screen!
 * Use the Mouse Left Button to pick the color at Cursor Point!
 * </p>
 *
 */
public class DropperTool extends AbstractTool {
    public static final String COLOR_PROPERTY = "color";
    protected Cursor cursor;
    protected Cursor prevCursor;
    /**
     * Created in startTool and cleared in endTool; mouseReleased does nothing while this is null.
     */
    protected Robot robot;
    /**
     * Last accepted color; null after startTool or endTool and until the first pick.
     */
    protected Color color;

    public DropperTool() {
        Toolkit toolkit = Toolkit.getDefaultToolkit();

        // initialize a cursor...
        try {
            // A zero width or height means custom cursors are not supported; the exception thrown
            // below sends that case to the default cursor in the catch.
            Dimension dim = toolkit.getBestCursorSize(32, 32);

            // some platform doesn't support custom cursor
            // in this case it will return 0x0
            if (dim.getWidth() == 0 || dim.getHeight() == 0) {
                throw new RuntimeException("doesn't support custom cursor");
            }
            Image cursorImage = toolkit.getImage(getClass().getResource("/renmevan/citra/canvas/tool/dropper-cursor32.png"));
            // The hotspot (9, 22) is the pixel of the 32x32 image that marks the sampled point.
            cursor = toolkit.createCustomCursor(cursorImage, new java.awt.Point(9, 22), "DROPPER_CURSOR");


        } catch (Exception ex) {
            // Any failure, including a missing image resource, falls back to the default cursor
            // instead of failing construction.
            cursor = Cursor.getDefaultCursor();
        }

        listenerList = new EventListenerList();
    }

    @Override
    public void startTool(FXCanvas canvas) {
        super.startTool(canvas);

        try {
            // If Robot creation fails, the method returns early and leaves color and the canvas
            // cursor unchanged.
            robot = new Robot();
        } catch (AWTException ex) {
            return;
        }

        color = null;

        if (canvas == null) {
            return;
        }
        // Saved so endTool can put the earlier cursor back.
        prevCursor = canvas.getCursor();
        canvas.setCursor(cursor);

    }

    @Override
    public void endTool() {
        super.endTool();

        robot = null;
        color = null;

        if (canvas == null) {
            return;
        }
        canvas.setCursor(prevCursor);
    }

    public Color getColor() {
        return color;
    }


    @Override
    public void mouseReleased(MouseEvent evt) {
        if (robot == null) {
            return;
        }

        if (canvas == null) {
            return;
        }

        if (!SwingUtilities.isLeftMouseButton(evt)) {
            return;
        }

        Color oldColor = color;

        // translate into screen point
        Point p = evt.getPoint();
        // getPixelColor works in screen coordinates, so the point is converted in place; a click
        // at (10, 10) on a canvas whose top-left sits at screen (200, 150) samples screen pixel
        // (210, 160).
        SwingUtilities.convertPointToScreen(p, canvas);

        Color newColor = robot.getPixelColor(p.x, p.y);

        newColor = DropperPane.showDialog(canvas, newColor);
        // A null result from the dialog leaves color unchanged and fires no event.
        if (newColor == null) {
            return;
        }

        color = newColor;

        firePropertyChange(COLOR_PROPERTY, oldColor, color);
    }


    public void addPropertyChangeListener(PropertyChangeListener listener) {
        listenerList.add(PropertyChangeListener.class, listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        listenerList.remove(PropertyChangeListener.class, listener);
    }


    protected void firePropertyChange(String propertyName,
            Object oldValue,
            Object newValue) {

        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();

        PropertyChangeEvent event =
                new PropertyChangeEvent(this, propertyName, oldValue, newValue);

        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == PropertyChangeListener.class) {
                ((PropertyChangeListener) listeners[i + 1]).propertyChange(event);
            }
        }
    }
}
