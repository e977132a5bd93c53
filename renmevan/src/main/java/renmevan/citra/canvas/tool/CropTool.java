/*
 * Lets the user draw or move a crop rectangle on the canvas and crop the image to it by
 * double-clicking inside it. A unit-square template is stretched by a resize transform while
 * drawing, or shifted by a move transform on top of the last committed transform while moving.
 * updateArea maps the result back into image coordinates and splits the image bounds into cropArea
 * (inside) and dimArea (outside), which paint draws through the canvas transform. On start an
 * existing selection becomes the initial crop rectangle and the selection is then cleared.
 */
package renmevan.citra.canvas.tool;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

import renmevan.citra.canvas.FXCanvas;

public class CropTool extends AbstractTool {
    
    /**
     * Values for mode, compared with ==: idle, drawing a new rectangle, or moving the committed
     * one.
     */
    protected static int MODE_DEFAULT = 0;
    protected static int MODE_DRAW = 1;
    protected static int MODE_MOVE = 2;   
    
    /**
     * Unit square from createArea; every crop rectangle is this square mapped by updateAt.
     */
    protected Area area;
    /**
     * Both in image coordinates; paint draws nothing while either is empty.
     */
    protected Area cropArea;
    protected Area dimArea;
    
    protected Rectangle2D imageBounds;
    
    protected int mode = MODE_DEFAULT;
    
    /**
     * Reused objects that the create methods reset to identity and refill on each update.
     */
    private AffineTransform resizeAt;
    private AffineTransform moveAt;
    /**
     * Template-to-canvas transform for the current gesture.
     */
    private AffineTransform updateAt;
    
    /**
     * updateAt as it stood at the last release or rebuild, in canvas coordinates, or null until a
     * rectangle has been committed; MOVE applies the drag offset on top of it.
     */
    private AffineTransform prevUpdateAt;

    /**
     * Canvas transform that prevUpdateAt was built for; paint compares it with the current one to
     * detect zoom or scroll changes.
     */
    protected AffineTransform canvasAt;
    
    protected int startX;
    protected int startY;
    protected int newX;
    protected int newY;
    
    /** Creates a new instance of CropTool */
    public CropTool() {
        imageBounds = new Rectangle2D.Double(0, 0, 0 ,0);
        cropArea = new Area();
        dimArea = new Area();
        resizeAt = new AffineTransform();
    }
    
    @Override
    public void paint(Graphics2D g2d) {
 
        if (canvas == null) {
            return;
        }        
        
        if (cropArea.isEmpty() || dimArea.isEmpty()) {
            return;
        }       
        
        // prevUpdateAt is in canvas coordinates and goes stale when the canvas transform changes,
        // so it is rebuilt from the crop rectangle's bounds mapped through the new transform, by
        // running updateArea in DRAW mode and then returning to DEFAULT.
        if (!canvas.getTransform().equals(canvasAt)) {
            Rectangle r = canvas.getTransform().createTransformedShape(
                    cropArea.getBounds()).getBounds();
            startX = r.x;
            startY = r.y;
            newX = startX + r.width;
            newY = startY + r.height;
            mode = MODE_DRAW;
            updateArea();
            prevUpdateAt = (AffineTransform)updateAt.clone();
            mode = MODE_DEFAULT;
            canvasAt = canvas.getTransform();
        }
        
        Paint oldPaint = g2d.getPaint();
        Stroke oldStroke = g2d.getStroke();
        
        if (System.getProperty("os.name").toUpperCase().startsWith("WINDOWS")) {
            // in window OS, it can fill in semi translusant overlay
            g2d.setPaint(canvas.getContext().getToolOverlayFillPaint());
            g2d.fill(canvasAt.createTransformedShape(dimArea));            
        } else {
            // on other OS use the canvas background instead
            g2d.setPaint(canvas.getBackground());
            g2d.fill(canvasAt.createTransformedShape(dimArea));            
        }
        
        // The shapes are in image coordinates, so they pass through canvasAt to line up with the
        // displayed image.
        g2d.setPaint(canvas.getContext().getToolOverlayStrokePaint());
        g2d.draw(canvasAt.createTransformedShape(cropArea));            
        
        g2d.setPaint(oldPaint);
        g2d.setStroke(oldStroke); 
    }
    
    @Override
    public void startTool(FXCanvas canvas) {
        super.startTool(canvas);
        
        reset();
        
        // remember canvas's transform 
        canvasAt = canvas.getTransform();
        
        // reset called createArea, which already set startX to newY from the selection's bounds on
        // the canvas, so a DRAW update here turns the crop rectangle into the selection's bounding
        // box and commits it as prevUpdateAt.
        Area selArea = canvas.getSelectionModel().getSelectionArea();
        if (selArea != null) {
            // Use the selected area as the base cropping area
            mode = MODE_DRAW;
            updateArea();
            prevUpdateAt = (AffineTransform)updateAt.clone();
            mode = MODE_DEFAULT;
        }        
        
        if (canvas != null) {
            canvas.getSelectionModel().setSelectionArea(null);
        }
    }
    
    /**
     * Clears the rectangle and the committed transform and sets mode to DEFAULT, so callers that
     * need another mode set it afterwards.
     */
    private void reset() {
        mode = MODE_DEFAULT;
        cropArea.reset();
        dimArea.reset();
        area = createArea();
        prevUpdateAt = null;
        canvasAt = canvas.getTransform();
    }
    
    /**
     * Always returns the unit square; when a selection exists it also sets the drag coordinates to
     * the selection's bounds in canvas pixels for a following DRAW update.
     */
    protected Area createArea() {
        Area selArea = canvas.getSelectionModel().getSelectionArea();
        if (selArea != null) {
            AffineTransform at = canvas.getTransform();

            Rectangle r = at.createTransformedShape(
                    selArea.getBounds()).getBounds();
            startX = r.x;
            startY = r.y;
            newX = startX + r.width;
            newY = startY + r.height;
        }
        return new Area(new Rectangle2D.Double(0, 0, 1, 1));
    }
    
    // ------ mouse methods ------
    
    @Override
    public void mouseClicked(MouseEvent evt) {
        if (!SwingUtilities.isLeftMouseButton(evt)) {
            return;
        }        
        
        // Only a left double-click that lands inside the current crop rectangle crops.
        if (evt.getClickCount() != 2) {
            return;
        }
        
        if (cropArea.isEmpty()) {
            return;
        }         
        
        if (!cropAreaContains(evt.getPoint(), true)) {
            return;
        }  
        
        canvas.crop(cropArea);
        reset();
        canvas.repaint();
        canvasAt = canvas.getTransform();
    }
    
    @Override
    public void mousePressed(MouseEvent evt) {
        
        if (!SwingUtilities.isLeftMouseButton(evt)) {
            return;
        }
        
        // Presses during an ongoing gesture are ignored.
        if (mode != MODE_DEFAULT) {
            return;
        }
        
        startX = evt.getX();
        startY = evt.getY();
        
        newX = startX;
        newY = startY;
        
        if (!cropArea.isEmpty()) {
            // Check whether it is within cropArea or not
            // If it is within then we move the crop area
            if (cropAreaContains(evt.getPoint(), true)) {
                mode = MODE_MOVE;
            } else {
                // reset and create a new area if not exists
                mode = MODE_DRAW;
            }
        } else {
            // reset and create a new area if not exists
            mode = MODE_DRAW;
        }
        
        // reset returns mode to DEFAULT, so DRAW is set again after it.
        if (mode == MODE_DRAW) {
            reset();
            mode = MODE_DRAW;
        }
    }
    
    @Override
    public void mouseDragged(MouseEvent evt) {
        if (!SwingUtilities.isLeftMouseButton(evt)) {
            return;
        }
        
        // Drags with no gesture begun by a press are ignored.
        if (mode == MODE_DEFAULT) {
            return;
        }
        
        newX = evt.getX();
        newY = evt.getY();
        
        updateArea();
        canvas.repaint();
    }
    
    @Override
    public void mouseReleased(MouseEvent evt) {
        
        if (!SwingUtilities.isLeftMouseButton(evt)) {
            return;
        }
        
        if (mode == MODE_DEFAULT) {
            return;
        }
        
        newX = evt.getX();
        newY = evt.getY();
        
        // Updating at the release point and storing updateAt as prevUpdateAt commits the
        // rectangle, so a later MOVE starts from it.
        updateArea();
        
        mode = MODE_DEFAULT;
        prevUpdateAt = (AffineTransform)updateAt.clone();
        canvas.repaint();
    }

    protected void updateArea() {
        
        BufferedImage image = canvas.getRenderedImage();
        if (image == null) {
            return;
        }
        
        // Create the full extent image area
        imageBounds.setRect(0, 0, image.getWidth(), image.getHeight());
        
        Area imageArea = new Area(imageBounds);
        
        if (updateAt == null) {
            updateAt = new AffineTransform();
        } else {
            updateAt.setToIdentity();
        }        
        
        // With canvas scale 2, dragging from (20,40) to (120,140) maps the unit square to that
        // canvas rectangle, which maps back to image rectangle (10,20) to (60,70); on a 50 by 50
        // image cropArea becomes (10,20) to (50,50).
        if (mode == MODE_DRAW) {
            resizeAt = createResizeTransform(resizeAt);
            updateAt.concatenate(resizeAt);
            
        } else if (mode == MODE_MOVE) {
            // Concatenation applies prevUpdateAt to the template first and the drag offset second,
            // moving the committed rectangle by the drag distance.
            moveAt = createMoveTransform(moveAt);
            updateAt.concatenate(moveAt);
            
            if (prevUpdateAt != null) {
                updateAt.concatenate(prevUpdateAt);
            }                        
        }    
        
        Area tArea = new Area(updateAt.createTransformedShape(area));
        
        // Map tArea back to image coordinates
        AffineTransform at = canvas.getTransform();

        try {
            at = at.createInverse();
        } catch (NoninvertibleTransformException ex) {

        }         
        
        tArea = new Area(at.createTransformedShape(tArea));
        
        // Clipping to the image bounds keeps the crop inside the picture; a zero-size drag leaves
        // it empty.
        cropArea.reset();
        cropArea.add(imageArea);
        cropArea.intersect(tArea);
        
        dimArea.reset();
        dimArea.add(imageArea);
        // With an empty crop area dimArea stays the whole image, though paint then draws nothing.
        if (!cropArea.isEmpty()) {
            dimArea.subtract(tArea);
        }
    }
    
    protected AffineTransform createResizeTransform(AffineTransform at) {
        
        Rectangle2D r = area.getBounds2D();
        
        double x = r.getX();
        double y = r.getY();
        double w = r.getWidth();
        double h = r.getHeight();
        double moveX = startX;
        double moveY = startY;
        double sx = 1;
        double sy = 1;
        
        if (w == 0) {
            w = 1;
        }
        if (h == 0) {
            h = 1;
        }
        
        // The template is 1 wide and 1 high, so sx and sy equal the dragged width and height in
        // pixels.
        sx = (newX - startX) / w;
        sy = (newY - startY) / h;
        
        if (at == null) {
            at = new AffineTransform();
        } else {
            at.setToIdentity();
        }
        
        at.translate(moveX, moveY);
        at.translate(x, y);
        at.scale(sx, sy);
        at.translate(-x, -y);

        return at;
    }    
    
    protected AffineTransform createMoveTransform(AffineTransform at) {
        int moveX = newX - startX;
        int moveY = newY - startY;
        
        if (at == null) {
            at = new AffineTransform();
        } else {
            at.setToIdentity();
        }
        
        at.translate(moveX, moveY);

        return at;
    }
    
    protected boolean cropAreaContains(Point2D point, boolean needTransform) {
        
        Point2D ptDst = null;
        
        // mouse points are in canvas coordinates and cropArea is in image coordinates, so the
        // point is mapped through the inverse canvas transform before testing.
        if (needTransform) {
            AffineTransform at = canvas.getTransform();

            try {
                at = at.createInverse();
            } catch (NoninvertibleTransformException ex) {
                
            }

            ptDst = at.transform(point, null);
        } else {
            ptDst = point;
        }
        
        return cropArea.contains(ptDst);
    }
}
