package com.arellomobile.android.push.preference;

/**
 * Stand-in for the Pushwoosh push SDK: when a notification vibrates.
 */
public enum VibrateType {
	ALWAYS,
}
