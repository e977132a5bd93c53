/*
 * Empty ProgressListener, so a subclass overrides only the callbacks it needs; every method here
 * does nothing.
 */
package renmevan.citra.event;

public class ProgressAdapter implements ProgressListener {
    
    public void progressStarted(ProgressEvent pe) {

    }
    
    public void progressCompleted(ProgressEvent pe) {

    }
    
    public void progressCancelled(ProgressEvent pe) {

    }
    
    public void progressFailed(ProgressEvent pe) {

    }
    
}
