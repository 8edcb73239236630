/*
 * Chooses which of the sort and filter controls are shown.
 */
package com.ixraria.city.updated.data.enums;

public enum SortNFilterFlag {
    SHOW_SORT_BY_ONLY,
    SHOW_FILTER_ONLY,
    SHOW_BOTH,
    HIDE_BOTH
}
