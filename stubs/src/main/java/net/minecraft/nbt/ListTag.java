// Stand-in for Minecraft's ListTag: an ordered list of tags of one type, kept in memory.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends java.util.AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type = 0;

    @Override public Tag get(int i) { return list.get(i); }
    @Override public int size() { return list.size(); }

    @Override public void add(int i, Tag t) {
        if (!accepts(t)) throw new UnsupportedOperationException("Wrong tag type " + t.getId() + " for list of " + type);
        if (type == 0) type = t.getId();
        list.add(i, t);
    }

    @Override public Tag remove(int i) {
        Tag t = list.remove(i);
        if (list.isEmpty()) type = 0;
        return t;
    }

    private boolean accepts(Tag t) { return type == 0 || type == t.getId(); }

    /** Type id of the elements (0 when empty). */
    public int m_7264_() { return type; }

    /** Element i as a compound, or an empty compound when it is not one. */
    public CompoundTag m_128728_(int i) {
        if (i >= 0 && i < list.size() && list.get(i) instanceof CompoundTag c) return c;
        return new CompoundTag();
    }

    /** Element i as text, or "" when it is not a string. */
    public String m_128778_(int i) {
        if (i >= 0 && i < list.size() && list.get(i) instanceof StringTag s) return s.m_7916_();
        return "";
    }

    @Override public byte getId() { return 9; }

    @Override public void write(DataOutput out) throws IOException {
        out.writeByte(type);
        out.writeInt(list.size());
        for (Tag t : list) t.write(out);
    }

    @Override public ListTag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag t : list) copy.add(t.m_6426_());
        return copy;
    }
}
