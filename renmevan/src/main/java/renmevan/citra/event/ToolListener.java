package renmevan.citra.event;

import java.util.EventListener;

/**
 * The Listener Interface to watch what tool does
 */

public interface ToolListener extends EventListener {
    
    /**
     * Called when a tool commits a change, such as a finished move.
     */
    public void stateChanged(ToolEvent te);
    
}
