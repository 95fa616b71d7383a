/*
 * Holds one chamber record: general fields, four masks indexed 0 to 3 (A to D), and four general
 * photos. Each mask has a division, a division mask, a destination, three photos, comments, a
 * snapshot path and a cable list. Gson fills the object from server JSON through the
 * SerializedName keys. toContentValues flattens it into a database row using DBHelper column
 * names. writeToParcel and the Parcel constructor carry it across Parcel boundaries and must read
 * and write fields in the same order. The indexed accessors share one rule: 0..3 select A..D, and
 * other indices return null or are ignored, with the exceptions noted on getPhoto and
 * getCablesMask.
 */
package pt.telnetec.fiberbox.data.objects;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import pt.telnetec.fiberbox.annotations.Exclude;
import pt.telnetec.fiberbox.data.access.DBHelper;
import pt.telnetec.fiberbox.utils.CollectionsUtils;

/**
 * Implements Parcelable; the static CREATOR near the end rebuilds instances by calling the Parcel
 * constructor.
 */
public class ChamberComplete implements Parcelable {
    // Present in data from server endpoint
    @SerializedName("idNode")
    @Exclude(update = false)
    private int id;
    /**
     * Must be non-null and non-empty for isValid to return true.
     */
    @SerializedName("ZoneCode")
    private String zoneCode;
    @SerializedName("CreatedBy")
    @Exclude(add = false)
    private String createdBy;
    @SerializedName("DHCreated")
    @Exclude(add = false)
    private String createdTime;
    @SerializedName("UserEdit")
    @Exclude(update = false)
    private String editBy;
    @SerializedName("DHSist")
    @Exclude(update = false)
    private String editTime;
    /**
     * Boxed with a default of 1, so a newly built object already meets the status > 0 part of
     * isValid; getStatus and the Parcel code unbox it.
     */
    @SerializedName("idStatus")
    private Integer status = 1;
    @SerializedName("AssignedTo")
    private String assignedTo;
    /**
     * Defaults to 0.0, and the String setter also maps null or empty text to 0.
     */
    @SerializedName("Lat")
    private double latitude;
    @SerializedName("Lon")
    private double longitude;
    @SerializedName("Place")
    private String place;
    @SerializedName("Address")
    private String address;
    /**
     * Carries no SerializedName, unlike the fields around it, yet it is still written to the
     * database row and the Parcel.
     */
    private String idOperator;
    @SerializedName("ChamberID")
    private String chamberId;
    @SerializedName("ManchonFOBoite")
    private String manchonFOBoite;
    @SerializedName("ManchonFOMicro")
    private String manchonFOMicro;
    @SerializedName("ManchonFOManchon")
    private String manchonFOManchon;
    @SerializedName("ManchonFOPE01")
    private String manchonFOPE01;
    @SerializedName("ManchonFOPE02")
    private String manchonFOPE02;
    @SerializedName("ManchonFOPE03")
    private String manchonFOPE03;
    @SerializedName("ManchonCBoite")
    private String manchonCBoite;
    @SerializedName("ManchonCMicro")
    private String manchonCMicro;
    @SerializedName("ManchonCManchon")
    private String manchonCManchon;
    @SerializedName("ManchonCPE01")
    private String manchonCPE01;
    @SerializedName("ManchonCPE02")
    private String manchonCPE02;
    @SerializedName("ManchonCPE03")
    private String manchonCPE03;
    @SerializedName("idType")
    private String idType;
    /**
     * Stored as an int rather than a boolean. The setters and the full constructor only ever write
     * 1 or 0, and isStreetAccess reads any value other than 1 as false.
     */
    @SerializedName("StreetAccess")
    private int streetAccess;
    /**
     * Same 1/0 encoding as streetAccess, read back through isSecureChamber.
     */
    @SerializedName("SecureChamber")
    private int secureChamber;
    @SerializedName("GeneralPhoto")
    private String generalPhoto;
    @SerializedName("PhotoFOA")
    private String photoFOA;

    // Masks
    @SerializedName("DivA")
    private String divA;
    @SerializedName("DivMaskA")
    private String divMaskA;
    @SerializedName("DestinationA")
    private String destinationA;
    @SerializedName("PhotoA")
    private String photoA;
    @SerializedName("PhotoA1")
    private String photoA1;
    @SerializedName("PhotoA2")
    private String photoA2;
    @SerializedName("ComentsA")
    private String commentsA;
    /**
     * Snapshot path for mask A, set through setSnapshotFile(path, 0); it is written to the
     * database row and the Parcel.
     */
    @Exclude
    private String snapshotAFile;
    /**
     * Cables of mask A. Every constructor creates this list, but setCablesMask can replace it with
     * any list the caller passes. It travels in the Parcel but is not part of toContentValues.
     */
    @Exclude
    private List<ChamberCable> cablesMaskA;

    @SerializedName("DivB")
    private String divB;
    @SerializedName("DivMaskB")
    private String divMaskB;
    @SerializedName("DestinationB")
    private String destinationB;
    @SerializedName("PhotoB")
    private String photoB;
    @SerializedName("PhotoB1")
    private String photoB1;
    @SerializedName("PhotoB2")
    private String photoB2;
    @SerializedName("ComentsB")
    private String commentsB;
    @Exclude
    private String snapshotBFile;
    @Exclude
    private List<ChamberCable> cablesMaskB;

    @SerializedName("DivC")
    private String divC;
    @SerializedName("DivMaskC")
    private String divMaskC;
    @SerializedName("DestinationC")
    private String destinationC;
    @SerializedName("PhotoC")
    private String photoC;
    @SerializedName("PhotoC1")
    private String photoC1;
    @SerializedName("PhotoC2")
    private String photoC2;
    @SerializedName("ComentsC")
    private String commentsC;
    @Exclude
    private String snapshotCFile;
    @Exclude
    private List<ChamberCable> cablesMaskC;

    @SerializedName("DivD")
    private String divD;
    @SerializedName("DivMaskD")
    private String divMaskD;
    @SerializedName("DestinationD")
    private String destinationD;
    @SerializedName("PhotoD")
    private String photoD;
    @SerializedName("PhotoD1")
    private String photoD1;
    @SerializedName("PhotoD2")
    private String photoD2;
    @SerializedName("ComentsD")
    private String commentsD;
    @Exclude
    private String snapshotDFile;
    @Exclude
    private List<ChamberCable> cablesMaskD;

    /**
     * Overall chamber comments, separate from the per-mask commentsA..commentsD read by
     * getComments(int).
     */
    @SerializedName("Coments")
    private String comments;

    @SerializedName("Photo1")
    private String photo1;
    @SerializedName("Photo2")
    private String photo2;
    @SerializedName("Photo3")
    private String photo3;
    @SerializedName("Photo4")
    private String photo4;

    // Not present in data from server endpoint
    @Exclude
    private boolean isLocal;


    /**
     * Gives every mask an empty ArrayList, so addCable, addOrUpdateCable and getCablesMask can be
     * used at once. Gson also uses a no-argument constructor like this one when building objects
     * from JSON, so the lists start empty unless the JSON fills them.
     */
    public ChamberComplete() {
        cablesMaskA = new ArrayList<>();
        cablesMaskB = new ArrayList<>();
        cablesMaskC = new ArrayList<>();
        cablesMaskD = new ArrayList<>();
    }

    /**
     * The parameter order differs from the field order. secureChamber comes right after chamberId,
     * manchonFOPE03 after manchonCPE03, and streetAccess after idType, so positional calls must
     * follow this list. Both booleans are stored as 1 or 0, and the four cable lists start empty
     * because no cables are passed in.
     */
    public ChamberComplete(int id, String zoneCode, String createdBy, String createdTime, String editBy, String editTime, int status, String assignedTo, double latitude, double longitude, String place, String address, String idOperator, String chamberId, boolean secureChamber, String manchonFOBoite, String manchonFOMicro, String manchonFOManchon, String manchonFOPE01, String manchonFOPE02, String manchonCBoite, String manchonCMicro, String manchonCManchon, String manchonCPE01, String manchonCPE02, String manchonCPE03, String manchonFOPE03, String idType, boolean streetAccess, String generalPhoto, String photoFOA,
                           String divA, String divMaskA, String destinationA, String photoA, String photoA1, String photoA2, String commentsA, String snapshotAFile,
                           String divB, String divMaskB, String destinationB, String photoB, String photoB1, String photoB2, String commentsB, String snapshotBFile,
                           String divC, String divMaskC, String destinationC, String photoC, String photoC1, String photoC2, String commentsC, String snapshotCFile,
                           String divD, String divMaskD, String destinationD, String photoD, String photoD1, String photoD2, String commentsD, String snapshotDFile,
                           String comments, String photo1, String photo2, String photo3, String photo4, boolean isLocal) {
        this.id = id;
        this.zoneCode = zoneCode;
        this.createdBy = createdBy;
        this.createdTime = createdTime;
        this.editBy = editBy;
        this.editTime = editTime;
        this.status = status;
        this.assignedTo = assignedTo;
        this.latitude = latitude;
        this.longitude = longitude;
        this.place = place;
        this.address = address;
        this.idOperator = idOperator;
        this.chamberId = chamberId;
        this.manchonFOBoite = manchonFOBoite;
        this.manchonFOMicro = manchonFOMicro;
        this.manchonFOManchon = manchonFOManchon;
        this.manchonFOPE01 = manchonFOPE01;
        this.manchonFOPE02 = manchonFOPE02;
        this.manchonFOPE03 = manchonFOPE03;
        this.manchonCBoite = manchonCBoite;
        this.manchonCMicro = manchonCMicro;
        this.manchonCManchon = manchonCManchon;
        this.manchonCPE01 = manchonCPE01;
        this.manchonCPE02 = manchonCPE02;
        this.manchonCPE03 = manchonCPE03;
        this.idType = idType;
        this.streetAccess = streetAccess ? 1 : 0;
        this.secureChamber = secureChamber ? 1 : 0;
        this.generalPhoto = generalPhoto;
        this.photoFOA = photoFOA;

        this.divA = divA;
        this.divMaskA = divMaskA;
        this.destinationA = destinationA;
        this.photoA = photoA;
        this.photoA1 = photoA1;
        this.photoA2 = photoA2;
        this.commentsA = commentsA;
        this.snapshotAFile = snapshotAFile;
        this.divB = divB;
        this.divMaskB = divMaskB;
        this.destinationB = destinationB;
        this.photoB = photoB;
        this.photoB1 = photoB1;
        this.photoB2 = photoB2;
        this.commentsB = commentsB;
        this.snapshotBFile = snapshotBFile;
        this.divC = divC;
        this.divMaskC = divMaskC;
        this.destinationC = destinationC;
        this.photoC = photoC;
        this.photoC1 = photoC1;
        this.photoC2 = photoC2;
        this.commentsC = commentsC;
        this.snapshotCFile = snapshotCFile;
        this.divD = divD;
        this.divMaskD = divMaskD;
        this.destinationD = destinationD;
        this.photoD = photoD;
        this.photoD1 = photoD1;
        this.photoD2 = photoD2;
        this.commentsD = commentsD;
        this.snapshotDFile = snapshotDFile;
        this.comments = comments;
        this.photo1 = photo1;
        this.photo2 = photo2;
        this.photo3 = photo3;
        this.photo4 = photo4;
        this.isLocal = isLocal;

        cablesMaskA = new ArrayList<>();
        cablesMaskB = new ArrayList<>();
        cablesMaskC = new ArrayList<>();
        cablesMaskD = new ArrayList<>();
    }

    /**
     * Reads values in exactly the order writeToParcel writes them. A Parcel holds no field names,
     * so moving, adding or dropping one read without the matching write shifts every later value
     * into the wrong field.
     */
    public ChamberComplete(Parcel in) {
        id = in.readInt();
        zoneCode = in.readString();
        createdBy = in.readString();
        createdTime = in.readString();
        editBy = in.readString();
        editTime = in.readString();
        // status was written with writeInt and is boxed back into the Integer field here.
        status = in.readInt();
        assignedTo = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        place = in.readString();
        address = in.readString();
        idOperator = in.readString();
        chamberId = in.readString();
        // secureChamber sits between chamberId and the manchon strings on both sides of the
        // Parcel, not where the field is declared.
        secureChamber = in.readInt();
        manchonFOBoite = in.readString();
        manchonFOMicro = in.readString();
        manchonFOManchon = in.readString();
        manchonFOPE01 = in.readString();
        manchonFOPE02 = in.readString();
        manchonCBoite = in.readString();
        manchonCMicro = in.readString();
        manchonCManchon = in.readString();
        manchonCPE01 = in.readString();
        manchonCPE02 = in.readString();
        manchonCPE03 = in.readString();
        // manchonFOPE03 comes after manchonCPE03 in both the read and write order.
        manchonFOPE03 = in.readString();
        idType = in.readString();
        // streetAccess follows idType, mirroring writeToParcel.
        streetAccess = in.readInt();
        generalPhoto = in.readString();
        photoFOA = in.readString();

        divA = in.readString();
        divMaskA = in.readString();
        destinationA = in.readString();
        photoA = in.readString();
        photoA1 = in.readString();
        photoA2 = in.readString();
        commentsA = in.readString();
        snapshotAFile = in.readString();
        divB = in.readString();
        divMaskB = in.readString();
        destinationB = in.readString();
        photoB = in.readString();
        photoB1 = in.readString();
        photoB2 = in.readString();
        commentsB = in.readString();
        snapshotBFile = in.readString();
        divC = in.readString();
        divMaskC = in.readString();
        destinationC = in.readString();
        photoC = in.readString();
        photoC1 = in.readString();
        photoC2 = in.readString();
        commentsC = in.readString();
        snapshotCFile = in.readString();
        divD = in.readString();
        divMaskD = in.readString();
        destinationD = in.readString();
        photoD = in.readString();
        photoD1 = in.readString();
        photoD2 = in.readString();
        commentsD = in.readString();
        // comments is read before snapshotDFile because writeToParcel writes commentsD, comments,
        // snapshotDFile in that order.
        comments = in.readString();
        snapshotDFile = in.readString();
        photo1 = in.readString();
        photo2 = in.readString();
        photo3 = in.readString();
        photo4 = in.readString();
        // isLocal was written as the int 1 or 0, so only 1 gives true.
        isLocal = in.readInt() == 1;

        // The lists are created before readList because readList appends into an existing list.
        // ChamberCable's class loader lets the Parcel rebuild the element objects.
        cablesMaskA = new LinkedList<>();
        cablesMaskB = new LinkedList<>();
        cablesMaskC = new LinkedList<>();
        cablesMaskD = new LinkedList<>();
        in.readList(cablesMaskA, ChamberCable.class.getClassLoader());
        in.readList(cablesMaskB, ChamberCable.class.getClassLoader());
        in.readList(cablesMaskC, ChamberCable.class.getClassLoader());
        in.readList(cablesMaskD, ChamberCable.class.getClassLoader());
    }

    /**
     * Summarises identity, status, position, photo paths and the cable lists; each list is printed
     * through its elements' own toString.
     */
    @Override
    public String toString() {
        return "ChamberComplete{" + id + ";zoneCode=" + zoneCode + ";status=" + status + ";assigned=" + assignedTo +
                ";lat=" + latitude + ";lon=" + longitude + ";local=" + isLocal + ";cablesA=" + cablesMaskA +
                ";cablesB=" + cablesMaskB + ";generalPhoto=" + generalPhoto + ";photo1=" + photo1 + ";photo2=" + photo2 +
                ";photo3=" + photo3 + ";photo4=" + photo4 + ";photoA=" + photoA + ";photoB=" + photoB + ";photoC=" +
                photoC + ";photoD=" + photoD + ";cablesA=" + cablesMaskA + ";cablesB=" + cablesMaskB + ";cablesC=" +
                cablesMaskC + ";cablesD=" + cablesMaskD + "}";
    }

    /**
     * Requires a non-negative id, a non-empty zoneCode and a positive status. For example, new
     * ChamberComplete() has id 0 and status 1 but a null zoneCode, so it returns false until
     * setZoneCode gives a non-empty value.
     */
    public boolean isValid() {
        return id >= 0 && !TextUtils.isEmpty(zoneCode) && status > 0;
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

    public String getAssignedTo() {
        return assignedTo;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getPlace() {
        return place;
    }

    public String getAddress() {
        return address;
    }

    public String getIdType() {
        return idType;
    }

    /**
     * Only the stored value 1 counts as true; 0 or any other number gives false.
     */
    public boolean isStreetAccess() {
        return streetAccess == 1;
    }

    public String getChamberId() {
        return chamberId;
    }

    public String getIdOperator() {
        return idOperator;
    }

    public boolean isSecureChamber() {
        return secureChamber == 1;
    }

    public String getManchonFOBoite() {
        return manchonFOBoite;
    }

    public String getManchonFOMicro() {
        return manchonFOMicro;
    }

    public String getManchonFOManchon() {
        return manchonFOManchon;
    }

    public String getManchonFOPE01() {
        return manchonFOPE01;
    }

    public String getManchonFOPE02() {
        return manchonFOPE02;
    }

    public String getManchonCBoite() {
        return manchonCBoite;
    }

    public String getManchonCMicro() {
        return manchonCMicro;
    }

    public String getManchonCManchon() {
        return manchonCManchon;
    }

    public String getManchonCPE01() {
        return manchonCPE01;
    }

    public String getManchonCPE02() {
        return manchonCPE02;
    }

    public String getManchonCPE03() {
        return manchonCPE03;
    }

    public String getManchonFOPE03() {
        return manchonFOPE03;
    }

    public String getGeneralPhoto() {
        return generalPhoto;
    }

    public String getPhotoFOA() {
        return photoFOA;
    }

    /**
     * Maps 0 to destinationA through 3 to destinationD; any other position returns null rather
     * than throwing.
     */
    public String getDestination(int pos) {
        switch (pos) {
            case 0:
                return destinationA;
            case 1:
                return destinationB;
            case 2:
                return destinationC;
            case 3:
                return destinationD;
            default:
                return null;
        }
    }

    /**
     * Positions outside 0..3 are ignored without error.
     */
    public void setDestination(String destination, int pos) {
        switch (pos) {
            case 0:
                destinationA = destination;
                break;
            case 1:
                destinationB = destination;
                break;
            case 2:
                destinationC = destination;
                break;
            case 3:
                destinationD = destination;
                break;
        }
    }

    /**
     * mask picks A..D. pos picks the main photo (0), the first extra (1) or, for any other pos
     * including negatives, the second extra. For example, getPhoto(2, 7) returns photoC2.
     */
    public String getPhoto(int mask, int pos) {
        switch (mask) {
            case 0:
                switch (pos) {
                    case 0:
                        return photoA;
                    case 1:
                        return photoA1;
                    default:
                        return photoA2;
                }
            case 1:
                switch (pos) {
                    case 0:
                        return photoB;
                    case 1:
                        return photoB1;
                    default:
                        return photoB2;
                }
            case 2:
                switch (pos) {
                    case 0:
                        return photoC;
                    case 1:
                        return photoC1;
                    default:
                        return photoC2;
                }
            case 3:
                switch (pos) {
                    case 0:
                        return photoD;
                    case 1:
                        return photoD1;
                    default:
                        return photoD2;
                }
        }

        // Reached only for a mask outside 0..3, because every inner switch returns through its
        // default, so getPhoto(4, 0) gives null.
        return null;

    }

    /**
     * Uses the same mapping as getPhoto: any pos other than 0 or 1 writes the second extra photo,
     * and a mask outside 0..3 changes nothing. The break after each inner switch stops mask A from
     * falling through into mask B's case.
     */
    public void setPhoto(String photo, int mask, int pos) {
        switch (mask) {
            case 0:
                switch (pos) {
                    case 0:
                        photoA = photo;
                        break;
                    case 1:
                        photoA1 = photo;
                        break;
                    default:
                        photoA2 = photo;
                        break;
                }
                break;
            case 1:
                switch (pos) {
                    case 0:
                        photoB = photo;
                        break;
                    case 1:
                        photoB1 = photo;
                        break;
                    default:
                        photoB2 = photo;
                        break;
                }
                break;
            case 2:
                switch (pos) {
                    case 0:
                        photoC = photo;
                        break;
                    case 1:
                        photoC1 = photo;
                        break;
                    default:
                        photoC2 = photo;
                        break;
                }
                break;
            case 3:
                switch (pos) {
                    case 0:
                        photoD = photo;
                        break;
                    case 1:
                        photoD1 = photo;
                        break;
                    default:
                        photoD2 = photo;
                        break;
                }
                break;
        }
    }

    /**
     * Per-mask comments selected by index 0..3; getComments() without an argument returns the
     * overall comments instead.
     */
    public String getComments(int pos) {
        switch (pos) {
            case 0:
                return commentsA;
            case 1:
                return commentsB;
            case 2:
                return commentsC;
            case 3:
                return commentsD;
            default:
                return null;
        }
    }

    public void setComments(String comments, int pos) {
        switch (pos) {
            case 0:
                commentsA = comments;
                break;
            case 1:
                commentsB = comments;
                break;
            case 2:
                commentsC = comments;
                break;
            case 3:
                commentsD = comments;
                break;
        }
    }

    public String getComments() {
        return comments;
    }

    public String getPhoto1() {
        return photo1;
    }

    public String getPhoto2() {
        return photo2;
    }

    public String getPhoto3() {
        return photo3;
    }

    public String getPhoto4() {
        return photo4;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setZoneCode(String zoneCode) {
        this.zoneCode = zoneCode;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setAssignedTo(String assignedTo) {
        this.assignedTo = assignedTo;
    }

    /**
     * Null or empty text gives 0; otherwise Double.valueOf parses it. For example, "38.72" becomes
     * 38.72, while non-numeric text such as "abc" throws NumberFormatException to the caller.
     */
    public void setLatitude(String latitude) {
        if (TextUtils.isEmpty(latitude))
        this.latitude = 0;
        else
            this.latitude = Double.valueOf(latitude);
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Same rule as the String latitude setter: null or empty gives 0, and anything else must parse
     * as a double.
     */
    public void setLongitude(String longitude) {
        if (TextUtils.isEmpty(longitude))
            this.longitude = 0;
        else
            this.longitude = Double.valueOf(longitude);
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setIdOperator(String idOperator) {
        this.idOperator = idOperator;
    }

    public void setChamberId(String chamberId) {
        this.chamberId = chamberId;
    }

    /**
     * Stores 1 for true and 0 for false, keeping the int form used by the Parcel and by
     * isSecureChamber.
     */
    public void setSecureChamber(boolean secureChamber) {
        this.secureChamber = secureChamber ? 1 : 0;
    }

    public void setManchonFOBoite(String manchonFOBoite) {
        this.manchonFOBoite = manchonFOBoite;
    }

    public void setManchonFOMicro(String manchonFOMicro) {
        this.manchonFOMicro = manchonFOMicro;
    }

    public void setManchonFOManchon(String manchonFOManchon) {
        this.manchonFOManchon = manchonFOManchon;
    }

    public void setManchonFOPE01(String manchonFOPE01) {
        this.manchonFOPE01 = manchonFOPE01;
    }

    public void setManchonFOPE02(String manchonFOPE02) {
        this.manchonFOPE02 = manchonFOPE02;
    }

    public void setManchonCBoite(String manchonCBoite) {
        this.manchonCBoite = manchonCBoite;
    }

    public void setManchonCMicro(String manchonCMicro) {
        this.manchonCMicro = manchonCMicro;
    }

    public void setManchonCManchon(String manchonCManchon) {
        this.manchonCManchon = manchonCManchon;
    }

    public void setManchonCPE01(String manchonCPE01) {
        this.manchonCPE01 = manchonCPE01;
    }

    public void setManchonCPE02(String manchonCPE02) {
        this.manchonCPE02 = manchonCPE02;
    }

    public void setManchonCPE03(String manchonCPE03) {
        this.manchonCPE03 = manchonCPE03;
    }

    public void setManchonFOPE03(String manchonFOPE03) {
        this.manchonFOPE03 = manchonFOPE03;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public void setStreetAccess(boolean streetAccess) {
        this.streetAccess = streetAccess ? 1 : 0;
    }

    public void setGeneralPhoto(String generalPhoto) {
        this.generalPhoto = generalPhoto;
    }

    public void setPhotoFOA(String photoFOA) {
        this.photoFOA = photoFOA;
    }

    /**
     * Index 0..3 selects divA..divD; other values are ignored.
     */
    public void setDiv(String div, int pos) {
        switch (pos) {
            case 0:
                divA = div;
                break;
            case 1:
                divB = div;
                break;
            case 2:
                divC = div;
                break;
            case 3:
                divD = div;
                break;
        }
    }

    public String getDiv(int pos) {
        switch (pos) {
            case 0:
                return divA;
            case 1:
                return divB;
            case 2:
                return divC;
            case 3:
                return divD;
            default:
                return null;
        }
    }

    /**
     * Index 0..3 selects divMaskA..divMaskD; other values are ignored.
     */
    public void setDivMask(String divMask, int pos) {
        switch (pos) {
            case 0:
                divMaskA = divMask;
                break;
            case 1:
                divMaskB = divMask;
                break;
            case 2:
                divMaskC = divMask;
                break;
            case 3:
                divMaskD = divMask;
                break;
        }
    }

    /**
     * Index 0..3 returns divMaskA..divMaskD, and any other index gives null.
     */
    public String getDivMask(int pos) {
        switch (pos) {
            case 0:
                return divMaskA;
            case 1:
                return divMaskB;
            case 2:
                return divMaskC;
            case 3:
                return divMaskD;
            default:
                return null;
        }
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setPhoto1(String photo1) {
        this.photo1 = photo1;
    }

    public void setPhoto2(String photo2) {
        this.photo2 = photo2;
    }

    public void setPhoto3(String photo3) {
        this.photo3 = photo3;
    }

    public void setPhoto4(String photo4) {
        this.photo4 = photo4;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    /**
     * Builds one database row keyed by DBHelper column constants, so each column named here must
     * exist in that table. Street access, secure chamber and isLocal are put as Boolean values,
     * and the four cable lists are left out of the row entirely.
     */
    public ContentValues toContentValues() {

        ContentValues values = new ContentValues();
        // Getters and direct field reads are mixed below, but both read the same fields.
        values.put(DBHelper.COLUMN_CHAMBER_ID, getId());
        values.put(DBHelper.COLUMN_CHAMBER_ZONE_CODE, getZoneCode());
        values.put(DBHelper.COLUMN_CHAMBER_CREATED_BY, getCreatedBy());
        values.put(DBHelper.COLUMN_CHAMBER_CREATED_TIME, getCreatedTime());
        values.put(DBHelper.COLUMN_CHAMBER_EDIT_BY, getEditBy());
        values.put(DBHelper.COLUMN_CHAMBER_EDIT_TIME, getEditTime());
        values.put(DBHelper.COLUMN_CHAMBER_STATUS, getStatus());
        values.put(DBHelper.COLUMN_CHAMBER_ASSIGNED_TO, getAssignedTo());
        values.put(DBHelper.COLUMN_CHAMBER_LATITUDE, getLatitude());
        values.put(DBHelper.COLUMN_CHAMBER_LONGITUDE, getLongitude());
        values.put(DBHelper.COLUMN_CHAMBER_PLACE, getPlace());
        values.put(DBHelper.COLUMN_CHAMBER_ADDRESS, getAddress());
        values.put(DBHelper.COLUMN_CHAMBER_OPERATOR, getIdOperator());
        values.put(DBHelper.COLUMN_CHAMBER_CHAMBER_ID, getChamberId());
        values.put(DBHelper.COLUMN_CHAMBER_MFO_BOITE, getManchonFOBoite());
        values.put(DBHelper.COLUMN_CHAMBER_MFO_MICRO, getManchonFOMicro());
        values.put(DBHelper.COLUMN_CHAMBER_MFO_MANCHON, getManchonFOManchon());
        values.put(DBHelper.COLUMN_CHAMBER_MFO_PE01, getManchonFOPE01());
        values.put(DBHelper.COLUMN_CHAMBER_MFO_PE02, getManchonFOPE02());
        values.put(DBHelper.COLUMN_CHAMBER_MFO_PE03, getManchonFOPE03());
        values.put(DBHelper.COLUMN_CHAMBER_MFO_CBOITE, getManchonCBoite());
        values.put(DBHelper.COLUMN_CHAMBER_MFO_CMICRO, getManchonCMicro());
        values.put(DBHelper.COLUMN_CHAMBER_MFO_CMANCHON, getManchonCManchon());
        values.put(DBHelper.COLUMN_CHAMBER_MFO_CPE01, getManchonCPE01());
        values.put(DBHelper.COLUMN_CHAMBER_MFO_CPE02, getManchonCPE02());
        values.put(DBHelper.COLUMN_CHAMBER_MFO_CPE03, getManchonCPE03());
        values.put(DBHelper.COLUMN_CHAMBER_ID_TYPE, getIdType());
        // The int field is converted to a boolean first, so a stored value of 2 would be saved as
        // false.
        values.put(DBHelper.COLUMN_CHAMBER_STREET_ACCESS, isStreetAccess());
        values.put(DBHelper.COLUMN_CHAMBER_SECURE_CHAMBER, isSecureChamber());
        values.put(DBHelper.COLUMN_CHAMBER_GENERAL_PHOTO, getGeneralPhoto());
        values.put(DBHelper.COLUMN_CHAMBER_PHOTO_FOA, getPhotoFOA());

        values.put(DBHelper.COLUMN_CHAMBER_MASK_A_DIV, divA);
        values.put(DBHelper.COLUMN_CHAMBER_MASK_A_DIV_MASK, divMaskA);
        values.put(DBHelper.COLUMN_CHAMBER_MASK_A_DEST, destinationA);
        values.put(DBHelper.COLUMN_CHAMBER_MASK_A_PHOTO, photoA);
        values.put(DBHelper.COLUMN_CHAMBER_MASK_A1_PHOTO, photoA1);
        values.put(DBHelper.COLUMN_CHAMBER_MASK_A2_PHOTO, photoA2);
        values.put(DBHelper.COLUMN_CHAMBER_MASK_A_COMMENTS, commentsA);
        // The snapshot path is kept in the row, so it survives a database round trip even though
        // it has no SerializedName key.
        values.put(DBHelper.COLUMN_CHAMBER_MASK_A_SNAPSHOT, getSnapshotAFile());

        values.put(DBHelper.COLUMN_CHAMBER_MASK_B_DIV, divB);
        values.put(DBHelper.COLUMN_CHAMBER_MASK_B_DIV_MASK, divMaskB);
        values.put(DBHelper.COLUMN_CHAMBER_MASK_B_DEST, destinationB);
        values.put(DBHelper.COLUMN_CHAMBER_MASK_B_PHOTO, photoB);
        values.put(DBHelper.COLUMN_CHAMBER_MASK_B1_PHOTO, photoB1);
        values.put(DBHelper.COLUMN_CHAMBER_MASK_B2_PHOTO, photoB2);
        values.put(DBHelper.COLUMN_CHAMBER_MASK_B_COMMENTS, commentsB);
        values.put(DBHelper.COLUMN_CHAMBER_MASK_B_SNAPSHOT, getSnapshotBFile());

        values.put(DBHelper.COLUMN_CHAMBER_MASK_C_DIV, divC);
        values.put(DBHelper.COLUMN_CHAMBER_MASK_C_DIV_MASK, divMaskC);
        values.put(DBHelper.COLUMN_CHAMBER_MASK_C_DEST, destinationC);
        values.put(DBHelper.COLUMN_CHAMBER_MASK_C_PHOTO, photoC);
        values.put(DBHelper.COLUMN_CHAMBER_MASK_C1_PHOTO, photoC1);
        values.put(DBHelper.COLUMN_CHAMBER_MASK_C2_PHOTO, photoC2);
        values.put(DBHelper.COLUMN_CHAMBER_MASK_C_COMMENTS, commentsC);
        values.put(DBHelper.COLUMN_CHAMBER_MASK_C_SNAPSHOT, getSnapshotCFile());

        values.put(DBHelper.COLUMN_CHAMBER_MASK_D_DIV, divD);
        values.put(DBHelper.COLUMN_CHAMBER_MASK_D_DIV_MASK, divMaskD);
        values.put(DBHelper.COLUMN_CHAMBER_MASK_D_DEST, destinationD);
        values.put(DBHelper.COLUMN_CHAMBER_MASK_D_PHOTO, photoD);
        values.put(DBHelper.COLUMN_CHAMBER_MASK_D1_PHOTO, photoD1);
        values.put(DBHelper.COLUMN_CHAMBER_MASK_D2_PHOTO, photoD2);
        values.put(DBHelper.COLUMN_CHAMBER_MASK_D_COMMENTS, commentsD);
        values.put(DBHelper.COLUMN_CHAMBER_MASK_D_SNAPSHOT, getSnapshotDFile());
        // The overall comments column is filled after mask D's group; the order of put calls does
        // not affect the row.
        values.put(DBHelper.COLUMN_CHAMBER_COMMENTS, getComments());

        values.put(DBHelper.COLUMN_CHAMBER_PHOTO1, getPhoto1());
        values.put(DBHelper.COLUMN_CHAMBER_PHOTO2, getPhoto2());
        values.put(DBHelper.COLUMN_CHAMBER_PHOTO3, getPhoto3());
        values.put(DBHelper.COLUMN_CHAMBER_PHOTO4, getPhoto4());
        // isLocal is stored in the row as well as in the Parcel.
        values.put(DBHelper.COLUMN_CHAMBER_IS_LOCAL_CHAMBER, isLocal());

        return values;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getEditTime() {
        return editTime;
    }

    public void setEditTime(String editTime) {
        this.editTime = editTime;
    }

    public String getEditBy() {
        return editBy;
    }

    public void setEditBy(String editBy) {
        this.editBy = editBy;
    }

    /**
     * Looks for a cable in the chosen mask list whose getIdCable equals the new cable's. If one
     * matches, it is replaced and the method returns true; otherwise the cable is appended and the
     * method returns false. An invalid pos also returns false and changes nothing. Example: with
     * cables 5 and 8 in mask B, passing cable 8 with pos 1 replaces index 1 and returns true,
     * while cable 9 is appended third and returns false.
     */
    public boolean addOrUpdateCable(ChamberCable cable, int pos) {
        List<ChamberCable> listCables = null;
        switch (pos) {
            case 0:
                listCables = cablesMaskA;
                break;
            case 1:
                listCables = cablesMaskB;
                break;
            case 2:
                listCables = cablesMaskC;
                break;
            case 3:
                listCables = cablesMaskD;
                break;
            // Returning here means listCables is never null when the loop below uses it.
            default:
                return false;
        }

        // An index loop rather than for-each, so set(i, cable) can replace the element in place
        // without changing the list size.
        for (int i = 0; i < listCables.size(); i++) {
            ChamberCable existingCable = listCables.get(i);
            if (existingCable.getIdCable() == cable.getIdCable()) {
                listCables.set(i, cable);
                return true;
            }
        }

        // Reached only when no id matched, so the new cable goes to the end of the list.
        listCables.add(cable);
        return false;
    }

    /**
     * Removes the first cable in the chosen mask whose getIdCable matches. An invalid pos or no
     * match leaves the lists unchanged.
     */
    public void removeCable(ChamberCable cable, int pos) {

        List<ChamberCable> listCables = null;
        switch (pos) {
            case 0:
                listCables = cablesMaskA;
                break;
            case 1:
                listCables = cablesMaskB;
                break;
            case 2:
                listCables = cablesMaskC;
                break;
            case 3:
                listCables = cablesMaskD;
                break;
            default:
                return;
        }

        for (ChamberCable c : listCables) {
            if (c.getIdCable() == cable.getIdCable()) {
                // The break right after remove matters. Continuing a for-each over a list that was
                // just structurally modified would make the ArrayList or LinkedList iterator throw
                // ConcurrentModificationException.
                listCables.remove(c);
                break;
            }
        }
    }

    /**
     * Routes by the cable's own getMaskIndex instead of a pos argument and appends without
     * checking ids, so adding the same cable twice leaves two entries. A mask index outside 0..3
     * drops the cable without any signal.
     */
    public void addCable(ChamberCable cable) {
        if (cable.getMaskIndex() == 0) {
            cablesMaskA.add(cable);
        } else if (cable.getMaskIndex() == 1) {
            cablesMaskB.add(cable);
        } else if (cable.getMaskIndex() == 2) {
            cablesMaskC.add(cable);
        } else if (cable.getMaskIndex() == 3) {
            cablesMaskD.add(cable);
        }
    }

    /**
     * Gathers photo paths in a fixed order: general, FOA, photo1..photo4, then for each mask A..D
     * its main, first and second extra photo. That is 18 fields, each passed through
     * CollectionsUtils.addIfNotNull. The list is newly built on each call, so changing it does not
     * alter this object; use updateImage to change a path.
     */
    public List<String> getImages() {
        List<String> images = new ArrayList<>();
        CollectionsUtils.addIfNotNull(images, generalPhoto);
        CollectionsUtils.addIfNotNull(images, photoFOA);
        CollectionsUtils.addIfNotNull(images, photo1);
        CollectionsUtils.addIfNotNull(images, photo2);
        CollectionsUtils.addIfNotNull(images, photo3);
        CollectionsUtils.addIfNotNull(images, photo4);
        CollectionsUtils.addIfNotNull(images, photoA);
        CollectionsUtils.addIfNotNull(images, photoA1);
        CollectionsUtils.addIfNotNull(images, photoA2);
        CollectionsUtils.addIfNotNull(images, photoB);
        CollectionsUtils.addIfNotNull(images, photoB1);
        CollectionsUtils.addIfNotNull(images, photoB2);
        CollectionsUtils.addIfNotNull(images, photoC);
        CollectionsUtils.addIfNotNull(images, photoC1);
        CollectionsUtils.addIfNotNull(images, photoC2);
        CollectionsUtils.addIfNotNull(images, photoD);
        CollectionsUtils.addIfNotNull(images, photoD1);
        CollectionsUtils.addIfNotNull(images, photoD2);
        return images;
    }

    /**
     * Checks fields in the same order as getImages and replaces only the first one equal to
     * oldVal, so if two fields hold the same path only the earlier one changes. TextUtils.equals
     * treats two nulls as equal, so updateImage(null, "x") fills the first null field in that
     * order, for example generalPhoto when it is null.
     */
    public void updateImage(String oldVal, String newVal) {
        if (TextUtils.equals(generalPhoto, oldVal)) {
            generalPhoto = newVal;
        } else if (TextUtils.equals(photoFOA, oldVal)) {
            photoFOA = newVal;
        } else if (TextUtils.equals(photo1, oldVal)) {
            photo1 = newVal;
        } else if (TextUtils.equals(photo2, oldVal)) {
            photo2 = newVal;
        } else if (TextUtils.equals(photo3, oldVal)) {
            photo3 = newVal;
        } else if (TextUtils.equals(photo4, oldVal)) {
            photo4 = newVal;
        } else if (TextUtils.equals(photoA, oldVal)) {
            photoA = newVal;
        } else if (TextUtils.equals(photoA1, oldVal)) {
            photoA1 = newVal;
        } else if (TextUtils.equals(photoA2, oldVal)) {
            photoA2 = newVal;
        } else if (TextUtils.equals(photoB, oldVal)) {
            photoB = newVal;
        } else if (TextUtils.equals(photoB1, oldVal)) {
            photoB1 = newVal;
        } else if (TextUtils.equals(photoB2, oldVal)) {
            photoB2 = newVal;
        } else if (TextUtils.equals(photoC, oldVal)) {
            photoC = newVal;
        } else if (TextUtils.equals(photoC1, oldVal)) {
            photoC1 = newVal;
        } else if (TextUtils.equals(photoC2, oldVal)) {
            photoC2 = newVal;
        } else if (TextUtils.equals(photoD, oldVal)) {
            photoD = newVal;
        } else if (TextUtils.equals(photoD1, oldVal)) {
            photoD1 = newVal;
        } else if (TextUtils.equals(photoD2, oldVal)) {
            photoD2 = newVal;
        }
    }



    /**
     * Returns 0 because the Parcel written below carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in exactly the order the Parcel constructor reads, so any field added or moved here
     * needs the same change there. The cable lists go last through writeList, which needs each
     * ChamberCable to be writable to a Parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(zoneCode);
        dest.writeString(createdBy);
        dest.writeString(createdTime);
        dest.writeString(editBy);
        dest.writeString(editTime);
        dest.writeInt(status);
        dest.writeString(assignedTo);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(place);
        dest.writeString(address);
        dest.writeString(idOperator);
        dest.writeString(chamberId);
        dest.writeInt(secureChamber);
        dest.writeString(manchonFOBoite);
        dest.writeString(manchonFOMicro);
        dest.writeString(manchonFOManchon);
        dest.writeString(manchonFOPE01);
        dest.writeString(manchonFOPE02);
        dest.writeString(manchonCBoite);
        dest.writeString(manchonCMicro);
        dest.writeString(manchonCManchon);
        dest.writeString(manchonCPE01);
        dest.writeString(manchonCPE02);
        dest.writeString(manchonCPE03);
        dest.writeString(manchonFOPE03);
        dest.writeString(idType);
        dest.writeInt(streetAccess);
        dest.writeString(generalPhoto);
        dest.writeString(photoFOA);
        dest.writeString(divA);
        dest.writeString(divMaskA);
        dest.writeString(destinationA);
        dest.writeString(photoA);
        dest.writeString(photoA1);
        dest.writeString(photoA2);
        dest.writeString(commentsA);
        dest.writeString(snapshotAFile);
        dest.writeString(divB);
        dest.writeString(divMaskB);
        dest.writeString(destinationB);
        dest.writeString(photoB);
        dest.writeString(photoB1);
        dest.writeString(photoB2);
        dest.writeString(commentsB);
        dest.writeString(snapshotBFile);
        dest.writeString(divC);
        dest.writeString(divMaskC);
        dest.writeString(destinationC);
        dest.writeString(photoC);
        dest.writeString(photoC1);
        dest.writeString(photoC2);
        dest.writeString(commentsC);
        dest.writeString(snapshotCFile);
        dest.writeString(divD);
        dest.writeString(divMaskD);
        dest.writeString(destinationD);
        dest.writeString(photoD);
        dest.writeString(photoD1);
        dest.writeString(photoD2);
        dest.writeString(commentsD);
        // comments precedes snapshotDFile here, matching the read order in the Parcel constructor.
        dest.writeString(comments);
        dest.writeString(snapshotDFile);
        dest.writeString(photo1);
        dest.writeString(photo2);
        dest.writeString(photo3);
        dest.writeString(photo4);
        // The boolean is written as the int 1 or 0 and decoded with == 1 when read back.
        dest.writeInt(isLocal ? 1 : 0);
        dest.writeList(cablesMaskA);
        dest.writeList(cablesMaskB);
        dest.writeList(cablesMaskC);
        dest.writeList(cablesMaskD);
    }

    /**
     * Android looks up this static field by name to rebuild instances. newArray only allocates an
     * array of the requested size, filled with nulls.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public ChamberComplete createFromParcel(Parcel source) {
            return new ChamberComplete(source);
        }

        @Override
        public ChamberComplete[] newArray(int size) {
            return new ChamberComplete[size];
        }
    };

    /**
     * mask 0..3 sets the snapshot path of A..D, and other values are ignored. There is no indexed
     * getter; read the paths back through the four named getters below.
     */
    public void setSnapshotFile(String path, int mask) {
        switch (mask) {
            case 0:
                snapshotAFile = path;
                break;
            case 1:
                snapshotBFile = path;
                break;
            case 2:
                snapshotCFile = path;
                break;
            case 3:
                snapshotDFile = path;
                break;
        }
    }

    public String getSnapshotAFile() {
        return snapshotAFile;
    }

    public String getSnapshotBFile() {
        return snapshotBFile;
    }

    public String getSnapshotCFile() {
        return snapshotCFile;
    }

    public String getSnapshotDFile() {
        return snapshotDFile;
    }

    /**
     * Returns the stored list itself, not a copy, so adds and removes by the caller change this
     * object. Unlike the other indexed getters, an unknown position returns mask A's list instead
     * of null, so getCablesMask(-1) gives cablesMaskA.
     */
    public List<ChamberCable> getCablesMask(int position) {
        switch (position) {
            case 0:
                return cablesMaskA;
            case 1:
                return cablesMaskB;
            case 2:
                return cablesMaskC;
            case 3:
                return cablesMaskD;
            default:
                return cablesMaskA;
        }
    }

    /**
     * Stores the caller's list itself, so later changes through either reference are seen by both.
     * Positions outside 0..3 are ignored.
     */
    public void setCablesMask(List<ChamberCable> cablesMask, int position) {
        switch (position) {
            case 0:
                cablesMaskA = cablesMask;
                break;
            case 1:
                cablesMaskB = cablesMask;
                break;
            case 2:
                cablesMaskC = cablesMask;
                break;
            case 3:
                cablesMaskD = cablesMask;
                break;
        }
    }
}
