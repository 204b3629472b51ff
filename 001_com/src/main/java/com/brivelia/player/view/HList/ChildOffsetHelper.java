/*
 * Shifts every child of a ViewGroup by a pixel offset along one axis, moving both edges of each
 * child so its size stays the same. A static initializer picks one strategy by SDK level once,
 * when the class loads. On Honeycomb and later the public edge setters are used; below that, the
 * View's private edge fields are written by reflection through setViewFieldInt. The two public
 * offset methods forward to that chosen strategy, which all callers share and which does not
 * change afterwards.
 */
package com.brivelia.player.view.HList;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;

public class ChildOffsetHelper {
    private static com.brivelia.player.view.HList.OffsetStrategy offsetStrategy = new TranslateOffsetStrategy();

    static {
        // The check runs once per process, and the comparison is inclusive, so API 11 itself takes
        // the setter-based path.
        if (Build.VERSION_CODES.HONEYCOMB <= Build.VERSION.SDK_INT) {
            offsetStrategy = new ModernOffsetStrategy();
        } else {
            offsetStrategy = new ReflectiveOffsetStrategy();
        }
    }

    public static void offsetChildrenVertically(ViewGroup parent, int offset) {
        offsetStrategy.offsetVertical(parent, offset);
    }

    public static void offsetChildrenHorizontally(ViewGroup parent, int offset) {
        offsetStrategy.offsetHorizontal(parent, offset);
    }

    /**
     * Looks the field up on View itself rather than on the runtime class, so it only finds fields
     * that View declares. Any lookup or write failure is printed and swallowed, leaving the view
     * unchanged with no signal to the caller. The field is looked up again on every call.
     */
    public static void setViewFieldInt(Object view, String fieldName, int newValue) {
        try {
            Field field = View.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.setInt(view, newValue);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    static class ReflectiveOffsetStrategy
            implements com.brivelia.player.view.HList.OffsetStrategy {
        @Override
        public void offsetVertical(ViewGroup parent, int offset) {
            // Each edge is read just before its own field is written, so the bottom read is
            // unaffected by the top write; top 5, bottom 50 and offset 10 give 15 and 60, keeping
            // the height at 45.
            int len = parent.getChildCount();
            for (int i = 0; i < len; i++) {
                View child = parent.getChildAt(i);
                int top = child.getTop();
                setViewFieldInt(child, "mTop", top + offset);
                int bottom = child.getBottom();
                setViewFieldInt(child, "mBottom", bottom + offset);
            }
        }

        @Override
        public void offsetHorizontal(ViewGroup parent, int offset) {
            int len = parent.getChildCount();
            for (int i = 0; i < len; i++) {
                View child = parent.getChildAt(i);
                int left = child.getLeft();
                setViewFieldInt(child, "mLeft", left + offset);
                int right = child.getRight();
                setViewFieldInt(child, "mRight", right + offset);
            }
        }
    }

    static class ModernOffsetStrategy
            implements com.brivelia.player.view.HList.OffsetStrategy {

        @Override
        @SuppressLint({"NewApi"})
        public void offsetVertical(ViewGroup parent, int offset) {
            int len = parent.getChildCount();
            for (int i = 0; i < len; i++) {
                View child = parent.getChildAt(i);
                // After setTop alone the child's height has changed; setBottom then restores it,
                // so the two calls must run as a pair.
                child.setTop(child.getTop() + offset);
                child.setBottom(child.getBottom() + offset);
            }
        }

        @Override
        @SuppressLint("NewApi")
        public void offsetHorizontal(ViewGroup parent, int offset) {
            int len = parent.getChildCount();
            for (int i = 0; i < len; i++) {
                View child = parent.getChildAt(i);
                child.setLeft(child.getLeft() + offset);
                child.setRight(child.getRight() + offset);
            }
        }
    }

    static class TranslateOffsetStrategy
            implements com.brivelia.player.view.HList.OffsetStrategy {
        @Override
        public void offsetVertical(ViewGroup parent, int offset) {
            int len = parent.getChildCount();
            for (int i = 0; i < len; i++) {
                View child = parent.getChildAt(i);
                child.offsetTopAndBottom(offset);
            }
        }

        @Override
        public void offsetHorizontal(ViewGroup parent, int offset) {
            int len = parent.getChildCount();
            for (int i = 0; i < len; i++) {
                View child = parent.getChildAt(i);
                child.offsetLeftAndRight(offset);
            }
        }
    }
}
