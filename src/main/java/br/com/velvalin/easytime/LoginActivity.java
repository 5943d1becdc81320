/*
 * Runs the login screen. onCreate requests runtime permissions on newer Android, initialises the
 * database manager, fills the unit spinner from stored UnitData and shows the version name.
 * btnLogin looks up the typed user and the selected unit and compares an MD5 hex digest of the
 * typed password with the stored password. When the unit is not the user's default, it also checks
 * access to that unit. It then saves user and unit details in the default SharedPreferences, where
 * MenuActivity reads Usuario and Unidade, and opens MenuActivity. btnConfig opens a dialog to edit
 * the server addresses, or to wipe the database and re-import everything.
 */
package br.com.velvalin.easytime;

import android.Manifest.permission;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.InflateException;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.velvalin.easytime.adapter.UnitAdapter;
import br.com.velvalin.easytime.db.DatabaseHelper;
import br.com.velvalin.easytime.db.DatabaseManager;
import br.com.velvalin.easytime.integration.tasks.SyncImportAllTask;
import br.com.velvalin.easytime.model.ConfigData;
import br.com.velvalin.easytime.model.UnitData;
import br.com.velvalin.easytime.model.UnitUserData;
import br.com.velvalin.easytime.model.UserData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class LoginActivity extends Activity {

    private EditText edtLogin;
    private EditText edtSenha;
    private Spinner unidade;
    public EditText txtServer;
    public EditText txtServerVideos;
    public TextView lblServerVideos;
    private ConfigData config;
    private AlertDialog alerta;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // region Permissions
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            // Above Android 5.1, dangerous permissions are granted at run time, so they are
            // requested here, before the layout is set.
            checkAndRequestPermissions();
        }
        // endregion

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        // The database manager must be ready before carregaUnidades queries UnitData just below.
        DatabaseManager.init(this);

        edtLogin = (EditText) findViewById(R.id.tx_user);

        edtSenha = (EditText) findViewById(R.id.tx_senha);
        unidade = (Spinner) findViewById(R.id.spinner_unidade);

        carregaUnidades();

        TextView tv = (TextView) findViewById(R.id.txtVersao);
        try {
            // The versionName is shown with a "Versão " prefix. If the lookup fails, the layout
            // text stays.
            tv.setText("Versão " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the spinner adapter only when at least one unit exists. With an empty list, the spinner
     * keeps whatever adapter it had. This is also called after a full import to reload the units.
     */
    private void carregaUnidades() {
        List<UnitData> units = new UnitData().getAll();

        if (!units.isEmpty()) {
            unidade.setAdapter(new UnitAdapter(getBaseContext(), units));
        }
    }

    // region Permissions

    private void checkAndRequestPermissions() {

        String[] perm = new String[]{permission.ACCESS_NETWORK_STATE, permission.ACCESS_WIFI_STATE, permission.ACCESS_FINE_LOCATION, permission.ACCESS_COARSE_LOCATION, permission.CAMERA, permission.INTERNET, permission.READ_SYNC_STATS, permission.WRITE_EXTERNAL_STORAGE, permission.RECORD_AUDIO, permission.WAKE_LOCK};

        // The whole list is requested together, and only when at least one permission is not yet
        // granted.
        if (!hasPermissions(perm)) {
            requestPermissions(perm, 1);
        }
    }

    /**
     * Returns false at the first permission that is not granted. A null or empty list counts as
     * all granted.
     */
    private boolean hasPermissions(String... permissions) {
        if (permissions != null) {
            for (String perm : permissions) {
                if (checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }
    // endregion

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.login, menu);
        return true;
    }

    /**
     * Builds a string of each character's decimal code and hashes its UTF-8 bytes with MD5. For
     * example, "ab" becomes "9798" before hashing.
     */
    private String getMD5Digest(String value) {
        MessageDigest md5 = null;

        try {
            // the digest is taken over the decimal codes of the characters
            StringBuilder codes = new StringBuilder();
            char[] chars = value.toCharArray();

            for (char c : chars) {
                int code = c;
                String v = "" + code;
                codes.append(v);
            }

            md5 = MessageDigest.getInstance("MD5");

            byte[] md5hash = md5.digest(codes.toString().getBytes("UTF-8"));
            // Signum 1 makes the digest a non-negative number. toString(16) drops leading zeros,
            // so the hex text can be shorter than 32 characters, and the stored password is
            // compared in that same form.
            BigInteger bi = new BigInteger(1, md5hash);

            return bi.toString(16);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // On failure, the exception message is returned in place of a digest, and btnLogin
            // compares it like any other value.
            return e.getMessage();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return e.getMessage();
        }
    }

    public void btnLogin(View view) {
        // msg ends empty on success. Any other value is shown as a toast at the end.
        String msg = "Usuário e/ou Senha incorretos";

        try {
            // The login is trimmed, but the typed password is hashed as entered.
            UserData usuario = new UserData().getByUsername(edtLogin.getText().toString().trim());
            // The selected spinner item's id is used as the unit id.
            UnitData unidade = new UnitData().getUnitById(this.unidade.getSelectedItemId());

            if (usuario == null) {
                msg = "Usuário não existe!";
            } else if (unidade == null) {
                msg = "Selecione uma Unidade!";
            } else {

                // substitui a senha por MD5
                String nossaSenha = this.getMD5Digest(edtSenha.getText().toString());

                if (usuario.getPassword().equals(nossaSenha)) {

                    // Logging into a unit other than the user's default requires a UnitUserData
                    // permission for that user and unit pair.
                    if (usuario.getUnidadePadraoId() != unidade.getId()) {
                        if (!UnitUserData.hasPermission(usuario.getId(), unidade.getId())) {
                            msg = "Usuário não tem permissão para acessar esta Unidade";
                        } else {
                            // The session is stored as the user id, name, login, stored password
                            // value, unit id and unit name. apply writes these in the background
                            // without blocking.
                            SharedPreferences.Editor prefEdit = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
                            prefEdit.putInt("UsuarioId", usuario.getId());
                            prefEdit.putString("Usuario", usuario.getName());
                            prefEdit.putString("Login", usuario.getLogin());
                            prefEdit.putString("Senha", usuario.getPassword());
                            prefEdit.putInt("UnidadeId", unidade.getId());
                            prefEdit.putString("Unidade", unidade.getName());
                            prefEdit.apply();

                            startActivity(new Intent(LoginActivity.this, MenuActivity.class));
                            // This screen is not finished, so it stays below MenuActivity.
                            msg = "";
                        }

                    } else {
                        // Same session save as above, for the user's default unit.
                        SharedPreferences.Editor prefEdit = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
                        prefEdit.putInt("UsuarioId", usuario.getId());
                        prefEdit.putString("Usuario", usuario.getName());
                        prefEdit.putString("Login", usuario.getLogin());
                        prefEdit.putString("Senha", usuario.getPassword());
                        prefEdit.putInt("UnidadeId", unidade.getId());
                        prefEdit.putString("Unidade", unidade.getName());
                        prefEdit.apply();

                        startActivity(new Intent(LoginActivity.this, MenuActivity.class));
                        msg = "";
                    }

                } else {
                    msg = "Usuário e/ou Senha incorretos!";
                }
            }
        } catch (NullPointerException e) {
        }

        // If a NullPointerException stops the block early, msg keeps the last value it was given,
        // first the generic incorrect-credentials text, and that is what the toast shows.
        if (msg != "") {
            Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Finishes this activity, then ends the app's own process with killProcess.
     */
    public void btnSair(View view) throws Throwable {
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        super.onDestroy();
    }

    /**
     * Copies the app database file from the data directory to the root of external storage under
     * the same file name, but only when external storage is writable. The toast is shown whether
     * or not the source file existed.
     */
    public void copyFile() {
        try {
            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();
            if (sd.canWrite()) {
                String currentDBPath = "/data/br.com.velvalin.easytime/databases/easytime_data.db";
                String backupDBPath = "easytime_data.db";
                File currentDB = new File(data, currentDBPath);
                File backupDB = new File(sd, backupDBPath);

                if (currentDB.exists()) {
                    // Try-with-resources closes both channels. transferFrom copies src.size()
                    // bytes starting at position 0.
                    try (FileChannel src = new FileInputStream(currentDB).getChannel();
                         FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
                        dst.transferFrom(src, 0, src.size());
                    }
                }

                Toast.makeText(this, "Backup Complete", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {

            // Any failure is shown as a toast and logged under the "Settings Backup" tag.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            Log.w("Settings Backup", e);
        }
    }

    /**
     * v is final so the listeners below can use its context for toasts and the confirmation box.
     */
    public void btnConfig(final View v) {
        try {
            // Edits configuration record 1, as the other config dialogs do.
            config = new ConfigData().get(1);

            View layout = getLayoutInflater().inflate(R.layout.display_config, null);

            this.txtServer = layout.findViewById(R.id.txtServDados);
            this.lblServerVideos = layout.findViewById(R.id.lblServVideos);
            this.txtServerVideos = layout.findViewById(R.id.txtServVideos);

            this.txtServer.setText(config.getServerAddress());
            this.txtServerVideos.setText(config.getServerVideoAddress());

            // The video-server row is shown only when video conversion is on. INVISIBLE keeps its
            // space in the layout.
            if (config.isConverter_video()) {
                this.lblServerVideos.setVisibility(View.VISIBLE);
                this.txtServerVideos.setVisibility(View.VISIBLE);
            } else {
                this.lblServerVideos.setVisibility(View.INVISIBLE);
                this.txtServerVideos.setVisibility(View.INVISIBLE);
            }

            layout.findViewById(R.id.btnConfirmar).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    config.setServerAddress(txtServer.getText().toString());
                    config.setServerVideoAddress(txtServerVideos.getText().toString());
                    // Here Confirm saves and shows a toast but leaves the dialog open. Only Cancel
                    // or the sync path closes it.
                    config.update();

                    Toast.makeText(v.getContext(), "Salvo com sucesso!", Toast.LENGTH_SHORT).show();
                }
            });

            layout.findViewById(R.id.btnCancelar).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alerta.dismiss();
                }
            });

            // Sync asks for confirmation first, because it wipes the local data before importing.
            layout.findViewById(R.id.btnSincronizar).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    AlertDialog.Builder msgBox = new AlertDialog.Builder(v.getContext());
                    msgBox.setTitle("Sincronização");
                    msgBox.setMessage("Tem certeza que deseja sincronizar? Irá apagar todos os dados");
                    msgBox.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The database is reset before the import task starts.
                            new DatabaseHelper(v.getContext()).resetaBanco();

                            // The imported units fill the spinner once the import has ended.
                            new SyncImportAllTask(v.getContext()) {
                                @Override
                                protected void onPostExecute(Void result) {
                                    // onPostExecute runs on the UI thread, so it can safely refill
                                    // the spinner.
                                    super.onPostExecute(result);
                                    carregaUnidades();
                                }
                            }.execute();

                            // The config dialog closes right away while the import keeps running
                            // in the background.
                            alerta.dismiss();
                        }
                    });

                    msgBox.setNeutralButton("Cancelar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Cancel closes both the confirmation box and the config dialog.
                            alerta.dismiss();
                        }
                    });
                    msgBox.show();

                }
            });

            layout.findViewById(R.id.btnRedefineBanco).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(layout);

            // alerta is assigned before show, so every listener above finds it set when clicked.
            alerta = builder.create();
            alerta.show();
        } catch (InflateException e) {
            // Only inflation errors are caught. They are printed, and no dialog appears.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // System.gc only requests a garbage collection.
        System.gc();
    }
}
