package com.jalvanex.abeauto.model;

public final class Badge {

    // Type of badge
    public com.data.api.model.badge.Badge category;

    public String label;

    /**
     * category is the API model Badge, fully qualified because it shares this class's name.
     */
    public Badge(com.data.api.model.badge.Badge category, String label) {
        this.category = category;
        this.label = label;
    }
}
