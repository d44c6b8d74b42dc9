/*
 * Entry point whose main method is empty, so running it does nothing.
 */
package com.jalbetor.apps.smartlearn;

public class Test
{
    public static void main(String[] args) {
    }
}
