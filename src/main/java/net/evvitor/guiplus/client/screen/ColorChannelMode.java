/*
 * Client-only enum offering two color channel modes: RGB and HSV.
 */
package net.evvitor.guiplus.client.screen;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public enum ColorChannelMode {
	RGB,
	HSV
}
