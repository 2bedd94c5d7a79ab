/*
 * Draws a wireframe box for each block position the current shape would place, on every
 * custom-geometry submission on the client. It does nothing unless a player and level exist,
 * placement and preview are both on, the crosshair is on a block, and a block item that is not an
 * EntityBlock is held. Positions come from ShapePlacementCalculator, using the clicked anchor,
 * axes built from the player and the hit face, and the settings from ClientPlaceConfig. Each
 * position is then checked with its own BlockPlaceContext and coloured as anchor, placeable or
 * blocked.
 */
package dev.drasadex.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.drasadex.DrasaDex;
import dev.drasadex.config.PlacementSettings;
import dev.drasadex.placement.PlacementAxes;
import dev.drasadex.placement.ShapePlacementCalculator;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.SubmitCustomGeometryEvent;

@EventBusSubscriber(modid = DrasaDex.MOD_ID, value = Dist.CLIENT)
public final class PlacementPreviewRenderer {
    /**
     * RGB triples from 0 to 255 for the three box states; ALPHA applies to all of them, and
     * LINE_WIDTH is set on every vertex.
     */
    private static final int VALID_R = 0;
    private static final int VALID_G = 123;
    private static final int VALID_B = 255;
    private static final int BLOCKED_R = 255;
    private static final int BLOCKED_G = 70;
    private static final int BLOCKED_B = 70;
    private static final int ANCHOR_R = 255;
    private static final int ANCHOR_G = 200;
    private static final int ANCHOR_B = 0;
    private static final int ALPHA = 180;
    private static final float LINE_WIDTH = 2.0F;

    private PlacementPreviewRenderer() {
    }

    @SubscribeEvent
    public static void onSubmitCustomGeometry(SubmitCustomGeometryEvent event) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || minecraft.level == null) {
            return;
        }

        PlacementSettings settings = ClientPlaceConfig.get();
        if (!settings.enabled() || !settings.preview()) {
            return;
        }

        // The pattern check also rejects a null hit result, and the type check rejects a block hit
        // that reports a miss.
        if (!(minecraft.hitResult instanceof BlockHitResult hitResult) || hitResult.getType() != HitResult.Type.BLOCK) {
            return;
        }

        HeldBlock heldBlock = heldBlock(minecraft);
        // Blocks that carry a block entity get no preview at all.
        if (heldBlock == null || heldBlock.blockItem().getBlock() instanceof EntityBlock) {
            return;
        }

        // The base context resolves the anchor as vanilla placement does: getClickedPos may be the
        // hit block itself when it is replaceable, or its neighbour on the hit face.
        BlockPlaceContext baseContext = new BlockPlaceContext(minecraft.player, heldBlock.hand(), heldBlock.stack(), hitResult);
        BlockPos anchor = baseContext.getClickedPos();
        PlacementAxes axes = PlacementAxes.fromFace(minecraft.player, hitResult.getDirection());
        Vec3 cameraPos = event.getLevelRenderState().cameraRenderState.pos;

        for (BlockPos pos : ShapePlacementCalculator.calculate(anchor, axes, settings, true)) {
            boolean isAnchor = pos.equals(anchor);
            BlockPlaceContext ctx = BlockPlaceContext.at(baseContext, pos, hitResult.getDirection());
            // BlockPlaceContext.at can move the clicked position off a block that is not
            // replaceable, so a position counts as placeable only if the context still points at
            // it and canPlace agrees.
            boolean canPlace = ctx.getClickedPos().equals(pos) && ctx.canPlace();
            // The anchor colour wins over both the valid and blocked colours, whatever canPlace
            // says.
            int r = isAnchor ? ANCHOR_R : (canPlace ? VALID_R : BLOCKED_R);
            int g = isAnchor ? ANCHOR_G : (canPlace ? VALID_G : BLOCKED_G);
            int b = isAnchor ? ANCHOR_B : (canPlace ? VALID_B : BLOCKED_B);

            PoseStack poseStack = event.getPoseStack();
            // Boxes are built in block-local 0 to 1 coordinates, so the pose is moved to the
            // block's offset from the camera and popped afterwards, keeping offsets from adding up
            // across positions.
            poseStack.pushPose();
            poseStack.translate(
                pos.getX() - cameraPos.x,
                pos.getY() - cameraPos.y,
                pos.getZ() - cameraPos.z
            );

            event.getSubmitNodeCollector().submitCustomGeometry(
                poseStack,
                RenderTypes.linesTranslucent(),
                (pose, buffer) -> renderBox(pose, buffer, r, g, b, ALPHA)
            );

            poseStack.popPose();
        }
    }

    /**
     * The main hand wins when both hands hold block items; the result is null when neither does.
     */
    private static HeldBlock heldBlock(Minecraft minecraft) {
        ItemStack mainHand = minecraft.player.getMainHandItem();
        if (mainHand.getItem() instanceof BlockItem mainItem) {
            return new HeldBlock(InteractionHand.MAIN_HAND, mainHand, mainItem);
        }

        ItemStack offHand = minecraft.player.getOffhandItem();
        if (offHand.getItem() instanceof BlockItem offItem) {
            return new HeldBlock(InteractionHand.OFF_HAND, offHand, offItem);
        }

        return null;
    }

    private static void renderBox(PoseStack.Pose pose, VertexConsumer consumer, int r, int g, int b, int a) {
        // The twelve box edges, inset slightly from the block bounds.
        final float min = 0.002F;
        final float max = 0.998F;

        // Bottom ring first, then the top ring, then the four vertical edges.
        line(pose, consumer, min, min, min, max, min, min, r, g, b, a);
        line(pose, consumer, max, min, min, max, min, max, r, g, b, a);
        line(pose, consumer, max, min, max, min, min, max, r, g, b, a);
        line(pose, consumer, min, min, max, min, min, min, r, g, b, a);

        line(pose, consumer, min, max, min, max, max, min, r, g, b, a);
        line(pose, consumer, max, max, min, max, max, max, r, g, b, a);
        line(pose, consumer, max, max, max, min, max, max, r, g, b, a);
        line(pose, consumer, min, max, max, min, max, min, r, g, b, a);

        line(pose, consumer, min, min, min, min, max, min, r, g, b, a);
        line(pose, consumer, max, min, min, max, max, min, r, g, b, a);
        line(pose, consumer, max, min, max, max, max, max, r, g, b, a);
        line(pose, consumer, min, min, max, min, max, max, r, g, b, a);
    }

    private static void line(PoseStack.Pose pose, VertexConsumer consumer, float x1, float y1, float z1,
                             float x2, float y2, float z2, int r, int g, int b, int a) {
        // Each edge is one two-vertex segment whose normal is its unit direction; for example, min
        // to max along x gives length 0.996 and normal (1, 0, 0).
        float dx = x2 - x1;
        float dy = y2 - y1;
        float dz = z2 - z1;
        float len = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
        // A zero-length segment is skipped, since dividing by its length would give a non-number
        // normal.
        if (len == 0.0F) {
            return;
        }

        float nx = dx / len;
        float ny = dy / len;
        float nz = dz / len;

        consumer.addVertex(pose, x1, y1, z1).setColor(r, g, b, a).setNormal(pose, nx, ny, nz).setLineWidth(LINE_WIDTH);
        consumer.addVertex(pose, x2, y2, z2).setColor(r, g, b, a).setNormal(pose, nx, ny, nz).setLineWidth(LINE_WIDTH);
    }

    private record HeldBlock(InteractionHand hand, ItemStack stack, BlockItem blockItem) {
    }
}
