/*
 * Callbacks the email bind presenter uses to show progress and messages and to close the screen.
 */
package com.elsatia.bind;

public interface EmailBindView {
    void finishScreen();

    void showLoading();

    void hideLoading();

    void showToast(String messageId);
}
