/*
 * Screen operations the login presenter drives, including opening a URL in a web view.
 */
package com.elsatia.login;

public interface LoginView {
    void showToast(String text);

    void showLoading();

    void hideLoading();

    void openWebview(String url);

    void finishAllActivities();
}
