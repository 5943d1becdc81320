/*
 * Drives the time-study screen under Robolectric through its views, the way a user would. setUp
 * seeds the login preferences, a back camera with a camcorder profile, a media player and the
 * header catalog, all through the sync import helpers. Each test reaches the screen through the
 * menu's button and fills the header through search dialogs, then defines elements, taps the run
 * buttons and checks labels, toasts, dialogs and the stored study, element and record rows. The
 * helpers share no fields. Instead, each one acts on whatever dialog the last click showed.
 */
package br.com.velvalin.easytime;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.preference.PreferenceManager;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import br.com.velvalin.easytime.adapter.RegistroAdapter;
import br.com.velvalin.easytime.db.DatabaseManager;
import br.com.velvalin.easytime.integration.SyncIntegrationUtils;
import br.com.velvalin.easytime.model.ConfigData;
import br.com.velvalin.easytime.model.ElementoData;
import br.com.velvalin.easytime.model.ItineraryOperationData;
import br.com.velvalin.easytime.model.MachineEquipamentData;
import br.com.velvalin.easytime.model.ModelData;
import br.com.velvalin.easytime.model.ModelProcessSectorData;
import br.com.velvalin.easytime.model.OperationData;
import br.com.velvalin.easytime.model.OperationSectorData;
import br.com.velvalin.easytime.model.ProcessData;
import br.com.velvalin.easytime.model.RegistroData;
import br.com.velvalin.easytime.model.SectorData;
import br.com.velvalin.easytime.model.StudyData;
import br.com.velvalin.easytime.utils.Elemento;
import br.com.velvalin.easytime.utils.FileHelper;
import br.com.velvalin.easytime.utils.Registro;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Jobs 7 to 14: the time-study screen, opened from the menu's "Novo Estudo". Record times come
 * from the app's own clock ({@code new Date()}, real time, which Robolectric does not drive), so
 * expected values are computed from the records the screen actually took.
 */
@RunWith(RobolectricTestRunner.class)
public class StudyProductActivityTest {

    /** The skill (id 7, +0,06) and effort (id 12, -0,04) ratings as the seeded table holds them. */
    private static final double RATING_7_12 = 1 + (10 - 12) * 0.02 + (10 - 7) * 0.02;

    /**
     * Runs before every test. The seeded rows and preferences are what the tests' expected values
     * rest on, such as model, sector, process, operation, machine, user and unit all being id 1 in
     * the finalize test.
     */
    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Called before any import below and before any data-class call the tests make.
        DatabaseManager.init(app);
        // Sets up the directory that videos() later lists through FileHelper.getVideoDir().
        FileHelper.InitializeVideoDir(app);
        // User id 1 and unit id 1 are read back as the stored study's user and unit in the
        // finalize test. The password is a constant taken from LoginFlowTest.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("UsuarioId", 1)
                .putString("Usuario", "Ana Souza").putString("Login", "ana").putString("Senha", LoginFlowTest.HASH_123)
                .putInt("UnidadeId", 1).putString("Unidade", "Matriz").apply();
        // The device: a tablet with a back camera and a 480p camcorder profile.
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Registered as camera 0, the same index the camcorder profile below is added under.
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        // The 480p profile records 720x480 at 30 fps and 2,000,000 bit/s, with mono audio at 44100
        // Hz. Its frame size matches the size openFilmingStudy passes to surfaceChanged.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_480P, ShadowCamcorderProfile.createProfile(30,
                CamcorderProfile.QUALITY_480P, 2, 2, 2_000_000, 30, 720, 480, 3, 96000, 44100, 1));
        // ... and a speaker that plays the beep.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));

        // Each fragment is spliced right after "Id": in the object below, so it supplies the id,
        // name and reference of one model, giving models 1 and 2.
        for (String m : new String[] {"1,\"Nome\":\"Tênis Runner\",\"Referencia\":\"TR-100\"",
                "2,\"Nome\":\"Sandália Praia\",\"Referencia\":\"SP-200\""}) {
            // For the first fragment this parses
            // {"Excluido":false,"Id":1,"Nome":...,"Referencia":"TR-100"}.
            SyncIntegrationUtils.ImportModelo(ModelData.LoadByJSON(json("{\"Excluido\":false,\"Id\":" + m + "}")));
        }
        // Sectors 1 and 2. Only sector 1 ends up linked to more than one operation.
        SyncIntegrationUtils.ImportSetor(SectorData.LoadByJSON(named(1, "Costura")));
        SyncIntegrationUtils.ImportSetor(SectorData.LoadByJSON(named(2, "Montagem")));
        // Processes 1 and 2. The header test shows they are listed by name, so Colagem (id 2)
        // comes before Pesponto (id 1).
        SyncIntegrationUtils.ImportProcesso(ProcessData.LoadByJSON(named(1, "Pesponto")));
        SyncIntegrationUtils.ImportProcesso(ProcessData.LoadByJSON(named(2, "Colagem")));
        // Operation 3 contains an "a" but is linked to sector 2 below, which is how the header
        // test shows that the operation list follows the chosen sector.
        SyncIntegrationUtils.ImportOperacao(OperationData.LoadByJSON(named(1, "Fechar cano")));
        SyncIntegrationUtils.ImportOperacao(OperationData.LoadByJSON(named(2, "Colar sola")));
        SyncIntegrationUtils.ImportOperacao(OperationData.LoadByJSON(named(3, "Rebater")));
        // Links operations 1 and 2 to sector 1 and operation 3 to sector 2.
        for (String link : new String[] {"1,\"IdSetor\":1", "2,\"IdSetor\":1", "3,\"IdSetor\":2"}) {
            SyncIntegrationUtils.ImportOperacaoSetor(OperationSectorData.LoadByJSON(
                    json("{\"Excluido\":false,\"IdOperacao\":" + link + "}")));
        }
        // Machines 1 and 2. Searching "reta" in fillHeader matches only the first.
        SyncIntegrationUtils.ImportMaquinaEquipamento(MachineEquipamentData.LoadByJSON(named(1, "Máquina reta")));
        SyncIntegrationUtils.ImportMaquinaEquipamento(MachineEquipamentData.LoadByJSON(named(2, "Prensa")));
        // A single route row: model 1, sector 1, process 1, operation 1. Model 2 has none, so with
        // route import on, its process list comes up empty.
        String header = "{\"IdModelo\":1,\"IdSetor\":1,\"IdProcesso\":1,\"IdOperacao\":1}";
        // The same header JSON is loaded both as the itinerary operation and as the
        // model-process-sector link.
        SyncIntegrationUtils.ImportRoteiroOperacao(ItineraryOperationData.LoadByJSON(json(header)));
        SyncIntegrationUtils.ImportProcessoSetorModelo(ModelProcessSectorData.LoadByJSON(json(header)));
    }

    /**
     * Parses the text. A JSONException reaches the caller as the checked Exception it declares.
     */
    private static JSONObject json(String text) throws Exception {
        return new JSONObject(text);
    }

    /**
     * Builds {"Id":id,"Nome":name,"Excluido":false}. The name is pasted in unescaped, so it must
     * not contain a quote or a backslash.
     */
    private static JSONObject named(int id, String name) throws Exception {
        return json("{\"Id\":" + id + ",\"Nome\":\"" + name + "\",\"Excluido\":false}");
    }

    /**
     * Goes through the menu so the study screen receives exactly the intent the menu starts,
     * extras included. Each call builds a new menu and a new screen.
     */
    private static StudyProductActivity openStudy() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.btn_novo_estudo).performClick();
        // Takes the intent the Novo Estudo click started off the shadow's queue.
        Intent next = shadowOf(menu).getNextStartedActivity();
        return Robolectric.buildActivity(StudyProductActivity.class, next).setup().get();
    }

    /**
     * The cast to TextView also accepts buttons, which extend it, so button labels are read with
     * this too.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Same as the activity version, but looks the view up in a dialog's content.
     */
    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Clicks run one after another, in the order given, so a single call can replay a whole tap
     * sequence such as start, element, stop.
     */
    private static void click(Activity activity, int... ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
        }
    }

    /**
     * Always the most recently shown dialog. Once a confirm click shows an error alert, this
     * returns the alert, so callers that still need the first dialog keep their own reference to
     * it.
     */
    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Text set here takes effect at once: choose counts the filtered rows right after typing.
     */
    private static void type(AlertDialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    /** Opens a header search, types, returns the rows listed and picks the first one. */
    private static List<String> choose(Activity study, int button, String typed) {
        // Opens the search dialog, which becomes the latest dialog used by the next two lines.
        click(study, button);
        type(dialog(), R.id.editBusca, typed);
        // The result list inside that search dialog.
        ListView list = dialog().findViewById(R.id.listaAutoComplete);
        List<String> rows = new ArrayList<>();
        // Reads each row as shown, by inflating it with getView and taking its description text.
        // Product rows read "reference - name", for example "SP-200 - Sandália Praia".
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.txtItemDescription))
                    .getText().toString());
        }
        // Picks the first row only when some row is listed. With none, nothing is chosen, as in
        // the header test's last check for a model without routes.
        if (!rows.isEmpty()) {
            // Only the position (0) matters here. No row view is passed and the id is 0.
            list.performItemClick(null, 0, 0);
        }
        // Returns the rows as they stood before the pick, so callers can assert on what was
        // offered.
        return rows;
    }

    /**
     * Each typed string matches exactly one row, so every header field ends up as id 1. The sector
     * is chosen before the operation because the operation search refuses to open until a sector
     * is set.
     */
    private static void fillHeader(Activity study) {
        choose(study, R.id.btnProduto, "runner");
        choose(study, R.id.btnSetor, "costura");
        choose(study, R.id.btnProcesso, "pesponto");
        choose(study, R.id.btnOperacao, "fechar");
        choose(study, R.id.btnMaquina, "reta");
    }

    /** Fills the element dialog of a button (skill and effort by rating id) and confirms it. */
    private static void element(Activity study, int button, String description, String numerator,
            String denominator, int skill, int effort, String tolerance) {
        // Opens the element dialog of that button, which then becomes the latest dialog.
        click(study, button);
        AlertDialog dialog = dialog();
        // An empty description is allowed. The production test shows the button then gets a
        // default label by letter, such as "Elemento B".
        type(dialog, R.id.txtDescElemento, description);
        // Numerator and denominator form the logical frequency. For example, 1 and 2 show as "1/2"
        // on the button and count as 0.5 in the standard time.
        type(dialog, R.id.txtFrequenciaLog1, numerator);
        type(dialog, R.id.txtFrequenciaLog2, denominator);
        ((Spinner) dialog.findViewById(R.id.spHabilidade)).setSelection(skill - 1);
        ((Spinner) dialog.findViewById(R.id.spEsforco)).setSelection(effort - 1);
        // A blank tolerance such as " " is refused like an empty one.
        type(dialog, R.id.txtTol, tolerance);
        // Confirming validates the fields. A missing field shows a toast and leaves the button
        // label and the element list unchanged.
        dialog.findViewById(R.id.btnConfirmar).performClick();
    }

    /**
     * Reads the adapter's public list directly. It holds the records newest first; after element
     * 1, element 2, Estranho, element 1 it is [1, 13, 2, 1].
     */
    private static List<Registro> records(Activity study) {
        return ((RegistroAdapter) ((ListView) study.findViewById(R.id.listElemenEstudos)).getAdapter()).lista;
    }

    /** calculaTempoPadrao's rule for one element, on the records taken (listed newest first). */
    private static double standardTime(List<Registro> records, int element, double frequency, double rating,
            double tolerance) {
        // The sum is a float and is cast back after each addition, so rounding follows
        // single-precision arithmetic step by step.
        float sum = 0;
        int count = 0;
        // Walks from the end of the list, that is from the oldest record, so the additions happen
        // in the order the records were taken; float addition can round differently in another
        // order.
        for (int i = records.size() - 1; i >= 0; i--) {
            // Only records of this element count. Estranho records (element 13) never enter any
            // element's mean.
            if (records.get(i).getElementoId() == element) {
                sum = (float) (sum + records.get(i).getTempo());
                count++;
            }
        }
        // The mean times frequency times rating. For 3 min over 6 records, 0.5 × 0.5 × 1.02 =
        // 0.255. With no records for the element, the float 0/0 gives NaN.
        double normal = sum / count * frequency * rating;
        // Adds tolerance as a percentage of the normal time: 0.255 + 0.255 × 0.20 = 0.306.
        return normal + normal * (tolerance / 100);
    }

    /**
     * Brazilian symbols make the comma the decimal separator.
     */
    private static String decimal(double value) {
        DecimalFormat format = new DecimalFormat("0.###", new DecimalFormatSymbols(new Locale("pt", "BR")));
        // Together with "0.###" this gives exactly three decimals, so 0.306 prints as "0,306" and
        // a whole 1 as "1,000".
        format.setMinimumFractionDigits(3);
        return format.format(value);
    }

    /**
     * The tests read index 0 as the first study saved, index 1 as the second, and so on.
     */
    private static List<StudyData> studies() {
        return new StudyData().getAll();
    }

    /**
     * Covers the header searches: each lists the matching rows and each pick replaces the earlier
     * choice, and with route import on, the process and operation lists follow the chosen model's
     * routes.
     */
    @Test
    public void headerSearchesListMatchesAndFollowItineraries() {
        StudyProductActivity study = openStudy();
        // Before any sector is chosen, the operation search only shows a toast.
        click(study, R.id.btnOperacao);
        assertEquals("Por favor, primeiro selecione o setor!", ShadowToast.getTextOfLatestToast());

        assertEquals(asList("TR-100 - Tênis Runner"), choose(study, R.id.btnProduto, "tr"));
        // A second product search replaces the first choice; the field later shows the last pick.
        assertEquals(asList("SP-200 - Sandália Praia"), choose(study, R.id.btnProduto, "praia"));
        assertEquals(asList("Costura"), choose(study, R.id.btnSetor, "cos"));
        // "o" matches both processes, listed by name rather than by id.
        assertEquals(asList("Colagem", "Pesponto"), choose(study, R.id.btnProcesso, "o"));
        // Only the two operations linked to sector 1 are offered. "Rebater" also contains "a" but
        // belongs to sector 2.
        assertEquals(asList("Colar sola", "Fechar cano"), choose(study, R.id.btnOperacao, "a"));
        assertEquals(asList("Prensa"), choose(study, R.id.btnMaquina, "prens"));
        assertEquals("SP-200 - Sandália Praia", text(study, R.id.txtProduto));
        assertEquals("Costura", text(study, R.id.txtSetor));
        assertEquals("Colagem", text(study, R.id.txtProcesso));
        assertEquals("Colar sola", text(study, R.id.txtOperacao));
        assertEquals("Prensa", text(study, R.id.txtMaquina));

        // Turns on route import in config row 1, then opens a fresh screen.
        ConfigData config = new ConfigData().get(1);
        config.setImportItineraryOperation(true);
        config.update();
        study = openStudy();
        choose(study, R.id.btnProduto, "runner");
        choose(study, R.id.btnSetor, "cos");
        // Model 1's only route offers Pesponto, even though "o" also matches Colagem.
        assertEquals(asList("Pesponto"), choose(study, R.id.btnProcesso, "o"));
        assertEquals(asList("Fechar cano"), choose(study, R.id.btnOperacao, "a"));
        assertEquals("Fechar cano", text(study, R.id.txtOperacao));
        // Switching to model 2 clears the process and operation already chosen, and model 2 has no
        // route, so no process is offered.
        choose(study, R.id.btnProduto, "sand");
        assertEquals("", text(study, R.id.txtProcesso));
        assertEquals("", text(study, R.id.txtOperacao));
        assertEquals(asList(), choose(study, R.id.btnProcesso, "o"));
    }

    /** Filters a search dialog's list as its text filter does, and gives the rows left. */
    private static int filter(ListView list, String typed) throws InterruptedException {
        // A one-element array so the lambda can set the flag.
        boolean[] done = {false};
        ((Filterable) list.getAdapter()).getFilter().filter(typed, count -> done[0] = true);
        // Android's Filter runs the filtering off the main thread and posts the result back to it.
        // Idling the main looper in this loop is what delivers that result and lets done turn
        // true.
        while (!done[0]) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper();
        }
        // The count after the filter has been applied to the adapter.
        return list.getAdapter().getCount();
    }

    /**
     * Each search starts from the full list, ignores case and treats a typed symbol as plain text.
     */
    @Test
    public void searchListsFilterIgnoringCaseFromAllRowsAndTakeSymbolsLiterally() throws Exception {
        StudyProductActivity study = openStudy();
        // A sector is picked first so the operation search opens instead of showing its toast.
        choose(study, R.id.btnSetor, "costura");
        // Each entry holds a button, a text matching both of its rows, and a text matching one of
        // them. With sector 1, both of its operations contain "a".
        Object[][] searches = {{R.id.btnProduto, "n", "praia"}, {R.id.btnSetor, "o", "mont"},
                {R.id.btnProcesso, "o", "cola"}, {R.id.btnOperacao, "a", "fechar"}, {R.id.btnMaquina, "a", "prensa"}};
        for (Object[] search : searches) {
            click(study, (Integer) search[0]);
            type(dialog(), R.id.editBusca, (String) search[1]);
            ListView list = dialog().findViewById(R.id.listaAutoComplete);
            assertEquals(2, list.getAdapter().getCount());
            // Narrowing from 2 rows to 1 proves that case is ignored ("praia" against "Praia").
            assertEquals(1, filter(list, (String) search[2]));
            // An empty filter brings back both rows, so filtering works from all rows rather than
            // from the last result.
            assertEquals(2, filter(list, ""));
            // "a (" matches nothing and raises no error, so the parenthesis is taken as plain
            // text.
            assertEquals(0, filter(list, "a ("));
            // Closes the search dialog before the next button opens its own.
            dialog().findViewById(R.id.btnCancelarAlert).performClick();
        }
    }

    /**
     * Covers the element dialog: each empty field is refused with its own toast, a valid one is
     * saved onto the button, reopening the dialog shows the saved values, and the standards button
     * fills every slot.
     */
    @Test
    public void elementDialogSavesOntoButtonAndRefusesEmptyFields() {
        StudyProductActivity study = openStudy();
        // Each of the first three tries leaves out one field and expects that field's toast.
        element(study, R.id.btnElemento1, "Posicionar peça", "", "2", 7, 12, "10");
        assertEquals("Informe a Frequência Lógica (Numerador)", ShadowToast.getTextOfLatestToast());
        element(study, R.id.btnElemento1, "Posicionar peça", "1", "", 7, 12, "10");
        assertEquals("Informe a Frequência Lógica (Denominador)", ShadowToast.getTextOfLatestToast());
        element(study, R.id.btnElemento1, "Posicionar peça", "1", "2", 7, 12, " ");
        assertEquals("Informe a Tolerância", ShadowToast.getTextOfLatestToast());
        // After the refused tries, the button keeps its default label and no element is stored.
        assertEquals("Adicionar Elemento1", text(study, R.id.btnElemento1));
        assertTrue(study.listaElementos.isEmpty());

        element(study, R.id.btnElemento1, "Posicionar peça", "1", "2", 7, 12, "10");
        // The label is the description's first word followed by the frequency.
        assertEquals("Posicionar  1/2", text(study, R.id.btnElemento1));
        assertEquals(R.drawable.button_selecionado,
                shadowOf(study.findViewById(R.id.btnElemento1).getBackground()).getCreatedFromResId());
        // The saved element carries the letter A, since it belongs to the first button.
        Elemento saved = study.listaElementos.get(0);
        // asList compares boxed values, so the letter must come back as a Character and the
        // tolerance as a Double for this to pass.
        assertEquals(asList(1, 'A', 1, 2, 7, 12, 10.0), asList(saved.getId(), saved.getLetra(), saved.getFreqLog1(),
                saved.getFreqLog2(), saved.getHabilidade(), saved.getEsforco(), saved.getTolerancia()));
        click(study, R.id.btnElemento1);
        assertEquals("Posicionar peça", text(dialog(), R.id.txtDescElemento));
        // Positions 6 and 11 are rating ids 7 and 12, restored from the saved element.
        assertEquals(6, ((Spinner) dialog().findViewById(R.id.spHabilidade)).getSelectedItemPosition());
        assertEquals(11, ((Spinner) dialog().findViewById(R.id.spEsforco)).getSelectedItemPosition());

        // The standards button replaces the elements with 12 preset ones, each with frequency 1/1.
        click(study, R.id.btnPadroes);
        assertEquals(12, study.listaElementos.size());
        assertEquals("Ciclo 1/1", text(study, R.id.btnElemento1));
        assertEquals("Posicionar 1/1", text(study, R.id.btnElemento5));
        assertEquals("Pensar 1/1", text(study, R.id.btnElemento12));
    }

    /**
     * Covers a production run: starting with empty fields is refused, the records are taken in
     * order, and the standard time and daily and hourly output come from them.
     */
    @Test
    public void productionRunGivesRecordsStandardTimeAndProduction() {
        // With machine required on, the empty-field message also lists the machine.
        ConfigData config = new ConfigData().get(1);
        config.setRequiredStudyMachineEquipment(true);
        config.update();
        StudyProductActivity study = openStudy();
        click(study, R.id.btnIniciar);
        // One line per missing field, each ending in a newline, and a last line for the missing
        // elements.
        assertEquals("Campo Produto vazio\nCampo Setor vazio\nCampo Processo vazio\nCampo Operação vazio\n"
                + "Campo Maquina vazio\nNenhum Elemento foi selecionado\n", shadowOf(dialog()).getMessage());
        // The run did not start; the button still offers to start.
        assertEquals("Iniciar", text(study, R.id.btnIniciar));

        fillHeader(study);
        element(study, R.id.btnElemento1, "Posicionar peça", "1", "2", 7, 12, "10");
        // Ratings 10 and 10 give a factor of 1 + 0 + 0 = 1, and tolerance 0 adds nothing.
        element(study, R.id.btnElemento2, "", "1", "1", 10, 10, "0");
        assertEquals("Elemento B  1/1", text(study, R.id.btnElemento2));
        click(study, R.id.btnIniciar);
        assertEquals("Parar", text(study, R.id.btnIniciar));
        assertEquals("Iniciado", text(study, R.id.txStatus));
        // Once the run starts, element buttons with no element are hidden.
        assertEquals(View.INVISIBLE, study.findViewById(R.id.btnElemento3).getVisibility());
        // Element 1, element 2, Estranho, element 1 again, then stop: four records.
        click(study, R.id.btnElemento1, R.id.btnElemento2, R.id.btnEstranho, R.id.btnElemento1, R.id.btnIniciar);
        assertEquals("Parado", text(study, R.id.txStatus));

        List<Registro> records = records(study);
        assertEquals(4, ((ListView) study.findViewById(R.id.listElemenEstudos)).getAdapter().getCount());
        List<Integer> order = new ArrayList<>();
        for (Registro record : records) {
            order.add(record.getElementoId());
        }
        // Estranho is recorded under element id 13, in its place in the newest-first order.
        assertEquals(asList(1, 13, 2, 1), order);
        // The screen's standard time is the sum over the defined elements only. Estranho (13) is
        // not part of it.
        double expected = standardTime(records, 1, 0.5, RATING_7_12, 10) + standardTime(records, 2, 1, 1, 0);
        assertEquals(decimal(expected), text(study, R.id.txtValTempPadrao));

        click(study, R.id.btnProdDD);
        // Daily output is 480 minutes over the standard time, cut to an int. At 0.306, 480/0.306 =
        // 1568.6, shown as "1568".
        assertEquals(String.valueOf((int) (480 / expected)), text(dialog(), R.id.txtValProdDia));
        assertEquals(String.valueOf((int) (60 / expected)), text(dialog(), R.id.txtValProdHora));
    }

    /**
     * Covers a run whose only record is an Estranho, and the release of the recorder when the run
     * stops.
     */
    @Test
    public void estranhoAloneIsSavedUnderTheEstranhoElementAndTheRecorderIsReleased() {
        StudyProductActivity study = openStudy();
        fillHeader(study);
        element(study, R.id.btnElemento1, "Posicionar peça", "1", "2", 7, 12, "10");
        element(study, R.id.btnElemento2, "Costurar", "1", "1", 10, 10, "0");
        // Start, Estranho, stop: no element of the study itself is ever clicked.
        click(study, R.id.btnIniciar, R.id.btnEstranho, R.id.btnIniciar);
        // Reads the private recorder field, whose shadow must be released once the run stops.
        MediaRecorder recorder = ReflectionHelpers.getField(study, "recorder");
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        click(study, R.id.btnFinalizar);
        List<ElementoData> elements = new ElementoData().getAllByIdEstudo(studies().get(0).getId());
        // After finalizing, the stored elements begin with the first defined element followed by
        // an "Estranho" element.
        assertEquals(asList("Posicionar peça", "Estranho"),
                asList(elements.get(0).getDescricao(), elements.get(1).getDescricao()));
        // The one Estranho record is stored under that Estranho element.
        assertEquals(1, new RegistroData().getAllByIdElemento(elements.get(1).getId()).size());
    }

    /** The rule with known times: 3 min over 6 records, frequency 1/2, ratings 1,02, tolerance 20%. */
    @Test
    public void standardTimeRuleUsesMeanFrequencyRatingValuesAndTolerance() {
        StudyProductActivity study = openStudy();
        element(study, R.id.btnElemento1, "Posicionar peça", "1", "2", 7, 12, "20");
        // Sets the accumulated time and the observation count directly, which calculaTempoPadrao
        // then reads instead of records.
        study.listaElementos.get(0).setTempo(3f);
        study.listaElementos.get(0).setNr_obs(6);
        study.calculaTempoPadrao();
        // 3/6 = 0.5, times 0.5 frequency = 0.25, times 1.02 = 0.255, plus 20% = 0.306.
        assertEquals("0,306", text(study, R.id.txtValTempPadrao));
        click(study, R.id.btnProdDD);
        // 480/0.306 = 1568.6 and 60/0.306 = 196.08, both cut to whole units.
        assertEquals("1568", text(dialog(), R.id.txtValProdDia));
        assertEquals("196", text(dialog(), R.id.txtValProdHora));
    }

    /**
     * Covers sampling and standardized modes: sampling keeps one record of the study time minus
     * Estranho, and standardized saves the study at once without timing.
     */
    @Test
    public void samplingStoresStudyTimeLessEstranhoAndStandardizedSavesAtOnce() {
        StudyProductActivity study = openStudy();
        fillHeader(study);
        RadioButton sampling = study.findViewById(R.id.rbModelagem);
        // Sampling swaps the background and leaves a single preset element, hiding the other
        // buttons.
        sampling.performClick();
        assertEquals(R.drawable.barra_amostra,
                shadowOf(study.findViewById(R.id.telaStudy).getBackground()).getCreatedFromResId());
        assertEquals("Elemento A 1/1", text(study, R.id.btnElemento1));
        assertEquals(View.INVISIBLE, study.findViewById(R.id.btnElemento2).getVisibility());
        // Going back to production restores the background, the buttons and their default labels.
        click(study, R.id.rbProducao);
        assertEquals(R.drawable.background,
                shadowOf(study.findViewById(R.id.telaStudy).getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, study.findViewById(R.id.btnElemento2).getVisibility());
        assertEquals("Adicionar Elemento1", text(study, R.id.btnElemento1));

        sampling.performClick();
        // While an Estranho is running, its button offers to stop it and Iniciar is disabled.
        click(study, R.id.btnIniciar, R.id.btnEstranho);
        assertEquals("Estranho Parar", text(study, R.id.btnEstranho));
        assertFalse(study.findViewById(R.id.btnIniciar).isEnabled());
        // The second Estranho click ends it and re-enables Iniciar. The run is then stopped and
        // finalized.
        click(study, R.id.btnEstranho, R.id.btnIniciar, R.id.btnFinalizar);
        StudyData stored = studies().get(0);
        // Type 2 is the sampling study.
        assertEquals(2, stored.getType());
        List<ElementoData> elements = new ElementoData().getAllByIdEstudo(stored.getId());
        assertEquals(asList("Elemento A", "Estranho"),
                asList(elements.get(0).getDescricao(), elements.get(1).getDescricao()));
        float estranho = new RegistroData().getAllByIdElemento(elements.get(1).getId()).get(0).getTempo();
        List<RegistroData> sample = new RegistroData().getAllByIdElemento(elements.get(0).getId());
        assertEquals(1, sample.size());
        // Study time divided by 60000, from milliseconds to minutes, minus the Estranho minutes.
        // For example, 90000 ms with 0.2 min of Estranho gives 1.3.
        assertEquals(stored.getTempoEstudo() / 60000f - estranho, sample.get(0).getTempo(), 1e-9);

        study = openStudy();
        fillHeader(study);
        // Standardized mode has its own background and a preset element labelled "2/1".
        click(study, R.id.rbPadronizado);
        assertEquals(R.drawable.barra_padronizacao,
                shadowOf(study.findViewById(R.id.telaStudy).getBackground()).getCreatedFromResId());
        assertEquals("Elemento A 2/1", text(study, R.id.btnElemento1));
        // In this mode Iniciar saves the study straight away and shows the success toast.
        click(study, R.id.btnIniciar);
        assertEquals("Estudo gravado com sucesso!!", ShadowToast.getTextOfLatestToast());
        stored = studies().get(1);
        // Type 3, with no timing: study time, standard time and daily output are all zero.
        assertEquals(asList(3, 0f, 0.0, 0.0), asList(stored.getType(), stored.getTempoEstudo(), stored.getTempPadrao(),
                stored.getProdDia()));
        assertEquals(1, new ElementoData().getAllByIdEstudo(stored.getId()).size());
        List<RegistroData> standardized = new RegistroData().getAllByIdEstudo(stored.getId());
        assertEquals(1, standardized.size());
        // Its single record has time 0.
        assertEquals(0f, standardized.get(0).getTempo(), 0);
    }

    /**
     * Covers the end-of-run buttons: finalize, new chronometer, restart and cancel.
     */
    @Test
    public void finalizarNovaCronoReiniciarAndCancelar() {
        StudyProductActivity study = openStudy();
        fillHeader(study);
        ((EditText) study.findViewById(R.id.txtOperador)).setText("João");
        element(study, R.id.btnElemento1, "Posicionar peça", "1", "2", 7, 12, "10");
        // Two taps on element 1 between start and stop give two records.
        click(study, R.id.btnIniciar, R.id.btnElemento1, R.id.btnElemento1, R.id.btnIniciar, R.id.btnFinalizar);
        StudyData stored = studies().get(0);
        // Type 1 is production. All the other ids come from fillHeader and the seeded preferences,
        // and the operator from the text typed above.
        assertEquals(asList(1, 1, 1, 1, 1, 1, 1, 1, "João"), asList(stored.getType(), stored.getModel(),
                stored.getSector(), stored.getProcess(), stored.getOperation(), stored.getMachineEquipament(),
                stored.getUser(), stored.getUnidadeId(), stored.getOperator()));
        ElementoData element = new ElementoData().getAllByIdEstudo(stored.getId()).get(0);
        // The element is stored with the ratings' table values rather than their ids.
        assertEquals(asList("Posicionar peça", -0.04, 0.06, 10.0), asList(element.getDescricao(), element.getEsforco(),
                element.getHabilidade(), element.getTolerancia()));
        assertEquals(2, new RegistroData().getAllByIdElemento(element.getId()).size());
        // Finalizing returns to the menu and finishes the study screen.
        assertEquals(MenuActivity.class.getName(),
                shadowOf(study).getNextStartedActivity().getComponent().getClassName());
        assertTrue(study.isFinishing());

        study = openStudy();
        fillHeader(study);
        element(study, R.id.btnElemento1, "Posicionar peça", "1", "2", 7, 12, "10");
        // New chronometer, during a run, saves the study taken so far (two stored now) and starts
        // a fresh run right away.
        click(study, R.id.btnIniciar, R.id.btnElemento1, R.id.btnNovaCrono);
        assertEquals(2, studies().size());
        assertEquals("Parar", text(study, R.id.btnIniciar));
        assertEquals("Iniciado", text(study, R.id.txStatus));
        assertTrue(records(study).isEmpty());
        // The fresh run clears the records and resets each element's accumulated time.
        assertEquals(0f, study.listaElementos.get(0).getTempo(), 0);

        click(study, R.id.btnElemento1, R.id.btnEstranho, R.id.btnIniciar);
        study.listaElementos.get(0).setTempo(3f); // the discarded run took 3 minutes
        // Restart discards the run. The 3 minutes set just before are dropped too, which the next
        // check shows: the standard time afterwards comes only from the new records.
        click(study, R.id.btnReiniciar);
        assertTrue(records(study).isEmpty());
        assertEquals("0", text(study, R.id.txtValTempPadrao));
        // Restart also re-enables Iniciar for a new run.
        assertTrue(study.findViewById(R.id.btnIniciar).isEnabled());
        click(study, R.id.btnIniciar, R.id.btnElemento1, R.id.btnEstranho, R.id.btnIniciar);
        assertEquals(decimal(standardTime(records(study), 1, 0.5, RATING_7_12, 10)), text(study, R.id.txtValTempPadrao));
        // Saves the third study, including its Estranho element and the one Estranho record.
        click(study, R.id.btnNovaCrono);
        List<ElementoData> elements = new ElementoData().getAllByIdEstudo(studies().get(2).getId());
        assertEquals(2, elements.size());
        assertEquals(asList("Posicionar peça", "Estranho"),
                asList(elements.get(0).getDescricao(), elements.get(1).getDescricao()));
        assertEquals(1, new RegistroData().getAllByIdElemento(elements.get(1).getId()).size());

        // Cancel drops the records, returns to production mode and resets the element labels.
        click(study, R.id.btnIniciar, R.id.btnElemento1, R.id.btnIniciar, R.id.btnCancelarAtual);
        assertTrue(records(study).isEmpty());
        assertTrue(((RadioButton) study.findViewById(R.id.rbProducao)).isChecked());
        assertEquals("Adicionar Elemento1", text(study, R.id.btnElemento1));
        // Cancelling adds no study; the count stays at three.
        assertEquals(3, studies().size());
    }

    /**
     * Fills the three numeric fields without confirming. The dialog is returned so the caller
     * keeps hold of it after an error alert becomes the latest dialog.
     */
    private static AlertDialog openSettings(Activity study, String filming, String perDay, String perHour) {
        click(study, R.id.btnConfiguracoes);
        AlertDialog settings = dialog();
        type(settings, R.id.txtTempoFilmagem, filming);
        type(settings, R.id.txtMinDispDia, perDay);
        type(settings, R.id.txtMinDispHora, perHour);
        return settings;
    }

    /**
     * Covers the settings dialog: the defaults it shows, saving to config row 1, and prefix search
     * once it is on.
     */
    @Test
    public void settingsDialogSavesToConfigRow() {
        StudyProductActivity study = openStudy();
        click(study, R.id.btnConfiguracoes);
        // Defaults: 5 for filming, 480 minutes a day, 60 an hour.
        assertEquals(asList("5", "480", "60"), asList(text(dialog(), R.id.txtTempoFilmagem),
                text(dialog(), R.id.txtMinDispDia), text(dialog(), R.id.txtMinDispHora)));
        AlertDialog settings = openSettings(study, "3", "500", "50");
        ((Switch) settings.findViewById(R.id.swicapVideo)).setChecked(true);
        ((Switch) settings.findViewById(R.id.swiqueryFromStart)).setChecked(true);
        settings.findViewById(R.id.btnConfirmar).performClick();
        // A valid confirm closes the dialog and writes config row 1.
        assertFalse(settings.isShowing());
        ConfigData saved = new ConfigData().get(1);
        assertEquals(asList(true, true, 3, 500, 50, 1), asList(saved.isCapVideo(), saved.isQueryFromStart(),
                saved.getTempoFilmagem(), saved.getMinutosDispDia(), saved.getMinutosDispHora(),
                saved.getQualidade_video()));
        // search from start: the name must begin with what is typed
        assertEquals(asList(), choose(study, R.id.btnProduto, "praia"));
        // "sand" matches although the displayed row begins with the reference, so the prefix is
        // tested on the name.
        assertEquals(asList("SP-200 - Sandália Praia"), choose(study, R.id.btnProduto, "sand"));
    }

    /**
     * Covers refusal: empty and out-of-range values each bring their own alert, and nothing is
     * saved.
     */
    @Test
    public void settingsRefuseEmptyAndOutOfRangeValues() {
        StudyProductActivity study = openStudy();
        AlertDialog settings = openSettings(study, "", "", "");
        // With all three fields empty, one alert lists each missing field.
        settings.findViewById(R.id.btnConfirmar).performClick();
        assertEquals("Campos não preenchidos! Verifique...", shadowOf(dialog()).getTitle());
        assertEquals("É necessário informar o Tempo Máximo de Filmagem.\n"
                + "É necessário informar os Minutos disponíveis dia (turno).\n"
                + "É necessário informar os Minutos disponíveis hora.\n", shadowOf(dialog()).getMessage());

        // 11 is above 10, 1441 is above 1440 and 0 is below 1, so each field is rejected.
        settings = openSettings(study, "11", "1441", "0");
        settings.findViewById(R.id.btnConfirmar).performClick();
        assertEquals("Campos inválidos! Verifique...", shadowOf(dialog()).getTitle());
        assertEquals("Tempo Máximo de Filmagem deve ser um número entre 1 e 10.\n"
                + "Minutos disponíveis dia deve ser um número entre 1 e 1.440.\n"
                + "Minutos disponíveis hora deve ser um número entre 1 e 60.\n", shadowOf(dialog()).getMessage());
        // On refusal the settings dialog stays open.
        assertTrue(settings.isShowing());
        // Config row 1 keeps its defaults.
        ConfigData kept = new ConfigData().get(1);
        assertEquals(asList(5, 480, 60),
                asList(kept.getTempoFilmagem(), kept.getMinutosDispDia(), kept.getMinutosDispHora()));
    }

    /**
     * The reference-table button shows a dialog whose view holds the skill-and-effort table image.
     */
    @Test
    public void tabelaShowsReferenceTable() {
        StudyProductActivity study = openStudy();
        click(study, R.id.btnTabela);
        View table = shadowOf(dialog()).getView();
        assertEquals(R.drawable.tab_habilidadexesforco, shadowOf(table.getBackground()).getCreatedFromResId());
    }

    /** With capture on, the screen as a device shows it: the preview surface appears. */
    private static StudyProductActivity openFilmingStudy() {
        StudyProductActivity study = openStudy();
        SurfaceView preview = study.findViewById(R.id.CameraView);
        // The surface callbacks are called by hand, at the profile's 720x480.
        study.surfaceCreated(preview.getHolder());
        study.surfaceChanged(preview.getHolder(), PixelFormat.RGBA_8888, 720, 480);
        fillHeader(study);
        element(study, R.id.btnElemento1, "Posicionar peça", "1", "2", 7, 12, "10");
        // Recording is on once the first element is tapped.
        click(study, R.id.btnIniciar, R.id.btnElemento1);
        assertTrue(study.recording);
        // Stops the run, which leaves one video file written for this study.
        click(study, R.id.btnIniciar);
        return study;
    }

    private static File[] videos() {
        // Only files named MOVIE_*.mp4 count as videos.
        return FileHelper.getVideoDir().listFiles((dir, name) -> name.startsWith("MOVIE_") && name.endsWith(".mp4"));
    }

    /**
     * Covers the video files: the one from a finalized study is kept and named on it, while the
     * one from a cancelled study is deleted.
     */
    @Test
    public void videoIsKeptWithSavedStudyAndDeletedOnCancel() {
        ConfigData config = new ConfigData().get(1);
        config.setCapVideo(true);
        config.update();
        StudyProductActivity study = openFilmingStudy();
        // Capture is on, so the stopped run left exactly one video.
        assertEquals(1, videos().length);
        File kept = videos()[0];
        click(study, R.id.btnFinalizar);
        // The saved study records the video's file name.
        assertEquals(kept.getName(), studies().get(0).getNomeVideo());
        assertTrue(kept.exists());

        study = openFilmingStudy();
        // A second run adds a second file next to the first.
        assertEquals(2, videos().length);
        click(study, R.id.btnCancelarAtual);
        // Cancel deletes only the current run's video.
        assertEquals(asList(kept), asList(videos()));
    }

    /**
     * Native graphics mode and a 1280x800 dp mdpi screen make the layout measure and draw the way
     * a tablet would.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w1280dp-h800dp-mdpi")
    public void screenshotShowsEveryControl() throws Exception {
        StudyProductActivity study = openStudy();
        fillHeader(study);
        element(study, R.id.btnElemento1, "Posicionar peça", "1", "2", 7, 12, "10");
        // Lets the work posted to the main looper run before the views are measured.
        ShadowLooper.idleMainLooper();
        View root = study.getWindow().getDecorView();
        // The window's full area, which every control must lie within.
        Rect screen = new Rect(0, 0, root.getWidth(), root.getHeight());
        for (int id : new int[] {R.id.CameraView, R.id.txtUsuarioConectado, R.id.txStatus, R.id.txtValTempPadrao,
                R.id.txtVersao, R.id.chronoReg, R.id.listElemenEstudos, R.id.rbProducao, R.id.rbModelagem,
                R.id.rbPadronizado, R.id.txtProduto, R.id.txtSetor, R.id.txtProcesso, R.id.txtOperacao, R.id.txtMaquina,
                R.id.txtOperador, R.id.txtObservacao, R.id.txtComplemento, R.id.txtVersaoEstudo, R.id.btnProduto,
                R.id.btnSetor, R.id.btnProcesso, R.id.btnOperacao, R.id.btnMaquina, R.id.btnProdDD,
                R.id.btnConfiguracoes, R.id.btnVoltar, R.id.btnTabela, R.id.btnIniciar, R.id.btnEstranho,
                R.id.btnFinalizar, R.id.btnCancelarAtual, R.id.btnNovaCrono, R.id.btnReiniciar, R.id.btnPadroes,
                R.id.btnElemento1, R.id.btnElemento12}) {
            View view = study.findViewById(id);
            Rect shown = new Rect();
            // The resource entry name labels the failure. Each control must be shown, have a
            // visible part, and lie wholly on screen.
            assertTrue(study.getResources().getResourceEntryName(id),
                    view.isShown() && view.getGlobalVisibleRect(shown) && screen.contains(shown));
        }
        // Draws the whole window into a bitmap of its size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory.
        try (FileOutputStream out = new FileOutputStream("target/study-screen.png")) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
