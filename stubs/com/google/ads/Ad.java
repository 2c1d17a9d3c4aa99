package com.google.ads;

/** Stand-in for the old AdMob SDK (not served by Maven Central): an ad. */
public interface Ad {
}
