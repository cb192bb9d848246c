/*
 * Static, stateless text helpers.
 */
package com.belvaren.videopart.utils;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Text helpers for list rows.
 */
public class TextViewUtils {

    /** The text with every occurrence of the keyword shown in the highlight colour. */
    public static CharSequence highStr(String text, String keyword) {
        SpannableString span = new SpannableString(text);
        // Each search starts after the previous match, so matches never overlap: "aaaa" with "aa"
        // colours 0-2 and 2-4. An empty keyword colours nothing.
        for (int i = text.indexOf(keyword); i >= 0 && !keyword.isEmpty(); i = text.indexOf(keyword, i + keyword.length())) {
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#ff6160")), i, i + keyword.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }
}
