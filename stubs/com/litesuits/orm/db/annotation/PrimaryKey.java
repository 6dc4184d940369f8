/*
 * Stand-in for LiteOrm's @PrimaryKey annotation (com.litesuits.orm), written from the app's calls.
 * Marks the field that is the table's primary key; the AssignType says who assigns its value.
 */
package com.litesuits.orm.db.annotation;

import com.litesuits.orm.db.enums.AssignType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
    AssignType value();
}
