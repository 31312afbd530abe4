/*
 * Assigns every @BoundView field of an object, walking up its class hierarchy, the view with the
 * annotated id found under a given root.
 */
package com.fenrilio.helper.bound;

import android.view.View;

import java.lang.reflect.Field;

/**
 * 按 @BoundView 给字段赋值
 */
public final class BoundViewHelper {

	private BoundViewHelper() {
	}

	/**
	 * Stops at the first android. or java. class, so framework fields are never scanned. A failed
	 * assignment is printed and the other fields still proceed. An id that is not found sets the
	 * field to null.
	 */
	public static void boundView(Object target, View root) {
		for (Class<?> cls = target.getClass(); cls != null; cls = cls.getSuperclass()) {
			String name = cls.getName();
			if (name.startsWith("android.") || name.startsWith("java.")) {
				return;
			}
			for (Field field : cls.getDeclaredFields()) {
				BoundView bound = field.getAnnotation(BoundView.class);
				if (bound == null) {
					continue;
				}
				try {
					field.setAccessible(true);
					field.set(target, root.findViewById(bound.value()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
