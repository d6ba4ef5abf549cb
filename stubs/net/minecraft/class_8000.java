// Stand-in for Minecraft's TooltipPositioner (intermediary class_8000): places a tooltip (type only here).
package net.minecraft;

public interface class_8000 {
}
