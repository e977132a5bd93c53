/*
 * Stand-in for SwingFX's PerformanceInfiniteProgressPanel, which no registry serves.
 * Written from its callers in this project only: a glass pane that, while visible, paints a
 * translucent veil, its text and a moving mark.
 */
package net.java.swingfx.waitwithstyle;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.Timer;

public class PerformanceInfiniteProgressPanel extends JComponent {

    private String text = "";
    private int step;
    private final Timer timer = new Timer(100, e -> {
        step = (step + 1) % 12;
        repaint();
    });

    public void setText(String text) {
        this.text = text;
        repaint();
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible) {
            timer.start();
        } else {
            timer.stop();
        }
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D) g.create();
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        int w = getWidth();
        int h = getHeight();
        g2d.setColor(new Color(255, 255, 255, 160));
        g2d.fillRect(0, 0, w, h);

        // the moving mark: a dot that goes round a circle
        double angle = step * Math.PI / 6;
        int cx = w / 2 + (int) (30 * Math.cos(angle));
        int cy = h / 2 - 20 + (int) (30 * Math.sin(angle));
        g2d.setColor(Color.DARK_GRAY);
        g2d.fillOval(cx - 6, cy - 6, 12, 12);

        if (text != null) {
            g2d.setFont(getFont());
            FontMetrics fm = g2d.getFontMetrics();
            g2d.drawString(text, (w - fm.stringWidth(text)) / 2, h / 2 + 30 + fm.getAscent());
        }
        g2d.dispose();
    }
}
