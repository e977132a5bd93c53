package renmevan.citra.canvas.tool;

import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;

/**
 * A Tool subclass that defines a Ellipse Selection Tool.
 */
public class SelectionEllipseTool extends AbstractSelectionAreaTool {

    /** Creates a new instance of SelectionEllipseTool */
    public SelectionEllipseTool() {
    }

    protected Area createArea() {
        Ellipse2D ellipse = new Ellipse2D.Double();
        // The initial ellipse is inscribed in a 5x5 frame at the origin.
        ellipse.setFrame(0, 0, 5, 5);
        return new Area(ellipse);
    }


}
