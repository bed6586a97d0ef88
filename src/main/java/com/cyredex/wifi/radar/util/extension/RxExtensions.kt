/*
 * Extension functions give each RxJava source type (Observable, Single, Completable, Flowable,
 * Maybe) one call that moves the subscription work off the caller's thread and delivers every
 * emission and terminal event on the Android main thread.
 */
package com.cyredex.wifi.radar.util.extension

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * A null or omitted scheduler gives each subscription a fresh thread from Schedulers.newThread().
 * Because observeOn comes last, operators chained after this call also run on the main thread.
 */
fun <T> Observable<T>.runBackground(scheduler: Scheduler? = null): Observable<T> =
        this.subscribeOn(scheduler ?: Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())

fun <T> Single<T>.runBackground(scheduler: Scheduler? = null): Single<T> =
        this.subscribeOn(scheduler ?: Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())

fun Completable.runBackground(scheduler: Scheduler? = null): Completable =
        this.subscribeOn(scheduler ?: Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())

fun <T> Flowable<T>.runBackground(scheduler: Scheduler? = null): Flowable<T> =
        this.subscribeOn(scheduler ?: Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())

fun <T> Maybe<T>.runBackground(scheduler: Scheduler? = null): Maybe<T> =
        this.subscribeOn(scheduler ?: Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
