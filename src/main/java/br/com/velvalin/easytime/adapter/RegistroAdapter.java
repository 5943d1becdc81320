/*
 * Shows timed records in a list, highest order first. addItem appends a Registro, re-sorts the
 * whole list by descending getOrdemRegistro and refreshes the view, while limpaLista empties the
 * list. Each row shows the order, then the order followed by the description, then the time with
 * three decimals.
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
import br.com.velvalin.easytime.utils.Registro;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

@SuppressLint("InflateParams")
public class RegistroAdapter extends BaseAdapter{

	public List<Registro> lista;
	private Context ctx;

	public RegistroAdapter(Context context, List<Registro> lLista) {
		ctx = context;
		// The caller's list object is kept, so addItem and limpaLista change the caller's list
		// too.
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
		// The row id comes from the element, not the record, so several rows for the same element
		// share one id.
		return lista.get(position).getElementoId();
	}
				
	public void addItem(Registro pItem){
	   	lista.add(pItem);
		// The sort is descending: with orders 1 and 2 present, adding 3 gives 3, 2, 1. Records
		// with equal orders keep their relative order, because Collections.sort is stable.
		Collections.sort(lista, new Comparator<Registro>(){ 			
	         public int compare(Registro a1, Registro a2){ 
	             if(a1.getOrdemRegistro() < a2.getOrdemRegistro()) return 1; 
	             else if(a1.getOrdemRegistro() > a2.getOrdemRegistro()) return -1;
	             return 0; 
	      } 
		});	
		notifyDataSetChanged();	   	
	}
	
	public void limpaLista(){
		lista.clear();
		notifyDataSetChanged();	
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Registro item = lista.get(position);
		
		LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View linha = inflater.inflate(R.layout.lista_registros, null);
	
		TextView lblId = (TextView)linha.findViewById(R.id.txtItemId);
		lblId.setText(String.valueOf(item.getOrdemRegistro()));
		
		TextView lblDescricao = (TextView)linha.findViewById(R.id.txtItemDescription);
		lblDescricao.setText(item.getOrdemRegistro()+" - " + item.getDescricao());
		
		TextView lblTempo = (TextView)linha.findViewById(R.id.txtItemTempo);
		// The time always shows three decimals with a comma, so 2.5 becomes 2,500.
		DecimalFormat df = new DecimalFormat("0.###", new DecimalFormatSymbols(new Locale("pt", "BR")));
		df.setMinimumFractionDigits(3);
				
		lblTempo.setText(df.format(item.getTempo()));
						
		return linha;			
	}
}
