/*
 * Tests FXCanvasTopComponent by opening a 400x200 PNG in a fresh canvas window before each test
 * and then driving the zoom combo box and the scroll pane. choose and wheel post their change on
 * the event thread and then flush, so the canvas zoom and the combo text have settled before each
 * assertion. Each test checks how zoom text is parsed, the error path for bad input, the separator
 * entry, Ctrl+wheel steps through the presets, and plain or Shift wheel scrolling.
 */
package renmevan.citra.windows;

import static org.junit.Assert.assertEquals;
import static renmevan.citra.CanvasFixture.find;
import static renmevan.citra.CanvasFixture.onEdt;

import java.awt.Dimension;
import java.awt.event.InputEvent;
import java.awt.event.MouseWheelEvent;
import java.io.File;
import java.util.Locale;

import javax.swing.JComboBox;
import javax.swing.JScrollPane;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import renmevan.citra.Application;
import renmevan.citra.CanvasFixture;
import renmevan.citra.Recorders;
import renmevan.citra.canvas.FXCanvas;
import renmevan.swing.combo.SeparatorComboBox;

public class FXCanvasTopComponentTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private FXCanvasTopComponent tc;
    private FXCanvas canvas;
    private JComboBox<?> zoom;
    private JScrollPane scroll;

    @Before
    public void openImage() throws Exception {
        // The canvas is fetched after the window is shown, so it belongs to the same window as
        // zoom and scroll.
        tc = CanvasFixture.showCanvasWindow();
        canvas = CanvasFixture.canvas();
        zoom = find(tc, SeparatorComboBox.class);
        scroll = find(tc, JScrollPane.class);
        CanvasFixture.open(CanvasFixture.image(tmp.newFile("pic.png"), 400, 200));
    }

    private void choose(Object item) throws Exception {
        onEdt(() -> zoom.setSelectedItem(item));
        CanvasFixture.flush();
    }

    /**
     * Sends a unit-scroll wheel event at (10,10) with a scroll amount of 1; a negative rotation is
     * a turn away from the user.
     */
    private void wheel(int modifiers, int rotation) throws Exception {
        onEdt(() -> scroll.dispatchEvent(new MouseWheelEvent(scroll, MouseWheelEvent.MOUSE_WHEEL,
                0, modifiers, 10, 10, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, rotation)));
        CanvasFixture.flush();
    }

    @Test
    public void openedImageShowsAtFitSizeUnderItsName() throws Exception {
        File file = canvas.getImageFile();
        Dimension area = scroll.getViewport().getExtentSize();
        assertEquals("Fit Size", zoom.getSelectedItem());
        // Fit Size takes the smaller of the two axis ratios so that the whole image fits; for an
        // 800x300 viewport that is min(2.0, 1.5) = 1.5.
        assertEquals(Math.min(area.width / 400.0, area.height / 200.0), canvas.getZoomFactor(), 1e-9);
        assertEquals("pic.png", tc.getDisplayName());
        assertEquals(file.getPath(), tc.getToolTipText());
    }

    @Test
    public void zoomTakesPresetsAndTypedValues() throws Exception {
        choose("Original");
        assertEquals(1.0, canvas.getZoomFactor(), 1e-9);
        choose("200%");
        assertEquals(2.0, canvas.getZoomFactor(), 1e-9);
        // A number typed without a percent sign counts as a percentage, and spaces around the text
        // are ignored.
        choose("150");
        assertEquals(1.5, canvas.getZoomFactor(), 1e-9);
        choose(" 75% ");
        assertEquals(0.75, canvas.getZoomFactor(), 1e-9);
        // At 75% the 400x200 image asks for 300x150.
        assertEquals(new Dimension(300, 150), canvas.getPreferredSize());
    }

    @Test
    public void presetsAreReadTheSameInAnotherLocale() throws Exception {
        Locale locale = Locale.getDefault();
        // German formatting uses a decimal comma, yet the presets must still parse and the stepped
        // value must still read 66.67% with a point.
        Locale.setDefault(Locale.GERMANY);
        try {
            choose("200%");
            assertEquals(2.0, canvas.getZoomFactor(), 1e-9);
            choose("70");
            wheel(InputEvent.CTRL_DOWN_MASK, 1);
            assertEquals("66.67%", zoom.getSelectedItem());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void invalidOrZeroZoomShowsTheMessageAndKeepsTheZoom() throws Exception {
        choose("150");
        Recorders.MESSAGES.clear();
        // Text, zero, a zero percentage and a negative value are all refused, and each gives one
        // message.
        for (String bad : new String[] {"abc", "0", "0%", "-50", "x%"}) {
            choose(bad);
        }
        assertEquals(5, Recorders.MESSAGES.size());
        assertEquals(Application.getMessage("MSG_InvalidZoomValue.Text"), Recorders.MESSAGES.get(0));
        // Refused inputs leave the zoom at the 150% chosen before them.
        assertEquals(1.5, canvas.getZoomFactor(), 1e-9);
    }

    @Test
    public void separatorCannotBeChosen() throws Exception {
        choose("100%");
        // Index 2 holds the "--" separator; trying to select it keeps 100% selected.
        onEdt(() -> zoom.setSelectedIndex(2));
        assertEquals("--", zoom.getItemAt(2));
        assertEquals("100%", zoom.getSelectedItem());
    }

    @Test
    public void ctrlWheelStepsThroughThePercentages() throws Exception {
        choose("100%");
        // Ctrl with a negative rotation steps to the next larger preset, so 100% goes to 200%.
        wheel(InputEvent.CTRL_DOWN_MASK, -1);
        assertEquals("200%", zoom.getSelectedItem());
        wheel(InputEvent.CTRL_DOWN_MASK, 1);
        wheel(InputEvent.CTRL_DOWN_MASK, 1);
        // Two steps down from 200% pass 100% and reach 66.67%.
        assertEquals("66.67%", zoom.getSelectedItem());
        // The factor comes from the rounded preset text, 0.6667, not from exactly two thirds.
        assertEquals(0.6667, canvas.getZoomFactor(), 1e-9);
        // from a typed zoom the wheel goes to the presets either side of it
        choose("70");
        wheel(InputEvent.CTRL_DOWN_MASK, 1);
        assertEquals("66.67%", zoom.getSelectedItem());
        choose("70");
        wheel(InputEvent.CTRL_DOWN_MASK, -1);
        assertEquals("100%", zoom.getSelectedItem());
        // it stops at the ends of the list
        choose("1%");
        wheel(InputEvent.CTRL_DOWN_MASK, 1);
        assertEquals("1%", zoom.getSelectedItem());
        choose("1000%");
        wheel(InputEvent.CTRL_DOWN_MASK, -1);
        assertEquals("1000%", zoom.getSelectedItem());
    }

    @Test
    public void wheelScrollsAndShiftWheelScrollsSideways() throws Exception {
        // At 1000% the image is 4000x2000, so both scroll bars have room to move.
        choose("1000%");
        // Validation lays out the scroll pane so that the scroll bars have their ranges before the
        // wheel events arrive.
        onEdt(() -> scroll.validate());
        wheel(0, 2);
        // Two notches scrolled 200, so each notch moves 100; three Shift notches then move the
        // horizontal bar 300.
        assertEquals(200, scroll.getVerticalScrollBar().getValue());
        assertEquals(0, scroll.getHorizontalScrollBar().getValue());
        wheel(InputEvent.SHIFT_DOWN_MASK, 3);
        assertEquals(300, scroll.getHorizontalScrollBar().getValue());
    }
}
