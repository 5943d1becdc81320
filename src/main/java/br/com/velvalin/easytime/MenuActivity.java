/*
 * Shows the main menu after login. It runs full screen and displays today's date in the FULL
 * format, the user and unit names that LoginActivity stored in the default SharedPreferences, and
 * the version name. Buttons open the study, studies, sync and about screens, and leaving starts a
 * fresh LoginActivity. btnConfig opens the same server-address dialog as the login screen, but its
 * sync button wipes the database and starts a full import without asking for confirmation.
 */
package br.com.velvalin.easytime;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.InflateException;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import br.com.velvalin.easytime.db.DatabaseHelper;
import br.com.velvalin.easytime.integration.tasks.SyncImportAllTask;
import br.com.velvalin.easytime.model.ConfigData;
import br.com.velvalin.easytime.utils.Util;

import java.text.DateFormat;
import java.util.Date;

public class MenuActivity extends Activity {

    private TextView date;
    public TextView lblUser;
    public TextView lblUnidade;
    public EditText txtServer;
    public EditText txtServerVideos;
    public TextView lblServerVideos;
    private ConfigData config;
    private AlertDialog alerta;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The fullscreen flags are set before super.onCreate and setContentView, so they apply
        // before the window's content is built.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        date = (TextView) findViewById(R.id.lbl_date);
        lblUser = (TextView) findViewById(R.id.txMenuUsuario);
        lblUnidade = (TextView) findViewById(R.id.txMenuUnidade);

        // FULL spells out the weekday and month name in the device locale.
        date.setText(DateFormat.getDateInstance(DateFormat.FULL).format(new Date()));

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Empty text is shown when no login has stored these keys.
        lblUser.setText(prefs.getString("Usuario", ""));
        lblUnidade.setText(prefs.getString("Unidade", ""));

        TextView tv = (TextView) findViewById(R.id.txtVersao);
        try {
            tv.setText("Versão " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("UnusedParameters")
    public void btnNovoEstudo(View view) {
        // The menu stays open beneath the study screen, so back returns here.
        startActivity(new Intent(MenuActivity.this, StudyProductActivity.class));
    }

    @SuppressWarnings("UnusedParameters")
    public void btnVerestudos(View view) {
        startActivity(new Intent(MenuActivity.this, StudiesActivity.class));
    }

    /**
     * If SyncActivity cannot be started, an error dialog is shown. When the exception has no
     * message, its class name is shown instead.
     */
    @SuppressWarnings("UnusedParameters")
    public void btnSinc(View view) {
        try {
            startActivity(new Intent(MenuActivity.this, SyncActivity.class));

        } catch (Exception e) {
            String message = e.getMessage();
            if (message == null)
                message = e.getClass().getName();
            Util.mensagemExibir(this, "Erro", message);
        }
    }

    @SuppressWarnings("UnusedParameters")
    public void btnSair(View view) {
        // Starts a new LoginActivity rather than going back. The preferences saved at login are
        // left as they are.
        startActivity(new Intent(MenuActivity.this, LoginActivity.class));
        finish();
    }

    /**
     * When clicking the about link, we open the About Activity.
     */
    @SuppressWarnings("UnusedParameters")
    public void btnSobre(View view) {
        // Finishes the menu. AboutActivity's buttons start a new MenuActivity, which reads the
        // preferences again.
        startActivity(new Intent(MenuActivity.this, AboutActivity.class));
        finish();
    }

    public void btnConfig(final View v) {
        try {
            // Edits configuration record 1, as the login screen's dialog does.
            this.config = new ConfigData().get(1);

            View layout = getLayoutInflater().inflate(R.layout.display_config, null);

            this.txtServer = layout.findViewById(R.id.txtServDados);
            this.lblServerVideos = layout.findViewById(R.id.lblServVideos);
            this.txtServerVideos = layout.findViewById(R.id.txtServVideos);

            this.txtServer.setText(config.getServerAddress());
            this.txtServerVideos.setText(config.getServerVideoAddress());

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
                    // Here Confirm saves and then closes the dialog.
                    config.update();
                    alerta.dismiss();
                }
            });

            layout.findViewById(R.id.btnCancelar).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alerta.dismiss();
                }
            });

            layout.findViewById(R.id.btnSincronizar).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The database is reset immediately, with no confirmation box.
                    new DatabaseHelper(view.getContext()).resetaBanco();

                    // execute starts the import in the background, and the dialog closes without
                    // waiting. Nothing on this screen is refreshed when the import ends.
                    new SyncImportAllTask(v.getContext()).execute();

                    alerta.dismiss();

                }
            });

            layout.findViewById(R.id.btnRedefineBanco).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(layout);

            alerta = builder.create();
            alerta.show();
        } catch (InflateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Back is ignored, so the menu is left only through its buttons.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }
}
