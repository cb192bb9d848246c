package com.belvaren.ui.interfaces;

/**
 * Told whether an operation succeeded.
 */
public interface I_Result {
    void setResult(Boolean result);
}
