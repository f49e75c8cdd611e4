/*
 * Stand-in for the MoPub SDK, which is not served: the reasons an ad of the stand-in fails to load.
 */
package com.mopub.mobileads;

/**
 * Only one failure reason exists in this stub, while the MoPub SDK's enum has many, such as
 * NO_FILL.
 */
public enum MoPubErrorCode {
    NO_AD_UNIT_ID
}
