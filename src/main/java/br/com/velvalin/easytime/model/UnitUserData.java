/*
 * Maps the unituser table, where each row links one user to one unit, and answers whether a user
 * may work in a unit. Rows come from JSON through LoadByJSON, which derives the row key from the
 * unit and user pair, and insert stores them. hasPermission then reads them back by user. Database
 * errors are logged and turned into false or -1.
 */
package br.com.velvalin.easytime.model;

import android.util.Log;

import br.com.velvalin.easytime.db.DatabaseManager;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "unituser")
public class UnitUserData {

    /**
     * LoadByJSON builds this key from the unit and user ids instead of having the database
     * generate it, so the same pair always gives the same key.
     */
    @DatabaseField(id=true, columnName="unituser_id")
    private long id;

    @DatabaseField(columnName="unit_id")
    private int unit;

    @DatabaseField(columnName="user_id")
    private int user;

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public int getUser() {
        return user;
    }

    public void setUser(int user) {
        this.user = user;
    }

    /**
     * Loads every link of the user and scans them for the unit. For a user linked to units 2 and
     * 5, unitId 5 gives true and 3 gives false. A user with no links, or a failed query, gives
     * false.
     */
    public static boolean hasPermission(int userId, int unitId){
        try {
            List<UnitUserData> list = DatabaseManager.getUnitUserDao().queryForEq("user_id", userId);
            for(UnitUserData data:list){
                if(data.getUnit() == unitId){
                    return true;
                }
            }
        } catch (SQLException e) {
            Log.e(UnitData.class.getName(), "hasPermission", e);
        }
        return false;
    }


    public void delete(){
        try {
            DatabaseManager.getUnitUserDao().delete(this);
        } catch (SQLException e) {
            Log.e(UnitUserData.class.getName(), "update",e);
        }
    }

    /**
     * Returns 1 on success and -1 after a logged SQLException. It does not return the row id.
     */
    public int insert(){
        try {
            DatabaseManager.getUnitUserDao().create(this);
        } catch (SQLException ex) {
            Log.e(UnitUserData.class.getName(), "insert", ex);
            return -1;
        }
        return 1;
    }

    public void update(){
        try {
            DatabaseManager.getUnitUserDao().update(this);
        } catch (SQLException ex) {
            Log.e(UnitUserData.class.getName(), "update", ex);
        }
    }

    /**
     * A null input gives null. If IdUnidade or IdUsuario is missing, the error is logged and the
     * partly filled object is still returned.
     */
    public static UnitUserData LoadByJSON(JSONObject json){
        UnitUserData obj = null;

        if(json != null) {
            try {
                obj = new UnitUserData();
                // the unit in the high 32 bits and the user in the low ones: one id for each pair
                obj.id = ((long) json.getInt("IdUnidade") << 32) | (json.getInt("IdUsuario") & 0xFFFFFFFFL);
                // The ids are read again here to fill the fields. With unit 3 and user 7 the key
                // is 3 × 2^32 + 7 = 12884901895, and the 0xFFFFFFFFL mask stops a negative user id
                // from filling the unit half with sign bits.
                obj.unit = json.getInt("IdUnidade");
                obj.user = json.getInt("IdUsuario");

            } catch (JSONException ex) {
                Log.e("IMPORT", ex.getMessage());
            }
        }
        return obj;
    }
}
