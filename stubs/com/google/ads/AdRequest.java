// Stand-in for the ad SDK's request: a plain request that asks for nothing in particular.
package com.google.ads;

/**
 * The empty body holds no request options, unlike the SDK's request, which takes keywords and test
 * settings.
 */
public class AdRequest {
}
