/*
 * Defines the four layer keys under which model layer definitions are registered and later baked.
 * Each key pairs the mod namespace with a per-entity path and the layer name "main".
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.client.model;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.ResourceLocation;

public class ModModelLayers {
    /**
     * Keys are matched by namespace, path and layer name, so each new entity needs a path that
     * isn't already used here.
     */
    public static final ModelLayerLocation ANKH_LAYER = new ModelLayerLocation(
            ResourceLocation.fromNamespaceAndPath("graveyard_dimension_mod_1786019556", "ankh"), "main");
    public static final ModelLayerLocation KURIBOH_LAYER = new ModelLayerLocation(
            ResourceLocation.fromNamespaceAndPath("graveyard_dimension_mod_1786019556", "kuriboh"), "main");
    public static final ModelLayerLocation DUELIST_LAYER = new ModelLayerLocation(
            ResourceLocation.fromNamespaceAndPath("graveyard_dimension_mod_1786019556", "duelist"), "main");
    public static final ModelLayerLocation PEGASUS_LAYER = new ModelLayerLocation(
            ResourceLocation.fromNamespaceAndPath("graveyard_dimension_mod_1786019556", "pegasus"), "main");
}
