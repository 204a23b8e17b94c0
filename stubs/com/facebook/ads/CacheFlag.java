// Stand-in for the Audience Network ad SDK (an ad service, not rebuilt): no ad ever loads.
package com.facebook.ads;

public enum CacheFlag {
    VIDEO
}
