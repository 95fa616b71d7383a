/*
 * Keeps a per-user local SQLite store of dropdown lists, working areas, chambers, their cables and
 * archived chambers, on top of SQLiteOpenHelper. Every table has an owner column holding the user
 * id returned by AuthenticationManager, and every read, write and delete filters on it, so several
 * users can share one database file without seeing each other's rows. storeConfiguration replaces
 * the rows that came from a Configuration while keeping rows flagged local. insertChamber,
 * updateChamber and archiveChamber manage rows changed on the device, and the getters rebuild
 * domain objects from cursors. Schema changes are applied one version step at a time from
 * onUpgrade.
 */
package pt.telnetec.fiberbox.data.access;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pt.telnetec.fiberbox.data.objects.ArchivedChamber;
import pt.telnetec.fiberbox.data.objects.ChamberCable;
import pt.telnetec.fiberbox.data.objects.ChamberComplete;
import pt.telnetec.fiberbox.data.objects.ChamberShort;
import pt.telnetec.fiberbox.data.responses.ComboBox;
import pt.telnetec.fiberbox.data.responses.Configuration;
import pt.telnetec.fiberbox.data.responses.WorkingArea;
import pt.telnetec.fiberbox.managers.AuthenticationManager;
import pt.telnetec.fiberbox.utils.CollectionsUtils;

import timber.log.Timber;

/**
 * The helper opens fiberbox_db lazily, on the first getReadableDatabase or getWritableDatabase
 * call, and runs onCreate or onUpgrade before handing the database back; every public method here
 * goes through those calls, so none of them need an explicit open step.
 */
public class DBHelper extends SQLiteOpenHelper {

    /**
     * Must move together with onUpgrade: raising it needs a new upgrade method and a matching
     * branch there, or devices on the old version keep the old schema while the create strings
     * below describe the new one.
     */
    private static final int DATABASE_VERSION = 5;
    private static final String DATABASE_NAME = "fiberbox_db";
    private static final String TABLE_COMBO_BOXES = "fiberbox_combo_boxes";
    private static final String TABLE_WORKING_AREAS = "fiberbox_working_areas";
    private static final String TABLE_CHAMBERS = "firebox_chambers";
    private static final String TABLE_CHAMBER_CABLES = "firebox_chamber_cables";
    private static final String TABLE_ARCHIVED_CHAMBERS = "firebox_archived_chambers";

    private static final String COLUMN_COMBO_BOX_NAME = "fiberbox_combo_boxes_name";
    private static final String COLUMN_COMBO_BOX_VALUE_ID = "fiberbox_combo_boxes_value_id";
    private static final String COLUMN_COMBO_BOX_VALUE_DESCRIPTION = "fiberbox_combo_boxes_value_description";

    /**
     * Shared by all five tables and declared not null in each, so an insert whose ContentValues
     * lacks the owner fails; every insert in this class adds it just before calling insert.
     */
    private static final String COLUMN_OWNER = "fiberbox_owner";

    /**
     * This has the same column name as COLUMN_CHAMBER_ZONE_CODE, and the two latitude and
     * longitude constants below also match the chamber ones; they live in different tables, so the
     * names do not clash.
     */
    private static final String COLUMN_WA_ZONE_CODE = "fiberbox_zone_code";
    private static final String COLUMN_WA_ZONE_NAME = "fiberbox_zone_name";
    private static final String COLUMN_WA_LATITUDE = "fiberbox_latitude";
    private static final String COLUMN_WA_LONGITUDE = "fiberbox_longitude";
    private static final String COLUMN_WA_CABLE_TYPE = "fiberbox_cable_type";
    private static final String COLUMN_WA_CABLE_DENSITY = "fiberbox_cable_density";
    private static final String COLUMN_WA_CABLE_DIAMETER = "fiberbox_cable_diameter";

    /**
     * The chamber columns are public, unlike the combo box and working area ones, and the same
     * names are used for both the chambers table and the archived chambers table, so one
     * ContentValues built from a chamber fits either table.
     */
    public static final String COLUMN_CHAMBER_ID = "fiberbox_id";
    public static final String COLUMN_CHAMBER_ZONE_CODE = "fiberbox_zone_code";
    public static final String COLUMN_CHAMBER_CREATED_BY = "fiberbox_created_by";
    public static final String COLUMN_CHAMBER_CREATED_TIME = "fiberbox_created_time";
    public static final String COLUMN_CHAMBER_EDIT_BY = "fiberbox_edit_by";
    public static final String COLUMN_CHAMBER_EDIT_TIME = "fiberbox_edit_time";
    public static final String COLUMN_CHAMBER_STATUS = "fiberbox_status";
    public static final String COLUMN_CHAMBER_ASSIGNED_TO = "fiberbox_assigned";
    public static final String COLUMN_CHAMBER_LATITUDE = "fiberbox_latitude";
    public static final String COLUMN_CHAMBER_LONGITUDE = "fiberbox_longitude";
    public static final String COLUMN_CHAMBER_ADDRESS = "fiberbox_address";
    public static final String COLUMN_CHAMBER_COMMENTS = "fiberbox_comments";
    public static final String COLUMN_CHAMBER_PLACE = "fiberbox_place";
    public static final String COLUMN_CHAMBER_OPERATOR = "fiberbox_operator";
    public static final String COLUMN_CHAMBER_ID_TYPE = "fiberbox_id_type";
    public static final String COLUMN_CHAMBER_STREET_ACCESS = "fiberbox_street_access";
    /**
     * A text column separate from the integer COLUMN_CHAMBER_ID; all lookups, deletes and cable
     * links in this class use the integer id, while this value is only stored and read back.
     */
    public static final String COLUMN_CHAMBER_CHAMBER_ID = "fiberbox_chamber_id";
    public static final String COLUMN_CHAMBER_SECURE_CHAMBER = "fiberbox_secure";
    public static final String COLUMN_CHAMBER_MFO_BOITE = "fiberbox_mfo_boite";
    public static final String COLUMN_CHAMBER_MFO_MICRO = "fiberbox_mfo_micro";
    public static final String COLUMN_CHAMBER_MFO_MANCHON = "fiberbox_mfo_mancho";
    public static final String COLUMN_CHAMBER_MFO_PE01 = "fiberbox_mfo_pe01";
    public static final String COLUMN_CHAMBER_MFO_PE02 = "fiberbox_mfo_pe02";
    public static final String COLUMN_CHAMBER_MFO_PE03 = "fiberbox_mfo_pe03";
    public static final String COLUMN_CHAMBER_MFO_CBOITE = "fiberbox_mfo_cboite";
    public static final String COLUMN_CHAMBER_MFO_CMICRO = "fiberbox_mfo_cmicro";
    public static final String COLUMN_CHAMBER_MFO_CMANCHON = "fiberbox_mfo_cmanchon";
    public static final String COLUMN_CHAMBER_MFO_CPE01 = "fiberbox_mfo_cpe01";
    public static final String COLUMN_CHAMBER_MFO_CPE02 = "fiberbox_mfo_cpe02";
    public static final String COLUMN_CHAMBER_MFO_CPE03 = "fiberbox_mfo_cpe03";
    public static final String COLUMN_CHAMBER_GENERAL_PHOTO = "fiberbox_general_photo";
    public static final String COLUMN_CHAMBER_PHOTO_FOA = "fiberbox_photo_foa";
    public static final String COLUMN_CHAMBER_PHOTO1 = "fiberbox_photo1";
    public static final String COLUMN_CHAMBER_PHOTO2 = "fiberbox_photo2";
    public static final String COLUMN_CHAMBER_PHOTO3 = "fiberbox_photo3";
    public static final String COLUMN_CHAMBER_PHOTO4 = "fiberbox_photo4";
    public static final String COLUMN_CHAMBER_MASK_A_DIV = "fiberbox_mask_a_div";
    public static final String COLUMN_CHAMBER_MASK_A_DIV_MASK = "fiberbox_mask_a_div_mask";
    public static final String COLUMN_CHAMBER_MASK_A_DEST = "fiberbox_mask_a_dest";
    public static final String COLUMN_CHAMBER_MASK_A_PHOTO = "fiberbox_mask_a_photo";
    public static final String COLUMN_CHAMBER_MASK_A1_PHOTO = "fiberbox_mask_a1_photo";
    public static final String COLUMN_CHAMBER_MASK_A2_PHOTO = "fiberbox_mask_a2_photo";
    public static final String COLUMN_CHAMBER_MASK_A_COMMENTS = "fiberbox_mask_a_comments";
    public static final String COLUMN_CHAMBER_MASK_A_SNAPSHOT= "fiberbox_mask_a_snapshot";
    public static final String COLUMN_CHAMBER_MASK_B_DIV = "fiberbox_mask_b_div";
    public static final String COLUMN_CHAMBER_MASK_B_DIV_MASK = "fiberbox_mask_b_div_mask";
    public static final String COLUMN_CHAMBER_MASK_B_DEST = "fiberbox_mask_b_dest";
    public static final String COLUMN_CHAMBER_MASK_B_PHOTO = "fiberbox_mask_b_photo";
    public static final String COLUMN_CHAMBER_MASK_B1_PHOTO = "fiberbox_mask_b1_photo";
    public static final String COLUMN_CHAMBER_MASK_B2_PHOTO = "fiberbox_mask_b2_photo";
    public static final String COLUMN_CHAMBER_MASK_B_COMMENTS = "fiberbox_mask_b_comments";
    public static final String COLUMN_CHAMBER_MASK_B_SNAPSHOT= "fiberbox_mask_b_snapshot";
    public static final String COLUMN_CHAMBER_MASK_C_DIV = "fiberbox_mask_c_div";
    public static final String COLUMN_CHAMBER_MASK_C_DIV_MASK = "fiberbox_mask_c_div_mask";
    public static final String COLUMN_CHAMBER_MASK_C_DEST = "fiberbox_mask_c_dest";
    public static final String COLUMN_CHAMBER_MASK_C_PHOTO = "fiberbox_mask_c_photo";
    public static final String COLUMN_CHAMBER_MASK_C1_PHOTO = "fiberbox_mask_c1_photo";
    public static final String COLUMN_CHAMBER_MASK_C2_PHOTO = "fiberbox_mask_c2_photo";
    public static final String COLUMN_CHAMBER_MASK_C_COMMENTS = "fiberbox_mask_c_comments";
    public static final String COLUMN_CHAMBER_MASK_C_SNAPSHOT= "fiberbox_mask_c_snapshot";
    public static final String COLUMN_CHAMBER_MASK_D_DIV = "fiberbox_mask_d_div";
    public static final String COLUMN_CHAMBER_MASK_D_DIV_MASK = "fiberbox_mask_d_div_mask";
    public static final String COLUMN_CHAMBER_MASK_D_DEST = "fiberbox_mask_d_dest";
    public static final String COLUMN_CHAMBER_MASK_D_PHOTO = "fiberbox_mask_d_photo";
    public static final String COLUMN_CHAMBER_MASK_D1_PHOTO = "fiberbox_mask_d1_photo";
    public static final String COLUMN_CHAMBER_MASK_D2_PHOTO = "fiberbox_mask_d2_photo";
    public static final String COLUMN_CHAMBER_MASK_D_COMMENTS = "fiberbox_mask_d_comments";
    public static final String COLUMN_CHAMBER_MASK_D_SNAPSHOT = "fiberbox_mask_d_shapshot";
    /**
     * Stored as integer 0 or 1. Rows with 0 are the ones storeConfiguration deletes and rewrites
     * on each sync, rows with 1 survive it and are listed by getLocalChambersShort and removed by
     * clearLocalChambers; readers turn it back into a boolean by comparing with 1.
     */
    public static final String COLUMN_CHAMBER_IS_LOCAL_CHAMBER = "fiberbox_is_local_chamber";

    /**
     * Same column name as COLUMN_CHAMBER_ID but in the cables table; a cable is tied to its
     * chamber through COLUMN_CHAMBER_CABLE_ID_NODE, not through this column.
     */
    public static final String COLUMN_CHAMBER_CABLE_ID = "fiberbox_id";
    public static final String COLUMN_CHAMBER_CABLE_ID_NODE = "fiberbox_id_node";
    public static final String COLUMN_CHAMBER_CABLE_ID_PIPE = "fiberbox_id_pipe";
    public static final String COLUMN_CHAMBER_CABLE_ID_PIPE_DIAMETER = "fiberbox_id_pipe_diameter";
    public static final String COLUMN_CHAMBER_CABLE_ID_SUB_PIPE = "fiberbox_id_sub_pipe";
    public static final String COLUMN_CHAMBER_CABLE_ID_SUB_PIPE_DIAMETER = "fiberbox_id_sub_pipe_diameter";
    public static final String COLUMN_CHAMBER_CABLE_DEST_PIPE = "fiberbox_dest_pipe";
    public static final String COLUMN_CHAMBER_CABLE_CABLE_DIAMETER = "fiberbox_cable_diameter";
    public static final String COLUMN_CHAMBER_CABLE_ID_CABLE_CORE = "fiberbox_id_cable_core";
    public static final String COLUMN_CHAMBER_CABLE_FROM_OPERATOR = "fiberbox_from_operator";
    public static final String COLUMN_CHAMBER_CABLE_OCCUPATION = "fiberbox_occupation";
    public static final String COLUMN_CHAMBER_CABLE_CABLE_OCCUPATION = "fiberbox_cable_occupation";
    public static final String COLUMN_CHAMBER_CABLE_NON_USABLE = "fiberbox_non_usable";
    public static final String COLUMN_CHAMBER_CABLE_USE_CHAMBER = "fiberbox_use_chamber";
    /**
     * Holds 0 to 3; storeConfiguration assigns 0, 1, 2 and 3 to the cables taken from the A, B, C
     * and D lists of the configuration.
     */
    public static final String COLUMN_CHAMBER_CABLE_MASK_INDEX = "fiberbox_mask_index";
    /**
     * Same 0 or 1 rule as the chamber flag: sync deletes cables with 0, while clearLocalChambers
     * deletes cables with 1.
     */
    public static final String COLUMN_CHAMBER_CABLE_IS_LOCAL = "fiberbox_is_local";
    private static final String COLUMN_CHAMBER_CABLE_ID_CABLE_TYPE = "fiberbox_id_cable_type";

    /**
     * Filled by archiveChamber from the chamber id: a boolean true for an id of 0 or more, stored
     * by SQLite as 1.
     */
    private static final String COLUMN_ARCHIVED_CHAMBER_WAS_UPDATE = "fiberbox_was_update";
    /**
     * Milliseconds from System.currentTimeMillis, set when the chamber is archived.
     */
    private static final String COLUMN_ARCHIVED_CHAMBER_TIMESTAMP = "fiberbox_timestamp";

    /**
     * One row per dropdown value, with the list name repeated on each row; getComboBox regroups
     * rows by name. A value id of -1 marks values that were stored from cable diameter parameters
     * instead of a description.
     */
    private static final String CREATE_TABLE_COMBO_BOXES =   "create table " + TABLE_COMBO_BOXES + " ("
            + COLUMN_COMBO_BOX_NAME + " text, "
            + COLUMN_COMBO_BOX_VALUE_ID + " integer, "
            + COLUMN_COMBO_BOX_VALUE_DESCRIPTION + " text, "
            + COLUMN_OWNER + " text not null)";

    /**
     * The three cable columns are not in version 1; upgradeV1toV2 adds them to older databases,
     * and this string creates them directly on a fresh install.
     */
    private static final String CREATE_TABLE_WORKING_AREAS =   "create table " + TABLE_WORKING_AREAS + " ("
            + COLUMN_WA_ZONE_CODE + " text, "
            + COLUMN_WA_ZONE_NAME + " text, "
            + COLUMN_WA_LATITUDE + " real, "
            + COLUMN_WA_LONGITUDE + " real, "
            + COLUMN_WA_CABLE_TYPE + " text, "
            + COLUMN_WA_CABLE_DENSITY + " text, "
            + COLUMN_WA_CABLE_DIAMETER + " text, "
            + COLUMN_OWNER + " text not null)";

    /**
     * No primary key or unique constraint is declared, so SQLite does not reject two rows with the
     * same chamber id and owner; storeConfiguration looks an id up itself before inserting. Some
     * separators lack a trailing space, which SQL accepts since the comma alone separates the
     * column definitions.
     */
    private static final String CREATE_TABLE_CHAMBERS =   "create table " + TABLE_CHAMBERS + " ("
            + COLUMN_CHAMBER_ID + " integer, "
            + COLUMN_CHAMBER_ZONE_CODE + " text, "
            + COLUMN_CHAMBER_CREATED_BY + " text, "
            + COLUMN_CHAMBER_CREATED_TIME + " text, "
            + COLUMN_CHAMBER_EDIT_BY + " text, "
            + COLUMN_CHAMBER_EDIT_TIME + " text, "
            + COLUMN_CHAMBER_STATUS + " integer, "
            + COLUMN_CHAMBER_ASSIGNED_TO + " text, "
            + COLUMN_CHAMBER_LATITUDE + " real, "
            + COLUMN_CHAMBER_LONGITUDE + " real, "
            + COLUMN_CHAMBER_ADDRESS + " text, "
            + COLUMN_CHAMBER_COMMENTS + " text, "
            + COLUMN_CHAMBER_PLACE + " text, "
            + COLUMN_CHAMBER_OPERATOR + " text, "
            + COLUMN_CHAMBER_ID_TYPE + " text, "
            + COLUMN_CHAMBER_STREET_ACCESS + " integer, "
            + COLUMN_CHAMBER_CHAMBER_ID + " text, "
            + COLUMN_CHAMBER_SECURE_CHAMBER + " integer, "
            + COLUMN_CHAMBER_MFO_BOITE + " text, "
            + COLUMN_CHAMBER_MFO_MICRO + " text, "
            + COLUMN_CHAMBER_MFO_MANCHON + " text, "
            + COLUMN_CHAMBER_MFO_PE01 + " text, "
            + COLUMN_CHAMBER_MFO_PE02 + " text, "
            + COLUMN_CHAMBER_MFO_PE03 + " text, "
            + COLUMN_CHAMBER_MFO_CBOITE + " text, "
            + COLUMN_CHAMBER_MFO_CMICRO + " text, "
            + COLUMN_CHAMBER_MFO_CMANCHON + " text, "
            + COLUMN_CHAMBER_MFO_CPE01 + " text, "
            + COLUMN_CHAMBER_MFO_CPE02 + " text, "
            + COLUMN_CHAMBER_MFO_CPE03 + " text, "
            + COLUMN_CHAMBER_GENERAL_PHOTO + " text, "
            + COLUMN_CHAMBER_PHOTO_FOA + " text, "
            + COLUMN_CHAMBER_PHOTO1 + " text, "
            + COLUMN_CHAMBER_PHOTO2 + " text, "
            + COLUMN_CHAMBER_PHOTO3 + " text, "
            + COLUMN_CHAMBER_PHOTO4 + " text, "
            + COLUMN_CHAMBER_MASK_A_DIV + " text, "
            + COLUMN_CHAMBER_MASK_A_DIV_MASK + " text, "
            + COLUMN_CHAMBER_MASK_A_DEST + " text, "
            + COLUMN_CHAMBER_MASK_A_PHOTO + " text, "
            + COLUMN_CHAMBER_MASK_A1_PHOTO + " text, "
            + COLUMN_CHAMBER_MASK_A2_PHOTO + " text, "
            + COLUMN_CHAMBER_MASK_A_COMMENTS + " text, "
            + COLUMN_CHAMBER_MASK_A_SNAPSHOT + " text,"
            + COLUMN_CHAMBER_MASK_B_DIV + " text, "
            + COLUMN_CHAMBER_MASK_B_DIV_MASK + " text, "
            + COLUMN_CHAMBER_MASK_B_DEST + " text, "
            + COLUMN_CHAMBER_MASK_B_PHOTO + " text, "
            + COLUMN_CHAMBER_MASK_B1_PHOTO + " text, "
            + COLUMN_CHAMBER_MASK_B2_PHOTO + " text, "
            + COLUMN_CHAMBER_MASK_B_COMMENTS + " text, "
            + COLUMN_CHAMBER_MASK_B_SNAPSHOT + " text,"
            + COLUMN_CHAMBER_MASK_C_DIV + " text, "
            + COLUMN_CHAMBER_MASK_C_DIV_MASK + " text, "
            + COLUMN_CHAMBER_MASK_C_DEST + " text, "
            + COLUMN_CHAMBER_MASK_C_PHOTO + " text, "
            + COLUMN_CHAMBER_MASK_C1_PHOTO + " text, "
            + COLUMN_CHAMBER_MASK_C2_PHOTO + " text, "
            + COLUMN_CHAMBER_MASK_C_COMMENTS + " text, "
            + COLUMN_CHAMBER_MASK_C_SNAPSHOT + " text,"
            + COLUMN_CHAMBER_MASK_D_DIV + " text, "
            + COLUMN_CHAMBER_MASK_D_DIV_MASK + " text, "
            + COLUMN_CHAMBER_MASK_D_DEST + " text, "
            + COLUMN_CHAMBER_MASK_D_PHOTO + " text, "
            + COLUMN_CHAMBER_MASK_D1_PHOTO + " text, "
            + COLUMN_CHAMBER_MASK_D2_PHOTO + " text, "
            + COLUMN_CHAMBER_MASK_D_COMMENTS + " text,"
            + COLUMN_CHAMBER_MASK_D_SNAPSHOT + " text,"
            + COLUMN_CHAMBER_IS_LOCAL_CHAMBER + " integer, "
            + COLUMN_OWNER + " text not null)";

    /**
     * Cables carry no foreign key to the chambers table; the link is the node column matched
     * against the chamber id, and deleteChamber and updateChamber remove cables by that match
     * themselves.
     */
    private static final String CREATE_TABLE_CHAMBER_CABLES = "create table " + TABLE_CHAMBER_CABLES + " ("
            + COLUMN_CHAMBER_CABLE_ID + " integer,"
            + COLUMN_CHAMBER_CABLE_ID_NODE + " integer,"
            + COLUMN_CHAMBER_CABLE_ID_PIPE + " text,"
            + COLUMN_CHAMBER_CABLE_ID_PIPE_DIAMETER + " text,"
            + COLUMN_CHAMBER_CABLE_ID_SUB_PIPE + " text,"
            + COLUMN_CHAMBER_CABLE_ID_SUB_PIPE_DIAMETER + " text,"
            + COLUMN_CHAMBER_CABLE_DEST_PIPE + " integer,"
            + COLUMN_CHAMBER_CABLE_CABLE_DIAMETER + " text,"
            + COLUMN_CHAMBER_CABLE_ID_CABLE_TYPE + " text,"
            + COLUMN_CHAMBER_CABLE_ID_CABLE_CORE + " text,"
            + COLUMN_CHAMBER_CABLE_FROM_OPERATOR + " integer,"
            + COLUMN_CHAMBER_CABLE_OCCUPATION + " real,"
            + COLUMN_CHAMBER_CABLE_CABLE_OCCUPATION + " real,"
            + COLUMN_CHAMBER_CABLE_NON_USABLE + " integer,"
            + COLUMN_CHAMBER_CABLE_USE_CHAMBER + " integer,"
            + COLUMN_CHAMBER_CABLE_MASK_INDEX + " integer,"
            + COLUMN_CHAMBER_CABLE_IS_LOCAL + " integer, "
            + COLUMN_OWNER + " text not null)";

    /**
     * Mirrors the chambers table without the local flag and adds the update flag and timestamp.
     * The declared type long gives the timestamp column NUMERIC affinity in SQLite, which still
     * stores whole millisecond values as integers that getLong reads back intact.
     */
    private static final String CREATE_TABLE_ARCHIVED_CHAMBERS =   "create table " + TABLE_ARCHIVED_CHAMBERS + " ("
            + COLUMN_CHAMBER_ID + " integer, "
            + COLUMN_CHAMBER_ZONE_CODE + " text, "
            + COLUMN_CHAMBER_CREATED_BY + " text, "
            + COLUMN_CHAMBER_CREATED_TIME + " text, "
            + COLUMN_CHAMBER_EDIT_BY + " text, "
            + COLUMN_CHAMBER_EDIT_TIME + " text, "
            + COLUMN_CHAMBER_STATUS + " integer, "
            + COLUMN_CHAMBER_ASSIGNED_TO + " text, "
            + COLUMN_CHAMBER_LATITUDE + " real, "
            + COLUMN_CHAMBER_LONGITUDE + " real, "
            + COLUMN_CHAMBER_ADDRESS + " text, "
            + COLUMN_CHAMBER_COMMENTS + " text, "
            + COLUMN_CHAMBER_PLACE + " text, "
            + COLUMN_CHAMBER_OPERATOR + " text, "
            + COLUMN_CHAMBER_ID_TYPE + " text, "
            + COLUMN_CHAMBER_STREET_ACCESS + " integer, "
            + COLUMN_CHAMBER_CHAMBER_ID + " text, "
            + COLUMN_CHAMBER_SECURE_CHAMBER + " integer, "
            + COLUMN_CHAMBER_MFO_BOITE + " text, "
            + COLUMN_CHAMBER_MFO_MICRO + " text, "
            + COLUMN_CHAMBER_MFO_MANCHON + " text, "
            + COLUMN_CHAMBER_MFO_PE01 + " text, "
            + COLUMN_CHAMBER_MFO_PE02 + " text, "
            + COLUMN_CHAMBER_MFO_PE03 + " text, "
            + COLUMN_CHAMBER_MFO_CBOITE + " text, "
            + COLUMN_CHAMBER_MFO_CMICRO + " text, "
            + COLUMN_CHAMBER_MFO_CMANCHON + " text, "
            + COLUMN_CHAMBER_MFO_CPE01 + " text, "
            + COLUMN_CHAMBER_MFO_CPE02 + " text, "
            + COLUMN_CHAMBER_MFO_CPE03 + " text, "
            + COLUMN_CHAMBER_GENERAL_PHOTO + " text, "
            + COLUMN_CHAMBER_PHOTO_FOA + " text, "
            + COLUMN_CHAMBER_PHOTO1 + " text, "
            + COLUMN_CHAMBER_PHOTO2 + " text, "
            + COLUMN_CHAMBER_PHOTO3 + " text, "
            + COLUMN_CHAMBER_PHOTO4 + " text, "
            + COLUMN_CHAMBER_MASK_A_DIV + " text, "
            + COLUMN_CHAMBER_MASK_A_DIV_MASK + " text, "
            + COLUMN_CHAMBER_MASK_A_DEST + " text, "
            + COLUMN_CHAMBER_MASK_A_PHOTO + " text, "
            + COLUMN_CHAMBER_MASK_A1_PHOTO + " text, "
            + COLUMN_CHAMBER_MASK_A2_PHOTO + " text, "
            + COLUMN_CHAMBER_MASK_A_COMMENTS + " text, "
            + COLUMN_CHAMBER_MASK_A_SNAPSHOT+ " text, "
            + COLUMN_CHAMBER_MASK_B_DIV + " text, "
            + COLUMN_CHAMBER_MASK_B_DIV_MASK + " text, "
            + COLUMN_CHAMBER_MASK_B_DEST + " text, "
            + COLUMN_CHAMBER_MASK_B_PHOTO + " text, "
            + COLUMN_CHAMBER_MASK_B1_PHOTO + " text, "
            + COLUMN_CHAMBER_MASK_B2_PHOTO + " text, "
            + COLUMN_CHAMBER_MASK_B_COMMENTS + " text, "
            + COLUMN_CHAMBER_MASK_B_SNAPSHOT+ " text, "
            + COLUMN_CHAMBER_MASK_C_DIV + " text, "
            + COLUMN_CHAMBER_MASK_C_DIV_MASK + " text, "
            + COLUMN_CHAMBER_MASK_C_DEST + " text, "
            + COLUMN_CHAMBER_MASK_C_PHOTO + " text, "
            + COLUMN_CHAMBER_MASK_C1_PHOTO + " text, "
            + COLUMN_CHAMBER_MASK_C2_PHOTO + " text, "
            + COLUMN_CHAMBER_MASK_C_COMMENTS + " text, "
            + COLUMN_CHAMBER_MASK_C_SNAPSHOT+ " text, "
            + COLUMN_CHAMBER_MASK_D_DIV + " text, "
            + COLUMN_CHAMBER_MASK_D_DIV_MASK + " text, "
            + COLUMN_CHAMBER_MASK_D_DEST + " text, "
            + COLUMN_CHAMBER_MASK_D_PHOTO + " text, "
            + COLUMN_CHAMBER_MASK_D1_PHOTO + " text, "
            + COLUMN_CHAMBER_MASK_D2_PHOTO + " text, "
            + COLUMN_CHAMBER_MASK_D_COMMENTS + " text,"
            + COLUMN_CHAMBER_MASK_D_SNAPSHOT + " text, "
            + COLUMN_ARCHIVED_CHAMBER_WAS_UPDATE + " integer, "
            + COLUMN_ARCHIVED_CHAMBER_TIMESTAMP + " long, "
            + COLUMN_OWNER + " text not null)";

    /**
     * Kept only to look up the current user id on each call, so a change of logged-in user takes
     * effect on the next call without recreating the helper.
     */
    private Context context;

    /**
     * Limits list queries to the columns a ChamberShort needs, so listing a zone does not load the
     * many photo and mask columns of each row.
     */
    private static final String[] CHAMBERS_SHORT_PROJECTION = new String[] {
        COLUMN_CHAMBER_ID,
        COLUMN_CHAMBER_ZONE_CODE,
        COLUMN_CHAMBER_STATUS,
        COLUMN_CHAMBER_ADDRESS,
        COLUMN_CHAMBER_LATITUDE,
        COLUMN_CHAMBER_LONGITUDE,
        COLUMN_CHAMBER_IS_LOCAL_CHAMBER,
        COLUMN_CHAMBER_CHAMBER_ID};

    /**
     * Column list for archived chamber summaries; it includes the timestamp that the
     * ArchivedChamber constructor receives.
     */
    private static final String[] ARCHIVED_CHAMBERS_SHORT_PROJECTION = new String[] {
            COLUMN_CHAMBER_ID,
            COLUMN_CHAMBER_ZONE_CODE,
            COLUMN_CHAMBER_STATUS,
            COLUMN_CHAMBER_ADDRESS,
            COLUMN_CHAMBER_LATITUDE,
            COLUMN_CHAMBER_LONGITUDE,
            COLUMN_ARCHIVED_CHAMBER_TIMESTAMP,
            COLUMN_ARCHIVED_CHAMBER_WAS_UPDATE,
            COLUMN_CHAMBER_CHAMBER_ID};

    /**
     * Creating the helper does not open the file; SQLiteOpenHelper waits for the first database
     * request, which is where onCreate or onUpgrade runs.
     */
    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Runs only when the database file does not exist yet. It creates the full version 5 schema
     * directly, so none of the upgrade methods run on a fresh install.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Timber.d( "onCreate");
        db.execSQL(CREATE_TABLE_COMBO_BOXES);
        db.execSQL(CREATE_TABLE_WORKING_AREAS);
        db.execSQL(CREATE_TABLE_CHAMBERS);
        db.execSQL(CREATE_TABLE_CHAMBER_CABLES);
        db.execSQL(CREATE_TABLE_ARCHIVED_CHAMBERS);
    }

    /**
     * Each pass applies the step that leaves version i. With oldVersion 2 and newVersion 5, i
     * takes 2, 3 and 4, running V2toV3, V3toV4 and V4toV5 in that order; the order matters because
     * each step expects the columns of the version before it. SQLiteOpenHelper calls this inside
     * its own transaction, so the transactions opened by the steps nest inside it.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Timber.d( "onUpgrade oldVersion=" + oldVersion + ", newVersion=" + newVersion);
        for (int i = oldVersion; i < newVersion; i++) {
            Timber.d("onUpdate i=%s", i);
            if (i == 1) {
                upgradeV1toV2(db);
            } else if (i == 2) {
                upgradeV2toV3(db);
            } else if (i == 3) {
                upgradeV3toV4(db);
            } else if (i == 4) {
                upgradeV4toV5(db);
            }
        }
    }


    /**
     * Writes a downloaded configuration for the current user in one transaction. Combo boxes and
     * working areas are fully replaced, while for chambers and cables only rows flagged non-local
     * are replaced, so chambers changed on the device are kept. Invalid entries are logged and
     * skipped instead of aborting the whole store.
     */
    public void storeConfiguration(Configuration config) {
        // The user id is read once at the start, so every delete and insert in this call is scoped
        // to the same owner.
        String idUser = AuthenticationManager.getUserId(context);
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        // A single ContentValues is reused for combo box values and working areas; it is cleared
        // before each row so no key is left over from the previous one.
        ContentValues values = new ContentValues();
        // Removes all of this user's dropdown values before reinserting, so a value dropped on the
        // server side disappears locally too.
        db.delete(TABLE_COMBO_BOXES, COLUMN_OWNER + "=?", new String[] {idUser});
        for (ComboBox cb : config.getCombos()) {
            if (cb.isValid()) {
                for (ComboBox.Value value : cb.getValues()) {
                    values.clear();
                    values.put(COLUMN_COMBO_BOX_NAME, cb.getName());
                    // A value with a description is stored with its own id; otherwise the row gets
                    // id -1 and its text comes from the cable diameter parameters. Because
                    // getComboBox sorts by value id, these -1 rows are read back before the
                    // described values.
                    if (value.hasDescription()) {
                        values.put(COLUMN_COMBO_BOX_VALUE_ID, value.getId());
                        values.put(COLUMN_COMBO_BOX_VALUE_DESCRIPTION, value.getDescription());
                    } else {
                        values.put(COLUMN_COMBO_BOX_VALUE_ID, -1);
                        values.put(COLUMN_COMBO_BOX_VALUE_DESCRIPTION, value.getCableDiamParams());
                    }
                    values.put(COLUMN_OWNER, idUser);
                    db.insert(TABLE_COMBO_BOXES, null, values);
                }
            } else {
                Timber.w("Trying to store invalid combo box " + cb);
            }
        }
        // Working areas are replaced the same way as the combo boxes: delete all of this user's
        // rows first, then insert every valid area.
        db.delete(TABLE_WORKING_AREAS, COLUMN_OWNER + "=?", new String[] {idUser});
        for (WorkingArea wa : config.getZones()) {
            if (wa.isValid()) {
                values.clear();
                values.put(COLUMN_WA_ZONE_CODE, wa.getZoneCode());
                values.put(COLUMN_WA_ZONE_NAME, wa.getZoneName());
                values.put(COLUMN_WA_LATITUDE, wa.getLatitude());
                values.put(COLUMN_WA_LONGITUDE, wa.getLongitude());
                values.put(COLUMN_WA_CABLE_TYPE, wa.getCableType());
                values.put(COLUMN_WA_CABLE_DENSITY, wa.getCableDensity());
                values.put(COLUMN_WA_CABLE_DIAMETER, wa.getCableDiameter());
                values.put(COLUMN_OWNER, idUser);
                db.insert(TABLE_WORKING_AREAS, null, values);
            } else {
                Timber.w("Trying to store invalid working area %s", wa);
            }
        }
        // Collects the ids of incoming chambers that were not written because a row with the same
        // id already remained; their incoming cables are skipped below for the same reason.
        Set<Integer> skipIds = new HashSet<>();
        // Only rows with the local flag 0 are deleted, so after this line the rows left for this
        // user are the local ones. An incoming chamber whose id matches one of them is skipped,
        // and the local version is kept.
        db.delete(TABLE_CHAMBERS, COLUMN_CHAMBER_IS_LOCAL_CHAMBER + "=0 AND " + COLUMN_OWNER + "=?", new String[] {idUser});
        for (ChamberComplete ch : config.getChambers()) {
            if (ch.isValid()) {
                // A count above zero means a row with this id and owner survived the delete above.
                // For example, if local chamber 17 exists and the configuration also lists chamber
                // 17, 17 goes into skipIds and the server copy is not inserted.
                Cursor c = db.query(TABLE_CHAMBERS, new String[]{COLUMN_CHAMBER_ID}, COLUMN_CHAMBER_ID + "=? AND " + COLUMN_OWNER + "=?",
                        new String[] {String.valueOf(ch.getId()), idUser}, null, null, null);
                if (c != null && c.getCount() > 0) {
                    Timber.d("Chamber already exists id=%s", ch.getId());
                    skipIds.add(ch.getId());
                } else {
                    // Sets the chamber's local flag to false before toContentValues builds the
                    // row, then adds the owner, which the chamber object does not carry.
                    ch.setLocal(false);
                    ContentValues c2 = ch.toContentValues();
                    c2.put(COLUMN_OWNER, idUser);
                    db.insert(TABLE_CHAMBERS, null, c2);
                }
                // The cursor is closed whether or not the chamber was skipped; the null check only
                // guards the case where query returned no cursor.
                if (c != null) {
                    c.close();
                }
            } else {
                Timber.w("Trying to store invalid chamber %s", ch);
            }
        }
        // Deletes only non-local cables, mirroring the chamber delete above, so cables saved with
        // a local chamber stay attached to it.
        db.delete(TABLE_CHAMBER_CABLES, COLUMN_CHAMBER_CABLE_IS_LOCAL + "=0 AND " + COLUMN_OWNER + "=?", new String[] {idUser});
        // The four cable lists differ only in the mask index they assign: 0 for A here, then 1 for
        // B, 2 for C and 3 for D. A cable whose node id is in skipIds belongs to a chamber that
        // kept its local version, so it is left out.
        for (ChamberCable cc : config.getChamberCablesA()) {
            if (cc.isValid()) {
                if (!skipIds.contains(cc.getIdNode())) {
                    cc.setMaskIndex(0);
                    ContentValues c2 = cc.toContentValues();
                    c2.put(COLUMN_OWNER, idUser);
                    db.insert(TABLE_CHAMBER_CABLES, null, c2);
                }
            } else {
                Timber.w("Trying to store invalid chamber cable %s", cc);
            }
        }
        // Same as the loop for list A, with mask index 1.
        for (ChamberCable cc : config.getChamberCablesB()) {
            if (cc.isValid()) {
                if (!skipIds.contains(cc.getIdNode())) {
                    cc.setMaskIndex(1);
                    ContentValues c2 = cc.toContentValues();
                    c2.put(COLUMN_OWNER, idUser);
                    db.insert(TABLE_CHAMBER_CABLES, null, c2);
                }
            } else {
                Timber.w("Trying to store invalid chamber cable %s", cc);
            }
        }
        // Same as the loop for list A, with mask index 2.
        for (ChamberCable cc : config.getChamberCablesC()) {
            if (cc.isValid()) {
                if (!skipIds.contains(cc.getIdNode())) {
                    cc.setMaskIndex(2);
                    ContentValues c2 = cc.toContentValues();
                    c2.put(COLUMN_OWNER, idUser);
                    db.insert(TABLE_CHAMBER_CABLES, null, c2);
                }
            } else {
                Timber.w("Trying to store invalid chamber cable %s", cc);
            }
        }
        // Same as the loop for list A, with mask index 3.
        for (ChamberCable cc : config.getChamberCablesD()) {
            if (cc.isValid()) {
                if (!skipIds.contains(cc.getIdNode())) {
                    cc.setMaskIndex(3);
                    ContentValues c2 = cc.toContentValues();
                    c2.put(COLUMN_OWNER, idUser);
                    db.insert(TABLE_CHAMBER_CABLES, null, c2);
                }
            } else {
                Timber.w("Trying to store invalid chamber cable %s", cc);
            }
        }
        // Marking the transaction successful only at the very end means that if anything above
        // throws before this line, the deletes and inserts are not committed.
        db.setTransactionSuccessful();
        db.endTransaction();
        Timber.d("store configuration finished");
    }

    /**
     * Lists this user's working areas sorted by zone code, returning an empty list, never null,
     * when none are stored.
     */
    public List<WorkingArea> getWorkingAreas() {
        String idUser = AuthenticationManager.getUserId(context);
        SQLiteDatabase db = getReadableDatabase();
        List<WorkingArea> wa = new ArrayList<>();
        Cursor c = db.query(TABLE_WORKING_AREAS, null, COLUMN_OWNER + "=?",
                new String[] {idUser}, null, null, COLUMN_WA_ZONE_CODE);
        // The count is checked before moveToFirst because a do-while reads the current row before
        // testing for more; on an empty cursor it would read a row that does not exist.
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            do {
                WorkingArea w = new WorkingArea(c.getString(c.getColumnIndex(COLUMN_WA_ZONE_CODE)),
                        c.getString(c.getColumnIndex(COLUMN_WA_ZONE_NAME)),
                        c.getDouble(c.getColumnIndex(COLUMN_WA_LATITUDE)),
                        c.getDouble(c.getColumnIndex(COLUMN_WA_LONGITUDE)),
                        c.getString(c.getColumnIndex(COLUMN_WA_CABLE_TYPE)),
                        c.getString(c.getColumnIndex(COLUMN_WA_CABLE_DENSITY)),
                        c.getString(c.getColumnIndex(COLUMN_WA_CABLE_DIAMETER)));
                wa.add(w);
            } while (c.moveToNext());
        }
        if (c != null) {
            c.close();
        }
        return wa;
    }

    /**
     * Returns the first stored area with this zone code for the current user, or null when there
     * is none, so callers must handle null.
     */
    public WorkingArea getWorkingArea(String zoneCode) {
        String idUser = AuthenticationManager.getUserId(context);
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query(TABLE_WORKING_AREAS, null,
                COLUMN_WA_ZONE_CODE + "=? AND " + COLUMN_OWNER + "=?",
                new String[] {zoneCode, idUser}, null, null, null);
        WorkingArea w = null;
        if (c != null && c.moveToFirst()) {
            w = new WorkingArea(c.getString(c.getColumnIndex(COLUMN_WA_ZONE_CODE)),
                    c.getString(c.getColumnIndex(COLUMN_WA_ZONE_NAME)),
                    c.getDouble(c.getColumnIndex(COLUMN_WA_LATITUDE)),
                    c.getDouble(c.getColumnIndex(COLUMN_WA_LONGITUDE)),
                    c.getString(c.getColumnIndex(COLUMN_WA_CABLE_TYPE)),
                    c.getString(c.getColumnIndex(COLUMN_WA_CABLE_DENSITY)),
                    c.getString(c.getColumnIndex(COLUMN_WA_CABLE_DIAMETER)));
        }
        if (c != null) {
            c.close();
        }
        return w;
    }

    /**
     * Reports whether a configuration was ever stored for this user by checking only for dropdown
     * rows; a configuration with no valid combo boxes would read as absent even if working areas
     * or chambers were saved.
     */
    public boolean hasConfiguration() {
        String idUser = AuthenticationManager.getUserId(context);
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query(TABLE_COMBO_BOXES, null, COLUMN_OWNER + "=?",
                new String[] { idUser }, null, null, null);
        boolean hasCombos = false;
        if (c != null) {
            hasCombos = c.getCount() > 0;
            c.close();
        }
        return hasCombos;
    }

    /**
     * Rebuilds one dropdown from its rows, sorted by value id. For an unknown name it still
     * returns a ComboBox, with an empty value list, never null.
     */
    public ComboBox getComboBox(String name) {
        String idUser = AuthenticationManager.getUserId(context);
        SQLiteDatabase db = getReadableDatabase();
        List<ComboBox.Value> values = new ArrayList<>();
        Cursor c = db.query(TABLE_COMBO_BOXES, null, COLUMN_COMBO_BOX_NAME + "= ? AND "
                + COLUMN_OWNER + "=?",
                new String[] {name, idUser}, null, null, COLUMN_COMBO_BOX_VALUE_ID);
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            do {
                ComboBox.Value v = new ComboBox.Value(c.getInt(c.getColumnIndex(COLUMN_COMBO_BOX_VALUE_ID)),
                        c.getString(c.getColumnIndex(COLUMN_COMBO_BOX_VALUE_DESCRIPTION)));
                values.add(v);
            } while (c.moveToNext());
        }
        if (c != null) {
            c.close();
        }
        // The name passed in is used for the result instead of reading it back, since every
        // matched row has this same name.
        return new ComboBox(name, values);
    }

    /**
     * Lists the chamber summaries of one zone for the current user, local and synced alike, sorted
     * by chamber id.
     */
    public List<ChamberShort> getChambersShort(String zoneCode) {
        String idUser = AuthenticationManager.getUserId(context);
        SQLiteDatabase db = getReadableDatabase();
        List<ChamberShort> chambers = new ArrayList<>();
        Cursor c = db.query(TABLE_CHAMBERS, CHAMBERS_SHORT_PROJECTION, COLUMN_CHAMBER_ZONE_CODE + "= ? AND "
                + COLUMN_OWNER + "=?",
                new String[] {zoneCode, idUser}, null, null, COLUMN_CHAMBER_ID);
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            do {
                // The local flag is stored as integer, so comparing with 1 turns it back into a
                // boolean; a null column reads as 0 and gives false.
                ChamberShort cs = new ChamberShort(c.getInt(c.getColumnIndex(COLUMN_CHAMBER_ID)),
                        c.getString(c.getColumnIndex(COLUMN_CHAMBER_ZONE_CODE)),
                        c.getInt(c.getColumnIndex(COLUMN_CHAMBER_STATUS)),
                        c.getString(c.getColumnIndex(COLUMN_CHAMBER_ADDRESS)),
                        c.getDouble(c.getColumnIndex(COLUMN_CHAMBER_LATITUDE)),
                        c.getDouble(c.getColumnIndex(COLUMN_CHAMBER_LONGITUDE)),
                        c.getInt(c.getColumnIndex(COLUMN_CHAMBER_IS_LOCAL_CHAMBER)) == 1,
                        c.getString(c.getColumnIndex(COLUMN_CHAMBER_CHAMBER_ID)));
                chambers.add(cs);
            } while (c.moveToNext());
        }
        if (c != null) {
            c.close();
        }
        // The count is logged after the cursor is closed; the list has already been filled.
        Timber.d( "getChamber " + zoneCode + ";count="+chambers.size());
        return chambers;
    }

    /**
     * Same summary mapping as getChambersShort, but across all zones and limited to chambers with
     * the local flag 1.
     */
    public List<ChamberShort> getLocalChambersShort() {
        String idUser = AuthenticationManager.getUserId(context);
        SQLiteDatabase db = getReadableDatabase();
        List<ChamberShort> chambers = new ArrayList<>();
        Cursor c = db.query(TABLE_CHAMBERS, CHAMBERS_SHORT_PROJECTION, COLUMN_CHAMBER_IS_LOCAL_CHAMBER + "=1 AND " + COLUMN_OWNER + "=?",
            new String[] {idUser}, null, null, COLUMN_CHAMBER_ID);
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            do {
                ChamberShort cs = new ChamberShort(c.getInt(c.getColumnIndex(COLUMN_CHAMBER_ID)),
                        c.getString(c.getColumnIndex(COLUMN_CHAMBER_ZONE_CODE)),
                        c.getInt(c.getColumnIndex(COLUMN_CHAMBER_STATUS)),
                        c.getString(c.getColumnIndex(COLUMN_CHAMBER_ADDRESS)),
                        c.getDouble(c.getColumnIndex(COLUMN_CHAMBER_LATITUDE)),
                        c.getDouble(c.getColumnIndex(COLUMN_CHAMBER_LONGITUDE)),
                        c.getInt(c.getColumnIndex(COLUMN_CHAMBER_IS_LOCAL_CHAMBER)) == 1,
                        c.getString(c.getColumnIndex(COLUMN_CHAMBER_CHAMBER_ID)));
                chambers.add(cs);
            } while (c.moveToNext());
        }
        if (c != null) {
            c.close();
        }
        Timber.d( "getLocalChamber count="+chambers.size());
        return chambers;
    }

    /**
     * Lists every archived chamber of the current user, sorted by chamber id. Archived rows have
     * no local flag, so they are all returned.
     */
    public List<ArchivedChamber> getArchivedChambersShort() {
        String idUser = AuthenticationManager.getUserId(context);
        SQLiteDatabase db = getReadableDatabase();
        List<ArchivedChamber> chambers = new ArrayList<>();
        Cursor c = db.query(TABLE_ARCHIVED_CHAMBERS, ARCHIVED_CHAMBERS_SHORT_PROJECTION,
                COLUMN_OWNER + "=?",
                new String[] {idUser}, null, null, COLUMN_CHAMBER_ID);
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            do {
                // The timestamp is read with getLong since it holds milliseconds, well beyond the
                // int range.
                ArchivedChamber ac = new ArchivedChamber(c.getInt(c.getColumnIndex(COLUMN_CHAMBER_ID)),
                        c.getString(c.getColumnIndex(COLUMN_CHAMBER_ZONE_CODE)),
                        c.getInt(c.getColumnIndex(COLUMN_CHAMBER_STATUS)),
                        c.getString(c.getColumnIndex(COLUMN_CHAMBER_ADDRESS)),
                        c.getDouble(c.getColumnIndex(COLUMN_CHAMBER_LATITUDE)),
                        c.getDouble(c.getColumnIndex(COLUMN_CHAMBER_LONGITUDE)),
                        c.getLong(c.getColumnIndex(COLUMN_ARCHIVED_CHAMBER_TIMESTAMP)),
                        c.getString(c.getColumnIndex(COLUMN_CHAMBER_CHAMBER_ID)));
                chambers.add(ac);
            } while (c.moveToNext());
        }
        if (c != null) {
            c.close();
        }
        Timber.d( "getArchivedChambersShort count="+chambers.size());
        return chambers;
    }

    /**
     * Removes this user's local chambers, their local cables and all of their archived chambers in
     * one transaction, so either all three deletes are committed or none. Rows with the local flag
     * 0 and other users' rows are not touched.
     */
    public void clearLocalChambers() {
        String idUser = AuthenticationManager.getUserId(context);
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        db.delete(TABLE_CHAMBERS, COLUMN_CHAMBER_IS_LOCAL_CHAMBER + "=1 AND " + COLUMN_OWNER + "=?", new String[] {idUser});
        db.delete(TABLE_CHAMBER_CABLES, COLUMN_CHAMBER_CABLE_IS_LOCAL + "=1 AND " + COLUMN_OWNER + "=?", new String[] {idUser});
        db.delete(TABLE_ARCHIVED_CHAMBERS, COLUMN_OWNER + "=?", new String[] {idUser});
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Opens its own writable database by passing null to the private overload below.
     */
    public void deleteChamber(int id)  {
        deleteChamber(id, null);
    }

    /**
     * Deletes one chamber and all of its cables for the current user, local or not. When a
     * database is passed in, the deletes join whatever transaction the caller has open on it,
     * which archiveChamber relies on.
     */
    private void deleteChamber(int id, SQLiteDatabase dbParam) {
        String idUser = AuthenticationManager.getUserId(context);
        SQLiteDatabase db = dbParam;
        if (db == null) {
            db = getWritableDatabase();
        }
        db.delete(TABLE_CHAMBERS, COLUMN_CHAMBER_ID + "=? AND " + COLUMN_OWNER + "=?",
                new String[] {String.valueOf(id), idUser});
        // Cables are matched through their node column, so every cable of the chamber goes,
        // whatever its mask index.
        db.delete(TABLE_CHAMBER_CABLES, COLUMN_CHAMBER_CABLE_ID_NODE + "=? AND " + COLUMN_OWNER + "=?",
                new String[] {String.valueOf(id), idUser});
    }

    /**
     * Loads one chamber, matching id, zone code and owner, and then attaches its cables. Returns
     * null when nothing matches, and cables are loaded only when a chamber was found.
     */
    public ChamberComplete getChamberComplete(int id, String zoneCode) {
        String idUser = AuthenticationManager.getUserId(context);
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query(TABLE_CHAMBERS, null,
                COLUMN_CHAMBER_ID + "= ? AND " + COLUMN_CHAMBER_ZONE_CODE + "= ? AND " + COLUMN_OWNER + "=?",
                new String[] {String.valueOf(id), zoneCode, idUser}, null, null, null);
        ChamberComplete cc = null;
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            // Each row found replaces the previous object, so if several rows share this id, zone
            // and owner, the last one read is returned.
            do {
                cc = new ChamberComplete(c.getInt(c.getColumnIndex(COLUMN_CHAMBER_ID)),
                        c.getString(c.getColumnIndex(COLUMN_CHAMBER_ZONE_CODE)),
                        c.getString(c.getColumnIndex(COLUMN_CHAMBER_CREATED_BY)),
                        c.getString(c.getColumnIndex(COLUMN_CHAMBER_CREATED_TIME)),
                        c.getString(c.getColumnIndex(COLUMN_CHAMBER_EDIT_BY)),
                        c.getString(c.getColumnIndex(COLUMN_CHAMBER_EDIT_TIME)),
                        c.getInt(c.getColumnIndex(COLUMN_CHAMBER_STATUS)),
                        c.getString(c.getColumnIndex(COLUMN_CHAMBER_ASSIGNED_TO)),
                        c.getDouble(c.getColumnIndex(COLUMN_CHAMBER_LATITUDE)),
                        c.getDouble(c.getColumnIndex(COLUMN_CHAMBER_LONGITUDE)),
                        c.getString(c.getColumnIndex(COLUMN_CHAMBER_PLACE)),
                        c.getString(c.getColumnIndex(COLUMN_CHAMBER_ADDRESS)),
                        c.getString(c.getColumnIndex(COLUMN_CHAMBER_OPERATOR)),
                        c.getString(c.getColumnIndex(COLUMN_CHAMBER_CHAMBER_ID)),
                        c.getInt(c.getColumnIndex(COLUMN_CHAMBER_SECURE_CHAMBER)) == 1,
                        c.getString(c.getColumnIndex(COLUMN_CHAMBER_MFO_BOITE)),
                        c.getString(c.getColumnIndex(COLUMN_CHAMBER_MFO_MICRO)),
                        c.getString(c.getColumnIndex(COLUMN_CHAMBER_MFO_MANCHON)),
                        c.getString(c.getColumnIndex(COLUMN_CHAMBER_MFO_PE01)),
                        c.getString(c.getColumnIndex(COLUMN_CHAMBER_MFO_PE02)),
                        c.getString(c.getColumnIndex(COLUMN_CHAMBER_MFO_CBOITE)),
                        c.getString(c.getColumnIndex(COLUMN_CHAMBER_MFO_CMICRO)),
                        c.getString(c.getColumnIndex(COLUMN_CHAMBER_MFO_CMANCHON)),
                        c.getString(c.getColumnIndex(COLUMN_CHAMBER_MFO_CPE01)),
                        c.getString(c.getColumnIndex(COLUMN_CHAMBER_MFO_CPE02)),
                        c.getString(c.getColumnIndex(COLUMN_CHAMBER_MFO_CPE03)),
                        c.getString(c.getColumnIndex(COLUMN_CHAMBER_MFO_PE03)),
                        c.getString(c.getColumnIndex(COLUMN_CHAMBER_ID_TYPE)),
                        c.getInt(c.getColumnIndex(COLUMN_CHAMBER_STREET_ACCESS)) == 1,
                        c.getString(c.getColumnIndex(COLUMN_CHAMBER_GENERAL_PHOTO)),
                        c.getString(c.getColumnIndex(COLUMN_CHAMBER_PHOTO_FOA)),
                        c.getString(c.getColumnIndex(COLUMN_CHAMBER_MASK_A_DIV)),
                        c.getString(c.getColumnIndex(COLUMN_CHAMBER_MASK_A_DIV_MASK)),
                        c.getString(c.getColumnIndex(COLUMN_CHAMBER_MASK_A_DEST)),
                        c.getString(c.getColumnIndex(COLUMN_CHAMBER_MASK_A_PHOTO)),
                        c.getString(c.getColumnIndex(COLUMN_CHAMBER_MASK_A1_PHOTO)),
                        c.getString(c.getColumnIndex(COLUMN_CHAMBER_MASK_A2_PHOTO)),
                        c.getString(c.getColumnIndex(COLUMN_CHAMBER_MASK_A_COMMENTS)),
                        c.getString(c.getColumnIndex(COLUMN_CHAMBER_MASK_A_SNAPSHOT)),
                        c.getString(c.getColumnIndex(COLUMN_CHAMBER_MASK_B_DIV)),
                        c.getString(c.getColumnIndex(COLUMN_CHAMBER_MASK_B_DIV_MASK)),
                        c.getString(c.getColumnIndex(COLUMN_CHAMBER_MASK_B_DEST)),
                        c.getString(c.getColumnIndex(COLUMN_CHAMBER_MASK_B_PHOTO)),
                        c.getString(c.getColumnIndex(COLUMN_CHAMBER_MASK_B1_PHOTO)),
                        c.getString(c.getColumnIndex(COLUMN_CHAMBER_MASK_B2_PHOTO)),
                        c.getString(c.getColumnIndex(COLUMN_CHAMBER_MASK_B_COMMENTS)),
                        c.getString(c.getColumnIndex(COLUMN_CHAMBER_MASK_B_SNAPSHOT)),
                        c.getString(c.getColumnIndex(COLUMN_CHAMBER_MASK_C_DIV)),
                        c.getString(c.getColumnIndex(COLUMN_CHAMBER_MASK_C_DIV_MASK)),
                        c.getString(c.getColumnIndex(COLUMN_CHAMBER_MASK_C_DEST)),
                        c.getString(c.getColumnIndex(COLUMN_CHAMBER_MASK_C_PHOTO)),
                        c.getString(c.getColumnIndex(COLUMN_CHAMBER_MASK_C1_PHOTO)),
                        c.getString(c.getColumnIndex(COLUMN_CHAMBER_MASK_C2_PHOTO)),
                        c.getString(c.getColumnIndex(COLUMN_CHAMBER_MASK_C_COMMENTS)),
                        c.getString(c.getColumnIndex(COLUMN_CHAMBER_MASK_C_SNAPSHOT)),
                        c.getString(c.getColumnIndex(COLUMN_CHAMBER_MASK_D_DIV)),
                        c.getString(c.getColumnIndex(COLUMN_CHAMBER_MASK_D_DIV_MASK)),
                        c.getString(c.getColumnIndex(COLUMN_CHAMBER_MASK_D_DEST)),
                        c.getString(c.getColumnIndex(COLUMN_CHAMBER_MASK_D_PHOTO)),
                        c.getString(c.getColumnIndex(COLUMN_CHAMBER_MASK_D1_PHOTO)),
                        c.getString(c.getColumnIndex(COLUMN_CHAMBER_MASK_D2_PHOTO)),
                        c.getString(c.getColumnIndex(COLUMN_CHAMBER_MASK_D_COMMENTS)),
                        c.getString(c.getColumnIndex(COLUMN_CHAMBER_MASK_D_SNAPSHOT)),
                        c.getString(c.getColumnIndex(COLUMN_CHAMBER_COMMENTS)),
                        c.getString(c.getColumnIndex(COLUMN_CHAMBER_PHOTO1)),
                        c.getString(c.getColumnIndex(COLUMN_CHAMBER_PHOTO2)),
                        c.getString(c.getColumnIndex(COLUMN_CHAMBER_PHOTO3)),
                        c.getString(c.getColumnIndex(COLUMN_CHAMBER_PHOTO4)),
                        c.getInt(c.getColumnIndex(COLUMN_CHAMBER_IS_LOCAL_CHAMBER)) == 1);
            } while (c.moveToNext());
        }
        if (c != null) {
            c.close();
        }

        // The cursor is closed before the cable query, and the same database object is reused for
        // it.
        if (cc != null) {
            loadChamberCables(cc, db);
        }
        return cc;
    }

    /**
     * Stores a new chamber row and all of its cables for the current user in one transaction, so a
     * failure leaves neither the chamber nor part of its cables behind.
     */
    public void insertChamber(ChamberComplete chamber) {
        Timber.d( "insertChamber " + chamber.getId());
        String idUser = AuthenticationManager.getUserId(context);
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        ContentValues values = chamber.toContentValues();
        values.put(COLUMN_OWNER, idUser);
        // The row is inserted exactly as the chamber object builds it; no duplicate check is made
        // here, unlike in storeConfiguration.
        db.insert(TABLE_CHAMBERS, null, values);
        // insert associated cables
        for (int i = 0; i < 4; i++) {
            // Indexes 0 to 3 match the mask index values used for the A to D cable lists; masks
            // with no cables are skipped.
            List<ChamberCable> cables = chamber.getCablesMask(i);
            if (!CollectionsUtils.isEmpty(cables)) {
                for (ChamberCable cable : cables) {
                    // Ties each cable to this chamber's id so loadChamberCables and deleteChamber
                    // find it, and marks it local as updateChamber does, so a later
                    // storeConfiguration keeps it. The mask index is taken from the cable object.
                    cable.setLocal(true);
                    cable.setIdNode(chamber.getId());
                    ContentValues c2 = cable.toContentValues();
                    c2.put(COLUMN_OWNER, idUser);
                    db.insert(TABLE_CHAMBER_CABLES, null, c2);
                }
            }
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Overwrites the chamber row and swaps its whole cable set in one transaction. Deleting every
     * cable of the node before reinserting means a cable removed from the object also disappears
     * from the table, instead of lingering next to the new set.
     */
    public void updateChamber(ChamberComplete chamber) {
        Timber.d( "Updating chamber, id="+chamber.getId());
        String idUser = AuthenticationManager.getUserId(context);
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        // The update is matched on id and owner only, so the zone code can change through this
        // call.
        db.update(TABLE_CHAMBERS, chamber.toContentValues(), COLUMN_CHAMBER_ID + "=? AND "
                + COLUMN_OWNER + "=?",
                new String[] {String.valueOf(chamber.getId()), idUser});
        // delete existing cables
        db.delete(TABLE_CHAMBER_CABLES, COLUMN_CHAMBER_CABLE_ID_NODE + "=? AND "
                + COLUMN_OWNER + "=?",
                new String[] {String.valueOf(chamber.getId()), idUser});
        // insert associated cables
        for (int i = 0; i < 4; i++) {
            List<ChamberCable> cables = chamber.getCablesMask(i);
            if (!CollectionsUtils.isEmpty(cables)) {
                for (ChamberCable cable : cables) {
                    // Cables written here are always flagged local, so the next storeConfiguration
                    // keeps them rather than deleting them with the synced cables.
                    cable.setLocal(true);
                    cable.setIdNode(chamber.getId());
                    ContentValues c2 = cable.toContentValues();
                    c2.put(COLUMN_OWNER, idUser);
                    db.insert(TABLE_CHAMBER_CABLES, null, c2);
                }
            }
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Moves a chamber into the archive: its row and cables leave the live tables and a copy of the
     * chamber goes into the archived table. Both steps share one transaction, so a chamber is
     * never both gone from the live tables and missing from the archive.
     */
    public void archiveChamber(ChamberComplete archivedChamber) {
        String idUser = AuthenticationManager.getUserId(context);
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        // Passing db keeps the deletes inside this method's transaction instead of opening a
        // second connection path.
        deleteChamber(archivedChamber.getId(), db);
        ContentValues values = archivedChamber.toContentValues();
        // The archive time is taken when this call runs, not from the chamber's edit time.
        values.put(COLUMN_ARCHIVED_CHAMBER_TIMESTAMP, System.currentTimeMillis());
        // For example, an id of 42 gives true and an id of -1 gives false; ContentValues stores
        // the boolean, which SQLite writes as 1 or 0.
        values.put(COLUMN_ARCHIVED_CHAMBER_WAS_UPDATE, archivedChamber.getId() >= 0);
        values.put(COLUMN_OWNER, idUser);
        // The archived table has no local flag column, so the key is dropped to keep the insert
        // from failing on an unknown column. The cables are not archived; only the chamber row is
        // copied.
        values.remove(COLUMN_CHAMBER_IS_LOCAL_CHAMBER);
        db.insert(TABLE_ARCHIVED_CHAMBERS, null, values);
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Reads every cable of a chamber for the current user and adds each to the chamber object.
     * Rows are ordered by pipe and then sub pipe; both are text, so a pipe "10" sorts before "2".
     */
    private void loadChamberCables(ChamberComplete chamber, SQLiteDatabase db) {
        String idUser = AuthenticationManager.getUserId(context);
        Cursor c = db.query(TABLE_CHAMBER_CABLES, null,
                COLUMN_CHAMBER_CABLE_ID_NODE + "=? AND " + COLUMN_OWNER + "=?",
                new String[] {String.valueOf(chamber.getId()), idUser}, null, null, COLUMN_CHAMBER_CABLE_ID_PIPE + ", " + COLUMN_CHAMBER_CABLE_ID_SUB_PIPE);
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            do {
                // Boolean fields are stored as integers and rebuilt by comparing with 1, so any
                // other stored value, including null, reads as false.
                ChamberCable cable = new ChamberCable(c.getInt(c.getColumnIndex(COLUMN_CHAMBER_CABLE_ID)),
                        c.getInt(c.getColumnIndex(COLUMN_CHAMBER_CABLE_ID_NODE)),
                        c.getString(c.getColumnIndex(COLUMN_CHAMBER_CABLE_ID_PIPE)),
                        c.getString(c.getColumnIndex(COLUMN_CHAMBER_CABLE_ID_PIPE_DIAMETER)),
                        c.getString(c.getColumnIndex(COLUMN_CHAMBER_CABLE_ID_SUB_PIPE)),
                        c.getString(c.getColumnIndex(COLUMN_CHAMBER_CABLE_ID_SUB_PIPE_DIAMETER)),
                        c.getInt(c.getColumnIndex(COLUMN_CHAMBER_CABLE_DEST_PIPE)) == 1,
                        c.getString(c.getColumnIndex(COLUMN_CHAMBER_CABLE_CABLE_DIAMETER)),
                        c.getString(c.getColumnIndex(COLUMN_CHAMBER_CABLE_ID_CABLE_CORE)),
                        c.getInt(c.getColumnIndex(COLUMN_CHAMBER_CABLE_FROM_OPERATOR)) == 1,
                        c.getDouble(c.getColumnIndex(COLUMN_CHAMBER_CABLE_OCCUPATION)),
                        c.getDouble(c.getColumnIndex(COLUMN_CHAMBER_CABLE_CABLE_OCCUPATION)),
                        c.getInt(c.getColumnIndex(COLUMN_CHAMBER_CABLE_NON_USABLE)) == 1,
                        c.getInt(c.getColumnIndex(COLUMN_CHAMBER_CABLE_USE_CHAMBER)) == 1,
                        c.getInt(c.getColumnIndex(COLUMN_CHAMBER_CABLE_IS_LOCAL)) == 1,
                        c.getInt(c.getColumnIndex(COLUMN_CHAMBER_CABLE_MASK_INDEX)));
                // The cable keeps the mask index it was read with; the chamber object receives
                // every cable through this one call, whatever its mask.
                chamber.addCable(cable);
            } while (c.moveToNext());
        }
        if (c != null) {
            c.close();
        }
    }

    /**
     * Adds the cable type, density and diameter columns to working areas and the sub pipe columns
     * to cables. Existing rows get null in the new columns, which the cursor readers return as
     * null strings.
     */
    private void upgradeV1toV2(SQLiteDatabase db) {
        db.beginTransaction();
        // add new columns
        db.execSQL("ALTER TABLE "+TABLE_WORKING_AREAS+" ADD COLUMN "+ COLUMN_WA_CABLE_TYPE + " TEXT");
        db.execSQL("ALTER TABLE "+TABLE_WORKING_AREAS+" ADD COLUMN "+ COLUMN_WA_CABLE_DENSITY + " TEXT");
        db.execSQL("ALTER TABLE "+TABLE_WORKING_AREAS+" ADD COLUMN "+ COLUMN_WA_CABLE_DIAMETER + " TEXT");
        db.execSQL("ALTER TABLE "+TABLE_CHAMBER_CABLES+" ADD COLUMN "+ COLUMN_CHAMBER_CABLE_ID_SUB_PIPE+ " TEXT");
        db.execSQL("ALTER TABLE "+TABLE_CHAMBER_CABLES+" ADD COLUMN "+ COLUMN_CHAMBER_CABLE_ID_SUB_PIPE_DIAMETER+ " TEXT");

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Each step runs in its own transaction, so a failing ALTER leaves none of that step's four
     * columns added.
     */
    private void upgradeV2toV3(SQLiteDatabase db) {
        // add the div mask columns to the chambers table
        db.beginTransaction();

        db.execSQL("ALTER TABLE " + TABLE_CHAMBERS + " ADD COLUMN " + COLUMN_CHAMBER_MASK_A_DIV_MASK + " TEXT");
        db.execSQL("ALTER TABLE " + TABLE_CHAMBERS + " ADD COLUMN " + COLUMN_CHAMBER_MASK_B_DIV_MASK + " TEXT");
        db.execSQL("ALTER TABLE " + TABLE_CHAMBERS + " ADD COLUMN " + COLUMN_CHAMBER_MASK_C_DIV_MASK + " TEXT");
        db.execSQL("ALTER TABLE " + TABLE_CHAMBERS + " ADD COLUMN " + COLUMN_CHAMBER_MASK_D_DIV_MASK + " TEXT");

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Same four columns as upgradeV2toV3, this time for the archived table, so that chamber rows
     * with these values can still be archived.
     */
    private void upgradeV3toV4(SQLiteDatabase db) {
        // add the div mask columns to the archived chambers table
        db.beginTransaction();

        db.execSQL("ALTER TABLE " + TABLE_ARCHIVED_CHAMBERS + " ADD COLUMN " + COLUMN_CHAMBER_MASK_A_DIV_MASK + " TEXT");
        db.execSQL("ALTER TABLE " + TABLE_ARCHIVED_CHAMBERS + " ADD COLUMN " + COLUMN_CHAMBER_MASK_B_DIV_MASK + " TEXT");
        db.execSQL("ALTER TABLE " + TABLE_ARCHIVED_CHAMBERS + " ADD COLUMN " + COLUMN_CHAMBER_MASK_C_DIV_MASK + " TEXT");
        db.execSQL("ALTER TABLE " + TABLE_ARCHIVED_CHAMBERS + " ADD COLUMN " + COLUMN_CHAMBER_MASK_D_DIV_MASK + " TEXT");

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Adds the same nine columns to both the chambers and the archived chambers tables, keeping
     * the two column sets aligned so a chamber's ContentValues still fits the archive insert.
     */
    private void upgradeV4toV5(SQLiteDatabase db) {
        db.beginTransaction();

        // add FOA photo and per-mask photo columns
        db.execSQL("ALTER TABLE " + TABLE_CHAMBERS + " ADD COLUMN " + COLUMN_CHAMBER_PHOTO_FOA + " TEXT");
        db.execSQL("ALTER TABLE " + TABLE_CHAMBERS + " ADD COLUMN " + COLUMN_CHAMBER_MASK_A1_PHOTO + " TEXT");
        db.execSQL("ALTER TABLE " + TABLE_CHAMBERS + " ADD COLUMN " + COLUMN_CHAMBER_MASK_A2_PHOTO + " TEXT");
        db.execSQL("ALTER TABLE " + TABLE_CHAMBERS + " ADD COLUMN " + COLUMN_CHAMBER_MASK_B1_PHOTO + " TEXT");
        db.execSQL("ALTER TABLE " + TABLE_CHAMBERS + " ADD COLUMN " + COLUMN_CHAMBER_MASK_B2_PHOTO + " TEXT");
        db.execSQL("ALTER TABLE " + TABLE_CHAMBERS + " ADD COLUMN " + COLUMN_CHAMBER_MASK_C1_PHOTO + " TEXT");
        db.execSQL("ALTER TABLE " + TABLE_CHAMBERS + " ADD COLUMN " + COLUMN_CHAMBER_MASK_C2_PHOTO + " TEXT");
        db.execSQL("ALTER TABLE " + TABLE_CHAMBERS + " ADD COLUMN " + COLUMN_CHAMBER_MASK_D1_PHOTO + " TEXT");
        db.execSQL("ALTER TABLE " + TABLE_CHAMBERS + " ADD COLUMN " + COLUMN_CHAMBER_MASK_D2_PHOTO + " TEXT");

        db.execSQL("ALTER TABLE " + TABLE_ARCHIVED_CHAMBERS + " ADD COLUMN " + COLUMN_CHAMBER_PHOTO_FOA + " TEXT");
        db.execSQL("ALTER TABLE " + TABLE_ARCHIVED_CHAMBERS + " ADD COLUMN " + COLUMN_CHAMBER_MASK_A1_PHOTO + " TEXT");
        db.execSQL("ALTER TABLE " + TABLE_ARCHIVED_CHAMBERS + " ADD COLUMN " + COLUMN_CHAMBER_MASK_A2_PHOTO + " TEXT");
        db.execSQL("ALTER TABLE " + TABLE_ARCHIVED_CHAMBERS + " ADD COLUMN " + COLUMN_CHAMBER_MASK_B1_PHOTO + " TEXT");
        db.execSQL("ALTER TABLE " + TABLE_ARCHIVED_CHAMBERS + " ADD COLUMN " + COLUMN_CHAMBER_MASK_B2_PHOTO + " TEXT");
        db.execSQL("ALTER TABLE " + TABLE_ARCHIVED_CHAMBERS + " ADD COLUMN " + COLUMN_CHAMBER_MASK_C1_PHOTO + " TEXT");
        db.execSQL("ALTER TABLE " + TABLE_ARCHIVED_CHAMBERS + " ADD COLUMN " + COLUMN_CHAMBER_MASK_C2_PHOTO + " TEXT");
        db.execSQL("ALTER TABLE " + TABLE_ARCHIVED_CHAMBERS + " ADD COLUMN " + COLUMN_CHAMBER_MASK_D1_PHOTO + " TEXT");
        db.execSQL("ALTER TABLE " + TABLE_ARCHIVED_CHAMBERS + " ADD COLUMN " + COLUMN_CHAMBER_MASK_D2_PHOTO + " TEXT");

        db.setTransactionSuccessful();
        db.endTransaction();
    }
}
