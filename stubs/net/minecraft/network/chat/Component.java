// Stand-in for Minecraft's chat Component: literal or translated text, read as an English string.
package net.minecraft.network.chat;

import java.util.Arrays;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public final class Component {
    private final String key;
    private final String text;
    private final Object[] args;
    private ChatFormatting style;

    private Component(String key, String text, Object[] args) {
        this.key = key;
        this.text = text;
        this.args = args;
    }

    public static Component translatable(String key, Object... args) {
        return new Component(key, null, args);
    }

    public static Component literal(String text) {
        return new Component(null, text, new Object[0]);
    }

    public Component withStyle(ChatFormatting style) {
        this.style = style;
        return this;
    }

    /**
     * Translated text with its arguments filled in; an argument that is itself a component is
     * read as its string.
     */
    public String getString() {
        if (this.key == null) {
            return this.text;
        }
        Object[] values = Arrays.stream(this.args)
                .map(arg -> arg instanceof Component component ? component.getString() : arg)
                .toArray();
        // A bad pattern throws here; Minecraft shows the unformatted translation instead.
        return String.format(Language.getOrDefault(this.key), values);
    }

    @Override
    public String toString() {
        return this.getString();
    }
}
