/*
 * Shows contact details under a title bar and turns each entry into an action. The two phone
 * numbers open the dialer, the address opens an email chooser, and the website entry opens a fixed
 * web address. Numbers and address are read from the text views at click time, so whatever the
 * layout shows is what gets dialed or addressed. The back key and back image pop the fragment back
 * stack.
 */
package com.belnevio.cctv;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class ContactUs extends Fragment implements View.OnClickListener{

    SharedPreferenceSetting sharedPreference;

    ImageView img_back;
    TextView lbl_title;

    TextView txt_call_1, txt_call_2, txt_email, txt_website;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_contact_us, container, false);

        sharedPreference = new SharedPreferenceSetting(getActivity());

        lbl_title = (TextView) view.findViewById(R.id.app_back_bar_detail_txt_title);
        img_back = (ImageView) view.findViewById(R.id.app_back_bar_detail_img_back);

        lbl_title.setText("Contact Us");

        txt_call_1 = (TextView) view.findViewById(R.id.contact_us_txt_call_1);
        txt_call_2 = (TextView) view.findViewById(R.id.contact_us_txt_call_2);
        txt_email = (TextView) view.findViewById(R.id.contact_us_txt_email);
        txt_website = (TextView) view.findViewById(R.id.contact_us_txt_website);

        // Focus on the root view lets the key listener below see the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                if( keyCode == KeyEvent.KEYCODE_BACK )
                {
                    // Popping on key-up only keeps one press to one screen.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        getActivity().getSupportFragmentManager().popBackStackImmediate();

                        return true;
                    }
                }
                return false;
            }
        });
        img_back.setOnClickListener(this);
        txt_call_1.setOnClickListener(this);
        txt_call_2.setOnClickListener(this);
        txt_email.setOnClickListener(this);
        txt_website.setOnClickListener(this);
        return view;

    }

    @Override
    public void onClick(View v) {
        if (v == img_back){
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        }
        if (v == txt_call_1){
            // fromParts builds a tel: URI from the shown text; ACTION_DIAL fills in the dialer
            // without placing the call.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", txt_call_1.getText().toString(), null)));
        }
        if (v == txt_call_2){
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", txt_call_2.getText().toString(), null)));
        }
        if (v == txt_email){
            final String to = txt_email.getText().toString();

            Intent email = new Intent(Intent.ACTION_SEND);
            // EXTRA_EMAIL expects an array of recipients; here it holds the single shown address.
            email.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
            // The message/rfc822 type narrows the chooser to apps that handle email.
            email.setType("message/rfc822");

            startActivity(Intent.createChooser(email, "Choose an Email client:"));
        }
        if (v == txt_website){
            // The address opened here is fixed and is not read from txt_website.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://security-store.example"));
            startActivity(intent);
        }
    }
}
