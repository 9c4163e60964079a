// Stand-in for Minecraft's NbtCompound (class_2487): named NBT values, written as SNBT through adventure-nbt.
package net.minecraft;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import net.kyori.adventure.nbt.BinaryTag;
import net.kyori.adventure.nbt.ByteArrayBinaryTag;
import net.kyori.adventure.nbt.ByteBinaryTag;
import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.kyori.adventure.nbt.DoubleBinaryTag;
import net.kyori.adventure.nbt.FloatBinaryTag;
import net.kyori.adventure.nbt.IntArrayBinaryTag;
import net.kyori.adventure.nbt.IntBinaryTag;
import net.kyori.adventure.nbt.ListBinaryTag;
import net.kyori.adventure.nbt.LongArrayBinaryTag;
import net.kyori.adventure.nbt.LongBinaryTag;
import net.kyori.adventure.nbt.ShortBinaryTag;
import net.kyori.adventure.nbt.StringBinaryTag;
import net.kyori.adventure.nbt.TagStringIO;

public class class_2487 implements class_2520 {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public boolean method_10545(String key) {
        return values.containsKey(key);
    }

    /** Type 99 matches any number, as in the game. */
    public boolean method_10573(String key, int type) {
        int actual = typeOf(values.get(key));
        return actual == type || (type == 99 && actual >= 1 && actual <= 6);
    }

    public void method_10569(String key, int value) {
        values.put(key, value);
    }

    public void method_10544(String key, long value) {
        values.put(key, value);
    }

    public void method_10556(String key, boolean value) {
        values.put(key, (byte) (value ? 1 : 0));
    }

    public void method_10582(String key, String value) {
        values.put(key, value);
    }

    public void putFloat(String key, float value) {
        values.put(key, value);
    }

    public void putShort(String key, short value) {
        values.put(key, value);
    }

    public class_2520 method_10566(String key, class_2520 value) {
        values.put(key, value);
        // Gives back the value just stored, where the game returns the element the key held
        // before, or null.
        return value;
    }

    public void method_25927(String key, UUID uuid) {
        long most = uuid.getMostSignificantBits();
        long least = uuid.getLeastSignificantBits();
        values.put(key, new int[]{(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
    }

    public boolean method_25928(String key) {
        return values.get(key) instanceof int[] array && array.length == 4;
    }

    public UUID method_25926(String key) {
        // Anything other than a four-int array gives a UUID made of four zero ints instead of the
        // exception the game throws.
        int[] a = method_25928(key) ? (int[]) values.get(key) : new int[4];
        return new UUID((long) a[0] << 32 | (a[1] & 0xFFFFFFFFL), (long) a[2] << 32 | (a[3] & 0xFFFFFFFFL));
    }

    public int method_10550(String key) {
        return values.get(key) instanceof Number n ? n.intValue() : 0;
    }

    public long method_10537(String key) {
        return values.get(key) instanceof Number n ? n.longValue() : 0L;
    }

    public double method_10574(String key) {
        return values.get(key) instanceof Number n ? n.doubleValue() : 0.0;
    }

    public float getFloat(String key) {
        return values.get(key) instanceof Number n ? n.floatValue() : 0.0F;
    }

    public String method_10558(String key) {
        return values.get(key) instanceof String s ? s : "";
    }

    public class_2487 getCompound(String key) {
        return values.get(key) instanceof class_2487 c ? c : new class_2487();
    }

    /** The stored list when it is empty or holds the given type, else a new empty list. */
    public class_2499 method_10554(String key, int type) {
        if (values.get(key) instanceof class_2499 list && (list.isEmpty() || typeOf(list.get(0)) == type)) return list;
        return new class_2499();
    }

    /** Copies every value in; compounds present on both sides are merged key by key. */
    public class_2487 method_10543(class_2487 source) {
        source.values.forEach((key, value) -> {
            if (value instanceof class_2487 compound && values.get(key) instanceof class_2487 own) {
                own.method_10543(compound);
            } else {
                values.put(key, fromTag(toTag(value)));
            }
        });
        return this;
    }

    public class_2487 copy() {
        return new class_2487().method_10543(this);
    }

    private static int typeOf(Object value) {
        if (value instanceof Byte) return 1;
        if (value instanceof Short) return 2;
        if (value instanceof Integer) return 3;
        if (value instanceof Long) return 4;
        if (value instanceof Float) return 5;
        if (value instanceof Double) return 6;
        if (value instanceof byte[]) return 7;
        if (value instanceof String) return 8;
        if (value instanceof class_2499) return 9;
        if (value instanceof class_2487) return 10;
        if (value instanceof int[]) return 11;
        if (value instanceof long[]) return 12;
        return 0;
    }

    static BinaryTag toTag(Object value) {
        if (value instanceof class_2487 compound) {
            CompoundBinaryTag.Builder builder = CompoundBinaryTag.builder();
            compound.values.forEach((key, v) -> builder.put(key, toTag(v)));
            return builder.build();
        }
        if (value instanceof class_2499 list) {
            ListBinaryTag.Builder<BinaryTag> builder = ListBinaryTag.builder();
            list.forEach(v -> builder.add(toTag(v)));
            return builder.build();
        }
        if (value instanceof Byte b) return ByteBinaryTag.byteBinaryTag(b);
        if (value instanceof Short s) return ShortBinaryTag.shortBinaryTag(s);
        if (value instanceof Integer i) return IntBinaryTag.intBinaryTag(i);
        if (value instanceof Long l) return LongBinaryTag.longBinaryTag(l);
        if (value instanceof Float f) return FloatBinaryTag.floatBinaryTag(f);
        if (value instanceof Double d) return DoubleBinaryTag.doubleBinaryTag(d);
        if (value instanceof byte[] a) return ByteArrayBinaryTag.byteArrayBinaryTag(a.clone());
        if (value instanceof int[] a) return IntArrayBinaryTag.intArrayBinaryTag(a.clone());
        if (value instanceof long[] a) return LongArrayBinaryTag.longArrayBinaryTag(a.clone());
        // A value of any other class, which a list here can hold, is written as its text; the
        // game's lists hold only NBT elements.
        return StringBinaryTag.stringBinaryTag(String.valueOf(value));
    }

    static Object fromTag(BinaryTag tag) {
        if (tag instanceof CompoundBinaryTag compound) {
            class_2487 result = new class_2487();
            compound.forEach(entry -> result.values.put(entry.getKey(), fromTag(entry.getValue())));
            return result;
        }
        if (tag instanceof ListBinaryTag list) {
            class_2499 result = new class_2499();
            list.forEach(element -> result.add(fromTag(element)));
            return result;
        }
        if (tag instanceof ByteBinaryTag t) return t.value();
        if (tag instanceof ShortBinaryTag t) return t.value();
        if (tag instanceof IntBinaryTag t) return t.value();
        if (tag instanceof LongBinaryTag t) return t.value();
        if (tag instanceof FloatBinaryTag t) return t.value();
        if (tag instanceof DoubleBinaryTag t) return t.value();
        if (tag instanceof ByteArrayBinaryTag t) return t.value();
        if (tag instanceof IntArrayBinaryTag t) return t.value();
        if (tag instanceof LongArrayBinaryTag t) return t.value();
        return ((StringBinaryTag) tag).value();
    }

    /** SNBT, as the game prints a compound. */
    @Override
    public String toString() {
        try {
            return TagStringIO.get().asString((CompoundBinaryTag) toTag(this));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
