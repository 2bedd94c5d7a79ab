// Stand-in for Minecraft's InputConstants: only the key type the mod's key mappings name.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    private InputConstants() {
    }

    public enum Type {
        KEYSYM
    }
}
