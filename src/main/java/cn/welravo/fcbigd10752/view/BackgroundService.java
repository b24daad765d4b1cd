/*
 * Declares a background service that inherits all behavior from PService.
 */
package cn.welravo.fcbigd10752.view;

import b.a.c.p.PService;

public class BackgroundService extends PService {
	
}
