package com.belvaren.ui.interfaces;

/**
 * Implemented by the host of the side menu: shows the page of the given index.
 */
public interface I_ChangeFm {
    void changeFm(int index);
}
