/*
 * Wraps any Swing component so it can be placed in a Radiance ribbon as a component projection.
 * The Model carries the component's enabled state and reports no icon, an empty caption and no
 * rich tooltip. The projection's supplier ignores both of its arguments and hands back the wrapped
 * instance. Enabled changes made through the Model reach the component first and are then
 * announced to Radiance listeners as an "enabled" property change.
 */
package com.jalbetor.apps.smartlearn.ui.ribbon.nativev8;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JComponent;

import org.pushingpixels.radiance.common.api.icon.RadianceIcon;
import org.pushingpixels.radiance.component.api.common.RichTooltip;
import org.pushingpixels.radiance.component.api.ribbon.synapse.model.ComponentContentModel;
import org.pushingpixels.radiance.component.api.ribbon.synapse.model.ComponentPresentationModel;
import org.pushingpixels.radiance.component.api.ribbon.synapse.projection.ComponentProjection;

public final class SwingComponentProjection extends ComponentProjection<JComponent, SwingComponentProjection.Model> {
    public SwingComponentProjection(JComponent component) {
        // The curried supplier returns the captured component for any projection and model, so
        // every projection yields the very same Swing instance, which can have only one parent at
        // a time.
        super(new Model(component), ComponentPresentationModel.withDefaults(), projection -> model -> component);
    }

    public static final class Model implements ComponentContentModel {
        private final JComponent component;
        /**
         * The Model is the event source, so listeners receive the Model rather than the component.
         */
        private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

        public Model(JComponent component) {
            this.component = component;
        }

        /**
         * Read live from the component, so this tracks changes made directly on the component,
         * though such changes fire no event here.
         */
        public boolean isEnabled() {
            return component.isEnabled();
        }

        public void setEnabled(boolean enabled) {
            // The old value is read before the change so that firePropertyChange can skip equal
            // values; setEnabled(true) on an already enabled component fires nothing.
            boolean oldValue = component.isEnabled();
            component.setEnabled(enabled);
            propertyChangeSupport.firePropertyChange("enabled", oldValue, enabled);
        }

        @Override
        public RadianceIcon.Factory getIconFactory() {
            return null;
        }

        @Override
        public String getCaption() {
            return "";
        }

        @Override
        public RichTooltip getRichTooltip() {
            return null;
        }

        @Override
        public void addPropertyChangeListener(PropertyChangeListener listener) {
            propertyChangeSupport.addPropertyChangeListener(listener);
        }

        @Override
        public void removePropertyChangeListener(PropertyChangeListener listener) {
            propertyChangeSupport.removePropertyChangeListener(listener);
        }
    }
}
