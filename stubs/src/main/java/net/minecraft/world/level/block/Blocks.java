// Stand-in for Minecraft's Blocks: the vanilla blocks the mod names, each a plain Block registered under its vanilla id.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Registers each listed vanilla block id at class load as a plain Block with one of a few shared
 * settings, so in this stub none has the behaviour of its vanilla class; sand and gravel, for one,
 * do not fall.
 */
public class Blocks {
    public static final Block f_50016_ = register("air", BlockBehaviour.Properties.m_284310_().air());
    public static final Block f_50069_ = register("stone", solid());
    public static final Block f_50122_ = register("granite", solid());
    public static final Block f_50228_ = register("diorite", solid());
    public static final Block f_50334_ = register("andesite", solid());
    public static final Block f_50440_ = register("grass_block", solid());
    public static final Block f_50493_ = register("dirt", solid());
    public static final Block f_50546_ = register("coarse_dirt", solid());
    public static final Block f_50599_ = register("podzol", solid());
    public static final Block f_50652_ = register("cobblestone", solid());
    public static final Block f_50752_ = register("bedrock", solid());
    public static final Block f_49992_ = register("sand", solid());
    public static final Block f_49993_ = register("red_sand", solid());
    public static final Block f_49994_ = register("gravel", solid());
    public static final Block f_50034_ = register("grass", BlockBehaviour.Properties.m_284310_().m_60910_().m_60966_().replaceable());
    public static final Block f_50035_ = register("fern", BlockBehaviour.Properties.m_284310_().m_60910_().m_60966_().replaceable());
    public static final Block f_50111_ = register("dandelion", BlockBehaviour.Properties.m_284310_().m_60910_().m_60966_());
    public static final Block f_50112_ = register("poppy", BlockBehaviour.Properties.m_284310_().m_60910_().m_60966_());
    public static final Block f_50115_ = register("azure_bluet", BlockBehaviour.Properties.m_284310_().m_60910_().m_60966_());
    public static final Block f_50120_ = register("oxeye_daisy", BlockBehaviour.Properties.m_284310_().m_60910_().m_60966_());
    public static final Block f_50121_ = register("cornflower", BlockBehaviour.Properties.m_284310_().m_60910_().m_60966_());
    public static final Block f_50125_ = register("snow", BlockBehaviour.Properties.m_284310_().m_60910_().replaceable());
    public static final Block f_50126_ = register("ice", solid());
    public static final Block f_50127_ = register("snow_block", solid());
    public static final Block f_50129_ = register("clay", solid());
    public static final Block f_50134_ = register("netherrack", solid());
    public static final Block f_50135_ = register("soul_sand", solid());
    public static final Block f_50136_ = register("soul_soil", solid());
    public static final Block f_50137_ = register("basalt", solid());
    public static final Block f_50138_ = register("polished_basalt", solid());
    public static final Block f_50195_ = register("mycelium", solid());
    public static final Block f_50222_ = register("stone_bricks", solid());
    public static final Block f_50223_ = register("mossy_stone_bricks", solid());
    public static final Block f_50259_ = register("end_stone", solid());
    public static final Block f_50062_ = register("sandstone", solid());
    public static final Block f_50394_ = register("red_sandstone", solid());
    public static final Block f_50352_ = register("terracotta", solid());
    public static final Block f_50354_ = register("packed_ice", solid());
    public static final Block f_50568_ = register("blue_ice", solid());
    public static final Block f_50730_ = register("blackstone", solid());
    public static final Block f_50699_ = register("crimson_nylium", solid());
    public static final Block f_50690_ = register("warped_nylium", solid());
    public static final Block f_50692_ = register("warped_wart_block", solid());
    public static final Block f_50470_ = register("dirt_path", solid());
    public static final Block f_220864_ = register("mud", solid());
    public static final Block f_152549_ = register("rooted_dirt", solid());
    public static final Block f_152544_ = register("moss_block", solid());
    public static final Block f_152550_ = register("deepslate", solid());
    public static final Block f_152551_ = register("cobbled_deepslate", solid());
    public static final Block f_152496_ = register("tuff", solid());
    public static final Block f_152497_ = register("calcite", solid());

    /**
     * Every solid block here gets stone's strength, 1.5 to break and 6.0 against explosions,
     * unlike vanilla, where dirt breaks faster and bedrock cannot be broken.
     */
    private static BlockBehaviour.Properties solid() {
        return BlockBehaviour.Properties.m_284310_().m_60913_(1.5F, 6.0F);
    }

    private static Block register(String id, BlockBehaviour.Properties properties) {
        return BuiltInRegistries.f_256975_.register(ResourceLocation.withDefaultNamespace(id), new Block(properties));
    }
}
