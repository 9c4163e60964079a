/*
 * A biome brush reads a TargetBiome string from the stack's custom data, shows it in the tooltip,
 * and on use turns two clicked blocks into a box repainted with that biome. The first use stores a
 * corner in SimpleOneBlockMAIN.brushSelections under the player's UUID. The second use checks the
 * distance, widens the box to 4-aligned columns over the full world height, runs fillbiome in
 * 32-block slices, consumes one brush and clears the entry. Sneak-use clears a pending corner
 * instead.
 */
package com.obnevio.simpleoneblock;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1928;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

public class BiomePaintItem extends class_1792 {

    /**
     * Largest allowed straight-line distance between the two corners, shown in the tooltip and
     * enforced on the second click.
     */
    private final int maxRange;

    public BiomePaintItem(class_1792.class_1793 settings, int maxRange) {
        super(settings);
        this.maxRange = maxRange;
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type) {
        class_9279 customData = stack.method_57824(class_9334.field_49628);

        // If it has an assigned biome, show the Paint Brush specs
        if (customData != null && customData.method_57461().method_10545("TargetBiome")) {
            String biome = customData.method_57461().method_10558("TargetBiome");
            tooltip.add(class_2561.method_43470("Target Biome: " + biome).method_27695(class_124.field_1080, class_124.field_1056));
            tooltip.add(class_2561.method_43470("Max Range: " + maxRange + " Blocks").method_27692(class_124.field_1063));
            tooltip.add(class_2561.method_43470("Height: Full World Column").method_27692(class_124.field_1075));
        } else {
            // Otherwise show the Unassigned Blank Template warning
            tooltip.add(class_2561.method_43470("Target Biome: Unassigned (Blank Template)").method_27695(class_124.field_1054, class_124.field_1056));
        }
        super.method_7851(stack, context, tooltip, type);
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        class_9279 customData = stack.method_57824(class_9334.field_49628);

        // A stack with no custom data or no TargetBiome key cannot paint; the use ends here, and
        // only the server side sends the warning, so the player sees it once.
        if (customData == null || !customData.method_57461().method_10545("TargetBiome")) {
            if (!world.method_8608()) {
                user.method_7353(class_2561.method_43470("§cThis paint brush is blank! You must earn one from a phase chest."), true);
            }
            return class_1271.method_22430(stack);
        }

        // Everything below reads or changes the shared selection map and the world, so the client
        // side returns before reaching it.
        if (world.method_8608()) return class_1271.method_22427(stack);

        // Sneak-Right-Click to cancel an active selection safely
        if (user.method_5715()) {
            // Only a player with a stored corner gets the message, and only that player's entry is
            // removed.
            if (SimpleOneBlockMAIN.brushSelections.containsKey(user.method_5667())) {
                SimpleOneBlockMAIN.brushSelections.remove(user.method_5667());
                user.method_7353(class_2561.method_43470("§eBiome selection cancelled."), true);
            }
            return class_1271.method_22427(stack);
        }

        String targetBiome = customData.method_57461().method_10558("TargetBiome");

        // The ray reaches 5 blocks from the eye along the look direction; if it hits no block, the
        // code falls through to the final return without storing or painting anything.
        class_243 eyePos = user.method_5836(1.0F);
        class_243 rotation = user.method_5828(1.0F);
        class_243 reach = eyePos.method_1019(rotation.method_1021(5.0D));
        class_3965 rayResult = world.method_17742(new class_3959(eyePos, reach, class_3959.class_3960.field_17559, class_3959.class_242.field_1348, user));

        if (rayResult.method_17783() == class_239.class_240.field_1332 && world instanceof class_3218 serverWorld) {
            class_2338 currentPos = rayResult.method_17777();
            UUID uuid = user.method_5667();

            // A stored corner means this is the second click; otherwise the hit block becomes
            // corner 1.
            if (SimpleOneBlockMAIN.brushSelections.containsKey(uuid)) {
                class_2338 pos1 = SimpleOneBlockMAIN.brushSelections.get(uuid);

                // --- RANGE VALIDATION ENFORCEMENT ---
                double distance = Math.sqrt(pos1.method_10262(currentPos));
                // The distance is Euclidean and includes Y, so corners (0,64,0) and (30,64,40)
                // give 50. When it exceeds maxRange the stored corner is kept, letting the player
                // pick a nearer second corner.
                if (distance > maxRange) {
                    user.method_7353(class_2561.method_43470("§cSelection is too large! Maximum range is " + maxRange + " blocks."), true);
                    return class_1271.method_22427(stack);
                }

                // Align to 4-block grid on X and Z
                int minX = (Math.min(pos1.method_10263(), currentPos.method_10263()) >> 2) << 2;
                int minZ = (Math.min(pos1.method_10260(), currentPos.method_10260()) >> 2) << 2;

                int endAlignedX = Math.max(pos1.method_10263(), currentPos.method_10263());
                // The arithmetic shift rounds toward negative infinity, so a min X of -5 becomes
                // -8 and a max X of 13 becomes 12 + 3 = 15, covering whole 4-aligned columns.
                int maxX = ((endAlignedX >> 2) << 2) + 3;

                int endAlignedZ = Math.max(pos1.method_10260(), currentPos.method_10260());
                int maxZ = ((endAlignedZ >> 2) << 2) + 3;

                // --- Full world height ---
                int minY = serverWorld.method_31607();
                // The -1 makes maxY the last included layer, because fillbiome bounds are
                // inclusive.
                int maxY = serverWorld.method_31600() - 1;

                // Temporarily turn the game rule off while the commands run
                class_1928.class_4310 broadcastRule = serverWorld.method_8503().method_3767().method_20746(class_1928.field_19400);
                boolean prevSendCommands = serverWorld.method_8503().method_3767().method_8355(class_1928.field_19400);
                // The rule's earlier value is saved first and restored after the sweep, so the
                // change only applies while these commands run.
                broadcastRule.method_20758(false, serverWorld.method_8503());

                class_2168 source = serverWorld.method_8503().method_3739();
                // Each command covers at most 32×32×32 = 32768 blocks. With minY -64 and maxY 319,
                // Y runs in 12 slices, and the last one is 288..319.
                int chunkSize = 32; // 32x32x32 volume slices

                // Dynamic Volume Sweep Loop (X -> Z -> Y)
                for (int x = minX; x <= maxX; x += chunkSize) {
                    for (int z = minZ; z <= maxZ; z += chunkSize) {
                        for (int y = minY; y <= maxY; y += chunkSize) {
                            // Clamping keeps the last slice inside the box: x starting at -8 with
                            // maxX 15 gives subMaxX = min(23, 15) = 15.
                            int subMaxX = Math.min(x + chunkSize - 1, maxX);
                            int subMaxZ = Math.min(z + chunkSize - 1, maxZ);
                            int subMaxY = Math.min(y + chunkSize - 1, maxY);

                            // Strings out fillbiome command for this specific volume slice
                            String command = String.format("fillbiome %d %d %d %d %d %d %s", x, y, z, subMaxX, subMaxY, subMaxZ, targetBiome);
                            // Each slice runs with the server's command source, and the biome
                            // string goes into the command exactly as it is stored on the stack.
                            serverWorld.method_8503().method_3734().method_44252(source, command);
                        }
                    }
                }

                // Restore the previous game rule value
                broadcastRule.method_20758(prevSendCommands, serverWorld.method_8503());

                serverWorld.method_8396(null, currentPos, class_3417.field_14981, class_3419.field_15245, 1.0F, 1.0F);
                user.method_7353(class_2561.method_43470("§aBiome painted successfully from top to bottom!"), true);

                // One brush is used up only when method_7337 is false for the player.
                if (!user.method_7337()) {
                    stack.method_7934(1);
                }
                // Removing the corner makes the next use start a new selection.
                SimpleOneBlockMAIN.brushSelections.remove(uuid);
            } else {
                SimpleOneBlockMAIN.brushSelections.put(uuid, currentPos);
                user.method_7353(class_2561.method_43470("§aCorner 1 set! Click another corner to paint."), true);
            }
        }

        return class_1271.method_22427(stack);
    }
}
