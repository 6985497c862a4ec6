// Stand-in for Minecraft's TooltipFlag: whether a tooltip is shown in normal or advanced mode.
package net.minecraft.world.item;

public interface TooltipFlag {
}
