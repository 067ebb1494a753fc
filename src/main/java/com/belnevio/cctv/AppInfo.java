/*
 * Shows an info screen under a title bar. Both the hardware back key and the bar's back image
 * leave it by popping the activity's fragment back stack at once.
 */
package com.belnevio.cctv;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class AppInfo extends Fragment implements View.OnClickListener{

    ImageView img_back;
    TextView lbl_title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_app_info, container, false);

        lbl_title = (TextView) view.findViewById(R.id.app_back_bar_detail_txt_title);
        img_back = (ImageView) view.findViewById(R.id.app_back_bar_detail_img_back);

        lbl_title.setText("App info");


        // The root view must be focusable and focused to receive key events; without this the
        // back-key listener below never fires.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                if( keyCode == KeyEvent.KEYCODE_BACK )
                {
                    // Only the key-up half of a back press pops, so one press removes one screen;
                    // key-down returns false and falls through to default handling.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        getActivity().getSupportFragmentManager().popBackStackImmediate();

                        return true;
                    }
                }
                return false;
            }
        });
        img_back.setOnClickListener(this);
        return view;

    }

    @Override
    public void onClick(View v) {
        if (v == img_back){
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        }
    }
}
