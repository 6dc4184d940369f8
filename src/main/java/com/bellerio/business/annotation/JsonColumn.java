/*
 * Runtime field annotation read by BaseDao when mapping JSON: value renames a field's key, alias
 * lists keys preferred when present, and hide disables both.
 */
package com.bellerio.business.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JsonColumn {
	public String value() default "";
	public String[] alias() default {};
	public boolean hide() default false;
	
}
