/*
 * Two constants naming geofence transitions: entering and exiting.
 */
package com.sollevel.osplugin.location.geofence;

public enum GeofenceTransitionType
{
    ENTRY,
    EXIT
}
