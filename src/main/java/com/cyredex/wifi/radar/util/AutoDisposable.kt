/*
 * Base RxJava observers for Observable, Single and Maybe streams that keep the Disposable passed
 * to onSubscribe and dispose it, then drop the reference, when the stream reaches a terminal
 * event. Subclasses supply onNext or override onSuccess and must call super in any terminal method
 * they override, or the subscription is never released here.
 */
package com.cyredex.wifi.radar.util

import io.reactivex.disposables.Disposable

object AutoDisposable {
    abstract class Observer<T> : io.reactivex.Observer<T> {
        /**
         * Null before onSubscribe and again after a terminal event, so a repeated terminal call
         * does nothing.
         */
        private var disposable: Disposable? = null

        override fun onSubscribe(d: Disposable) {
            disposable = d
        }

        override fun onComplete() {
            disposable?.dispose()
            disposable = null
        }

        override fun onError(e: Throwable) {
            disposable?.dispose()
            disposable = null
        }
    }

    abstract class SingleObserver<T> : io.reactivex.SingleObserver<T> {
        private var disposable: Disposable? = null

        override fun onSubscribe(d: Disposable) {
            disposable = d
        }

        override fun onSuccess(result: T) {
            disposable?.dispose()
            disposable = null
        }

        override fun onError(e: Throwable) {
            disposable?.dispose()
            disposable = null
        }

    }

    abstract class MaybeObserver<T> : io.reactivex.MaybeObserver<T> {
        private var disposable: Disposable? = null

        override fun onSubscribe(d: Disposable) {
            disposable = d
        }

        override fun onComplete() {
            disposable?.dispose()
            disposable = null
        }

        override fun onError(e: Throwable) {
            disposable?.dispose()
            disposable = null
        }

        /**
         * A Maybe ends with exactly one of onSuccess, onComplete or onError, so each of the three
         * releases the subscription.
         */
        override fun onSuccess(t: T) {
            disposable?.dispose()
            disposable = null
        }

    }
}
