package app.view.ids.core.contract;

import io.reactivex.disposables.Disposable;

/**
 * What a screen offers to the network callbacks: hiding its progress, showing an error, and
 * holding the subscriptions it disposes when it goes away. Activities name the last two
 * addDisposable and onDataReady, fragments onSubscribe and onComplete; each pair is one thing,
 * so a screen answers one name of each and the other name reaches it.
 */
public interface BaseView {

    void onError(String message);

    void hideProgress();

    default void onDataReady() {
        onComplete();
    }

    default void onComplete() {
        onDataReady();
    }

    default void addDisposable(Disposable disposable) {
        onSubscribe(disposable);
    }

    default void onSubscribe(Disposable disposable) {
        addDisposable(disposable);
    }
}
