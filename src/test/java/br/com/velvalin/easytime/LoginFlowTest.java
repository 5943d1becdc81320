/*
 * Robolectric tests that start at ActivateActivity, follow the intent it fires to LoginActivity,
 * and drive that screen by calling its button handlers directly. State passes through ConfigData
 * row 1, the database that a sync fills from a local SyncServer, and the default SharedPreferences
 * that a successful login writes. The login test runs the sync first, because the users and units
 * it checks are the ones that import brings in.
 */
package br.com.velvalin.easytime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.velvalin.easytime.integration.SyncServer;
import br.com.velvalin.easytime.integration.SyncTest;
import br.com.velvalin.easytime.model.ConfigData;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1, 2 and 4: launch, server settings and login on the screen that ran the first import. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    /**
     * Gives the SyncServer a scratch root folder that JUnit deletes after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** "123" as the app hashes it: MD5 over the character codes "495051". */
    static final String HASH_123 = "e86431866cd105841651990db82d2a62";

    /** The permissions LoginActivity asks for, as a user who already allowed them. */
    @Before
    public void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission.ACCESS_NETWORK_STATE,
                permission.ACCESS_WIFI_STATE, permission.ACCESS_FINE_LOCATION, permission.ACCESS_COARSE_LOCATION,
                permission.CAMERA, permission.INTERNET, permission.READ_SYNC_STATS, permission.WRITE_EXTERNAL_STORAGE,
                permission.RECORD_AUDIO, permission.WAKE_LOCK);
    }

    /**
     * Asserts that ActivateActivity forwards to LoginActivity and finishes. It then starts
     * LoginActivity with that same intent, so any extras the intent carries arrive as they would
     * on a device.
     */
    static LoginActivity openLogin() {
        ActivateActivity activate = Robolectric.buildActivity(ActivateActivity.class).setup().get();
        Intent next = shadowOf(activate).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activate.isFinishing());
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    @Test
    public void launchOpensLoginWithVersion() {
        LoginActivity login = openLogin();
        assertEquals("Versão 2.3.357", ((TextView) login.findViewById(R.id.txtVersao)).getText().toString());
    }

    @Test
    public void configDialogShowsAndSavesServerAddresses() {
        LoginActivity login = openLogin();
        // Row 1 is the config row DatabaseHelper.onCreate seeds, so it exists on a fresh database.
        ConfigData config = new ConfigData().get(1);
        config.setServerAddress("http://127.0.0.1:8080");
        config.update();

        login.btnConfig(login.findViewById(R.id.btnConfig));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText server = dialog.findViewById(R.id.txtServDados);
        assertEquals("http://127.0.0.1:8080", server.getText().toString());
        // The video server field starts hidden while converter_video is off, yet the test still
        // types into it below.
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.txtServVideos).getVisibility());

        server.setText("http://127.0.0.1:9090/easy");
        ((EditText) dialog.findViewById(R.id.txtServVideos)).setText("http://127.0.0.1:9091");
        // Confirm saves the hidden video field too: the stored video address matches the text
        // typed while the field was INVISIBLE.
        dialog.findViewById(R.id.btnConfirmar).performClick();
        assertEquals("Salvo com sucesso!", ShadowToast.getTextOfLatestToast());
        ConfigData saved = new ConfigData().get(1);
        assertEquals("http://127.0.0.1:9090/easy", saved.getServerAddress());
        assertEquals("http://127.0.0.1:9091", saved.getServerVideoAddress());

        // Turning converter_video on and reopening shows that the dialog reads the field's
        // visibility from row 1 each time it opens. It also refills the field with the saved
        // value.
        saved.setConverter_video(true);
        saved.update();
        login.btnConfig(login.findViewById(R.id.btnConfig));
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.txtServVideos).getVisibility());
        assertEquals("http://127.0.0.1:9091", ((EditText) dialog.findViewById(R.id.txtServVideos)).getText().toString());
    }

    /**
     * Returns the text of the toast the attempt raised, or null when it raised none; the
     * successful login relies on that null.
     */
    private static String tryLogin(LoginActivity login, String user, String password, int unitPosition) {
        ((EditText) login.findViewById(R.id.tx_user)).setText(user);
        ((EditText) login.findViewById(R.id.tx_senha)).setText(password);
        ((Spinner) login.findViewById(R.id.spinner_unidade)).setSelection(unitPosition);
        // Runs pending main-thread work, such as the spinner's selection callback, so btnLogin
        // sees the unit just chosen.
        ShadowLooper.idleMainLooper();
        // Clears earlier toasts so a stale message is not mistaken for this attempt's.
        ShadowToast.reset();
        login.btnLogin(null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The first import, from the login screen's Configurações → Sincronizar, then each rule on that same screen. */
    @Test
    public void loginChecksUserPasswordAndUnit() throws Exception {
        LoginActivity login = openLogin();
        PausedExecutorService executor = new PausedExecutorService();
        // Background tasks queue on this executor instead of running at once;
        // SyncTest.synchronizeFromLogin gets them to run while the server is open.
        ShadowPausedAsyncTask.overrideExecutor(executor);
        try (SyncServer server = new SyncServer(folder.getRoot())) {
            SyncTest.synchronizeFromLogin(login, server.address, executor);
        }
        // Drops anything still queued once the import is done.
        executor.shutdownNow();

        // The three rejections in turn: an unknown user, a known user with the wrong password, and
        // a user asking for a unit they are not linked to.
        assertEquals("Usuário não existe!", tryLogin(login, "ana", "123", 0));
        assertEquals("Usuário e/ou Senha incorretos!", tryLogin(login, "joao.silva", "321", 0));
        assertEquals("Usuário não tem permissão para acessar esta Unidade", tryLogin(login, "carlos.pereira", "789", 1));
        // None of the rejected attempts may have started another screen.
        assertNull(shadowOf(login).getNextStartedActivity());

        // Success shows no toast and opens MenuActivity. It writes the Usuario and Unidade keys
        // that MenuAboutTest feeds to the menu, plus the unit's id.
        assertNull(tryLogin(login, "joao.silva", "123", 1));
        assertEquals(MenuActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("João da Silva", PreferenceManager.getDefaultSharedPreferences(login).getString("Usuario", ""));
        assertEquals("Filial - Nova Serrana", PreferenceManager.getDefaultSharedPreferences(login).getString("Unidade", ""));
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(login).getInt("UnidadeId", 0));
    }
}
