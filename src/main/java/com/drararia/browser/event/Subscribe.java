package com.drararia.browser.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation for event-subscribed methods.
 * This annotation marks methods that should be called when events are posted.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface Subscribe {
    // Matched against posted names ignoring case; RUNTIME retention lets EventBus read it by
    // reflection.
    String eventName();
}
