/*
 * Builds one immutable set of dialog colours from the user's saved dialog background, the Swing
 * look-and-feel defaults in UIManager and fixed fallbacks, then hands it out through getters.
 * current() picks a base background first and derives the other colours from it or checks them
 * against it. That makes its step order matter: the text colour must exist before the muted text,
 * field, card, border and link colours can be blended from it. The static helpers mix colours, set
 * alpha and measure luminance contrast, and they push text colours up to fixed minimum contrast
 * ratios.
 */
package com.jalbetor.apps.smartlearn.theme;

import com.jalbetor.apps.smartlearn.UserSettings;
import com.jalbetor.apps.smartlearn.Util;

import java.awt.Color;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.UIManager;

public final class DialogThemePalette {
    private final Color actionPanelColor;
    private final Color textColor;
    private final Color mutedTextColor;
    private final Color fieldBackgroundColor;
    private final Color cardBackgroundColor;
    private final Color borderColor;
    private final Color buttonBackgroundColor;
    private final Color buttonTextColor;
    private final Color linkColor;
    private final Color errorColor;

    private DialogThemePalette(Color actionPanelColor,
                               Color textColor,
                               Color mutedTextColor,
                               Color fieldBackgroundColor,
                               Color cardBackgroundColor,
                               Color borderColor,
                               Color buttonBackgroundColor,
                               Color buttonTextColor,
                               Color linkColor,
                               Color errorColor) {
        this.actionPanelColor = actionPanelColor;
        this.textColor = textColor;
        this.mutedTextColor = mutedTextColor;
        this.fieldBackgroundColor = fieldBackgroundColor;
        this.cardBackgroundColor = cardBackgroundColor;
        this.borderColor = borderColor;
        this.buttonBackgroundColor = buttonBackgroundColor;
        this.buttonTextColor = buttonTextColor;
        this.linkColor = linkColor;
        this.errorColor = errorColor;
    }

    /**
     * Each colour is taken from a chain of fallbacks, keeping the first non-null value. The base
     * background comes from the user setting, then the UIManager keys "Panel.background" or
     * "control", then a fresh JPanel's default.
     */
    public static DialogThemePalette current() {
        Color themeDialogBackground = UserSettings.getCurrentDialogBackgroundColor();
        Color baseBackground = themeDialogBackground;
        if (baseBackground == null) {
            baseBackground = firstUiColor("Panel.background", "control");
        }
        if (baseBackground == null) {
            baseBackground = new JPanel().getBackground();
        }

        // Text from the look and feel is still forced to at least 4.5:1 against the base; without
        // one, the better of the two fixed dark and light greys is used.
        Color text = firstUiColor("Label.foreground", "TextField.foreground", "controlText");
        if (text == null) {
            text = getReadableForeground(baseBackground);
        }
        text = ensureContrast(text, baseBackground, 4.5d);

        // Muted text moves 14% of the way toward the background, so black text on white gives
        // (36,36,36), and it is then held to a looser 3.9:1 minimum.
        Color mutedText = blendColors(text, baseBackground, 0.14f);
        mutedText = ensureContrast(mutedText, baseBackground, 3.9d);

        // When the user has chosen a dialog background, the look-and-feel field colour is not
        // consulted, and the field is always blended 10% from that background toward the text
        // colour.
        Color fieldBackground = themeDialogBackground != null
            ? null
            : firstUiColor("TextField.background", "FormattedTextField.background", "EditorPane.background");
        if (fieldBackground == null) {
            fieldBackground = blendColors(baseBackground, text, 0.10f);
        }

        // Cards sit 5% toward the text colour and carry alpha 232 of 255, so they are slightly
        // translucent over whatever is painted beneath them.
        Color cardBackground = withAlpha(blendColors(baseBackground, text, 0.05f), 232);

        // The shared application border colour wins; the UIManager keys and a 25% blend are used
        // only when it is null.
        Color border = Util.BORDER_COLOR;
        if (border == null) {
            border = firstUiColor("Component.borderColor", "nimbusBorder", "controlDkShadow", "controlShadow");
        }
        if (border == null) {
            border = blendColors(baseBackground, text, 0.25f);
        }

        Color buttonBackground = firstUiColor("Button.background");
        if (buttonBackground == null) {
            buttonBackground = new JButton().getBackground();
        }

        Color buttonText = firstUiColor("Button.foreground");
        // A look-and-feel button foreground under 5.5:1 against the button background is replaced
        // outright, and ensureContrast then re-checks whichever colour was chosen.
        if (buttonText == null || contrastRatio(buttonText, buttonBackground) < 5.5d) {
            buttonText = getReadableForeground(buttonBackground);
        }
        buttonText = ensureContrast(buttonText, buttonBackground, 5.5d);

        // The action panel uses a darker shade of the shared table stripe colour; when that is
        // null it falls back to toolbar, menu bar or panel backgrounds, then to a fixed grey.
        Color actionPanel = Util.TABLE_ALT_STRIP_COLOR == null
            ? null
            : Util.TABLE_ALT_STRIP_COLOR.darker();
        if (actionPanel == null) {
            actionPanel = firstUiColor("ToolBar.background", "MenuBar.background", "Panel.background");
        }
        if (actionPanel == null) {
            actionPanel = new Color(0xAAAAAA);
        }
        if (actionPanel == null) {
            actionPanel = blendColors(baseBackground, text, 0.12f);
        }

        Color link = firstUiColor("Component.linkColor", "Hyperlink.foreground");
        if (link == null) {
            // Without a theme link colour, the link is the text colour shifted 20% toward the
            // border, then held to 4.2:1 against the base.
            link = blendColors(text, border, 0.20f);
        }
        link = ensureContrast(link, baseBackground, 4.2d);

        // The error colour is used as found, or as a fixed red, and unlike the text colours it is
        // not checked for contrast.
        Color error = firstUiColor("Component.errorFocusColor", "nimbusRed");
        if (error == null) {
            error = new Color(190, 72, 62);
        }

        return new DialogThemePalette(actionPanel,
                text,
                mutedText,
                fieldBackground,
                cardBackground,
                border,
                buttonBackground,
                buttonText,
                link,
                error);
    }

    public Color getActionPanelColor() {
        return actionPanelColor;
    }

    public Color getTextColor() {
        return textColor;
    }

    public Color getMutedTextColor() {
        return mutedTextColor;
    }

    public Color getFieldBackgroundColor() {
        return fieldBackgroundColor;
    }

    public Color getCardBackgroundColor() {
        return cardBackgroundColor;
    }

    public Color getBorderColor() {
        return borderColor;
    }

    public Color getButtonBackgroundColor() {
        return buttonBackgroundColor;
    }

    public Color getButtonTextColor() {
        return buttonTextColor;
    }

    public Color getLinkColor() {
        return linkColor;
    }

    public Color getErrorColor() {
        return errorColor;
    }

    /**
     * Chooses between near-black (34,34,34) and near-white (245,245,245) by their contrast with
     * the background, with ties going to the dark one; a white background gives the dark grey. A
     * null background is replaced by a new JPanel's default.
     */
    public static Color getReadableForeground(Color background) {
        Color bg = background == null ? new JPanel().getBackground() : background;
        Color dark = new Color(34, 34, 34);
        Color light = new Color(245, 245, 245);
        double darkContrast = contrastRatio(bg, dark);
        double lightContrast = contrastRatio(bg, light);
        return darkContrast >= lightContrast ? dark : light;
    }

    /**
     * Mixes each channel linearly, with ratio clamped to 0..1: 0 returns the first colour and 1
     * the second. For example, (200,200,200) with black at 0.10 gives 180 per channel. Nulls
     * become white (first) and black (second), and alpha is dropped, so the result is opaque.
     */
    public static Color blendColors(Color first, Color second, float ratio) {
        Color c1 = first == null ? Color.WHITE : first;
        Color c2 = second == null ? Color.BLACK : second;
        float normalized = Math.max(0f, Math.min(1f, ratio));
        float inverse = 1f - normalized;

        int red = Math.min(255, Math.max(0, Math.round(c1.getRed() * inverse + c2.getRed() * normalized)));
        int green = Math.min(255, Math.max(0, Math.round(c1.getGreen() * inverse + c2.getGreen() * normalized)));
        int blue = Math.min(255, Math.max(0, Math.round(c1.getBlue() * inverse + c2.getBlue() * normalized)));
        return new Color(red, green, blue);
    }

    public static Color withAlpha(Color color, int alpha) {
        Color base = color == null ? Color.BLACK : color;
        int normalized = Math.max(0, Math.min(255, alpha));
        return new Color(base.getRed(), base.getGreen(), base.getBlue(), normalized);
    }

    /**
     * Returns the colour of the first key, in argument order, that UIManager maps to a colour,
     * skipping null or blank keys. It returns null when none match, which moves each chain in
     * current() on to its next fallback.
     */
    private static Color firstUiColor(String... keys) {
        if (keys == null) {
            return null;
        }

        for (String key : keys) {
            if (key == null || key.trim().isEmpty()) {
                continue;
            }

            Color color = UIManager.getColor(key);
            if (color != null) {
                return color;
            }
        }

        return null;
    }

    /**
     * Divides the lighter luminance by the darker, each offset by 0.05, so the ratio runs from 1
     * for equal colours to 21 for black on white (1.05 / 0.05) and does not depend on argument
     * order.
     */
    private static double contrastRatio(Color first, Color second) {
        double l1 = relativeLuminance(first) + 0.05d;
        double l2 = relativeLuminance(second) + 0.05d;
        return Math.max(l1, l2) / Math.min(l1, l2);
    }

    /**
     * Returns the foreground unchanged when it already meets the ratio; otherwise it returns
     * getReadableForeground's choice for that background without checking it against the ratio
     * again.
     */
    private static Color ensureContrast(Color foreground, Color background, double minimumRatio) {
        Color fg = foreground == null ? getReadableForeground(background) : foreground;
        Color bg = background == null ? new JPanel().getBackground() : background;
        if (contrastRatio(fg, bg) >= minimumRatio) {
            return fg;
        }

        return getReadableForeground(bg);
    }

    /**
     * Sums the linearised sRGB channels with green weighted most; alpha is ignored, and null
     * counts as black, giving 0.
     */
    private static double relativeLuminance(Color color) {
        Color c = color == null ? Color.BLACK : color;
        double r = normalizeLuminance(c.getRed() / 255d);
        double g = normalizeLuminance(c.getGreen() / 255d);
        double b = normalizeLuminance(c.getBlue() / 255d);
        return 0.2126d * r + 0.7152d * g + 0.0722d * b;
    }

    /**
     * Undoes sRGB gamma for one channel in 0..1: small values are divided by 12.92 and larger ones
     * go through the power curve, so 0.5 gives about 0.214.
     */
    private static double normalizeLuminance(double channel) {
        return channel <= 0.03928d
            ? channel / 12.92d
            : Math.pow((channel + 0.055d) / 1.055d, 2.4d);
    }
}
