/*
 * Shows the client's favourites from the favorites request in a list built by the inner
 * FavouritesAdapter. onResume calls initView, so the list is fetched on first show and again on
 * every return to the screen. Each row's cancel icon calls removeFavourite, which posts the
 * removal and reloads through initView on success. Tapping elsewhere on the row opens a product or
 * office work screen chosen by the item's type. Both requests share avi_progress, and the no-data
 * and no-connection layouts report an empty list or a failed request.
 */
package saleh.aait.moqawlat.activties.client;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import saleh.aait.moqawlat.GlobalVariables;
import saleh.aait.moqawlat.Network.Client;
import saleh.aait.moqawlat.Network.Service;
import saleh.aait.moqawlat.R;
import saleh.aait.moqawlat.base.ParentActivity;
import saleh.aait.moqawlat.models.ModelCats;
import saleh.aait.moqawlat.models.ModelMyFavourites;

/**
 * The client's favourite products and office works (favorites). A row opens the product page or
 * the work; its cancel icon removes it (removeFavorite). Reloaded on every resume.
 */
public class ClientFavouritesActivity extends ParentActivity {

    GlobalVariables globalVariables;
    RecyclerView recyclerView;
    AVLoadingIndicatorView avi_progress;
    LinearLayout layoutNoData, layoutNoConnection;
    /**
     * Anchor view for showLongToast messages.
     */
    View view;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_client_favourites;
    }

    @Override
    protected boolean isEnableBack() {
        return false;
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected boolean hideInputeType() {
        return false;
    }

    @Override
    protected void init() {
        globalVariables = new GlobalVariables(this);
        view = findViewById(R.id.view);
        recyclerView = findViewById(R.id.recyclerView);
        avi_progress = findViewById(R.id.avi_progress);
        layoutNoData = findViewById(R.id.layout_no_data);
        layoutNoConnection = findViewById(R.id.layout_no_connection);
        // A one-column grid, which lays the items out as a vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
    }

    @Override
    protected void onResume() {
        super.onResume();
        initView();
    }

    private void initView() {
        avi_progress.setVisibility(View.VISIBLE);
        Client.getClient().create(Service.class).favorites("Bearer " + globalVariables.ClientToken).enqueue(new Callback<ModelMyFavourites>() {
            @Override
            public void onResponse(Call<ModelMyFavourites> call, Response<ModelMyFavourites> response) {
                if (response.isSuccessful()) {
                    // Any HTTP answer hides the no-connection layout; only onFailure shows it.
                    layoutNoConnection.setVisibility(View.GONE);
                    try {
                        if (response.body().getKey().equals("success")) {
                            // An empty list shows the no-data layout but still sets an adapter,
                            // which clears rows from an earlier load.
                            layoutNoData.setVisibility(response.body().getData().isEmpty() ? View.VISIBLE : View.GONE);
                            // Each load gets a fresh adapter that holds this response's list.
                            recyclerView.setAdapter(new FavouritesAdapter(response.body().getData()));
                        } else {
                            showLongToast(view, response.body().getMsg());
                        }
                    } catch (Exception e) {
                        // A body that cannot be read, for example one with a null key, ends here:
                        // the exception is printed and the spinner is still hidden below.
                        e.printStackTrace();
                    }
                } else {
                    showLongToast(view, getString(R.string.connection_error));
                }
                avi_progress.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ModelMyFavourites> call, Throwable t) {
                // Shown only when no HTTP answer arrived; rows from an earlier load stay.
                layoutNoConnection.setVisibility(View.VISIBLE);
                avi_progress.setVisibility(View.GONE);
            }
        });
    }

    private void removeFavourite(String id) {
        avi_progress.setVisibility(View.VISIBLE);
        Client.getClient().create(Service.class).removeFavorite("Bearer " + globalVariables.ClientToken, id).enqueue(new Callback<ModelCats>() {
            @Override
            public void onResponse(Call<ModelCats> call, Response<ModelCats> response) {
                if (response.isSuccessful()) {
                    showLongToast(view, response.body().getMsg());
                    // The spinner stays on here, because initView shows it again and hides it when
                    // the reload ends.
                    initView();
                } else {
                    showLongToast(view, getString(R.string.connection_error));
                    avi_progress.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ModelCats> call, Throwable t) {
                showLongToast(view, getString(R.string.connection_error));
                avi_progress.setVisibility(View.GONE);
            }
        });
    }

    public void btnclose(View view) {
        finish();
    }

    /**
     * An inner class rather than a static one, so rows can call removeFavourite, getString and
     * startActivity on the activity.
     */
    class FavouritesAdapter extends RecyclerView.Adapter<FavouritesAdapter.ViewHolder> {
        List<ModelMyFavourites.Item> list;

        FavouritesAdapter(List<ModelMyFavourites.Item> list) {
            this.list = list;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(ClientFavouritesActivity.this).inflate(R.layout.card_favourite, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            ModelMyFavourites.Item item = list.get(position);
            holder.textName.setText(item.getName());
            // "product".equals(...) tolerates a null type; a null type, like any value other than
            // "product", is labelled office work.
            holder.textType.setText(getString("product".equals(item.getType()) ? R.string.product : R.string.office_work));
            // Picasso loads the image off the main thread and scales it to 300 by 300 pixels.
            Picasso.with(ClientFavouritesActivity.this).load(item.getImage()).resize(300, 300).into(holder.image);
            // Removal sends the favourite's getId, while opening passes getItem_id; the two fields
            // are not interchangeable.
            holder.cancel.setOnClickListener(v -> removeFavourite(item.getId()));
            holder.itemView.setOnClickListener(v -> {
                Intent intent = new Intent(ClientFavouritesActivity.this,
                        "product".equals(item.getType()) ? ClientProductShowActivity.class : OfficeWorkDetailsActivity.class);
                // Both target screens receive the id under the extra "id".
                intent.putExtra("id", item.getItem_id());
                startActivity(intent);
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView textName, textType;
            ImageView image, cancel;

            /**
             * Each holder looks up its views once and reuses them on every bind.
             */
            ViewHolder(View itemView) {
                super(itemView);
                textName = itemView.findViewById(R.id.text_name);
                textType = itemView.findViewById(R.id.text_type);
                image = itemView.findViewById(R.id.image);
                cancel = itemView.findViewById(R.id.cancel);
            }
        }
    }
}
