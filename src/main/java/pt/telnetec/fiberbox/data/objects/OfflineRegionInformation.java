/*
 * Fixed snapshot of an offline map region tied to a zone: region id, zone code and name, a
 * latitude/longitude pair, and how many resources it needs and how many have finished.
 */
package pt.telnetec.fiberbox.data.objects;

public class OfflineRegionInformation {

    private final String regionId;
    private final String zoneCode;
    private final String zoneName;
    private final double latitude;
    private final double longitude;
    private final long requiredResourceCount;
    private final long completedResourceCount;

    public OfflineRegionInformation(String regionId, String zoneCode, String zoneName, double latitude, double longitude, long requiredResourceCount, long completedResourceCount) {
        this.regionId = regionId;
        this.zoneCode = zoneCode;
        this.zoneName = zoneName;
        this.latitude = latitude;
        this.longitude = longitude;
        this.requiredResourceCount = requiredResourceCount;
        this.completedResourceCount = completedResourceCount;
    }

    public String getRegionId() {
        return regionId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public String getZoneCode() {
        return zoneCode;
    }

    public long getRequiredResourceCount() {
        return requiredResourceCount;
    }

    public long getCompletedResourceCount() {
        return completedResourceCount;
    }

    /**
     * Uses exact equality only: 0 of 0 counts as complete, while a completed count above the
     * required one does not.
     */
    public boolean isCompleted() {
        return requiredResourceCount == completedResourceCount;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        // Gives for example code=Z1;name=North;latLng=38.7,-9.1;res=40/120, with the completed
        // count before the required one.
        return "code=" + zoneCode + ";name=" + zoneName + ";latLng=" + latitude + "," + longitude + ";res=" + completedResourceCount + "/" + requiredResourceCount;
    }
}
