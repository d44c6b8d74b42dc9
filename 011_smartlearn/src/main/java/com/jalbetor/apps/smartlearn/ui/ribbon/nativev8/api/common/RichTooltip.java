/*
 * Stores a title, a main description, extra description and footer sections, and two images. A
 * null title or description is stored as an empty string, so the later checks can rely on isEmpty.
 * toPlainText feeds the Swing tooltips of the command buttons, and toRadianceRichTooltip builds
 * the Radiance tooltip; empty parts are left out of both.
 */
package com.jalbetor.apps.smartlearn.ui.ribbon.nativev8.api.common;

import java.awt.Image;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lightweight rich-tooltip model that can be shown as plain text or converted to a Radiance rich tooltip.
 */
public class RichTooltip {
    private String title;
    private String description;
    private final List<String> descriptionSections = new ArrayList<>();
    private final List<String> footerSections = new ArrayList<>();
    private Image mainImage;
    private Image footerImage;

    public RichTooltip() {
        this("", "");
    }

    public RichTooltip(String title, String description) {
        this.title = title == null ? "" : title;
        this.description = description == null ? "" : description;
    }

    /**
     * Null and empty sections are dropped, so every stored section has text, and sections keep the
     * order in which they were added.
     */
    public void addDescriptionSection(String section) {
        if (section != null && !section.isEmpty()) {
            descriptionSections.add(section);
        }
    }

    public void addFooterSection(String section) {
        if (section != null && !section.isEmpty()) {
            footerSections.add(section);
        }
    }

    public void setMainImage(Image mainImage) {
        this.mainImage = mainImage;
    }

    public void setFooterImage(Image footerImage) {
        this.footerImage = footerImage;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The returned view cannot be changed by callers but reflects sections added later.
     */
    public List<String> getDescriptionSections() {
        return Collections.unmodifiableList(descriptionSections);
    }

    public List<String> getFooterSections() {
        return Collections.unmodifiableList(footerSections);
    }

    public Image getMainImage() {
        return mainImage;
    }

    public Image getFooterImage() {
        return footerImage;
    }

    /**
     * Only the title and description are used here. Title Next with description Go on gives "Next
     * - Go on", a title alone gives "Next", and both empty give null.
     */
    public String toPlainText() {
        StringBuilder text = new StringBuilder();
        if (!title.isEmpty()) {
            text.append(title);
        }
        if (!description.isEmpty()) {
            if (text.length() > 0) {
                text.append(" - ");
            }
            text.append(description);
        }
        return text.length() == 0 ? null : text.toString();
    }

    public org.pushingpixels.radiance.component.api.common.RichTooltip toRadianceRichTooltip() {
        org.pushingpixels.radiance.component.api.common.RichTooltip.Builder builder =
                org.pushingpixels.radiance.component.api.common.RichTooltip.builder();
        if (!title.isEmpty()) {
            builder.setTitle(title);
        }
        // The main description becomes the first Radiance description section, so description D
        // with sections A and B is shown as D, A, B.
        if (!description.isEmpty()) {
            builder.addDescriptionSection(description);
        }
        for (String section : descriptionSections) {
            builder.addDescriptionSection(section);
        }
        for (String section : footerSections) {
            builder.addFooterSection(section);
        }
        return builder.build();
    }
}
