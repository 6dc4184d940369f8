/*
 * Two calls: loadArticles starts a load, and destroy releases the presenter.
 */
package com.bellerio.presenter.contract;

public interface WhatIsNewPresenter {
    void loadArticles();

    void destroy();
}
