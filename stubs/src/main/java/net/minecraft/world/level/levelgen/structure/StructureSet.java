// Stand-in for Minecraft's StructureSet: the structures one placement puts into a level (a data file
// worldgen/structure_set/<name>.json) with its plain random_spread placement: one candidate chunk per region.
package net.minecraft.world.level.levelgen.structure;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;

public record StructureSet(List<Entry> structures, int spacing, int separation, int salt) {
    public record Entry(Structure structure, int weight) {
    }

    /** The set from its data file; structure ids are looked up with the given function. */
    public static StructureSet fromJson(JsonObject json, Function<ResourceLocation, Structure> structureById) {
        List<Entry> entries = new ArrayList<>();
        for (JsonElement e : json.getAsJsonArray("structures")) {
            JsonObject o = e.getAsJsonObject();
            entries.add(new Entry(structureById.apply(ResourceLocation.m_135820_(o.get("structure").getAsString())),
                    o.get("weight").getAsInt()));
        }
        JsonObject placement = json.getAsJsonObject("placement");
        return new StructureSet(entries, placement.get("spacing").getAsInt(), placement.get("separation").getAsInt(),
                placement.get("salt").getAsInt());
    }

    /** Region (spacing x spacing chunks) coordinate of a chunk coordinate. */
    public int region(int chunkCoord) {
        return Math.floorDiv(chunkCoord, spacing);
    }

    private RandomSource random(long seed, int regionX, int regionZ) {
        return RandomSource.m_216335_(seed ^ salt ^ (regionX * 0x9E3779B97F4A7C15L) ^ (regionZ * 0xC2B2AE3D27D4EB4FL));
    }

    /** The region's one candidate start chunk: an offset below spacing - separation, seeded from the world seed and salt. */
    public ChunkPos candidate(long seed, int regionX, int regionZ) {
        RandomSource random = random(seed, regionX, regionZ);
        int limit = spacing - separation;
        return new ChunkPos(regionX * spacing + random.m_188503_(limit), regionZ * spacing + random.m_188503_(limit));
    }

    /** Which of the set's structures goes at the region's candidate, drawn by weight. */
    public Structure pick(long seed, int regionX, int regionZ) {
        int total = structures.stream().mapToInt(Entry::weight).sum();
        int roll = random(seed + 1, regionX, regionZ).m_188503_(total);
        for (Entry entry : structures) {
            roll -= entry.weight();
            if (roll < 0) return entry.structure();
        }
        return structures.get(structures.size() - 1).structure();
    }
}
