/*
 * Contract for an image filter: a display name, the image operation the canvas applies while
 * rendering, a settings component, an optional tool that the context activates along with the
 * filter, and the context the filter belongs to. The operation, the component and the tool may
 * each be null.
 */
package renmevan.citra.canvas;

import java.awt.image.BufferedImageOp;

import javax.swing.JComponent;

import renmevan.citra.canvas.tool.FXTool;

public interface FXFilter {

    /**
     * Get the Filter name
     * @return The Filter name
     */
    public String getName();

    /**
     * Get the Filter BufferedImageOp
     * @return the Filter BufferedImageOp
     */
    public BufferedImageOp getFilterOp();

    /**
     * Get the Filter Settings JComponent
     * @return the Filter Settings JComponent
     */
    public JComponent getSettingsComponent();

    /**
     * Get the Filter Tool
     * @return the FilterTool
     */
    public FXTool getTool();

    /**
     * Get the Filter Context
     * @return the Filter context
     */
    public FXContext getContext();
}
