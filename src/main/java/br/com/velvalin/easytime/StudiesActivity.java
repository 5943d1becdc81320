/*
 * Lists the saved studies and shows the chosen one's video thumbnail, operator, machine name and a
 * grid of its records and elements. onCreate loads every study into the list and fills the detail
 * views from the first study when one exists. It then wires three handlers. A tap moves the
 * details to that study. A long press asks to delete the study together with its elements, records
 * and video file. A tap on the thumbnail plays the video whose path is held in nomeVideo. The
 * study list, the grid's lists and nomeVideo are fields that these handlers share and overwrite.
 */
package br.com.velvalin.easytime;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Size;
import android.view.InflateException;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.velvalin.easytime.adapter.EstudosAdapter;
import br.com.velvalin.easytime.adapter.RegistroGridViewAdapter;
import br.com.velvalin.easytime.model.ElementoData;
import br.com.velvalin.easytime.model.MachineEquipamentData;
import br.com.velvalin.easytime.model.RegistroData;
import br.com.velvalin.easytime.model.StudyData;
import br.com.velvalin.easytime.utils.FileHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StudiesActivity extends Activity {

    private ImageView thumbmail;
    /**
     * Looked up only in onCreate, and only when at least one study exists; the tap and delete
     * handlers later give it a new adapter.
     */
    private GridView gridRegistros;
    private ListView lstEstudos;
    private List<StudyData> listaEstudos;
    private List<ElementoData> listaElementos;
    private List<RegistroData> listaRegistros;
    private EstudosAdapter adapEstudos;
    private AlertDialog alerta;
    private TextView qtdEstudos;
    private TextView txtOperador;
    private TextView txtMaquina;
    /**
     * Full path of the video the thumbnail plays, built as the video directory, a slash and the
     * study's video name; when null or empty, a thumbnail tap does nothing.
     */
    private String nomeVideo;
    private Bitmap imagem;

    /**
     * Fallback player, used only when no app accepts the view intent; it is created once in
     * onCreate and released in onDestroy.
     */
    private MediaPlayer mediaPlayer;

    /** Instanciando a Activity */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_studies);

        // The connected user's name is read from the default shared preferences under the key
        // Usuario and shown empty when absent.
        SharedPreferences ajustes = PreferenceManager
                .getDefaultSharedPreferences(this);
        ((TextView) findViewById(R.id.txtUsuarioConectado)).setText(ajustes
                .getString("Usuario", ""));

        txtOperador = ((TextView) findViewById(R.id.txtOperador));
        txtMaquina = ((TextView) findViewById(R.id.txtValMaq));
        qtdEstudos = ((TextView) findViewById(R.id.lbl_qtd_estudos));
        thumbmail = ((ImageView) findViewById(R.id.thumbmail_video));

        // Every stored study is read once here; atualizaContador reports the size of this same
        // list.
        listaEstudos = new StudyData().getAll();
        atualizaContador();

        mediaPlayer = new MediaPlayer();

        getLayoutInflater().inflate(R.layout.header_list_estudos, null);
        adapEstudos = new EstudosAdapter(this, listaEstudos);
        lstEstudos = (ListView) findViewById(R.id.gridView1);
        lstEstudos.setAdapter(adapEstudos);
        lstEstudos.setLongClickable(true);

        // A long press builds a confirmation dialog from delete_estudo: its confirm button removes
        // the pressed study and blanks the details, and its cancel button only closes the dialog.
        lstEstudos.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    View v = getLayoutInflater().inflate(R.layout.delete_estudo, null);

                    v.findViewById(R.id.btnConfirmar).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            /** Obter o item selecionado **/
                            final StudyData itemSelecionado = (StudyData) lstEstudos
                                    .getItemAtPosition(position);
                            // The study row, its elements and its records are deleted by the
                            // study's id, and the adapter drops the item so the list stops showing
                            // it.
                            itemSelecionado.delete();
                            adapEstudos.removoItem(itemSelecionado);

                            new ElementoData().deleteByEstudo(itemSelecionado.getId());
                            new RegistroData().deleteByEstudoId(itemSelecionado.getId());

                            adapEstudos.notifyDataSetChanged();
                            lstEstudos.setAdapter(adapEstudos);

                            // The video file is located in the video directory under the study's
                            // video name; the boolean from delete is not checked, so a missing
                            // file is passed over silently.
                            File arquivo = new File(FileHelper.getVideoDir() + "/" + itemSelecionado.getNomeVideo());
                            arquivo.delete();
                            // the deleted study's video can no longer be played
                            nomeVideo = null;

                            atualizaContador();
                            try {
                                imagem = getVideoThumb(" ");
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // With the selection gone, the thumbnail, the grid (given empty lists)
                            // and the operator and machine labels are blanked instead of moving to
                            // another study.
                            thumbmail.setImageDrawable(null);

                            listaElementos = new ArrayList<ElementoData>();
                            listaRegistros = new ArrayList<RegistroData>();
                            RegistroGridViewAdapter adaptadorRegistro = new RegistroGridViewAdapter(v.getContext(), listaRegistros, listaElementos);
                            gridRegistros.setAdapter(adaptadorRegistro);
                            txtOperador.setText(" ");
                            txtMaquina.setText(" ");
                            // alerta is assigned below, after these listeners are attached, but
                            // they read it only when tapped, by which time it holds the shown
                            // dialog.
                            alerta.dismiss();

                        }
                    });

                    v.findViewById(R.id.btnCancelar).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alerta.dismiss();
                        }
                    });

                    AlertDialog.Builder builder = new AlertDialog.Builder(StudiesActivity.this);
                    builder.setView(v);
                    alerta = builder.create();
                    alerta.show();

                } catch (InflateException e) {
                    e.printStackTrace();
                }
                // The long press is consumed, so no item click follows it.
                return true;
            }
        });

        // A tap loads the study's details: its video path and thumbnail, its operator, its machine
        // name, and the records and elements read by its id.
        lstEstudos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                /** Obter o item selecionado **/
                final StudyData itemSelecionado = (StudyData) lstEstudos
                        .getItemAtPosition(position);

                nomeVideo = FileHelper.getVideoDir() + "/" + itemSelecionado.getNomeVideo();
                // This local shadows the imagem field, so the field keeps the thumbnail from
                // onCreate or from a delete.
                Bitmap imagem = null;
                try {
                    imagem = getVideoThumb(nomeVideo);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // When thumbnail creation throws, the exception is printed and imagem stays null,
                // so the view shows no picture.
                thumbmail.setImageBitmap(imagem);

                txtOperador.setText(itemSelecionado.getOperator());

                MachineEquipamentData meData = new MachineEquipamentData();
                // getById may return null; the machine label is then blanked so it does not keep
                // the previous study's name.
                meData = meData.getById(itemSelecionado.getMachineEquipament());

                if (meData != null){
                    txtMaquina.setText(meData.getName());
                }else{
                    txtMaquina.setText("");
                }

                listaElementos = new ElementoData().getAllByIdEstudo(itemSelecionado.getId());
                listaRegistros = new RegistroData().getAllByIdEstudo(itemSelecionado.getId());
                RegistroGridViewAdapter adaptadorRegistro = new RegistroGridViewAdapter(getBaseContext(), listaRegistros, listaElementos);
                gridRegistros.setAdapter(adaptadorRegistro);
            }
        });

        // Configurado o leitor de video
        thumbmail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing plays until a study has been shown, and a deletion sets the path back to
                // null.
                if (nomeVideo == null || nomeVideo.isEmpty())
                    return;
                try {
                    // The raw file path is handed to any app that views video; only when none is
                    // installed does the ActivityNotFoundException branch play it in this
                    // activity's own player.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(nomeVideo);
                    intent.setDataAndType(uri, "video/*");
                    startActivity(intent);
                } catch(ActivityNotFoundException exfit){
                    try{

                        // A player that played before goes back to idle to take the new source.
                        mediaPlayer.reset();
                        // Audio goes to the music stream, and the screen stays on for the whole
                        // playback.
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mediaPlayer.setScreenOnWhilePlaying(true);

                        File video =new File(nomeVideo);
                        // The player receives the stream's file descriptor, and the stream is
                        // closed as soon as setDataSource returns.
                        try (FileInputStream fis = new FileInputStream(video)) {
                            mediaPlayer.setDataSource(fis.getFD());
                        }
                        // prepared before start, which plays at once
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                    }catch(Exception playe){
                        playe.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // On start the first study is shown as if it had been tapped; with no studies, every
        // detail view stays as the layout left it.
        if (!listaEstudos.isEmpty()) {
            nomeVideo = FileHelper.getVideoDir() + "/" + listaEstudos.get(0).getNomeVideo();
            try {
                imagem = getVideoThumb(nomeVideo);
            } catch (IOException e) {
                e.printStackTrace();
            }
            thumbmail.setImageBitmap(imagem);

            // String.valueOf writes the text null for a null operator, whereas the tap handler
            // passes the value straight to setText.
            txtOperador.setText(String.valueOf(listaEstudos.get(0).getOperator()));

            MachineEquipamentData meData = new MachineEquipamentData();
            meData = meData.getById(listaEstudos.get(0).getMachineEquipament());

            if (meData != null){
                txtMaquina.setText(meData.getName());
            }else{
                txtMaquina.setText("");
            }

            // Only here does the grid get its horizontal scroll bar and overlay style; the
            // handlers later change nothing but its adapter.
            gridRegistros = (GridView) findViewById(R.id.gridView);
            listaElementos = new ElementoData().getAllByIdEstudo(listaEstudos.get(0).getId());
            listaRegistros = new RegistroData().getAllByIdEstudo(listaEstudos.get(0).getId());
            RegistroGridViewAdapter adaptadorRegistro = new RegistroGridViewAdapter(getBaseContext(), listaRegistros, listaElementos);
            gridRegistros.setHorizontalScrollBarEnabled(true);
            gridRegistros.setScrollBarStyle(GridView.SCROLLBARS_OUTSIDE_OVERLAY);
            gridRegistros.setAdapter(adaptadorRegistro);
        }
        try {
            TextView txtVersion = (TextView) findViewById(R.id.txtVersao);
            // The version label shows versionName from the package manager; if the package is not
            // found, the exception is printed and the label stays unchanged.
            txtVersion.setText("Versão " + this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Shows how many entries listaEstudos holds at the moment of the call, which is why it runs
     * after loading and again after each delete.
     */
    public void atualizaContador() {
        qtdEstudos.setText(String.valueOf(listaEstudos.size()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.studies, menu);
        return true;
    }

    /**
     * Método executado ao clicar no botão Voltar
     * @param view View permite interagir com os elementos gráficos da tela
     */
    public void btnVoltar(View view) {
        // Returns by starting MenuActivity and finishing this one, since the back key does nothing
        // here; System.gc only requests a collection.
        startActivity(new Intent(this, MenuActivity.class));
        this.finish();
        System.gc();
    }

    /**
     * Picks the thumbnail call by platform level. Below Android 10 (Q) it uses the path-based call
     * with kind 0, which returns null when no frame can be read. From Q on it uses the File-based
     * call, which can throw IOException.
     */
    private Bitmap getVideoThumb(String videoUri) throws IOException {
        Bitmap image = null;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            image = ThumbnailUtils.createVideoThumbnail(videoUri, 0);
        } else {
            image = getVideoThumb29(videoUri);
        }

        return image;
    }

    /**
     * Builds the thumbnail from the file at 800 by 600 with no cancellation signal; this File
     * overload exists only from Android 10 (Q), so it is reached only through getVideoThumb's
     * version check.
     */
    private Bitmap getVideoThumb29(String videoUri) throws IOException {
        File videoFile = new File(videoUri);
        Size thumbSize = new Size(800, 600);
        return ThumbnailUtils.createVideoThumbnail(videoFile, thumbSize, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player created in onCreate is released here and must not be used afterwards.
        mediaPlayer.release();
    }

    @Override
    public void onBackPressed() {
        // The back key is swallowed; btnVoltar leads to MenuActivity instead.
        return;
    }
}
