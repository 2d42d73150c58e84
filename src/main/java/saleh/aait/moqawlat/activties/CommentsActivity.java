/*
 * Lists the comments on one profile and lets the signed-in client post or delete comments; every
 * request carries the client's token from auth(). loadPage fetches pages in order and appends
 * them, and page 1 replaces the list. The scroll listener asks for the next page once the last row
 * is visible, guarded by isLoading and isLastPage. Posting and deleting both end in
 * reloadCallback, which shows the server's message and reloads from page 1 on success. The
 * anonymous adapter reads list directly.
 */
package saleh.aait.moqawlat.activties;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import saleh.aait.moqawlat.GlobalVariables;
import saleh.aait.moqawlat.Network.Client;
import saleh.aait.moqawlat.Network.Service;
import saleh.aait.moqawlat.R;
import saleh.aait.moqawlat.base.ParentActivity;
import saleh.aait.moqawlat.models.ModelComments;

/**
 * The comments on the provider profile "id", paged as the list scrolls (an empty page is the
 * last); the signed-in client adds a comment and removes his own.
 */
public class CommentsActivity extends ParentActivity {
    /**
     * Kept as a field because auth() and the adapter's ownership check read it after init.
     */
    GlobalVariables globalVariables;
    String profileId;
    View view, layoutProgress, layoutNoData, layoutNoConnection;
    EditText etComment;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    List<ModelComments.Item> list = new ArrayList<>();
    /**
     * The last page that loaded successfully; a failed request leaves it unchanged, so the next
     * trigger asks for the same page again.
     */
    int page;
    boolean isLoading, isLastPage;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_comments;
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
        globalVariables = new GlobalVariables(this);
        profileId = getIntent().getStringExtra("id");
        view = findViewById(R.id.activity);
        layoutProgress = findViewById(R.id.layout_progress);
        layoutNoData = findViewById(R.id.layout_no_data);
        layoutNoConnection = findViewById(R.id.layout_no_connection);
        etComment = findViewById(R.id.et_comment);
        recyclerView = findViewById(R.id.recycler);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // adapter is set by a field initialiser, so it already exists when init runs and can be
        // attached here.
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // This listener also runs after layout changes, not only on user scrolls. Example:
                // with 10 rows and row 9 visible, 9 >= 10 - 1 loads the next page. With an empty
                // list, -1 >= -1 also holds, so only isLastPage stops further requests.
                if (!isLoading && !isLastPage && layoutManager.findLastVisibleItemPosition() >= list.size() - 1) {
                    loadPage(page + 1);
                }
            }
        });
        loadPage(1);
    }

    String auth() {
        return "Bearer " + globalVariables.ClientToken;
    }

    void loadPage(int newPage) {
        isLoading = true;
        layoutProgress.setVisibility(View.VISIBLE);
        Client.getClient().create(Service.class).comments(auth(), profileId, String.valueOf(newPage)).enqueue(new Callback<ModelComments>() {
            @Override
            public void onResponse(Call<ModelComments> call, Response<ModelComments> response) {
                isLoading = false;
                layoutProgress.setVisibility(View.GONE);
                layoutNoConnection.setVisibility(View.GONE);
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().getKey().equals("success")) {
                        page = newPage;
                        // Page 1 replaces everything, which is how reloadCallback refreshes the
                        // list after a change.
                        if (newPage == 1) list.clear();
                        List<ModelComments.Item> data = response.body().getData();
                        // A null or empty page ends paging; if page 1 itself is empty, the no-data
                        // layout is shown below.
                        isLastPage = data == null || data.isEmpty();
                        // Pages are appended in request order, so the rows of page 2 follow those
                        // of page 1.
                        if (data != null) list.addAll(data);
                        adapter.notifyDataSetChanged();
                        layoutNoData.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                    } else {
                        showLongToast(view, response.body().getMsg());
                    }
                } else {
                    showLongToast(view, getString(R.string.connection_error));
                }
            }

            @Override
            public void onFailure(Call<ModelComments> call, Throwable t) {
                isLoading = false;
                layoutProgress.setVisibility(View.GONE);
                // A failed first page shows the no-connection layout; a failed later page keeps
                // what is loaded and only shows a toast.
                if (newPage == 1) layoutNoConnection.setVisibility(View.VISIBLE);
                else showLongToast(view, getString(R.string.connection_error));
            }
        });
    }

    /** Reloads page 1 after a comment is added or removed, or shows the server's message. */
    Callback<ModelComments> reloadCallback = new Callback<ModelComments>() {
        @Override
        public void onResponse(Call<ModelComments> call, Response<ModelComments> response) {
            layoutProgress.setVisibility(View.GONE);
            if (response.isSuccessful() && response.body() != null) {
                // The server's message is shown both for a success and for a rejection; only a
                // success clears the input and reloads.
                showLongToast(view, response.body().getMsg());
                if (response.body().getKey().equals("success")) {
                    etComment.setText("");
                    loadPage(1);
                }
            } else {
                showLongToast(view, getString(R.string.connection_error));
            }
        }

        @Override
        public void onFailure(Call<ModelComments> call, Throwable t) {
            layoutProgress.setVisibility(View.GONE);
            showLongToast(view, getString(R.string.connection_error));
        }
    };

    public void btnSend(View v) {
        if (etComment.getText().toString().trim().isEmpty()) {
            etComment.setError(getString(R.string.this_field_is_required));
            return;
        }
        layoutProgress.setVisibility(View.VISIBLE);
        Client.getClient().create(Service.class).createComment(auth(), profileId, etComment.getText().toString()).enqueue(reloadCallback);
    }

    /**
     * id is the comment's own id, not the profile id. A delete ends in the same reload as a post.
     */
    void removeComment(String id) {
        layoutProgress.setVisibility(View.VISIBLE);
        Client.getClient().create(Service.class).removeComment(auth(), id).enqueue(reloadCallback);
    }

    public void btnclose(View view) {
        finish();
    }

    RecyclerView.Adapter<CommentHolder> adapter = new RecyclerView.Adapter<CommentHolder>() {
        @NonNull
        @Override
        public CommentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CommentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_comment, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull CommentHolder holder, int position) {
            ModelComments.Item item = list.get(position);
            holder.name.setText(item.getUser_name());
            holder.comment.setText(item.getComment());
            holder.date.setText(item.getDate());
            // Avatars are scaled to 200×200 pixels before display.
            Picasso.with(CommentsActivity.this).load(item.getUser_avatar()).resize(200, 200).into(holder.image);
            // only the writer of a comment may remove it
            boolean mine = globalVariables.ClientID.equals(item.getUser_id());
            holder.delete.setVisibility(mine ? View.VISIBLE : View.GONE);
            // The listener is set again on every bind, so a recycled holder always removes the
            // comment it currently shows.
            holder.delete.setOnClickListener(v -> removeComment(item.getId()));
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    };

    /**
     * Holds the views of one card_comment row, found once when the holder is created and reused on
     * every bind.
     */
    static class CommentHolder extends RecyclerView.ViewHolder {
        ImageView image, delete;
        TextView name, comment, date;

        CommentHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            delete = itemView.findViewById(R.id.image_delete);
            name = itemView.findViewById(R.id.text_name);
            comment = itemView.findViewById(R.id.text_comment);
            date = itemView.findViewById(R.id.text_date);
        }
    }
}
