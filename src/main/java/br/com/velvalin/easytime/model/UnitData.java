/*
 * Maps the unit table, a list of ids and names, and fills it from JSON records; each unit keeps
 * the id it is given instead of a generated one. LoadByJSON builds an object from the server
 * fields and insert stores it. The lookup and delete methods go through the unit DAO and log any
 * error instead of throwing.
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

@DatabaseTable(tableName = "unit")
public class UnitData {
    /**
     * The caller assigns this value and the database does not generate it, so insert returns this
     * same value.
     */
    @DatabaseField(id=true, columnName="unit_id")
    private int id;

    @DatabaseField(columnName="name")
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<UnitData> getAll(){
        List<UnitData> list = null;
        try {
            list = DatabaseManager.getUnitDao().queryForAll();
        } catch (SQLException ex) {
            Log.e(UnitData.class.getName(), "getAll", ex);
        }
        return list;
    }

    /**
     * Queries the unit_id column for the value and returns the first match. It returns null when
     * nothing matches or when the query fails.
     */
    public UnitData getUnitById(long id){
        try {
            List<UnitData> list = DatabaseManager.getUnitDao().queryForEq("unit_id",id);
            if(!list.isEmpty()){
                return list.get(0);
            }
        } catch (SQLException ex) {
            Log.e(UnitData.class.getName(), "getUnitById", ex);
        }
        return null;
    }

    public int insert(){
        try {
            DatabaseManager.getUnitDao().create(this);
        } catch (SQLException ex) {
            Log.e(UnitData.class.getName(), "insert", ex);
            return -1;
        }
        return this.id;
    }

    /**
     * Reads Id and then Nome; a null input gives null. If a key is missing, the error is logged
     * and the object is still returned with the fields read so far, so a record without Nome
     * yields the id and a null name.
     */
    public static UnitData LoadByJSON(JSONObject json){
        UnitData obj = null;
        if(json != null) {
            try {
                obj = new UnitData();
                obj.id = json.getInt("Id");
                obj.name = json.getString("Nome");

            } catch (JSONException ex) {
                Log.e("IMPORT", ex.getMessage());
            }
        }
        return obj;
    }

    /**
     * Loads all rows and deletes them as one list. Any exception is logged.
     */
    public void deleteAll(){
        try {
            List<UnitData> list = DatabaseManager.getUnitDao().queryForAll();
            DatabaseManager.getUnitDao().delete(list);
        } catch (Exception e) {
            Log.e(UnitData.class.getName(), "deleteAll",e);
        }
    }

    public void delete(){
        try {
            DatabaseManager.getUnitDao().delete(this);
        } catch (Exception e) {
            Log.e(UnitData.class.getName(), "deleteAll",e);
        }
    }
}
