/*
 * Caches a row's child views by id in a SparseArray stored as the row view's tag, so later lookups
 * skip findViewById.
 */
package com.belvaren.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * Finds a list row's child views once and keeps them in the row's tag for its next use.
 */
public class ViewHolder {

    @SuppressWarnings("unchecked")
    public static View get(View convertView, int id) {
        // Assumes the tag is either unset or one of these arrays; the row's tag must not be used
        // for anything else.
        SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
        if (holder == null) {
            holder = new SparseArray<View>();
            convertView.setTag(holder);
        }
        View child = holder.get(id);
        if (child == null) {
            child = convertView.findViewById(id);
            holder.put(id, child);
        }
        return child;
    }
}
