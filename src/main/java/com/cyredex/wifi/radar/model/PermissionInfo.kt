/*
 * Pairs a permission identifier string with an integer request code.
 */
package com.cyredex.wifi.radar.model

interface PermissionInfo {

  val permissionId: String
  val permissionRequestCode: Int
}
