// Stand-in for Minecraft's InGameHud (intermediary class_329): the in-game HUD; only a mixin target here, nothing is called on it.
package net.minecraft;

public class class_329 {
}
