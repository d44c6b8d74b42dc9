/*
 * An element that holds either literal text or children and is built through factory methods.
 * image() marks the element self-closing, and anchor() and image() set href or src only when the
 * argument is non-null.
 */
package com.jalbetor.apps.smartexaminer.designer.html;

public final class InlineElement extends Element2 {
    private final String text;
    private final String tagName;

    private InlineElement(String text, String tagName) {
        this.text = text;
        this.tagName = tagName;
    }

    /**
     * Arguments come as tag name and then text, the reverse of the constructor's order.
     */
    public static InlineElement create(String tagName, String text) {
        return new InlineElement(text, tagName);
    }

    public static InlineElement anchor(String href) {
        InlineElement element = new InlineElement(null, "a");
        if (href != null) {
            element.setAttribute("href", href);
        }
        return element;
    }

    public static InlineElement image(String src) {
        InlineElement element;

        (element = new InlineElement(null, "img")).selfClosing = true;

        if (src != null) {
            element.setAttribute("src", src);
        }

        return element;
    }

    @Override
    public final String getTagName() {
        return tagName;
    }

    @Override
    public final String render() {
        StringBuilder builder = new StringBuilder();

        appendOpenTag(builder);

        // Children take precedence: once any child is added the text is not written, and null or
        // blank text is skipped.
        if (!children.isEmpty()) {
            appendChildren(builder);
        } else if (text != null && !text.trim().isEmpty()) {
            builder.append(text);
        }

        if (!selfClosing) {
            appendCloseTag(builder);
        }
        return builder.toString();
    }
}
