/*
 * Runs a one-block game at a fixed position, counting each break of that block in per-world saved
 * data. The count is mapped onto the configured phases, which repeat in cycles, and each full
 * cycle raises a loop level that strengthens spawned mobs. handleBlockBreak raises the counter,
 * places the next block, rolls mob spawns, and on a phase's last block drops rewards and spawns
 * raid mobs. handleTick then keeps mobs patched, shows progress to players aiming at the block,
 * pulls tagged drops toward players and refills the block. The two share the saved counter and the
 * static dropCaptureTicks, and every phase lookup reads ConfigManager.config.phases, which must
 * hold at least one entry.
 */
package com.obnevio.simpleoneblock;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;
import java.util.Random;

import net.minecraft.class_124;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1324;
import net.minecraft.class_1542;
import net.minecraft.class_1593;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_18;
import net.minecraft.class_1802;
import net.minecraft.class_1928;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2346;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2522;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_4284;
import net.minecraft.class_4760;
import net.minecraft.class_4836;
import net.minecraft.class_5134;
import net.minecraft.class_5250;
import net.minecraft.class_5419;
import net.minecraft.class_7225;
import net.minecraft.class_7923;
import net.minecraft.class_8113;
import net.minecraft.class_9279;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

/**
 * Holds only static members; lasting state lives in the world's OneBlockState and short-lived
 * state in dropCaptureTicks.
 */
public class SimpleOneBlockSP {

    /**
     * Fixed coordinate (0, 64, 0) of the single block; break handling ignores any other position,
     * and the cleanup, capture and pull boxes are all grown around it.
     */
    public static final class_2338 ONE_BLOCK_POS = new class_2338(0, 64, 0);
    /**
     * Countdown set to 3 by handleBlockBreak and lowered by one on each handleTick call while
     * positive; it is static and not saved, so it is shared by every world that calls handleTick
     * and starts at 0 after a restart.
     */
    private static int dropCaptureTicks = 0;

    /**
     * Saved data holding the break counter and a mode string; getState loads or creates the single
     * instance named simpleoneblock.
     */
    public static class OneBlockState extends class_18 {
        // Tracks total blocks broken
        public int blocksBroken = 0;
        /**
         * Saved under the key worldMode next to the counter; stays UNASSIGNED when the saved data
         * lacks that key.
         */
        public String worldMode = "UNASSIGNED";

        /**
         * Writes both fields under the same keys that createFromNbt reads back, so renaming a key
         * here means renaming it there too.
         */
        @Override public class_2487 method_75(class_2487 nbt, class_7225.class_7874 registries) {
            nbt.method_10569("blocksBroken", blocksBroken);
            nbt.method_10582("worldMode", worldMode);
            return nbt;
        }

        /**
         * blocksBroken is read without a presence check, while worldMode is read only when its key
         * exists, so older data keeps the UNASSIGNED default.
         */
        public static OneBlockState createFromNbt(class_2487 nbt, class_7225.class_7874 registries) {
            OneBlockState state = new OneBlockState();
            state.blocksBroken = nbt.method_10550("blocksBroken");
            if (nbt.method_10545("worldMode")) {
                state.worldMode = nbt.method_10558("worldMode");
            }
            return state;
        }
        /**
         * Pairs the no-argument constructor, used when nothing is saved yet, with createFromNbt,
         * used when loading.
         */
        public static class_18.class_8645<OneBlockState> type = new class_18.class_8645<>(OneBlockState::new, OneBlockState::createFromNbt, class_4284.field_45077);
    }

    /**
     * Both handlers go through this lookup under the same id, so they read and change one shared
     * counter per world.
     */
    public static OneBlockState getState(class_3218 world) {
        return world.method_17983().method_17924(OneBlockState.type, "simpleoneblock");
    }

    /**
     * Upkeep in a fixed order: particles, mob patching across all of the server's worlds, removal
     * of display entities by the block, action-bar text, tagging and pulling of drops, then
     * refilling the block.
     */
    public static void handleTick(class_3218 serverWorld) {
        OneBlockState state = getState(serverWorld);

        // Run Particles
        SimpleOneBlockMAIN.handleBrushParticles(serverWorld);

        // Immunity Management (Piglin, Piglin Brute, Hoglin, Phantom)
        for (class_3218 sWorld : serverWorld.method_8503().method_3738()) {
            // Walks the entities of every world on the server, not only this one, so mobs in any
            // dimension get patched as long as this runs.
            for (class_1297 entity : sWorld.method_27909()) {
                // Piglin, Piglin Brute, Hoglin = Immune to Zombification
                if (entity instanceof class_4836 || entity instanceof class_5419 || entity instanceof class_4760) {
                    // The tag marks entities already patched, so the save, edit and reload round
                    // trip happens at most once per entity.
                    if (!entity.method_5752().contains("immune_immunized")) {
                        // The entity is changed through its saved form: written into a fresh
                        // compound, given the flag, then loaded back from it.
                        class_2487 nbt = new class_2487();
                        entity.method_5647(nbt);
                        nbt.method_10556("IsImmuneToZombification", true);
                        entity.method_5651(nbt);
                        entity.method_5780("immune_immunized");
                    }
                }
                // Only extinguish if it's actually on fire/burning. 
                if (entity instanceof class_1593 phantom) {
                    // Permanent Fire Resistance
                    if (!phantom.method_5752().contains("sun_immunized")) {
                        // Same round trip: the saved form is read, an effect entry is added, and
                        // the entity reloads it.
                        class_2487 nbt = new class_2487();
                        phantom.method_5647(nbt);
                        // The 10 asks for a list of compound entries; a missing key yields an
                        // empty list, so the new entry becomes the only one.
                        class_2499 effects = nbt.method_10554("active_effects", 10);
                        class_2487 fireRes = new class_2487();
                        fireRes.method_10582("id", "minecraft:fire_resistance");
                        fireRes.method_10569("amplifier", 0);
                        // A duration of -1 together with hidden particles gives a lasting, unseen
                        // effect entry.
                        fireRes.method_10569("duration", -1);
                        fireRes.method_10556("show_particles", false);
                        effects.add(fireRes);
                        nbt.method_10566("active_effects", effects);
                        phantom.method_5651(nbt);
                        phantom.method_5780("sun_immunized");
                    }
                    // Extinguish if on fire
                    if (phantom.method_5809()) {
                        phantom.method_20803(0);
                    }
                }
            }
        }

        // Clean old holograms
        class_238 cleanupBox = new class_238(ONE_BLOCK_POS).method_1014(2.0);
        // Every display entity of this kind inside the 2-block box around the block is removed on
        // each call, so none can stay there.
        List<class_8113.class_8123> oldDisplays = serverWorld.method_8390(class_8113.class_8123.class, cleanupBox, e -> true);
        for (class_8113.class_8123 display : oldDisplays) {
            display.method_31472();
        }

        // Action Bar Display (High Visibility)
        PhaseInfo info = getPhaseInfo(state.blocksBroken);
        // Both lookups recompute the phase from the counter; currentPhase serves only to decide
        // whether the raid warning is added.
        ModConfig.PhaseData currentPhase = getCurrentPhaseData(state.blocksBroken);
        
        // Add NG/Raid Indicators
        String ngTag = info.loopLevel > 0 ? " §c[NG" + info.loopLevel + "]" : "";
        
        // Stylized Action Bar Display
        class_5250 displayText = class_2561.method_43470("§b" + info.currentPhaseName + ngTag + " §8| §e" + info.progressInPhase + " / " + info.requiredInPhase);
        // The warning shows for the whole phase the counter is in, not only at the break that
        // completes it.
        if (currentPhase.raidMobs != null && !currentPhase.raidMobs.isEmpty()) {
            displayText.method_10852(class_2561.method_43470(" §4[WARNING: RAID PHASE]").method_27692(class_124.field_1067));
        }

        // Only players whose look ray reaches the block get the action bar; everyone else gets no
        // text.
        for (class_1657 player : serverWorld.method_18456()) {
            class_243 eyePos = player.method_5836(1.0f);
            class_243 rotation = player.method_5828(1.0f);
            // The ray ends 5 blocks from the eyes along the look vector, so the block must be
            // within that reach.
            class_243 reach = eyePos.method_1019(rotation.method_1021(5.0D));
            class_3965 rayResult = serverWorld.method_17742(new class_3959(eyePos, reach, class_3959.class_3960.field_17559, class_3959.class_242.field_1348, player));
            // The hit must be a block hit at exactly ONE_BLOCK_POS; a miss or a hit on another
            // block skips the player.
            if (rayResult.method_17783() == class_239.class_240.field_1332 && rayResult.method_17777().equals(ONE_BLOCK_POS)) {
                player.method_7353(displayText, true);
            }
        }

        // Magnet (Draw items to player)
        if (dropCaptureTicks > 0) {
            // For the three calls after a break, any item within 2 blocks of the block is tagged
            // as a drop, which catches loot that appears from the break itself.
            class_238 captureBox = new class_238(ONE_BLOCK_POS).method_1014(2.0);
            List<class_1542> newItems = serverWorld.method_8390(class_1542.class, captureBox, e -> true);
            for (class_1542 item : newItems) {
                item.method_5780("ob_drop");
            }
            dropCaptureTicks--;
        }

        // Only items tagged ob_drop inside the 5-block box are pulled; other items nearby are left
        // alone.
        class_238 magnetBox = new class_238(ONE_BLOCK_POS).method_1014(5.0);
        List<class_1542> items = serverWorld.method_8390(class_1542.class, magnetBox, e -> true);
        for (class_1542 item : items) {
            if (item.method_5752().contains("ob_drop")) {
                class_1657 closestPlayer = null;
                // Starting at 6 means only players strictly closer than 6 blocks qualify, and the
                // strict comparison keeps the first of equally distant players.
                double closestDist = 6.0;
                for (class_1657 player : serverWorld.method_18456()) {
                    double dist = player.method_5739(item);
                    if (dist < closestDist) {
                        closestDist = dist;
                        closestPlayer = player;
                    }
                }
                if (closestPlayer != null) {
                    // The target is one block above the player's position, which the code's name
                    // calls the chest.
                    class_243 playerChest = closestPlayer.method_19538().method_1031(0.0, 1.0, 0.0);
                    // The direction is normalized and then scaled, so every pulled item gets a
                    // speed of 0.4 whatever its distance; an item 4 blocks away and one 1 block
                    // away move equally fast.
                    class_243 pullDirection = playerChest.method_1020(item.method_19538()).method_1029().method_1021(0.4);
                    item.method_18799(pullDirection);
                    // Clears the pickup delay so a pulled item can be collected as soon as it
                    // arrives.
                    item.method_6982(0);
                }
            }
        }

        // Block Renewal
        class_2680 currentState = serverWorld.method_8320(ONE_BLOCK_POS);
        // Refills when the spot is empty or holds a falling-type block, so such a block never
        // stays there, as it would slide away.
        if (currentState.method_26215() || currentState.method_26204() instanceof class_2346) {
            PhaseResult result = checkPhase(state.blocksBroken);
            List<String> blockList = result.phase.blocks;
            if (!blockList.isEmpty()) {
                // Picks evenly from the phase's list; a falling pick is swapped for
                // class_2246.field_10566 before placing.
                String randomBlockString = blockList.get(new Random().nextInt(blockList.size()));
                class_2248 nextBlock = class_7923.field_41175.method_10223(class_2960.method_60654(randomBlockString));
                if (nextBlock instanceof class_2346) nextBlock = class_2246.field_10566;
                serverWorld.method_8652(ONE_BLOCK_POS, nextBlock.method_9564(), 3);
            } else {
                // An empty block list falls back to the same block used in place of falling picks.
                serverWorld.method_8652(ONE_BLOCK_POS, class_2246.field_10566.method_9564(), 3);
            }
        }
    }

    /**
     * Handles one break of the block: raises the counter, opens the drop capture window, rolls at
     * most one mob, places the next block, and on a phase's last block runs rewards and raid
     * spawns.
     */
    public static void handleBlockBreak(class_3218 serverWorld, class_1657 player, class_2338 pos) {
        if (!pos.equals(ONE_BLOCK_POS)) return;

        OneBlockState state = getState(serverWorld);
        
        // Counter: BREAK
        state.blocksBroken++; 
        // The counter is raised and the state marked changed before checkPhase, so the break that
        // brings the count to a phase's end is the one that sees justCompleted.
        state.method_80();
        
        // Gives handleTick three calls to tag items that appear from this break.
        dropCaptureTicks = 3;
        
        PhaseResult result = checkPhase(state.blocksBroken);
        ModConfig.PhaseData currentPhase = result.phase;
        
        Random rand = new Random();

        // Hostile Mob (If chance is HIGHER than random, spawn it)
        boolean mobSpawned = false;
        double hostileRoll = rand.nextDouble(); // Returns 0.0 to 1.0
        // With a chance of 0.3 the roll passes when it lands in [0, 0.3), about 30% of breaks; a
        // chance of 1 or more always passes.
        if (currentPhase.hostileMobChance > 0 && hostileRoll < currentPhase.hostileMobChance) {
            if (!currentPhase.hostileMobs.isEmpty()) {
                String mobId = currentPhase.hostileMobs.get(rand.nextInt(currentPhase.hostileMobs.size()));
                class_1299<?> entityType = class_7923.field_41177.method_10223(class_2960.method_60654(mobId));
                // If creation gives null, nothing spawns, mobSpawned stays false and the passive
                // roll still happens.
                class_1297 entity = entityType.method_5883(serverWorld);
                if (entity != null) {
                    // Places the mob centered on top of the block, one block above pos.
                    entity.method_5808(pos.method_10263() + 0.5, pos.method_10264() + 1.0, pos.method_10260() + 0.5, 0.0F, 0.0F);
                    applyNGBuffs(entity, result.loopLevel);
                    serverWorld.method_8649(entity);
                    mobSpawned = true;
                }
            }
        }

        // Passive Mob (Only if NO hostile mob spawned)
        if (!mobSpawned) {
            // Rolled only when no hostile spawned; e.g. hostile 0.3 and passive 0.5 give about 0.7
            // × 0.5 = 0.35 passive spawns per break.
            double passiveRoll = rand.nextDouble(); // Returns 0.0 to 1.0
            if (currentPhase.passiveMobChance > 0 && passiveRoll < currentPhase.passiveMobChance) {
                if (!currentPhase.passiveMobs.isEmpty()) {
                    String mobId = currentPhase.passiveMobs.get(rand.nextInt(currentPhase.passiveMobs.size()));
                    class_1299<?> entityType = class_7923.field_41177.method_10223(class_2960.method_60654(mobId));
                    class_1297 entity = entityType.method_5883(serverWorld);
                    if (entity != null) {
                        entity.method_5808(pos.method_10263() + 0.5, pos.method_10264() + 1.0, pos.method_10260() + 0.5, 0.0F, 0.0F);
                        applyNGBuffs(entity, result.loopLevel);
                        serverWorld.method_8649(entity);
                    }
                }
            }
        }

        // New Block & Drop Item Logic
        List<String> blockList = currentPhase.blocks;
        // With an empty list nothing is placed here; handleTick then refills the empty spot on its
        // next call.
        if (!blockList.isEmpty()) {
            String randomBlockString = blockList.get(rand.nextInt(blockList.size()));
            class_2248 nextBlock = class_7923.field_41175.method_10223(class_2960.method_60654(randomBlockString));
            
            // Falling blocks are dropped as items and replaced by a solid block
            if (nextBlock instanceof class_2346) {
                // A falling pick is handed out as an item drop tagged for the magnet instead of
                // being placed.
                class_1792 dropItem = nextBlock.method_8389();
                // No drop when the block's item is class_1802.field_8162.
                if (dropItem != class_1802.field_8162) {
                    class_1542 dropEntity = new class_1542(serverWorld, pos.method_10263() + 0.5, pos.method_10264() + 1.2, pos.method_10260() + 0.5, new class_1799(dropItem));
                    dropEntity.method_5780("ob_drop");
                    serverWorld.method_8649(dropEntity);
                }
                // Uses the first entry in list order that is not a falling block, or
                // class_2246.field_10566 if every entry falls.
                class_2248 solidBlock = class_2246.field_10566;
                for(String fallbackStr : blockList) {
                    class_2248 b = class_7923.field_41175.method_10223(class_2960.method_60654(fallbackStr));
                    if (!(b instanceof class_2346)) { solidBlock = b; break; }
                }
                serverWorld.method_8652(pos, solidBlock.method_9564(), 3);
            } else {
                serverWorld.method_8652(pos, nextBlock.method_9564(), 3);
            }
        }

        // Rewards & Raid Spawning
        if (result.justCompleted && (!currentPhase.rewards.isEmpty() || (currentPhase.raidMobs != null && !currentPhase.raidMobs.isEmpty()))) {
            
            // Completion Effects
            serverWorld.method_14199(class_2398.field_11211, pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5, 25, 0.5, 0.5, 0.5, 0.1);
            // Completion effects run only when the phase has rewards or raid mobs; a phase with
            // neither completes silently.
            serverWorld.method_14199(class_2398.field_11248, pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5, 15, 0.3, 0.3, 0.3, 0.1);
            serverWorld.method_8396(null, pos, class_3417.field_14709, class_3419.field_15245, 1.0f, 1.0f);

            // -- Use First Block as Icon --
            String iconId = currentPhase.blocks.isEmpty() ? "minecraft:grass_block" : currentPhase.blocks.get(0);

            // Each player gets the chat message and a toast with the phase name, the first listed
            // block as icon, and the loop level.
            for (class_3222 serverPlayer : serverWorld.method_18456()) {
                serverPlayer.method_7353(class_2561.method_43470("§6§lPhase Completed! §eRewards dropped!"), false);
                
                // Toast
                PhaseToastManager.triggerPhaseToast(serverPlayer, currentPhase.name, iconId, result.loopLevel);

                // The raid message goes out in the same loop, right before the raid mobs spawn
                // below.
                if (currentPhase.raidMobs != null && !currentPhase.raidMobs.isEmpty()) {
                    serverPlayer.method_7353(class_2561.method_43470("§4§lThe raid has begun! Defend the block!"), false);
                }
            }

            // Rewards
            for (String rewardStr : currentPhase.rewards) {
                // Ids resolving to class_1802.field_8162 are skipped without a drop.
                class_1792 rewardItem = class_7923.field_41178.method_10223(class_2960.method_60654(rewardStr));
                
                if (rewardItem != class_1802.field_8162) {
                    // nextInt(2) gives 0 or 1, so each listed reward drops a single item about
                    // half the time and nothing otherwise.
                    int count = rand.nextInt(2); 
                    if (count > 0) {
                        class_1799 rewardStack = new class_1799(rewardItem, count);
                        
                        // --- Bedrock-style Naming (e.g. "Cherry Grove Paint") ---
                        if (rewardItem.equals(SimpleOneBlockMAIN.BIOME_PAINT)) {
                            // The stack is tagged and renamed only when the config lists biomes;
                            // otherwise it drops as a plain item.
                            List<String> biomes = ConfigManager.config.paintBiomes;
                            if (biomes != null && !biomes.isEmpty()) {
                                String chosenBiome = biomes.get(rand.nextInt(biomes.size()));
                                
                                class_2487 nbt = new class_2487();
                                nbt.method_10582("TargetBiome", chosenBiome);
                                // Stores the picked biome id under TargetBiome in a component
                                // built from the compound.
                                rewardStack.method_57379(class_9334.field_49628, class_9279.method_57456(nbt));
                                
                                // Logic: Clean up ID name (minecraft:cherry_grove -> "Cherry Grove")
                                String cleanName = chosenBiome.replace("minecraft:", "").replace("_", " ");
                                // Capitalize first letters
                                String[] words = cleanName.split(" ");
                                // e.g. minecraft:cherry_grove becomes "cherry grove", then "Cherry
                                // Grove Paint"; other namespaces keep their prefix, so
                                // mod:deep_lake gives "Mod:deep Lake Paint".
                                StringBuilder formattedName = new StringBuilder();
                                for(String word : words) {
                                    // Empty pieces from doubled underscores are skipped, so "a__b"
                                    // still yields "A B Paint".
                                    if(!word.isEmpty()) {
                                        formattedName.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1)).append(" ");
                                    }
                                }
                                formattedName.append("Paint"); // Add suffix
                                
                                // Trimming is a safeguard for the trailing space; the formatted
                                // text becomes the stack's name with a formatting color.
                                rewardStack.method_57379(class_9334.field_49631, class_2561.method_43470(formattedName.toString().trim()).method_27692(class_124.field_1075));
                            }
                        }
                        // --------------------------------------------------------------------

                        class_1542 rewardDrop = new class_1542(serverWorld, pos.method_10263() + 0.5, pos.method_10264() + 1.2, pos.method_10260() + 0.5, rewardStack);
                        // Tagged so the magnet keeps pulling it even after the capture window has
                        // run out.
                        rewardDrop.method_5780("ob_drop");
                        serverWorld.method_8649(rewardDrop);
                    }
                }
            }

            // -- SNBT Support & Raid Spawn Logic --
            if (currentPhase.raidMobs != null && !currentPhase.raidMobs.isEmpty()) {
                // Each entry is an entity id, optionally followed by SNBT starting at the first
                // '{'; e.g. minecraft:zombie{Health:40f} splits into minecraft:zombie and
                // {Health:40f}.
                for (String mobStr : currentPhase.raidMobs) {
                    String entityId = mobStr;
                    String nbtString = "";

                    int bracketPos = mobStr.indexOf('{');
                    if (bracketPos != -1) {
                        entityId = mobStr.substring(0, bracketPos);
                        nbtString = mobStr.substring(bracketPos);
                    }

                    class_1299<?> entityType = class_7923.field_41177.method_10223(class_2960.method_60654(entityId));
                    if (entityType != null) {
                        class_1297 raidEntity = entityType.method_5883(serverWorld);
                        if (raidEntity != null) {
                            if (!nbtString.isEmpty()) {
                                try {
                                    // The parsed SNBT is merged over the entity's current saved
                                    // form and loaded back, so only the listed keys change;
                                    // invalid SNBT is logged and the entity keeps its defaults.
                                    class_2487 customNbt = class_2522.method_10718(nbtString);
                                    
                                    // Merge custom NBT
                                    class_2487 entityData = new class_2487();
                                    raidEntity.method_5647(entityData);
                                    entityData.method_10543(customNbt);
                                    raidEntity.method_5651(entityData);
                                } catch (CommandSyntaxException e) {
                                    System.err.println("[Simple OneBlock] Invalid SNBT in config for mob: " + mobStr);
                                }
                            }
                            
                            // Apply Attributes (like scale) immediately
                            if (!nbtString.isEmpty() && raidEntity instanceof class_1309) {
                                // Parses the same SNBT again and copies any
                                // minecraft:generic.scale base straight onto the live attribute;
                                // other attribute ids are ignored and any error is dropped without
                                // a log.
                                try {
                                    class_2487 customNbt = class_2522.method_10718(nbtString);
                                    // Check if "Attributes" exist in the NBT string
                                    if (customNbt.method_10573("Attributes", 9)) { // 9 is NbtList type
                                        // Entries are read as compounds, each expected to carry an
                                        // id and a base value.
                                        class_2499 attrList = customNbt.method_10554("Attributes", 10); // 10 is Compound type
                                        for (int i = 0; i < attrList.size(); i++) {
                                            class_2487 attrCompound = attrList.method_10602(i);
                                            if (attrCompound.method_10558("id").equals("minecraft:generic.scale")) {
                                                double scaleValue = attrCompound.method_10574("base");
                                                class_1324 scaleAttr = ((class_1309)raidEntity).method_5996(class_5134.field_47760);
                                                if (scaleAttr != null) {
                                                    scaleAttr.method_6192(scaleValue);
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception ignored) {} // Ignore errors here
                            }

                            // Offsets are uniform in [-1.5, 1.5) on each axis, so raid mobs
                            // scatter within a 3 by 3 square centered above the block, with a
                            // random yaw.
                            double offsetX = (new Random().nextDouble() - 0.5) * 3.0;
                            double offsetZ = (new Random().nextDouble() - 0.5) * 3.0;
                            raidEntity.method_5808(pos.method_10263() + 0.5 + offsetX, pos.method_10264() + 1.0, pos.method_10260() + 0.5 + offsetZ, new Random().nextFloat() * 360.0F, 0f);
                            // Buffs go on after the SNBT merge, so a loop level above zero
                            // multiplies any health or damage the SNBT set.
                            applyNGBuffs(raidEntity, result.loopLevel);
                            serverWorld.method_8649(raidEntity);

                            // --- PASSENGER LOGIC ---
                            if (!nbtString.isEmpty()) {
                                // Parses the SNBT a third time and builds each passenger by hand
                                // from its own compound, placing it at the raid mob's position and
                                // rotation, buffing and spawning it, then mounting it.
                                try {
                                    class_2487 customNbt = class_2522.method_10718(nbtString);
                                    if (customNbt.method_10573("Passengers", 9)) { // 9 = List type
                                        class_2499 passengersList = customNbt.method_10554("Passengers", 10); // 10 = Compound type
                                        
                                        for(int p = 0; p < passengersList.size(); p++) {
                                            class_2487 passengerNbt = passengersList.method_10602(p);
                                            String passId = passengerNbt.method_10558("id");
                                            // Bare ids such as skeleton get the minecraft:
                                            // namespace before lookup.
                                            if (!passId.contains(":")) passId = "minecraft:" + passId;
                                            
                                            class_1299<?> passType = class_7923.field_41177.method_10223(class_2960.method_60654(passId));
                                            if (passType != null) {
                                                class_1297 passenger = passType.method_5883(serverWorld);
                                                if (passenger != null) {
                                                    // 1. Initialize NBT Data
                                                    class_2487 passData = new class_2487();
                                                    passenger.method_5647(passData); // Get default state
                                                    passData.method_10543(passengerNbt); // Apply custom state from config
                                                    passenger.method_5651(passData); // Reload with custom data
                                                    
                                                    // 2. FORCE POSITION
                                                    passenger.method_5808(raidEntity.method_23317(), raidEntity.method_23318(), raidEntity.method_23321(), raidEntity.method_36454(), raidEntity.method_36455());

                                                    // 3. Spawn
                                                    applyNGBuffs(passenger, result.loopLevel);
                                                    // The passenger is spawned before it is mounted on
                                                    // the already spawned raid mob.
                                                    serverWorld.method_8649(passenger);
                                                    
                                                    // 4. Force Mount
                                                    passenger.method_5873(raidEntity, true);
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    // One failure ends the loop for this entry; passengers already
                                    // spawned stay in the world.
                                    System.err.println("[Simple OneBlock] Failed to spawn passengers for: " + mobStr);
                                }
                            }
                            // -------------------------
                        }
                    }
                }
            }
        }
    }

    /**
     * Anchors a world setting to the spot above the block with angle 0, sets a game rule to 0, and
     * places class_2246.field_10219 only if the spot is empty, so an existing block survives
     * reloads.
     */
    public static void handleWorldLoad(class_3218 serverWorld, MinecraftServer server) {
        serverWorld.method_8554(ONE_BLOCK_POS.method_10084(), 0.0F);
        serverWorld.method_8450().method_20746(class_1928.field_19403).method_35236(0, server);
        if (serverWorld.method_8320(ONE_BLOCK_POS).method_26215()) {
            serverWorld.method_8652(ONE_BLOCK_POS, class_2246.field_10219.method_9564(), 3);
        }
    }

    // --- NG+ LOGIC ---
    private static void applyNGBuffs(class_1297 entity, int loopLevel) {
        // Does nothing on loop 0 or for entities that are not class_1308.
        if (loopLevel <= 0 || !(entity instanceof class_1308 mob)) return;
        
        // 15% harder per level
        double multiplier = 1.0 + (0.15 * loopLevel);

        // 1. Health Buff
        class_1324 healthAttr = mob.method_5996(class_5134.field_23716);
        if (healthAttr != null) {
            healthAttr.method_6192(healthAttr.method_6201() * multiplier);
            // Current health is set to the new base so the mob starts at full buffed health.
            mob.method_6033((float)healthAttr.method_6201()); 
        }

        // 2. Damage Buff
        class_1324 damageAttr = mob.method_5996(class_5134.field_23721);
        if (damageAttr != null) {
            // Damage is scaled only when the mob has that attribute; mobs without it keep their
            // health buff alone.
            damageAttr.method_6192(damageAttr.method_6201() * multiplier);
        }
    }

    /**
     * Phase the count falls into, whether the count is that phase's last block, and how many full
     * cycles came before.
     */
    private static class PhaseResult {
        ModConfig.PhaseData phase;
        boolean justCompleted;
        int loopLevel;
        PhaseResult(ModConfig.PhaseData phase, boolean justCompleted, int loopLevel) {
            this.phase = phase;
            this.justCompleted = justCompleted;
            this.loopLevel = loopLevel;
        }
    }

    /**
     * Display data: phase name, 1-based progress within the phase, the phase length and the loop
     * level.
     */
    private static class PhaseInfo {
        String currentPhaseName;
        int progressInPhase;
        int requiredInPhase;
        int loopLevel;
        PhaseInfo(String name, int progress, int required, int loopLevel) {
            this.currentPhaseName = name;
            this.progressInPhase = progress;
            this.requiredInPhase = required;
            this.loopLevel = loopLevel;
        }
    }

    /**
     * Sums blocksRequired over all phases, using 1 when the list is null or the sum is 0 so the
     * callers' division and modulo never divide by zero.
     */
    private static int getTotalCycleBlocks() {
        int total = 0;
        if (ConfigManager.config.phases == null) return 1;
        for (ModConfig.PhaseData phase : ConfigManager.config.phases) {
            total += phase.blocksRequired;
        }
        return total == 0 ? 1 : total;
    }

    /**
     * Maps a running count onto the repeating cycle; with phases of 10 and 20 (total 30), count 30
     * gives loop 0, remainder 30, the second phase and justCompleted true, while count 31 gives
     * loop 1 and remainder 1 in the first phase.
     */
    private static PhaseResult checkPhase(int count) {
        // A count of 0 or less reports the first phase, which like the fallback below needs a
        // non-empty list.
        if (count <= 0) return new PhaseResult(ConfigManager.config.phases.get(0), false, 0);
        int totalBlocks = getTotalCycleBlocks();
        int loopLevel = (count - 1) / totalBlocks;
        // Shifting by one keeps remainder in 1..total, so a cycle's last block maps to the final
        // phase rather than to 0.
        int remainder = ((count - 1) % totalBlocks) + 1;
        int accumulated = 0;
        for (ModConfig.PhaseData phase : ConfigManager.config.phases) {
            accumulated += phase.blocksRequired;
            if (remainder <= accumulated) {
                boolean isDone = (remainder == accumulated);
                return new PhaseResult(phase, isDone, loopLevel);
            }
        }
        // Reached when the sums never reach the remainder, as when every phase requires 0 and the
        // total is forced to 1.
        return new PhaseResult(ConfigManager.config.phases.get(0), false, loopLevel);
    }

    /**
     * Same mapping as checkPhase, also keeping the sum before the matched phase; with phases of 10
     * and 20, count 25 gives the second phase at 15 of 20.
     */
    private static PhaseInfo getPhaseInfo(int count) {
        if (count <= 0) {
            ModConfig.PhaseData first = ConfigManager.config.phases.get(0);
            return new PhaseInfo(first.name, 0, first.blocksRequired, 0);
        }
        int totalBlocks = getTotalCycleBlocks();
        int loopLevel = (count - 1) / totalBlocks;
        int remainder = ((count - 1) % totalBlocks) + 1;
        int accumulated = 0;
        int previousAccumulated = 0;
        for (ModConfig.PhaseData phase : ConfigManager.config.phases) {
            previousAccumulated = accumulated;
            accumulated += phase.blocksRequired;
            if (remainder <= accumulated) {
                int currentProgress = remainder - previousAccumulated;
                return new PhaseInfo(phase.name, currentProgress, phase.blocksRequired, loopLevel);
            }
        }
        ModConfig.PhaseData first = ConfigManager.config.phases.get(0);
        return new PhaseInfo(first.name, 0, first.blocksRequired, loopLevel);
    }

    /**
     * Used for the raid warning on the action bar, so it shares checkPhase's mapping.
     */
    private static ModConfig.PhaseData getCurrentPhaseData(int count) {
        return checkPhase(count).phase;
    }
}
