package com.jalvanex.abelib.business;

import com.jalvanex.abeauto.model.api.PositionInfo;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Holds the collected cailloux.
 */
public class CaillouxCollectionHelper {
    private final Collection<PositionInfo> mCailloux = new ArrayList<>();

    private static class CaillouxHolderHolder {
        static final CaillouxCollectionHelper INSTANCE = new CaillouxCollectionHelper();
    }

    private CaillouxCollectionHelper() {
    }

    public static CaillouxCollectionHelper getInstance() {
        return CaillouxCollectionHelper.CaillouxHolderHolder.INSTANCE;
    }

    /**
     * Returns the stored list itself, so callers see and can change its contents.
     */
    public Collection<PositionInfo> getCailloux() {
        return mCailloux;
    }

    /**
     * Adds the given items to the collection.
     *
     * @param newData The items to add, ignored when null
     */
    public void setHotspot(Collection<PositionInfo> newData) {
        // Appends rather than replaces, so repeated calls add duplicates; nothing here clears the
        // list.
        if (newData != null) {
            mCailloux.addAll(newData);
        }
    }
}
