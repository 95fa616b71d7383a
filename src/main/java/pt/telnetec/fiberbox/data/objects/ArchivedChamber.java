/*
 * Chamber summary that also records a sentAt time; its constructor always marks it local and
 * passes mobileId on as the chamber id.
 */
package pt.telnetec.fiberbox.data.objects;

public class ArchivedChamber extends ChamberShort {

    private long sentAt;

    public ArchivedChamber(int id, String zoneCode, int status, String address, double latitude, double longitude, long sentAt, String mobileId) {
        super(id, zoneCode, status, address, latitude, longitude, true, mobileId);
        this.sentAt = sentAt;
    }

    public long getSentAt() {
        return sentAt;
    }
}
