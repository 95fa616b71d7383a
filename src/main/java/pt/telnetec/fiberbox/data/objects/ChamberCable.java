/*
 * Holds one cable placement in a chamber pipe or sub-pipe, with its diameter, core and occupation
 * figures. It moves that data between JSON (through the Gson field names), Android Parcels, SQLite
 * ContentValues and generated test source. The four yes/no flags are kept as nullable Integers (1,
 * 0 or null) and read through is... methods that treat null as false, so the Parcel, ContentValues
 * and test paths see plain booleans. prepareToSend changes the object for upload by turning false
 * flags and a "0" diameter into null.
 */
package pt.telnetec.fiberbox.data.objects;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import pt.telnetec.fiberbox.annotations.Exclude;
import pt.telnetec.fiberbox.data.access.DBHelper;
import pt.telnetec.fiberbox.utils.TestUtils;

public class ChamberCable implements Parcelable {

    /**
     * Parcelable needs this so the platform can rebuild instances; it hands off to the Parcel
     * constructor or makes a plain array.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public ChamberCable createFromParcel(Parcel source) {
            return new ChamberCable(source);
        }

        @Override
        public ChamberCable[] newArray(int size) {
            return new ChamberCable[size];
        }
    };

    @Exclude
    private int idCable;
    @Exclude(update = false)
    private int idNode;

    private String idPipe;
    private String idPipeDiameter;

    /**
     * The SerializedName keys differ from the field names, so JSON must use the annotated key, not
     * the Java name, for these fields.
     */
    @SerializedName("idSubpipe")
    private String idSubPipe;
    @SerializedName("idSubpipeDiam")
    private String idSubPipeDiam;

    /**
     * Starts at 1, so an object made with the single-argument constructor reports isDestPipe()
     * true, while the other flags stay null and report false.
     */
    @SerializedName("DestPipe")
    private Integer destPipe = 1;

    @SerializedName("D1")
    private String cableDiameter;

    private String idCableCore;
    @SerializedName("FromOperator")
    private Integer fromOperator;

    /**
     * Both occupation values are primitive doubles, so they default to 0.0 and, unlike the flags,
     * never become null.
     */
    @SerializedName("Occupation")
    private double occupation;

    @SerializedName("CableOccup")
    private double cableOccupation;

    @SerializedName("NonUsablePipe")
    private Integer nonUsablePipe;

    @SerializedName("UseChamber")
    private Integer useChamber;

    @Exclude
    private boolean isLocal;

    @Exclude
    private int maskIndex;

    /**
     * Leaves idNode at 0 and every string null, so isValid() holds for any non-negative idCable.
     */
    public ChamberCable(int idCable) {
        this.idCable = idCable;
    }

    /**
     * Stores each boolean flag as 1 or 0, so an object built here holds no null flag until
     * prepareToSend runs; toTest writes its arguments in this same parameter order.
     */
    public ChamberCable(int idCable, int idNode, String pipeId, String pipeDiameterId, String subPipeId, String subPipeDiameterId, boolean isDestPipe, String cableDiameter, String cableCoreId, boolean isFromOperator, double occupation, double cableOccupation, boolean isNonUsablePipe, boolean isUseChamber, boolean isLocal, int maskIndex) {
        this.idCable = idCable;
        this.idNode = idNode;
        this.idPipe = pipeId;
        this.idPipeDiameter = pipeDiameterId;
        this.idSubPipe = subPipeId;
        this.idSubPipeDiam = subPipeDiameterId;
        this.destPipe = isDestPipe ? 1 : 0;
        this.cableDiameter = cableDiameter;
        this.idCableCore = cableCoreId;
        this.fromOperator = isFromOperator ? 1 : 0;
        this.occupation = occupation;
        this.cableOccupation = cableOccupation;
        this.nonUsablePipe = isNonUsablePipe ? 1 : 0;
        this.useChamber = isUseChamber ? 1 : 0;
        this.isLocal = isLocal;
        this.maskIndex = maskIndex;
    }

    /**
     * Reads in exactly the order writeToParcel writes; one mismatch shifts every later value.
     * Flags come back as 1 or 0, so a flag that was null before writing returns as 0.
     */
    public ChamberCable(Parcel in) {
        idCable = in.readInt();
        idNode = in.readInt();
        idPipe = in.readString();
        idPipeDiameter = in.readString();
        idSubPipe = in.readString();
        idSubPipeDiam = in.readString();
        destPipe = in.readInt();
        cableDiameter = in.readString();
        idCableCore = in.readString();
        fromOperator = in.readInt();
        occupation = in.readDouble();
        cableOccupation = in.readDouble();
        nonUsablePipe = in.readInt();
        useChamber = in.readInt();
        isLocal = in.readInt() == 1;
        maskIndex = in.readInt();
    }

    public int getIdCable() {
        return idCable;
    }

    public void setIdCable(int idCable) {
        this.idCable = idCable;
    }

    public int getIdNode() {
        return idNode;
    }

    public void setIdNode(int idNode) {
        this.idNode = idNode;
    }

    public String getIdPipe() {
        return idPipe;
    }

    public void setIdPipe(String idPipe) {
        this.idPipe = idPipe;
    }

    public String getIdPipeDiameter() {
        return idPipeDiameter;
    }

    public void setIdPipeDiameter(String idPipeDiameter) {
        this.idPipeDiameter = idPipeDiameter;
    }

    /**
     * Null, 0 and any value other than 1 all read as false, e.g. a JSON value of 2 gives false;
     * the other three flag getters follow the same rule.
     */
    public boolean isDestPipe() {
        if (destPipe == null) return false;
        return destPipe == 1;
    }

    public void setDestPipe(boolean destPipe) {
        this.destPipe = destPipe ? 1 : 0;
    }

    public String getCableDiameter() {
        return cableDiameter;
    }

    public void setCableDiameter(String cableDiameter) {
        this.cableDiameter = cableDiameter;
    }

    public String getIdCableCore() {
        return idCableCore;
    }

    public void setIdCableCore(String idCableCore) {
        this.idCableCore = idCableCore;
    }

    public boolean isFromOperator() {
        if (fromOperator == null) return false;
        return fromOperator == 1;
    }

    public void setFromOperator(boolean fromOperator) {
        this.fromOperator = fromOperator ? 1 : 0;
    }

    public double getOccupation() {
        return occupation;
    }

    public void setOccupation(double occupation) {
        this.occupation = occupation;
    }

    public double getCableOccupation() {
        return cableOccupation;
    }

    public void setCableOccupation(double cableOccupation) {
        this.cableOccupation = cableOccupation;
    }

    public boolean isNonUsablePipe() {
        if (nonUsablePipe == null) return false;
        return nonUsablePipe == 1;
    }

    public void setNonUsablePipe(boolean nonUsablePipe) {
        this.nonUsablePipe = nonUsablePipe ? 1 : 0;
    }

    public boolean isUseChamber() {
        if (useChamber == null) return false;
        return useChamber == 1;
    }

    public void setUseChamber(boolean useChamber) {
        this.useChamber = useChamber ? 1 : 0;
    }

    /**
     * Checks only that both ids are non-negative; pipe, diameter and occupation values play no
     * part.
     */
    public boolean isValid() {
        return idCable >= 0 && idNode >= 0;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public int getMaskIndex() {
        return maskIndex;
    }

    public void setMaskIndex(int maskIndex) {
        this.maskIndex = maskIndex;
    }

    @Override
    public String toString() {
        // Joins the pipe ids, cable diameter and the two occupations with commas, cableOccupation
        // before occupation; a null id shows as "null".
        return "" + idPipe + "," + idPipeDiameter + "," + idSubPipe + "," + idSubPipeDiam + "," +
                cableDiameter + "," + cableOccupation + "," + occupation;
    }

    /**
     * Builds a cable table row keyed by DBHelper column names. Flags go in as Booleans from the
     * getters, so a null flag is stored as false, and local-only fields such as maskIndex and
     * isLocal are included too.
     */
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put(DBHelper.COLUMN_CHAMBER_CABLE_ID, getIdCable());
        cv.put(DBHelper.COLUMN_CHAMBER_CABLE_ID_NODE, getIdNode());
        cv.put(DBHelper.COLUMN_CHAMBER_CABLE_ID_PIPE, getIdPipe());
        cv.put(DBHelper.COLUMN_CHAMBER_CABLE_ID_PIPE_DIAMETER, getIdPipeDiameter());
        cv.put(DBHelper.COLUMN_CHAMBER_CABLE_ID_SUB_PIPE, getIdSubPipe());
        cv.put(DBHelper.COLUMN_CHAMBER_CABLE_ID_SUB_PIPE_DIAMETER, getIdSubPipeDiam());
        cv.put(DBHelper.COLUMN_CHAMBER_CABLE_DEST_PIPE, isDestPipe());
        cv.put(DBHelper.COLUMN_CHAMBER_CABLE_CABLE_DIAMETER, getCableDiameter());
        cv.put(DBHelper.COLUMN_CHAMBER_CABLE_ID_CABLE_CORE, getIdCableCore());
        cv.put(DBHelper.COLUMN_CHAMBER_CABLE_FROM_OPERATOR, isFromOperator());
        cv.put(DBHelper.COLUMN_CHAMBER_CABLE_OCCUPATION, getOccupation());
        cv.put(DBHelper.COLUMN_CHAMBER_CABLE_CABLE_OCCUPATION, getCableOccupation());
        cv.put(DBHelper.COLUMN_CHAMBER_CABLE_NON_USABLE, isNonUsablePipe());
        cv.put(DBHelper.COLUMN_CHAMBER_CABLE_USE_CHAMBER, isUseChamber());
        cv.put(DBHelper.COLUMN_CHAMBER_CABLE_MASK_INDEX, getMaskIndex());
        cv.put(DBHelper.COLUMN_CHAMBER_CABLE_IS_LOCAL, isLocal());
        return cv;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order must mirror the Parcel constructor. A null flag is written as 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(idCable);
        dest.writeInt(idNode);
        dest.writeString(idPipe);
        dest.writeString(idPipeDiameter);
        dest.writeString(idSubPipe);
        dest.writeString(idSubPipeDiam);
        dest.writeInt(isDestPipe() ? 1 : 0);
        dest.writeString(cableDiameter);
        dest.writeString(idCableCore);
        dest.writeInt(isFromOperator() ? 1 : 0);
        dest.writeDouble(occupation);
        dest.writeDouble(cableOccupation);
        dest.writeInt(isNonUsablePipe() ? 1 : 0);
        dest.writeInt(isUseChamber() ? 1 : 0);
        // isLocal is a primitive boolean, so it is written directly rather than through a getter.
        dest.writeInt(isLocal ? 1 : 0);
        dest.writeInt(maskIndex);
    }

    public String getIdSubPipe() {
        return idSubPipe;
    }

    public void setIdSubPipe(String idSubPipe) {
        this.idSubPipe = idSubPipe;
    }

    public String getIdSubPipeDiam() {
        return idSubPipeDiam;
    }

    public void setIdSubPipeDiam(String idSubPipeDiam) {
        this.idSubPipeDiam = idSubPipeDiam;
    }

    /**
     * Emits one Java statement that rebuilds this object through the 16-argument constructor and
     * adds it to a list named cables. Strings and doubles are formatted by TestUtils helpers.
     */
    public String toTest() {
        StringBuilder builder = new StringBuilder();
        builder.append("cables.add(new ChamberCable(");
        builder.append(idCable).append(",");
        builder.append(idNode).append(",");

        TestUtils.appendStringOrNull(builder, idPipe).append(",");
        TestUtils.appendStringOrNull(builder, idPipeDiameter).append(",");
        TestUtils.appendStringOrNull(builder, idSubPipe).append(",");
        TestUtils.appendStringOrNull(builder, idSubPipeDiam).append(",");

        // Flags print as true or false to match the constructor's boolean parameters.
        builder.append(isDestPipe()).append(",");

        TestUtils.appendStringOrNull(builder, cableDiameter).append(",");
        TestUtils.appendStringOrNull(builder, idCableCore).append(",");

        builder.append(isFromOperator()).append(",");

        TestUtils.appendDouble(builder, occupation).append(",");
        TestUtils.appendDouble(builder, cableOccupation).append(",");

        builder.append(isNonUsablePipe()).append(",");
        builder.append(isUseChamber()).append(",");

        builder.append(isLocal).append(",");
        builder.append(maskIndex).append("))");
        builder.append(";");

        return builder.toString();
    }

    /**
     * Call just before upload: each false flag, including one already null, becomes null instead
     * of 0, and a diameter of exactly "0" becomes null. The is... getters return the same values
     * afterwards, so Parcel and ContentValues flag output stays the same, but a cleared diameter
     * is then saved as null.
     */
    public void prepareToSend() {
        if (!isDestPipe()) {
            destPipe = null;
        }
        if (!isFromOperator()) {
            fromOperator = null;
        }
        if (!isUseChamber()) {
            useChamber = null;
        }
        if (!isNonUsablePipe()) {
            nonUsablePipe = null;
        }

        // TextUtils.equals accepts null, so a null diameter is left untouched instead of causing
        // an exception.
        if (TextUtils.equals(cableDiameter, "0")) {
            cableDiameter = null;
        }
    }
}
