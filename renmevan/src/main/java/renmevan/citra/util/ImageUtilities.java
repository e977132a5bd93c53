/*
 * Image helpers: a blank or copied ARGB twin of an image, the zoom at which an image fits an area,
 * and a check whether ImageIO can read a file.
 */
package renmevan.citra.util;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.imageio.stream.ImageInputStream;

public final class ImageUtilities {

    private ImageUtilities() {
    }

    /**
     * Creates a new TYPE_INT_ARGB image of the same size as the given one.
     * @param image the image
     * @param copy true to copy the pixels, false to leave the new image blank (transparent)
     * @return a new image, never the given one
     */
    public static BufferedImage createImageARGB(BufferedImage image, boolean copy) {
        BufferedImage dest = new BufferedImage(image.getWidth(), image.getHeight(),
                BufferedImage.TYPE_INT_ARGB);
        if (copy) {
            Graphics2D g2d = dest.createGraphics();
            // A BufferedImage is drawn at once, so no image observer is needed.
            g2d.drawImage(image, 0, 0, null);
            g2d.dispose();
        }
        return dest;
    }

    /**
     * @return the zoom factor at which an image of the given size fits the area
     */
    public static double scaleToFit(Dimension image, Dimension area) {
        // Each axis gets its own ratio and the smaller one wins, so the whole image shows: 300 by
        // 200 in 600 by 300 gives min(2.0, 1.5) = 1.5.
        double sx = area.getWidth() / image.getWidth();
        double sy = area.getHeight() / image.getHeight();
        return Math.min(sx, sy);
    }

    /**
     * @return whether an ImageIO reader takes the file
     */
    public static boolean isFileImage(File file) {
        try (ImageInputStream iis = ImageIO.createImageInputStream(file)) {
            // Readers are chosen by probing the stream's content, so a text file named .png yields
            // false; a null stream means that no stream could be made for the file.
            return iis != null && ImageIO.getImageReaders(iis).hasNext();
        } catch (IOException ex) {
            return false;
        }
    }
}
