package com.obnevio.simpleoneblock;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.class_161;
import net.minecraft.class_167;
import net.minecraft.class_170;
import net.minecraft.class_175;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_185;
import net.minecraft.class_189;
import net.minecraft.class_2135;
import net.minecraft.class_2561;
import net.minecraft.class_2779;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.class_8779;
import net.minecraft.class_8782;

public class PhaseToastManager {

    /**
     * Builds and fires a one-time, dynamic advancement toast to the client UI.
     *
     * @param player The server player triggering the phase
     * @param phaseName The human-readable phase name (e.g. "Sky Phase" or "First Steps")
     * @param iconItemId The block or item configured for this phase (e.g. "minecraft:oak_sapling")
     */
    public static void triggerPhaseToast(class_3222 player, String phaseName, String iconItemId, int ngRank) {
        // The name is lowercased and every character outside a-z, 0-9, "/", ".", "_" and "-" is
        // dropped. "Sky Phase" with rank 0 gives "dynamic_toast_skyphase_ng0". Names that differ
        // only in dropped characters share an id.
        String safeName = phaseName.toLowerCase().replaceAll("[^a-z0-9/._-]", "");
        class_2960 toastId = SimpleOneBlockMAIN.id("dynamic_toast_" + safeName + "_ng" + ngRank);

        // Resolve Icon Item Stack
        class_1799 iconStack = new class_1799(class_1802.field_8270); // Fallback icon
        if (iconItemId != null && !iconItemId.isEmpty()) {
            iconStack = new class_1799(class_7923.field_41178.method_10223(class_2960.method_60654(iconItemId)));
        }

        // 1. Configure Visual Design of the Toast
        class_185 display = new class_185(
                iconStack,
                class_2561.method_43470("§6Phase Complete!"),
                class_2561.method_43470("§aYou reached: " + phaseName),
                Optional.empty(),
                class_189.field_1250,  // Toast frame
                true,                  // Show toast pop-up
                false,                 // No chat announcement
                true                   // Hidden
        );

        // 2. Build a Dummy Criterion ("trigger") that is always met
        Map<String, class_175<?>> criteria = Map.of(
                "trigger", class_2135.class_2137.method_49195()
        );

        // 3. Assemble the Advancement Blueprint
        class_8782 requirements = new class_8782(List.of(List.of("trigger")));
        // The "trigger" key must match in the criteria map, the requirements and the progress, or
        // the entry will not count as done.
        class_161 advancement = new class_161(
                Optional.empty(), // No parent (it floats standalone)
                Optional.of(display),
                class_170.field_1167,
                criteria,
                requirements,
                false // sendsTelemetryEvent (false)
        );

        // 4. Wrap in an advancement entry
        class_8779 entry = new class_8779(toastId, advancement);

        // 5. Build the progress and complete the single "trigger" criterion
        class_167 progress = new class_167();
        // The requirements are set on the progress before the criterion is marked, so that
        // "trigger" exists to be completed.
        progress.method_727(requirements);
        progress.method_737("trigger").method_789(); // Mark the criterion as obtained

        // 6. Create and Push Add Packet (Pops up the toast)
        class_2779 addPacket = new class_2779(
                false,
                List.of(entry),
                Set.of(),
                Map.of(toastId, progress)
        );
        // The add packet must go first: it carries both the entry and its completed progress,
        // which is what shows the toast.
        player.field_13987.method_14364(addPacket);

        // 7. Create and Push Cleanup Packet (Removes advancement from client cache cleanly)
        class_2779 cleanupPacket = new class_2779(
                false,
                List.of(), // Empty list
                Set.of(toastId), // Erase this dynamic toast ID
                Map.of() // Empty progress
        );
        // Sent right after the add packet, under the same id, so the client does not keep the
        // entry; sending it first would remove nothing.
        player.field_13987.method_14364(cleanupPacket);
    }
}
