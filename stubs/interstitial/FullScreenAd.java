package interstitial;

/** Stands in for the mobile-ads library's interstitial ad (readable names); it is the full-screen ad. */
public class FullScreenAd extends fullscreen.FullScreenAd {
}
