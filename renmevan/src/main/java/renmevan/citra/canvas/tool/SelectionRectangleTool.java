package renmevan.citra.canvas.tool;

import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;

/**
 * A Tool subclass that defines a Rectangle Selection Tool.
 */
public class SelectionRectangleTool extends AbstractSelectionAreaTool {

    /** Creates a new instance of SelectionRectangleTool */
    public SelectionRectangleTool() {
    }

    protected Area createArea() {
        // initial area's size 5x5
        Rectangle2D r = new Rectangle2D.Double(0, 0, 5, 5);
        return new Area(r);
    }

}
