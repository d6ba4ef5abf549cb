/*
 * Records the screen-space rectangle of each texture, sprite, slot, entity and text element drawn
 * during a preview, so they can later be hit-tested and selected. Three per-thread values work
 * together: the active Session that collects regions, a suppression depth that mutes capture while
 * above zero, and an optional InventoryScaleTransform applied to coordinates before the session's
 * own origin and scale. Capture calls do nothing without an active session. Each region gets a
 * string id built from its kind, identity and logical rectangle, and the get...RegionId helpers
 * reproduce that id for matching.
 */
package net.evvitor.guiplus.client.inventory;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_5481;

@Environment(EnvType.CLIENT)
public final class InventoryPreviewSelectionCapture {
    /**
     * Set by begin and cleared by Session.close; a new begin replaces any session already present.
     */
    private static final ThreadLocal<Session> ACTIVE_SESSION = new ThreadLocal<>();
    /**
     * A counter rather than a flag, so nested suppress scopes stack. It starts at 0 on each
     * thread.
     */
    private static final ThreadLocal<Integer> SUPPRESSION_DEPTH = ThreadLocal.withInitial(() -> 0);
    /**
     * Saved and restored by TransformScope, so nested pushes unwind in order.
     */
    private static final ThreadLocal<InventoryScaleTransform> ACTIVE_INVENTORY_SCALE = new ThreadLocal<>();

    private InventoryPreviewSelectionCapture() {
    }

    /**
     * The returned Session must be closed, for example with try-with-resources; until then, later
     * captures on this thread keep landing in it.
     */
    public static Session begin(double originX, double originY, double scale) {
        Session session = new Session(originX, originY, scale);

        ACTIVE_SESSION.set(session);

        return session;
    }

    /**
     * Returns a scope that puts back the previous transform when closed. Passing null turns off
     * the extra transform until that scope closes.
     */
    public static TransformScope pushInventoryScale(InventoryScaleTransform inventoryScaleTransform) {
        InventoryScaleTransform previousTransform = ACTIVE_INVENTORY_SCALE.get();

        ACTIVE_INVENTORY_SCALE.set(inventoryScaleTransform);

        return new TransformScope(previousTransform);
    }

    /**
     * Each call raises the depth by one, and capture resumes only after every returned Suppression
     * has been closed.
     */
    public static Suppression suppress() {
        int suppressionDepth = SUPPRESSION_DEPTH.get();

        SUPPRESSION_DEPTH.set(suppressionDepth + 1);

        return new Suppression();
    }

    public static boolean isSuppressed() {
        return SUPPRESSION_DEPTH.get() > 0;
    }

    /**
     * Builds the same id that captureTexture stores for these arguments, so a caller can check
     * whether a drawn texture is in a selection set. For example, a texture drawn at 8,84 with
     * size 16 by 16 ends in ":8:84:16:16".
     */
    public static String getTextureRegionId(class_2960 texture, int x, int y, int width, int height) {
        return getRegionId("texture", texture.toString(), x, y, width, height);
    }

    public static String getSpriteRegionId(class_2960 sprite, int x, int y, int width, int height) {
        return getRegionId("sprite", sprite.toString(), x, y, width, height);
    }

    public static String getSlotRegionId(String identity, int x, int y, int width, int height) {
        return getRegionId("slot", identity, x, y, width, height);
    }

    public static void captureTexture(class_2960 texture, int x, int y, int width, int height) {
        Session session = ACTIVE_SESSION.get();

        if (session == null || isSuppressed()) {
            return;
        }

        session.add("texture", texture.toString(), x, y, width, height);
    }

    public static void captureSprite(class_2960 sprite, int x, int y, int width, int height) {
        Session session = ACTIVE_SESSION.get();

        if (session == null || isSuppressed()) {
            return;
        }

        session.add("sprite", sprite.toString(), x, y, width, height);
    }

    public static void captureSlot(String identity, int x, int y, int width, int height) {
        Session session = ACTIVE_SESSION.get();

        if (session == null || isSuppressed()) {
            return;
        }

        session.add("slot", identity, x, y, width, height);
    }

    /**
     * Converts the edges to a width and height, with the identity fixed as "player". Reversed
     * edges give a non-positive size, which Session.add drops.
     */
    public static void captureEntity(int left, int top, int right, int bottom) {
        Session session = ACTIVE_SESSION.get();

        if (session == null || isSuppressed()) {
            return;
        }

        session.add("entity", "player", left, top, right - left, bottom - top);
    }

    /**
     * Null or blank text is ignored. The width comes from the font's method_1727 and the height
     * from its field_2000.
     */
    public static void captureText(class_327 font, String text, int x, int y) {
        if (text == null || text.isBlank()) {
            return;
        }
        int width = font.method_1727(text);
        captureTextBounds("text", text, width, font.field_2000, x, y);
    }

    public static void captureText(class_327 font, class_2561 text, int x, int y) {
        if (text == null) {
            return;
        }
        String plainText = text.getString();
        if (plainText.isBlank()) {
            return;
        }
        int width = font.method_27525(text);
        captureTextBounds("text", plainText, width, font.field_2000, x, y);
    }

    /**
     * This form has no string to test for blankness, so an empty line is skipped through its zero
     * width instead.
     */
    public static void captureText(class_327 font, class_5481 text, int x, int y) {
        if (text == null) {
            return;
        }
        int width = font.method_30880(text);
        if (width <= 0) {
            return;
        }
        // Ordered text has no stable string form, so its identity stands in for it.
        String identity = Integer.toHexString(System.identityHashCode(text));
        captureTextBounds("text", identity, width, font.field_2000, x, y);
    }

    /**
     * Final gate shared by all the text overloads: it rejects empty boxes before looking up the
     * session.
     */
    private static void captureTextBounds(String type, String identity, int width, int height, int x, int y) {
        if (width <= 0 || height <= 0) {
            return;
        }

        Session session = ACTIVE_SESSION.get();

        if (session == null || isSuppressed()) {
            return;
        }

        session.add(type, identity, x, y, width, height);
    }

    /**
     * Uses the logical, untransformed coordinates, so the id stays the same when the scale or
     * origin changes between frames.
     */
    private static String getRegionId(String type, String identity, int x, int y, int width, int height) {
        return type + ":" + identity + ":" + x + ":" + y + ":" + width + ":" + height;
    }

    @Environment(EnvType.CLIENT)
    public static final class Session implements AutoCloseable {
        private final double originX;
        private final double originY;
        private final double scale;
        private final List<InventoryPreviewSelectionRegion> regions;

        private Session(double originX, double originY, double scale) {
            this.regions = new ArrayList<>();
            this.originX = originX;
            this.originY = originY;
            this.scale = scale;
        }

        /**
         * Applies the active inventory scale first, then the session origin and scale. Near edges
         * are floored and far edges ceiled, so the region covers every pixel it partly touches.
         * For example, origin 10, scale 1.5, logical x 3 and width 5 give left floor(14.5) = 14,
         * right ceil(22) = 22 and width 8.
         */
        public void add(String type, String identity, int x, int y, int width, int height) {
            if (width <= 0 || height <= 0) {
                return;
            }

            TransformedBounds transformedBounds = getTransformedBounds(x, y, width, height);
            int screenX = (int) Math.floor(this.originX + transformedBounds.left * this.scale);
            int screenY = (int) Math.floor(this.originY + transformedBounds.top * this.scale);
            int screenRight = (int) Math.ceil(this.originX + transformedBounds.right * this.scale);
            int screenBottom = (int) Math.ceil(this.originY + transformedBounds.bottom * this.scale);
            // Never zero, so even a very small scale leaves a clickable region one pixel wide.
            int screenWidth = Math.max(1, screenRight - screenX);
            int screenHeight = Math.max(1, screenBottom - screenY);
            String id = getRegionId(type, identity, x, y, width, height);

            this.regions.add(new InventoryPreviewSelectionRegion(id, screenX, screenY, screenWidth, screenHeight));
        }

        /**
         * The edges are re-sorted with min and max, so a negative scale that mirrors the rectangle
         * still yields left <= right and top <= bottom.
         */
        private TransformedBounds getTransformedBounds(int x, int y, int width, int height) {
            double left = x;
            double top = y;
            double right = x + width;
            double bottom = y + height;
            InventoryScaleTransform inventoryScaleTransform = ACTIVE_INVENTORY_SCALE.get();

            if (inventoryScaleTransform == null) {
                return new TransformedBounds(left, top, right, bottom);
            }

            double transformedLeft = inventoryScaleTransform.toScreenX(left);
            double transformedTop = inventoryScaleTransform.toScreenY(top);
            double transformedRight = inventoryScaleTransform.toScreenX(right);
            double transformedBottom = inventoryScaleTransform.toScreenY(bottom);

            return new TransformedBounds(
                    Math.min(transformedLeft, transformedRight),
                    Math.min(transformedTop, transformedBottom),
                    Math.max(transformedLeft, transformedRight),
                    Math.max(transformedTop, transformedBottom)
            );
        }

        /**
         * Returns an unmodifiable snapshot, so later calls to add do not show up in an earlier
         * result.
         */
        public List<InventoryPreviewSelectionRegion> getRegions() {
            return List.copyOf(this.regions);
        }

        @Override
        public void close() {
            ACTIVE_SESSION.remove();
        }
    }

    @Environment(EnvType.CLIENT)
    private static final class TransformedBounds {
        private final double left;
        private final double top;
        private final double right;
        private final double bottom;

        private TransformedBounds(double left, double top, double right, double bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }

    @Environment(EnvType.CLIENT)
    public static final class TransformScope implements AutoCloseable {
        private final InventoryScaleTransform previousTransform;
        private boolean closed;

        private TransformScope(InventoryScaleTransform previousTransform) {
            this.previousTransform = previousTransform;
        }

        @Override
        public void close() {
            if (this.closed) {
                return;
            }

            if (this.previousTransform == null) {
                ACTIVE_INVENTORY_SCALE.remove();
            } else {
                ACTIVE_INVENTORY_SCALE.set(this.previousTransform);
            }

            this.closed = true;
        }
    }

    @Environment(EnvType.CLIENT)
    public static final class Suppression implements AutoCloseable {
        private boolean closed;

        private Suppression() {
        }

        @Override
        public void close() {
            if (this.closed) {
                return;
            }

            int suppressionDepth = SUPPRESSION_DEPTH.get() - 1;

            if (suppressionDepth <= 0) {
                SUPPRESSION_DEPTH.remove();
            } else {
                SUPPRESSION_DEPTH.set(suppressionDepth);
            }

            this.closed = true;
        }
    }
}
