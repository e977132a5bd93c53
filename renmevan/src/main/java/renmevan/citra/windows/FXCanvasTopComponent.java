/*
 * Shows the image canvas in an editor-mode NetBeans window whose tab cannot be closed, with a
 * status bar that holds an editable zoom combo box. Zoom requests come from the combo box or from
 * Ctrl plus the mouse wheel. The wheel handler only moves the combo selection, and the combo's
 * action listener parses the selected text into a factor and hands it to the canvas. Rendering
 * progress reported by the canvas shows or hides a busy overlay on the main window and, after a
 * file opens, selects "Fit Size". The canvas's image-file property drives the tab title and
 * tooltip, and code refers to combo items by index, so the preset list and the combo must stay in
 * step.
 */
package renmevan.citra.windows;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInput;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;

import renmevan.citra.Application;
import renmevan.citra.canvas.FXCanvas;
import renmevan.citra.canvas.FXContext;
import renmevan.citra.canvas.FXContextManager;
import renmevan.citra.event.ProgressAdapter;
import renmevan.citra.event.ProgressEvent;
import renmevan.citra.util.ImageUtilities;
import renmevan.swing.combo.SeparatorComboBox;

import net.java.swingfx.waitwithstyle.PerformanceInfiniteProgressPanel;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;
import org.openide.util.lookup.Lookups;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

@TopComponent.Description(
    preferredID = "FXCanvasTopComponent",
    persistenceType = TopComponent.PERSISTENCE_ALWAYS
)
@TopComponent.Registration(mode = "editor", openAtStartup = true)
public final class FXCanvasTopComponent extends TopComponent {
    /**
     * Created in initCustomComponents, so it is still null when the constructor first calls
     * updateName, which checks for that.
     */
    private FXCanvas canvas;
    /**
     * Holds the same strings in the same order as the combo items: index 0 is "Original", 1 is
     * "Fit Size", 2 is the separator, and from 3 on come ascending percent presets, an order the
     * wheel and lookup code depend on.
     */
    private List<String> zoomFactorList;
    /**
     * Installed as the main window's glass pane while the canvas renders, and hidden again when
     * rendering completes, is cancelled or fails.
     */
    private PerformanceInfiniteProgressPanel progressPane;
    private JPanel canvasContainer;
    private JPanel statusPane;
    private JScrollPane scrollPane;
    private JLabel statusLabel;
    private JComboBox zoomCombo;

    /**
     * updateName runs between the two setup steps, before the canvas exists, so the tab first gets
     * the default bundle title and tooltip.
     */
    private FXCanvasTopComponent() {
        initComponents();
        putClientProperty(TopComponent.PROP_CLOSING_DISABLED, Boolean.TRUE);
        updateName();
        initCustomComponents();
    }

    private void initComponents() {

        statusPane = new JPanel();
        zoomCombo = new SeparatorComboBox();
        statusLabel = new JLabel();
        scrollPane = new JScrollPane();
        canvasContainer = new JPanel();

        setLayout(new BorderLayout());

        statusPane.setLayout(new GridBagLayout());

        zoomCombo.setEditable(true);
        zoomCombo.setMaximumRowCount(10);
        zoomCombo.setPrototypeDisplayValue("Original");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        statusPane.add(zoomCombo, gridBagConstraints);

        Mnemonics.setLocalizedText(statusLabel, "status text");
        // Frames the label with a rounded one-pixel line in the look and feel's button shadow
        // color plus a small empty margin.
        statusLabel.setBorder(BorderFactory.createCompoundBorder(new LineBorder(UIManager.getDefaults().getColor("Button.shadow"), 1, true), BorderFactory.createEmptyBorder(1, 5, 1, 5)));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 3, 0, 0);
        statusPane.add(statusLabel, gridBagConstraints);

        add(statusPane, BorderLayout.SOUTH);

        canvasContainer.setLayout(new BorderLayout());
        scrollPane.setViewportView(canvasContainer);

        add(scrollPane, BorderLayout.CENTER);

    }

    /**
     * Passing focus to the canvas whenever the tab activates lets keyboard input reach it without
     * a click.
     */
    @Override
    protected void componentActivated() {
        super.componentActivated();
        canvas.requestFocusInWindow();
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
        
        // refresh the tab name and tooltip
        updateName(); 
    }
    
    private void initCustomComponents() {

        progressPane = new PerformanceInfiniteProgressPanel();
        Font font = new Font("Dialog", Font.BOLD, 24);
        progressPane.setFont(font);

        // canvas
        canvas = new FXCanvas();

        // The canvas replaces the container that initComponents set as the viewport view.
        scrollPane.setViewportView(canvas);
        // The 100-pixel step applies both to the scroll bar arrows and to the wheel handler below,
        // which multiplies it by the wheel's unit count.
        int unitInc = 100;
        scrollPane.getVerticalScrollBar().setUnitIncrement(unitInc);
        scrollPane.getHorizontalScrollBar().setUnitIncrement(unitInc);
        
        // The shared context and the canvas are linked in both directions.
        FXContext context = FXContextManager.getInstance();
        canvas.setContext(context);
        context.setCanvas(canvas);
        
        // zoom setup
        zoomFactorList = new ArrayList<String>();
        zoomFactorList.add("Original");      // index 0
        zoomFactorList.add("Fit Size");      // index 1
        zoomFactorList.add(SeparatorComboBox.SEPARATOR); // index 2
        zoomFactorList.add("1%");
        zoomFactorList.add("1.5%");
        zoomFactorList.add("2%");
        zoomFactorList.add("3%");
        zoomFactorList.add("4%");
        zoomFactorList.add("5%");
        zoomFactorList.add("6.25%");
        zoomFactorList.add("8.33%");
        zoomFactorList.add("12.5%");
        zoomFactorList.add("16.67%");
        zoomFactorList.add("25%");
        zoomFactorList.add("33.33%");
        zoomFactorList.add("50%");
        zoomFactorList.add("66.67%");
        zoomFactorList.add("100%");
        zoomFactorList.add("200%");
        zoomFactorList.add("300%");
        zoomFactorList.add("400%");
        zoomFactorList.add("500%");
        zoomFactorList.add("600%");
        zoomFactorList.add("700%");
        zoomFactorList.add("800%");
        zoomFactorList.add("900%");
        zoomFactorList.add("1000%");

        // Items are added in list order so that combo indices equal list indices.
        for (int i = 0; i < zoomFactorList.size(); i++) {
            zoomCombo.addItem(zoomFactorList.get(i));
        }
        // Only the width is overridden; the height keeps the preferred value computed from the
        // "Original" prototype.
        Dimension dim = zoomCombo.getPreferredSize();
        dim.width = 100;
        zoomCombo.setPreferredSize(dim);
        
        zoomCombo.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                zoomComboActionPerformed(evt);
            }
        });

        canvas.addProgressListener(new ProgressAdapter() {
            @Override
            public void progressStarted(ProgressEvent evt) {
                // Each progress callback queues its UI changes onto the Swing event thread with
                // invokeLater instead of touching components directly.
                EventQueue.invokeLater(new Runnable() {
                    public void run() {
                        // The progress pane is set as the glass pane only when the main window is
                        // a JFrame.
                        Frame mainWindow = WindowManager.getDefault().getMainWindow();
                        if (mainWindow instanceof JFrame) {
                            ((JFrame) mainWindow).setGlassPane(progressPane);
                        }
                        progressPane.setText("Rendering");
                        progressPane.setVisible(true);
                    }
                });
            }

            @Override
            public void progressCompleted(ProgressEvent evt) {
                // isOpenFile is read on the calling thread before the work is queued, so the
                // queued code uses the value from when rendering completed.
                final boolean openFile = canvas.isOpenFile();
                EventQueue.invokeLater(new Runnable() {
                    public void run() {                    
                        if (openFile) {
                            // Selecting "Fit Size" fires the combo's action listener, which scales
                            // the newly opened image to the visible area.
                            zoomCombo.setSelectedItem(zoomFactorList.get(1));
                            FXCanvasTopComponent.this.repaint();
                        }
                        progressPane.setVisible(false);
                        updateName();
                    }
                }); 
            }

            @Override
            public void progressCancelled(ProgressEvent evt) {
                EventQueue.invokeLater(new Runnable() {
                    public void run() {
                        progressPane.setVisible(false);
                    }
                });
            }

            @Override
            public void progressFailed(ProgressEvent evt) {
                EventQueue.invokeLater(new Runnable() {
                    public void run() {
                        progressPane.setVisible(false);
                    }
                });
            }
        });

        // Only the image-file property is handled, and it refreshes the tab title and tooltip.
        canvas.addPropertyChangeListener(new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                if (FXCanvas.IMAGE_FILE_PROPERTY.equals(evt.getPropertyName())) {
                    updateName();
                }
            }
        });

        // Built-in wheel scrolling is off, so this listener alone decides whether the wheel zooms
        // or scrolls.
        scrollPane.setWheelScrollingEnabled(false);
        scrollPane.addMouseWheelListener(new MouseWheelListener() {

            public void mouseWheelMoved(MouseWheelEvent evt) {

                // Block scrolls are ignored; only unit scrolls zoom or scroll.
                if (evt.getScrollType() != MouseWheelEvent.WHEEL_UNIT_SCROLL) {
                    return;
                }

                int modifiers = evt.getModifiersEx();
                // With Ctrl held, positive rotation steps to a smaller preset and negative
                // rotation to a larger one, each by changing the combo selection, which fires
                // zoomComboActionPerformed.
                if ((modifiers & MouseWheelEvent.CTRL_DOWN_MASK) == MouseWheelEvent.CTRL_DOWN_MASK) {
                    int val = evt.getWheelRotation();
                    if (val > 0) {
                        int index = determineZoomIndex();
                        // For "Fit Size" or typed text, determineZoomIndex returns the largest
                        // preset not above the current zoom. This increment then cancels the
                        // decrement below, so that preset itself is chosen; e.g. a fitted zoom of
                        // 0.3 yields index 13, "25%". A selected preset simply steps down by one,
                        // e.g. "50%" at 15 becomes "33.33%" at 14.
                        if (zoomCombo.getSelectedIndex() < 0 || zoomCombo.getSelectedIndex() == 1) {
                            index++;
                        }
                        index--;
                        // Indices 0 to 2 are not presets, so at "1%" (index 3) zooming out further
                        // does nothing.
                        if (index > 2) { // FIXME magic number
                            zoomCombo.setSelectedIndex(index);
                        }
                    } else if (val < 0) {
                        // Below 1% the index is that of "Fit Size"; from the separator the next
                        // step up is "1%".
                        int index = Math.max(determineZoomIndex(), 2);
                        // A preset steps to the next one; e.g. "Original" maps to "100%" at 17 and
                        // moves to "200%". At "1000%", the last item, the index reaches the item
                        // count and nothing changes.
                        index++;
                        if (index < zoomCombo.getItemCount()) {
                            zoomCombo.setSelectedIndex(index);
                        }
                    }
                } else if ((modifiers & MouseWheelEvent.SHIFT_DOWN_MASK) == MouseWheelEvent.SHIFT_DOWN_MASK) {
                    // Shift plus wheel scrolls horizontally by the wheel's unit count times the
                    // bar's 100-pixel increment, e.g. 3 units move 300 pixels.
                    JScrollBar hBar = scrollPane.getHorizontalScrollBar();
                    int totalScrollAmount = evt.getUnitsToScroll() * hBar.getUnitIncrement();
                    hBar.setValue(hBar.getValue() + totalScrollAmount);                    
                } else {
                    // Without modifiers the wheel scrolls vertically in the same way.
                    JScrollBar vBar = scrollPane.getVerticalScrollBar();
                    int totalScrollAmount = evt.getUnitsToScroll() * vBar.getUnitIncrement();
                    vBar.setValue(vBar.getValue() + totalScrollAmount);
                }
            }
        });
        
        statusLabel.setText("");

        // Publishing the canvas in this window's lookup lets code that queries the window's lookup
        // find the FXCanvas.
        associateLookup(Lookups.singleton(canvas));
    }

    /**
     * Uses the image file's name as the tab title and its full path as the tooltip. When there is
     * no canvas yet or no file, both come from the bundle keys.
     */
    private void updateName() {
        String name = null;
        String tooltip = null;
        if (canvas != null) {
            File file = canvas.getImageFile();
            if (file != null) {
                name = file.getName();
                tooltip = file.getPath();
            }
        }
        
        // fall back to the default name and tooltip
        if (name == null) {
            name = NbBundle.getMessage(FXCanvasTopComponent.class, "CTL_FXCanvasTopComponent");
            tooltip = NbBundle.getMessage(FXCanvasTopComponent.class, "HINT_FXCanvasTopComponent");
        }
        setDisplayName(name);
        setToolTipText(tooltip);
    }

    /**
     * Maps the combo selection to a preset index that the wheel handler can step from. "Original"
     * counts as "100%", and typed text that matches no item (index -1) is treated like "Fit Size".
     * For "Fit Size", the canvas zoom is compared with the presets in ascending order and the last
     * one not exceeding it is returned, e.g. zoom 0.3 gives 13 ("25%"), since "33.33%" is larger.
     * Below 1% the result stays 1.
     */
    private int determineZoomIndex() {
        int index = zoomCombo.getSelectedIndex();
        if (index == 0) {
            index = zoomFactorList.indexOf("100%");
        }
        if (index == -1) {
            index = 1;
        }

        // check if the selected index is a custom factor
        if (index == 1) {
            double zoom = canvas.getZoomFactor();
            // The presets are written in the US percent format, whatever the default locale.
            NumberFormat nf = NumberFormat.getPercentInstance(Locale.US);
            int tIndex = -1;
            // Starts at 3 to skip the two named items and the separator.
            for (int i = 3; i < zoomFactorList.size(); i++) {
                String el = zoomFactorList.get(i);
                double value = 1.0;
                try {
                    Number number = nf.parse(el);
                    value = number.doubleValue();
                } catch (ParseException ex) {
                }
                // The presets ascend, so the first one above the zoom ends the search.
                if (zoom < value) {
                    break;
                }
                tIndex = i;
            }
            if (tIndex != -1) {
                index = tIndex;
            }
        }

        return index;
    }

    /**
     * Turns the combo text into a zoom factor, where 1.0 is original size, and applies it to the
     * canvas. Unparsable or non-positive values show an error dialog instead.
     */
    private void zoomComboActionPerformed(ActionEvent evt) {
        
        boolean valid = true;
        double zoom = 1.0;

        String value = ((String) zoomCombo.getSelectedItem()).trim();

        // if user select 'fit size' option
        if (value.equalsIgnoreCase(zoomFactorList.get(1))) {
            // scale the image to fit the visible area
            BufferedImage image = canvas.getRenderedImage();
            // With no rendered image yet, the factor stays at 1.0.
            if (image != null) {
                Dimension areaSize = scrollPane.getViewport().getExtentSize();
                Dimension imageSize = new Dimension(image.getWidth(), image.getHeight());
                // The fit is computed against the visible viewport size, not the full canvas size.
                zoom = ImageUtilities.scaleToFit(imageSize, areaSize);
            }
        } else if (value.equalsIgnoreCase(zoomFactorList.get(0))) {
            zoom = 1.0;
        } else if (value.endsWith("%")) {
            try {
                // Parsing uses the US percent format of the presets in any locale, so "50%" gives
                // 0.5.
                NumberFormat nf = NumberFormat.getPercentInstance(Locale.US);
                Number number = nf.parse(value);
                zoom = number.doubleValue();
            } catch (Exception ex) {
                valid = false;
            }
        } else {
            try {
                // Text without a percent sign is still read as a percentage, so "75" becomes 0.75.
                zoom = Double.parseDouble(value) / 100.0;
            } catch (Exception ex) {
                valid = false;
            }
        }

        // Zero or negative factors, e.g. "0" or "-5%", are rejected just like text that fails to
        // parse.
        if (valid && zoom <= 0) {
            valid = false;
        }
        
        if (valid) {
            try {
                // An OutOfMemoryError thrown while applying the factor or repainting is caught and
                // reported in an error dialog rather than propagating.
                canvas.setZoomFactor(zoom);
                canvas.repaint();
            } catch (OutOfMemoryError ex) {
                String msg = Application.getMessage("MSG_OutOfMemoryError.Text");
                NotifyDescriptor nd = new NotifyDescriptor.Message(
                    msg, 
                    NotifyDescriptor.ERROR_MESSAGE
                ); 
                DialogDisplayer.getDefault().notify(nd); 
            }
        } else {
            String msg = Application.getMessage("MSG_InvalidZoomValue.Text");
            NotifyDescriptor nd = new NotifyDescriptor.Message(
                msg, 
                NotifyDescriptor.ERROR_MESSAGE
            ); 
            DialogDisplayer.getDefault().notify(nd); 
        }
    }
    
}
