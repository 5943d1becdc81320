package br.com.velvalin.easytime;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Dialog that shows a title and an error text.
 * Use the {@link ErrorFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ErrorFragment extends DialogFragment {
    private static final String ARG_TITLE = "mTitle";
    private static final String ARG_ERRORS = "mErrors";

    private String mTitle;
    private String mErrors;
    private TextView mTitleView;
    private TextView mErrorView;
    private Button mCloseButton;

    public ErrorFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param title the title.
     * @param errors the error text.
     * @return A new instance of fragment ErrorFragment.
     */
    public static ErrorFragment newInstance(String title, String errors) {
        ErrorFragment fragment = new ErrorFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_ERRORS, errors);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mTitle = getArguments().getString(ARG_TITLE);
            mErrors = getArguments().getString(ARG_ERRORS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // remove the dialog's own title bar
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // the views are built here: the title, the error text and the close button, scrolled together
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        mTitleView = new TextView(getActivity());
        mErrorView = new TextView(getActivity());
        mCloseButton = new Button(getActivity());
        mCloseButton.setText(R.string.ok);
        layout.addView(mTitleView);
        layout.addView(mErrorView);
        layout.addView(mCloseButton);
        ScrollView view = new ScrollView(getActivity());
        view.addView(layout);

        mTitleView.setText(mTitle);

        mErrorView.setText(mErrors);

        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return view;
    }



}
