/*
 * Presenter contract for the email bind screen, which submits one email address.
 */
package com.elsatia.bind;

import com.elsatia.common.Presenter;

public interface EmailBindPresenter extends Presenter<EmailBindView> {
    void submitEmail(String email);

}
