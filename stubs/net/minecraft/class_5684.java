// Stand-in for Minecraft's TooltipComponent (intermediary class_5684): one part of a tooltip (type only here).
package net.minecraft;

public interface class_5684 {
}
