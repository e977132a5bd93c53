/*
 * Lets the user drag a shape across a canvas and keeps the result in the shape's own untransformed
 * coordinates. paint, mouseMoved and mousePressed map the shape through the canvas transform into
 * view space for drawing and hit-testing. A left press inside the mapped shape starts a move. Each
 * drag rebuilds movedShape with a screen-space offset. Release maps movedShape back through the
 * inverse transform into shape, then fires a state change. The moving flag decides whether paint
 * draws the live overlay or the selection outline.
 */
package renmevan.citra.canvas.tool;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;

import javax.swing.SwingUtilities;

/**
 * A tool for moving a selected Shape
 */

public class ShapeMoveTool extends AbstractTool {
    
    protected Cursor cursor;
    /**
     * Cursor shown when the pointer is outside the shape and restored when the tool ends.
     */
    protected Cursor prevCursor;
    
    /**
     * True from a left press inside the shape until a left release or reset; while true,
     * movedShape holds the view-space preview.
     */
    protected boolean moving = false;
    
    /**
     * View-space pixel position of the press; tx and ty are the drag offset from it in view
     * pixels, zeroed on each press.
     */
    protected int startX;
    protected int startY;
    protected int tx;
    protected int ty;
    
    protected Shape shape;
    /**
     * Unlike shape, this is already in view coordinates, so paint draws it without transforming.
     */
    protected Shape movedShape;
    
    /**
     * Default BasicStroke, one unit wide, used only for the selection outline.
     */
    protected Stroke stroke = new BasicStroke();
    
    public ShapeMoveTool() {
        try {
            cursor = Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
        } catch (Exception ex) {
            // Falls back to the default cursor if the move cursor cannot be obtained.
            cursor = Cursor.getDefaultCursor();
        }
    }
    
    @Override
    public void endTool() {
        super.endTool();

        reset();
        
        if (canvas != null) {
            canvas.setCursor(prevCursor);
        }
    }
    
    protected void reset() {
        moving = false;
        movedShape = null;
    }
    
    
    public void setShape(Shape shape) {
        this.shape = shape;
    }
    
    public Shape getShape() {
        return this.shape;
    }
    
    @Override
    public void paint(Graphics2D g2d) {
        
        Shape paintedShape = null;
        
        // When not moving, shape is transformed on every paint so the outline follows any change
        // to the canvas transform.
        if (moving) {
            paintedShape = movedShape;
        } else {
            AffineTransform at = canvas.getTransform();
            paintedShape = at.createTransformedShape(shape);
        }
        

        if (paintedShape == null) {
            return;
        }
        
        Paint oldPaint = g2d.getPaint();
        Stroke oldStroke = g2d.getStroke();

        if (moving) {
            g2d.setPaint(canvas.getContext().getToolOverlayFillPaint());
            g2d.fill(paintedShape);

            g2d.setPaint(canvas.getContext().getToolOverlayStrokePaint());        
            g2d.draw(paintedShape);            
        } else {
            g2d.setPaint(canvas.getContext().getSelectionStrokePaint1());
            g2d.setStroke(stroke);
            
            // setXORMode takes only a Color, so XOR outlining applies only when the second
            // selection paint is a Color; otherwise the outline is drawn plainly with the first
            // paint.
            if (canvas.getContext().getSelectionStrokePaint2() instanceof Color) {
                g2d.setXORMode((Color) canvas.getContext().getSelectionStrokePaint2());
            }
            
            g2d.draw(paintedShape);
        }

        g2d.setPaint(oldPaint);
        g2d.setStroke(oldStroke);
        
    }
    
    @Override
    public void mouseMoved(MouseEvent evt) {
        if (shape == null) return;
        
        AffineTransform at = canvas.getTransform();
        Shape tempShape = at.createTransformedShape(shape);
        
        // The event point is in view pixels, so it is tested against the transformed shape rather
        // than against shape itself.
        if (tempShape.contains(evt.getPoint())) {
            canvas.setCursor(cursor);
        } else {
            canvas.setCursor(prevCursor);
        }
    }
    
    @Override
    public void mousePressed(MouseEvent evt) {
        if (!SwingUtilities.isLeftMouseButton(evt)) return;
        if (shape == null) return;
        
        AffineTransform at = canvas.getTransform();
        // movedShape starts as the shape in place, so a repaint before any drag shows it unmoved.
        movedShape = at.createTransformedShape(shape);
        
        if (!movedShape.contains(evt.getPoint())) {
            // A press outside the shape cancels any move state.
            reset();
            return;
        }
        
        startX = evt.getX();
        startY = evt.getY();
        tx     = 0;
        ty     = 0;
        moving = true;
    }
    
    @Override
    public void mouseDragged(MouseEvent evt) {
        if (!moving) return;
        // A drag with another button is ignored but does not end the move.
        if (!SwingUtilities.isLeftMouseButton(evt)) return;
        
        // Example: a press at (100, 50) and a drag to (130, 40) give tx = 30 and ty = -10.
        tx = evt.getX() - startX;
        ty = evt.getY() - startY;
        
        AffineTransform at = canvas.getTransform();
        AffineTransform moveAt = AffineTransform.getTranslateInstance(tx, ty);
        // preConcatenate applies the offset after the canvas transform, so it is in screen pixels
        // whatever the zoom.
        at.preConcatenate(moveAt);
          
        movedShape = at.createTransformedShape(shape);
        canvas.repaint();
    }
    
    @Override
    public void mouseReleased(MouseEvent evt) {
        if (!moving) return;
        if (!SwingUtilities.isLeftMouseButton(evt)) return;
        
        
        AffineTransform at = canvas.getTransform();
        try {
            // If the transform cannot be inverted, at keeps the canvas transform itself.
            at = at.createInverse();
        } catch (NoninvertibleTransformException ex) {
            
        }
        // Example: at a canvas scale of 2, a 30-pixel drag becomes a 15-unit move in shape
        // coordinates.
        shape = at.createTransformedShape(movedShape);
        moving = false;

        // Fired after shape is replaced, so listeners calling getShape see the moved shape.
        fireStateChanged();
    }
    
    
    
}
