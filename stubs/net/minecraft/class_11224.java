// Stand-in for Minecraft's experience bar renderer (intermediary class_11224): draws the XP bar; only a mixin target here.
package net.minecraft;

public class class_11224 {
}
