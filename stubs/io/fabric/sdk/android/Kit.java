// Stand-in for the Fabric SDK (not served): the base class of the kits handed to Fabric.
package io.fabric.sdk.android;

public abstract class Kit {
}
