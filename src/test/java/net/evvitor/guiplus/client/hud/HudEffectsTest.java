/*
 * Checks HUD placement against graphics whose matrix can be probed. HudTransform.push must carry
 * each wrapped element's vanilla rectangle onto its moved and scaled bounds, and pop must undo
 * that. HotbarRenderer must draw each visible slot at the geometry's slot bounds, with borders and
 * a tinted texture for a coloured slot. The chat and scoreboard render flags must be seen only by
 * the thread that set them. PlacingContext records where each sprite or texture draw lands, so the
 * assertions compare screen positions rather than raw arguments.
 */
package net.evvitor.guiplus.client.hud;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.joml.Vector2f;
import org.junit.jupiter.api.Test;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.evvitor.guiplus.client.ClientTestSupport;
import net.evvitor.guiplus.config.GuiProfile;
import net.evvitor.guiplus.config.HudElementState;
import net.evvitor.guiplus.config.HudElementType;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_332;

class HudEffectsTest extends ClientTestSupport {
    // The elements whose mixins wrap the vanilla draw in HudTransform.push / pop.
    private static final EnumSet<HudElementType> WRAPPED = EnumSet.complementOf(
            EnumSet.of(HudElementType.HOTBAR, HudElementType.OFFHAND, HudElementType.TOOLTIP));

    private GuiProfile openWorkspace() {
        // A world is joined before key 71 is pressed. The tests then edit the returned working
        // profile in place and expect push, geometry and the renderer to see those edits.
        client.joinWorld();
        press(71);
        return runtime().getEditingSession().getWorkingProfile();
    }

    private static float[] at(class_332 graphics, double x, double y) {
        // Maps a point through the matrix that method_51448 returns. With no transform pushed, (5,
        // 7) comes back unchanged, which the tests use to detect leftovers.
        Vector2f point = graphics.method_51448().transformPosition((float) x, (float) y, new Vector2f());
        return new float[] {point.x, point.y};
    }

    @Test
    void hudTransformPutsEachElementOnItsBoundsAndLeavesHiddenOrDisabledAlone() {
        GuiProfile profile = openWorkspace();
        class_332 graphics = new class_332(960, 540);
        for (HudElementType type : WRAPPED) {
            // Taken before the state is edited, so these are the bounds at offset 0 and scale 1.
            HudElementGeometry.HudBounds vanilla = HudElementGeometry.getBounds(type, profile, 960, 540);
            HudElementState state = profile.getElementState(type);
            state.setX(30.0);
            state.setY(-20.0);
            state.setScale(1.5);
            HudElementGeometry.HudBounds moved = HudElementGeometry.getBounds(type, profile, 960, 540);
            // The offset moves x by exactly 30 and the scale multiplies the width; a width of 100
            // would become 150.
            assertEquals(vanilla.x() + 30.0, moved.x(), type.name());
            assertEquals(vanilla.width() * 1.5, moved.width(), type.name());

            HudTransform.TransformState pushed = HudTransform.push(graphics, type);
            // PUSHED is the state that must be handed back to pop so the transform is removed.
            assertEquals(HudTransform.TransformState.PUSHED, pushed);
            // What vanilla draws over its default rectangle lands on the moved, scaled bounds.
            assertArrayEquals(new float[] {(float) moved.x(), (float) moved.y()}, at(graphics, vanilla.x(), vanilla.y()), 1e-3F, type.name());
            assertArrayEquals(new float[] {(float) moved.right(), (float) moved.bottom()},
                    at(graphics, vanilla.right(), vanilla.bottom()), 1e-3F, type.name());
            HudTransform.pop(graphics, pushed);
            // After pop the point maps to itself, so push and pop together leave no net transform.
            assertArrayEquals(new float[] {5F, 7F}, at(graphics, 5, 7), type.name());
        }

        profile.getElementState(HudElementType.CHAT).setVisible(false);
        HudTransform.TransformState hidden = HudTransform.push(graphics, HudElementType.CHAT);
        // A hidden element yields HIDDEN, and pop is still called with that state.
        assertEquals(HudTransform.TransformState.HIDDEN, hidden);
        HudTransform.pop(graphics, hidden);
        assertArrayEquals(new float[] {5F, 7F}, at(graphics, 5, 7));

        // With customization off, push answers DISABLED and leaves the matrix untouched even
        // before pop.
        runtime().setCustomizationEnabled(false);
        HudTransform.TransformState disabled = HudTransform.push(graphics, HudElementType.SCOREBOARD);
        assertEquals(HudTransform.TransformState.DISABLED, disabled);
        assertArrayEquals(new float[] {5F, 7F}, at(graphics, 5, 7));
        HudTransform.pop(graphics, disabled);
    }

    @Test
    void hotbarSlotsAreDrawnAtTheirOwnPlaceScaleVisibilityAndColour() {
        GuiProfile profile = openWorkspace();
        HudElementState hotbar = profile.getElementState(HudElementType.HOTBAR);
        hotbar.setX(10.0);
        hotbar.setY(-6.0);
        hotbar.setScale(2.0);
        profile.getHotbarSlotState(3).setX(8.0);
        profile.getHotbarSlotState(3).setY(-30.0);
        profile.getHotbarSlotState(3).setScale(1.5);
        profile.getHotbarSlotState(5).setVisible(false);
        profile.getColorScheme().setSpecificSlotBackgroundColor(2, 0xFF3366CB);

        // As HotbarHudMixin hands it over: the screen size and the vanilla hotbar origin.
        PlacingContext graphics = new PlacingContext();
        // The vanilla origin works out to x = 480 − 91 = 389 and y = 540 − 22 = 518.
        HotbarRenderer.renderInGameSlots(graphics, profile, 960, 540, 960 / 2 - 91, 540 - 22);

        // Only slot backgrounds are 20 by 20. Eight remain because slot 5 is hidden.
        List<Placed> backgrounds = graphics.placed.stream()
                .filter(placed -> placed.call().width() == 20 && placed.call().height() == 20).toList();
        // Slot i draws from u = 1 + 20 · i, so slots 0 to 4 give 1 to 81, slot 5's 101 is missing,
        // and slots 6 to 8 give 121 to 161.
        assertEquals(List.of(1F, 21F, 41F, 61F, 81F, 121F, 141F, 161F), backgrounds.stream().map(Placed::u).toList());
        HudElementGeometry.HudBounds slot3 = HudElementGeometry.getHotbarSlotBounds(3, profile, 960, 540);
        // Index 3 is slot 3, because no earlier slot is hidden.
        assertEquals(slot3.x(), backgrounds.get(3).x(), 1e-3);
        assertEquals(slot3.y(), backgrounds.get(3).y(), 1e-3);
        // The recorded scale is m00 of the matrix, so it should equal the slot's bounds width over
        // the 20-pixel sprite.
        assertEquals(slot3.width() / 20.0, backgrounds.get(3).scale(), 1e-3);
        // Borders only where no visible slot touches: the hidden slot 5 and the moved slot 3 open gaps.
        assertEquals(8, graphics.placed.stream().filter(placed -> placed.call().width() == 1).count());
        assertEquals(16, graphics.placed.stream().filter(placed -> placed.call().height() == 1).count());

        // Slot 1 has no colour of its own, so it draws with the id built from this path.
        class_2960 plain = class_2960.method_60656("textures/gui/sprites/hud/hotbar.png");
        assertEquals(plain, backgrounds.get(1).call().id());
        // Slot 2 has a specific background colour, so it draws with a different, generated texture
        // id.
        class_2960 tinted = backgrounds.get(2).call().id();
        assertNotEquals(plain, tinted);
        // The grey test pixel 0x80 is brightened by 1.3 and multiplies the slot colour.
        assertEquals(0xFF214284, ((class_1043) client.method_1531().getTexture(tinted)).getImage().method_61940(2, 0));

        profile.getColorScheme().setHotbarColoringEnabled(false);
        PlacingContext uncoloured = new PlacingContext();
        HotbarRenderer.renderInGameSlots(uncoloured, profile, 960, 540, 960 / 2 - 91, 540 - 22);
        // With colouring off, no tinted textures are used; every draw uses HOTBAR_SPRITE.
        assertTrue(uncoloured.calls.stream().allMatch(call -> HotbarRenderer.HOTBAR_SPRITE.equals(call.id())));
        // The count is the 8 backgrounds plus the 8 + 16 border lines counted above, so the
        // borders are still drawn without colouring.
        assertEquals(8 + 24, uncoloured.calls.size());
    }

    @Test
    void chatAndScoreboardFillFlagsHoldOnlyOnTheRenderThreadUntilCleared() throws InterruptedException {
        // Both flags are set on the test thread only.
        ChatRenderContext.setRenderingChat(true);
        ScoreboardRenderContext.setRenderingScoreboard(true);
        boolean[] seenElsewhere = new boolean[2];
        // A second thread reads both flags. The expected array starts all false, so any flag it
        // saw would show up as true.
        Thread other = new Thread(() -> {
            seenElsewhere[0] = ChatRenderContext.isRenderingChat();
            seenElsewhere[1] = ScoreboardRenderContext.isRenderingScoreboard();
        });
        other.start();
        // join waits for the other thread to finish and makes its writes visible before the array
        // is checked.
        other.join();
        assertTrue(ChatRenderContext.isRenderingChat());
        assertTrue(ScoreboardRenderContext.isRenderingScoreboard());
        assertArrayEquals(new boolean[2], seenElsewhere);

        // Clearing both flags shows they can be switched off again on the same thread.
        ChatRenderContext.setRenderingChat(false);
        ScoreboardRenderContext.setRenderingScoreboard(false);
        assertFalse(ChatRenderContext.isRenderingChat());
        assertFalse(ScoreboardRenderContext.isRenderingScoreboard());
    }

    /**
     * One recorded draw: the call itself, its u coordinate, where its origin lands on screen, and
     * m00 of the matrix as its scale.
     */
    private record Placed(class_332.DrawCall call, float u, float x, float y, float scale) {
    }

    /**
     * Records where each texture or sprite draw lands through the matrix stack.
     */
    private static final class PlacingContext extends class_332 {
        final List<Placed> placed = new ArrayList<>();

        PlacingContext() {
            super(960, 540);
        }

        @Override
        public void method_25290(RenderPipeline pipeline, class_2960 texture, int x, int y, float u, float v,
                                 int width, int height, int textureWidth, int textureHeight) {
            // super runs first so the new call is already in calls; place reads the last entry and
            // depends on that order.
            super.method_25290(pipeline, texture, x, y, u, v, width, height, textureWidth, textureHeight);
            place(x, y, u);
        }

        @Override
        public void method_70846(RenderPipeline pipeline, class_2960 sprite, int spriteWidth, int spriteHeight,
                                 int u, int v, int x, int y, int width, int height) {
            super.method_70846(pipeline, sprite, spriteWidth, spriteHeight, u, v, x, y, width, height);
            place(x, y, u);
        }

        private void place(int x, int y, float u) {
            float[] point = at(this, x, y);
            // m00 is read as the draw's uniform scale.
            placed.add(new Placed(calls.get(calls.size() - 1), u, point[0], point[1], method_51448().m00()));
        }
    }
}
