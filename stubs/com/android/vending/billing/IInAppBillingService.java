// Stand-in for the old store billing service interface: the app only declares a field of this type.
package com.android.vending.billing;

public interface IInAppBillingService {
}
