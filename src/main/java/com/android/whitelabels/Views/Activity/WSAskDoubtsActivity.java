/*
 * Runs one screen in two modes chosen by the IS_ANSWER extra: asking mode loads tag choices into
 * three spinners, and answering mode loads the doubt named by the four id parts kept in doubtId.
 * onViewClicked routes every tap. Picture buttons start a gallery or camera activity, and
 * onActivityResult writes the returned URI as text into the matching image field. picture() turns
 * that field into the Base64 JSON body of a post. send() wraps every server call, showing the
 * loader until the reply and handing parsed JSON to a callback; cameraImage survives recreation
 * through the saved bundle.
 */
package com.android.whitelabels.Views.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.wslibrary.net.ApiConfig;
import com.android.wslibrary.net.HttpClient2;
import com.arihant.publication.R;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.common.io.ByteStreams;
import com.wang.avi.AVLoadingIndicatorView;
import com.ws.core_ui.custom_views.WSTextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import butterknife.ButterKnife;

/**
 * Asks a doubt on the discussion board (question, optional picture, then its level, syllabus and
 * grade), or, with IS_ANSWER and the doubt's id parts (TIMESTAMP, MACHINE_ID, PROCESS_ID, COUNTER),
 * shows the doubt and posts an answer to it.
 */
public class WSAskDoubtsActivity extends AppCompatActivity {
    /**
     * Request codes that tell onActivityResult whether a picked picture belongs to the question
     * form or the answer form.
     */
    private static final int PICK_IMAGE = 301, PICK_IMAGE_ANSWER = 302;

    ImageView btnBack, imageAttach, imageCamera, clearImage, clearImageAnswer, imageAttachAnswer, imageCameraAnswer,
            imageViewAvatar, clearFullQuestion;
    CollapsingToolbarLayout collapsingToolbarLayout;
    WSTextView pageTitle;
    EditText editTextQuestion, editTextImage, editTextAnswer, editTextImageAnswer;
    Button buttonNext, buttonCancel, buttonAdd, buttonNextAnswer;
    RelativeLayout relativeLayoutBody, relativeLayoutQuestion, relativeLayoutAnswer;
    FrameLayout disableView, frameImageLayout, frameImageLayoutAnswer, frameLayoutFullQuestion;
    LinearLayout bottomSheetAddTags, linerLayoutButtonControlAnswer, linerLayoutSpinners, layoutUser;
    AVLoadingIndicatorView mainLoader;
    TextView textviewQuestion, textviewUser, textviewDateTime, textviewFullQuestion;
    View viewAnswer;
    Spinner spinnerDoubtLevel, spinnerDoubtSyllabus, spinnerDoubtGrade;

    /**
     * Set once in onCreate from IS_ANSWER; it decides which form is shown and which first request
     * is sent.
     */
    private boolean isAnswer;
    /**
     * Holds the doubt's id parts in insertion order: timestamp, machineId, processId, counter. It
     * is filled only in answering mode, and each request gets a copy, so adding "answer" never
     * changes it.
     */
    private final Map<String, String> doubtId = new LinkedHashMap<>();
    /**
     * The MediaStore entry the camera app writes into on Android 10 and newer; it is null for
     * gallery picks and older versions. It is saved in onSaveInstanceState so a result arriving
     * after recreation can still read or delete it.
     */
    private Uri cameraImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ws_ask_doubts);
        ButterKnife.bind(this);
        // Restored before any activity result can arrive, so a capture started before recreation
        // is still found.
        if (savedInstanceState != null) cameraImage = savedInstanceState.getParcelable("cameraImage");
        isAnswer = getIntent().getBooleanExtra("IS_ANSWER", false);
        pageTitle.setText(isAnswer ? "Answer a doubt" : "Ask a doubt");
        btnBack.setOnClickListener(v -> finish());
        // Only one form is visible: the question body when asking, the answer body when answering.
        relativeLayoutBody.setVisibility(isAnswer ? View.GONE : View.VISIBLE);
        relativeLayoutAnswer.setVisibility(isAnswer ? View.VISIBLE : View.GONE);
        // The tag sheet and both picture previews start hidden; button_next and a picked picture
        // reveal them.
        bottomSheetAddTags.setVisibility(View.GONE);
        frameLayoutFullQuestion.setVisibility(View.GONE);
        frameImageLayout.setVisibility(View.GONE);
        frameImageLayoutAnswer.setVisibility(View.GONE);
        if (isAnswer) {
            doubtId.put("timestamp", getIntent().getStringExtra("TIMESTAMP"));
            doubtId.put("machineId", getIntent().getStringExtra("MACHINE_ID"));
            doubtId.put("processId", getIntent().getStringExtra("PROCESS_ID"));
            doubtId.put("counter", getIntent().getStringExtra("COUNTER"));
            // In this file, method 0 is used for reads and method 1 for posts; the id parts travel
            // as URL parameters.
            send(0, "discussion/getDoubt", new LinkedHashMap<>(doubtId), null, json -> {
                textviewUser.setText(json.optString("username"));
                textviewDateTime.setText(json.optString("dateCreated"));
                textviewQuestion.setText(json.optString("question"));
                textviewFullQuestion.setText(json.optString("question"));
            });
        } else {
            // Any of the three arrays that is missing leaves its spinner with an empty list.
            send(0, "discussion/doubtTags", new LinkedHashMap<>(), null, json -> {
                fill(spinnerDoubtLevel, json.optJSONArray("levels"));
                fill(spinnerDoubtSyllabus, json.optJSONArray("syllabi"));
                fill(spinnerDoubtGrade, json.optJSONArray("grades"));
            });
        }
    }

    /**
     * Handles every clickable view by id; an id not listed here does nothing.
     */
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.button_next) {
            // A blank or whitespace-only doubt flags the field and keeps the tag sheet closed.
            if (editTextQuestion.getText().toString().trim().isEmpty()) {
                editTextQuestion.setError("Type your doubt");
                return;
            }
            bottomSheetAddTags.setVisibility(View.VISIBLE);
        } else if (id == R.id.button_cancel) {
            bottomSheetAddTags.setVisibility(View.GONE);
        } else if (id == R.id.button_submit) {
            Map<String, String> params = new LinkedHashMap<>();
            params.put("question", editTextQuestion.getText().toString().trim());
            // String.valueOf turns a spinner with no selection into the text "null".
            params.put("level", String.valueOf(spinnerDoubtLevel.getSelectedItem()));
            params.put("syllabus", String.valueOf(spinnerDoubtSyllabus.getSelectedItem()));
            params.put("grade", String.valueOf(spinnerDoubtGrade.getSelectedItem()));
            // A null result means the file could not be read; picture() has already shown a toast,
            // so nothing is sent.
            JSONObject picture = picture(editTextImage);
            if (picture == null) return;
            send(1, "discussion/addDoubt", params, picture, json -> {
                Toast.makeText(this, "Your doubt is posted.", Toast.LENGTH_SHORT).show();
                finish();
            });
        } else if (id == R.id.button_next_answer) {
            if (editTextAnswer.getText().toString().trim().isEmpty()) {
                editTextAnswer.setError("Type your answer");
                return;
            }
            // Starts from a copy of doubtId so the answer parameter stays out of the shared map.
            Map<String, String> params = new LinkedHashMap<>(doubtId);
            params.put("answer", editTextAnswer.getText().toString().trim());
            JSONObject picture = picture(editTextImageAnswer);
            if (picture == null) return;
            send(1, "discussion/answerDoubt", params, picture, json -> {
                Toast.makeText(this, "Your answer is posted.", Toast.LENGTH_SHORT).show();
                finish();
            });
        } else if (id == R.id.image_attach || id == R.id.image_camera || id == R.id.image_attach_answer || id == R.id.image_camera_answer) {
            // Four buttons share this branch: the answer-side ids choose PICK_IMAGE_ANSWER, and
            // the camera ids choose capture over the gallery.
            boolean answer = id == R.id.image_attach_answer || id == R.id.image_camera_answer;
            boolean camera = id == R.id.image_camera || id == R.id.image_camera_answer;
            // On Android 10 and newer, a blank MediaStore entry is created first so the camera has
            // a URI to write to. On older versions cameraImage stays null and EXTRA_OUTPUT carries
            // null.
            cameraImage = camera && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q ? getContentResolver().insert(
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new android.content.ContentValues()) : null;
            Intent pick = camera
                    ? new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE)
                            .putExtra(android.provider.MediaStore.EXTRA_OUTPUT, cameraImage)
                            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                    : new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            startActivityForResult(pick, answer ? PICK_IMAGE_ANSWER : PICK_IMAGE);
        } else if (id == R.id.clear_image) {
            // An empty field makes picture() send "image" as an empty string.
            editTextImage.setText("");
            frameImageLayout.setVisibility(View.GONE);
        } else if (id == R.id.clear_image_answer) {
            editTextImageAnswer.setText("");
            frameImageLayoutAnswer.setVisibility(View.GONE);
        } else if (id == R.id.textview_question) {
            frameLayoutFullQuestion.setVisibility(View.VISIBLE);
        } else if (id == R.id.clear_full_question) {
            frameLayoutFullQuestion.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick deletes the blank MediaStore entry made for the camera, if
        // there is one, so no empty image is left behind.
        if (resultCode != RESULT_OK) {
            if (cameraImage != null) getContentResolver().delete(cameraImage, null, null);
            return;
        }
        // A gallery pick returns its URI in the data intent. A capture written to EXTRA_OUTPUT may
        // return none, so cameraImage is used instead.
        Uri image = data != null && data.getData() != null ? data.getData() : cameraImage;
        if (image == null) return;
        // Any request code other than PICK_IMAGE_ANSWER is treated as the question form.
        boolean answer = requestCode == PICK_IMAGE_ANSWER;
        (answer ? editTextImageAnswer : editTextImage).setText(image.toString());
        (answer ? frameImageLayoutAnswer : frameImageLayout).setVisibility(View.VISIBLE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("cameraImage", cameraImage);
    }

    /**
     * A null array gives an empty spinner; optString turns non-string entries into their text
     * form.
     */
    private void fill(Spinner spinner, JSONArray values) {
        List<String> items = new ArrayList<>();
        for (int i = 0; values != null && i < values.length(); i++) items.add(values.optString(i));
        spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, items));
    }

    /** The body that takes the attached picture to the server as its bytes in Base64 ("" with none), or null, said, when it can't be read. */
    private JSONObject picture(EditText attached) {
        String uri = attached.getText().toString();
        try {
            // With nothing attached, the body still carries the "image" key with an empty value.
            if (uri.isEmpty()) return new JSONObject().put("image", "");
            // The whole file is read into memory and encoded with NO_WRAP so no line breaks enter
            // the JSON value; try-with-resources closes the stream.
            try (InputStream in = getContentResolver().openInputStream(Uri.parse(uri))) {
                return new JSONObject().put("image", Base64.encodeToString(ByteStreams.toByteArray(in), Base64.NO_WRAP));
            }
        } catch (IOException | JSONException | SecurityException e) {
            Toast.makeText(this, "The picture could not be read.", Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    /**
     * Callback for send(); it receives the reply already parsed as a JSON object and runs only on
     * success.
     */
    private interface Answer {
        void onAnswer(JSONObject json);
    }

    /**
     * Shows the loader, builds the URL from endpoint and params through ApiConfig, and sends body.
     * Both handler paths hide the loader again.
     */
    private void send(int method, String endpoint, Map<String, String> params, JSONObject body, Answer answer) {
        mainLoader.setVisibility(View.VISIBLE);
        HttpClient2.getInstance(this).sendRequest(method, ApiConfig.getInstance().buildUrlWithParams(endpoint, params), body,
                new HttpClient2.ResponseHandler() {
                    @Override
                    public void onErrorResponse(String error, int errorCode) {
                        mainLoader.setVisibility(View.GONE);
                        // Code 401 asks the user to sign in; every other code, including the -1
                        // used below, gets the general message.
                        Toast.makeText(WSAskDoubtsActivity.this, errorCode == 401 ? "Please sign in first."
                                : "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccessResponse(String response, int statusCode, boolean cachedResponse) {
                        mainLoader.setVisibility(View.GONE);
                        try {
                            // A reply that is not a JSON object, such as a bare array or plain
                            // text, goes to the error path with code -1 instead of the callback.
                            answer.onAnswer(new JSONObject(response));
                        } catch (org.json.JSONException e) {
                            onErrorResponse(response, -1);
                        }
                    }
                });
    }
}
