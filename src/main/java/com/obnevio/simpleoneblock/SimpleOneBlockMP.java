/*
 * Runs a multiplayer OneBlock mode in which each player owns one regenerating block on a
 * 1000-block grid, recorded in a saved ledger keyed by UUID. handleTick tags and pulls drops near
 * each owned block, refills empty or falling cells, and sends each player phase progress text
 * while their ray cast hits their own block. handleBlockBreak counts the break and rolls a mob
 * spawn; it places the next block, and on the last block of a phase it drops rewards and spawns
 * any configured raid. Phase position comes from a cumulative walk over the configured phases,
 * wrapping into loop levels that buff spawned mobs. The ledger returned by getState and the static
 * dropCaptureTicks are shared by both handlers.
 */
package com.obnevio.simpleoneblock;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1324;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_18;
import net.minecraft.class_1802;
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

public class SimpleOneBlockMP {
    /**
     * Shared by every player: handleBlockBreak sets it to 3 and each handleTick call lowers it by
     * one before its per-player loop. With 3 set between ticks, the next two ticks see 2 and 1 and
     * tag items, and the third sees 0. While it is above zero, items near any player's block are
     * tagged, not only those near the block that was broken.
     */
    private static int dropCaptureTicks = 0;

    /**
     * blocksBroken is the lifetime break count, which is never reset at phase or loop boundaries
     * and drives all phase math. blockPos is the owned cell, and ownership checks compare
     * positions against it.
     */
    public static class PlayerData {
        public int blocksBroken;
        public class_2338 blockPos;
        public PlayerData(int blocksBroken, class_2338 blockPos) { this.blocksBroken = blocksBroken; this.blockPos = blockPos; }
    }

    /**
     * Persisted ledger holding every registered player's record. playerIndex is raised by one on
     * each registration and is written and read with the players.
     */
    public static class MultiplayerState extends class_18 {
        public Map<UUID, PlayerData> players = new HashMap<>();
        public int playerIndex = 0; 

        @Override
        public class_2487 method_75(class_2487 nbt, class_7225.class_7874 registries) {
            // Each player becomes a compound holding uuid, blocksBroken and blockPos, the position
            // being stored as the long from method_10063. All of them go into one list under
            // "players". HashMap iteration order is arbitrary, so the list order carries no
            // meaning.
            nbt.method_10569("playerIndex", playerIndex);
            class_2499 playerList = new class_2499();
            for (Map.Entry<UUID, PlayerData> entry : players.entrySet()) {
                class_2487 playerNbt = new class_2487();
                playerNbt.method_25927("uuid", entry.getKey());
                playerNbt.method_10569("blocksBroken", entry.getValue().blocksBroken);
                playerNbt.method_10544("blockPos", entry.getValue().blockPos.method_10063());
                playerList.add(playerNbt);
            }
            nbt.method_10566("players", playerList);
            return nbt;
        }

        /**
         * Mirrors method_75. The list is read only when "players" is present with tag type 9, and
         * its elements are read as type 10. Entries without a uuid are skipped, and a repeated
         * uuid overwrites the earlier entry in the map.
         */
        public static MultiplayerState createFromNbt(class_2487 nbt, class_7225.class_7874 registries) {
            MultiplayerState state = new MultiplayerState();
            state.playerIndex = nbt.method_10550("playerIndex");
            if (nbt.method_10573("players", 9)) {
                class_2499 playerList = nbt.method_10554("players", 10);
                for (int i = 0; i < playerList.size(); i++) {
                    class_2487 playerNbt = playerList.method_10602(i);
                    if (playerNbt.method_25928("uuid")) {
                        UUID uuid = playerNbt.method_25926("uuid");
                        int blocks = playerNbt.method_10550("blocksBroken");
                        class_2338 pos = class_2338.method_10092(playerNbt.method_10537("blockPos"));
                        state.players.put(uuid, new PlayerData(blocks, pos));
                    }
                }
            }
            return state;
        }
        /**
         * Pairs the no-argument constructor, used when no saved ledger exists, with createFromNbt
         * for loading.
         */
        public static class_18.class_8645<MultiplayerState> type = new class_18.class_8645<>(MultiplayerState::new, MultiplayerState::createFromNbt, null);
    }

    /**
     * The ledger is fetched from the given world's storage under one fixed key, so callers that
     * pass different worlds see separate ledgers.
     */
    public static MultiplayerState getState(class_3218 world) {
        return world.method_17983().method_17924(MultiplayerState.type, "simpleoneblock_mp_ledger");
    }

    // ==========================================
    // SPACING LOGIC: 1000 BLOCK EXPANDING GRID
    // ==========================================
    public static class_2338 getNextGridPos(MultiplayerState state) {
        // The first nine candidates are checked in this order: the origin, then +x, +z, -z, -x at
        // 1000, then the four diagonals, all at y 64. The first one whose position matches no
        // player's blockPos is returned.
        class_2338[] ringOffsets = {
            new class_2338(0, 64, 0),
            new class_2338(1000, 64, 0), new class_2338(0, 64, 1000), new class_2338(0, 64, -1000), new class_2338(-1000, 64, 0),
            new class_2338(1000, 64, 1000), new class_2338(-1000, 64, -1000), new class_2338(-1000, 64, 1000), new class_2338(1000, 64, -1000)
        };
        
        // Each candidate is compared against every player record, so the cost grows with players
        // times candidates tried.
        for (class_2338 pos : ringOffsets) {
            boolean isTaken = false;
            for (PlayerData existingData : state.players.values()) {
                if (existingData.blockPos.equals(pos)) { isTaken = true; break; }
            }
            if (!isTaken) return pos; 
        }

        // Ring n covers the perimeter of the square from -n to n in steps of 1000, which is 8n
        // cells, with x as the outer loop and z as the inner one. For ring 2 the first cell tried
        // is (-2000, 64, -2000), then (-2000, 64, -1000). The loop always returns, because the
        // player count is finite and every ring adds new cells.
        int ring = 2;
        while (true) {
            for (int x = -ring; x <= ring; x++) {
                for (int z = -ring; z <= ring; z++) {
                    if (Math.abs(x) == ring || Math.abs(z) == ring) {
                        class_2338 expandedPos = new class_2338(x * 1000, 64, z * 1000);
                        boolean isTaken = false;
                        for (PlayerData existingData : state.players.values()) {
                            if (existingData.blockPos.equals(expandedPos)) { isTaken = true; break; }
                        }
                        if (!isTaken) return expandedPos;
                    }
                }
            }
            ring++;
        }
    }

    /**
     * Returns the existing record, or registers the player. Registration takes a free grid cell,
     * places the starting block, stores and saves the record, sets the respawn point, teleports
     * the player and sends the welcome message. Both event handlers and handleTick call this, so a
     * player is registered the first time any of them runs for that player in the given world.
     */
    public static PlayerData getOrRegisterPlayer(class_3218 world, class_3222 player) {
        MultiplayerState state = getState(world);
        UUID uuid = player.method_5667();

        if (!state.players.containsKey(uuid)) {
            class_2338 newPos = getNextGridPos(state);
            PlayerData data = new PlayerData(0, newPos);
            state.players.put(uuid, data);
            state.playerIndex++; 
            // Flags the ledger for saving so the new entry persists.
            state.method_80();

            // The block is placed before the teleport, so the player arrives standing on it.
            world.method_8652(newPos, class_2246.field_10219.method_9564(), 3);
            
            player.method_26284(world.method_27983(), newPos.method_10084(), 0.0f, true, false);
            // Adding 0.5 to x and z centres the player on the block, and adding 1.0 to y puts them
            // on its top face.
            player.method_14251(world, newPos.method_10263() + 0.5, newPos.method_10264() + 1.0, newPos.method_10260() + 0.5, 0f, 0f);
            player.method_7353(class_2561.method_43470("§6§lWelcome to your Multiplayer OneBlock island! Your respawn point is set here."), false);

            return data;
        }
        return state.players.get(uuid);
    }


    public static void handleWorldLoad(class_3218 serverWorld, MinecraftServer server) {
    }

    /**
     * Runs in a fixed order: brush particles first, then the immunity pass over every world, then
     * the capture countdown, then per-player drop handling and block refill, and finally the
     * progress text for each player in this world.
     */
    public static void handleTick(class_3218 serverWorld) {
        MultiplayerState state = getState(serverWorld);

        // ==========================================
        // Brush Particles (Multiplayer Worlds)
        // ==========================================
        SimpleOneBlockMAIN.handleBrushParticles(serverWorld);
        
        // ==========================================
        // ZOMBIFICATION IMMUNITY
        // ==========================================
        for (class_3218 sWorld : serverWorld.method_8503().method_3738()) {
            // Scans every entity of every server world on each call. The "immune_immunized" tag
            // added below means each matching entity goes through the NBT round trip only once.
            for (class_1297 entity : sWorld.method_27909()) {
                if (entity instanceof class_4836 || entity instanceof class_5419 || entity instanceof class_4760) {
                    if (!entity.method_5752().contains("immune_immunized")) {
                        class_2487 nbt = new class_2487();
                        // The entity's full data is written out, IsImmuneToZombification is set in
                        // it, and the data is loaded back, because the flag is applied through the
                        // entity's saved data.
                        entity.method_5647(nbt);
                        nbt.method_10556("IsImmuneToZombification", true);
                        entity.method_5651(nbt);
                        entity.method_5780("immune_immunized");
                    }
                }
            }
        }

        // Counting down before the loop means a value of 3 set by a break yields two tagging
        // passes, at 2 and at 1.
        if (dropCaptureTicks > 0) dropCaptureTicks--;
        
        for (Map.Entry<UUID, PlayerData> entry : state.players.entrySet()) {
            class_2338 pos = entry.getValue().blockPos;
            int blocksBroken = entry.getValue().blocksBroken;

            // CLEANUP: Remove leftover block displays
            class_238 cleanupBox = new class_238(pos).method_1014(2.0);
            // Every block display inside the 5×5×5 box around each owned block is removed on every
            // tick.
            List<class_8113.class_8123> oldDisplays = serverWorld.method_8390(
                class_8113.class_8123.class, cleanupBox, e -> true);
            for (class_8113.class_8123 display : oldDisplays) display.method_31472();


            // 1. TAG NEW DROPS
            if (dropCaptureTicks > 0) {
                // Items that land within 2 blocks during the capture window get the "ob_drop" tag,
                // which is the only thing that makes them eligible for the pull below.
                class_238 captureBox = new class_238(pos).method_1014(2.0);
                List<class_1542> newItems = serverWorld.method_8390(class_1542.class, captureBox, e -> true);
                for (class_1542 item : newItems) item.method_5780("ob_drop");
            }

            // 2. FORCE DROPS TO PLAYER
            class_238 magnetBox = new class_238(pos).method_1014(5.0);
            // The pull box reaches 5 blocks, wider than the capture box, so tagged items keep
            // being pulled as they move away from the block.
            List<class_1542> items = serverWorld.method_8390(class_1542.class, magnetBox, e -> true);
            
            for (class_1542 item : items) {
                if (item.method_5752().contains("ob_drop")) {
                    class_1657 closestPlayer = null;
                    // 6.0 works as a cutoff: only players closer than 6 blocks pull, and the
                    // nearest one wins. Any player in the world counts, not just the block's
                    // owner.
                    double closestDist = 6.0;
                    for (class_1657 player : serverWorld.method_18456()) {
                        double dist = player.method_5739(item);
                        if (dist < closestDist) {
                            closestDist = dist;
                            closestPlayer = player;
                        }
                    }
                    
                    if (closestPlayer != null) {
                        // The item's velocity is set straight toward a point one block above the
                        // player's position, normalised and scaled to 0.4. Because this repeats
                        // every tick, the item homes in on the player.
                        class_243 playerChest = closestPlayer.method_19538().method_1031(0, 1.0, 0);
                        class_243 pullDirection = playerChest.method_1020(item.method_19538()).method_1029().method_1021(0.4);
                        item.method_18799(pullDirection);
                        item.method_6982(0);
                    }
                }
            }

            // 3. REGENERATION (replaces air or a falling block)
            class_2680 currentState = serverWorld.method_8320(pos);
            // An air cell or a falling block in the cell gets refilled here. The phase comes from
            // the count read at the start of this loop pass.
            if (currentState.method_26215() || currentState.method_26204() instanceof class_2346) {
                PhaseResult result = checkPhase(blocksBroken);
                List<String> blockList = result.phase.blocks;
                if (!blockList.isEmpty()) {
                    String randomBlockString = blockList.get(new Random().nextInt(blockList.size()));
                    class_2248 nextBlock = class_7923.field_41175.method_10223(class_2960.method_60654(randomBlockString));
                    // A falling block is never placed here. It is swapped for the same fallback
                    // block that an empty block list uses below.
                    if (nextBlock instanceof class_2346) nextBlock = class_2246.field_10566; 
                    serverWorld.method_8652(pos, nextBlock.method_9564(), 3);
                } else {
                    serverWorld.method_8652(pos, class_2246.field_10566.method_9564(), 3);
                }
            }
        }

        for (class_1657 player : serverWorld.method_18456()) {
            if (player instanceof class_3222 serverPlayer) {
                // Registration also happens here, so any server player present in this world is
                // enrolled and teleported on their first tick in it.
                PlayerData data = getOrRegisterPlayer(serverWorld, serverPlayer);
                PhaseInfo info = getPhaseInfo(data.blocksBroken);
                ModConfig.PhaseData currentPhase = getCurrentPhaseData(data.blocksBroken);

                // The NG marker shows only from loop level 1 upward. For example, 30 blocks into a
                // 30-block cycle is still loop 0, while 31 blocks gives loop 1 and shows [NG1].
                String ngTag = info.loopLevel > 0 ? " §c[NG" + info.loopLevel + "]" : "";
                class_5250 displayText = class_2561.method_43470("§b" + info.currentPhaseName + ngTag + " §8| §e" + info.progressInPhase + " / " + info.requiredInPhase);

                if (currentPhase.raidMobs != null && !currentPhase.raidMobs.isEmpty()) {
                    displayText.method_10852(class_2561.method_43470(" §4[WARNING: RAID PHASE]").method_27692(class_124.field_1067));
                }

                class_243 eyePos = player.method_5836(1.0f);
                class_243 rotation = player.method_5828(1.0f);
                // The ray is cast 5 blocks from the eyes along the view direction.
                class_243 reach = eyePos.method_1019(rotation.method_1021(5.0D));
                class_3965 rayResult = serverWorld.method_17742(new class_3959(eyePos, reach, class_3959.class_3960.field_17559, class_3959.class_242.field_1348, player));

                // The text is sent only when the ray hits a block and that block is exactly the
                // player's own cell. Looking at another player's block shows nothing.
                if (rayResult.method_17783() == class_239.class_240.field_1332 && rayResult.method_17777().equals(data.blockPos)) {
                    player.method_7353(displayText, true);
                }
            }
        }
    }

    /**
     * Acts only for server players, and only when pos is the breaker's own cell. A break on
     * another player's cell sends a warning and writes that cell's current state back to it, and a
     * break anywhere else returns with no effect.
     */
    public static void handleBlockBreak(class_3218 serverWorld, class_1657 player, class_2338 pos) {
        if (player instanceof class_3222 serverPlayer) {
            MultiplayerState state = getState(serverWorld);
            PlayerData playerData = getOrRegisterPlayer(serverWorld, serverPlayer);

            if (!pos.equals(playerData.blockPos)) {
                for (Map.Entry<UUID, PlayerData> entry : state.players.entrySet()) {
                    if (pos.equals(entry.getValue().blockPos)) {
                        player.method_7353(class_2561.method_43470("§cThis is not your OneBlock!"), true);
                        serverWorld.method_8652(pos, serverWorld.method_8320(pos), 3); 
                        return;
                    }
                }
                return; 
            }

            // The count rises before the phase lookup, so the break that reaches a phase's last
            // block is the one that reports justCompleted.
            playerData.blocksBroken++;
            state.method_80(); 

            // Drops from this break get tagged by the tick loop
            dropCaptureTicks = 3; 
            
            PhaseResult result = checkPhase(playerData.blocksBroken);
            ModConfig.PhaseData currentPhase = result.phase;
            Random rand = new Random();
            
            boolean mobSpawned = false;
            // The hostile roll comes first, and a passive mob is rolled only when no hostile
            // spawned. With a 0.1 hostile chance and a 0.3 passive chance, that gives 10% hostile
            // and 0.9 × 0.3 = 27% passive.
            double hostileRoll = rand.nextDouble();
            if (currentPhase.hostileMobChance > 0 && hostileRoll < currentPhase.hostileMobChance) {
                if (!currentPhase.hostileMobs.isEmpty()) {
                    String mobId = currentPhase.hostileMobs.get(rand.nextInt(currentPhase.hostileMobs.size()));
                    class_1299<?> entityType = class_7923.field_41177.method_10223(class_2960.method_60654(mobId));
                    // Creation can yield null, and in that case nothing spawns and mobSpawned
                    // stays false, which lets the passive roll run.
                    class_1297 entity = entityType.method_5883(serverWorld);
                    if (entity != null) {
                        entity.method_5808(pos.method_10263() + 0.5, pos.method_10264() + 1.0, pos.method_10260() + 0.5, 0f, 0f);
                        applyNGBuffs(entity, result.loopLevel); 
                        serverWorld.method_8649(entity);
                        mobSpawned = true;
                    }
                }
            }

            if (!mobSpawned) {
                double passiveRoll = rand.nextDouble();
                if (currentPhase.passiveMobChance > 0 && passiveRoll < currentPhase.passiveMobChance) {
                    if (!currentPhase.passiveMobs.isEmpty()) {
                        String mobId = currentPhase.passiveMobs.get(rand.nextInt(currentPhase.passiveMobs.size()));
                        class_1299<?> entityType = class_7923.field_41177.method_10223(class_2960.method_60654(mobId));
                        class_1297 entity = entityType.method_5883(serverWorld);
                        if (entity != null) {
                            entity.method_5808(pos.method_10263() + 0.5, pos.method_10264() + 1.0, pos.method_10260() + 0.5, 0f, 0f);
                            applyNGBuffs(entity, result.loopLevel);
                            serverWorld.method_8649(entity);
                        }
                    }
                }
            }

            // The next block is placed immediately rather than waiting for the tick refill. An
            // empty block list leaves the cell as it is here, and the tick loop then fills it with
            // the fallback block.
            List<String> blockList = currentPhase.blocks;
            if (!blockList.isEmpty()) {
                String randomBlockString = blockList.get(rand.nextInt(blockList.size()));
                class_2248 nextBlock = class_7923.field_41175.method_10223(class_2960.method_60654(randomBlockString));
                
                if (nextBlock instanceof class_2346) {
                    class_1792 dropItem = nextBlock.method_8389();
                    // A falling block is handed out as a pre-tagged item drop, unless its item is
                    // class_1802.field_8162. The cell itself gets the first entry in list order
                    // that is not a falling block, or the fallback block when every entry falls.
                    if (dropItem != class_1802.field_8162) {
                        class_1542 dropEntity = new class_1542(serverWorld, pos.method_10263() + 0.5, pos.method_10264() + 1.2, pos.method_10260() + 0.5, new class_1799(dropItem));
                        dropEntity.method_5780("ob_drop");
                        serverWorld.method_8649(dropEntity);
                    }
                    class_2248 solidBlock = class_2246.field_10566;
                    for (String fallbackStr : blockList) {
                        class_2248 b = class_7923.field_41175.method_10223(class_2960.method_60654(fallbackStr));
                        if (!(b instanceof class_2346)) { solidBlock = b; break; }
                    }
                    serverWorld.method_8652(pos, solidBlock.method_9564(), 3);
                } else {
                    serverWorld.method_8652(pos, nextBlock.method_9564(), 3);
                }
            }
            
            // Rewards, the toast, the broadcast and any raid all require a phase whose rewards
            // or raid mob list is non-empty.
            if (result.justCompleted && (!currentPhase.rewards.isEmpty() || (currentPhase.raidMobs != null && !currentPhase.raidMobs.isEmpty()))) {
                // Particles and sound are centred on the block, at offsets of 0.5 on each axis.
                serverWorld.method_14199(class_2398.field_11211, pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5, 25, 0.5, 0.5, 0.5, 0.1);
                serverWorld.method_14199(class_2398.field_11248, pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5, 15, 0.3, 0.3, 0.3, 0.1);
                serverWorld.method_8396(null, pos, class_3417.field_14709, class_3419.field_15245, 1.0f, 1.0f);
                player.method_7353(class_2561.method_43470("§6§lPhase Completed! §eRewards dropped!"), false);
                
                // The toast icon is the phase's first block id, or "minecraft:grass_block" when
                // the phase lists no blocks.
                String iconId = currentPhase.blocks.isEmpty() ? "minecraft:grass_block" : currentPhase.blocks.get(0);
                PhaseToastManager.triggerPhaseToast(serverPlayer, currentPhase.name, iconId, result.loopLevel);

                // The completion line is broadcast to every player on the server, not only to the
                // breaker.
                serverWorld.method_8503().method_3760().method_43514(
                    class_2561.method_43470("§b" + player.method_5477().getString() + " §ecompleted §a" + currentPhase.name + "§e!"), false
                );

                for (String rewardStr : currentPhase.rewards) {
                    // Ids that resolve to class_1802.field_8162 are skipped.
                    class_1792 rewardItem = class_7923.field_41178.method_10223(class_2960.method_60654(rewardStr));
                    
                    if (rewardItem != class_1802.field_8162) {
                        int count = rand.nextInt(2); // 0 or 1, so each reward drops half the time
                        
                        if (count > 0) {
                            class_1799 rewardStack = new class_1799(rewardItem, count);

                            // MAGIC PAINT LOGIC
                            if (rewardItem.equals(SimpleOneBlockMAIN.BIOME_PAINT)) {
                                // A biome id is chosen uniformly from config and stored under
                                // TargetBiome in the stack's component, and a display name is
                                // built from it. "minecraft:dark_forest" becomes "dark forest" and
                                // then "Dark Forest Paint". Only the "minecraft:" prefix is
                                // stripped, so "mymod:foo_bar" becomes "Mymod:foo Bar Paint".
                                List<String> biomes = ConfigManager.config.paintBiomes;
                                if (biomes != null && !biomes.isEmpty()) {
                                    String chosenBiome = biomes.get(rand.nextInt(biomes.size()));
                                    
                                    class_2487 nbt = new class_2487();
                                    nbt.method_10582("TargetBiome", chosenBiome);
                                    
                                    rewardStack.method_57379(class_9334.field_49628, class_9279.method_57456(nbt));
                                    
                                    String cleanName = chosenBiome.replace("minecraft:", "").replace("_", " ");
                                    String[] words = cleanName.split(" ");
                                    StringBuilder formattedName = new StringBuilder();
                                    for (String word : words) {
                                        // The empty check skips the blank words that consecutive
                                        // underscores or spaces would produce, which keeps the
                                        // name free of double spaces.
                                        if (!word.isEmpty()) {
                                            formattedName.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1)).append(" ");
                                        }
                                    }
                                    formattedName.append("Paint");
                                    
                                    rewardStack.method_57379(class_9334.field_49631, class_2561.method_43470(formattedName.toString().trim()).method_27692(class_124.field_1075));
                                }
                            }

                            // Rewards spawn already tagged, so the pull applies to them right away
                            // without waiting for the capture window.
                            class_1542 rewardDrop = new class_1542(serverWorld, pos.method_10263() + 0.5, pos.method_10264() + 1.2, pos.method_10260() + 0.5, rewardStack);
                            rewardDrop.method_5780("ob_drop");
                            serverWorld.method_8649(rewardDrop);
                        }
                    }
                }

                // ==========================================
                // SPAWN RAID (IF CONFIGURED) + SNBT PARSER + GIANT SCALING
                // ==========================================
                if (currentPhase.raidMobs != null && !currentPhase.raidMobs.isEmpty()) {
                    player.method_7353(class_2561.method_43470("§4§lThe raid has begun! Defend the block!"), false);
                    
                    for (String mobStr : currentPhase.raidMobs) {
                        String entityId = mobStr;
                        String nbtString = "";
                        
                        // 1. SPLIT THE STRING: Identify the ID and the NBT payload
                        int bracketPos = mobStr.indexOf('{');
                        if (bracketPos != -1) {
                            entityId = mobStr.substring(0, bracketPos);
                            nbtString = mobStr.substring(bracketPos);
                        }
                        
                        class_1299<?> entityType = class_7923.field_41177.method_10223(class_2960.method_60654(entityId));
                        
                        if (entityType != null) {
                            class_1297 raidEntity = entityType.method_5883(serverWorld);
                            if (raidEntity != null) {
                                
                                // 2. INJECT THE PARSED NBT TAGS
                                if (!nbtString.isEmpty()) {
                                    // The config SNBT is merged over the entity's current data,
                                    // and the result is loaded back in. On a parse error the
                                    // message is logged and the mob still spawns without the
                                    // custom data.
                                    try {
                                        class_2487 customNbt = class_2522.method_10718(nbtString);
                                        class_2487 entityData = new class_2487();
                                        raidEntity.method_5647(entityData);
                                        entityData.method_10543(customNbt); 
                                        raidEntity.method_5651(entityData);
                                    } catch (CommandSyntaxException e) {
                                        System.err.println("[Simple OneBlock] Invalid SNBT in config for mob: " + mobStr);
                                    }
                                }
                                
                                // 3. APPLY GIANT SCALING (if the NBT has a minecraft:generic.scale attribute)
                                if (!nbtString.isEmpty() && raidEntity instanceof class_1309 livingEntity) {
                                    try {
                                        // The SNBT is parsed again, and each Attributes entry
                                        // whose id is "minecraft:generic.scale" has its base
                                        // applied to the entity's scale attribute, so with several
                                        // matches the last one wins. Any exception, including a
                                        // parse error, is silently ignored.
                                        class_2487 customNbt = class_2522.method_10718(nbtString);
                                        if (customNbt.method_10573("Attributes", 9)) {
                                            class_2499 attrList = customNbt.method_10554("Attributes", 10);
                                            for (int i = 0; i < attrList.size(); i++) {
                                                class_2487 attrCompound = attrList.method_10602(i);
                                                if (attrCompound.method_10558("id").equals("minecraft:generic.scale")) {
                                                    double scaleValue = attrCompound.method_10574("base");
                                                    class_1324 scaleAttr = livingEntity.method_5996(class_5134.field_47760);
                                                    if (scaleAttr != null) scaleAttr.method_6192(scaleValue);
                                                }
                                            }
                                        }
                                    } catch (Exception ignored) {}
                                }
                                
                                // 4. SPAWN & NG BUFFS
                                double offsetX = (new Random().nextDouble() - 0.5) * 3.0; 
                                // The mob lands in a 3×3 area centred on the block, with each
                                // offset in [-1.5, 1.5), and faces a random yaw in [0, 360).
                                double offsetZ = (new Random().nextDouble() - 0.5) * 3.0;
                                float randomYaw = new Random().nextFloat() * 360.0f;
                                raidEntity.method_5808(pos.method_10263() + 0.5 + offsetX, pos.method_10264() + 1.0, pos.method_10260() + 0.5 + offsetZ, randomYaw, 0f);
                                // NG buffs run after the NBT is applied, so the multiplier scales
                                // whatever base health and damage the config set.
                                applyNGBuffs(raidEntity, result.loopLevel);
                                serverWorld.method_8649(raidEntity);
                                
                                // 5. SPAWN PASSENGERS (from the Passengers list in the NBT)
                                if (!nbtString.isEmpty()) {
                                    // This is a third parse of the SNBT. Each entry in Passengers
                                    // is created from its id, with "minecraft:" added when the id
                                    // has no colon, and gets its compound merged in. It is then
                                    // placed at the mount's position and rotation, buffed,
                                    // spawned, and made to ride the mount. It rides only after the
                                    // mount is spawned, so the mount is already in the world.
                                    try {
                                        class_2487 customNbt = class_2522.method_10718(nbtString);
                                        if (customNbt.method_10573("Passengers", 9)) {
                                            class_2499 passengersList = customNbt.method_10554("Passengers", 10);
                                            for (int p = 0; p < passengersList.size(); p++) {
                                                class_2487 passengerNbt = passengersList.method_10602(p);
                                                
                                                String passId = passengerNbt.method_10558("id");
                                                if (!passId.contains(":")) passId = "minecraft:" + passId;
                                                
                                                class_1299<?> passType = class_7923.field_41177.method_10223(class_2960.method_60654(passId));
                                                if (passType != null) {
                                                    class_1297 passenger = passType.method_5883(serverWorld);
                                                    if (passenger != null) {
                                                        class_2487 passData = new class_2487();
                                                        passenger.method_5647(passData);
                                                        passData.method_10543(passengerNbt);
                                                        passenger.method_5651(passData);
                                                        
                                                        passenger.method_5808(raidEntity.method_23317(), raidEntity.method_23318(), raidEntity.method_23321(), raidEntity.method_36454(), raidEntity.method_36455());
                                                        applyNGBuffs(passenger, result.loopLevel);
                                                        serverWorld.method_8649(passenger);
                                                        passenger.method_5873(raidEntity, true);
                                                    }
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        System.err.println("[Simple OneBlock] Failed to spawn passengers for: " + mobStr);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public static void handlePlayerJoin(class_3222 player, class_3218 serverWorld) {
        getOrRegisterPlayer(serverWorld, player);
    }

    private static void applyNGBuffs(class_1297 entity, int loopLevel) {
        // Only class_1308 entities at loop level 1 or higher are changed. The multiplier is 1 +
        // 0.15 × level, so level 2 gives 1.3, and a base of 20 becomes 26, with current health set
        // to match. Each call multiplies the current base again, so calling this twice on one
        // entity compounds the effect.
        if (loopLevel > 0 && entity instanceof class_1308 mob) {
            double multiplier = 1.0 + (0.15 * loopLevel);
            class_1324 healthAttr = mob.method_5996(class_5134.field_23716);
            if (healthAttr != null) {
                healthAttr.method_6192(healthAttr.method_6201() * multiplier);
                mob.method_6033((float) healthAttr.method_6201());
            }
            class_1324 damageAttr = mob.method_5996(class_5134.field_23721);
            if (damageAttr != null) damageAttr.method_6192(damageAttr.method_6201() * multiplier);
        }
    }

    // --- PHASE MATH HELPERS ---
    private static class PhaseResult {
        /**
         * justCompleted is true only when the count is exactly the last block of its phase.
         */
        ModConfig.PhaseData phase; boolean justCompleted; int loopLevel;
        PhaseResult(ModConfig.PhaseData phase, boolean justCompleted, int loopLevel) {
            this.phase = phase; this.justCompleted = justCompleted; this.loopLevel = loopLevel;
        }
    }

    private static class PhaseInfo {
        /**
         * progressInPhase runs from 1 to requiredInPhase within the current phase, and is 0 only
         * before any break.
         */
        String currentPhaseName; int progressInPhase; int requiredInPhase; int loopLevel;
        PhaseInfo(String name, int progress, int required, int loopLevel) {
            this.currentPhaseName = name; this.progressInPhase = progress; this.requiredInPhase = required; this.loopLevel = loopLevel;
        }
    }

    /**
     * Sums blocksRequired across all phases. It returns 1 when the list is null or the sum is
     * zero, so the callers' division and modulo never divide by zero.
     */
    private static int getTotalCycleBlocks() {
        int total = 0;
        if (ConfigManager.config.phases == null) return 1;
        for (ModConfig.PhaseData phase : ConfigManager.config.phases) total += phase.blocksRequired;
        return total == 0 ? 1 : total;
    }

    /**
     * With phases A = 10 and B = 20 the cycle is 30. A count of 10 gives loop 0 and remainder 10,
     * which is A with done set. A count of 11 gives B, not done, and 30 gives B, done. A count of
     * 31 wraps to loop 1 with remainder 1, which is A. The phase list must not be empty, since
     * get(0) is used.
     */
    private static PhaseResult checkPhase(int count) {
        if (count <= 0) return new PhaseResult(ConfigManager.config.phases.get(0), false, 0);

        int totalBlocks = getTotalCycleBlocks();
        int loopLevel = (count - 1) / totalBlocks;
        int remainder = ((count - 1) % totalBlocks) + 1;

        int accumulated = 0;
        for (ModConfig.PhaseData phase : ConfigManager.config.phases) {
            accumulated += phase.blocksRequired;
            if (remainder <= accumulated) {
                boolean isDone = (remainder == accumulated);
                return new PhaseResult(phase, isDone, loopLevel);
            }
        }
        // This fallback is reached when the remainder passes every cumulative sum. For example,
        // when every blocksRequired is 0 the total is forced to 1, so the remainder is 1 and no
        // phase matches.
        return new PhaseResult(ConfigManager.config.phases.get(0), false, loopLevel);
    }

    private static PhaseInfo getPhaseInfo(int count) {
        if (count <= 0) {
            ModConfig.PhaseData first = ConfigManager.config.phases.get(0);
            return new PhaseInfo(first.name, 0, first.blocksRequired, 0);
        }

        int totalBlocks = getTotalCycleBlocks();
        int loopLevel = (count - 1) / totalBlocks;
        int remainder = ((count - 1) % totalBlocks) + 1;

        int accumulated = 0; int previousAccumulated = 0;
        for (ModConfig.PhaseData phase : ConfigManager.config.phases) {
            previousAccumulated = accumulated;
            accumulated += phase.blocksRequired;
            if (remainder <= accumulated) {
                // Progress is the remainder minus the sum of the earlier phases. With A = 10 and B
                // = 20, a count of 15 gives B with progress 5 of 20.
                int currentProgress = remainder - previousAccumulated;
                return new PhaseInfo(phase.name, currentProgress, phase.blocksRequired, loopLevel);
            }
        }
        ModConfig.PhaseData first = ConfigManager.config.phases.get(0);
        return new PhaseInfo(first.name, 0, first.blocksRequired, loopLevel);
    }

    private static ModConfig.PhaseData getCurrentPhaseData(int count) {
        // The phase is the one checkPhase picks for the same count, so the progress text and the
        // break logic agree on it.
        return checkPhase(count).phase;
    }
}
