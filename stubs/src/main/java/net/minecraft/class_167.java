// Stand-in for Minecraft's AdvancementProgress (class_167): done when each requirement group has an obtained criterion.
package net.minecraft;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class class_167 {
    private final Map<String, class_178> criteria = new HashMap<>();
    private class_8782 requirements = new class_8782(List.of());

    public void method_727(class_8782 requirements) {
        this.requirements = requirements;
        // Criteria that the new requirements no longer name are kept here, while the game drops
        // them.
        for (List<String> group : requirements.requirements()) {
            for (String name : group) criteria.putIfAbsent(name, new class_178());
        }
    }

    public class_178 method_737(String name) {
        return criteria.get(name);
    }

    public boolean isDone() {
        if (requirements.requirements().isEmpty()) return false;
        for (List<String> group : requirements.requirements()) {
            if (group.stream().noneMatch(name -> criteria.get(name).isObtained())) return false;
        }
        return true;
    }
}
