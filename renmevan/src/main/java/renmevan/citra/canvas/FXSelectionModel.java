package renmevan.citra.canvas;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This class represents the selection area
 */
public class FXSelectionModel {

    /**
     * Default frames per second
     */
    private static final int FPS = 20;
    /**
     * Repaints the selection bounds periodically to animate the dashes; only one timer runs at a
     * time, and it is replaced whenever the selection is set.
     */
    protected Timer timer;

    protected Area area;
    protected FXCanvas canvas;

    /**
     * Creates a new instance of FXSelectionModel
     * @param canvas the FXCanvas
     */
    public FXSelectionModel(FXCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * Paints the selection marching ants
     * @param g2d Graphics2D
     */
    public void paint(Graphics2D g2d) {
        if (area == null) {
            return;
        }

        AffineTransform at = canvas.getTransform();

        Shape scaledArea = at.createTransformedShape(area);

        Paint oldPaint = g2d.getPaint();
        Stroke oldStroke = g2d.getStroke();

        // Dash phase cycles 16..1 and steps every 20 ms, e.g. at 1000 ms: 1000/20 = 50, 50 % 16 =
        // 2, t = 14. The second stroke is offset by 8 so its dashes fill the first stroke's gaps.
        int t = 16 - (int) (System.currentTimeMillis() / FPS % 16);

        Stroke stroke1 = new BasicStroke(1f, BasicStroke.CAP_BUTT,
                BasicStroke.JOIN_BEVEL, 0f, new float[]{8, 8}, t);
        Stroke stroke2 = new BasicStroke(1f, BasicStroke.CAP_BUTT,
                BasicStroke.JOIN_BEVEL, 0f, new float[]{8, 8}, (t + 8) % 16);

        // draw the selection strokes twice so that it can be seen in different
        // color background
        g2d.setStroke(stroke1);
        g2d.setPaint(canvas.getContext().getSelectionStrokePaint1());
        g2d.draw(scaledArea);

        g2d.setStroke(stroke2);
        g2d.setPaint(canvas.getContext().getSelectionStrokePaint2());
        g2d.draw(scaledArea);

        g2d.setPaint(oldPaint);
        g2d.setStroke(oldStroke);
    }

    /**
     * Gets the selection area
     * @return an Area which is the selected area
     */
    public Area getSelectionArea() {
        if (area == null) {
            return null;
        }
        // Returns a copy so callers can modify it without changing the selection.
        return (Area) area.clone();
    }

    /**
     * Sets the selection area
     */
    public void setSelectionArea(Area area) {
        if (area != null) {
            // Clipped to the source image bounds; becomes null when there is no image or the
            // intersection is empty, which clears the selection.
            this.area = updateSelectionArea(area);
        } else {
            this.area = null;
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        // Render before repaint because the renderer reads the selection area when filtering.
        canvas.render();
        canvas.repaint();

        if (this.area == null) {
            return;
        }

        // Non-daemon timer with a 1000 / 20 = 50 ms period; it runs until the next
        // setSelectionArea cancels it.
        timer = new Timer(false);
        long t = 1000 / FPS;
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                // The selection may have been cleared between ticks, or is cleared meanwhile on
                // the event thread, so it is read once.
                Area area = FXSelectionModel.this.area;
                if (area == null) {
                    return;
                }
                Shape s = canvas.getTransform().createTransformedShape(
                        area.getBounds());
                Rectangle r = s.getBounds();

                if (r == null) {
                    return;
                }

                // grow by one pixel so the stroke on the edge is repainted too
                r.setBounds(r.x, r.y, r.width + 1, r.height + 1);

                canvas.repaint(r);
            }
        }, 0, t);
    }

    private Area updateSelectionArea(Area area) {
        BufferedImage image = canvas.getSourceImage();
        if (image == null) {
            return null;
        }

        Rectangle2D rect = new Rectangle2D.Double(0, 0, image.getWidth(),
                image.getHeight());

        Area newArea = new Area(rect);
        newArea.intersect(area);

        if (newArea.isEmpty()) {
            newArea = null;
        }

        return newArea;
    }

    /**
     * Invert the selection area
     */
    public void invertSelectionArea() {


        // Inversion is relative to the source image bounds: the result is the image rectangle
        // minus the selection.
        if (area == null) {
            // there no area to be inverted
            return;
        }

        BufferedImage image = canvas.getSourceImage();
        if (image == null) {
            return;
        }

        Rectangle2D rect = new Rectangle2D.Double(0, 0, image.getWidth(),
                image.getHeight());

        Area newArea = new Area(rect);
        newArea.subtract(area);

        setSelectionArea(newArea);
    }
}
