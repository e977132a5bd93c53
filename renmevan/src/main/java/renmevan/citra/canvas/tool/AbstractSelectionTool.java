package renmevan.citra.canvas.tool;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;

import renmevan.citra.canvas.FXCanvas;

public abstract class AbstractSelectionTool extends AbstractTool {

    protected Cursor cursor;
    protected Cursor prevCursor;

    /**
     * Creates a new instance of AbstractSelectionTool
     */
    public AbstractSelectionTool() {
        
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        
        try {
            // we may not be able to create a custom cursor in host OS/JVM
            // so we need to check it
            Dimension dim = toolkit.getBestCursorSize(32, 32);
            
            // getBestCursorSize returns 0x0 when custom cursors are unsupported. Throwing here
            // falls through to the default cursor.
            if (dim.getWidth() == 0 || dim.getHeight()  == 0) {
                throw new RuntimeException("doesn't support custom cursor");
            }
            
            Image cursorImage = toolkit.getImage(this.getClass().getResource(
                    "/renmevan/citra/canvas/tool/selection-cursor32.png"));
            
            // Hotspot (11, 7) is a pixel offset inside the 32x32 cursor image.
            cursor = toolkit.createCustomCursor(cursorImage,
                    new Point(11, 7), "DEFAULT_SELECTION_CURSOR");
        } catch (Exception ex) {
            // if the above failed then use default cursor
            cursor = Cursor.getDefaultCursor();
        }
    }

    // ------ Tool methods ------
    @Override
    public void startTool(FXCanvas canvas) {
        super.startTool(canvas);

        if (canvas == null) {
            return;
        }

        // Remembered so endTool can restore it.
        prevCursor = canvas.getCursor();
        canvas.setCursor(cursor);
    }

    @Override
    public void endTool() {
        super.endTool();
        
        if (canvas == null) {
            return;
        }
        
        canvas.setCursor(prevCursor);
    }
}
