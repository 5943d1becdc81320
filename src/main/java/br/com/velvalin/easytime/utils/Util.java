package br.com.velvalin.easytime.utils;

import android.app.AlertDialog;
import android.content.Context;

import br.com.velvalin.easytime.integration.SyncIntegrationUtils;

import org.json.JSONException;

import java.io.IOException;
import java.text.ParseException;
import java.util.Date;

/**
 * Message dialogs and the sync server's clock.
 */
public class Util {

    /**
     * Shows an AlertDialog with the given title, message and an OK button that closes it.
     */
    public static void mensagemExibir(Context context, String titulo, String mensagem) {
        new AlertDialog.Builder(context)
                .setTitle(titulo)
                .setMessage(mensagem)
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * The server's date and time, read from {endereco}/SyncData/GetDataHora as yyyy-MM-dd HH:mm:ss.
     */
    public static Date getDataHoraFromServer(String endereco) throws IOException, JSONException, ParseException {
        return DateFormatter.parseDBDT(SyncIntegrationUtils.GetWCF(endereco + "/SyncData/GetDataHora").trim());
    }
}
