/*
 * Scrolls the canvas when the user drags with the left mouse button. mousePressed records the
 * press point, and each left drag moves the scroll bars of the enclosing JScrollPane by the
 * distance between that point and the current mouse position. startTool and endTool swap in the
 * pan cursor, restore the earlier one, and clear the adjusting flag. If the canvas has no
 * JScrollPane ancestor, dragging does nothing.
 */
package renmevan.citra.canvas.tool;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import renmevan.citra.canvas.FXCanvas;

/**
 * The class implements pan function.
 * You can move the editing area within the canvas visibility.
 * Use the Mouse Left Button to hold the mouse and drag the canvas.
 */
public class PanTool extends AbstractTool {
    protected Cursor cursor;
    protected Cursor prevCursor;
    /**
     * Mouse position in canvas coordinates recorded by mousePressed and used as the reference for
     * drag deltas.
     */
    protected int x, y;
    /**
     * Set while the scroll bars are being changed, so a drag event that arrives during that update
     * returns without scrolling again.
     */
    private boolean adjusting = false;

    /** Creates a new instance of PanTool */
    public PanTool() {

        Toolkit toolkit = Toolkit.getDefaultToolkit();

        // initialize a cursor...
        try {
            Dimension dim = toolkit.getBestCursorSize(32, 32);

            // some platform doesn't support custom cursor
            // in this case it will return 0x0
            if (dim.getWidth() == 0 || dim.getHeight() == 0) {
                throw new RuntimeException("doesn't support custom cursor");
            }
            Image cursorImage = toolkit.getImage(getClass().getResource("/renmevan/citra/canvas/tool/pan-cursor32.png"));
            // The hotspot (16, 16) is the centre of the 32x32 image.
            cursor = toolkit.createCustomCursor(cursorImage, new Point(16, 16), "PAN_CURSOR");


        } catch (Exception ex) {
            cursor = Cursor.getDefaultCursor();
        }

    }

    public void startTool(FXCanvas canvas) {
        super.startTool(canvas);

        adjusting = false;

        if (canvas == null) return;

        prevCursor = canvas.getCursor();
        canvas.setCursor(cursor);

    }

    public void endTool() {
        super.endTool();

        adjusting = false;

        if (canvas == null) return;

        canvas.setCursor(prevCursor);
    }

    public void mouseDragged(MouseEvent evt) {
        if( !SwingUtilities.isLeftMouseButton(evt) ) return;

        JScrollBar hScrollBar = null;
        JScrollBar vScrollBar = null;

        // Finds any JScrollPane ancestor of the canvas, not only its direct parent.
        Container comp = SwingUtilities.getAncestorOfClass(JScrollPane.class, canvas);

        if (comp instanceof JScrollPane) {
            hScrollBar = ((JScrollPane) comp).getHorizontalScrollBar();
            vScrollBar = ((JScrollPane) comp).getVerticalScrollBar();

            if (adjusting) return;

            adjusting = true;

            // adjust the scroll bar

            int newX = evt.getX();
            int val = hScrollBar.getValue();

            // Dragging left raises the value: with x = 100 and the mouse at 80, the horizontal
            // value grows by 20, and setValue keeps the result inside the scroll bar's range.
            val += (x - newX);
            hScrollBar.setValue(val);
            x = newX + (x - newX);

            int newY = evt.getY();
            val = vScrollBar.getValue();
            val += (y - newY);
            vScrollBar.setValue(val);

            y = newY + (y - newY);
            adjusting = false;
        } else {
            hScrollBar = null;
            vScrollBar = null;
        }
    }


    public void mousePressed(MouseEvent evt) {
        if( !SwingUtilities.isLeftMouseButton(evt) ) return;

        adjusting = false;
        x = evt.getX();
        y = evt.getY();
    }
}
