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

import br.com.velvalin.easytime.integration.SyncIntegrationUtils;
import br.com.velvalin.easytime.model.ConfigData;
import br.com.velvalin.easytime.model.UnitData;
import br.com.velvalin.easytime.model.UnitUserData;
import br.com.velvalin.easytime.model.UserData;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1, 2 and 4: launch, server settings and login. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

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

    static LoginActivity openLogin() {
        ActivateActivity activate = Robolectric.buildActivity(ActivateActivity.class).setup().get();
        Intent next = shadowOf(activate).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activate.isFinishing());
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    /** Two units; user 1 (default unit 1, linked to nothing else), user 2 (default 1, linked to 2). */
    static void storeUsers() throws Exception {
        SyncIntegrationUtils.ImportUnidade(UnitData.LoadByJSON(new JSONObject("{\"Id\":1,\"Nome\":\"Matriz\"}")));
        SyncIntegrationUtils.ImportUnidade(UnitData.LoadByJSON(new JSONObject("{\"Id\":2,\"Nome\":\"Filial\"}")));
        SyncIntegrationUtils.ImportUsuario(UserData.LoadByJSON(new JSONObject(
                "{\"Id\":1,\"Nome\":\"Ana Souza\",\"Login\":\"ana\",\"Senha\":\"" + HASH_123 + "\",\"IdUnidadePadrao\":1}")));
        SyncIntegrationUtils.ImportUsuario(UserData.LoadByJSON(new JSONObject(
                "{\"Id\":2,\"Nome\":\"Bruno Lima\",\"Login\":\"bruno\",\"Senha\":\"" + HASH_123 + "\",\"IdUnidadePadrao\":1}")));
        SyncIntegrationUtils.ImportUsuarioUnidade(UnitUserData.LoadByJSON(new JSONObject("{\"IdUnidade\":2,\"IdUsuario\":2}")));
    }

    @Test
    public void launchOpensLoginWithVersion() {
        LoginActivity login = openLogin();
        assertEquals("Versão 2.3.357", ((TextView) login.findViewById(R.id.txtVersao)).getText().toString());
    }

    @Test
    public void configDialogShowsAndSavesServerAddresses() {
        LoginActivity login = openLogin();
        ConfigData config = new ConfigData().get(1);
        config.setServerAddress("http://127.0.0.1:8080");
        config.update();

        login.btnConfig(login.findViewById(R.id.btnConfig));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText server = dialog.findViewById(R.id.txtServDados);
        assertEquals("http://127.0.0.1:8080", server.getText().toString());
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.txtServVideos).getVisibility());

        server.setText("http://127.0.0.1:9090/easy");
        ((EditText) dialog.findViewById(R.id.txtServVideos)).setText("http://127.0.0.1:9091");
        dialog.findViewById(R.id.btnConfirmar).performClick();
        assertEquals("Salvo com sucesso!", ShadowToast.getTextOfLatestToast());
        ConfigData saved = new ConfigData().get(1);
        assertEquals("http://127.0.0.1:9090/easy", saved.getServerAddress());
        assertEquals("http://127.0.0.1:9091", saved.getServerVideoAddress());

        saved.setConverter_video(true);
        saved.update();
        login.btnConfig(login.findViewById(R.id.btnConfig));
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.txtServVideos).getVisibility());
        assertEquals("http://127.0.0.1:9091", ((EditText) dialog.findViewById(R.id.txtServVideos)).getText().toString());
    }

    private static String tryLogin(LoginActivity login, String user, String password, int unitPosition) {
        ((EditText) login.findViewById(R.id.tx_user)).setText(user);
        ((EditText) login.findViewById(R.id.tx_senha)).setText(password);
        ((Spinner) login.findViewById(R.id.spinner_unidade)).setSelection(unitPosition);
        ShadowLooper.idleMainLooper();
        ShadowToast.reset();
        login.btnLogin(null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void loginChecksUserPasswordAndUnit() throws Exception {
        openLogin();
        storeUsers();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        assertEquals("Usuário não existe!", tryLogin(login, "carla", "123", 0));
        assertEquals("Usuário e/ou Senha incorretos!", tryLogin(login, "ana", "321", 0));
        assertEquals("Usuário não tem permissão para acessar esta Unidade", tryLogin(login, "ana", "123", 1));
        assertNull(shadowOf(login).getNextStartedActivity());

        assertNull(tryLogin(login, "bruno", "123", 1));
        assertEquals(MenuActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Bruno Lima", PreferenceManager.getDefaultSharedPreferences(login).getString("Usuario", ""));
        assertEquals("Filial", PreferenceManager.getDefaultSharedPreferences(login).getString("Unidade", ""));
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(login).getInt("UnidadeId", 0));
    }
}
