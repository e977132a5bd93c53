/*
 * Base for filters that keep a name and the context they belong to, and delegate both the image
 * operation and the tool to an optional settings pane. Until a subclass assigns settingsComponent,
 * getFilterOp and getTool both return null, which the canvas and the context treat as no operation
 * and no tool.
 */
package renmevan.citra.canvas;

import java.awt.image.BufferedImageOp;

import javax.swing.JComponent;

import renmevan.citra.canvas.tool.FXTool;

/**
 * Base implementation of the Filter
 */
public abstract class AbstractFXFilter implements FXFilter {

    protected String name;
    protected FXContext context;
    protected AbstractFXFilterSettingsPane settingsComponent;

    public AbstractFXFilter(String name, FXContext context) {
        this.name = name;
        this.context = context;

    }

    public String getName() {
        return name;
    }

    public FXContext getContext() {
        return context;
    }

    public JComponent getSettingsComponent() {
        return settingsComponent;
    }

    public BufferedImageOp getFilterOp() {
        if (settingsComponent != null) {
            return settingsComponent.getFilterOp();
        } else {
            return null;
        }
    }

    public FXTool getTool() {
        if (settingsComponent != null) {
            return settingsComponent.getTool();
        } else {
            return null;
        }
    }
}
