/*
 * Shows a contact screen. At start it reads the user's name and mobile from the "teraSession"
 * preferences, shows the app version, sets up four contact rows with icons, then fetches
 * organisation contact details as a JSON array. The response fills the phone, email, whatsapp and
 * telegram fields. Those fields decide which rows and the whole contact block are visible, and the
 * row click handlers read them later to open a dialer, a mail client or a link. A feedback button
 * mails the typed text, the stored name and the mobile to the fetched email, and back and the up
 * button both open DataHome_golden with a transition.
 */
package com.dorritro.golden_lib.codapkga8_golden;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.dorritro.golden.RApplication_golden;

import util.AppConfig;

import res.AnimRes;
import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.Strings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CUs_golden extends AppCompatActivity {
    TextView phoneView, emailView, whatsappView, telegramView;
    LinearLayout contactLayout;
    /**
     * Written by the request callback and read by the click handlers. They start as empty strings,
     * so the guarded handlers return early until a response arrives.
     */
    String phone = "", email = "", whatsapp = "", telegram = "";
    /**
     * Read from preferences in onCreate and used only to sign the feedback message; a missing key
     * leaves them as empty strings.
     */
    String fullName, mobile;

    /**
     * Resets the four contact fields, shows a progress dialog and queues a GET for the
     * organisation array. The dialog is dismissed on success or error, and only onResponse, which
     * Volley delivers on the main thread, touches the views.
     */
    private void loadOrganisation() {
        email = "";
        phone = "";
        whatsapp = "";
        telegram = "";
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("please wait..");
        progressDialog.show();
        Request<JSONArray> jsonArrayRequest = new JsonArrayRequest("https://backend.example/api/organisation.php", new Response.Listener<JSONArray>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(JSONArray response) {
                progressDialog.dismiss();
                // Each element overwrites the same four fields and visibility settings, so the
                // last element wins. For example, with phones "1" then "2", the phone row dials 2.
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject eachObj = response.getJSONObject(i);
                        // getString throws JSONException when a key is missing, so phone, email
                        // and whatsapp are required. A throw skips this element's visibility
                        // updates but keeps any fields already assigned.
                        phone = eachObj.getString("phone").trim();
                        email = eachObj.getString("email").trim();
                        // telegram is optional and, unlike the others, is not trimmed. When it is
                        // absent it keeps its previous value, which is "" for the first element.
                        if (eachObj.has("telegram"))
                            telegram = eachObj.getString("telegram");
                        whatsapp = eachObj.getString("whatsapp").trim();

                        // A row is hidden for an empty value or the text "null", which is what
                        // getString returns for a JSON null.
                        if (phone == null || phone.equalsIgnoreCase("null") || phone.isEmpty())
                            phoneView.setVisibility(View.GONE);
                        else
                            phoneView.setVisibility(View.VISIBLE);

                        if (email == null || email.equalsIgnoreCase("null") || email.isEmpty())
                            emailView.setVisibility(View.GONE);
                        else
                            emailView.setVisibility(View.VISIBLE);

                        if (whatsapp == null || whatsapp.equalsIgnoreCase("null") || whatsapp.isEmpty())
                            whatsappView.setVisibility(View.GONE);
                        else
                            whatsappView.setVisibility(View.VISIBLE);

                        if (telegram == null || telegram.equalsIgnoreCase("null") || telegram.isEmpty())
                            telegramView.setVisibility(View.GONE);
                        else
                            telegramView.setVisibility(View.VISIBLE);

                        // The block hides only when all four strings are empty. The text "null"
                        // counts as non-empty here, so the block can stay visible while every row
                        // inside it is hidden.
                        if (phone.isEmpty() && email.isEmpty() && whatsapp.isEmpty() && telegram.isEmpty())
                            contactLayout.setVisibility(View.GONE);
                        else
                            contactLayout.setVisibility(View.VISIBLE);


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the fields stay empty, the rows keep their layout visibility, and the
                // guarded click handlers return early.
                progressDialog.dismiss();
            }
        });
        // Fixed timeout and retry count; retry() gives up at once
        jsonArrayRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                // Volley reads this as the timeout in milliseconds, so the single attempt waits up
                // to 50 seconds.
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        // Sent through the app's one request queue.
        RApplication_golden.requests(this).add(jsonArrayRequest);

    }

    @Override
    public void onBackPressed() {
        // Starts DataHome_golden instead of calling super, so this activity is not finished and
        // stays in the back stack below the new screen.
        Intent intent = new Intent(getBaseContext(), DataHome_golden.class);
        startActivity(intent);
        overridePendingTransition(AnimRes.enterAnim, AnimRes.exitAnim);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConfig.init(getApplicationContext());
        setContentView(LayoutRes.contactUs);

        PackageInfo pInfo;
        // Only fullName and mobile are kept for the feedback message; a missing key yields an
        // empty string.
        SharedPreferences sp = getSharedPreferences("teraSession", MODE_PRIVATE);
        sp.getString("uId", "");
        fullName = sp.getString("uFullName", "");
        sp.getString("uUserName", "");
        mobile = sp.getString("uMobile", "");
        sp.getString("uEmail", "");
        sp.getString("uRCode", "");
        sp.getString("uProfile", "");

        try {
            // Looks up this app's own package to show its versionName; for example, versionName
            // 1.2 is shown as "v1.2".
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            pInfo = null;
        }
        String version = "v" + pInfo.versionName;
        TextView versionText = findViewById(IdRes.versionText);
        versionText.setText(version);

        phoneView = findViewById(IdRes.phoneText);
        emailView = findViewById(IdRes.emailText);
        whatsappView = findViewById(IdRes.whatsappText);
        telegramView = findViewById(IdRes.telegramText);
        contactLayout = findViewById(IdRes.contactLayout);

        final Drawable phoneIcon = AppCompatResources.getDrawable(this, DrawableRes.phoneIcon);
        phoneView.setCompoundDrawablesWithIntrinsicBounds(phoneIcon, null, null, null);

        final Drawable emailIcon = AppCompatResources.getDrawable(this, DrawableRes.emailIcon);
        emailView.setCompoundDrawablesWithIntrinsicBounds(emailIcon, null, null, null);

        // The cast requires the two drawables to be bitmaps. Each is copied and rescaled, with
        // filtering, to 40x40 pixels before it is placed left of its text. The phone and email
        // icons keep their intrinsic size.
        BitmapDrawable whatsappDrawable = ((BitmapDrawable) AppCompatResources.getDrawable(this, DrawableRes.whatsappIcon));
        Bitmap whatsappBitmap = whatsappDrawable.getBitmap();
        whatsappDrawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(whatsappBitmap, 40, 40, true));
        whatsappView.setCompoundDrawablesWithIntrinsicBounds(whatsappDrawable, null, null, null);

        BitmapDrawable telegramDrawable = ((BitmapDrawable) AppCompatResources.getDrawable(this, DrawableRes.telegramIcon));
        Bitmap telegramBitmap = telegramDrawable.getBitmap();
        telegramDrawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(telegramBitmap, 40, 40, true));
        telegramView.setCompoundDrawablesWithIntrinsicBounds(telegramDrawable, null, null, null);


        phoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same empty/"null" rule as the visibility check, so a click before the
                // response, or on an absent value, does nothing. Otherwise a tel: URI with
                // ACTION_VIEW opens the dialer without placing the call.
                if (phone == null || phone.equalsIgnoreCase("null") || phone.isEmpty())
                    return;
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                intent.setData(Uri.parse("tel:" + phone));
                startActivity(intent);
            }
        });
        whatsappView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Strips the characters - + . ^ : , and all spaces; for example, "+1 555-0100"
                // becomes "15550100". The fixed greeting is inserted as-is into the query string.
                String phoneNum = whatsapp.replaceAll("[-+.^:,]", "").replaceAll(" ", "");
                String text = "Hello Admin";
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("https://api.whatsapp.com/send?phone=%s&text=%s",
                        phoneNum, text)));
                startActivity(intent);
            }
        });

        telegramView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored value is parsed as a full URI, so it must carry its own scheme. If no
                // installed app handles it, the exception is swallowed and the click does nothing.
                if (telegram == null || telegram.equalsIgnoreCase("null") || telegram.isEmpty())
                    return;

                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(telegram));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // no app can open the link
                }
            }
        });

        emailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (email == null || email.equalsIgnoreCase("null") || email.isEmpty())
                    return;
                // Puts the address as the mailto part of the URI; the chooser asks the user to
                // pick a mail app every time.
                Intent email_intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
                startActivity(Intent.createChooser(email_intent, "Choose an Email client :"));
            }
        });

        final EditText feedbackInput = findViewById(IdRes.feedbackInput);

        Button submitBtn = findViewById(IdRes.submitButton);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The body is the trimmed feedback followed by two lines. For example, input "
                // Nice app " with name N and mobile 123 gives "Nice app\nFullname : N\nMobile No.
                // : 123".
                String subject = "Feedback - " + getString(Strings.appName);
                String message = feedbackInput.getText().toString().trim();
                message += "\n";
                message += "Fullname : " + fullName;
                message += "\n";
                message += "Mobile No. : " + mobile;
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                // An empty mailto: URI limits the chooser to mail apps, and the recipient goes in
                // EXTRA_EMAIL instead. The recipient is the fetched email field, so it is "" if
                // the request has not filled it yet.
                intent.setData(Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                intent.putExtra(Intent.EXTRA_TEXT, message);
                startActivity(Intent.createChooser(intent, "Email via..."));

            }
        });
        // Started last, so every view the response callback touches is already bound.
        loadOrganisation();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up button acts like back here, and the item is still passed on to super afterwards.
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(getBaseContext(), DataHome_golden.class);
            startActivity(intent);
            overridePendingTransition(AnimRes.enterAnim, AnimRes.exitAnim);
        }
        return super.onOptionsItemSelected(item);
    }
}
