package renmevan.citra.modules.branding;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import renmevan.citra.Application;
import renmevan.citra.canvas.FXCanvas;
import renmevan.citra.canvas.FXContextManager;
import renmevan.citra.util.ImageUtilities;

import org.netbeans.api.sendopts.CommandException;
import org.netbeans.spi.sendopts.Env;
import org.netbeans.spi.sendopts.Option;
import org.netbeans.spi.sendopts.OptionProcessor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.windows.WindowManager;

/**
 * SendOpts Option Processor to handle an image file passed as
 * an argument when application start up
 */
public class CitraOptionProcessor extends OptionProcessor {
    
    private Option defaultArgsOption = Option.defaultArguments();
    private Option openFileOption = Option.additionalArguments('o', "open");

    /**
     * Gets the option that we support
     * @return set of Option
     */
    @Override
    public Set<Option> getOptions() {
        Set<Option> set = new HashSet<Option>();
        set.add(defaultArgsOption);
        set.add(openFileOption);
        return set;
    }

    /**
     * Processes the given options
     * @param env environment
     * @param optionValues option values
     * @throws org.netbeans.api.sendopts.CommandException command line errors
     */
    @Override
    public void process(final Env env, Map<Option, String[]> optionValues) throws CommandException {
        // gets the filenameList to be opened:
        List<String> filenameList = new ArrayList<String>();

        String[] value = optionValues.get(defaultArgsOption);
        if (value != null) {
            //value is String[] here, or null if not set
            filenameList.addAll(Arrays.asList(value));
        }

        // Names from -o/--open are appended after the default arguments, so a plain argument takes
        // the first slot ahead of them.
        value = optionValues.get(openFileOption);
        if (value != null) {
            filenameList.addAll(Arrays.asList(value));
        }

        // if there are no given file names just return
        if (filenameList.isEmpty()) {
            // Starting without file arguments is normal and opens nothing.
            return;
        }

        // check the file if it is image that supported by Citra
        File file = new File(filenameList.get(0));
        // A relative name is resolved against the directory the command was issued from, which env
        // reports, not the process's own working directory.
        if (!file.isAbsolute()) {
            file = new File(env.getCurrentDirectory(), filenameList.get(0));
        }
        
        // Only the first name is opened and any others are ignored. A missing or non-image file is
        // skipped without a message.
        if (file.exists() && ImageUtilities.isFileImage(file)) {
            final File imageFile = file;
            // At start up the options come before the window system creates the canvas, so the
            // file is opened once the UI is ready (at once in an instance that already runs), and
            // the canvas window is looked up first, which has the window system create it. The
            // image is fitted to the canvas window, which has no size until it is shown and laid
            // out, so until then the file waits for the canvas to be resized.
            WindowManager.getDefault().invokeWhenUIReady(new Runnable() {
                @Override
                public void run() {
                    WindowManager.getDefault().findTopComponent("FXCanvasTopComponent");
                    final FXCanvas canvas = FXContextManager.getInstance().getCanvas();
                    if (canvas.getWidth() == 0) {
                        final Runnable open = this;
                        canvas.addComponentListener(new ComponentAdapter() {
                            @Override
                            public void componentResized(ComponentEvent evt) {
                                canvas.removeComponentListener(this);
                                open.run();
                            }
                        });
                        return;
                    }
                    try {
                        FXContextManager.getInstance().open(imageFile);
                    } catch (OutOfMemoryError ex) {
                        String msg = Application.getMessage("MSG_OutOfMemoryError.Text");
                        NotifyDescriptor nd = new NotifyDescriptor.Message(msg, NotifyDescriptor.ERROR_MESSAGE);
                        DialogDisplayer.getDefault().notify(nd);
                    } catch (Exception ex) {
                        NotifyDescriptor nd = new NotifyDescriptor.Message(ex.getMessage(), NotifyDescriptor.ERROR_MESSAGE);
                        DialogDisplayer.getDefault().notify(nd);
                    }
                }
            });
        }
    }
}
