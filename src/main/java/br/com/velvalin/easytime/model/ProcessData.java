/*
 * Maps the process table, keyed by a process_id that the caller sets (for example the Id read by
 * LoadByJSON) rather than one the database generates, and wraps the process DAO from
 * DatabaseManager for reads, writes and deletes. Two autocomplete queries run raw SQL and rebuild
 * ProcessData objects holding only id and name from the returned string columns. They list either
 * every process or only the processes joined through modelprocesssector to a given model and
 * sector. Database errors are logged and give null, -1, false, an empty list or no change.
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

import org.json.JSONObject;

@DatabaseTable(tableName = "process")
public class ProcessData extends DefaultData {

    /**
     * With id = true and no generation, the value given to setId is stored as the primary key as
     * it stands, so creating a second object with the same id fails.
     */
    @DatabaseField(columnName = "process_id", id = true)
    private int id;

    @DatabaseField(columnName = "name")
    private String name;

    @DatabaseField(columnName = "excluido")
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

    public List<ProcessData> getAll(){
        List<ProcessData> data = null;

        try{
            data = DatabaseManager.getProcessDao().queryForAll();
        }catch (SQLException e){
            Log.e(OperationData.class.getName(), "getAll", e);
        }

        return data;
    }

    public ProcessData getById(int id){
        ProcessData data;

        try{
            data = DatabaseManager.getProcessDao().queryForId(id);
        }catch (SQLException e){
            Log.e(ProcessData.class.getName(), "getById", e);
            data = null;
        }

        return data;
    }

    /**
     * Returns the id the caller set before the call, since none is generated; -1 means create
     * threw, for example on an id already present.
     */
    public int insert(){

        try{
            DatabaseManager.getProcessDao().create(this);
            return this.id;
        }catch (SQLException e){
            Log.e(ProcessData.class.getName(), "insert", e);
        }

        return -1;
    }

    public void update(){
        try{
            DatabaseManager.getProcessDao().update(this);
        }catch (SQLException e){
            Log.e(ProcessData.class.getName(), "update", e);
        }
    }

    /**
     * Loads every row first, then passes the list to the DAO delete, which removes the rows by
     * their process_id values.
     */
    public static void deleteAll(){
        try {
            List<ProcessData> list = DatabaseManager.getProcessDao().queryForAll();
            DatabaseManager.getProcessDao().delete(list);
        }catch (Exception e){
            Log.e(ModelData.class.getName(), "deleteAll", e);
        }
    }

    /**
     * Returns null only for a null argument. Keys are read in the order Id, Nome, Excluido, so a
     * missing key leaves the later fields at their defaults, and the partly filled object is still
     * returned after the error is logged.
     */
    public static ProcessData LoadByJSON(JSONObject o) {

        ProcessData data = null;

        if(o != null){
            try{
                data = new ProcessData();
                data.setId(o.getInt("Id"));
                data.setName(o.getString("Nome"));
                data.setExcluido(o.getBoolean("Excluido"));

            }catch(Exception e){
                Log.e("IMPORT", e.getMessage());
            }
        }

        return data;
    }

    public void delete(ProcessData d){
        try {
            DatabaseManager.getProcessDao().delete(d);
        }catch (Exception e){
            Log.e(ProcessData.class.getName(), "delete", e);
        }
    }

    /**
     * idExists looks the value up as the process_id key; any failure is logged and reported as
     * false, as if the id were absent.
     */
    public static boolean exists(int idProcess){
        try{
            return DatabaseManager.getProcessDao().idExists(idProcess);
        }catch (Exception e){
            Log.e(ProcessData.class.getName(), "delete", e);
        }

        return false;
    }

    /**
     * Each result row is a String[] in select order: values[0] is the id, parsed back to an int,
     * and values[1] is the name. With fromModel true, a zero or negative idModel or idSector skips
     * the query and yields an empty list. No excluido condition is applied in either query.
     */
    public List<ProcessData> getForAutoComplete(boolean fromModel, int idModel, int idSector) {

        List<String[]> response = new ArrayList<String[]>();
        List<ProcessData> list = new ArrayList<ProcessData>();

        if(fromModel) {
            if(idModel > 0 && idSector > 0) {
                try {
                    StringBuilder sb = new StringBuilder();
                    sb.append("select p.process_id, p.name from process p ");
                    sb.append("join modelprocesssector psm on psm.process_id = p.process_id ");
                    // Both ids were checked positive above, so the appended text is only digits.
                    sb.append("where psm.model_id = ").append(String.valueOf(idModel));
                    sb.append(" and psm.sector_id = ").append(String.valueOf(idSector));
                    sb.append(" order by p.name");
                    GenericRawResults<String[]> r = DatabaseManager.getProcessDao().queryRaw(sb.toString());
                    response = r.getResults();
                } catch (SQLException e) {
                    Log.e(ProcessData.class.getName(), "getAll", e);
                }
            }
        }else{
            try {
                GenericRawResults<String[]> r = DatabaseManager.getProcessDao().queryRaw("SELECT process_id, name FROM process ORDER BY name");
                response = r.getResults();
            }catch (SQLException e){
                Log.e(ProcessData.class.getName(), "getAll", e);
            }
        }

        ProcessData data;

        for(String[] values: response){
            data = new ProcessData();
            data.setId(Integer.valueOf(values[0]));
            data.setName(values[1]);
            list.add(data);
        }

        return list;
    }

    /**
     * filter must not be null: toUpperCase would throw a NullPointerException, and only
     * SQLException is caught. Matching compares upper(name) with the uppercased filter, so letter
     * case does not matter.
     */
    public List<ProcessData> getFilteredForAutoComplete(String filter, boolean fromModel, int idModel, int idSector, boolean fromStart) {

        List<String[]> response = new ArrayList<String[]>();
        List<ProcessData> list = new ArrayList<ProcessData>();

        if(fromModel) {
            if(idModel > 0 && idSector > 0) {
                try {
                    StringBuilder sb = new StringBuilder();
                    sb.append("select p.process_id, p.name from process p ");
                    sb.append("join modelprocesssector psm on psm.process_id = p.process_id ");
                    sb.append("where upper(p.name) like ?");
                    sb.append(" and psm.model_id = ").append(String.valueOf(idModel));
                    sb.append(" and psm.sector_id = ").append(String.valueOf(idSector));
                    sb.append(" order by p.name");
                    // fromStart picks the pattern: filter "cor" becomes "COR%" for names starting
                    // with it, or "%COR%" for names containing it anywhere. The pattern is bound
                    // to the ? placeholder.
                    GenericRawResults<String[]> r = DatabaseManager.getProcessDao().queryRaw(sb.toString(), (fromStart ? "" : "%") + filter.toUpperCase() + "%");
                    response = r.getResults();
                } catch (SQLException e) {
                    Log.e(ProcessData.class.getName(), "getAll", e);
                }
            }
        }else{
            try {
                // This branch always uses the match-anywhere pattern, whatever fromStart holds.
                GenericRawResults<String[]> r = DatabaseManager.getProcessDao().queryRaw("SELECT process_id, name FROM process where upper(name) like ? ORDER BY name", "%" + filter.toUpperCase() + "%");
                response = r.getResults();
            }catch (SQLException e){
                Log.e(ProcessData.class.getName(), "getAll", e);
            }
        }

        ProcessData data;

        for(String[] values: response){
            data = new ProcessData();
            data.setId(Integer.valueOf(values[0]));
            data.setName(values[1]);
            list.add(data);
        }

        return list;
    }
}
