/*
 * Calls the Facebook bind presenter makes on its screen, including starting Facebook login.
 */
package com.elsatia.bind;

public interface BindView {
    public void loginWithFacebook();

    void showStatus(String name);

    void showLoading();

    void hideLoading();

    void showToast(String text);
}
