// Stand-in for Minecraft's ToastManager (intermediary class_374): the toasts; only a mixin target here, nothing is called on it.
package net.minecraft;

public class class_374 {
}
