// Stand-in for Minecraft's experience level renderer (intermediary class_11223): draws the level number; only a mixin target here.
package net.minecraft;

public class class_11223 {
}
