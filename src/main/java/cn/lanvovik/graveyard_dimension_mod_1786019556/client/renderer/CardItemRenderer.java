/*
 * Draws card items as two textured quads placed back to back. The front texture is derived per
 * item type from its registry path and cached, while every card shares one back texture. One
 * lazily created renderer reaches the item system through EXTENSIONS. Each draw centres the pose,
 * then emits the front face and then the back face, each into a buffer tied to its own texture.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Renders card items as a thin double-sided quad: the item's own texture on the
 * front face and a shared card back on the reverse, the two faces
 * {@code 2 * HALF_GAP} apart along Z.
 *
 * <p>{@link #EXTENSIONS} hands out the shared singleton renderer.
 */
public class CardItemRenderer extends BlockEntityWithoutLevelRenderer {

    private static final ResourceLocation BACK = ResourceLocation.fromNamespaceAndPath(
            "graveyard_dimension_mod_1786019556", "textures/item/card_back.png");

    public static final IClientItemExtensions EXTENSIONS = new IClientItemExtensions() {
        @Override
        public BlockEntityWithoutLevelRenderer getCustomRenderer() {
            return CardItemRenderer.get();
        }
    };

    /** Front texture per item, resolved once — the file name mirrors the item's registry path. */
    private static final Map<Item, ResourceLocation> FRONT_CACHE = new HashMap<>();

    /**
     * Faces run from -0.345 to 0.345 in x against -0.5 to 0.5 in y, giving a card 0.69 wide and 1
     * tall.
     */
    private static final float HALF_WIDTH = 0.345F;
    /**
     * The front sits at z = 0.005 and the back at z = -0.005, 0.01 apart.
     */
    private static final float HALF_GAP = 0.005F;   // front and back faces offset along Z

    private static CardItemRenderer instance;

    /**
     * Builds the instance on the first call from two values read off the Minecraft client object,
     * then returns that same object on every later call.
     */
    public static CardItemRenderer get() {
        if (instance == null) {
            Minecraft mc = Minecraft.m_91087_();
            instance = new CardItemRenderer(mc.m_167982_(), mc.m_167973_());
        }
        return instance;
    }

    private CardItemRenderer(BlockEntityRenderDispatcher dispatcher, EntityModelSet entityModels) {
        super(dispatcher, entityModels);
    }

    private static ResourceLocation frontOf(ItemStack stack) {
        // Keyed by Item rather than by stack, so each card type resolves its path once; an item
        // whose registry path is ace_card maps to textures/item/ace_card.png in this mod's
        // namespace.
        return FRONT_CACHE.computeIfAbsent(stack.m_41720_(), item -> {
            ResourceLocation key = ForgeRegistries.ITEMS.getKey(item);
            // When the registry has no key for the item, the path falls back to grassland, giving
            // textures/item/grassland.png.
            String path = key == null ? "grassland" : key.m_135815_();
            return ResourceLocation.fromNamespaceAndPath("graveyard_dimension_mod_1786019556", "textures/item/" + path + ".png");
        });
    }

    /**
     * Front is drawn before back, each into its own buffer for that texture, and both use the same
     * pose, light and overlay.
     */
    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext context, PoseStack poseStack,
                          MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        poseStack.m_85836_();
        poseStack.m_252880_(0.5F, 0.5F, 0.5F); // center the flat quad on the item's origin

        // Front face faces +Z, back faces -Z.
        drawFace(bufferSource.m_6299_(RenderType.m_110473_(frontOf(stack))), poseStack, packedLight, packedOverlay, true);
        drawFace(bufferSource.m_6299_(RenderType.m_110473_(BACK)), poseStack, packedLight, packedOverlay, false);

        poseStack.m_85849_();
    }

    private static void drawFace(VertexConsumer consumer, PoseStack poseStack, int packedLight, int packedOverlay, boolean holderSide) {
        PoseStack.Pose pose = poseStack.m_85850_();
        float hw = HALF_WIDTH;
        float z = holderSide ? HALF_GAP : -HALF_GAP;
        // Both branches list corners in the same positional order; only u and the normal's sign
        // differ, so the back's u runs from 1 down to 0 across x and its normal points along -Z.
        if (holderSide) {
            // Corners go bottom-left, bottom-right, top-right, top-left; v is 1 at y = -0.5 and 0
            // at y = 0.5, and u runs from 0 to 1 between x = -0.345 and x = 0.345.
            vertex(consumer, pose, -hw, -0.5F, z, 0, 1, 0, 0, 1, packedLight, packedOverlay);
            vertex(consumer, pose,  hw, -0.5F, z, 1, 1, 0, 0, 1, packedLight, packedOverlay);
            vertex(consumer, pose,  hw,  0.5F, z, 1, 0, 0, 0, 1, packedLight, packedOverlay);
            vertex(consumer, pose, -hw,  0.5F, z, 0, 0, 0, 0, 1, packedLight, packedOverlay);
        } else {
            // Back face from the opposite side, U mirrored so its text doesn't read reversed.
            vertex(consumer, pose, -hw, -0.5F, z, 1, 1, 0, 0, -1, packedLight, packedOverlay);
            vertex(consumer, pose,  hw, -0.5F, z, 0, 1, 0, 0, -1, packedLight, packedOverlay);
            vertex(consumer, pose,  hw,  0.5F, z, 0, 0, 0, 0, -1, packedLight, packedOverlay);
            vertex(consumer, pose, -hw,  0.5F, z, 1, 0, 0, 0, -1, packedLight, packedOverlay);
        }
    }

    private static void vertex(VertexConsumer consumer, PoseStack.Pose pose,
                               float x, float y, float z, float u, float v,
                               float nx, float ny, float nz,
                               int packedLight, int packedOverlay) {
        // Every vertex gets the same four 255 values, so across a face only position, UV and
        // normal vary; position and normal both pass through the current pose.
        consumer.m_252986_(pose.m_252922_(), x, y, z)
                .m_6122_(255, 255, 255, 255)
                .m_7421_(u, v)
                .m_86008_(packedOverlay)
                .m_85969_(packedLight)
                .m_252939_(pose.m_252943_(), nx, ny, nz)
                .m_5752_();
    }
}
