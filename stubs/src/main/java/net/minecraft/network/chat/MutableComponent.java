package net.minecraft.network.chat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraftforge.fml.ModList;

/** Stand-in for Minecraft 1.20.1: translations come from assets/<mod>/lang/en_us.json of the loaded mods. */
public final class MutableComponent implements Component {
    private static final Pattern ARGUMENT = Pattern.compile("%(?:(\\d+)\\$)?s");
    private static Map<String, String> language;
    private final String text, key;
    private final Object[] args;
    private ChatFormatting formatting;

    MutableComponent(String text, String key, Object... args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent m_130940_(ChatFormatting formatting) {
        this.formatting = formatting;
        return this;
    }

    /** Host: the colour given with withStyle, or null. */
    public ChatFormatting formatting() { return formatting; }

    /**
     * A placeholder past the last argument becomes an empty string, and "%%" is not turned into
     * "%" as Minecraft's translatable text does.
     */
    @Override public String getString() {
        if (key == null) return text;
        Matcher m = ARGUMENT.matcher(language().getOrDefault(key, key));
        StringBuilder out = new StringBuilder();
        for (int next = 0; m.find(); ) {
            int index = m.group(1) == null ? next++ : Integer.parseInt(m.group(1)) - 1;
            Object arg = index < args.length ? args[index] : "";
            m.appendReplacement(out, Matcher.quoteReplacement(arg instanceof Component c ? c.getString() : String.valueOf(arg)));
        }
        return m.appendTail(out).toString();
    }

    @Override public String toString() { return getString(); }

    private static synchronized Map<String, String> language() {
        if (language != null) return language;
        language = new HashMap<>();
        for (String mod : ModList.get().loadedMods()) {
            var url = MutableComponent.class.getClassLoader().getResource("assets/" + mod + "/lang/en_us.json");
            if (url == null) continue;
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                language.putAll(new Gson().<Map<String, String>>fromJson(reader, new TypeToken<Map<String, String>>() {}.getType()));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return language;
    }
}
