/*
 * Creates the SQLite schema through ORMLite from the TABLES list and seeds it. Config row 1 gets
 * its defaults, and nineteen skill rows and nineteen effort rows get the same ids, names and
 * values. onUpgrade and resetaBanco both drop every table and rerun onCreate; only resetaBanco
 * carries the two server addresses of row 1 across. DatabaseManager builds one instance of this
 * helper and hands out its DAOs.
 */
package br.com.velvalin.easytime.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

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

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.Locale;

/**
 * The app's SQLite database: its tables, config row 1 and the skill and effort ratings.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Changing this number sends existing installs through onUpgrade, which wipes all data.
     */
    private static final String DATABASE_NAME = "easytime_data.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * Every class listed here gets a table in onCreate and is dropped in dropTables, so a new
     * model must be added here for onCreate to create its table.
     */
    private static final Class<?>[] TABLES = {ConfigData.class, ElementoData.class, EsforcoData.class,
            HabilidadeData.class, ItineraryOperationData.class, MachineEquipamentData.class, ModelData.class,
            ModelProcessSectorData.class, OperationData.class, OperationSectorData.class, ProcessData.class,
            RegistroData.class, SectorData.class, StudyData.class, UnitData.class, UnitUserData.class,
            UserData.class};

    /** Ratings from +0,18 (id 1) down to -0,18 (id 19), in steps of 0,02; id 10 is the normal one. */
    private static final int RATINGS = 19;
    private static final int NORMAL_RATING = 10;
    private static final String[] RATING_NAMES = {"Superior", "Excelente", "Bom", "Normal", "Regular",
            "Fraco", "Ruim"};

    private final Context context;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> table : TABLES) {
                TableUtils.createTable(connectionSource, table);
            }
            ConfigData config = new ConfigData();
            // Row 1 is the only config row this class creates, and resetaBanco reads it back by id
            // 1.
            config.setId(1);
            config.setNextStudyId(-1);
            config.setTempoFilmagem(5);
            config.setTempoMaximoFilmagem(10);
            config.setMinutosDispDia(480);
            config.setMinutosDispHora(60);
            getDao(ConfigData.class).create(config);

            Dao<HabilidadeData, Integer> habilidades = getDao(HabilidadeData.class);
            Dao<EsforcoData, Integer> esforcos = getDao(EsforcoData.class);
            for (int id = 1; id <= RATINGS; id++) {
                // Worked: id 1 gives (10-1)*0.02 = 0.18, id 10 gives 0, and id 19 gives -0.18.
                double valor = (NORMAL_RATING - id) * 0.02;
                String texto = ratingName(id);
                // pt-BR formatting uses a decimal comma and always prints a sign, so id 1 reads
                // "+0,18", id 10 reads "+0,00" and id 19 reads "-0,18".
                String textovalor = String.format(new Locale("pt", "BR"), "%+.2f", valor);

                // Skill and effort rows are built from the same values, so the two tables hold
                // identical ratings under the same ids.
                HabilidadeData habilidade = new HabilidadeData();
                habilidade.setId(id);
                habilidade.setTexto(texto);
                habilidade.setValor(valor);
                habilidade.setTextovalor(textovalor);
                habilidades.create(habilidade);

                EsforcoData esforco = new EsforcoData();
                esforco.setId(id);
                esforco.setTexto(texto);
                esforco.setValor(valor);
                esforco.setTextovalor(textovalor);
                esforcos.create(esforco);
            }
        } catch (SQLException e) {
            Log.e(DatabaseHelper.class.getName(), "onCreate", e);
            // Rethrown unchecked because onCreate cannot declare SQLException. resetaBanco catches
            // only SQLException, so this exception passes through it.
            throw new IllegalStateException(e);
        }
    }

    /** Ids 1-9 fall in three bands of three above Normal, ids 11-19 in three below. */
    private static String ratingName(int id) {
        if (id == NORMAL_RATING) {
            return RATING_NAMES[3];
        }
        // Worked: id 5 gives band 4/3 = 1 (Excelente) and step 4%3+1 = 2, so "Excelente 2". Id 14
        // gives band 4+3/3 = 5 (Fraco) and step 3%3+1 = 1, so "Fraco 1". Index 3 is reached only
        // through the id 10 branch above.
        int band = id < NORMAL_RATING ? (id - 1) / 3 : 4 + (id - NORMAL_RATING - 1) / 3;
        int step = id < NORMAL_RATING ? (id - 1) % 3 + 1 : (id - NORMAL_RATING - 1) % 3 + 1;
        return RATING_NAMES[band] + " " + step;
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Any version change loses every row, config addresses included, because nothing is saved
        // before the drop.
        dropTables();
        onCreate(database, connectionSource);
    }

    private void dropTables() {
        try {
            for (Class<?> table : TABLES) {
                // The true flag ignores errors, so a table that does not exist yet does not stop
                // the loop.
                TableUtils.dropTable(connectionSource, table, true);
            }
        } catch (SQLException e) {
            Log.e(DatabaseHelper.class.getName(), "dropTables", e);
            throw new IllegalStateException(e);
        }
    }

    /**
     * Empties every table and makes it again with its seeds; config row 1 returns to its defaults
     * but keeps the server addresses the user saved.
     */
    public void resetaBanco() {
        try {
            Dao<ConfigData, Integer> configs = getDao(ConfigData.class);
            // Read before the drop, because this row is gone afterwards.
            ConfigData saved = configs.queryForId(1);
            dropTables();
            // The database argument only fills the signature; onCreate itself works through
            // connectionSource.
            onCreate(getWritableDatabase(), connectionSource);
            // If there was no row 1 before the reset, the fresh defaults stand unchanged.
            if (saved != null) {
                ConfigData config = configs.queryForId(1);
                config.setServerAddress(saved.getServerAddress());
                config.setServerVideoAddress(saved.getServerVideoAddress());
                configs.update(config);
            }
        } catch (SQLException e) {
            // SQLExceptions are only logged, so the caller cannot tell a failed reset from a
            // completed one.
            Log.e(DatabaseHelper.class.getName(), "resetaBanco", e);
        }
    }
}
