/*
 * Stand-in for radiance-component (org.pushing-pixels, not served by the registry): rich tooltip with title, description and footer sections.
 * Plain Swing, only the members that SmartLearn's ribbon folder calls.
 */
package org.pushingpixels.radiance.component.api.common;

import java.util.ArrayList;
import java.util.List;

public class RichTooltip {
    private String title;
    private final List<String> descriptionSections = new ArrayList<>();
    private final List<String> footerSections = new ArrayList<>();

    public static Builder builder() {
        return new Builder();
    }

    public String getTitle() {
        return title;
    }

    public List<String> getDescriptionSections() {
        return descriptionSections;
    }

    public List<String> getFooterSections() {
        return footerSections;
    }

    /** Tooltip text for a plain Swing component: the title, then every section on its own line. */
    public String toHtml() {
        StringBuilder sb = new StringBuilder("<html>");
        if (title != null) sb.append("<b>").append(title).append("</b>");
        for (String s : descriptionSections) sb.append("<br>").append(s);
        for (String s : footerSections) sb.append("<br><i>").append(s).append("</i>");
        return sb.append("</html>").toString();
    }

    public static class Builder {
        private final RichTooltip tooltip = new RichTooltip();

        public Builder setTitle(String title) {
            tooltip.title = title;
            return this;
        }

        public Builder addDescriptionSection(String section) {
            tooltip.descriptionSections.add(section);
            return this;
        }

        public Builder addFooterSection(String section) {
            tooltip.footerSections.add(section);
            return this;
        }

        public RichTooltip build() {
            return tooltip;
        }
    }
}
