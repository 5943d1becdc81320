/*
 * Maps the operationsector link table, where each row pairs an operation id with a sector id and
 * an excluido flag, and wraps the DAO that DatabaseManager returns. The class has no id column, so
 * update, delete and exists all match rows by the operation_id and sector_id pair instead of by a
 * key. LoadByJSON builds an unsaved instance from an imported object, which the caller then saves
 * with insert or update. Database failures are logged and turned into a null, -1 or false result,
 * or into no change.
 */
package br.com.velvalin.easytime.model;

import android.util.Log;

import br.com.velvalin.easytime.db.DatabaseManager;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "operationsector")
public class OperationSectorData {

    @DatabaseField(columnName = "operation_id")
    private int operation;

    @DatabaseField(columnName = "sector_id")
    private int sector;

    @DatabaseField(columnName = "excluido")
    private boolean excluido;

    public int getSector() {
        return sector;
    }

    public void setSector(int sector) {
        this.sector = sector;
    }

    public int getOperation() {
        return operation;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public boolean isExcluido() {
        return excluido;
    }

    public void setExcluido(boolean excluido) {
        this.excluido = excluido;
    }

    public List<OperationSectorData> getAll(){
        List<OperationSectorData> data = null;

        try{
            data = DatabaseManager.getOperationSectorDao().queryForAll();
        }catch (SQLException e){
            Log.e(OperationSectorData.class.getName(), "getAll", e);
        }

        return data;
    }

    public OperationSectorData getById(int id){
        OperationSectorData data = null;

        try{
            data = DatabaseManager.getOperationSectorDao().queryForId(id);
        }catch (SQLException e){
            Log.e(OperationSectorData.class.getName(), "getById", e);
        }

        return data;
    }

    /**
     * Returns 1 rather than an id because this table has no id column; -1 means create threw and
     * the row was not written.
     */
    public int insert(){

        try{
            DatabaseManager.getOperationSectorDao().create(this);
            return 1;
        }catch (SQLException e){
            Log.e(OperationData.class.getName(), "insert", e);
        }

        return -1;
    }

    /**
     * Saves excluido on the rows of this operation/sector pair.
     */
    public void update(){
        // A single UPDATE changes only the excluido column on every row matching both ids, so
        // duplicate rows for a pair all change together, and a pair with no row stays absent
        // rather than being inserted.
        try{
            UpdateBuilder<OperationSectorData, Integer> updateBuilder = DatabaseManager.getOperationSectorDao().updateBuilder();
            updateBuilder.updateColumnValue("excluido", excluido);
            updateBuilder.where().eq("operation_id", operation).and().eq("sector_id", sector);
            updateBuilder.update();
        }catch (SQLException e){
            Log.e(OperationSectorData.class.getName(), "update", e);
        }
    }

    /**
     * Removes every row for d's operation/sector pair in one statement; d's excluido value plays
     * no part in the match.
     */
    public static void delete(OperationSectorData d){
        try{
            DeleteBuilder<OperationSectorData, Integer> deleteBuilder = DatabaseManager.getOperationSectorDao().deleteBuilder();
            deleteBuilder.where().eq("operation_id", d.getOperation()).and().eq("sector_id", d.getSector());
            deleteBuilder.delete();
        }catch (SQLException e){
            Log.e(OperationSectorData.class.getName(), "delete", e);
        }
    }

    /**
     * Deletes every row in one statement, which needs no id column.
     */
    public static void deleteAll(){
        try {
            DatabaseManager.getOperationSectorDao().deleteBuilder().delete();
        }catch (Exception e){
            Log.e(ModelProcessSectorData.class.getName(), "deleteAll", e);
        }
    }

    /**
     * The keys are read in order, so a failure partway through leaves the earlier fields set. When
     * only Excluido is missing, org.json's message "No value for Excluido" lowercases to the
     * checked text and the flag is set to false. Any other failure still returns the instance,
     * with its remaining fields at their defaults.
     */
    public static OperationSectorData LoadByJSON(JSONObject o) {

        OperationSectorData data = null;

        try{
            data = new OperationSectorData();
            data.setOperation(o.getInt("IdOperacao"));
            data.setSector(o.getInt("IdSetor"));
            data.setExcluido(o.getBoolean("Excluido"));

        }catch(Exception e){
            Log.e("IMPORT", e.getMessage());

            if(e instanceof JSONException){
                if(e.getMessage().toLowerCase().trim().equals("no value for excluido")){
                    Log.e("IMPORT", "setting default excluido value (false)");
                    data.setExcluido(false);
                }
            }
        }

        return data;
    }

    /**
     * Counts the rows matching both ids, so two or more duplicate rows still give true; a failed
     * query is logged and reported as false, the same as no match.
     */
    public static boolean exists(int idOperation, int idSector){
        boolean exists = false;

        try{
            QueryBuilder<OperationSectorData, Integer> qb = DatabaseManager.getOperationSectorDao().queryBuilder();
            qb.where().eq("operation_id", idOperation).and().eq("sector_id", idSector);
            if(qb.countOf() > 0){
                exists = true;
            }
        }catch (SQLException e){
            Log.e(OperationSectorData.class.getName(), "exists", e);
        }

        return exists;
    }
}
