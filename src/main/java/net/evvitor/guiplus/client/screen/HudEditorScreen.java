/*
 * Runs an interactive editor for the HUD layout in the working profile of the runtime's
 * ProfileEditingSession. Each frame it finds the element under the mouse, then draws the grid,
 * every HudElementType box (the hotbar with its nine slot previews), any snap guides and a panel
 * with undo, redo, reset, save and done buttons. Elements are keyed by Object: a HudElementType
 * for a whole element or an Integer 0 to 8 for a hotbar slot, and getState and getBounds resolve
 * either kind against a profile. A left press selects and arms a pending drag or starts a resize;
 * a drag past DRAG_THRESHOLD or a resize runs inside one compound change, begun at its start and
 * finished on release. Toggles, wheel scaling and key shortcuts each apply a single change, and
 * Escape or method_25419 clear selection and interaction first, returning to workspaceScreen only
 * when nothing is left.
 */
package net.evvitor.guiplus.client.screen;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10799;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3675;
import net.minecraft.class_437;
import net.evvitor.guiplus.client.GuiPlusRuntime;
import net.evvitor.guiplus.client.hud.HotbarRenderer;
import net.evvitor.guiplus.client.hud.HudElementGeometry;
import net.evvitor.guiplus.client.hud.SnapCalculator;
import net.evvitor.guiplus.client.inventory.InventoryTextureTintCache;
import net.evvitor.guiplus.config.GuiProfile;
import net.evvitor.guiplus.config.HudElementState;
import net.evvitor.guiplus.config.HudElementType;
import net.evvitor.guiplus.profile.ProfileEditingSession;

import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public final class HudEditorScreen extends class_437 {
    /**
     * The press point and the current point must be this far apart, measured with Math.hypot,
     * before a pending drag turns into a drag: a move of 2 right and 2 down (about 2.83) only
     * selects, while 3 right starts the drag.
     */
    private static final double DRAG_THRESHOLD = 3.0;
    /**
     * Used only by renderGrid to space the background lines.
     */
    private static final int GRID_SIZE = 32;

    /**
     * Screen reopened by returnToWorkspace when Done is pressed, or when Escape or method_25419
     * find nothing to clear.
     */
    private final class_437 workspaceScreen;
    private final GuiPlusRuntime runtime;
    /**
     * Used only while dragging, from calculateSelectionSnap.
     */
    private final SnapCalculator snapCalculator = new SnapCalculator();
    /**
     * Holds both key kinds at once, HudElementType values and Integer slot indices; contains(i)
     * with an int autoboxes to Integer, so slot checks match the keys that selectElement and
     * selectAllUnlocked add.
     */
    private final Set<Object> selectedElements = new HashSet<>();
    /**
     * Position of each unlocked selected element at drag start; every drag event adds the total
     * offset from the press point to these, so positions do not drift over many events.
     */
    private final Map<Object, Point> elementDragAnchors = new HashMap<>();

    /**
     * Element under the press that armed the drag; its anchor and snap result decide the offset
     * for the whole group.
     */
    private Object pendingElement;
    private double pendingMouseX;
    private double pendingMouseY;
    /**
     * Set only by beginSelectionDrag, once the threshold is crossed; a press that never crosses it
     * never opens a compound change.
     */
    private boolean dragging;
    /**
     * Non-null only while the resize handle is held, and then always a HudElementType, because
     * method_25402 starts a resize only for that key kind.
     */
    private Object scalingElement;
    /**
     * Mouse x and element width at the press; updateElementScale measures width change from these.
     */
    private double scalingAnchorMouseX;
    private double scalingAnchorWidth;
    /**
     * Guide positions from the latest snap result, null when there is no guide on that axis;
     * renderSnapGuides draws them and clearInteractionState resets them.
     */
    private Double verticalGuideX;
    private Double horizontalGuideY;

    /**
     * Keeps the workspace screen so the editor can go back to it; the title is a fixed string
     * passed through class_2561.method_43470.
     */
    public HudEditorScreen(class_437 workspaceScreen, GuiPlusRuntime runtime) {
        super(class_2561.method_43470("HUD Editor"));
        this.workspaceScreen = workspaceScreen;
        this.runtime = runtime;
    }

    /**
     * Panel and button sizes all scale from this value and are then clamped, so the panel stays
     * usable at very small or large scales.
     */
    private float getUiScale() {
        return InventoryEditorLayout.getReferenceUiScale();
    }

    /**
     * Hover is computed once per frame with findElementAt, so the highlight follows the same
     * priority that clicks use. Later draws cover earlier ones, so guides lie above element boxes
     * and the panel above everything, with the base method_25394 drawn last.
     */
    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        Object hoveredElement = findElementAt(mouseX, mouseY);

        renderGrid(graphics);
        renderElements(graphics, mouseX, mouseY, hoveredElement);
        renderSnapGuides(graphics);
        renderEditorPanel(graphics, mouseX, mouseY);

        super.method_25394(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Lines start at 0 and repeat every GRID_SIZE along field_22789 and field_22790, plus a center
     * line on each axis drawn with 0x33FFFFFF instead of 0x1AFFFFFF; with field_22789 of 100,
     * vertical lines fall at 0, 32, 64 and 96, and the center one at 50.
     */
    private void renderGrid(class_332 graphics) {
        for (int gridX = 0; gridX < this.field_22789; gridX += GRID_SIZE) {
            graphics.method_25294(gridX, 0, gridX + 1, this.field_22790, 0x1AFFFFFF);
        }

        for (int gridY = 0; gridY < this.field_22790; gridY += GRID_SIZE) {
            graphics.method_25294(0, gridY, this.field_22789, gridY + 1, 0x1AFFFFFF);
        }

        graphics.method_25294(this.field_22789 / 2, 0, this.field_22789 / 2 + 1, this.field_22790, 0x33FFFFFF);
        graphics.method_25294(0, this.field_22790 / 2, this.field_22789, this.field_22790 / 2 + 1, 0x33FFFFFF);
    }

    /**
     * Types are drawn in enum order, so a later type covers an earlier one; findElementAt scans in
     * reverse to match, letting the topmost drawn element win the click. HOTBAR goes through
     * renderUnifiedHotbar, and every other type gets a fill, border, label, toggles and, when
     * unlocked, a 6 by 6 resize handle.
     */
    private void renderElements(class_332 graphics, int mouseX, int mouseY, Object hoveredElement) {
        GuiProfile profile = getProfile();

        for (HudElementType elementType : HudElementType.values()) {
            HudElementGeometry.HudBounds bounds =
                HudElementGeometry.getBounds(elementType, profile, this.field_22789, this.field_22790);
            HudElementState state = profile.getElementState(elementType);
            boolean selected = selectedElements.contains(elementType);
            boolean hovered = elementType.equals(hoveredElement);
            if (elementType == HudElementType.HOTBAR) {
                renderUnifiedHotbar(graphics, bounds, state, selected, hovered, profile, mouseX, mouseY, hoveredElement);
            } else {
                // Hidden elements are still drawn, only with a weaker fill, so they stay
                // selectable and their visibility can be toggled back.
                int fillColor = state.isVisible() ? 0x44FFFFFF : 0x22FFFFFF;
                // Priority is selected, then hovered, then locked, then default, so a selected
                // locked element shows the selection color and not the locked one.
                int borderColor = selected ? 0xFF00FFFF : hovered ? 0xFFFFFFFF : state.isLocked() ? 0xFFFF0000 : 0x88FFFFFF;

                graphics.method_25294(
                    toInt(bounds.x()),
                    toInt(bounds.y()),
                    toInt(bounds.right()),
                    toInt(bounds.bottom()),
                    fillColor
                );
                UiTheme.drawBorder(graphics, toUiRect(bounds), borderColor);

                String labelPrefix = state.isVisible() ? "" : "[hidden] ";
                graphics.method_51433(
                    this.field_22793,
                    labelPrefix + elementType.getDisplayName(),
                    toInt(bounds.x()) + 4,
                    toInt(bounds.y()) + 4,
                    0xFFFFFFFF,
                    true
                );

                renderElementControls(graphics, bounds, state, elementType, mouseX, mouseY, hovered);

                // Drawn only when unlocked, matching method_25402, which ignores the handle on
                // locked elements.
                if (!state.isLocked()) {
                    graphics.method_25294(
                        toInt(bounds.right()) - 6,
                        toInt(bounds.bottom()) - 6,
                        toInt(bounds.right()),
                        toInt(bounds.bottom()),
                        selected ? 0xFF00FFFF : 0xFFFFFFFF
                    );
                }
            }
        }
    }

    /**
     * Draws the hotbar background at its base place, then each slot inside nested transforms
     * (hotbar offset and scale, then slot offset and scale), then each slot's toggles in screen
     * space, then the container border, label, toggles and handle.
     */
    private void renderUnifiedHotbar(class_332 graphics, HudElementGeometry.HudBounds bounds, HudElementState state,
                                     boolean selected, boolean hovered, GuiProfile profile, int mouseX, int mouseY,
                                     Object hoveredElement) {
        float hotbarScale = (float) state.getScale();
        class_310 client = class_310.method_1551();
        class_1657 player = client.field_1724;
        // Base origin that the hotbar state's x and y offsets are added to; with field_22789 of
        // 320 and field_22790 of 240, it is (69, 218).
        int hotbarBaseX = this.field_22789 / 2 - 91;
        int hotbarBaseY = this.field_22790 - 22;

        // 1. Draw vanilla hotbar background (base coordinate space)
        if (state.isVisible()) {
            // Drawn only when the hotbar itself is visible; hidden slots are handled per slot
            // below.
            HotbarRenderer.renderInGameSlots(graphics, profile, this.field_22789, this.field_22790, hotbarBaseX, hotbarBaseY);
        }

        // 2. Draw slot frames and contents (in scaled preview coordinates)
        for (int i = 0; i < 9; i++) {
            HudElementState slotState = profile.getHotbarSlotState(i);
            boolean slotSelected = selectedElements.contains(i);
            // Only an Integer hover key equal to this index counts, so hovering the whole hotbar
            // never highlights a slot.
            boolean slotHovered = hoveredElement instanceof Integer integer && integer == i;
            
            // Idle slots get a zero color, and selection outranks hover for both fill and border.
            int sFill = slotSelected ? 0x66FFFFFF : (slotHovered ? 0x44FFFFFF : 0x00000000);
            int sBorder = slotSelected ? 0xFF00FFFF : (slotHovered ? 0xFFFFFFFF : (slotState.isLocked() ? 0xFFFF0000 : 0x66FFFFFF));

            // Position the slot inside the scaled hotbar preview
            graphics.method_51448().pushMatrix();
            // The hotbar's x and y are screen-unit offsets from the base origin; the scale then
            // applies to everything drawn for this slot.
            graphics.method_51448().translate((float) hotbarBaseX + (float) (state.getX()), (float) hotbarBaseY + (float) (state.getY()));
            graphics.method_51448().scale(hotbarScale, hotbarScale);
            
            // Slot offsets are stored in screen units but applied inside the hotbar's scaled
            // space, so they are divided by hotbarScale first: with scale 2 and slot x 10, slot 0
            // gets logX 1 + 5 = 6, which the outer scale turns into 12 screen units, i.e. 2 for
            // the inset plus the stored 10.
            float logX = (float) (1 + i * 20) + (float) (slotState.getX() / hotbarScale);
            float logY = 1.0f + (float) (slotState.getY() / hotbarScale);

            graphics.method_51448().translate(logX, logY);
            // Applied after the slot translation, so the slot scales about its own top-left
            // corner.
            graphics.method_51448().scale((float) slotState.getScale(), (float) slotState.getScale());

            // A hidden slot always gets this fixed fill and outline, whatever its selection or
            // hover, and it overrides sBorder.
            if (!slotState.isVisible()) {
                graphics.method_25294(0, 0, 20, 20, 0x22FF0000);
                sBorder = 0x88FF0000;
                graphics.method_25294(-1, -1, 21, 0, sBorder);
                graphics.method_25294(-1, 20, 21, 21, sBorder);
                graphics.method_25294(-1, -1, 0, 21, sBorder);
                graphics.method_25294(20, -1, 21, 21, sBorder);
            } else {
                graphics.method_25294(0, 0, 20, 20, sFill);
                // Visible idle slots get no outline; one is drawn only when selected, hovered or
                // locked.
                if (slotSelected || slotHovered || slotState.isLocked()) {
                    graphics.method_25294(-1, -1, 21, 0, sBorder);
                    graphics.method_25294(-1, 20, 21, 21, sBorder);
                    graphics.method_25294(-1, -1, 0, 21, sBorder);
                    graphics.method_25294(20, -1, 21, 21, sBorder);
                }

                // Draw item
                if (player != null) {
                    class_1799 itemStack = player.method_31548().method_5438(i);
                    if (!itemStack.method_7960()) {
                        // Item and its overlay sit 2 units inside the 20-unit slot, in slot-local
                        // coordinates.
                        graphics.method_51423(player, itemStack, 2, 2, i);
                        graphics.method_51431(client.field_1772, itemStack, 2, 2);
                    }
                }

                // Draw slot number and selection indicator
                graphics.method_51433(client.field_1772, Integer.toString(i + 1), 6, -10, 0xFFFFFF55, true);
                int selectedSlot = player != null ? player.method_31548().method_67532() : -1;
                if (selectedSlot == i) {
                    // The selection sprite is tinted with the scheme's selected-slot color only
                    // when hotbar coloring is on, otherwise with 0xFFFFFFFF; the tint cache
                    // returns a texture for that sprite and tint.
                    int selTint = profile.getColorScheme().isHotbarColoringEnabled()
                        ? profile.getColorScheme().getSelectedSlotColor()
                        : 0xFFFFFFFF;
                    class_2960 selTex = InventoryTextureTintCache.getInstance()
                        .getStatusSpriteTexture(class_2960.method_60656("hud/hotbar_selection"), selTint);
                    // Drawn from (-2, -2) at 24 by 23, so it overhangs the 20-unit slot on every
                    // side.
                    graphics.method_25290(class_10799.field_56883, selTex, -2, -2, 0f, 0f, 24, 23, 24, 23);
                }
            }

            // Each pushMatrix needs this pop in the same iteration; without it transforms would
            // pile up across slots and into the container border drawn after the loop.
            graphics.method_51448().popMatrix();

            // Draw lock/vis toggles and overlays for individual slots when hovered/selected
            HudElementGeometry.HudBounds slotBounds = HudElementGeometry.getHotbarSlotBounds(i, profile, this.field_22789, this.field_22790);
            renderElementControls(graphics, slotBounds, slotState, i, mouseX, mouseY, slotHovered);
        }

        // 3. Draw unified container border box and label
        int borderColor = selected ? 0xFF00FFFF : hovered ? 0xFFFFFFFF : state.isLocked() ? 0xFFFF0000 : 0x88FFFFFF;
        UiTheme.drawBorder(graphics, toUiRect(bounds), borderColor);
        
        // Unlike other elements, the hotbar label sits 12 units above its box, not inside it.
        String label = (state.isVisible() ? "" : "[hidden] ") + "Hotbar BG";
        graphics.method_51433(this.field_22793, label, toInt(bounds.x()) + 4, toInt(bounds.y()) - 12, 0xFFFFFFFF, true);
        renderElementControls(graphics, bounds, state, HudElementType.HOTBAR, mouseX, mouseY, hovered);

        if (!state.isLocked()) {
            graphics.method_25294(
                toInt(bounds.right()) - 6,
                toInt(bounds.bottom()) - 6,
                toInt(bounds.right()),
                toInt(bounds.bottom()),
                selected ? 0xFF00FFFF : 0xFFFFFFFF
            );
        }
    }

    /**
     * Draws two 11 by 13 toggles, visibility (V or -) and lock (L or U), placed by
     * getVisibilityBounds and getLockBounds. Slots show them only when hovered or selected, and a
     * toggle lights up only if its own element is the hovered one, so overlapping controls of
     * other elements stay plain.
     */
    private void renderElementControls(class_332 graphics, HudElementGeometry.HudBounds bounds, HudElementState state,
                                       Object element, int mouseX, int mouseY, boolean elementHovered) {
        if (element instanceof Integer && !elementHovered && !selectedElements.contains(element)) {
            return;
        }

        UiRect visibilityBounds = getVisibilityBounds(bounds, element);
        UiRect lockBounds = getLockBounds(bounds, element);
        int visibilityColor = state.isVisible() ? UiTheme.SUCCESS : UiTheme.TEXT_MUTED;
        int lockColor = state.isLocked() ? UiTheme.DANGER : UiTheme.SUCCESS;
        boolean visibilityHovered = elementHovered && visibilityBounds.contains(mouseX, mouseY);
        boolean lockHovered = elementHovered && lockBounds.contains(mouseX, mouseY);

        graphics.method_25294(
            visibilityBounds.x(),
            visibilityBounds.y(),
            visibilityBounds.right(),
            visibilityBounds.bottom(),
            visibilityHovered ? UiTheme.PANEL_RAISED : UiTheme.PANEL
        );
        graphics.method_25294(
            lockBounds.x(),
            lockBounds.y(),
            lockBounds.right(),
            lockBounds.bottom(),
            lockHovered ? UiTheme.PANEL_RAISED : UiTheme.PANEL
        );
        UiTheme.drawBorder(graphics, visibilityBounds, UiTheme.BORDER);
        UiTheme.drawBorder(graphics, lockBounds, UiTheme.BORDER);
        graphics.method_51433(this.field_22793, state.isVisible() ? "V" : "-", visibilityBounds.x() + 3, visibilityBounds.y() + 3, visibilityColor, false);
        graphics.method_51433(this.field_22793, state.isLocked() ? "L" : "U", lockBounds.x() + 3, lockBounds.y() + 3, lockColor, false);
    }

    /**
     * Each guide spans the whole screen on its axis, at the position rounded by toInt.
     */
    private void renderSnapGuides(class_332 graphics) {
        if (this.verticalGuideX != null) {
            int guideX = toInt(this.verticalGuideX);
            graphics.method_25294(guideX, 0, guideX + 1, this.field_22790, UiTheme.ACCENT);
        }

        if (this.horizontalGuideY != null) {
            int guideY = toInt(this.horizontalGuideY);
            graphics.method_25294(0, guideY, this.field_22789, guideY + 1, UiTheme.ACCENT);
        }
    }

    /**
     * The panel sits at (8, 8), and its help lines appear only when its height exceeds 100: at UI
     * scale 1 the height is 118 and they show, at 0.8 it is 94 and they are left out.
     */
    private void renderEditorPanel(class_332 graphics, int mouseX, int mouseY) {
        UiRect panelBounds = getEditorPanelBounds();

        graphics.method_25294(panelBounds.x(), panelBounds.y(), panelBounds.right(), panelBounds.bottom(), 0xF0161A23);
        UiTheme.drawBorder(graphics, panelBounds, UiTheme.BORDER);
        graphics.method_51433(this.field_22793, "HUD EDITOR", panelBounds.x() + 8, panelBounds.y() + 8, UiTheme.TEXT, false);
        graphics.method_51433(this.field_22793, this.selectedElements.size() + " selected", panelBounds.x() + 8, panelBounds.y() + 22, 0xFF86A0FF, false);
        int helpY = panelBounds.y() + 36;
        if (panelBounds.height() > 100) {
            graphics.method_51433(this.field_22793, "Click: select   Ctrl: toggle", panelBounds.x() + 8, helpY, UiTheme.TEXT_MUTED, false);
            graphics.method_51433(this.field_22793, "Drag: move    Corner: resize", panelBounds.x() + 8, helpY + 12, UiTheme.TEXT_MUTED, false);
        }

        UiRect undoBounds = getUndoBounds();
        UiRect redoBounds = getRedoBounds();
        UiRect resetBounds = getResetBounds();
        UiRect saveBounds = getSaveBounds();
        UiRect doneBounds = getDoneBounds();
        // The buttons' final flags come from session state: canUndo and canRedo for undo and redo,
        // and hasUncommittedChanges for Save.
        ProfileEditingSession session = this.runtime.getEditingSession();
        UiTheme.drawButton(graphics, this.field_22793, undoBounds, LucideIcon.UNDO_2, "", undoBounds.contains(mouseX, mouseY), false, session.canUndo());
        UiTheme.drawButton(graphics, this.field_22793, redoBounds, LucideIcon.REDO_2, "", redoBounds.contains(mouseX, mouseY), false, session.canRedo());
        UiTheme.drawButton(graphics, this.field_22793, resetBounds, LucideIcon.ROTATE_CCW, "Reset", resetBounds.contains(mouseX, mouseY), false, true);
        UiTheme.drawButton(graphics, this.field_22793, saveBounds, LucideIcon.SAVE, "Save", saveBounds.contains(mouseX, mouseY), session.hasUncommittedChanges(), true);
        UiTheme.drawButton(graphics, this.field_22793, doneBounds, LucideIcon.CHECK, "Done", doneBounds.contains(mouseX, mouseY), true, true);
    }

    /**
     * Mouse press order: the panel buttons come first, and a press elsewhere on the panel goes no
     * further, then a middle-click reset, then non-left buttons go to the base screen, then the
     * element toggles, then the resize handle, and then select-and-pending-drag. A left press on
     * empty space clears the selection.
     */
    @Override
    public boolean method_25402(class_11909 event, boolean doubled) {
        // Buttons are checked first because they lie inside the panel; a press anywhere else on
        // the panel is still consumed, so it never reaches an element drawn under the panel.
        if (handleBottomBarClick(event) || getEditorPanelBounds().contains(event.comp_4798(), event.comp_4799())) {
            return true;
        }

        Object hoveredElement = findElementAt(event.comp_4798(), event.comp_4799());
        if (event.method_74245() == 2 && hoveredElement != null) {
            // A single undoable change; the lambda resolves the key against the profile the
            // session passes in.
            this.runtime.getEditingSession().applyChange(profile -> getState(hoveredElement, profile).reset());
            return true;
        }

        if (event.method_74245() != 0) {
            return super.method_25402(event, doubled);
        }

        // Toggles are checked before resize and selection, so pressing V or L neither selects nor
        // arms a drag.
        if (hoveredElement != null && handleElementControlClick(hoveredElement, event.comp_4798(), event.comp_4799())) {
            return true;
        }

        if (hoveredElement != null) {
            HudElementState state = getState(hoveredElement, getProfile());
            HudElementGeometry.HudBounds bounds = getBounds(hoveredElement);

            // Only an unlocked whole element can be resized; slots fall through to select-and-drag
            // even on their corner. The compound change begun here is finished by method_25406 or
            // cancelled by Escape.
            if (!state.isLocked()
                && bounds.containsResizeHandle(event.comp_4798(), event.comp_4799())
                && hoveredElement instanceof HudElementType) {
                this.scalingElement = hoveredElement;
                this.scalingAnchorMouseX = event.comp_4798();
                // Current on-screen width, which updateElementScale grows or shrinks by the
                // mouse's horizontal travel.
                this.scalingAnchorWidth = bounds.width();
                this.runtime.getEditingSession().beginCompoundChange();
                return true;
            }

            // With Ctrl held the element's membership flips; without it the selection becomes just
            // this element.
            selectElement(hoveredElement, isControlPressed());
            // Armed even for locked elements; beginSelectionDrag later skips locked ones when
            // recording anchors.
            beginPendingDrag(hoveredElement, event.comp_4798(), event.comp_4799());
            return true;
        }

        clearSelection();
        return true;
    }

    /**
     * Reacts to the left button only, and each button maps to one session operation; Reset applies
     * GuiProfile::resetHudLayout as one change, so Undo can reverse it.
     */
    private boolean handleBottomBarClick(class_11909 event) {
        if (event.method_74245() != 0) {
            return false;
        }

        if (getUndoBounds().contains(event.comp_4798(), event.comp_4799())) {
            this.runtime.getEditingSession().undo();
            return true;
        } else if (getRedoBounds().contains(event.comp_4798(), event.comp_4799())) {
            this.runtime.getEditingSession().redo();
            return true;
        } else if (getResetBounds().contains(event.comp_4798(), event.comp_4799())) {
            this.runtime.getEditingSession().applyChange(GuiProfile::resetHudLayout);
            return true;
        } else if (getSaveBounds().contains(event.comp_4798(), event.comp_4799())) {
            this.runtime.getEditingSession().save();
            return true;
        } else if (getDoneBounds().contains(event.comp_4798(), event.comp_4799())) {
            returnToWorkspace();
            return true;
        }

        return false;
    }

    /**
     * Toggle boxes are rebuilt from the element's current bounds with the same helpers
     * renderElementControls uses, so the hit areas match what was drawn.
     */
    private boolean handleElementControlClick(Object element, double mouseX, double mouseY) {
        HudElementGeometry.HudBounds bounds = getBounds(element);

        if (getVisibilityBounds(bounds, element).contains(mouseX, mouseY)) {
            this.runtime.getEditingSession().applyChange(profile -> {
                HudElementState state = getState(element, profile);
                state.setVisible(!state.isVisible());
            });
            return true;
        }

        if (getLockBounds(bounds, element).contains(mouseX, mouseY)) {
            toggleElementLock(element);
            return true;
        }

        return false;
    }

    /**
     * Resizing takes precedence over dragging. Offsets are measured from the stored press point
     * and not summed from differenceX and differenceY, so a missed event loses nothing.
     */
    @Override
    public boolean method_25403(class_11909 event, double differenceX, double differenceY) {
        if (this.scalingElement != null) {
            updateElementScale(event.comp_4798());
            return true;
        }

        if (!this.dragging && hasPendingDrag() && distanceFromPending(event.comp_4798(), event.comp_4799()) >= DRAG_THRESHOLD) {
            beginSelectionDrag();
        }

        // Without an active drag, for example a locked or tiny movement, the event goes to the
        // base screen.
        if (!this.dragging) {
            return super.method_25403(event, differenceX, differenceY);
        }

        updateSelectionDrag(event.comp_4798(), event.comp_4799());
        return true;
    }

    /**
     * A compound change is open only after a drag crossed the threshold or a resize started, so
     * only then is it finished; the selection survives the release, only the interaction state is
     * cleared.
     */
    @Override
    public boolean method_25406(class_11909 event) {
        if (this.dragging || this.scalingElement != null) {
            this.runtime.getEditingSession().finishCompoundChange();
        }

        clearInteractionState();
        return super.method_25406(event);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        Object hoveredElement = findElementAt(mouseX, mouseY);
        // Wheel scaling applies only to whole unlocked elements, as the resize handle does; it is
        // ignored for slots. Each wheel step changes the scale by 0.1.
        if (hoveredElement != null && !(hoveredElement instanceof Integer) && !getState(hoveredElement, getProfile()).isLocked()) {
            this.runtime.getEditingSession().applyChange(profile -> {
                HudElementState state = getState(hoveredElement, profile);
                // A scale of 1.0 scrolled by -2 becomes 0.8.
                state.setScale(state.getScale() + verticalAmount * 0.1);
            });
            return true;
        }

        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    /**
     * Modifier state is read from the window through isControlPressed and isShiftPressed, not from
     * the event.
     */
    @Override
    public boolean method_25404(class_11908 event) {
        boolean controlPressed = isControlPressed();
        boolean shiftPressed = isShiftPressed();

        // R resets the element under the mouse.
        if (event.comp_4795() == GLFW.GLFW_KEY_R) {
            // Key events carry no cursor position, so the hovered element is found from the
            // window's cursor; with nothing hovered, R falls through to the later checks and
            // finally the base screen.
            Object hoveredElement = getHoveredElementFromMouse();
            if (hoveredElement != null) {
                this.runtime.getEditingSession().applyChange(profile -> {
                    HudElementState state = getState(hoveredElement, profile);
                    if (state != null) {
                        state.reset();
                    }
                });
                return true;
            }
        }

        // Only unlocked elements and slots are selected; see selectAllUnlocked.
        if (controlPressed && event.comp_4795() == GLFW.GLFW_KEY_A) {
            selectAllUnlocked();
            return true;
        }

        if (controlPressed && event.comp_4795() == GLFW.GLFW_KEY_S) {
            this.runtime.getEditingSession().save();
            return true;
        }

        // Ctrl+Shift+Z redoes and Ctrl+Z undoes.
        if (controlPressed && event.comp_4795() == GLFW.GLFW_KEY_Z) {
            if (shiftPressed) {
                this.runtime.getEditingSession().redo();
            } else {
                this.runtime.getEditingSession().undo();
            }
            return true;
        }

        // L is consumed even with nothing hovered, unlike R.
        if (event.comp_4795() == GLFW.GLFW_KEY_L) {
            Object hoveredElement = getHoveredElementFromMouse();
            if (hoveredElement != null) {
                toggleElementLock(hoveredElement);
            }
            return true;
        }

        // With anything selected or in progress, Escape cancels an open compound change rather
        // than finishing it and clears everything; a second Escape returns to the workspace.
        if (event.comp_4795() == GLFW.GLFW_KEY_ESCAPE) {
            if (hasSelectionOrInteraction()) {
                if (this.dragging || this.scalingElement != null) {
                    this.runtime.getEditingSession().cancelCompoundChange();
                }
                clearSelection();
                clearInteractionState();
            } else {
                returnToWorkspace();
            }
            return true;
        }

        return super.method_25404(event);
    }

    /**
     * Follows the same two steps as Escape, clearing first and returning only when nothing is
     * selected or in progress.
     */
    @Override
    public void method_25419() {
        if (hasSelectionOrInteraction()) {
            clearSelection();
            clearInteractionState();
        } else {
            returnToWorkspace();
        }
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    /**
     * Ctrl toggling relies on add returning false for a present key: with {HOTBAR}, Ctrl on slot 3
     * gives {HOTBAR, 3}, and Ctrl on HOTBAR then gives {3}.
     */
    private void selectElement(Object element, boolean toggleSelection) {
        if (!toggleSelection) {
            clearSelection();
            selectedElements.add(element);
            return;
        }

        if (!selectedElements.add(element)) {
            selectedElements.remove(element);
        }
    }

    /**
     * Replaces the selection with every unlocked HudElementType and every unlocked slot 0 to 8.
     */
    private void selectAllUnlocked() {
        clearSelection();
        GuiProfile profile = getProfile();
        for (HudElementType elementType : HudElementType.values()) {
            if (!profile.getElementState(elementType).isLocked()) {
                selectedElements.add(elementType);
            }
        }
        for (int i = 0; i < 9; i++) {
            if (!profile.getHotbarSlotState(i).isLocked()) {
                selectedElements.add(i);
            }
        }
    }

    /**
     * Only records the press; nothing moves until beginSelectionDrag runs.
     */
    private void beginPendingDrag(Object element, double mouseX, double mouseY) {
        this.pendingElement = element;
        this.pendingMouseX = mouseX;
        this.pendingMouseY = mouseY;
    }

    /**
     * Anchors are taken from the working profile before the compound change begins. If the pressed
     * element is locked it gets no anchor, and calculateSelectionSnap then moves the rest by the
     * raw offset with no guides.
     */
    private void beginSelectionDrag() {
        this.dragging = true;
        this.elementDragAnchors.clear();

        GuiProfile profile = getProfile();
        for (Object element : selectedElements) {
            HudElementState state = getState(element, profile);
            if (!state.isLocked()) {
                this.elementDragAnchors.put(element, new Point(state.getX(), state.getY()));
            }
        }
        // A slot's place is the hotbar's place plus its own offset, so the slots already move with
        // an anchored hotbar and are not anchored themselves.
        if (this.elementDragAnchors.containsKey(HudElementType.HOTBAR)) {
            this.elementDragAnchors.keySet().removeIf(element -> element instanceof Integer);
        }

        this.runtime.getEditingSession().beginCompoundChange();
    }

    /**
     * The whole group shares one offset, taken from the primary element's snap: with a primary
     * anchor x of 50 and a raw offset of 7, the candidate is 57; if the snap returns 60, the
     * offset becomes 10 and an anchor at 120 moves to 130.
     */
    private void updateSelectionDrag(double mouseX, double mouseY) {
        double differenceX = mouseX - this.pendingMouseX;
        double differenceY = mouseY - this.pendingMouseY;
        SnapCalculator.SnapPosition snapPosition = calculateSelectionSnap(differenceX, differenceY);

        this.verticalGuideX = snapPosition.verticalGuideX();
        this.horizontalGuideY = snapPosition.horizontalGuideY();

        this.runtime.getEditingSession().updateCompoundChange(profile -> {
            double snappedDifferenceX = getSnappedDifferenceX(snapPosition, differenceX);
            double snappedDifferenceY = getSnappedDifferenceY(snapPosition, differenceY);
            for (Map.Entry<Object, Point> entry : this.elementDragAnchors.entrySet()) {
                HudElementState state = getState(entry.getKey(), profile);
                state.setX(entry.getValue().x() + snappedDifferenceX);
                state.setY(entry.getValue().y() + snappedDifferenceY);
            }
        });
    }

    /**
     * The primary element alone decides snapping: slots go through calculateHotbarSlot with every
     * selected slot in the moving set, whole elements through calculate with every selected type.
     * When the primary has no anchor (locked, or a slot dropped because the hotbar is anchored)
     * the raw offset comes back with null guides.
     */
    private SnapCalculator.SnapPosition calculateSelectionSnap(double differenceX, double differenceY) {
        if (this.pendingElement == null || !this.elementDragAnchors.containsKey(this.pendingElement)) {
            return new SnapCalculator.SnapPosition(differenceX, differenceY, null, null);
        }

        Point primaryAnchor = this.elementDragAnchors.get(this.pendingElement);
        if (this.pendingElement instanceof Integer slot) {
            Set<Integer> movingSlots = new HashSet<>();
            for (Object element : selectedElements) {
                if (element instanceof Integer selectedSlot) {
                    movingSlots.add(selectedSlot);
                }
            }
            return snapCalculator.calculateHotbarSlot(
                slot,
                primaryAnchor.x() + differenceX,
                primaryAnchor.y() + differenceY,
                getProfile(),
                movingSlots,
                this.field_22789,
                this.field_22790
            );
        }

        Set<HudElementType> movingTypes = new HashSet<>();
        for (Object element : selectedElements) {
            if (element instanceof HudElementType type) {
                movingTypes.add(type);
            }
        }
        // Reaching here means pendingElement has an anchor and is not an Integer, so it is a
        // HudElementType.
        return snapCalculator.calculate(
            (HudElementType) pendingElement,
            primaryAnchor.x() + differenceX,
            primaryAnchor.y() + differenceY,
            getProfile(),
            movingTypes,
            this.field_22789,
            this.field_22790
        );
    }

    /**
     * Turns the snapped position back into an offset from the primary anchor, so it applies to
     * every anchored element; without an anchor it returns the raw offset, matching
     * calculateSelectionSnap.
     */
    private double getSnappedDifferenceX(SnapCalculator.SnapPosition snapPosition, double rawDifferenceX) {
        if (this.pendingElement == null || !this.elementDragAnchors.containsKey(this.pendingElement)) {
            return rawDifferenceX;
        }

        return snapPosition.offsetX() - this.elementDragAnchors.get(this.pendingElement).x();
    }

    private double getSnappedDifferenceY(SnapCalculator.SnapPosition snapPosition, double rawDifferenceY) {
        if (this.pendingElement == null || !this.elementDragAnchors.containsKey(this.pendingElement)) {
            return rawDifferenceY;
        }

        return snapPosition.offsetY() - this.elementDragAnchors.get(this.pendingElement).y();
    }

    /**
     * Only horizontal travel counts, and the width is held at 20 or more before dividing by the
     * default width: with default 100 and an anchor width of 150, moving 30 right gives 180 / 100
     * = 1.8, and moving far left gives 20 / 100 = 0.2.
     */
    private void updateElementScale(double mouseX) {
        double widthDifference = mouseX - this.scalingAnchorMouseX;
        int defaultWidth = getDefaultWidth(this.scalingElement);
        double changedScale = Math.max(20.0, this.scalingAnchorWidth + widthDifference) / defaultWidth;
        this.runtime.getEditingSession().updateCompoundChange(profile -> getState(this.scalingElement, profile).setScale(changedScale));
    }

    /**
     * A single undoable change that flips the lock on the element's state in the session's
     * profile.
     */
    private void toggleElementLock(Object element) {
        this.runtime.getEditingSession().applyChange(profile -> {
            HudElementState state = getState(element, profile);
            state.setLocked(!state.isLocked());
        });
    }

    /**
     * Slots are scanned from 8 down to 0 and types in reverse enum order, the reverse of drawing
     * order, so among overlapping elements the one drawn last is found.
     */
    private Object findElementAt(double mouseX, double mouseY) {
        GuiProfile profile = getProfile();
        // Hotbar slots are checked before whole elements
        for (int i = 8; i >= 0; i--) {
            HudElementGeometry.HudBounds bounds = HudElementGeometry.getHotbarSlotBounds(i, profile, this.field_22789, this.field_22790);
            // A selected slot's toggles lie below it; they count as the slot so they can be clicked.
            if (bounds.contains(mouseX, mouseY) || selectedElements.contains(i) && isOnControls(bounds, i, mouseX, mouseY)) {
                return i;
            }
        }

        HudElementType[] elementTypes = HudElementType.values();
        for (int index = elementTypes.length - 1; index >= 0; index--) {
            HudElementType elementType = elementTypes[index];
            HudElementGeometry.HudBounds bounds = HudElementGeometry.getBounds(elementType, profile, this.field_22789, this.field_22790);
            // The resize handle and the toggles (above the hotbar's box) are also tested so a press
            // on them still reaches the element.
            if (bounds.contains(mouseX, mouseY) || bounds.containsResizeHandle(mouseX, mouseY)
                || isOnControls(bounds, elementType, mouseX, mouseY)) {
                return elementType;
            }
        }
        return null;
    }

    /**
     * True when the point lies in either toggle box of the element.
     */
    private boolean isOnControls(HudElementGeometry.HudBounds bounds, Object element, double mouseX, double mouseY) {
        return getVisibilityBounds(bounds, element).contains(mouseX, mouseY) || getLockBounds(bounds, element).contains(mouseX, mouseY);
    }

    /**
     * Scales the method_1603 and method_1604 values by field_22789 over method_4489 and
     * field_22790 over method_4506: with 960, a method_4489 of 1920 and a field_22789 of 480,
     * mouseX is 240.
     */
    private Object getHoveredElementFromMouse() {
        double mouseX = this.field_22787.field_1729.method_1603() * this.field_22789 / this.field_22787.method_22683().method_4489();
        double mouseY = this.field_22787.field_1729.method_1604() * this.field_22790 / this.field_22787.method_22683().method_4506();
        return findElementAt(mouseX, mouseY);
    }

    private boolean hasPendingDrag() {
        return pendingElement != null;
    }

    /**
     * Straight-line distance from the press point, compared with DRAG_THRESHOLD.
     */
    private double distanceFromPending(double mouseX, double mouseY) {
        return Math.hypot(mouseX - this.pendingMouseX, mouseY - this.pendingMouseY);
    }

    /**
     * Decides whether Escape and method_25419 only clear state or leave the screen.
     */
    private boolean hasSelectionOrInteraction() {
        return !selectedElements.isEmpty() || dragging || scalingElement != null || hasPendingDrag();
    }

    private void clearSelection() {
        selectedElements.clear();
    }

    /**
     * Resets everything about the current press, including guides and anchors, but leaves the
     * selection.
     */
    private void clearInteractionState() {
        pendingElement = null;
        dragging = false;
        scalingElement = null;
        elementDragAnchors.clear();
        verticalGuideX = null;
        horizontalGuideY = null;
    }

    /**
     * Makes workspaceScreen the current screen through field_22787.
     */
    private void returnToWorkspace() {
        this.field_22787.method_1507(this.workspaceScreen);
    }

    /**
     * Read fresh from the session on each call; lambdas passed to applyChange and
     * updateCompoundChange use the profile they receive instead.
     */
    private GuiProfile getProfile() {
        return this.runtime.getEditingSession().getWorkingProfile();
    }

    /**
     * Maps a HudElementType to its element state and an Integer to its slot state; any other key
     * gives null.
     */
    private HudElementState getState(Object element, GuiProfile profile) {
        if (element instanceof HudElementType type) {
            return profile.getElementState(type);
        }
        if (element instanceof Integer slot) {
            return profile.getHotbarSlotState(slot);
        }
        return null;
    }

    /**
     * Screen-space bounds for either key kind, using the current field_22789 and field_22790; null
     * for any other key.
     */
    private HudElementGeometry.HudBounds getBounds(Object element) {
        if (element instanceof HudElementType type) {
            return HudElementGeometry.getBounds(type, getProfile(), this.field_22789, this.field_22790);
        }
        if (element instanceof Integer slot) {
            return HudElementGeometry.getHotbarSlotBounds(slot, getProfile(), this.field_22789, this.field_22790);
        }
        return null;
    }

    /**
     * A HudElementType gets its geometry default width, any other key 20, the slot size used in
     * the preview.
     */
    private int getDefaultWidth(Object element) {
        if (element instanceof HudElementType type) {
            return HudElementGeometry.getDefaultWidth(type);
        }
        return 20;
    }

    /**
     * At UI scale 1 the panel is 250 by 118; at 2 it clamps to 260 by 120, and at 0.5 to 160 by
     * 90.
     */
    private UiRect getEditorPanelBounds() {
        int panelW = Math.min(260, Math.max(160, (int) (250 * getUiScale())));
        int panelH = Math.min(120, Math.max(90, (int) (118 * getUiScale())));
        return new UiRect(8, 8, panelW, panelH);
    }

    /**
     * Undo sits 8 in from the panel's left edge and 6 above its bottom; at scale 1 it is 30 by 22,
     * so with the panel at y 8 and height 118 its top is 126 - 22 - 6 = 98.
     */
    private UiRect getUndoBounds() {
        UiRect p = getEditorPanelBounds();
        int btnH = Math.max(18, Math.min(24, Math.round(22 * getUiScale())));
        int btnW = Math.max(24, Math.min(34, Math.round(30 * getUiScale())));
        return new UiRect(p.x() + 8, p.bottom() - btnH - 6, btnW, btnH);
    }

    /**
     * Redo copies Undo's size, 4 units to its right, and Reset follows Redo with the same gap.
     */
    private UiRect getRedoBounds() {
        UiRect u = getUndoBounds();
        return new UiRect(u.right() + 4, u.y(), u.width(), u.height());
    }

    private UiRect getResetBounds() {
        UiRect r = getRedoBounds();
        int btnW = Math.max(42, Math.min(58, Math.round(52 * getUiScale())));
        return new UiRect(r.right() + 4, r.y(), btnW, r.height());
    }

    /**
     * Done is right-aligned 6 in from the panel edge and Save sits 4 to its left with the same
     * size: at scale 1 with the panel's right edge at 258, Done is 34 wide at x 218 and Save
     * starts at 180.
     */
    private UiRect getDoneBounds() {
        UiRect p = getEditorPanelBounds();
        int btnH = Math.max(18, Math.min(24, Math.round(22 * getUiScale())));
        int btnW = Math.max(30, Math.min(38, Math.round(34 * getUiScale())));
        return new UiRect(p.right() - btnW - 6, p.bottom() - btnH - 6, btnW, btnH);
    }

    private UiRect getSaveBounds() {
        UiRect d = getDoneBounds();
        return new UiRect(d.x() - d.width() - 4, d.y(), d.width(), d.height());
    }

    /**
     * Hotbar toggles sit above its box, because its label and slots fill it; slot toggles sit
     * below the slot; other elements get them inside the top-right corner. In each case the lock
     * box is 12 units to the right of the visibility box.
     */
    private UiRect getVisibilityBounds(HudElementGeometry.HudBounds bounds, Object element) {
        if (element == HudElementType.HOTBAR) {
            return new UiRect(toInt(bounds.right()) - 26, toInt(bounds.y()) - 15, 11, 13);
        } else if (element instanceof Integer) {
            return new UiRect(toInt(bounds.right()) - 24, toInt(bounds.bottom()) + 2, 11, 13);
        }
        return new UiRect(toInt(bounds.right()) - 24, toInt(bounds.y()) + 2, 11, 13);
    }

    private UiRect getLockBounds(HudElementGeometry.HudBounds bounds, Object element) {
        if (element == HudElementType.HOTBAR) {
            return new UiRect(toInt(bounds.right()) - 14, toInt(bounds.y()) - 15, 11, 13);
        } else if (element instanceof Integer) {
            return new UiRect(toInt(bounds.right()) - 12, toInt(bounds.bottom()) + 2, 11, 13);
        }
        return new UiRect(toInt(bounds.right()) - 12, toInt(bounds.y()) + 2, 11, 13);
    }

    /**
     * Width and height are held at 1 or more, so an element of zero size still gets a visible
     * border.
     */
    private UiRect toUiRect(HudElementGeometry.HudBounds bounds) {
        return new UiRect(
            toInt(bounds.x()),
            toInt(bounds.y()),
            Math.max(1, toInt(bounds.width())),
            Math.max(1, toInt(bounds.height()))
        );
    }

    /**
     * Math.round rounds halves up: 2.5 becomes 3 and -2.5 becomes -2.
     */
    private int toInt(double value) {
        return (int) Math.round(value);
    }

    /**
     * Either Ctrl key counts, read from the window's current key state.
     */
    private boolean isControlPressed() {
        return class_3675.method_15987(this.field_22787.method_22683(), GLFW.GLFW_KEY_LEFT_CONTROL)
            || class_3675.method_15987(this.field_22787.method_22683(), GLFW.GLFW_KEY_RIGHT_CONTROL);
    }

    private boolean isShiftPressed() {
        return class_3675.method_15987(this.field_22787.method_22683(), GLFW.GLFW_KEY_LEFT_SHIFT)
            || class_3675.method_15987(this.field_22787.method_22683(), GLFW.GLFW_KEY_RIGHT_SHIFT);
    }

    /**
     * Anchor position recorded at drag start, holding a state's x and y.
     */
    @Environment(EnvType.CLIENT)
    private record Point(double x, double y) {
    }
}
