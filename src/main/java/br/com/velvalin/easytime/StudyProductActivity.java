/*
 * Drives a time-study screen: the user picks product, sector, process, operation and machine
 * through searchable dialogs, chooses one of three modes with radio buttons, then starts a
 * chronometer and taps element buttons to log timed records. In the default mode each tap stores
 * the minutes since the previous record against that element; with rbModelagem (emAmostra) one
 * element is timed from start to stop; with rbPadronizado (emEstudoPadronizado) one press saves
 * the study with zero times. Stopping computes the standard time through calculaTempoPadrao or
 * calcularResumoAmostras, and finalizarEstudo turns the shared state (listaElementos,
 * listRegistros, tempoInicio, tempoFinal, the Estranho totals and the selected ids) into
 * StudyData, ElementoData and RegistroData inserts. With video capture configured, the
 * SurfaceHolder callbacks open and preview the camera, btnIniciar prepares and starts a
 * MediaRecorder, and a pause deletes the file unless manterArquivoDeVideo was set.
 */
package br.com.velvalin.easytime;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import br.com.velvalin.easytime.adapter.EsforcoAdapter;
import br.com.velvalin.easytime.adapter.HabilidadeAdapter;
import br.com.velvalin.easytime.adapter.MaquinaAdapter;
import br.com.velvalin.easytime.adapter.ModelAdapter;
import br.com.velvalin.easytime.adapter.OperacaoAdapter;
import br.com.velvalin.easytime.adapter.ProcessoAdapter;
import br.com.velvalin.easytime.adapter.RegistroAdapter;
import br.com.velvalin.easytime.adapter.SetorAdapter;
import br.com.velvalin.easytime.model.ConfigData;
import br.com.velvalin.easytime.model.ElementoData;
import br.com.velvalin.easytime.model.EsforcoData;
import br.com.velvalin.easytime.model.HabilidadeData;
import br.com.velvalin.easytime.model.MachineEquipamentData;
import br.com.velvalin.easytime.model.ModelData;
import br.com.velvalin.easytime.model.OperationData;
import br.com.velvalin.easytime.model.ProcessData;
import br.com.velvalin.easytime.model.RegistroData;
import br.com.velvalin.easytime.model.SectorData;
import br.com.velvalin.easytime.model.StudyData;
import br.com.velvalin.easytime.utils.Elemento;
import br.com.velvalin.easytime.utils.FileHelper;
import br.com.velvalin.easytime.utils.Registro;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Serves as the SurfaceHolder.Callback registered on the CameraView surface in onCreate, so the
 * camera's lifetime follows that surface; its View.OnClickListener method does nothing, and the
 * screen's actions are the public methods that take a View.
 */
public class StudyProductActivity extends FragmentActivity implements View.OnClickListener, SurfaceHolder.Callback  {

	private RadioGroup rbGroup;
	private RadioButton rbProducao;
	private RadioButton rbModelagem;
    private RadioButton rbPadronizado;
	
	public EditText txtVersaoEstudo;
    private Button btnProduto;
    public EditText txtProduto;
	private Button btnSetor;
	public EditText txtSetor;
	private Button btnProcesso;
	public EditText txtProcesso;
	private Button btnOperacao;
	public EditText txtoperacao;
    private Button btnMaquina;
	public EditText txtMaquina;
    private Button btnProdDD;
    private Button btnConfiguracoes;
	private Button btnVoltar;
	public EditText txtObservacao;
    public EditText txtOperador;
    public EditText txtComplemento;
    private Button btnTabela;

	private Button btnReiniciar;
	private Button btnIniciar;
    private Button btnEstranho;
	private Button btnFinalizar;
	private Button btnCancelar;
	private Button btnNovaCrono;
	private Button btnElemento;
	private Button btnElemento1;
	private Button btnElemento2;
	private Button btnElemento3;
	private Button btnElemento4;
	private Button btnElemento5;
	private Button btnElemento6;
	private Button btnElemento7;
	private Button btnElemento8;
	private Button btnElemento9;
	private Button btnElemento10;
	private Button btnElemento11;
	private Button btnElemento12;
	/**
	 * Elements of the current study. Ids 1 to 12 match the number in each element button's hint
	 * and id 13 is the Estranho element appended by btnEstranho; in the emAmostra and
	 * emEstudoPadronizado modes the first entry is the only regular element, and
	 * calcularResumoAmostras and finalizarEstudo read index 0.
	 */
	public List<Elemento> listaElementos = new ArrayList<>();
	/**
	 * Order number given to each Registro; zeroed when a run starts and raised by one for every
	 * element tap and every Estranho record, so two taps followed by one Estranho get the orders
	 * 1, 2 and 3.
	 */
	private int countRegistro;
	/**
	 * Working values of the last standard-time calculation, in minutes except avalRitmo (a factor)
	 * and tolerancia (a percentage); tempoPadraoTotal is what finalizarEstudo stores, and paresDia
	 * and paresHora are the configured available minutes divided by the standard time.
	 */
	private double tempoBase;
	private double avalRitmo;
	private double tolerancia;
	private double tempoNormal;
	private double tempoPadrao;	
	private double tempoPadraoTotal;
    private double paresDia;
    private double paresHora;
	private Chronometer cronReg;
	/**
	 * tempoInicio and tempoFinal bracket a run and their difference in milliseconds is the stored
	 * study time, so outside emEstudoPadronizado finalizarEstudo needs a run that was both started
	 * and stopped.
	 */
	private Date tempoInicio;
	private Date tempoFinal;
    /**
     * Start of an open Estranho interval in the emAmostra mode, set by the first btnEstranho press
     * and read by the second.
     */
    private Date tempoEstranhoIni;
	/**
	 * Moment of the previous record, or of the start; each element tap and each default-mode
	 * Estranho record measures its time from here and then moves it forward, so consecutive
	 * records do not overlap.
	 */
	private Date tempoAnterior;
	/**
	 * Sum of the minutes of the default-mode records in the current run; zeroed at each start.
	 */
	private double tempoTotal;
	/**
	 * Records of the current run in tap order; finalizarEstudo copies them to RegistroData,
	 * matching each by its element id. adapRegistro receives the same Registro objects for display
	 * but keeps its own list, so the resets clear both.
	 */
	private List<Registro> listRegistros;
	private TextView txtTempoPadrao;
	private ModelAdapter adapModel;
	private OperacaoAdapter adapOperacao;
	private MaquinaAdapter adapMaquina;
	private RegistroAdapter adapRegistro;
	private SetorAdapter adapSetor;
	private ProcessoAdapter adapProcesso;
    /**
     * Mode flags set by btnModelagem and btnPadronizado; each of those methods clears the other
     * flag when it sets its own, and both false means the default mode with up to twelve elements.
     */
    private boolean emAmostra;
    private boolean emEstudoPadronizado;
	/**
	 * The dialog opened last; list item clicks, cancel buttons and the element editor dismiss
	 * whatever it refers to, so every opener assigns it right before show().
	 */
	private AlertDialog alerta;
	/**
	 * Validation dialog shown over the configuration dialog, kept apart from alerta so that
	 * dismissing it leaves the configuration dialog open.
	 */
	private AlertDialog alertaMsg;
	private ConfigData config;
	private TextView txStatus;
    public EditText editAutoComplete;
    private ListView lstModelos;
    private ListView lstSetores;
    private ListView lstProcessos;
    private ListView lstOperacoes;
    private ListView lstMaquinas;
	/**
	 * Minutes spent in Estranho records during the run, subtracted from the elapsed time in the
	 * single-element storage and calculation; teveTempoEstranho tells whether any Estranho record
	 * exists.
	 */
	private double tempoEstranho = 0;
	private boolean teveTempoEstranho = false;
    /**
     * Set once the Estranho element has been appended to listaElementos, so repeated presses of
     * btnEstranho add it only once per run; cleared by the reset methods.
     */
    private boolean inicEstranho;
    /**
     * True between starting and stopping a run; while it is set addElemento logs a record instead
     * of opening the element editor, and btnNovaCrono stops the running chronometer before saving.
     */
    private boolean inicEstudo;
    /**
     * Database ids of the header selections, taken from the chosen items; dependent ones go back
     * to 0 when an upstream dialog is reopened, and the process and operation searches pass the
     * ids chosen above them.
     */
    private int idProduto;
    private int idSetor;
    private int idProcesso;
    private int idOperacao;
    private int idMaquina;
	
	//cria o objeto que grava video na camera da ativity
	private CamcorderProfile camcorderProfile;
	/**
	 * Opened in surfaceCreated and released in surfaceDestroyed, only when usecamera is true;
	 * otherwise it stays null, and every camera call in this class sits behind a usecamera or
	 * previewRunning check.
	 */
	private Camera camera;
	public static final String LOGTAG = "VIDEOCAPTURE";
	private SurfaceHolder holder;
	private MediaRecorder recorder;
	/**
	 * Copied from the configuration only in onCreate, so changing the capture switch in btnConfig
	 * takes effect the next time the activity is created.
	 */
	boolean usecamera;
	/**
	 * True from just before recorder.start() until the recording is stopped, reset or fails to
	 * start; surfaceDestroyed and the stop branch of btnIniciar call recorder.stop() only while it
	 * is set.
	 */
	boolean recording = false;
    public Switch capVideo;
    public Switch swQueryFromStart;
    public Switch swConversao;
    public EditText tempMaxFilm;
    public Spinner spinner_unidade_obs;
    public RadioButton qualidadeAlta;
    public RadioButton qualidadeBaixa;
    /**
     * Full path of the current video file, used to delete it; cleared by btnNovaCrono after a
     * save, so a later pause finds no file to remove.
     */
    private String nomeVideo;
    /**
     * File name alone, linked to the study by finalizarEstudo when capture is on.
     */
    private String nomeSimplesVideo;
    boolean previewRunning = false;
    /**
     * Decides whether deletaArquivoDeVideoIndesejado keeps the file: set when recording is stopped
     * normally, reaches its maximum length or the media server dies, and cleared when recording
     * starts, on cancel and when saving without capture.
     */
    boolean manterArquivoDeVideo = false;
    /**
     * True until calculaTempoPadrao finds a regular element (not id 13) with observations; while
     * it is true finalizarEstudo stores the run as one element holding the whole study time, which
     * also covers a default-mode run stopped without any tap.
     */
    boolean naoTeveRegistro = true;

    /**
     * Reads the configuration, picks a recording profile, hooks the preview surface and binds
     * every view the other methods use; Finalizar and Nova Crono start disabled because there is
     * nothing to save before a run has stopped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_study_product);
        setTitle(getString(R.string.titulo_estudo_tempo));

        // The configuration is the row with id 1; it is read again in btnConfig and in both
        // calculation methods, so values saved from the settings dialog reach the calculations
        // without recreating the activity.
        config = new ConfigData().get(1);
        usecamera = config.isCapVideo();

        // 480p is tried first and the low-quality profile is used when obtaining it throws; the
        // chosen profile also sizes the preview in surfaceChanged and btnNovaCrono, so preview and
        // recording share the same dimensions.
        try {
            camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
        } catch (Exception e){
            camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_LOW);
        }
        // Forces the MPEG-4 container so the output matches the .mp4 extension given by
        // createVideoFile.
        camcorderProfile.fileFormat=MediaRecorder.OutputFormat.MPEG_4;

        SurfaceView cameraView = (SurfaceView) findViewById(R.id.CameraView);
        holder = cameraView.getHolder();
        // Registers this activity for the surface lifecycle: surfaceCreated opens the camera,
        // surfaceChanged reapplies the preview settings and surfaceDestroyed releases everything
        // and finishes the screen.
        holder.addCallback(this);
        // Push buffers were required for camera preview surfaces on old platform versions; newer
        // versions ignore this setting.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        TextView txtUsuarioConectado = (TextView) findViewById(R.id.txtUsuarioConectado);
        txStatus = (TextView) findViewById(R.id.txStatus);
        // Shows the name stored under the Usuario preference, or an empty text when the key is
        // absent.
        txtUsuarioConectado.setText(settings.getString("Usuario", ""));

        btnReiniciar = (Button) findViewById(R.id.btnReiniciar);
        btnIniciar = (Button) findViewById(R.id.btnIniciar);
        btnEstranho = (Button) findViewById(R.id.btnEstranho);
        btnFinalizar = (Button) findViewById(R.id.btnFinalizar);
        btnFinalizar.setEnabled(false);
        btnCancelar = (Button) findViewById(R.id.btnCancelarAtual);
        btnNovaCrono = (Button) findViewById(R.id.btnNovaCrono);
        btnNovaCrono.setEnabled(false);
        btnElemento1 = (Button) findViewById(R.id.btnElemento1);
        btnElemento2 = (Button) findViewById(R.id.btnElemento2);
        btnElemento3 = (Button) findViewById(R.id.btnElemento3);
        btnElemento4 = (Button) findViewById(R.id.btnElemento4);
        btnElemento5 = (Button) findViewById(R.id.btnElemento5);
        btnElemento6 = (Button) findViewById(R.id.btnElemento6);
        btnElemento7 = (Button) findViewById(R.id.btnElemento7);
        btnElemento8 = (Button) findViewById(R.id.btnElemento8);
        btnElemento9 = (Button) findViewById(R.id.btnElemento9);
        btnElemento10 = (Button) findViewById(R.id.btnElemento10);
        btnElemento11 = (Button) findViewById(R.id.btnElemento11);
        btnElemento12 = (Button) findViewById(R.id.btnElemento12);
        btnTabela = (Button) findViewById(R.id.btnTabela);
        txtComplemento = (EditText) findViewById(R.id.txtComplemento);
        txtVersaoEstudo = (EditText) findViewById(R.id.txtVersaoEstudo);

        btnProduto = (Button) findViewById(R.id.btnProduto);
        btnSetor = (Button) findViewById(R.id.btnSetor);
        btnProcesso = (Button) findViewById(R.id.btnProcesso);
        btnOperacao = (Button) findViewById(R.id.btnOperacao);
        btnMaquina = (Button) findViewById(R.id.btnMaquina);
        btnProdDD = (Button) findViewById(R.id.btnProdDD);
        btnConfiguracoes = (Button) findViewById(R.id.btnConfiguracoes);
        btnVoltar = (Button) findViewById(R.id.btnVoltar);

        txtProduto = (EditText) findViewById(R.id.txtProduto);
        txtSetor = (EditText) findViewById(R.id.txtSetor);
        txtProcesso = (EditText) findViewById(R.id.txtProcesso);
        txtoperacao= (EditText) findViewById(R.id.txtOperacao);
        txtMaquina = (EditText) findViewById(R.id.txtMaquina);
        txtTempoPadrao = (TextView) findViewById(R.id.txtValTempPadrao);

        txtOperador = (EditText) findViewById(R.id.txtOperador);
        txtObservacao =(EditText) findViewById(R.id.txtObservacao);

        cronReg = (Chronometer) findViewById(R.id.chronoReg);

        //Evita que o teclado apareça automaticamente
        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The first call hides a keyboard that is already shown and the second keeps the window's
        // soft input hidden whenever it gains focus, so both are needed.
        inputManager.hideSoftInputFromWindow(txtObservacao.getWindowToken(), 0);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        ListView lvRegistros = (ListView) findViewById(R.id.listElemenEstudos);
        listRegistros = new ArrayList<Registro>();
        ArrayList<Registro> listaRegistros = new ArrayList<Registro>();
        // The adapter is created once with its own empty list, separate from listRegistros; each
        // record is later added to both, and the reset methods clear both.
        if(lvRegistros.getAdapter() == null){
            adapRegistro = new RegistroAdapter(this, listaRegistros);
            lvRegistros.setAdapter(adapRegistro);
        }

        rbGroup = (RadioGroup) findViewById(R.id.group1);
        rbProducao = (RadioButton) findViewById(R.id.rbProducao);
        rbModelagem = (RadioButton) findViewById(R.id.rbModelagem);
        rbPadronizado = (RadioButton) findViewById(R.id.rbPadronizado);

        try {
            TextView txtVersao = (TextView) findViewById(R.id.txtVersao);
            // Shows the installed version name; if the package lookup fails the label is left as
            // it is and the error is only printed.
            txtVersao.setText("Versão " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Does nothing; the screen's buttons are handled by the public methods that take a View.
     */
    @Override
    public void onClick(View view) {
    }

    /**
     * Builds a new MediaRecorder for one run, because a released recorder cannot be used again.
     * The calls follow the order MediaRecorder requires: preview surface and camera, then audio
     * and video sources before setProfile, then output file and limits, with prepare() last;
     * btnIniciar calls this before starting the chronometer and the recording.
     */
    private void prepareRecorder() {
        recorder = new MediaRecorder();
        recorder.setPreviewDisplay(holder.getSurface());

        // The camera must be unlocked before the recorder can take it; without capture no camera
        // is open, and the recorder keeps the default video source with no camera object.
        if(usecamera) {
            camera.unlock();
            recorder.setCamera(camera);
        }

        recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
        recorder.setVideoSource(MediaRecorder.VideoSource.DEFAULT);
        // setProfile applies the profile's format, frame size, frame rate and bit rates in one
        // call, including the MPEG-4 format set in onCreate.
        recorder.setProfile(camcorderProfile);
        try {
            // createVideoFile also sets nomeSimplesVideo; both names are kept so the file can be
            // deleted by path and linked to the study by name. If the file cannot be created the
            // activity is asked to finish.
            File arquivo = createVideoFile();
            this.nomeVideo = arquivo.toString();
            this.nomeSimplesVideo = arquivo.getName();
            recorder.setOutputFile(this.nomeVideo);
        } catch (IOException e) {
            Log.e(LOGTAG, "Couldn't create file");
            e.printStackTrace();
            finish();
        }

        // The configured filming time is in minutes while setMaxDuration takes milliseconds: 5
        // minutes gives 5 × 60 000 = 300 000 ms.
        recorder.setMaxDuration(this.config.getTempoFilmagem() * (1000 * 60));
        recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {

            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
                // When the maximum length is reached the recording ends by itself: the file is
                // kept, the preview stops and the recorder is released, while the chronometer and
                // the study keep running.
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    recorder.reset();
                    recording = false;
                    manterArquivoDeVideo = true;
                    if (previewRunning) {
                        camera.stopPreview();
                        previewRunning = false;
                    }
                    recorder.release();
                }
            }
        });

        recorder.setOnErrorListener(new  MediaRecorder.OnErrorListener() {

            @Override
            public void onError(MediaRecorder mr, int what, int extra) {
                // A media server failure is handled like the maximum-length case, and the file
                // written so far is kept.
                if (what == MediaRecorder.MEDIA_ERROR_SERVER_DIED) {
                    recorder.reset();
                    recording = false;
                    manterArquivoDeVideo = true;
                    if (previewRunning) {
                        camera.stopPreview();
                        previewRunning = false;
                    }
                    recorder.release();
                }
            }
        });
        // A failed prepare asks the activity to finish, just as a failed file creation does.
        try {
            recorder.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            finish();
        } catch (IOException e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Deletes the current video file unless it was marked to be kept; with no file name recorded
     * (no recording yet, or after btnNovaCrono cleared it) nothing happens.
     */
    private void deletaArquivoDeVideoIndesejado() {
        if (!manterArquivoDeVideo && this.nomeVideo != null) {
            File arquivo = new File(this.nomeVideo);
            if (arquivo.exists()) {
                arquivo.delete();
            }
        }
    }

    /**
     * Any pause, such as leaving the screen during a run, removes a recording that was not kept; a
     * started recording counts as unkept until it is stopped, so its file is deleted here.
     */
    @Override
    protected void onPause() {
        super.onPause();
        deletaArquivoDeVideoIndesejado();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.e(LOGTAG, "surfaceChanged");

        // Runs only when not recording, so the camera is not reconfigured while the recorder holds
        // it; the preview is stopped, set to the recording profile's frame size and rate, and
        // started again.
        if (!recording && usecamera) {
            if (previewRunning){
                camera.stopPreview();
            }

            try {
                Camera.Parameters p = camera.getParameters();
                p.setPreviewSize(camcorderProfile.videoFrameWidth, camcorderProfile.videoFrameHeight);
                p.setPreviewFrameRate(camcorderProfile.videoFrameRate);
                camera.setParameters(p);
                camera.setPreviewDisplay(this.holder);
                camera.startPreview();
                previewRunning = true;
            }
            catch (IOException e) {
                Log.e(LOGTAG,e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the default camera (the first back-facing one) and starts its preview as soon as the
     * surface exists; an IOException while attaching the surface is only logged and previewRunning
     * stays false.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.e(LOGTAG, "surfaceCreated");
        if(usecamera) {
            camera = Camera.open();
            try {
                camera.setPreviewDisplay(this.holder);
                camera.startPreview();
                previewRunning = true;
            } catch (IOException e) {
                Log.e(LOGTAG, e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Losing the surface ends the screen: a recording in progress is stopped, the recorder and
     * camera are released and the activity finishes.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.e(LOGTAG, "surfaceDestroyed");
        // A running recording is stopped before release so the file is finalized first.
        if (recording) {
            recorder.stop();
            recording = false;
        }

        if(recorder!=null)
            recorder.release();

        if(usecamera)
        {
            previewRunning = false;
            camera.release();
        }
        finish();
    }

	/**
	 * Collects one message per missing header field, and an empty list lets btnIniciar go on. The
	 * machine is checked only when the configuration requires it, and elements only in the default
	 * mode, because the other two modes create their own element.
	 */
	private List<String> verificaPreenchido() {
		List<String> listaMsg = new ArrayList<>();
		if (txtProduto.getText().toString().isEmpty())
			listaMsg.add("Campo Produto vazio");
		if (txtSetor.getText().toString().isEmpty())
			listaMsg.add("Campo Setor vazio");
		if (txtProcesso.getText().toString().isEmpty())
			listaMsg.add("Campo Processo vazio");
		if (txtoperacao.getText().toString().isEmpty())
			listaMsg.add("Campo Operação vazio");
        if (config.isRequiredStudyMachineEquipment()){
            if (txtMaquina.getText().toString().isEmpty())
				listaMsg.add("Campo Maquina vazio");
        }
		if (!emAmostra && !emEstudoPadronizado) {
			if (listaElementos.isEmpty()) {
				listaMsg.add("Nenhum Elemento foi selecionado");
			}
		}
		return listaMsg;
	}

    /**
     * Opens a search dialog for the product. The list starts empty and each edit of the search
     * text queries ModelData and replaces the adapter, so clearing the text empties the list;
     * choosing an item writes the product into the field, stores its id and closes the dialog. Any
     * exception while building the dialog is swallowed and nothing opens.
     */
    public void btnProduto(View v){
        try {
            LayoutInflater dialogInflater = (LayoutInflater) getBaseContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View dialogLayout = dialogInflater.inflate(R.layout.lista_autocomplete, null);
            this.adapModel = new ModelAdapter(dialogLayout.getContext(), new ArrayList<ModelData>());
            this.lstModelos = (ListView) dialogLayout.findViewById(R.id.listaAutoComplete);
            this.lstModelos.setTextFilterEnabled(true);
            this.lstModelos.setAdapter(this.adapModel);
            this.lstModelos.setFastScrollEnabled(true);
            this.lstModelos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    ModelData modelo = (ModelData) adapterView.getItemAtPosition(i);
                    // An item with reference R10 and name Sandal is shown as "R10 - Sandal".
                    txtProduto.setText(String.format("%1$s - %2$s", modelo.getReference(), modelo.getName()));
                    idProduto = modelo.getId();
                    alerta.dismiss();
                }
            });

            this.editAutoComplete = (EditText) dialogLayout.findViewById(R.id.editBusca);
            this.editAutoComplete.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    List<ModelData> codigos = new ArrayList<>();
                    if (s != null && s.toString() != null && s.toString().length() > 0) {
                        ModelData data = new ModelData();
                        codigos = data.getFilteredForAutoComplete(s.toString(), config.isQueryFromStart());
                    }
                    // A fresh adapter is built for each change instead of updating the old one, so
                    // the list shows only the result of the latest query.
                    adapModel = new ModelAdapter(dialogLayout.getContext(), codigos);
                    lstModelos.setAdapter(adapModel);
                }
            });

            dialogLayout.findViewById(R.id.btnCancelarAlert).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alerta.dismiss();
                }
            });

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Escolha o Produto");
            // Not cancelable by the back key or an outside touch, so it closes only through an
            // item choice or the cancel button.
            builder.setCancelable(false);
            builder.setView(dialogLayout);
            alerta = builder.create();
            alerta.show();

            // With itinerary import on, process and operation depend on the product, so both are
            // cleared as soon as this dialog opens, even if it is then cancelled.
            if (config.isImportItineraryOperation()) {
                txtProcesso.setText("");
                this.idProcesso = 0;
                txtoperacao.setText("");
                this.idOperacao = 0;
            }
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    /**
     * Same search dialog for the process; with itinerary import on the query is narrowed by the
     * chosen product and sector ids, and opening it clears the operation, whose search uses the
     * process id.
     */
    public void btnProcesso(View v){
        try {
            LayoutInflater dialogInflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View dialogLayout = dialogInflater.inflate(R.layout.lista_autocomplete, null);
            this.adapProcesso = new ProcessoAdapter(dialogLayout.getContext(), new ArrayList<ProcessData>());
            this.lstProcessos = (ListView) dialogLayout.findViewById(R.id.listaAutoComplete);
            this.lstProcessos.setTextFilterEnabled(true);
            this.lstProcessos.setAdapter(this.adapProcesso);
            this.lstProcessos.setFastScrollEnabled(true);
            this.lstProcessos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    ProcessData processo = (ProcessData) adapterView.getItemAtPosition(i);
                    txtProcesso.setText(processo.getName());
                    idProcesso = processo.getId();
                    alerta.dismiss();
                }
            });

            this.editAutoComplete = (EditText) dialogLayout.findViewById(R.id.editBusca);
            this.editAutoComplete.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    List<ProcessData> codigos = new ArrayList<>();
                    if (s != null && s.toString() != null && s.toString().length() > 0) {
                        ProcessData data = new ProcessData();
                        // idProduto and idSetor are read each time the text changes, not when the
                        // dialog opened; they are 0 when nothing was chosen or after an upstream
                        // dialog reset them.
                        codigos = data.getFilteredForAutoComplete(s.toString(), config.isImportItineraryOperation(), idProduto, idSetor, config.isQueryFromStart());
                    }
                    adapProcesso = new ProcessoAdapter(dialogLayout.getContext(), codigos);
                    lstProcessos.setAdapter(adapProcesso);
                }
            });

            dialogLayout.findViewById(R.id.btnCancelarAlert).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alerta.dismiss();
                }
            });

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Escolha o Processo");
            builder.setCancelable(false);
            builder.setView(dialogLayout);
            alerta = builder.create();
            alerta.show();

            if (config.isImportItineraryOperation()) {
                txtoperacao.setText("");
                this.idOperacao = 0;
            }
        }catch (Exception ex){
            ex.getMessage();
        }
    }

    /**
     * Same search dialog for the machine; its query uses only the typed text and the match mode,
     * and choosing an item stores the name and idMaquina.
     */
    public void btnMaquina(View v){
        try {
            LayoutInflater dialogInflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View dialogLayout = dialogInflater.inflate(R.layout.lista_autocomplete, null);
            this.adapMaquina = new MaquinaAdapter(dialogLayout.getContext(), new ArrayList<MachineEquipamentData>());
            this.lstMaquinas = (ListView) dialogLayout.findViewById(R.id.listaAutoComplete);
            this.lstMaquinas.setTextFilterEnabled(true);
            this.lstMaquinas.setAdapter(this.adapMaquina);
            this.lstMaquinas.setFastScrollEnabled(true);
            this.lstMaquinas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    MachineEquipamentData data = (MachineEquipamentData) adapterView.getItemAtPosition(i);
                    txtMaquina.setText(data.getName());
                    idMaquina = data.getId();
                    alerta.dismiss();
                }
            });

            this.editAutoComplete = (EditText) dialogLayout.findViewById(R.id.editBusca);
            this.editAutoComplete.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    List<MachineEquipamentData> codigos = new ArrayList<>();
                    if (s != null && s.toString() != null && s.toString().length() > 0) {
                        MachineEquipamentData data = new MachineEquipamentData();
                        codigos = data.getFilteredForAutoComplete(s.toString(), config.isQueryFromStart());
                    }
                    adapMaquina = new MaquinaAdapter(dialogLayout.getContext(), codigos);
                    lstMaquinas.setAdapter(adapMaquina);
                }
            });

            dialogLayout.findViewById(R.id.btnCancelarAlert).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alerta.dismiss();
                }
            });

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Escolha a Máquina");
            builder.setCancelable(false);
            builder.setView(dialogLayout);
            alerta = builder.create();
            alerta.show();
        }catch (Exception ex){
            ex.getMessage();
        }
    }

    /**
     * Same search dialog for the sector. Opening it always clears the operation, whose search uses
     * the sector id, and clears the process only with itinerary import on, the only case in which
     * the process search uses the sector.
     */
    public void btnSetor(View v){
        try {
            LayoutInflater dialogInflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View dialogLayout = dialogInflater.inflate(R.layout.lista_autocomplete, null);
            this.adapSetor = new SetorAdapter(dialogLayout.getContext(), new ArrayList<SectorData>());
            this.lstSetores = (ListView) dialogLayout.findViewById(R.id.listaAutoComplete);
            this.lstSetores.setAdapter(this.adapSetor);
            this.lstSetores.setFastScrollEnabled(true);
            this.lstSetores.setTextFilterEnabled(true);
            this.lstSetores.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    SectorData setor  = (SectorData) adapterView.getItemAtPosition(i);
                    txtSetor.setText(setor.getName());
                    idSetor = setor.getId();
                    alerta.dismiss();
                }
            });

            this.editAutoComplete = (EditText) dialogLayout.findViewById(R.id.editBusca);
            this.editAutoComplete.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    List<SectorData> codigos = new ArrayList<>();
                    if (s != null && s.toString() != null && s.toString().length() > 0) {
                        SectorData data = new SectorData();
                        // Besides the text and the match mode, the sector query is told whether
                        // itinerary import is on.
                        codigos = data.getFilteredForAutoComplete(s.toString(), config.isImportItineraryOperation(), config.isQueryFromStart());
                    }
                    adapSetor = new SetorAdapter(dialogLayout.getContext(), codigos);
                    lstSetores.setAdapter(adapSetor);
                }
            });

            dialogLayout.findViewById(R.id.btnCancelarAlert).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alerta.dismiss();
                }
            });

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Escolha o Setor");
            builder.setCancelable(false);
            builder.setView(dialogLayout);
            alerta = builder.create();
            alerta.show();

            if (config.isImportItineraryOperation()) {
                txtProcesso.setText("");
                this.idProcesso = 0;
            }
            txtoperacao.setText("");
            this.idOperacao = 0;
        }catch (Exception ex){
            ex.getMessage();
        }
    }

    public void btnOperacao(View v){
        // A sector is required first, checked by its text rather than idSetor; the query then
        // passes the product, sector and process ids. This dialog uses the activity's inflater
        // and, unlike the other search dialogs, stays cancelable.
        if (txtSetor.getText().toString().trim().equals(""))
            Toast.makeText(v.getContext(), "Por favor, primeiro selecione o setor!", Toast.LENGTH_LONG).show();
        else {
            try {
                LayoutInflater dialogInflater = getLayoutInflater();
                final View dialogLayout = dialogInflater.inflate(R.layout.lista_autocomplete, null);
                this.adapOperacao = new OperacaoAdapter(dialogLayout.getContext(), new ArrayList<OperationData>());
                this.lstOperacoes = (ListView) dialogLayout.findViewById(R.id.listaAutoComplete);
                this.lstOperacoes.setTextFilterEnabled(true);
                this.lstOperacoes.setAdapter(this.adapOperacao);
                this.lstOperacoes.setFastScrollEnabled(true);
                this.lstOperacoes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        OperationData operacao = (OperationData) adapterView.getItemAtPosition(i);
                        txtoperacao.setText(operacao.getName());
                        idOperacao = operacao.getId();
                        alerta.dismiss();
                    }
                });

                this.editAutoComplete = (EditText) dialogLayout.findViewById(R.id.editBusca);
                this.editAutoComplete.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        List<OperationData> codigos = new ArrayList<>();
                        if (s != null && s.toString() != null && s.toString().length() > 0) {
                            OperationData data = new OperationData();
                            codigos = data.getFilteredForAutoComplete(s.toString(), config.isImportItineraryOperation(), idProduto, idSetor, idProcesso, config.isQueryFromStart());
                        }
                        adapOperacao = new OperacaoAdapter(dialogLayout.getContext(), codigos);
                        lstOperacoes.setAdapter(adapOperacao);
                    }
                });

                dialogLayout.findViewById(R.id.btnCancelarAlert).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alerta.dismiss();
                    }
                });

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Escolha a Operação");
                builder.setView(dialogLayout);
                alerta = builder.create();
                alerta.show();
            } catch (Exception ex) {
                ex.getMessage();
            }
        }
    }

	/**
	 * Persists the study. The mode sets the type (2 for emAmostra, 3 for emEstudoPadronizado, 1
	 * otherwise) and the rows: emEstudoPadronizado inserts a study with zero times plus a
	 * placeholder element and record; emAmostra, or a default run without regular records, inserts
	 * one element whose record holds the study time; otherwise every element is inserted with its
	 * records. chamarHome decides whether the menu opens afterwards.
	 */
	public void finalizarEstudo(View v, boolean chamarHome) {
		try {
            SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            ConfigData c = new ConfigData().get(1);
            StudyData estudo = new StudyData();
            // Id returned by the study insert; every element and record row below is linked to it.
            int idEstudo = 0;
            // Holds the unit id and then the user id from preferences.
            int idPreferencia = 0;
            // Study time in milliseconds; it stays 0 in the emEstudoPadronizado path.
            float tempoEstudo = 0;
            int unidade;
			if (this.emAmostra){
			    estudo.setType(2);
            } else if (this.emEstudoPadronizado) {
                estudo.setType(3);
                estudo.setOperator(txtOperador.getText().toString());
                estudo.setInsertedDateTime(new Date());
                estudo.setModel(this.idProduto);
                estudo.setSector(this.idSetor);
                estudo.setOperation(this.idOperacao);
                // With the machine optional and the field empty, -1 is stored in place of an id;
                // when the machine is required, verificaPreenchido has already demanded the field.
                if (!config.isRequiredStudyMachineEquipment()){
                    if (txtMaquina.getText().toString().isEmpty())
                        estudo.setMachineEquipament(-1);
                    else
                        estudo.setMachineEquipament(this.idMaquina);
                } else {
                    estudo.setMachineEquipament(this.idMaquina);
                }

                estudo.setProcess(this.idProcesso);
                unidade = c.getUnidade();
                // The stored observation unit is one more than the configured value, so a
                // configured 2 is stored as 3.
                unidade += 1;
                estudo.setObservationUnit(unidade);
                idPreferencia = mPrefs.getInt("UnidadeId", 0);
                estudo.setUnidadeId(idPreferencia);
                idPreferencia = mPrefs.getInt("UsuarioId", 0);
                estudo.setUser(idPreferencia);
                estudo.setComplement(txtComplemento.getText().toString());
                estudo.setVersion(txtVersaoEstudo.getText().toString());
                estudo.setObs_estudo(txtObservacao.getText().toString());
                estudo.setTempoEstudo(0f);
                estudo.setTempPadrao(0.00);
                estudo.setProdDia(0.00);
                estudo.setProdHora(0.00);
                // The study is inserted first because the element and record rows below need its
                // id.
                idEstudo = estudo.insert();
                //Não posso deixar a lista de elementos vazia
                ElementoData elem = new ElementoData();
                elem.setEstudo_id(idEstudo);
                elem.setDescricao("Elemento A");
                // The placeholder uses the same 2/1 frequency as the element btnPadronizado
                // creates, with zero effort, skill and tolerance values, and gets one record of
                // zero minutes.
                elem.setFreqNumerador(2);
                elem.setFreqDenominador(1);
                elem.setEsforco(0.00d);
                elem.setHabilidade(0.00d);
                elem.setTolerancia(0.00d);
                elem.setLetra('A');
                int idElem = elem.insert();
                RegistroData registroData = new RegistroData();
                registroData.setEstudo_id(idEstudo);
                registroData.setElemento_id(idElem);
                registroData.setDataHora(new Date());
                registroData.setOrdemRegistro(1);
                registroData.setTempo(0.00f);
                registroData.insert();
            } else {
                // Type 1 is the default mode with its configured elements.
                estudo.setType(1);
            }

            // Outside emEstudoPadronizado the study also carries the measured time and the
            // standard time and output rates of the last calculation, which the stop branch of
            // btnIniciar produces.
            if (!this.emEstudoPadronizado) {
                estudo.setOperator(txtOperador.getText().toString());
                estudo.setInsertedDateTime(new Date());
                estudo.setModel(this.idProduto);
                estudo.setSector(this.idSetor);
                estudo.setOperation(this.idOperacao);
                if (!config.isRequiredStudyMachineEquipment()){
                    if (txtMaquina.getText().toString().isEmpty())
                        estudo.setMachineEquipament(-1);
                    else
                        estudo.setMachineEquipament(this.idMaquina);
                } else {
                    estudo.setMachineEquipament(this.idMaquina);
                }
                estudo.setProcess(this.idProcesso);
                unidade = c.getUnidade();
                unidade += 1;
                estudo.setObservationUnit(unidade);
                idPreferencia = mPrefs.getInt("UnidadeId", 0);
                estudo.setUnidadeId(idPreferencia);
                idPreferencia = mPrefs.getInt("UsuarioId", 0);
                estudo.setUser(idPreferencia);
                // Difference of the two timestamps in milliseconds: a run from 10:00:00 to
                // 10:01:30 gives 90 000.
                tempoEstudo = this.tempoFinal.getTime() - this.tempoInicio.getTime();
                estudo.setTempoEstudo(tempoEstudo);
                estudo.setTempPadrao(this.tempoPadraoTotal);
                estudo.setProdDia(this.paresDia);
                estudo.setProdHora(this.paresHora);
                estudo.setObs_estudo(txtObservacao.getText().toString());
                // Only the file name is linked to the study, and only when capture is on.
                if (usecamera) {
                    estudo.setNomeVideo(this.nomeSimplesVideo);
                }

                estudo.setComplement(txtComplemento.getText().toString());
                estudo.setVersion(txtVersaoEstudo.getText().toString());
                idEstudo = estudo.insert();
            }

			// Single-element storage for the emAmostra mode, or for a default-mode run in which no
			// regular element got a tap. Frequency, effort, skill and tolerance come from the
			// first entry of listaElementos, with its effort and skill ids turned into their
			// values.
			if (this.emAmostra || (naoTeveRegistro && !this.emEstudoPadronizado)) {
                String descElementoAmostra = "Elemento A";
                char letraElementoAmostra = 'A';
                //Só pode existir um elemento
                ElementoData elem = new ElementoData();
                elem.setEstudo_id(idEstudo);
                // In emAmostra the description and letter are forced to "Elemento A" and 'A';
                // otherwise they come from the first configured element.
                elem.setDescricao(this.emAmostra ? descElementoAmostra : this.listaElementos.get(0).getDescricao());
                elem.setFreqNumerador(this.listaElementos.get(0).getFreqLog1());
                elem.setFreqDenominador(this.listaElementos.get(0).getFreqLog2());
                elem.setLetra(this.emAmostra ? letraElementoAmostra : this.listaElementos.get(0).getLetra());
                EsforcoData esf_data = new EsforcoData().getById(this.listaElementos.get(0).getEsforco());
                elem.setEsforco(esf_data.getValor());
                HabilidadeData habil_data = new HabilidadeData().getById(this.listaElementos.get(0).getHabilidade());
                elem.setHabilidade(habil_data.getValor());
                elem.setTolerancia(this.listaElementos.get(0).getTolerancia());
                int idElem = elem.insert();
                RegistroData registroData = new RegistroData();
                registroData.setEstudo_id(idEstudo);
                registroData.setElemento_id(idElem);
                registroData.setDataHora(new Date());
                registroData.setOrdemRegistro(1);
                //Grava o registro apenas com o tempo gasto no estudo, durante a amostragem não grava registros
                if (!this.teveTempoEstranho)
                    registroData.setTempo(tempoEstudo / (1000f * 60f));
                else {
                    // The record time is converted to minutes and the Estranho minutes are removed
                    // when there were any: 90 000 ms is 1.5 minutes, and with 0.5 Estranho minutes
                    // 1.0 is stored.
                    registroData.setTempo((float) (tempoEstudo / (1000f * 60f) - this.tempoEstranho));
                }
                registroData.insert();
                // btnEstranho appends the Estranho element (id 13) after the configured ones.
                if (this.teveTempoEstranho) {
                    // The Estranho element gets its own row and each record with element id 13 is
                    // copied with its order and minutes, so interruptions are stored beside the
                    // single element.
                    Elemento estranho = getElementoEstranho();
                    ElementoData elemEstranho = new ElementoData();
                    elemEstranho.setEstudo_id(idEstudo);
                    elemEstranho.setDescricao(estranho.getDescricao());
                    elemEstranho.setFreqNumerador(estranho.getFreqLog1());
                    elemEstranho.setFreqDenominador(estranho.getFreqLog2());
                    elemEstranho.setLetra(estranho.getLetra());
                    habil_data = new HabilidadeData().getById(estranho.getHabilidade());
                    elemEstranho.setHabilidade(habil_data.getValor());
                    esf_data = new EsforcoData().getById(estranho.getEsforco());
                    elemEstranho.setEsforco(esf_data.getValor());
                    elemEstranho.setTolerancia(estranho.getTolerancia());
                    idElem = elemEstranho.insert();
                    for (Registro reg : this.listRegistros) {
                        if (reg.getElementoId() == 13) {
                            RegistroData registroEstranho = new RegistroData();
                            registroEstranho.setElemento_id(idElem);
                            registroEstranho.setEstudo_id(idEstudo);
                            registroEstranho.setDataHora(reg.getDataHora());
                            registroEstranho.setOrdemRegistro(reg.getOrdemRegistro());
                            registroEstranho.setTempo((float) reg.getTempo());
                            registroEstranho.insert();
                        }
                    }
                }
            } else if (!this.emEstudoPadronizado) {

				// Default mode: each element gets a row and its records are copied under the new
				// row id, matched by the local element id; the Estranho element (id 13) is in the
				// list too, so its records are stored by this same loop.
				for (Elemento elemento : this.listaElementos) {
                    ElementoData elem = new ElementoData();
                    elem.setEstudo_id(idEstudo);
                    elem.setDescricao(elemento.getDescricao());
                    elem.setFreqNumerador(elemento.getFreqLog1());
                    elem.setFreqDenominador(elemento.getFreqLog2());
                    elem.setLetra(elemento.getLetra());
                    EsforcoData esf_data = new EsforcoData().getById(elemento.getEsforco());
                    elem.setEsforco(esf_data.getValor());
                    HabilidadeData habil_data = new HabilidadeData().getById(elemento.getHabilidade());
                    elem.setHabilidade(habil_data.getValor());
                    elem.setTolerancia(elemento.getTolerancia());
                    int idElem = elem.insert();
					// The inner loop scans all records for each element, so a record whose element
					// id matches no element is not stored.
					for (Registro registro : this.listRegistros) {
                        if (registro.getElementoId() == elemento.getId()) {
                            RegistroData registroData = new RegistroData();
                            registroData.setElemento_id(idElem);
                            registroData.setEstudo_id(idEstudo);
                            registroData.setDataHora(registro.getDataHora());
                            registroData.setOrdemRegistro(registro.getOrdemRegistro());
                            registroData.setTempo((float) registro.getTempo());
                            registroData.insert();
                        }
                    }
                }
            }
            // Without capture the keep flag is cleared and any file at nomeVideo is deleted.
            if (!usecamera) {
				this.manterArquivoDeVideo = false;
                deletaArquivoDeVideoIndesejado();
            }
            // The mode radio group is marked activated again and Finalizar is disabled, so that
            // button cannot store the same run a second time.
            habilita_barra(true);
            btnFinalizar.setEnabled(false);
            Toast.makeText(this, "Estudo gravado com sucesso!!", Toast.LENGTH_SHORT).show();
            // btnFinalizar passes true and returns to the menu; btnNovaCrono and the
            // emEstudoPadronizado start pass false and stay on this screen.
            if (chamarHome){
                startActivity(new Intent(this, MenuActivity.class));
                finish();
            }
        } catch (Exception ex){
            // Rows inserted before the failure are not removed here; the user only sees the error
            // toast.
            ex.printStackTrace();
            Toast.makeText(this, "Houve um erro e não foi gravado o Estudo!!", Toast.LENGTH_SHORT).show();
        }
	}

    /**
     * Stores the stopped run and returns to the menu.
     */
    public void btnFinalizar(View v){
		finalizarEstudo(v, true);
    }

    /**
     * Handles the start/stop button, whose label ("Iniciar" or "Parar") selects the branch,
     * together with the emEstudoPadronizado flag. Neither starting nor stopping happens while
     * verificaPreenchido reports anything.
     */
    public void btnIniciar(View v) {
		List<String> listaMsg = verificaPreenchido();
		Resources res = getResources();
		if (listaMsg.isEmpty()) {
			// Start of a timed run in the default or emAmostra mode: header selections, text
			// fields, mode radios, settings, back and the table are locked so the study's identity
			// stays fixed during the run.
			if (btnIniciar.getText().equals("Iniciar") && !this.emEstudoPadronizado) {
			    this.inicEstudo = true;
			    desabilitaTipoEstudo(false);
				// Zera a variável que armazena a contagem de registros
				countRegistro = 0;
                txStatus.setText(res.getString(R.string.txStatusIniciado));
                btnEstranho.setEnabled(true);
                btnReiniciar.setEnabled(true);
                btnCancelar.setEnabled(false);
                // Nova Crono is usable during the run only when continuous chronometer mode is
                // configured; btnNovaCrono then stops, saves and restarts with one press.
                btnNovaCrono.setEnabled(this.config.continuousChronoEnabled());
                btnFinalizar.setEnabled(false);
                btnReiniciar.setEnabled(false);
                btnProdDD.setEnabled(false);
                txtObservacao.setEnabled(false);
                txtOperador.setEnabled(false);
                txtComplemento.setEnabled(false);
                txtVersaoEstudo.setEnabled(false);
                // Locks the five header selection buttons together for the run.
                changeHeaderFieldButtonState(false);
                btnConfiguracoes.setEnabled(false);
                btnVoltar.setEnabled(false);
                btnTabela.setEnabled(false);
                btnIniciar.setText("Parar");
                Drawable timer = res.getDrawable(R.drawable.stop);
                btnIniciar.setCompoundDrawablesWithIntrinsicBounds(timer, null, null, null);
                // Element buttons that were never configured are hidden, so a tap during the run
                // cannot target an element missing from listaElementos.
                desabilitaNaoSelecionados();

                try {
                    // The recorder is prepared before the clock starts so file creation and
                    // preparation do not count in the study time; one that fails leaves the study
                    // running unfilmed.
                    try {
                        prepareRecorder();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                    // Sets the chronometer base to now so its display starts at zero; stored times
                    // come from the Date fields, not from the chronometer.
                    cronReg.setBase(SystemClock.elapsedRealtime());
                    cronReg.start();
					// Pega o tempo atual como inicial
                    this.tempoInicio = new Date();
					// The previous-record time starts at the run start, so the first tap measures
					// from the start: a tap 12 s after starting records 0.2 minutes.
					this.tempoAnterior = this.tempoInicio;
                    this.tempoTotal = 0;
                    playbeep(v);
                    if (usecamera) {
                        try {
							// The recording flag is set before start() so surfaceDestroyed and the
							// stop branch know a stop() is due; a start that fails clears it.
							if (!recording) {
                                recording = true;
								recorder.start();
                                this.manterArquivoDeVideo = false;
                                Log.e(LOGTAG, "Recording Started");
                            }
                        } catch (Exception e) {
                            recording = false;
                            e.printStackTrace();
                        }
                    }
                } catch (Exception ex) {
                    ex.getMessage();
                }
            } else if (btnIniciar.getText().equals("Iniciar") && this.emEstudoPadronizado){
                playbeep(v);
                this.inicEstudo = false;
                btnFinalizar.setEnabled(true);
                calcularResumoAmostras();
                finalizarEstudo(v, false);
            } else {
                this.inicEstudo = false;
                btnEstranho.setEnabled(false);
                playbeep(v);
				txStatus.setText(res.getString(R.string.txStatusParado));
				btnIniciar.setText("Iniciar");
				Drawable timer = res.getDrawable(R.drawable.play);
				btnIniciar.setCompoundDrawablesWithIntrinsicBounds(timer,
						null, null, null);
                btnCancelar.setEnabled(true);
				btnNovaCrono.setEnabled(true);
				btnFinalizar.setEnabled(true);
				btnReiniciar.setEnabled(true);
                btnProdDD.setEnabled(true);
                btnTabela.setEnabled(true);
				txtObservacao.setEnabled(true);
                txtOperador.setEnabled(true);
                txtComplemento.setEnabled(true);
                txtVersaoEstudo.setEnabled(true);
				btnIniciar.setEnabled(false);
				// tempoFinal is what finalizarEstudo and calcularResumoAmostras subtract
				// tempoInicio from.
				this.tempoFinal = new Date();
                this.cronReg.stop();
                if (usecamera) {
                    if (recording) {
                        recorder.stop();
                        this.manterArquivoDeVideo = true;
                        if (previewRunning) {
                            camera.stopPreview();
                            previewRunning = false;
                        }
                        // The recorder is released and the camera reconnected, which takes back
                        // the lock handed to the recorder so btnNovaCrono can restart the preview.
                        recorder.release();
                        try{
                            camera.reconnect();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    recording = false;
                    Log.e(LOGTAG, "Recording Stopped");
                } else if (recorder != null) {
                    // without capture the recorder prepared at the start is released here
                    recorder.release();
                }
                // The emAmostra mode measures the elapsed time of the whole run, while the default
                // mode averages the recorded taps per element.
                if (this.emAmostra)
                    calcularResumoAmostras();
                else
                    calculaTempoPadrao();
            }
        } else {
			// Every missing field is listed in one dialog, one per line.
			// Montando o Alert Dialog
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Titulo
			builder.setTitle("Campos não preenchidos! Verifique...");
			String mensagem = "";
			for (String msg : listaMsg) {
				mensagem += msg + "\n";
			}
			// Mensagem
			builder.setMessage(mensagem);
			// Configura botão positivo
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			alerta = builder.create();
			alerta.show();
		}
    }

	/**
	 *  Método utilizado para desabilitar ou habilitar os itens do Radio Button
	 * se desativado estão em uso para alterar o estudo, caso seja ativados não existem medições realizadas
	 * mudar o status do tipo de estudo de acordo como usuario
	 */
	public void habilita_barra(boolean status) {
		// setActivated only changes the group's activated state; enabling and disabling the radios
		// is done by desabilitaTipoEstudo.
		rbGroup.setActivated(status);
	}

	protected File createVideoFile() throws IOException {
		// Criando o arquivo de vídeo
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		// Names follow MOVIE_yyyyMMdd_HHmmss_ plus the digits createTempFile adds, so two files
		// created within the same second still differ.
		String videoFilePrefix = "MOVIE_" + timeStamp + "_";
		File mediaFolder = FileHelper.getVideoDir();
		// createTempFile creates the empty file on disk at once; deletaArquivoDeVideoIndesejado
		// removes it later unless it was kept.
		File mediaFile = File.createTempFile(videoFilePrefix, ".mp4", mediaFolder);
        this.nomeSimplesVideo = mediaFile.getName();
		return mediaFile;
	}

    public void btnReiniciar(View v) {
		// Discards the records of the current run but keeps the configured elements, the mode and
		// the header fields.
		this.reiniciarEstudo();
	}

    public void btnNovaCrono(View v){
        // In continuous mode a press during a run stops it through btnIniciar, saves it, resets
        // for another run and starts again through btnIniciar, so consecutive studies follow each
        // other with one press. Outside a run it only saves, resets and restarts the preview.
        boolean selecionouIniciar = false;
        if (this.inicEstudo && this.config.continuousChronoEnabled()){
            this.btnIniciar(v);
            selecionouIniciar = true;
        }
		// Saved without leaving the screen; restauraCampos(false) then keeps the configured
		// elements with zeroed times for the next run.
		this.finalizarEstudo(v, false);
        this.inicEstudo = false;
		restauraCampos(false);
		btnNovaCrono.setEnabled(false);
		btnFinalizar.setEnabled(false);
        // Forgetting the saved file's names means a later pause finds no file to delete, so the
        // video of the stored study stays on disk.
        this.nomeVideo = null;
        this.nomeSimplesVideo = null;
        // In the single-element modes the list is cut back to its first entry, the mode's only
        // element.
        if (emAmostra || emEstudoPadronizado) {
            //O padrão é ficar apenas com um elemento
            Elemento elemento = listaElementos.get(0);
            listaElementos.clear();
            listaElementos.add(elemento);
        }
		// The stop branch stopped the preview after recording, so it is restarted here with the
		// profile's size and frame rate; reconnect first takes back the camera lock.
		if (!previewRunning && usecamera) {
            Log.e(LOGTAG,"nova crono");
			try{
                camera.reconnect();
                Camera.Parameters p = camera.getParameters();
                p.setPreviewSize(camcorderProfile.videoFrameWidth, camcorderProfile.videoFrameHeight);
                p.setPreviewFrameRate(camcorderProfile.videoFrameRate);
				camera.setParameters(p);
				camera.setPreviewDisplay(holder);
				camera.startPreview();
                previewRunning = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
        // Starts a new run only if this press stopped one.
        if (selecionouIniciar)
            this.btnIniciar(v);
    }

	/**
	 * Drops the run entirely: its video is deleted, buttons, elements and records are reset, and
	 * the screen returns to the default mode through btnModelagem, which takes its default-mode
	 * branch because rbProducao is checked first.
	 */
	public void btnCancelar(View v) {
        this.manterArquivoDeVideo = false;
        deletaArquivoDeVideoIndesejado();
        this.restauraCampos(true);
		this.reiniciarEstudo();
		rbProducao.setChecked(true);
		this.btnModelagem(v);
	}

    public void btnEstranho(View v) {
        // Logs an Estranho record under element id 13, appending that element (letter 'X',
        // frequency 1/1, effort and skill ids 10, tolerance 0) on the first press of a run. In the
        // emAmostra mode two presses bracket an interval; in the default mode one press claims the
        // time since the previous record.
        Elemento elementoEstranho = new Elemento();
        if (!this.inicEstranho) {
            elementoEstranho.setId(13);
            elementoEstranho.setDescricao("Estranho");
            elementoEstranho.setFreqLog1(1);
            elementoEstranho.setFreqLog2(1);
            elementoEstranho.setNr_obs(1);
            elementoEstranho.setLetra('X');
            elementoEstranho.setHabilidade(10);
            elementoEstranho.setEsforco(10);
            elementoEstranho.setTolerancia(0);
            listaElementos.add(elementoEstranho);
            this.inicEstranho = true;
        }

        if (this.emAmostra) {
            // The first press opens an interval and disables Iniciar so the run cannot be stopped
            // while it is open; the label tells which press comes next.
            if (btnEstranho.getText().toString().equals("Estranho")) {
                this.tempoEstranhoIni = new Date();
                btnEstranho.setText("Estranho Parar");
                btnEstranho.setTextSize(12);
                btnIniciar.setEnabled(false);
            } else {
                // Dessa maneira a quantidade de observacoes não serão alteradas
                countRegistro++;
                Date momentoAtual = new Date();
                Registro registro = new Registro();
                registro.setOrdemRegistro(countRegistro);
                registro.setDescricao("Registro Estranho");
                registro.setElementoId(13);
                // The interval in minutes is added to tempoEstranho, which calcularResumoAmostras
                // subtracts from the elapsed time: an interval of 30 s adds 0.5.
                this.tempoEstranho += (momentoAtual.getTime() - this.tempoEstranhoIni.getTime()) / (double) (1000 * 60);
                registro.setTempo((momentoAtual.getTime() - this.tempoEstranhoIni.getTime()) / (double) (1000 * 60));
                listRegistros.add(registro);
                adapRegistro.addItem(registro);
                teveTempoEstranho = true;
                this.tempoAnterior = momentoAtual;
                btnEstranho.setText("Estranho");
                btnEstranho.setTextSize(18);
                btnIniciar.setEnabled(true);
            }
        } else {
            // Dessa maneira a quantidade de observacoes não serão alteradas
            countRegistro++;
            Date momentoAtual = new Date();
            Registro registro = new Registro();
            registro.setOrdemRegistro(countRegistro);
            registro.setDescricao("Registro Estranho");
            registro.setElementoId(13);
            // The whole gap since the previous record counts as Estranho time: 18 s after the last
            // tap gives 0.3 minutes, and the next element tap measures from now.
            this.tempoEstranho += (momentoAtual.getTime() - this.tempoAnterior.getTime()) / (double) (1000 * 60);
            registro.setTempo((momentoAtual.getTime() - this.tempoAnterior.getTime()) / (double) (1000 * 60));
            listRegistros.add(registro);
            adapRegistro.addItem(registro);
            teveTempoEstranho = true;
            this.tempoAnterior = momentoAtual;
        }
        playbeep(v);
    }

	/**
	 * Clears the records, the Estranho element and totals and the elements' times but keeps the
	 * configured elements and the chosen mode.
	 */
	private void reiniciarEstudo() {
		// Zera o valor do cronometro
		cronReg.setBase(SystemClock.elapsedRealtime());
		removeEstranhoEZeraElementos();
		// Both the adapter's list and listRegistros are cleared so the display and the data to be
		// saved stay in step.
		adapRegistro.lista.clear();
        adapRegistro.limpaLista();
        btnIniciar.setEnabled(true);
		listRegistros.clear();
        adapRegistro.lista.clear();
        adapRegistro.limpaLista();
        this.inicEstranho = false;
		txtTempoPadrao.setText("0");
        txtObservacao.setText("");
        txtOperador.setText("");
		btnNovaCrono.setEnabled(false);
        btnFinalizar.setEnabled(false);
        this.teveTempoEstranho = false;
        this.tempoEstranho = 0;
        this.naoTeveRegistro = true;
	}

	/**
	 * Computes the default-mode standard time as the sum over listaElementos of average time per
	 * observation × frequency ratio × rating factor × (1 + tolerance/100), then the daily and
	 * hourly output from the configured available minutes, and shows the total with three
	 * decimals. It also recomputes naoTeveRegistro for finalizarEstudo.
	 */
	public void calculaTempoPadrao() {
        this.naoTeveRegistro = true;
        this.tempoPadraoTotal = 0;
		// Pega cada elemento selecionado no estudo para poder extrair o
		// tempo padrão para inserir uma nova amostra
		for (Elemento elemento : listaElementos) {
			try {
                EsforcoData esf_data = new EsforcoData().getById(elemento.getEsforco());
                HabilidadeData habil_data = new HabilidadeData().getById(elemento.getHabilidade());
                this.tempoBase = 0d;
                // The rating factor is 1 plus the effort and skill values looked up by the
                // element's ids: values 0.05 and 0.03 give 1.08.
                this.avalRitmo = 1 + esf_data.getValor() + habil_data.getValor();
                this.tolerancia = elemento.getTolerancia();
                // An element without observations keeps tempoBase 0 and adds nothing, which also
                // avoids dividing by a zero count.
                if (elemento.getNr_obs() > 0) {
                    // Average per observation times the frequency ratio: 3.0 minutes over 6 taps
                    // is 0.5, and frequency 1/2 makes it 0.25. The ratio is computed in double, so
                    // 1/2 is 0.5 and not 0.
                    this.tempoBase = this.tempoBase + ((elemento.getTempo() / elemento.getNr_obs()) * (elemento.getFreqLog1() / (double) elemento.getFreqLog2()));
                    // Only regular elements clear naoTeveRegistro; a run with only Estranho
                    // records still counts as having none.
                    if (elemento.getId() != 13)
                        this.naoTeveRegistro = false;
                }
            } catch (Exception ex) {
				ex.printStackTrace();
			}

			// Pega o tempo normal a partir do tempo base e
			// avaliação do ritmo já calculado
			try {
                this.tempoNormal = this.tempoBase * this.avalRitmo;
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			try {
				// Tempo padrão para cada item
                this.tempoPadrao = this.tempoNormal + (this.tempoNormal * (this.tolerancia / 100));
                // Continuing the example: 0.25 × 1.08 = 0.27 normal time, and a 10% tolerance
                // gives 0.297, which is added to the total.
                this.tempoPadraoTotal += this.tempoPadrao;
            } catch (Exception ex) {
				ex.printStackTrace();
			}
        }
        ConfigData configuracao = new ConfigData().get(1);
        //Cálculo Pares/Hora e Pares/Dia
        this.paresDia = configuracao.getMinutosDispDia() / this.tempoPadraoTotal;
        this.paresHora = configuracao.getMinutosDispHora() / this.tempoPadraoTotal;
        // Brazilian symbols put a comma before the three decimals, so 0.297 is shown as 0,297.
        DecimalFormat df = new DecimalFormat("0.###", new DecimalFormatSymbols(new Locale("pt", "BR")));
        df.setMinimumFractionDigits(3);
        txtTempoPadrao.setText(df.format(this.tempoPadraoTotal));
	}

	// Calcula o tempo padrão para o modo Amostra
	public void calcularResumoAmostras() {
        // Single-element standard time: elapsed minutes minus Estranho minutes, times the first
        // element's frequency ratio, rating factor and tolerance. Used on stop in emAmostra, on
        // the one-press save in emEstudoPadronizado and after an element edit in emAmostra.
        this.tempoPadraoTotal = 0;
		// Usa apenas o primeiro elemento da lista
        try {
            Elemento elemento = this.listaElementos.get(0);
			EsforcoData esf_data = new EsforcoData().getById(elemento.getEsforco());
			HabilidadeData habil_data = new HabilidadeData().getById(elemento.getHabilidade());
			this.avalRitmo = 1 + esf_data.getValor() + habil_data.getValor();
			this.tolerancia = elemento.getTolerancia();
            // Elapsed run time in minutes: 240 000 ms is 4.0.
            this.tempoBase = (this.tempoFinal.getTime() - this.tempoInicio.getTime()) / (double) (1000 * 60);
            // With 1.0 Estranho minute the base becomes 3.0; frequency 1/1 leaves it at 3.0, while
            // the 2/1 element of emEstudoPadronizado would double it.
            if (this.teveTempoEstranho && this.tempoEstranho > 0){
                this.tempoBase = this.tempoBase - this.tempoEstranho;
            }
            this.tempoBase = this.tempoBase * (elemento.getFreqLog1() / (double) elemento.getFreqLog2());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

		// Pega o tempo normal a partir do tempo base e
		// avaliação do ritmo já calculado
        try {
            this.tempoNormal = this.tempoBase * this.avalRitmo;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

		// Pega o tempo padrão total para poder ser gravado no
		// Estudo por amostras
        try {
			// Tempo padrão para cada elemento
            this.tempoPadrao = this.tempoNormal + (this.tempoNormal * (this.tolerancia / 100));
            // Continuing the example: 3.0 × 1.08 = 3.24 with no tolerance; the total equals this
            // one value because it starts at 0.
            this.tempoPadraoTotal += this.tempoPadrao;
        } catch (Exception ex) {
			ex.printStackTrace();
		}

		// Formata o tempo padrão para ser exibido
		DecimalFormat df = new DecimalFormat("0.###", new DecimalFormatSymbols(new Locale("pt", "BR")));
		df.setMinimumFractionDigits(3);
        ConfigData configuracao = new ConfigData().get(1);
        //Cálculo Pares/Hora e Pares/Dia
        this.paresDia = configuracao.getMinutosDispDia() / this.tempoPadrao;
        this.paresHora = configuracao.getMinutosDispHora() / this.tempoPadrao;
        txtTempoPadrao = (TextView) findViewById(R.id.txtValTempPadrao);
        txtTempoPadrao.setText(df.format(this.tempoPadrao));
    }

	/**
	 * Plays the beep6.mp3 asset with a new MediaPlayer per call, so one beep does not wait for
	 * another; the player is released when playback completes. Any error, such as a missing asset,
	 * is only printed, so timing never depends on the sound.
	 */
	public void playbeep(View v) {
		try {
			AssetFileDescriptor afd = getAssets().openFd("beep6.mp3");
			MediaPlayer player = new MediaPlayer();
			player.setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength());
			// The descriptor can be closed once setDataSource has returned, because the player
			// keeps its own reference.
			afd.close();
			player.prepare();
			player.start();

			// Ao final do beep libera o player
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer player) {
					player.stop();
					player.release();
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// Botão selecionado para exibir elementos padrões e para inserir dados
    public void btnModelagem(View v) {
        // Pega o status do botão, se esta ou não selecionado
		RelativeLayout tela = (RelativeLayout) findViewById(R.id.telaStudy);
		rbModelagem = (RadioButton) findViewById(R.id.rbModelagem);
		rbProducao = (RadioButton) findViewById(R.id.rbProducao);
        // Enters the emAmostra mode: only button 1 stays, labelled "Elemento A 1/1", and the list
        // is replaced by one default element with id 1, frequency 1/1, effort and skill ids 10 and
        // no tolerance. With rbProducao checked instead, the twelve buttons return and
        // restauraCampos(true) clears the list.
        if (rbModelagem.isChecked()) {
            tela.setBackgroundResource(R.drawable.barra_amostra);
            habilita_des_but_elementos(View.INVISIBLE);
			// Limpa o dados da Lista de Elementos apenas quando alternar
			// para o modo de amostragem
			listaElementos.clear();
            this.emAmostra = true;
            this.emEstudoPadronizado = false;
            btnElemento1.setText("Elemento A 1/1");
            btnElemento1.setBackgroundResource(R.drawable.button_selecionado);
			btnElemento1.setVisibility(View.VISIBLE);
            btnNovaCrono.setEnabled(false);
            btnFinalizar.setEnabled(false);
			// Se a lista estiver vazia então crie um elemento
			if (listaElementos.isEmpty()) {
				Elemento elemento = new Elemento();
				elemento.setDescricao("Elemento A");
				elemento.setFreqLog1(1);
				elemento.setFreqLog2(1);
                elemento.setLetra('A');
                elemento.setId(1);
                elemento.setHabilidade(10);
                elemento.setEsforco(10);
                elemento.setTolerancia(0);
                listaElementos.add(elemento);
			}
        } else if (rbProducao.isChecked()) {
            habilita_des_but_elementos(View.VISIBLE);
			tela.setBackgroundResource(R.drawable.background);
            this.emAmostra = false;
            this.emEstudoPadronizado = false;
            restauraCampos(true);
        }
    }

    public void btnPadronizado(View v) {
		// Pega o status do botão, se esta ou não selecionado
        RelativeLayout tela = (RelativeLayout) findViewById(R.id.telaStudy);
        rbPadronizado = (RadioButton) findViewById(R.id.rbPadronizado);
        rbProducao = (RadioButton) findViewById(R.id.rbProducao);
        // Same as btnModelagem for the emEstudoPadronizado mode, but the default element has
        // frequency 2/1 and Iniciar is enabled for the one-press save.
        if (rbPadronizado.isChecked()) {
            tela.setBackgroundResource(R.drawable.barra_padronizacao);
            habilita_des_but_elementos(View.INVISIBLE);
			// Limpa o dados da Lista de Elementos apenas quando alternar
			// para o modo padronizado
			listaElementos.clear();
            this.emAmostra = false;
            this.emEstudoPadronizado = true;
            btnFinalizar.setEnabled(false);
            btnIniciar.setEnabled(true);
            btnElemento1.setText("Elemento A 2/1");
            btnElemento1.setBackgroundResource(R.drawable.button_selecionado);
            btnElemento1.setVisibility(View.VISIBLE);
            // Se a lista estiver vazia então crie um elemento
            if (listaElementos.isEmpty()) {
                Elemento elemento = new Elemento();
                elemento.setDescricao("Elemento A");
                elemento.setFreqLog1(2);
                elemento.setFreqLog2(1);
                elemento.setLetra('A');
                elemento.setId(1);
                elemento.setHabilidade(10);
                elemento.setEsforco(10);
                elemento.setTolerancia(0);
                listaElementos.add(elemento);
            }
        } else if (rbProducao.isChecked()) {
            habilita_des_but_elementos(View.VISIBLE);
            tela.setBackgroundResource(R.drawable.background);
            this.emEstudoPadronizado = false;
            restauraCampos(true);
        }
    }

	/**
	 * Altera a visibilidade dos botões de elemento 2 a 12
	 */
    public void habilita_des_but_elementos(int visibilidade) {
        // Button 1 is left out because the single-element modes reuse it for their only element.
        btnElemento2.setVisibility(visibilidade);
        btnElemento3.setVisibility(visibilidade);
        btnElemento4.setVisibility(visibilidade);
        btnElemento5.setVisibility(visibilidade);
        btnElemento6.setVisibility(visibilidade);
        btnElemento7.setVisibility(visibilidade);
        btnElemento8.setVisibility(visibilidade);
        btnElemento9.setVisibility(visibilidade);
        btnElemento10.setVisibility(visibilidade);
        btnElemento11.setVisibility(visibilidade);
        btnElemento12.setVisibility(visibilidade);
    }

    //Adiciona menu na barra da aplicacao
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.study_product, menu);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Home key events are routed to onBackPressed, which ignores them, and are still passed on
		// to the superclass.
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			onBackPressed();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
    protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
    }

	@Override
    protected void onPostResume() {
		super.onPostResume();  
	}

	@Override
    protected void onDestroy() {
		super.onDestroy();
		finish();
	}

    /**
     * Shows the daily and hourly output of the last calculation truncated to whole numbers: 1616.2
     * is shown as 1616.
     */
    public void btnProducao(View v) {
        LayoutInflater li = getLayoutInflater();
        View layout = li.inflate(R.layout.tela_calculo_producao, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Produção");
        TextView txtDia = (TextView) layout.findViewById(R.id.txtValProdDia);
        TextView txtHora = (TextView) layout.findViewById(R.id.txtValProdHora);
        txtDia.setText(String.valueOf((int) this.paresDia));
        txtHora.setText(String.valueOf((int) this.paresHora));
        builder.setView(layout);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                //Se apertar o OK apenas fecha a janela
                dialog.dismiss();
            }
        });
        alerta = builder.create();
        alerta.show();
    }

	/**
	 * The back key is ignored, so the screen is left through btnVoltar, btnFinalizar or the loss
	 * of the preview surface.
	 */
	@Override
	public void onBackPressed() {
		// Não faz nada no Botão Voltar
	}

	/**
	 * Shows the tab_habilidadexesforco drawable as the dialog's content; nothing is chosen from
	 * it.
	 */
	public void btnTabela(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View imgSrc = new View(this);
        imgSrc.setBackgroundResource(R.drawable.tab_habilidadexesforco);
        builder.setView(imgSrc);
        builder.setNegativeButton("Sair", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

	public void addElemento(View v) {
        // Handles a tap on one of the twelve element buttons, identified by the number in its
        // hint. Outside a run it opens the element editor; during a default-mode run it logs a
        // record; during a single-element run the tap does nothing. findViewById on the view with
        // its own id returns that view.
        btnElemento = (Button) v.findViewById(v.getId());
        if (!this.inicEstudo) {
            try {
                LayoutInflater dialogInflater = getLayoutInflater();
                final View dialogLayout = dialogInflater.inflate(R.layout.add_elemento, null);
                EditText txtElemento = (EditText) dialogLayout.findViewById(R.id.txtDescElemento);
                txtElemento.setText("");
                txtElemento.setSelection(txtElemento.getText().length());
                final EditText txtFrequenciaLog1 = (EditText) dialogLayout.findViewById(R.id.txtFrequenciaLog1);
                // In the single-element modes the numerator starts at 2 and the description is
                // fixed; in the default mode the numerator starts at 1 and the description can be
                // typed.
                if (this.emEstudoPadronizado || this.emAmostra) {
                    txtFrequenciaLog1.setText("2");
                    txtElemento.setEnabled(false);
                } else {
                    txtFrequenciaLog1.setText("1");
                    txtElemento.setEnabled(true);
                }
                txtFrequenciaLog1.setSelection(txtFrequenciaLog1.getText().length());
                final EditText txtFrequenciaLog2 = (EditText) dialogLayout.findViewById(R.id.txtFrequenciaLog2);
                txtFrequenciaLog2.setText("1");
                txtFrequenciaLog2.setSelection(txtFrequenciaLog2.getText().length());
                final Spinner spHabilidade = (Spinner) dialogLayout.findViewById(R.id.spHabilidade);
                spHabilidade.setAdapter(new HabilidadeAdapter(this, new HabilidadeData().getAll()));
                // Position 9 is the item with id 10, the effort and skill id the default elements
                // use; the code maps ids to positions as id − 1.
                spHabilidade.setSelection(9);
                final Spinner spEsforco = (Spinner) dialogLayout.findViewById(R.id.spEsforco);
                spEsforco.setAdapter(new EsforcoAdapter(this, new EsforcoData().getAll()));
                spEsforco.setSelection(9);
                final EditText toler = (EditText) dialogLayout.findViewById(R.id.txtTol);
                toler.setText("0");

                //Preenche os campos de forma automática com base em algum mesmo elemento já existente
                Elemento elemento = new Elemento();
                if (listaElementos.size() > 0) {
                    for (Elemento e : listaElementos) {
                        // Prefills the editor from the element already stored for this button,
                        // turning its effort and skill ids back into spinner positions.
                        if (e.getId() == Integer.valueOf(btnElemento.getHint().toString())) {
                            txtElemento.setText(e.getDescricao());
                            txtElemento.setSelection(txtElemento.getText().length());
                            txtFrequenciaLog1.setText(String.valueOf(e.getFreqLog1()));
                            txtFrequenciaLog1.setSelection(txtFrequenciaLog1.getText().length());
                            txtFrequenciaLog2.setText(String.valueOf(e.getFreqLog2()));
                            txtFrequenciaLog2.setSelection(txtFrequenciaLog2.getText().length());
                            HabilidadeData habil_data = new HabilidadeData().getById(e.getHabilidade());
                            spHabilidade.setSelection(habil_data.getId() - 1);
                            EsforcoData esf_data = new EsforcoData().getById(e.getEsforco());
                            spEsforco.setSelection(esf_data.getId() - 1);
                            toler.setText(String.valueOf(e.getTolerancia()));
                        }
                    }
                }

                //Botão OK
                dialogLayout.findViewById(R.id.btnConfirmar).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {

                        // Each empty field is reported with a toast, gets the focus and, for text
                        // fields, the keyboard; the dialog stays open until every field is filled.
                        if (txtFrequenciaLog1.getText().toString().trim().isEmpty()) {
                            Toast.makeText(txtFrequenciaLog1.getContext(), "Informe a Frequência Lógica (Numerador)", Toast.LENGTH_SHORT).show();
                            txtFrequenciaLog1.requestFocus();
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(txtFrequenciaLog1, InputMethodManager.SHOW_IMPLICIT);
                            return;
                        } else if (txtFrequenciaLog2.getText().toString().trim().isEmpty()) {
                            Toast.makeText(txtFrequenciaLog2.getContext(), "Informe a Frequência Lógica (Denominador)", Toast.LENGTH_SHORT).show();
                            txtFrequenciaLog2.requestFocus();
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(txtFrequenciaLog2, InputMethodManager.SHOW_IMPLICIT);
                            return;
                        } else if (spHabilidade.getSelectedItem() == null) {
                            Toast.makeText(spHabilidade.getContext(), "Informe a Habilidade", Toast.LENGTH_SHORT).show();
                            spHabilidade.requestFocus();
                            return;
                        } else if (spEsforco.getSelectedItem() == null) {
                            Toast.makeText(spEsforco.getContext(), "Informe o Esforço", Toast.LENGTH_SHORT).show();
                            spEsforco.requestFocus();
                            return;
                        } else if (toler.getText().toString().trim().isEmpty()) {
                            Toast.makeText(toler.getContext(), "Informe a Tolerância", Toast.LENGTH_SHORT).show();
                            toler.requestFocus();
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(toler, InputMethodManager.SHOW_IMPLICIT);
                            return;
                        }
                        // Once an element is confirmed the mode radios are locked, because
                        // switching modes clears the element list.
                        desabilitaTipoEstudo(false);
                        Elemento elemento = new Elemento();
                        elemento.setId(Integer.valueOf(btnElemento.getHint().toString()));
                        // An empty description gets the letter name for the button's number, so
                        // button 3 becomes "Elemento C".
                        if (txtElemento.getText().toString().isEmpty())
                            elemento.setDescricao(setDefaultNameElement(Integer.valueOf(btnElemento.getHint().toString())));
                        else
                            elemento.setDescricao(txtElemento.getText().toString());
                        elemento.setFreqLog1(Integer.valueOf(txtFrequenciaLog1.getText().toString()));
                        elemento.setFreqLog2(Integer.valueOf(txtFrequenciaLog2.getText().toString()));
                        elemento.setLetra(getLetra(Integer.valueOf(btnElemento.getHint().toString())));
                        elemento.setEsforco(((EsforcoData) spEsforco.getSelectedItem()).getId());
                        elemento.setHabilidade(((HabilidadeData) spHabilidade.getSelectedItem()).getId());
                        elemento.setTolerancia(Double.valueOf(toler.getText().toString()));
                        // Editing an existing element keeps its accumulated time, observation
                        // count and letter and moves it to the end of the list; the loop breaks
                        // right after the change so the list is not iterated while modified.
                        for (Elemento e : listaElementos) {
                            if (e.getId() == elemento.getId()) {
                                int pos = listaElementos.indexOf(e);
                                Elemento elementoAnterior = listaElementos.get(pos);
                                elemento.setTempo(elementoAnterior.getTempo());
                                elemento.setNr_obs(elementoAnterior.getNr_obs());
                                elemento.setLetra(elementoAnterior.getLetra());
                                listaElementos.remove(pos);
                                listaElementos.add(elemento);
                                break;
                            }
                        }
                        if (!listaElementos.contains(elemento)) {
                            listaElementos.add(elemento);
                        }

                        // Long descriptions are cut to ten characters on the button: "Posicionar
                        // peça" with 1/1 becomes "Posicionar  1/1".
                        if (elemento.getDescricao().length() >= 10)
                            btnElemento.setText(elemento.getDescricao().substring(0, 10) + "  " + txtFrequenciaLog1.getText().toString() + "/" + txtFrequenciaLog2.getText().toString());
                        else
                            btnElemento.setText(elemento.getDescricao() + "  " + txtFrequenciaLog1.getText().toString() + "/" + txtFrequenciaLog2.getText().toString());
                        btnElemento.setBackgroundResource(R.drawable.button_selecionado);

                        // The displayed standard time is refreshed with the new settings.
                        if (emAmostra)
                            calcularResumoAmostras();
                        else
                            calculaTempoPadrao();

                        alerta.dismiss();
                    }
                });
                //Botão Cancelar
                dialogLayout.findViewById(R.id.btnCancelar).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        alerta.dismiss();
                    }
                });
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(dialogLayout);
                alerta = builder.create();
                alerta.show();
            } catch (InflateException e) {
                e.printStackTrace();
            }
        }else {
            // Only the default mode logs taps; in the single-element modes the time between start
            // and stop is the measurement.
            if (!this.emEstudoPadronizado && !this.emAmostra) {
                Date momentoAtual = new Date();
                int intElementoId = Integer.valueOf(btnElemento.getHint().toString());
                Elemento elemento = new Elemento();
                int pos = 0;
                for (Elemento e : listaElementos) {
                    if (e.getId() == intElementoId) {
                        pos = listaElementos.indexOf(e);
                        elemento = e;
                    }
                }
                countRegistro++;
                // Time since the previous record in minutes: a tap 45 s after the last one gives
                // 45 000 / 60 000 = 0.75.
                double tempoRegistro = ((momentoAtual.getTime() - this.tempoAnterior.getTime()) / (double) (1000 * 60));
                // Moving tempoAnterior makes the next tap, or a default-mode Estranho press,
                // measure from this moment.
                this.tempoAnterior = momentoAtual;
                this.tempoTotal += tempoRegistro;
                Registro registro = new Registro();
                registro.setOrdemRegistro(countRegistro);
                registro.setElementoId(elemento.getId());
                registro.setDescricao(elemento.getDescricao());
                registro.setTempo(tempoRegistro);
                registro.setDataHora(momentoAtual);
                listRegistros.add(registro);
                Elemento elementoNaLista = listaElementos.get(pos);
                // The element accumulates total minutes and a count of observations, which
                // calculaTempoPadrao divides: after taps of 0.75 and 0.5 minutes it holds 1.25
                // over 2.
                elementoNaLista.setTempo((float) (elemento.getTempo() + tempoRegistro));
                listaElementos.get(pos).setNr_obs(elemento.getNr_obs() + 1);

                try {
                    adapRegistro.addItem(registro);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                playbeep(v);
            }
        }
    }

	/**
	 * Constrói os doze elementos padrões
	 */
	public void buildDefaultElementos(View v) {
        Elemento elemento;
        listaElementos.clear();
        // Fills ids 1 to 12 with the names from getDefaultElementDescription and letters A to L,
        // all 1/1 with effort and skill ids 10 and no tolerance, and labels each matching button,
        // so button 2 reads "Alcançar 1/1".
        for (int i = 1; i < 13; i++) {
            elemento = new Elemento();
            elemento.setId(i);
            elemento.setFreqLog1(1);
            elemento.setFreqLog2(1);
            elemento.setEsforco(10);
            elemento.setHabilidade(10);
            elemento.setTolerancia(0);
            elemento.setLetra(getLetra(i));
            elemento.setDescricao(getDefaultElementDescription(i));
            btnElemento = (Button) findViewById(getButtonElementoId(i));
            btnElemento.setText(elemento.getDescricao() + " " + elemento.getFreqLog1() + "/" + elemento.getFreqLog2());
            btnElemento.setBackgroundResource(R.drawable.button_selecionado);
            listaElementos.add(elemento);
        }
    }

    /**
     * Locks or unlocks the five header selection buttons together; the text fields they fill keep
     * their values.
     */
    private void changeHeaderFieldButtonState(boolean state){
        btnProduto.setEnabled(state);
        btnSetor.setEnabled(state);
        btnProcesso.setEnabled(state);
        btnOperacao.setEnabled(state);
        btnMaquina.setEnabled(state);
    }

    /**
     * Enables or disables the three mode radios; they are locked when a run starts or an element
     * is confirmed, and unlocked by restauraCampos.
     */
    private void desabilitaTipoEstudo(boolean status){
	    this.rbGroup.setEnabled(status);
        this.rbModelagem.setEnabled(status);
        this.rbPadronizado.setEnabled(status);
        this.rbProducao.setEnabled(status);
    }

	/**
	 * Desabilita os botões que ainda não foram selecionados
	 */
	private void desabilitaNaoSelecionados() {
		// A button whose label still reads "Adicionar ElementoN" has no element, so it is hidden
		// for the run until a reset or mode change makes it visible again.
		if (btnElemento1.getText().equals("Adicionar Elemento1"))
			btnElemento1.setVisibility(View.INVISIBLE);
		if (btnElemento2.getText().equals("Adicionar Elemento2"))
			btnElemento2.setVisibility(View.INVISIBLE);
		if (btnElemento3.getText().equals("Adicionar Elemento3"))
			btnElemento3.setVisibility(View.INVISIBLE);
		if (btnElemento4.getText().equals("Adicionar Elemento4"))
			btnElemento4.setVisibility(View.INVISIBLE);
		if (btnElemento5.getText().equals("Adicionar Elemento5"))
			btnElemento5.setVisibility(View.INVISIBLE);
		if (btnElemento6.getText().equals("Adicionar Elemento6"))
			btnElemento6.setVisibility(View.INVISIBLE);
		if (btnElemento7.getText().equals("Adicionar Elemento7"))
			btnElemento7.setVisibility(View.INVISIBLE);
		if (btnElemento8.getText().equals("Adicionar Elemento8"))
			btnElemento8.setVisibility(View.INVISIBLE);
		if (btnElemento9.getText().equals("Adicionar Elemento9"))
			btnElemento9.setVisibility(View.INVISIBLE);
		if (btnElemento10.getText().equals("Adicionar Elemento10"))
			btnElemento10.setVisibility(View.INVISIBLE);
		if (btnElemento11.getText().equals("Adicionar Elemento11"))
			btnElemento11.setVisibility(View.INVISIBLE);
		if (btnElemento12.getText().equals("Adicionar Elemento12"))
			btnElemento12.setVisibility(View.INVISIBLE);
	}

    /**
     * The Estranho element (id 13) that btnEstranho appended, or null while there is none.
     */
    private Elemento getElementoEstranho() {
        for (Elemento e : listaElementos) {
            if (e.getId() == 13)
                return e;
        }
        return null;
    }

    /**
     * Keeps the configured elements for another run but removes the Estranho element and zeroes
     * the observation counts and times.
     */
    private void removeEstranhoEZeraElementos() {
        // With no Estranho element, remove(null) matches nothing and the list is unchanged.
        listaElementos.remove(getElementoEstranho());
        for (Elemento e : listaElementos) {
            e.setNr_obs(0);
            e.setTempo(0);
        }
    }

    /**
     * false runs removeEstranhoEZeraElementos; true also resets all buttons and clears the list.
     */
    private void restauraCampos(boolean habilitarTodosElementos){
        // Resets the chronometer display to zero.
        cronReg.setBase(SystemClock.elapsedRealtime());
        Resources res = getResources();
        if (!habilitarTodosElementos) {
            removeEstranhoEZeraElementos();
        } else {
            // In the single-element modes button 1 keeps its label, background and visibility.
            if (!this.emAmostra && !this.emEstudoPadronizado)
                btnElemento1.setText(res.getString(R.string.btnElemento1));
            btnElemento2.setText(res.getString(R.string.btnElemento2));
            btnElemento3.setText(res.getString(R.string.btnElemento3));
            btnElemento4.setText(res.getString(R.string.btnElemento4));
            btnElemento5.setText(res.getString(R.string.btnElemento5));
            btnElemento6.setText(res.getString(R.string.btnElemento6));
            btnElemento7.setText(res.getString(R.string.btnElemento7));
            btnElemento8.setText(res.getString(R.string.btnElemento8));
            btnElemento9.setText(res.getString(R.string.btnElemento9));
            btnElemento10.setText(res.getString(R.string.btnElemento10));
            btnElemento11.setText(res.getString(R.string.btnElemento11));
            btnElemento12.setText(res.getString(R.string.btnElemento12));
            if (!this.emAmostra && !this.emEstudoPadronizado)
                btnElemento1.setBackgroundResource(R.drawable.button_white);
            btnElemento2.setBackgroundResource(R.drawable.button_white);
            btnElemento3.setBackgroundResource(R.drawable.button_white);
            btnElemento4.setBackgroundResource(R.drawable.button_white);
            btnElemento5.setBackgroundResource(R.drawable.button_white);
            btnElemento6.setBackgroundResource(R.drawable.button_white);
            btnElemento7.setBackgroundResource(R.drawable.button_white);
            btnElemento8.setBackgroundResource(R.drawable.button_white);
            btnElemento9.setBackgroundResource(R.drawable.button_white);
            btnElemento10.setBackgroundResource(R.drawable.button_white);
            btnElemento11.setBackgroundResource(R.drawable.button_white);
            btnElemento12.setBackgroundResource(R.drawable.button_white);
            if (!this.emAmostra && !this.emEstudoPadronizado) {
                btnElemento1.setVisibility(View.VISIBLE);
                btnElemento2.setVisibility(View.VISIBLE);
                btnElemento3.setVisibility(View.VISIBLE);
                btnElemento4.setVisibility(View.VISIBLE);
                btnElemento5.setVisibility(View.VISIBLE);
                btnElemento6.setVisibility(View.VISIBLE);
                btnElemento7.setVisibility(View.VISIBLE);
                btnElemento8.setVisibility(View.VISIBLE);
                btnElemento9.setVisibility(View.VISIBLE);
                btnElemento10.setVisibility(View.VISIBLE);
                btnElemento11.setVisibility(View.VISIBLE);
                btnElemento12.setVisibility(View.VISIBLE);
            }
            // The true path empties listaElementos, so elements have to be configured again.
            listaElementos.clear();
        }
        btnIniciar.setEnabled(true);
        btnEstranho.setEnabled(false);
        btnReiniciar.setEnabled(false);
        btnNovaCrono.setEnabled(false);
        btnFinalizar.setEnabled(false);
        listRegistros.clear();
        adapRegistro.lista.clear();
        adapRegistro.limpaLista();
        this.inicEstranho = false;
        txtTempoPadrao.setText("0");
        txtObservacao.setText("");
        this.paresDia = 0;
        this.paresHora = 0;
        // Mode radios, header selections, settings, back and the table are usable again, as before
        // any run.
        desabilitaTipoEstudo(true);
        changeHeaderFieldButtonState(true);
        btnConfiguracoes.setEnabled(true);
        btnVoltar.setEnabled(true);
        btnTabela.setEnabled(true);
		this.teveTempoEstranho = false;
		this.tempoEstranho = 0;
        this.naoTeveRegistro = true;
    }

	/**
	 * Retorna o número do perfil que irá definir a qualidade de gravação do
	 * Vídeo.
	 */
	@Deprecated
	private int resolucaoGravacao(int posicao) {
		// Maps positions 0 to 4 to profiles from QCIF up to 720p; any other position gives 1080p.
		int numero = CamcorderProfile.QUALITY_1080P;
		switch (posicao) {
            case 0:
                numero = CamcorderProfile.QUALITY_QCIF;
                break;
            case 1:
                numero = CamcorderProfile.QUALITY_CIF;
                break;
            case 2:
                numero = CamcorderProfile.QUALITY_QVGA;
                break;
            case 3:
                numero = CamcorderProfile.QUALITY_480P;
                break;
            case 4:
                numero = CamcorderProfile.QUALITY_720P;
                break;
        }
        return numero;
	}

	/**
	 * Returns the base context, not the activity itself.
	 */
	public Context getContext() {
		return this.getBaseContext();
	}

	public void btnConfig(View v){
		// Edits the configuration: capture, search-from-start, filming time and available minutes
		// per day and per hour. The quality radios are fixed (high, disabled) and quality 1 is
		// saved. Saving passes two checks, first for empty fields and then for numeric ranges,
		// each listing every problem in a message dialog over the settings.
		try {
            this.config = new ConfigData().get(1);
            LayoutInflater li = getLayoutInflater();
            final View layout = li.inflate(R.layout.config_video, null);
            this.qualidadeAlta = (RadioButton) layout.findViewById(R.id.rdAlta);
            this.qualidadeAlta.setEnabled(false);
            this.qualidadeAlta.setChecked(true);
            this.qualidadeBaixa = (RadioButton) layout.findViewById(R.id.rdBaixa);
            this.qualidadeBaixa.setEnabled(false);
            this.capVideo = (Switch) layout.findViewById(R.id.swicapVideo);
            this.swQueryFromStart = (Switch) layout.findViewById(R.id.swiqueryFromStart);
            this.swConversao = (Switch) layout.findViewById(R.id.swConversao);
            final EditText tempMaxFilm = (EditText) layout.findViewById(R.id.txtTempoFilmagem);
            final EditText minDispDia = (EditText) layout.findViewById(R.id.txtMinDispDia);
            final EditText minDispHora = (EditText) layout.findViewById(R.id.txtMinDispHora);
            tempMaxFilm.setText(String.valueOf(this.config.getTempoFilmagem()));
            minDispDia.setText(String.valueOf(config.getMinutosDispDia()));
            minDispHora.setText(String.valueOf(config.getMinutosDispHora()));
            this.capVideo.setChecked(this.config.isCapVideo());
            this.swQueryFromStart.setChecked(this.config.isQueryFromStart());
            layout.findViewById(R.id.btnConfirmar).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    List<String> listaMsg = new ArrayList<String>();
                    if (tempMaxFilm.getText().toString().isEmpty())
                        listaMsg.add("É necessário informar o Tempo Máximo de Filmagem.");
                    if (minDispDia.getText().toString().isEmpty())
                        listaMsg.add("É necessário informar os Minutos disponíveis dia (turno).");
                    if (minDispHora.getText().toString().isEmpty())
                        listaMsg.add("É necessário informar os Minutos disponíveis hora.");
                    if (!listaMsg.isEmpty()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(StudyProductActivity.this);
                        builder.setTitle("Campos não preenchidos! Verifique...");
                        String mensagem = "";
                        for (String msg : listaMsg) {
                            mensagem += msg + "\n";
                        }
                        builder.setMessage(mensagem);
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                alertaMsg.dismiss();
                            }
                        });
                        alertaMsg = builder.create();
                        alertaMsg.show();
                        return;
                    }

                    // The upper filming limit comes from the configuration itself.
                    String msgTempo = "Tempo Máximo de Filmagem deve ser um número entre 1 e " + config.getTempoMaximoFilmagem() + ".";

                    int minutosDia = 0;
                    int minutosHora = 0;
                    int tempoFilmagem = 0;
                    try{
                        // Text that is not a whole number gets the same message as an out-of-range
                        // value, so "0", "-3" and "abc" all fail.
                        tempoFilmagem =  Integer.parseInt(tempMaxFilm.getText().toString());
                        if (tempoFilmagem < 1 || tempoFilmagem > config.getTempoMaximoFilmagem())
                            listaMsg.add(msgTempo);
                    } catch (NumberFormatException nfe){
                        listaMsg.add(msgTempo);
                    }
                    try{
                        minutosDia =  Integer.parseInt(minDispDia.getText().toString());
                        // 1440 is the number of minutes in a day and 60 in an hour, the upper
                        // bounds for the available minutes.
                        if (minutosDia < 1 || minutosDia > 1440)
                            listaMsg.add("Minutos disponíveis dia deve ser um número entre 1 e 1.440.");
                    } catch (NumberFormatException nfe){
                        listaMsg.add("Minutos disponíveis dia deve ser um número entre 1 e 1.440.");
                    }
                    try{
                        minutosHora =  Integer.parseInt(minDispHora.getText().toString());
                        if (minutosHora < 1 || minutosHora > 60)
                            listaMsg.add("Minutos disponíveis hora deve ser um número entre 1 e 60.");
                    } catch (NumberFormatException nfe){
                        listaMsg.add("Minutos disponíveis hora deve ser um número entre 1 e 60.");
                    }
                    if (!listaMsg.isEmpty()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(StudyProductActivity.this);
                        builder.setTitle("Campos inválidos! Verifique...");
                        String mensagem = "";
                        for (String msg : listaMsg) {
                            mensagem += msg + "\n";
                        }
                        builder.setMessage(mensagem);
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                alertaMsg.dismiss();
                            }
                        });
                        alertaMsg = builder.create();
                        alertaMsg.show();
                        return;
                    }
                    int qualidadeFilm = 1;

                    // All fields are written to the row with id 1 in one update, and this.config
                    // is that same object, so later calls on this screen see the new values.
                    config.setCapVideo(capVideo.isChecked());
                    config.setQualidade_video(qualidadeFilm);
                    config.setQueryFromStart(swQueryFromStart.isChecked());
                    config.setTempoFilmagem(tempoFilmagem);
                    config.setMinutosDispDia(minutosDia);
                    config.setMinutosDispHora(minutosHora);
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

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(true);
            builder.setView(layout);
            alerta = builder.create();
            alerta.show();
        } catch (InflateException ex) {
            ex.printStackTrace();
        }
    }

	/**
	 * Opens the menu and closes this screen; System.gc() only suggests a collection.
	 */
	public void btnVoltar(View v) {
		startActivity(new Intent(this, MenuActivity.class));
		finish();
		System.gc();
	}

	/*
	 * Retorna o ID do botão de acordo com o número do elemento
	 */
	public int getButtonElementoId(int elemento) {
		// Maps element numbers 1 to 11 to their button ids; any other number, 12 included, gives
		// button 12.
		int id = 0;
		switch (elemento) {
            case 1:
                id = R.id.btnElemento1;
                break;
            case 2:
                id = R.id.btnElemento2;
                break;
            case 3:
                id = R.id.btnElemento3;
                break;
            case 4:
                id = R.id.btnElemento4;
                break;
            case 5:
                id = R.id.btnElemento5;
                break;
            case 6:
                id = R.id.btnElemento6;
                break;
            case 7:
                id = R.id.btnElemento7;
                break;
            case 8:
                id = R.id.btnElemento8;
                break;
            case 9:
                id = R.id.btnElemento9;
                break;
            case 10:
                id = R.id.btnElemento10;
                break;
            case 11:
                id = R.id.btnElemento11;
                break;
            default:
                id = R.id.btnElemento12;
                break;
        }
		return id;
	}

    public String getDefaultElementDescription(int pos){
        // Default names for numbers 1 to 11; 12 and any other number get "Pensar".
        String elemento = "Pensar";
        switch(pos){
            case 1:
                elemento = "Ciclo";
                break;
            case 2:
                elemento = "Alcançar";
                break;
            case 3:
                elemento = "Pegar";
                break;
            case 4:
                elemento = "Mover";
                break;
            case 5:
                elemento = "Posicionar";
                break;
            case 6:
                elemento = "Soltar";
                break;
            case 7:
                elemento = "Procurar";
                break;
            case 8:
                elemento = "Juntar";
                break;
            case 9:
                elemento = "Encontrar";
                break;
            case 10:
                elemento = "Girar";
                break;
            case 11:
                elemento = "Desmontar";
                break;

        }
        return elemento;
    }

	public String setDefaultNameElement(int pos) {
		// Letter names for numbers 1 to 11; 12 and any other number get "Elemento L", so the
		// initial value is never returned.
		String elemento = "TEMP";
		switch (pos) {
            case 1:
                elemento = "Elemento A";
                break;
            case 2:
                elemento = "Elemento B";
                break;
            case 3:
                elemento = "Elemento C";
                break;
            case 4:
                elemento = "Elemento D";
                break;
            case 5:
                elemento = "Elemento E";
                break;
            case 6:
                elemento = "Elemento F";
                break;
            case 7:
                elemento = "Elemento G";
                break;
            case 8:
                elemento = "Elemento H";
                break;
            case 9:
                elemento = "Elemento I";
                break;
            case 10:
                elemento = "Elemento J";
                break;
            case 11:
                elemento = "Elemento K";
                break;
            default:
                elemento = "Elemento L";
                break;
        }
        return elemento;
    }

	private char getLetra(int pos) {
		// Letters A to K for numbers 1 to 11 and L for any other number, matching
		// setDefaultNameElement.
		char letra = 'A';
		switch (pos) {
            case 1:
                letra = 'A';
                break;
            case 2:
                letra = 'B';
                break;
            case 3:
                letra = 'C';
                break;
            case 4:
                letra = 'D';
                break;
            case 5:
                letra = 'E';
                break;
            case 6:
                letra = 'F';
                break;
            case 7:
                letra = 'G';
                break;
            case 8:
                letra = 'H';
                break;
            case 9:
                letra = 'I';
                break;
            case 10:
                letra = 'J';
                break;
            case 11:
                letra = 'K';
                break;
            default:
                letra = 'L';
                break;
        }
		return letra;
	}

}
