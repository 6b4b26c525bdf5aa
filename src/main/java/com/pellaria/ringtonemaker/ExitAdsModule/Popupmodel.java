/*
 * Declares Popupmodel as a subtype of Exitmodel, adding no members.
 */
package com.pellaria.ringtonemaker.ExitAdsModule;

public class Popupmodel extends Exitmodel {
}
