/*
 * Feeds a list widget with EsforcoData rows from the given list. Each row shows the formatted
 * value (textovalor) as its first text and the rating name (texto) as its second. The row id is
 * the rating's own id, which runs from 1 to 19 for the ratings DatabaseHelper seeds.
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
import br.com.velvalin.easytime.model.EsforcoData;

import java.util.List;

/**
 * Lists the effort ratings by value and text; the item is the EsforcoData itself.
 */
@SuppressLint("InflateParams")
public class EsforcoAdapter extends BaseAdapter {

	/**
	 * Held as the caller's list, not a copy, so edits to that list change what getCount and
	 * getView return.
	 */
	public List<EsforcoData> lista;
	private Context ctx;

	public EsforcoAdapter(Context context, List<EsforcoData> lLista) {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		EsforcoData item = lista.get(position);

		LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call with no parent root, and the class's SuppressLint
		// covers that.
		View simple_list_item = inflater.inflate(R.layout.simple_list_item, null);

		TextView lblId = (TextView)simple_list_item.findViewById(R.id.txtItemId);
		lblId.setText(item.getTextovalor());

		TextView lblName = (TextView)simple_list_item.findViewById(R.id.txtItemDescription);
		lblName.setText(item.getTexto());

		return simple_list_item;
	}
}
