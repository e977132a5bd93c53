/*
 * Drags the current selection area to a new place. startTool and mousePressed map the model-space
 * selection through the canvas transform into a view shape, and a left press inside that shape
 * starts a move. Each drag rebuilds the view shape from the stored shape, with the mouse offset
 * applied after the canvas transform. On release the view shape is mapped back through the inverse
 * transform and stored as the new selection area. While moving, paint fills and outlines the view
 * shape, and mouseMoved switches to the move cursor over the selection.
 */
package renmevan.citra.canvas.tool;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;

import javax.swing.SwingUtilities;

import renmevan.citra.canvas.FXCanvas;

/**
 * A Tool subclass that defines a Selection Area Move Tool.
 */
public class SelectionMoveTool extends AbstractSelectionTool {
    /**
     * Selection area in model coordinates, as read from the selection model.
     */
    protected Shape shape;
    /**
     * shape in view coordinates, offset by the current drag while moving.
     */
    protected Shape movedShape;
    /**
     * View-space bounds of movedShape at the previous drag step, used to size the repaint region.
     */
    protected Rectangle2D bounds;
    protected Cursor movedCursor;
    protected boolean moving = false;
    protected AffineTransform canvasAt;
    protected int startX, startY;
    protected int tx, ty;

    /** Creates a new instance of SelectionMoveTool */
    public SelectionMoveTool() {
        bounds = new Rectangle2D.Double();

        // initialize a cursor...
        try {
            movedCursor = Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
        } catch (Exception ex) {
            movedCursor = Cursor.getDefaultCursor();
        }
    }


    public void paint(Graphics2D g2d) {
        if (canvas == null) return;

        if (!moving) return;

        // uses overlay in tool

        Paint oldPaint = g2d.getPaint();
        Stroke oldStroke = g2d.getStroke();

        g2d.setPaint(canvas.getContext().getToolOverlayFillPaint());
        g2d.fill(movedShape);
        g2d.setPaint(canvas.getContext().getToolOverlayStrokePaint());
        g2d.draw(movedShape);
        g2d.setPaint(oldPaint);
        g2d.setStroke(oldStroke);

    }

    public void startTool(FXCanvas canvas) {
        super.startTool(canvas);

        reset();

        shape = canvas.getSelectionModel().getSelectionArea();
        if (shape == null) return;

        canvasAt = canvas.getTransform();
        movedShape = canvasAt.createTransformedShape(shape);
    }

    public void endTool() {
        super.endTool();

        canvas.setCursor(prevCursor);

        reset();
    }

    public void reset() {
        shape = null;
        movedShape = null;
        moving = false;
        canvasAt = null;
    }


    public void mouseMoved(MouseEvent evt) {
        if (movedShape == null) return;

        Area selArea = canvas.getSelectionModel().getSelectionArea();
        // check if the selArea mismatch with shape
        if (!shape.equals(selArea)) {
            shape = selArea;

            if (shape == null) {
                movedShape = null;
                return;
            }

            canvasAt = canvas.getTransform();
            movedShape = canvasAt.createTransformedShape(shape);
        }

        // simply toggle the cursor state
        if (movedShape.contains(evt.getPoint())) {
            canvas.setCursor(movedCursor);
        } else {
            canvas.setCursor(cursor);
        }
    }

    public void mousePressed(MouseEvent evt) {
        if (!SwingUtilities.isLeftMouseButton(evt)) return;

        shape = canvas.getSelectionModel().getSelectionArea();
        if (shape == null) {
            movedShape = null;
            moving = false;
            return;
        }

        canvasAt = canvas.getTransform();
        movedShape = canvasAt.createTransformedShape(shape);

        // A press outside the selection leaves moving false, so later drag and release events are
        // ignored.
        if (!movedShape.contains(evt.getPoint())) {
            moving = false;
            return;
        }

        startX = evt.getX();
        startY = evt.getY();
        tx = 0;
        ty = 0;

        bounds = movedShape.getBounds2D();
        canvas.repaint();

        moving = true;
    }


    public void mouseDragged(MouseEvent evt) {
        if( !moving ) return;

        if (!SwingUtilities.isLeftMouseButton(evt)) return;

        tx = evt.getX() - startX;
        ty = evt.getY() - startY;
        canvasAt = canvas.getTransform();
        AffineTransform at = (AffineTransform) canvasAt.clone();
        AffineTransform moveAt = AffineTransform.getTranslateInstance(tx, ty);
        // preConcatenate applies the translation after the canvas transform, so the offset is in
        // view pixels: a 10-pixel drag moves the outline 10 screen pixels at any zoom.
        at.preConcatenate(moveAt);
        movedShape = at.createTransformedShape(shape);

        Rectangle2D newBounds = movedShape.getBounds2D();
        // The repaint covers the union of the old and new bounds, which erases the outline at the
        // old position while drawing the new one; bounds then holds the new bounds for the next
        // step.
        Rectangle2D.union(bounds, newBounds, bounds);

        // expand the clip area 1 pixel :)
        Rectangle r = bounds.getBounds();
        canvas.repaint(r.x, r.y, r.width + 1, r.height + 1);

        bounds = newBounds;
    }


    public void mouseReleased(MouseEvent evt) {
        if( !moving ) return;

        if (!SwingUtilities.isLeftMouseButton(evt)) return;

        canvasAt = canvas.getTransform();
        AffineTransform at = (AffineTransform) canvasAt.clone();

        try {
            at = at.createInverse();
        } catch (NoninvertibleTransformException ex) {
        }
        // The inverse turns the view offset into model units; with a scale of 2, a 10-pixel drag
        // moves the selection 5 model units.
        shape = at.createTransformedShape(movedShape);

        Area area = new Area(shape);
        canvas.getSelectionModel().setSelectionArea(area);

        moving = false;

        canvas.repaint();
    }
}
