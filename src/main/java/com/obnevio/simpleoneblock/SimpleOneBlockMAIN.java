/*
 * Runs a Fabric mod entry point that decides per world whether OneBlock logic applies and routes
 * server events to the single- or multi-player handlers. getMode is the gate every listener
 * consults: it inspects the overworld generator and, for a qualifying flat world, reads the
 * persisted worldMode string from SimpleOneBlockSP's state. onInitialize loads both configs before
 * registering the item, spawns, commands and listeners, so the trader listener sees
 * TradesConfig.loadedTrades. The /simpleoneblock setup command moves a world from UNASSIGNED to SP
 * or MP, and the reset commands and tick, break, load and join listeners then dispatch on that
 * stored mode.
 */
package com.obnevio.simpleoneblock;

import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectors;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerWorldEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_124;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1914;
import net.minecraft.class_1928;
import net.minecraft.class_1937;
import net.minecraft.class_1972;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2186;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_239;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2794;
import net.minecraft.class_2897;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_3989;
import net.minecraft.class_5250;
import net.minecraft.class_7923;
import net.minecraft.class_9306;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleOneBlockMAIN implements ModInitializer {

    public static final String MOD_ID = "simpleoneblock";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Registered in onInitialize under the id simpleoneblock:biome_paint, and compared against
     * held stacks in handleBrushParticles to decide whether a player is using the brush.
     */
    public static final class_1792 BIOME_PAINT = new BiomePaintItem(new class_1792.class_1793().method_7889(16), 64);

    /**
     * UNASSIGNED marks a qualifying flat world whose mode has not been chosen yet; VANILLA marks
     * any other world and disables every OneBlock listener in this class.
     */
    public enum ModMode { SINGLE_PLAYER, MULTI_PLAYER, UNASSIGNED, VANILLA }

    /**
     * Re-evaluated on every call, including each overworld tick and each block break, so a change
     * to state.worldMode takes effect immediately. The mode string lives in the SP state object
     * even in MP worlds, which is why setup writes it there.
     */
    public static ModMode getMode(class_3218 world) {
        class_2794 generator = world.method_14178().method_12129();
        if (generator instanceof class_2897 flatGen) {
            // Only a superflat world made of a single air layer, or of no layers, counts as a
            // OneBlock world
            if (flatGen.method_28545().method_14327().size() <= 1 && (flatGen.method_28545().method_14327().isEmpty() || flatGen.method_28545().method_14327().get(0).method_14286().method_26215())) {
                // Comparisons are exact and case-sensitive, so only the upper-case values written
                // by the setup command select a mode; anything else, including null, falls through
                // to UNASSIGNED.
                SimpleOneBlockSP.OneBlockState state = SimpleOneBlockSP.getState(world);
                if ("SP".equals(state.worldMode)) return ModMode.SINGLE_PLAYER;
                if ("MP".equals(state.worldMode)) return ModMode.MULTI_PLAYER;
                return ModMode.UNASSIGNED;
            }
            return ModMode.VANILLA;
        }
        return ModMode.VANILLA;
    }

    /**
     * Shared by every call regardless of world or player, and cycles through 0 to 19.
     */
    private static int brushPulseTicks = 0;
    /**
     * Holds each player's first chosen corner while a two-point biome selection is in progress;
     * entries are dropped here as soon as the player holds no brush in either hand.
     */
    public static final Map<UUID, class_2338> brushSelections = new HashMap<>();

    /**
     * Advances the shared pulse counter once per call and draws markers only when it wraps to 0,
     * so markers appear on one call in twenty. For example, a counter of 19 becomes 20, is reset
     * to 0, and that call spawns markers. While a selection is stored, the stored corner is
     * marked; otherwise the block under the player's crosshair is marked.
     */
    public static void handleBrushParticles(class_3218 serverWorld) {
        brushPulseTicks++;
        if (brushPulseTicks >= 20) brushPulseTicks = 0;

        for (class_1657 player : serverWorld.method_18456()) {
            class_1799 mainStack = player.method_6047();
            class_1799 offStack = player.method_6079();

            boolean holdingBrush = mainStack.method_31574(BIOME_PAINT) || offStack.method_31574(BIOME_PAINT);

            // Leaving the brush out of both hands cancels an open selection, and the action-bar
            // message is sent only when there was one to cancel.
            if (!holdingBrush) {
                if (brushSelections.containsKey(player.method_5667())) {
                    brushSelections.remove(player.method_5667());
                    player.method_7353(class_2561.method_43470("§eBiome selection cancelled."), true);
                }
                continue;
            }

            if (brushPulseTicks == 0) {
                if (brushSelections.containsKey(player.method_5667())) {
                    class_2338 pos1 = brushSelections.get(player.method_5667());
                    spawnSingleBlockMarker(serverWorld, pos1);
                } else {
                    // Mark the block the player is looking at within 5 blocks
                    class_243 eyePos = player.method_5836(1.0F);
                    class_243 rotation = player.method_5828(1.0F);
                    // The end point is the eye position plus the look vector scaled by 5, so only
                    // blocks within five blocks along the line of sight can be hit.
                    class_243 reach = eyePos.method_1019(rotation.method_1021(5.0));
                    class_3965 rayResult = serverWorld.method_17742(new class_3959(eyePos, reach, class_3959.class_3960.field_17559, class_3959.class_242.field_1348, player));
                    // Misses and non-block results spawn nothing, so looking at the sky shows no
                    // marker.
                    if (rayResult.method_17783() == class_239.class_240.field_1332) {
                        spawnSingleBlockMarker(serverWorld, rayResult.method_17777());
                    }
                }
            }
        }
    }

    /**
     * Outlines the top face of the block slightly above it, at y + 1.05, so the particles are not
     * hidden inside the block. Each loop steps 0, 0.5 and 1.0, and 0.5 is exact in binary, so it
     * runs exactly three times. Together the loops make 12 single-particle calls with no spread or
     * speed, and each corner is drawn twice.
     */
    private static void spawnSingleBlockMarker(class_3218 world, class_2338 pos) {
        double minX = pos.method_10263();
        double maxX = pos.method_10263() + 1.0;
        double y = pos.method_10264() + 1.05;
        double minZ = pos.method_10260();
        double maxZ = pos.method_10260() + 1.0;

        for (double i = 0.0; i <= 1.0; i += 0.5) {
            world.method_14199(class_2398.field_11207, minX + i, y, minZ, 1, 0.0, 0.0, 0.0, 0.0);
            world.method_14199(class_2398.field_11207, minX + i, y, maxZ, 1, 0.0, 0.0, 0.0, 0.0);
        }
        for (double i = 0.0; i <= 1.0; i += 0.5) {
            world.method_14199(class_2398.field_11207, minX, y, minZ + i, 1, 0.0, 0.0, 0.0, 0.0);
            world.method_14199(class_2398.field_11207, maxX, y, minZ + i, 1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    @Override
    public void onInitialize() {
        LOGGER.info("Initializing Simple One Block MAIN Bus...");

        // Both configs load before any listener is registered, so the trader listener never reads
        // TradesConfig.loadedTrades before it is filled.
        ConfigManager.loadConfig();
        TradesConfig.loadConfig();

        class_2378.method_10230(class_7923.field_41178, id("biome_paint"), BIOME_PAINT);
        registerNetherSpawns();

        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            dispatcher.register(class_2170.method_9247("simpleoneblock")
                    .then(class_2170.method_9247("reset").requires(source -> source.method_9259(2))
                            .executes(context -> {
                                class_3218 serverWorld = context.getSource().method_9225();
                                if (getMode(serverWorld) == ModMode.VANILLA) {
                                    context.getSource().method_9213(class_2561.method_43470("§cThis command cannot be used in a standard world!"));
                                    return 0;
                                }

                                if (getMode(serverWorld) == ModMode.SINGLE_PLAYER) {
                                    SimpleOneBlockSP.OneBlockState state = SimpleOneBlockSP.getState(serverWorld);
                                    state.blocksBroken = 0;
                                    // Saves the zeroed counter before the block at ONE_BLOCK_POS
                                    // is replaced with flag 3.
                                    state.method_80();
                                    serverWorld.method_8652(SimpleOneBlockSP.ONE_BLOCK_POS, class_2246.field_10219.method_9564(), 3);
                                    context.getSource().method_9226(() -> class_2561.method_43470("§a§lSingle Player One Block has been reset to Phase 1!"), true);
                                } else if (getMode(serverWorld) == ModMode.MULTI_PLAYER) {
                                    SimpleOneBlockMP.MultiplayerState mpState = SimpleOneBlockMP.getState(serverWorld);
                                    // Every recorded player is reset in one pass, and the state is
                                    // saved once after the loop rather than per player.
                                    for (SimpleOneBlockMP.PlayerData pData : mpState.players.values()) {
                                        pData.blocksBroken = 0;
                                        serverWorld.method_8652(pData.blockPos, class_2246.field_10219.method_9564(), 3);
                                    }
                                    mpState.method_80();
                                    context.getSource().method_9226(() -> class_2561.method_43470("§a§lAll Multiplayer islands have been reset to Phase 1!"), true);
                                }
                                return 1;
                            })
                            .then(class_2170.method_9244("target", class_2186.method_9305())
                                    .executes(context -> {
                                        class_3218 serverWorld = context.getSource().method_9225();
                                        if (getMode(serverWorld) == ModMode.VANILLA) {
                                            context.getSource().method_9213(class_2561.method_43470("§cThis command cannot be used in a standard world!"));
                                            return 0;
                                        }
                                        if (getMode(serverWorld) != ModMode.MULTI_PLAYER) {
                                            context.getSource().method_9213(class_2561.method_43470("§cTargeted player reset is only available in Multiplayer mode!"));
                                            return 0;
                                        }

                                        class_3222 targetPlayer = class_2186.method_9315(context, "target");
                                        SimpleOneBlockMP.MultiplayerState mpState = SimpleOneBlockMP.getState(serverWorld);
                                        // getOrRegisterPlayer supplies the record, and its
                                        // blockPos decides which block is replaced below.
                                        SimpleOneBlockMP.PlayerData pData = SimpleOneBlockMP.getOrRegisterPlayer(serverWorld, targetPlayer);

                                        pData.blocksBroken = 0;
                                        mpState.method_80();
                                        serverWorld.method_8652(pData.blockPos, class_2246.field_10219.method_9564(), 3);

                                        String playerName = targetPlayer.method_5477().getString();
                                        context.getSource().method_9226(() -> class_2561.method_43470("§a§l" + playerName + "'s Multiplayer OneBlock island has been reset to Phase 1!"), true);
                                        return 1;
                                    })))

                    .then(class_2170.method_9247("setup").requires(source -> true)
                            .then(class_2170.method_9244("mode", StringArgumentType.word())
                                    .suggests((context, builder) -> class_2172.method_9253(new String[]{"sp", "mp"}, builder))
                                    .executes(context -> {
                                        class_3218 serverWorld = context.getSource().method_9225();
                                        ModMode currentMode = getMode(serverWorld);

                                        if (currentMode == ModMode.VANILLA) {
                                            context.getSource().method_9213(class_2561.method_43470("§cCannot setup OneBlock in a Vanilla world."));
                                            return 0;
                                        }
                                        // Setup runs only once, from UNASSIGNED; after that the
                                        // stored mode keeps the world locked.
                                        if (currentMode != ModMode.UNASSIGNED) {
                                            context.getSource().method_9213(class_2561.method_43470("§cThis world has already been set up and locked to " + currentMode + "!"));
                                            return 0;
                                        }

                                        // Upper-casing makes "sp", "Sp" and "SP" equivalent. The
                                        // stored value is exactly "SP" or "MP", the strings
                                        // getMode compares against.
                                        String chosenMode = StringArgumentType.getString(context, "mode").toUpperCase();
                                        SimpleOneBlockSP.OneBlockState state = SimpleOneBlockSP.getState(serverWorld);

                                        if (chosenMode.equals("SP") || chosenMode.equals("MP")) {
                                            state.worldMode = chosenMode;
                                            state.method_80();
                                            serverWorld.method_8652(SimpleOneBlockSP.ONE_BLOCK_POS, class_2246.field_10219.method_9564(), 3);
                                            context.getSource().method_9226(() -> class_2561.method_43470("§aWorld successfully set to " + chosenMode + " Mode! Start mining!"), true);
                                        } else {
                                            context.getSource().method_9213(class_2561.method_43470("§cInvalid mode. Use 'sp' or 'mp'."));
                                            return 0;
                                        }
                                        return 1;
                                    }))));
        });

        // Only the overworld is handled, because getMode reads the state stored there and each
        // mode's handler runs once per overworld tick.
        ServerTickEvents.END_WORLD_TICK.register(serverWorld -> {
            if (serverWorld.method_27983() != class_1937.field_25179) return;
            ModMode mode = getMode(serverWorld);

            if (mode == ModMode.SINGLE_PLAYER) SimpleOneBlockSP.handleTick(serverWorld);
            else if (mode == ModMode.MULTI_PLAYER) SimpleOneBlockMP.handleTick(serverWorld);
        });

        PlayerBlockBreakEvents.AFTER.register((world, player, pos, state, blockEntity) -> {
            // Skips client-side worlds so the cast below only ever applies to a server world.
            if (world.method_8608()) return;
            class_3218 serverWorld = (class_3218) world;
            ModMode mode = getMode(serverWorld);

            if (mode == ModMode.SINGLE_PLAYER) SimpleOneBlockSP.handleBlockBreak(serverWorld, player, pos);
            else if (mode == ModMode.MULTI_PLAYER) SimpleOneBlockMP.handleBlockBreak(serverWorld, player, pos);
        });

        // Runs when the world loads, so an UNASSIGNED world is prepared before any player chooses
        // a mode.
        ServerWorldEvents.LOAD.register((server, serverWorld) -> {
            if (serverWorld.method_27983() == class_1937.field_25179) {
                ModMode mode = getMode(serverWorld);

                if (mode == ModMode.UNASSIGNED) {
                    // Spawn on top of the starting block and keep it in place until a mode is chosen
                    serverWorld.method_8554(SimpleOneBlockSP.ONE_BLOCK_POS.method_10084(), 0.0F);
                    // Sets this world's game rule field_19403 to 0 through the server.
                    serverWorld.method_8450().method_20746(class_1928.field_19403).method_35236(0, server);
                    // The block is placed only when the position holds air, so a reload never
                    // overwrites a block that is already there.
                    if (serverWorld.method_8320(SimpleOneBlockSP.ONE_BLOCK_POS).method_26215()) {
                        serverWorld.method_8652(SimpleOneBlockSP.ONE_BLOCK_POS, class_2246.field_9987.method_9564(), 3);
                    }
                } else if (mode == ModMode.SINGLE_PLAYER) {
                    SimpleOneBlockSP.handleWorldLoad(serverWorld, server);
                } else if (mode == ModMode.MULTI_PLAYER) {
                    SimpleOneBlockMP.handleWorldLoad(serverWorld, server);
                }
            }
        });

        // The world is always fetched from the overworld key, because the mode is stored only in
        // that world's state, whichever dimension the player joins in.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            class_3218 overworld = server.method_3847(class_1937.field_25179);
            ModMode mode = getMode(overworld);

            if (mode == ModMode.VANILLA) {
                handler.method_32311().method_7353(class_2561.method_43470("§c[Simple OneBlock] §fStandard world detected. OneBlock mechanics are disabled for this save."), false);
            } else if (mode == ModMode.UNASSIGNED) {
                // Each button runs the matching setup command when clicked, so choosing a mode
                // goes through the same checks as typing it.
                class_5250 spButton = class_2561.method_43470("[Single Player]").method_27695(class_124.field_1060, class_124.field_1067)
                        .method_27694(style -> style.method_10958(new class_2558(class_2558.class_2559.field_11750, "/simpleoneblock setup sp")));

                class_5250 mpButton = class_2561.method_43470("[Multi-Player]").method_27695(class_124.field_1075, class_124.field_1067)
                        .method_27694(style -> style.method_10958(new class_2558(class_2558.class_2559.field_11750, "/simpleoneblock setup mp")));

                handler.method_32311().method_7353(class_2561.method_43470("§6§lWelcome to Simple OneBlock!"), false);
                handler.method_32311().method_7353(class_2561.method_43470("§fPlease select your world mode to begin:"), false);
                // Joins the two buttons on one chat line with three spaces between them, starting
                // from an empty root text.
                handler.method_32311().method_7353(class_2561.method_43470("").method_10852(spButton).method_27693("   ").method_10852(mpButton), false);
            } else if (mode == ModMode.MULTI_PLAYER) {
                SimpleOneBlockMP.handlePlayerJoin(handler.method_32311(), overworld);
            }
        });

        ServerEntityEvents.ENTITY_LOAD.register((entity, world) -> {
            // Runs on every entity load, so a trader's offers are rolled again each time it is
            // loaded, not only when it first spawns.
            if (entity instanceof class_3989 trader) {
                // Replace the wandering trader's offers with up to 9 random configured trades
                trader.method_8264().clear();
                // The copy keeps the shuffle from reordering the shared config list.
                List<TradeEntry> tradePool = new ArrayList<>(TradesConfig.loadedTrades);
                Collections.shuffle(tradePool);
                // Limits the offers to at most nine; with an empty pool the loop does not run and
                // the trader ends up with no offers.
                int maxTrades = Math.min(9, tradePool.size());

                for (int i = 0; i < maxTrades; i++) {
                    TradeEntry entry = tradePool.get(i);
                    class_1792 input = class_7923.field_41178.method_10223(class_2960.method_60654(entry.inputItem));
                    class_1792 output = class_7923.field_41178.method_10223(class_2960.method_60654(entry.outputItem));

                    // Ids that resolve to field_8162 are skipped but still use up one of the
                    // slots. For example, 12 configured trades with 2 unresolvable ids among the
                    // first 9 shuffled give 7 offers.
                    if (input != class_1802.field_8162 && output != class_1802.field_8162) {
                        trader.method_8264().add(new class_1914(
                                new class_9306(input, entry.inputAmount),
                                new class_1799(output, entry.outputAmount),
                                entry.maxUses,
                                entry.experience,
                                entry.priceMultiplier
                        ));
                    }
                }
            }
        });
    }

    /**
     * Adds ten spawn entries, all to the single biome key class_1972.field_9461. Each call passes
     * a weight followed by minimum and maximum group sizes; for example, 150, 4, 6 gives that
     * entity a weight of 150 and groups of four to six. All but one entry use spawn group
     * field_6302, and that one uses field_6294.
     */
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
     * Prefixes a path with MOD_ID; for example, "biome_paint" gives simpleoneblock:biome_paint.
     */
    public static class_2960 id(String path) {
        return class_2960.method_60655(MOD_ID, path);
    }
}
