/*
 * Computes the screen rectangles for a profile selector: a header box, a dropdown that holds one
 * row per profile above a create button, a menu button in each row, and a two-entry action menu
 * beside a row. Each getter rebuilds its result from the constants and the three constructor
 * values. The row, create-button and action getters all derive from getDropdownBounds or
 * getProfileRowBounds, so moving the dropdown moves everything inside it. Nothing is cached or
 * mutable, so a changed sidebar width, profile count or screen width needs a new instance.
 */
package net.evvitor.guiplus.client.screen;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class ProfileSelectorLayout {
    private static final int SELECTOR_X = 10;
    private static final int SELECTOR_Y = 9;
    private static final int SELECTOR_HEIGHT = 34;
    private static final int DROPDOWN_Y = 47;
    private static final int DROPDOWN_WIDTH = 220;
    private static final int DROPDOWN_PADDING = 4;
    private static final int PROFILE_ROW_HEIGHT = 30;
    private static final int PROFILE_ROW_GAP = 4;
    private static final int CREATE_BUTTON_HEIGHT = 26;
    private static final int MENU_BUTTON_SIZE = 24;
    private static final int ACTION_MENU_WIDTH = 112;
    private static final int ACTION_MENU_HEIGHT = 58;
    private static final int ACTION_MENU_SCREEN_PADDING = 8;

    private final int sidebarWidth;
    private final int profileCount;
    private final int screenWidth;

    public ProfileSelectorLayout(int sidebarWidth, int profileCount, int screenWidth) {
        this.sidebarWidth = sidebarWidth;
        this.profileCount = profileCount;
        this.screenWidth = screenWidth;
    }

    public UiRect getSelectorBounds() {
        // Width is the sidebar width less the x margin on both sides, so a 160-wide sidebar gives
        // a 140-wide selector.
        return new UiRect(SELECTOR_X, SELECTOR_Y, sidebarWidth - SELECTOR_X * 2, SELECTOR_HEIGHT);
    }

    public UiRect getDropdownBounds() {
        // Each row counts its height plus the gap after it. Three profiles use 3 * 34 = 102
        // pixels, making the dropdown 4 * 2 + 102 + 26 = 136 tall, and zero profiles leave only
        // padding and the create button, 34 tall.
        int profileRowsHeight = profileCount * (PROFILE_ROW_HEIGHT + PROFILE_ROW_GAP);
        int dropdownHeight = DROPDOWN_PADDING * 2 + profileRowsHeight + CREATE_BUTTON_HEIGHT;
        return new UiRect(SELECTOR_X, DROPDOWN_Y, DROPDOWN_WIDTH, dropdownHeight);
    }

    public UiRect getProfileRowBounds(int profileIndex) {
        UiRect dropdownBounds = getDropdownBounds();
        // profileIndex is not checked against profileCount. Row 0 starts at x 14, y 51 with width
        // 212, and each further index moves 34 lower.
        int rowY = dropdownBounds.y() + DROPDOWN_PADDING
                + profileIndex * (PROFILE_ROW_HEIGHT + PROFILE_ROW_GAP);
        return new UiRect(
                dropdownBounds.x() + DROPDOWN_PADDING,
                rowY,
                dropdownBounds.width() - DROPDOWN_PADDING * 2,
                PROFILE_ROW_HEIGHT);
    }

    public UiRect getProfileMenuButtonBounds(int profileIndex) {
        UiRect rowBounds = getProfileRowBounds(profileIndex);
        return new UiRect(
                rowBounds.right() - MENU_BUTTON_SIZE - 3,
                rowBounds.y() + 3,
                MENU_BUTTON_SIZE,
                MENU_BUTTON_SIZE);
    }

    public UiRect getCreateProfileButtonBounds() {
        UiRect dropdownBounds = getDropdownBounds();
        return new UiRect(
                dropdownBounds.x() + DROPDOWN_PADDING,
                dropdownBounds.bottom() - DROPDOWN_PADDING - CREATE_BUTTON_HEIGHT,
                dropdownBounds.width() - DROPDOWN_PADDING * 2,
                CREATE_BUTTON_HEIGHT);
    }

    public UiRect getActionMenuBounds(int profileIndex) {
        UiRect rowBounds = getProfileRowBounds(profileIndex);
        int preferredX = rowBounds.right() + DROPDOWN_PADDING + 2;
        // Keep the menu inside the screen when the row sits near the right edge.
        int containedX = Math.min(preferredX, screenWidth - ACTION_MENU_WIDTH - ACTION_MENU_SCREEN_PADDING);
        return new UiRect(
                containedX,
                rowBounds.y(),
                ACTION_MENU_WIDTH,
                ACTION_MENU_HEIGHT);
    }

    public UiRect getRenameActionBounds(int profileIndex) {
        UiRect actionMenuBounds = getActionMenuBounds(profileIndex);
        return new UiRect(
                actionMenuBounds.x() + DROPDOWN_PADDING,
                actionMenuBounds.y() + DROPDOWN_PADDING,
                actionMenuBounds.width() - DROPDOWN_PADDING * 2,
                23);
    }

    public UiRect getDeleteActionBounds(int profileIndex) {
        UiRect actionMenuBounds = getActionMenuBounds(profileIndex);
        return new UiRect(
                actionMenuBounds.x() + DROPDOWN_PADDING,
                actionMenuBounds.y() + DROPDOWN_PADDING + 27,
                actionMenuBounds.width() - DROPDOWN_PADDING * 2,
                23);
    }
}
