/*
 * Registration presenter contract: register with email and password, and fetch a page URL by type.
 */
package com.elsatia.regist;

import com.elsatia.common.Presenter;

public interface RegistPresenter extends Presenter<RegistView> {
    void register(String username, String password);

    void fetchPageUrl(int type);
}
