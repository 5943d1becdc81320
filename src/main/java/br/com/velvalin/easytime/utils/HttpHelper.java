/*
 * Sends and receives JSON over HttpURLConnection and uploads files as multipart requests through
 * the Apache HTTP client. GetJSON builds its address from the server_url preference via
 * getServerUrl and then delegates to GetJsonFromUrl. PostJSON and uploadFile instead take their
 * base address from the caller. Every call blocks until the response is read, so on Android it
 * must run off the main thread.
 */
package br.com.velvalin.easytime.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import br.com.velvalin.easytime.R;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class HttpHelper {

    private Context mContext;

    public HttpHelper(Context context) {
        this.mContext = context;
    }

    public JSONObject GetJSON(String URI) throws Exception {
        String url = getServerUrl();
        // Example: a stored value "srv" becomes "srv/api/" in getServerUrl, so the URI "Items"
        // gives "srv/api/Items".
        url = (url.endsWith("/")) ? url+ URI : url+"/"+ URI;

        return GetJsonFromUrl(url);
    }

    /**
     * Only status 200 yields a JSONObject; any other status returns null. Network and JSON errors
     * are not caught here and reach the caller. The body is decoded with the platform default
     * charset and joined line by line with "\n".
     */
    public JSONObject GetJsonFromUrl(String sUrl) throws Exception {
        URL url = new URL(sUrl);
        HttpURLConnection connection = null;
        BufferedReader reader = null;

        try {
            connection = (HttpURLConnection)url.openConnection();
            //setup connection
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-Type","application/json; charset=utf-8");
            connection.setConnectTimeout(25000);
            connection.setReadTimeout(60000);

            // getResponseCode sends the request and waits for the status line, so the headers and
            // timeouts above must be set before this call.
            if(connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder content = new StringBuilder();
                String line;
                while((line = reader.readLine()) != null) {
                    content.append(line).append("\n");
                }

                reader.close();

                return new JSONObject(content.toString());
            }
        } finally {
            if (connection != null && connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                connection.disconnect();
            }
        }

        return null;
    }

    /**
     * baseUrl is used as the base URL as given, with no "api/" suffix added. Unlike GetJsonFromUrl, all
     * exceptions are caught and printed, so a failure also returns null.
     */
    public JSONObject PostJSON(String URI, JSONObject json, String baseUrl) throws Exception {
        URL url = null;
        String sUrl;
        HttpURLConnection connection = null;

        // Joins the base and the URI with exactly one slash: "srv/" plus "Sync" gives "srv/Sync",
        // and "srv" gets the slash added.
        sUrl = (baseUrl.endsWith("/")) ? baseUrl + URI : baseUrl + "/" + URI;
        url = new URL(sUrl);

        try {
            connection = (HttpURLConnection) url.openConnection();
            //setup connection
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-Type","application/json; charset=utf-8");
            // The method, output flag and timeouts must be set before getOutputStream, which opens
            // the connection; after that they can't change.
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(45000);
            connection.setReadTimeout(60000);
            //send the POST out
            OutputStream os = new BufferedOutputStream(connection.getOutputStream());
            os.write(json.toString().getBytes());
            os.flush();
            os.close();

            // The status is read only after the body has been written and its stream closed, which
            // completes the request.
            if(connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                //open received data
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder content = new StringBuilder();
                String line;

                while((line = reader.readLine()) != null)
                    content.append(line).append("\n");

                reader.close();

                JSONObject result = new JSONObject(content.toString());
                connection.disconnect();
                return result;
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if(connection != null && connection.getResponseCode() == HttpURLConnection.HTTP_OK)
                connection.disconnect();
        }

        return null;
    }

    /**
     * Sends the file as a single multipart part named "someName", typed video/mp4 whatever its
     * contents. fromReading picks the endpoint path, which is appended to serverAddress as given,
     * and only that branch adds an Accept header. A missing file, a non-200 status or any
     * exception gives null.
     */
    public JSONObject uploadFile(String sourceFileUri, String serverAddress, boolean fromReading) {
        HttpClient httpClient = null;
        HttpPost httpPost = null;

        File inputFile = new File(sourceFileUri);

        // isFile is false both for a missing path and for a directory, so both are logged and end
        // in null.
        if(inputFile.isFile()) {
            try {
                httpClient = new DefaultHttpClient();

                if(fromReading) {
                    httpPost = new HttpPost(serverAddress + "/Upload/SendFile");
                    httpPost.setHeader("Accept", "application/json");
                } else {
                    httpPost = new HttpPost(serverAddress + "/SyncFile/PostVideoFile");
                }

                MultipartEntityBuilder builder = MultipartEntityBuilder.create();
                builder.addBinaryBody("someName", inputFile, ContentType.create("video/mp4"), inputFile.getName());
                HttpEntity entity = builder.build();

                httpPost.setEntity(entity);
                HttpResponse response = httpClient.execute(httpPost);

                if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                    StringBuilder content = new StringBuilder();
                    String line;

                    while ((line = reader.readLine()) != null)
                        content.append(line).append("\n");

                    reader.close();

                    return new JSONObject(content.toString());
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.e("uploadFile", "Source File not exist :" + inputFile.getAbsolutePath() + inputFile.getName());
        }

        return null;
    }

    private String getServerUrl() throws Exception {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext);
        String serverUrl = settings.getString("server_url", "");

        if (TextUtils.isEmpty(serverUrl) || ((serverUrl.toLowerCase(Locale.US)).trim()).equals("http://")) {
            throw new Exception(mContext.getString(R.string.settings_server_url_notfound_error));
        } else {
            serverUrl = serverUrl.endsWith("/") ? serverUrl : serverUrl + "/";
            serverUrl = (serverUrl.toLowerCase(Locale.US)).endsWith("api/") ? serverUrl : serverUrl + "api/";
        }

        return serverUrl;
    }
}
