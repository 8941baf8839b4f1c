package com.velbenor.calendar.almanac;

import com.velbenor.calendar.strokes.CharTable;

/**
 * Stroke count of a name from CharTable, which must be loaded first.
 */
public class StrokeCounter {
    private final String name;

    public StrokeCounter(String name) {
        this.name = name;
    }

    public int getTotalStrokes() {
        int total = 0;
        // Each character's count is added once; when lookupAll yields no counts, the total is 0.
        for (int strokes : CharTable.lookupAll(name)) {
            total += strokes;
        }
        return total;
    }
}
