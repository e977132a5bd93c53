/*
 * Registers the canvas commands of the File and Edit menus with the NetBeans action system. Each
 * annotated factory returns a listener that delegates to the shared FXContextManager. The display
 * names are bundle keys, and the positions order the entries within their menu. Open asks for a
 * file first, and the tool actions hand the context manager a new tool each time.
 */
package renmevan.citra.windows;

import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

import renmevan.citra.canvas.FXContextManager;
import renmevan.citra.canvas.tool.CropTool;
import renmevan.citra.canvas.tool.DropperTool;
import renmevan.citra.canvas.tool.PanTool;
import renmevan.citra.canvas.tool.SelectionEllipseTool;
import renmevan.citra.canvas.tool.SelectionLassoTool;
import renmevan.citra.canvas.tool.SelectionMoveTool;
import renmevan.citra.canvas.tool.SelectionRectangleTool;
import renmevan.citra.io.ImageFileFilter;
import renmevan.citra.util.IOUtilities;
import renmevan.citra.util.ImageUtilities;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.windows.WindowManager;

/**
 * The canvas actions of the File and Edit menus
 */
public final class CanvasActions {

    private CanvasActions() {
    }

    /**
     * First in the File menu at position 10; Revert, Save As and Save Copy follow at 20, 30 and
     * 40.
     */
    @ActionID(category = "File", id = "renmevan.citra.windows.Open")
    @ActionRegistration(displayName = "#CTL_OpenAction")
    @ActionReference(path = "Menu/File", position = 10)
    public static ActionListener open() {
        // The chooser opens in the shared IOUtilities folder and shows image files and folders.
        return evt -> {
            JFileChooser fc = IOUtilities.getFileChooser();
            fc.setFileFilter(new ImageFileFilter());
            // Cancelling or closing the chooser opens nothing.
            if (fc.showOpenDialog(WindowManager.getDefault().getMainWindow()) != JFileChooser.APPROVE_OPTION) {
                return;
            }
            File file = fc.getSelectedFile();
            // A typed name of a missing file, or of one that no ImageIO reader takes, is ignored
            // without a message.
            if (file.exists() && ImageUtilities.isFileImage(file)) {
                FXContextManager.getInstance().open(file);
            }
        };
    }

    @ActionID(category = "File", id = "renmevan.citra.windows.Revert")
    @ActionRegistration(displayName = "#CTL_RevertAction")
    @ActionReference(path = "Menu/File", position = 20)
    public static ActionListener revert() {
        return evt -> FXContextManager.getInstance().revert();
    }

    @ActionID(category = "File", id = "renmevan.citra.windows.SaveAs")
    @ActionRegistration(displayName = "#CTL_SaveAsAction")
    @ActionReference(path = "Menu/File", position = 30)
    public static ActionListener saveAs() {
        return evt -> FXContextManager.getInstance().saveAs();
    }

    /**
     * The separator after position 50 closes this group of File entries.
     */
    @ActionID(category = "File", id = "renmevan.citra.windows.SaveCopy")
    @ActionRegistration(displayName = "#CTL_SaveCopyAction")
    @ActionReference(path = "Menu/File", position = 40, separatorAfter = 50)
    public static ActionListener saveCopy() {
        return evt -> FXContextManager.getInstance().saveCopy();
    }

    /**
     * The separator before position 3990 parts these entries from the Edit items placed below
     * 4000; the tool entries follow from 4010 in steps of ten.
     */
    @ActionID(category = "Edit", id = "renmevan.citra.windows.InvertSelection")
    @ActionRegistration(displayName = "#CTL_InvertSelectionAction")
    @ActionReference(path = "Menu/Edit", position = 4000, separatorBefore = 3990)
    public static ActionListener invertSelection() {
        // Acts on the selection model of whatever canvas the context manager holds at the time of
        // the click.
        return evt -> FXContextManager.getInstance().getCanvas().getSelectionModel().invertSelectionArea();
    }

    @ActionID(category = "Edit", id = "renmevan.citra.windows.SelectionRectangleTool")
    @ActionRegistration(displayName = "#CTL_SelectionRectangleToolAction")
    @ActionReference(path = "Menu/Edit", position = 4010)
    public static ActionListener selectionRectangleTool() {
        // A new tool is created for each invocation, so no state carries over from an earlier use
        // of the tool object.
        return evt -> FXContextManager.getInstance().setTool(new SelectionRectangleTool());
    }

    @ActionID(category = "Edit", id = "renmevan.citra.windows.SelectionEllipseTool")
    @ActionRegistration(displayName = "#CTL_SelectionEllipseToolAction")
    @ActionReference(path = "Menu/Edit", position = 4020)
    public static ActionListener selectionEllipseTool() {
        return evt -> FXContextManager.getInstance().setTool(new SelectionEllipseTool());
    }

    @ActionID(category = "Edit", id = "renmevan.citra.windows.SelectionLassoTool")
    @ActionRegistration(displayName = "#CTL_SelectionLassoToolAction")
    @ActionReference(path = "Menu/Edit", position = 4030)
    public static ActionListener selectionLassoTool() {
        return evt -> FXContextManager.getInstance().setTool(new SelectionLassoTool());
    }

    @ActionID(category = "Edit", id = "renmevan.citra.windows.SelectionMoveTool")
    @ActionRegistration(displayName = "#CTL_SelectionMoveToolAction")
    @ActionReference(path = "Menu/Edit", position = 4040)
    public static ActionListener selectionMoveTool() {
        return evt -> FXContextManager.getInstance().setTool(new SelectionMoveTool());
    }

    @ActionID(category = "Edit", id = "renmevan.citra.windows.CropTool")
    @ActionRegistration(displayName = "#CTL_CropToolAction")
    @ActionReference(path = "Menu/Edit", position = 4050)
    public static ActionListener cropTool() {
        return evt -> FXContextManager.getInstance().setTool(new CropTool());
    }

    @ActionID(category = "Edit", id = "renmevan.citra.windows.PanTool")
    @ActionRegistration(displayName = "#CTL_PanToolAction")
    @ActionReference(path = "Menu/Edit", position = 4060)
    public static ActionListener panTool() {
        return evt -> FXContextManager.getInstance().setTool(new PanTool());
    }

    @ActionID(category = "Edit", id = "renmevan.citra.windows.DropperTool")
    @ActionRegistration(displayName = "#CTL_DropperToolAction")
    @ActionReference(path = "Menu/Edit", position = 4070)
    public static ActionListener dropperTool() {
        return evt -> FXContextManager.getInstance().setTool(new DropperTool());
    }
}
