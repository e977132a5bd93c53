/*
 * Provides a toggle button that acts as a pick-one menu: pressing and holding it opens a popup of
 * choices, and a quick click runs the action of the last choice picked. A mouse press starts a
 * timer and a release stops it, so the popup opens only when the button is held for the timer
 * delay. A container listener on the popup hooks every radio-button item as it is added. Selecting
 * such an item closes the popup, copies its icon and text onto the button, records it as the
 * current item and turns the button on.
 */
package renmevan.swing.button;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToggleButton;
import javax.swing.Timer;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.MouseInputListener;

/**
 * Simple button contains a ComboMenu style component
 *
 */
public class ComboToggleButton extends JToggleButton {
    protected JPopupMenu popupMenu;
    protected JMenuItem selectedItem;
    protected Timer timer;
    /**
     * Milliseconds the button must be held before the popup opens; it is read once in the
     * constructor, so changing it later does not affect the existing timer.
     */
    protected int delay = 500;
    
    private MouseInputListener componentMouseInputListener = new MouseInputAdapter() {
        @Override
        public void mousePressed(MouseEvent evt) {
            componentMousePressed(evt);
        }
        @Override
        public void mouseReleased(MouseEvent evt) {
            componentMouseReleased(evt);
        }
    };
    
    private ActionListener componentActionListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent evt) {
            componentActionPerformed(evt);
        }
    };
 
    /**
     * Creates a ComboToggleButton
     */
    public ComboToggleButton() {
        popupMenu = new JPopupMenu();
        popupMenu.addContainerListener(new ContainerListener() {
            @Override
            public void componentAdded(ContainerEvent evt) {
                popupMenuComponentAdded(evt);
            }
            @Override
            public void componentRemoved(ContainerEvent evt) {
                popupMenuComponentRemoved(evt);
            }
        });
        // The listener field is declared further down but is already set here, because field
        // initializers run before the constructor body.
        timer = new Timer(delay, timerActionListener);
        addActionListener(componentActionListener);
        
        addMouseListener(componentMouseInputListener);
        addMouseMotionListener(componentMouseInputListener);
    }
    
    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2d = (Graphics2D)g;
        int w = getWidth();
        int h = getHeight();
        
        Paint oldPaint = g2d.getPaint();
        g2d.setPaint(Color.BLACK);
        
        // Draws a small right-angled triangle in the bottom-right corner as a hint that a menu
        // exists; for a 40x30 button the corners are (36,26), (36,20) and (30,26).
        int xPoints[] = { w - 4, w - 4, w - 10 };
        int yPoints[] = { h - 4, h - 10, h - 4 };
        g2d.fillPolygon(xPoints, yPoints, xPoints.length);
        
        g2d.setPaint(oldPaint);
    }
    
    public JPopupMenu getPopupMenu() {
        return popupMenu;
    }
    
    public void setPopupVisible(boolean v) {
        if (v) {
            showPopup();
        } else {
            hidePopup();
        }
    }
    
    public boolean isPopupVisible() {
        return popupMenu.isVisible();
    }
    
    public void showPopup() {
        if (!isPopupVisible()) {
            // Places the menu's top-left corner at the button's top-right corner, so it opens
            // beside the button; the visibility check avoids showing it again while it is already
            // open.
            popupMenu.show(this, getWidth(), 0);
        }
    }
    
    public void hidePopup() {
        popupMenu.setVisible(false);
    }
    
    @Override
    public Action getAction() {
        // Once an item has been picked, its action is reported as the button's action in place of
        // the button's own.
        if (selectedItem != null) {
            return selectedItem.getAction();
        }
        return super.getAction();
    }
    
    protected void componentMousePressed(MouseEvent evt) {
        timer.start();
    }
    
    protected void componentMouseReleased(MouseEvent evt) {
        // Releasing before the delay stops the timer, so a quick click only fires the normal
        // action event and never opens the popup.
        timer.stop();
    }
    
    protected void componentItemStateChanged(ItemEvent evt) {
        if (selectedItem == null) {
            return;
        }
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            selectedItem.setSelected(true);
        }
    }
    
    /**
     * Runs the picked item's action on a click; nothing happens before any item is picked or when
     * that item has no action.
     */
    protected void componentActionPerformed(ActionEvent evt) {
        if (selectedItem != null) {
            Action action = selectedItem.getAction();
            if (action != null) {
                action.actionPerformed(evt);
            }
        }
    }
    
    protected void timerActionPerformed(ActionEvent evt) {
        // A Swing timer repeats by default, so it is stopped first to open the popup only once per
        // press.
        timer.stop();
        this.showPopup();
    }
    
    protected void popupMenuComponentAdded(ContainerEvent evt) {
        Component comp = evt.getChild();
        // Only radio-button items get the listener, so other kinds of menu item never change the
        // button's icon or current item.
        if (comp instanceof JRadioButtonMenuItem) {
            JRadioButtonMenuItem menuItem = (JRadioButtonMenuItem)comp;
            menuItem.addItemListener(popupMenuItemListener);
        }
    }
    
    protected void popupMenuComponentRemoved(ContainerEvent evt) {
        Component comp = evt.getChild();
        if (comp instanceof JRadioButtonMenuItem) {
            JRadioButtonMenuItem menuItem = (JRadioButtonMenuItem)comp;
            menuItem.removeItemListener(popupMenuItemListener);
        }
    }
    
    private ActionListener timerActionListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent evt) {
            timerActionPerformed(evt);
        }
    };
    
    private ItemListener popupMenuItemListener = new ItemListener() {
        @Override
        public void itemStateChanged(ItemEvent evt) {
            popupMenuItemStateChanged(evt);
        }
    };
    
    public void popupMenuItemStateChanged(ItemEvent evt) {
        if (evt.getStateChange() != ItemEvent.SELECTED) {
            return;
        }
        this.hidePopup();
        // The cast holds because this listener is attached only to radio-button menu items.
        JMenuItem menuItem = (JMenuItem)evt.getSource();
        this.setIcon(menuItem.getIcon());
        this.setToolTipText(menuItem.getText());
        selectedItem = menuItem;
        // Checking first skips setting the state again when the button is already on.
        if (!this.isSelected()) {
            this.setSelected(true);
        }
        this.repaint();
    }
    
}
