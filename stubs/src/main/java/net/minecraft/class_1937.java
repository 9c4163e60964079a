// Stand-in for Minecraft's World (class_1937): blocks in a map (absent means air) and entities in a list; changes are printed.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.server.MinecraftServer;

public abstract class class_1937 {
    public static final class_5321<class_1937> field_25179 = class_5321.of("minecraft:dimension", "minecraft:overworld");

    private final class_5321<class_1937> key;
    protected final Map<class_2338, class_2680> blocks = new HashMap<>();
    private final Map<class_2338, class_2586> blockEntities = new HashMap<>();
    protected final List<class_1297> entities = new ArrayList<>();

    protected class_1937(class_5321<class_1937> key) {
        this.key = key;
    }

    public boolean method_8608() {
        return false;
    }

    public class_5321<class_1937> method_27983() {
        return key;
    }

    public abstract class_1928 method_8450();

    public int method_31607() {
        return -64;
    }

    public int method_31600() {
        return 320;
    }

    public class_2680 method_8320(class_2338 pos) {
        class_2680 state = blocks.get(pos);
        return state != null ? state : class_2246.AIR.method_9564();
    }

    public class_2586 method_8321(class_2338 pos) {
        return blockEntities.get(pos);
    }

    /** Returns false and prints nothing when the state is already there; a chest gets its block entity. */
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        if (method_8320(pos) == state) return false;
        if (state.method_26215()) blocks.remove(pos);
        else blocks.put(pos, state);
        blockEntities.remove(pos);
        // Only a chest gets a block entity here, while in the game any block that has a block
        // entity gets one when placed.
        if (state.method_26204() == class_2246.field_10034) blockEntities.put(pos, new class_2595());
        MinecraftServer.print("set block " + pos + " " + state);
        return true;
    }

    public void method_8396(class_1657 source, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) {
        MinecraftServer.print("sound " + sound.id() + " at " + pos);
    }

    /** Walks the ray in small steps from its start and returns the first block that is not air. */
    public class_3965 method_17742(class_3959 context) {
        // Samples the segment every hundredth of a block and counts any non-air block as a full
        // hit, ignoring block shapes and the context's shape and fluid settings, where the game
        // walks each block crossed and tests its shape.
        class_243 direction = context.end.method_1020(context.start);
        int steps = (int) Math.ceil(direction.length() * 100);
        class_2338 last = null;
        for (int i = 0; i <= steps; i++) {
            class_2338 pos = class_2338.ofFloored(context.start.method_1019(direction.method_1021(steps == 0 ? 0 : (double) i / steps)));
            if (pos.equals(last)) continue;
            last = pos;
            if (!method_8320(pos).method_26215()) return new class_3965(class_239.class_240.field_1332, pos);
        }
        return new class_3965(class_239.class_240.field_1333, class_2338.ofFloored(context.end));
    }

    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
        List<T> result = new ArrayList<>();
        for (class_1297 entity : entities) {
            if (type.isInstance(entity) && box.contains(entity.method_19538()) && predicate.test(type.cast(entity))) result.add(type.cast(entity));
        }
        return result;
    }

    public boolean method_8649(class_1297 entity) {
        entities.add(entity);
        MinecraftServer.print("spawned " + entity.getType() + " at " + entity.method_19538() + (entity.method_5752().isEmpty() ? "" : " tags " + entity.method_5752()));
        return true;
    }

    public void removeEntity(class_1297 entity) {
        if (entities.remove(entity)) MinecraftServer.print("discarded " + entity.getType() + " at " + entity.method_19538());
    }
}
