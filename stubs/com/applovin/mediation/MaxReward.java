// Stand-in for the ad mediation SDK's reward of a rewarded ad: no ad is ever shown here, so none is ever given.
package com.applovin.mediation;

public interface MaxReward {
}
