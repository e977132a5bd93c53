/*
 * File filter preset to the jpg, jpeg, png and gif extensions with an "Image Files" description.
 */
package renmevan.citra.io;

import java.util.ArrayList;

public class ImageFileFilter extends DefaultFileFilter {
    
    public ImageFileFilter() {
        super();

        filters = new ArrayList<>();
        addExtension("jpg");
        addExtension("jpeg");
        addExtension("png");
        addExtension("gif");
        setDescription("Image Files");        
    }    
}
