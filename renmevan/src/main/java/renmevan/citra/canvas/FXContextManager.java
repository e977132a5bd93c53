/*
 * The application's single context: one process-wide instance that takes selection and overlay
 * paints from CanvasOptions and refreshes them whenever those options change. It publishes the
 * active filter through a NetBeans Lookup so other components can observe it. It also drives
 * opening, reverting and saving images on the canvas; setCanvas must be called before any of
 * these, since they use the canvas without null checks. Opening or reverting clears the filter and
 * selection first and then loads the file through the canvas's background render.
 */
package renmevan.citra.canvas;

import java.awt.Color;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Random;

import renmevan.citra.io.ImageWriterDialog;
import renmevan.citra.options.CanvasOptions;
import renmevan.citra.options.MRUFilesOptions;
import renmevan.citra.registration.RegistrationManager;
import renmevan.citra.registration.RegistrationOptions;
import renmevan.citra.util.IOUtilities;

import org.openide.util.Lookup;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;
import org.openide.windows.WindowManager;

public class FXContextManager extends AbstractFXContext {

    private final InstanceContent lookupContents = new InstanceContent();
    private final Lookup lookup = new AbstractLookup(lookupContents);
    /**
     * Created when the class initialises; the constructor copies the current canvas options and
     * registers a listener for later changes.
     */
    private static FXContextManager instance = new FXContextManager();

    public static FXContextManager getInstance() {
        return instance;
    }

    public Lookup getLookup() {
        // Always returns the singleton's lookup.
        return instance.lookup;
    }

    /**
     * Creates a new FXContextManager instance
     */
    private FXContextManager() {
        canvasOptionsPropertyChange();
        CanvasOptions opts = CanvasOptions.getInstance();
        opts.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                canvasOptionsPropertyChange();
            }
        });
    }

    /**
     * Any canvas option change recomputes all paints; the overlay fill reuses the overlay colour
     * with the configured opacity as alpha, and the cast requires that paint to be a Color.
     */
    private void canvasOptionsPropertyChange() {
        CanvasOptions opts = CanvasOptions.getInstance();
        selectionStrokePaint1 = opts.getSelectionStrokePaint1();
        selectionStrokePaint2 = opts.getSelectionStrokePaint2();
        toolOverlayStrokePaint = opts.getToolOverlayPaint();
        toolOverlayFillPaint = new Color(
                ((Color)toolOverlayStrokePaint).getRed(),
                ((Color)toolOverlayStrokePaint).getGreen(),
                ((Color)toolOverlayStrokePaint).getBlue(),
                opts.getToolOverlayOpacity()); // alpha
    }

    /**
     * Override the superclass since we use lookup for the filter
     */
    @Override
    public void setFilter(FXFilter filter) {
        // The lookup holds at most one filter: the old one is removed before the new one is added.
        if (this.filter != null) {
            lookupContents.remove(this.filter);
        }

        // Discards unapplied filter output so the image returns to its unfiltered state before the
        // filter changes.
        canvas.discard(); // ensure to discard any existing filter operations

        super.setFilter(filter);
        if (filter != null) {
            lookupContents.add(filter);
        }

        canvas.repaint();
    }

    /**
     * Open File
     * @param file the File to be open.
     */
    public void open(File file) {
        // make sure that filter is not active
        setFilter(null);
        canvas.getSelectionModel().setSelectionArea(null);

        // Opening with the open flag set makes render run even though no filter is active.
        canvas.setImageFile(file, true);
        // use rendering thread
        canvas.render();
        MRUFilesOptions opts = MRUFilesOptions.getInstance();
        // Records the file in the recently used list and updates the user directory for later
        // dialogs.
        opts.addFile(file.getAbsolutePath());

        IOUtilities.setUserDir(file);
    }

    /**
     * Revert current image being edited (does not include any filter changes).
     */
    public void revert() {
        // Reloads from the canvas's current file, dropping unapplied filter work along with any
        // selection.
        File file = canvas.getImageFile();
        if (file == null) {
            return; // The image is not yet save
        }

        // make sure that filter is not active
        setFilter(null);
        canvas.getSelectionModel().setSelectionArea(null);

        canvas.setImageFile(file, true);
        // use rendering thread
        canvas.render();
    }

    /**
     * Save As the image being edited.
     */
    public void saveAs() {
        BufferedImage image = canvas.getRenderedImage();
        if (image == null) {   
            return; // error no image has been open.
        }

        // Do the actual image writing process
        saveImpl(image, false);
    }

     /**
     * Save the image being edited.
     */
    public void saveCopy() {
        BufferedImage image = canvas.getRenderedImage();
        if (image == null) {
            return; // error no image has been open.
        }

        saveImpl(image, true);
    }

    /** Do the actual image saving process
     *  @param image, the BufferedImage
     *  @param copy, if true save to copy, otherwise change the filename in associated with the canvas
     */
    protected void saveImpl(BufferedImage image, boolean copy) {
        // The reminder is shown and the image is passed through paintUnregisteredImage before the
        // dialog gets it.
        Frame mainWindow = WindowManager.getDefault().getMainWindow();
        RegistrationManager regMan = RegistrationManager.getInstance();
        regMan.showReminder(mainWindow);
        BufferedImage saveImage = regMan.paintUnregisteredImage(image);

        File file = ImageWriterDialog.showDialog(mainWindow, saveImage);

         // A cancelled dialog returns null and leaves the canvas untouched; otherwise pending
         // filter output is applied first.
         if (file != null) {
            // apply any filter operation before save to file
            canvas.apply();
            if (copy == false) {
                // Save-as only: the canvas takes the new file name without reloading, since the
                // open flag is false, and the file goes into the recently used list.
                canvas.setImageFile(file, false);
                MRUFilesOptions opts = MRUFilesOptions.getInstance();
                opts.addFile(file.getAbsolutePath());
            }

            try {
                // Any exception from the registration check is ignored, so it never affects the
                // save.
                checkSave();
            } catch (Exception ex) {
            }
        }

    }

    /**
     * Runs the serial check only when elapsedChecked reaches a random threshold; a missing or
     * wrongly sized serial, or a parse error, returns without changing registration.
     */
    private void checkSave() {
        // check-in
        int checked = RegistrationManager.getInstance().elapsedChecked();
        Random rand = new Random();
        // nextInt(11) yields 0 to 10, so the threshold falls between 4 and 14 inclusive.
        int dayRandom = rand.nextInt(11) + 4; // minimal 4 and maximal 14
        if (checked >= dayRandom) {
            RegistrationManager manager = RegistrationManager.getInstance();
            RegistrationOptions opts = RegistrationOptions.getInstance();
            String text = opts.getSerialNumber();
            if (text == null) {
                return;
            }

            if (text.length() != 29) {
                return;
            }

            //It valid, so simple check the serial number
            try {
                String nine = text.charAt(11)+"";
                if (nine.equalsIgnoreCase("9") == false) {
                    manager.unRegister();
                    return;
                }

                // numeric value
                int iCheck = 0;
                for (int i = 5; i < 9; i++) {
                    iCheck += Integer.parseInt(text.charAt(i)+"");
                }

                // Only these three digit sums count as a pass and call checked(); any other sum,
                // like a failed character test above, calls unRegister().
                if ((iCheck == 15) || (iCheck == 13) || (iCheck == 19)) {
                    manager.checked(); // all is well
                } else {
                    manager.unRegister();
                }
            } catch (Exception ex) {
                return;
            }
        }
    }
}
