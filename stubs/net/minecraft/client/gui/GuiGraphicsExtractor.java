// Stand-in for Minecraft's GuiGraphicsExtractor: records each text drawn instead of drawing it.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphicsExtractor {
    private final List<Text> texts = new ArrayList<>();

    public void text(Font font, Component text, int x, int y, int colour, boolean shadow) {
        // Font and shadow are ignored here; Minecraft draws with both.
        this.texts.add(new Text(text.getString(), x, y, colour));
    }

    public List<Text> texts() {
        return this.texts;
    }

    public record Text(String text, int x, int y, int colour) {
    }
}
