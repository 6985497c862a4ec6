// Stand-in for Minecraft's Component: a chat text (literal or translated, with siblings) that reads
// as a player would see it; translation keys resolve through the mod's en_us.json.
package net.minecraft.network.chat;

public interface Component {
    /** The text as shown, translations resolved, siblings appended. */
    String getString();

    /** copy: a mutable copy with the same contents, style and siblings. */
    MutableComponent m_6881_();

    /** literal */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    /** translatable */
    static MutableComponent m_237115_(String key) {
        return new MutableComponent(null, key, new Object[0]);
    }

    /** translatable with arguments */
    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    /** empty */
    static MutableComponent m_237119_() {
        return m_237113_("");
    }
}
