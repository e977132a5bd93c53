package renmevan.citra.canvas;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Area;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import renmevan.citra.util.ImageUtilities;

/**
 * Renders or rasterizes the FXCanvas
 */
public class FXRenderer {

    /**
     * render() reads this file only while reloadFile is true, so setting a file without open=true
     * keeps the current image.
     */
    protected File file;
    protected boolean reloadFile = false;

    /**
     * Stores the rendered image
     */
    protected BufferedImage image;
    /**
     * Stores the original source image that has no applied BufferedImageOp on it
     */
    protected BufferedImage source;
    /**
     * Stores filter operation
     */
    protected BufferedImageOp filterOp;
    /**
     * Stores the associated canvas
     */
    protected FXCanvas canvas;

    /**
     * Stores whether to apply filter only to the selection area
     */
    protected boolean selectionFilter;

    /**
     * Creates a new instance of FXRenderer
     * @param canvas the FXCanvas
     */
    public FXRenderer(FXCanvas canvas) {
        this.canvas = canvas;

        selectionFilter = false;
    }

    /**
     * Gets the source image
     * The source is the original image that has no applied BufferedImageOp on it
     * @return a source image
     */
    public BufferedImage getSourceImage() {
        return source;
    }

    /**
     * Gets the rendered image
     * @return a rendered image
     */
    public BufferedImage getRenderedImage() {
        return image;
    }

    /**
     * Sets an image file to the renderer
     * @param file an image file. See the ImageIO spi for supported formats
     * @param open whether to open the file on the next render or not
     */
    public void setImageFile(File file, boolean open) {
        this.file = file;
        reloadFile = open;
    }

    /**
     * Gets the image file
     * @return a file associated with the renderer, or null if none was set
     */
    public File getImageFile() {
        return file;
    }

    /**
     * Sets the BufferedImageOp
     * @param filterOp a BufferedImageOp
     */
    public void setFilterOp(BufferedImageOp filterOp) {
        this.filterOp = filterOp;
    }

    /**
     * Gets the BufferedImageOp
     * @return a BufferedImageOp or null if none
     */
    public BufferedImageOp getFilterOp() {
        return filterOp;
    }

    /**
     * Applies the current rendering operation onto the source image
     */
    public void apply() {
        // Makes the rendered result the new source, so later filters start from it and discard()
        // no longer undoes it.
        source = image;
    }

    /**
     * Discards the current rendering operation
     */
    public void discard() {
        // Restores the last applied source; the filter is cleared too, or the next render() would
        // apply it again.
        image = source;
        filterOp = null; // discard the filter also
    }

    /**
     * Crops the source image based on the given area bounds
     * @param area the crop area
     */
    protected void crop(Area area) {
        // Only the bounds of the area are used, so a non-rectangular area crops to its bounding
        // box. The bounds must lie inside the image or getSubimage throws, and the result shares
        // pixel data with the old image.
        Rectangle rect = area.getBounds();
        BufferedImage cropImage = image.getSubimage(rect.x, rect.y, rect.width,
                rect.height);
        source = cropImage;
        image = cropImage;
    }

    /**
     * Renders image
     */
    public void render() {
        if (reloadFile) {
            try {
                // it expensive to load large image, so only load when necessary
                image = ImageIO.read(file);
            } catch (IOException ex) {
                //the IOException may not get thrown if there is no ImageReader
                throw new RuntimeException(ex);
            } finally {
                // Cleared in finally so a failing file is not read again on every render.
                reloadFile = false;
            }
            // ImageIO.read returns null rather than throwing when no reader accepts the format.
            if (image == null) {
                String msg = "Unable to read the file. It is not a recognized image file";
                throw new RuntimeException(msg);
            }

            // make sure the image is in ARGB color model
            image = ImageUtilities.createImageARGB(image, true);

            // Until a filter is applied, source and image are the same object.
            source = image;
        }

        // always filter the source image and not the image, so filtering can
        // be applied again with different parameters and discarding still
        // restores the original
        if (filterOp != null && source != null) {
            if (selectionFilter) {
                Area area = canvas.getSelectionModel().getSelectionArea();
                // Without a selection the whole source is filtered and no compositing is needed.
                if (area == null) {
                    image = filterOp.filter(source, null);
                    return;
                }

                // filter only the area's bounds for speed
                Rectangle bounds = area.getBounds();
                // getSubimage needs bounds inside the source; the selection model clips selections
                // to the source image bounds.
                BufferedImage img = source.getSubimage(bounds.x, bounds.y,
                        bounds.width, bounds.height);
                img = filterOp.filter(img, null);

                image = ImageUtilities.createImageARGB(source, false);

                // now we need to apply the filtered selection area a.k.a
                // our selection area
                Graphics2D g2d = image.createGraphics();
                // The filled area acts as a mask: with SrcIn the filtered pixels survive only
                // where the mask was painted.
                g2d.fill(area);
                g2d.setComposite(AlphaComposite.SrcIn);
                g2d.drawImage(img, bounds.x, bounds.y, null);

                // now draw the "source" but under the hood
                g2d.setComposite(AlphaComposite.DstOver);
                // DstOver draws the unfiltered source only where the image is still transparent,
                // i.e. outside the selection.
                g2d.drawImage(source, 0, 0, null);

                g2d.dispose();
                g2d = null;
            } else {
                // filter the whole image but only show the
                // filtered selected area
                BufferedImage filteredImage = filterOp.filter(source, null);

                // A note about selection:
                // If there is a selected area, then we want the filter is to
                // apply only to the selected area
                // if no selection area then we just apply the filter onto
                // the whole image.

                Area area = canvas.getSelectionModel().getSelectionArea();
                // With no selection, the whole image counts as selected, so the filter shows
                // everywhere.
                if (area == null) {
                    Rectangle r = new Rectangle(0, 0, source.getWidth(), source.getHeight());
                    area = new Area(r);
                }

                image = ImageUtilities.createImageARGB(source, true);

                // clear the selected area, so we just show the filtered
                // image in that area
                Graphics2D g2d = image.createGraphics();
                // Clear punches a transparent hole in the copy of the source. The clip keeps the
                // next draw inside the area.
                g2d.setComposite(AlphaComposite.Clear);
                g2d.fill(area);
                g2d.setClip(area);

                // now draw the filteredImage but under the hood
                // so the filter only shows in the selected area
                g2d.setComposite(AlphaComposite.DstOver);
                // DstOver shows the filtered pixels only through the cleared hole.
                g2d.drawImage(filteredImage, 0, 0, null);

                g2d.dispose();
                g2d = null;
            }
        }
    }
}
