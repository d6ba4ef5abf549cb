// Stand-in for Mojang's blaze3d RenderPipeline: only used as a type by the mod, so it holds nothing.
package com.mojang.blaze3d.pipeline;

public class RenderPipeline {
}
