/*
 * Loads a bone-rigged model and its animations from a JSON resource on the client and keeps them
 * as arrays. get() calls load() lazily, which reads the resource as UTF-8 text, parses it as a
 * JSON object and hands it to parse(). A missing resource or any exception along the way yields
 * the shared zero-bone EMPTY instance instead. parse() builds the bones, per-bone geometry and
 * animations, turning comma-separated integer strings back into floats by dividing by 1000. Only a
 * non-empty result is cached, so a failed load is tried again on the next get(), and animations
 * are then found by name through anim().
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.client.youyou;

import cn.lanvovik.graveyard_dimension_mod_1786019556.GraveyardDimensionMod;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;

/**
 * 悠悠模型数据，读取 {@code geo/youyou_free.json}：骨骼树、每根骨骼的顶点模型和动画。
 *
 * <p>数值在文件里以整数存储（乘以 1000），加载时还原成浮点数。
 */
public final class YouyouModelData {

    /**
     * Both load() and the log messages refer to this one resource location.
     */
    public static final ResourceLocation FILE =
            ResourceLocation.fromNamespaceAndPath("graveyard_dimension_mod_1786019556", "geo/youyou_free.json");

    /** 骨骼：parent 为父骨骼下标，-1 是根；(ox,oy,oz) 为骨骼原点。 */
    public record Bone(int parent, float ox, float oy, float oz) {
    }

    /** 一个动画关键帧：timeMs 毫秒，interp s=取最近帧 e=缓入缓出 c=Catmull-Rom 其他=线性；(x,y,z) 旋转为角度。 */
    public record Key(int timeMs, char interp, float x, float y, float z) {
    }

    /** 一条变换通道：哪根骨骼、旋转还是位移、时间轴关键帧。 */
    public record Channel(int bone, boolean rotation, Key[] keys) {
    }

    /** 一条动画。 */
    public record Anim(String name, int lengthMs, boolean loop, Channel[] channels) {
    }

    /** 单根骨骼的模型数据。 */
    public static final class BoneGeo {
        /** 展平的顶点 x,y,z 流 */
        public final float[] verts;
        /** 三角形数据 */
        public final int[] tris;
        /** 盒面贴图数据 */
        public final int[] boxes;

        /**
         * Arrays are stored as given; a bone with no geometry entry gets three zero-length arrays
         * rather than null.
         */
        BoneGeo(float[] verts, int[] tris, int[] boxes) {
            this.verts = verts;
            this.tris = tris;
            this.boxes = boxes;
        }
    }

    public final ResourceLocation texture;
    public final int texWidth;
    public final int texHeight;
    /** 模型根在 Y 轴上的偏移 */
    public final float groundY;
    /** 下标即骨骼号 */
    public final Bone[] bones;
    /** 顶点模型，与 {@code bones} 一一对应 */
    public final BoneGeo[] geo;
    public final Anim[] anims;
    /**
     * Name index filled once in the constructor; if two animations share a name, the later one in
     * the array wins.
     */
    private final Map<String, Anim> byName = new HashMap<>();

    private YouyouModelData(ResourceLocation texture, int w, int h, float groundY, Bone[] bones, BoneGeo[] geo, Anim[] anims) {
        this.texture = texture;
        this.texWidth = w;
        this.texHeight = h;
        this.groundY = groundY;
        this.bones = bones;
        this.geo = geo;
        this.anims = anims;
        for (Anim a : anims) {
            byName.put(a.name(), a);
        }
    }

    @Nullable
    public Anim anim(@Nullable String name) {
        return name == null ? null : byName.get(name);
    }

    /* ----------------------------- 加载 ----------------------------- */

    private static final YouyouModelData EMPTY = new YouyouModelData(
            ResourceLocation.withDefaultNamespace("texture/entity/missing"),
            1, 1, 24f, new Bone[0], new BoneGeo[0], new Anim[0]);

    /**
     * Stays null until a load returns at least one bone; guarded by get() being synchronized.
     */
    private static YouyouModelData cached;
    /**
     * Set on the first empty load so the warning in get() is logged once per run, not on every
     * call.
     */
    private static boolean complained;

    /**
     * A zero bone count is the marker for failed or missing data, which EMPTY always has.
     */
    public boolean isEmpty() {
        return bones.length == 0;
    }

    /** 取当前加载好的。第一次调用时加载，失败时返回空数据（悠悠暂时不显示）。 */
    public static synchronized YouyouModelData get() {
        // Each call with nothing cached runs a full load(), so repeated calls keep reading the
        // resource until it succeeds.
        if (cached == null) {
            YouyouModelData loaded = load();
            // 空数据不缓存，下次调用再试。只报一次，避免每帧刷日志。
            if (loaded.isEmpty()) {
                if (!complained) {
                    complained = true;
                    GraveyardDimensionMod.LOGGER.warn("悠悠模型数据 {} 还没就绪，这次先不渲染", FILE);
                }
                // The empty result is still returned so callers never get null; they can test it
                // with isEmpty().
                return loaded;
            }
            cached = loaded;
        }
        return cached;
    }

    /**
     * Any failure, including a missing key, a bad number or a non-object root, falls into the
     * catch and becomes EMPTY.
     */
    private static YouyouModelData load() {
        try {
            Optional<Resource> res = Minecraft.m_91087_().m_91098_().m_213713_(FILE);
            if (res.isEmpty()) {
                GraveyardDimensionMod.LOGGER.error("找不到悠悠的模型数据 {}，悠悠将不显示", FILE);
                return EMPTY;
            }
            String text;
            // The stream is closed by try-with-resources even if reading fails.
            try (InputStream in = res.get().m_215507_()) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            return parse(JsonParser.parseString(text).getAsJsonObject());
        } catch (Exception e) {
            GraveyardDimensionMod.LOGGER.error("读取悠悠模型数据 {} 失败", FILE, e);
            return EMPTY;
        }
    }

    /**
     * Values come in as integers scaled by 1000; for example an origin string "1500,-250,0"
     * becomes (1.5, -0.25, 0.0).
     */
    private static YouyouModelData parse(JsonObject root) {
        ResourceLocation tex = ResourceLocation.fromNamespaceAndPath(
                "graveyard_dimension_mod_1786019556", root.get("tex").getAsString());
        int tw = root.get("tw").getAsInt();
        int th = root.get("th").getAsInt();
        float groundY = root.get("groundY").getAsFloat();

        JsonArray boneArr = root.getAsJsonArray("bones");
        Bone[] bones = new Bone[boneArr.size()];
        for (int i = 0; i < bones.length; i++) {
            JsonObject b = boneArr.get(i).getAsJsonObject();
            // The origin is packed in one string, so at least three numbers are required or
            // indexing throws and the whole load fails.
            int[] o = ints(b.get("o").getAsString());
            bones[i] = new Bone(b.get("p").getAsInt(), o[0] / 1000f, o[1] / 1000f, o[2] / 1000f);
        }

        // Geometry entries are keyed by bone number "b" rather than by position, so they may come
        // in any order.
        JsonArray geoArr = root.getAsJsonArray("geo");
        BoneGeo[] geo = new BoneGeo[bones.length];
        Map<Integer, JsonObject> byBone = new HashMap<>();
        for (JsonElement e : geoArr) {
            JsonObject o = e.getAsJsonObject();
            // With duplicate bone numbers the last entry replaces earlier ones; numbers outside
            // 0..bones-1 are never read.
            byBone.put(o.get("b").getAsInt(), o);
        }
        for (int i = 0; i < geo.length; i++) {
            JsonObject o = byBone.get(i);
            // Keeps geo the same length as bones so a renderer can index both with one bone
            // number.
            if (o == null) {
                geo[i] = new BoneGeo(new float[0], new int[0], new int[0]);
                continue;
            }
            int[] vq = ints(o.get("v").getAsString());
            float[] verts = new float[vq.length];
            for (int k = 0; k < vq.length; k++) {
                verts[k] = vq[k] / 1000f;
            }
            // Only vertex coordinates are rescaled; triangle and box data stay as raw integers.
            geo[i] = new BoneGeo(verts, ints(o.get("t").getAsString()), ints(o.get("x").getAsString()));
        }

        JsonArray animArr = root.getAsJsonArray("anims");
        Anim[] anims = new Anim[animArr.size()];
        for (int i = 0; i < anims.length; i++) {
            JsonObject a = animArr.get(i).getAsJsonObject();
            JsonArray chArr = a.getAsJsonArray("ch");
            Channel[] channels = new Channel[chArr.size()];
            for (int c = 0; c < channels.length; c++) {
                JsonObject ch = chArr.get(c).getAsJsonObject();
                // A channel type "c" of 0 means rotation; any other value makes it a position
                // channel.
                channels[c] = new Channel(ch.get("b").getAsInt(),
                        ch.get("c").getAsInt() == 0,
                        keys(ch.get("k").getAsString()));
            }
            // Any non-zero "loop" value turns looping on.
            anims[i] = new Anim(a.get("n").getAsString(), a.get("ms").getAsInt(),
                    a.get("loop").getAsInt() != 0, channels);
        }

        GraveyardDimensionMod.LOGGER.info("悠悠模型数据就绪：{} 根骨骼 / {} 条动画（贴图 {}）", bones.length, anims.length, tex);
        return new YouyouModelData(tex, tw, th, groundY, bones, geo, anims);
    }

    /* ----------------------------- 解析小工具 ----------------------------- */

    private static int[] ints(String csv) {
        // An empty string gives an empty array rather than one parse of an empty token.
        if (csv == null || csv.isEmpty()) {
            return new int[0];
        }
        // Whitespace around each number is trimmed, but a non-numeric token throws
        // NumberFormatException, which load() turns into EMPTY.
        String[] parts = csv.split(",");
        int[] out = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            out[i] = Integer.parseInt(parts[i].trim());
        }
        return out;
    }

    /** "t;i;x,y,z|t;i;x,y,z" → Key[] */
    private static Key[] keys(String packed) {
        if (packed == null || packed.isEmpty()) {
            return new Key[0];
        }
        // Example: "0;l;0,90000,0|500;c;1000,0,0" splits into two keys, time 0 with mode 'l' and y
        // = 90, then time 500 with mode 'c' and x = 1.0.
        String[] items = packed.split("\\|");
        Key[] out = new Key[items.length];
        for (int i = 0; i < items.length; i++) {
            String[] parts = items[i].split(";");
            int time = Integer.parseInt(parts[0]);
            // Only the first character of the mode field is kept; an unknown one is treated as
            // linear when sampled.
            char interp = parts[1].charAt(0);
            // Exactly three comma-separated values are read, each divided by 1000 like the other
            // stored numbers.
            String[] v = parts[2].split(",");
            out[i] = new Key(time, interp,
                    Integer.parseInt(v[0]) / 1000f,
                    Integer.parseInt(v[1]) / 1000f,
                    Integer.parseInt(v[2]) / 1000f);
        }
        return out;
    }
}
