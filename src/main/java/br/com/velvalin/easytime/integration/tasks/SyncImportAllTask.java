/*
 * Downloads the app's registration data from the configured web service in one background pass and
 * writes it to local storage, showing a horizontal progress bar that restarts for each entity.
 * onPreExecute opens the dialog and reads settings and per-entity last-update dates from config
 * row 1. doInBackground then clears tables that have no date, can pull a default tablet config
 * once, and imports users, user-units, units, sectors, operations, operation-sectors or itinerary
 * operations, processes, machines and models, in that order. The first exception stops the rest
 * and is kept in a field, and onPostExecute reports either that error or success.
 */
package br.com.velvalin.easytime.integration.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import br.com.velvalin.easytime.R;
import br.com.velvalin.easytime.integration.SyncIntegrationUtils;
import br.com.velvalin.easytime.model.ConfigData;
import br.com.velvalin.easytime.model.ItineraryOperationData;
import br.com.velvalin.easytime.model.MachineEquipamentData;
import br.com.velvalin.easytime.model.ModelData;
import br.com.velvalin.easytime.model.ModelProcessSectorData;
import br.com.velvalin.easytime.model.OperationData;
import br.com.velvalin.easytime.model.OperationSectorData;
import br.com.velvalin.easytime.model.ProcessData;
import br.com.velvalin.easytime.model.SectorData;
import br.com.velvalin.easytime.model.UnitData;
import br.com.velvalin.easytime.model.UnitUserData;
import br.com.velvalin.easytime.model.UserData;
import br.com.velvalin.easytime.utils.Paginator;
import br.com.velvalin.easytime.utils.Util;

import java.net.SocketException;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each instance runs once as an AsyncTask. The fields below are filled in onPreExecute and read by
 * doInBackground, so they are shared state between the two phases.
 */
public class SyncImportAllTask extends AsyncTask<Void, Void, Void> {
	private Context currentContext;

	/**
	 * Base address passed to every SyncIntegrationUtils call in this run. It is read once in
	 * onPreExecute and is not refreshed when the default tablet config rewrites the server address
	 * in config.
	 */
	private String enderecoWebService;
	/**
	 * True when itineraries are in use. It switches OperacaoSetor import off and turns itinerary
	 * and process-sector-model import on.
	 */
	private boolean filtroModelo;
	/**
	 * Item totals reported by the server's count endpoints. Each one sizes both the progress bar
	 * and the Paginator for its section.
	 */
	private int countUsuario;
	private int countUsuarioUnidade;
	private int countUnidade;
    private int countSetor;
	private int countOperacao;
	private int countOperacaoSetor;
	private int countRoteiroOperacao;
	private int countMaquinaEquipamento;
	private int countProcesso;
	private int countProcessoSetorModelo;
	private int countModelo;
	/**
	 * Picks between the count-plus-pages requests and the single full-list request for each
	 * section. The itinerary and model sections always use pages, whatever this flag says.
	 */
	private boolean sincronismoPaginadoDisponivel;
	
    /**
     * Each of these holds the last record parsed in its section. They are fields, but nothing
     * reads them after the loop that sets them.
     */
    private SectorData s;
	private OperationData o;
	private OperationSectorData os;
	private ItineraryOperationData ro;
	private MachineEquipamentData me;
	private ProcessData p;
	private ModelProcessSectorData psm;
	private ModelData m;
	/**
	 * A single index field is reused by every import loop. Each loop resets it to 0, so the
	 * sections must stay sequential.
	 */
	private int indice; //Usado nos FOR das importações;
	
	/**
	 * Incremental-sync marks copied from config before any request is made. A null mark means the
	 * matching table is emptied and fully reloaded. Requests keep using these start values even
	 * after config gets new marks during the run.
	 */
	private Date ultimaAtualizacaoModelo;
	private Date ultimaAtualizacaoProcesso;
	private Date ultimaAtualizacaoSetor;
	private Date ultimaAtualizacaoOperacao;
	private Date ultimaAtualizacaoOperacaoSetor;
	private Date ultimaAtualizacaoRoteiroOperacao;
	private Date ultimaAtualizacaoMaquinaEquipamento;
	private Date ultimaAtualizacaoProcessoSetMod;

	/**
	 * Holds the first failure from doInBackground. A null value at onPostExecute means the import
	 * succeeded.
	 */
	private Exception erro = null;
	/**
	 * Config row 1, loaded in onPreExecute. It is updated and saved after each section, so a later
	 * failure keeps the marks of the sections that already finished.
	 */
	private ConfigData cfg;
	/**
	 * The dialog is not cancelable. It is dismissed only in onPostExecute, which also uses
	 * isShowing to decide whether to report anything.
	 */
	ProgressDialog progressDlg;
	
	/**
	 * The context must be able to host a dialog, because onPreExecute builds a ProgressDialog with
	 * it and onPostExecute shows messages through it.
	 */
	public SyncImportAllTask(Context context){
		this.currentContext = context;
	}
	
	/**
	 * Runs before the background work, so the dialog is on screen and every setting below is
	 * loaded before doInBackground reads them.
	 */
	@Override
	protected void onPreExecute() {
		//Inicializando variável de progresso
		progressDlg = new ProgressDialog(this.currentContext);
		progressDlg.setTitle("Easy Time");
		progressDlg.setIcon(R.drawable.ic_launcher);
		progressDlg.setCancelable(false);
		progressDlg.setMessage("Sincronizando Cadastros...");
		progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDlg.setProgress(0);
		progressDlg.show();
		
		// Loads the config record with id 1. Every setting and last-update date for this run comes
		// from it.
		cfg = new ConfigData().get(1);
		enderecoWebService = cfg.getServerAddress();
		filtroModelo = cfg.isImportItineraryOperation();
		sincronismoPaginadoDisponivel = cfg.isAllSyncDataPaginated();
	
		ultimaAtualizacaoModelo = cfg.getModelLastUpdated();
		ultimaAtualizacaoProcesso = cfg.getProcessLastUpdated();
		ultimaAtualizacaoSetor = cfg.getSectorLastUpdated();
		ultimaAtualizacaoOperacao = cfg.getOperationLastUpdated();
		ultimaAtualizacaoMaquinaEquipamento = cfg.getMachineEquipamentoLastUpdated();
		
		// The itinerary and process-sector-model marks are only read when itineraries are on. If
		// the flag only becomes true through the default-config import, these two marks stay null
		// for this run.
		if (filtroModelo){
			ultimaAtualizacaoRoteiroOperacao = cfg.getItineraryOperationLastUpdated();
			ultimaAtualizacaoProcessoSetMod = cfg.getModelProcessSectorLastUpdated();
		}
		
		ultimaAtualizacaoOperacaoSetor = cfg.getOperationSectorLastUpdated();
	}

	/**
	 * Returns null every time. Any failure is caught and stored in erro rather than thrown, so
	 * onPostExecute is always the place where the outcome is reported.
	 */
	@Override
	protected Void doInBackground(Void... params) {
		try {
			//Sem data da última atualização, os cadastros são apagados para serem importados por completo
			if (ultimaAtualizacaoModelo == null){ModelData.deleteAll();}
			if (ultimaAtualizacaoProcesso == null){ProcessData.deleteAll();}
			if (ultimaAtualizacaoSetor == null){SectorData.deleteAll();}
			if (ultimaAtualizacaoOperacao == null){OperationData.deleteAll();}
			if (ultimaAtualizacaoMaquinaEquipamento == null){MachineEquipamentData.deleteAll();}
			
			// This check uses the itinerary flag as it stood before the default-config import
			// below, which can change it.
			if (filtroModelo){
				if (ultimaAtualizacaoRoteiroOperacao == null){ItineraryOperationData.deleteAll();}
				if (ultimaAtualizacaoProcessoSetMod == null){ModelProcessSectorData.deleteAll();}
			}
			
			// After these deletes, a section with no mark asks the server with a null date. Its
			// table has just been emptied, so whatever comes back rebuilds it.
			if (ultimaAtualizacaoOperacaoSetor == null){OperationSectorData.deleteAll();}
			

				//Importando Configurações do Servidor se o Id for igual a -1
				if (cfg.getNextStudyId() == -1)
				{
					// Importando Config Tablet;
					JSONObject jsonConfigTablet = SyncIntegrationUtils.GetTabletConfigDefault(this.enderecoWebService);

					// A null response skips every setter, but NextStudyId is still set to 0 below,
					// so the default config is never requested again. The getString, getBoolean
					// and getInt calls on keys not checked with has() throw when a key is missing.
					// The outer catch then stops the whole import before NextStudyId is saved, so
					// the request is tried again next run.
					if (jsonConfigTablet != null) {
						cfg.setServerAddress(jsonConfigTablet.getString("ServerAddressData"));
						cfg.setServerVideoAddress(jsonConfigTablet.getString("ServerAddressVideo"));
						cfg.setImportItineraryOperation(jsonConfigTablet.getBoolean("UseRoteiroOperacao"));
						cfg.setCapVideo(jsonConfigTablet.getBoolean("UseVideoCapture"));
						cfg.setConverter_video(jsonConfigTablet.getBoolean("UseNancyToSyncVideo"));
						
						if (jsonConfigTablet.has("UseOperacaoMaquinaToleranciaOnSync")){
							// The stored flag is the inverse of the server value. For example,
							// UseOperacaoMaquinaToleranciaOnSync = true gives
							// RequiredStudyMachineEquipment = false.
							cfg.setRequiredStudyMachineEquipment(!jsonConfigTablet.getBoolean("UseOperacaoMaquinaToleranciaOnSync")); // se for = 0, não é obrigatorio selecionar máquina
						}
						if (jsonConfigTablet.has("UseAllSyncDataPaginated")){
							cfg.setAllSyncDataPaginated(jsonConfigTablet.getBoolean("UseAllSyncDataPaginated"));
						}
						
						cfg.setTempoFilmagem(jsonConfigTablet.getInt("MinutesVideoCapture"));
						
						if (jsonConfigTablet.has("MinutesMaxVideoCapture")){
							cfg.setTempoMaximoFilmagem(jsonConfigTablet.getInt("MinutesMaxVideoCapture"));
						}
						
						cfg.setMinutosDispDia(jsonConfigTablet.getInt("MinutesAvailableDay"));
						cfg.setMinutosDispHora(jsonConfigTablet.getInt("MinutesAvailableHour"));
					}

					// Zera o NextStudyId para que a configuração padrão não seja importada novamente
					cfg.setNextStudyId(0);
					// Saved before anything is imported, so the config change survives even if a
					// later section fails.
					cfg.update();

					// The two flags are re-read so the server's choices apply to every section
					// below in this same run.
					filtroModelo = cfg.isImportItineraryOperation();
					sincronismoPaginadoDisponivel = cfg.isAllSyncDataPaginated();
				}
				
				// Users, user-units and units send no date, so they are fetched in full every time
				// and passed to the Import methods record by record.
				if(sincronismoPaginadoDisponivel){
					countUsuario = SyncIntegrationUtils.GetUsuariosCount(enderecoWebService);
					progressDlg.setProgress(0);
					progressDlg.setMax(countUsuario);
					if(countUsuario > 0){
						// Paginator splits the server count into pages. After each page
						// getNextOffset supplies the next offset, starting from 0, and the number
						// of requests is getNumPages. The JSON array of each page is used without
						// a null check, unlike the single-request branch.
						Paginator paginator = new Paginator(countUsuario);
						int numPaginas = paginator.getNumPages();
						int itensPorPagina = paginator.getItemsPerPage();
						int deslocamento = 0;
						
						for(int pagina=0;pagina < numPaginas; pagina++){
							JSONArray jsonUsuario =	SyncIntegrationUtils.GetUsuarios(enderecoWebService, itensPorPagina, deslocamento);
							//Importando Usuario
							for(indice=0;indice < jsonUsuario.length();indice++){
								SyncIntegrationUtils.ImportUsuario(UserData.LoadByJSON(jsonUsuario.getJSONObject(indice)));
								progressDlg.incrementProgressBy(1);
							}
							
							deslocamento = paginator.getNextOffset();
						}
					}
				}
				else{
					// Single request path: a null result is treated like an empty list, giving a
					// progress max of 0 and no imports.
					JSONArray jsonUsuario = SyncIntegrationUtils.GetUsuarios(enderecoWebService);
					progressDlg.setProgress(0);
					progressDlg.setMax(jsonUsuario == null ? 0 : jsonUsuario.length());
					if(jsonUsuario != null && jsonUsuario.length() > 0)
					{
						for(indice = 0;indice < jsonUsuario.length(); indice++){
							SyncIntegrationUtils.ImportUsuario(UserData.LoadByJSON(jsonUsuario.getJSONObject(indice)));
							progressDlg.incrementProgressBy(1);
						}
					}
				}
				
				if(sincronismoPaginadoDisponivel){
					countUsuarioUnidade = SyncIntegrationUtils.GetUsuarioUnidadeCount(enderecoWebService);
					progressDlg.setProgress(0);
					progressDlg.setMax(countUsuarioUnidade);
					if(countUsuarioUnidade > 0){
						Paginator paginator = new Paginator(countUsuarioUnidade);
						int numPaginas = paginator.getNumPages();
						int itensPorPagina = paginator.getItemsPerPage();
						int deslocamento = 0;
						
						for(int pagina=0;pagina < numPaginas; pagina++){
							JSONArray jsonUsuarioNaUnidade =	SyncIntegrationUtils.GetUsuarioUnidade(enderecoWebService, itensPorPagina, deslocamento);
							
							//Importando UsuarioUnidade
							for(indice=0;indice < jsonUsuarioNaUnidade.length();indice++){
								SyncIntegrationUtils.ImportUsuarioUnidade(UnitUserData.LoadByJSON(jsonUsuarioNaUnidade.getJSONObject(indice)));
								progressDlg.incrementProgressBy(1);
							}
							
							deslocamento = paginator.getNextOffset();
						}
					}
				}
				else{
					JSONArray jsonUsuarioNaUnidade = SyncIntegrationUtils.GetUsuarioUnidade(enderecoWebService);
					progressDlg.setProgress(0);
					progressDlg.setMax(jsonUsuarioNaUnidade == null ? 0 : jsonUsuarioNaUnidade.length());
					
					if(jsonUsuarioNaUnidade != null && jsonUsuarioNaUnidade.length() > 0)
					{
						for(indice = 0;indice < jsonUsuarioNaUnidade.length(); indice++){
							SyncIntegrationUtils.ImportUsuarioUnidade(UnitUserData.LoadByJSON(jsonUsuarioNaUnidade.getJSONObject(indice)));
							progressDlg.incrementProgressBy(1);
						}
					}
				}
				
				if(sincronismoPaginadoDisponivel){
					countUnidade = SyncIntegrationUtils.GetUnidadeCount(enderecoWebService);
					progressDlg.setProgress(0);
					progressDlg.setMax(countUnidade);
					if(countUnidade > 0){
						Paginator paginator = new Paginator(countUnidade);
						int numPaginas = paginator.getNumPages();
						int itensPorPagina = paginator.getItemsPerPage();
						int deslocamento = 0;
						
						for(int pagina=0;pagina < numPaginas; pagina++){
							JSONArray jsonUnidade =	SyncIntegrationUtils.GetUnidade(enderecoWebService, itensPorPagina, deslocamento);
							
							//Importando Unidade
							for(indice=0;indice < jsonUnidade.length();indice++){
								SyncIntegrationUtils.ImportUnidade(UnitData.LoadByJSON(jsonUnidade.getJSONObject(indice)));
								progressDlg.incrementProgressBy(1);
							}
							
							deslocamento = paginator.getNextOffset();
						}
					}
				}
				else{
					JSONArray jsonUnidade = SyncIntegrationUtils.GetUnidade(enderecoWebService);
					progressDlg.setProgress(0);
					progressDlg.setMax(jsonUnidade == null ? 0 : jsonUnidade.length());
					
					if(jsonUnidade != null && jsonUnidade.length() > 0){
						for(indice = 0;indice < jsonUnidade.length(); indice++){
							SyncIntegrationUtils.ImportUnidade(UnitData.LoadByJSON(jsonUnidade.getJSONObject(indice)));
							progressDlg.incrementProgressBy(1);
						}
					}
				}
				
				//Definindo timestamp para buscar registros com a ultima atualização
				Date dataHoraServidor = Util.getDataHoraFromServer(enderecoWebService);
				
				// Sector, operation, operation-sector, machine, process and model requests pass
				// the section's last-update mark. The server time is read before the download and
				// saved as the new mark only after the section ends, so an exception partway
				// through leaves the old mark and the next run asks from that point again.
				if(sincronismoPaginadoDisponivel){
					countSetor = SyncIntegrationUtils.GetSetoresCount(enderecoWebService, ultimaAtualizacaoSetor);
					progressDlg.setProgress(0);
					progressDlg.setMax(countSetor);
					if(countSetor > 0){
						Paginator paginator = new Paginator(countSetor);
						int numPaginas = paginator.getNumPages();
						int itensPorPagina = paginator.getItemsPerPage();
						int deslocamento = 0;
						
						for(int pagina=0;pagina < numPaginas; pagina++){
							JSONArray jsonSetor =	SyncIntegrationUtils.GetSetores(enderecoWebService, ultimaAtualizacaoSetor, itensPorPagina, deslocamento);
							
							//Importando SECTOR
							for(indice=0;indice < jsonSetor.length();indice++){
								s = SectorData.LoadByJSON(jsonSetor.getJSONObject(indice));
								SyncIntegrationUtils.ImportSetor(s);
								progressDlg.incrementProgressBy(1);
							}
							
							deslocamento = paginator.getNextOffset();
						}
					}
				}
				else{
					JSONArray jsonSetor = SyncIntegrationUtils.GetSetores(enderecoWebService, ultimaAtualizacaoSetor);
					progressDlg.setProgress(0);
					progressDlg.setMax(jsonSetor == null ? 0 : jsonSetor.length());
					
					if(jsonSetor != null && jsonSetor.length() > 0){
						for(indice = 0;indice < jsonSetor.length(); indice++){
							s = SectorData.LoadByJSON(jsonSetor.getJSONObject(indice));
							SyncIntegrationUtils.ImportSetor(s);
							progressDlg.incrementProgressBy(1);
						}
					}
				}
				
				// The mark is saved even when nothing came back, so an empty section still moves
				// forward to the server time taken before it.
				cfg.setSectorLastUpdated(dataHoraServidor);
				cfg.update();

				//Definindo timestamp para buscar registros com a ultima atualização
				dataHoraServidor = Util.getDataHoraFromServer(enderecoWebService);
				
				if(sincronismoPaginadoDisponivel){
					countOperacao = SyncIntegrationUtils.GetOperacoesCount(enderecoWebService, ultimaAtualizacaoOperacao);
					progressDlg.setProgress(0);
					progressDlg.setMax(countOperacao);
					if(countOperacao > 0){
						Paginator paginator = new Paginator(countOperacao);
						int numPaginas = paginator.getNumPages();
						int itensPorPagina = paginator.getItemsPerPage();
						int deslocamento = 0;
						
						for(int pagina=0;pagina < numPaginas; pagina++){
							JSONArray jsonOperacao =	SyncIntegrationUtils.GetOperacoes(enderecoWebService, ultimaAtualizacaoOperacao, itensPorPagina, deslocamento);
							
							//Importando OPERAÇÃO
							for(indice=0;indice < jsonOperacao.length();indice++){
								o = OperationData.LoadByJSON(jsonOperacao.getJSONObject(indice));
								SyncIntegrationUtils.ImportOperacao(o);
								progressDlg.incrementProgressBy(1);
							}
							
							deslocamento = paginator.getNextOffset();
						}
					}
				}
				else{
					JSONArray jsonOperacao = SyncIntegrationUtils.GetOperacoes(enderecoWebService, ultimaAtualizacaoOperacao);
					progressDlg.setProgress(0);
					progressDlg.setMax(jsonOperacao  == null ? 0 : jsonOperacao.length());
					if(jsonOperacao != null && jsonOperacao.length() > 0){
						for(indice = 0;indice < jsonOperacao.length(); indice++){
							o = OperationData.LoadByJSON(jsonOperacao.getJSONObject(indice));
							SyncIntegrationUtils.ImportOperacao(o);
							progressDlg.incrementProgressBy(1);
						}
					}
				}
				
				cfg.setOperationLastUpdated(dataHoraServidor);
				cfg.update();
				
				// Operation-sector rows are imported only when itineraries are off. In the other
				// case the section is skipped and its mark stays as it was.
				if (!filtroModelo){	//OperacaoSetor só é importada quando não se usam Roteiros
					//Definindo timestamp para buscar registros com a ultima atualização
					dataHoraServidor = Util.getDataHoraFromServer(enderecoWebService);
					
					if(sincronismoPaginadoDisponivel){
						countOperacaoSetor = SyncIntegrationUtils.GetOperacoesSetoresCount(enderecoWebService, ultimaAtualizacaoOperacaoSetor);
						progressDlg.setProgress(0);
						progressDlg.setMax(countOperacaoSetor);
						
						if(countOperacaoSetor > 0){
							Paginator paginator = new Paginator(countOperacaoSetor);
							int numPaginas = paginator.getNumPages();
							int itensPorPagina = paginator.getItemsPerPage();
							int deslocamento = 0;
							
							for(int pagina=0;pagina < numPaginas; pagina++){
								JSONArray jsonOperacaoSetor =	SyncIntegrationUtils.GetOperacoesSetores(enderecoWebService, ultimaAtualizacaoOperacaoSetor, itensPorPagina, deslocamento);
								
								//Importando OPERACAO_SETOR
								for(indice=0;indice < jsonOperacaoSetor.length();indice++){
									os = OperationSectorData.LoadByJSON(jsonOperacaoSetor.getJSONObject(indice));
									SyncIntegrationUtils.ImportOperacaoSetor(os);
									progressDlg.incrementProgressBy(1);
								}
								
								deslocamento = paginator.getNextOffset();
							}
						}
					}
					else{
						// The server time is read again here, just after the read above. The mark
						// saved later is the later of the two.
						dataHoraServidor = Util.getDataHoraFromServer(enderecoWebService);
						JSONArray jsonOperacaoSetor = SyncIntegrationUtils.GetOperacoesSetores(enderecoWebService, ultimaAtualizacaoOperacaoSetor);
						progressDlg.setProgress(0);
						progressDlg.setMax(jsonOperacaoSetor == null ? 0 : jsonOperacaoSetor.length());
						
						if(jsonOperacaoSetor != null && jsonOperacaoSetor.length() > 0){
							for(indice = 0;indice < jsonOperacaoSetor.length(); indice++){
								os = OperationSectorData.LoadByJSON(jsonOperacaoSetor.getJSONObject(indice));
								SyncIntegrationUtils.ImportOperacaoSetor(os);
								progressDlg.incrementProgressBy(1);
							}
						}
					}
					
					cfg.setOperationSectorLastUpdated(dataHoraServidor);
					cfg.update();
				}
				
                //Importando Roteiro Operação quando se usam Roteiros
				if(filtroModelo){
					// Itinerary operations always go through count plus pages, even when paginated
					// sync is off. Here the count is requested before the server time is read.
					countRoteiroOperacao = SyncIntegrationUtils.GetRoteiroOperacaoCount(enderecoWebService, ultimaAtualizacaoRoteiroOperacao);
					//Definindo timestamp para buscar registros com a ultima atualização
					dataHoraServidor = Util.getDataHoraFromServer(enderecoWebService);
					
					progressDlg.setProgress(0);
					progressDlg.setMax(countRoteiroOperacao);
					// With a count of 0, the itinerary mark is not saved, so the next run asks
					// again from the same old mark.
					if(countRoteiroOperacao > 0){
						Paginator paginator = new Paginator(countRoteiroOperacao);
						int numPaginas = paginator.getNumPages();
						int itensPorPagina = paginator.getItemsPerPage();
						int deslocamento = 0;
						
						// Keeps the header (model, sector, process) of the previous record. It
						// starts at -1 in every field so that the first record always counts as a
						// new header. It is declared outside the page loop, so it carries over
						// from one page to the next.
						ItineraryOperationData roteiroOperacaoApagar = new ItineraryOperationData();
						roteiroOperacaoApagar.setModel(-1);
						roteiroOperacaoApagar.setSector(-1);
						roteiroOperacaoApagar.setProcess(-1);
						roteiroOperacaoApagar.setOperation(-1);
						
						for(int pagina=0;pagina < numPaginas; pagina++){
							JSONArray jsonRoteiroOperacao =	SyncIntegrationUtils.GetRoteiroOperacao(enderecoWebService, ultimaAtualizacaoRoteiroOperacao, itensPorPagina, deslocamento);
							
							//Importando ROTEIRO_OPERACAO
							for(indice=0;indice < jsonRoteiroOperacao.length();indice++){
								ro = ItineraryOperationData.LoadByJSON(jsonRoteiroOperacao.getJSONObject(indice));
								
								// The operation is not part of the comparison. Example:
								// (M1,S1,P1,O1) deletes header M1/S1/P1 and imports, (M1,S1,P1,O2)
								// only imports, and (M1,S1,P2,O1) deletes M1/S1/P2 first. If a
								// header shows up again after a different one, the rows of that
								// header already imported are deleted again.
								if(ro.getModel() != roteiroOperacaoApagar.getModel() || ro.getSector() != roteiroOperacaoApagar.getSector() || 
									ro.getProcess() != roteiroOperacaoApagar.getProcess()){
									roteiroOperacaoApagar.setModel(ro.getModel());
									roteiroOperacaoApagar.setSector(ro.getSector());
									roteiroOperacaoApagar.setProcess(ro.getProcess());
									roteiroOperacaoApagar.setOperation(ro.getOperation());
									//QUANDO O CABEÇALHO DO ROTEIRO MUDA, OS ROTEIROS DESSE CABEÇALHO SÃO APAGADOS ANTES DE IMPORTAR
									SyncIntegrationUtils.DeleteRoteiroOperacaoByHeader(roteiroOperacaoApagar);
								}

								// Each record is imported after its header's old rows have been
								// cleared, so the header's itinerary ends up holding only what
								// this download returned.
								SyncIntegrationUtils.ImportRoteiroOperacao(ro);
								progressDlg.incrementProgressBy(1);
							}
							
							deslocamento = paginator.getNextOffset();
						}
						
						cfg.setItineraryOperationLastUpdated(dataHoraServidor);
						cfg.update();
					}
				}

				//Definindo timestamp para buscar registros com a ultima atualização
				dataHoraServidor = Util.getDataHoraFromServer(enderecoWebService);
				
				if(sincronismoPaginadoDisponivel){
					countProcesso = SyncIntegrationUtils.GetProcessosCount(enderecoWebService, ultimaAtualizacaoProcesso);
					// Reset to 0 so that when itineraries are off, the progress max is the process
					// count alone.
					countProcessoSetorModelo = 0;
					
					if (filtroModelo){ //Se usa Roteiros
						countProcessoSetorModelo = SyncIntegrationUtils.GetProcessoSetorModeloCount(enderecoWebService, ultimaAtualizacaoProcessoSetMod);
					}
					
					progressDlg.setProgress(0);
					// One bar covers both processes and process-sector-model rows. For example, 30
					// processes and 12 rows give a max of 42.
					progressDlg.setMax(countProcesso + countProcessoSetorModelo);
					
					if(countProcesso > 0){
						Paginator paginator = new Paginator(countProcesso);
						int numPaginas = paginator.getNumPages();
						int itensPorPagina = paginator.getItemsPerPage();
						int deslocamento = 0;
						
						for(int pagina=0;pagina < numPaginas; pagina++){
							//Importando PROCESSO
							JSONArray jsonProcesso = SyncIntegrationUtils.GetProcessos(enderecoWebService, ultimaAtualizacaoProcesso, itensPorPagina, deslocamento);
							for(indice=0;indice < jsonProcesso.length();indice++){
								p = ProcessData.LoadByJSON(jsonProcesso.getJSONObject(indice));
								SyncIntegrationUtils.ImportProcesso(p);
								progressDlg.incrementProgressBy(1);
							}
							
							deslocamento = paginator.getNextOffset();
						}
					}
					
					// The process mark is set whatever the count was. It is only written to
					// storage by the update call at the end of this branch, together with the
					// process-sector-model mark.
					cfg.setProcessLastUpdated(dataHoraServidor);
					
					// The process-sector-model mark moves forward only when rows were actually
					// imported. A count of 0 keeps the old mark.
					if(filtroModelo && countProcessoSetorModelo > 0){
						Paginator paginator = new Paginator(countProcessoSetorModelo);
						int numPaginas = paginator.getNumPages();
						int itensPorPagina = paginator.getItemsPerPage();
						int deslocamento = 0;
						
						for(int pagina=0;pagina < numPaginas; pagina++){
							//Importando PROCESSO SETOR MODELO
							JSONArray jsonProcessoSetorModelo = SyncIntegrationUtils.GetProcessoSetorModelo(enderecoWebService, ultimaAtualizacaoProcessoSetMod, itensPorPagina, deslocamento);
							
							for(indice=0;indice < jsonProcessoSetorModelo.length();indice++){
								psm = ModelProcessSectorData.LoadByJSON(jsonProcessoSetorModelo.getJSONObject(indice));
								SyncIntegrationUtils.ImportProcessoSetorModelo(psm);
								progressDlg.incrementProgressBy(1);
							}
							
							deslocamento = paginator.getNextOffset();
						}
						
						cfg.setModelProcessSectorLastUpdated(dataHoraServidor);
					}
					
					// One save for both marks in this paginated branch. A failure in the second
					// loop therefore discards the process mark as well.
					cfg.update();
				}
				else{
					JSONArray jsonProcesso = SyncIntegrationUtils.GetProcessos(enderecoWebService, ultimaAtualizacaoProcesso);
					JSONArray jsonProcessoSetorModelo = null;
					
					if (filtroModelo){ //Se usa Roteiros
						jsonProcessoSetorModelo = SyncIntegrationUtils.GetProcessoSetorModelo(enderecoWebService, ultimaAtualizacaoProcessoSetMod);
					}
					
					progressDlg.setProgress(0);
					// The max adds up both lists, treating a null list as 0, so the bar reaches
					// full only after the second loop below.
					progressDlg.setMax((jsonProcesso == null ? 0 : jsonProcesso.length()) + (jsonProcessoSetorModelo == null ? 0 : jsonProcessoSetorModelo.length())); //Somatório para importação de PROCESSO e PROCESSO_SETOR_MODELO
					
					if(jsonProcesso != null && jsonProcesso.length() > 0)
					{
						for(indice = 0;indice < jsonProcesso.length(); indice++){
							p = ProcessData.LoadByJSON(jsonProcesso.getJSONObject(indice));
							SyncIntegrationUtils.ImportProcesso(p);
							progressDlg.incrementProgressBy(1);
						}
					}
					
					// Here the process mark is saved before process-sector-model rows are
					// imported. A failure in the second loop keeps this mark.
					cfg.setProcessLastUpdated(dataHoraServidor);
					cfg.update();
					
					// filtroModelo is tested again, although the list is only fetched when it is
					// true. A null or empty list leaves the process-sector-model mark unchanged.
					if(filtroModelo && jsonProcessoSetorModelo != null && jsonProcessoSetorModelo.length() > 0){
						for(indice = 0;indice < jsonProcessoSetorModelo.length(); indice++){
							psm = ModelProcessSectorData.LoadByJSON(jsonProcessoSetorModelo.getJSONObject(indice));
							SyncIntegrationUtils.ImportProcessoSetorModelo(psm);
							progressDlg.incrementProgressBy(1);
						}
						
						cfg.setModelProcessSectorLastUpdated(dataHoraServidor);
						cfg.update();
					}
				}

				//Definindo timestamp para buscar registros com a ultima atualização
				dataHoraServidor = Util.getDataHoraFromServer(enderecoWebService);
				
				if(sincronismoPaginadoDisponivel){
					countMaquinaEquipamento = SyncIntegrationUtils.GetMaquinaEquipamentoCount(enderecoWebService, ultimaAtualizacaoMaquinaEquipamento);
					progressDlg.setProgress(0);
					progressDlg.setMax(countMaquinaEquipamento);
					
					if(countMaquinaEquipamento > 0){
						Paginator paginator = new Paginator(countMaquinaEquipamento);
						int numPaginas = paginator.getNumPages();
						int itensPorPagina = paginator.getItemsPerPage();
						int deslocamento = 0;
						
						for(int pagina=0;pagina < numPaginas; pagina++){
							//Importando MAQUINA_EQUIPAMENTO
							JSONArray jsonMaquinaEquipamento = SyncIntegrationUtils.GetMaquinaEquipamento(enderecoWebService,
									ultimaAtualizacaoMaquinaEquipamento, itensPorPagina, deslocamento);
							
							for(indice=0;indice < jsonMaquinaEquipamento.length();indice++){
								me = MachineEquipamentData.LoadByJSON(jsonMaquinaEquipamento.getJSONObject(indice));
								SyncIntegrationUtils.ImportMaquinaEquipamento(me);
								progressDlg.incrementProgressBy(1);
							}
							
							deslocamento = paginator.getNextOffset();
						}
					}
				}
				else{
					JSONArray jsonMaquinaEquipamento = SyncIntegrationUtils.GetMaquinaEquipamento(enderecoWebService, ultimaAtualizacaoMaquinaEquipamento);
					progressDlg.setProgress(0);
					progressDlg.setMax(jsonMaquinaEquipamento == null ? 0 : jsonMaquinaEquipamento.length());
					
					if(jsonMaquinaEquipamento != null && jsonMaquinaEquipamento.length() > 0)
					{
						for(indice = 0;indice < jsonMaquinaEquipamento.length(); indice++){
							me = MachineEquipamentData.LoadByJSON(jsonMaquinaEquipamento.getJSONObject(indice));
							SyncIntegrationUtils.ImportMaquinaEquipamento(me);
							progressDlg.incrementProgressBy(1);
						}
					}
				}
				
				// The same server time that was read before the machine download becomes the new
				// machine mark.
				cfg.setMachineEquipamentoLastUpdated(dataHoraServidor);
				cfg.update();
                
                // Models always go through count plus pages, whatever the paginated-sync flag
                // says. The count is requested before the server time is read.
                countModelo = SyncIntegrationUtils.GetModelosCount(enderecoWebService, ultimaAtualizacaoModelo);
                progressDlg.setProgress(0);
                progressDlg.setMax(countModelo);
                
                //Definindo timestamp para buscar registros com a ultima atualização
    			dataHoraServidor = Util.getDataHoraFromServer(enderecoWebService);
                
                // With no models to import, the loop is skipped, but the model mark below still
                // moves forward.
                if(countModelo > 0){
                	Paginator paginator = new Paginator(countModelo);
                	int numPaginas = paginator.getNumPages();
					int itensPorPagina = paginator.getItemsPerPage();
					int deslocamento = 0;
					
					for(int pagina=0;pagina < numPaginas; pagina++){
						//Importando MODELO
						JSONArray jsonModelo = SyncIntegrationUtils.GetModelos(enderecoWebService, ultimaAtualizacaoModelo,
								itensPorPagina, deslocamento);
						
						for(indice=0;indice < jsonModelo.length();indice++){
							m = ModelData.LoadByJSON(jsonModelo.getJSONObject(indice));
							SyncIntegrationUtils.ImportModelo(m);
							progressDlg.incrementProgressBy(1);
						}
						
						deslocamento = paginator.getNextOffset();
					}
                }
                
                // Models are the last section, so this save means every earlier section has also
                // saved its mark.
                cfg.setModelLastUpdated(dataHoraServidor);
                cfg.update();
		} 
		catch (SocketException socketError) {
			 // A SocketException from any request stops the remaining sections. It is replaced by
			 // a message that names the configured address.
			 if (this.erro == null)
				 this.erro = new Exception("A URL " + this.enderecoWebService + " não pode ser acessada.");
		} 
		catch (Exception error) {
			// Any other failure, including JSON key errors and runtime exceptions, is kept as it
			// is. The null check keeps whatever is already in erro.
			if (this.erro == null)
				this.erro = error;
		}
		
		// AsyncTask<Void, Void, Void> needs a return value, and the result is unused. The outcome
		// travels through erro.
		return null;
	}

	@Override
	protected void onPostExecute(Void result) 
	{
		// The message is shown only while the dialog is still on screen. If the dialog is gone,
		// neither the error nor the success message appears, and erro is not cleared.
		if (progressDlg.isShowing()){
			progressDlg.dismiss();
			
			if(this.erro != null){
				String mensagem = this.erro.getMessage();
				// Some exceptions carry no message. The class name is shown instead, so the dialog
				// never ends with an empty reason.
				if (mensagem == null)
					mensagem = this.erro.getClass().getName();
				Util.mensagemExibir(this.currentContext, "Erro", "Erro ao importar cadastros: " + mensagem);
				// Cleared once shown, so reading the field again would not repeat a report that
				// has already been displayed.
				this.erro = null;
			}
			else{
				Util.mensagemExibir(this.currentContext, "Easy Time", "Dados importados com sucesso.");
			}
		}
	}
}
