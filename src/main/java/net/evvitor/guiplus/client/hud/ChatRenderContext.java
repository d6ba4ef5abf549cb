/*
 * Keeps a per-thread flag, false until set, that callers raise with setRenderingChat and read with
 * isRenderingChat; each thread sees only its own value.
 */
package net.evvitor.guiplus.client.hud;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class ChatRenderContext {
	private static final ThreadLocal<Boolean> RENDERING_CHAT = ThreadLocal.withInitial(() -> false);

	private ChatRenderContext() {
	}

	public static boolean isRenderingChat() {
		return RENDERING_CHAT.get();
	}

	public static void setRenderingChat(boolean rendering) {
		RENDERING_CHAT.set(rendering);
	}
}
