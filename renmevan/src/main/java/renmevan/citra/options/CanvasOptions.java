/*
 * Reads the selection outline's two stroke colours and the tool overlay's colour and opacity from
 * the "canvas" preferences node, falling back to fixed defaults when nothing is stored; one shared
 * instance serves every caller.
 */
package renmevan.citra.options;

import java.awt.Color;

/**
 * Canvas Options: the selection and tool overlay paints
 */
public final class CanvasOptions extends AbstractOptions {
    private static CanvasOptions instance = new CanvasOptions();

    public static CanvasOptions getInstance() {
        return instance;
    }

    private static final String SELECTION_STROKE_PAINT1_PROPERTY = "selection_stroke_paint1";
    private static final String SELECTION_STROKE_PAINT2_PROPERTY = "selection_stroke_paint2";
    private static final String TOOL_OVERLAY_PAINT_PROPERTY = "tool_overlay_paint";
    private static final String TOOL_OVERLAY_OPACITY_PROPERTY = "tool_overlay_opacity";

    private CanvasOptions() {
        nodeName = "canvas";
    }

    /**
     * Colours are stored as ARGB ints; the true flag keeps the stored alpha, and getRGB of the
     * Color constants used as defaults is fully opaque.
     */
    private Color getColor(String key, Color def) {
        return new Color(getPreferences().getInt(key, def.getRGB()), true);
    }

    public Color getSelectionStrokePaint1() {
        return getColor(SELECTION_STROKE_PAINT1_PROPERTY, Color.BLACK);
    }

    public Color getSelectionStrokePaint2() {
        return getColor(SELECTION_STROKE_PAINT2_PROPERTY, Color.WHITE);
    }

    public Color getToolOverlayPaint() {
        return getColor(TOOL_OVERLAY_PAINT_PROPERTY, Color.BLUE);
    }

    /** @return the alpha (0..255) of the tool overlay fill */
    public int getToolOverlayOpacity() {
        // Defaults to 25 of 255, roughly a tenth opaque.
        return getPreferences().getInt(TOOL_OVERLAY_OPACITY_PROPERTY, 25);
    }
}
