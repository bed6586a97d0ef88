/*
 * Receives the network that a transport request made available.
 */
package com.sollevel.themis;

import android.net.Network;

public interface IThemisNetworkTransportCallback {
    void OnNetworkAvailable(Network network);
}
