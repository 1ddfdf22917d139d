// Stand-in for Mojang's Brigadier com.mojang.brigadier.suggestion.Suggestions (the real one can't be had here).
package com.mojang.brigadier.suggestion;

import java.util.List;

/** The suggested strings, in the order they were offered. */
public class Suggestions {
    private final List<String> list;

    public Suggestions(List<String> list) {
        this.list = List.copyOf(list);
    }

    public List<String> getList() {
        return list;
    }
}
