/*
 * Fabric common entry point whose initialization hook does no work.
 */
package net.evvitor.guiplus;

import net.fabricmc.api.ModInitializer;

public class Guiplus implements ModInitializer {
	@Override
	public void onInitialize() {
	}
}
