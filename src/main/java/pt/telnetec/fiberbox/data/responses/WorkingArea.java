/*
 * Describes a work zone by code and name, with a coordinate pair and cable type, density and
 * diameter ids read from the server's JSON keys. Identity is the zone code alone: equals and
 * hashCode both ignore every other field, so sets and maps treat zones with the same code as one.
 * The class is Serializable, so instances can be written through Java serialization.
 */
package pt.telnetec.fiberbox.data.responses;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Getter;

@Getter
public class WorkingArea
    implements Serializable
{
    @SerializedName("ZoneCode") private String zoneCode;
    @SerializedName("ZoneName") private String zoneName;
    @SerializedName("Lat") private double latitude;
    @SerializedName("Lon") private double longitude;

    @SerializedName("idCableType") private String cableType;
    @SerializedName("idDensity") private String cableDensity;
    @SerializedName("idCableDiam") private String cableDiameter;

    public WorkingArea(String zoneCode, String zoneName, double latitude, double longitude, String cableType, String cableDensity, String cableDiameter)
    {
        this.zoneCode = zoneCode;
        this.zoneName = zoneName;
        this.latitude = latitude;
        this.longitude = longitude;
        this.cableType = cableType;
        this.cableDensity = cableDensity;
        this.cableDiameter = cableDiameter;
    }

    public boolean isValid() {
        // Requires both code and name to be non-null and non-empty; coordinates and cable fields
        // are not checked.
        return !TextUtils.isEmpty(zoneCode) && !TextUtils.isEmpty(zoneName);
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public boolean equals(Object o) {
        if(o instanceof WorkingArea) {
            WorkingArea zone = (WorkingArea) o;
            // Two areas with null codes compare equal, matching hashCode's 0 for a null code.
            return TextUtils.equals(zone.getZoneCode(), zoneCode);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return zoneCode == null ? 0 : zoneCode.hashCode();
    }

    @Override
    public String toString() {
        return "WorkingArea{" +
                "zoneCode=" + zoneCode +
                ",zoneName=" + zoneName +
                ",lat=" + latitude +
                ",lon=" + longitude +
                ","  + cableType +
                "," + cableDensity +
                "," + cableDiameter + "}";
    }
}
