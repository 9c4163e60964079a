/*
 * Runs a one-block survival game in which a single block at a fixed overworld position is refilled
 * from configured phases each time it is broken. A saved break counter in OneBlockState picks the
 * current phase through checkPhase, getPhaseInfo and getCurrentPhaseData, which all walk
 * ConfigManager.config.phases the same way. The break handler advances the counter, rolls mob
 * spawns, places the next block and, at a phase boundary, a reward chest and raid mobs. The
 * per-tick handler shows progress, tags and pulls drops, and refills the block. The config must be
 * loaded before any handler reads it, which onInitialize does first.
 */
package com.obnevio.simpleoneblock;

import java.util.List;
import java.util.Random;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectors;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerWorldEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.class_124;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_18;
import net.minecraft.class_1802;
import net.minecraft.class_1928;
import net.minecraft.class_1937;
import net.minecraft.class_1972;
import net.minecraft.class_2170;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2346;
import net.minecraft.class_2378;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2595;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_4836;
import net.minecraft.class_5136;
import net.minecraft.class_5250;
import net.minecraft.class_5419;
import net.minecraft.class_7225;
import net.minecraft.class_7923;
import net.minecraft.class_8113;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleOneBlock implements ModInitializer {
    public static final String MOD_ID = "simpleoneblock";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
    /**
     * Every handler, the reset command and the world-load hook read this one position, so moving
     * the block means changing only this value.
     */
    private static final class_2338 ONE_BLOCK_POS = new class_2338(0, 64, 0);
    /**
     * Set to 3 by the break handler and decremented once per overworld tick, so drops are tagged
     * for the next three ticks only; it is static, so it is shared across all worlds and players.
     */
    private static int dropCaptureTicks = 0;
    /**
     * The stack setting passed is 16; the item is registered under id("biome_paint") in
     * onInitialize and is compared against reward items when filling the chest.
     */
    public static final class_1792 BIOME_PAINT = new BiomePaintItem(new class_1792.class_1793().method_7889(16), 5);

    /**
     * Holds the total number of breaks of the one block, shared by all players, and is the only
     * value that drives phase selection.
     */
    public static class OneBlockState extends class_18 {
        public int blocksBroken = 0;

        /**
         * Writes the counter under the "blocksBroken" key, the same key createFromNbt reads back.
         */
        @Override
        public class_2487 method_75(class_2487 nbt, class_7225.class_7874 registries) {
            nbt.method_10569("blocksBroken", blocksBroken);
            return nbt;
        }

        /**
         * Rebuilds the state from saved data; the counter is read from the "blocksBroken" key
         * written by method_75.
         */
        public static OneBlockState createFromNbt(class_2487 nbt, class_7225.class_7874 registries) {
            OneBlockState state = new OneBlockState();
            state.blocksBroken = nbt.method_10550("blocksBroken");
            return state;
        }

        /**
         * Ties the no-argument constructor and createFromNbt together so the world's state manager
         * can either create a fresh state or load a saved one.
         */
        public static class_18.class_8645<OneBlockState> type = new class_18.class_8645<>(
                OneBlockState::new,
                OneBlockState::createFromNbt,
                null
        );
    }

    /**
     * Looks up the state under the MOD_ID key using type; every handler calls this rather than
     * caching the state.
     */
    public static OneBlockState getState(class_3218 world) {
        return world.method_17983().method_17924(OneBlockState.type, MOD_ID);
    }

    @Override
    public void onInitialize() {
        LOGGER.info("Initializing Simple One Block...");
        // Loaded before anything else because the phase helpers and the reward code all read
        // ConfigManager.config.
        ConfigManager.loadConfig();
        class_2378.method_10230(class_7923.field_41178, id("biome_paint"), BIOME_PAINT);
        registerNetherSpawns();

        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            // Only sources with permission level 2 or higher can run the reset subcommand.
            dispatcher.register(class_2170.method_9247("simpleoneblock")
                .requires(source -> source.method_9259(2))
                .then(class_2170.method_9247("reset")
                .executes(context -> {
                // Always resets the overworld's state, whichever world the command source is in.
                class_3218 serverWorld = context.getSource().method_9225().method_8503().method_3847(class_1937.field_25179);
                OneBlockState state = getState(serverWorld);
                // Setting the counter to 0 puts it at the start of the first phase; method_80 is
                // called after the change, as in the break handler.
                state.blocksBroken = 0;
                state.method_80();
                // The block is replaced immediately rather than waiting for the tick refill, which
                // only acts when the position is empty or holds a falling block.
                serverWorld.method_8652(ONE_BLOCK_POS, class_2246.field_10219.method_9564(), 3);
                context.getSource().method_9226(() -> class_2561.method_43470("§a§lOne Block has been reset to Phase 1!"), true);
                return 1;
                }))
                );
        });

        ServerTickEvents.END_WORLD_TICK.register(serverWorld -> {
            // The tick work runs once per server tick by acting only on the overworld's tick, even
            // though the piglin pass below walks every world.
            if (serverWorld.method_27983() != class_1937.field_25179) return;
            OneBlockState state = getState(serverWorld);

            // Make piglin-type mobs in every world immune to zombification, once per entity
            for (class_3218 sWorld : serverWorld.method_8503().method_3738()) {
                for (class_1297 entity : sWorld.method_27909()) {
                    // The "immune_immunized" tag marks entities already handled, so each one is
                    // rewritten once instead of every tick.
                    if ((entity instanceof class_4836 || entity instanceof class_5419 || entity instanceof class_5136) && !entity.method_5752().contains("immune_immunized")) {
                        class_2487 nbt = new class_2487();
                        // The entity is written to NBT, the flag set, and the NBT read back;
                        // adding the tag afterwards records that the round trip is done.
                        entity.method_5647(nbt);
                        nbt.method_10556("IsImmuneToZombification", true);
                        entity.method_5651(nbt);
                        entity.method_5780("immune_immunized");
                    }
                }
            }

            // Every display entity of this type within two blocks of the one block is removed each
            // tick.
            class_238 cleanupBox = new class_238(ONE_BLOCK_POS).method_1014(2.0);
            List<class_8113.class_8123> oldDisplays = serverWorld.method_8390(class_8113.class_8123.class, cleanupBox, e -> true);
            for (class_8113.class_8123 display : oldDisplays) {
                display.method_31472();
            }

            // For example, with phases needing 10 and 20 blocks, a count of 12 gives the second
            // phase name and progress 2 / 20.
            PhaseInfo info = getPhaseInfo(state.blocksBroken);
            ModConfig.PhaseData currentPhase = getCurrentPhaseData(state.blocksBroken);
            class_5250 displayText = class_2561.method_43470("§b" + info.currentPhaseName + " §8| §e" + info.progressInPhase + " / " + info.requiredInPhase);
            // A phase counts as a raid phase when its raidMobs list is present and non-empty, the
            // same test the break handler uses before spawning raid mobs.
            if (currentPhase.raidMobs != null && !currentPhase.raidMobs.isEmpty()) {
                displayText.method_10852(class_2561.method_43470(" §4[WARNING: RAID PHASE]").method_27692(class_124.field_1067));
            }

            // Show phase progress on the action bar to players looking at the block
            for (class_1657 player : serverWorld.method_18456()) {
                class_243 eyePos = player.method_5836(1.0F);
                class_243 rotation = player.method_5828(1.0F);
                // The ray runs from the eye 5 blocks along the look vector; only a block hit
                // exactly at ONE_BLOCK_POS shows the text.
                class_243 reach = eyePos.method_1019(rotation.method_1021(5.0D));
                class_3965 rayResult = serverWorld.method_17742(new class_3959(eyePos, reach, class_3959.class_3960.field_17559, class_3959.class_242.field_1348, player));
                if (rayResult.method_17783() == class_239.class_240.field_1332 && rayResult.method_17777().equals(ONE_BLOCK_POS)) {
                    player.method_7353(displayText, true);
                }
            }

            // Tag items dropped around the block for a few ticks after it was broken
            if (dropCaptureTicks > 0) {
                // Items within two blocks of the block during the capture window are tagged
                // "ob_drop" so the magnet step below treats them as block drops; untagged items in
                // range are left alone.
                class_238 captureBox = new class_238(ONE_BLOCK_POS).method_1014(2.0);
                List<class_1542> newItems = serverWorld.method_8390(class_1542.class, captureBox, e -> true);
                for (class_1542 item : newItems) {
                    item.method_5780("ob_drop");
                }
                dropCaptureTicks--;
            }

            // Pull tagged drops towards the nearest player
            class_238 magnetBox = new class_238(ONE_BLOCK_POS).method_1014(5.0);
            // The magnet box reaches five blocks out, wider than the capture box, so tagged drops
            // that scatter are still pulled.
            List<class_1542> items = serverWorld.method_8390(class_1542.class, magnetBox, e -> true);

			for (class_1542 item : items) {
                if (item.method_5752().contains("ob_drop")) {
                    class_1657 closestPlayer = null;
                    // Starting at 6.0 means only players closer than six blocks to the item are
                    // candidates; with none, the item is left alone.
                    double closestDist = 6.0;
                    for (class_1657 player : serverWorld.method_18456()) {
                        double dist = player.method_5739(item);
                        if (dist < closestDist) {
                            closestDist = dist;
                            closestPlayer = player;
                        }
                    }

                    if (closestPlayer != null) {
						class_243 playerChest = closestPlayer.method_19538().method_1031(0.0, 1.0, 0.0);
						// The velocity is replaced, not added to: a unit vector from the item to
						// one block above the player's position, scaled to 0.4.
						class_243 pullDirection = playerChest.method_1020(item.method_19538()).method_1029().method_1021(0.4);
						item.method_18799(pullDirection);
						item.method_6982(0); 
					}
				}
			}

            // Refill the block if it is missing or became a falling block
            class_2680 currentState = serverWorld.method_8320(ONE_BLOCK_POS);
            // Catches both an empty position and a falling block, which the break handler avoids
            // placing but which can still be placed here.
            if (currentState.method_26215() || currentState.method_26204() instanceof class_2346) {
                PhaseResult result = checkPhase(state.blocksBroken);
                List<String> blockList = result.phase.blocks;
                if (!blockList.isEmpty()) {
                    // The phase comes from checkPhase on the current count, the same one the break
                    // handler used when it last placed a block.
                    String randomBlockString = blockList.get(new Random().nextInt(blockList.size()));
                    class_2248 nextBlock = class_7923.field_41175.method_10223(class_2960.method_60654(randomBlockString));
                    // A falling block picked here is swapped for a fixed fallback block, without
                    // the item hand-out the break handler does.
                    if (nextBlock instanceof class_2346) nextBlock = class_2246.field_10566;
                    serverWorld.method_8652(ONE_BLOCK_POS, nextBlock.method_9564(), 3);
                } else {
                    // An empty block list for the phase falls back to the same fixed block.
                    serverWorld.method_8652(ONE_BLOCK_POS, class_2246.field_10566.method_9564(), 3);
                }
            }
        });

        PlayerBlockBreakEvents.AFTER.register((world, player, pos, stateBlock, blockEntity) -> {
            // Only server-side breaks at the fixed position in the overworld count. Any player
            // breaking it advances the shared counter.
            if (!world.method_8608() && world.method_27983() == class_1937.field_25179 && pos.equals(ONE_BLOCK_POS)) {
                class_3218 serverWorld = (class_3218) world;
                OneBlockState state = getState(serverWorld);
                // The counter is incremented before checkPhase, so a count of N means the Nth
                // break; with phases of 10 and 20, the 10th break returns the first phase with
                // justCompleted true.
                state.blocksBroken++;
                state.method_80();
                
                // Opens a three-tick window in which the tick handler tags items near the block as
                // drops.
                dropCaptureTicks = 3;
				PhaseResult result = checkPhase(state.blocksBroken);
				ModConfig.PhaseData currentPhase = result.phase;
				Random rand = new Random();

				// At most one ordinary mob spawns per break: the passive roll only happens when no
				// hostile mob was spawned.
				boolean mobSpawned = false;
				
				// With hostileMobChance 0.2 and passiveMobChance 0.5, a passive mob appears on
				// about 0.8 × 0.5 = 0.4 of breaks, provided both lists are non-empty.
				double hostileRoll = rand.nextDouble();
				if (currentPhase.hostileMobChance > 0 &&
					hostileRoll < currentPhase.hostileMobChance &&
					!currentPhase.hostileMobs.isEmpty()) {
					String mobId = currentPhase.hostileMobs.get(rand.nextInt(currentPhase.hostileMobs.size()));
					class_1299<?> entityType = class_7923.field_41177.method_10223(class_2960.method_60654(mobId));
					// The entity is spawned one block above the block's centre; a null result from
					// creation simply skips the spawn.
					class_1297 entity = entityType.method_5883(serverWorld);
					if (entity != null) {
						entity.method_5808(pos.method_10263() + 0.5, pos.method_10264() + 1.0, pos.method_10260() + 0.5, 0, 0);
						serverWorld.method_8649(entity);
						mobSpawned = true;
					}
				}
				
				if (!mobSpawned) {
					double passiveRoll = rand.nextDouble();
					if (currentPhase.passiveMobChance > 0 &&
						passiveRoll < currentPhase.passiveMobChance &&
						!currentPhase.passiveMobs.isEmpty()) {
						String mobId = currentPhase.passiveMobs.get(rand.nextInt(currentPhase.passiveMobs.size()));
						class_1299<?> entityType = class_7923.field_41177.method_10223(class_2960.method_60654(mobId));
						class_1297 entity = entityType.method_5883(serverWorld);
						if (entity != null) {
							entity.method_5808(pos.method_10263() + 0.5, pos.method_10264() + 1.0,
											  pos.method_10260() + 0.5, 0, 0);
							serverWorld.method_8649(entity);
						}
					}
				}
				
				// The next block comes from the phase that the just-counted break belongs to, not
				// from the one after it.
				List<String> blockList = currentPhase.blocks;
				if (!blockList.isEmpty()) {
					String randomBlockString = blockList.get(rand.nextInt(blockList.size()));
					class_2248 nextBlock = class_7923.field_41175.method_10223(class_2960.method_60654(randomBlockString));

					// Falling blocks are handed out as items and replaced by a solid block
					if (nextBlock instanceof class_2346) {
						// A falling block is given to the player as a tagged item entity, so the
						// magnet pulls it; a block with no item form drops nothing.
						class_1792 dropItem = nextBlock.method_8389();
						if (dropItem != class_1802.field_8162) {
							class_1542 dropEntity = new class_1542(serverWorld, pos.method_10263() + 0.5, pos.method_10264() + 1.2, pos.method_10260() + 0.5, new class_1799(dropItem));
							dropEntity.method_5780("ob_drop");
							serverWorld.method_8649(dropEntity);
						}
						// The first non-falling entry in the phase's list replaces the falling
						// one; if every entry falls, the fixed fallback block is used.
						class_2248 solidBlock = class_2246.field_10566; 
						for (String fallbackStr : blockList) {
							class_2248 b = class_7923.field_41175.method_10223(class_2960.method_60654(fallbackStr));
							if (!(b instanceof class_2346)) {
								solidBlock = b;
								break;
							}
						}
						serverWorld.method_8652(pos, solidBlock.method_9564(), 3);
					} else {
						serverWorld.method_8652(pos, nextBlock.method_9564(), 3);
					}
				}
				
				// A chest is only placed at a phase boundary when the phase has rewards or raid
				// mobs; otherwise the boundary passes with just the new block.
				if (result.justCompleted && (!currentPhase.rewards.isEmpty() || (currentPhase.raidMobs != null && !currentPhase.raidMobs.isEmpty()))) {
					// The chest is set at the block's own position, overwriting the block just
					// placed, and the tick refill leaves it alone because it is neither empty nor
					// falling.
					class_2338 chestPos = pos; 

					serverWorld.method_8652(chestPos, class_2246.field_10034.method_9564(), 3);

					serverWorld.method_14199(class_2398.field_11211, chestPos.method_10263() + 0.5, chestPos.method_10264() + 0.5, chestPos.method_10260() + 0.5, 25, 0.5, 0.5, 0.5, 0.1);
                    serverWorld.method_14199(class_2398.field_11248, chestPos.method_10263() + 0.5, chestPos.method_10264() + 0.5, chestPos.method_10260() + 0.5, 15, 0.3, 0.3, 0.3, 0.1);
                    serverWorld.method_8396(null, chestPos, class_3417.field_14709, class_3419.field_15245, 1.0F, 1.0F);

					player.method_7353(class_2561.method_43470("§6§lPhase Completed! §eHere is some loot, good luck lol."), false);

					// Raid mobs spawn once per entry in raidMobs, so listing a mob id twice spawns
					// two.
					if (currentPhase.raidMobs != null && !currentPhase.raidMobs.isEmpty()) {
                        player.method_7353(class_2561.method_43470("§4§lThe raid has begun! Defend the block!"), false);
                        for (String mobStr : currentPhase.raidMobs) {
                            class_1299<?> entityType = class_7923.field_41177.method_10223(class_2960.method_60654(mobStr));
                            if (entityType != null) {
                                class_1297 raidEntity = entityType.method_5883(serverWorld);
                                if (raidEntity != null) {
									// Each offset lies in [-1.5, 1.5), scattering raid mobs over a
									// 3 by 3 area around the block's centre with a random facing.
									double offsetX = (rand.nextDouble() - 0.5) * 3.0;
									double offsetZ = (rand.nextDouble() - 0.5) * 3.0;
									raidEntity.method_5808(pos.method_10263() + 0.5 + offsetX, pos.method_10264() + 1.0, pos.method_10260() + 0.5 + offsetZ, rand.nextFloat() * 360.0F, 0);
									serverWorld.method_8649(raidEntity);
								}
							}
						}
					}

					// The rewards are only filled if the placed block has a chest entity at that
					// position.
					class_2586 chestEntityBlock = serverWorld.method_8321(chestPos);
					if (chestEntityBlock instanceof class_2595 chestEntity) {
						for (String rewardStr : currentPhase.rewards) {
							class_1792 rewardItem = class_7923.field_41178.method_10223(class_2960.method_60654(rewardStr));
							if (rewardItem != class_1802.field_8162) {
								// nextInt(3) yields 0, 1 or 2, so each reward is skipped about one
								// time in three and otherwise gives one or two items.
								int count = rand.nextInt(3);
								if (count > 0) {
									class_1799 rewardStack = new class_1799(rewardItem, count);

									// Biome paint gets a random target biome and a matching name
									if (rewardItem.equals(BIOME_PAINT)) {
										// Without any configured paintBiomes, the paint is still
										// added but with no target biome and no custom name.
										List<String> biomes = ConfigManager.config.paintBiomes;
										if (biomes != null && !biomes.isEmpty()) {
											String chosenBiome = biomes.get(rand.nextInt(biomes.size()));

											class_2487 nbt = new class_2487();
											nbt.method_10582("TargetBiome", chosenBiome);
											rewardStack.method_57379(class_9334.field_49628, class_9279.method_57456(nbt));

											// For example "minecraft:warm_ocean" becomes "warm
											// ocean", then "Warm Ocean Paint"; the name is kept in
											// sync with the chosen TargetBiome.
											String cleanName = chosenBiome.replace("minecraft:", "").replace("_", " ");
											String[] words = cleanName.split(" ");
											StringBuilder formattedName = new StringBuilder();
											for(String word : words) {
												if (!word.isEmpty()) {
													formattedName.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1)).append(" ");
												}
											}
											formattedName.append("Paint");

											rewardStack.method_57379(class_9334.field_49631, class_2561.method_43470(formattedName.toString().trim())
																																								.method_27692(class_124.field_1075));
										}
									}

									// Each reward stack goes into the first empty slot; when no
									// slot is empty the stack is dropped without notice.
									for (int i = 0; i < chestEntity.method_5439(); i++) {
										if (chestEntity.method_5438(i).method_7960()) {
											chestEntity.method_5447(i, rewardStack);
											break;
										}
									}
								}
							}
						}
					}
				}
			}
		});

		// Runs whenever a world loads, but only acts on the overworld.
		ServerWorldEvents.LOAD.register((server, serverWorld) -> {
            if (serverWorld.method_27983() == class_1937.field_25179) {
                
                // Puts the world spawn directly above the one block with angle 0, then sets the
                // game rule to 0 so new players appear at that spot.
                serverWorld.method_8554(ONE_BLOCK_POS.method_10084(), 0f);
                serverWorld.method_8450().method_20746(class_1928.field_19403).method_35236(0, server);
                
                // The starting block is only placed when the position is empty, so whatever block
                // is saved there survives a reload.
                if (serverWorld.method_8320(ONE_BLOCK_POS).method_26215()) {
                    serverWorld.method_8652(ONE_BLOCK_POS, class_2246.field_10219.method_9564(), 3);
                }
            }
        });
    }

    /**
     * Carries the phase a count falls in and whether that count lands exactly on the phase's end,
     * which triggers the reward chest.
     */
    private static class PhaseResult {
        ModConfig.PhaseData phase;
        boolean justCompleted;

        PhaseResult(ModConfig.PhaseData phase, boolean justCompleted) {
            this.phase = phase; this.justCompleted = justCompleted;
        }
    }
    /**
     * Display data for the action bar: the phase name plus progress out of the phase's required
     * blocks.
     */
    private static class PhaseInfo {
        String currentPhaseName; int progressInPhase; int requiredInPhase;
        PhaseInfo(String name, int progress, int required) {
            this.currentPhaseName = name; this.progressInPhase = progress; this.requiredInPhase = required;
        }
    }
    /**
     * Walks the phases adding blocksRequired; the phases list must hold at least one entry, since
     * the last one is read when the count runs past them all.
     */
    private static PhaseResult checkPhase(int count) {
        int accumulated = 0;
        for (ModConfig.PhaseData phase : ConfigManager.config.phases) {
            accumulated += phase.blocksRequired;
            // The test is inclusive, so a count equal to a phase's running total still belongs to
            // that phase and marks it as just completed.
            if (count <= accumulated) return new PhaseResult(phase, count == accumulated);
        }
        // Past the configured phases the last phase repeats
        ModConfig.PhaseData lastPhase = ConfigManager.config.phases.get(ConfigManager.config.phases.size() - 1);
        // With phases of 10 and 20 (total 30), a count of 50 gives overflow 20 and 20 % 20 == 0,
        // so the repeated last phase counts as completed again; 35 gives 5 and does not.
        int overflow = count - accumulated;
        boolean isLoopDone = overflow > 0 && (overflow % lastPhase.blocksRequired == 0);
        return new PhaseResult(lastPhase, isLoopDone);
    }
    /**
     * Uses the same walk as checkPhase, keeping the previous running total so progress is counted
     * from the start of the phase.
     */
    private static PhaseInfo getPhaseInfo(int count) {
        int accumulated = 0; int previousAccumulated = 0;
        for (ModConfig.PhaseData phase : ConfigManager.config.phases) {
            previousAccumulated = accumulated;
            accumulated += phase.blocksRequired;
            // With phases of 10 and 20, a count of 0 shows the first phase at 0 / 10 and a count
            // of 10 shows 10 / 10.
            if (count <= accumulated) return new PhaseInfo(phase.name, count - previousAccumulated, phase.blocksRequired);
        }
        ModConfig.PhaseData lastPhase = ConfigManager.config.phases.get(ConfigManager.config.phases.size() - 1);
        int overflow = count - accumulated;
        // A zero remainder is shown as a full loop, so 50 in the example above shows 20 / 20
        // rather than 0 / 20, matching the break that completed it.
        int loopProgress = overflow % lastPhase.blocksRequired;
        if (loopProgress == 0) loopProgress = lastPhase.blocksRequired;
        return new PhaseInfo(lastPhase.name + " (Loop)", loopProgress, lastPhase.blocksRequired);
    }
    /**
     * Returns the same phase as checkPhase without the completion flag; the tick handler uses it
     * to decide on the raid warning.
     */
    private static ModConfig.PhaseData getCurrentPhaseData(int count) {
        int accumulated = 0;
        for (ModConfig.PhaseData phase : ConfigManager.config.phases) {
            accumulated += phase.blocksRequired;
            if (count <= accumulated) return phase;
        }
        return ConfigManager.config.phases.get(ConfigManager.config.phases.size() - 1);
    }

    private static void registerNetherSpawns() {
        BiomeModifications.addSpawn(BiomeSelectors.includeByKey(class_1972.field_9461), class_1311.field_6302, class_1299.field_22281, 100, 2, 4);
        BiomeModifications.addSpawn(BiomeSelectors.includeByKey(class_1972.field_9461), class_1311.field_6302, class_1299.field_6050, 150, 4, 6);
        BiomeModifications.addSpawn(BiomeSelectors.includeByKey(class_1972.field_9461), class_1311.field_6302, class_1299.field_6107, 50, 1, 1);
        BiomeModifications.addSpawn(BiomeSelectors.includeByKey(class_1972.field_9461), class_1311.field_6302, class_1299.field_6102, 80, 2, 4);
        BiomeModifications.addSpawn(BiomeSelectors.includeByKey(class_1972.field_9461), class_1311.field_6302, class_1299.field_21973, 60, 2, 3);
        BiomeModifications.addSpawn(BiomeSelectors.includeByKey(class_1972.field_9461), class_1311.field_6302, class_1299.field_25751, 20, 1, 2);
        BiomeModifications.addSpawn(BiomeSelectors.includeByKey(class_1972.field_9461), class_1311.field_6302, class_1299.field_6076, 40, 1, 2);
        BiomeModifications.addSpawn(BiomeSelectors.includeByKey(class_1972.field_9461), class_1311.field_6302, class_1299.field_6099, 40, 1, 3);
        BiomeModifications.addSpawn(BiomeSelectors.includeByKey(class_1972.field_9461), class_1311.field_6294, class_1299.field_23214, 60, 1, 2);
        BiomeModifications.addSpawn(BiomeSelectors.includeByKey(class_1972.field_9461), class_1311.field_6302, class_1299.field_23696, 30, 1, 1);
    }

    /**
     * Namespaces a path under MOD_ID, so id("biome_paint") gives "simpleoneblock:biome_paint".
     */
    public static class_2960 id(String path) {
        return class_2960.method_60655(MOD_ID, path);
    }
}
