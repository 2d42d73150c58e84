/*
 * Runs the chat screen for one consultation room. It loads the room's message history from a REST
 * service one page at a time, starting at the newest page and going back to older ones, and it
 * listens on a socket for messages pushed by the other party. Text, location and contact messages
 * are posted as plain fields, while images, videos, PDFs and recorded voice notes are uploaded as
 * multipart files. When the server accepts a message, the returned message is added to the adapter
 * and emitted on the socket. The user type extra decides which stored ID and token are used. The
 * room ID sits in a public static field that onDestroy blanks.
 */
package saleh.aait.moqawlat.activties;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blogspot.atifsoftwares.animatoolib.Animatoo;
import com.devlomi.record_view.OnRecordListener;
import com.devlomi.record_view.RecordButton;
import com.devlomi.record_view.RecordView;
import com.github.aakira.expandablelayout.ExpandableLinearLayout;
import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.Socket;
import com.google.gson.Gson;
import com.jaiselrahman.filepicker.activity.FilePickerActivity;
import com.jaiselrahman.filepicker.config.Configurations;
import com.jaiselrahman.filepicker.model.MediaFile;
import com.wang.avi.AVLoadingIndicatorView;

import gun0912.tedimagepicker.builder.TedImagePicker;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import saleh.aait.moqawlat.GlobalVariables;
import saleh.aait.moqawlat.Network.Client;
import saleh.aait.moqawlat.Network.Service;
import saleh.aait.moqawlat.R;
import saleh.aait.moqawlat.Utils.JsonUtil;
import saleh.aait.moqawlat.Utils.Util;
import saleh.aait.moqawlat.adapters.ChatAdapter;
import saleh.aait.moqawlat.base.ParentActivity;
import saleh.aait.moqawlat.models.ModelChatAllMessages;
import saleh.aait.moqawlat.models.ModelChatContacts;
import saleh.aait.moqawlat.models.ModelChatMessage;
import saleh.aait.moqawlat.models.ModelLocation;
import saleh.aait.moqawlat.models.ModelSendMessageResponse;
import saleh.aait.whyitclient.socket.SocketClass;
import saleh.aait.whyitclient.socket.SocketConstant;

public class ConsultationActivity extends ParentActivity {

    /**
     * Upload spinner, set in initView and shown while a send request runs. Both sendTextMsg and
     * sendFileMsg hide it in onResponse and in onFailure.
     */
    static AVLoadingIndicatorView fileAVLoadingIndicatorView;
    GlobalVariables globalVariables;

    //chat
    RecyclerView recyclerView;
    ChatAdapter adapter;
    LinearLayoutManager layoutManager;
    /**
     * isLoading stops the scroll listener from starting a second page request while one is
     * running. isLastPage stops paging for good once PAGE_NUM counts down to zero.
     */
    boolean isLoading, isLastPage;
    /**
     * PAGE is the starting page from the "page" extra and is treated as the newest page. PAGE_NUM
     * is the next page to fetch and counts down. For example, PAGE 3 fetches pages 3, 2 and 1, and
     * then isLastPage is set.
     */
    int PAGE = 0, PAGE_NUM = 0;
    /**
     * Room ID from the "roomID" extra, sent with every history and send request. onDestroy resets
     * it to an empty string.
     */
    static public String consultationRoomID;
    /**
     * userToken is taken from GlobalVariables according to userType and is sent as a Bearer header
     * on every request.
     */
    String userType, userToken;
    ImageView imageAttachment;
    ExpandableLinearLayout attachmentExpandableLayout;
    RelativeLayout parentViewLayout, writeLayout;
    EditText etMsg;
    View view;
    LinearLayout layoutProgress, layoutNoConnection;
    AVLoadingIndicatorView progressLoadMore;


    //chat socket
    String userID;
    /**
     * Socket wrapper built for userID. mSocket is the connection used to listen, emit and
     * disconnect.
     */
    SocketClass mySocketClass;
    Socket mSocket;
    /**
     * Sound played each time a pushed message is shown.
     */
    MediaPlayer commingMsgSound;


    //files
    File externalStorageDirectory;


    //voice files
    MediaRecorder mRecorder;
    RecordView recordView;
    RecordButton recordButton;
    RelativeLayout sendLayout;
    /**
     * Path of the voice note in progress. prepareFile sets it and deleteFile sets it back to null.
     */
    String voicePath;
    /**
     * Request code passed to Util.checkRecordPermission and matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_RECORD_AUDIO = 222;


    @Override
    protected int getLayoutResource() {
        return R.layout.activity_consultation;
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected boolean isEnableBack() {
        return false;
    }

    @Override
    protected boolean hideInputeType() {
        return false;
    }

    /**
     * socketPrapairing runs before initView. Its listener posts its work to the UI thread, so that
     * work runs only after init has returned and the adapter and recycler exist.
     */
    @Override
    protected void init() {
        Animatoo.animateSplit(this);
        // GlobalVariables holds the stored client and provider IDs and tokens read in the next
        // steps.
        globalVariables = new GlobalVariables(this);
        socketPrapairing();
        initView();
    }


    //socket prapairing -------------------------------------------------------------------------------
    void socketPrapairing() {

        try {
            // A userType other than "client" or "provider" leaves userID null.
            userType = getIntent().getStringExtra("userType");
            if (userType.equals("client")) {
                userID = globalVariables.ClientID;
            } else if (userType.equals("provider")) {
                userID = globalVariables.providerID;
            }

            // Any exception while reading the extra, building the socket or connecting ends in a
            // connection-error toast. The steps after the try still run.
            mySocketClass = new SocketClass(userID);
            mSocket = mySocketClass.getSocket();
            mSocket.connect();
        } catch (Exception e) {
            Toast.makeText(ConsultationActivity.this, getString(R.string.connection_error), Toast.LENGTH_LONG).show();
        }

        commingMsgSound = MediaPlayer.create(ConsultationActivity.this, R.raw.chat_01);

        // Socket callbacks do not arrive on the main thread, so the handler posts its view work
        // with runOnUiThread.
        Emitter.Listener consultationSendMessage = new Emitter.Listener() {
            @Override
            public void call(final Object... args) {
                ConsultationActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The first argument is the JSON payload. It is pretty-printed and then
                        // parsed by Gson into a ModelChatMessage.
                        JSONObject data = (JSONObject) args[0];
                        try {
                            Log.e("sock", new Gson().toJson(data));
                            String UserTypeJsonFormated = JsonUtil.toPrettyFormat(data.toString());
                            Log.e("nabih", UserTypeJsonFormated);


                            // A payload that fails to parse throws into the empty catch, so that
                            // message is dropped with no notice.
                            ModelChatMessage msg = new Gson().fromJson(UserTypeJsonFormated, ModelChatMessage.class);
                            // Every pushed message gets sender "0" before insertion, whatever the
                            // payload held.
                            msg.set_sender("0");
                            Log.e("dataaaaa", new Gson().toJson(msg));
                            adapter.insertMsg(msg);
                            // Scrolls to the last item, which is the message just inserted, and
                            // then plays the sound.
                            recyclerView.scrollToPosition(layoutManager.getItemCount() - 1);
                            commingMsgSound.start();

                        } catch (Exception e) {
                        }

                    }
                });
            }
        };

        // The listener is registered under the event name from SocketConstant. onDestroy removes
        // it under the same name.
        mSocket.on(SocketConstant.Companion.getAddMessageResponse(), consultationSendMessage);

    }

    /**
     * Reads the intent extras, picks the token, builds the list and requests the first page. It
     * then wires up voice recording, attachments and text sending.
     */
    void initView() {
        fileAVLoadingIndicatorView = findViewById(R.id.file_upload_progress);
        findViewById(R.id.back_layout).setOnClickListener(v -> {
            finish();
        });

        // Collapses the attachment panel and opens the visit request screen with the same token
        // and user type.
        findViewById(R.id.text_visit_request).setOnClickListener(v -> {

            attachmentExpandableLayout.collapse();
            Intent intent = new Intent(ConsultationActivity.this, VisitRequestActivity.class);
            intent.putExtra("userToken",userToken);
            intent.putExtra("userType",userType);
            startActivity(intent);

        });


        // userType is read again here because the read in socketPrapairing sits inside a try.
        userType = getIntent().getStringExtra("userType");
        consultationRoomID = getIntent().getStringExtra("roomID");

        // With no "page" extra, paging starts at 1, so only one page is fetched.
        PAGE = getIntent().getIntExtra("page", 1);
        PAGE_NUM = PAGE;
        Log.e("page_nummmm", String.valueOf(PAGE));

        if (userType.equals("client")) {
            userToken = globalVariables.ClientToken;
        } else if (userType.equals("provider")) {
            userToken = globalVariables.providerToken;
        }

        layoutProgress = findViewById(R.id.layout_progress);
        layoutNoConnection = findViewById(R.id.layout_no_connection);
        recyclerView = findViewById(R.id.chat_recycler);
        progressLoadMore = findViewById(R.id.progress_bar_load_more);
        writeLayout = findViewById(R.id.write_layout);
        view = findViewById(R.id.parent_view_layout);

        layoutManager = new LinearLayoutManager(ConsultationActivity.this);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new ChatAdapter(ConsultationActivity.this);
        // The scroll listener is attached before the first load. Because loadMoreItems sets
        // isLoading, scroll events during that request cannot start another one.
        recyclerView.addOnScrollListener(recyclerViewOnScrollListener);
        recyclerView.setAdapter(adapter);
        // First load. PAGE_NUM still equals PAGE, so the full-screen progress layout is shown.
        loadMoreItems();

        //check Permission
        Util.checkRecordPermission(ConsultationActivity.this, REQUEST_CODE_RECORD_AUDIO);

        //method call
        recordVoice();
        showAttachment();
        textMsg();
    }


    // ----------------------------------
    //start check if i need new pages
    //----------------------------------

    private void loadMoreItems() {
        // The first page shows the full-screen layoutProgress. Later pages hide it and rely on
        // progressLoadMore, which the scroll listener shows.
        if (PAGE_NUM == PAGE) {
            layoutProgress.setVisibility(View.VISIBLE);
        } else {
            layoutProgress.setVisibility(View.GONE);
        }
        // Set before the request is queued so that scrolling while it runs starts no duplicate
        // request.
        isLoading = true;
        // Asks for page PAGE_NUM of the room with a Bearer header. The callback runs on the main
        // thread under Retrofit's Android default, which is why it touches views directly.
        Client.getClient().create(Service.class)
                .room_messages("Bearer " + userToken, consultationRoomID, String.valueOf(PAGE_NUM))
                .enqueue(new Callback<ModelChatAllMessages>() {
                    @Override
                    public void onResponse(Call<ModelChatAllMessages> call, Response<ModelChatAllMessages> response) {
                        // Cleared on any HTTP response, before the body is checked, so paging can
                        // resume.
                        isLoading = false;

                        if (response.isSuccessful()) {
                            layoutProgress.setVisibility(View.GONE);
                            try {
                                if (response.body().getKey().equals("success")) {
                                    progressLoadMore.setVisibility(View.GONE);
                                    // After insertion, the first page scrolls to the last item.
                                    // Later pages scroll to the fetched count minus one plus the
                                    // number of attached rows; for example, 20 fetched with 8 rows
                                    // attached scrolls to position 27.
                                    adapter.insertAll(response.body().getData().getData());
                                    if (PAGE_NUM == PAGE) {
                                        recyclerView.scrollToPosition(layoutManager.getItemCount() - 1);
                                    } else {
                                        recyclerView.scrollToPosition(response.body().getData().getData().size() - 1 + layoutManager.getChildCount());
                                    }
                                    // The page number drops only on a success key. On any other
                                    // outcome PAGE_NUM stays the same, so the next scroll to the
                                    // top retries that page. For example, PAGE 2 goes 2 → 1 → 0,
                                    // and at 0 isLastPage is set.
                                    PAGE_NUM--;
                                    if (PAGE_NUM == 0) {
                                        isLastPage = true;
                                    }
                                } else {
                                    // A non-success key shows the server's message text.
                                    showLongToast(view, response.body().getMsg());
                                }
                            } catch (Exception e) {
                                // A null body or a missing field throws here and is only logged.
                                e.printStackTrace();
                            }

                        } else {
                            showLongToast(view, getString(R.string.connection_error));
                        }
                        // Both indicators are hidden whatever the outcome.
                        layoutProgress.setVisibility(View.GONE);
                        progressLoadMore.setVisibility(View.GONE);

                    }

                    @Override
                    public void onFailure(Call<ModelChatAllMessages> call, Throwable t) {
                        isLoading = false;
                        progressLoadMore.setVisibility(View.GONE);
                        layoutProgress.setVisibility(View.GONE);
                        // A failed first page shows the no-connection layout in place of the list.
                        // Failed later pages only show a toast.
                        if (PAGE_NUM == PAGE) {
                            layoutNoConnection.setVisibility(View.VISIBLE);
                        } else {
                            showLongToast(view, getString(R.string.connection_error));
                        }
                    }
                });
    }


    /**
     * Loads the next older page when the top of the list is reached. The list starts at the
     * bottom, and older pages are fetched as the user scrolls up.
     */
    private RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int visibleItemCount = layoutManager.getItemCount();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            Log.e("scrolllllllll", "isLoading : " + String.valueOf(isLoading) + "       isLastPage :   " + String
                    .valueOf(isLastPage));
            // A request starts only when none is running and pages remain.
            if (!isLoading && !isLastPage) {
                // A value below 1 covers position 0 and also NO_POSITION (-1), which the layout
                // manager returns when no item is visible.
                if ( firstVisibleItemPosition < 1) {
                    Log.e("scroll", "yeeeees");
                    progressLoadMore.setVisibility(View.VISIBLE);
                    loadMoreItems();
                }
            }
        }
    };

    //end check if i need new pages


    // ----------------------------------
    //start send voice
    //----------------------------------
    void recordVoice() {

        // Voice notes are written to a folder under the root of external storage (see
        // prepareFile).
        externalStorageDirectory = Environment.getExternalStorageDirectory();


        recordView = findViewById(R.id.record_view);
        recordButton = findViewById(R.id.record_button);
        sendLayout = findViewById(R.id.layout_send);
        // Links the button to the RecordView. setListenForRecord(true) makes pressing the button
        // start the record gesture that fires the listener below.
        recordButton.setRecordView(recordView);
        recordButton.setListenForRecord(true);
        recordView.setSlideToCancelText(getString(R.string.cancel_swipe));
        recordView.setCancelBounds(8);

        // onStart swaps the send row for the record view and records only when
        // Util.checkRecordPermission reports permission.
        recordView.setOnRecordListener(new OnRecordListener() {
            @Override
            public void onStart() {
                sendLayout.setVisibility(View.GONE);
                recordView.setVisibility(View.VISIBLE);
                attachmentExpandableLayout.collapse();
                if (Util.checkRecordPermission(ConsultationActivity.this, REQUEST_CODE_RECORD_AUDIO)) {
                    startRecording();
                }
                Log.e("RecordView", "onStart");
            }

            @Override
            public void onCancel() {
                if (Util.checkRecordPermission(ConsultationActivity.this, REQUEST_CODE_RECORD_AUDIO)) {
                    canelRecord();
                }
                Log.e("RecordView", "onCancel");
                // After a cancel, the send row comes back after a one-second delay rather than at
                // once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendLayout.setVisibility(View.VISIBLE);
                        recordView.setVisibility(View.GONE);
                    }
                }, 1000);
            }

            @Override
            public void onFinish(long recordTime) {

                // On finish the send row is restored. stopRecording then ends the recording and
                // uploads it.
                sendLayout.setVisibility(View.VISIBLE);
                recordView.setVisibility(View.GONE);
                if (Util.checkRecordPermission(ConsultationActivity.this, REQUEST_CODE_RECORD_AUDIO)) {
                    stopRecording();
                }

                // The formatted duration is only logged.
                String time = Util.getHumanTimeText(recordTime);
                Log.e("RecordView", "onFinish");
                Log.e("RecordTime", time);
            }

            @Override
            public void onLessThanSecond() {

                sendLayout.setVisibility(View.VISIBLE);
                recordView.setVisibility(View.GONE);
                attachmentExpandableLayout.collapse();
                if (Util.checkRecordPermission(ConsultationActivity.this, REQUEST_CODE_RECORD_AUDIO)) {
                    canelRecord();
                }
                Log.e("RecordView", "onLessThanSecond");
            }
        });

    }

    /**
     * prepareFile must run first so that voicePath is set before setOutputFile. MediaRecorder
     * needs the source before the format, and the format before the encoder and output file, which
     * is the order used here.
     */
    void startRecording() {
        prepareFile();
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mRecorder.setOutputFile(voicePath);
        try {
            if (mRecorder != null) {
                mRecorder.prepare();
                mRecorder.start();
            }

        } catch (IOException e) {
            Log.e(">>", "prepare() failed");
            // Nothing is recorded: the recorder is let go, so finishing or cancelling has none to stop.
            mRecorder.release();
            mRecorder = null;
        }
    }

    /**
     * reset stops any recording and returns the recorder to its idle state. deleteFile then
     * removes the partial file and clears voicePath.
     */
    void canelRecord() {
        if (mRecorder != null) mRecorder.reset();
        deleteFile();
        mRecorder = null;
    }

    /**
     * The null guard covers a recorder that was released after a failed prepare. stop, reset and
     * release end the recorder's life before the file is uploaded as type "audio".
     */
    void stopRecording() {
        if (mRecorder == null) return;
        mRecorder.stop();
        mRecorder.reset();
        mRecorder.release();
        mRecorder = null;
        sendFileMsg("audio", "audio/*", voicePath);

    }

    /**
     * Builds a fresh file path per recording from a timestamp down to the millisecond. The name
     * follows yyyy-MM-dd HH:mm:ss:SSS plus ".3gp", so it contains spaces and colons.
     */
    void prepareFile() {

        Date date = new Date();
        String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.ENGLISH).format(date);

        File pathFile = new File(externalStorageDirectory + "/" + "LUJ" + "/");

        // mkdir creates only the last folder level, and its result is not checked.
        if (!pathFile.exists())
            pathFile.mkdir();

        voicePath = pathFile + "/" + timeStamp + ".3gp";
    }

    /**
     * Removes the recorded file and clears the path. The return value of delete is not checked.
     */
    void deleteFile() {
        File file = new File(voicePath);
        file.delete();
        voicePath = null;
    }

    // ----------------------------------
    //start send attatchment
    //----------------------------------

    void showAttachment() {



        // The link icon opens and closes the attachment panel, and a tap on the screen background
        // closes it. Each picker below also closes it before opening.
        imageAttachment = findViewById(R.id.image_links);
        attachmentExpandableLayout = findViewById(R.id.attachment_expandable_layout);
        parentViewLayout = findViewById(R.id.parent_view_layout);
        imageAttachment.setOnClickListener(v -> {
            attachmentExpandableLayout.toggle();
        });
        parentViewLayout.setOnClickListener(v -> {
            attachmentExpandableLayout.collapse();
        });


        //method call
        getImages();
        getVideos();
        getLocation();
        getContacts();
        getFiles();
    }


    /**
     * The image picker allows one image. The first chosen URI is turned into a file path by
     * Util.getPath and uploaded as type "image".
     */
    void getImages() {
        findViewById(R.id.layout_picture).setOnClickListener(v -> {
            attachmentExpandableLayout.collapse();
            TedImagePicker.with(ConsultationActivity.this)
                    .title(getString(R.string.images))
                    .backButton(R.drawable.cancel)
                    .buttonBackground(R.drawable.button_green)
                    .buttonTextColor(R.color.white)
                    .buttonText(getString(R.string.send))
                    .image()
                    .max(1, getString(R.string.click_send))
                    .startMultiImage(list -> {
                        sendFileMsg("image", "image/*", Util.getPath(ConsultationActivity.this, list.get(0)));
                    });



        });
    }

    /**
     * Same flow as for images, limited to one video and uploaded as type "video".
     */
    void getVideos() {
        findViewById(R.id.layout_videos).setOnClickListener(v -> {
            attachmentExpandableLayout.collapse();
            TedImagePicker.with(ConsultationActivity.this)
                    .title(getString(R.string.images))
                    .backButton(R.drawable.cancel)
                    .buttonBackground(R.drawable.button_green)
                    .buttonTextColor(R.color.white)
                    .buttonText(getString(R.string.send))
                    .video()
                    .max(1, getString(R.string.you_can_send_only_one_video))
                    .startMultiImage(list -> {

                        sendFileMsg("video", "video/*", Util.getPath(ConsultationActivity.this, list.get(0)));
                    });


        });
    }

    /**
     * The location picker returns under request code 1, which onActivityResult turns into a
     * location message.
     */
    void getLocation() {
        findViewById(R.id.layout_location).setOnClickListener(v -> {
            attachmentExpandableLayout.collapse();
            Intent intent = new Intent(ConsultationActivity.this, MapSelectLocationActivity.class);
            startActivityForResult(intent, 1);
        });
    }

    /**
     * Contacts are read only when both the read and write contacts permissions are granted.
     * Otherwise they are requested with code 555, which onRequestPermissionsResult does not act
     * on, so the user has to tap again.
     */
    void getContacts() {
        findViewById(R.id.layout_contacts).setOnClickListener(v -> {
            if ((ActivityCompat.checkSelfPermission(ConsultationActivity.this, Manifest.permission.READ_CONTACTS)
                    == PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(ConsultationActivity.this, Manifest.permission.WRITE_CONTACTS)
                    == PackageManager.PERMISSION_GRANTED)) {
                attachmentExpandableLayout.collapse();
                List<String> phoneList = new ArrayList<>();
                List<ModelChatContacts> list = new ArrayList<>();
                ContentResolver contentResolver = getContentResolver();
                // Queries every phone entry, so a contact with several numbers gives several rows.
                Cursor cursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
                while (cursor.moveToNext()) {
                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    // Removes parentheses, whitespace and hyphens. For example, "+1 (555)
                    // 010-9999" becomes "+15550109999". Numbers are compared after this step, so a
                    // repeated number is kept once, with the first name seen.
                    String mobile = number.replaceAll("[()\\s-]+", "");
                    if (!phoneList.contains(mobile)) {
                        phoneList.add(mobile);
                        ModelChatContacts modelChatContacts = new ModelChatContacts();
                        modelChatContacts.setName(name);
                        modelChatContacts.setPhone(mobile);
                        list.add(modelChatContacts);
                    }
                }
                cursor.close();
                Intent intent = new Intent(ConsultationActivity.this, ChatContactsActivity.class);
                // The list goes to the picker as a Serializable extra. The chosen contacts come
                // back under request code 2.
                intent.putExtra("list", (Serializable) list);
                startActivityForResult(intent, 2);
            } else {
                ActivityCompat.requestPermissions(ConsultationActivity.this, new String[]{Manifest.permission.READ_CONTACTS,
                        Manifest.permission.WRITE_CONTACTS}, 555);
            }
        });
    }

    /**
     * Opens the file picker for a single PDF, with images, videos and audio hidden. The result
     * comes back under request code 3.
     */
    void getFiles() {
        findViewById(R.id.layout_files).setOnClickListener(v -> {
            attachmentExpandableLayout.collapse();
            Intent intent = new Intent(ConsultationActivity.this, FilePickerActivity.class);
            intent.putExtra(FilePickerActivity.CONFIGS, new Configurations.Builder()
                    .setShowFiles(true)
                    .setShowImages(false)
                    .setShowVideos(false)
                    .setShowAudios(false)
                    .setSuffixes("pdf")
                    .setSingleChoiceMode(true)
                    .build());
            startActivityForResult(intent, 3);
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            ModelLocation modelLocation = new ModelLocation();
            modelLocation.setLat(data.getStringExtra("lat"));
            modelLocation.setLng(data.getStringExtra("lng"));
            modelLocation.setAddress(data.getStringExtra("address"));
            Log.e("location", new Gson().toJson(modelLocation));
            // The serialized JSON is never blank, so it always passes the empty check in
            // sendTextMsg.
            sendTextMsg("location", new Gson().toJson(modelLocation));
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<ModelChatContacts> list = (ArrayList<ModelChatContacts>) data.getSerializableExtra("list");
            Log.e("contacts", new Gson().toJson(list));
            sendTextMsg("contact", new Gson().toJson(list));
        } else if (requestCode == 3 && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<MediaFile> media_files = data.getParcelableArrayListExtra(FilePickerActivity.MEDIA_FILES);
            // Only the first picked file is sent.
            sendFileMsg("application/pdf", "*/*", media_files.get(0).getPath());
        }
    }


    // ----------------------------------
    //start send message base text
    //----------------------------------

    void textMsg() {
        // Touching the input closes the attachment panel. Returning false lets the EditText handle
        // the touch as usual.
        etMsg = findViewById(R.id.et_message);
        etMsg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                attachmentExpandableLayout.collapse();
                return false;
            }
        });
        findViewById(R.id.send_message).setOnClickListener(v -> {
            sendTextMsg("text", etMsg.getText().toString());
        });
    }

    /**
     * A blank or whitespace-only message sets an error on the input and sends nothing. This
     * applies to every type, not only "text".
     */
    void sendTextMsg(String type, String message) {
        if (message.trim().isEmpty()) {
            etMsg.setError(getString(R.string.write_your_message));
        } else {
            fileAVLoadingIndicatorView.setVisibility(View.VISIBLE);
            Client.getClient().create(Service.class)
                    .send_message("Bearer " + userToken, consultationRoomID, type, message)
                    .enqueue(new Callback<ModelSendMessageResponse>() {
                        @Override
                        public void onResponse(Call<ModelSendMessageResponse> call, Response<ModelSendMessageResponse> response) {
                            fileAVLoadingIndicatorView.setVisibility(View.GONE);
                            if (response.isSuccessful()) {
                                try {
                                    // On success the message returned by the server is added and
                                    // shown. The input is cleared only for type "text", so a
                                    // location or contact send leaves any draft in place.
                                    if (response.body().getKey().equals("success")) {
                                        adapter.insertMsg(response.body().getData());
                                        recyclerView.scrollToPosition(layoutManager.getItemCount() - 1);
                                        if (type.equals("text")) {
                                            etMsg.setText("");
                                        }

                                        // The server's copy of the message is turned into JSON by
                                        // Gson and emitted as "addMessage" on the socket.
                                        JSONObject send_message = new JSONObject(new Gson().toJson(response.body().getData()));
                                        mSocket.emit("addMessage", send_message);

                                    } else {
                                        showLongToast(view, response.body().getMsg());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                // An HTTP error status shows the generic connection error. A
                                // non-success key shows the server's own message.
                                showLongToast(view, getString(R.string.connection_error));
                            }
                        }

                        @Override
                        public void onFailure(Call<ModelSendMessageResponse> call, Throwable t) {
                            fileAVLoadingIndicatorView.setVisibility(View.GONE);
                            showLongToast(view, getString(R.string.connection_error));
                        }
                    });
        }
    }

    // ----------------------------------
    //start send attatchment msg without text
    //----------------------------------


    //file Type and mimetype like(type = audio ,mimetype = audio/*)
    void sendFileMsg(String type, String mimeType, String filePath) {
        File file = new File(filePath);
        RequestBody requestFile = RequestBody.create(MediaType.parse(mimeType), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("message", file.getName(), requestFile);

        fileAVLoadingIndicatorView.setVisibility(View.VISIBLE);

        Client.getClient().create(Service.class)
                .send_message("Bearer " + userToken, consultationRoomID, type, body)
                .enqueue(new Callback<ModelSendMessageResponse>() {
                    @Override
                    public void onResponse(Call<ModelSendMessageResponse> call, Response<ModelSendMessageResponse> response) {
                        fileAVLoadingIndicatorView.setVisibility(View.GONE);
                        if (response.isSuccessful()) {
                            try {
                                // The success path matches sendTextMsg: insert, scroll, then emit
                                // the server's copy on the socket. There is no input to clear.
                                if (response.body().getKey().equals("success")) {
                                    adapter.insertMsg(response.body().getData());
                                    recyclerView.scrollToPosition(layoutManager.getItemCount() - 1);
                                    JSONObject send_message = new JSONObject(new Gson().toJson(response.body().getData()));
                                    mSocket.emit("addMessage", send_message);

                                } else {
                                    showLongToast(view, response.body().getMsg());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            showLongToast(view, getString(R.string.connection_error));
                        }
                    }

                    @Override
                    public void onFailure(Call<ModelSendMessageResponse> call, Throwable t) {
                        fileAVLoadingIndicatorView.setVisibility(View.GONE);
                        showLongToast(view, getString(R.string.connection_error));
                    }
                });
    }


    // *******************************************************
    // start permission 
    //********************************************************

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


        // True when the code matches the recording request and the result array has any entry,
        // whether or not the permission was granted. recordVoice then binds the record views and
        // listener again.
        boolean RecordAudio_fromUser = requestCode == REQUEST_CODE_RECORD_AUDIO & grantResults.length > 0;
        if (RecordAudio_fromUser) {
            recordVoice();
        }
    }


    // *******************************************************
    // start lifecycle activity 
    //********************************************************
    @Override
    protected void onDestroy() {
        // Removes the message listener and disconnects before the activity is torn down. It then
        // blanks the static room ID.
        mSocket.off(SocketConstant.Companion.getAddMessageResponse());
        mSocket.disconnect();
        consultationRoomID = "";
        super.onDestroy();
    }

}
