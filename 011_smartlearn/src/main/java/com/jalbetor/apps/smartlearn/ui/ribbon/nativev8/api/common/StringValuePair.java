package com.jalbetor.apps.smartlearn.ui.ribbon.nativev8.api.common;

/**
 * A value under a string key, such as a titled group of gallery buttons.
 */
public class StringValuePair<T> {
    private final String key;
    private final T value;

    public StringValuePair(String key, T value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public T getValue() {
        return value;
    }
}
