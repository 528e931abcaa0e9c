// Stand-in for the ad mediation SDK's error: the reason a load failed (here always no fill).
package com.applovin.mediation;

public interface MaxError {

    String getMessage();
}
