/*
 * A Swing component that shows an image held by its FXRenderer, scaled by a zoom factor and
 * centred, over a solid or checkerboard background, with the selection and the active tool drawn
 * on top. An affine transform maps image pixels to component pixels; it is rebuilt lazily on paint
 * whenever zoom, size or image dimensions change. Rendering through the filter operation runs on a
 * worker thread, and progress listeners hear about start, completion and failure. Open, apply,
 * discard and crop all go through the renderer, and the context supplies the tool to paint.
 */
package renmevan.citra.canvas;

import java.awt.AWTEvent;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.UIManager;

import renmevan.citra.event.ProgressEvent;
import renmevan.citra.event.ProgressListener;

public class FXCanvas extends JComponent {

    /** ZoomFactor property */
    public final static String ZOOM_FACTOR_PROPERTY = "zoomFactor";
    /** ImageFile property */
    public final static String IMAGE_FILE_PROPERTY = "imageFile";
    /** FilterOp property */
    public final static String FILTER_OP_PROPERTY = "filterOp";

    /** The current zoom factor */
    protected double zoomFactor = 1.0;

    /** Canvas fit size */
    protected boolean fitSize = false;

    /** The image renderer */
    protected FXRenderer renderer;

    /** The Context */
    protected FXContext context;

    /** The FXCanvas Affine Transformation */
    protected AffineTransform transform;

    /** Image bound, should be integer by default (0 index) */
    protected Rectangle2D imageBounds = new Rectangle2D.Double();

    /** The transform valid state */
    protected boolean transformValid;

    /** The Canvas background will be painted with checkerboard */
    protected boolean backgroundCheckerboard = false;

    /**
     * Checkerboard colours: opaque white, and a light grey with all three channels at 204.
     */
    protected java.awt.Color checkerColor1 = new java.awt.Color(255, 255, 255, 255);
    protected java.awt.Color checkerColor2 = new java.awt.Color(204, 204, 204, 255);

    /** Canvas border */
    protected Stroke borderStroke = new BasicStroke(2f);

    /** Selection */
    protected FXSelectionModel selectionModel;

    /** The Working Thread */
    protected Thread renderThread;
    /** Open Image File Set, and force render() w/o worry it has FilterOp */
    protected volatile boolean openFile;

    /** Creates new FXCanvas */
    public FXCanvas() {

        renderer = new FXRenderer(this);
        selectionModel = new FXSelectionModel(this);

        setFocusable(true);

        // Escape clears the selection area and repaints; the component is made focusable just
        // above so it can receive key events.
        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {

                if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    getSelectionModel().setSelectionArea(null);
                    repaint();
                }
            }
        });

        // Component events must be enabled for processComponentEvent to see resizes, which
        // invalidate the transform.
        enableEvents(AWTEvent.COMPONENT_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK
                | AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.WINDOW_EVENT_MASK);

        setPreferredSize(new Dimension(400, 400));
        transformValid = false;

        openFile = false;
    }

    /** Paint the FXCanvas component */
    @Override
    public void paintComponent(Graphics g) {
        // Order matters: background, then image, then selection and tool on top; with no image
        // only the border is drawn over the background.
        super.paintComponent(g);
        Graphics2D g2d = (Graphics2D)g;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_ON);

        // make sure we have valid transform
        if (!transformValid) {
            updateTransform();
        }

        paintCanvasBackground(g2d);
        paintImage(g2d);
        BufferedImage image = renderer.getRenderedImage();
        if (image != null) {
            selectionModel.paint(g2d);
            paintTool(g2d);
        } else {
            paintCanvasBorder(g2d);
        }
    }

    protected void paintCanvasBackground(Graphics2D g2d) {
        Paint oldPaint = g2d.getPaint();
        // Solid mode fills only the part of the image bounds inside the clip with the first
        // checker colour.
        if (backgroundCheckerboard == false) {
            g2d.setPaint(checkerColor1);
            Rectangle clip = g2d.getClipBounds();
            if (clip == null) {
                g2d.fill(imageBounds);
            } else {
                g2d.fill(imageBounds.createIntersection(clip));
            }
            g2d.setPaint(oldPaint);
            return;
        }

        double x = imageBounds.getX();
        double y = imageBounds.getY();
        double w = imageBounds.getWidth();
        double h = imageBounds.getHeight();
        int boxWidth = 8;

        int row = 0;
        int col = 0;
        // Counts of whole 8-pixel boxes; the loops below run one past each count to draw the
        // partial boxes at the right and bottom edges.
        int totalRow = (int)(h/boxWidth);
        int totalCol = (int)(w/boxWidth);

        Rectangle clip = g2d.getClipBounds();
        if (clip != null) {
            // Limits the loops to the clip: starting row and column come from the clip's offset
            // inside the image bounds, and the end is capped at the clip size in boxes plus one;
            // negative starts are clamped to zero below.
            row = (int)((clip.getY() - y)/boxWidth);
            int tRow = (int)(clip.getHeight()/boxWidth) + row + 1;
            if (totalRow > tRow) {
                totalRow = tRow;
            }

            col = (int)(((clip.getX() - x))/boxWidth);
            int tCol = (int)(clip.getWidth()/boxWidth) + col+1;
            if (totalCol > tCol) {
                totalCol = tCol;
            }
        }

        if (row < 0) { row = 0; }
        if (col < 0) { col = 0; }

        for (int i = row; i <= totalRow; i++) {
            for (int j = col; j <= totalCol; j++) {
                if (i%2 == j%2) {
                    g2d.setPaint(checkerColor1);
                } else {
                    g2d.setPaint(checkerColor2);
                }

                // Inner cells are full boxes. Edge cells use the remainder: for width 20, totalCol
                // is 2, so columns 0 and 1 are 8 wide and column 2 is 20 minus 16, which is 4; for
                // width exactly 16 the remainder is 0 and nothing is drawn.
                if ((i < totalRow) && (j < totalCol)) {
                    g2d.fillRect((int)x + j*boxWidth, (int)y + i*boxWidth, boxWidth, boxWidth);
                } else {
                    double bw;
                    if (j*boxWidth <= w) {
                        bw = w - j*boxWidth;
                    } else {
                        bw = boxWidth;
                    }

                    double bh;
                    if (i*boxWidth <= h) {
                        bh = h - i*boxWidth;
                    } else {
                        bh = boxWidth;
                    }
                    g2d.fillRect((int)x + j*boxWidth, (int)y + i*boxWidth, (int)bw, (int)bh);
                }
            }
        }

        g2d.setPaint(oldPaint);
    }

    /** Draw the image to the graphics context */
    protected void paintImage(Graphics2D g2d) {

        BufferedImage image = renderer.getRenderedImage();
        if (image != null) {
        Object hints = null;
            // Bicubic interpolation only while enlarging; the previous hint is restored afterwards
            // so later drawing is unaffected.
            if (zoomFactor > 1.0) {
                hints = g2d.getRenderingHint(RenderingHints.KEY_INTERPOLATION);
                g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                    RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            }

            g2d.drawRenderedImage(image, transform);

            if (hints != null) {
                g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, hints);
            }
        }
    }

    protected void paintTool(Graphics2D g2d) {
        if ((context != null) && (context.getTool() != null)) {
            context.getTool().paint(g2d);
        }
    }

    /**
     * Draw canvas border
     * @param g2d the Graphics2D Graphics context.
     */
    protected void paintCanvasBorder(Graphics2D g2d) {
        Paint oldPaint = g2d.getPaint();
        Stroke oldStroke = g2d.getStroke();

        g2d.setPaint(UIManager.getColor("controlShadow"));
        g2d.setStroke(borderStroke);
        g2d.draw(imageBounds);

        g2d.setPaint(oldPaint);
        g2d.setStroke(oldStroke);
    }

    /**
     * @return The Source Image
     */
    public BufferedImage getSourceImage() {
       return renderer.getSourceImage();
    }

    /**
     * @return The Rendered Image
     */
    public BufferedImage getRenderedImage() {
       return renderer.getRenderedImage();
    }
    /**
     * @return Affine Transformation
     */
    public AffineTransform getTransform() {
        // Returns a copy, so callers can modify it without changing the canvas's transform; it is
        // null until the first updateTransform.
        return new AffineTransform(transform);
    }

    /**
     * Sets the zoom factor.
     * @param the Zoom Factor value. Values greater than 1 enlarge the display
     * size of the image and values between 0 and 1 make it smaller.
     */
    public void setZoomFactor(double zoomFactor) {
        // The transform is invalidated even when there is no image, but the preferred size and the
        // property change event are only updated once an image exists.
        double old = this.zoomFactor;
        this.zoomFactor = zoomFactor;
        transformValid = false;

        BufferedImage image = renderer.getRenderedImage();
        if (image == null) {
            return;
        }

        double w = image.getWidth() * zoomFactor;
        double h = image.getHeight() * zoomFactor;
        Dimension size = new Dimension();
        // Preferred size is the image size times the zoom, for example 100 by 50 at zoom 2 gives
        // 200 by 100; revalidate lets the parent layout pick it up.
        size.setSize(w, h);
        setPreferredSize(size);
        revalidate();

        firePropertyChange(ZOOM_FACTOR_PROPERTY, old, zoomFactor);
    }

    /** @return the zoom factor */
    public double getZoomFactor() {
        return zoomFactor;
    }

    @Override
    protected void processComponentEvent(ComponentEvent evt) {
        // A resize changes the centring offsets, so the transform is rebuilt on the next paint.
        if (evt.getID() == ComponentEvent.COMPONENT_RESIZED) {
            transformValid = false;
        }
        super.processComponentEvent(evt);
    }

    /**
     * Compute the Affine Transform
     */
    protected void updateTransform() {
        BufferedImage image = renderer.getRenderedImage();

        if (image != null) {
            Dimension size = getSize();
            double w = image.getWidth() * zoomFactor;
            double h = image.getHeight() * zoomFactor;
            double tx = (size.getWidth() - w)/2.0;
            double ty = (size.getHeight() - h)/2.0;

            // Scale first, then translate in component pixels, since preConcatenate applies the
            // translation after scaling. Example: image 100 by 50, zoom 2, component 400 by 300
            // gives a 200 by 100 image offset by 100 and 100, so imageBounds becomes 100, 100,
            // 200, 100.
            transform = AffineTransform.getScaleInstance(zoomFactor, zoomFactor);
            AffineTransform translateAt = AffineTransform.getTranslateInstance(tx, ty);
            transform.preConcatenate(translateAt);

            imageBounds.setFrame(0, 0, image.getWidth(), image.getHeight());
            imageBounds = transform.createTransformedShape(imageBounds).getBounds2D();
        } else {
            // reset the position and use the default image size
            Dimension prefSize = getPreferredSize();
            // Without an image the preferred size, 400 by 400 unless changed, is used as a
            // placeholder frame, which the border is drawn around.
            imageBounds.setFrame(0, 0, prefSize.getWidth(), prefSize.getHeight());

            Dimension size = getSize();
            double w = imageBounds.getWidth()*zoomFactor;
            double h = imageBounds.getHeight()*zoomFactor;
            double tx = (size.getWidth() - w)/2.0;
            double ty = (size.getHeight() - h)/2.0;

            transform = AffineTransform.getScaleInstance(zoomFactor, zoomFactor);
            AffineTransform translateAt = AffineTransform.getTranslateInstance(tx, ty);
            transform.preConcatenate(translateAt);

            imageBounds = transform.createTransformedShape(imageBounds).getBounds2D();
        }

        transformValid = true;
    }

    /**
     * This is a JavaBeans bound property
     * @param file the Image File
     */
    public void setImageFile(File file, boolean open) {

        File old = renderer.getImageFile();
        // The open flag is passed to the renderer and also kept here so that render proceeds even
        // with no filter operation.
        renderer.setImageFile(file, open);
        openFile = open;

        firePropertyChange(IMAGE_FILE_PROPERTY, old, file);
    }

    /**
    * @return the ImageFile
    */
    public File getImageFile() {
        return renderer.getImageFile();
    }

    public boolean isOpenFile() {
        return openFile;
    }

    /**
     * Sets the BufferedImageOp for this FXCanvas
     * @param filterOp
     */
    public void setFilterOp(BufferedImageOp filterOp) {
        renderer.setFilterOp(filterOp);
    }

    /**
     * Gets the BufferedImageOp for this FXCanvas
     * @returns the BufferedImageOp
     */
    public BufferedImageOp getFilterOp () {
        return renderer.getFilterOp();
    }

    /**
     * Sets the Context
     * @param context -
     */
    public void setContext(FXContext context) {
        this.context = context;
    }

    /**
     * Gets the current context
     * @returns FXContext
     */
    public FXContext getContext() {
        return this.context;
    }

    /**
     * Paint the background using checkerboard or solid
     * @param checkerboard
     */
    public void setBackgroundCheckerboard(boolean checkerboard) {
        backgroundCheckerboard = checkerboard;
        repaint();
    }

    /** @returns backgroundCheckerboard */
    public boolean isBackgroundCheckerboard() {

        return this.backgroundCheckerboard;
    }

    /**
     * Get Selection Model
     * @return FXSelectionModel
     */
    public FXSelectionModel getSelectionModel() {
        return selectionModel;
    }

    /** Render the image using FilterOp if available **/
    public void render() {
        // Waits for any previous render to finish before starting another; an interrupt just
        // restarts the wait, so only one render thread runs at a time.
        if (renderThread != null) {
            while (renderThread.isAlive()) {
                try {
                    renderThread.join();
                } catch (InterruptedException ex) {
                }
            }
        }

        // Nothing is started when there is no rendered image or no filter operation, unless a file
        // is being opened.
        if ((renderer.getRenderedImage() == null) || (getFilterOp() == null)) {
            if (openFile == false) {
                return;
            }
        }

        renderThread = new Thread() {
            @Override
            public void run() {
                fireProgressStarted();
                try {
                    // The renderer works off the event thread; listeners are notified on this
                    // worker thread, not on the event thread.
                    renderer.render();
                } catch (Exception ex) {
                    // On failure listeners get progressFailed, not progressCompleted, and the open
                    // flag is cleared so the next render needs a filter operation again.
                    fireProgressFailed();
                    openFile = false;
                    repaint();
                    return;
                }
                // After a filtered render, calling setZoomFactor with the unchanged zoom resizes
                // the component to the new image size and invalidates the transform.
                if (openFile == false) {
                    // the new size is set on the event thread, which paints the canvas
                    EventQueue.invokeLater(new Runnable() {
                        public void run() {
                            setZoomFactor(zoomFactor);
                            repaint();
                        }
                    });
                }
                fireProgressCompleted();
                openFile = false;
            }
        };

        renderThread.start();

        // let the main thread (Swing) return;
    }

    /** Apply the Filter operation **/
    public void apply() {
        // Repaints at once on the calling thread, without a background render.
        renderer.apply();
        repaint();
    }

    /** Discard the Filter operation **/
    public void discard() {
        fireProgressStarted();
        renderer.discard();
        repaint();
        fireProgressCompleted();
    }

    /**
     * Crop Image
     * @param area the Selection area to play with
     */
    public void crop(Area area) {
        // The selection is cleared before cropping, and the transform is invalidated afterwards
        // because the image dimensions change.
        fireProgressStarted();

        // clear the selection before crop
        getSelectionModel().setSelectionArea(null);

        // apply crop operation
        renderer.crop(area);

        transformValid = false;
        repaint();

        fireProgressCompleted();
    }

    public void addProgressListener(ProgressListener listener) {
        listenerList.add(ProgressListener.class, listener);
    }

    public void removeProgressListener(ProgressListener listener) {
        listenerList.remove(ProgressListener.class, listener);
    }

    /**
     * Notify all listeners that started process.
     */
    protected void fireProgressStarted() {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Fire the event
        ProgressEvent event = new ProgressEvent(this);
        // The listener list stores class and listener pairs, so it steps by two from the end; the
        // most recently added listener is notified first. Each event type below uses the same
        // loop.
        for (int i = listeners.length-2; i>=0; i-=2) {
            if (listeners[i] == ProgressListener.class) {
                ((ProgressListener) listeners[i + 1]).progressStarted(event);
            }
        }
    }

    /**
     * Notify all listeners that completed process.
     */
    protected void fireProgressCompleted() {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Fire the event
        ProgressEvent event = new ProgressEvent(this);
        for (int i = listeners.length-2; i>=0; i-=2) {
            if (listeners[i] == ProgressListener.class) {
                ((ProgressListener) listeners[i + 1]).progressCompleted(event);
            }
        }
    }


    /**
     * Notify all listeners that cancelled process.
     */
    protected void fireProgressCancelled() {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Fire the event
        ProgressEvent event = new ProgressEvent(this);
        for (int i = listeners.length-2; i>=0; i-=2) {
            if (listeners[i] == ProgressListener.class) {
                ((ProgressListener) listeners[i + 1]).progressCancelled(event);
            }
        }
    }

    /**
     * Notify all listeners that have failed process.
     */
    protected void fireProgressFailed() {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Fire the event
        ProgressEvent event = new ProgressEvent(this);
        for (int i = listeners.length-2; i>=0; i-=2) {
            if (listeners[i] == ProgressListener.class) {
                ((ProgressListener) listeners[i + 1]).progressFailed(event);
            }
        }
    }
}
