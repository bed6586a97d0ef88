/*
 * RxJava contract for loading, updating and invalidating one item; load can complete empty.
 */
package com.cyredex.wifi.radar.repository

import io.reactivex.Maybe
import io.reactivex.Single

interface BasicDataRepository<U> {
    fun load(): Maybe<U>
    fun update(item: U): Single<Boolean>
    fun invalidate(): Single<Boolean>
}
