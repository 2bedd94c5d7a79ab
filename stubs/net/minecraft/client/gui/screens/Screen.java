// Stand-in for Minecraft's Screen: a sized panel of buttons that is drawn and clicked.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Minecraft minecraft;
    protected final Font font;
    protected final Component title;
    public int width;
    public int height;
    private final List<Button> widgets = new ArrayList<>();

    protected Screen(Minecraft minecraft, Font font, Component title) {
        this.minecraft = minecraft;
        this.font = font;
        this.title = title;
    }

    /**
     * Sizes the screen and builds its widgets anew.
     */
    public final void init(int width, int height) {
        this.width = width;
        this.height = height;
        this.widgets.clear();
        this.init();
    }

    protected void init() {
    }

    protected <T extends Button> T addRenderableWidget(T widget) {
        this.widgets.add(widget);
        return widget;
    }

    /**
     * Presses the first active button under the point.
     */
    public boolean mouseClicked(double mouseX, double mouseY) {
        for (Button widget : this.widgets) {
            if (widget.active && widget.isMouseOver(mouseX, mouseY)) {
                widget.onPress();
                return true;
            }
        }
        return false;
    }

    /**
     * Both background methods draw nothing in this stub, whereas Minecraft's screen paints a
     * background behind its widgets.
     */
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
    }

    public void extractTransparentBackground(GuiGraphicsExtractor graphics) {
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        for (Button widget : this.widgets) {
            widget.extractRenderState(graphics, this.font);
        }
    }

    public boolean isPauseScreen() {
        return true;
    }

    public void onClose() {
        this.minecraft.setScreen(null);
    }

    public void removed() {
    }
}
