/*
 * Finds every mod that depends on a root mod, either directly or through a chain of other mods.
 */
package com.example.d3library.terrain;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class DependencyGraph {
    private DependencyGraph() {
    }

    public static Set<String> dependents(String root, Map<String, Set<String>> dependenciesByMod) {
        Set<String> selected = new HashSet<>();
        selected.add(root);

        boolean changed;
        // Passes repeat until one adds no key, because a HashMap pass can meet a mod before the
        // mod it depends on. For example, root a with b->{a} and c->{b} yields {b, c}.
        do {
            changed = false;
            for (Map.Entry<String, Set<String>> mod : dependenciesByMod.entrySet()) {
                if (!selected.contains(mod.getKey())
                        && mod.getValue().stream().anyMatch(selected::contains)) {
                    changed |= selected.add(mod.getKey());
                }
            }
        } while (changed);

        selected.remove(root);
        return Set.copyOf(selected);
    }
}
