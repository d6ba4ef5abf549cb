// Stand-in for Minecraft's FeatureSet (intermediary class_7699): enabled game features (none are told apart here).
package net.minecraft;

public final class class_7699 {
}
