/*
 * Offers three ways to reach support from a bottom sheet: a chat app, the phone dialer and an
 * email app. Each row dismisses the sheet before launching its intent.
 */
package com.brisalin.serviceprovider.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.brisalin.serviceprovider.R;

public class BottomSheetFragment extends BottomSheetDialogFragment {

    /**
     * Kept public and without arguments so the system can recreate the fragment.
     */
    public BottomSheetFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bottom_sheet, container, false);
        view.findViewById(R.id.row_whatsapp).setOnClickListener(view1 -> {
            dismiss();
            openWhatsappContact("0555010123");
        });
        view.findViewById(R.id.row_call).setOnClickListener(view1 -> {
            dismiss();
            // ACTION_DIAL only fills in the number in the dialer and places no call, so no call
            // permission is needed.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:0555010123")));
        });
        view.findViewById(R.id.row_email).setOnClickListener(view1 -> {
            dismiss();
            // SENDTO with a bare mailto: URI limits the choice to email apps, and the recipient
            // comes from EXTRA_EMAIL.
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse("mailto:"));
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@service-hub.example"});
            startActivity(emailIntent);
        });

        return view;
    }


    void openWhatsappContact(String number) {
        Uri uri = Uri.parse("smsto:" + number);
        Intent i = new Intent(Intent.ACTION_SENDTO, uri);
        // Restricting the intent to one package delivers the smsto URI only to that app, and the
        // chooser wraps it.
        i.setPackage("com.whatsapp");
        startActivity(Intent.createChooser(i, ""));
    }
}
