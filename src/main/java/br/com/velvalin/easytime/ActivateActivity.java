/*
 * Acts as the launch step. onCreate initialises the DatabaseManager and the video directory, then
 * starts LoginActivity and finishes at once, so no layout of its own is set. Its other handlers
 * either forward to login, close the activity, or open a dialog that edits the server addresses of
 * configuration record 1 and saves them with update.
 */
package br.com.velvalin.easytime;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.InflateException;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import br.com.velvalin.easytime.db.DatabaseManager;
import br.com.velvalin.easytime.model.ConfigData;
import br.com.velvalin.easytime.utils.FileHelper;

public class ActivateActivity extends Activity {
    boolean ativado = false;
    public EditText txtServer;
    public EditText txtServerVideos;
    public EditText txtFtpAdd;
    public EditText txtFtpUser;
    public EditText txtFtpPass;
    public EditText txtFtpDir;
    public TextView lblServerVideos;
    private ConfigData config;
    private AlertDialog alerta;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The database manager is set up before any model lookup, such as the ConfigData read in
        // btnConfig.
        DatabaseManager.init(this);

        // The video directory is prepared with the application context, before this activity hands
        // off and finishes.
        FileHelper.InitializeVideoDir(getApplicationContext());

        // go straight to the login screen
        startActivity(new Intent(ActivateActivity.this, LoginActivity.class));
        // Finishing here keeps this screen off the back stack, so pressing back on the login
        // screen does not return to it.
        finish();
    }

    @SuppressWarnings("UnusedParameters")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activate, menu);
        return true;
    }

    /**
     * Same hand-off as onCreate: opens LoginActivity and finishes.
     */
    @SuppressWarnings("UnusedParameters")
    public void btnAtivatar(View view) {
        startActivity(new Intent(ActivateActivity.this, LoginActivity.class));
        finish();
    }

    @SuppressWarnings("UnusedParameters")
    public void btnSair(View view) {
        // Calls onDestroy directly. The override below runs super.onDestroy and then finish.
        this.onDestroy();
    }

    @SuppressWarnings("UnusedParameters")
    public void btnConfig(View view) {

        try {
            // Loads the configuration record with id 1, which is the only record this dialog
            // edits.
            config = new ConfigData().get(1);

            // Inflated with no parent, because the view becomes the AlertDialog's content through
            // setView.
            View v = getLayoutInflater().inflate(R.layout.display_config, null);

            this.txtServer = v.findViewById(R.id.txtServDados);
            this.lblServerVideos = v.findViewById(R.id.lblServVideos);
            this.txtServerVideos = v.findViewById(R.id.txtServVideos);

            this.txtServer.setText(config.getServerAddress());
            this.txtServerVideos.setText(config.getServerVideoAddress());

            // The video-server row is shown only when video conversion is on. INVISIBLE keeps its
            // space in the layout, unlike GONE.
            if (config.isConverter_video()) {
                this.lblServerVideos.setVisibility(View.VISIBLE);
                this.txtServerVideos.setVisibility(View.VISIBLE);
            } else {
                this.lblServerVideos.setVisibility(View.INVISIBLE);
                this.txtServerVideos.setVisibility(View.INVISIBLE);
            }

            v.findViewById(R.id.btnConfirmar).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The fields are read when Confirm is clicked, so the saved values are the
                    // edits made in the dialog.
                    config.setServerAddress(txtServer.getText().toString());
                    config.setServerVideoAddress(txtServerVideos.getText().toString());
                    // the dialog holds no FTP fields: the saved FTP settings are kept
                    if (txtFtpAdd != null) {
                        config.setFtpAddress(txtFtpAdd.getText().toString());
                        config.setFtpUser(txtFtpUser.getText().toString());
                        config.setFtpSenha(txtFtpPass.getText().toString());
                        config.setFtpDirectory(txtFtpDir.getText().toString());
                    }

                    // update writes the changed config back. alerta is assigned further down,
                    // before show, so it is already set by the time any button can be clicked.
                    config.update();

                    alerta.dismiss();
                }
            });

            v.findViewById(R.id.btnCancelar).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alerta.dismiss();
                }
            });

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(v);

            alerta = builder.create();
            alerta.show();
        } catch (InflateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Back is ignored on this screen.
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
