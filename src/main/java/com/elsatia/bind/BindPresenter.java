/*
 * Presenter contract for the Facebook bind screen: login check and account binding.
 */
package com.elsatia.bind;

import com.elsatia.common.Presenter;

public interface BindPresenter extends Presenter<BindView> {
    void loginIfNotBound();

    void bindAccount(String fbId, String fbName);
}
