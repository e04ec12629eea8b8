/*
 * Runs a support chat between the signed-in user and a server. The history arrives as a JSON array
 * over Volley, text or a scaled image is sent as a form POST, and a picked audio file goes up as a
 * hand-built multipart POST on a background task. All load paths share the `messages` list that
 * the adapter shows. loadMessages builds it from scratch, while refreshMessages and
 * pollNewMessages compare the server's array length with the local count and then either append
 * the tail or rebuild. After any send or upload finishes, the list is loaded if empty and
 * refreshed otherwise, and a Timer started in onCreate polls until onDestroy cancels it.
 */
package com.dorritro.golden_lib.codapkga2_golden;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Base64;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;
import com.dorritro.golden.RApplication_golden;

import chat.ChatAdapter;
import chat.ChatMessage;

import com.dorritro.golden_lib.codapkga8_golden.DataHome_golden;

import util.AppConfig;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.toolbox.JsonArrayRequest;

import com.dorritro.golden_lib.R;

import util.NetworkUtils;

public class ChatPage_golden extends androidx.appcompat.app.AppCompatActivity {
    /**
     * Read once in onCreate from the private "teraSession" preferences, defaulting to an empty
     * string; it is sent as u_id in every query and post this activity makes.
     */
    String userId;
    RecyclerView chatList;
    RecyclerView.LayoutManager layoutManager;
    EditText messageInput;
    ImageView sendButton;
    ImageView attachmentPreview;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before any request is built; sendMessage later reads its headers from AppConfig.
        AppConfig.init(getApplicationContext());

        setContentView(R.layout.chat_activity_layout);

        // An absent "uId" key leaves userId empty rather than null, so the URL concatenations
        // below never contain the text "null".
        SharedPreferences sp = getSharedPreferences("teraSession",MODE_PRIVATE);

        userId = sp.getString("uId","");

        getSupportActionBar().setTitle("Admin Support");

        attachmentPreview = findViewById(R.id.attachmentPreview);

        sendButton = findViewById(R.id.sendButton);

        messageInput = findViewById(R.id.messageInput);

        ImageView attachImageButton = findViewById(R.id.attachImageButton);

        ImageView attachAudioButton = findViewById(R.id.attachAudioButton);

        // Each picker result comes back to onActivityResult tagged with its request code, 2 for
        // images and 1 for audio, which is how the two flows are told apart.
        attachImageButton.setOnClickListener(view -> startActivityForResult(new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI), imagePickRequestCode));

        attachAudioButton.setOnClickListener(view -> startActivityForResult(new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI), audioPickRequestCode));

        // Returning false leaves the touch unconsumed, so the EditText still gets focus and cursor
        // placement; the listener only adds a keyboard request.
        messageInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                showKeyboard(messageInput);

                return false;
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends when the trimmed text is non-empty or an image is attached; encodeBitmap
                // returns an empty string for a null bitmap, so "" means no attachment. Text made
                // only of spaces with no image falls to the toast.
                if (!messageInput.getText().toString().trim().isEmpty() || !(encodeBitmap(selectedImage)).equals("")) {
                    hideKeyboard(messageInput);

                    sendMessage(messageInput.getText().toString().trim(), encodeBitmap(selectedImage));

                    // sendMessage has already captured the text and Base64 string as final
                    // parameters, so clearing the selection and input here does not change the
                    // queued request.
                    selectedImage = null;

                    messageInput.getText().clear();

                    // Setting a null bitmap blanks the preview, but its visibility is left as
                    // onImagePicked set it.
                    attachmentPreview.setImageBitmap(selectedImage);
                } else {
                    Toast.makeText(ChatPage_golden.this, "Enter Message or attach image", Toast.LENGTH_SHORT).show();
                }
            }
        });

        refreshLayout = findViewById(R.id.refreshLayout);

        refreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);

        chatList = findViewById(R.id.chatList);

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        chatList.setLayoutManager(layoutManager);

        chatList.setNestedScrollingEnabled(true);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Connectivity is checked again on every swipe; when offline the spinner is simply
                // stopped and no request is made.
                isConnected = NetworkUtils.isNetworkAvailable(getBaseContext());
                if(!isConnected) {
                    refreshLayout.setRefreshing(false);
                } else {
                    // An empty list means no load has filled it yet, so loadMessages builds the
                    // adapter; otherwise refreshMessages diffs the server array against the
                    // existing list.
                    if (messages.size() == 0) {
                        loadMessages();
                    } else {
                        refreshMessages();
                    }
                }
            }
        });

        isConnected = NetworkUtils.isNetworkAvailable(getBaseContext());
        if(!isConnected) {
            refreshLayout.setRefreshing(false);
        } else {
            // Posting to the view's message queue defers the spinner and the first load until the
            // current onCreate pass is done.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                    loadMessages();
                }
            });
        }

        // poll the server for new messages every 3 seconds once the first load is done
        if (!isFinishing()) {
            // The TimerTask runs on the Timer's own thread; Volley delivers the responses back on
            // the main thread, where the list and adapter are changed.
            pollTimer = new Timer();
            pollTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        // The list only gains entries after loadMessages has run, so this check
                        // also guarantees chatAdapter exists before pollNewMessages reads its item
                        // count.
                        if (messages.size() > 0) {
                            pollNewMessages();
                        }
                    }
                }
            }, 1000, 3000);
        }

        // keep the last message visible when the keyboard shrinks the list
        chatList.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Only a smaller bottom edge triggers the scroll; layouts that grow or keep their
                // bottom are ignored.
                if (bottom < oldBottom) {
                    // The 100 ms delay lets the new layout settle first, and the adapter checks
                    // keep the target position from being -1 on an empty or unset list.
                    chatList.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (chatList.getAdapter() != null && chatList.getAdapter().getItemCount() > 0)
                                chatList.smoothScrollToPosition(chatList.getAdapter().getItemCount() - 1);
                        }
                    }, 100);
                }
            }
        });
    }

    /**
     * Replaced each time the list is rebuilt from scratch; the append paths instead notify this
     * same instance, so it must already be attached to chatList.
     */
    ChatAdapter chatAdapter;
    Timer pollTimer;
    /**
     * Clears the screen at once with an empty list and adapter, then fills that same list from the
     * response and attaches a fresh adapter over it.
     */
    private void loadMessages() {
        messages = new ArrayList<>();
        chatAdapter = new ChatAdapter(messages, ChatPage_golden.this);
        chatList.setAdapter(chatAdapter);

        String url = "https://chat-backend.example/api/chat.php?type=view&u_id=" + userId;
        Request<JSONArray> request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(JSONArray response) {
                // Each entry must carry all eight keys; one that lacks any of them throws
                // JSONException and is skipped, so the list can end up shorter than the response.
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject curr = response.getJSONObject(i);

                        String id = curr.getString("id");
                        String h_id = curr.getString("h_id");
                        String u_id = curr.getString("u_id");
                        String message = curr.getString("message");
                        String image = curr.getString("image");
                        String m_type = curr.getString("m_type");
                        String date_time = curr.getString("date_time");
                        String source = curr.getString("source");

                        // Android's org.json getString returns the text "null" for a JSON null, so
                        // that text and a real null both become an empty message type.
                        if (m_type == null || m_type.equalsIgnoreCase("null")) {
                            m_type = "";
                        }

                        messages.add(new ChatMessage(id, h_id, u_id, message, image, m_type, date_time, source));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                chatAdapter = new ChatAdapter(messages, ChatPage_golden.this);
                chatList.setAdapter(chatAdapter);
                // The newest message is the last entry, so the list jumps to the bottom after a
                // full load.
                chatList.scrollToPosition(messages.size() - 1);
                refreshLayout.setRefreshing(false);
            }

        },
        new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshLayout.setRefreshing(false);
            }
        });

        // retry rethrows the error, so Volley fails on the first timeout or error instead of
        // retrying, and the retry count is never consulted. The timeout is in milliseconds, here
        // 50 seconds.
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }
        });

        RApplication_golden.requests(ChatPage_golden.this).add(request);
    }

    private void pollNewMessages() {
        String url = "https://chat-backend.example/api/chat.php?type=view&u_id=" + userId;

        // Snapshot of the shown count taken before the request, later compared with the list size
        // to decide whether anything new arrived.
        int currMessages = chatAdapter.getItemCount();

        Request<JSONArray> request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(JSONArray response) {
                // Only the tail beyond the local count is parsed: with 5 local messages and 7 from
                // the server, indices 5 and 6 are appended. Equal lengths change nothing, even if
                // existing entries differ.
                if (response.length() > messages.size()) {
                    for (int i = messages.size(); i < response.length(); i++) {
                        try {
                            JSONObject curr = response.getJSONObject(i);

                            String id = curr.getString("id");
                            String h_id = curr.getString("h_id");
                            String u_id = curr.getString("u_id");
                            String message = curr.getString("message");
                            String image = curr.getString("image");
                            String m_type = curr.getString("m_type");
                            String date_time = curr.getString("date_time");
                            String source = curr.getString("source");

                            if (m_type == null || m_type.equalsIgnoreCase("null")) {
                                m_type = "";
                            }

                            messages.add(new ChatMessage(id, h_id, u_id, message, image, m_type, date_time, source));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Notifies, scrolls and vibrates only if entries were really added; if every
                    // new entry failed to parse, the size equals the snapshot and nothing happens.
                    if (messages.size() > currMessages) {
                        chatAdapter.notifyDataSetChanged();
                        chatList.scrollToPosition(messages.size() - 1);

                        Vibrator vibrator = (Vibrator) ChatPage_golden.this.getSystemService(Context.VIBRATOR_SERVICE);
                        // API 26 and up take a VibrationEffect of 500 ms at default strength;
                        // older releases use the long-only vibrate overload.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                        } else {
                            vibrator.vibrate(500);
                        }
                    }
                } else if (response.length() < messages.size()) {
                    messages = new ArrayList<>();

                    for (int i = 0; i < response.length(); i++) {
                        try {
                            JSONObject curr = response.getJSONObject(i);

                            String id = curr.getString("id");
                            String h_id = curr.getString("h_id");
                            String u_id = curr.getString("u_id");
                            String message = curr.getString("message");
                            String image = curr.getString("image");
                            String m_type = curr.getString("m_type");
                            String date_time = curr.getString("date_time");
                            String source = curr.getString("source");

                            if (m_type == null || m_type.equalsIgnoreCase("null")) {
                                m_type = "";
                            }

                            messages.add(new ChatMessage(id, h_id, u_id, message, image, m_type, date_time, source));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    chatAdapter = new ChatAdapter(messages, ChatPage_golden.this);
                    chatList.setAdapter(chatAdapter);
                    chatList.scrollToPosition(messages.size() - 1);
                }
            }

        },
        new Response.ErrorListener() {
            // Poll failures are silent; the next timer tick issues a fresh request.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }
        });

        RApplication_golden.requests(ChatPage_golden.this).add(request);
    }

    private void showKeyboard(final EditText editText) {
        // Skipped for disabled or non-focusable fields; posting runs the request after the current
        // touch handling finishes.
        if(editText.isEnabled() && editText.isFocusable()) {
            editText.post(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager keyboard = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    keyboard.showSoftInput(editText,InputMethodManager.SHOW_IMPLICIT);
                }
            });
        }
    }

    protected void hideKeyboard(View view)
    {
        InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED, which covers
        // the SHOW_IMPLICIT request made by showKeyboard.
        keyboard.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Each reassignment of this field is followed by a new ChatAdapter over the new list, so the
     * field and the adapter keep pointing at the same list.
     */
    List<ChatMessage> messages = new ArrayList<>();
    SwipeRefreshLayout refreshLayout;
    /**
     * Holds the last NetworkUtils result and is only read right after being set.
     */
    boolean isConnected;

    /**
     * Fits the longer side to 512 and keeps the aspect ratio. For 2000x1000 the ratio is 2, giving
     * 512x256; for 1000x2000 it is 0.5, giving 256x512. A square takes the else branch and becomes
     * 512x512, and small images are scaled up.
     */
    private Bitmap scaleBitmap(Bitmap bm) {
        int width = bm.getWidth();
        int height = bm.getHeight();

        float ratio = width / (float) height;

        if(ratio > 1) {
            width = 512;
            height = (int)(width / ratio);
        } else {
            height = 512;
            width = (int)(height * ratio);
        }

        return Bitmap.createScaledBitmap(bm, width, height, true);
    }

    /**
     * Set by onImagePicked and cleared after a send; null means no image is attached.
     */
    private Bitmap selectedImage = null;

    private String encodeBitmap(Bitmap bm) {
        if(bm == null) {
            return "";
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();

        // PNG is lossless, so the quality value of 100 has no effect. Base64.DEFAULT also inserts
        // line breaks into the encoded text.
        bm.compress(Bitmap.CompressFormat.PNG, 100, out);

        byte[] byteArray = out.toByteArray();

        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    /**
     * Shows a progress dialog that is dismissed on either the response or the error, so it never
     * outlives the request.
     */
    private void sendMessage(final String message, final String image) {
        final ProgressDialog pd = new ProgressDialog(ChatPage_golden.this);
        pd.setTitle("Please wait...");
        pd.setMessage("Processing");
        pd.show();

        final String url = "https://chat-backend.example/api/chat.php";

        Request<String> request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pd.dismiss();
                // The response body is not read; success only triggers the same load-or-refresh
                // choice as a swipe.
                if (messages.size() == 0) {
                    loadMessages();
                } else {
                    refreshMessages();
                }
            }
        },
        new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
            }
        }) {
            @Override
            public Map<String,String> getHeaders() {
                // Each POST carries the headers from AppConfig, alongside the form fields below.
                return AppConfig.headers();
            }

            @Override
            protected Map<String,String> getParams() {
                Map<String,String> params = new HashMap<>();
                params.put("type", "add");
                // h_id is always "1" here, as it is in the audio upload.
                params.put("h_id", "1");
                params.put("u_id", userId);
                params.put("message", message);
                params.put("image", image);

                // The m_type key is added only for images; a text-only message sends no m_type at
                // all.
                if (!image.isEmpty()) {
                    params.put("m_type", "image");
                }

                params.put("source", "client");

                return params;
            }
        };
        // Same fail-on-first-error policy as the loads, but with a timeout of 500000 ms (500
        // seconds), ten times theirs.
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }

            @Override
            public int getCurrentTimeout() {
                return 500000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 500000;
            }
        });

        RApplication_golden.requests(ChatPage_golden.this).add(request);
    }

    /**
     * Compared in onRequestPermissionsResult; the two pick codes route results in
     * onActivityResult.
     */
    private int permissionRequestCode = 123;
    int audioPickRequestCode = 1;
    int imagePickRequestCode = 2;
    /**
     * Written in onActivityResult just before the upload starts and read by UploadTask on its
     * background thread.
     */
    String pendingFilePath = "";

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == permissionRequestCode) {
            // Anything but exactly three results, all granted, shows the toast; nothing else is
            // blocked here.
            if (grantResults.length != 3 || grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED || grantResults[2] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "You must give permissions.", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Clears the previous selection first, so a null intent or a failed decode leaves no image
     * attached.
     */
    private void onImagePicked(Intent data) {
        selectedImage = null;

        if (data != null) {
            try {
                selectedImage = android.provider.MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), data.getData());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Only a successfully decoded bitmap is scaled to the 512-pixel bound.
        selectedImage = selectedImage == null ? null : scaleBitmap(selectedImage);

        // The preview is made visible even when decoding failed, in which case it shows nothing.
        attachmentPreview.setVisibility(View.VISIBLE);

        attachmentPreview.setImageBitmap(selectedImage);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == audioPickRequestCode) {
            if (resultCode == RESULT_OK && data != null) {
                // An empty path from getFilePathFromUri makes uploadFile return null, because new
                // File("") is not a file; the list is still refreshed afterwards.
                String path = getFilePathFromUri(data.getData());
                pendingFilePath = path;

                uploadAudio(path);
            }
        } else if (requestCode == imagePickRequestCode) {
            // No null check on data here, because onImagePicked handles a null intent itself.
            if (resultCode == RESULT_OK) {
                onImagePicked(data);
            }
        }
    }

    private void uploadAudio(String path) {
        // onPreExecute and onPostExecute run on the UI thread while doInBackground runs uploadFile
        // on a worker thread, so the network call never blocks the screen.
        @SuppressLint("StaticFieldLeak")
        class UploadTask extends AsyncTask<Void, Void, String> {
            private ProgressDialog progressDialog;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // The dialog is not cancelable, so the user waits until the upload returns or
                // fails.
                progressDialog = ProgressDialog.show(ChatPage_golden.this, "Uploading", "Please wait...", false, false);
            }

            @Override
            protected String doInBackground(Void... voids) {
                // Uses the field set in onActivityResult, which holds the same value as the path
                // argument.
                return uploadFile(pendingFilePath);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                progressDialog.dismiss();

                // The result string is not checked; the list is loaded or refreshed whatever the
                // upload returned.
                if (messages.size() == 0) {
                    loadMessages();
                } else {
                    refreshMessages();
                }
            }
        }
        new UploadTask().execute();
    }

    /**
     * Returns null when the path is not a regular file, the response body on HTTP 200, and "Could
     * not upload" for any other status.
     */
    public String uploadFile(String path) {
        File uploadFile = new File(path);
        if (!uploadFile.isFile()) {
            return null;
        }

        HttpURLConnection connection = null;
        DataOutputStream outputStream = null;
        String urlServer = "https://chat-backend.example/api/chat.php";
        String lineEnd = "\r\n";
        String twoHyphens = "--";
        // Each part starts with "--*****" and CRLF, and the body ends with "--*****--".
        String boundary = "*****";
        int bytesRead, bytesAvailable, bufferSize;
        byte[] buffer;
        // Caps a single read at 50 MB; a smaller file is read into one buffer of its available
        // size.
        int maxBufferSize = 50 * 1024 * 1024;

        try {
            FileInputStream fileInputStream = new FileInputStream(uploadFile);

            URL url = new URL(urlServer);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");

            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("ENCTYPE", "multipart/form-data");
            connection.setRequestProperty("Content-Type", "multipart/form-data" + ";boundary=" + boundary);

            connection.setRequestProperty("doc_file", path);

            // HashMap iterates in hash order, not insertion order, so the six text parts follow
            // the file part in that order; the capacity of 4 simply grows.
            Map<String, String> data = new HashMap<>(4);

            data.put("type", "add");
            data.put("h_id", "1");
            data.put("u_id", userId);
            data.put("message", "");
            data.put("source", "client");
            data.put("m_type", "audio");

            outputStream = new DataOutputStream(connection.getOutputStream());

            outputStream.writeBytes(twoHyphens + boundary + lineEnd);

            // The filename sent is the full local path, not just the file name.
            outputStream.writeBytes("Content-Disposition: form-data; name=\"doc_file\";filename=\"" + path + "\"" + lineEnd);
            outputStream.writeBytes(lineEnd);
            // available() sets the chunk size; for a 3 MB file the first read takes all 3 MB. The
            // loop ends when available() reports 0, so read returns 0, or when read hits end of
            // file and returns -1.
            bytesAvailable = fileInputStream.available();

            bufferSize = Math.min(bytesAvailable, maxBufferSize);

            buffer = new byte[bufferSize];
            bytesRead = fileInputStream.read(buffer, 0, bufferSize);

            while (bytesRead > 0) {
                outputStream.write(buffer, 0, bytesRead);
                bytesAvailable = fileInputStream.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                bytesRead = fileInputStream.read(buffer, 0, bufferSize);
            }

            // The CRLF after the file bytes ends the file part before the next boundary.
            outputStream.writeBytes(lineEnd);

            for (String key : data.keySet()) {
                String value = data.get(key);

                outputStream.writeBytes(twoHyphens + boundary + lineEnd);
                outputStream.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"" + lineEnd);
                outputStream.writeBytes("Content-Type: text/plain" + lineEnd);
                outputStream.writeBytes(lineEnd);
                outputStream.writeBytes(value);
                outputStream.writeBytes(lineEnd);
            }
            outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

            // getResponseCode sends the body and blocks until the status line arrives, then stores
            // it in the field read below.
            responseCode = connection.getResponseCode();

            fileInputStream.close();

            outputStream.flush();
            outputStream.close();
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Lines of the response body are joined without their line breaks.
        if (responseCode == HttpURLConnection.HTTP_OK) {
            StringBuilder builder = new StringBuilder();
            String receiveString;

            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                while ((receiveString = reader.readLine()) != null) {
                    builder.append(receiveString);
                }
                reader.close();
            } catch (IOException e) {
            }

            return builder.toString();

        } else {

            return "Could not upload";

        }

    }

    /**
     * Reads the "_data" column of the first row. It returns an empty string when there is no
     * content resolver, the query gives no cursor, or the cursor has no row or no "_data" value.
     */
    public String getFilePathFromUri(Uri uri) {
        if (getContentResolver() != null) {
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                int column = cursor.getColumnIndex("_data");
                // moveToFirst is evaluated before the column test, so the cursor is positioned
                // even when the column is missing.
                String path = cursor.moveToFirst() && column >= 0 ? cursor.getString(column) : null;
                cursor.close();
                return path != null ? path : "";
            }
        }
        return "";
    }

    /**
     * Same diff as pollNewMessages, without the vibration, and it always stops the swipe spinner,
     * whether the request succeeds or fails.
     */
    private void refreshMessages() {
        String url = "https://chat-backend.example/api/chat.php?type=view&u_id=" + userId;

        Request<JSONArray> request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(JSONArray response) {
                // Appends only indices from the local count up; with 3 local messages and 4 from
                // the server, only index 3 is parsed.
                if (response.length() > messages.size()) {
                    for (int i = messages.size(); i < response.length(); i++) {
                        try {
                            JSONObject curr = response.getJSONObject(i);

                            String id = curr.getString("id");
                            String h_id = curr.getString("h_id");
                            String u_id = curr.getString("u_id");
                            String message = curr.getString("message");
                            String image = curr.getString("image");
                            String m_type = curr.getString("m_type");
                            String date_time = curr.getString("date_time");
                            String source = curr.getString("source");

                            if (m_type == null || m_type.equalsIgnoreCase("null")) {
                                m_type = "";
                            }

                            messages.add(new ChatMessage(id, h_id, u_id, message, image, m_type, date_time, source));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The append path keeps the current adapter, so notifyDataSetChanged is
                    // enough; unlike a poll, it does not scroll.
                    chatAdapter.notifyDataSetChanged();
                } else if (response.length() < messages.size()) {
                    messages = new ArrayList<>();

                    for (int i = 0; i < response.length(); i++) {
                        try {
                            JSONObject curr = response.getJSONObject(i);

                            String id = curr.getString("id");
                            String h_id = curr.getString("h_id");
                            String u_id = curr.getString("u_id");
                            String message = curr.getString("message");
                            String image = curr.getString("image");
                            String m_type = curr.getString("m_type");
                            String date_time = curr.getString("date_time");
                            String source = curr.getString("source");

                            if (m_type == null || m_type.equalsIgnoreCase("null")) {
                                m_type = "";
                            }

                            messages.add(new ChatMessage(id, h_id, u_id, message, image, m_type, date_time, source));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    chatAdapter = new ChatAdapter(messages, ChatPage_golden.this);
                    chatList.setAdapter(chatAdapter);
                    chatList.scrollToPosition(messages.size() - 1);
                }
                refreshLayout.setRefreshing(false);
            }

        },
        new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshLayout.setRefreshing(false);
            }
        });

        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }
        });

        RApplication_golden.requests(ChatPage_golden.this).add(request);
    }

    /**
     * Written by uploadFile on the UploadTask thread and read there right after.
     */
    private int responseCode;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action bar's home button does the same as the back handler: open DataHome_golden
        // with the custom animations and finish.
        if (id == android.R.id.home) {
            Intent intent = new Intent(getBaseContext(), DataHome_golden.class);

            startActivity(intent);

            overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
            finish();
        }

        // super is still called, so its return value is what the framework receives.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Does not call super: Back opens DataHome_golden, then finishes this activity so its
        // polling stops.
        Intent intent = new Intent(getBaseContext(), DataHome_golden.class);

        startActivity(intent);

        overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops all future poll runs; after this no new view request is issued from the
        // timer.
        if (pollTimer != null) pollTimer.cancel();
        super.onDestroy();
    }
}
