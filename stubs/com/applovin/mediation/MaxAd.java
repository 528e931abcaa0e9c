// Stand-in for the ad mediation SDK's loaded ad: no ad is ever available here, so none is ever made.
package com.applovin.mediation;

public interface MaxAd {
}
