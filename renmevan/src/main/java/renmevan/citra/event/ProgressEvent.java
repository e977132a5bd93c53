package renmevan.citra.event;

import java.util.EventObject;

/**
 * The event passed to a ProgressListener
 */
public class ProgressEvent extends EventObject {
    
    /**
     * The source is the object reporting progress.
     */
    public ProgressEvent(Object source) {
        super(source);
    }
    
}
