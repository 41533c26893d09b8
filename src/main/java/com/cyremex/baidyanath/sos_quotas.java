/*
 * Holds the SOS usage limits and settings read from the database: daily, monthly and yearly
 * counts, a radial distance, a message and two flags stored as ints.
 */
package com.cyremex.baidyanath;

public class sos_quotas {

    public int Enabled;
    public String Msg;
    public int OnlyKanwariaPath;
    public int PerDay;
    public int PerMonth;
    public int PerYear;
    public int RadialDistance;

    // DO NOT REMOVE THIS CONSTRUCTOR.
    public sos_quotas(){}

    /**
     * The RadDist parameter fills the RadialDistance field; the other arguments map to the fields
     * of the same name.
     */
    public sos_quotas(int Enabled, String Msg, int OnlyKanwariaPath, int PerDay, int PerMonth, int PerYear, int RadDist) {
        this.Enabled = Enabled;
        this.Msg = Msg;
        this.OnlyKanwariaPath = OnlyKanwariaPath;
        this.PerDay = PerDay;
        this.PerMonth = PerMonth;
        this.PerYear = PerYear;
        this.RadialDistance = RadDist;
    }
}
