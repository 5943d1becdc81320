/*
 * Maps rows of the itineraryoperation table, each linking a model, sector, process and operation
 * id, and wraps the ORMLite DAO from DatabaseManager to read, write and delete them. Rows are
 * built from JSON by LoadByJSON and stored with insert. deleteByHeader removes a whole
 * model/sector/process group, while exists checks one full four-id combination. Each database
 * method catches SQLException and reports it instead of throwing, returning null, -1 or false
 * where it returns a value.
 */
package br.com.velvalin.easytime.model;

import android.util.Log;

import br.com.velvalin.easytime.db.DatabaseManager;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "itineraryoperation")
public class ItineraryOperationData {

    /**
     * ORMLite needs a no-argument constructor to build objects from query results.
     */
    public ItineraryOperationData() {}

    @DatabaseField(columnName = "model_id")
    private int model;

    @DatabaseField(columnName = "sector_id")
    private int sector;

    @DatabaseField(columnName = "process_id")
    private int process;

    @DatabaseField(columnName = "operation_id")
    private int operation;

    public int getModel() {
        return model;
    }

    public void setModel(int model) {
        this.model = model;
    }

    public int getSector() {
        return sector;
    }

    public void setSector(int sector) {
        this.sector = sector;
    }

    public int getProcess() {
        return process;
    }

    public void setProcess(int process) {
        this.process = process;
    }

    public int getOperation() {
        return operation;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }


    /**
     * Instance method that does not use this object's fields; returns every row, or null if the
     * query throws.
     */
    public List<ItineraryOperationData> getAll() {
        List<ItineraryOperationData> values = null;
        try {
            values = DatabaseManager.getItineraryOperationDao().queryForAll();
        } catch (SQLException e) {
            Log.e(ItineraryOperationData.class.getName(), "getAll", e);
        }
        return values;
    }

    /**
     * Returns null both when no row matches and when the query throws; here the failure is
     * printed, not logged.
     */
    public ItineraryOperationData getById(int id) {
        ItineraryOperationData value = null;
        try {
            value = DatabaseManager.getItineraryOperationDao().queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Returns 1 on success and -1 on SQLException, not the row count that create reports.
     */
    public int insert() {
        try {
            DatabaseManager.getItineraryOperationDao().create(this);
            return 1;
        } catch (SQLException e) {
            Log.e(ItineraryOperationData.class.getName(), "insert", e);
            return -1;
        }
    }

    /**
     * Static form of insert for an object other than this one, with the same 1 / -1 result.
     */
    public static int insert(ItineraryOperationData data) {
        try {
            DatabaseManager.getItineraryOperationDao().create(data);
            return 1;
        } catch (SQLException e) {
            Log.e(ItineraryOperationData.class.getName(), "insert", e);
            return -1;
        }
    }

    /**
     * Failures are only logged, so a caller cannot tell whether the row was written.
     */
    public void update() {
        try {
            DatabaseManager.getItineraryOperationDao().update(this);
        } catch (SQLException e) {
            Log.e(ItineraryOperationData.class.getName(), "update", e);

        }
    }

    /**
     * Deletes every row in one statement, which needs no id column.
     */
    public static void deleteAll() {
        try {
            DatabaseManager.getItineraryOperationDao().deleteBuilder().delete();
        } catch (SQLException e) {
            Log.e(ItineraryOperationData.class.getName(), "deleteAll", e);
        }
    }

    /**
     * Returns null for null input. Fields are filled in key order, so a missing or non-numeric key
     * logs the JSONException and returns the object with the earlier fields set and the rest left
     * at 0; for example {"IdModelo":3,"IdSetor":5} gives model 3, sector 5, process 0, operation
     * 0.
     */
    public static ItineraryOperationData LoadByJSON(JSONObject jobj) {

        ItineraryOperationData obj = null;

        try {
            if (jobj != null) {

                obj = new ItineraryOperationData();
                obj.model = jobj.getInt("IdModelo");
                obj.sector = jobj.getInt("IdSetor");
                obj.process = jobj.getInt("IdProcesso");
                obj.operation = jobj.getInt("IdOperacao");

            }

        } catch (JSONException e) {
            Log.e("IMPORT", e.getMessage());
        }

        return obj;
    }

    // Removes every operation of the header's model / sector / process combination
    public static void deleteByHeader(ItineraryOperationData header) {
        try {
            // The header's operation value is not used, so header 3/5/7 removes every operation
            // stored under model 3, sector 5, process 7. A null header throws
            // NullPointerException, which is not caught here.
            DeleteBuilder<ItineraryOperationData, Integer> deleteBuilder = DatabaseManager.getItineraryOperationDao().deleteBuilder();
            deleteBuilder
                    .where()
                    .eq("model_id", header.getModel())
                    .and()
                    .eq("sector_id", header.getSector())
                    .and()
                    .eq("process_id", header.getProcess());

            deleteBuilder.delete();

        } catch (SQLException e) {
            Log.e(ItineraryOperationData.class.getName(), "deleteByHeader", e);
        }
    }


    /**
     * Counts rows matching all four ids, so duplicate rows still give true; false means either no
     * match or a failed query.
     */
    public static boolean exists(int model, int sector, int process, int operation) {
        try {
            QueryBuilder<ItineraryOperationData, Integer> qb = DatabaseManager.getItineraryOperationDao().queryBuilder();
            Where<ItineraryOperationData, Integer> where = qb.where();
            where.eq("model_id", model)
                    .and()
                    .eq("sector_id", sector)
                    .and()
                    .eq("process_id", process)
                    .and()
                    .eq("operation_id", operation);

            return qb.countOf() > 0;

        } catch (SQLException e) {
            Log.e(ItineraryOperationData.class.getName(), "exists", e);
        }

        return false;
    }

}
