/*
 * A mutable holder of a single id string; nothing here checks its value.
 */
package unnamed;

/**
 * The ad unit a native-ad row loads its ad from.
 */
public class NativeAdId {

    public String adUnitId;

    public NativeAdId(String adUnitId) {
        this.adUnitId = adUnitId;
    }
}
