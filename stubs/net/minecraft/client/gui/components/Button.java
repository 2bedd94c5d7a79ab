// Stand-in for Minecraft's Button: a labelled rectangle that runs its action when pressed while
// active.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class Button {
    public static final int ACTIVE_COLOUR = 0xFFFFFFFF;
    public static final int INACTIVE_COLOUR = 0xFFA0A0A0;

    public boolean active = true;
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private final OnPress onPress;
    private Component message;

    private Button(Component message, OnPress onPress, int x, int y, int width, int height) {
        this.message = message;
        this.onPress = onPress;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public static Builder builder(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    public void setMessage(Component message) {
        this.message = message;
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= this.x && mouseX < this.x + this.width && mouseY >= this.y && mouseY < this.y + this.height;
    }

    public void onPress() {
        this.onPress.onPress(this);
    }

    /**
     * Its message, centred, in white when active and grey when not.
     */
    public void extractRenderState(GuiGraphicsExtractor graphics, Font font) {
        // Only the label is drawn, with no background sprite behind it, unlike Minecraft's button.
        graphics.text(font, this.message, this.x + (this.width - font.width(this.message)) / 2,
                this.y + (this.height - 8) / 2, this.active ? ACTIVE_COLOUR : INACTIVE_COLOUR, true);
    }

    @FunctionalInterface
    public interface OnPress {
        void onPress(Button button);
    }

    public static final class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        private Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder bounds(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public Button build() {
            return new Button(this.message, this.onPress, this.x, this.y, this.width, this.height);
        }
    }
}
