// Stand-in for the com.openmobile ACA password library (native code that can't be had here):
// the password generator interface, with the two calls the SDK makes.
package com.openmobile.aca;

public interface IPasswordGenerator
{
    String getOTPPassword(String userAuthToken, String secret, int platformId, String category, String venueName);

    String getDynamicPassword(String userAuthToken, String secret, int platformId, String category, String venueName);
}
