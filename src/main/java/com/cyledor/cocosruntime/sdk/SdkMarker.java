/*
 * Package-private interface with no members, visible only inside this package.
 */
package com.cyledor.cocosruntime.sdk;

interface SdkMarker {
}
