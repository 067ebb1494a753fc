/*
 * Shows the user's stored contact and delivery details and allows moving to the order summary only
 * when an address is on file. onCreateView keeps the incoming arguments, binds the views, then
 * getUserData copies the values from SharedPreferenceSetting into the text views. "Change address"
 * opens MyProfile on the back stack. When that screen is popped, onCreateView runs again and
 * rereads whatever is stored at that point. Continue passes email, mobile and the incoming
 * sub_payment on to OrderSummary.
 */
package com.belnevio.fragments;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.belnevio.cctv.CustomProgressDialog;
import com.belnevio.cctv.MyProfile;
import com.belnevio.cctv.R;
import com.belnevio.cctv.SharedPreferenceSetting;

public class DeliveryAddress extends Fragment implements View.OnClickListener {

    ImageView img_back;
    TextView lbl_title;
    /**
     * Arguments from the screen that opened this one; only sub_payment is read from it, and
     * Bundle.getInt returns 0 if that key is absent.
     */
    Bundle bundle;
    SharedPreferenceSetting sharedPreferenceSetting;
    CustomProgressDialog progressDialog;

    TextView txt_change_address,txt_first_name,txt_email,txt_mobile,txt_address,txt_city,txt_state,txt_pincode;
    Button b_continue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_delivery_address,container,false);
        bundle = this.getArguments();
        sharedPreferenceSetting=new SharedPreferenceSetting(getActivity());
        progressDialog=new CustomProgressDialog(getActivity());

        img_back=(ImageView)view.findViewById(R.id.app_back_bar_detail_img_back);
        lbl_title=(TextView)view.findViewById(R.id.app_back_bar_detail_txt_title);
        lbl_title.setText("Delivery Address");

        txt_change_address=(TextView)view.findViewById(R.id.delivery_address_txt_change_address);
        txt_first_name=(TextView)view.findViewById(R.id.delivery_address_txt_user_name);
        txt_email=(TextView)view.findViewById(R.id.delivery_address_txt_email);
        txt_mobile=(TextView)view.findViewById(R.id.delivery_address_txt_mobile);
        txt_address=(TextView)view.findViewById(R.id.delivery_address_txt_address);
        txt_city=(TextView)view.findViewById(R.id.delivery_address_txt_city);
        txt_state=(TextView)view.findViewById(R.id.delivery_address_txt_state);
        txt_pincode=(TextView)view.findViewById(R.id.delivery_address_txt_pincode);
        b_continue=(Button)view.findViewById(R.id.delivery_address_b_continue);

        img_back.setOnClickListener(this);
        txt_change_address.setOnClickListener(this);
        b_continue.setOnClickListener(this);

        // The root view takes focus so the hardware back key reaches the listener; only ACTION_UP
        // pops, so one press pops one entry.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK)
                {
                    getActivity().getSupportFragmentManager().popBackStackImmediate();
                    return true;
                }
                else{
                    return false;
                }
            }
        });

        getUserData();

        return  view;
    }
    public void onClick(View v) {

        if(v==img_back){
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        }
        if (v==txt_change_address){
            Fragment fragment = new MyProfile();
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,R.anim.slide_in_from_left,R.anim.slide_out_to_right);
            fragmentTransaction.replace(R.id.frame_container, fragment,"KEY");
            fragmentTransaction.addToBackStack("DeliveryAddress");
            fragmentTransaction.commit();
        }
        if (v==b_continue){
            // The gate reads the stored preferences, not the text views, and checks only city and
            // flat number. For example, city "Pune" with an empty flat number shows the warning
            // dialog instead of moving on.
            if(!sharedPreferenceSetting.getCity().equals("")&&!sharedPreferenceSetting.getFlatNo().equals("")){

                Bundle bundle1=new Bundle();
                // Email and mobile come from the displayed text, which getUserData filled from the
                // same preferences.
                bundle1.putString("email",txt_email.getText().toString());
                bundle1.putString("mobile",txt_mobile.getText().toString());
                // The order amount is relayed unchanged from this fragment's own arguments to
                // OrderSummary.
                bundle1.putInt("sub_payment",bundle.getInt("sub_payment"));

                Fragment fragment = new OrderSummary();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragment.setArguments(bundle1);
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,R.anim.slide_in_from_left,R.anim.slide_out_to_right);
                fragmentTransaction.replace(R.id.frame_container, fragment,"KEY");
                fragmentTransaction.addToBackStack("DeliveryAddress");
                fragmentTransaction.commit();


            }
            else
            progressDialog.showMessageDialog("Warning!","Please Update Delivery Address");
        }
    }

    /**
     * Fills the views once per view creation; nothing here writes back to preferences.
     */
    private void getUserData(){

        String name=sharedPreferenceSetting.getFullName();
        String email=sharedPreferenceSetting.getEmail();
        String mobile=sharedPreferenceSetting.getMobile();

        String flatNo=sharedPreferenceSetting.getFlatNo();
        String localityArea=sharedPreferenceSetting.getLocalityArea();
        String city=sharedPreferenceSetting.getCity();
        String state=sharedPreferenceSetting.getState();
        String pincode=sharedPreferenceSetting.getPincode();
        // Parts are joined without skipping blanks, so flat "12", empty locality and city "Pune"
        // display as "12, , Pune".
        String address=flatNo+", "+localityArea+", "+city;

        txt_first_name.setText(name);
        txt_email.setText(email);
        txt_mobile.setText(mobile);
        txt_address.setText(address);
        txt_city.setText(city);
        txt_state.setText(state);
        txt_pincode.setText(pincode);

    }

}
