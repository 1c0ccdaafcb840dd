package com.allinone.bftool.data;

import com.allinone.bftool.res.ImageCache;

import java.util.ArrayList;

/**
 * Stand-in for the toolkit's level data reader: the values are the level's one-based target
 * types, whose sprite sheets (image 150 + type - 1) it loads, and clear frees.
 */
public final class DataParser {
    public static DataParser instance = new DataParser();
    private final ArrayList sheets = new ArrayList();

    public void parse(String[] values) {
        clear();
        for (String value : values) sheets.add(149 + Integer.parseInt(value.trim()));
        ImageCache.load(sheets, new ArrayList());
    }

    public void clear() {
        ImageCache.release(sheets, new ArrayList());
        sheets.clear();
    }
}
