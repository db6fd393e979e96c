package com.garronex.mall.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.garronex.mall.data.DataResponse;
import com.garronex.mall.net.CheckError;
import com.garronex.mall.view.CustomLoading;
import com.orhanobut.logger.Logger;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle3.LifecycleProvider;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * A fragment showing the layout getLayoutId() names, with the same requests and loading dialog as
 * the screens (BaseActivity, BaseLxmcActivity).
 */
public abstract class BaseFragment extends Fragment {

    // Lazy-load flag: true once the data is loaded; cleared to load again.
    protected boolean mIsPrepared = false;

    private final LifecycleProvider<Lifecycle.Event> provider = AndroidLifecycle.createLifecycleProvider(this);
    private CustomLoading loading;

    public abstract int getLayoutId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    public LifecycleProvider<Lifecycle.Event> getProvider() {
        return provider;
    }

    public <T> Observable<T> addRequest(Observable<DataResponse<T>> o) {
        return addRequest(o, 0);
    }

    /**
     * As BaseActivity.addRequest: data unwrapped by CheckError on the main thread for as long as
     * this fragment lives; type 1 shows the loading dialog while the request runs.
     */
    public <T> Observable<T> addRequest(Observable<DataResponse<T>> o, int type) {
        // Same chain as BaseActivity.addRequest: unwrap with CheckError, request on io, deliver on
        // main, end with this fragment's lifecycle.
        Observable<T> request = o.compose(new CheckError<T>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.<T>bindToLifecycle());
        if (type != 1) return request;
        // doFinally runs on completion, on error and on disposal, so the dialog never outlives the
        // request.
        return request.doOnSubscribe(d -> showDialogLoading()).doFinally(this::hideDialogLoading);
    }

    public void showDialogLoading() {
        // One dialog per fragment, created on first use. requireContext throws if the fragment is
        // not attached.
        if (loading == null) loading = new CustomLoading(requireContext());
        loading.show();
    }

    public void hideDialogLoading() {
        // Hiding before any show does nothing.
        if (loading != null) loading.dismiss();
    }

    // A load has ended: the loading dialog goes.
    public void showLoadSuccess() {
        hideDialogLoading();
    }

    public void showLoadFailed(Throwable t) {
        hideDialogLoading();
        Logger.e("load failed: " + t.getMessage());
    }
}
