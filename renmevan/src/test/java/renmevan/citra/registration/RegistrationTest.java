/*
 * Drives the registration UI and RegistrationManager: each UI test opens a fresh ReminderDialog on
 * the event thread and disposes it afterwards. Buttons are pressed through
 * CanvasFixture.clickLater, and the windows they open are picked up with await. Error dialogs are
 * recognised by their option-pane message. The last two tests call the manager directly to check
 * serial-number rules and the mark painted on images from an unregistered copy.
 */
package renmevan.citra.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static renmevan.citra.CanvasFixture.await;
import static renmevan.citra.CanvasFixture.awaitClosed;
import static renmevan.citra.CanvasFixture.clickLater;
import static renmevan.citra.CanvasFixture.find;
import static renmevan.citra.CanvasFixture.onEdt;
import static renmevan.citra.CanvasFixture.optionMessage;

import java.awt.Window;
import java.awt.image.BufferedImage;

import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import renmevan.citra.CanvasFixture;
import renmevan.citra.Recorders;

public class RegistrationTest {

    private ReminderDialog reminder;

    @Before
    public void showReminder() throws Exception {
        // Swing components are built and shown on the event dispatch thread.
        onEdt(() -> {
            reminder = new ReminderDialog(null, false, false);
            reminder.pack();
            reminder.setVisible(true);
        });
    }

    @After
    public void closeReminder() throws Exception {
        onEdt(() -> reminder.dispose());
    }

    @Test
    public void registerWindowRefusesEmptyAndInvalidSerialNumbers() throws Exception {
        clickLater(reminder, "Enter Serial Number");
        // clickLater returns without waiting, so the register window is found by waiting for a
        // window of its type.
        RegisterWindow window = (RegisterWindow) await(w -> w instanceof RegisterWindow);
        for (String serial : new String[] {"", "12345-6789A-BCDEF-GHIJK-LMNOP"}) {
            onEdt(() -> {
                // The name field is the first text field found, and the serial field is looked up
                // as the fourth child of the same parent.
                JTextField name = find(window, JTextField.class);
                name.setText("Tester");
                ((JTextField) name.getParent().getComponent(3)).setText(serial);
            });
            clickLater(window, "Register");
            // Any window carrying an option-pane message is taken to be the refusal dialog.
            Window error = await(w -> optionMessage(w) != null);
            assertEquals("The serial number is not valid.", optionMessage(error));
            clickLater(error, "OK");
            // The error dialog must be closed before the next round, or the next await could match
            // this same dialog again.
            awaitClosed(error);
        }
        // Refused serials leave the register window open for another try.
        assertTrue(window.isShowing());
        clickLater(window, "Cancel");
        awaitClosed(window);
        // Cancelling after the refusals must leave nothing registered and no serial stored, and
        // the reminder must stay open.
        assertFalse(window.isRegistered());
        assertTrue("the reminder stays", reminder.isShowing());
        assertFalse(RegistrationManager.getInstance().isRegistered());
        assertNull(RegistrationOptions.getInstance().getSerialNumber());
    }

    @Test
    public void buyNowShowsThePurchasePageAndEvaluateCloses() throws Exception {
        // URLS is shared between tests, so it is emptied first so that index 0 is the address
        // opened by this click.
        Recorders.URLS.clear();
        clickLater(reminder, "Buy Now!");
        // Lets the queued click finish before the recorded address is read.
        CanvasFixture.flush();
        assertEquals("www.vendor.example", Recorders.URLS.get(0).getHost());
        assertTrue(reminder.isShowing());
        clickLater(reminder, "Evaluate Software");
        awaitClosed(reminder);
    }

    @Test
    public void registerRefusesSerialsThatFailTheChecks() {
        RegistrationManager manager = RegistrationManager.getInstance();
        String[] serials = {
            null,
            "short",
            "0000-11110-AAAAA-BBBBB-CCCCCCC", // 30 characters
            "0000-ABCD0-AAAAA-BBBBB-CCCCCC", // characters 5..8 are not digits
            "0000-43330-AAAAA-BBBBB-CCCCCC", // their digit sum 13 needs an upgrade licence
            "0000-54330-AAAAA-BBBBB-CCCCCC", // and so does 15
            "0000-11110-AAAAA-BBBBB-CCCCCC", // wrong checksum
        };
        // Each serial is passed as the assertion message, so a failure names the serial that was
        // wrongly accepted.
        for (String serial : serials) {
            assertFalse(serial, manager.register("Tester", serial));
        }
        assertFalse(manager.isRegistered());
        // A refused register call stores no serial number.
        assertNull(RegistrationOptions.getInstance().getSerialNumber());
    }

    @Test
    public void unregisteredImagesCarryTheMark() {
        BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
        // On a TYPE_INT_RGB image getRGB reports alpha as opaque, so these pixels read back as
        // 0xffff0000.
        image.setRGB(5, 5, 0xff0000);
        image.setRGB(190, 90, 0xff0000);
        BufferedImage marked = RegistrationManager.getInstance().paintUnregisteredImage(image);
        // The mark goes on a new image, and the caller's image is left as it was.
        assertTrue(marked != image);
        assertTrue("marked at the top left", marked.getRGB(5, 5) != 0xffff0000);
        // Only the top-left area changes; the pixel near the bottom-right corner keeps its red.
        assertEquals(0xffff0000, marked.getRGB(190, 90));
        assertEquals(0xffff0000, image.getRGB(5, 5));
    }
}
