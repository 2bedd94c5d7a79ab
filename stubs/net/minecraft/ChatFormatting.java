// Stand-in for Minecraft's ChatFormatting: the colours the mod styles its labels with.
package net.minecraft;

public enum ChatFormatting {
    BLACK,
    GOLD,
    AQUA,
    DARK_GRAY
}
