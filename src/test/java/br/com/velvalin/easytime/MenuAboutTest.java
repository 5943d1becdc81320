/*
 * Robolectric tests that put Usuario and Unidade into the default SharedPreferences, the same keys
 * a login writes. They check that the menu shows both values along with today's full date. Each
 * menu button and the about screen's OK are called directly, and the intents they start are read
 * back.
 */
package br.com.velvalin.easytime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.DateFormat;
import java.util.Date;

/** Jobs 5 and 6: the menu and the about screen. */
@RunWith(RobolectricTestRunner.class)
public class MenuAboutTest {

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so a call after each button reads that
     * button's intent in turn.
     */
    private static String next(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void menuShowsUserUnitDateAndOpensScreens() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("Usuario", "Ana Souza").putString("Unidade", "Matriz").apply();
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();

        assertEquals("Ana Souza", text(menu, R.id.txMenuUsuario));
        assertEquals("Matriz", text(menu, R.id.txMenuUnidade));
        // The expected text is the default locale's FULL date for the moment the assertion runs.
        assertEquals(DateFormat.getDateInstance(DateFormat.FULL).format(new Date()), text(menu, R.id.lbl_date));
        assertEquals("Versão 2.3.357", text(menu, R.id.txtVersao));

        menu.btnNovoEstudo(null);
        assertEquals(StudyProductActivity.class.getName(), next(menu));
        menu.btnVerestudos(null);
        assertEquals(StudiesActivity.class.getName(), next(menu));
        menu.btnSinc(null);
        assertEquals(SyncActivity.class.getName(), next(menu));
        menu.btnSobre(null);
        assertEquals(AboutActivity.class.getName(), next(menu));
        // Checked once after all four buttons, so it shows that the menu finishes but not which
        // button finished it.
        assertTrue(menu.isFinishing());
    }

    @Test
    public void menuExitReturnsToLogin() {
        // No preferences are written here, so this menu starts without a saved user or unit.
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.btnSair(null);
        assertEquals(LoginActivity.class.getName(), next(menu));
    }

    @Test
    public void aboutShowsVersionAndMacAndReturnsToMenu() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("2.3.357", text(about, R.id.tx_versao));
        assertEquals(about.getString(R.string.data_versao), text(about, R.id.tx_data_versao));
        // Only non-emptiness is checked; the MAC text is whatever the activity reads at run time.
        assertFalse(text(about, R.id.txMacAddress).isEmpty());

        about.btnOk(null);
        assertEquals(MenuActivity.class.getName(), next(about));
        assertTrue(about.isFinishing());
    }
}
