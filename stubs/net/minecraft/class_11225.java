// Stand-in for Minecraft's jump bar renderer (intermediary class_11225): draws the horse jump bar; only a mixin target here.
package net.minecraft;

public class class_11225 {
}
