// Stand-in for Minecraft's KeyMapping: a named key that counts its presses until they are read.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.resources.Identifier;

public class KeyMapping {
    private final String name;
    private final int key;
    private final Category category;
    private int clickCount;

    /**
     * The type is ignored here; Minecraft uses it to build the bound key.
     */
    public KeyMapping(String name, InputConstants.Type type, int key, Category category) {
        this.name = name;
        this.key = key;
        this.category = category;
    }

    public int getKey() {
        return this.key;
    }

    /**
     * One press of the key.
     */
    public void click() {
        ++this.clickCount;
    }

    /**
     * Reads one press, if any is left.
     */
    public boolean consumeClick() {
        if (this.clickCount == 0) {
            return false;
        }
        --this.clickCount;
        return true;
    }

    @Override
    public String toString() {
        return this.name + " in " + this.category.id();
    }

    public record Category(Identifier id) {
    }
}
