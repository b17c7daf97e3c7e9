/*
 * Marks a method for EventBus delivery; runtime retention lets post find it by reflection.
 */
package com.velmetia;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
    String eventName();
}
