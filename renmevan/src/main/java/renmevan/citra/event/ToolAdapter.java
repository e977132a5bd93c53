package renmevan.citra.event;

/**
 * A empty implementation of ToolListener Interface
 */
public class ToolAdapter implements ToolListener {
    
    /**
     * Empty ToolListener for subclasses to override.
     */
    public ToolAdapter() {
        
    }     

    public void stateChanged(ToolEvent te) {
        
    }    
    
}
