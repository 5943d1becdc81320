/*
 * Maps rows of the modelprocesssector table, each linking a model, sector and process id, and
 * wraps the ORMLite DAO from DatabaseManager for them. LoadByJSON builds rows from import JSON,
 * insert stores them, getAll and getById read them back, update writes changes and deleteAll
 * empties the table. Database failures are caught and logged, with null or -1 returned where a
 * value is expected.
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

@DatabaseTable(tableName = "modelprocesssector")
public class ModelProcessSectorData {

    /**
     * ORMLite needs a no-argument constructor to build objects from query results.
     */
    public ModelProcessSectorData() {}

    @DatabaseField(columnName = "model_id")
    private int model;

    @DatabaseField(columnName = "sector_id")
    private int sector;

    @DatabaseField(columnName = "process_id")
    private int process;

    public int getModel() {
        return model;
    }

    public void setModel(int model) {
        this.model = model;
    }

    public int getProcess() {
        return process;
    }

    public void setProcess(int process) {
        this.process = process;
    }

    public int getSector() {
        return sector;
    }

    public void setSector(int sector) {
        this.sector = sector;
    }

    /**
     * Instance method that does not use this object's fields; returns every row, or null if the
     * query throws.
     */
    public List<ModelProcessSectorData> getAll() {
        List<ModelProcessSectorData> values = null;
        try {
            values = DatabaseManager.getModelProcessSectorDao().queryForAll();
        } catch (SQLException e) {
            Log.e(ModelProcessSectorData.class.getName(), "getAll", e);
        }
        return values;
    }

    /**
     * Returns null both when no row matches and when the query throws.
     */
    public ModelProcessSectorData getById(int id) {
        ModelProcessSectorData value = null;
        try {
            value = DatabaseManager.getModelProcessSectorDao().queryForId(id);
        } catch (SQLException e) {
            Log.e(ModelProcessSectorData.class.getName(), "getById", e);
        }
        return value;
    }

    /**
     * Returns 1 on success and -1 on SQLException, not the row count that create reports.
     */
    public int insert() {
        try {
            DatabaseManager.getModelProcessSectorDao().create(this);
            return 1;
        } catch (SQLException e) {
            Log.e(ModelProcessSectorData.class.getName(), "insert", e);
            return -1;
        }
    }

    /**
     * Static form of insert for an object other than this one, with the same 1 / -1 result.
     */
    public static int insert(ModelProcessSectorData data) {
        try {
            DatabaseManager.getModelProcessSectorDao().create(data);
            return 1;
        } catch (SQLException e) {
            Log.e(ModelProcessSectorData.class.getName(), "insert", e);
            return -1;
        }
    }

    /**
     * Failures are only logged, so a caller cannot tell whether the row was written.
     */
    public void update() {
        try {
            DatabaseManager.getModelProcessSectorDao().update(this);
        } catch (SQLException e) {
            Log.e(ModelProcessSectorData.class.getName(), "update", e);

        }
    }

    /**
     * Deletes every row in one statement, which needs no id column.
     */
    public static void deleteAll() {
        // Catches any Exception here, not only SQLException, so runtime errors from the delete are
        // logged too.
        try {
            DatabaseManager.getModelProcessSectorDao().deleteBuilder().delete();
        } catch (Exception e) {
            Log.e(ModelProcessSectorData.class.getName(), "deleteAll", e);
        }
    }

    /**
     * Returns null for null input. Keys are read process, sector, model, so a failure partway
     * keeps the earlier values; {"IdProcesso":7} gives process 7, sector 0, model 0.
     */
    public static ModelProcessSectorData LoadByJSON(JSONObject jobj) {

        ModelProcessSectorData obj = null;

        try {
            if (jobj != null) {

                obj = new ModelProcessSectorData();
                obj.process = jobj.getInt("IdProcesso");
                obj.sector = jobj.getInt("IdSetor");
                obj.model = jobj.getInt("IdModelo");

            }

        } catch (JSONException e) {
            Log.e("IMPORT", e.getMessage());
        }

        return obj;
    }
}
