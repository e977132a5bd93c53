/*
 * Holds the shared editing state that binds one canvas to the active tool, the active filter and
 * the paints and strokes used to outline selections and tool overlays. Setting a filter pushes its
 * image operation to the canvas and swaps out any tool that belonged to the previous filter.
 * Setting a tool ends the old tool before starting the new one against the current canvas, then
 * repaints. Subclasses may overwrite the protected paint fields; the getters hand out whatever
 * those fields hold at call time.
 */
package renmevan.citra.canvas;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Paint;
import java.awt.Stroke;

import renmevan.citra.canvas.tool.DropperTool;
import renmevan.citra.canvas.tool.FXTool;

public abstract class AbstractFXContext implements FXContext {

    protected FXCanvas canvas;
    protected FXTool tool;
    /**
     * Nothing in this class assigns it, so setCanvas restarts it only after a subclass has set it.
     */
    protected FXTool interactor; // cannot be turn off
    protected boolean filterMode = false;
    /**
     * Both selection strokes use the same 8-on, 8-off dash, but the second starts at phase 8, so
     * tracing one outline with both, in black and then white, fills each gap of one with a dash of
     * the other.
     */
    protected Stroke selectionStroke1 = new BasicStroke(1.0f, BasicStroke.CAP_BUTT,
            BasicStroke.JOIN_BEVEL, 0f, new float[] {8.0f, 8.0f}, 0f);
    protected Paint selectionStrokePaint1 = Color.BLACK;
    protected Stroke selectionStroke2 = new BasicStroke(1.0f, BasicStroke.CAP_BUTT,
            BasicStroke.JOIN_BEVEL, 0f, new float[] {8.0f, 8.0f}, 8f);
    protected Paint selectionStrokePaint2 = Color.WHITE;
    protected Paint toolOverlayStrokePaint = Color.BLUE;
    /**
     * Same red, green and blue as the stroke paint with alpha 25 of 255, a faint tint of that
     * colour; the cast requires the stroke paint to be a Color.
     */
    protected Paint toolOverlayFillPaint = new Color(
            ((Color)toolOverlayStrokePaint).getRed(),
            ((Color)toolOverlayStrokePaint).getGreen(),
            ((Color)toolOverlayStrokePaint).getBlue(), 25);

    protected FXFilter filter;

    /**
     * Creates new Context
     */
    public AbstractFXContext() {

    }

    /**
     * The interactor is ended and started again so that it attaches to the new canvas, which may
     * be null.
     */
    public void setCanvas(FXCanvas canvas) {
        this.canvas = canvas;

        if (interactor == null) {
            return;
        }

        interactor.endTool();
        interactor.startTool(canvas);
    }

    public FXCanvas getCanvas() {
        return canvas;
    }
    public Paint getSelectionStrokePaint1() {
        return selectionStrokePaint1;
    }

    public Stroke getSelectionStroke1() {
        return selectionStroke1;
    }

    public Paint getSelectionStrokePaint2() {
        return selectionStrokePaint2;
    }

    public Stroke getSelectionStroke2() {
        return selectionStroke2;
    }

    public Paint getToolOverlayStrokePaint() {
        return this.toolOverlayStrokePaint;
       }

    public Paint getToolOverlayFillPaint() {
        return this.toolOverlayFillPaint;
    }

    /**
     * set the Filter to be active.
     * @param filter active Filter
     */
    public void setFilter(FXFilter filter) {
        FXFilter old = this.filter;
        this.filter = filter;

        // With no canvas yet, the filter is only recorded and its operation is not pushed
        // anywhere.
        if (canvas != null) {
            if (filter != null) {
                canvas.setFilterOp(filter.getFilterOp());
            } else {
                canvas.setFilterOp(null);
            }
        }

        // A dropper tool is always dropped on any filter change, before the ownership check below
        // runs.
        if (tool instanceof DropperTool) {
            setTool(null);
        }

        // Only a tool equal to the old filter's own tool is replaced; a tool chosen independently
        // stays active. Example: old filter owns tool T and T is active; if the new filter owns U,
        // U becomes active, and if the new filter is null, no tool is active.
        if ((tool != null) && (old != null) && (tool.equals(old.getTool()))) {
            if (filter != null) {
                setTool(filter.getTool());
            } else {
                setTool(null);
            }
        }
    }

    /**
     * Get the active Filter.
     * @return the active Filter
     */
    public FXFilter getFilter() {
        return this.filter;
    }

    public void setFilterMode(boolean theValue) {
        filterMode = theValue;
    }

    public boolean isFilterMode() {
        return filterMode;
    }

    /**
     * Set the Tool to be active
     * @param tool active Tool
     */
    public void setTool(FXTool tool) {
        // The canvas must already be set, because the repaint at the end is called on it without a
        // null check.
        FXTool old = this.tool;

        if (old != null) {
            old.endTool();
        }

        this.tool = tool;
        if (this.tool != null) {
            this.tool.startTool(canvas);
        }

        canvas.repaint();
    }

    /**
     * Returns the active Tool
     * @return active Tool
     */
    public FXTool getTool() {
        return this.tool;
    }

}
