package com.jalbetor.apps.smartlearn.ui.ribbon.nativev8.api.ribbon;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.function.Function;

import javax.swing.JComponent;

import org.pushingpixels.radiance.common.api.icon.RadianceIcon;
import org.pushingpixels.radiance.component.api.common.RichTooltip;
import org.pushingpixels.radiance.component.api.common.projection.Projection;
import org.pushingpixels.radiance.component.api.ribbon.synapse.model.ComponentContentModel;
import org.pushingpixels.radiance.component.api.ribbon.synapse.model.ComponentPresentationModel;
import org.pushingpixels.radiance.component.api.ribbon.synapse.projection.ComponentProjection;

/**
 * Wraps a pre-built {@link JComponent} as a {@link ComponentProjection}.
 *
 * <p>The component is returned as-is by the projection's supplier, and its
 * {@code enabled} property can be toggled at runtime through the content
 * model, which fires a property change.</p>
 */
final class LegacyRibbonComponentProjection extends ComponentProjection<JComponent, LegacyRibbonComponentProjection.LegacyComponentContentModel> {

    /**
     * Creates a projection wrapping the given Swing component.
     *
     * @param contentModel The legacy content model wrapping the component.
     * @param component    The Swing component supplied by this projection.
     */
    LegacyRibbonComponentProjection(LegacyComponentContentModel contentModel, JComponent component) {
        // Uses the default presentation model. The supplier hands back the same pre-built
        // component rather than creating one per projection.
        super(contentModel, ComponentPresentationModel.withDefaults(),
                new LegacyComponentSupplier(component));
    }

    /**
     * Legacy content model for {@link JComponent} projections. Bridges the
     * Swing {@code setEnabled} contract to the V8 content model property
     * change mechanism.
     */
    static final class LegacyComponentContentModel implements ComponentContentModel {
        private final JComponent component;
        /**
         * Listeners here only hear "enabled" changes made through this model's setEnabled. Calling
         * setEnabled directly on the component fires nothing here.
         */
        private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

        LegacyComponentContentModel(JComponent component) {
            this.component = component;
        }

        public boolean isEnabled() {
            return this.component.isEnabled();
        }

        public void setEnabled(boolean enabled) {
            // The old value is read before the change. PropertyChangeSupport fires no event when
            // old and new are equal, so setting the current state is silent.
            boolean old = this.component.isEnabled();
            this.component.setEnabled(enabled);
            this.propertyChangeSupport.firePropertyChange(
                    "enabled", old, enabled);
        }

        public RadianceIcon.Factory getIconFactory() {
            // The wrapped component draws itself. The model supplies no icon, an empty caption and
            // no tooltip.
            return null;
        }

        public String getCaption() {
            return "";
        }

        public RichTooltip getRichTooltip() {
            return null;
        }

        public void addPropertyChangeListener(PropertyChangeListener listener) {
            this.propertyChangeSupport.addPropertyChangeListener(listener);
        }

        public void removePropertyChangeListener(PropertyChangeListener listener) {
            this.propertyChangeSupport.removePropertyChangeListener(listener);
        }
    }

    /**
     * Supplies the wrapped Swing component, ignoring the projection argument
     * since the component is pre-created.
     */
    private static final class LegacyComponentSupplier
            implements Projection.ComponentSupplier<JComponent, LegacyComponentContentModel, ComponentPresentationModel> {
        private final JComponent component;

        private LegacyComponentSupplier(JComponent component) {
            this.component = component;
        }

        @Override
        public Function<Projection<JComponent, LegacyComponentContentModel, ComponentPresentationModel>,
                JComponent> getComponentSupplier(
                Projection<JComponent, LegacyComponentContentModel, ComponentPresentationModel> projection) {
            // The projection argument is ignored. Every call returns the same component instance,
            // which can belong to only one Swing parent at a time.
            return new Function<>() {
                @Override
                public JComponent apply(
                        Projection<JComponent, LegacyComponentContentModel, ComponentPresentationModel> proj) {
                    return LegacyComponentSupplier.this.component;
                }
            };
        }
    }
}
