package com.sollevel.events;

/** Broadcast when the active preference profile has been set. */
public class OMPreferenceProfileChangeEvent {
}
