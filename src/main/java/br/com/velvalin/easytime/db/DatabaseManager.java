/*
 * Keeps one static DatabaseHelper for the process and wraps its getDao, so every model's DAO comes
 * from that helper. init must run before any getter: dao dereferences the static helper, so a
 * getter called first throws NullPointerException. Each getter returns a DAO keyed by an Integer
 * id and turns a SQLException into an unchecked IllegalStateException.
 */
package br.com.velvalin.easytime.db;

import android.content.Context;

import br.com.velvalin.easytime.model.ConfigData;
import br.com.velvalin.easytime.model.ElementoData;
import br.com.velvalin.easytime.model.EsforcoData;
import br.com.velvalin.easytime.model.HabilidadeData;
import br.com.velvalin.easytime.model.ItineraryOperationData;
import br.com.velvalin.easytime.model.MachineEquipamentData;
import br.com.velvalin.easytime.model.ModelData;
import br.com.velvalin.easytime.model.ModelProcessSectorData;
import br.com.velvalin.easytime.model.OperationData;
import br.com.velvalin.easytime.model.OperationSectorData;
import br.com.velvalin.easytime.model.ProcessData;
import br.com.velvalin.easytime.model.RegistroData;
import br.com.velvalin.easytime.model.SectorData;
import br.com.velvalin.easytime.model.StudyData;
import br.com.velvalin.easytime.model.UnitData;
import br.com.velvalin.easytime.model.UnitUserData;
import br.com.velvalin.easytime.model.UserData;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

/**
 * Holds the application's one database helper and hands out a DAO per model.
 */
public class DatabaseManager {

    /**
     * Only init assigns this field; every getter reads it.
     */
    private static DatabaseHelper helper;

    /**
     * Opens the database once per application; later calls from the same application keep it.
     */
    public static void init(Context context) {
        // Using the application context keeps the helper from holding an activity. Comparing that
        // context by reference lets a call with a different application context replace the
        // helper.
        Context app = context.getApplicationContext();
        // Example: two activities of one app call init, and the second call finds the same
        // application context and keeps the existing helper.
        if (helper == null || helper.getContext() != app) {
            helper = new DatabaseHelper(app);
        }
    }

    private static <T> Dao<T, Integer> dao(Class<T> clazz) {
        try {
            // Wrapping the exception as unchecked lets the one-line getters below skip throws
            // clauses.
            return helper.getDao(clazz);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The getters below differ only by model class. A new model needs a getter here and an entry
     * in DatabaseHelper.TABLES so that its table is created.
     */
    public static Dao<ConfigData, Integer> getConfigDao() {
        return dao(ConfigData.class);
    }

    public static Dao<ElementoData, Integer> getElementoDao() {
        return dao(ElementoData.class);
    }

    public static Dao<EsforcoData, Integer> getEsforcoDao() {
        return dao(EsforcoData.class);
    }

    public static Dao<HabilidadeData, Integer> getHabilidadeDao() {
        return dao(HabilidadeData.class);
    }

    public static Dao<ItineraryOperationData, Integer> getItineraryOperationDao() {
        return dao(ItineraryOperationData.class);
    }

    public static Dao<MachineEquipamentData, Integer> getMachineEquipamentDao() {
        return dao(MachineEquipamentData.class);
    }

    public static Dao<ModelData, Integer> getModelDao() {
        return dao(ModelData.class);
    }

    public static Dao<ModelProcessSectorData, Integer> getModelProcessSectorDao() {
        return dao(ModelProcessSectorData.class);
    }

    public static Dao<OperationData, Integer> getOperationDao() {
        return dao(OperationData.class);
    }

    public static Dao<OperationSectorData, Integer> getOperationSectorDao() {
        return dao(OperationSectorData.class);
    }

    public static Dao<ProcessData, Integer> getProcessDao() {
        return dao(ProcessData.class);
    }

    public static Dao<RegistroData, Integer> getRegistroDao() {
        return dao(RegistroData.class);
    }

    public static Dao<SectorData, Integer> getSectorDao() {
        return dao(SectorData.class);
    }

    public static Dao<StudyData, Integer> getStudyDao() {
        return dao(StudyData.class);
    }

    public static Dao<UnitData, Integer> getUnitDao() {
        return dao(UnitData.class);
    }

    public static Dao<UnitUserData, Integer> getUnitUserDao() {
        return dao(UnitUserData.class);
    }

    public static Dao<UserData, Integer> getUserDao() {
        return dao(UserData.class);
    }
}
