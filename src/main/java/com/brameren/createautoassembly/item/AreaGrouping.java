package com.brameren.createautoassembly.item;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.phys.AABB;

/**
 * Groups a set of marked areas by connectivity.
 */
public final class AreaGrouping {

    private AreaGrouping() {}

    /**
     * The group index of each area: two areas belong to the same group when
     * they overlap, directly or through a chain of other areas. Faces that
     * merely touch do not count.
     *
     * <p>Groups are numbered in the order their first area appears. Uses
     * union-find with path compression.</p>
     */
    public static int[] groupIndices(List<AABB> areas) {
        // An empty list gives an empty array.
        int n = areas.size();
        int[] parent = new int[n];
        for (int i = 0; i < n; i++) parent[i] = i;
        for (int i = 0; i < n; i++) {
            for (int j = i + 1; j < n; j++) {
                if (connected(areas.get(i), areas.get(j))) {
                    // Links the root of i under the root of j. All n(n-1)/2 pairs are tested.
                    parent[find(parent, i)] = find(parent, j);
                }
            }
        }
        Map<Integer, Integer> index = new LinkedHashMap<>();
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // index.size() hands out 0, 1, 2... in first-seen order. For areas A, B, C where only
            // A and C overlap, the result is [0, 1, 0].
            out[i] = index.computeIfAbsent(find(parent, i), r -> index.size());
        }
        return out;
    }

    /**
     * The areas themselves, grouped. Insertion order is kept inside a group.
     */
    public static List<List<AABB>> group(List<AABB> areas) {
        int[] group = groupIndices(areas);
        Map<Integer, List<AABB>> byGroup = new LinkedHashMap<>();
        for (int i = 0; i < areas.size(); i++) {
            byGroup.computeIfAbsent(group[i], g -> new ArrayList<>()).add(areas.get(i));
        }
        return new ArrayList<>(byGroup.values());
    }

    /** Whether two areas count as connected. */
    public static boolean connected(AABB a, AABB b) {
        // AABB.intersects uses strict comparisons, so boxes that only share a face are not
        // connected.
        return a.intersects(b);
    }

    private static int find(int[] parent, int i) {
        while (parent[i] != i) {
            // Path halving: each visited node is pointed at its grandparent.
            parent[i] = parent[parent[i]];
            i = parent[i];
        }
        return i;
    }
}
