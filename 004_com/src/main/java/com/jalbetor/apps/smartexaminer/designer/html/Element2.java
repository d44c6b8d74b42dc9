/*
 * Builds a tree of markup elements and turns it into an HTML string. Each element keeps its
 * children in add order, its attributes and styles in insertion-ordered maps, and a link to its
 * parent. Subclasses supply only the tag name. render() writes the open tag and then, unless
 * selfClosing is set, each child's render() output and the close tag, so rendering recurses down
 * the tree.
 */
package com.jalbetor.apps.smartexaminer.designer.html;

import static java.lang.String.format;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class Element2 {
    protected final List children = new ArrayList<>();

    private Map attributes = new LinkedHashMap<>();

    private Map styles = new LinkedHashMap<>();

    private Element2 parent;

    protected boolean selfClosing;

    public final void addChild(Element2 child) {
        children.add(child);

        Element2 parentRef = this;
        Element2 childRef = child;

        // The child gets this element as its parent but stays in any earlier parent's list, so
        // adding it twice lists it twice.
        child.parent = parentRef;
    }

    public final void setAttribute(String name, Object value) {
        // The value is stored through toString(), so a null value throws NullPointerException.
        attributes.put(name, value.toString());
    }

    public final void setStyle(String name, String value) {
        styles.put(name, value);
    }

    public abstract String getTagName();

    public String render() {
        StringBuilder builder = new StringBuilder();

        appendOpenTag(builder);

        if (!selfClosing) {
            appendChildren(builder);
            appendCloseTag(builder);
        }

        return builder.toString();
    }

    protected final void appendOpenTag(StringBuilder builder) {
        builder.append(format("<%s", getTagName()));

        if (!attributes.isEmpty()) {
            attributes.forEach(
                    (name, value) -> builder.append(format(" %s=\"%s\"", name, value))
            );
        }

        if (!styles.isEmpty()) {
            StringBuilder styleBuilder = new StringBuilder();

            styles.forEach(
                    (name, value) -> {
                        // A null style value stays in the map but is left out of the output; for
                        // example, color "red" plus width null renders style="color: red; " with
                        // its trailing space.
                        if (value != null) {
                            styleBuilder.append(format("%s: %s; ", name, value));
                        }
                    }
            );

            // When every style value is null, no style attribute is written at all.
            if (!styleBuilder.toString().trim().isEmpty()) {
                builder.append(format(" style=\"%s\"", styleBuilder.toString()));
            }
        }

        builder.append(selfClosing ? " />" : ">");
    }

    protected final void appendChildren(StringBuilder builder) {
        for (Object child : children) {
            builder.append(((Element2) child).render());
        }
    }

    protected final void appendCloseTag(StringBuilder builder) {
        builder.append(format("</%s>", getTagName()));
    }

    public final Element2 getParent() {
        return parent;
    }

    @Override
    public String toString() {
        return render();
    }
}
