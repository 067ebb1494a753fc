/*
 * Presents a navigation menu as a bottom sheet whose rows open a screen fragment, start a share or
 * browser intent, or finish the host activity. setupDialog builds the sheet: it inflates the menu,
 * sizes the collapsed sheet to fit it and wires every row to onClick. onClick always dismisses the
 * sheet before acting. Screen rows go through displaySelectedFragment, which swaps the fragment
 * into the activity's frame container and records it on the back stack, so the screens' own back
 * handling can pop it.
 */
package com.belnevio.cctv;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class BottomSheetDialog extends BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * The dialog handed to setupDialog; onClick uses it to close the sheet.
     */
    Dialog bottomSheetDialog;
    View view;
    /**
     * Last screen chosen from the menu; displaySelectedFragment commits only when this is
     * non-null.
     */
    Fragment mFragment = null;

    LinearLayout linear_home;
    LinearLayout linear_my_profile;
    LinearLayout linear_my_orders;
    LinearLayout linear_my_cart;
    LinearLayout linear_feedback;
    LinearLayout linear_contact_us;
    LinearLayout linear_app_info;
    LinearLayout linear_share_app;
    LinearLayout linear_visit_us;
    LinearLayout linear_exit_app;

    @Override
    public void setupDialog(final Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        bottomSheetDialog = dialog;

        // Inflated without a parent because setContentView attaches it; after that its parent is
        // the sheet container, whose layout params carry the sheet behavior.
        view = LayoutInflater.from(getContext()).inflate(R.layout.bottom_sheet_dialog, null);
        bottomSheetDialog.setContentView(view);

        linear_home = (LinearLayout) view.findViewById(R.id.bottom_navigation_linear_home);
        linear_my_profile = (LinearLayout) view.findViewById(R.id.bottom_navigation_linear_my_profile);
        linear_my_orders = (LinearLayout) view.findViewById(R.id.bottom_navigation_linear_my_orders);
        linear_my_cart = (LinearLayout) view.findViewById(R.id.bottom_navigation_linear_my_cart);
        linear_feedback = (LinearLayout) view.findViewById(R.id.bottom_navigation_linear_feedback);
        linear_contact_us = (LinearLayout) view.findViewById(R.id.bottom_navigation_linear_contact_us);
        linear_app_info = (LinearLayout) view.findViewById(R.id.bottom_navigation_linear_app_info);
        linear_share_app = (LinearLayout) view.findViewById(R.id.bottom_navigation_linear_share_app);
        linear_visit_us = (LinearLayout) view.findViewById(R.id.bottom_navigation_linear_visit_us);
        linear_exit_app = (LinearLayout) view.findViewById(R.id.bottom_navigation_linear_exit_app);

        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams)
                ((View) view.getParent()).getLayoutParams();

        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
        // Peek height and dismiss-on-hide are set up only when the container really uses a
        // BottomSheetBehavior.
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            // Peek height follows the measured height of the sheet content
            view.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {

                            // Removed on the first layout pass, so the peek height is set once
                            // from the first measured height and is not recomputed on every later
                            // layout.
                            view.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                            // The measured height is known only after layout. Using it as the peek
                            // height lets the collapsed state show the full menu content instead
                            // of a partial strip.
                            int desiredPeekHeight = view.getMeasuredHeight();

                            BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) behavior;

                            bottomSheetBehavior.setPeekHeight(desiredPeekHeight);
                        }
                    });

            ((BottomSheetBehavior) behavior).setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(View bottomSheet, int newState) {
                    switch (newState) {
                        // Swiping the sheet fully down hides it; dismissing here removes the
                        // dialog fragment too instead of leaving an invisible sheet. The other
                        // states need no handling.
                        case BottomSheetBehavior.STATE_HIDDEN:
                            BottomSheetDialog.this.dismiss();
                            break;
                        case BottomSheetBehavior.STATE_EXPANDED:
                            break;
                        case BottomSheetBehavior.STATE_COLLAPSED:
                            break;
                        case BottomSheetBehavior.STATE_DRAGGING:
                            break;
                        case BottomSheetBehavior.STATE_SETTLING:
                            break;
                    }
                }

                @Override
                public void onSlide(View bottomSheet, float slideOffset) {

                }
            });
        }

        linear_home.setOnClickListener(this);
        linear_my_profile.setOnClickListener(this);
        linear_my_orders.setOnClickListener(this);
        linear_my_cart.setOnClickListener(this);
        linear_feedback.setOnClickListener(this);
        linear_contact_us.setOnClickListener(this);
        linear_app_info.setOnClickListener(this);
        linear_share_app.setOnClickListener(this);
        linear_visit_us.setOnClickListener(this);
        linear_exit_app.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each branch dismisses the sheet before acting, so it is gone when the next screen,
        // chooser or browser appears; a click matches at most one row.
        if (view == linear_home){
            bottomSheetDialog.dismiss();
            Toast.makeText(getActivity().getApplicationContext(), "Cash",
                    Toast.LENGTH_SHORT).show();
        }
        if (view == linear_my_profile){
            bottomSheetDialog.dismiss();
            mFragment = new MyProfile();
            displaySelectedFragment(mFragment);
        }
        if (view == linear_my_orders){
            bottomSheetDialog.dismiss();
            mFragment = new MyOrders();
            displaySelectedFragment(mFragment);
        }
        if (view == linear_my_cart){
            bottomSheetDialog.dismiss();
            mFragment = new MyCart();
            displaySelectedFragment(mFragment);
        }
        if (view == linear_feedback){
            bottomSheetDialog.dismiss();
            mFragment = new Feedback();
            displaySelectedFragment(mFragment);
        }
        if (view == linear_contact_us){
            bottomSheetDialog.dismiss();
            mFragment = new ContactUs();
            displaySelectedFragment(mFragment);
        }
        if (view == linear_app_info){
            bottomSheetDialog.dismiss();
            mFragment = new AppInfo();
            displaySelectedFragment(mFragment);
        }
        if (view == linear_share_app){
            bottomSheetDialog.dismiss();
            shareApp();
        }
        if (view == linear_visit_us){
            bottomSheetDialog.dismiss();
            visitWebsite();
        }
        if (view == linear_exit_app){
            bottomSheetDialog.dismiss();
            exitApp();
        }
    }

    /**
     * Opens the system chooser with a plain-text share intent that carries a subject and a message
     * with the store listing link for this package.
     */
    public void shareApp(){

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, "Acme Security");
        share.putExtra(Intent.EXTRA_TEXT, "Download Acme App for Online Order for Security System," +
                " from Play Store: https://play.google.com/store/apps/details?id=com.belnevio.cctv");
        startActivity(Intent.createChooser(share, "Share Via"));
    }

    /**
     * Hands a fixed web address to whichever app handles ACTION_VIEW for it.
     */
    public void visitWebsite(){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://security-store.example"));
        startActivity(intent);
    }

    /**
     * Finishes the host activity rather than just the sheet, closing every screen stacked in that
     * activity.
     */
    public void exitApp(){
        getActivity().finish();
    }


    private void displaySelectedFragment(Fragment fragment) {
        if (mFragment != null)
        {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Enter, exit and pop-enter have no animation; only leaving through back plays
            // slide_down.
            fragmentTransaction.setCustomAnimations(0, 0, 0, R.animator.slide_down);
            // Replaces whatever is in frame_container. The tag "KEY" is shared by every screen
            // opened from this menu.
            fragmentTransaction.replace(R.id.frame_container, fragment, "KEY");
            // Recording the transaction on the back stack is what lets each screen's back key and
            // back image return here through popBackStackImmediate.
            fragmentTransaction.addToBackStack("BottomSheetDialog");
            fragmentTransaction.commit();
        }
    }
}
