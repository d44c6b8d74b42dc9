/*
 * Stand-in for radiance-component (org.pushing-pixels, not served by the registry): a content model joined to a presentation model, building a Swing component.
 * Plain Swing, only the members that SmartLearn's ribbon folder calls.
 */
package org.pushingpixels.radiance.component.api.common.projection;

import javax.swing.JComponent;
import java.util.function.Function;

public abstract class Projection<T extends JComponent, C, P> {
    private final C contentModel;
    private final P presentationModel;
    private final ComponentSupplier<T, C, P> componentSupplier;

    protected Projection(C contentModel, P presentationModel, ComponentSupplier<T, C, P> componentSupplier) {
        this.contentModel = contentModel;
        this.presentationModel = presentationModel;
        this.componentSupplier = componentSupplier;
    }

    public C getContentModel() {
        return contentModel;
    }

    public P getPresentationModel() {
        return presentationModel;
    }

    public T buildComponent() {
        return componentSupplier.getComponentSupplier(this).apply(this);
    }

    @FunctionalInterface
    public interface ComponentSupplier<T extends JComponent, C, P> {
        Function<Projection<T, C, P>, T> getComponentSupplier(Projection<T, C, P> projection);
    }
}
