/*
 * Screen operations the user center presenter drives: messages, user id and navigation.
 */
package com.elsatia.center;

public interface CenterView {
    void showToast(String msg);
    void showUid(String uid);
    void openLoginScreen();
    void openBindScreen();
    void openHistoryScreen();
}
