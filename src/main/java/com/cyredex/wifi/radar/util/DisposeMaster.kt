/*
 * Holds RxJava Disposables in a map keyed by tag so they can be checked, disposed one by one or
 * all at once. add() only returns an Operation, and nothing is stored until to(tag) or commit()
 * runs on it. Storing under a tag already in use disposes the earlier entry unless it is the same
 * object.
 */
package com.cyredex.wifi.radar.util

import io.reactivex.disposables.Disposable
import kotlin.random.Random

open class DisposeMaster {
    private val disposables = mutableMapOf<String, Disposable>()

    fun add(disposable: Disposable?) = Operation(disposable)

    /**
     * An entry can stay in the map after it has been disposed elsewhere, so this also checks
     * isDisposed.
     */
    fun has(tag: String): Boolean {
        if (disposables.containsKey(tag)) {
            return !disposables[tag]!!.isDisposed
        }
        return false
    }

    fun dispose(tag: String) {
        disposables[tag]?.dispose()
        disposables.remove(tag)
    }

    val isHollow
        get() = disposables.values.all { it.isDisposed }

    fun disposeAll() {
        disposables.forEach { (_, value) -> value.dispose() }
        disposables.clear()
    }

    inner class Operation(private val disposable: Disposable?) {
        /**
         * The random default gives untagged commits their own key. An entry already under the same
         * tag is disposed and replaced.
         */
        private var tag: String = Random.nextInt().toString()

        infix fun to(tag: String): DisposeMaster {
            this.tag = tag
            return commit()
        }

        fun commit(): DisposeMaster {
            // put returns the previous entry under the tag, and that entry is disposed only if it
            // is a different object. A null disposable stores nothing.
            disposable?.let { disposables.put(tag, it)?.takeIf { old -> old !== it }?.dispose() }
            return this@DisposeMaster
        }
    }
}
