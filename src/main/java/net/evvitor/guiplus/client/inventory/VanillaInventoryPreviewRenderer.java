/*
 * Draws an inventory screen as a preview, scaled and clipped into a viewport, and returns the
 * selectable regions captured while drawing. render gets a cached or newly built screen sized to a
 * fixed virtual area and measures the box that screen draws. It fits that box into the viewport,
 * then opens a selection capture and a tint context before drawing through
 * InventoryPreviewRenderPass. The cached screen, its source screen and its size are instance
 * state, so one renderer keeps reusing the same screen until the source or the size changes.
 */
package net.evvitor.guiplus.client.inventory;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1761;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_364;
import net.minecraft.class_437;
import net.minecraft.class_465;
import net.minecraft.class_481;
import net.minecraft.class_490;
import net.minecraft.class_7706;
import net.minecraft.class_7923;
import net.minecraft.class_8030;
import net.evvitor.guiplus.client.screen.UiRect;
import net.evvitor.guiplus.config.InventorySettings;

@Environment(EnvType.CLIENT)
public final class VanillaInventoryPreviewRenderer {
    /**
     * The preview screen is initialized at this virtual size regardless of the viewport; the fit
     * then scales the drawn part into the viewport.
     */
    private static final int VIRTUAL_PREVIEW_WIDTH = 379;
    private static final int VIRTUAL_PREVIEW_HEIGHT = 220;

    /**
     * Cached between calls, so state held by the screen carries over from frame to frame.
     */
    private class_437 inventoryScreen;
    private class_437 previewSourceScreen;
    private int initializedWidth;
    private int initializedHeight;

    public List<InventoryPreviewSelectionRegion> render(
        class_332 graphics,
        UiRect viewport,
        int mouseX,
        int mouseY,
        InventorySettings previewSettings,
        class_437 previewSourceScreen
    ) {
        class_310 client = class_310.method_1551();
        // createPreviewScreen needs field_1724, so when it is null nothing is drawn and an empty
        // list is returned.
        if (client.field_1724 == null) {
            return List.of();
        }

        int virtualWidth = VIRTUAL_PREVIEW_WIDTH;
        int virtualHeight = VIRTUAL_PREVIEW_HEIGHT;
        class_437 screen = getInventoryScreen(client, virtualWidth, virtualHeight, previewSourceScreen);
        InventoryPreviewBounds drawnBounds = getDrawnBounds(screen, virtualWidth, virtualHeight);
        // The fit supplies the offset and scale used by both the matrix and the capture, plus the
        // mouse position converted into the screen's logical coordinates.
        InventoryPreviewFit fit = InventoryPreviewFit.fit(viewport, drawnBounds, mouseX, mouseY);
        // Opened outside the try so that the finally block can always close it, even if drawing
        // throws.
        InventoryPreviewSelectionCapture.Session captureSession =
            InventoryPreviewSelectionCapture.begin(fit.renderX(), fit.renderY(), fit.scale());

        // beginIfInactive can return null, which try-with-resources skips. If a context is already
        // open on this thread, previewSettings are not applied and the outer settings tint the
        // preview instead.
        try (InventoryWidgetTintContext ignored = InventoryWidgetTintContext.beginIfInactive(previewSettings)) {
            // Paired with the method_44380 call after the pass, just as this pushMatrix is paired
            // with the popMatrix there.
            graphics.method_44379(viewport.x(), viewport.y(), viewport.right(), viewport.bottom());
            graphics.method_51448().pushMatrix();
            // Translate comes before scale, so logical coordinates are scaled first and then
            // shifted to the render origin.
            graphics.method_51448().translate(fit.renderX(), fit.renderY());
            graphics.method_51448().scale(fit.scale(), fit.scale());

            InventoryPreviewRenderPass.render(
                new InventoryPreviewRenderPass.InventoryPreviewRenderTarget() {
                    @Override
                    public void renderBackground() {
                        // The partial tick value passed is 0.
                        screen.method_25420(graphics, fit.logicalMouseX(), fit.logicalMouseY(), 0.0F);
                    }

                    @Override
                    public void nextStratum() {
                        graphics.method_71048();
                    }

                    @Override
                    public void renderForeground() {
                        screen.method_25394(graphics, fit.logicalMouseX(), fit.logicalMouseY(), 0.0F);
                    }

                    @Override
                    public void renderDeferredElements() {
                        // The preview transform is popped before method_73199 so that call runs
                        // under the outer matrix. An identical transform is then pushed again so
                        // later pass steps keep drawing in preview space.
                        graphics.method_51448().popMatrix();
                        graphics.method_73199();
                        graphics.method_51448().pushMatrix();
                        graphics.method_51448().translate(fit.renderX(), fit.renderY());
                        graphics.method_51448().scale(fit.scale(), fit.scale());
                    }
                },
                fit.renderX(),
                fit.renderY(),
                fit.scale()
            );
            graphics.method_51448().popMatrix();
            graphics.method_44380();
            // The regions are read while the capture is still open; the finally block closes it
            // afterwards.
            return getSelectableRegions(captureSession.getRegions());
        } finally {
            captureSession.close();
        }
    }

    /**
     * Keeps only sprite and texture regions, in captured order.
     */
    private List<InventoryPreviewSelectionRegion> getSelectableRegions(
        List<InventoryPreviewSelectionRegion> capturedRegions
    ) {
        List<InventoryPreviewSelectionRegion> selectableRegions = new ArrayList<>();
        for (InventoryPreviewSelectionRegion region : capturedRegions) {
            if (!isSelectableDrawableRegion(region)) {
                continue;
            }

            selectableRegions.add(region);
        }

        // The returned list is unmodifiable.
        return List.copyOf(selectableRegions);
    }

    private boolean isSelectableDrawableRegion(InventoryPreviewSelectionRegion region) {
        String id = region.id();
        return id.startsWith("sprite:") || id.startsWith("texture:");
    }

    private class_437 getInventoryScreen(
        class_310 client,
        int virtualWidth,
        int virtualHeight,
        class_437 previewSourceScreen
    ) {
        // The source screen is compared by identity, so a different screen object triggers a
        // rebuild even if it is of the same kind.
        if (inventoryScreen == null
            || initializedWidth != virtualWidth
            || initializedHeight != virtualHeight
            || this.previewSourceScreen != previewSourceScreen) {
            inventoryScreen = createPreviewScreen(client, previewSourceScreen);
            this.previewSourceScreen = previewSourceScreen;
            inventoryScreen.method_25423(virtualWidth, virtualHeight);
            // The creative tab is chosen only on a rebuild, so later tab changes on the source are
            // not copied until the next rebuild.
            if (inventoryScreen instanceof CreativeInventoryTabGeometry creativeInventoryTabGeometry) {
                applyCreativePreviewTab(creativeInventoryTabGeometry, previewSourceScreen);
            }
            initializedWidth = virtualWidth;
            initializedHeight = virtualHeight;
        }

        return inventoryScreen;
    }

    /**
     * If the source is a class_481 that is already the preview screen, the tab is left unchanged.
     * Otherwise the source's selected tab is copied when it can be read and is not null. Failing
     * both, the tab returned by field_44687.method_31140(field_40206) is selected.
     */
    private void applyCreativePreviewTab(
        CreativeInventoryTabGeometry creativeInventoryTabGeometry,
        class_437 previewSourceScreen
    ) {
        if (previewSourceScreen instanceof class_481 creativeModeInventoryScreen) {
            if (inventoryScreen == previewSourceScreen) {
                return;
            }

            if (creativeModeInventoryScreen instanceof CreativeInventoryTabGeometry sourceCreativeInventoryTabGeometry) {
                class_1761 selectedTab = sourceCreativeInventoryTabGeometry.getSelectedCreativeInventoryTab();
                if (selectedTab != null) {
                    creativeInventoryTabGeometry.selectCreativeInventoryTab(selectedTab);
                    return;
                }
            }
        }

        creativeInventoryTabGeometry.selectCreativeInventoryTab(
            class_7923.field_44687.method_31140(class_7706.field_40206)
        );
    }

    private class_437 createPreviewScreen(class_310 client, class_437 previewSourceScreen) {
        // A source that is already a class_465 or class_481 is used directly as the preview
        // screen, so the later method_25423 call acts on that same object.
        if (previewSourceScreen instanceof class_465 || previewSourceScreen instanceof class_481) {
            return previewSourceScreen;
        }

        // Otherwise a new screen is built: a class_481 when method_56992() is true, else a
        // class_490.
        if (client.field_1724.method_56992()) {
            return new class_481(
                client.field_1724,
                client.field_1724.field_3944.method_45735(),
                client.field_1690.method_47395().method_41753()
            );
        }

        return new class_490(client.field_1724);
    }

    /**
     * Starts from the full virtual area. If the screen reports an inventory rectangle, that
     * rectangle replaces the area. The box is then merged with include by each creative tab, each
     * visible recipe book and each child's own bounds. A single child can add both its recipe book
     * and its own rectangle.
     */
    private InventoryPreviewBounds getDrawnBounds(class_437 screen, int virtualWidth, int virtualHeight) {
        InventoryPreviewBounds drawnBounds = new InventoryPreviewBounds(0, 0, virtualWidth, virtualHeight);

        if (screen instanceof InventoryScreenGeometry inventoryScreenGeometry) {
            drawnBounds = new InventoryPreviewBounds(
                inventoryScreenGeometry.getInventoryLeft(),
                inventoryScreenGeometry.getInventoryTop(),
                inventoryScreenGeometry.getInventoryWidth(),
                inventoryScreenGeometry.getInventoryHeight()
            );
        }

        if (screen instanceof CreativeInventoryTabGeometry creativeInventoryTabGeometry) {
            for (InventoryPreviewBounds tabBounds : creativeInventoryTabGeometry.getCreativeTabBounds()) {
                drawnBounds = drawnBounds.include(tabBounds);
            }
        }

        for (class_364 child : screen.method_25396()) {
            if (child instanceof RecipeBookGeometry recipeBookGeometry && recipeBookGeometry.isRecipeBookVisible()) {
                drawnBounds = drawnBounds.include(new InventoryPreviewBounds(
                    recipeBookGeometry.getRecipeBookLeft(),
                    recipeBookGeometry.getRecipeBookTop(),
                    recipeBookGeometry.getRecipeBookWidth(),
                    recipeBookGeometry.getRecipeBookHeight()
                ));
            }

            InventoryPreviewBounds childBounds = getChildBounds(child);
            if (childBounds != null) {
                drawnBounds = drawnBounds.include(childBounds);
            }
        }

        return drawnBounds;
    }

    private InventoryPreviewBounds getChildBounds(class_364 child) {
        // Widgets whose field_22764 is false add nothing. Other children use the method_48202
        // rectangle, which is skipped when either of its sizes is zero or negative.
        if (child instanceof class_339 widget) {
            if (!widget.field_22764) {
                return null;
            }

            return new InventoryPreviewBounds(widget.method_46426(), widget.method_46427(), widget.method_25368(), widget.method_25364());
        }

        class_8030 rectangle = child.method_48202();
        if (rectangle.comp_1196() <= 0 || rectangle.comp_1197() <= 0) {
            return null;
        }

        return new InventoryPreviewBounds(
            rectangle.method_49620(),
            rectangle.method_49618(),
            rectangle.comp_1196(),
            rectangle.comp_1197()
        );
    }
}
