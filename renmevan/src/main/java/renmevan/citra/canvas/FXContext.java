/*
 * Contract linking a canvas to the active filter, the active tool and the paints and strokes for
 * selections and tool overlays. The canvas asks it for the active tool to paint, and filters reach
 * the canvas through getContext().getCanvas().
 */
package renmevan.citra.canvas;

import java.awt.Paint;
import java.awt.Stroke;

import renmevan.citra.canvas.tool.FXTool;

public interface FXContext {

    /**
     * Set the Canvas.
     * @param canvas the Canvas
     */
    public void setCanvas(FXCanvas canvas);

    /**
     * Get the Canvas.
     * @return The canvas
     */
    public FXCanvas getCanvas();

    /**
     * Two stroke and paint pairs for outlining a selection, then the stroke and fill paints for
     * tool overlays.
     */
    public Paint getSelectionStrokePaint1();
    public Stroke getSelectionStroke1();
    public Paint getSelectionStrokePaint2();
    public Stroke getSelectionStroke2();
    public Paint getToolOverlayStrokePaint();
    public Paint getToolOverlayFillPaint();

    /**
     * Set the Filter to be active.
     * @param filter active Filter
     */
    public void setFilter(FXFilter filter);

    /**
     * Get the active Filter.
     * @return the active Filter
     */
    public FXFilter getFilter();

    /**
     * A plain flag stored and returned by implementations; nothing here reads it.
     */
    public void setFilterMode(boolean theValue);

    public boolean isFilterMode();

    /**
     * Set the Tool to be active
     * @param tool active Tool
     */
    public void setTool(FXTool tool);

    /**
     * Returns the active Tool
     * @return active Tool
     */
    public FXTool getTool();
}
