// Stand-in for Minecraft's ScoreboardObjective (intermediary class_266): a type only, since no objective exists here.
package net.minecraft;

public class class_266 {
}
