// Stand-in for Minecraft: a piece of chat or screen text, literal or translated.
package net.minecraft.network.chat;

import java.util.IllegalFormatException;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class Component {
    private final String text;
    private final Object[] args;
    private final boolean translated;

    private Component(String text, Object[] args, boolean translated) {
        this.text = text;
        this.args = args;
        this.translated = translated;
    }

    public static Component literal(String text) {
        return new Component(text, new Object[0], false);
    }

    /**
     * Text looked up by key in the language file; "%s" and "%1$s" in it take the arguments.
     */
    public static Component translatable(String key, Object... args) {
        return new Component(key, args, true);
    }

    /**
     * Formatting is not drawn by this host.
     */
    public Component withStyle(ChatFormatting... formats) {
        return this;
    }

    /**
     * The plain text, translated and with its arguments filled in.
     */
    public String getString() {
        if (!translated) {
            return text;
        }
        Object[] strings = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            strings[i] = args[i] instanceof Component component ? component.getString() : String.valueOf(args[i]);
        }
        String pattern = Language.getInstance().getOrDefault(text);
        try {
            return String.format(Locale.ROOT, pattern, strings);
        } catch (IllegalFormatException e) {
            // A translation that is not a valid pattern is shown as written.
            return pattern;
        }
    }

    @Override
    public String toString() {
        return getString();
    }
}
