/*
 * Presenter contract for the user center: bind and change-user button actions.
 */
package com.elsatia.center;

import com.elsatia.common.Presenter;

public interface CenterPresenter extends Presenter<CenterView> {

    void onBindClicked();
    void onChangeUserClicked();
}
