/*
 * Callback that hands a listener one boolean when an edit field's focus changes.
 */
package com.welmeza.anylibrary.myview;

//这种方式定义一个编辑框获取焦点后，键盘消失后的接口
public interface EditOnFocus {
    void onFocus(boolean b);
}
