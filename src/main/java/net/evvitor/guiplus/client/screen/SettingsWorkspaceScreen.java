/*
 * Runs a client-side settings workspace with a sidebar of pages, a toolbar of undo, redo, save and
 * done buttons, and a content area drawn per page: HUD element rows, a hotbar preview, a
 * status-indicator preview and an inventory preview. Every edit goes to the working profile
 * through the runtime's editing session as an applyChange callback. Drags on the color wheel and
 * sliders are bracketed by beginCompoundChange on press and finishCompoundChange on release. The
 * hotbar, status and inventory pages share one color picker: getActiveColorPickerColor reads, and
 * setActiveColorPickerColor writes, whichever color the page's mode fields and the inventory
 * selection target. Render and click code rebuild the same rectangles from the same formulas, and
 * closing saves uncommitted changes before returning to the parent screen.
 */
package net.evvitor.guiplus.client.screen;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1041;
import net.minecraft.class_10799;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_3532;
import net.minecraft.class_3675;
import net.minecraft.class_437;
import net.evvitor.guiplus.client.GuiPlusRuntime;
import net.evvitor.guiplus.client.hud.HotbarRenderer;
import net.evvitor.guiplus.client.inventory.InventoryPreviewSelectionRegion;
import net.evvitor.guiplus.client.inventory.InventoryPreviewSelectionRules;
import net.evvitor.guiplus.client.inventory.InventoryTextureTintCache;
import net.evvitor.guiplus.client.inventory.InventoryWidgetColorApplication;
import net.evvitor.guiplus.client.inventory.VanillaInventoryPreviewRenderer;
import net.evvitor.guiplus.config.GuiColorScheme;
import net.evvitor.guiplus.config.GuiProfile;
import net.evvitor.guiplus.config.HudElementState;
import net.evvitor.guiplus.config.HudElementType;
import net.evvitor.guiplus.config.InventorySettings;
import net.evvitor.guiplus.config.InventoryTheme;
import net.evvitor.guiplus.profile.ProfileEditingSession;
import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public final class SettingsWorkspaceScreen extends class_437 {
    /**
     * Base sizes in pixels at a UI scale of 1.0. Code reads them only through the scaling getters
     * below, so render and click handlers derive identical rectangles.
     */
    private static final int BASE_SIDEBAR_WIDTH = 156;
    private static final int BASE_TOOLBAR_HEIGHT = 44;
    private static final int BASE_CONTENT_PADDING = 16;
    private static final int BASE_ROW_HEIGHT = 30;
    /**
     * Drawn stretched to the palette add button's bounds by renderPaletteAddButton, so the image
     * size does not have to match the layout.
     */
    private static final class_2960 ADD_TO_PALETTE_TEXTURE = class_2960.method_60654("guiplus:textures/add_to_pallete.png");
    /**
     * Sprite ids handed to InventoryTextureTintCache together with a tint color; the cache returns
     * the texture the hotbar and status previews actually draw.
     */
    private static final class_2960 OFFHAND_LEFT_SPRITE = class_2960.method_60656("hud/hotbar_offhand_left");
    private static final class_2960 HOTBAR_SELECTION_SPRITE = class_2960.method_60656("hud/hotbar_selection");
    private static final class_2960 HEART_FULL_SPRITE = class_2960.method_60656("hud/heart/full");
    private static final class_2960 HEART_HARDCORE_FULL_SPRITE = class_2960.method_60656("hud/heart/hardcore_full");
    private static final class_2960 HEART_POISONED_FULL_SPRITE = class_2960.method_60656("hud/heart/poisoned_full");
    private static final class_2960 HEART_WITHERED_FULL_SPRITE = class_2960.method_60656("hud/heart/withered_full");
    private static final class_2960 HEART_FROZEN_FULL_SPRITE = class_2960.method_60656("hud/heart/frozen_full");
    private static final class_2960 HEART_ABSORBING_FULL_SPRITE = class_2960.method_60656("hud/heart/absorbing_full");
    private static final class_2960 HEART_VEHICLE_FULL_SPRITE = class_2960.method_60656("hud/heart/vehicle_full");
    private static final class_2960 ARMOR_FULL_SPRITE = class_2960.method_60656("hud/armor_full");
    private static final class_2960 FOOD_FULL_SPRITE = class_2960.method_60656("hud/food_full");
    private static final class_2960 AIR_SPRITE = class_2960.method_60656("hud/air");
    private static final class_2960 XP_BACKGROUND_SPRITE = class_2960.method_60656("hud/experience_bar_background");
    private static final class_2960 XP_PROGRESS_SPRITE = class_2960.method_60656("hud/experience_bar_progress");
    /**
     * The array index doubles as the button index passed to getThemeButtonBounds, so reordering it
     * moves the buttons on screen and in the click handler alike.
     */
    private static final InventoryTheme[] EDITABLE_INVENTORY_THEMES = new InventoryTheme[] {
        InventoryTheme.DEFAULT,
        InventoryTheme.CUSTOM
    };
    /**
     * The position in this array is the statusTab value, and every switch on statusTab (render,
     * click, read, write, reset) assumes this exact order.
     */
    private static final String[] STATUS_TABS = {"Armor", "Health", "Air", "XP", "Hunger", "Chat", "Scoreboard"};
    /**
     * Row 1 buttons set healthHeartMode 0 to 3 and row 2 buttons set 4 plus their index, so the
     * two arrays together must follow the healthHeartMode numbering.
     */
    private static final String[] HEART_SUB_TABS_ROW1 = {"Normal", "Hardcore", "Poison", "Wither"};
    private static final String[] HEART_SUB_TABS_ROW2 = {"Frozen", "Absorption", "Horse"};

    /**
     * Screen restored by closeWorkspace; it is also handed to the inventory preview renderer on
     * every frame.
     */
    private final class_437 parentScreen;
    private final GuiPlusRuntime runtime;
    /**
     * Produces the clickable selection regions on each inventory render, which the selection and
     * color code then read back.
     */
    private final VanillaInventoryPreviewRenderer inventoryPreviewRenderer = new VanillaInventoryPreviewRenderer();
    /**
     * Supplies the wheel texture for the current wheel width on every frame the custom color panel
     * is drawn.
     */
    private final ColorWheelTexture colorWheelTexture = new ColorWheelTexture();
    private SettingsPage activePage = SettingsPage.HUD;
    /**
     * While not NONE, the modal is drawn over everything and swallows all mouse clicks.
     */
    private WorkspaceModal modal = WorkspaceModal.NONE;
    /**
     * Pixels the HUD list is scrolled down; the scroll handler keeps it between 0 and the overflow
     * of the rows past the list height.
     */
    private int hudScrollOffset;
    /**
     * Ids of the inventory preview regions the user picked. Its iteration order is unspecified, so
     * lookups that need a stable order walk the region list instead.
     */
    private final Set<String> selectedInventoryPreviewRegionIds = new HashSet<>();
    /**
     * Regions returned by the most recent inventory render. Clicks, box selection and color
     * application all use this list, so they act on what was last drawn; it stays empty until the
     * inventory page has rendered once.
     */
    private List<InventoryPreviewSelectionRegion> inventoryPreviewSelectionRegions = List.of();
    /**
     * Shift-drag rubber band state; start and end are screen coordinates rounded from the mouse
     * and may be in any corner order.
     */
    private boolean inventorySelectionBoxDragging;
    private int inventorySelectionBoxStartX;
    private int inventorySelectionBoxStartY;
    private int inventorySelectionBoxEndX;
    private int inventorySelectionBoxEndY;
    private int hotbarColorMode = 0; // 0 = All Slots, 1 = 1 by 1
    private int hotbarColorTarget = 0; // 0 = Background, 1 = Selector
    /**
     * Value 9 is also set by a click on the offhand slot, which forces the 1 by 1 mode.
     */
    private int hotbarSelectedSlot = 0; // 0-8, 9 = offhand
    private int statusTab = 0; // 0=Armor, 1=Health, 2=Air, 3=XP, 4=Hunger, 5=Chat, 6=Scoreboard
    private int healthHeartMode = 0; // 0=Normal, 1=Hardcore, 2=Poison, 3=Wither, 4=Frozen, 5=Absorption, 6=Horse
    private int statusColorMode = 0; // 0 = "All Icons" / "Bar Color", 1 = "1 by 1" / "Text Color"
    /**
     * Key into the per-icon color maps for the 1 by 1 mode; a click on a status tab resets it to
     * 0.
     */
    private int statusSelectedIcon = 0; // 0-9
    /**
     * Starts as an empty array so syncThemeChannelFields returns early until the fields are built
     * in method_25426.
     */
    private class_342[] themeChannelFields = new class_342[0];
    private class_342 themeHexField;
    private ColorChannelMode themeColorChannelMode = ColorChannelMode.RGB;
    /**
     * Set while the sync methods write text into the fields, so the responders installed on those
     * fields ignore the code's own writes instead of applying them back to the color.
     */
    private boolean syncingThemeChannelFields;
    private boolean syncingThemeHexField;
    /**
     * At most one of these three drag flags is set by a single press; the drag and release
     * handlers test them in order and clear all three on release.
     */
    private boolean themeColorWheelDragging;
    private boolean themeValueSliderDragging;
    private boolean themeChannelSliderDragging;
    /**
     * Channel index under the active channel-slider drag, or -1 when none;
     * updateThemeColorFromChannelSlider ignores negative indices.
     */
    private int draggedThemeChannelIndex = -1;
    /**
     * Palette swatch drawn with the active border, or -1. Any edit that does not come from a
     * palette click resets it to -1.
     */
    private int selectedThemePaletteIndex = -1;
    /**
     * Color the inventory picker falls back to when selected ids match no current region; it is
     * also kept equal to the panel color whenever the picker edits the panel.
     */
    private int unselectedThemeDraftColor;
    /**
     * Hue and saturation kept apart from the color, so that taking the value to 0 and back up
     * restores the earlier tint instead of losing it. Both feed the value slider gradient and
     * withValue.
     */
    private int preservedThemeHue;
    private int preservedThemeSaturation;

    /**
     * Opens on the HUD page.
     */
    public SettingsWorkspaceScreen(class_437 parentScreen, GuiPlusRuntime runtime) {
        this(parentScreen, runtime, SettingsPage.HUD);
    }

    /**
     * The draft color comes from the catalog's active profile rather than the editing session's
     * working profile, and seeds the preserved hue and saturation before any page is drawn.
     */
    public SettingsWorkspaceScreen(class_437 parentScreen, GuiPlusRuntime runtime, SettingsPage startingPage) {
        super(class_2561.method_43470("GuiPlus Settings"));
        this.parentScreen = parentScreen;
        this.runtime = runtime;
        this.activePage = startingPage;
        this.unselectedThemeDraftColor = runtime.getProfileCatalog().getActiveProfile().getInventorySettings().getPanelColor();
        rememberThemeHueAndSaturation(this.unselectedThemeDraftColor);
    }

    /**
     * Every scaled size in this screen starts from this one reference scale, so a change here
     * moves render and click geometry together.
     */
    private float getUiScale() {
        return InventoryEditorLayout.getReferenceUiScale();
    }

    /**
     * Scales the base width, then clamps to 100..180; at scale 1.0 it is 156, at 1.5 the raw 234
     * becomes 180, and at 0.5 the raw 78 becomes 100.
     */
    private int getSidebarWidth() {
        return Math.max(100, Math.min(180, Math.round(BASE_SIDEBAR_WIDTH * getUiScale())));
    }

    /**
     * Clamped to 32..48; at scale 1.0 the result is 44.
     */
    private int getToolbarHeight() {
        return Math.max(32, Math.min(48, Math.round(BASE_TOOLBAR_HEIGHT * getUiScale())));
    }

    /**
     * Only a floor of 8 applies, so large scales keep growing the padding; at scale 0.4 the raw 6
     * becomes 8.
     */
    private int getContentPadding() {
        return Math.max(8, Math.round(BASE_CONTENT_PADDING * getUiScale()));
    }

    /**
     * Floor of 22 only; at scale 0.5 the raw 15 becomes 22. HUD render, click and scroll code all
     * step rows by this height plus 4.
     */
    private int getRowHeight() {
        return Math.max(22, Math.round(BASE_ROW_HEIGHT * getUiScale()));
    }

    /**
     * Runs method_37067 and then builds fresh channel and hex fields, replacing any built by an
     * earlier run, so their positions come from the layout of the page that is active now.
     */
    @Override
    protected void method_25426() {
        method_37067();
        initializeThemeChannelFields();
    }

    /**
     * Builds four channel fields, one per slider row of the custom color panel, and registers each
     * through method_37063, keeping the returned field.
     */
    private void initializeThemeChannelFields() {
        InventoryEditorLayout editorLayout = getActiveEditorLayout();
        themeChannelFields = new class_342[4];
        for (int channelIndex = 0; channelIndex < themeChannelFields.length; channelIndex++) {
            UiRect fieldBounds = editorLayout.getChannelFieldBounds(channelIndex);
            class_342 channelField = method_37063(new class_342(
                field_22793,
                fieldBounds.x(),
                fieldBounds.y(),
                fieldBounds.width(),
                fieldBounds.height(),
                class_2561.method_43470("Channel")
            ));
            // The loop variable changes each pass, so the lambda captures this per-iteration copy;
            // each field reports to its own channel index.
            int respondingIndex = channelIndex;
            channelField.method_1880(3);
            // Only empty or all-digit text passes this filter, so applyTypedThemeChannel sees
            // either an empty string, which it skips, or digits it can parse.
            channelField.method_1890(value -> value.isEmpty() || value.chars().allMatch(Character::isDigit));
            channelField.method_1863(value -> applyTypedThemeChannel(respondingIndex, value));
            themeChannelFields[channelIndex] = channelField;
        }

        // The hex field must exist before syncThemeChannelFields runs, because that method ends by
        // refreshing the hex field; visibility is set last so hidden pages start with hidden
        // fields.
        initializeThemeHexField(editorLayout);
        syncThemeChannelFields(true);
        updateThemeChannelFieldVisibility();
    }

    /**
     * Builds the hex field beside the color swatch; its filter accepts partial hex while typing,
     * and applyTypedThemeHex acts only once six digits are present.
     */
    private void initializeThemeHexField(InventoryEditorLayout editorLayout) {
        UiRect hexFieldBounds = editorLayout.getHexFieldBounds();
        themeHexField = method_37063(new class_342(
            field_22793,
            hexFieldBounds.x(),
            hexFieldBounds.y(),
            hexFieldBounds.width(),
            hexFieldBounds.height(),
            class_2561.method_43470("Hex")
        ));
        themeHexField.method_1880(7);
        themeHexField.method_1890(ThemeColorEditor::isPartialHex);
        themeHexField.method_1863(this::applyTypedThemeHex);
        syncThemeHexField(true);
    }

    /**
     * The inventory page uses its own layout with a top offset and the custom-theme flag; every
     * other page uses the layout the hotbar and status pages draw with, so drag updates measure
     * against the same rectangles that were rendered.
     */
    private InventoryEditorLayout getActiveEditorLayout() {
        if (activePage == SettingsPage.INVENTORY) {
            return getInventoryEditorLayout();
        }
        return new InventoryEditorLayout(getContentBounds(), true, 0);
    }

    /**
     * Called at the start of each color page render, so the text fields follow layout changes from
     * window resizes, page switches or the inventory theme toggle without rebuilding them.
     */
    private void syncThemeFieldPositions(InventoryEditorLayout editorLayout) {
        if (themeChannelFields != null) {
            for (int channelIndex = 0; channelIndex < themeChannelFields.length; channelIndex++) {
                if (themeChannelFields[channelIndex] != null) {
                    UiRect bounds = editorLayout.getChannelFieldBounds(channelIndex);
                    themeChannelFields[channelIndex].method_46421(bounds.x());
                    themeChannelFields[channelIndex].method_46419(bounds.y());
                    themeChannelFields[channelIndex].method_25358(bounds.width());
                    themeChannelFields[channelIndex].method_53533(bounds.height());
                }
            }
        }
        if (themeHexField != null) {
            UiRect hexBounds = editorLayout.getHexFieldBounds();
            themeHexField.method_46421(hexBounds.x());
            themeHexField.method_46419(hexBounds.y());
            themeHexField.method_25358(hexBounds.width());
            themeHexField.method_53533(hexBounds.height());
        }
    }

    /**
     * Draws back to front: background, sidebar, toolbar, the active page, then the superclass
     * render, then the modal last so it covers everything drawn before it.
     */
    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        graphics.method_25294(0, 0, field_22789, field_22790, UiTheme.BACKGROUND);
        renderSidebar(graphics, mouseX, mouseY);
        renderToolbar(graphics, mouseX, mouseY);

        switch (activePage) {
            case HUD -> renderHudPage(graphics, mouseX, mouseY);
            case HOTBAR -> renderHotbarPage(graphics, mouseX, mouseY);
            case STATUS_INDICATORS -> renderStatusIndicatorsPage(graphics, mouseX, mouseY);
            case INVENTORY -> renderInventoryPage(graphics, mouseX, mouseY);
            // This page has no content here; picking it in the sidebar opens HudEditorScreen
            // instead of switching pages.
            case HUD_LAYOUT -> {
            }
        }

        super.method_25394(graphics, mouseX, mouseY, partialTick);
        if (modal != WorkspaceModal.NONE) {
            renderModal(graphics, mouseX, mouseY);
        }
    }

    /**
     * Draws the title, one navigation row per SettingsPage, and the footer switch bound to the
     * runtime's customization flag.
     */
    private void renderSidebar(class_332 graphics, int mouseX, int mouseY) {
        UiRect sidebarBounds = getSidebarBounds();
        UiRect sidebarContentBounds = sidebarBounds.inset(Math.max(6, Math.round(10 * getUiScale())));
        graphics.method_25294(sidebarBounds.x(), sidebarBounds.y(), sidebarBounds.right(), sidebarBounds.bottom(), UiTheme.SIDEBAR);
        graphics.method_25294(sidebarBounds.right() - 1, sidebarBounds.y(), sidebarBounds.right(), sidebarBounds.bottom(), UiTheme.BORDER);

        // The title offset, row height, gap and start Y must stay equal to the values recomputed
        // in handleSidebarClick, or the clickable rows drift from the drawn ones.
        int titleY = Math.max(10, Math.round(14 * getUiScale()));
        graphics.method_51433(this.field_22793, "GUIPLUS", sidebarContentBounds.x() + 4, titleY, UiTheme.TEXT, false);

        int navHeight = Math.max(20, Math.min(28, Math.round(26 * getUiScale())));
        int navGap = Math.max(2, Math.round(4 * getUiScale()));
        int navigationY = titleY + navHeight + 8;

        for (SettingsPage page : SettingsPage.values()) {
            UiRect bounds = new UiRect(
                sidebarContentBounds.x(),
                navigationY,
                sidebarContentBounds.width(),
                navHeight
            );
            boolean hovered = bounds.contains(mouseX, mouseY);
            boolean active = page == activePage;
            // The active page color wins over hover; a row that is neither gets a fully
            // transparent fill.
            int backgroundColor = active ? 0xFF283453 : hovered ? UiTheme.PANEL : 0x00000000;
            graphics.method_25294(bounds.x(), bounds.y(), bounds.right(), bounds.bottom(), backgroundColor);
            if (active) {
                graphics.method_25294(bounds.x(), bounds.y(), bounds.x() + 3, bounds.bottom(), UiTheme.ACCENT);
            }
            graphics.method_51433(
                this.field_22793,
                page.getDisplayName(),
                bounds.x() + 8,
                bounds.y() + (bounds.height() - this.field_22793.field_2000) / 2,
                UiTheme.TEXT,
                false
            );
            // Rows step by their height plus the gap; at scale 1.0 that is 26 plus 4, so the rows
            // start 30 pixels apart.
            navigationY += navHeight + navGap;
        }

        UiRect footerBounds = getSidebarFooterBounds();
        UiRect enabledSwitchBounds = getEnabledSwitchBounds();
        graphics.method_51433(
            this.field_22793,
            "ENABLED",
            footerBounds.x(),
            footerBounds.y() + (footerBounds.height() - this.field_22793.field_2000) / 2,
            UiTheme.TEXT_MUTED,
            false
        );
        UiTheme.drawSwitch(graphics, enabledSwitchBounds, runtime.isCustomizationEnabled(), enabledSwitchBounds.contains(mouseX, mouseY));
    }

    /**
     * Lays out Done, Save, Redo and Undo from the right edge leftwards with a gap of 6;
     * handleToolbarClick repeats this arithmetic for its hit tests.
     */
    private void renderToolbar(class_332 graphics, int mouseX, int mouseY) {
        int sidebarWidth = getSidebarWidth();
        int toolbarHeight = getToolbarHeight();
        int contentPadding = getContentPadding();
        graphics.method_25294(sidebarWidth, 0, this.field_22789, toolbarHeight, 0xF0161A23);
        graphics.method_25294(sidebarWidth, toolbarHeight - 1, this.field_22789, toolbarHeight, UiTheme.BORDER);
        graphics.method_51433(this.field_22793, activePage.getDisplayName(), sidebarWidth + contentPadding, (toolbarHeight - this.field_22793.field_2000) / 2, UiTheme.TEXT, false);

        ProfileEditingSession editingSession = runtime.getEditingSession();
        int btnW = Math.max(34, Math.min(48, Math.round(BASE_TOOLBAR_HEIGHT * getUiScale())));
        int btnH = Math.max(18, Math.min(24, Math.round(22 * getUiScale())));
        int btnY = (toolbarHeight - btnH) / 2;
        int gap = 6;

        int doneW = Math.max(54, Math.min(68, Math.round(60 * getUiScale())));
        int saveW = Math.max(40, Math.min(58, Math.round(52 * getUiScale())));

        // Example at scale 1.0 on an 800 wide screen with padding 16: Done starts at 724 (width
        // 60), Save at 666 (width 52), Redo at 616 and Undo at 566 (width 44 each).
        int curX = this.field_22789 - contentPadding - doneW;
        UiRect doneBounds = new UiRect(curX, btnY, doneW, btnH);
        curX -= (saveW + gap);
        UiRect saveBounds = new UiRect(curX, btnY, saveW, btnH);
        curX -= (btnW + gap);
        UiRect redoBounds = new UiRect(curX, btnY, btnW, btnH);
        curX -= (btnW + gap);
        UiRect undoBounds = new UiRect(curX, btnY, btnW, btnH);

        // Undo and redo pass the session's canUndo and canRedo results as their last flag; Save
        // passes hasUncommittedChanges in the slot the other buttons use for their selected state.
        UiTheme.drawButton(
            graphics,
            this.field_22793,
            undoBounds,
            LucideIcon.UNDO_2,
            "",
            undoBounds.contains(mouseX, mouseY),
            false,
            editingSession.canUndo()
        );
        UiTheme.drawButton(
            graphics,
            this.field_22793,
            redoBounds,
            LucideIcon.REDO_2,
            "",
            redoBounds.contains(mouseX, mouseY),
            false,
            editingSession.canRedo()
        );
        UiTheme.drawButton(
            graphics,
            this.field_22793,
            saveBounds,
            LucideIcon.SAVE,
            "",
            saveBounds.contains(mouseX, mouseY),
            editingSession.hasUncommittedChanges(),
            true
        );
        UiTheme.drawButton(
            graphics,
            this.field_22793,
            doneBounds,
            LucideIcon.CHECK,
            "Done",
            doneBounds.contains(mouseX, mouseY),
            false,
            true
        );
    }

    /**
     * Draws the hotbar preview scaled to fit the panel, the two rows of mode and target buttons,
     * and the color picker when hotbar coloring is on.
     */
    private void renderHotbarPage(class_332 graphics, int mouseX, int mouseY) {
        // Same layout arguments as getActiveEditorLayout gives this page, so the text fields and
        // hit tests line up with what is drawn.
        InventoryEditorLayout editorLayout = new InventoryEditorLayout(getContentBounds(), true, 0);
        syncThemeFieldPositions(editorLayout);
        UiRect previewPanel = editorLayout.getPreviewPanelBounds();
        GuiColorScheme colorScheme = getWorkingProfile().getColorScheme();
        
        UiTheme.fillPanel(graphics, previewPanel, UiTheme.PANEL);
        graphics.method_51433(this.field_22793, "HOTBAR CUSTOMIZER", previewPanel.x() + 10, previewPanel.y() + 10, UiTheme.TEXT, false);

        // Custom Hotbar switch header
        int switchW = 32;
        int switchH = 16;
        // handleHotbarClick rebuilds this exact rectangle for the toggle.
        UiRect switchBounds = new UiRect(previewPanel.right() - switchW - 8, previewPanel.y() + 8, switchW, switchH);
        UiTheme.drawSwitch(graphics, switchBounds, colorScheme.isHotbarColoringEnabled(), switchBounds.contains(mouseX, mouseY));

        // Row 1: Mode toggles
        int toggleY = previewPanel.y() + 30;
        int availWidth = previewPanel.width() - 20;
        // Two equal columns with a 4 pixel gap, never narrower than 48 each.
        int rowBtnW = Math.max(48, (availWidth - 4) / 2);
        int btnH = Math.max(18, Math.min(22, Math.round(20 * getUiScale())));

        UiRect allSlotsBtn = new UiRect(previewPanel.x() + 10, toggleY, rowBtnW, btnH);
        UiRect singleSlotBtn = new UiRect(allSlotsBtn.right() + 4, toggleY, rowBtnW, btnH);

        // Row 2: Target toggles
        int targetY = toggleY + btnH + 4;
        UiRect bgBtn = new UiRect(previewPanel.x() + 10, targetY, rowBtnW, btnH);
        UiRect selectorBtn = new UiRect(bgBtn.right() + 4, targetY, rowBtnW, btnH);

        UiTheme.drawButton(
            graphics, this.field_22793, allSlotsBtn, "All Slots", allSlotsBtn.contains(mouseX, mouseY),
            hotbarColorMode == 0, colorScheme.isHotbarColoringEnabled()
        );
        UiTheme.drawButton(
            graphics, this.field_22793, singleSlotBtn, "1 by 1 Slot", singleSlotBtn.contains(mouseX, mouseY),
            hotbarColorMode == 1, colorScheme.isHotbarColoringEnabled()
        );
        UiTheme.drawButton(
            graphics, this.field_22793, bgBtn, "Background", bgBtn.contains(mouseX, mouseY),
            hotbarColorTarget == 0, colorScheme.isHotbarColoringEnabled()
        );
        UiTheme.drawButton(
            graphics, this.field_22793, selectorBtn, "Selector", selectorBtn.contains(mouseX, mouseY),
            hotbarColorTarget == 1, colorScheme.isHotbarColoringEnabled()
        );

        // Center hotbar
        float maxHotbarWidth = 219;
        // The preview is scaled so its 219 unit width fits the panel minus 24, within 0.65..2.0; a
        // panel 243 wide gives scale 1.0 and a start X 12 pixels in from the panel edge.
        float fitScale = Math.min(2f, Math.max(0.65f, (previewPanel.width() - 24) / maxHotbarWidth));
        int totalWidth = (int) (maxHotbarWidth * fitScale);
        int startX = previewPanel.x() + (previewPanel.width() - totalWidth) / 2;
        // Centers the preview in the space below the button rows, at least 16 below them. Example:
        // panel at y 60 with height 300 and buttons 20 high gives targetY 114 and start Y 114 + 20
        // + (300 - 114) / 2 = 227.
        int startY = targetY + btnH + Math.max(16, (previewPanel.height() - (targetY - previewPanel.y() + btnH + 40)) / 2);

        // From here to the matching popMatrix, coordinates are in unscaled preview units with the
        // offhand at x 0 and the nine slots from x 36.
        graphics.method_51448().pushMatrix();
        graphics.method_51448().translate(startX, startY);
        graphics.method_51448().scale(fitScale, fitScale);

        boolean coloringOn = colorScheme.isHotbarColoringEnabled();
        
        // Render Offhand
        Integer offhandBg = colorScheme.getSpecificSlotBackgroundColor(9);
        // With coloring on, the offhand uses its own slot 9 color if set, else the shared
        // background; with coloring off it passes 0xFFFFFFFF as the tint.
        int offBg = coloringOn ? (offhandBg != null ? offhandBg : colorScheme.getSlotBackgroundColor()) : 0xFFFFFFFF;
        class_2960 offTex = InventoryTextureTintCache.getInstance().getStatusSpriteTexture(OFFHAND_LEFT_SPRITE, offBg);
        graphics.method_25290(class_10799.field_56883, offTex, 0, -1, 0, 0, 29, 24, 29, 24);
        graphics.method_51433(this.field_22793, "Off", 7, -10, 0xFFFFFF55, true);

        // Must equal the 36 used in handleHotbarClick, where it is multiplied by the fit scale.
        int hotbarOffset = 36;
        
        // Render 9 hotbar slots backgrounds
        HotbarRenderer.renderLinearSlots(graphics, colorScheme, hotbarOffset, 0);
        
        // Render slot items
        class_1657 player = class_310.method_1551().field_1724;
        for (int slotIndex = 0; slotIndex < 9; slotIndex++) {
            // Slot i starts at 37 + 20 * i in preview units, so slot 0 is at 37 and slot 8 at 197.
            int x = hotbarOffset + 1 + slotIndex * 20;
            if (player != null) {
                class_1799 stack = player.method_31548().method_5438(slotIndex);
                if (!stack.method_7960()) {
                    graphics.method_51423(player, stack, x + 2, 3, slotIndex);
                    graphics.method_51431(this.field_22793, stack, x + 2, 3);
                }
            }
            graphics.method_51433(this.field_22793, String.valueOf(slotIndex + 1), x + 6, -10, 0xFFFFFF55, true);
        }

        // Render borders/highlights
        if (coloringOn) {
            if (hotbarColorMode == 1) {
                if (hotbarSelectedSlot == 9) {
                    graphics.method_25294(-2, -3, 29, 23, 0x4400FFFF);
                }
                for (int i = 0; i < 9; i++) {
                    int slotX = hotbarOffset + 1 + i * 20;
                    if (hotbarSelectedSlot == i) {
                        graphics.method_25294(slotX - 2, -2, slotX + 22, 22, 0x4400FFFF);
                    }
                }
            } else {
                graphics.method_25294(hotbarOffset - 2, -2, hotbarOffset + 184, 22, 0x4400FFFF);
            }
        }

        // Selector
        int selTint = coloringOn ? colorScheme.getSelectedSlotColor() : 0xFFFFFFFF;
        class_2960 selTex = InventoryTextureTintCache.getInstance().getStatusSpriteTexture(HOTBAR_SELECTION_SPRITE, selTint);
        // In 1 by 1 mode the selector sits on the chosen slot, or at x 2 for the offhand; in All
        // Slots mode it is drawn on every slot, so the preview shows the tint everywhere at once.
        if (hotbarColorMode == 1) {
            if (hotbarSelectedSlot < 9) {
                graphics.method_25290(class_10799.field_56883, selTex, hotbarOffset + hotbarSelectedSlot * 20 - 1, -1, 0, 0, 24, 23, 24, 23);
            } else {
                graphics.method_25290(class_10799.field_56883, selTex, 2, -1, 0, 0, 24, 23, 24, 23);
            }
        } else {
            for (int i = 0; i < 9; i++) {
                graphics.method_25290(class_10799.field_56883, selTex, hotbarOffset + i * 20 - 1, -1, 0, 0, 24, 23, 24, 23);
            }
        }

        // Must pair with the pushMatrix above, or the scale and translation leak into the color
        // panel and the superclass render.
        graphics.method_51448().popMatrix();

        // The picker panel and its fields exist only while hotbar coloring is on, matching
        // updateThemeChannelFieldVisibility.
        if (coloringOn) {
            renderCustomThemePanel(graphics, mouseX, mouseY, editorLayout, getWorkingProfile().getInventorySettings());
        }
    }

    /**
     * Maps statusTab to that tab's coloring flag in the working profile, in STATUS_TABS order; any
     * other value counts as enabled.
     */
    private boolean isCurrentStatusTabColoringEnabled() {
        GuiColorScheme scheme = getWorkingProfile().getColorScheme();
        return switch (statusTab) {
            case 0 -> scheme.isArmorColoringEnabled();
            case 1 -> scheme.isHealthColoringEnabled();
            case 2 -> scheme.isAirColoringEnabled();
            case 3 -> scheme.isXpColoringEnabled();
            case 4 -> scheme.isHungerColoringEnabled();
            case 5 -> scheme.isChatColoringEnabled();
            case 6 -> scheme.isScoreboardColoringEnabled();
            default -> true;
        };
    }

    /**
     * Flips the current tab's flag inside one applyChange, then refreshes field visibility and the
     * picker color, because enabling coloring can make the picker and fields appear.
     */
    private void toggleCurrentStatusTabColoring() {
        runtime.getEditingSession().applyChange(profile -> {
            GuiColorScheme scheme = profile.getColorScheme();
            switch (statusTab) {
                case 0 -> scheme.setArmorColoringEnabled(!scheme.isArmorColoringEnabled());
                case 1 -> scheme.setHealthColoringEnabled(!scheme.isHealthColoringEnabled());
                case 2 -> scheme.setAirColoringEnabled(!scheme.isAirColoringEnabled());
                case 3 -> scheme.setXpColoringEnabled(!scheme.isXpColoringEnabled());
                case 4 -> scheme.setHungerColoringEnabled(!scheme.isHungerColoringEnabled());
                case 5 -> scheme.setChatColoringEnabled(!scheme.isChatColoringEnabled());
                case 6 -> scheme.setScoreboardColoringEnabled(!scheme.isScoreboardColoringEnabled());
            }
        });
        updateThemeChannelFieldVisibility();
        syncSelectedInventoryThemeColor();
    }

    /**
     * Draws the seven status tabs, a mode row (skipped for Chat and Scoreboard), the heart
     * sub-tabs on the Health tab, a preview scaled from a 182 unit width, and the picker when the
     * tab's coloring is on.
     */
    private void renderStatusIndicatorsPage(class_332 graphics, int mouseX, int mouseY) {
        InventoryEditorLayout editorLayout = new InventoryEditorLayout(getContentBounds(), true, 0);
        syncThemeFieldPositions(editorLayout);
        UiRect previewPanel = editorLayout.getPreviewPanelBounds();
        GuiColorScheme colorScheme = getWorkingProfile().getColorScheme();

        UiTheme.fillPanel(graphics, previewPanel, UiTheme.PANEL);
        graphics.method_51433(this.field_22793, "STATUS INDICATORS", previewPanel.x() + 10, previewPanel.y() + 10, UiTheme.TEXT, false);

        boolean tabColoringOn = isCurrentStatusTabColoringEnabled();

        // Custom Tab Coloring header switch
        int switchW = 32;
        int switchH = 16;
        UiRect switchBounds = new UiRect(previewPanel.right() - switchW - 8, previewPanel.y() + 8, switchW, switchH);
        UiTheme.drawSwitch(graphics, switchBounds, tabColoringOn, switchBounds.contains(mouseX, mouseY));

        // Row 1: Tab Toggles
        int toggleY = previewPanel.y() + 30;
        int availableTabWidth = previewPanel.width() - 20;
        int tabGap = 2;
        // Seven tabs share the width minus six gaps of 2; 280 available gives 38 each, never less
        // than 22.
        int tabBtnW = Math.max(22, (availableTabWidth - (STATUS_TABS.length - 1) * tabGap) / STATUS_TABS.length);
        int btnH = Math.max(18, Math.min(22, Math.round(20 * getUiScale())));

        for (int i = 0; i < STATUS_TABS.length; i++) {
            UiRect tabBtn = new UiRect(previewPanel.x() + 10 + i * (tabBtnW + tabGap), toggleY, tabBtnW, btnH);
            UiTheme.drawButton(
                graphics, this.field_22793, tabBtn, STATUS_TABS[i], tabBtn.contains(mouseX, mouseY),
                statusTab == i, true
            );
        }

        // Row 2: Color scope toggles
        int modeY = toggleY + btnH + 4;
        int modeBtnW = Math.max(48, (availableTabWidth - 4) / 2);

        // Matches tabs 3, 5 and 6; only XP draws buttons here, while Armor, Health, Air and Hunger
        // take the else branch.
        if (statusTab >= 3 && statusTab != 4) {
            // Chat and Scoreboard have no sub-modes, but XP has special layout
            if (statusTab == 3) {
                UiRect barBtn = new UiRect(previewPanel.x() + 10, modeY, modeBtnW, btnH);
                UiRect textBtn = new UiRect(barBtn.right() + 4, modeY, modeBtnW, btnH);
                UiTheme.drawButton(graphics, this.field_22793, barBtn, "Bar Color", barBtn.contains(mouseX, mouseY), statusColorMode == 0, tabColoringOn);
                UiTheme.drawButton(graphics, this.field_22793, textBtn, "Text Color", textBtn.contains(mouseX, mouseY), statusColorMode == 1, tabColoringOn);
            }
        } else {
            // "All Icons" and "1 by 1"
            UiRect allBtn = new UiRect(previewPanel.x() + 10, modeY, modeBtnW, btnH);
            UiRect singleBtn = new UiRect(allBtn.right() + 4, modeY, modeBtnW, btnH);
            UiTheme.drawButton(graphics, this.field_22793, allBtn, "All Icons", allBtn.contains(mouseX, mouseY), statusColorMode == 0, tabColoringOn);
            UiTheme.drawButton(graphics, this.field_22793, singleBtn, "1 by 1", singleBtn.contains(mouseX, mouseY), statusColorMode == 1, tabColoringOn);
        }

        // Row 3: Heart sub-tabs (only when statusTab == 1)
        int nextY = statusTab < 5 ? modeY + btnH + 4 : modeY;
        if (statusTab == 1) {
            int subGap = 2;
            // With 280 available, row 1 gives 68 per button and row 2 gives 92, each after
            // subtracting its gaps of 2.
            int r1W = (availableTabWidth - (HEART_SUB_TABS_ROW1.length - 1) * subGap) / HEART_SUB_TABS_ROW1.length;
            int r2W = (availableTabWidth - (HEART_SUB_TABS_ROW2.length - 1) * subGap) / HEART_SUB_TABS_ROW2.length;
            int subH = Math.max(16, btnH - 2);

            for (int i = 0; i < HEART_SUB_TABS_ROW1.length; i++) {
                UiRect btn = new UiRect(previewPanel.x() + 10 + i * (r1W + subGap), nextY, r1W, subH);
                UiTheme.drawButton(graphics, this.field_22793, btn, HEART_SUB_TABS_ROW1[i], btn.contains(mouseX, mouseY), healthHeartMode == i, tabColoringOn);
            }
            nextY += subH + 3;
            for (int i = 0; i < HEART_SUB_TABS_ROW2.length; i++) {
                // Row 2 continues the healthHeartMode numbering at 4, matching the switch cases
                // below.
                int modeIndex = 4 + i;
                UiRect btn = new UiRect(previewPanel.x() + 10 + i * (r2W + subGap), nextY, r2W, subH);
                UiTheme.drawButton(graphics, this.field_22793, btn, HEART_SUB_TABS_ROW2[i], btn.contains(mouseX, mouseY), healthHeartMode == modeIndex, tabColoringOn);
            }
            nextY += subH + 4;
        }

        // Center the preview bar
        float fitScale = Math.min(2f, Math.max(0.65f, (previewPanel.width() - 24) / 182f));
        int startX = previewPanel.x() + (previewPanel.width() - (int) (182 * fitScale)) / 2;
        int startY = nextY + Math.max(12, (previewPanel.height() - (nextY - previewPanel.y() + 40)) / 2);

        graphics.method_51448().pushMatrix();
        graphics.method_51448().translate(startX, startY);
        graphics.method_51448().scale(fitScale, fitScale);

        // Same tab split as the mode row: XP, Chat and Scoreboard each draw their own preview, and
        // the other tabs draw a ten-icon row.
        if (statusTab >= 3 && statusTab != 4) {
            if (statusTab == 3) {
                // Render single XP bar
                int barTint = tabColoringOn ? colorScheme.getXpBarColor() : 0xFFFFFFFF;
                int textTint = tabColoringOn ? colorScheme.getXpTextColor() : 0xFF80FF20;
                String lvl = "69";
                // Centers the sample level text over the 182 unit bar.
                int lx = (182 - this.field_22793.method_1727(lvl)) / 2;

                // The highlight marks what the picker edits: the bar in Bar Color mode, the level
                // text in Text Color mode.
                if (tabColoringOn && statusColorMode == 0) {
                    graphics.method_25294(-2, 8, 184, 17, 0x4400FFFF);
                } else if (tabColoringOn && statusColorMode == 1) {
                    graphics.method_25294(lx - 4, -4, lx + this.field_22793.method_1727(lvl) + 4, 11, 0x4400FFFF);
                }

                class_2960 bgTex = InventoryTextureTintCache.getInstance().getStatusSpriteTexture(XP_BACKGROUND_SPRITE, barTint);
                class_2960 fgTex = InventoryTextureTintCache.getInstance().getStatusSpriteTexture(XP_PROGRESS_SPRITE, barTint);
                graphics.method_25290(class_10799.field_56883, bgTex, 0, 10, 0, 0, 182, 5, 182, 5);
                // The progress sprite is drawn 120 of 182 units wide, so part of the tinted
                // background stays visible beside it.
                graphics.method_25290(class_10799.field_56883, fgTex, 0, 10, 0, 0, 120, 5, 182, 5);
                // A black copy one unit to the right is drawn first, then the tinted text over it.
                graphics.method_51433(this.field_22793, lvl, lx + 1, 0, 0xFF000000, false);
                graphics.method_51433(this.field_22793, lvl, lx, 0, textTint, false);
            } else if (statusTab == 5) {
                // Render Chat Box Preview
                int chatBg = tabColoringOn ? colorScheme.getChatBackgroundColor() : 0x80000000;
                graphics.method_25294(-8, -12, 190, 28, chatBg);
                graphics.method_51433(this.field_22793, "<Steve> Hello World!", 0, -6, 0xFFFFFFFF, true);
                graphics.method_51433(this.field_22793, "<Alex> GUIPlus customization!", 0, 8, 0xFFFFFF55, true);
            } else if (statusTab == 6) {
                // Render Scoreboard Preview
                int sbBg = tabColoringOn ? colorScheme.getScoreboardBackgroundColor() : 0x66000000;
                graphics.method_25294(20, -14, 162, 34, sbBg);
                graphics.method_51433(this.field_22793, "Objectives", 91 - this.field_22793.method_1727("Objectives") / 2, -10, 0xFFFFAA00, true);
                graphics.method_51433(this.field_22793, "Steve", 24, 4, 0xFFFFFFFF, true);
                graphics.method_51433(this.field_22793, "100", 158 - this.field_22793.method_1727("100"), 4, 0xFFFF5555, true);
                graphics.method_51433(this.field_22793, "Alex", 24, 18, 0xFFFFFFFF, true);
                graphics.method_51433(this.field_22793, "50", 158 - this.field_22793.method_1727("50"), 18, 0xFFFF5555, true);
            }
        } else {
            // Render 10-icon row
            if (tabColoringOn && statusColorMode == 0) {
                graphics.method_25294(-2, -2, 180, 18, 0x4400FFFF);
            }
            for (int i = 0; i < 10; i++) {
                int iconX = i * 18;
                if (tabColoringOn && statusColorMode == 1 && statusSelectedIcon == i) {
                    graphics.method_25294(iconX - 2, -2, iconX + 18, 18, 0x4400FFFF);
                }

                // For each icon the tint is its own entry in the per-icon map if present, else the
                // shared color of that tab or heart kind, and 0xFFFFFFFF when coloring is off.
                Integer specific = null;
                int tint = 0xFFFFFFFF;
                class_2960 tex = null;

                if (statusTab == 0) {
                    specific = colorScheme.getSpecificArmorColors().get(i);
                    tint = tabColoringOn ? (specific != null ? specific : colorScheme.getArmorColor()) : 0xFFFFFFFF;
                    tex = InventoryTextureTintCache.getInstance().getStatusSpriteTexture(ARMOR_FULL_SPRITE, tint);
                } else if (statusTab == 1) {
                    switch (healthHeartMode) {
                        case 0 -> {
                            specific = colorScheme.getSpecificHealthColors().get(i);
                            tint = tabColoringOn ? (specific != null ? specific : colorScheme.getHealthColor()) : 0xFFFFFFFF;
                            tex = InventoryTextureTintCache.getInstance().getStatusSpriteTexture(HEART_FULL_SPRITE, tint);
                        }
                        case 1 -> {
                            specific = colorScheme.getSpecificHardcoreHealthColors().get(i);
                            tint = tabColoringOn ? (specific != null ? specific : colorScheme.getHardcoreHealthColor()) : 0xFFFFFFFF;
                            tex = InventoryTextureTintCache.getInstance().getStatusSpriteTexture(HEART_HARDCORE_FULL_SPRITE, tint);
                        }
                        case 2 -> {
                            specific = colorScheme.getSpecificPoisonHealthColors().get(i);
                            tint = tabColoringOn ? (specific != null ? specific : colorScheme.getPoisonHealthColor()) : 0xFFFFFFFF;
                            tex = InventoryTextureTintCache.getInstance().getStatusSpriteTexture(HEART_POISONED_FULL_SPRITE, tint);
                        }
                        case 3 -> {
                            specific = colorScheme.getSpecificWitherHealthColors().get(i);
                            tint = tabColoringOn ? (specific != null ? specific : colorScheme.getWitherHealthColor()) : 0xFFFFFFFF;
                            tex = InventoryTextureTintCache.getInstance().getStatusSpriteTexture(HEART_WITHERED_FULL_SPRITE, tint);
                        }
                        case 4 -> {
                            specific = colorScheme.getSpecificFrozenHealthColors().get(i);
                            tint = tabColoringOn ? (specific != null ? specific : colorScheme.getFrozenHealthColor()) : 0xFFFFFFFF;
                            tex = InventoryTextureTintCache.getInstance().getStatusSpriteTexture(HEART_FROZEN_FULL_SPRITE, tint);
                        }
                        case 5 -> {
                            specific = colorScheme.getSpecificAbsorptionHealthColors().get(i);
                            tint = tabColoringOn ? (specific != null ? specific : colorScheme.getAbsorptionHealthColor()) : 0xFFFFFFFF;
                            tex = InventoryTextureTintCache.getInstance().getStatusSpriteTexture(HEART_ABSORBING_FULL_SPRITE, tint);
                        }
                        case 6 -> {
                            specific = colorScheme.getSpecificHorseHealthColors().get(i);
                            tint = tabColoringOn ? (specific != null ? specific : colorScheme.getHorseHealthColor()) : 0xFFFFFFFF;
                            tex = InventoryTextureTintCache.getInstance().getStatusSpriteTexture(HEART_VEHICLE_FULL_SPRITE, tint);
                        }
                    }
                } else if (statusTab == 2) {
                    specific = colorScheme.getSpecificAirColors().get(i);
                    tint = tabColoringOn ? (specific != null ? specific : colorScheme.getAirColor()) : 0xFFFFFFFF;
                    tex = InventoryTextureTintCache.getInstance().getStatusSpriteTexture(AIR_SPRITE, tint);
                } else if (statusTab == 4) {
                    specific = colorScheme.getSpecificHungerColors().get(i);
                    tint = tabColoringOn ? (specific != null ? specific : colorScheme.getHungerColor()) : 0xFFFFFFFF;
                    tex = InventoryTextureTintCache.getInstance().getStatusSpriteTexture(FOOD_FULL_SPRITE, tint);
                }

                // Only a healthHeartMode outside 0..6 leaves the texture unset here; the number
                // label is drawn either way.
                if (tex != null) {
                    graphics.method_25290(class_10799.field_56883, tex, iconX, 0, 0, 0, 16, 16, 16, 16);
                }
                graphics.method_51433(this.field_22793, String.valueOf(i + 1), iconX + 5, -9, 0xFFFFFF55, true);
            }
        }

        graphics.method_51448().popMatrix();

        // As on the hotbar page, the picker appears only while the current tab's coloring is on.
        if (tabColoringOn) {
            renderCustomThemePanel(graphics, mouseX, mouseY, editorLayout, getWorkingProfile().getInventorySettings());
        }
    }

    /**
     * Draws one row per HudElementType with a scale label, minus and plus buttons and a visibility
     * switch, above a footer of Snap and Reset All buttons.
     */
    private void renderHudPage(class_332 graphics, int mouseX, int mouseY) {
        UiRect contentBounds = getContentBounds();
        int rowH = getRowHeight();
        // The footer takes at least 40 pixels; handleHudClick and the scroll handler subtract the
        // same height to get the list area.
        int footerH = Math.max(40, Math.round(70 * getUiScale()));
        UiRect listBounds = new UiRect(contentBounds.x(), contentBounds.y(), contentBounds.width(), contentBounds.height() - footerH);
        UiTheme.fillPanel(graphics, listBounds, UiTheme.PANEL);
        // method_44379 receives the list rectangle and is paired with method_44380 after the loop,
        // bracketing all row drawing.
        graphics.method_44379(listBounds.x(), listBounds.y(), listBounds.right(), listBounds.bottom());

        // Rows start 6 below the list top, shifted up by the scroll offset; handleHudClick inverts
        // this to find the clicked row.
        int rowY = listBounds.y() + 6 - hudScrollOffset;
        for (HudElementType elementType : HudElementType.values()) {
            HudElementState state = getWorkingProfile().getElementState(elementType);
            UiRect rowBounds = new UiRect(listBounds.x() + 6, rowY, listBounds.width() - 12, rowH);

            // Rows fully outside the list are not drawn but still advance rowY, so the rows after
            // them keep their positions.
            if (rowBounds.bottom() < listBounds.y() || rowBounds.y() > listBounds.bottom()) {
                rowY += rowH + 4;
                continue;
            }

            int rowColor = rowBounds.contains(mouseX, mouseY) ? UiTheme.PANEL_RAISED : 0x00000000;
            graphics.method_25294(rowBounds.x(), rowBounds.y(), rowBounds.right(), rowBounds.bottom(), rowColor);

            int textY = rowBounds.y() + (rowBounds.height() - this.field_22793.field_2000) / 2;
            graphics.method_51433(
                this.field_22793,
                elementType.getDisplayName(),
                rowBounds.x() + 8,
                textY,
                state.isVisible() ? UiTheme.TEXT : UiTheme.TEXT_MUTED,
                false
            );

            // A scale of 1.5 is shown as "1.50x".
            String scaleLabel = String.format("%.2fx", state.getScale());
            HudRowControlLayout controlLayout = HudRowControlLayout.within(rowBounds);
            UiRect minusBounds = controlLayout.decreaseScaleBounds();
            UiRect plusBounds = controlLayout.increaseScaleBounds();
            UiRect switchBounds = controlLayout.visibilitySwitchBounds();
            // The label is right-aligned 8 pixels to the left of the minus button, so its width
            // can vary without overlapping the controls.
            int scaleLabelX = minusBounds.x() - 8 - this.field_22793.method_1727(scaleLabel);
            graphics.method_51433(this.field_22793, scaleLabel, scaleLabelX, textY, UiTheme.TEXT_MUTED, false);
            UiTheme.drawButton(
                graphics,
                this.field_22793,
                minusBounds,
                LucideIcon.MINUS,
                "",
                minusBounds.contains(mouseX, mouseY),
                false,
                true
            );
            UiTheme.drawButton(
                graphics,
                this.field_22793,
                plusBounds,
                LucideIcon.PLUS,
                "",
                plusBounds.contains(mouseX, mouseY),
                false,
                true
            );
            UiTheme.drawSwitch(graphics, switchBounds, state.isVisible(), switchBounds.contains(mouseX, mouseY));

            rowY += rowH + 4;
        }

        graphics.method_44380();
        renderHudFooter(graphics, mouseX, mouseY, contentBounds);
    }

    /**
     * handleHudClick recomputes these two rectangles with identical formulas; Snap sits at the
     * left edge and Reset All at the right.
     */
    private void renderHudFooter(class_332 graphics, int mouseX, int mouseY, UiRect contentBounds) {
        int btnH = Math.max(20, Math.min(26, Math.round(24 * getUiScale())));
        int buttonY = contentBounds.bottom() - btnH - 4;
        int snapW = Math.max(70, Math.min(92, Math.round(86 * getUiScale())));
        int resetW = Math.max(80, Math.min(104, Math.round(98 * getUiScale())));
        UiRect snapBounds = new UiRect(contentBounds.x(), buttonY, snapW, btnH);
        UiRect resetBounds = new UiRect(contentBounds.right() - resetW, buttonY, resetW, btnH);

        UiTheme.drawButton(
            graphics,
            this.field_22793,
            snapBounds,
            getWorkingProfile().getSnapSettings().isSnappingEnabled() ? "Snap: On" : "Snap: Off",
            snapBounds.contains(mouseX, mouseY),
            false,
            true
        );
        UiTheme.drawButton(
            graphics,
            this.field_22793,
            resetBounds,
            LucideIcon.ROTATE_CCW,
            "Reset All",
            resetBounds.contains(mouseX, mouseY),
            false,
            true
        );
    }

    /**
     * Draws the theme bar with its two switches and theme buttons, the inventory preview with
     * selection outlines and the rubber band, then the picker when the CUSTOM theme is set.
     */
    private void renderInventoryPage(class_332 graphics, int mouseX, int mouseY) {
        InventorySettings inventorySettings = getWorkingProfile().getInventorySettings();
        InventoryEditorLayout editorLayout = getInventoryEditorLayout();
        syncThemeFieldPositions(editorLayout);
        UiRect themePanel = editorLayout.getThemePanelBounds();
        UiTheme.fillPanel(graphics, themePanel, UiTheme.PANEL);
        graphics.method_51433(this.field_22793, "THEME", themePanel.x() + 10, themePanel.y() + 8, UiTheme.TEXT_MUTED, false);

        boolean isCustom = inventorySettings.getScreenDimTheme() == InventoryTheme.CUSTOM;
        boolean showPotions = inventorySettings.isShowPotionEffects();

        int switchW = 32;
        int switchH = 16;
        
        // Custom Inventory switch
        int customToggleX = themePanel.right() - switchW - 8;
        UiRect customToggleBounds = new UiRect(customToggleX, themePanel.y() + 6, switchW, switchH);
        String customInvLabel = "Custom Inventory:";
        int customLabelX = customToggleX - this.field_22793.method_1727(customInvLabel) - 6;
        graphics.method_51433(this.field_22793, customInvLabel, customLabelX, themePanel.y() + 10, UiTheme.TEXT_MUTED, false);
        UiTheme.drawSwitch(graphics, customToggleBounds, isCustom, customToggleBounds.contains(mouseX, mouseY));

        // Potion Effects switch
        int potionToggleX = customLabelX - switchW - 14;
        UiRect potionsToggleBounds = new UiRect(potionToggleX, themePanel.y() + 6, switchW, switchH);
        String potionLabel = "Potion Effects:";
        int potionLabelX = potionToggleX - this.field_22793.method_1727(potionLabel) - 6;
        // The potion label and switch are drawn only when the label would start more than 80
        // pixels in from the panel's left edge, so narrow panels omit them.
        if (potionLabelX > themePanel.x() + 80) {
            graphics.method_51433(this.field_22793, potionLabel, potionLabelX, themePanel.y() + 10, UiTheme.TEXT_MUTED, false);
            UiTheme.drawSwitch(graphics, potionsToggleBounds, showPotions, potionsToggleBounds.contains(mouseX, mouseY));
        }
        for (int themeIndex = 0; themeIndex < EDITABLE_INVENTORY_THEMES.length; themeIndex++) {
            InventoryTheme theme = EDITABLE_INVENTORY_THEMES[themeIndex];
            UiRect themeBounds = editorLayout.getThemeButtonBounds(themeIndex);
            UiTheme.drawButton(
                graphics,
                this.field_22793,
                themeBounds,
                theme.getDisplayName(),
                themeBounds.contains(mouseX, mouseY),
                theme == inventorySettings.getScreenDimTheme(),
                true
            );
        }

        UiRect previewPanel = editorLayout.getPreviewPanelBounds();
        UiTheme.fillPanel(graphics, previewPanel, UiTheme.PANEL);
        // The preview renders first because it refreshes the region list that the outline and
        // selection-box passes then draw.
        renderInventoryPreview(graphics, mouseX, mouseY, previewPanel, inventorySettings);
        renderSelectedInventoryPreviewRegions(graphics);
        renderInventorySelectionBox(graphics);

        if (inventorySettings.getScreenDimTheme() == InventoryTheme.CUSTOM) {
            renderCustomThemePanel(graphics, mouseX, mouseY, editorLayout, inventorySettings);
        }

        // Visibility is recomputed every frame because undo or the theme buttons can switch the
        // theme; false keeps a focused field's text untouched while the user types in it.
        updateThemeChannelFieldVisibility();
        syncThemeChannelFields(false);
    }

    /**
     * Insets the viewport 8 pixels from the sides and bottom and 32 from the top, with sizes
     * floored at 0, then keeps the regions the renderer returns for clicks and color edits.
     */
    private void renderInventoryPreview(
        class_332 graphics,
        int mouseX,
        int mouseY,
        UiRect panelBounds,
        InventorySettings inventorySettings
    ) {
        UiRect previewViewport = new UiRect(
            panelBounds.x() + 8,
            panelBounds.y() + 32,
            Math.max(0, panelBounds.width() - 16),
            Math.max(0, panelBounds.height() - 40)
        );
        inventoryPreviewSelectionRegions = inventoryPreviewRenderer.render(graphics, previewViewport, mouseX, mouseY, inventorySettings, parentScreen);
    }

    /**
     * Outlines every region in the latest region list whose id is in the selection; selected ids
     * with no matching region draw nothing.
     */
    private void renderSelectedInventoryPreviewRegions(class_332 graphics) {
        for (InventoryPreviewSelectionRegion region : inventoryPreviewSelectionRegions) {
            if (!selectedInventoryPreviewRegionIds.contains(region.id())) {
                continue;
            }
            renderInventoryPreviewSelectionOutline(graphics, region);
        }
    }

    /**
     * Draws the rubber band only during a shift-drag: a translucent fill, an outline one pixel
     * outside the box and a second outline on its edge.
     */
    private void renderInventorySelectionBox(class_332 graphics) {
        if (!inventorySelectionBoxDragging) {
            return;
        }

        UiRect selectionBoxBounds = getInventorySelectionBoxBounds();
        graphics.method_25294(
            selectionBoxBounds.x(),
            selectionBoxBounds.y(),
            selectionBoxBounds.right(),
            selectionBoxBounds.bottom(),
            0x33FFFF00
        );
        drawRectangleOutline(
            graphics,
            selectionBoxBounds.x() - 1,
            selectionBoxBounds.y() - 1,
            selectionBoxBounds.width() + 2,
            selectionBoxBounds.height() + 2,
            0xFF000000
        );
        drawRectangleOutline(
            graphics,
            selectionBoxBounds.x(),
            selectionBoxBounds.y(),
            selectionBoxBounds.width(),
            selectionBoxBounds.height(),
            0xFFFFFF00
        );
    }

    /**
     * Normalizes the two corners into a rectangle at least 1 by 1. Start (50, 40) and end (20, 70)
     * give x 20, y 40, width 30, height 30; a click without movement gives a 1 by 1 box.
     */
    private UiRect getInventorySelectionBoxBounds() {
        int left = Math.min(inventorySelectionBoxStartX, inventorySelectionBoxEndX);
        int top = Math.min(inventorySelectionBoxStartY, inventorySelectionBoxEndY);
        int right = Math.max(inventorySelectionBoxStartX, inventorySelectionBoxEndX);
        int bottom = Math.max(inventorySelectionBoxStartY, inventorySelectionBoxEndY);
        return new UiRect(left, top, Math.max(1, right - left), Math.max(1, bottom - top));
    }

    /**
     * Start and end begin at the same point, and the selection rules run at once so the selection
     * reflects the initial 1 by 1 box.
     */
    private void beginInventorySelectionBox(double mouseX, double mouseY) {
        inventorySelectionBoxDragging = true;
        inventorySelectionBoxStartX = (int) Math.round(mouseX);
        inventorySelectionBoxStartY = (int) Math.round(mouseY);
        inventorySelectionBoxEndX = inventorySelectionBoxStartX;
        inventorySelectionBoxEndY = inventorySelectionBoxStartY;
        selectInventoryPreviewRegionsInsideBox();
    }

    /**
     * Each drag step reselects against the whole current box through the selection rules.
     */
    private void updateInventorySelectionBox(double mouseX, double mouseY) {
        inventorySelectionBoxEndX = (int) Math.round(mouseX);
        inventorySelectionBoxEndY = (int) Math.round(mouseY);
        selectInventoryPreviewRegionsInsideBox();
    }

    /**
     * Applies the last position, ends the drag, then loads the picker with the color of the new
     * selection.
     */
    private void finishInventorySelectionBox(double mouseX, double mouseY) {
        updateInventorySelectionBox(mouseX, mouseY);
        inventorySelectionBoxDragging = false;
        syncSelectedInventoryThemeColor();
    }

    /**
     * Passes the box as left, top, right and bottom edges in screen coordinates, which are the
     * same coordinates the regions were reported in.
     */
    private void selectInventoryPreviewRegionsInsideBox() {
        UiRect selectionBoxBounds = getInventorySelectionBoxBounds();
        InventoryPreviewSelectionRules.selectInsideBox(
            selectedInventoryPreviewRegionIds,
            inventoryPreviewSelectionRegions,
            selectionBoxBounds.x(),
            selectionBoxBounds.y(),
            selectionBoxBounds.right(),
            selectionBoxBounds.bottom()
        );
    }

    /**
     * The rules receive whether Control is held and whether the click is inside the preview panel;
     * the return value reports whether the click was consumed.
     */
    private boolean selectInventoryPreviewRegion(double mouseX, double mouseY, boolean insidePreviewPanel) {
        return InventoryPreviewSelectionRules.applyClick(
            selectedInventoryPreviewRegionIds,
            inventoryPreviewSelectionRegions,
            mouseX,
            mouseY,
            isControlPressed(),
            insidePreviewPanel
        );
    }

    /**
     * Three nested outlines, from two pixels outside the region to its edge, so the middle ring
     * stands out against any background.
     */
    private void renderInventoryPreviewSelectionOutline(class_332 graphics, InventoryPreviewSelectionRegion region) {
        drawRectangleOutline(graphics, region.x() - 2, region.y() - 2, region.width() + 4, region.height() + 4, 0xFF000000);
        drawRectangleOutline(graphics, region.x() - 1, region.y() - 1, region.width() + 2, region.height() + 2, 0xFFFFFF00);
        drawRectangleOutline(graphics, region.x(), region.y(), region.width(), region.height(), 0xFF000000);
    }

    /**
     * The top and bottom edges span the full width; the left edge skips the top row already drawn,
     * and the right edge is drawn over the full height.
     */
    private void drawRectangleOutline(class_332 graphics, int x, int y, int width, int height, int color) {
        graphics.method_25294(x, y, x + width, y + 1, color);
        graphics.method_25294(x, y + height - 1, x + width, y + height, color);
        graphics.method_25294(x, y + 1, x + 1, y + height, color);
        graphics.method_25294(x + width - 1, y, x + width, y + height, color);
    }

    /**
     * Shared picker panel: reset button, swatch, hue and saturation wheel, value slider, channel
     * mode buttons, one slider row per channel, hex swatch, palette add button and the palette
     * swatches.
     */
    private void renderCustomThemePanel(
        class_332 graphics,
        int mouseX,
        int mouseY,
        InventoryEditorLayout editorLayout,
        InventorySettings inventorySettings
    ) {
        UiRect customPanelBounds = editorLayout.getCustomPanelBounds();
        UiTheme.fillPanel(graphics, customPanelBounds, UiTheme.PANEL);

        UiRect resetBounds = getCustomThemeResetBounds(customPanelBounds);
        // Every part of the panel reads this one color, so it always shows whatever
        // getActiveColorPickerColor targets for the current page and mode.
        int color = getActiveColorPickerColor();
        graphics.method_51433(
            this.field_22793,
            "CUSTOM COLOR",
            customPanelBounds.x() + 10,
            customPanelBounds.y() + 10,
            UiTheme.TEXT_MUTED,
            false
        );

        UiTheme.drawButton(
            graphics,
            this.field_22793,
            resetBounds,
            LucideIcon.ROTATE_CCW,
            "",
            resetBounds.contains(mouseX, mouseY),
            false,
            true
        );

        renderSelectedThemeColorSwatch(graphics, editorLayout, color);
        renderThemeColorWheel(graphics, editorLayout, color);
        renderThemeValueSlider(graphics, editorLayout, color);

        // One button per ColorChannelMode constant, labelled with its enum name;
        // handleColorPickerClick indexes the same bounds by the same ordinal.
        for (int modeIndex = 0; modeIndex < ColorChannelMode.values().length; modeIndex++) {
            ColorChannelMode channelMode = ColorChannelMode.values()[modeIndex];
            UiRect modeBounds = editorLayout.getChannelModeOptionBounds(modeIndex);
            UiTheme.drawButton(
                graphics,
                this.field_22793,
                modeBounds,
                channelMode.name(),
                modeBounds.contains(mouseX, mouseY),
                channelMode == themeColorChannelMode,
                true
            );
        }

        // The number of slider rows follows the mode's channel names, while the text fields are
        // always four.
        String[] channelNames = ThemeColorEditor.getChannelNames(themeColorChannelMode);
        for (int channelIndex = 0; channelIndex < channelNames.length; channelIndex++) {
            UiRect rowBounds = editorLayout.getChannelRowBounds(channelIndex);
            int labelY = rowBounds.y() + (rowBounds.height() - this.field_22793.field_2000) / 2;
            graphics.method_51433(
                this.field_22793,
                channelNames[channelIndex] + ":",
                rowBounds.x(),
                labelY,
                UiTheme.TEXT,
                false
            );
            renderThemeChannelSlider(graphics, mouseX, mouseY, editorLayout, color, channelIndex);
        }

        UiRect hexSwatchBounds = editorLayout.getHexSwatchBounds();
        graphics.method_25294(
            hexSwatchBounds.x(),
            hexSwatchBounds.y(),
            hexSwatchBounds.right(),
            hexSwatchBounds.bottom(),
            color
        );
        UiTheme.drawBorder(graphics, hexSwatchBounds, UiTheme.BORDER);

        UiRect paletteAddButtonBounds = editorLayout.getPaletteAddButtonBounds();
        // True only when the remembered palette index is still within the current palette size.
        boolean selectedColorInPalette = selectedThemePaletteIndex >= 0
            && selectedThemePaletteIndex < inventorySettings.getPaletteColors().size();
        renderPaletteAddButton(graphics, paletteAddButtonBounds, paletteAddButtonBounds.contains(mouseX, mouseY), selectedColorInPalette);

        int paletteColorCount = inventorySettings.getPaletteColors().size();
        UiRect paletteBounds = editorLayout.getPaletteBounds(paletteColorCount);
        graphics.method_51433(
            this.field_22793,
            "PALETTE",
            paletteBounds.x(),
            paletteBounds.y() - this.field_22793.field_2000 - 2,
            UiTheme.TEXT_MUTED,
            false
        );
        // Each palette color gets a swatch; only the remembered palette index gets the active
        // border.
        for (int colorIndex = 0; colorIndex < paletteColorCount; colorIndex++) {
            int paletteColor = inventorySettings.getPaletteColors().get(colorIndex);
            UiRect colorBounds = editorLayout.getPaletteColorBounds(colorIndex, paletteColorCount);
            graphics.method_25294(
                colorBounds.x(),
                colorBounds.y(),
                colorBounds.right(),
                colorBounds.bottom(),
                paletteColor
            );

            boolean colorSelected = colorIndex == selectedThemePaletteIndex;
            UiTheme.drawBorder(graphics, colorBounds, colorSelected ? UiTheme.BORDER_ACTIVE : UiTheme.BORDER);
        }
    }

    private void renderSelectedThemeColorSwatch(class_332 graphics, InventoryEditorLayout editorLayout, int color) {
        UiRect swatchBounds = editorLayout.getSelectedColorSwatchBounds();
        graphics.method_25294(swatchBounds.x(), swatchBounds.y(), swatchBounds.right(), swatchBounds.bottom(), color);
        UiTheme.drawBorder(graphics, swatchBounds, 0xFF10131A);
    }

    /**
     * Draws only the texture stretched to the bounds; the hovered and active arguments do not
     * affect the drawing.
     */
    private void renderPaletteAddButton(class_332 graphics, UiRect bounds, boolean hovered, boolean active) {
        graphics.method_25290(
            class_10799.field_56883,
            ADD_TO_PALETTE_TEXTURE,
            bounds.x(),
            bounds.y(),
            0,
            0,
            bounds.width(),
            bounds.height(),
            bounds.width(),
            bounds.height()
        );
    }

    /**
     * The marker position comes from the color's own HSV hue and saturation, not from the
     * preserved values.
     */
    private void renderThemeColorWheel(class_332 graphics, InventoryEditorLayout editorLayout, int color) {
        UiRect wheelBounds = editorLayout.getColorWheelBounds();
        int[] hsvChannels = ThemeColorEditor.getChannels(color, ColorChannelMode.HSV);
        int wheelHue = hsvChannels[0];
        int wheelSaturation = hsvChannels[1];
        double centerX = wheelBounds.x() + wheelBounds.width() / 2.0;
        double centerY = wheelBounds.y() + wheelBounds.height() / 2.0;
        double radius = wheelBounds.width() / 2.0;
        graphics.method_25302(
            class_10799.field_56883,
            colorWheelTexture.get(wheelBounds.width()),
            wheelBounds.x(),
            wheelBounds.y(),
            0,
            0,
            wheelBounds.width(),
            wheelBounds.height(),
            wheelBounds.width() * 2,
            wheelBounds.height() * 2,
            wheelBounds.width() * 2,
            wheelBounds.height() * 2
        );

        // Hue maps to an angle and saturation to the distance from the center. Hue 90 and
        // saturation 50 on a wheel centered at (100, 100) with radius 40 put the marker at (100,
        // 120), since screen Y grows downward.
        double angle = wheelHue / 360.0 * Math.PI * 2.0;
        double saturation = wheelSaturation / 100.0;
        int markerX = (int) Math.round(centerX + Math.cos(angle) * saturation * radius);
        int markerY = (int) Math.round(centerY + Math.sin(angle) * saturation * radius);
        UiRect markerBounds = new UiRect(markerX - 3, markerY - 3, 7, 7);
        graphics.method_25294(markerBounds.x(), markerBounds.y(), markerBounds.right(), markerBounds.bottom(), 0xFFFFFFFF);
        UiTheme.drawBorder(graphics, markerBounds, 0xFF10131A);
    }

    /**
     * Paints one row per pixel, top at value 100 and bottom at value 0, using the preserved hue
     * and saturation so the gradient keeps its tint when the current color is black.
     */
    private void renderThemeValueSlider(class_332 graphics, InventoryEditorLayout editorLayout, int color) {
        UiRect sliderBounds = editorLayout.getValueSliderBounds();
        int[] hsvChannels = ThemeColorEditor.getChannels(color, ColorChannelMode.HSV);
        for (int sliderY = sliderBounds.y(); sliderY < sliderBounds.bottom(); sliderY++) {
            // Dividing by height minus 1 makes the first row exactly 1.0 and the last exactly 0.0;
            // with a height of 101, row 25 gives 0.75 and value 75.
            double sliderProgress = 1.0 - (sliderY - sliderBounds.y()) / (double) Math.max(1, sliderBounds.height() - 1);
            int sampleValue = class_3532.method_15340((int) Math.round(sliderProgress * 100.0), 0, 100);
            int sampleColor = ThemeColorEditor.fromHueSaturationValue(
                255,
                preservedThemeHue,
                preservedThemeSaturation,
                sampleValue
            );
            graphics.method_25294(sliderBounds.x(), sliderY, sliderBounds.right(), sliderY + 1, sampleColor);
        }
        UiTheme.drawBorder(graphics, sliderBounds, UiTheme.BORDER);

        int markerY = getValueSliderMarkerY(sliderBounds, hsvChannels[2]);
        graphics.method_25294(sliderBounds.x() - 2, markerY - 1, sliderBounds.right() + 2, markerY + 2, 0xFFFFFFFF);
        UiTheme.drawBorder(
            graphics,
            new UiRect(sliderBounds.x() - 2, markerY - 2, sliderBounds.width() + 4, 5),
            0xFF10131A
        );
    }

    /**
     * Inverse of the slider mapping: value 75 on a slider 101 tall gives 0.25 * 100, a marker 25
     * pixels below the top.
     */
    private int getValueSliderMarkerY(UiRect sliderBounds, int value) {
        double inverseProgress = 1.0 - value / 100.0;
        return sliderBounds.y() + (int) Math.round(inverseProgress * Math.max(1, sliderBounds.height() - 1));
    }

    /**
     * Draws one channel slider: a checkerboard first for channel 3, the gradient, a border that
     * brightens while hovered or dragged, then a marker at the channel's current value.
     */
    private void renderThemeChannelSlider(
        class_332 graphics,
        int mouseX,
        int mouseY,
        InventoryEditorLayout editorLayout,
        int color,
        int channelIndex
    ) {
        UiRect sliderBounds = editorLayout.getChannelSliderBounds(channelIndex);
        if (channelIndex == 3) {
            renderAlphaSliderBackground(graphics, sliderBounds);
        }
        renderThemeChannelSliderBackground(graphics, sliderBounds, color, channelIndex);
        boolean sliderActive = themeChannelSliderDragging && draggedThemeChannelIndex == channelIndex;
        UiTheme.drawBorder(graphics, sliderBounds, sliderActive || sliderBounds.contains(mouseX, mouseY) ? UiTheme.BORDER_ACTIVE : UiTheme.BORDER);

        int[] channels = ThemeColorEditor.getChannels(color, themeColorChannelMode);
        int maximumChannelValue = ThemeColorEditor.getMaximumChannelValue(themeColorChannelMode, channelIndex);
        int markerX = getThemeChannelSliderMarkerX(sliderBounds, channels[channelIndex], maximumChannelValue);
        graphics.method_25294(markerX - 1, sliderBounds.y() - 2, markerX + 2, sliderBounds.bottom() + 2, 0xFFFFFFFF);
        UiTheme.drawBorder(
            graphics,
            new UiRect(markerX - 2, sliderBounds.y() - 2, 5, sliderBounds.height() + 4),
            0xFF10131A
        );
    }

    /**
     * Paints one column per pixel, each with the current color changed only in this channel to
     * that column's value, so the gradient shows exactly what a click there would produce.
     */
    private void renderThemeChannelSliderBackground(
        class_332 graphics,
        UiRect sliderBounds,
        int color,
        int channelIndex
    ) {
        int maximumChannelValue = ThemeColorEditor.getMaximumChannelValue(themeColorChannelMode, channelIndex);
        // Non-alpha gradients are forced opaque so they look solid; the alpha slider keeps the
        // real color so its gradient blends over the checkerboard. 0x80FF0000 becomes 0xFFFF0000.
        int opaqueColor = color | 0xFF000000;
        for (int sliderX = sliderBounds.x(); sliderX < sliderBounds.right(); sliderX++) {
            double sliderProgress = (sliderX - sliderBounds.x()) / (double) Math.max(1, sliderBounds.width() - 1);
            int sampleValue = class_3532.method_15340((int) Math.round(sliderProgress * maximumChannelValue), 0, maximumChannelValue);
            // Channel 3 is treated as alpha here and in renderThemeChannelSlider.
            int sampleColor = ThemeColorEditor.withChannel(channelIndex == 3 ? color : opaqueColor, themeColorChannelMode, channelIndex, sampleValue);
            graphics.method_25294(sliderX, sliderBounds.y(), sliderX + 1, sliderBounds.bottom(), sampleColor);
        }
    }

    /**
     * Cells of 4 pixels, with the last row and column clipped to the slider's right and bottom
     * edges.
     */
    private void renderAlphaSliderBackground(class_332 graphics, UiRect sliderBounds) {
        int checkerSize = 4;
        for (int checkerY = sliderBounds.y(); checkerY < sliderBounds.bottom(); checkerY += checkerSize) {
            for (int checkerX = sliderBounds.x(); checkerX < sliderBounds.right(); checkerX += checkerSize) {
                // The cell color follows the parity of column index plus row index: cell (0, 0)
                // takes the first color and cell (1, 0) the second.
                boolean lightChecker = (((checkerX - sliderBounds.x()) / checkerSize) + ((checkerY - sliderBounds.y()) / checkerSize)) % 2 == 0;
                int checkerColor = lightChecker ? 0xFF9AA3B6 : 0xFF5F6778;
                graphics.method_25294(
                    checkerX,
                    checkerY,
                    Math.min(sliderBounds.right(), checkerX + checkerSize),
                    Math.min(sliderBounds.bottom(), checkerY + checkerSize),
                    checkerColor
                );
            }
        }
    }

    /**
     * A maximum of 0 puts the marker at the left edge instead of dividing by zero. With a maximum
     * of 255 and a width of 128, value 255 gives x offset 127.
     */
    private int getThemeChannelSliderMarkerX(UiRect sliderBounds, int channelValue, int maximumChannelValue) {
        double sliderProgress = maximumChannelValue == 0 ? 0.0 : channelValue / (double) maximumChannelValue;
        return sliderBounds.x() + (int) Math.round(sliderProgress * Math.max(1, sliderBounds.width() - 1));
    }

    /**
     * Dims the whole screen, then draws a 340 by 132 panel with the title, the message and a
     * centered row of Confirm and Cancel buttons, with Confirm drawn as the active one.
     */
    private void renderModal(class_332 graphics, int mouseX, int mouseY) {
        graphics.method_25294(0, 0, this.field_22789, this.field_22790, 0xB8000000);
        UiRect modalBounds = getModalBounds();
        UiTheme.fillPanel(graphics, modalBounds, UiTheme.PANEL_RAISED);

        String title = "Reset all GuiPlus settings?";
        String message = "This will reset all HUD and color settings to defaults.";
        graphics.method_51433(this.field_22793, title, modalBounds.x() + 18, modalBounds.y() + 18, UiTheme.TEXT, false);
        graphics.method_51433(this.field_22793, message, modalBounds.x() + 18, modalBounds.y() + 40, UiTheme.TEXT_MUTED, false);

        String[] modalActions = new String[] {"Confirm", "Cancel"};
        int buttonWidth = 120;
        int totalWidth = actionsTotalWidth(modalActions, buttonWidth);
        // On an 800 by 480 screen the panel starts at (230, 174); the buttons take 248 pixels, so
        // Confirm starts at x 276 and Cancel at 404, both at y 266.
        int buttonX = modalBounds.x() + (modalBounds.width() - totalWidth) / 2;
        for (String action : modalActions) {
            UiRect actionBounds = new UiRect(buttonX, modalBounds.bottom() - 40, buttonWidth, 24);
            boolean active = action.equals("Confirm");
            LucideIcon icon = getModalActionIcon(action);
            UiTheme.drawButton(
                graphics,
                this.field_22793,
                actionBounds,
                icon,
                action,
                actionBounds.contains(mouseX, mouseY),
                active,
                true
            );
            buttonX += buttonWidth + 8;
        }
    }

    /**
     * Two actions of width 120 give 2 * 120 + 8 = 248.
     */
    private int actionsTotalWidth(String[] actions, int buttonWidth) {
        return actions.length * buttonWidth + (actions.length - 1) * 8;
    }

    /**
     * Confirm applies GuiProfile.resetAll through the editing session; any action, Confirm or
     * Cancel, closes the modal afterwards.
     */
    private void executeModalAction(String action) {
        if (action.equals("Confirm")) {
            runtime.getEditingSession().applyChange(GuiProfile::resetAll);
        }
        modal = WorkspaceModal.NONE;
    }

    /**
     * Centered on the screen; handleModalClick and renderModal both derive the buttons from this
     * rectangle.
     */
    private UiRect getModalBounds() {
        return new UiRect(this.field_22789 / 2 - 170, this.field_22790 / 2 - 66, 340, 132);
    }

    /**
     * Returns true on every path, so while the modal is open no click reaches the page, the
     * sidebar or the superclass, and a click outside both buttons leaves the modal open.
     */
    private boolean handleModalClick(double mouseX, double mouseY, int mouseButton) {
        if (mouseButton != GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            return true;
        }

        UiRect modalBounds = getModalBounds();
        String[] modalActions = new String[] {"Confirm", "Cancel"};
        int buttonWidth = 120;
        int totalWidth = actionsTotalWidth(modalActions, buttonWidth);
        int buttonX = modalBounds.x() + (modalBounds.width() - totalWidth) / 2;

        for (String action : modalActions) {
            UiRect actionBounds = new UiRect(buttonX, modalBounds.bottom() - 40, buttonWidth, 24);
            if (actionBounds.contains(mouseX, mouseY)) {
                executeModalAction(action);
                return true;
            }
            buttonX += buttonWidth + 8;
        }

        return true;
    }

    /**
     * Dispatch order: the modal takes all clicks, other buttons than the left go to the
     * superclass, then sidebar, toolbar and the active page try in turn, and the superclass gets
     * only unclaimed left clicks.
     */
    @Override
    public boolean method_25402(class_11909 event, boolean doubled) {
        if (modal != WorkspaceModal.NONE) {
            return handleModalClick(event.comp_4798(), event.comp_4799(), event.method_74245());
        }
        if (event.method_74245() != GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            return super.method_25402(event, doubled);
        }

        if (handleSidebarClick(event.comp_4798(), event.comp_4799())) {
            return true;
        }
        if (handleToolbarClick(event.comp_4798(), event.comp_4799())) {
            return true;
        }

        boolean handled = switch (activePage) {
            case HUD -> handleHudClick(event.comp_4798(), event.comp_4799());
            case HOTBAR -> handleHotbarClick(event.comp_4798(), event.comp_4799());
            case STATUS_INDICATORS -> handleStatusIndicatorsClick(event.comp_4798(), event.comp_4799());
            case INVENTORY -> handleInventoryClick(event.comp_4798(), event.comp_4799());
            case HUD_LAYOUT -> false;
        };
        if (handled) {
            return true;
        }
        return super.method_25402(event, doubled);
    }

    /**
     * The enabled switch is tested first; navigation rows are then rebuilt with the same vertical
     * stepping as renderSidebar.
     */
    private boolean handleSidebarClick(double mouseX, double mouseY) {
        UiRect enabledSwitch = getEnabledSwitchBounds();
        if (enabledSwitch.contains(mouseX, mouseY)) {
            runtime.setCustomizationEnabled(!runtime.isCustomizationEnabled());
            return true;
        }

        int sidebarWidth = getSidebarWidth();
        int titleY = Math.max(10, Math.round(14 * getUiScale()));
        int navHeight = Math.max(20, Math.min(28, Math.round(26 * getUiScale())));
        int navGap = Math.max(2, Math.round(4 * getUiScale()));
        int navigationY = titleY + navHeight + 8;

        for (SettingsPage page : SettingsPage.values()) {
            // The row rectangle here spans x 10 to sidebar width minus 10.
            UiRect bounds = new UiRect(10, navigationY, sidebarWidth - 20, navHeight);
            if (bounds.contains(mouseX, mouseY)) {
                // HUD layout never becomes the active page here; it opens HudEditorScreen with
                // this screen as its parent.
                if (page == SettingsPage.HUD_LAYOUT) {
                    field_22787.method_1507(new HudEditorScreen(this, runtime));
                } else {
                    setActivePage(page);
                }
                return true;
            }
            navigationY += navHeight + navGap;
        }

        return false;
    }

    /**
     * Rebuilds the toolbar rectangles with renderToolbar's arithmetic and tests them right to
     * left, so the first hit wins.
     */
    private boolean handleToolbarClick(double mouseX, double mouseY) {
        int contentPadding = getContentPadding();
        int toolbarHeight = getToolbarHeight();
        int btnW = Math.max(34, Math.min(48, Math.round(BASE_TOOLBAR_HEIGHT * getUiScale())));
        int btnH = Math.max(18, Math.min(24, Math.round(22 * getUiScale())));
        int btnY = (toolbarHeight - btnH) / 2;
        int gap = 6;

        int doneW = Math.max(54, Math.min(68, Math.round(60 * getUiScale())));
        int saveW = Math.max(40, Math.min(58, Math.round(52 * getUiScale())));

        int curX = this.field_22789 - contentPadding - doneW;
        UiRect doneBounds = new UiRect(curX, btnY, doneW, btnH);
        if (doneBounds.contains(mouseX, mouseY)) {
            requestClose();
            return true;
        }

        curX -= (saveW + gap);
        UiRect saveBounds = new UiRect(curX, btnY, saveW, btnH);
        if (saveBounds.contains(mouseX, mouseY)) {
            runtime.saveEditingSession();
            return true;
        }

        curX -= (btnW + gap);
        UiRect redoBounds = new UiRect(curX, btnY, btnW, btnH);
        if (redoBounds.contains(mouseX, mouseY)) {
            runtime.getEditingSession().redo();
            // Undo and redo swap the working profile's values beneath the picker, so the fields
            // are rewritten, including a focused one.
            syncThemeChannelFields(true);
            return true;
        }

        curX -= (btnW + gap);
        UiRect undoBounds = new UiRect(curX, btnY, btnW, btnH);
        if (undoBounds.contains(mouseX, mouseY)) {
            runtime.getEditingSession().undo();
            syncThemeChannelFields(true);
            return true;
        }

        return false;
    }

    /**
     * Maps the click to a row by arithmetic, then tests that row's controls, then tests the footer
     * buttons.
     */
    private boolean handleHudClick(double mouseX, double mouseY) {
        UiRect contentBounds = getContentBounds();
        int rowH = getRowHeight();
        int footerH = Math.max(40, Math.round(70 * getUiScale()));
        UiRect listBounds = new UiRect(contentBounds.x(), contentBounds.y(), contentBounds.width(), contentBounds.height() - footerH);
        if (listBounds.contains(mouseX, mouseY)) {
            // Inverts the render offset: with the list at y 60, scroll 20 and row height 30, mouse
            // Y 100 gives 54, and 54 / 34 selects row 1, whose rectangle runs from y 80 to 110.
            int relativeY = (int) mouseY - listBounds.y() - 6 + hudScrollOffset;
            int rowIndex = relativeY / (rowH + 4);
            if (rowIndex >= 0 && rowIndex < HudElementType.values().length) {
                HudElementType elementType = HudElementType.values()[rowIndex];
                // The row rectangle is rebuilt exactly as in renderHudPage so HudRowControlLayout
                // returns the same control bounds that were drawn.
                int rowY = listBounds.y() + 6 + rowIndex * (rowH + 4) - hudScrollOffset;
                UiRect rowBounds = new UiRect(listBounds.x() + 6, rowY, listBounds.width() - 12, rowH);

                HudRowControlLayout controlLayout = HudRowControlLayout.within(rowBounds);
                UiRect minusBounds = controlLayout.decreaseScaleBounds();
                UiRect plusBounds = controlLayout.increaseScaleBounds();
                UiRect switchBounds = controlLayout.visibilitySwitchBounds();

                if (minusBounds.contains(mouseX, mouseY)) {
                    changeElementScale(elementType, -0.10);
                    return true;
                }
                if (plusBounds.contains(mouseX, mouseY)) {
                    changeElementScale(elementType, 0.10);
                    return true;
                }
                if (switchBounds.contains(mouseX, mouseY)) {
                    runtime.getEditingSession().applyChange(profile -> {
                        HudElementState state = profile.getElementState(elementType);
                        state.setVisible(!state.isVisible());
                    });
                    return true;
                }
            }
        }

        int btnH = Math.max(20, Math.min(26, Math.round(24 * getUiScale())));
        int buttonY = contentBounds.bottom() - btnH - 4;
        int snapW = Math.max(70, Math.min(92, Math.round(86 * getUiScale())));
        int resetW = Math.max(80, Math.min(104, Math.round(98 * getUiScale())));
        UiRect snapBounds = new UiRect(contentBounds.x(), buttonY, snapW, btnH);
        UiRect resetBounds = new UiRect(contentBounds.right() - resetW, buttonY, resetW, btnH);

        if (snapBounds.contains(mouseX, mouseY)) {
            runtime.getEditingSession().applyChange(profile -> {
                boolean enabled = profile.getSnapSettings().isSnappingEnabled();
                profile.getSnapSettings().setSnappingEnabled(!enabled);
            });
            return true;
        }
        if (resetBounds.contains(mouseX, mouseY)) {
            // Reset only opens the confirmation modal; the reset itself happens in
            // executeModalAction.
            modal = WorkspaceModal.RESET;
            return true;
        }

        return false;
    }

    /**
     * Tests the coloring switch, the two button rows, the offhand and the nine slots, then passes
     * the click to the picker when hotbar coloring is on.
     */
    private boolean handleHotbarClick(double mouseX, double mouseY) {
        InventoryEditorLayout editorLayout = new InventoryEditorLayout(getContentBounds(), true, 0);
        UiRect previewPanel = editorLayout.getPreviewPanelBounds();
        GuiColorScheme colorScheme = getWorkingProfile().getColorScheme();

        // Coloring toggle switch
        int switchW = 32;
        int switchH = 16;
        UiRect hotbarToggleBounds = new UiRect(previewPanel.right() - switchW - 8, previewPanel.y() + 8, switchW, switchH);
        // The toggle goes through the editing session, then field visibility and the picker color
        // are refreshed because the picker appears or disappears with it.
        if (hotbarToggleBounds.contains(mouseX, mouseY)) {
            runtime.getEditingSession().applyChange(profile -> {
                profile.getColorScheme().setHotbarColoringEnabled(!profile.getColorScheme().isHotbarColoringEnabled());
            });
            updateThemeChannelFieldVisibility();
            syncSelectedInventoryThemeColor();
            return true;
        }

        int toggleY = previewPanel.y() + 30;
        int availWidth = previewPanel.width() - 20;
        int rowBtnW = Math.max(48, (availWidth - 4) / 2);
        int btnH = Math.max(18, Math.min(22, Math.round(20 * getUiScale())));

        UiRect allSlotsBtn = new UiRect(previewPanel.x() + 10, toggleY, rowBtnW, btnH);
        UiRect singleSlotBtn = new UiRect(allSlotsBtn.right() + 4, toggleY, rowBtnW, btnH);
        int targetY = toggleY + btnH + 4;
        UiRect bgBtn = new UiRect(previewPanel.x() + 10, targetY, rowBtnW, btnH);
        UiRect selectorBtn = new UiRect(bgBtn.right() + 4, targetY, rowBtnW, btnH);

        // Mode and target buttons stay clickable while coloring is off; each resyncs the picker to
        // the color it now targets.
        if (allSlotsBtn.contains(mouseX, mouseY)) {
            hotbarColorMode = 0;
            syncSelectedInventoryThemeColor();
            return true;
        }
        if (singleSlotBtn.contains(mouseX, mouseY)) {
            hotbarColorMode = 1;
            syncSelectedInventoryThemeColor();
            return true;
        }
        if (bgBtn.contains(mouseX, mouseY)) {
            hotbarColorTarget = 0;
            syncSelectedInventoryThemeColor();
            return true;
        }
        if (selectorBtn.contains(mouseX, mouseY)) {
            hotbarColorTarget = 1;
            syncSelectedInventoryThemeColor();
            return true;
        }

        // Same fit scale and start point as renderHotbarPage; the hit boxes below convert preview
        // units back to screen pixels by multiplying by the scale.
        float maxHotbarWidth = 219;
        float fitScale = Math.min(2f, Math.max(0.65f, (previewPanel.width() - 24) / maxHotbarWidth));
        int totalWidth = (int) (maxHotbarWidth * fitScale);
        int startX = previewPanel.x() + (previewPanel.width() - totalWidth) / 2;
        int startY = targetY + btnH + Math.max(16, (previewPanel.height() - (targetY - previewPanel.y() + btnH + 40)) / 2);

        // Check offhand slot
        UiRect offhandBounds = new UiRect(
            startX,
            startY - (int) (1 * fitScale),
            (int) (29 * fitScale),
            (int) (24 * fitScale)
        );
        // Clicking the offhand always switches to 1 by 1 mode with slot 9, so the picker targets
        // the offhand's own color.
        if (offhandBounds.contains(mouseX, mouseY)) {
            hotbarColorMode = 1;
            hotbarSelectedSlot = 9;
            syncSelectedInventoryThemeColor();
            return true;
        }

        // Each int cast truncates. At scale 1.26 with start X 200, the offset is 45, and slot 2
        // starts at 200 + 45 + 51 = 296 with a size of 25.
        int hotbarOffset = (int) (36 * fitScale);
        for (int i = 0; i < 9; i++) {
            int slotX = startX + hotbarOffset + (int) ((1 + i * 20) * fitScale);
            int slotSize = (int) (20 * fitScale);
            UiRect slotBounds = new UiRect(slotX, startY, slotSize, slotSize);
            if (slotBounds.contains(mouseX, mouseY)) {
                hotbarColorMode = 1;
                hotbarSelectedSlot = i;
                syncSelectedInventoryThemeColor();
                return true;
            }
        }

        if (colorScheme.isHotbarColoringEnabled()) {
            return handleColorPickerClick(mouseX, mouseY, editorLayout);
        }
        return false;
    }

    /**
     * Tests the coloring switch, the tab row, the mode row, the heart sub-tabs and the icons in
     * the order they are drawn, then passes the click to the picker when the tab's coloring is on.
     */
    private boolean handleStatusIndicatorsClick(double mouseX, double mouseY) {
        InventoryEditorLayout editorLayout = new InventoryEditorLayout(getContentBounds(), true, 0);
        UiRect previewPanel = editorLayout.getPreviewPanelBounds();
        GuiColorScheme colorScheme = getWorkingProfile().getColorScheme();

        // Coloring toggle switch
        int switchW = 32;
        int switchH = 16;
        UiRect statusToggleBounds = new UiRect(previewPanel.right() - switchW - 8, previewPanel.y() + 8, switchW, switchH);
        if (statusToggleBounds.contains(mouseX, mouseY)) {
            toggleCurrentStatusTabColoring();
            return true;
        }

        int toggleY = previewPanel.y() + 30;
        int availableTabWidth = previewPanel.width() - 20;
        int tabGap = 2;
        int tabBtnW = Math.max(22, (availableTabWidth - (STATUS_TABS.length - 1) * tabGap) / STATUS_TABS.length);
        int btnH = Math.max(18, Math.min(22, Math.round(20 * getUiScale())));

        for (int i = 0; i < STATUS_TABS.length; i++) {
            UiRect tabBtn = new UiRect(previewPanel.x() + 10 + i * (tabBtnW + tabGap), toggleY, tabBtnW, btnH);
            // Picking a tab resets the mode to 0 and the icon to 0, so the picker never starts on
            // a per-icon color left over from another tab.
            if (tabBtn.contains(mouseX, mouseY)) {
                statusTab = i;
                statusColorMode = 0;
                statusSelectedIcon = 0;
                syncSelectedInventoryThemeColor();
                updateThemeChannelFieldVisibility();
                return true;
            }
        }

        boolean tabColoringOn = isCurrentStatusTabColoringEnabled();
        int modeY = toggleY + btnH + 4;
        int modeBtnW = Math.max(48, (availableTabWidth - 4) / 2);

        // Mode buttons react only while the tab's coloring is on, matching the way they are drawn.
        if (statusTab >= 3 && statusTab != 4) {
            if (statusTab == 3) {
                UiRect barBtn = new UiRect(previewPanel.x() + 10, modeY, modeBtnW, btnH);
                UiRect textBtn = new UiRect(barBtn.right() + 4, modeY, modeBtnW, btnH);
                if (barBtn.contains(mouseX, mouseY) && tabColoringOn) {
                    statusColorMode = 0;
                    syncSelectedInventoryThemeColor();
                    return true;
                }
                if (textBtn.contains(mouseX, mouseY) && tabColoringOn) {
                    statusColorMode = 1;
                    syncSelectedInventoryThemeColor();
                    return true;
                }
            }
        } else {
            UiRect allBtn = new UiRect(previewPanel.x() + 10, modeY, modeBtnW, btnH);
            UiRect singleBtn = new UiRect(allBtn.right() + 4, modeY, modeBtnW, btnH);
            if (allBtn.contains(mouseX, mouseY) && tabColoringOn) {
                statusColorMode = 0;
                syncSelectedInventoryThemeColor();
                return true;
            }
            if (singleBtn.contains(mouseX, mouseY) && tabColoringOn) {
                statusColorMode = 1;
                syncSelectedInventoryThemeColor();
                return true;
            }
        }

        // Advances past the mode row for tabs 0 to 4 exactly as the renderer does, so the heart
        // sub-tab and icon hit boxes land where they are drawn.
        int nextY = statusTab < 5 ? modeY + btnH + 4 : modeY;
        if (statusTab == 1) {
            int subGap = 2;
            int r1W = (availableTabWidth - (HEART_SUB_TABS_ROW1.length - 1) * subGap) / HEART_SUB_TABS_ROW1.length;
            int r2W = (availableTabWidth - (HEART_SUB_TABS_ROW2.length - 1) * subGap) / HEART_SUB_TABS_ROW2.length;
            int subH = Math.max(16, btnH - 2);

            for (int i = 0; i < HEART_SUB_TABS_ROW1.length; i++) {
                UiRect btn = new UiRect(previewPanel.x() + 10 + i * (r1W + subGap), nextY, r1W, subH);
                if (btn.contains(mouseX, mouseY) && tabColoringOn) {
                    healthHeartMode = i;
                    syncSelectedInventoryThemeColor();
                    return true;
                }
            }
            nextY += subH + 3;
            for (int i = 0; i < HEART_SUB_TABS_ROW2.length; i++) {
                int modeIndex = 4 + i;
                UiRect btn = new UiRect(previewPanel.x() + 10 + i * (r2W + subGap), nextY, r2W, subH);
                if (btn.contains(mouseX, mouseY) && tabColoringOn) {
                    healthHeartMode = modeIndex;
                    syncSelectedInventoryThemeColor();
                    return true;
                }
            }
            nextY += subH + 4;
        }

        // A click on one of the ten icons, laid out as the renderer draws them, picks that icon
        // for one-by-one colouring, as a click on a hotbar slot does.
        if (tabColoringOn && (statusTab < 3 || statusTab == 4)) {
            float fitScale = Math.min(2f, Math.max(0.65f, (previewPanel.width() - 24) / 182f));
            int startX = previewPanel.x() + (previewPanel.width() - (int) (182 * fitScale)) / 2;
            int startY = nextY + Math.max(12, (previewPanel.height() - (nextY - previewPanel.y() + 40)) / 2);
            for (int i = 0; i < 10; i++) {
                // Icons sit 18 scaled units apart and are 16 wide; at scale 1.5 icon 3 starts 81
                // pixels right of the start X and is 24 pixels square.
                UiRect iconBounds = new UiRect(startX + (int) (i * 18 * fitScale), startY, (int) (16 * fitScale), (int) (16 * fitScale));
                if (iconBounds.contains(mouseX, mouseY)) {
                    statusColorMode = 1;
                    statusSelectedIcon = i;
                    syncSelectedInventoryThemeColor();
                    return true;
                }
            }
        }

        if (tabColoringOn) {
            return handleColorPickerClick(mouseX, mouseY, editorLayout);
        }
        return false;
    }

    /**
     * Tests the two switches and the theme buttons, then the picker (only with the CUSTOM theme),
     * then shift-drag, then plain region clicks.
     */
    private boolean handleInventoryClick(double mouseX, double mouseY) {
        InventoryEditorLayout editorLayout = getInventoryEditorLayout();
        UiRect themePanel = editorLayout.getThemePanelBounds();

        int switchW = 32;
        int switchH = 16;
        int customToggleX = themePanel.right() - switchW - 8;
        UiRect customToggleBounds = new UiRect(customToggleX, themePanel.y() + 6, switchW, switchH);
        if (customToggleBounds.contains(mouseX, mouseY)) {
            runtime.getEditingSession().applyChange(profile -> {
                InventoryTheme current = profile.getInventorySettings().getScreenDimTheme();
                profile.getInventorySettings().setScreenDimTheme(current == InventoryTheme.CUSTOM ? InventoryTheme.DEFAULT : InventoryTheme.CUSTOM);
            });
            updateThemeChannelFieldVisibility();
            syncSelectedInventoryThemeColor();
            return true;
        }

        // The potion switch position depends on the rendered label width, so it is recomputed here
        // with the same font measure.
        String customInvLabel = "Custom Inventory:";
        int customLabelX = customToggleX - this.field_22793.method_1727(customInvLabel) - 6;
        int potionToggleX = customLabelX - switchW - 14;
        UiRect potionsToggleBounds = new UiRect(potionToggleX, themePanel.y() + 6, switchW, switchH);
        if (potionsToggleBounds.contains(mouseX, mouseY)) {
            runtime.getEditingSession().applyChange(profile ->
                profile.getInventorySettings().setShowPotionEffects(!profile.getInventorySettings().isShowPotionEffects())
            );
            return true;
        }

        for (int themeIndex = 0; themeIndex < EDITABLE_INVENTORY_THEMES.length; themeIndex++) {
            InventoryTheme theme = EDITABLE_INVENTORY_THEMES[themeIndex];
            UiRect themeBounds = editorLayout.getThemeButtonBounds(themeIndex);
            if (themeBounds.contains(mouseX, mouseY)) {
                runtime.getEditingSession().applyChange(profile -> profile.getInventorySettings().setScreenDimTheme(theme));
                updateThemeChannelFieldVisibility();
                syncSelectedInventoryThemeColor();
                return true;
            }
        }

        InventorySettings inventorySettings = getWorkingProfile().getInventorySettings();
        // The picker is tested before the preview so clicks on it are never treated as preview
        // selection clicks.
        if (inventorySettings.getScreenDimTheme() == InventoryTheme.CUSTOM && handleColorPickerClick(mouseX, mouseY, editorLayout)) {
            return true;
        }

        UiRect previewPanel = editorLayout.getPreviewPanelBounds();
        // Shift held inside the preview starts the rubber band instead of a single-region click.
        if (isShiftPressed() && previewPanel.contains(mouseX, mouseY)) {
            beginInventorySelectionBox(mouseX, mouseY);
            return true;
        }

        // The rules decide whether a click inside or outside the preview changes the selection;
        // only when they report a change is the picker reloaded.
        if (selectInventoryPreviewRegion(mouseX, mouseY, previewPanel.contains(mouseX, mouseY))) {
            syncSelectedInventoryThemeColor();
            return true;
        }

        return false;
    }

    /**
     * Tests reset, mode buttons, wheel, value slider, channel sliders, palette add and palette
     * swatches, in that order; the first hit wins.
     */
    private boolean handleColorPickerClick(double mouseX, double mouseY, InventoryEditorLayout editorLayout) {
        if (getCustomThemeResetBounds(editorLayout.getCustomPanelBounds()).contains(mouseX, mouseY)) {
            resetActiveColorPickerColor();
            return true;
        }

        for (int modeIndex = 0; modeIndex < ColorChannelMode.values().length; modeIndex++) {
            if (editorLayout.getChannelModeOptionBounds(modeIndex).contains(mouseX, mouseY)) {
                themeColorChannelMode = ColorChannelMode.values()[modeIndex];
                syncThemeChannelFields(true);
                return true;
            }
        }

        // The wheel is hit-tested as a circle, not its square bounds; a hit opens a compound
        // change that the release handler closes and applies the first position at once.
        if (themeColorWheelContains(editorLayout.getColorWheelBounds(), mouseX, mouseY)) {
            themeColorWheelDragging = true;
            runtime.getEditingSession().beginCompoundChange();
            updateThemeColorFromWheel(mouseX, mouseY);
            return true;
        }

        if (editorLayout.getValueSliderBounds().contains(mouseX, mouseY)) {
            themeValueSliderDragging = true;
            runtime.getEditingSession().beginCompoundChange();
            updateThemeColorFromValueSlider(mouseY);
            return true;
        }

        // Loops over the four channel fields' indices, so four slider rows are always hit-tested.
        for (int channelIndex = 0; channelIndex < themeChannelFields.length; channelIndex++) {
            if (editorLayout.getChannelSliderBounds(channelIndex).contains(mouseX, mouseY)) {
                themeChannelSliderDragging = true;
                runtime.getEditingSession().beginCompoundChange();
                draggedThemeChannelIndex = channelIndex;
                updateThemeColorFromChannelSlider(channelIndex, mouseX);
                return true;
            }
        }

        if (editorLayout.getPaletteAddButtonBounds().contains(mouseX, mouseY)) {
            addSelectedThemeColorToPalette();
            return true;
        }

        // The palette size is read from the working profile on each click, so swatch positions
        // match what was last drawn only if the palette did not change in between.
        int paletteColorCount = getWorkingProfile().getInventorySettings().getPaletteColors().size();
        for (int colorIndex = 0; colorIndex < paletteColorCount; colorIndex++) {
            if (editorLayout.getPaletteColorBounds(colorIndex, paletteColorCount).contains(mouseX, mouseY)) {
                setCustomThemeColorFromPalette(colorIndex, getWorkingProfile().getInventorySettings().getPaletteColors().get(colorIndex));
                return true;
            }
        }
        return false;
    }

    /**
     * At most one drag is live; the checks run in a fixed order and each active drag consumes the
     * event.
     */
    @Override
    public boolean method_25403(class_11909 event, double differenceX, double differenceY) {
        if (inventorySelectionBoxDragging) {
            updateInventorySelectionBox(event.comp_4798(), event.comp_4799());
            return true;
        }

        if (themeColorWheelDragging) {
            updateThemeColorFromWheel(event.comp_4798(), event.comp_4799());
            return true;
        }

        if (themeValueSliderDragging) {
            updateThemeColorFromValueSlider(event.comp_4799());
            return true;
        }

        if (themeChannelSliderDragging) {
            updateThemeColorFromChannelSlider(draggedThemeChannelIndex, event.comp_4798());
            return true;
        }

        return super.method_25403(event, differenceX, differenceY);
    }

    /**
     * The release applies the final mouse position before ending the drag, so the last movement is
     * not lost.
     */
    @Override
    public boolean method_25406(class_11909 event) {
        if (inventorySelectionBoxDragging) {
            finishInventorySelectionBox(event.comp_4798(), event.comp_4799());
            return true;
        }

        if (themeColorWheelDragging || themeValueSliderDragging || themeChannelSliderDragging) {
            if (themeColorWheelDragging) {
                updateThemeColorFromWheel(event.comp_4798(), event.comp_4799());
            }
            if (themeValueSliderDragging) {
                updateThemeColorFromValueSlider(event.comp_4799());
            }
            if (themeChannelSliderDragging) {
                updateThemeColorFromChannelSlider(draggedThemeChannelIndex, event.comp_4798());
            }
            // Closes the compound change opened on press; it must run once per press that started
            // one, before the flags are cleared.
            runtime.getEditingSession().finishCompoundChange();
            themeColorWheelDragging = false;
            themeValueSliderDragging = false;
            themeChannelSliderDragging = false;
            draggedThemeChannelIndex = -1;
            syncThemeChannelFields(true);
            return true;
        }
        return super.method_25406(event);
    }

    /**
     * On the HUD page the wheel scrolls the list 18 pixels per unit; on color pages it steps the
     * hovered channel by one.
     */
    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        if (activePage == SettingsPage.HUD && getContentBounds().contains(mouseX, mouseY)) {
            int rowH = getRowHeight();
            // If there were twelve element types with row height 30, the total would be 12 * 34 +
            // 16 = 424; a 334 pixel list could then scroll at most 90.
            int totalHeight = HudElementType.values().length * (rowH + 4) + 16;
            int footerH = Math.max(40, Math.round(70 * getUiScale()));
            int visibleHeight = getContentBounds().height() - footerH;
            int maximumScroll = Math.max(0, totalHeight - visibleHeight);
            hudScrollOffset = class_3532.method_15340(hudScrollOffset - (int) Math.round(verticalAmount * 18), 0, maximumScroll);
            return true;
        }

        if (activePage == SettingsPage.INVENTORY || activePage == SettingsPage.HOTBAR || activePage == SettingsPage.STATUS_INDICATORS) {
            InventoryEditorLayout editorLayout = activePage == SettingsPage.INVENTORY ? getInventoryEditorLayout() : new InventoryEditorLayout(getContentBounds(), true, 0);
            for (int channelIndex = 0; channelIndex < themeChannelFields.length; channelIndex++) {
                if (editorLayout.getChannelSliderBounds(channelIndex).contains(mouseX, mouseY)
                    || editorLayout.getChannelRowBounds(channelIndex).contains(mouseX, mouseY)) {
                    // Any positive amount steps up by 1; zero and negative amounts step down by 1.
                    int difference = verticalAmount > 0 ? 1 : -1;
                    changeThemeColorChannel(channelIndex, difference);
                    return true;
                }
            }
        }

        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    /**
     * Page-specific arrow keys are handled first, then global shortcuts; all run before the
     * superclass, which sees only keys none of them consumed.
     */
    @Override
    public boolean method_25404(class_11908 event) {
        if ((activePage == SettingsPage.INVENTORY || activePage == SettingsPage.HOTBAR || activePage == SettingsPage.STATUS_INDICATORS)
            && (event.comp_4795() == GLFW.GLFW_KEY_UP || event.comp_4795() == GLFW.GLFW_KEY_DOWN)) {
            for (int channelIndex = 0; channelIndex < themeChannelFields.length; channelIndex++) {
                // The up and down arrow keys step whichever channel field has focus. With no field
                // focused the keys fall through to the shortcuts below.
                if (themeChannelFields[channelIndex].method_25370()) {
                    changeThemeColorChannel(channelIndex, event.comp_4795() == GLFW.GLFW_KEY_UP ? 1 : -1);
                    return true;
                }
            }
        }

        // Modifier state is read from the window directly instead of from the event.
        boolean controlPressed = isControlPressed();
        boolean shiftPressed = isShiftPressed();
        // Ctrl+A selects every preview region. It is skipped while a text field has focus, so the
        // field keeps its own select-all.
        if (activePage == SettingsPage.INVENTORY && controlPressed && event.comp_4795() == GLFW.GLFW_KEY_A && !(method_25399() instanceof class_342)) {
            InventoryPreviewSelectionRules.selectAll(selectedInventoryPreviewRegionIds, inventoryPreviewSelectionRegions);
            syncSelectedInventoryThemeColor();
            return true;
        }
        // Ctrl+S saves, the same as the toolbar button.
        if (controlPressed && event.comp_4795() == GLFW.GLFW_KEY_S) {
            runtime.saveEditingSession();
            return true;
        }
        // Ctrl+Z undoes, and Ctrl+Shift+Z redoes.
        if (controlPressed && event.comp_4795() == GLFW.GLFW_KEY_Z) {
            if (shiftPressed) {
                runtime.getEditingSession().redo();
            } else {
                runtime.getEditingSession().undo();
            }
            syncThemeChannelFields(true);
            return true;
        }
        // G closes the workspace through the same save-then-close path as Done.
        if (event.comp_4795() == GLFW.GLFW_KEY_G) {
            requestClose();
            return true;
        }
        // Escape first dismisses an open modal. It closes the workspace only when no modal is
        // showing.
        if (event.comp_4795() == GLFW.GLFW_KEY_ESCAPE) {
            if (modal != WorkspaceModal.NONE) {
                modal = WorkspaceModal.NONE;
            } else {
                requestClose();
            }
            return true;
        }
        return super.method_25404(event);
    }

    /**
     * Routes this override through requestClose so uncommitted changes are saved before leaving.
     */
    @Override
    public void method_25419() {
        requestClose();
    }

    @Override
    public boolean method_25421() {
        return true;
    }

    /**
     * Saves first because closeWorkspace closes the editing session; with nothing uncommitted it
     * closes without saving.
     */
    public void requestClose() {
        if (runtime.getEditingSession().hasUncommittedChanges()) {
            runtime.saveEditingSession();
        }
        closeWorkspace();
    }

    /**
     * Closes the session before switching to the parent screen.
     */
    private void closeWorkspace() {
        runtime.closeEditingSession();
        field_22787.method_1507(parentScreen);
    }

    /**
     * Visibility is updated for every page so the fields hide on pages without a picker; color
     * pages also reload the picker for the new target.
     */
    private void setActivePage(SettingsPage page) {
        activePage = page;
        updateThemeChannelFieldVisibility();
        if (page == SettingsPage.HOTBAR || page == SettingsPage.INVENTORY || page == SettingsPage.STATUS_INDICATORS) {
            syncSelectedInventoryThemeColor();
        }
    }

    /**
     * Each click adds or subtracts 0.10 from the element's current scale inside one applyChange.
     */
    private void changeElementScale(HudElementType elementType, double scaleDifference) {
        runtime.getEditingSession().applyChange(profile ->
            profile.getElementState(elementType).setScale(profile.getElementState(elementType).getScale() + scaleDifference)
        );
    }

    /**
     * Empty text is ignored, so clearing a field leaves the color unchanged until digits are
     * typed. The new value replaces only this channel, in the current channel mode.
     */
    private void applyTypedThemeChannel(int channelIndex, String value) {
        if (syncingThemeChannelFields || value.isEmpty()) {
            return;
        }
        int requestedValue = Integer.parseInt(value);
        int color = getActiveColorPickerColor();
        setActiveColorPickerColor(ThemeColorEditor.withChannel(color, themeColorChannelMode, channelIndex, requestedValue), true);
        syncThemeChannelFields(true);
    }

    /**
     * Ignores writes made by syncThemeHexField. Only six digits, with or without a leading "#",
     * are applied: "#1A2B3C" passes, "#1A2B" is ignored.
     */
    private void applyTypedThemeHex(String value) {
        if (syncingThemeHexField) {
            return;
        }

        // The length check uses the stripped text, but the original value, still with its "#", is
        // what is passed to withRgbHex.
        String normalizedValue = value.startsWith("#") ? value.substring(1) : value;
        if (normalizedValue.length() != 6) {
            return;
        }
        int color = getActiveColorPickerColor();
        setActiveColorPickerColor(ThemeColorEditor.withRgbHex(color, value), true);
    }

    /**
     * Steps one channel by the given difference from its current value, in the current channel
     * mode, and rewrites the fields.
     */
    private void changeThemeColorChannel(int channelIndex, int difference) {
        int color = getActiveColorPickerColor();
        int[] channels = ThemeColorEditor.getChannels(color, themeColorChannelMode);
        int changedColor = ThemeColorEditor.withChannel(
            color,
            themeColorChannelMode,
            channelIndex,
            channels[channelIndex] + difference
        );
        setActiveColorPickerColor(changedColor, true);
        syncThemeChannelFields(true);
    }

    /**
     * With no texture or sprite selection the picker edits the panel color. Otherwise the first
     * region in the region list whose id is selected supplies the color, which gives a stable
     * choice despite the set's order; with no such region the draft color is used.
     */
    private int getSelectedInventoryThemeColor() {
        if (!hasSelectedInventoryPreviewRegions()) {
            return getWorkingProfile().getInventorySettings().getPanelColor();
        }

        InventorySettings inventorySettings = getWorkingProfile().getInventorySettings();
        for (InventoryPreviewSelectionRegion region : inventoryPreviewSelectionRegions) {
            if (selectedInventoryPreviewRegionIds.contains(region.id())) {
                return inventorySettings.getWidgetColor(region.id());
            }
        }
        return unselectedThemeDraftColor;
    }

    /**
     * Decides which stored color the picker shows from the page, then the mode fields. In the 1 by
     * 1 modes a missing per-slot or per-icon entry falls back to the shared color, so the picker
     * starts from what the preview draws.
     */
    private int getActiveColorPickerColor() {
        if (activePage == SettingsPage.INVENTORY) {
            return getSelectedInventoryThemeColor();
        }
        if (activePage == SettingsPage.HOTBAR) {
            GuiColorScheme scheme = getWorkingProfile().getColorScheme();
            if (hotbarColorTarget == 0) {
                if (hotbarColorMode == 0) {
                    return scheme.getSlotBackgroundColor();
                } else {
                    Integer c = scheme.getSpecificSlotBackgroundColor(hotbarSelectedSlot);
                    return c != null ? c : scheme.getSlotBackgroundColor();
                }
            } else {
                return scheme.getSelectedSlotColor();
            }
        }
        if (activePage == SettingsPage.STATUS_INDICATORS) {
            GuiColorScheme scheme = getWorkingProfile().getColorScheme();
            if (statusTab == 0) {
                if (statusColorMode == 0) {
                    return scheme.getArmorColor();
                } else {
                    Integer c = scheme.getSpecificArmorColors().get(statusSelectedIcon);
                    return c != null ? c : scheme.getArmorColor();
                }
            } else if (statusTab == 1) {
                switch (healthHeartMode) {
                    case 0 -> {
                        if (statusColorMode == 0) {
                            return scheme.getHealthColor();
                        } else {
                            Integer c = scheme.getSpecificHealthColors().get(statusSelectedIcon);
                            return c != null ? c : scheme.getHealthColor();
                        }
                    }
                    case 1 -> {
                        if (statusColorMode == 0) {
                            return scheme.getHardcoreHealthColor();
                        } else {
                            Integer c = scheme.getSpecificHardcoreHealthColors().get(statusSelectedIcon);
                            return c != null ? c : scheme.getHardcoreHealthColor();
                        }
                    }
                    case 2 -> {
                        if (statusColorMode == 0) {
                            return scheme.getPoisonHealthColor();
                        } else {
                            Integer c = scheme.getSpecificPoisonHealthColors().get(statusSelectedIcon);
                            return c != null ? c : scheme.getPoisonHealthColor();
                        }
                    }
                    case 3 -> {
                        if (statusColorMode == 0) {
                            return scheme.getWitherHealthColor();
                        } else {
                            Integer c = scheme.getSpecificWitherHealthColors().get(statusSelectedIcon);
                            return c != null ? c : scheme.getWitherHealthColor();
                        }
                    }
                    case 4 -> {
                        if (statusColorMode == 0) {
                            return scheme.getFrozenHealthColor();
                        } else {
                            Integer c = scheme.getSpecificFrozenHealthColors().get(statusSelectedIcon);
                            return c != null ? c : scheme.getFrozenHealthColor();
                        }
                    }
                    case 5 -> {
                        if (statusColorMode == 0) {
                            return scheme.getAbsorptionHealthColor();
                        } else {
                            Integer c = scheme.getSpecificAbsorptionHealthColors().get(statusSelectedIcon);
                            return c != null ? c : scheme.getAbsorptionHealthColor();
                        }
                    }
                    case 6 -> {
                        if (statusColorMode == 0) {
                            return scheme.getHorseHealthColor();
                        } else {
                            Integer c = scheme.getSpecificHorseHealthColors().get(statusSelectedIcon);
                            return c != null ? c : scheme.getHorseHealthColor();
                        }
                    }
                }
            } else if (statusTab == 2) {
                if (statusColorMode == 0) {
                    return scheme.getAirColor();
                } else {
                    Integer c = scheme.getSpecificAirColors().get(statusSelectedIcon);
                    return c != null ? c : scheme.getAirColor();
                }
            } else if (statusTab == 3) {
                // XP has no per-icon colors; mode 0 picks the bar color and mode 1 the text color.
                return statusColorMode == 0 ? scheme.getXpBarColor() : scheme.getXpTextColor();
            } else if (statusTab == 4) {
                if (statusColorMode == 0) {
                    return scheme.getHungerColor();
                } else {
                    Integer c = scheme.getSpecificHungerColors().get(statusSelectedIcon);
                    return c != null ? c : scheme.getHungerColor();
                }
            } else if (statusTab == 5) {
                return scheme.getChatBackgroundColor();
            } else if (statusTab == 6) {
                return scheme.getScoreboardBackgroundColor();
            }
        }
        // Reached on the HUD and HUD layout pages and for out-of-range tab or heart values.
        return 0xFFFFFFFF;
    }

    /**
     * Only ids beginning with "texture:" or "sprite:" count, so a selection holding only ids with
     * other prefixes behaves like no selection and the picker edits the panel color.
     */
    private boolean hasSelectedInventoryPreviewRegions() {
        if (selectedInventoryPreviewRegionIds == null || selectedInventoryPreviewRegionIds.isEmpty()) {
            return false;
        }

        for (String id : selectedInventoryPreviewRegionIds) {
            if (id.startsWith("texture:") || id.startsWith("sprite:")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Used by every color page, not only the inventory: clears the palette highlight, reloads the
     * preserved hue and saturation from the newly targeted color, and rewrites the fields.
     */
    private void syncSelectedInventoryThemeColor() {
        selectedThemePaletteIndex = -1;
        int color = getActiveColorPickerColor();
        rememberThemeHueAndSaturation(color);
        syncThemeChannelFields(true);
    }

    /**
     * Writes the color to whatever getActiveColorPickerColor reads, so reading back right after a
     * write returns this color. The palette highlight is kept only when the write comes from a
     * palette click.
     */
    private void setActiveColorPickerColor(int color, boolean clearPaletteSelection) {
        rememberThemeHueAndSaturation(color);
        if (clearPaletteSelection) {
            selectedThemePaletteIndex = -1;
        }

        if (activePage == SettingsPage.INVENTORY) {
            // With no widget selected, the inventory picker edits the panel colour. It also
            // updates the draft colour, which the picker falls back to when a selection no longer
            // matches a region.
            if (!hasSelectedInventoryPreviewRegions()) {
                unselectedThemeDraftColor = color;
                runtime.getEditingSession().applyChange(profile -> profile.getInventorySettings().setPanelColor(color));
                syncThemeChannelFields(true);
                return;
            }
            // Widget colors go through InventoryWidgetColorApplication for the selected ids and
            // the current region list; this branch does not rewrite the fields itself.
            runtime.getEditingSession().applyChange(profile ->
                setCustomThemeColorForSelectedRegions(profile.getInventorySettings(), color)
            );
        } else if (activePage == SettingsPage.HOTBAR) {
            runtime.getEditingSession().applyChange(profile -> {
                GuiColorScheme scheme = profile.getColorScheme();
                if (hotbarColorTarget == 0) {
                    // Setting the shared background clears every per-slot color, so All Slots mode
                    // recolors every slot and the offhand.
                    if (hotbarColorMode == 0) {
                        scheme.setSlotBackgroundColor(color);
                        scheme.getSpecificSlotBackgroundColors().clear();
                    } else {
                        scheme.setSpecificSlotBackgroundColor(hotbarSelectedSlot, color);
                    }
                } else {
                    scheme.setSelectedSlotColor(color);
                }
            });
            syncThemeChannelFields(true);
        } else if (activePage == SettingsPage.STATUS_INDICATORS) {
            // In each All mode the shared color is set and the per-icon map cleared; in 1 by 1
            // mode only the selected icon's entry is written.
            runtime.getEditingSession().applyChange(profile -> {
                GuiColorScheme scheme = profile.getColorScheme();
                if (statusTab == 0) {
                    if (statusColorMode == 0) {
                        scheme.setArmorColor(color);
                        scheme.getSpecificArmorColors().clear();
                    } else {
                        scheme.getSpecificArmorColors().put(statusSelectedIcon, color);
                    }
                } else if (statusTab == 1) {
                    switch (healthHeartMode) {
                        case 0 -> {
                            if (statusColorMode == 0) {
                                scheme.setHealthColor(color);
                                scheme.getSpecificHealthColors().clear();
                            } else {
                                scheme.getSpecificHealthColors().put(statusSelectedIcon, color);
                            }
                        }
                        case 1 -> {
                            if (statusColorMode == 0) {
                                scheme.setHardcoreHealthColor(color);
                                scheme.getSpecificHardcoreHealthColors().clear();
                            } else {
                                scheme.getSpecificHardcoreHealthColors().put(statusSelectedIcon, color);
                            }
                        }
                        case 2 -> {
                            if (statusColorMode == 0) {
                                scheme.setPoisonHealthColor(color);
                                scheme.getSpecificPoisonHealthColors().clear();
                            } else {
                                scheme.getSpecificPoisonHealthColors().put(statusSelectedIcon, color);
                            }
                        }
                        case 3 -> {
                            if (statusColorMode == 0) {
                                scheme.setWitherHealthColor(color);
                                scheme.getSpecificWitherHealthColors().clear();
                            } else {
                                scheme.getSpecificWitherHealthColors().put(statusSelectedIcon, color);
                            }
                        }
                        case 4 -> {
                            if (statusColorMode == 0) {
                                scheme.setFrozenHealthColor(color);
                                scheme.getSpecificFrozenHealthColors().clear();
                            } else {
                                scheme.getSpecificFrozenHealthColors().put(statusSelectedIcon, color);
                            }
                        }
                        case 5 -> {
                            if (statusColorMode == 0) {
                                scheme.setAbsorptionHealthColor(color);
                                scheme.getSpecificAbsorptionHealthColors().clear();
                            } else {
                                scheme.getSpecificAbsorptionHealthColors().put(statusSelectedIcon, color);
                            }
                        }
                        case 6 -> {
                            if (statusColorMode == 0) {
                                scheme.setHorseHealthColor(color);
                                scheme.getSpecificHorseHealthColors().clear();
                            } else {
                                scheme.getSpecificHorseHealthColors().put(statusSelectedIcon, color);
                            }
                        }
                    }
                } else if (statusTab == 2) {
                    if (statusColorMode == 0) {
                        scheme.setAirColor(color);
                        scheme.getSpecificAirColors().clear();
                    } else {
                        scheme.getSpecificAirColors().put(statusSelectedIcon, color);
                    }
                } else if (statusTab == 3) {
                    // XP keeps no per-icon map, so only the bar or the text color changes.
                    if (statusColorMode == 0) {
                        scheme.setXpBarColor(color);
                    } else {
                        scheme.setXpTextColor(color);
                    }
                } else if (statusTab == 4) {
                    if (statusColorMode == 0) {
                        scheme.setHungerColor(color);
                        scheme.getSpecificHungerColors().clear();
                    } else {
                        scheme.getSpecificHungerColors().put(statusSelectedIcon, color);
                    }
                } else if (statusTab == 5) {
                    scheme.setChatBackgroundColor(color);
                } else if (statusTab == 6) {
                    scheme.setScoreboardBackgroundColor(color);
                }
            });
            syncThemeChannelFields(true);
        }
    }

    /**
     * The palette index is set before the write and kept by passing false, so the clicked swatch
     * stays highlighted.
     */
    private void setCustomThemeColorFromPalette(int paletteIndex, int color) {
        selectedThemePaletteIndex = paletteIndex;
        setActiveColorPickerColor(color, false);
    }

    /**
     * Adds the picker's current color, then highlights the last palette index, which is the new
     * color if addPaletteColor appends it.
     */
    private void addSelectedThemeColorToPalette() {
        int color = getActiveColorPickerColor();
        runtime.getEditingSession().applyChange(profile -> profile.getInventorySettings().addPaletteColor(color));
        selectedThemePaletteIndex = getWorkingProfile().getInventorySettings().getPaletteColors().size() - 1;
    }

    /**
     * Each page resets only what the picker targets; the hotbar and status pages then resync the
     * picker from the restored values.
     */
    private void resetActiveColorPickerColor() {
        if (activePage == SettingsPage.INVENTORY) {
            // The inventory reset color is the panel color of a freshly built InventorySettings.
            InventorySettings defaultInventorySettings = new InventorySettings();
            int resetColor = defaultInventorySettings.getPanelColor();
            rememberThemeHueAndSaturation(resetColor);
            selectedThemePaletteIndex = -1;
            if (!hasSelectedInventoryPreviewRegions()) {
                unselectedThemeDraftColor = resetColor;
                runtime.getEditingSession().applyChange(profile -> profile.getInventorySettings().setPanelColor(resetColor));
                syncThemeChannelFields(true);
                return;
            }
            // With a texture or sprite selection, the colors of every selected id, whatever its
            // prefix, are cleared.
            runtime.getEditingSession().applyChange(profile -> clearSelectedInventoryThemeColor(profile.getInventorySettings()));
            syncThemeChannelFields(true);
        } else if (activePage == SettingsPage.HOTBAR) {
            runtime.getEditingSession().applyChange(profile -> {
                GuiColorScheme scheme = profile.getColorScheme();
                if (hotbarColorTarget == 0) {
                    if (hotbarColorMode == 0) {
                        scheme.setSlotBackgroundColor(0xFFFFFFFF);
                        scheme.getSpecificSlotBackgroundColors().clear();
                    } else {
                        // In 1 by 1 mode the slot's own entry is set to null, so it falls back to
                        // the shared background.
                        scheme.setSpecificSlotBackgroundColor(hotbarSelectedSlot, null);
                    }
                } else {
                    scheme.setSelectedSlotColor(0xFFFFFFFF);
                }
            });
            syncSelectedInventoryThemeColor();
        } else if (activePage == SettingsPage.STATUS_INDICATORS) {
            runtime.getEditingSession().applyChange(profile -> {
                GuiColorScheme scheme = profile.getColorScheme();
                if (statusTab == 0) {
                    // Status resets ignore the mode: each restores the shared color of the tab or
                    // heart kind from these fixed values and clears all of its per-icon entries.
                    scheme.setArmorColor(0xFFCCCCCC);
                    scheme.getSpecificArmorColors().clear();
                } else if (statusTab == 1) {
                    switch (healthHeartMode) {
                        case 0 -> {
                            scheme.setHealthColor(0xFFFF2244);
                            scheme.getSpecificHealthColors().clear();
                        }
                        case 1 -> {
                            scheme.setHardcoreHealthColor(0xFFFF2244);
                            scheme.getSpecificHardcoreHealthColors().clear();
                        }
                        case 2 -> {
                            scheme.setPoisonHealthColor(0xFF88AA22);
                            scheme.getSpecificPoisonHealthColors().clear();
                        }
                        case 3 -> {
                            scheme.setWitherHealthColor(0xFF333333);
                            scheme.getSpecificWitherHealthColors().clear();
                        }
                        case 4 -> {
                            scheme.setFrozenHealthColor(0xFF44CCFF);
                            scheme.getSpecificFrozenHealthColors().clear();
                        }
                        case 5 -> {
                            scheme.setAbsorptionHealthColor(0xFFFFD700);
                            scheme.getSpecificAbsorptionHealthColors().clear();
                        }
                        case 6 -> {
                            scheme.setHorseHealthColor(0xFFFF9933);
                            scheme.getSpecificHorseHealthColors().clear();
                        }
                    }
                } else if (statusTab == 2) {
                    scheme.setAirColor(0xFF44CCFF);
                    scheme.getSpecificAirColors().clear();
                } else if (statusTab == 3) {
                    // XP resets both the bar and the text color at once.
                    scheme.setXpBarColor(0xFF55FF55);
                    scheme.setXpTextColor(0xFF80FF20);
                } else if (statusTab == 4) {
                    scheme.setHungerColor(0xFFFF9933);
                    scheme.getSpecificHungerColors().clear();
                } else if (statusTab == 5) {
                    scheme.setChatBackgroundColor(0x80000000);
                } else if (statusTab == 6) {
                    scheme.setScoreboardBackgroundColor(0x66000000);
                }
            });
            syncSelectedInventoryThemeColor();
        }
    }

    /**
     * A color whose saturation and value channels are both 0 leaves the stored hue and saturation
     * untouched, so the value slider gradient keeps its previous tint.
     */
    private void rememberThemeHueAndSaturation(int color) {
        int[] hsvChannels = ThemeColorEditor.getChannels(color, ColorChannelMode.HSV);
        if (hsvChannels[1] == 0 && hsvChannels[2] == 0) {
            return;
        }
        preservedThemeHue = hsvChannels[0];
        preservedThemeSaturation = hsvChannels[1];
    }

    /**
     * Treats the bounds as a circle of radius width / 2 centered at (x + r, y + r). With an 80
     * wide wheel at (0, 0), point (75, 40) is inside and (78, 78) is outside, since 38² + 38² =
     * 2888 exceeds 1600.
     */
    private boolean themeColorWheelContains(UiRect wheelBounds, double mouseX, double mouseY) {
        double radius = wheelBounds.width() / 2.0;
        double horizontalPosition = mouseX - (wheelBounds.x() + radius);
        double verticalPosition = mouseY - (wheelBounds.y() + radius);
        return horizontalPosition * horizontalPosition + verticalPosition * verticalPosition <= radius * radius;
    }

    /**
     * Converts the mouse to coordinates relative to the wheel center in units of the radius, so
     * the rim lies at distance 1.
     */
    private void updateThemeColorFromWheel(double mouseX, double mouseY) {
        InventoryEditorLayout editorLayout = getActiveEditorLayout();
        UiRect wheelBounds = editorLayout.getColorWheelBounds();
        double radius = wheelBounds.width() / 2.0;
        double horizontalPosition = (mouseX - (wheelBounds.x() + radius)) / radius;
        double verticalPosition = (mouseY - (wheelBounds.y() + radius)) / radius;
        double distance = Math.sqrt(horizontalPosition * horizontalPosition + verticalPosition * verticalPosition);
        // Points past the rim are pulled back onto it along the same angle, so dragging outside
        // the wheel keeps full saturation: (1.2, 0.9) at distance 1.5 becomes (0.8, 0.6).
        if (distance > 1.0) {
            horizontalPosition /= distance;
            verticalPosition /= distance;
        }

        int color = getActiveColorPickerColor();
        // Hue and saturation are taken from the wheel position directly, so they stay as set even
        // when the current value makes the color black.
        preservedThemeHue = ThemeColorEditor.getWheelHue(horizontalPosition, verticalPosition);
        preservedThemeSaturation = ThemeColorEditor.getWheelSaturation(horizontalPosition, verticalPosition);
        int changedColor = ThemeColorEditor.fromWheel(
            color,
            horizontalPosition,
            verticalPosition
        );
        selectedThemePaletteIndex = -1;
        setActiveColorPickerColor(changedColor, true);
        syncThemeChannelFields(true);
    }

    /**
     * Uses the same top-is-100 mapping as the slider's drawing; the new value is combined with the
     * preserved hue and saturation instead of the color's own.
     */
    private void updateThemeColorFromValueSlider(double mouseY) {
        InventoryEditorLayout editorLayout = getActiveEditorLayout();
        UiRect sliderBounds = editorLayout.getValueSliderBounds();
        // The clamp to 0..100 keeps drags above or below the slider at the ends.
        double sliderProgress = 1.0 - (mouseY - sliderBounds.y()) / (double) Math.max(1, sliderBounds.height() - 1);
        int value = class_3532.method_15340((int) Math.round(sliderProgress * 100.0), 0, 100);
        int color = getActiveColorPickerColor();
        int changedColor = ThemeColorEditor.withValue(
            color,
            value,
            preservedThemeHue,
            preservedThemeSaturation
        );
        selectedThemePaletteIndex = -1;
        setActiveColorPickerColor(changedColor, true);
        syncThemeChannelFields(true);
    }

    /**
     * Converts the mouse X to a channel value with the same mapping the gradient was drawn with,
     * clamped to 0..maximum so drags past either end pin to that end.
     */
    private void updateThemeColorFromChannelSlider(int channelIndex, double mouseX) {
        if (channelIndex < 0) {
            return;
        }

        InventoryEditorLayout editorLayout = getActiveEditorLayout();
        UiRect sliderBounds = editorLayout.getChannelSliderBounds(channelIndex);
        int maximumChannelValue = ThemeColorEditor.getMaximumChannelValue(themeColorChannelMode, channelIndex);
        double sliderProgress = (mouseX - sliderBounds.x()) / (double) Math.max(1, sliderBounds.width() - 1);
        int requestedValue = class_3532.method_15340((int) Math.round(sliderProgress * maximumChannelValue), 0, maximumChannelValue);
        int color = getActiveColorPickerColor();
        int changedColor = ThemeColorEditor.withChannel(color, themeColorChannelMode, channelIndex, requestedValue);
        rememberThemeHueAndSaturation(changedColor);
        selectedThemePaletteIndex = -1;
        setActiveColorPickerColor(changedColor, true);
        syncThemeChannelFields(true);
    }

    /**
     * The helper receives the selected ids, the region list from the last render and the color.
     */
    private void setCustomThemeColorForSelectedRegions(InventorySettings inventorySettings, int color) {
        InventoryWidgetColorApplication.applyColor(
            inventorySettings,
            selectedInventoryPreviewRegionIds,
            inventoryPreviewSelectionRegions,
            color
        );
    }

    /**
     * Clears each selected id in turn, even ids with no region in the current list.
     */
    private void clearSelectedInventoryThemeColor(InventorySettings inventorySettings) {
        if (selectedInventoryPreviewRegionIds.isEmpty()) {
            return;
        }

        for (String selectedRegionId : selectedInventoryPreviewRegionIds) {
            inventorySettings.clearWidgetColor(selectedRegionId);
        }
    }

    /**
     * Writes the channel values of the target color into the fields under the guard flag, then
     * refreshes the hex field. Passing false skips a focused field, so per-frame syncs do not
     * overwrite text the user is typing.
     */
    private void syncThemeChannelFields(boolean includeFocusedFields) {
        if (themeChannelFields.length == 0) {
            return;
        }
        int color = getActiveColorPickerColor();
        int[] channels = ThemeColorEditor.getChannels(color, themeColorChannelMode);
        syncingThemeChannelFields = true;
        for (int channelIndex = 0; channelIndex < themeChannelFields.length; channelIndex++) {
            class_342 channelField = themeChannelFields[channelIndex];
            if (!includeFocusedFields && channelField.method_25370()) {
                continue;
            }
            channelField.method_1852(Integer.toString(channels[channelIndex]));
        }
        syncingThemeChannelFields = false;
        syncThemeHexField(includeFocusedFields);
    }

    /**
     * Fields show only where the picker is drawn: the inventory page with the CUSTOM theme, the
     * hotbar page with coloring on, or the status page when the current tab's coloring is on.
     */
    private void updateThemeChannelFieldVisibility() {
        boolean fieldsShouldBeVisible = (activePage == SettingsPage.INVENTORY && getWorkingProfile().getInventorySettings().getScreenDimTheme() == InventoryTheme.CUSTOM)
            || (activePage == SettingsPage.HOTBAR && getWorkingProfile().getColorScheme().isHotbarColoringEnabled())
            || (activePage == SettingsPage.STATUS_INDICATORS && isCurrentStatusTabColoringEnabled());
        for (class_342 channelField : themeChannelFields) {
            if (channelField != null) {
                channelField.method_1862(fieldsShouldBeVisible);
            }
        }
        if (themeHexField != null) {
            themeHexField.method_1862(fieldsShouldBeVisible);
        }
    }

    /**
     * Returns early while already syncing, and with false skips a focused hex field for the same
     * reason as the channel fields.
     */
    private void syncThemeHexField(boolean includeFocusedFields) {
        if (themeHexField == null || syncingThemeHexField) {
            return;
        }
        if (!includeFocusedFields && themeHexField.method_25370()) {
            return;
        }
        syncingThemeHexField = true;
        int color = getActiveColorPickerColor();
        themeHexField.method_1852(ThemeColorEditor.toRgbHex(color));
        syncingThemeHexField = false;
    }

    /**
     * Every read goes through the session's working profile, so edits show at once, before any
     * save.
     */
    private GuiProfile getWorkingProfile() {
        return runtime.getEditingSession().getWorkingProfile();
    }

    private UiRect getSidebarBounds() {
        return new UiRect(0, 0, getSidebarWidth(), this.field_22790);
    }

    /**
     * Pinned 6 pixels above the bottom of the screen and inset 8 pixels from both sides of the
     * sidebar.
     */
    private UiRect getSidebarFooterBounds() {
        int footerH = Math.max(28, Math.round(34 * getUiScale()));
        return new UiRect(8, this.field_22790 - footerH - 6, getSidebarWidth() - 16, footerH);
    }

    /**
     * The switch is right-aligned and vertically centered in the footer; render and click both use
     * this rectangle.
     */
    private UiRect getEnabledSwitchBounds() {
        UiRect footerBounds = getSidebarFooterBounds();
        int switchW = 32;
        int switchH = 16;
        return new UiRect(
            footerBounds.right() - switchW,
            footerBounds.y() + (footerBounds.height() - switchH) / 2,
            switchW,
            switchH
        );
    }

    /**
     * Reset button in the panel's top-right corner; handleColorPickerClick tests this same
     * rectangle.
     */
    private UiRect getCustomThemeResetBounds(UiRect customPanelBounds) {
        int size = Math.max(18, Math.min(24, Math.round(22 * getUiScale())));
        return new UiRect(customPanelBounds.right() - size - 8, customPanelBounds.y() + 6, size, size);
    }

    /**
     * The layout depends on the current theme, so switching to CUSTOM changes the geometry of the
     * inventory page.
     */
    private InventoryEditorLayout getInventoryEditorLayout() {
        boolean customThemeSelected = getWorkingProfile().getInventorySettings().getScreenDimTheme() == InventoryTheme.CUSTOM;
        // Pushes the inventory panels down to leave room for the theme bar, at least 50 pixels.
        int topOffset = Math.max(50, Math.round(68 * getUiScale()));
        return new InventoryEditorLayout(getContentBounds(), customThemeSelected, topOffset);
    }

    /**
     * At scale 1.0 on an 800 by 480 screen: sidebar 156, toolbar 44 and padding 16 give x 172, y
     * 60, width 612 and height 404.
     */
    private UiRect getContentBounds() {
        int sidebarW = getSidebarWidth();
        int toolbarH = getToolbarHeight();
        int pad = getContentPadding();
        return new UiRect(
            sidebarW + pad,
            toolbarH + pad,
            this.field_22789 - sidebarW - pad * 2,
            this.field_22790 - toolbarH - pad * 2
        );
    }

    /**
     * Either Control key counts.
     */
    private boolean isControlPressed() {
        class_1041 window = this.field_22787.method_22683();
        return class_3675.method_15987(window, GLFW.GLFW_KEY_LEFT_CONTROL) || class_3675.method_15987(window, GLFW.GLFW_KEY_RIGHT_CONTROL);
    }

    /**
     * Either Shift key counts.
     */
    private boolean isShiftPressed() {
        class_1041 window = this.field_22787.method_22683();
        return class_3675.method_15987(window, GLFW.GLFW_KEY_LEFT_SHIFT) || class_3675.method_15987(window, GLFW.GLFW_KEY_RIGHT_SHIFT);
    }

    /**
     * Unknown labels fall back to the CHECK icon.
     */
    private LucideIcon getModalActionIcon(String action) {
        return switch (action) {
            case "Confirm", "Save" -> LucideIcon.CHECK;
            case "Cancel" -> LucideIcon.X;
            case "Discard" -> LucideIcon.ROTATE_CCW;
            default -> LucideIcon.CHECK;
        };
    }

    /**
     * RESET is the only modal that renderModal and executeModalAction serve; its text and buttons
     * are fixed.
     */
    @Environment(EnvType.CLIENT)
    private enum WorkspaceModal {
        NONE,
        RESET
    }
}
