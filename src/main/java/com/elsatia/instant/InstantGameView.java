/*
 * Screen operations the instant game presenter drives: toasts, a loading indicator and closing
 * screens.
 */
package com.elsatia.instant;

public interface InstantGameView {
    void showToast(String text);

    void showLoading();

    void hideLoading();

    void finishAllActivities();
}
