/*
 * Shows the payment profile menu. Each of four cards opens Kyc with a "type" extra naming a
 * payment method and a "from" extra naming this class. Back and the Up arrow both close this
 * activity and return to Profile_golden with a slide transition.
 */
package com.dorritro.golden_lib.codapkga8_golden;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.dorritro.golden_lib.codapkga1_golden.Kyc;

import res.AnimRes;
import res.IdRes;
import res.LayoutRes;

import util.AppConfig;

public class MProfile_golden extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        // Finishing before starting Profile_golden removes this screen from the stack, so leaving
        // the profile does not land here again.
        finish();
        Intent p = new Intent(getBaseContext(), Profile_golden.class);
        startActivity(p);
        overridePendingTransition(AnimRes.slideIn, AnimRes.slideOut);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConfig.init(getApplicationContext());
        setContentView(LayoutRes.mProfileLayout);

        SharedPreferences pref = getSharedPreferences("teraSession", MODE_PRIVATE);
        String userId = pref.getString("uId", "");
        String fullName = pref.getString("uFullName", "");
        String userName = pref.getString("uUserName", "");
        String mob = pref.getString("uMobile", "");
        String email = pref.getString("uEmail", "");

        CardView bankCard = findViewById(IdRes.bankCard);
        CardView paytmCard = findViewById(IdRes.paytmCard);
        CardView gpayCard = findViewById(IdRes.gpayCard);
        CardView pnpeCard = findViewById(IdRes.pnpeCard);
        // The four intents differ only in their "type" value: "bank", "paytm", "gpay" or "pnpe".
        // The "from" extra always carries this class's full name.
        bankCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
//go bank
                Intent b = new Intent(MProfile_golden.this, Kyc.class);
                b.putExtra("from", "com.dorritro.golden_lib.codapkga8_golden.MProfile_golden");
                b.putExtra("type", "bank");
                startActivity(b);
                // Kyc opens with no transition animation, the same as for the other three cards.
                overridePendingTransition(AnimRes.noAnim, AnimRes.noAnim);
            }
        });
        paytmCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
//go paytm
                Intent pt = new Intent(MProfile_golden.this, Kyc.class);
                pt.putExtra("from", "com.dorritro.golden_lib.codapkga8_golden.MProfile_golden");
                pt.putExtra("type", "paytm");
                startActivity(pt);
                overridePendingTransition(AnimRes.noAnim, AnimRes.noAnim);
            }
        });
        gpayCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
//go gpay
                Intent g = new Intent(MProfile_golden.this, Kyc.class);
                g.putExtra("from", "com.dorritro.golden_lib.codapkga8_golden.MProfile_golden");
                g.putExtra("type", "gpay");
                startActivity(g);
                overridePendingTransition(AnimRes.noAnim, AnimRes.noAnim);
            }
        });
        pnpeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
//go phonepe
                Intent pp = new Intent(MProfile_golden.this, Kyc.class);
                pp.putExtra("from", "com.dorritro.golden_lib.codapkga8_golden.MProfile_golden");
                pp.putExtra("type", "pnpe");
                startActivity(pp);
                overridePendingTransition(AnimRes.noAnim, AnimRes.noAnim);
            }
        });
    }

//*********** Menu Start ***************
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Up does the same as back: finish, open Profile_golden and slide. Any other item falls
        // through to super.
        if(item.getItemId()==android.R.id.home){
            finish();
            Intent i = new Intent(getBaseContext(), Profile_golden.class);
            startActivity(i);
            overridePendingTransition(AnimRes.slideIn, AnimRes.slideOut);
        }
        return super.onOptionsItemSelected(item);
    }
//********** Menu End *****************************
}
