/*
 * Exports every locally stored time study to the server in the background and then deletes the
 * ones the server accepted. doInBackground turns each study, with its elements and their records,
 * into one JSON document, posts it, and collects the ids answered with result 1. Only after the
 * loop are the study, element and record rows of those ids removed. Failures go to one error
 * field, where the first one wins, without stopping the other studies. onPostExecute reports that
 * error or the exported count, and calls the caller's CountStudy in either case.
 */
package br.com.velvalin.easytime.integration.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import br.com.velvalin.easytime.R;
import br.com.velvalin.easytime.SyncActivity;
import br.com.velvalin.easytime.model.ConfigData;
import br.com.velvalin.easytime.model.ElementoData;
import br.com.velvalin.easytime.model.RegistroData;
import br.com.velvalin.easytime.model.StudyData;
import br.com.velvalin.easytime.utils.HttpHelper;
import br.com.velvalin.easytime.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SyncExportStudies extends AsyncTask<Void, Void, Void> {

	/**
	 * First exception seen anywhere in the export; later ones are dropped.
	 */
	private Exception erro = null;
	/**
	 * Stays 0 unless at least one study was accepted.
	 */
	private int nEstudos = 0;
	private SyncActivity mCaller;
	private Context ctx;
	ProgressDialog progressDlg;
	
	public SyncExportStudies(SyncActivity activity, Context ctx) {
		this.mCaller = activity;
		this.ctx = ctx;
	}
	
	@Override
	protected void onPreExecute() {
        progressDlg = new ProgressDialog(ctx);
        progressDlg.setTitle("Easy Time");
        progressDlg.setIcon(R.drawable.ic_launcher);
        progressDlg.setCancelable(false);
        progressDlg.setMessage("Exportando Estudos de Tempo. Aguarde...");
        progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDlg.setProgress(0);
        progressDlg.show();
	}

	@Override
	protected void onPostExecute(Void result) {
		// Reporting needs the dialog to still be showing, but CountStudy below runs either way.
		if (progressDlg.isShowing()) {
			progressDlg.dismiss();

			if (this.erro != null) {
				String msg = this.erro.getMessage();
				if (msg == null) {
					msg = this.erro.getClass().getName();
				}
				// If any study failed, only the error is shown, even when others were exported and
				// deleted.
				Util.mensagemExibir(ctx, "Erro", "Erro ao exportar Estudos: " + msg);
				//Zera a flag de erro.
				this.erro = null;
			} else {
				Util.mensagemExibir(ctx, "Easy Time", nEstudos + " estudos exportados com sucesso.");
			}
		}

		mCaller.CountStudy();
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			ConfigData cfg = new ConfigData().get(1);
			
			final List<StudyData> estudosLocais = new StudyData().getAll();
			
			//Informa ao ProgressDialog a quantidade total de itens para a exportação,
			//que é a quantidade total de estudos
			progressDlg.setMax(estudosLocais.size());
			
			List<Integer> idsEstudosExportados = new ArrayList<Integer>();
			
			for(StudyData estudoLocal : estudosLocais) {
				try {
					int idEstudoLocal = estudoLocal.getId();
					JSONObject estudo = new JSONObject();
					estudo.put("IdEstudo", idEstudoLocal);
					estudo.put("TipoEstudo", estudoLocal.getType());
					estudo.put("IdUsuario", estudoLocal.getUser());
					estudo.put("IdUnidade", estudoLocal.getUnidadeId());
					// These ids go out as text via String.valueOf, while IdUsuario and IdUnidade
					// above keep their own types.
					estudo.put("Operador", String.valueOf(estudoLocal.getOperator()));
					estudo.put("IdMaquinaEquipamento", String.valueOf(estudoLocal.getMachineEquipament()));
					estudo.put("IdSetor", String.valueOf(estudoLocal.getSector()));
					estudo.put("IdOperacao", String.valueOf(estudoLocal.getOperation()));
					estudo.put("IdModelo", String.valueOf(estudoLocal.getModel()));
					estudo.put("IdProcesso", String.valueOf(estudoLocal.getProcess()));
					estudo.put("UnidadeObs", estudoLocal.getObservationUnit());
					estudo.put("Obs", estudoLocal.getObs_estudo());	
					estudo.put("AvalRitmo", (int) estudoLocal.getAvalRitmo());
					estudo.put("Tolerancia", String.valueOf(estudoLocal.getTolerancia()));
					estudo.put("NomeVideo", estudoLocal.getNomeVideo());
					estudo.put("Complemento", estudoLocal.getComplement());
					estudo.put("Versao", estudoLocal.getVersion());
					
					//Elementos
					List<ElementoData> elementos = new ElementoData().getAllByIdEstudo(idEstudoLocal);
					JSONArray jsonElementos = new JSONArray();
					
					for(ElementoData element : elementos){
						//Registros
						List<RegistroData> registros = new RegistroData().getAllByIdElemento(element.getId());
						
						//Checa se o elemento tem, ao menos, um registro
						//Se não tiver, ele não é enviado!
						if (registros.size() > 0) {
							JSONObject jsonElemento = new JSONObject();
							jsonElemento.put("ElementoLetra", String.valueOf(element.getLetra()));
							jsonElemento.put("ElementoDescricao", element.getDescricao());
							jsonElemento.put("FreqNumerador", element.getFreqNumerador());
							jsonElemento.put("FreqDenominador", element.getFreqDenominador());
							jsonElemento.put("Esforco", element.getEsforco());
							jsonElemento.put("Habilidade", element.getHabilidade());
							jsonElemento.put("Tolerancia", element.getTolerancia());
				
							JSONArray jsonRegistros = new JSONArray();
							for (RegistroData registro : registros) {
								JSONObject jsonRegistro = new JSONObject();
								jsonRegistro.put("OrdemRegistro", registro.getOrdemRegistro());
								jsonRegistro.put("Tempo", registro.getTempo());
								
								jsonRegistros.put(jsonRegistro);
							}
	
							jsonElemento.put("Registros", jsonRegistros);
							jsonElementos.put(jsonElemento);
						}
					}
					// A study whose elements all lack records is still posted, with an empty
					// Elementos array.
					estudo.put("Elementos", jsonElementos);	
					
				// A failed post is recorded here, and the loop moves to the next study without
				// collecting this id.
				try {
					HttpHelper http = new HttpHelper(ctx);
					JSONObject retorno = http.PostJSON("SyncData/PostEstudo", estudo, cfg.getServerAddress());

					int resultado = retorno.getInt("result");
						
					// Any result but 1 raises the server's message, so the study stays local.
					if (resultado != 1) {
						throw new Exception(retorno.getString("message"));
					}

					if (resultado == 1) {
						idsEstudosExportados.add(idEstudoLocal);
					}
					System.gc();
				} catch (Exception e) {
					if (this.erro == null) {
						this.erro = e;
					}
				}
				} catch(Exception ex) {
					//Caso ocorra alguma falha, exibe a stack trace no log, guarda o primeiro erro e continua a exportação
					ex.printStackTrace();
					if (this.erro == null) {
						this.erro = ex;
					}
				} finally {
					progressDlg.incrementProgressBy(1);
				}
			}
			
			// Deleting only after every post keeps a failed study's rows. Each accepted id removes
			// its study, then its elements, then its records, and an exception here skips the
			// remaining deletions.
			if (idsEstudosExportados.size() > 0) {
				this.nEstudos = idsEstudosExportados.size();
				for (Integer idEstudoExportado : idsEstudosExportados) {
					StudyData.delete(idEstudoExportado);
					ElementoData.deleteByEstudo(idEstudoExportado);
					RegistroData.deleteByEstudoId(idEstudoExportado);
				}
			}
		} catch (Exception e) {
			// Catches failures outside the per-study handling, such as reading the configuration
			// or the study list, or a deletion.
			if (this.erro == null) {
				this.erro = e;
			}
		}

		return null;
	}

}
