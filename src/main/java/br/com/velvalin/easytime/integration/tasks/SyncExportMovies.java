/*
 * Uploads one video file in the background behind a non-cancellable spinner labelled "n / total".
 * doInBackground picks the server address from the configuration, calls the HTTP helper's upload,
 * and deletes the local file once the reply's "result" is 1. Failures land in one error field
 * instead of being thrown. onPostExecute then reports that field and calls the caller's CountStudy
 * after a failure or enviaVideos after success. A second method sends the same file as Base64
 * pages through a start, send and end exchange.
 */
package br.com.velvalin.easytime.integration.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.util.Base64;
import android.widget.Toast;

import br.com.velvalin.easytime.R;
import br.com.velvalin.easytime.SyncActivity;
import br.com.velvalin.easytime.model.ConfigData;
import br.com.velvalin.easytime.utils.HttpHelper;
import br.com.velvalin.easytime.utils.Util;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;

public class SyncExportMovies extends AsyncTask<Void, Void, Void> {
	
	/**
	 * Keeps only the first exception from the background work; onPostExecute reads it and then
	 * clears it.
	 */
	private Exception erro = null;
	private SyncActivity mCaller;
	private Context currentContext;
	private File fVideo;
	/**
	 * With videoSelecionado 2 and totalVideos 5, the dialog reads "Enviando vídeo 2 / 5 ...".
	 */
	private int videoSelecionado;
	private int totalVideos;
	ProgressDialog progressDlg;

	public SyncExportMovies(SyncActivity activity, Context currentContext, File fVideo, int videoSelecionado, int totalVideos) {
		this.mCaller = activity;
		this.currentContext = currentContext;
		this.fVideo = fVideo;
		this.videoSelecionado = videoSelecionado;
		this.totalVideos = totalVideos;
}

	@Override
	protected void onPreExecute() {
	    progressDlg = new ProgressDialog(currentContext);
	    progressDlg.setTitle("Easy Time");
	    progressDlg.setIcon(R.drawable.ic_launcher);
	    progressDlg.setCancelable(false);
	    progressDlg.setMessage("Enviando vídeo " + videoSelecionado + " / " + totalVideos + " ...");
	    progressDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER );
	    progressDlg.setProgress(0);
	    progressDlg.show();
	}

	@Override
	protected void onPostExecute(Void result) {
		// If the dialog is no longer showing, nothing is reported and neither callback below runs.
		if (!progressDlg.isShowing()) {
			return;
		}
		progressDlg.dismiss();

		if (this.erro != null) {
			String msg = this.erro.getMessage();
			if (msg == null) {
				msg = this.erro.getClass().getName();
			}
			Util.mensagemExibir(currentContext, "Erro",
				"Erro ao exportar vídeos: " + msg);
			//Zera a flag de erro..
			this.erro = null;
            mCaller.CountStudy();
		} else {
			Toast.makeText(currentContext, " Video Enviado com sucesso!", Toast.LENGTH_SHORT).show();
            mCaller.enviaVideos();
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			ConfigData cfg = new ConfigData().get(1);

			HttpHelper helper = new HttpHelper(currentContext);

			// This flag both picks the video server over the main address and is passed on to
			// uploadFile.
			boolean isToUpload = cfg.isConverter_video();
			String uploadServerAddress = null;

			if (isToUpload) {
				uploadServerAddress = cfg.getServerVideoAddress();
			} else {
				uploadServerAddress = cfg.getServerAddress();
			}
            JSONObject retorno = null ;
			// An upload failure is recorded and ends the task here, before the reply checks.
			try {
                retorno = helper.uploadFile(fVideo.getAbsolutePath(), uploadServerAddress, isToUpload);
			} catch (Exception e) {
				if (this.erro == null) {
					this.erro = e;
				}
				return null;
			}

			// A null reply becomes an exception so the outer catch records it like any other
			// failure.
			if (retorno == null) {
				throw new Exception("Erro na requisição. Ocorreu uma perda de conexão com o servidor durante o envio do vídeo.");
			}

			// getInt throws if "result" is missing; any value but 1 raises the server's "message"
			// as the error.
			int result = retorno.getInt("result");
			if (result != 1) {
				throw new Exception(retorno.getString("message"));
			}
			if (result == 1) {
				// The local file is removed only after the server confirms with 1, so a failed
				// upload leaves it in place.
				this.fVideo.delete();
			}
		} catch (Exception e) {
			if (this.erro == null) {
				this.erro = e;
			}
		}

		return null;
	}
	
	/**
	 * Envia o {@link File fileVideo} em páginas de 512 KB, codificadas em Base64,
	 * para que o servidor faça o 'merge' no back-end.
	 * */
	@SuppressWarnings("unused")
	private void postVideoFilePaginated(ConfigData cfg) {
		try {
			//Inicia a conexão e o servidor avisa qual a página que deve iniciar...
			byte[] file = null;
			try {
				// A read failure is recorded and the method returns before any request is sent.
				file = FileUtils.readFileToByteArray(this.fVideo);
			} catch (IOException e) {
				if (this.erro == null) {
					this.erro = e;
				}
				return;
			} catch (Exception e) {
				if (this.erro == null) {
					this.erro = e;
				}
				return;
			}

			int PAGE_SIZE = 512 * 1024;
			// Rounds up so a partial page counts: 1,200,000 bytes give ceil(1200000 / 524288) = 3
			// pages. An empty file gives 0, so the loop is skipped and EndSending follows
			// StartSending directly.
			int TOTAL_PAGES = (int)Math.ceil((double)file.length / (double)PAGE_SIZE);
			
            WifiManager wManager = (WifiManager) mCaller.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wInfo = wManager.getConnectionInfo();

            JSONObject postContent = new JSONObject();
            postContent.put("MacAddress", wInfo.getMacAddress());
			postContent.put("FileName", this.fVideo.getName());
			postContent.put("FileSize", file.length);
			postContent.put("PageSize", PAGE_SIZE);
			postContent.put("Zipped", false);
			postContent.put("TotalPages", TOTAL_PAGES);

			HttpHelper helper = new HttpHelper(currentContext);
			// StartSending returns the token that ties the pages together and the page to start
			// from, so sending can begin midway through the file.
			JSONObject result = helper.PostJSON("Upload/StartSending", postContent, cfg.getServerVideoAddress());

			String currentToken = result.getString("token");
			int initialPage = result.getInt("initialPage") - 1; //Subtrai um, pois o servidor numera as páginas a partir de 1

			for (int currentPage = initialPage; currentPage < TOTAL_PAGES; currentPage++) {
				byte[] fileContent = null;
				JSONObject sendDataParams = new JSONObject();
				
				// Page p spans bytes p*524288 to (p+1)*524288-1. For the 3-page file, the last
				// page runs from 1048576 to 1199999, 151424 bytes, and is marked "especial" rather
				// than "convencional".
				int initByte = currentPage * PAGE_SIZE;
				sendDataParams.put("InitByte", initByte);
				if (currentPage == TOTAL_PAGES - 1) {
					fileContent = Arrays.copyOfRange(file, initByte, file.length);
					sendDataParams.put("EndByte", file.length - 1);
					sendDataParams.put("Stupid", "especial");
				} else {
					int endByte = (currentPage + 1) * PAGE_SIZE;
					fileContent = Arrays.copyOfRange(file, initByte, endByte);
					sendDataParams.put("EndByte", endByte - 1);
					sendDataParams.put("Stupid", "convencional");
				}

				String data = Base64.encodeToString(fileContent, Base64.DEFAULT);
				sendDataParams.put("Token", currentToken);
				sendDataParams.put("CurrentPage", currentPage + 1);
				sendDataParams.put("TotalPages", TOTAL_PAGES);
				sendDataParams.put("Data", data);
				sendDataParams.put("DataLength", fileContent.length);

				result = helper.PostJSON("Upload/SendData", sendDataParams, cfg.getServerVideoAddress());
				// A page reported as failed stops the loop, so EndSending is not called and the
				// file stays.
				if (result.getBoolean("hasError")) {
					throw new Exception(result.getString("errorMessage"));
				}
			}
			JSONObject postFinish = new JSONObject();
			postFinish.put("Token", currentToken);
			result = helper.PostJSON("Upload/EndSending", postFinish, cfg.getServerVideoAddress());
			// The local file is deleted only when the server reports that it built the file.
			boolean isFileCreated = result.getBoolean("fileCreated"); 
			if (isFileCreated) {
				this.fVideo.delete();
			}
		} catch (Exception ex) {
			if (this.erro == null) {
				this.erro = ex;
			}
		}
	}
}
