/*
 * Fetches reference data from a remote service over HTTP GET and writes single records into local
 * storage. The fetch methods build URLs of the form base/SyncData/EndpointName and add an optional
 * ultimaAtualizacao date filter and optional limit/offset paging. They call GetWCF and parse the
 * body as a JSON array, a JSON object, or a bare integer count. The import methods take one
 * already-built record and choose between delete, update and insert from its deleted flag and
 * whether a matching local row exists. The class keeps no mutable state, and every HTTP call
 * creates its own DefaultHttpClient.
 */
package br.com.velvalin.easytime.integration;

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
import br.com.velvalin.easytime.utils.DateFormatter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncIntegrationUtils {
	/**
	 * Second path segment of every URL built here, placed between the caller's base URL and the
	 * endpoint name.
	 */
	private static final String importController = "SyncData";
	/**
	 * Endpoint names form the third path segment; each entity has a data endpoint and a matching
	 * Count endpoint, except the tablet default configuration, which has only one.
	 */
	private static final String importModeloMethod = "GetModelo";
	private static final String importModeloCountMethod = "GetModeloCount";
	private static final String importProcessoMethod = "GetProcesso";
	private static final String importProcessoCountMethod = "GetProcessoCount";
	private static final String importProcessoSetorModeloMethod = "GetProcessoSetorModelo";
	private static final String importProcessoSetorModeloCountMethod = "GetProcessoSetorModeloCount";
	private static final String importSetorMethod = "GetSetor";
	private static final String importSetorCountMethod = "GetSetorCount";
	private static final String importOperacaoMethod = "GetOperacao";
	private static final String importOperacaoCountMethod = "GetOperacaoCount";
	private static final String importOperacaoSetorMethod = "GetOperacaoSetor";
	private static final String importOperacaoSetorCountMethod = "GetOperacaoSetorCount";
	private static final String importMaquinaEquipamentoMethod = "GetMaquinaEquipamento";
	private static final String importMaquinaEquipamentoCountMethod = "GetMaquinaEquipamentoCount";
	private static final String importRoteiroOperacaoMethod = "GetRoteiroOperacao";
	private static final String importRoteiroOperacaoCountMethod = "GetRoteiroOperacaoCount";
	private static final String importTabletConfigDefault = "GetTabletConfigDefault";
	private static final String importUsuarioMethod = "GetUsuario";
	private static final String importUsuarioCountMethod = "GetUsuarioCount";
	private static final String importUsuarioUnidadeMethod = "GetUsuarioUnidade"; 
	private static final String importUsuarioUnidadeCountMethod = "GetUsuarioUnidadeCount"; 
	private static final String importUnidadeMethod = "GetUnidade";
	private static final String importUnidadeCountMethod = "GetUnidadeCount";  
	
	/**
	 * The deleted flag is checked first, so an excluded model is removed without an existence
	 * lookup; otherwise ModelData.exists on the id picks update for a known row and insert for a
	 * new one.
	 */
	public static void ImportModelo(ModelData modelData)
	{
		if(modelData.isExcluido())
		{
			modelData.delete(modelData);
		}
		else
		{
			if(ModelData.exists(modelData.getId()))
			{
				modelData.update();
			}
			else
			{
				modelData.insert();			
			}
		}		
	}
	
	/**
	 * Same delete-or-upsert rule as ImportModelo, keyed on the process id.
	 */
	public static void ImportProcesso(ProcessData processData)
	{
		if(processData.isExcluido())
		{
			processData.delete(processData);
		}
		else
		{
			if(ProcessData.exists(processData.getId()))
			{
				processData.update();
			}
			else
			{
				processData.insert();			
			}			
		}		
	}
	
	/**
	 * Unlike the other keyed imports, this one reads no deleted flag and makes no existence check;
	 * every record passed in goes straight to the static insert.
	 */
	public static void ImportProcessoSetorModelo(ModelProcessSectorData data)
	{
		ModelProcessSectorData.insert(data);
	}
	
	/**
	 * Same delete-or-upsert rule, but the delete here is the static SectorData.delete taking the
	 * record rather than an instance call.
	 */
	public static void ImportSetor(SectorData sectorData)
	{
		if(sectorData.isExcluido())
		{
			SectorData.delete(sectorData);
		}
		else
		{
			if(SectorData.exists(sectorData.getId()))
			{
				sectorData.update();
			}
			else
			{
				sectorData.insert();			
			}						
		}
	}
	
	public static void ImportOperacao(OperationData operationData)
	{
		if(operationData.isExcluido())
		{
			OperationData.delete(operationData);
		}
		else
		{
			if(OperationData.exists(operationData.getId()))
			{
				operationData.update();
			}
			else
			{
				operationData.insert();			
			}			
		}		
	}

	/**
	 * Operation-sector links have no single id: existence is tested on the operation and sector
	 * pair, so two records with the same pair are treated as the same row and the second one
	 * updates it.
	 */
	public static void ImportOperacaoSetor(OperationSectorData operationSectorData)
	{
		if(operationSectorData.isExcluido())
		{
			OperationSectorData.delete(operationSectorData);
		}
		else
		{
			if(OperationSectorData.exists(operationSectorData.getOperation(), operationSectorData.getSector()))
			{
				operationSectorData.update();
			}
			else
			{
				operationSectorData.insert();			
			}			
		}		
	}
	
	/**
	 * Here delete is an instance call with no argument, unlike the model and process imports,
	 * which pass the record to its own delete.
	 */
	public static void ImportMaquinaEquipamento(MachineEquipamentData machineEquipamentData)
	{
		if(machineEquipamentData.isExcluido())
		{
			machineEquipamentData.delete();
		}
		else
		{
			if(MachineEquipamentData.exists(machineEquipamentData.getId()))
			{
				machineEquipamentData.update();
			}
			else
			{
				machineEquipamentData.insert();			
			}
		}		
	}	
	
	/**
	 * Acts only when model, sector and process are all positive; if any one is zero or negative,
	 * nothing is deleted. For example, model 5, sector 0, process 2 leaves every row untouched.
	 */
	public static void DeleteRoteiroOperacaoByHeader(ItineraryOperationData itineraryOperationData)
	{
		if(itineraryOperationData.getModel() > 0 && itineraryOperationData.getSector() > 0 && itineraryOperationData.getProcess() > 0)
		{
			ItineraryOperationData.deleteByHeader(itineraryOperationData);
		}
	}

	/**
	 * Inserts only when no row matches the four-part key of model, sector, process and operation,
	 * and never updates. A record whose key already exists is ignored, even if its other fields
	 * differ.
	 */
	public static void ImportRoteiroOperacao(ItineraryOperationData itineraryOperationData)
	{				
		if(!ItineraryOperationData.exists(itineraryOperationData.getModel(), itineraryOperationData.getSector(), itineraryOperationData.getProcess(), itineraryOperationData.getOperation()))
		{
			itineraryOperationData.insert();
		}
	}
	
	/**
	 * Replaces the user by deleting and then inserting; no deleted flag or existence check is
	 * consulted, so every incoming user ends up inserted.
	 */
	public static void ImportUsuario(UserData userData)
	{
		userData.delete();
		userData.insert();
	}
	
	/**
	 * Same delete-then-insert replacement as ImportUsuario, applied to a user-unit link.
	 */
	public static void ImportUsuarioUnidade(UnitUserData unitUserData)
	{
		unitUserData.delete();
		unitUserData.insert();
	}		
	
	/**
	 * Same delete-then-insert replacement, applied to a unit.
	 */
	public static void ImportUnidade(UnitData unitData)
	{		
		unitData.delete();
		unitData.insert();
	}
	
	/**
	 * A null lastUpdate requests the full sector list; otherwise the date, formatted by
	 * DateFormatter.formatWCF, is sent as ultimaAtualizacao to filter by last update. A body that
	 * is not a JSON array makes the JSONArray constructor throw JSONException.
	 */
	public static JSONArray GetSetores(String wcfworkbookURL, Date lastUpdate) throws JSONException, IOException
	{
		String url;		
		if (lastUpdate != null){
			url = String.format("%s/%s/%s?ultimaAtualizacao=%s", wcfworkbookURL, importController, importSetorMethod, DateFormatter.formatWCF(lastUpdate));
		} else {
			url = String.format("%s/%s/%s", wcfworkbookURL, importController, importSetorMethod);
		}		
		return new JSONArray(GetWCF(url));
	}
	
	/**
	 * The body must be a bare decimal integer. Integer.parseInt throws an unchecked
	 * NumberFormatException for anything else, including surrounding whitespace or quotes, and
	 * this exception is not among the declared ones.
	 */
	public static int GetSetoresCount(String wcfworkbookURL, Date lastUpdate) throws JSONException, IOException
	{
		String url;		
		if (lastUpdate != null){
			url = String.format("%s/%s/%s?ultimaAtualizacao=%s", wcfworkbookURL, importController, importSetorCountMethod, DateFormatter.formatWCF(lastUpdate));
		} else {
			url = String.format("%s/%s/%s", wcfworkbookURL, importController, importSetorCountMethod);
		}		
		return Integer.parseInt(GetWCF(url));
	}

	/**
	 * Paged variant: with row_count 50 and row_position 100 and no date, the query is
	 * ?limit=50&offset=100. With a date, limit and offset are appended after ultimaAtualizacao
	 * using &.
	 */
	public static JSONArray GetSetores(String wcfworkbookURL, Date lastUpdate, int row_count, int row_position) throws JSONException, IOException
	{
		String url;		
		if (lastUpdate != null){
			// Concatenating with "" turns each int into a String to fill its %s slot.
			url = String.format("%s/%s/%s?ultimaAtualizacao=%s&limit=%s&offset=%s", wcfworkbookURL, importController, importSetorMethod, DateFormatter.formatWCF(lastUpdate),"" + row_count,"" + row_position);
		} else {
			url = String.format("%s/%s/%s?limit=%s&offset=%s", wcfworkbookURL, importController, importSetorMethod,"" + row_count,"" + row_position);
		}		
		
		return new JSONArray(GetWCF(url));
	}
	
	/**
	 * Full or date-filtered machine and equipment list, following the same URL rule as GetSetores.
	 */
	public static JSONArray GetMaquinaEquipamento(String wcfworkbookURL, Date lastUpdate) throws JSONException, IOException
	{
		String url;		
		if (lastUpdate != null){
			url = String.format("%s/%s/%s?ultimaAtualizacao=%s", wcfworkbookURL, importController, importMaquinaEquipamentoMethod, DateFormatter.formatWCF(lastUpdate));
		} else {
			url = String.format("%s/%s/%s", wcfworkbookURL, importController, importMaquinaEquipamentoMethod);
		}		
		return new JSONArray(GetWCF(url));
	}		
	
	/**
	 * Count endpoint for machines and equipment, built with the same date rule; the body is parsed
	 * as an int.
	 */
	public static int GetMaquinaEquipamentoCount(String wcfworkbookURL, Date lastUpdate) throws JSONException, IOException
	{
		String url;		
		if (lastUpdate != null){
			url = String.format("%s/%s/%s?ultimaAtualizacao=%s", wcfworkbookURL, importController, importMaquinaEquipamentoCountMethod, DateFormatter.formatWCF(lastUpdate));
		} else {
			url = String.format("%s/%s/%s", wcfworkbookURL, importController, importMaquinaEquipamentoCountMethod);
		}		
		return Integer.parseInt(GetWCF(url));
	}
	
	/**
	 * Paged machine and equipment fetch; the query layout matches the paged GetSetores.
	 */
	public static JSONArray GetMaquinaEquipamento(String wcfworkbookURL, Date lastUpdate, int row_count, int row_position) throws JSONException, IOException
	{
		String url;		
		if (lastUpdate != null){
			url = String.format("%s/%s/%s?ultimaAtualizacao=%s&limit=%s&offset=%s", wcfworkbookURL, importController, importMaquinaEquipamentoMethod, DateFormatter.formatWCF(lastUpdate),"" + row_count,"" + row_position);
		} else {
			url = String.format("%s/%s/%s?limit=%s&offset=%s", wcfworkbookURL, importController, importMaquinaEquipamentoMethod,"" + row_count,"" + row_position);
		}		
		
		return new JSONArray(GetWCF(url));
	}
	
	/**
	 * No date or paging parameters. The body must be a single JSON object, not an array, or the
	 * JSONObject constructor throws JSONException.
	 */
	public static JSONObject GetTabletConfigDefault(String wcfworkbookURL) throws JSONException, IOException
	{
		String url;		
		url = String.format("%s/%s/%s", wcfworkbookURL, importController, importTabletConfigDefault);
		return new JSONObject(GetWCF(url));
	}	
	
	/**
	 * Users have no lastUpdate variant, so each call fetches the whole list.
	 */
	public static JSONArray GetUsuarios(String wcfworkbookURL) throws JSONException, IOException
	{
		String url;		
		url = String.format("%s/%s/%s", wcfworkbookURL, importController, importUsuarioMethod);

		return new JSONArray(GetWCF(url));
	}
	
	/**
	 * The user count is likewise unfiltered by date.
	 */
	public static int GetUsuariosCount(String wcfworkbookURL) throws JSONException, IOException
	{
		String url = String.format("%s/%s/%s", wcfworkbookURL, importController, importUsuarioCountMethod);
		return Integer.parseInt(GetWCF(url));
	}	
	
	/**
	 * With no date filter, limit is always the first query parameter. For example, row_count 20
	 * and row_position 40 give ?limit=20&offset=40.
	 */
	public static JSONArray GetUsuarios(String wcfworkbookURL, int row_count, int row_position) throws JSONException, IOException
	{
		String url;		
		url = String.format("%s/%s/%s?limit=%s&offset=%s", wcfworkbookURL, importController, importUsuarioMethod, "" + row_count,"" + row_position);

		return new JSONArray(GetWCF(url));
	}
	
	/**
	 * Full user-unit link list with no date filter.
	 */
	public static JSONArray GetUsuarioUnidade(String wcfworkbookURL) throws JSONException, IOException
	{
		String url;		
		url = String.format("%s/%s/%s", wcfworkbookURL, importController, importUsuarioUnidadeMethod);

		return new JSONArray(GetWCF(url));
	}		
	
	/**
	 * Unfiltered count of user-unit links, parsed as an int.
	 */
	public static int GetUsuarioUnidadeCount(String wcfworkbookURL) throws JSONException, IOException
	{
		String url = String.format("%s/%s/%s", wcfworkbookURL, importController, importUsuarioUnidadeCountMethod);
		return Integer.parseInt(GetWCF(url));
	}
	
	/**
	 * Paged user-unit links, using the same limit/offset layout as the paged user fetch.
	 */
	public static JSONArray GetUsuarioUnidade(String wcfworkbookURL, int row_count, int row_position) throws JSONException, IOException
	{
		String url;		
		url = String.format("%s/%s/%s?limit=%s&offset=%s", wcfworkbookURL, importController, importUsuarioUnidadeMethod, "" + row_count,"" + row_position);

		return new JSONArray(GetWCF(url));
	}	
	
	/**
	 * Full unit list with no date filter.
	 */
	public static JSONArray GetUnidade(String wcfworkbookURL) throws JSONException, IOException
	{
		String url;		
		url = String.format("%s/%s/%s", wcfworkbookURL, importController, importUnidadeMethod);

		return new JSONArray(GetWCF(url));
	}
	
	/**
	 * Unfiltered unit count, parsed from the body as an int.
	 */
	public static int GetUnidadeCount(String wcfworkbookURL) throws JSONException, IOException
	{
		String url = String.format("%s/%s/%s", wcfworkbookURL, importController, importUnidadeCountMethod);
		return Integer.parseInt(GetWCF(url));
	}	
	
	/**
	 * Paged unit fetch: limit is the page size and offset is the number of rows to skip.
	 */
	public static JSONArray GetUnidade(String wcfworkbookURL, int row_count, int row_position) throws JSONException, IOException
	{
		String url;		
		url = String.format("%s/%s/%s?limit=%s&offset=%s", wcfworkbookURL, importController, importUnidadeMethod, "" + row_count,"" + row_position);

		return new JSONArray(GetWCF(url));
	}	
	
	/**
	 * Models are offered only in the paged form plus GetModelosCount; there is no unpaged model
	 * fetch. A caller can read the count and step row_position by row_count until it is covered.
	 */
	public static JSONArray GetModelos(String wcfworkbookURL, Date lastUpdate,int row_count, int row_position) throws JSONException, IOException
	{
		String url;
		if (lastUpdate != null)
		{
			url = String.format("%s/%s/%s?ultimaAtualizacao=%s&limit=%s&offset=%s", wcfworkbookURL, importController, importModeloMethod, DateFormatter.formatWCF(lastUpdate), "" + row_count, "" + row_position);
		}
		else
		{
			url = String.format("%s/%s/%s?limit=%s&offset=%s", wcfworkbookURL, importController, importModeloMethod, "" + row_count, "" + row_position);
		}
		
		return new JSONArray(GetWCF(url));
	}
	

	/**
	 * Counts models with the same optional date filter that the paged fetch uses, so both see the
	 * same row set when given the same lastUpdate.
	 */
	public static int GetModelosCount(String wcfworkbookURL, Date lastUpdate) throws JSONException, IOException
	{
		String url;		
		if (lastUpdate != null)
		{
			url = String.format("%s/%s/%s?ultimaAtualizacao=%s", wcfworkbookURL, importController, importModeloCountMethod, DateFormatter.formatWCF(lastUpdate));
		} 
		else 
		{
			url = String.format("%s/%s/%s", wcfworkbookURL, importController, importModeloCountMethod);
		}
		
		return Integer.parseInt(GetWCF(url));
	}
	
	/**
	 * Itinerary operations are also fetched only in pages, with an optional date filter placed
	 * before limit and offset.
	 */
	public static JSONArray GetRoteiroOperacao(String wcfworkbookURL,Date lastUpdate, int row_count, int row_position) throws JSONException, IOException
	{
		String url;
		if (lastUpdate != null)
		{
			url = String.format("%s/%s/%s?ultimaAtualizacao=%s&limit=%s&offset=%s", wcfworkbookURL, importController, importRoteiroOperacaoMethod, DateFormatter.formatWCF(lastUpdate), "" + row_count, "" + row_position);
		}
		else
		{
			url = String.format("%s/%s/%s?limit=%s&offset=%s", wcfworkbookURL, importController, importRoteiroOperacaoMethod, "" + row_count, "" + row_position);
		}
		
		return new JSONArray(GetWCF(url));
	}
	
	/**
	 * Count of itinerary operations under the same optional date filter.
	 */
	public static int GetRoteiroOperacaoCount(String wcfworkbookURL, Date lastUpdate) throws JSONException, IOException
	{
		String url;		
		if (lastUpdate != null)
		{
			url = String.format("%s/%s/%s?ultimaAtualizacao=%s", wcfworkbookURL, importController, importRoteiroOperacaoCountMethod, DateFormatter.formatWCF(lastUpdate));
		} 
		else 
		{
			url = String.format("%s/%s/%s", wcfworkbookURL, importController, importRoteiroOperacaoCountMethod);
		}
		
		return Integer.parseInt(GetWCF(url));
	}
	
	/**
	 * Full or date-filtered operation list; the query string is present only when a date is given.
	 */
	public static JSONArray GetOperacoes(String wcfworkbookURL,Date lastUpdate) throws JSONException, IOException
	{
		String url;		
		if (lastUpdate != null){
			url = String.format("%s/%s/%s?ultimaAtualizacao=%s", wcfworkbookURL, importController, importOperacaoMethod, DateFormatter.formatWCF(lastUpdate));
		} else {
			url = String.format("%s/%s/%s", wcfworkbookURL, importController, importOperacaoMethod);
		}		
		return new JSONArray(GetWCF(url));
	}
	
	/**
	 * Count of operations under the same optional date filter.
	 */
	public static int GetOperacoesCount(String wcfworkbookURL, Date lastUpdate) throws JSONException, IOException
	{
		String url;		
		if (lastUpdate != null){
			url = String.format("%s/%s/%s?ultimaAtualizacao=%s", wcfworkbookURL, importController, importOperacaoCountMethod, DateFormatter.formatWCF(lastUpdate));
		} else {
			url = String.format("%s/%s/%s", wcfworkbookURL, importController, importOperacaoCountMethod);
		}		
		return Integer.parseInt(GetWCF(url));	
	}
	
	/**
	 * Paged operation fetch; the date, when present, comes first in the query.
	 */
	public static JSONArray GetOperacoes(String wcfworkbookURL,Date lastUpdate, int row_count, int row_position) throws JSONException, IOException
	{
		String url;
		if (lastUpdate != null)
		{
			url = String.format("%s/%s/%s?ultimaAtualizacao=%s&limit=%s&offset=%s", wcfworkbookURL, importController, importOperacaoMethod, DateFormatter.formatWCF(lastUpdate), "" + row_count, "" + row_position);
		}
		else
		{
			url = String.format("%s/%s/%s?limit=%s&offset=%s", wcfworkbookURL, importController, importOperacaoMethod, "" + row_count, "" + row_position);
		}
		
		return new JSONArray(GetWCF(url));
	}

	/**
	 * Full or date-filtered operation-sector links.
	 */
	public static JSONArray GetOperacoesSetores(String wcfworkbookURL,Date lastUpdate) throws JSONException, IOException
	{
		String url;		
		if (lastUpdate != null){
			url = String.format("%s/%s/%s?ultimaAtualizacao=%s", wcfworkbookURL, importController, importOperacaoSetorMethod, DateFormatter.formatWCF(lastUpdate));
		} else {
			url = String.format("%s/%s/%s", wcfworkbookURL, importController, importOperacaoSetorMethod);
		}		
		return new JSONArray(GetWCF(url));
	}
	
	/**
	 * Count of operation-sector links, parsed as an int.
	 */
	public static int GetOperacoesSetoresCount(String wcfworkbookURL, Date lastUpdate) throws JSONException, IOException
	{
		String url;		
		if (lastUpdate != null){
			url = String.format("%s/%s/%s?ultimaAtualizacao=%s", wcfworkbookURL, importController, importOperacaoSetorCountMethod, DateFormatter.formatWCF(lastUpdate));
		} else {
			url = String.format("%s/%s/%s", wcfworkbookURL, importController, importOperacaoSetorCountMethod);
		}		
		return Integer.parseInt(GetWCF(url));	
	}
	
	/**
	 * Paged operation-sector links, with the same query layout as the other paged fetches.
	 */
	public static JSONArray GetOperacoesSetores(String wcfworkbookURL,Date lastUpdate, int row_count, int row_position) throws JSONException, IOException
	{
		String url;
		if (lastUpdate != null)
		{
			url = String.format("%s/%s/%s?ultimaAtualizacao=%s&limit=%s&offset=%s", wcfworkbookURL, importController, importOperacaoSetorMethod, DateFormatter.formatWCF(lastUpdate), "" + row_count, "" + row_position);
		}
		else
		{
			url = String.format("%s/%s/%s?limit=%s&offset=%s", wcfworkbookURL, importController, importOperacaoSetorMethod, "" + row_count, "" + row_position);
		}
		
		return new JSONArray(GetWCF(url));
	}	
	
	/**
	 * Full or date-filtered process list.
	 */
	public static JSONArray GetProcessos(String wcfworkbookURL,Date lastUpdate) throws JSONException, IOException
	{
		String url;
		if (lastUpdate != null){
			url = String.format("%s/%s/%s?ultimaAtualizacao=%s", wcfworkbookURL, importController, importProcessoMethod, DateFormatter.formatWCF(lastUpdate));
		} else {
			url = String.format("%s/%s/%s", wcfworkbookURL, importController, importProcessoMethod);
		}
		
		return new JSONArray(GetWCF(url));
	}
	
	/**
	 * Count of processes under the same optional date filter.
	 */
	public static int GetProcessosCount(String wcfworkbookURL, Date lastUpdate) throws JSONException, IOException
	{
		String url;
		if (lastUpdate != null){
			url = String.format("%s/%s/%s?ultimaAtualizacao=%s", wcfworkbookURL, importController, importProcessoCountMethod, DateFormatter.formatWCF(lastUpdate));
		} else {
			url = String.format("%s/%s/%s", wcfworkbookURL, importController, importProcessoCountMethod);
		}
		
		return Integer.parseInt(GetWCF(url));
	}

	
	/**
	 * Paged process fetch; row_count maps to limit and row_position to offset.
	 */
	public static JSONArray GetProcessos(String wcfworkbookURL,Date lastUpdate, int row_count, int row_position) throws JSONException, IOException
	{
		String url;
		if (lastUpdate != null)
		{
			url = String.format("%s/%s/%s?ultimaAtualizacao=%s&limit=%s&offset=%s", wcfworkbookURL, importController, importProcessoMethod, DateFormatter.formatWCF(lastUpdate), "" + row_count, "" + row_position);
		}
		else
		{
			url = String.format("%s/%s/%s?limit=%s&offset=%s", wcfworkbookURL, importController, importProcessoMethod, "" + row_count, "" + row_position);
		}
		
		return new JSONArray(GetWCF(url));
	}	

	/**
	 * Full or date-filtered process-sector-model links.
	 */
	public static JSONArray GetProcessoSetorModelo(String wcfworkbookURL,Date lastUpdate) throws JSONException, IOException
	{
		String url;		
		if (lastUpdate != null){
			url = String.format("%s/%s/%s?ultimaAtualizacao=%s", wcfworkbookURL, importController, importProcessoSetorModeloMethod, DateFormatter.formatWCF(lastUpdate));
		} else {
			url = String.format("%s/%s/%s", wcfworkbookURL, importController, importProcessoSetorModeloMethod);
		}		
		return new JSONArray(GetWCF(url));
	}
	/**
	 * Count of process-sector-model links, parsed as an int.
	 */
	public static int GetProcessoSetorModeloCount(String wcfworkbookURL, Date lastUpdate) throws JSONException, IOException
	{
		String url;		
		if (lastUpdate != null){
			url = String.format("%s/%s/%s?ultimaAtualizacao=%s", wcfworkbookURL, importController, importProcessoSetorModeloCountMethod, DateFormatter.formatWCF(lastUpdate));
		} else {
			url = String.format("%s/%s/%s", wcfworkbookURL, importController, importProcessoSetorModeloCountMethod);
		}		
		return Integer.parseInt(GetWCF(url));
	}
	
	/**
	 * Paged process-sector-model links; the query layout matches the other paged fetches.
	 */
	public static JSONArray GetProcessoSetorModelo(String wcfworkbookURL,Date lastUpdate, int row_count, int row_position) throws JSONException, IOException
	{
		String url;		
		if (lastUpdate != null){
			url = String.format("%s/%s/%s?ultimaAtualizacao=%s&limit=%s&offset=%s", wcfworkbookURL, importController, importProcessoSetorModeloMethod, DateFormatter.formatWCF(lastUpdate),"" + row_count,"" + row_position);
		} else {
			url = String.format("%s/%s/%s?limit=%s&offset=%s", wcfworkbookURL, importController, importProcessoSetorModeloMethod,"" + row_count,"" + row_position);
		}		
		
		return new JSONArray(GetWCF(url));
	}

	/**
	 * Sends the same request as GetWCF and reads the body the same way, with readResponseEntity.
	 * Accept and Content-type are both set to JSON even though a GET carries no body.
	 */
	public static String HttpGet(String url) throws JSONException, IOException
	{		
		HttpGet httpget = new HttpGet(url);
		httpget.setHeader("Accept", "application/json");
		httpget.setHeader("Content-type", "application/json");

		HttpClient httpClient = new DefaultHttpClient();
		HttpResponse response = httpClient.execute(httpget);
		HttpEntity entity = response.getEntity();
		
		return readResponseEntity(entity);
	}

	/**
	 * Returns the raw HttpResponse without reading it or checking its status. The caller must
	 * consume the entity, for example with readResponseEntity, and inspect the status code itself.
	 */
	public static HttpResponse HttpPost(String url, StringEntity stringEntity) throws ClientProtocolException, IOException
	{		
		HttpPost httppost = new HttpPost(url);
        // The caller's StringEntity is sent as the body under a JSON content type.
        httppost.setHeader("Accept", "application/json");
        httppost.setHeader("Content-type", "application/json");
 
        httppost.setEntity(stringEntity);
 
        HttpClient httpClient = new DefaultHttpClient();
        return httpClient.execute(httppost);
	}
	
	/**
	 * Reads the entity as text with the platform default charset and joins lines with no
	 * separator, so line breaks are dropped. For example, a body of [1 newline 2] comes back as
	 * [12], while JSON split between tokens, such as [1, newline 2], still parses.
	 */
	public static String readResponseEntity(HttpEntity entity) throws IOException
	{		
		StringBuilder sb = new StringBuilder();
		InputStream in = entity.getContent();
		BufferedReader responseReader = new BufferedReader(new InputStreamReader(in));
		String line;
		
		// readLine strips each line terminator, which is why the builder never receives newline
		// characters.
		while( (line = responseReader.readLine()) != null)
		{
			sb.append(line);
		}

		// Closes the content stream once it is fully read; the reader wrapping it is not closed
		// separately.
		in.close();
		
		return sb.toString();
	}
	
	/**
	 * The status code is not checked, so an error response body is still returned. Callers then
	 * fail while parsing it, with JSONException for arrays and objects or NumberFormatException
	 * for counts.
	 */
	public static String GetWCF(String url) throws JSONException, IOException
	{		
		HttpGet httpget = new HttpGet(url);
		httpget.setHeader("Accept", "application/json");
		httpget.setHeader("Content-type", "application/json");

		HttpClient httpClient = new DefaultHttpClient();
		HttpResponse response = httpClient.execute(httpget);
		HttpEntity entity = response.getEntity();

		return readResponseEntity(entity);
	}
}
