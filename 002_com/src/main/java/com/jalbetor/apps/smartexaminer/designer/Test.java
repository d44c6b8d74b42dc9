/*
 * Holds an empty entry point that does nothing when run.
 */
package com.jalbetor.apps.smartexaminer.designer;

public class Test {
    
    public static void main(String[] args) {
    }
}
