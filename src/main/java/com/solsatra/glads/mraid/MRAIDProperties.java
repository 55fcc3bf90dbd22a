package com.solsatra.glads.mraid;

/**
 * The ad's own properties, as its page reports them through the bridge: its ids and whether tracking is on.
 */
public class MRAIDProperties {
    public boolean trackingEnabled = false;
    public String adId = null;
    public String campaignId = null;
    public String publisherId = null;
}
