/*
 * Callback that passes a clicked date, as a string, to its listener.
 */
package com.welmeza.anylibrary.myview;

public interface DateClickEvent {
    void click(String date);
}
