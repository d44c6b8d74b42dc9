/*
 * Renders an element whose tag name is fixed at construction, with the no-argument constructor
 * using "div".
 */
package com.jalbetor.apps.smartexaminer.designer.html;

public final class DivElement extends Element2 {
    private final String tagName;

    public DivElement(String tagName) {
        this.tagName = tagName;
    }

    public DivElement() {
        this("div");
    }

    @Override
    public final String getTagName() {
        return tagName;
    }
}
