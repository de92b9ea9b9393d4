package app.view.ids.core.network;

import app.view.ids.core.contract.BaseView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer for one request made on behalf of a screen. The screen keeps the subscription, its
 * progress is hidden when the reply arrives (before onSuccess, which may start another request),
 * and a failure goes to the screen's onError.
 */
public abstract class ApiCallback<T> implements Observer<T> {

    private final BaseView view;

    public ApiCallback(BaseView view) {
        this.view = view;
    }

    public abstract void onSuccess(T t);

    @Override
    public void onSubscribe(Disposable d) {
        view.onSubscribe(d);
    }

    @Override
    public void onNext(T t) {
        view.hideProgress();
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        view.onError(e.getMessage());
    }

    @Override
    public void onComplete() {
        view.onComplete();
    }
}
