/*
 * Lets the user drag out a selection by stretching a template shape from createArea over the
 * rectangle between the press point and the current mouse point. Press and drag record canvas
 * pixel coordinates, updateArea rebuilds the stretched shape, and mouseDragged repaints only the
 * region covering the old and new overlay. On release the shape is mapped through the inverse
 * canvas transform into image coordinates and handed to the canvas selection model, which clips it
 * to the image; reset then prepares a fresh template for the next drag.
 */
package renmevan.citra.canvas.tool;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;

import javax.swing.SwingUtilities;

import renmevan.citra.canvas.FXCanvas;

public abstract class AbstractSelectionAreaTool extends AbstractSelectionTool {
    
    /**
     * Template in its own coordinates; createTransform scales its bounds onto the dragged
     * rectangle.
     */
    protected Area area;
    /**
     * The stretched template in canvas (mouse) coordinates, or null when no drag has happened
     * since reset, in which case paint draws nothing.
     */
    protected Area paintedArea;
    /**
     * Repaint region for mouseDragged, holding the previous overlay bounds before they are joined
     * with the new ones.
     */
    protected Rectangle2D bounds;
    protected int startX;
    protected int startY;
    protected int newX;
    protected int newY;
    
    /** Creates a new instance of AbstractSelectionAreaTool */
    public AbstractSelectionAreaTool() {
    }
    
    @Override
    public void paint(Graphics2D g2d) {
        
        if (canvas == null) {
            return;
        }
        
        if (paintedArea == null) {
            return;
        }
        
        Paint oldPaint = g2d.getPaint();
        Stroke oldStroke = g2d.getStroke();
        
        g2d.setPaint(canvas.getContext().getToolOverlayFillPaint());
        g2d.fill(paintedArea);
        
        g2d.setPaint(canvas.getContext().getToolOverlayStrokePaint());
        g2d.draw(paintedArea);
        
        g2d.setPaint(oldPaint);
        g2d.setStroke(oldStroke);
    }
    
    @Override
    public void startTool(FXCanvas canvas) {
        super.startTool(canvas);
        reset();
    }
    
    /**
     * Runs on tool start and after each release, so every drag begins from a new template and no
     * overlay.
     */
    private void reset() {
        paintedArea = null;
        bounds = new Rectangle2D.Double();
        area = createArea();
    }
    
    protected abstract Area createArea();
    
    // ------ mouse methods ------
    
    @Override
    public void mousePressed(MouseEvent evt) {
        
        if (!SwingUtilities.isLeftMouseButton(evt)) {
            return;
        }
        
        startX = evt.getX();
        startY = evt.getY();
        
        newX = evt.getX();
        newY = evt.getY();
    }
    
    @Override
    public void mouseDragged(MouseEvent evt) {
        
        if (!SwingUtilities.isLeftMouseButton(evt)) {
            return;
        }
        
        newX = evt.getX();
        newY = evt.getY();
        
        if (paintedArea != null) {
            // Joining the old overlay bounds with the new ones, then growing the result by one
            // pixel on each side, repaints both where the shape was and where it now is, including
            // its stroke.
            bounds.setRect(paintedArea.getBounds());
        }
        
        updateArea();
        
        bounds = bounds.createUnion(paintedArea.getBounds());
        canvas.repaint((int)bounds.getX() - 1, (int)bounds.getY() - 1,
                (int)bounds.getWidth() + 2, (int)bounds.getHeight() + 2);
    }
    
    @Override
    public void mouseReleased(MouseEvent evt) {
        
        if (!SwingUtilities.isLeftMouseButton(evt)) {
            return;
        }
        
        newX = evt.getX();
        newY = evt.getY();
        
        // A click without movement leaves newX equal to startX, so the scale is zero and the shape
        // is empty; without a modifier that empty area replaces the selection.
        updateArea();
        
        AffineTransform at = canvas.getTransform();
        
        try {
            at = at.createInverse();
        } catch (NoninvertibleTransformException ex) {

        }
 
        Shape shape = at.createTransformedShape(paintedArea);
        
        // create original ImageArea, without transformation
        Area newArea = new Area(shape);
        
        Area selArea = canvas.getSelectionModel().getSelectionArea();
        // Shift adds the new shape to the existing selection and Control cuts it out; with neither
        // key, or with no selection yet, the new shape replaces the selection.
        if (selArea != null) {
            if (evt.isShiftDown()) {
                selArea = (Area)selArea.clone();
                selArea.add(newArea);
                
                // reference the new area to oldArea
                newArea = selArea;
            } else if (evt.isControlDown()) {
                selArea = (Area)selArea.clone();
                selArea.subtract(newArea);
                
                // reference the new area to oldArea
                newArea = selArea;
            }
        }
        
        canvas.getSelectionModel().setSelectionArea(newArea);
        reset();
        
        canvas.repaint();
    }
    
    
    private void updateArea() {
        AffineTransform at = createTransform();
        paintedArea = new Area(at.createTransformedShape(area));
    }
    
    // Create the transform
    private AffineTransform createTransform() {
        
        // Each template point p maps to start + (x, y) + s * (p - (x, y)); for template bounds
        // (0,0,1,1), press (10,20) and current point (60,50) the scale is 50 by 30 and the shape
        // fills (10,20) to (60,50).
        Rectangle2D r = area.getBounds2D();
        
        double x = r.getX();
        double y = r.getY();
        double w = r.getWidth();
        double h = r.getHeight();
        double tx = startX;
        double ty = startY;
        double sx = 1;
        double sy = 1;
        
        // A zero width or height would divide by zero, so 1 is used instead.
        if (w == 0) {
            w = 1;
        }
        if (h == 0) {
            h = 1;
        }
        
        // Dragging up or left gives a negative scale, mirroring the shape back across the press
        // point.
        sx = (newX - startX) / w;
        sy = (newY - startY) / h;
        
        // Create a new transform that maps the area onto the dragged rectangle
        AffineTransform newAt = new AffineTransform();
        
        newAt.translate(tx, ty);
        newAt.translate(x, y);
        newAt.scale(sx, sy);
        newAt.translate(-x, -y);
        
        return newAt;
    }
}
