/*
 * Stand-in for LiteOrm's @NotNull annotation (com.litesuits.orm), written from the app's calls.
 * Marker on an entity field: the column gets a NOT NULL constraint.
 */
package com.litesuits.orm.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface NotNull {
}
