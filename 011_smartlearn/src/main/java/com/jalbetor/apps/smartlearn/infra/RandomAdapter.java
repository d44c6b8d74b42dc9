/*
 * Supplies a random int under a caller-given bound through a replaceable method.
 */
package com.jalbetor.apps.smartlearn.infra;

public interface RandomAdapter {
    int nextInt(int boundExclusive);
}
