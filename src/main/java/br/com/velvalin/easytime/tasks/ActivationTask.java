/*
 * Runs on a background thread through AsyncTask. It loads a ConfigData entry with get(1), creates
 * an ActivationRequest and returns no result.
 */
package br.com.velvalin.easytime.tasks;

import android.os.AsyncTask;

import br.com.velvalin.easytime.integration.entities.ActivationRequest;
import br.com.velvalin.easytime.model.ConfigData;

public class ActivationTask extends AsyncTask<Void, Void, Void> {
    private final String SERVICE_URI = "%s/EasyTimeActivation.svc/Activate";

    @Override
    protected Void doInBackground(Void... params) {
        ConfigData cfg = new ConfigData();
        cfg.get(1);
        new ActivationRequest();

        return null;
    }
}
