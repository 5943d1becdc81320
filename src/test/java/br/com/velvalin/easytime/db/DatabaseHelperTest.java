/*
 * Tests the database that DatabaseManager.init sets up and DatabaseHelper.resetaBanco. open() runs
 * before each test, so every test starts from the state init leaves. The first test checks the
 * seeded config row and the rating tables. The second saves config values and a unit, resets, then
 * checks which data survives.
 */
package br.com.velvalin.easytime.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.com.velvalin.easytime.model.ConfigData;
import br.com.velvalin.easytime.model.EsforcoData;
import br.com.velvalin.easytime.model.HabilidadeData;
import br.com.velvalin.easytime.model.UnitData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    /**
     * Runs before each test so the data classes below read a database initialised for the
     * Robolectric application.
     */
    @Before
    public void open() {
        DatabaseManager.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void newDatabaseHasConfigRowAndGaplessRatingsWithTenNeutral() {
        // Config row 1 must already exist, with a next-study id starting at -1.
        assertEquals(-1, new ConfigData().get(1).getNextStudyId());

        List<HabilidadeData> habilidades = new HabilidadeData().getAll();
        List<EsforcoData> esforcos = new EsforcoData().getAll();
        // Ids must run 1, 2, 3… with no gaps in both tables; the loop is bounded by the skill
        // count, so esforcos needs at least as many rows or get(i) throws.
        for (int i = 0; i < habilidades.size(); i++) {
            assertEquals(i + 1, habilidades.get(i).getId());
            assertEquals(i + 1, esforcos.get(i).getId());
        }
        // Id 10 is the neutral rating with value 0, while the first skill rating is positive and
        // the last effort rating is negative.
        assertEquals(0.0, new HabilidadeData().getById(10).getValor(), 0);
        assertEquals(0.0, new EsforcoData().getById(10).getValor(), 0);
        assertTrue(new HabilidadeData().getById(1).getValor() > 0);
        // Uses the skill count as an effort id, so both tables must hold the same number of rows.
        assertTrue(new EsforcoData().getById(habilidades.size()).getValor() < 0);
    }

    @Test
    public void resetaBancoEmptiesTablesAndKeepsServerAddresses() {
        // Config changes and a unit give the reset something to keep and something to clear.
        ConfigData config = new ConfigData().get(1);
        config.setServerAddress("http://127.0.0.1:8080");
        config.setServerVideoAddress("http://127.0.0.1:8081");
        config.setNextStudyId(7);
        config.update();
        UnitData unit = new UnitData();
        unit.setId(1);
        unit.setName("Matriz");
        unit.insert();

        new DatabaseHelper(RuntimeEnvironment.getApplication()).resetaBanco();

        assertTrue(new UnitData().getAll().isEmpty());
        assertNull(new UnitData().getUnitById(1));
        ConfigData reset = new ConfigData().get(1);
        // The next-study id returns to -1 while both server addresses survive, and the rating
        // tables are seeded again.
        assertEquals(-1, reset.getNextStudyId());
        assertEquals("http://127.0.0.1:8080", reset.getServerAddress());
        assertEquals("http://127.0.0.1:8081", reset.getServerVideoAddress());
        assertEquals(0.0, new EsforcoData().getById(10).getValor(), 0);
    }
}
