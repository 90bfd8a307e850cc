/*
 * Stand-in for the xUtils 2 library (not served by any reachable registry): marks a method
 * View -> void as the click handler of the views with the given ids. ViewUtils reads it.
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
