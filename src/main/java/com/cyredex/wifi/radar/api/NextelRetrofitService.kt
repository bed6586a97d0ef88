package com.cyredex.wifi.radar.api

import com.cyredex.wifi.radar.model.api.NextelApiBaseResponse
import com.cyredex.wifi.radar.model.user.NextelUser

import io.reactivex.Observable

import java.util.concurrent.TimeUnit

import retrofit2.http.Body
import retrofit2.http.POST

interface NextelRetrofitService {

    @POST("nextel/send-pwd")
    fun sendPassword(@Body user: NextelUser): Observable<NextelApiBaseResponse>

    @POST("nextel/auth")
    fun authenticate(@Body user : NextelUser): Observable<NextelApiBaseResponse>

    companion object {

        private const val retryTries = 3L

        // Repeats the request one second after each completion until a response passes: one
        // passes only if its status is true or it is the maxTries-th; with the default 3, the
        // third passes regardless.
        fun Observable<NextelApiBaseResponse>.retryOnError(
            maxTries : Long = retryTries
        ) = let { observable ->
            var tries = 0L
            observable
                    .repeatWhen { obs ->
                        obs.flatMap {
                            Observable.timer(1, TimeUnit.SECONDS)
                        }
                    }.filter { response -> ++tries >= maxTries || response.status }
                    .take(1)
        }
    }
}
