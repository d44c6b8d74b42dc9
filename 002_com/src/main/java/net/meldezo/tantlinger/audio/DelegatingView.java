/*
 * Every layout, painting, position-mapping and document-update call goes straight to the one
 * wrapped view. That view is shown as this view's only child at the same allocation, so the
 * wrapper can stand in the view tree while the delegate does the work.
 */
package net.meldezo.tantlinger.audio;

import java.awt.Graphics;
import java.awt.Shape;

import javax.swing.event.DocumentEvent;
import javax.swing.text.BadLocationException;
import javax.swing.text.Position;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * A view that lays out, paints and maps positions through another view of the same element.
 */
class DelegatingView extends View {

    /**
     * The single child, set once in the constructor and never replaced.
     */
    final View delegate;

    DelegatingView(View delegate) {
        // Shares the delegate's element, so both views answer for the same part of the document.
        super(delegate.getElement());
        this.delegate = delegate;
    }

    /** The delegate is hung below this view once this view has a parent to get its factory from. */
    public void setParent(View parent) {
        super.setParent(parent);
        // Passing null detaches the delegate too, so a removed wrapper leaves no child still
        // pointing up to it.
        delegate.setParent(parent == null ? null : this);
    }

    public float getPreferredSpan(int axis) {
        return delegate.getPreferredSpan(axis);
    }

    public float getMinimumSpan(int axis) {
        return delegate.getMinimumSpan(axis);
    }

    public float getMaximumSpan(int axis) {
        return delegate.getMaximumSpan(axis);
    }

    public float getAlignment(int axis) {
        return delegate.getAlignment(axis);
    }

    public void setSize(float width, float height) {
        delegate.setSize(width, height);
    }

    public void paint(Graphics g, Shape allocation) {
        delegate.paint(g, allocation);
    }

    public int getViewCount() {
        // Always one child, matching getView, which returns the delegate whatever index is asked
        // for.
        return 1;
    }

    public View getView(int n) {
        return delegate;
    }

    public Shape getChildAllocation(int index, Shape allocation) {
        // The child gets the whole allocation unchanged, so shapes computed by the delegate line
        // up with this view's.
        return allocation;
    }

    public Shape modelToView(int pos, Shape a, Position.Bias b) throws BadLocationException {
        return delegate.modelToView(pos, a, b);
    }

    public int viewToModel(float x, float y, Shape a, Position.Bias[] bias) {
        return delegate.viewToModel(x, y, a, bias);
    }

    public void insertUpdate(DocumentEvent e, Shape a, ViewFactory f) {
        // Forwarded with the same shape and factory, as this view keeps no layout of its own to
        // refresh.
        delegate.insertUpdate(e, a, f);
    }

    public void removeUpdate(DocumentEvent e, Shape a, ViewFactory f) {
        delegate.removeUpdate(e, a, f);
    }

    public void changedUpdate(DocumentEvent e, Shape a, ViewFactory f) {
        delegate.changedUpdate(e, a, f);
    }

    public int getResizeWeight(int axis) {
        return delegate.getResizeWeight(axis);
    }
}
