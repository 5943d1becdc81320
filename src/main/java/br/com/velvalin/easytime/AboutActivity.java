/*
 * Shows an about screen. On creation it fills text views with the Wi-Fi MAC address, the installed
 * package's version name (twice), and a version-date string resource, and it clears three other
 * fields. Both buttons reopen MenuActivity and close this screen, and the back key does nothing,
 * so those buttons are the only way out.
 */
package br.com.velvalin.easytime;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

public class AboutActivity extends Activity {

    public TextView macAddress;
    public TextView versao;
    public TextView dataVersao;
    public TextView txtVersao;
    public TextView registrado;
    public TextView codigoAtivacao;
    public TextView dataExp;

    public WifiInfo wifi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        macAddress = (TextView) findViewById(R.id.txMacAddress);
        versao = (TextView) findViewById(R.id.tx_versao);
        this.txtVersao = this.findViewById(R.id.txtVersao);
        dataVersao = (TextView) findViewById(R.id.tx_data_versao);
        registrado = (TextView) findViewById(R.id.textView10);
        codigoAtivacao = (TextView) findViewById(R.id.textView11);
        dataExp = (TextView) findViewById(R.id.textView12);


        // The application context supplies the WifiManager, and getConnectionInfo returns the
        // current connection's WifiInfo, which is kept in the wifi field.
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifi = wm.getConnectionInfo();

        macAddress.setText(wifi.getMacAddress().toString());

        try {
            // Both version views get the same versionName from the package manager. If the lookup
            // throws, the trace is printed and both views keep their layout text, because the
            // second line is never reached.
            versao.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
            this.txtVersao.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        dataVersao.setText(R.string.data_versao);
        // The registration, activation-code and expiry views are set to empty text.
        registrado.setText("");
        codigoAtivacao.setText("");
        dataExp.setText("");

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.about, menu);
        return true;
    }

    /**
     * Starts MenuActivity and finishes this one, so the about screen does not stay on the back
     * stack. btnVoltar does the same.
     */
    public void btnOk(View view) {
        startActivity(new Intent(AboutActivity.this, MenuActivity.class));
        finish();
    }

    /**
     * Back is swallowed, so the user can only leave through btnOk or btnVoltar.
     */
    @Override
    public void onBackPressed() {

    }

    @SuppressWarnings("UnusedParameters")
    public void btnVoltar(View view) {
        startActivity(new Intent(AboutActivity.this, MenuActivity.class));
        finish();
    }

}
