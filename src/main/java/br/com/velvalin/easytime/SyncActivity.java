/*
 * Drives data exchange with the server: importing everything, exporting studies, exporting the
 * stored .mp4 videos and editing the server addresses. CountStudy counts the studies and the .mp4
 * files in the video directory, writes both counts on the export buttons and resets the video
 * counters. It runs on every resume and whenever a task reports back through onPostExecute. Each
 * video export call handles only the first listed file. That file goes either straight to the
 * upload task or, when conversion is on in the config, through VideoConvertThread. The converter's
 * OK, error and log callbacks then upload the result, report the failure or update the progress
 * dialog.
 */
package br.com.velvalin.easytime;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.InflateException;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import br.com.velvalin.easytime.conversion.helpers.Globals;
import br.com.velvalin.easytime.conversion.threads.IVideoConvertCaller;
import br.com.velvalin.easytime.conversion.threads.VideoConvertThread;
import br.com.velvalin.easytime.db.DatabaseHelper;
import br.com.velvalin.easytime.integration.tasks.SyncExportMovies;
import br.com.velvalin.easytime.integration.tasks.SyncExportStudies;
import br.com.velvalin.easytime.integration.tasks.SyncImportAllTask;
import br.com.velvalin.easytime.model.ConfigData;
import br.com.velvalin.easytime.model.StudyData;
import br.com.velvalin.easytime.utils.FileHelper;
import br.com.velvalin.easytime.utils.Util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

public class SyncActivity extends FragmentActivity implements IVideoConvertCaller{

	/**
	 * Number of .mp4 files found by the last listing, paired with currentVideo, the 1-based
	 * position handed to the next upload; CountStudy resets both.
	 */
	private int totalVideos;
	private int currentVideo;
	private String[] foundVideos;
	// Variaveis utilizadas para envio e compactação de videos
	private List<String> listaVideos;
	private File videoDir;
	private Button btnExpEstudos;
	private Button btnExpVideos;
	private CheckBox importOperModel;
	/**
	 * Config record loaded by btnConfig for its dialog; onCreate works on a local copy of its own
	 * instead.
	 */
	private ConfigData config;
	public EditText txtServer;
	public EditText txtServerVideos;
	public TextView lblServerVideos;

	private AlertDialog alerta;

    /**variaveis de LOG da conversao**/
    private ArrayList<String> mLog;
    /**
     * Created by OpenProgressDialog when a conversion starts and set back to null by
     * CloseProgressDialog.
     */
    private ProgressDialog mProgressDialog;
    /**
     * The last error fragment shown, kept so that a later conversion error can dismiss it first.
     */
    private DialogFragment mDialogError;


    /** Instanciando a Activity **/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        try {
            // Fullscreen is requested before super.onCreate and setContentView, so the flags are
            // in place before any content exists.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_sync);
            // This local shadows the config field; the checkbox listener below writes to this
            // record, not to the one btnConfig loads.
            ConfigData config = new ConfigData().get(1);
            importOperModel = (CheckBox) findViewById(R.id.chkImportOperMod);
            // The checkbox mirrors the import-itinerary-operation flag and saves every change at
            // once.
            importOperModel.setChecked(config.isImportItineraryOperation());
            importOperModel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    config.setImportItineraryOperation(importOperModel.isChecked());
                    config.update();
                }
            });

            btnExpEstudos = (Button) findViewById(R.id.btn_export);
            btnExpVideos = (Button) findViewById(R.id.button3);

            TextView txtVersion = (TextView) findViewById(R.id.txtVersao);
            try {
                txtVersion.setText("Versão " + this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName);
            } catch (PackageManager.NameNotFoundException e1) {
                e1.printStackTrace();
            }
            mLog = new ArrayList<String>();


            // Counting writes on both export buttons, so it runs only after they have been found.
            CountStudy();
        }catch (Exception ex){
            // Any failure during setup is shown in a dialog, using the exception's class name when
            // it has no message.
            String msg = ex.getMessage();
            if (msg == null)
                msg = ex.getClass().getName();

            Util.mensagemExibir(this, "Erro", msg);
        }
	}// fim do onCreate

	/**
	 * Calcula o numero de estudos existentes
	 */
	public void CountStudy() {
		// For example, with 3 studies and 2 .mp4 files, the buttons read the export label followed
		// by (3) and the video label followed by (2).
		StudyData stData = new StudyData();
		List<StudyData> listaEstudo = stData.getAll();
        Resources resources = getResources();
		btnExpEstudos.setText(resources.getString(R.string.btn_export) + " ("
                + listaEstudo.size() + ")");

		videoDir = new File(FileHelper.getVideoDirPath());
		// File.list returns null when the directory is missing or unreadable, which leaves the
		// count at zero; the suffix test is case-sensitive, so .MP4 files are not counted.
		foundVideos = videoDir.list(new FilenameFilter() {

			public boolean accept(File dir, String filename) {
				return filename.endsWith(".mp4");
			}
		});// Fim do filename filter

		totalVideos = 0;
		// Because of this reset, positions restart at 1 each time the screen resumes or a task
		// reports back.
		this.currentVideo = 1;
		listaVideos = new ArrayList<String>();

		if (foundVideos != null) {
			totalVideos += foundVideos.length;
			for (String video : foundVideos) {
				listaVideos.add(video);
			}
		}
		btnExpVideos.setText(resources.getString(R.string.btn_export_videos) + " ("
				+ totalVideos + ")");
	}

	/** Inicialização do menu de opções **/
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.sync, menu);
		return true;
	}

	/** Configurações do sistema **/
	public void btnConfig(View v) {
		try {
			/** Obtendo configurações do sistema **/
			config = new ConfigData();
			config = config.get(1);

			/** Iniciando a mini aplicação **/
			View layout = getLayoutInflater().inflate(R.layout.display_config,	null);
			txtServer = (EditText) layout.findViewById(R.id.txtServDados);
			lblServerVideos = (TextView) layout.findViewById(R.id.lblServVideos);
			txtServerVideos = (EditText) layout.findViewById(R.id.txtServVideos);

			// Preenchendo campos de texto com as informações do sistema.
			txtServer.setText(config.getServerAddress());
			txtServerVideos.setText(config.getServerVideoAddress());
			// The video server fields are shown only when conversion is on; INVISIBLE keeps their
			// space in the layout.
			if (config.isConverter_video()) {
				lblServerVideos.setVisibility(View.VISIBLE);
				txtServerVideos.setVisibility(View.VISIBLE);
			} else {
				lblServerVideos.setVisibility(View.INVISIBLE);
				txtServerVideos.setVisibility(View.INVISIBLE);
			}
			layout.findViewById(R.id.btnConfirmar).setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// Confirm saves both addresses to the same record and leaves the dialog open.
					config.setServerAddress(txtServer.getText().toString());
					config.setServerVideoAddress(txtServerVideos.getText().toString());
					config.update();
					Toast.makeText(v.getContext(), "Salvo com sucesso!", Toast.LENGTH_SHORT).show();
				}
			});
			layout.findViewById(R.id.btnCancelar).setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					alerta.dismiss();
				}
			});
			layout.findViewById(R.id.btnSincronizar).setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
                    // The database is reset first and the full import is started afterwards; the
                    // dialog closes without waiting for the import.
                    DatabaseHelper databaseHelper = new DatabaseHelper(view.getContext());
                    databaseHelper.resetaBanco();
                    SyncImportAllTask syncImportAllTask =  new SyncImportAllTask(v.getContext());
					syncImportAllTask.execute();
					alerta.dismiss();
				}
			});

			/** Obtendo referência para builder **/
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setView(layout);
			alerta = builder.create();
			alerta.show();

		} catch (InflateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Método utilizado para sincronizar e atualizar os dados de estudo com o
	 * servidor.
	 */
	public void btnImportar(View v) {
        // Starts the full import without resetting the database, unlike the Sincronizar button in
        // the config dialog.
        SyncImportAllTask syncImportAllTask = new SyncImportAllTask(v.getContext());
        syncImportAllTask.execute();
	}


	public void btnExportVideo(View v){
        try {
            enviaVideos();
        }catch (Exception ex){
            String msg = ex.getMessage();
            if (msg == null)
                msg = ex.getClass().getName();

            Util.mensagemExibir(this, "Erro", msg);
        }
    }
	/**
	 * Método para envio de videos para o servidor
	 */
	public void enviaVideos() {
		try {
        // The directory is listed again here, so files added or removed since CountStudy are taken
        // into account.
        videoDir = FileHelper.getVideoDir();
        if (videoDir != null){
            foundVideos = videoDir.list(new FilenameFilter() {

                public boolean accept(File dir, String filename) {
                    return filename.endsWith(".mp4");
                }
            });// Fim do filename filter

            // A null listing is treated as an unreadable directory: a toast is shown and the
            // counts are refreshed.
            if (foundVideos == null) {
                Toast.makeText(this, "Erro ao obter diretório de vídeos.", Toast.LENGTH_SHORT).show();
                CountStudy();
                return;
            }

            listaVideos = new ArrayList<String>();
            if (foundVideos.length > 0){
                for (String video : foundVideos) {
                    listaVideos.add(video);
                }

                // Only the first listed file is handled per call; with a.mp4 and b.mp4 listed in
                // that order, only a.mp4 is sent or converted now.
                File video = new File(this.videoDir + "/" + listaVideos.get(0));
                if (new ConfigData().get(1).isConverter_video()) {
                    // videoConvertOK sends the converted file on.
                    OpenProgressDialog(getString(R.string.video_progress_message));
                    // the error report holds this conversion's lines alone
                    mLog.clear();
                    // The output goes into the same directory with a conv_ prefix, so clip.mp4
                    // becomes conv_clip.mp4, and its upload waits for videoConvertOK.
                    new VideoConvertThread().convert(this, video.getAbsolutePath(), new File(videoDir, "conv_" + video.getName()).getAbsolutePath());
                    return;
                }
                // currentVideo++ passes the current position and then advances it; with
                // totalVideos at 3, this task receives 1 and 3, and the next one 2 and 3.
                SyncExportMovies syncExportMovies = new SyncExportMovies(this,  this, video, currentVideo++, totalVideos);
                syncExportMovies.execute();
            }else{
                Toast toastEnvio = Toast.makeText(this," Todos os videos foram enviados!", Toast.LENGTH_SHORT);
                toastEnvio.show();
                CountStudy();
            }
        }else{
            Toast.makeText(this, "Erro ao obter diretório de vídeos.", Toast.LENGTH_SHORT).show();
            CountStudy();
        }
        }catch (Exception e){
            // Errors are only printed, and the screen shows no message.
            e.printStackTrace();
        }
	}

	/**
	 * Método executado ao clicar no botão Enviar do layout activity_sync. O
	 * método cria uma tarefa que envia os estudos para o servidor.
	 */
	public void btnExportEstudos(View v) {
        // This activity is passed as the task's first argument. CountStudy runs as soon as the
        // task starts, so the count can include studies not yet sent; onPostExecute counts again
        // when a task reports back.
        SyncExportStudies syncExportStudies = new SyncExportStudies(this, v.getContext());
        syncExportStudies.execute();
        CountStudy();
	}

	/**
	 * Método executado ao clicar no botão Voltar
	 * 
	 * @param view
	 *            View permite interagir com os elementos gráficos da tela
	 */
	public void btnVoltar(View view) {
		// Returns by starting MenuActivity and finishing this one, since the back key does nothing
		// here.
		startActivity(new Intent(this, MenuActivity.class));
		this.finish();
		System.gc();
	}


	@Override
	protected void onDestroy() {
        super.onDestroy();
	}

	@Override
    protected void onResume() {
        super.onResume();
        // Counts and video positions are rebuilt every time the screen returns to the foreground.
        CountStudy();
    }

    @Override
    public void onPostExecute(Void result) {
        // Called through the caller interface; it rebuilds the counts and resets the video
        // positions.
        CountStudy();
    }

    @Override
    public void videoConvertOK(final String originalfile, final String convertedFile) {

        // The original is deleted only when both files exist, so a missing output keeps the source
        // video.
        File originFile = new File(originalfile);
        File finalFile = new File(convertedFile);

        if (originFile.exists() && finalFile.exists())
            originFile.delete();

        // The converted file is uploaded under the next position, and only then is the progress
        // dialog closed.
        SyncExportMovies syncExportMovies = new SyncExportMovies(this, this, finalFile, currentVideo++, totalVideos);
        syncExportMovies.execute();
        CloseProgressDialog();
    }

    /**
     * Dismisses the dialog when it is showing; finally clears the field even when dismiss throws,
     * so OpenProgressDialog will build a new dialog next time.
     */
    private void CloseProgressDialog(){
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing())
                mProgressDialog.dismiss();

        }catch (Exception ex){
            ex.printStackTrace();
        }finally {
            mProgressDialog = null;
        }
    }

    @Override
    public void videoConvertError(final String exceptionMsg) {
        CloseProgressDialog();

        // The message appears in a dialog and also in an ErrorFragment, together with every log
        // line gathered for this conversion joined by newlines.
        Globals.showDialog(this, exceptionMsg, 0, null, null);

        String tempLog = "";
        for ( String log : mLog)
            tempLog = tempLog + log + "\n";

        // Any earlier error fragment still shown is dismissed before a new one replaces it.
        if (mDialogError != null && mDialogError.isAdded())
            mDialogError.dismiss();

        mDialogError = ErrorFragment.newInstance(exceptionMsg, tempLog);
        mDialogError.show(getSupportFragmentManager(), "error");


    }

    @Override
    public void videoConvertLog(final String log) {
        // The progress text follows each log line, and the line is kept for a possible error
        // report.
        UpdateProgressDialog(log);
        mLog.add(log);
    }

    @Override
    public Context getContext() {
        // The converter is given the base context rather than the activity itself.
        return getBaseContext();
    }

    private void OpenProgressDialog(String msg){
        // A dialog is created only when none exists, so repeated calls do not stack dialogs.
        if (mProgressDialog == null)
            mProgressDialog = ProgressDialog.show(this, "", msg);

    }
    private void UpdateProgressDialog(final String msg){

        // Log callbacks may arrive off the main thread; runOnUiThread runs the dialog update on
        // it, and a dialog that is closed or missing is left alone.
        runOnUiThread(new Runnable() {  // UI code goes here

            @Override
            public void run() {

                try {
                    if (mProgressDialog != null && mProgressDialog.isShowing())
                        mProgressDialog.setMessage(msg);
                }catch (Exception ex){
                    ex.printStackTrace();
                }

            }
        });


    }

    @Override
    public void onBackPressed() {
        // The back key is swallowed; btnVoltar leads to MenuActivity instead.
        return;
    }
}// FIM DO RESTRO DA CLASSE
