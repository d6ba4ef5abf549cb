/*
 * Holds a per-thread flag for whether the scoreboard is being drawn. It is written through
 * setRenderingScoreboard and read through isRenderingScoreboard, and each thread sees its own
 * value, which starts false.
 */
package net.evvitor.guiplus.client.hud;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class ScoreboardRenderContext {
  private static final ThreadLocal<Boolean> RENDERING_SCOREBOARD = ThreadLocal.withInitial(() -> false);

  private ScoreboardRenderContext() {
  }

  public static boolean isRenderingScoreboard() {
    return Boolean.TRUE.equals(RENDERING_SCOREBOARD.get());
  }

  public static void setRenderingScoreboard(boolean rendering) {
    RENDERING_SCOREBOARD.set(rendering);
  }
}
