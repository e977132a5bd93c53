/*
 * Gives tools a shared base. startTool registers the tool as mouse, mouse-motion and key listener
 * on the canvas, endTool removes those registrations, and fireStateChanged tells the registered
 * ToolListeners of a change. Subclasses override only the empty event and paint methods they need.
 * The canvas stays referenced after endTool, so a tool can still read it.
 */
package renmevan.citra.canvas.tool;

import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.event.EventListenerList;

import renmevan.citra.canvas.FXCanvas;
import renmevan.citra.event.ToolEvent;
import renmevan.citra.event.ToolListener;

/**
 * Base implementation of the Tool. startTool() hands the canvas's mouse and key events to the
 * tool, endTool() stops them and keeps the canvas reference.
 */
public abstract class AbstractTool implements FXTool {

    /**
     * Set by startTool, possibly to null; endTool does not clear it.
     */
    protected FXCanvas canvas;
    protected EventListenerList listenerList = new EventListenerList();
    /**
     * Only stored and reported here; the base class's event methods do not consult it.
     */
    protected boolean enabled = true;

    public void paint(Graphics2D g2d) {
    }

    /**
     * A null canvas is stored but nothing is registered, and a later endTool then does nothing.
     */
    public void startTool(FXCanvas canvas) {
        this.canvas = canvas;
        if (canvas == null) {
            return;
        }
        canvas.addMouseListener(this);
        canvas.addMouseMotionListener(this);
        canvas.addKeyListener(this);
    }

    /**
     * Must follow startTool on the same canvas to undo its three registrations.
     */
    public void endTool() {
        if (canvas == null) {
            return;
        }
        canvas.removeMouseListener(this);
        canvas.removeMouseMotionListener(this);
        canvas.removeKeyListener(this);
    }

    public void setEnabled(boolean flag) {
        enabled = flag;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void addToolListener(ToolListener listener) {
        listenerList.add(ToolListener.class, listener);
    }

    public void removeToolListener(ToolListener listener) {
        listenerList.remove(ToolListener.class, listener);
    }

    /**
     * Notify all listeners that the tool state has changed.
     */
    protected void fireStateChanged() {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        ToolEvent event = new ToolEvent(this);
        // The list holds pairs of class and listener, so the walk steps by two from the last pair,
        // notifying the most recently added listener first; all listeners share one event.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ToolListener.class) {
                ((ToolListener) listeners[i + 1]).stateChanged(event);
            }
        }
    }

    // ------ mouse and key methods ------
    public void mouseClicked(MouseEvent evt) {
    }

    public void mousePressed(MouseEvent evt) {
    }

    public void mouseReleased(MouseEvent evt) {
    }

    public void mouseEntered(MouseEvent evt) {
    }

    public void mouseExited(MouseEvent evt) {
    }

    public void mouseDragged(MouseEvent evt) {
    }

    public void mouseMoved(MouseEvent evt) {
    }

    public void keyTyped(KeyEvent evt) {
    }

    public void keyPressed(KeyEvent evt) {
    }

    public void keyReleased(KeyEvent evt) {
    }
}
