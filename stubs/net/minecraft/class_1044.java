// Stand-in for Minecraft's AbstractTexture (intermediary class_1044): something the texture manager can hold.
package net.minecraft;

public abstract class class_1044 {
}
