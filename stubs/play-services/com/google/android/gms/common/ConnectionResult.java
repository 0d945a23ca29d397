/*
 * Stand-in for Google Play Services' ConnectionResult: the Play Services app that a real client
 * connects to is on no host here. This client never fails to connect, so nothing creates one.
 */
package com.google.android.gms.common;

/**
 * This class is empty here. The Play Services class carries an error code and resolution.
 */
public class ConnectionResult {
}
