/*
 * Declares a view that inherits OffersWebView unchanged.
 */
package cn.welravo.fcbigd10752.view;

import cn.waps.OffersWebView;

public class OffersWebPageView extends OffersWebView {

}
