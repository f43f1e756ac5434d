package com.elnotec.sdk;

/**
 * Receives the beacons found by the engine's scans; handed to the engine by the ad SDK.
 */
public interface IBeaconScanListener {
}
