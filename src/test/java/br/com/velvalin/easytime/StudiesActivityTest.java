/*
 * Robolectric tests of StudiesActivity, always opened through the menu's button. The @Before step
 * opens the database, prepares the video folder, and inserts the model, sector, operation and
 * machine rows whose ids store writes into each study. store then saves a study with its elements,
 * timing records and an empty video file. The tests read the list rows and detail panel, fake the
 * media retriever and player, and drive the long-press delete dialog, then check the database rows
 * and files.
 */
package br.com.velvalin.easytime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.velvalin.easytime.db.DatabaseManager;
import br.com.velvalin.easytime.model.ElementoData;
import br.com.velvalin.easytime.model.MachineEquipamentData;
import br.com.velvalin.easytime.model.ModelData;
import br.com.velvalin.easytime.model.OperationData;
import br.com.velvalin.easytime.model.RegistroData;
import br.com.velvalin.easytime.model.SectorData;
import br.com.velvalin.easytime.model.StudyData;
import br.com.velvalin.easytime.utils.FileHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/** Job 15: the studies list. */
@RunWith(RobolectricTestRunner.class)
public class StudiesActivityTest {

    @Before
    public void start() {
        // Must come before the inserts below, which need the database this call opens for the
        // test's application.
        DatabaseManager.init(RuntimeEnvironment.getApplication());
        // Prepares the folder that getVideoDir returns, which both store and videoPath use.
        FileHelper.InitializeVideoDir(RuntimeEnvironment.getApplication());
        // The ids 7, 3, 5 and 9 are the ones store writes, so the list and panel can show names
        // rather than ids.
        ModelData model = new ModelData();
        model.setId(7);
        model.setName("Tênis Runner");
        model.setReference("TR-01");
        model.insert();
        SectorData sector = new SectorData();
        sector.setId(3);
        sector.setName("Costura");
        sector.insert();
        OperationData operation = new OperationData();
        operation.setId(5);
        operation.setName("Pespontar");
        operation.insert();
        MachineEquipamentData machine = new MachineEquipamentData();
        machine.setId(9);
        machine.setName("Prensa 01");
        machine.insert();
    }

    /** A production study saved as StudyProductActivity.finalizarEstudo does, filmed to a file. */
    private static StudyData store(String operator, int machine, double tempPadrao, String[] elements,
            float[][] times) throws Exception {
        // createTempFile puts a random part between the prefix and .mp4, so each study gets its
        // own empty file in the video folder. Only the file name is stored, and videoPath rebuilds
        // the full path from it.
        File video = File.createTempFile("MOVIE_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_",
                ".mp4", FileHelper.getVideoDir());
        StudyData estudo = new StudyData();
        estudo.setType(1);
        estudo.setOperator(operator);
        // A fixed date keeps the row's date text predictable.
        estudo.setInsertedDateTime(new SimpleDateFormat("dd/MM/yyyy").parse("17/12/2026"));
        estudo.setModel(7);
        estudo.setSector(3);
        estudo.setOperation(5);
        // A machine id with no matching row, such as -1 for the second study, leaves the machine
        // text empty.
        estudo.setMachineEquipament(machine);
        estudo.setProcess(2);
        estudo.setObservationUnit(1);
        estudo.setTempoEstudo(150000f);
        estudo.setTempPadrao(tempPadrao);
        estudo.setProdDia(327.6);
        estudo.setProdHora(40.9);
        estudo.setNomeVideo(video.getName());
        // insert returns the new id, which the element and record rows below use as their foreign
        // key.
        int idEstudo = estudo.insert();
        for (int e = 0; e < elements.length; e++) {
            ElementoData elem = new ElementoData();
            elem.setEstudo_id(idEstudo);
            elem.setDescricao(elements[e]);
            elem.setFreqNumerador(1);
            elem.setFreqDenominador(1);
            // Elements are lettered A, B, and so on by their index.
            elem.setLetra((char) ('A' + e));
            int idElem = elem.insert();
            for (int r = 0; r < times[e].length; r++) {
                RegistroData registro = new RegistroData();
                registro.setElemento_id(idElem);
                registro.setEstudo_id(idEstudo);
                registro.setDataHora(new Date());
                // The records of each element are numbered from 1 in the order given.
                registro.setOrdemRegistro(r + 1);
                registro.setTempo(times[e][r]);
                registro.insert();
            }
        }
        return estudo;
    }

    private static StudiesActivity openFromMenu() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.btnVerestudos(null);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(StudiesActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(StudiesActivity.class, intent).setup().get();
    }

    private static String text(StudiesActivity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String videoPath(StudyData estudo) {
        return FileHelper.getVideoDir() + "/" + estudo.getNomeVideo();
    }

    /**
     * Taps the thumbnail and returns the data of the viewing intent it fires. Tests compare that
     * data to videoPath, so the intent carries the plain file path.
     */
    private static String played(StudiesActivity activity) {
        activity.findViewById(R.id.thumbmail_video).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        return play.getData().toString();
    }

    /** What the device's media retriever would read from a real 640x480, 2 s recording. */
    private static Bitmap film(StudyData estudo) {
        // The frame is registered at 1,000,000 microseconds, the midpoint of the 2000 ms duration.
        // Only studies passed here have metadata, so the second study in the first test shows no
        // thumbnail.
        Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        ShadowMediaMetadataRetriever.addMetadata(videoPath(estudo), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(videoPath(estudo), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "480");
        ShadowMediaMetadataRetriever.addMetadata(videoPath(estudo), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addFrame(videoPath(estudo), 1_000_000L, frame);
        return frame;
    }

    private static Bitmap thumbnail(StudiesActivity activity) {
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) activity.findViewById(R.id.thumbmail_video)).getDrawable();
        // Null when the ImageView holds no drawable, which is how a study without a registered
        // frame shows.
        return shown == null ? null : shown.getBitmap();
    }

    private static View cell(StudiesActivity activity, int position) {
        GridView grid = activity.findViewById(R.id.gridView);
        // Asks the grid's adapter directly with no view to reuse, so each call builds a fresh cell
        // whatever the grid has laid out.
        return grid.getAdapter().getView(position, null, grid);
    }

    private static void longPress(ListView list, int position) {
        // Calls the long-click listener itself with no view and the position also passed as the
        // id, so the handler is reached through the position alone.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
    }

    @Test
    public void listsSelectsPlaysAndDeletesStudies() throws Exception {
        StudyData first = store("João", 9, 1.5, new String[] {"Pegar peça", "Costurar"},
                new float[][] {{0.5f, 0.75f}, {1.2f}});
        StudyData second = store("Maria", -1, 2.12345, new String[] {"Elemento A"}, new float[][] {{2.1f}});
        Bitmap frame = film(first);

        StudiesActivity activity = openFromMenu();
        ListView list = activity.findViewById(R.id.gridView1);
        // The count label holds the number of stored studies, here two.
        assertEquals("2", text(activity, R.id.lbl_qtd_estudos));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("17/12/2026", text(row, R.id.txtDataEstudo));
        assertEquals("Tênis Runner", text(row, R.id.txtModeloEstudo));
        assertEquals("Costura", text(row, R.id.txtSetorEstudo));
        assertEquals("Pespontar", text(row, R.id.txtOperacaoEstudo));
        // Standard time shows three decimals with a comma: 1.5 gives "1,500", and 2.12345 gives
        // "2,123" for the second row.
        assertEquals("1,500", text(row, R.id.txtTempoPadraoEstudo));
        // Hourly and daily output are cut, not rounded: 40.9 shows as "40" and 327.6 as "327".
        assertEquals("40", text(row, R.id.txtProdHoraEstudo));
        assertEquals("327", text(row, R.id.txtProdDiaEstudo));
        assertEquals("2,123", text(list.getAdapter().getView(1, null, list), R.id.txtTempoPadraoEstudo));

        // Without any tap, the panel already shows the first study, including the frame that film
        // registered for it.
        assertEquals(frame.getWidth(), thumbnail(activity).getWidth());
        assertEquals("João", text(activity, R.id.txtOperador));
        assertEquals("Prensa 01", text(activity, R.id.txtValMaq));
        assertEquals(2, ((GridView) activity.findViewById(R.id.gridView)).getAdapter().getCount());
        assertEquals("Pegar peça", text(cell(activity, 0), R.id.txtHeader));
        // Each time of an element takes three decimals and its own trailing newline, so 0.5 and
        // 0.75 give two lines, "0,500" and "0,750".
        assertEquals("0,500\n0,750\n", text(cell(activity, 0), R.id.txtItem1));
        assertEquals("1,200\n", text(cell(activity, 1), R.id.txtItem1));
        GridView grid = activity.findViewById(R.id.gridView);
        // Handing cell 0 back as the view to reuse for position 1 checks that a recycled cell gets
        // both its header and its times rewritten.
        View recycled = grid.getAdapter().getView(1, cell(activity, 0), grid);
        assertEquals("Costurar", text(recycled, R.id.txtHeader));
        assertEquals("1,200\n", text(recycled, R.id.txtItem1));
        assertEquals(videoPath(first), played(activity));

        // Clicking the second row switches the operator, machine, thumbnail, grid and played file
        // to that study.
        shadowOf(list).performItemClick(1);
        assertEquals("Maria", text(activity, R.id.txtOperador));
        assertEquals("", text(activity, R.id.txtValMaq));
        assertNull(thumbnail(activity));
        assertEquals("Elemento A", text(cell(activity, 0), R.id.txtHeader));
        assertEquals("2,100\n", text(cell(activity, 0), R.id.txtItem1));
        assertEquals(videoPath(second), played(activity));

        // Long-pressing the first row opens the confirm dialog for that study. Confirming closes
        // it and removes the study with its elements, records and video file, while the other
        // study keeps all of its own.
        longPress(list, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.btnConfirmar).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("1", text(activity, R.id.lbl_qtd_estudos));
        assertEquals(1, list.getAdapter().getCount());
        // The remaining row's txtItemId shows the study id, so that row must be the second study.
        assertEquals(String.valueOf(second.getId()), text(list.getAdapter().getView(0, null, list), R.id.txtItemId));
        assertNull(new StudyData().getById(first.getId()));
        assertTrue(new ElementoData().getAllByIdEstudo(first.getId()).isEmpty());
        assertTrue(new RegistroData().getAllByIdEstudo(first.getId()).isEmpty());
        assertFalse(new File(videoPath(first)).exists());
        assertTrue(new File(videoPath(second)).exists());
        assertEquals(1, new ElementoData().getAllByIdEstudo(second.getId()).size());
        // After the delete, the element grid holds nothing, even though one study remains in the
        // list.
        assertEquals(0, ((GridView) activity.findViewById(R.id.gridView)).getAdapter().getCount());
    }

    @Test
    public void withoutAViewerTheScreenPlaysTheVideoEachTap() throws Exception {
        store("João", 9, 1.5, new String[] {"Pegar peça"}, new float[][] {{0.5f}});
        // Every source reports a 2000 ms duration and is prepared with no delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        StudiesActivity activity = openFromMenu();
        // startActivity now throws when no activity matches, as on a device with no video viewer,
        // so the screen must play through its own MediaPlayer.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Read by field name through reflection, so renaming the activity's mediaPlayer field
        // breaks this test.
        MediaPlayer player = ReflectionHelpers.getField(activity, "mediaPlayer");
        // A device's player: a call in the wrong state fails instead of going through.
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // Two taps: each must start playback, and idling the looper for the 2 s duration must see
        // playback stop. The second tap shows the player restarts after completing under the
        // device's state rules.
        for (int tap = 1; tap <= 2; tap++) {
            activity.findViewById(R.id.thumbmail_video).performClick();
            assertTrue(player.isPlaying());
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            assertFalse(player.isPlaying());
        }
    }

    @Test
    public void cancelarDeletesNothing() throws Exception {
        StudyData estudo = store("João", 9, 1.5, new String[] {"Pegar peça"}, new float[][] {{0.5f}});
        StudiesActivity activity = openFromMenu();
        ListView list = activity.findViewById(R.id.gridView1);

        // The same dialog as the confirm path, answered with Cancelar instead.
        longPress(list, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.btnCancelar).performClick();

        // Cancel closes the dialog and leaves the row, records, video file and panel as they were.
        assertFalse(dialog.isShowing());
        assertEquals("1", text(activity, R.id.lbl_qtd_estudos));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(estudo.getId(), new StudyData().getById(estudo.getId()).getId());
        assertEquals(1, new RegistroData().getAllByIdEstudo(estudo.getId()).size());
        assertTrue(new File(videoPath(estudo)).exists());
        assertEquals("João", text(activity, R.id.txtOperador));
    }

    @Test
    public void withoutStudiesCountIsZeroAndNothingPlays() {
        // With an empty database, the count reads 0, the panel is blank, and tapping the thumbnail
        // starts nothing.
        StudiesActivity activity = openFromMenu();
        assertEquals("0", text(activity, R.id.lbl_qtd_estudos));
        assertEquals("", text(activity, R.id.txtOperador));
        activity.findViewById(R.id.thumbmail_video).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The back button returns to MenuActivity and finishes this screen.
        activity.btnVoltar(null);
        assertEquals(MenuActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
