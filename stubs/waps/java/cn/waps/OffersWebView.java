package cn.waps;

/**
 * Stand-in for the Waps ad network SDK (outside code, not available here): the SDK's offer wall
 * page, which the app only extends under its own name.
 */
public class OffersWebView {
}
