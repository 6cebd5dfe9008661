/*
 * Fixed per-build app settings. The edition, group and logo values all come from
 * DefMessage.BUILD_CONFIG, and LANG is a lowercased copy of DefMessage.LANG.
 */
package be.syderel.roularta.print.api;

import be.syderel.roularta.be.common.DefMessage;

public class AppSettings {

	/**
	 * The private constructor blocks instantiation of this holder of constants.
	 */
	private AppSettings() {
	}

	public static final String PLATFORM = "android";
	public static final String EDITION_WEEKEND = "LW";
	public static final String EDITION_FOCUS = "FP";
	public static final String EDITION_CASH = "MB";
	public static final String EDITION_KNACK = DefMessage.BUILD_CONFIG;
	public static final String GROUP_CODE = DefMessage.BUILD_CONFIG;
	public static final String LANG = DefMessage.LANG.toLowerCase();
	public static final Object EDITION_LOGO = DefMessage.BUILD_CONFIG;
}
