// Stand-in for Minecraft's InteractionResult: whether a use did something.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS,
    FAIL;

    public boolean consumesAction() {
        return this == SUCCESS;
    }
}
