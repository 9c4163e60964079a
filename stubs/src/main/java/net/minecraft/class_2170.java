// Stand-in for Minecraft's CommandManager (class_2170): the server's dispatcher, with the vanilla fillbiome command.
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class class_2170 {
    private static final int MODIFICATION_LIMIT = 32768;
    private static final String[] FILLBIOME_ARGUMENTS = {"x1", "y1", "z1", "x2", "y2", "z2"};
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

    public class_2170() {
        ArgumentType<Integer> integer = word -> {
            try {
                return Integer.parseInt(word);
            } catch (NumberFormatException e) {
                throw new CommandSyntaxException("Expected integer, got '" + word + "'");
            }
        };
        // The vanilla command takes two block positions that may be relative, a registered biome
        // and an optional replace filter; this stub takes six plain integers and any single word
        // as the biome.
        ArgumentBuilder<class_2168, ?> node = method_9244("biome", (ArgumentType<String>) word -> word).executes(this::fillBiome);
        for (int i = FILLBIOME_ARGUMENTS.length - 1; i >= 0; i--) node = method_9244(FILLBIOME_ARGUMENTS[i], integer).then(node);
        dispatcher.register(method_9247("fillbiome").requires(source -> source.method_9259(2)).then(node));
    }

    public CommandDispatcher<class_2168> getDispatcher() {
        return dispatcher;
    }

    public static LiteralArgumentBuilder<class_2168> method_9247(String literal) {
        return LiteralArgumentBuilder.literal(literal);
    }

    public static <T> RequiredArgumentBuilder<class_2168, T> method_9244(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /** Runs a command line, with or without its leading slash; failures are sent to the source as errors. */
    public void method_44252(class_2168 source, String command) {
        try {
            dispatcher.execute(command.startsWith("/") ? command.substring(1) : command, source);
        } catch (CommandSyntaxException e) {
            source.method_9213(class_2561.method_43470(e.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            source.method_9213(class_2561.method_43470("An unexpected error occurred trying to execute that command"));
        }
    }

    /** Sets the biome of every 4x4x4 cell the box touches, as the vanilla command does. */
    private int fillBiome(CommandContext<class_2168> context) throws CommandSyntaxException {
        int[] c = new int[6];
        for (int i = 0; i < 6; i++) c[i] = context.getArgument(FILLBIOME_ARGUMENTS[i], Integer.class);
        int minX = Math.min(c[0], c[3]), minY = Math.min(c[1], c[4]), minZ = Math.min(c[2], c[5]);
        int maxX = Math.max(c[0], c[3]), maxY = Math.max(c[1], c[4]), maxZ = Math.max(c[2], c[5]);
        long volume = (long) (maxX - minX + 1) * (maxY - minY + 1) * (maxZ - minZ + 1);
        if (volume > MODIFICATION_LIMIT) throw new CommandSyntaxException("Too many blocks in the specified area (maximum " + MODIFICATION_LIMIT + ", specified " + volume + ")");
        String biome = context.getArgument("biome", String.class);
        class_3218 world = context.getSource().method_9225();
        int count = 0;
        for (int x = minX >> 2; x <= maxX >> 2; x++) {
            for (int y = minY >> 2; y <= maxY >> 2; y++) {
                for (int z = minZ >> 2; z <= maxZ >> 2; z++) {
                    // Stores the biome only by its id string, with no check that such a biome
                    // exists, which the vanilla biome argument rejects.
                    world.setBiome(new class_2338(x << 2, y << 2, z << 2), biome);
                    count++;
                }
            }
        }
        int entries = count;
        context.getSource().method_9226(() -> class_2561.method_43470(entries + " biome entries set between " + minX + ", " + minY + ", " + minZ + " and " + maxX + ", " + maxY + ", " + maxZ), true);
        return count;
    }
}
