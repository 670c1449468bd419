/*
 * Abstract application base that adds nothing to PixplicityApp.
 */
package com.galvalin;

/**
 * Concrete subclasses must still implement getLevel, getPrefsKey and getAppName.
 */
public abstract class GalvaLinApp extends PixplicityApp {
	
}
