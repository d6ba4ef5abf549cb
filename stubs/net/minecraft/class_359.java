// Stand-in for Minecraft's SubtitlesHud (intermediary class_359): the subtitles; only a mixin target here, nothing is called on it.
package net.minecraft;

public class class_359 {
}
