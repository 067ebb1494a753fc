package com.belnevio.cctv;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * This activity hosts every screen in frame_container and owns a single bottom sheet that is
 * reused across toggles.
 */
public class MainActivity extends AppCompatActivity{

    BottomSheetDialog dialog;
    public static final String TAG = "bottom_sheet";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // After a recreation the sheet the fragment manager restored is the one to toggle.
        dialog = (BottomSheetDialog) getSupportFragmentManager().findFragmentByTag(TAG);
        if (dialog == null) {
            dialog = new BottomSheetDialog();
        }


        // The home screen is not added to the back stack, so Back from home leaves the activity.
        // After a recreation the restored screens stay.
        if (savedInstanceState == null) {
            displaySelectedFragment(new HomeFragment());
        }
    }

    /**
     * This toggles the same sheet instance, using whether it is added to decide between show and
     * dismiss.
     */
    public void onSliding(View view) {
        if(dialog.isAdded()){
            dialog.dismiss();
        }
        else{
            // Shown at once, so a second quick tap finds it added and dismisses it.
            dialog.showNow(getSupportFragmentManager(), TAG);
        }
    }

    @Override
    public void onBackPressed() {
        // An open sheet takes precedence, so Back closes it before any fragment is popped.
        if(dialog.isAdded()){
            dialog.dismiss();
        }else {
            super.onBackPressed();
        }
    }

    private void displaySelectedFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frame_container, fragment);
        fragmentTransaction.commit();
    }

}
