package com.tellerel.gamesdk.utils.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

// Marks a public one-String method that receives EventBus posts.
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface KyzhSubscribe {
}
