// Stand-in for Minecraft's BlockEntityRenderDispatcher: the client's block-entity renderer registry; the mod registers none, so it holds nothing.
package net.minecraft.client.renderer.blockentity;

public class BlockEntityRenderDispatcher {
}
