/*
 * Two-way mapping between FlashStatus values and the integers 0, 1 and 2. It is built once in a
 * static block: the HashMap is filled first and the SparseArray is derived from it, so both tables
 * hold the same pairs. Lookups of a status or integer outside the table throw.
 */
package app.priority;

import android.util.SparseArray;

import androidx.annotation.NonNull;

import flashsale.FlashStatus;

import java.util.HashMap;

public final class PriorityMapping {

    public static SparseArray<FlashStatus> priorityByValue = new SparseArray<>();
    public static HashMap<FlashStatus, Integer> valueByPriority = new HashMap<>();

    static {
        valueByPriority.put(FlashStatus.DEFAULT, 0);
        valueByPriority.put(FlashStatus.VERY_LOW, 1);
        valueByPriority.put(FlashStatus.HIGHEST, 2);

        for (FlashStatus priority : valueByPriority.keySet()) {
            // HashMap iteration is not sorted by value; SparseArray.append still inserts keys that
            // arrive out of order correctly.
            priorityByValue.append(valueByPriority.get(priority), priority);
        }
    }

    public static int getPriorityValue(@NonNull FlashStatus priority) {
        Integer value = valueByPriority.get(priority);
        if (value == null) {
            throw new IllegalStateException("PriorityMapping is missing known Priority value " + priority);
        }
        return value;
    }

    /**
     * Example: 2 returns HIGHEST, while 3 or -1 throws IllegalArgumentException.
     */
    @NonNull
    public static FlashStatus getPriority(int priorityValue) {
        FlashStatus priority = priorityByValue.get(priorityValue);
        if (priority == null) {
            throw new IllegalArgumentException("Unknown Priority for value " + priorityValue);
        }
        return priority;
    }
}
