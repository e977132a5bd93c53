/*
 * Shows the chosen colour as a 32 by 16 swatch icon; a click opens a colour chooser seeded with
 * that colour, and a chosen colour replaces it.
 */
package renmevan.swing.button;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JColorChooser;

/**
 * A button that shows its colour; a click chooses another one.
 */
public class ColorChooserButton extends JButton {

    protected Color color = Color.BLACK;

    public ColorChooserButton() {
        setIcon(new Icon() {
            public void paintIcon(Component c, Graphics g, int x, int y) {
                // The icon reads the field at paint time, so a repaint is all that a colour change
                // needs.
                g.setColor(color);
                g.fillRect(x, y, getIconWidth(), getIconHeight());
                g.setColor(Color.GRAY);
                // One pixel less in each direction keeps the grey border inside the icon's bounds.
                g.drawRect(x, y, getIconWidth() - 1, getIconHeight() - 1);
            }

            public int getIconWidth() {
                return 32;
            }

            public int getIconHeight() {
                return 16;
            }
        });
        addActionListener(evt -> {
            Color newColor = JColorChooser.showDialog(this, "Choose Color", color);
            // Null means the chooser was cancelled, which keeps the old colour.
            if (newColor != null) {
                setColor(newColor);
            }
        });
    }

    public void setColor(Color color) {
        this.color = color;
        // No change event is fired; callers read getColor.
        repaint();
    }

    public Color getColor() {
        return color;
    }
}
