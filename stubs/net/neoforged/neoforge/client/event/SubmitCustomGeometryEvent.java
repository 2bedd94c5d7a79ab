// Stand-in for NeoForge's SubmitCustomGeometryEvent: posted each frame for mods to submit
// geometry.
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.LevelRenderState;
import net.neoforged.bus.api.Event;

public class SubmitCustomGeometryEvent extends Event {
    private final LevelRenderState levelRenderState;
    private final PoseStack poseStack;
    private final SubmitNodeCollector collector;

    public SubmitCustomGeometryEvent(LevelRenderState levelRenderState, PoseStack poseStack, SubmitNodeCollector collector) {
        this.levelRenderState = levelRenderState;
        this.poseStack = poseStack;
        this.collector = collector;
    }

    public LevelRenderState getLevelRenderState() {
        return this.levelRenderState;
    }

    public PoseStack getPoseStack() {
        return this.poseStack;
    }

    public SubmitNodeCollector getSubmitNodeCollector() {
        return this.collector;
    }
}
