// Stand-in for the ads SDK's InitializationStatus: what initialising reports.
package com.google.android.gms.ads.initialization;

/**
 * This has no getAdapterStatusMap, unlike the real interface.
 */
public interface InitializationStatus {
}
