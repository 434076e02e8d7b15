/*
 * Binds views by reflection: each field whose name matches an id resource, and whose type accepts
 * the view found, receives that view.
 */
package com.welmeza.nettrailer.tools;

import android.view.View;

import java.lang.reflect.Field;

/**
 * 按字段名绑定控件：字段名与布局中的 id 同名且类型相符时，把该控件赋给字段
 */
public class ViewBindUtil {

    public static void bindViews(Object target, View root) {
        String pkg = root.getContext().getPackageName();
        // Walks from the target's class up through its superclasses, so fields declared in base
        // classes are bound too.
        for (Class<?> cls = target.getClass(); cls != null; cls = cls.getSuperclass()) {
            String name = cls.getName();
            // 到系统框架类为止
            if (name.startsWith("android.") || name.startsWith("androidx.") || name.startsWith("java.")) {
                break;
            }
            for (Field field : cls.getDeclaredFields()) {
                // getIdentifier returns 0 when no id has that name, so unrelated fields are
                // skipped.
                int id = root.getResources().getIdentifier(field.getName(), "id", pkg);
                if (id == 0) {
                    continue;
                }
                View view = root.findViewById(id);
                // A field typed as a superclass, such as View, accepts any subclass instance; a
                // field whose type does not match is left unchanged.
                if (view == null || !field.getType().isAssignableFrom(view.getClass())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(target, view);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
