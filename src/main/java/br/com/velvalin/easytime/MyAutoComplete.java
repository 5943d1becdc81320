/*
 * A MultiAutoCompleteTextView built from a context alone. Its setTokenizer override just passes
 * the tokenizer to the parent.
 */
package br.com.velvalin.easytime;

import android.content.Context;
import android.widget.MultiAutoCompleteTextView;

public class MyAutoComplete extends MultiAutoCompleteTextView {

    public MyAutoComplete(Context context) {
        super(context);
    }

    @Override
    public void setTokenizer(Tokenizer t) {
        super.setTokenizer(t);
    }

}
