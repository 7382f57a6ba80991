// Stand-in for JPush's repackaged Gson @Expose: marks a field for (de)serialization.
package com.google.gson.jpush.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Expose {

	boolean serialize() default true;

	boolean deserialize() default true;
}
