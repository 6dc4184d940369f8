/*
 * Stand-in for LiteOrm's @Table annotation (com.litesuits.orm), written from the app's calls.
 * Names the SQLite table an entity class is stored in; without it the table is named after the
 * class's simple name.
 */
package com.litesuits.orm.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
    String value();
}
