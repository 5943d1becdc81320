/*
 * Robolectric integration tests that drive LoginActivity and SyncActivity against a live
 * SyncServer. Each test gets its own server in a temporary folder and a fresh database. Each test
 * also gets a paused executor, so background tasks run only when runTasks is called. A test
 * arranges server JSON, local rows or video files, fires a button handler, and runs the tasks. It
 * then checks the latest alert message, the table counts and the server's out folder. storeStudy,
 * openSync and video build local state, and synchronizeFromLogin is public so other tests can
 * reuse the full login sync.
 */
package br.com.velvalin.easytime.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import br.com.velvalin.easytime.LoginActivity;
import br.com.velvalin.easytime.R;
import br.com.velvalin.easytime.SyncActivity;
import br.com.velvalin.easytime.db.DatabaseManager;
import br.com.velvalin.easytime.model.ConfigData;
import br.com.velvalin.easytime.model.ElementoData;
import br.com.velvalin.easytime.model.OperationSectorData;
import br.com.velvalin.easytime.model.RegistroData;
import br.com.velvalin.easytime.model.SectorData;
import br.com.velvalin.easytime.model.StudyData;
import br.com.velvalin.easytime.utils.FileHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Jobs 3, 16, 17 and 18: import, the sync screen, exporting studies and videos. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    /**
     * Gives every test an empty root, which SyncServer needs because its copy refuses an existing
     * data.json.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private SyncServer server;
    /**
     * Holds AsyncTask background work until runTasks runs it, making the order of UI and
     * background steps deterministic.
     */
    private final PausedExecutorService executor = new PausedExecutorService();

    @Before
    public void setUp() throws Exception {
        server = new SyncServer(folder.getRoot());
        // Must happen before any activity starts a task, or the work would go to the default
        // executor.
        ShadowPausedAsyncTask.overrideExecutor(executor);
        DatabaseManager.init(RuntimeEnvironment.getApplication());
        // video() writes into this directory, so it has to exist first.
        FileHelper.InitializeVideoDir(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Stops the server process; shutdownNow drops any background task never run.
        server.close();
        executor.shutdownNow();
    }

    /** Runs the background tasks and the main looper until neither has work left. */
    private static void runTasks(PausedExecutorService executor) {
        // Idling the main looper can queue background work, and running that work posts results
        // back. The loop stops only when a pass finds nothing queued, and the last idle flushes
        // what remains.
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (executor.runAll() > 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String latestMessage() {
        // Reads the most recently shown alert, which is where the screens report success or
        // errors.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** The login screen's config dialog: the address typed, Confirmar, then Sincronizar and its confirmation. */
    public static void synchronizeFromLogin(LoginActivity login, String address, PausedExecutorService executor) {
        // Handler called directly with its button, opening the config dialog.
        login.btnConfig(login.findViewById(R.id.btnConfig));
        AlertDialog config = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) config.findViewById(R.id.txtServDados)).setText(address);
        config.findViewById(R.id.btnConfirmar).performClick();
        config.findViewById(R.id.btnSincronizar).performClick();
        // The latest dialog is now the sync confirmation; its positive button starts the import.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The import only happens here, since background tasks are paused until run.
        runTasks(executor);
    }

    private static String later() {
        // One hour (3600_000 ms) ahead, in the same format as the server's AtualizadoEm values, so
        // edited rows look newer than the last import.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() + 3600_000));
    }

    @Test
    public void synchronizeImportsAllThenImportBringsOnlyChanges() throws Exception {
        synchronizeFromLogin(Robolectric.buildActivity(LoginActivity.class).setup().get(), server.address, executor);

        assertEquals("Dados importados com sucesso.", latestMessage());
        ConfigData config = new ConfigData().get(1);
        // After the first import the next-study id goes from -1 to 0, and the counts follow the
        // stub's data file.
        assertEquals(0, config.getNextStudyId());
        assertEquals(server.address, config.getServerAddress());
        assertEquals(528, config.getMinutosDispDia());
        assertTrue(config.isAllSyncDataPaginated());
        assertEquals(3, DatabaseManager.getUserDao().countOf());
        assertEquals(2, DatabaseManager.getUnitDao().countOf());
        assertEquals(4, DatabaseManager.getUnitUserDao().countOf());
        assertEquals(4, DatabaseManager.getSectorDao().countOf());
        assertEquals(7, DatabaseManager.getOperationDao().countOf());
        assertEquals(7, DatabaseManager.getOperationSectorDao().countOf());
        assertEquals(4, DatabaseManager.getProcessDao().countOf());
        assertEquals(4, DatabaseManager.getMachineEquipamentDao().countOf());
        assertEquals(3, DatabaseManager.getModelDao().countOf());
        assertNull(DatabaseManager.getModelDao().queryForId(4));
        // None are imported with the stub's default config; the unpaged test turns
        // UseRoteiroOperacao on and gets 8.
        assertEquals(0, DatabaseManager.getItineraryOperationDao().countOf());

        // Meanwhile: sector 2 renamed and model 1 deleted on the server; sector 1 renamed here.
        JSONObject data = server.read();
        // record returns the row inside data, so these puts edit data before it is written back.
        SyncServer.record(data, "Setor", "Id", 2).put("Nome", "Pesponto Novo").put("AtualizadoEm", later());
        SyncServer.record(data, "Modelo", "Id", 1).put("Excluido", true).put("AtualizadoEm", later());
        server.write(data);
        // A local rename of sector 1, which the server leaves alone, checks that the second import
        // does not overwrite local changes to unchanged rows.
        SectorData local = DatabaseManager.getSectorDao().queryForId(1);
        local.setName("Corte local");
        local.update();

        SyncActivity sync = Robolectric.buildActivity(SyncActivity.class).setup().get();
        // Import from the sync screen rather than a full sync from login.
        sync.btnImportar(sync.findViewById(R.id.btn_importar));
        runTasks(executor);

        assertEquals("Dados importados com sucesso.", latestMessage());
        assertEquals("Pesponto Novo", DatabaseManager.getSectorDao().queryForId(2).getName());
        assertEquals("Corte local", DatabaseManager.getSectorDao().queryForId(1).getName());
        assertNull(DatabaseManager.getModelDao().queryForId(1));
        // Only the changes arrive: sector 2 renamed, local sector 1 kept, and model 1 removed,
        // taking models from 3 to 2.
        assertEquals(2, DatabaseManager.getModelDao().countOf());
    }

    @Test
    public void synchronizeUnpagedWithItineraries() throws Exception {
        JSONObject data = server.read();
        data.getJSONObject("TabletConfigDefault").put("UseAllSyncDataPaginated", false).put("UseRoteiroOperacao", true);
        // unit 1/user 23 and unit 12/user 3 are two links; so is one of large ids
        for (int[] link : new int[][] {{1, 23}, {12, 3}, {70000, 80000}}) {
            data.getJSONArray("UsuarioUnidade").put(new JSONObject().put("IdUnidade", link[0]).put("IdUsuario", link[1])
                    .put("AtualizadoEm", "2026-01-10 08:00:00"));
        }
        server.write(data);

        synchronizeFromLogin(Robolectric.buildActivity(LoginActivity.class).setup().get(), server.address, executor);

        assertEquals("Dados importados com sucesso.", latestMessage());
        assertFalse(new ConfigData().get(1).isAllSyncDataPaginated());
        assertTrue(new ConfigData().get(1).isImportItineraryOperation());
        // With itineraries on, itinerary operations and model-process-sector rows are filled, and
        // operation-sector rows stay at 0 (7 in the paged test).
        assertEquals(8, DatabaseManager.getItineraryOperationDao().countOf());
        assertEquals(5, DatabaseManager.getModelProcessSectorDao().countOf());
        assertEquals(0, DatabaseManager.getOperationSectorDao().countOf());
        assertEquals(3, DatabaseManager.getModelDao().countOf());
        assertEquals(3, DatabaseManager.getUserDao().countOf());
        assertEquals(7, DatabaseManager.getUnitUserDao().countOf());

        // An import that stopped before saving its link dates takes the links again whole.
        ConfigData config = new ConfigData().get(1);
        // Clearing the three link dates and adding a stale operation-sector row mimic an import
        // that stopped before saving those dates.
        config.setItineraryOperationLastUpdated(null);
        config.setModelProcessSectorLastUpdated(null);
        config.setOperationSectorLastUpdated(null);
        config.update();
        OperationSectorData stale = new OperationSectorData();
        stale.setOperation(1);
        stale.setSector(1);
        stale.insert();
        SyncActivity sync = Robolectric.buildActivity(SyncActivity.class).setup().get();
        sync.btnImportar(sync.findViewById(R.id.btn_importar));
        runTasks(executor);
        assertEquals("Dados importados com sucesso.", latestMessage());
        // Counts equal the first import, not doubled, and the stale row is gone, so the links were
        // replaced whole.
        assertEquals(8, DatabaseManager.getItineraryOperationDao().countOf());
        assertEquals(5, DatabaseManager.getModelProcessSectorDao().countOf());
        assertEquals(0, DatabaseManager.getOperationSectorDao().countOf());
    }

    @Test
    public void synchronizeWithNoServerListeningReportsTheAddress() throws Exception {
        int port;
        // Binding port 0 and closing the socket leaves a port number with nothing listening on it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String address = "http://127.0.0.1:" + port;
        synchronizeFromLogin(Robolectric.buildActivity(LoginActivity.class).setup().get(), address, executor);
        // The error message must include the address that could not be reached.
        assertEquals("Erro ao importar cadastros: A URL " + address + " não pode ser acessada.", latestMessage());
    }

    /** A study as the study screen saves it: header, one element with ratings as values, two records. */
    static int storeStudy(int sector, String video) {
        StudyData study = new StudyData();
        study.setType(1);
        study.setOperator("José");
        study.setInsertedDateTime(new Date());
        study.setModel(1);
        study.setSector(sector);
        study.setOperation(1);
        study.setMachineEquipament(-1);
        study.setProcess(1);
        study.setObservationUnit(1);
        study.setUnidadeId(1);
        study.setUser(1);
        study.setTempoEstudo(60000f);
        study.setTempPadrao(0.5);
        study.setProdDia(1056);
        study.setProdHora(120);
        study.setObs_estudo("");
        study.setNomeVideo(video);
        study.setComplement("");
        study.setVersion("1");
        // insert returns the new study id, which links the element and records below.
        int id = study.insert();
        ElementoData element = new ElementoData();
        element.setEstudo_id(id);
        element.setDescricao("Posicionar");
        element.setFreqNumerador(1);
        element.setFreqDenominador(1);
        element.setLetra('A');
        element.setEsforco(0.02);
        element.setHabilidade(0.0);
        element.setTolerancia(10);
        int elementId = element.insert();
        // Two records for the one element, with times 0.25 and 0.5 (0.25f * order).
        for (int order = 1; order <= 2; order++) {
            RegistroData record = new RegistroData();
            record.setEstudo_id(id);
            record.setElemento_id(elementId);
            record.setDataHora(new Date());
            record.setOrdemRegistro(order);
            record.setTempo(0.25f * order);
            record.insert();
        }
        return id;
    }

    private SyncActivity openSync(boolean convert) {
        // Both addresses point at the stub, videos under /video, and the conversion flag is saved
        // before the screen is built.
        ConfigData config = new ConfigData().get(1);
        config.setServerAddress(server.address);
        config.setServerVideoAddress(server.address + "/video");
        config.setConverter_video(convert);
        config.update();
        return Robolectric.buildActivity(SyncActivity.class).setup().get();
    }

    /**
     * Writes a file into the video directory the sync screen counts and exports.
     */
    private static File video(String name, byte[] content) throws Exception {
        File file = new File(FileHelper.getVideoDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        return file;
    }

    @Test
    public void syncScreenCountsAndSavesItineraryChoice() throws Exception {
        storeStudy(1, null);
        video("a.mp4", new byte[]{1});
        video("notes.txt", new byte[]{1});
        SyncActivity sync = openSync(false);

        assertEquals("Exportar Estudos (1)", ((Button) sync.findViewById(R.id.btn_export)).getText().toString());
        assertEquals("Exportar Vídeos (1)", ((Button) sync.findViewById(R.id.button3)).getText().toString());
        CheckBox itinerary = sync.findViewById(R.id.chkImportOperMod);
        assertFalse(itinerary.isChecked());
        // Clicking the checkbox saves the choice to config at once.
        itinerary.performClick();
        assertTrue(new ConfigData().get(1).isImportItineraryOperation());
    }

    @Test
    public void exportStudiesPostsThemAndDeletesTheAccepted() throws Exception {
        // Two studies, one with a video name; both must be posted and deleted with their element
        // and records.
        storeStudy(1, "v1.mp4");
        storeStudy(2, null);
        SyncActivity sync = openSync(false);
        sync.btnExportEstudos(sync.findViewById(R.id.btn_export));
        runTasks(executor);

        assertEquals("2 estudos exportados com sucesso.", latestMessage());
        assertTrue(new StudyData().getAll().isEmpty());
        assertEquals(0, DatabaseManager.getElementoDao().countOf());
        assertEquals(0, DatabaseManager.getRegistroDao().countOf());
        File[] posted = server.out.listFiles();
        assertEquals(2, posted.length);
        // listFiles order is unspecified, but both studies hold the same element, so either file
        // passes.
        JSONObject study = new JSONObject(new String(Files.readAllBytes(posted[0].toPath()), StandardCharsets.UTF_8));
        JSONArray elements = study.getJSONArray("Elementos");
        assertEquals("Posicionar", elements.getJSONObject(0).getString("ElementoDescricao"));
        assertEquals(2, elements.getJSONObject(0).getJSONArray("Registros").length());
        // The button label is refreshed after export.
        assertEquals("Exportar Estudos (0)", ((Button) sync.findViewById(R.id.btn_export)).getText().toString());
    }

    @Test
    public void exportStudiesKeepsTheRefusedOne() throws Exception {
        storeStudy(1, null);
        // The server refuses sector 99: the accepted study is deleted and posted, and the refused
        // one stays with its id.
        int refused = storeStudy(99, null);
        SyncActivity sync = openSync(false);
        sync.btnExportEstudos(sync.findViewById(R.id.btn_export));
        runTasks(executor);

        assertTrue(latestMessage().startsWith("Erro ao exportar Estudos: Setor 99"));
        assertEquals(1, new StudyData().getAll().size());
        assertEquals(refused, new StudyData().getAll().get(0).getId());
        assertEquals(1, server.out.listFiles().length);
    }

    @Test
    public void exportVideosUploadsAndDeletesThem() throws Exception {
        // Both files must reach the server byte for byte and then be removed locally.
        File first = video("a.mp4", "first".getBytes(StandardCharsets.UTF_8));
        File second = video("b.mp4", "second".getBytes(StandardCharsets.UTF_8));
        SyncActivity sync = openSync(false);
        sync.btnExportVideo(sync.findViewById(R.id.button3));
        runTasks(executor);

        assertFalse(first.exists());
        assertFalse(second.exists());
        assertEquals("first", new String(Files.readAllBytes(new File(server.out, "a.mp4").toPath()), StandardCharsets.UTF_8));
        assertTrue(new File(server.out, "b.mp4").exists());
        assertEquals("Exportar Vídeos (0)", ((Button) sync.findViewById(R.id.button3)).getText().toString());
    }

    @Test
    public void exportVideosConvertsFirstWhenConversionIsOn() throws Exception {
        File original = new File(FileHelper.getVideoDir(), "clip.mp4");
        // Needs ffmpeg on the PATH; it builds a one-second 160x120 test clip, and waitFor
        // returning 0 confirms the clip was made.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10:duration=1",
                "-pix_fmt", "yuv420p", original.getPath()).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        assertEquals(0, ffmpeg.waitFor());
        SyncActivity sync = openSync(true);
        sync.btnExportVideo(sync.findViewById(R.id.button3));
        runTasks(executor);

        // With conversion on, the directory ends empty, leaving neither original nor converted
        // copy, and the server gets the name with a conv_ prefix.
        assertFalse(original.exists());
        assertEquals(0, FileHelper.getVideoDir().list().length);
        File sent = new File(server.out, "conv_clip.mp4");
        assertTrue(sent.length() > 0);
    }

    @Test
    public void exportVideosShowsTheErrorOfAnUnreadableFileAndKeepsIt() throws Exception {
        // Text saved as .mp4 makes conversion fail with conversion on.
        File broken = video("broken.mp4", "not a video".getBytes(StandardCharsets.UTF_8));
        SyncActivity sync = openSync(true);
        sync.btnExportVideo(sync.findViewById(R.id.button3));
        runTasks(executor);

        assertTrue(broken.exists());
        assertTrue(latestMessage().startsWith("exitValue = "));
        // out may not exist when nothing was uploaded, in which case list() returns null.
        assertEquals(0, server.out.list() == null ? 0 : server.out.list().length);

        // The error report shows the message and ffmpeg's lines; closed, a second failure shows its own.
        DialogFragment first = (DialogFragment) sync.getSupportFragmentManager().findFragmentByTag("error");
        // The fragment tagged "error" holds the message first, then the report naming the file,
        // then a third view that closes it when clicked.
        List<TextView> views = textViews(first.getView());
        assertTrue(views.get(0).getText().toString().startsWith("exitValue = "));
        String report = views.get(1).getText().toString();
        assertTrue(report.contains("broken.mp4"));
        views.get(2).performClick();
        // Lets the dismissal finish before the second export.
        shadowOf(Looper.getMainLooper()).idle();
        sync.btnExportVideo(sync.findViewById(R.id.button3));
        runTasks(executor);
        DialogFragment second = (DialogFragment) sync.getSupportFragmentManager().findFragmentByTag("error");
        assertNotSame(first, second);
        // A new fragment whose report has the same line count shows that the earlier failure's
        // lines are not carried over.
        assertEquals(report.split("\n").length, textViews(second.getView()).get(1).getText().toString().split("\n").length);
    }

    /**
     * Collects TextViews depth first, parent before children; Button extends TextView, so buttons
     * are included.
     */
    private static List<TextView> textViews(View view) {
        List<TextView> found = new ArrayList<>();
        if (view instanceof TextView) {
            found.add((TextView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(textViews(((ViewGroup) view).getChildAt(i)));
        }
        return found;
    }
}
