package cn.lanvovik.graveyard_dimension_mod_1786019556;

import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The mod's entry point.
 */
@Mod("graveyard_dimension_mod_1786019556")
public class GraveyardDimensionMod {
    public static final Logger LOGGER = LoggerFactory.getLogger("graveyard_dimension_mod_1786019556");
}
