/*
 * Builds one grid cell per ElementoData. Each cell is headed by the element's description and
 * lists every RegistroData whose element id matches it, one formatted time per line. The cell
 * count follows the element list only, while the record list is scanned inside getView for every
 * cell.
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
import br.com.velvalin.easytime.model.ElementoData;
import br.com.velvalin.easytime.model.RegistroData;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

@SuppressLint("InflateParams")
public class RegistroGridViewAdapter extends BaseAdapter{

	private List<RegistroData> lista;
	private List<ElementoData> listaElementos;
	private Context ctx;

	public RegistroGridViewAdapter(Context context, List<RegistroData> lLista, List<ElementoData> lListaElementos) {
		ctx = context;
		lista = lLista;
		listaElementos = lListaElementos;
	}
	
	@Override
	public int getCount() {
		return listaElementos.size();
	}

	@Override
	public Object getItem(int position) {
		return listaElementos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return listaElementos.get(position).getId();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ElementoData item = listaElementos.get(position);
		
		// Recycled cells are reused, so the header and the times below are set again on every
		// call, replacing whatever the cell last showed.
		if (convertView == null) {			
		
			LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.registros_gridview, null);
		}
      
      TextView lblDescricao = (TextView) convertView.findViewById(R.id.txtHeader);
      lblDescricao.setText(item.getDescricao().toString()); 
      
      String registros ="";
      
      DecimalFormat df = new DecimalFormat("0.###", new DecimalFormatSymbols(new Locale("pt", "BR")));
      df.setMinimumFractionDigits(3);
      
      TextView lblTempos = (TextView) convertView.findViewById(R.id.txtItem1);
      // Every cell scans all records. For element 4 with records (4, 2.5), (7, 1.0) and (4, 3.25),
      // the text becomes 2,500 and 3,250 on separate lines, each followed by a line break. An
      // element with no match leaves the cell empty.
      for (RegistroData registro : lista) {
        if (registro.getElemento_id() == item.getId()) {
          registros += df.format(registro.getTempo()) + "\n";
        }
      }
      lblTempos.setText(registros);
      
						
		return convertView;			
	}
}
