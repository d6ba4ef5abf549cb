// Stand-in for Minecraft's BossBarHud (intermediary class_337): the boss bars; only a mixin target here, nothing is called on it.
package net.minecraft;

public class class_337 {
}
