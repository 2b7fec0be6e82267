package com.google.android.gms.common;

/**
 * Stand-in for Google Play services: thrown when Play services needs an update. This stand-in
 * never throws it.
 */
public class GooglePlayServicesRepairableException extends Exception {
}
