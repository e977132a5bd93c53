/*
 * Renders any item equal to "--" as a horizontal separator and refuses to select it, so the
 * separator splits groups of items in the list.
 */
package renmevan.swing.combo;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JSeparator;

/**
 * A combo box that shows the item "--" as a separator line that cannot be selected.
 */
public class SeparatorComboBox extends JComboBox<Object> {

    public static final String SEPARATOR = "--";

    public SeparatorComboBox() {
        setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index,
                    boolean isSelected, boolean cellHasFocus) {
                // A fresh JSeparator replaces the label for that cell, so the item's text is never
                // shown.
                if (SEPARATOR.equals(value)) {
                    return new JSeparator();
                }
                return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            }
        });
    }

    @Override
    public void setSelectedItem(Object item) {
        // Choosing the separator leaves the current selection as it was.
        if (!SEPARATOR.equals(item)) {
            super.setSelectedItem(item);
        }
    }
}
