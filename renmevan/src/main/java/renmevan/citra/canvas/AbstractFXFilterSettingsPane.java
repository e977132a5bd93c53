/*
 * A Swing panel for a filter's settings; this base supplies no image operation and no tool, so
 * subclasses override getFilterOp and getTool to build them from their own controls.
 */
package renmevan.citra.canvas;

import java.awt.EventQueue;
import java.awt.image.BufferedImageOp;

import javax.swing.JPanel;

import renmevan.citra.canvas.tool.FXTool;

@SuppressWarnings("serial")
public abstract class AbstractFXFilterSettingsPane extends JPanel {

    protected FXFilter filter;

    /**
     * Creates new FXFilterSettingsPane
     * @param filter that has this component
     */
    public AbstractFXFilterSettingsPane(FXFilter filter) {
        setFilter(filter);
    }

    public void setFilter(FXFilter filter) {
        this.filter = filter;
    }

    /**
     * Queues a re-render on the AWT event thread through the filter's context and canvas; the
     * filter, its context and the context's canvas must all be set by the time the queued task
     * runs, or it fails there.
     */
    public void render() {

        EventQueue.invokeLater(new Runnable() {
            public void run() {
                filter.getContext().getCanvas().render();
            }
        });
    }

    public BufferedImageOp getFilterOp() {
        return null;
    }

    public FXTool getTool() {
        return null;
    }

    /**
     * resetToInitialState().
     */
    public void reset() {
       // no op
    }
}
