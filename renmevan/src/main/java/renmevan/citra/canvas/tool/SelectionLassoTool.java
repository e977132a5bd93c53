/*
 * Builds a freehand selection. A left press starts a new path at the mouse point, and each left
 * drag adds a line segment. The release closes the path, maps it back through the inverse of the
 * canvas transform, and stores it as the canvas selection area. Shift on release unions it with
 * the existing selection, Control subtracts it, and otherwise it replaces the selection. paint
 * draws the path in progress as an XOR outline with the canvas context's selection stroke.
 */
package renmevan.citra.canvas.tool;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.NoninvertibleTransformException;

import javax.swing.SwingUtilities;

import renmevan.citra.canvas.FXCanvas;

/**
 * A Tool subclass that defines a Lasso Selection Tool.
 */
public class SelectionLassoTool extends AbstractSelectionTool {
    /**
     * Path in mouse (view) coordinates; reset empties it on startTool and after each release.
     */
    protected GeneralPath path;

    /** Creates a new instance of SelectionLassoTool */
    public SelectionLassoTool() {
        path = new GeneralPath();
    }


    public void paint(Graphics2D g2d) {
        if (canvas == null) return;

        // uses overlay in tool

        Paint oldPaint = g2d.getPaint();
        Stroke oldStroke = g2d.getStroke();

        g2d.setPaint(canvas.getContext().getSelectionStrokePaint1());
        g2d.setStroke(canvas.getContext().getSelectionStroke1());

        // XOR mode needs a Color, so a second paint that is not a Color falls back to white.
        if (canvas.getContext().getSelectionStrokePaint2() instanceof Color) {
            g2d.setXORMode((Color) canvas.getContext().getSelectionStrokePaint2());
        } else {
            g2d.setXORMode(Color.WHITE);
        }
        g2d.draw(path);
        g2d.setPaint(oldPaint);
        g2d.setStroke(oldStroke);

    }


    public void startTool(FXCanvas canvas) {
        super.startTool(canvas);

        reset();
    }


    public void reset() {
        path.reset();
    }


    public void mousePressed(MouseEvent evt) {
        if (!SwingUtilities.isLeftMouseButton(evt)) return;

        path.reset();
        path.moveTo(evt.getX(), evt.getY());
        canvas.repaint();
    }

    public void mouseDragged(MouseEvent evt) {
        if (!SwingUtilities.isLeftMouseButton(evt)) return;
        path.lineTo(evt.getX(), evt.getY());

        Rectangle r = path.getBounds();
        // Only the path's bounds are repainted, widened by one pixel on each side so the stroke at
        // the edge is included.
        canvas.repaint(r.x - 1, r.y - 1, r.width + 2, r.height + 2);
    }


    public void mouseReleased(MouseEvent evt) {
        if (!SwingUtilities.isLeftMouseButton(evt)) return;

        path.closePath();

        AffineTransform at = canvas.getTransform();

        try {
            at = at.createInverse();
        } catch (NoninvertibleTransformException ex) {
        }

        Shape shape = at.createTransformedShape(path);
        Area area = new Area(shape);

        Area selArea = canvas.getSelectionModel().getSelectionArea();
        if (selArea != null) {
            if (evt.isShiftDown()) {
                // add, performs union
                selArea = (Area) selArea.clone();
                selArea.add(area);
                area = selArea;
            } else if (evt.isControlDown()) {
                // subtract
                selArea = (Area) selArea.clone();
                selArea.subtract(area);
                area = selArea;
            }
        }

        canvas.getSelectionModel().setSelectionArea(area);

        reset();
        canvas.repaint();
    }

}
