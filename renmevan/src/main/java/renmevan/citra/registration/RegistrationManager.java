/*
 * Decides once per run whether the application is registered, from two environment flags and the
 * stored serial number, and shares that state with the rest of the program. When unregistered, a
 * repeating Swing timer shows a modal reminder dialog, and paintUnregisteredImage draws a bundled
 * overlay on images passed to it. register checks the serial, stores name, serial and timestamps
 * through RegistrationOptions, and stops the timer. The day counts come from the millisecond
 * timestamps that RegistrationOptions keeps.
 */
package renmevan.citra.registration;

import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.security.MessageDigest;

import javax.imageio.ImageIO;
import javax.swing.JDialog;

import renmevan.citra.util.ImageUtilities;

import org.openide.windows.WindowManager;

/**
 * Application Registration Manager Class
 */
public final class RegistrationManager {
    /**
     * Created lazily under the class lock in getInstance, so the environment read and timer setup
     * in the constructor run at most once.
     */
    private static RegistrationManager instance;

    public static synchronized RegistrationManager getInstance() {
        if (instance == null) {
            instance = new RegistrationManager();
        }
        return instance;
    }

    private boolean registered;
    private BufferedImage unregisteredImage;
    private javax.swing.Timer registrationTimer;

    private boolean appUp = false;
    private boolean appUpFree = false;
    /**
     * False until the first reminder has been shown; after that every reminder dialog receives
     * true.
     */
    private boolean displayTimer = false;

    /**
     * Creates a new instance of RegistrationManager
     */
    private RegistrationManager() {
        registered = false;

        RegistrationOptions opts = RegistrationOptions.getInstance();

        try {
            // Boolean.parseBoolean gives false for null or for any text other than "true" in any
            // case, so a missing variable leaves the flag false.
            appUp = Boolean.parseBoolean(System.getenv("appUp"));
            appUpFree = Boolean.parseBoolean(System.getenv("appUpFree"));
        } catch (Exception ex) { }

        // The stored serial decides only when appUp is false; when appUp is set, appUpFree alone
        // decides.
        if (!appUp) {
            registered = isValid(opts.getSerialNumber());
        } else if (appUpFree) {
            registered = false;
        } else {
            registered = true;
        }

        if (!registered) {
            try {
                // updateMillis resets the start time only under its own conditions, so elapsedDay
                // keeps counting across launches of the same build.
                opts.updateMillis();
            } catch (Exception ex) { // do nothing
            }

            // as soon app startup unregistered
            // for every 600000 ms (10 min) remind user that
            // the app unregistered mode.
            registrationTimer = new javax.swing.Timer(600000, new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Checked again because the timer may fire after register has run.
                    if (registered) {
                        return; // do nothing
                    }
                    Frame mainWindow = WindowManager.getDefault().getMainWindow();
                    showReminder(mainWindow);
                }
            });

            // Coalescing merges fires that queue up while a modal reminder blocks the event
            // thread.
            registrationTimer.setCoalesce(true);
            registrationTimer.setRepeats(true); // we want to be reminded
            registrationTimer.start();
        }
    }

    public boolean isRegistered() {
        return registered;
    }

    /**
     * Any exception thrown by verify counts as an invalid serial.
     */
    private boolean isValid(String serialNo) {
        boolean b;
        try {
            b = verify(serialNo);
        } catch (Exception ex) {
            b = false;
        }
        return b;
    }

    private static boolean verify(String serialNo) {
        if (serialNo == null) {
            return false;
        }

        if (serialNo.length() != 29) {
            return false;
        }

        try {
            // digit sum of characters 5..8 rejects serial numbers that need an upgrade license
            int iCheck = 0;
            // Indexes 5 to 8 must each be a decimal digit; a non-digit makes parseInt throw, which
            // the catch below turns into false.
            for (int i = 5; i < 9; i++) {
                iCheck+= Integer.parseInt(serialNo.charAt(i) + "");
            }


            if (iCheck == 15) {
                throw new RuntimeException("Upgrade License Required");
            }

            if (iCheck == 13) {
                throw new RuntimeException("Upgrade License Required");
            }
        } catch (Exception ex) {
            return false;
        }

        // The first hyphen-separated group is the checksum, and the other groups joined without
        // hyphens form the info that is hashed, which must be at least 20 characters long.
        String[] strs = serialNo.toUpperCase().split("[-]");
        String checksum = strs[0];
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i < strs.length; i++) {
            sb.append(strs[i]);
        }
        String info = sb.toString();

        if (info.length() < 20) {
            return false;
        }

        // checksum
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("SHA-1");
            String tInfo = info + "CITRA-2";

            // getBytes uses the platform default charset.
            md.update(tInfo.getBytes());
        } catch (Exception ex) {
            return false;
        }

        byte[] hash = md.digest();
        int sum = 0;
        for (int i = 0; i < hash.length; i++) {
            // Each signed byte (-128..127) is shifted by 127, so each term is -1..254 and the 20
            // SHA-1 bytes add up to at most 5080; a sum of 987 is padded to "0987" before it is
            // compared with the checksum group.
            sum += hash[i] + 127;
        }
        String tmp = Integer.toString(sum);
        while (tmp.length() < 4) {
            tmp = "0" + tmp;
        }
        if (!tmp.equalsIgnoreCase(checksum)) {
            return false;
        }

        return true;
    }

    /**
     * Nothing is stored for an invalid serial; the overlay cache is cleared and the timer is
     * stopped and set to null, so showReminder never restarts it.
     */
    public boolean register(String name, String serialNo) {
        if (!isValid(serialNo)) {
            return false;
        }
        RegistrationOptions opts = RegistrationOptions.getInstance();
        opts.setRegistrationName(name);
        opts.setSerialNumber(serialNo);
        opts.updateMillis();
        opts.updateChecked();

        unregisteredImage = null;
        registered = true;
        if (registrationTimer != null) {
            registrationTimer.stop();
            registrationTimer = null;
        }
        return registered;
    }

    /**
     * Only the stored serial and the flag are cleared; the name, timestamps and timer stay as they
     * are.
     */
    public void unRegister() {
        RegistrationOptions opts = RegistrationOptions.getInstance();
        opts.setSerialNumber(null);
        registered = false;
    }

    public void showReminder(Frame frame) {
        if (registered) {
            return; // do nothing
        }

        // Stopped while the modal dialog is open so reminders do not stack up; restart then waits
        // a full period after the dialog closes.
        if (registrationTimer != null) {
            registrationTimer.stop();
        }

        JDialog dialog;
        if (appUp) {
            dialog = new ReminderDialogAppUp(frame, true, displayTimer);
        } else {
            dialog = new ReminderDialog(frame, true, displayTimer);
        }
        dialog.pack();
        dialog.setLocationRelativeTo(frame);
        dialog.setVisible(true); // will be modal (blocking call)
        displayTimer = true;

        if (registrationTimer != null) {
            registrationTimer.restart();
        }
    }

    public void showBetaNotice(Frame frame) {
        if (!renmevan.citra.Application.isBeta()) {
            return;
        }

        BetaVersionPane.showDialog(frame);
    }

    /**
     * Returns the input unchanged when registered, when it is null, or when the overlay cannot be
     * loaded; otherwise it draws the overlay at the top-left of the image that
     * ImageUtilities.createImageARGB returns.
     */
    public BufferedImage paintUnregisteredImage(BufferedImage image) {
        if (registered) {
            return image;
        }

        if (image == null) {
            return image;
        }

        if (unregisteredImage == null) {
            try {
                unregisteredImage = ImageIO.read(getClass().getResource("/renmevan/citra/registration/unregistered.png"));
            } catch (Exception ex) {
                // Left null so the next call tries loading again.
                unregisteredImage = null;
                return image;
            }
        }
        BufferedImage dest = ImageUtilities.createImageARGB(image, true);
        Graphics2D g2d = dest.createGraphics();
        g2d.drawImage(unregisteredImage, 0, 0, null);
        g2d.dispose();
        g2d = null;

        return dest;
    }

    /** return elapsed day (in unregistered status) */
    public int elapsedDay() {
        RegistrationOptions opts = RegistrationOptions.getInstance();
        long millis = opts.getMillis();
        final long now = System.currentTimeMillis();

        // Whole days, rounded down: 3 days and 5 hours since millis gives 3.
        int elapsed = (int)((now - millis) / (1000*60*60*24));
        return elapsed;
    }

    /** return elapsed day (in registered status) */
    public int elapsedChecked() {
        RegistrationOptions opts = RegistrationOptions.getInstance();
        // -1 tells callers that the application is unregistered.
        int elapsed = -1;

        if (!registered) {
            return elapsed;
        }
        long checked = opts.getChecked();
        final long now = System.currentTimeMillis();
        elapsed = (int)((now - checked) / (1000*60*60*24));
        return elapsed;
    }

    /**
     * Records now as the last check time, so elapsedChecked drops to 0.
     */
    public void checked() {
        RegistrationOptions opts = RegistrationOptions.getInstance();
        opts.updateChecked();
    }
}
