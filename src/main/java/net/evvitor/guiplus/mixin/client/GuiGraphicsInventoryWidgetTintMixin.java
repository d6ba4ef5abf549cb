/*
 * Recolours parts of class_332 drawing. A fill hook rewrites an int argument while chat or
 * scoreboard rendering is flagged, and HEAD hooks on the texture and sprite draw calls send them
 * to two shared helpers. Each helper looks up a colour, gets a tinted resource from a shared
 * cache, redraws through method_25290 with it and cancels the original call. Because method_25290
 * is itself hooked, the redraw re-enters the texture helper, which lets cache-generated resources
 * pass straight through. Sprite drawing first tries HUD status tints from the displayed colour
 * scheme, then falls back to the inventory widget tint context.
 */
package net.evvitor.guiplus.mixin.client;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_465;
import net.evvitor.guiplus.client.GuiPlusRuntime;
import net.evvitor.guiplus.client.hud.ChatRenderContext;
import net.evvitor.guiplus.client.hud.ScoreboardRenderContext;
import net.evvitor.guiplus.client.inventory.InventoryPreviewSelectionCapture;
import net.evvitor.guiplus.client.inventory.InventoryTextureTintCache;
import net.evvitor.guiplus.client.inventory.InventoryWidgetTintContext;
import net.evvitor.guiplus.config.GuiColorScheme;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_332.class)
public abstract class GuiGraphicsInventoryWidgetTintMixin {
	/**
	 * A single cache shared by every class_332 instance; it both builds tinted resources and later
	 * recognises them as its own.
	 */
	@Unique
	private static final InventoryTextureTintCache guiplus$inventoryTextureTintCache =
		InventoryTextureTintCache.getInstance();

	/**
	 * Rewrites the fifth int parameter of method_25294 (ordinal 4 counts int parameters only)
	 * before the body runs; the value is treated as ARGB, and the chat branch wins over the
	 * scoreboard branch because it returns first.
	 */
	@ModifyVariable(method = "method_25294", at = @At("HEAD"), ordinal = 4, argsOnly = true)
	private int guiplus$modifyCustomFillColor(int color) {
		// Handle chat background tinting
		if (ChatRenderContext.isRenderingChat()) {
			GuiPlusRuntime runtime = GuiPlusRuntime.getInstance();
			if (runtime.isCustomizationEnabled()) {
				GuiColorScheme scheme = runtime.getDisplayedProfile().getColorScheme();
				if (scheme.isChatColoringEnabled()) {
					int customColor = scheme.getChatBackgroundColor();
					// The incoming alpha stays the base, so a zero alpha falls through and the
					// fill stays invisible instead of taking the custom colour.
					int fadeAlpha = color >>> 24;
					if (fadeAlpha > 0) {
						int customAlpha = customColor >>> 24;
						// A custom alpha of 0 or 255 is ignored and the incoming alpha used as is;
						// otherwise the two scale, e.g. incoming 0xCC (204) with custom 0x80 (128)
						// gives 204*128/255 = 102 (0x66).
						int finalAlpha = customAlpha != 0 && customAlpha != 255
							? (fadeAlpha * customAlpha) / 255
							: fadeAlpha;
						// Only the custom RGB survives; the computed alpha replaces the custom
						// one.
						return (finalAlpha << 24) | (customColor & 0x00FFFFFF);
					}
				}
			}
		}

		// Handle scoreboard background tinting
		if (ScoreboardRenderContext.isRenderingScoreboard()) {
			GuiPlusRuntime runtime = GuiPlusRuntime.getInstance();
			if (runtime.isCustomizationEnabled()) {
				GuiColorScheme scheme = runtime.getDisplayedProfile().getColorScheme();
				if (scheme.isScoreboardColoringEnabled()) {
						int customColor = scheme.getScoreboardBackgroundColor();
						// Unlike chat, the scoreboard takes the custom colour outright and
						// discards the incoming value, alpha included.
						int customAlpha = customColor >>> 24;
						if (customAlpha == 0) {
							// A fully transparent color falls back to 0x66 alpha with our RGB.
							customColor = 0x66000000 | (customColor & 0x00FFFFFF);
						}
						return customColor;
					}
				}
		}

		// Outside chat and scoreboard, or when customization or the matching toggle is off, the
		// argument passes through unchanged.
		return color;
	}

	@Inject(method = "method_25290", at = @At("HEAD"), cancellable = true)
	private void guiplus$renderSelectedTintedGuiTexture(
		RenderPipeline	renderPipeline,
		class_2960		texture,
		int				x,
		int				y,
		float			u,
		float			v,
		int				width,
		int				height,
		int				textureWidth,
		int				textureHeight,
		CallbackInfo	callbackInfo
	) {
		guiplus$renderTintedTexture(
			renderPipeline,
			texture,
			x,
			y,
			u,
			v,
			width,
			height,
			textureWidth,
			textureHeight,
			callbackInfo
		);
	}

	/**
	 * The color argument is dropped; a tinted redraw goes through the colour-less method_25290.
	 */
	@Inject(method = "method_25291", at = @At("HEAD"), cancellable = true)
	private void guiplus$renderSelectedTintedGuiTextureWithColor(
		RenderPipeline	renderPipeline,
		class_2960		texture,
		int				x,
		int				y,
		float			u,
		float			v,
		int				width,
		int				height,
		int				textureWidth,
		int				textureHeight,
		int				color,
		CallbackInfo	callbackInfo
	) {
		guiplus$renderTintedTexture(
			renderPipeline,
			texture,
			x,
			y,
			u,
			v,
			width,
			height,
			textureWidth,
			textureHeight,
			callbackInfo
		);
	}

	/**
	 * method_25290 takes no region size, so regionWidth and regionHeight are not passed on to the
	 * helper.
	 */
	@Inject(method = "method_25302", at = @At("HEAD"), cancellable = true)
	private void guiplus$renderSelectedTintedGuiTextureRegion(
		RenderPipeline	renderPipeline,
		class_2960		texture,
		int				x,
		int				y,
		float			u,
		float			v,
		int				width,
		int				height,
		int				regionWidth,
		int				regionHeight,
		int				textureWidth,
		int				textureHeight,
		CallbackInfo	callbackInfo
	) {
		guiplus$renderTintedTexture(
			renderPipeline,
			texture,
			x,
			y,
			u,
			v,
			width,
			height,
			textureWidth,
			textureHeight,
			callbackInfo
		);
	}

	@Inject(method = "method_25293", at = @At("HEAD"), cancellable = true)
	private void guiplus$renderSelectedTintedGuiTextureRegionWithColor(
		RenderPipeline	renderPipeline,
		class_2960		texture,
		int				x,
		int				y,
		float			u,
		float			v,
		int				width,
		int				height,
		int				regionWidth,
		int				regionHeight,
		int				textureWidth,
		int				textureHeight,
		int				color,
		CallbackInfo	callbackInfo
	) {
		guiplus$renderTintedTexture(
			renderPipeline,
			texture,
			x,
			y,
			u,
			v,
			width,
			height,
			textureWidth,
			textureHeight,
			callbackInfo
		);
	}

	/**
	 * Only this hook runs the potion-effect check before tinting, returning at once when it has
	 * cancelled the draw. Whole-sprite draws sample from u = v = 0, with the sprite size set equal
	 * to the drawn size.
	 */
	@Inject(method = "method_52706", at = @At("HEAD"), cancellable = true)
	private void guiplus$renderSelectedTintedGuiSprite(
		RenderPipeline	renderPipeline,
		class_2960		sprite,
		int				x,
		int				y,
		int				width,
		int				height,
		CallbackInfo	callbackInfo
	) {
		if (guiplus$checkHidePotionEffect(sprite, callbackInfo)) return;
		guiplus$renderTintedSprite(
			renderPipeline,
			sprite,
			x,
			y,
			0.0F,
			0.0F,
			width,
			height,
			width,
			height,
			callbackInfo
		);
	}

	@Inject(method = "method_71501", at = @At("HEAD"), cancellable = true)
	private void guiplus$renderSelectedTintedGuiSpriteWithAlpha(
		RenderPipeline	renderPipeline,
		class_2960		sprite,
		int				x,
		int				y,
		int				width,
		int				height,
		float			alpha,
		CallbackInfo	callbackInfo
	) {
		guiplus$renderTintedSprite(
			renderPipeline,
			sprite,
			x,
			y,
			0.0F,
			0.0F,
			width,
			height,
			width,
			height,
			callbackInfo
		);
	}

	@Inject(method = "method_52707", at = @At("HEAD"), cancellable = true)
	private void guiplus$renderSelectedTintedGuiSpriteWithColor(
		RenderPipeline	renderPipeline,
		class_2960		sprite,
		int				x,
		int				y,
		int				width,
		int				height,
		int				color,
		CallbackInfo	callbackInfo
	) {
		guiplus$renderTintedSprite(
			renderPipeline,
			sprite,
			x,
			y,
			0.0F,
			0.0F,
			width,
			height,
			width,
			height,
			callbackInfo
		);
	}

	/**
	 * Here the sprite size comes before u and v, which are ints widened to float for the helper;
	 * the sprite size becomes the texture size of the redraw.
	 */
	@Inject(method = "method_70846", at = @At("HEAD"), cancellable = true)
	private void guiplus$renderSelectedTintedGuiSpriteRegion(
		RenderPipeline	renderPipeline,
		class_2960		sprite,
		int				spriteWidth,
		int				spriteHeight,
		int				u,
		int				v,
		int				x,
		int				y,
		int				width,
		int				height,
		CallbackInfo	callbackInfo
	) {
		guiplus$renderTintedSprite(
			renderPipeline,
			sprite,
			x,
			y,
			u,
			v,
			width,
			height,
			spriteWidth,
			spriteHeight,
			callbackInfo
		);
	}

	@Inject(method = "method_52708", at = @At("HEAD"), cancellable = true)
	private void guiplus$renderSelectedTintedGuiSpriteRegionWithColor(
		RenderPipeline	renderPipeline,
		class_2960		sprite,
		int				spriteWidth,
		int				spriteHeight,
		int				u,
		int				v,
		int				x,
		int				y,
		int				width,
		int				height,
		int				color,
		CallbackInfo	callbackInfo
	) {
		guiplus$renderTintedSprite(
			renderPipeline,
			sprite,
			x,
			y,
			u,
			v,
			width,
			height,
			spriteWidth,
			spriteHeight,
			callbackInfo
		);
	}

	/**
	 * Returns without cancelling when no widget colour applies, so the original draw goes ahead
	 * untouched.
	 */
	@Unique
	private void guiplus$renderTintedTexture(
		RenderPipeline	renderPipeline,
		class_2960		texture,
		int				x,
		int				y,
		float			u,
		float			v,
		int				width,
		int				height,
		int				textureWidth,
		int				textureHeight,
		CallbackInfo	callbackInfo
	) {
		// A cache-generated texture is drawn as is; this lets the tinted redraw below, which
		// re-enters this hook through method_25290, reach the original body.
		if (guiplus$inventoryTextureTintCache.isGeneratedTexture(texture)) {
			return;
		}

		// The resource's lifetime is all that matters: try-with-resources closes the context on
		// every exit, including the early return when no colour applies.
		try (InventoryWidgetTintContext ignored = InventoryWidgetTintContext.beginForCurrentScreenIfNeeded()) {
			// Capture comes before the colour lookup, so each texture drawn here is captured
			// whether or not it gets tinted.
			InventoryPreviewSelectionCapture.captureTexture(texture, x, y, width, height);
			Integer widgetColor = InventoryWidgetTintContext.getTextureColor(texture, x, y, width, height);
			if (widgetColor == null) {
				return;
			}

			class_2960 tintedTexture =
				guiplus$inventoryTextureTintCache.getGuiTexture(texture, widgetColor);
				class_332 graphics = (class_332)(Object) this;
				graphics.method_25290(
					renderPipeline,
					tintedTexture,
					x,
					y,
					u,
					v,
					width,
					height,
					textureWidth,
					textureHeight
				);
			// Cancelling after the tinted draw stops the original from adding a second, untinted
			// copy.
			callbackInfo.cancel();
		}
	}

	/**
	 * Tries a scheme tint chosen by sprite path, then the widget colour; whichever stage draws
	 * first cancels the original and returns.
	 */
	@Unique
	private void guiplus$renderTintedSprite(
		RenderPipeline	renderPipeline,
		class_2960		sprite,
		int				x,
		int				y,
		float			u,
		float			v,
		int				width,
		int				height,
		int				spriteWidth,
		int				spriteHeight,
		CallbackInfo	callbackInfo
	) {
		if (guiplus$inventoryTextureTintCache.isGeneratedTexture(sprite)) {
			return;
		}

		// Apply color scheme status sprite tinting
		try {
			// Any exception in this stage is swallowed, so a failure falls through to widget
			// tinting instead of breaking the draw.
			GuiPlusRuntime runtime = GuiPlusRuntime.getInstance();
			if (runtime.isCustomizationEnabled()) {
				String path = sprite.method_12832();

				// Hide potion effects in container screens when disabled
				if ((path.startsWith("container/inventory/effect_background")
					|| path.startsWith("mob_effect/"))
					&& class_310.method_1551().field_1755 instanceof class_465
					&& !runtime.getDisplayedProfile().getInventorySettings().isShowPotionEffects()) {
					// Potion backgrounds and effect icons are dropped only while
					// class_310.method_1551().field_1755 is a class_465 and the displayed profile
					// hides potion effects.
					callbackInfo.cancel();
					return;
				}

				GuiColorScheme scheme = runtime.getDisplayedProfile().getColorScheme();
				Integer customTint = null;

				// Hotbar paths are tested first; a match leaves customTint set, which skips every
				// check below.
				if (scheme.isHotbarColoringEnabled()) {
					if (path.contains("hud/hotbar_selection")) {
						customTint = scheme.getSelectedSlotColor();
					} else if (path.contains("hud/hotbar_offhand")) {
						// The offhand queries the slot override at index 9 and uses the general
						// slot background when that returns null.
						Integer offBg = scheme.getSpecificSlotBackgroundColor(9);
						customTint = offBg != null ? offBg : scheme.getSlotBackgroundColor();
					} else if (path.equals("hud/hotbar")) {
						customTint = scheme.getSlotBackgroundColor();
					}
				}

				if (customTint == null && scheme.isHealthColoringEnabled() && path.contains("heart/")) {
					// Only heart sprites, so effect icons such as mob_effect/poison keep their
					// colours. Specific heart states are tested before the generic "heart/" match
					// so they are not swallowed by it.
					if (path.contains("wither")) {
						customTint = scheme.getWitherHealthColor();
					} else if (path.contains("poison")) {
						customTint = scheme.getPoisonHealthColor();
					} else if (path.contains("frozen") || path.contains("freeze")) {
						customTint = scheme.getFrozenHealthColor();
					} else if (path.contains("absorbing") || path.contains("absorption")) {
						customTint = scheme.getAbsorptionHealthColor();
					} else if (path.contains("vehicle")) {
						customTint = scheme.getHorseHealthColor();
					} else if (path.contains("hardcore")) {
						customTint = scheme.getHardcoreHealthColor();
					} else if (path.contains("heart/full") || path.contains("heart/half")
							|| path.contains("heart/")) {
						// The outer condition already requires heart/, so this branch catches
						// every remaining heart sprite with the base health colour.
						customTint = scheme.getHealthColor();
					}
				}

				// Armor, hunger, air and XP are tried only when no hotbar or heart tint was
				// chosen, and each needs its own toggle.
				if (customTint == null) {
					if ((path.contains("armor_full") || path.contains("armor_half"))
						&& scheme.isArmorColoringEnabled()) {
						customTint = scheme.getArmorColor();
					} else if ((path.contains("food_full") || path.contains("food_half"))
							&& scheme.isHungerColoringEnabled()) {
						customTint = scheme.getHungerColor();
					} else if (path.equals("hud/air") && scheme.isAirColoringEnabled()) {
						customTint = scheme.getAirColor();
					} else if ((path.contains("experience_bar_progress")
							|| path.contains("experience_bar_background"))
							&& scheme.isXpColoringEnabled()) {
						customTint = scheme.getXpBarColor();
					}
				}

				// A pure white RGB would leave the sprite unchanged, so it skips the redraw
				// whatever its alpha (e.g. 0x80FFFFFF) and falls through to widget tinting.
				if (customTint != null && (customTint & 0x00FFFFFF) != 0x00FFFFFF) {
					class_2960 tintedSprite =
						guiplus$inventoryTextureTintCache.getStatusSpriteTexture(sprite, customTint);
					class_332 graphics = (class_332)(Object) this;
					int texWidth = spriteWidth;
					int texHeight = spriteHeight;
					if (path.contains("experience_bar")) {
						texWidth = 182;
						texHeight = 5;
					}
					graphics.method_25290(
						renderPipeline,
						tintedSprite,
						x,
						y,
						u,
						v,
						width,
						height,
						texWidth,
						texHeight
					);
					callbackInfo.cancel();
					return;
				}
			}
		} catch (Exception ignored) {}

		// Reached when customization is off, no scheme tint applies, the tint is white, or the
		// scheme stage threw.
		try (InventoryWidgetTintContext ignored = InventoryWidgetTintContext.beginForCurrentScreenIfNeeded()) {
			InventoryPreviewSelectionCapture.captureSprite(sprite, x, y, width, height);
			Integer widgetColor = InventoryWidgetTintContext.getSpriteColor(sprite, x, y, width, height);
			if (widgetColor == null) {
				return;
			}

			class_2960 tintedSpriteTexture =
				guiplus$inventoryTextureTintCache.getGuiSpriteTexture(sprite, widgetColor);
			// A null result, or the sprite handed back unchanged, means there is nothing to tint,
			// so the original draw proceeds.
			if (tintedSpriteTexture == null || tintedSpriteTexture.equals(sprite)) {
				return;
			}

			class_332 graphics = (class_332)(Object) this;
			// Experience bar sprites are drawn against a fixed 182x5 texture size
			int texWidth = spriteWidth;
			int texHeight = spriteHeight;
			if (sprite.method_12832().contains("experience_bar")) {
				texWidth = 182;
				texHeight = 5;
			}
			graphics.method_25290(
				renderPipeline,
				tintedSpriteTexture,
				x,
				y,
				u,
				v,
				width,
				height,
				texWidth,
				texHeight
			);

			callbackInfo.cancel();
		}
	}

	/**
	 * Cancels and returns true for a potion-effect sprite when customization is enabled,
	 * field_1755 is a class_465 and the profile hides potion effects. The whole-sprite hook is its
	 * only caller.
	 */
	@Unique
	private boolean guiplus$checkHidePotionEffect(class_2960 sprite, CallbackInfo callbackInfo) {
		String path = sprite.method_12832();
		if (path.startsWith("container/inventory/effect_background")
			|| path.startsWith("mob_effect/")) {
			GuiPlusRuntime runtime = GuiPlusRuntime.getInstance();
			if (runtime.isCustomizationEnabled()
				&& class_310.method_1551().field_1755 instanceof class_465
				&& !runtime.getDisplayedProfile().getInventorySettings().isShowPotionEffects()) {
				callbackInfo.cancel();
				return true;
			}
		}
		return false;
	}
}
