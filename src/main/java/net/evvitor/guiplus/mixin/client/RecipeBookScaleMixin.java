/*
 * Declares a client-only mixin on class_507 that adds no fields or methods.
 */
package net.evvitor.guiplus.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_507;

import org.spongepowered.asm.mixin.Mixin;

@Environment(EnvType.CLIENT)
@Mixin(class_507.class)
public class RecipeBookScaleMixin {

}
