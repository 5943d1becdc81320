package br.com.velvalin.easytime.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import br.com.velvalin.easytime.R;
import br.com.velvalin.easytime.model.ModelData;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Lists models as "reference - name", and narrows them by a typed search.
 */
@SuppressLint("InflateParams")
public class ModelAdapter extends BaseAdapter implements Filterable {

	/**
	 * Once a filter is published, this is the filtered list; every filter starts from the whole list.
	 */
	public List<ModelData> lista;
	private List<ModelData> listaFiltrada;
	private List<ModelData> listaOriginal;
	private Context ctx;

	public enum RowType{
		ONLY_ELEM, FIRST_ELEM,MID_ELEM, LAST_ELEM
	}

	public ModelAdapter(Context context, List<ModelData> lLista) {
		ctx = context;
		lista = lLista;
		listaOriginal = lLista;
	}

	@Override
	public int getCount() {
		return lista.size();
	}

	@Override
	public ModelData getItem(int position) {
		return lista.get(position);
	}

	@Override
	public long getItemId(int position) {
		return lista.get(position).getId();
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ModelData item = lista.get(position);

		LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View simple_list_item = inflater.inflate(R.layout.simple_list_item, null);

		TextView lblId = (TextView)simple_list_item.findViewById(R.id.txtItemId);
		lblId.setText(String.valueOf(item.getId()));

		TextView lblName = (TextView)simple_list_item.findViewById(R.id.txtItemDescription);
		lblName.setText(item.getReference() + " - " + item.getName());

		return simple_list_item;
	}

	@Override
	public int getViewTypeCount() {     
		return RowType.values().length; 
	}

	@Override
	public boolean isEmpty() {
		return lista.isEmpty();
	}

	@Override
	public Filter getFilter() {

		Filter filtro =  new Filter() {       
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				// A null or empty search returns the whole list.
				if (constraint == null || constraint.length() == 0) {
					results.values = listaOriginal;
					results.count = listaOriginal.size();
				} else {

					List<ModelData> listaModelo = new ArrayList<ModelData>();
					String textoBusca = constraint.toString().toUpperCase();

					// Monta a string de busca, considerando cada palavra separada pelo .*? da expressao regular.
					textoBusca = ".*?" + Pattern.quote(textoBusca).replace(" ", "\\E.*?\\Q") + ".*?";
					// Typing "ab cd" builds ".*?\QAB\E.*?\QCD\E.*?", so the words must appear in that
					// order, upper-cased like the names. Search characters are taken literally.
					Pattern m;

					for (ModelData itemModelo : listaOriginal) {
						// Rotina para comparação com expressoes regulares, pois assim é possível considerar pedaços de palavras no meio da palavra.
						m = Pattern.compile(textoBusca);
						// Only the upper-cased name is matched, not the reference shown beside it.
						// The whole name must fit the pattern.
						if (m.matcher(itemModelo.getName().toUpperCase()).matches()) {
							listaModelo.add(itemModelo);
						}
					}

					results.values = listaModelo;
					results.count = listaModelo.size();
				}
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// The shown list is replaced by the filter result before the redraw.
				listaFiltrada = (List<ModelData>) results.values;
				lista = listaFiltrada;
				notifyDataSetChanged();
			}
		};

		// retornado o resultado do filtro...
		return filtro;
	}

	/**
	 * Position 0 gives type 0 and any later position gives type 1, within the four declared types.
	 */
	@Override
	public int getItemViewType(int position){
		int retorno;
		if(position>0){                    
			retorno = 1;
		}else{
			retorno = 0;
		}

		return retorno;
	}
}
