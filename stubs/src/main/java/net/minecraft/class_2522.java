// Stand-in for Minecraft's StringNbtReader (class_2522): reads SNBT through adventure-nbt.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.IOException;
import net.kyori.adventure.nbt.TagStringIO;

public final class class_2522 {
    public static class_2487 method_10718(String snbt) throws CommandSyntaxException {
        try {
            return (class_2487) class_2487.fromTag(TagStringIO.get().asCompound(snbt));
        } catch (IOException | RuntimeException e) {
            // Failures carry only a message here, no cursor position.
            throw new CommandSyntaxException("Invalid SNBT: " + e.getMessage());
        }
    }
}
