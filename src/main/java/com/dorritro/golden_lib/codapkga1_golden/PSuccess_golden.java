/*
 * Ends the payment flow with one button; both the button and Back call openWallet, so Back never
 * returns to the previous screen.
 */
package com.dorritro.golden_lib.codapkga1_golden;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.dorritro.golden_lib.R;

import res.AnimRes;

/**
 * Shown by AMoney_golden once wallet_status.php has confirmed a payment as "success": the points
 * are in the wallet. Going on, or back, opens the wallet with its new balance.
 */
public class PSuccess_golden extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_success);
        getSupportActionBar().setTitle("Payment Success");

        Button done = findViewById(R.id.successDoneButton);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openWallet();
            }
        });
    }

    private void openWallet() {
        // Calling finish() after starting the wallet removes this screen, so Back from the wallet
        // does not come here.
        startActivity(new Intent(this, Wallet_golden.class));
        // The custom animation must follow startActivity to apply to that transition.
        overridePendingTransition(AnimRes.enter, AnimRes.exit);
        finish();
    }

    @Override
    public void onBackPressed() {
        openWallet();
    }
}
