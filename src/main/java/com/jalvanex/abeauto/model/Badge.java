/*
 * Pairs a badge category from the API model with a period string, both set by the constructor.
 */
package com.jalvanex.abeauto.model;

public final class Badge {

    // Type of badge
    public com.jalvanex.abeauto.model.api.Badge category;

    public String period;

    public Badge(com.jalvanex.abeauto.model.api.Badge category, String period) {
        this.category = category;
        this.period = period;
    }
}
