/*
 * Stand-in for trinea android-common's RemoveTypeLastUsedTimeFirst (served by no registry),
 * written from the helper's calls: when the cache is full, the least recently used entry goes.
 */
package cn.trinea.android.common.service.impl;

import java.util.Map;

public class RemoveTypeLastUsedTimeFirst<T> {
    /** The key with the oldest last-used time, or null for an empty map. */
    T pick(Map<T, Long> lastUsed) {
        T oldest = null;
        long time = Long.MAX_VALUE;
        for (Map.Entry<T, Long> e : lastUsed.entrySet()) {
            if (e.getValue() < time) {
                time = e.getValue();
                oldest = e.getKey();
            }
        }
        return oldest;
    }
}
