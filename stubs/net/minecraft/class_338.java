// Stand-in for Minecraft's ChatHud (intermediary class_338): the chat; only a mixin target here, nothing is called on it.
package net.minecraft;

public class class_338 {
}
