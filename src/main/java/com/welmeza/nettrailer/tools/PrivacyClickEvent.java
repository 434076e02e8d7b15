/*
 * Callback for the privacy dialogs: agree on acceptance, disagree on exit.
 */
package com.welmeza.nettrailer.tools;

public interface PrivacyClickEvent {
    void agree();
    void disagree();

}
