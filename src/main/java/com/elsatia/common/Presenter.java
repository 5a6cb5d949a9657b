/*
 * Presenter contract; the activities call attachView before start so start can use the view.
 */
package com.elsatia.common;

public interface Presenter<T> {
    void attachView(T view);

    void start();
}
