package com.belvaren.ui.interfaces;

import java.util.List;

/**
 * Handed the rows a query found.
 */
public interface I_SetList<T> {
    void setList(List<T> list);
}
