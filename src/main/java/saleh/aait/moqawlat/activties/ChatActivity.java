/*
 * Shows one conversation as a paged list with the newest message at the bottom, and sends text or
 * image messages. The "type" extra decides which stored token authorises every request. loadPage
 * is the only reader: page 1 replaces the list and scrolls to its end, and higher pages are
 * inserted at the top when the user scrolls up to the first row. isLoading and isLastPage keep a
 * second request from starting while one is pending and stop paging once a page comes back empty.
 * Both send paths share sentCallback, which on success clears the input and reloads page 1.
 */
package saleh.aait.moqawlat.activties;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import gun0912.tedimagepicker.builder.TedImagePicker;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import saleh.aait.moqawlat.GlobalVariables;
import saleh.aait.moqawlat.Network.Client;
import saleh.aait.moqawlat.Network.Service;
import saleh.aait.moqawlat.R;
import saleh.aait.moqawlat.Utils.GetPath;
import saleh.aait.moqawlat.adapters.RecyclerAdapterChat;
import saleh.aait.moqawlat.base.ParentActivity;
import saleh.aait.moqawlat.models.ModelChat;
import saleh.aait.moqawlat.models.ModelChat2;

/**
 * The conversation with "senderID" ("senderName" as title), as the "type" role ("user" = client,
 * "provider"). Page 1 holds the latest messages; older pages are put on top as the list is
 * scrolled up, until an empty page. A text or an image is sent, then page 1 is shown again.
 */
public class ChatActivity extends ParentActivity {
    String token, senderID;
    View view, layoutProgress, layoutNoConnection;
    EditText etMessage;
    RecyclerView recyclerView;
    RecyclerAdapterChat adapter;
    List<ModelChat2> list = new ArrayList<>();
    /**
     * The last page that loaded successfully. It changes only in a success response, so after a
     * failed request the next scroll asks for the same page + 1 again.
     */
    int page;
    /**
     * isLoading blocks a new request while one is in flight. isLastPage is set when a page comes
     * back null or empty, and it stops scroll loading until page 1 is loaded again.
     */
    boolean isLoading, isLastPage;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_chat;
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
        return true;
    }

    @Override
    protected void init() {
        GlobalVariables globalVariables = new GlobalVariables(this);
        // Any type other than "provider", including a missing extra, selects the client's token.
        token = "provider".equals(getIntent().getStringExtra("type")) ? globalVariables.providerToken : globalVariables.ClientToken;
        senderID = getIntent().getStringExtra("senderID");
        ((TextView) findViewById(R.id.text_title)).setText(getIntent().getStringExtra("senderName"));
        view = findViewById(R.id.activity);
        layoutProgress = findViewById(R.id.layout_progress);
        layoutNoConnection = findViewById(R.id.layout_no_connection);
        etMessage = findViewById(R.id.et_message);
        recyclerView = findViewById(R.id.chat_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RecyclerAdapterChat(this, list);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // dy < 0 means the list is scrolling toward its top, where the older messages are;
                // a load starts only once the first row is visible.
                if (dy < 0 && !isLoading && !isLastPage && layoutManager.findFirstVisibleItemPosition() == 0) {
                    loadPage(page + 1);
                }
            }
        });
        loadPage(1);
    }

    void loadPage(int newPage) {
        isLoading = true;
        layoutProgress.setVisibility(View.VISIBLE);
        Client.getClient().create(Service.class).conversation("Bearer " + token, String.valueOf(newPage), senderID).enqueue(new Callback<ModelChat>() {
            @Override
            public void onResponse(Call<ModelChat> call, Response<ModelChat> response) {
                isLoading = false;
                layoutProgress.setVisibility(View.GONE);
                layoutNoConnection.setVisibility(View.GONE);
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().getKey().equals("success")) {
                        page = newPage;
                        // Page 1 is a full refresh (also used after sending), so the old rows are
                        // dropped before the newest page goes in.
                        if (newPage == 1) list.clear();
                        List<ModelChat2> data = response.body().getData();
                        isLastPage = data == null || data.isEmpty();
                        // Inserting at index 0 puts each older page above what is shown: with 20
                        // rows loaded, a page of 20 becomes rows 0–19 and the former rows move to
                        // 20–39.
                        if (data != null) list.addAll(0, data);
                        adapter.notifyDataSetChanged();
                        // Only the first page asks for a jump to the last row; no scroll is
                        // requested after older pages are prepended.
                        if (newPage == 1 && !list.isEmpty()) recyclerView.scrollToPosition(list.size() - 1);
                    } else {
                        showLongToast(view, response.body().getMsg());
                    }
                } else {
                    showLongToast(view, getString(R.string.connection_error));
                }
            }

            @Override
            public void onFailure(Call<ModelChat> call, Throwable t) {
                isLoading = false;
                layoutProgress.setVisibility(View.GONE);
                // A failed first page leaves nothing to show, so the no-connection layout is
                // displayed; a failed later page keeps the list and only shows a toast. The next
                // successful response hides the layout again.
                if (newPage == 1) layoutNoConnection.setVisibility(View.VISIBLE);
                else showLongToast(view, getString(R.string.connection_error));
            }
        });
    }

    /**
     * Shared by text and image sends. A sent message appears only through the page 1 reload; it is
     * never added to the list locally.
     */
    Callback<ModelChat> sentCallback = new Callback<ModelChat>() {
        @Override
        public void onResponse(Call<ModelChat> call, Response<ModelChat> response) {
            layoutProgress.setVisibility(View.GONE);
            if (response.isSuccessful() && response.body() != null) {
                if (response.body().getKey().equals("success")) {
                    etMessage.setText("");
                    loadPage(1);
                } else {
                    showLongToast(view, response.body().getMsg());
                }
            } else {
                showLongToast(view, getString(R.string.connection_error));
            }
        }

        @Override
        public void onFailure(Call<ModelChat> call, Throwable t) {
            layoutProgress.setVisibility(View.GONE);
            showLongToast(view, getString(R.string.connection_error));
        }
    };

    public void btnSend(View v) {
        // Whitespace-only text is rejected, but the untrimmed text is what gets sent.
        if (etMessage.getText().toString().trim().isEmpty()) {
            etMessage.setError(getString(R.string.write_your_message));
            return;
        }
        layoutProgress.setVisibility(View.VISIBLE);
        Client.getClient().create(Service.class).sendmessage("Bearer " + token, senderID, etMessage.getText().toString()).enqueue(sentCallback);
    }

    public void btnSendImage(View v) {
        TedImagePicker.with(this).title(getString(R.string.images)).start(uri -> {
            String path = GetPath.getPathFromUri(this, uri);
            // A Uri with no file path is dropped without a message, and no request is made.
            if (path == null) return;
            File file = new File(path);
            // The image is sent as the multipart form field "image", under the file's own name.
            MultipartBody.Part part = MultipartBody.Part.createFormData("image", file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
            layoutProgress.setVisibility(View.VISIBLE);
            Client.getClient().create(Service.class).sendImage("Bearer " + token, senderID, part).enqueue(sentCallback);
        });
    }

    public void btnclose(View view) {
        finish();
    }
}
