/*
 * Screen operations the registration presenter drives, including opening a URL in a web view.
 */
package com.elsatia.regist;

public interface RegistView {
    void showToast(String text);

    void showLoading();

    void hideLoading();

    void openWebview(String url);

    void finishAllActivities();
}
