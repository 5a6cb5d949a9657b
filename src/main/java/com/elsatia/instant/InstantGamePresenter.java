/*
 * Contract for a presenter that logs a user in with an instant game identifier.
 */
package com.elsatia.instant;

import com.elsatia.common.Presenter;

public interface InstantGamePresenter extends Presenter<InstantGameView> {

    void loadGame(String gameId);
}
