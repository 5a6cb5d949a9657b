/*
 * Contract for the login presenter: credential login, id-and-token login by type, and page URL
 * lookup by type.
 */
package com.elsatia.login;

import com.elsatia.common.Presenter;

public interface LoginPresenter extends Presenter<LoginView> {
    void loginWithCredentials(String username, String password);

    void loginWithType(String id, String token, int type, String deviceId);

    void fetchPageUrl(int type);
}
