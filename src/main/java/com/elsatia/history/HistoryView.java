/*
 * SdkHistoryActivity implements this; uids arrive in the order the presenter uses for positions.
 */
package com.elsatia.history;

import java.util.List;

/**
 * Callbacks the history presenter uses to list the accounts and to close after a pick.
 */
public interface HistoryView {
    void showAccounts(List<String> uids);

    void finishAllActivities();
}
