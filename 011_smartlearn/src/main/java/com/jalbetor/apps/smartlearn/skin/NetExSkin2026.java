/*
 * Builds a Radiance skin whose colors come from a text resource of named color schemes, read once
 * in the constructor. readLegacySchemes parses blocks of key=value lines into LegacyScheme values,
 * and toTokens maps each scheme's seven shades and its dark or light kind onto a
 * FixedContainerTokens. A scheme that is missing or incomplete is replaced by shades derived from
 * a fixed RGB value in createFallbackTokens, which then goes through the same mapping. The
 * constructor registers the resulting tokens for default, toolbar, header and footer areas, then
 * sets overlays, a button shaper and painters.
 */
package com.jalbetor.apps.smartlearn.skin;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.pushingpixels.radiance.theming.api.ComponentState;
import org.pushingpixels.radiance.theming.api.ContainerColorTokens;
import org.pushingpixels.radiance.theming.api.ContainerColorTokensBundle;
import org.pushingpixels.radiance.theming.api.RadianceSkin;
import org.pushingpixels.radiance.theming.api.RadianceThemingSlices;
import org.pushingpixels.radiance.theming.api.painter.decoration.MatteDecorationPainter;
import org.pushingpixels.radiance.theming.api.painter.outline.FlatOutlinePainter;
import org.pushingpixels.radiance.theming.api.painter.outline.FlatVariantOutlinePainter;
import org.pushingpixels.radiance.theming.api.painter.overlay.BottomLineOverlayPainter;
import org.pushingpixels.radiance.theming.api.painter.overlay.BottomShadowOverlayPainter;
import org.pushingpixels.radiance.theming.api.painter.overlay.TopLineOverlayPainter;
import org.pushingpixels.radiance.theming.api.painter.overlay.TopShadowOverlayPainter;
import org.pushingpixels.radiance.theming.api.painter.surface.ClassicSurfacePainter;
import org.pushingpixels.radiance.theming.api.palette.ColorTransform;
import org.pushingpixels.radiance.theming.api.palette.ContainerColorTokensSingleColorQuery;
import org.pushingpixels.radiance.theming.api.shaper.ClassicButtonShaper;

public class NetExSkin2026 extends RadianceSkin {
    public static final String NAME = "NetEx 2026";
    /**
     * If this resource is absent, readLegacySchemes returns an empty map and every token set in
     * the constructor comes from its fallback RGB value.
     */
    private static final String SCHEMES_RESOURCE = "/com/jalbetor/apps/smartlearn/skin/netex2026.colorschemes";

    /**
     * Schemes must be read before any toTokens call, and the token values must exist before the
     * bundle and area registrations that use them.
     */
    public NetExSkin2026() {
        Map<String, LegacyScheme> schemes = readLegacySchemes();

        // Each call pairs a fill scheme with an optional border scheme. The boolean and the RGB
        // value are used only when the fill scheme is missing. Otherwise the scheme's own kind
        // decides dark or light.
        ContainerColorTokens controlsActive = toTokens(
                schemes.get("NetEx Red Controls Active"),
                schemes.get("NetEx Red Controls Active Border"),
                true,
                0xA63C3C);
        ContainerColorTokens controlsEnabled = toTokens(
                schemes.get("NetEx Red Controls Enabled"),
                schemes.get("NetEx Red Controls Enabled Border"),
                true,
                0x7C2A2A);
        ContainerColorTokens controlsPressed = toTokens(
                schemes.get("NetEx Red Controls Pressed"),
                schemes.get("NetEx Red Controls Pressed Border"),
                true,
                0x551A1A);
        // Rollover and mark tokens share the plain controls border scheme, so their outlines match
        // even though their fills come from different schemes.
        ContainerColorTokens controlsRollover = toTokens(
                schemes.get("NetEx Red Controls"),
                schemes.get("NetEx Red Controls Border"),
                false,
                0x9F3535);
        ContainerColorTokens controlsMark = toTokens(
                schemes.get("NetEx Red Controls Mark"),
                schemes.get("NetEx Red Controls Border"),
                false,
                0x8E2424);
        // Background tokens pass no border scheme, so toTokens takes their outlines from the fill
        // scheme itself.
        ContainerColorTokens defaultBackground = toTokens(
                schemes.get("NetEx Light Red Background"),
                null,
                false,
                0xB34040);
        ContainerColorTokens toolbarBackground = toTokens(
                schemes.get("NetEx Medium Red Background"),
                null,
                true,
                0x602020);
        ContainerColorTokens headerBackground = toTokens(
                schemes.get("NetEx Dark Red Background"),
                null,
                true,
                0x561919);
        ContainerColorTokens footerActive = toTokens(
                schemes.get("NetEx Light Red Controls Active"),
                schemes.get("NetEx Light Red Borders Enabled"),
                false,
                0xB34040);
        ContainerColorTokens footerEnabled = toTokens(
                schemes.get("NetEx Light Red Controls Enabled"),
                schemes.get("NetEx Light Red Borders Enabled"),
                false,
                0xEDCCCC);
        ContainerColorTokens footerBackground = toTokens(
                schemes.get("NetEx Ultralight Red Background"),
                null,
                false,
                0xE6BDBC);
        ContainerColorTokens footerSeparator = toTokens(
                schemes.get("NetEx Light Red Separator"),
                null,
                false,
                0xE9C7C7);

        // controlsActive, controlsEnabled and defaultBackground fill the bundle's three base slots
        // in that order, and the calls below override specific states.
        ContainerColorTokensBundle defaultBundle =
                new ContainerColorTokensBundle(controlsActive, controlsEnabled, defaultBackground, true);
        defaultBundle.registerActiveContainerTokens(
                controlsPressed,
                ComponentState.PRESSED_SELECTED,
                ComponentState.PRESSED_UNSELECTED);
        // DEFAULT and SELECTED are in this list, so idle and selected controls also draw with the
        // rollover tokens, not only hovered ones.
        defaultBundle.registerActiveContainerTokens(
                controlsRollover,
                ComponentState.ROLLOVER_SELECTED,
                ComponentState.ROLLOVER_UNSELECTED,
                ComponentState.ARMED,
                ComponentState.DEFAULT,
                ComponentState.SELECTED,
                ComponentState.ROLLOVER_ARMED);
        // Marks use the mark scheme in non-pressed states. Pressed states are registered
        // separately next, so a mark shares the pressed fill while the control is pressed.
        defaultBundle.registerActiveContainerTokens(
                controlsMark,
                RadianceThemingSlices.ContainerColorTokensAssociationKind.MARK,
                ComponentState.ROLLOVER_SELECTED,
                ComponentState.ROLLOVER_UNSELECTED,
                ComponentState.ARMED,
                ComponentState.DEFAULT,
                ComponentState.SELECTED,
                ComponentState.ROLLOVER_ARMED);
        defaultBundle.registerActiveContainerTokens(
                controlsPressed,
                RadianceThemingSlices.ContainerColorTokensAssociationKind.MARK,
                ComponentState.PRESSED_SELECTED,
                ComponentState.PRESSED_UNSELECTED);
        // Tabs use controlsActive in every active state, which means the rollover and pressed
        // overrides above do not affect tabs.
        defaultBundle.registerActiveContainerTokens(
                controlsActive,
                RadianceThemingSlices.ContainerColorTokensAssociationKind.TAB,
                ComponentState.getActiveStates());
        defaultBundle.registerActiveContainerTokens(
                controlsRollover,
                RadianceThemingSlices.ContainerColorTokensAssociationKind.HIGHLIGHT,
                ComponentState.SELECTED,
                ComponentState.ROLLOVER_SELECTED,
                ComponentState.ROLLOVER_UNSELECTED,
                ComponentState.ARMED,
                ComponentState.ROLLOVER_ARMED);
        // Areas without a bundle of their own draw with the tokens registered here under NONE.
        registerDecorationAreaTokensBundle(defaultBundle, RadianceThemingSlices.DecorationAreaType.NONE);

        // Toolbar and control pane share one background, and both title panes and the header share
        // another, while the rest of their state handling follows the default bundle.
        registerAsDecorationArea(
                toolbarBackground,
                RadianceThemingSlices.DecorationAreaType.TOOLBAR,
                RadianceThemingSlices.DecorationAreaType.CONTROL_PANE);
        registerAsDecorationArea(
                headerBackground,
                RadianceThemingSlices.DecorationAreaType.PRIMARY_TITLE_PANE,
                RadianceThemingSlices.DecorationAreaType.SECONDARY_TITLE_PANE,
                RadianceThemingSlices.DecorationAreaType.HEADER);

        // The footer has its own base tokens, and its separator tokens are registered as neutral
        // SEPARATOR tokens.
        ContainerColorTokensBundle footerBundle =
                new ContainerColorTokensBundle(footerActive, footerEnabled, footerBackground, false);
        footerBundle.registerNeutralContainerTokens(footerSeparator,
                RadianceThemingSlices.ContainerColorTokensAssociationKind.SEPARATOR);
        registerDecorationAreaTokensBundle(footerBundle, RadianceThemingSlices.DecorationAreaType.FOOTER);

        // Three overlays stack on toolbars: a bottom shadow, a bottom line in the outline variant,
        // and a top line. For the top line, the alpha transform is applied to the inverse outline,
        // which toTokens sets from the scheme's darkColor (dark kind) or light shade.
        addOverlayPainter(
                BottomShadowOverlayPainter.getInstance(100),
                RadianceThemingSlices.DecorationAreaType.TOOLBAR);
        addOverlayPainter(
                new BottomLineOverlayPainter(ContainerColorTokens::getContainerOutlineVariant),
                RadianceThemingSlices.DecorationAreaType.TOOLBAR);
        addOverlayPainter(
                new TopLineOverlayPainter(
                        ContainerColorTokensSingleColorQuery.composite(
                                ContainerColorTokens::getInverseContainerOutline,
                                ColorTransform.alpha(72))),
                RadianceThemingSlices.DecorationAreaType.TOOLBAR);
        addOverlayPainter(
                TopShadowOverlayPainter.getInstance(80),
                RadianceThemingSlices.DecorationAreaType.FOOTER);

        // Only the NONE area gets a button shaper here.
        registerButtonShaper(
                new ClassicButtonShaper(),
                RadianceThemingSlices.DecorationAreaType.NONE);

        // These protected RadianceSkin fields are set last, once all registrations are done.
        surfacePainter = new ClassicSurfacePainter();
        highlightSurfacePainter = new ClassicSurfacePainter();
        outlinePainter = new FlatOutlinePainter();
        highlightOutlinePainter = new FlatVariantOutlinePainter();
        decorationPainter = new MatteDecorationPainter();
    }

    @Override
    public String getDisplayName() {
        return NAME;
    }

    /**
     * Maps one scheme's shades onto container roles. For dark schemes the surface ladder climbs
     * from ultraDark to ultraLight, and for light schemes it runs from ultraLight down to
     * darkColor. extraLight is unused in dark schemes. ultraDark is used in light schemes only for
     * dim and inverse surfaces.
     */
    private static ContainerColorTokens toTokens(
            LegacyScheme primary,
            LegacyScheme outlineSource,
            boolean fallbackDark,
            int fallbackRgb) {
        // A null fill scheme covers both an absent map key and a block that failed to build.
        if (primary == null) {
            return createFallbackTokens(fallbackDark, fallbackRgb);
        }

        boolean dark = primary.dark;
        Color surfaceLowest = dark ? primary.ultraDark : primary.ultraLight;
        Color surfaceLow = dark ? primary.darkColor : primary.extraLight;
        Color surface = dark ? primary.mid : primary.light;
        Color surfaceHigh = dark ? primary.light : primary.mid;
        Color surfaceHighest = dark ? primary.ultraLight : primary.darkColor;
        // For light schemes, dim is darkColor moved 35% toward ultraDark. For example, (100,40,40)
        // and (60,20,20) give (86,33,33).
        Color surfaceDim = dark ? primary.darkColor : blend(primary.darkColor, primary.ultraDark, 0.35f);
        Color surfaceBright = dark ? primary.light : primary.ultraLight;

        Color onContainer = primary.foreground;
        // The foreground moves 30% (dark) or 40% (light) toward the surface. For example, white
        // over (100,100,100) at 0.4 gives 255*0.6+100*0.4 = 193 per channel.
        Color onContainerVariant = blend(primary.foreground, surface, dark ? 0.3f : 0.4f);

        // A border scheme, when given, supplies the outline from its ultraDark and the variant
        // from its darkColor. Otherwise both come from the fill scheme's darker shades.
        Color outline = (outlineSource != null)
                ? outlineSource.ultraDark
                : (dark ? primary.ultraDark : primary.darkColor);
        Color outlineVariant = (outlineSource != null)
                ? outlineSource.darkColor
                : (dark ? primary.darkColor : primary.mid);

        Color inverseSurface = dark ? primary.ultraLight : primary.ultraDark;
        // The text color on the inverse surface is chosen by luminance rather than read from the
        // scheme.
        Color inverseOnContainer = contrastColor(inverseSurface);
        Color inverseOutline = dark ? primary.darkColor : primary.light;

        // The arguments are positional and mostly Color, so a swapped pair still compiles. All
        // three disabled alphas are 0.5. The variant text and variant outline are reused as the
        // complementary roles, and the main text as the accent.
        return new FixedContainerTokens(
                dark,
                surfaceLowest,
                surfaceLow,
                surface,
                surfaceHigh,
                surfaceHighest,
                surfaceDim,
                surfaceBright,
                onContainer,
                onContainerVariant,
                outline,
                outlineVariant,
                0.5f,
                0.5f,
                0.5f,
                inverseSurface,
                inverseOnContainer,
                inverseOutline,
                onContainerVariant,
                outlineVariant,
                onContainer);
    }

    /**
     * Builds a complete scheme from one RGB value: two brighter steps, the base, a mid shade, and
     * two darker steps. It then calls toTokens with a non-null scheme, so the recursion ends after
     * one level.
     */
    private static ContainerColorTokens createFallbackTokens(boolean dark, int fallbackRgb) {
        Color base = new Color(fallbackRgb);
        Color ultraLight = base.brighter().brighter();
        Color extraLight = base.brighter();
        Color light = base;
        // Dark fallbacks move mid 15% toward black, and light ones 10% toward white. For example,
        // base (120,40,40) as dark gives mid (102,34,34).
        Color mid = blend(base, dark ? Color.BLACK : Color.WHITE, dark ? 0.15f : 0.1f);
        Color darkColor = base.darker();
        Color ultraDark = base.darker().darker();
        Color foreground = contrastColor(light);
        LegacyScheme fallback = new LegacyScheme(
                "fallback",
                dark,
                ultraLight,
                extraLight,
                light,
                mid,
                darkColor,
                ultraDark,
                foreground);
        return toTokens(fallback, null, dark, fallbackRgb);
    }

    /**
     * Reads blocks shaped as a name line ending in "{", then key=value lines, then a line holding
     * only "}". A later block with the same name replaces an earlier one. A block with no closing
     * line at end of input is dropped.
     */
    private static Map<String, LegacyScheme> readLegacySchemes() {
        Map<String, LegacyScheme> schemes = new HashMap<>();
        InputStream stream = NetExSkin2026.class.getResourceAsStream(SCHEMES_RESOURCE);
        if (stream == null) {
            return schemes;
        }

        // On an IOException the loop stops, and the schemes completed so far are still returned.
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(stream, StandardCharsets.UTF_8))) {
            LegacySchemeBuilder builder = null;
            String line;
            while ((line = reader.readLine()) != null) {
                String trimmed = line.trim();
                if (trimmed.isEmpty()) {
                    continue;
                }

                if (builder == null) {
                    // Outside a block, any line not ending in "{" is ignored.
                    if (trimmed.endsWith("{")) {
                        // The name is the text before the brace, trimmed, so "NetEx Red Controls
                        // {" is stored as "NetEx Red Controls".
                        String name = trimmed.substring(0, trimmed.length() - 1).trim();
                        builder = new LegacySchemeBuilder(name);
                    }
                    continue;
                }

                if ("}".equals(trimmed)) {
                    LegacyScheme built = builder.build();
                    // A block missing any of the seven colors is not stored, so its lookup yields
                    // null and toTokens falls back.
                    if (built != null) {
                        schemes.put(built.name, built);
                    }
                    builder = null;
                    continue;
                }

                int split = trimmed.indexOf('=');
                // The line must contain "=" with at least one character on each side, so "=x" and
                // "colorMid=" are both skipped. A "{" line inside a block also lands here and is
                // skipped.
                if (split <= 0 || split == trimmed.length() - 1) {
                    continue;
                }
                // The line is split at the first "=", so any later "=" stays in the value.
                String key = trimmed.substring(0, split).trim();
                String value = trimmed.substring(split + 1).trim();
                builder.put(key, value);
            }
        } catch (IOException ignored) {
        }

        return schemes;
    }

    /**
     * Accepts exactly six hex digits, with an optional leading "#", so "#1a2B3c" parses. A
     * three-digit or eight-digit form returns null, and that null later makes the block
     * incomplete.
     */
    private static Color parseHex(String raw) {
        String value = raw.startsWith("#") ? raw.substring(1) : raw;
        if (value.length() != 6) {
            return null;
        }
        try {
            return new Color(Integer.parseInt(value, 16));
        } catch (NumberFormatException ignored) {
            return null;
        }
    }

    /**
     * Linear mix per channel, with the ratio clamped to 0..1. Ratio 0 returns the first color's
     * channels, and 1 returns the second's. The result is always opaque, because alpha is not
     * carried over.
     */
    private static Color blend(Color first, Color second, float ratio) {
        float clamped = Math.max(0.0f, Math.min(1.0f, ratio));
        int red = Math.round(first.getRed() * (1.0f - clamped) + second.getRed() * clamped);
        int green = Math.round(first.getGreen() * (1.0f - clamped) + second.getGreen() * clamped);
        int blue = Math.round(first.getBlue() * (1.0f - clamped) + second.getBlue() * clamped);
        return new Color(red, green, blue);
    }

    /**
     * Uses a weighted luminance with 0.299, 0.587 and 0.114 as weights. Below 140 it picks white,
     * otherwise black. For example, (100,100,100) scores 100 and gets white, while (200,200,200)
     * scores 200 and gets black.
     */
    private static Color contrastColor(Color color) {
        double luminance = 0.299 * color.getRed()
                + 0.587 * color.getGreen()
                + 0.114 * color.getBlue();
        return (luminance < 140.0) ? Color.WHITE : Color.BLACK;
    }

    /**
     * Collects one block's values while it is being parsed. Unknown keys are ignored, and a
     * repeated key overwrites the earlier one. A later unparsable color replaces an earlier valid
     * value with null.
     */
    private static final class LegacySchemeBuilder {
        private final String name;
        private boolean dark;
        private Color ultraLight;
        private Color extraLight;
        private Color light;
        private Color mid;
        private Color darkColor;
        private Color ultraDark;
        private Color foreground;

        private LegacySchemeBuilder(String name) {
            this.name = name;
        }

        private void put(String key, String value) {
            switch (key) {
                case "kind":
                    // Only "dark", in any letter case, marks a dark scheme. Any other value, or no
                    // kind line, leaves the scheme light.
                    dark = "dark".equalsIgnoreCase(value);
                    break;
                case "colorUltraLight":
                    ultraLight = parseHex(value);
                    break;
                case "colorExtraLight":
                    extraLight = parseHex(value);
                    break;
                case "colorLight":
                    light = parseHex(value);
                    break;
                case "colorMid":
                    mid = parseHex(value);
                    break;
                case "colorDark":
                    darkColor = parseHex(value);
                    break;
                case "colorUltraDark":
                    ultraDark = parseHex(value);
                    break;
                case "colorForeground":
                    foreground = parseHex(value);
                    break;
                default:
                    break;
            }
        }

        /**
         * Returns null unless all seven colors are present. The kind is optional.
         */
        private LegacyScheme build() {
            if (ultraLight == null
                    || extraLight == null
                    || light == null
                    || mid == null
                    || darkColor == null
                    || ultraDark == null
                    || foreground == null) {
                return null;
            }
            return new LegacyScheme(
                    name,
                    dark,
                    ultraLight,
                    extraLight,
                    light,
                    mid,
                    darkColor,
                    ultraDark,
                    foreground);
        }
    }

    /**
     * Holds one parsed or fallback scheme. Its fields are final and are read directly by toTokens.
     */
    private static final class LegacyScheme {
        private final String name;
        private final boolean dark;
        private final Color ultraLight;
        private final Color extraLight;
        private final Color light;
        private final Color mid;
        private final Color darkColor;
        private final Color ultraDark;
        private final Color foreground;

        private LegacyScheme(
                String name,
                boolean dark,
                Color ultraLight,
                Color extraLight,
                Color light,
                Color mid,
                Color darkColor,
                Color ultraDark,
                Color foreground) {
            this.name = name;
            this.dark = dark;
            this.ultraLight = ultraLight;
            this.extraLight = extraLight;
            this.light = light;
            this.mid = mid;
            this.darkColor = darkColor;
            this.ultraDark = ultraDark;
            this.foreground = foreground;
        }
    }

    /**
     * Returns exactly the values computed in toTokens, deriving nothing on access, so every color
     * rule lives in toTokens.
     */
    private static final class FixedContainerTokens implements ContainerColorTokens {
        private final boolean dark;
        private final Color containerSurfaceLowest;
        private final Color containerSurfaceLow;
        private final Color containerSurface;
        private final Color containerSurfaceHigh;
        private final Color containerSurfaceHighest;
        private final Color containerSurfaceDim;
        private final Color containerSurfaceBright;
        private final Color onContainer;
        private final Color onContainerVariant;
        private final Color containerOutline;
        private final Color containerOutlineVariant;
        private final float containerSurfaceDisabledAlpha;
        private final float onContainerDisabledAlpha;
        private final float containerOutlineDisabledAlpha;
        private final Color inverseContainerSurface;
        private final Color inverseOnContainer;
        private final Color inverseContainerOutline;
        private final Color complementaryOnContainer;
        private final Color complementaryContainerOutline;
        private final Color accentOnContainer;

        private FixedContainerTokens(
                boolean dark,
                Color containerSurfaceLowest,
                Color containerSurfaceLow,
                Color containerSurface,
                Color containerSurfaceHigh,
                Color containerSurfaceHighest,
                Color containerSurfaceDim,
                Color containerSurfaceBright,
                Color onContainer,
                Color onContainerVariant,
                Color containerOutline,
                Color containerOutlineVariant,
                float containerSurfaceDisabledAlpha,
                float onContainerDisabledAlpha,
                float containerOutlineDisabledAlpha,
                Color inverseContainerSurface,
                Color inverseOnContainer,
                Color inverseContainerOutline,
                Color complementaryOnContainer,
                Color complementaryContainerOutline,
                Color accentOnContainer) {
            this.dark = dark;
            this.containerSurfaceLowest = containerSurfaceLowest;
            this.containerSurfaceLow = containerSurfaceLow;
            this.containerSurface = containerSurface;
            this.containerSurfaceHigh = containerSurfaceHigh;
            this.containerSurfaceHighest = containerSurfaceHighest;
            this.containerSurfaceDim = containerSurfaceDim;
            this.containerSurfaceBright = containerSurfaceBright;
            this.onContainer = onContainer;
            this.onContainerVariant = onContainerVariant;
            this.containerOutline = containerOutline;
            this.containerOutlineVariant = containerOutlineVariant;
            this.containerSurfaceDisabledAlpha = containerSurfaceDisabledAlpha;
            this.onContainerDisabledAlpha = onContainerDisabledAlpha;
            this.containerOutlineDisabledAlpha = containerOutlineDisabledAlpha;
            this.inverseContainerSurface = inverseContainerSurface;
            this.inverseOnContainer = inverseOnContainer;
            this.inverseContainerOutline = inverseContainerOutline;
            this.complementaryOnContainer = complementaryOnContainer;
            this.complementaryContainerOutline = complementaryContainerOutline;
            this.accentOnContainer = accentOnContainer;
        }

        @Override
        public boolean isDark() {
            return dark;
        }

        @Override
        public Color getContainerSurfaceLowest() {
            return containerSurfaceLowest;
        }

        @Override
        public Color getContainerSurfaceLow() {
            return containerSurfaceLow;
        }

        @Override
        public Color getContainerSurface() {
            return containerSurface;
        }

        @Override
        public Color getContainerSurfaceHigh() {
            return containerSurfaceHigh;
        }

        @Override
        public Color getContainerSurfaceHighest() {
            return containerSurfaceHighest;
        }

        @Override
        public Color getContainerSurfaceDim() {
            return containerSurfaceDim;
        }

        @Override
        public Color getContainerSurfaceBright() {
            return containerSurfaceBright;
        }

        @Override
        public Color getOnContainer() {
            return onContainer;
        }

        @Override
        public Color getOnContainerVariant() {
            return onContainerVariant;
        }

        @Override
        public Color getContainerOutline() {
            return containerOutline;
        }

        @Override
        public Color getContainerOutlineVariant() {
            return containerOutlineVariant;
        }

        @Override
        public float getContainerSurfaceDisabledAlpha() {
            return containerSurfaceDisabledAlpha;
        }

        @Override
        public float getOnContainerDisabledAlpha() {
            return onContainerDisabledAlpha;
        }

        @Override
        public float getContainerOutlineDisabledAlpha() {
            return containerOutlineDisabledAlpha;
        }

        @Override
        public Color getInverseContainerSurface() {
            return inverseContainerSurface;
        }

        @Override
        public Color getInverseOnContainer() {
            return inverseOnContainer;
        }

        @Override
        public Color getInverseContainerOutline() {
            return inverseContainerOutline;
        }

        @Override
        public Color getComplementaryOnContainer() {
            return complementaryOnContainer;
        }

        @Override
        public Color getComplementaryContainerOutline() {
            return complementaryContainerOutline;
        }

        @Override
        public Color getAccentOnContainer() {
            return accentOnContainer;
        }
    }
}
