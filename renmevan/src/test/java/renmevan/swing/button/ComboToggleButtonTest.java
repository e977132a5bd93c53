/*
 * Tests ComboToggleButton with two radio menu items in its popup, each bound to an action that
 * counts its runs. Choosing an item makes the button take that item's icon, tooltip and action.
 * The button runs only the action of the chosen item. A quick click must not open the popup, but
 * holding the mouse button down does.
 */
package renmevan.swing.button;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static renmevan.citra.CanvasFixture.mouse;
import static renmevan.citra.CanvasFixture.onEdt;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JRadioButtonMenuItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ComboToggleButtonTest {

    private JFrame frame;
    private ComboToggleButton button;
    /**
     * Run counts per tool, indexed like items, written by the actions on the event thread.
     */
    private final int[] runs = new int[2];
    private final JRadioButtonMenuItem[] items = new JRadioButtonMenuItem[2];

    @Before
    public void showButton() throws Exception {
        onEdt(() -> {
            button = new ComboToggleButton();
            // The button group keeps only one tool selected at a time.
            ButtonGroup group = new ButtonGroup();
            for (int i = 0; i < 2; i++) {
                // The lambda needs an effectively final copy of the loop index.
                int n = i;
                Action action = new AbstractAction("Tool " + i,
                        new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB))) {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        runs[n]++;
                    }
                };
                items[i] = new JRadioButtonMenuItem(action);
                group.add(items[i]);
                button.getPopupMenu().add(items[i]);
            }
            frame = new JFrame();
            frame.add(button);
            frame.pack();
            frame.setVisible(true);
        });
    }

    @After
    public void close() throws Exception {
        onEdt(() -> frame.dispose());
    }

    @Test
    public void chosenItemGivesTheButtonItsIconTooltipAndAction() throws Exception {
        // With no item chosen yet the button has no action, so a click runs nothing.
        onEdt(() -> button.doClick());
        assertEquals("nothing runs before an item is chosen", 0, runs[0] + runs[1]);

        onEdt(() -> items[1].setSelected(true));
        // The button reuses the item's own icon and action objects rather than copies, and the
        // tooltip is the action's name.
        assertSame(items[1].getIcon(), button.getIcon());
        assertEquals("Tool 1", button.getToolTipText());
        assertSame(items[1].getAction(), button.getAction());
        assertTrue(button.isSelected());

        // Clicking with Tool 1 chosen runs only it; after switching to Tool 0 the next click runs
        // only Tool 0, so each count ends at one.
        onEdt(() -> button.doClick());
        onEdt(() -> items[0].setSelected(true));
        onEdt(() -> button.doClick());
        assertEquals(1, runs[0]);
        assertEquals(1, runs[1]);
    }

    @Test
    public void pressAndHoldShowsThePopupAndAClickDoesNot() throws Exception {
        Point p = new Point(5, 5);
        mouse(button, MouseEvent.MOUSE_PRESSED, p, InputEvent.BUTTON1_DOWN_MASK, 1);
        mouse(button, MouseEvent.MOUSE_RELEASED, p, 0, 1);
        // After a quick press and release, waiting 800 ms still shows no popup.
        Thread.sleep(800);
        assertFalse(button.isPopupVisible());
        mouse(button, MouseEvent.MOUSE_PRESSED, p, InputEvent.BUTTON1_DOWN_MASK, 1);
        // Holding the press for the same 800 ms opens the popup.
        Thread.sleep(800);
        assertTrue(button.isPopupVisible());
    }
}
