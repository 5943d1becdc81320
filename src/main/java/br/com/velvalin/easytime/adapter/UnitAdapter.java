/*
 * Shows each UnitData as a row of its numeric id and its name, and getItemId reports that same id.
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
import br.com.velvalin.easytime.model.UnitData;

import java.util.List;

/**
 * Lists the units by id and name; the item id is the unit's id.
 */
@SuppressLint("InflateParams")
public class UnitAdapter extends BaseAdapter {

	/**
	 * The caller's own list, indexed directly by position.
	 */
	public List<UnitData> lista;
	private Context ctx;

	public UnitAdapter(Context context, List<UnitData> lLista) {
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

		UnitData item = lista.get(position);

		LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated afresh, with no parent root, on each call.
		View simple_list_item = inflater.inflate(R.layout.simple_list_item, null);

		TextView lblId = (TextView)simple_list_item.findViewById(R.id.txtItemId);
		// String.valueOf is needed because setText with a bare int would look the number up as a
		// string resource; this way unit id 2 shows as "2".
		lblId.setText(String.valueOf(item.getId()));

		TextView lblName = (TextView)simple_list_item.findViewById(R.id.txtItemDescription);
		lblName.setText(item.getName());

		return simple_list_item;
	}
}
