package renmevan.citra.canvas.tool;

import java.awt.Graphics2D;
import java.awt.event.KeyListener;

import javax.swing.event.MouseInputListener;

import renmevan.citra.canvas.FXCanvas;
import renmevan.citra.event.ToolListener;

/**
 * Common interface for all of the Tool in Canvas.
 */
public interface FXTool extends KeyListener, MouseInputListener {


    /**
     * Paints the overlay (drawing area for tools) on the canvas context.
     * @param g2d Graphics2D surface to be drawn on
     */
    public void paint(Graphics2D g2d);


    /**
     * Called to tell the tool to start using the specified canvas
     * and do any per-canvas initialization that the tool needs
     * to do.
     * @param canvas the canvas to use
     */
    public void startTool(FXCanvas canvas);


    /**
     * Called to tell the tool to stop using the canvas
     * that was set in a previous call
     * to startTool().  The tool should do any per-canvas
     * cleanup that it needs to do.
     */
    public void endTool();

    /**
     * Sets whether the Tool is enabled.
     * @param flag true to enable, false otherwise
     */
    public void setEnabled(boolean flag);

    /**
     * Gets whether the Tool is enabled.
     * @return true if enabled, false otherwise
     */
    public boolean isEnabled();


    /**
     * Registers a listener for tool object.
     * @param listener tool listener
     */
    public void addToolListener(ToolListener listener);


    /**
     * Removes a listener for tool object.
     * @param listener tool listener
     */
    public void removeToolListener(ToolListener listener);

}
