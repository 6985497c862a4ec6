// Stand-in for Minecraft's EntityDataSerializer: names the value type of a synched entry
// (values are kept as they are, one process plays both sides).
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
}
