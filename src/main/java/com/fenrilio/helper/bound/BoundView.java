/*
 * Runtime field annotation holding a view id, which BoundViewHelper reads to fill the field with
 * that view from a root.
 */
package com.fenrilio.helper.bound;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 绑定控件: 值为控件id
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BoundView {
	int value();
}
