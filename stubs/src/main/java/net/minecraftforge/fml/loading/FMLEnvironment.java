// Stand-in for FML's FMLEnvironment: the physical side of this process. The stand-in plays
// single-player, so it is always the client.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    public static final Dist dist = Dist.CLIENT;
}
