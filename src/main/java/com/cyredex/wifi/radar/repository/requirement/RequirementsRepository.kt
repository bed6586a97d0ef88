/*
 * Merges every requirement's status stream into one stream carrying the latest status of each
 * requirement together.
 */
package com.cyredex.wifi.radar.repository.requirement

import com.cyredex.wifi.radar.repository.requirement.Requirement.StatusUpdate

import io.reactivex.Observable

class RequirementsRepository(private val requirements: Set<Requirement>) {

    fun observeRequirements(): Observable<Collection<StatusUpdate>> {
        val observables = requirements.map { it.observe() }
        // combineLatest emits nothing until every source has emitted once, and completes without
        // emitting for an empty set.
        return Observable.combineLatest(observables) { arr -> arr.toHashSet() as Set<StatusUpdate> }
    }

}
