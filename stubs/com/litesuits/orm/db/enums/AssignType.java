/*
 * Stand-in for LiteOrm's AssignType (com.litesuits.orm), written from the app's calls.
 * How a @PrimaryKey gets its value. The app only uses BY_MYSELF (the app sets the key before
 * insert). AUTO_INCREMENT is kept for the app's model classes that are still to be written
 * (e.g. a Login row whose first insert should get id 1): SQLite assigns the key when the field
 * holds 0 or null, and insert() writes the new key back into the field.
 */
package com.litesuits.orm.db.enums;

public enum AssignType {
    BY_MYSELF,
    AUTO_INCREMENT
}
