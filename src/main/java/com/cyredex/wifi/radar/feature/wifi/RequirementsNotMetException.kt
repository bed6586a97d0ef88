/*
 * Exception that carries a collection of requirements for handlers to inspect.
 */
package com.cyredex.wifi.radar.feature.wifi

import com.cyredex.wifi.radar.repository.requirement.Requirement

class RequirementsNotMetException(val requirements: Collection<Requirement>): Exception()
