package renmevan.citra.event;

import java.util.EventObject;

/**
 * The event passed to a ToolListener
 */

public class ToolEvent extends EventObject {

    /**
     * The source is the tool whose state changed.
     */
    public ToolEvent(Object source) {
        super(source);
    }
    
}
