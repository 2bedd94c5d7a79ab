// Stand-in for Minecraft's PoseStack: a stack of translations.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Each pose here is only a translation, unlike Minecraft, where a pose is a full matrix.
 */
public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        this.poses.push(new Pose(0.0, 0.0, 0.0));
    }

    public void pushPose() {
        Pose last = this.last();
        this.poses.push(new Pose(last.x, last.y, last.z));
    }

    public void popPose() {
        this.poses.pop();
    }

    public void translate(double x, double y, double z) {
        Pose last = this.poses.pop();
        this.poses.push(new Pose(last.x + x, last.y + y, last.z + z));
    }

    public Pose last() {
        return this.poses.peek();
    }

    /**
     * A translation; a vertex given in a pose is moved by it.
     */
    public static final class Pose {
        public final double x;
        public final double y;
        public final double z;

        public Pose(double x, double y, double z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }
}
