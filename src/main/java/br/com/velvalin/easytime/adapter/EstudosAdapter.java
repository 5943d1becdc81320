/*
 * Renders each StudyData of a list as one row of the study list: its id, its date, the names of
 * its model, sector and operation, its standard time, and its hourly and daily production. getView
 * finds the three names by calling getById with the ids the study holds. Each result is stored in
 * a field that the next row overwrites, so those fields only hold the last row's lookups.
 * removoItem removes a study from the same list that getCount and getView read, then refreshes the
 * view.
 */
package br.com.velvalin.easytime.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.velvalin.easytime.R;
import br.com.velvalin.easytime.model.ModelData;
import br.com.velvalin.easytime.model.OperationData;
import br.com.velvalin.easytime.model.SectorData;
import br.com.velvalin.easytime.model.StudyData;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

@SuppressLint("InflateParams")
public class EstudosAdapter extends BaseAdapter {

	/**
	 * This is the caller's list object itself, so a removal through removoItem also changes the
	 * caller's list.
	 */
	private List<StudyData> lista;
	private Context ctx;
	
	private ModelData modelo;
	private SectorData setor;
	private OperationData operacao;
						
	public EstudosAdapter(Context context, List<StudyData> lLista) {
		ctx = context;
		lista = lLista;
	}

	@Override
	public int getCount() {
		return lista.size();
	}

	@Override
	public Object getItem(int position) {
		return lista.get(position);
	}

	@Override
	public long getItemId(int position) {
		return lista.get(position).getId();
	}

	public void removoItem(StudyData pItem){
		lista.remove(pItem);
		notifyDataSetChanged();	
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		StudyData item = lista.get(position);
				
		LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call and convertView is never reused, so each row repeats
		// all three lookups.
		View linha = inflater.inflate(R.layout.lista_estudos, null);
	
		TextView lblId = (TextView)linha.findViewById(R.id.txtItemId);
				
		lblId.setText(String.valueOf(item.getId()));
		
		TextView txtDataEstudo = (TextView)linha.findViewById(R.id.txtDataEstudo);

		SimpleDateFormat formatador = new SimpleDateFormat("dd/MM/yyyy");
		
		txtDataEstudo.setText(formatador.format(item.getInsertedDateTime()));
				
	    //Pego os dados do modelo
	    modelo = new ModelData();
	    // Only the returned record is kept; the empty instance exists just to make the getById
	    // call.
	    modelo = modelo.getById(item.getModel());				

		TextView txtModeloEstudo = (TextView)linha.findViewById(R.id.txtModeloEstudo);	
		
		// A model without a name shows an empty label instead of the text null.
		if (modelo.getName() == null)
			txtModeloEstudo.setText("");
		else			
			txtModeloEstudo.setText(String.valueOf(modelo.getName()));
		
		//Pego os dados do setor
	    setor = new SectorData(); 
	    setor = setor.getById(item.getSector());
	    
		TextView txtSetorEstudo = (TextView)linha.findViewById(R.id.txtSetorEstudo);    

	    txtSetorEstudo.setText(setor.getName());
	    
	    //Pego os dados da operação
	    operacao = new OperationData();
	    operacao = operacao.getById(item.getOperation());
	    			
		TextView txtOperacaoEstudo = (TextView)linha.findViewById(R.id.txtOperacaoEstudo);
	    //publico o nome da operação	
		txtOperacaoEstudo.setText(operacao.getName());
				
		TextView txtTempoPadraoEstudo = (TextView)linha.findViewById(R.id.txtTempoPadraoEstudo);
		
		// The pattern allows at most three decimals and the minimum forces three, with a comma as
		// separator. For example, 1.5 shows as 1,500 and 0.12345 shows as 0,123.
		DecimalFormat df = new DecimalFormat("0.###", new DecimalFormatSymbols(new Locale("pt", "BR")));
		df.setMinimumFractionDigits(3);
		
		txtTempoPadraoEstudo.setText(df.format(item.getTempPadrao()));
		
		TextView txtProdHoraEstudo = (TextView)linha.findViewById(R.id.txtProdHoraEstudo);
		
		// The int cast truncates toward zero, so a production of 12.9 shows as 12; the daily value
		// below is truncated the same way.
		txtProdHoraEstudo.setText(String.valueOf((int)item.getProdHora()));
		
		TextView txtProdDiaEstudo = (TextView)linha.findViewById(R.id.txtProdDiaEstudo);
		
		txtProdDiaEstudo.setText(String.valueOf((int)item.getProdDia()));

		return linha;
	}
}
