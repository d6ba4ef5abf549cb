/*
 * Holds the shared ARGB palette and draws bordered panels, text or icon buttons and toggle
 * switches onto a class_332 through method_25294 and method_51433. Fills are given as left, top,
 * right and bottom coordinates, and each border is four one-pixel strips along the edges of a
 * UiRect. Both drawButton forms share drawButtonFrame and then center their content inside the
 * bounds inset by CONTROL_PADDING.
 */
package net.evvitor.guiplus.client.screen;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_327;
import net.minecraft.class_332;

@Environment(EnvType.CLIENT)
public final class UiTheme {
    /**
     * Alpha sits in the top byte, the same layout ThemeColorEditor reads.
     */
    public static final int BACKGROUND = 0xF20D1017;
    public static final int SIDEBAR = 0xF5161A23;
    public static final int PANEL = 0xE81B202B;
    public static final int PANEL_RAISED = 0xF0222834;
    public static final int BORDER = 0xFF343C4B;
    public static final int BORDER_ACTIVE = 0xFF6C8CFF;
    public static final int ACCENT = 0xFF6C8CFF;
    public static final int ACCENT_HOVER = 0xFF86A0FF;
    public static final int TEXT = 0xFFF4F6FB;
    public static final int TEXT_MUTED = 0xFF929BAC;
    public static final int DANGER = 0xFFFF667A;
    public static final int SUCCESS = 0xFF56D69A;

    private static final int CONTROL_PADDING = 4;
    private static final int ICON_LABEL_GAP = 5;

    private UiTheme() {
    }

    public static void fillPanel(class_332 graphics, UiRect bounds, int color) {
        graphics.method_25294(bounds.x(), bounds.y(), bounds.right(), bounds.bottom(), color);
        drawBorder(graphics, bounds, BORDER);
    }

    public static void drawBorder(class_332 graphics, UiRect bounds, int color) {
        // The strips run along the top, bottom, left and right, each one pixel thick, inside the
        // given bounds.
        graphics.method_25294(bounds.x(), bounds.y(), bounds.right(), bounds.y() + 1, color);
        graphics.method_25294(bounds.x(), bounds.bottom() - 1, bounds.right(), bounds.bottom(), color);
        graphics.method_25294(bounds.x(), bounds.y(), bounds.x() + 1, bounds.bottom(), color);
        graphics.method_25294(bounds.right() - 1, bounds.y(), bounds.right(), bounds.bottom(), color);
    }

    public static void drawButton(
            class_332 graphics,
            class_327 font,
            UiRect bounds,
            String label,
            boolean hovered,
            boolean active,
            boolean enabled
    ) {
        drawButtonFrame(graphics, bounds, hovered, active);

        UiRect contentBounds = bounds.inset(CONTROL_PADDING);
        String visibleLabel = font.method_27523(label, contentBounds.width());
        int foregroundColor = enabled ? TEXT : TEXT_MUTED;
        // Centers the label by halving the leftover width and flooring odd remainders, so a
        // 100-wide content area with a 41-wide label starts the text 29 pixels in.
        int textX = contentBounds.x()
                + (contentBounds.width() - font.method_1727(visibleLabel)) / 2;
        // 9 is the font's line height.
        int textY = contentBounds.y() + (contentBounds.height() - 9) / 2;
        graphics.method_51433(font, visibleLabel, textX, textY, foregroundColor, false);
    }

    public static void drawButton(
            class_332 graphics,
            class_327 font,
            UiRect bounds,
            LucideIcon icon,
            String label,
            boolean hovered,
            boolean active,
            boolean enabled
    ) {
        drawButtonFrame(graphics, bounds, hovered, active);

        UiRect contentBounds = bounds.inset(CONTROL_PADDING);
        int foregroundColor = enabled ? TEXT : TEXT_MUTED;
        // The icon is at most 16 pixels square and shrinks to fit a shorter content area. The
        // label width is floored at 0, so a narrow button never passes a negative width to
        // method_27523.
        int iconSize = Math.min(16, contentBounds.height());
        int availableLabelWidth = Math.max(0, contentBounds.width() - iconSize - ICON_LABEL_GAP);
        String visibleLabel = label.isEmpty() ? "" : font.method_27523(label, availableLabelWidth);
        int labelWidth = visibleLabel.isEmpty() ? 0 : font.method_1727(visibleLabel);
        int contentGap = visibleLabel.isEmpty() ? 0 : ICON_LABEL_GAP;
        int contentWidth = iconSize + contentGap + labelWidth;
        // Icon, gap and label are centered as one block. Content 100 by 20 with a 30-wide label
        // gives a block of 16 + 5 + 30 = 51, placing the icon 24 pixels in and the text 21 pixels
        // further right. With an empty label the gap is dropped and the icon alone is centered.
        int iconX = contentBounds.x() + (contentBounds.width() - contentWidth) / 2;
        int iconY = contentBounds.y() + (contentBounds.height() - iconSize) / 2;
        icon.draw(graphics, iconX, iconY, iconSize, foregroundColor);
        if (visibleLabel.isEmpty()) {
            return;
        }

        int textX = iconX + iconSize + contentGap;
        int textY = contentBounds.y() + (contentBounds.height() - 9) / 2;
        graphics.method_51433(font, visibleLabel, textX, textY, foregroundColor, false);
    }

    private static void drawButtonFrame(class_332 graphics, UiRect bounds, boolean hovered, boolean active) {
        // Active takes priority over hovered for the background, while either state gives the
        // highlighted border.
        int backgroundColor = active ? ACCENT : hovered ? PANEL_RAISED : PANEL;
        int borderColor = active || hovered ? BORDER_ACTIVE : BORDER;
        graphics.method_25294(bounds.x(), bounds.y(), bounds.right(), bounds.bottom(), backgroundColor);
        drawBorder(graphics, bounds, borderColor);
    }

    public static void drawSwitch(class_332 graphics, UiRect bounds, boolean enabled, boolean hovered) {
        UiRect trackBounds = bounds.inset(1);
        // The track is filled one pixel inside the bounds, and the border is then drawn on the
        // full bounds around it.
        int trackColor = enabled ? ACCENT : hovered ? 0xFF424A59 : 0xFF333A47;
        graphics.method_25294(trackBounds.x(), trackBounds.y(), trackBounds.right(), trackBounds.bottom(), trackColor);
        drawBorder(graphics, bounds, enabled ? ACCENT_HOVER : BORDER);

        // knobSize is the track height less 4, at least 1. The knob is drawn from 2 below the
        // track top to 2 above its bottom, 2 pixels from the right end when enabled and from the
        // left end when off.
        int knobSize = Math.max(1, trackBounds.height() - 4);
        int knobX = enabled ? trackBounds.right() - knobSize - 2 : trackBounds.x() + 2;
        graphics.method_25294(knobX, trackBounds.y() + 2, knobX + knobSize, trackBounds.bottom() - 2, 0xFFF5F7FC);
    }
}
