/*
 * Read-only chamber summary: numeric id, zone code, status, address, coordinates, a local flag and
 * a string chamber id, all set once by the constructor because the class has no setters.
 */
package pt.telnetec.fiberbox.data.objects;

public class ChamberShort {

    private int id;
    private String zoneCode;
    private int status;
    private String address;
    private double latitude;
    private double longitude;
    private boolean isLocal;
    /**
     * ArchivedChamber fills this from its mobileId argument; it is separate from the numeric id.
     */
    private String chamberId;

    public ChamberShort(int id, String zoneCode, int status, String address, double latitude, double longitude, boolean isLocal, String chamberId) {
        this.id = id;
        this.zoneCode = zoneCode;
        this.status = status;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
        this.isLocal = isLocal;
        this.chamberId = chamberId;
    }

    public int getId() {
        return id;
    }

    public String getZoneCode() {
        return zoneCode;
    }

    public int getStatus() {
        return status;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }

    public boolean isLocal() {
        return isLocal;
    }

    @Override
    public String toString() {
        // Leaves out address and chamberId, giving for example
        // ChamberShort{7;zoneCode=A1;status=2;lat=38.7;lon=-9.1;local=true}.
        return "ChamberShort{" +
                id +
                ";zoneCode=" + zoneCode +
                ";status=" + status +
                ";lat=" + latitude +
                ";lon=" + longitude +
                ";local=" + isLocal +
                "}";
    }

    public String getChamberId() {
        return chamberId;
    }
}
