/*
 * Builds a Forge config spec with one "youyou" section holding a style string restricted to free
 * or box (default free) and a scale percentage limited to 10–200 (default 47), then offers typed
 * getters for both. The static block assigns SPEC and both value fields in one pass, and each
 * getter falls back to FREE or 0.47 when reading its value throws.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.config;

import cn.lanvovik.graveyard_dimension_mod_1786019556.GraveyardDimensionMod;

import java.util.List;
import java.util.Locale;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * 模组配置
 */
public final class ModConfig {

    public static final ForgeConfigSpec SPEC;

    /** 悠悠的模型风格 */
    public static final ForgeConfigSpec.ConfigValue<String> YOUYOU_MODEL_STYLE;

    /** 悠悠的显示大小（百分比）；只影响外观 */
    public static final ForgeConfigSpec.IntValue YOUYOU_MODEL_SCALE;

    public enum YouyouStyle {
        FREE, BOX;

        /**
         * Trims and lowercases with Locale.ROOT before matching, so " Cube " returns BOX, while
         * null or any unlisted text returns fallback instead of throwing.
         */
        public static YouyouStyle parse(String raw, YouyouStyle fallback) {
            if (raw == null) return fallback;
            switch (raw.trim().toLowerCase(Locale.ROOT)) {
                case "free", "mesh", "自由网格" -> {
                    return FREE;
                }
                case "box", "cube", "方格" -> {
                    return BOX;
                }
                default -> {
                    return fallback;
                }
            }
        }
    }

    static {
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();
        // Every define call between push and pop lands under the youyou section, so new keys for
        // this section belong before b.pop().
        b.comment("墓地维度配置").push("youyou");
        YOUYOU_MODEL_STYLE = b
                .comment("悠悠的模型风格：free = 自由网格（圆角曲面，直接用上传的 .bbmodel），"
                        + "box = 方格（每个部件拟合成方块）")
                .defineInList("youyouModelStyle", "free", List.of("free", "box"));
        YOUYOU_MODEL_SCALE = b
                .comment("悠悠的显示大小（百分比，47 = 和卡图比例一致；只影响外观）")
                .defineInRange("youyouModelScalePercent", 47, 10, 200);
        b.pop();
        SPEC = b.build();
    }

    private ModConfig() {
    }

    public static YouyouStyle youyouStyle() {
        try {
            return YouyouStyle.parse(YOUYOU_MODEL_STYLE.get(), YouyouStyle.FREE);
        } catch (RuntimeException e) {
            GraveyardDimensionMod.LOGGER.warn("悠悠模型风格配置读取失败，按 free 处理", e);
            return YouyouStyle.FREE;
        }
    }

    /** 外观缩放系数（配置百分比 / 100） */
    public static float youyouScale() {
        try {
            // Float division: the default 47 gives 0.47, and the range ends 10 and 200 give 0.1
            // and 2.0.
            return YOUYOU_MODEL_SCALE.get() / 100.0f;
        } catch (RuntimeException e) {
            return 0.47f;
        }
    }
}
