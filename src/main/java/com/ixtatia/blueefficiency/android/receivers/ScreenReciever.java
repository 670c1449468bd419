package com.ixtatia.blueefficiency.android.receivers;

/**
 * The receiver AbstractService registers at run time for the screen broadcasts, which reach no
 * manifest receiver. BlueEfficiencyReceiver already turns them into the service's SCREEN_ON and
 * SCREEN_OFF actions.
 */
public class ScreenReciever extends BlueEfficiencyReceiver {
}
