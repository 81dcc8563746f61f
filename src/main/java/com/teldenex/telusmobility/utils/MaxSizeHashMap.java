package com.teldenex.telusmobility.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map that keeps at most maxSize entries: a put beyond that drops the entry inserted first.
 */
public class MaxSizeHashMap<K, V> extends LinkedHashMap<K, V> {

    private static final long serialVersionUID = -6237516489920376123L;

    private final int mMaxSize;

    public MaxSizeHashMap(int maxSize) {
        super();
        mMaxSize = maxSize;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > mMaxSize;
    }
}
