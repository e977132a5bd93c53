package renmevan.citra.event;

import java.util.EventListener;

/**
 * A Progress Listener similar to ChangeListener but with additional feature for
 * failed and cancelled.
 * 
 */

public interface ProgressListener extends EventListener {
    
    /**
     * Sent when the work begins, before any completion, cancel or failure.
     */
    public void progressStarted(ProgressEvent pe);
    
    /**
     * Sent once the work has finished successfully.
     */
    public void progressCompleted(ProgressEvent pe);
    
    /**
     * A progress cancel event
     */
    public void progressCancelled(ProgressEvent pe);
    
    /**
     * A progress failed event
     */ 
    public void progressFailed(ProgressEvent pe);
    
}
