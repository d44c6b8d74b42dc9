/*
 * Holds two int constants, 1 and 2. values returns a copy, so callers cannot change the shared
 * array.
 */
package com.jalbetor.apps.smartexaminer.manager;

public final class ValueKind
{
    public static final int FIRST;
    public static final int SECOND;
    private static final int[] VALUES;
    
    static {
        FIRST = 1;
        SECOND = 2;
        VALUES = new int[] { FIRST, SECOND };
    }
    
    public static int[] values() {
        return VALUES.clone();
    }
}
