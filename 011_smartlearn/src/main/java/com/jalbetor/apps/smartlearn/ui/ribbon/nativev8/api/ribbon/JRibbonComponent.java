/*
 * Wraps a Swing component for a legacy ribbon band. Its content model and
 * LegacyRibbonComponentProjection are built once in the constructor, so every toProjection call
 * returns the same projection.
 */
package com.jalbetor.apps.smartlearn.ui.ribbon.nativev8.api.ribbon;

import com.jalbetor.apps.smartlearn.ui.ribbon.nativev8.api.common.RichTooltip;

import javax.swing.JComponent;

public class JRibbonComponent {
    private final JComponent component;
    private RichTooltip richTooltip;
    private final LegacyRibbonComponentProjection.LegacyComponentContentModel contentModel;
    private final LegacyRibbonComponentProjection projection;

    public JRibbonComponent(JComponent component) {
        this.component = component;
        this.contentModel = new LegacyRibbonComponentProjection.LegacyComponentContentModel(component);
        this.projection = new LegacyRibbonComponentProjection(contentModel, component);
    }

    JComponent getComponent() {
        return component;
    }

    /**
     * Only the plain-text form of the rich tooltip reaches the Swing component, and a null tooltip
     * clears it.
     */
    public void setRichTooltip(RichTooltip richTooltip) {
        this.richTooltip = richTooltip;
        this.component.setToolTipText(richTooltip == null ? null : richTooltip.toPlainText());
    }

    public RichTooltip getRichTooltip() {
        return richTooltip;
    }

    LegacyRibbonComponentProjection toProjection() {
        return projection;
    }

    LegacyRibbonComponentProjection.LegacyComponentContentModel getContentModel() {
        return contentModel;
    }
}
