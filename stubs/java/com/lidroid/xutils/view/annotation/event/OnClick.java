/*
 * Stand-in for xUtils 2 (not served by a registry): marks a method taking a View as the click
 * handler of the views whose ids it lists; ViewUtils binds it.
 */
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
    int[] value();
}
