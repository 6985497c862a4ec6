/*
 * Checks the client settings for the Youyou model in two ways: by loading a written TOML file and
 * measuring what a rendered frame draws, and by calling the style parser directly on aliases. The
 * render test first measures the defaults, then loads every registered config from a temporary
 * directory and reloads resources before measuring again. The finally block sets the style back to
 * free and the scale back to 47, then reloads, so later tests draw the default model.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import cn.lanvovik.graveyard_dimension_mod_1786019556.config.ModConfig.YouyouStyle;
import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.ModEntities;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.CardTestBase;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraftforge.fml.ModLoadingContext;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModConfigTest extends CardTestBase {

    /** J29: the client config file picks the Youyou model's style and size, seen in what the renderer draws. */
    @Test
    void theClientConfigFileSetsHowYouyouIsDrawn(@TempDir Path configDir) throws Exception {
        spawn(ModEntities.YOUYOU.get(), 0, 4); // in view of the player, who faces south
        Files.writeString(configDir.resolve("graveyard_dimension_mod_1786019556-client.toml"),
                "[youyou]\nyouyouModelStyle = \"box\"\nyouyouModelScalePercent = 94\n");
        try {
            host.tick(1);
            // The heights follow the scale: 47 % gives 0.235 blocks, and 94 % gives 0.47, exactly
            // twice that.
            assertEquals(List.of(3, 0.235f), drawnYouyou()); // defaults: free mesh (one triangle), 47 %

            for (var config : ModLoadingContext.get().getConfigs()) config.load(configDir);
            // The model is measured only after a resource reload that follows the config load.
            Minecraft.m_91087_().reloadResources();
            assertEquals(YouyouStyle.BOX, ModConfig.youyouStyle());
            assertEquals(0.94f, ModConfig.youyouScale());
            assertEquals(List.of(24, 0.47f), drawnYouyou()); // one box of six faces, twice as tall

            // A size past the range (10 to 200 %) is taken as its top.
            Files.writeString(configDir.resolve("graveyard_dimension_mod_1786019556-client.toml"),
                    "[youyou]\nyouyouModelScalePercent = 500\n");
            for (var config : ModLoadingContext.get().getConfigs()) config.load(configDir);
            // 500 is above the 200 % top of the range, so it is clamped and the scale reads 2.0.
            assertEquals(2.0f, ModConfig.youyouScale());
        } finally {
            ModConfig.YOUYOU_MODEL_STYLE.set("free");
            ModConfig.YOUYOU_MODEL_SCALE.set(47);
            Minecraft.m_91087_().reloadResources();
        }
    }

    /** Vertex count and height (blocks, to 1/1000) of the Youyou model in one frame. */
    private static List<Object> drawnYouyou() {
        Minecraft mc = Minecraft.m_91087_();
        mc.renderFrame(0f);
        List<Vector3f> drawn = mc.m_91269_().m_110104_().positions(RenderType.m_110458_(
                cn.lanvovik.graveyard_dimension_mod_1786019556.client.youyou.YouyouModelData.get().texture));
        // Height is the spread between the highest and lowest y. With no vertices, both ends fall
        // back to 0, giving a height of 0.
        double top = drawn.stream().mapToDouble(v -> v.y).max().orElse(0), bottom = drawn.stream().mapToDouble(v -> v.y).min().orElse(0);
        // Rounding to thousandths lets the float height compare equal; for example, 0.2349999
        // becomes 0.235.
        return List.of(drawn.size(), Math.round((top - bottom) * 1000) / 1000f);
    }

    @Test
    void styleAcceptsEveryAliasAndFallsBackOnUnknownText() {
        // Parsing trims spaces and ignores case, and it accepts non-English aliases too. Text it
        // doesn't know, such as "round", and null both return the fallback argument.
        assertEquals(YouyouStyle.FREE, YouyouStyle.parse(" Mesh ", YouyouStyle.BOX));
        assertEquals(YouyouStyle.FREE, YouyouStyle.parse("自由网格", YouyouStyle.BOX));
        assertEquals(YouyouStyle.BOX, YouyouStyle.parse("CUBE", YouyouStyle.FREE));
        assertEquals(YouyouStyle.BOX, YouyouStyle.parse("方格", YouyouStyle.FREE));
        assertEquals(YouyouStyle.BOX, YouyouStyle.parse("round", YouyouStyle.BOX));
        assertEquals(YouyouStyle.FREE, YouyouStyle.parse(null, YouyouStyle.FREE));
    }
}
