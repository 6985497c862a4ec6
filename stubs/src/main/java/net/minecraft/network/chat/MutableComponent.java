// Stand-in for Minecraft's MutableComponent: a literal text or a translation key with arguments,
// plus chat formatting and appended siblings.
package net.minecraft.network.chat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.ChatFormatting;

/**
 * Keeps a literal or a translation key with arguments, plus formats and siblings that are only
 * recorded; getString fills %s, %n$s and %% from the arguments, then appends each sibling's text.
 * Unlike Minecraft, which translates through the selected language, this stub reads only the mod's
 * en_us.json from the classpath, once, so any key not in that file, vanilla ones included, shows
 * as itself.
 */
public class MutableComponent implements Component {
    private static final String LANG = "/assets/graveyard_dimension_mod_1786019556/lang/en_us.json";
    private static Map<String, String> lang;

    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<ChatFormatting> formats = new ArrayList<>();
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    /** append */
    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    /** withStyle */
    public MutableComponent m_130940_(ChatFormatting format) {
        formats.add(format);
        return this;
    }

    @Override
    public MutableComponent m_6881_() {
        MutableComponent copy = new MutableComponent(literal, key, args);
        copy.formats.addAll(formats);
        copy.siblings.addAll(siblings);
        return copy;
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(key == null ? literal : translate());
        for (Component c : siblings) sb.append(c.getString());
        return sb.toString();
    }

    private String translate() {
        String pattern = translations().get(key);
        if (pattern == null) return key;
        StringBuilder sb = new StringBuilder();
        int next = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c != '%' || i + 1 >= pattern.length()) {
                sb.append(c);
                continue;
            }
            char d = pattern.charAt(i + 1);
            if (d == '%') {
                sb.append('%');
                i++;
            } else if (d == 's') {
                sb.append(arg(next++));
                i++;
            } else {
                int j = i + 1;
                while (j < pattern.length() && Character.isDigit(pattern.charAt(j))) j++;
                if (j > i + 1 && pattern.startsWith("$s", j)) {
                    sb.append(arg(Integer.parseInt(pattern.substring(i + 1, j)) - 1));
                    i = j + 1;
                } else {
                    sb.append(c);
                }
            }
        }
        return sb.toString();
    }

    private String arg(int i) {
        if (i < 0 || i >= args.length) return "";
        Object a = args[i];
        return a instanceof Component c ? c.getString() : String.valueOf(a);
    }

    private static synchronized Map<String, String> translations() {
        if (lang == null) {
            lang = new HashMap<>();
            try (InputStream in = MutableComponent.class.getResourceAsStream(LANG)) {
                if (in != null) {
                    Map<String, String> read = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                            new TypeToken<Map<String, String>>() {}.getType());
                    if (read != null) lang.putAll(read);
                }
            } catch (Exception e) {
                throw new RuntimeException("Cannot read " + LANG, e);
            }
        }
        return lang;
    }
}
