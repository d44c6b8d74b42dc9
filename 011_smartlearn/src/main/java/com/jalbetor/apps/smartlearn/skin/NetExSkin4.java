/*
 * Builds a red Radiance skin whose colours come from a classpath text resource of named legacy
 * colour schemes. The constructor reads that resource once into a name-keyed map with
 * readLegacySchemes. Each scheme it needs is turned into ContainerColorTokens by toTokens, which
 * builds tokens from a fixed RGB through createFallbackTokens when the named scheme is absent.
 * Those tokens are registered in two bundles, for DecorationAreaType.NONE and FOOTER, and as plain
 * decoration-area tokens for toolbar, control pane, title pane and header areas. Overlay painters,
 * a button shaper and the surface, outline and decoration painters complete the skin.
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
import org.pushingpixels.radiance.theming.api.RadianceThemingSlices.ContainerColorTokensAssociationKind;
import org.pushingpixels.radiance.theming.api.RadianceThemingSlices.DecorationAreaType;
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

/**
 * All skin configuration happens in the constructor; after it returns, the skin keeps no link to
 * the parsed scheme map.
 */
public class NetExSkin4 extends RadianceSkin {

    public static final String NAME = "NetEx 4";

    /**
     * Path read by readLegacySchemes; if the resource is missing the map stays empty, every lookup
     * below returns null, and all tokens come from the hex fallbacks.
     */
    private static final String SCHEMES_RESOURCE = "/com/jalbetor/apps/smartlearn/skin/netex4.colorschemes";

    public NetExSkin4() {
        // Keys are the trimmed text before "{" in each block; a missing or incomplete block gives
        // null here, which toTokens treats as "use the fallback".
        Map<String, LegacyScheme> legacySchemes = readLegacySchemes();

        // In each toTokens call the boolean and the hex value are used only when the first scheme
        // is null; with a scheme present, only the scheme and border scheme matter.
        ContainerColorTokens bundleDefaultTokens = toTokens(
            legacySchemes.get("NetEx Red Controls Active"),
            legacySchemes.get("NetEx Red Controls Active Border"),
            true,
            0xA63C3C);

        ContainerColorTokens bundleEnabledTokens = toTokens(
            legacySchemes.get("NetEx Red Controls Enabled"),
            legacySchemes.get("NetEx Red Controls Enabled Border"),
            true,
            0x7C2A2A);

        ContainerColorTokens bundleActiveTokens = toTokens(
            legacySchemes.get("NetEx Red Controls Pressed"),
            legacySchemes.get("NetEx Red Controls Pressed Border"),
            true,
            0x551A1A);

        ContainerColorTokens bundleEnabledDarkTokens = toTokens(
            legacySchemes.get("NetEx Red Controls"),
            legacySchemes.get("NetEx Red Controls Border"),
            false,
            0x9F3535);

        // Shares the "NetEx Red Controls Border" outline scheme with bundleEnabledDarkTokens, so
        // both token sets get the same outline colours when that scheme exists.
        ContainerColorTokens bundleActiveDarkTokens = toTokens(
            legacySchemes.get("NetEx Red Controls Mark"),
            legacySchemes.get("NetEx Red Controls Border"),
            false,
            0x8E2424);

        // A null border scheme makes toTokens take the outlines from this scheme's own
        // darkColor/ultraDark/mid shades.
        ContainerColorTokens backgroundTokens = toTokens(
            legacySchemes.get("NetEx Light Red Background"),
            null,
            false,
            0xB34040);

        ContainerColorTokens ribbonDefaultTokens = toTokens(
            legacySchemes.get("NetEx Medium Red Background"),
            null,
            true,
            0x602020);

        ContainerColorTokens buttonDefaultTokens = toTokens(
            legacySchemes.get("NetEx Dark Red Background"),
            null,
            true,
            0x561919);

        ContainerColorTokens activeTokens = toTokens(
            legacySchemes.get("NetEx Light Red Controls Active"),
            legacySchemes.get("NetEx Light Red Borders Enabled"),
            false,
            0xB34040);

        ContainerColorTokens enabledTokens = toTokens(
            legacySchemes.get("NetEx Light Red Controls Enabled"),
            legacySchemes.get("NetEx Light Red Borders Enabled"),
            false,
            0xEDCCCC);

        ContainerColorTokens disabledTokens = toTokens(
            legacySchemes.get("NetEx Ultralight Red Background"),
            null,
            false,
            0xE6BDBC);

        ContainerColorTokens neutralTokens = toTokens(
            legacySchemes.get("NetEx Light Red Separator"),
            null,
            false,
            0xE9C7C7);

        // backgroundTokens fills the third slot, so the action bundle's base sets come from the
        // "Active", "Enabled" and "Light Red Background" schemes.
        ContainerColorTokensBundle actionBundle = new ContainerColorTokensBundle(
            bundleDefaultTokens, bundleEnabledTokens, backgroundTokens, true);
        // Pressed states, selected or not, get the tokens built from the "Pressed" scheme rather
        // than the bundle's base sets.
        actionBundle.registerActiveContainerTokens(bundleActiveTokens,
            new ComponentState[] { ComponentState.PRESSED_SELECTED, ComponentState.PRESSED_UNSELECTED });
        // Rollover, armed, default and selected states all map to the tokens from "NetEx Red
        // Controls".
        actionBundle.registerActiveContainerTokens(bundleEnabledDarkTokens,
            new ComponentState[] { ComponentState.ROLLOVER_SELECTED, ComponentState.ROLLOVER_UNSELECTED,
                ComponentState.ARMED, ComponentState.DEFAULT, ComponentState.SELECTED,
                ComponentState.ROLLOVER_ARMED });
        // Marks drawn in the same six states use the "Controls Mark" tokens, while pressed marks
        // below reuse the pressed tokens.
        actionBundle.registerActiveContainerTokens(bundleActiveDarkTokens,
            ContainerColorTokensAssociationKind.MARK,
            new ComponentState[] { ComponentState.ROLLOVER_SELECTED, ComponentState.ROLLOVER_UNSELECTED,
                ComponentState.ARMED, ComponentState.DEFAULT, ComponentState.SELECTED,
                ComponentState.ROLLOVER_ARMED });
        actionBundle.registerActiveContainerTokens(bundleActiveTokens,
            ContainerColorTokensAssociationKind.MARK,
            new ComponentState[] { ComponentState.PRESSED_SELECTED, ComponentState.PRESSED_UNSELECTED });
        // Tabs use the default tokens for every state in ComponentState.getActiveStates(), not the
        // per-state split above.
        actionBundle.registerActiveContainerTokens(bundleDefaultTokens,
            ContainerColorTokensAssociationKind.TAB,
            ComponentState.getActiveStates());
        // The highlight list matches the list above minus DEFAULT and the pressed states.
        actionBundle.registerActiveContainerTokens(bundleEnabledDarkTokens,
            ContainerColorTokensAssociationKind.HIGHLIGHT,
            new ComponentState[] { ComponentState.SELECTED, ComponentState.ROLLOVER_SELECTED,
                ComponentState.ROLLOVER_UNSELECTED, ComponentState.ARMED, ComponentState.ROLLOVER_ARMED });

        // The action bundle is registered for NONE, the decoration area type for components
        // outside the areas registered below.
        registerDecorationAreaTokensBundle(actionBundle, DecorationAreaType.NONE);
        // Toolbars and control panes share one token set; title panes and headers share another,
        // darker fallback set.
        registerAsDecorationArea(ribbonDefaultTokens,
            DecorationAreaType.TOOLBAR,
            DecorationAreaType.CONTROL_PANE);
        registerAsDecorationArea(buttonDefaultTokens,
            DecorationAreaType.PRIMARY_TITLE_PANE,
            DecorationAreaType.SECONDARY_TITLE_PANE,
            DecorationAreaType.HEADER);

        // A separate bundle serves only the FOOTER area, built from the light red control, border
        // and ultralight background schemes.
        ContainerColorTokensBundle statusBundle = new ContainerColorTokensBundle(
            activeTokens, enabledTokens, disabledTokens, false);
        // Separators inside the footer take their colours from the "Light Red Separator" tokens.
        statusBundle.registerNeutralContainerTokens(neutralTokens,
            ContainerColorTokensAssociationKind.SEPARATOR);
        registerDecorationAreaTokensBundle(statusBundle, DecorationAreaType.FOOTER);

        // The toolbar stacks three overlays: a bottom shadow, a bottom line in the outline variant
        // colour, and a top line in the inverse outline colour passed through
        // ColorTransform.alpha(72).
        addOverlayPainter(BottomShadowOverlayPainter.getInstance(100), DecorationAreaType.TOOLBAR);
        addOverlayPainter(new BottomLineOverlayPainter(ContainerColorTokens::getContainerOutlineVariant),
            DecorationAreaType.TOOLBAR);
        addOverlayPainter(new TopLineOverlayPainter(
            ContainerColorTokensSingleColorQuery.composite(ContainerColorTokens::getInverseContainerOutline,
                ColorTransform.alpha(72))),
            DecorationAreaType.TOOLBAR);
        // The footer gets only a top shadow, which mirrors the toolbar's bottom shadow.
        addOverlayPainter(TopShadowOverlayPainter.getInstance(80), DecorationAreaType.FOOTER);

        registerButtonShaper(new ClassicButtonShaper(), DecorationAreaType.NONE);

        // These fields are inherited from RadianceSkin; the highlight surface uses the same
        // classic painter as normal surfaces, while highlight outlines use the flat variant
        // painter.
        this.surfacePainter = new ClassicSurfacePainter();
        this.highlightSurfacePainter = new ClassicSurfacePainter();
        this.outlinePainter = new FlatOutlinePainter();
        this.highlightOutlinePainter = new FlatVariantOutlinePainter();
        this.decorationPainter = new MatteDecorationPainter();
    }

    @Override
    public String getDisplayName() {
        return NAME;
    }

    /**
     * Maps a seven-shade legacy scheme onto the surface ladder, reading it in opposite directions
     * for dark and light schemes. For a light scheme surface=light, high=mid and
     * highest=darkColor. For a dark scheme surface=mid, high=light and highest=ultraLight.
     * activeIsDarker and defaultColorRgb matter only when colorScheme is null.
     */
    private static ContainerColorTokens toTokens(
        LegacyScheme colorScheme, LegacyScheme borderScheme, boolean activeIsDarker, int defaultColorRgb) {
        if (colorScheme == null) {
            return createFallbackTokens(activeIsDarker, defaultColorRgb);
        }

        boolean onDarkPalette = colorScheme.dark;
        Color lowest = onDarkPalette ? colorScheme.ultraDark : colorScheme.ultraLight;
        Color low = onDarkPalette ? colorScheme.darkColor : colorScheme.extraLight;
        Color surface = onDarkPalette ? colorScheme.mid : colorScheme.light;
        Color high = onDarkPalette ? colorScheme.light : colorScheme.mid;
        Color highest = onDarkPalette ? colorScheme.ultraLight : colorScheme.darkColor;
        // On light schemes dim is pulled 35% from darkColor toward ultraDark: with darkColor red
        // 100 and ultraDark red 40, red = 100*0.65 + 40*0.35 = 79.
        Color dim = onDarkPalette ? colorScheme.darkColor : blend(colorScheme.darkColor, colorScheme.ultraDark, 0.35f);
        Color bright = onDarkPalette ? colorScheme.light : colorScheme.ultraLight;

        Color onContainer = colorScheme.foreground;
        // Secondary text is the foreground moved toward the surface colour, 30% on dark schemes
        // and 40% on light. Example: foreground red 255 and surface red 96 at 0.30 give 255*0.7 +
        // 96*0.3 = 207.3, rounded to 207.
        Color onVariant = blend(colorScheme.foreground, surface, onDarkPalette ? 0.30f : 0.40f);

        // A border scheme, when given, supplies both outlines (ultraDark and darkColor); otherwise
        // they are taken from this scheme's own darker shades.
        Color outline = borderScheme != null ? borderScheme.ultraDark
            : (onDarkPalette ? colorScheme.ultraDark : colorScheme.darkColor);
        Color outlineVariant = borderScheme != null ? borderScheme.darkColor
            : (onDarkPalette ? colorScheme.darkColor : colorScheme.mid);

        // The inverse surface is the far end of the scheme, ultraLight for dark schemes and
        // ultraDark for light ones, and its text colour is chosen by luminance, not read from the
        // scheme.
        Color inverseContainer = onDarkPalette ? colorScheme.ultraLight : colorScheme.ultraDark;
        Color inverseOnContainer = contrastColor(inverseContainer);
        Color inverseOutline = onDarkPalette ? colorScheme.darkColor : colorScheme.light;

        // Arguments are positional and must follow FixedContainerTokens' constructor order. All
        // three disabled alphas are 0.5. The complementary text and outline reuse onVariant and
        // outlineVariant, and the accent text reuses onContainer.
        return new FixedContainerTokens(
            onDarkPalette,
            lowest,
            low,
            surface,
            high,
            highest,
            dim,
            bright,
            onContainer,
            onVariant,
            outline,
            outlineVariant,
            0.5f,
            0.5f,
            0.5f,
            inverseContainer,
            inverseOnContainer,
            inverseOutline,
            onVariant,
            outlineVariant,
            onContainer);
    }

    /**
     * Synthesizes a scheme from one RGB value and runs it back through toTokens. The recursion
     * ends after one step because the scheme passed is non-null. Example for 0xA63C3C (166,60,60):
     * low = brighter() = (237,85,85), highest = darker() = (116,42,42). With activeIsDarker true,
     * high is blended 15% toward black, giving red 141 and green/blue 51.
     */
    private static ContainerColorTokens createFallbackTokens(boolean activeIsDarker, int defaultColorRgb) {
        Color base = new Color(defaultColorRgb);
        Color lowest = base.brighter().brighter();
        Color low = base.brighter();
        Color surface = base;
        Color high = blend(base, activeIsDarker ? Color.BLACK : Color.WHITE, activeIsDarker ? 0.15f : 0.10f);
        Color highest = base.darker();
        Color dim = base.darker().darker();
        // Luminance of (166,60,60) is about 91.7, below 140, so the fallback text colour for that
        // base is white.
        Color foreground = contrastColor(surface);
        // Arguments land in the LegacyScheme slots ultraLight..ultraDark as lowest..dim.
        // activeIsDarker becomes the scheme's dark flag, so when it is true toTokens reads these
        // shades with the dark-scheme mapping.
        LegacyScheme fallback = new LegacyScheme(
            "fallback",
            activeIsDarker,
            lowest,
            low,
            surface,
            high,
            highest,
            dim,
            foreground);
        return toTokens(fallback, null, activeIsDarker, defaultColorRgb);
    }

    /**
     * Parses blocks of the form "name {", then "key=value" lines, then a line holding only "}".
     * Blank lines are skipped and text outside a block without a trailing "{" is ignored. An
     * unclosed final block is dropped, and a later block with the same name replaces an earlier
     * one. An IOException is swallowed and the map keeps whatever was parsed before it.
     */
    private static Map<String, LegacyScheme> readLegacySchemes() {
        Map<String, LegacyScheme> schemes = new HashMap<>();

        try (InputStream input = NetExSkin4.class.getResourceAsStream(SCHEMES_RESOURCE)) {
            if (input == null) {
                return schemes;
            }

            try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(input, StandardCharsets.UTF_8))) {
                String line;
                LegacySchemeBuilder current = null;

                while ((line = reader.readLine()) != null) {
                    String trimmed = line.trim();
                    if (trimmed.isEmpty()) {
                        continue;
                    }

                    // Outside a block only a line ending in "{" matters; the name is everything
                    // before the brace, trimmed, so "NetEx Light Red Background {" yields "NetEx
                    // Light Red Background".
                    if (current == null) {
                        if (trimmed.endsWith("{")) {
                            String name = trimmed.substring(0, trimmed.length() - 1).trim();
                            current = new LegacySchemeBuilder(name);
                        }
                        continue;
                    }

                    // A closing brace ends the block; a block missing any required colour yields
                    // null from build and is not added.
                    if ("}".equals(trimmed)) {
                        LegacyScheme scheme = current.build();
                        if (scheme != null) {
                            schemes.put(scheme.name, scheme);
                        }
                        current = null;
                        continue;
                    }

                    // Splits at the first "=", so a value may itself contain "=". Lines like
                    // "=abc" (separator 0), "kind=" (separator at end) or any line without "=" are
                    // skipped.
                    int separator = trimmed.indexOf('=');
                    if (separator <= 0 || separator == trimmed.length() - 1) {
                        continue;
                    }

                    String key = trimmed.substring(0, separator).trim();
                    String value = trimmed.substring(separator + 1).trim();
                    current.put(key, value);
                }
            }
        } catch (IOException ignored) {
        }

        return schemes;
    }

    /**
     * Accepts an optional leading "#" followed by exactly six hex digits, so "#B34040" and
     * "B34040" both parse; other lengths and non-hex text return null, which later makes the
     * builder reject the block.
     */
    private static Color parseHex(String value) {
        if (value.startsWith("#")) {
            value = value.substring(1);
        }

        if (value.length() != 6) {
            return null;
        }

        try {
            int rgb = Integer.parseInt(value, 16);
            return new Color(rgb);
        } catch (NumberFormatException ignored) {
            return null;
        }
    }

    /**
     * Per-channel linear interpolation with the ratio clamped to 0..1, so 0 returns first's
     * channels and 1 returns second's. The result is always opaque because alpha is not carried
     * over.
     */
    private static Color blend(Color first, Color second, float ratio) {
        float clamped = Math.max(0.0f, Math.min(1.0f, ratio));
        int r = Math.round(first.getRed() * (1.0f - clamped) + second.getRed() * clamped);
        int g = Math.round(first.getGreen() * (1.0f - clamped) + second.getGreen() * clamped);
        int b = Math.round(first.getBlue() * (1.0f - clamped) + second.getBlue() * clamped);
        return new Color(r, g, b);
    }

    /**
     * Uses the 0.299/0.587/0.114 luma weights with a cutoff of 140: pure white scores 255 and gets
     * black text, pure black scores 0 and gets white text.
     */
    private static Color contrastColor(Color color) {
        double luminance = (0.299 * color.getRed()) + (0.587 * color.getGreen()) + (0.114 * color.getBlue());
        return luminance < 140.0 ? Color.WHITE : Color.BLACK;
    }

    /**
     * Collects one block's fields while the parser is inside it. Unknown keys are ignored, a
     * repeated key overwrites the earlier value, and an unparseable colour sets its field to null.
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
                    // Only the value "dark", in any letter case, sets the flag; "light", any other
                    // value or a missing kind line leaves it false.
                    this.dark = "dark".equalsIgnoreCase(value);
                    break;
                case "colorUltraLight":
                    this.ultraLight = parseHex(value);
                    break;
                case "colorExtraLight":
                    this.extraLight = parseHex(value);
                    break;
                case "colorLight":
                    this.light = parseHex(value);
                    break;
                case "colorMid":
                    this.mid = parseHex(value);
                    break;
                case "colorDark":
                    this.darkColor = parseHex(value);
                    break;
                case "colorUltraDark":
                    this.ultraDark = parseHex(value);
                    break;
                case "colorForeground":
                    this.foreground = parseHex(value);
                    break;
                default:
                    break;
            }
        }

        /**
         * All seven colours are required; if any was missing or failed to parse, null is returned
         * so the scheme never reaches the map.
         */
        private LegacyScheme build() {
            if (ultraLight == null || extraLight == null || light == null || mid == null || darkColor == null
                || ultraDark == null || foreground == null) {
                return null;
            }

            return new LegacyScheme(name, dark, ultraLight, extraLight, light, mid, darkColor, ultraDark, foreground);
        }
    }

    /**
     * Immutable holder read field by field by toTokens; the same type also carries the synthesized
     * fallback palette from createFallbackTokens.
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
     * ContainerColorTokens implementation that returns colours fixed at construction, so every
     * getter is a plain field read and nothing is derived per call.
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
