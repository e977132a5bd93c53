package renmevan.citra.modules.branding;

import java.awt.Frame;

import renmevan.citra.Application;
import renmevan.citra.registration.RegistrationManager;
import renmevan.citra.util.IOUtilities;
import renmevan.citra.windows.FXCanvasTopComponent;

import org.openide.modules.ModuleInstall;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Module installer it manages branding information
 */
public class BrandingModuleInstall extends ModuleInstall  {

    /**
     * Restored method of <code>ModuleInstall</code>
     */
    @Override
    public void restored() {
        // Runs before the UI exists; the notice and activation steps below are deferred until the
        // window is ready.
        super.restored();

        // sets some system property
        System.setProperty("citra.buildnumber", Application.getBuildNumber());
        System.setProperty("citra.version", Application.getVersion());

        // force to have the default user dir
        IOUtilities.setUserDir(null);

        // run once the main window is ready and visible
        WindowManager.getDefault().invokeWhenUIReady(new Runnable() {
            
            @Override
            public void run() {
                // show the reminder or notice
                Frame mainWindow = WindowManager.getDefault().getMainWindow();
                // Only one dialog is ever shown: beta builds get the notice instead of the
                // reminder.
                if (Application.isBeta()) {
                    RegistrationManager.getInstance().showBetaNotice(mainWindow);
                } else {
                    RegistrationManager.getInstance().showReminder(mainWindow);
                }

                // set activate to FXCanvas top component (if any) on start up
                for (TopComponent tc : TopComponent.getRegistry().getOpened()) {
                    // If several canvases are open, only the first one the registry returns is
                    // activated. If none is open, nothing changes.
                    if (tc instanceof FXCanvasTopComponent) {
                        tc.requestActive();
                        break;
                    }
                }
            }
        });
    }
}
