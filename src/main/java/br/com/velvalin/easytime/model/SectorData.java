/*
 * Maps the sector table, keyed by a caller-supplied sector_id with a required name and excluido
 * flag, and wraps the sector DAO from DatabaseManager for reads, writes and deletes. LoadByJSON
 * turns an imported object into an unsaved instance that the caller stores with insert or update.
 * The autocomplete methods run raw SQL and rebuild SectorData objects holding only id and name
 * from the returned string columns. The unfiltered one can limit the list to sectors that appear
 * in operationsector, the link table mapped by OperationSectorData. Failures are logged and give
 * null, -1, false, an empty list or no change.
 */
package br.com.velvalin.easytime.model;

import android.util.Log;

import br.com.velvalin.easytime.db.DatabaseManager;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "sector")
public class SectorData extends DefaultData {

    /**
     * With id = true and no generation, the value from setId, such as the Id read by LoadByJSON,
     * is stored as the key as it stands.
     */
    @DatabaseField(columnName = "sector_id", id = true)
    private int id;

    @DatabaseField(columnName = "name", canBeNull = false)
    private String name;

    @DatabaseField(columnName = "excluido", canBeNull = false)
    private boolean excluido;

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

    public boolean isExcluido() {
        return excluido;
    }

    public void setExcluido(boolean excluido) {
        this.excluido = excluido;
    }

    public List<SectorData> getAll(){
        List<SectorData> data = null;

        try{
            data = DatabaseManager.getSectorDao().queryForAll();
        }catch (SQLException e){
            Log.e(OperationData.class.getName(), "getAll", e);
        }

        return data;
    }

    public SectorData getById(int id){
        SectorData data;

        try{
            data = DatabaseManager.getSectorDao().queryForId(id);
        }catch (SQLException e){
            Log.e(SectorData.class.getName(), "getById", e);
            data = null;
        }

        return data;
    }

    /**
     * Returns the caller-set id, since none is generated; -1 when create threw, for example for an
     * id already in the table.
     */
    public int insert(){

        try{
            DatabaseManager.getSectorDao().create(this);
            return this.id;
        }catch (SQLException e){
            Log.e(OperationData.class.getName(), "insert", e);
        }

        return -1;
    }

    public void update(){
        try{
            DatabaseManager.getSectorDao().update(this);
        }catch (SQLException e){
            Log.e(SectorData.class.getName(), "update", e);
        }
    }

    public static void deleteAll(){

        try {
            List<SectorData> list = DatabaseManager.getSectorDao().queryForAll();
            DatabaseManager.getSectorDao().delete(list);
        }catch (Exception e){
            Log.e(SectorData.class.getName(), "deleteAll", e);
        }
    }

    /**
     * Deletes by s's sector_id only; rows in operationsector that still name this sector are left
     * in place.
     */
    public static void delete(SectorData s){

        try {
            DatabaseManager.getSectorDao().delete(s);
        }catch (Exception e){
            Log.e(SectorData.class.getName(), "deleteAll", e);
        }
    }

    /**
     * Returns null only for a null argument. Only JSONException is caught, so a missing Id, Nome
     * or Excluido key is logged and the method returns an object whose later fields keep their
     * defaults, such as a null name.
     */
    public static SectorData LoadByJSON(JSONObject o) {

        SectorData data = null;

        if(o != null){
            try{
                data = new SectorData();
                data.setId(o.getInt("Id"));
                data.setName(o.getString("Nome"));
                data.setExcluido(o.getBoolean("Excluido"));

            }catch(JSONException e){
                Log.e("IMPORT", e.getMessage());
            }
        }

        return data;
    }

    /**
     * Looks the value up as the sector_id key; a failed lookup is logged and returns false, so it
     * reads the same as an absent sector.
     */
    public static boolean exists(int idSector){
        try{
            return DatabaseManager.getSectorDao().idExists(idSector);
        }catch (Exception e){
            Log.e(SectorData.class.getName(), "exists", e);
        }

        return false;
    }

    /**
     * When force is true, every sector is listed. When it is false, only sectors whose id occurs
     * at least once in operationsector are kept. Results come sorted by name; values[0] of each
     * row is parsed back to the int id and values[1] is the name.
     */
    public List<SectorData> getForAutoComplete(boolean force){

        List<String[]> response = new ArrayList<String[]>();
        List<SectorData> list = new ArrayList<SectorData>();

        try {
            GenericRawResults<String[]> r;
            if(force){
                r = DatabaseManager.getSectorDao().queryRaw("SELECT sector_id, name FROM sector ORDER BY name");
            }else {
                // only sectors that have at least one operation linked
                r = DatabaseManager.getSectorDao().queryRaw("select s.sector_id, s.name from sector s where (select count(1) from operationsector os where os.sector_id = s.sector_id) > 0 order by s.name");
            }
            response = r.getResults();
        }catch (SQLException e){
            Log.e(SectorData.class.getName(), "getAll", e);
        }

        SectorData data;

        for(String[] values: response){
            data = new SectorData();
            data.setId(Integer.valueOf(values[0]));
            data.setName(values[1]);
            list.add(data);
        }

        return list;
    }

    /**
     * filter must not be null, since toUpperCase would throw a NullPointerException that the
     * SQLException catch does not handle. Case is ignored because upper(name) is compared with the
     * uppercased filter.
     */
    public List<SectorData> getFilteredForAutoComplete(String filter, boolean force, boolean fromStart){

        List<String[]> response = new ArrayList<>();
        List<SectorData> list = new ArrayList<>();

        try {
            StringBuilder sb = new StringBuilder();
            sb.append("SELECT sector_id, name FROM sector ");
            sb.append("where upper(name) like ?");
            sb.append(" ORDER BY name");

            // fromStart true turns "ab" into "AB%", a prefix match; false gives "%AB%", a match
            // anywhere in the name. The pattern is bound to the ? placeholder.
            GenericRawResults<String[]> r = DatabaseManager.getSectorDao().queryRaw(sb.toString(), (fromStart ? "" : "%") + filter.toUpperCase() + "%");
            response = r.getResults();
        }catch (SQLException e){
            Log.e(SectorData.class.getName(), "getAll", e);
        }

        SectorData data;

        for(String[] values: response){
            data = new SectorData();
            data.setId(Integer.valueOf(values[0]));
            data.setName(values[1]);
            list.add(data);
        }

        return list;
    }
}
