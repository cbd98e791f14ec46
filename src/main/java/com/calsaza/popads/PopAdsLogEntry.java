/*
 * Holds one ad event record: the ad type, event type and network, plus an integer id that is set
 * separately through setId. toString prints all four fields for logging.
 */
package com.calsaza.popads;

public class PopAdsLogEntry {
    private int id;
    private String adtype;
    private String adeventtype;
    private String adnetwork;

    public PopAdsLogEntry() {
    }

    /**
     * Leaves id at its default of 0; set it afterwards with setId.
     */
    public PopAdsLogEntry(String adtype, String adeventtype, String adnetwork) {
        super();
        this.adtype = adtype;
        this.adeventtype = adeventtype;
        this.adnetwork = adnetwork;
    }

    @Override
    public String toString() {
        return "PopAdsLogEntry [id=" + id + ", adtype=" + adtype + ", adeventtype=" + adeventtype + ", adnetwork="
                + adnetwork + "]";
    }

    public int getId() {
        return id;
    }

    public String getAdType() {
        return adtype;
    }

    public String getAdEventType() {
        return adeventtype;
    }

    public String getAdNetwork() {
        return adnetwork;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setAdType(String adtype) {
        this.adtype = adtype;
    }

    public void setAdEventType(String adeventtype) {
        this.adeventtype = adeventtype;
    }

    public void setAdNetwork(String adnetwork) {
        this.adnetwork = adnetwork;
    }

}
