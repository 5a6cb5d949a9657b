/*
 * selectAccount takes a position in the list that the last start() handed to the view.
 */
package com.elsatia.history;

import com.elsatia.common.Presenter;

/**
 * Lists the stored accounts and makes the picked one active.
 */
public interface HistoryPresenter extends Presenter<HistoryView> {
    void selectAccount(int position);
}
