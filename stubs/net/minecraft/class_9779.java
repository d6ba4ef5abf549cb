// Stand-in for Minecraft's RenderTickCounter (intermediary class_9779): frame timing (type only here).
package net.minecraft;

public interface class_9779 {
}
