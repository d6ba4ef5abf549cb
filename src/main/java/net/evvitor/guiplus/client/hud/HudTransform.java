/*
 * Wraps HUD element drawing in a matrix transform so that an element drawn at its default place
 * appears at the profile's offset and scale. push returns DISABLED or HIDDEN without touching the
 * matrix stack when customization is off or the element is hidden, and returns PUSHED after
 * pushing one matrix. pop pops only for PUSHED, so each push must be matched by one pop that is
 * given push's returned state.
 */
package net.evvitor.guiplus.client.hud;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;
import net.evvitor.guiplus.client.GuiPlusRuntime;
import net.evvitor.guiplus.config.GuiProfile;
import net.evvitor.guiplus.config.HudElementState;
import net.evvitor.guiplus.config.HudElementType;

@Environment(EnvType.CLIENT)
public final class HudTransform {
  private HudTransform() {
  }

  public static TransformState push(class_332 graphics, HudElementType elementType) {
    GuiPlusRuntime runtime = GuiPlusRuntime.getInstance();
    if (!runtime.isCustomizationEnabled()) {
      return TransformState.DISABLED;
    }

    GuiProfile profile = runtime.getDisplayedProfile();
    HudElementState state = profile.getElementState(elementType);
    if (!state.isVisible()) {
      return TransformState.HIDDEN;
    }

    // The anchor is the element's default top-left corner, taken from a copy of the profile whose
    // state for this element has offset zero and scale one.
    HudElementGeometry.HudBounds defaultBounds = HudElementGeometry.getBounds(
      elementType,
      defaultProfileFor(elementType, profile),
      graphics.method_51421(),
      graphics.method_51443()
    );
    float anchorX = (float) defaultBounds.x();
    float anchorY = (float) defaultBounds.y();
    float scale = (float) state.getScale();

    // Translating to anchor plus offset, then scaling, then translating back by the anchor makes
    // the scale pivot on the default corner. Example: with anchor (109, 278), offset (10, -5) and
    // scale 2, a point drawn at (109, 278) lands at (119, 273), and a point 1 unit to its right
    // lands at 121, matching getBounds.
    graphics.method_51448().pushMatrix();
    graphics.method_51448().translate((float) state.getX() + anchorX, (float) state.getY() + anchorY);
    graphics.method_51448().scale(scale, scale);
    graphics.method_51448().translate(-anchorX, -anchorY);
    return TransformState.PUSHED;
  }

  public static void pop(class_332 graphics, TransformState transformState) {
    if (transformState == TransformState.PUSHED) {
      graphics.method_51448().popMatrix();
    }
  }

  private static GuiProfile defaultProfileFor(HudElementType elementType, GuiProfile sourceProfile) {
    GuiProfile anchorProfile = sourceProfile.copy();
    HudElementState anchorState = anchorProfile.getElementState(elementType);
    anchorState.setX(0.0D);
    anchorState.setY(0.0D);
    anchorState.setScale(1.0D);
    return anchorProfile;
  }

  @Environment(EnvType.CLIENT)
  public enum TransformState {
    DISABLED,
    HIDDEN,
    PUSHED
  }
}
