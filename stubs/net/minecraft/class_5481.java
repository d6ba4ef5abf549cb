// Stand-in for Minecraft's OrderedText (intermediary class_5481): text laid out for drawing; here its characters.
package net.minecraft;

@FunctionalInterface
public interface class_5481 {
    String getString();
}
