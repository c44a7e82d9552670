// Stand-in for an outside SDK that cannot be had here (see README, Stand-ins).
package com.ttshell.sdk.api.model;

import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for the TT ad SDK, an ad service that cannot be had here: called members only.
 */
public class FilterWordOb {
    private final String name;
    private final List<FilterWordOb> options = new ArrayList<>();

    public FilterWordOb(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void addOption(FilterWordOb option) {
        options.add(option);
    }

    public List<FilterWordOb> getOptions() {
        return options;
    }

    public boolean hasSecondOptions() {
        return !options.isEmpty();
    }
}
