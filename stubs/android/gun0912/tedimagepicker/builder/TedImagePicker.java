// Stand-in for TedImagePicker (gun0912.tedimagepicker, not served by any registry here): starts the system image
// or video pick (ACTION_GET_CONTENT) from a screen-less fragment added to the calling activity and hands the
// chosen Uri, or the Uris (after those already selected, at most max), to the callback. The picker's own styling
// (back button, button background, colour, text) has no counterpart in the system picker and is not used.
package gun0912.tedimagepicker.builder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import java.util.ArrayList;
import java.util.List;

public class TedImagePicker {
    public interface OnErrorListener { void onError(Throwable throwable); }

    public interface OnSelectedListener { void onSelected(Uri uri); }

    public interface OnMultiSelectedListener { void onSelected(List<Uri> uriList); }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private String title, type = "image/*", maxMessage;
        private int max = Integer.MAX_VALUE;
        private List<Uri> selected = new ArrayList<>();
        private OnErrorListener errorListener;

        Builder(Context context) { this.context = context; }

        public Builder title(String title) { this.title = title; return this; }

        public Builder backButton(int drawableRes) { return this; }

        public Builder buttonBackground(int drawableRes) { return this; }

        public Builder buttonTextColor(int colorRes) { return this; }

        public Builder buttonText(String text) { return this; }

        public Builder buttonText(int stringRes) { return this; }

        public Builder errorListener(OnErrorListener listener) { errorListener = listener; return this; }

        public Builder selectedUri(List<Uri> uris) { selected = new ArrayList<>(uris); return this; }

        public Builder image() { type = "image/*"; return this; }

        public Builder video() { type = "video/*"; return this; }

        public Builder max(int max, String message) { this.max = max; maxMessage = message; return this; }

        public void start(OnSelectedListener listener) {
            pick(false, uris -> listener.onSelected(uris.get(0)));
        }

        public void startMultiImage(OnMultiSelectedListener listener) {
            pick(true, uris -> {
                List<Uri> all = new ArrayList<>(selected);
                // Uris passed to selectedUri always lead the result and cannot be dropped, whereas
                // the library's picker shows them as checked items the user may uncheck.
                for (Uri uri : uris) if (!all.contains(uri)) all.add(uri);
                // The library refuses a choice past max while the user picks and shows the message
                // then; the system picker allows any number, so extras are cut here afterwards,
                // e.g. max 3, two selected, two picked keeps the two plus the first pick.
                if (all.size() > max) {
                    Toast.makeText(context, maxMessage, Toast.LENGTH_SHORT).show();
                    all = all.subList(0, max);
                }
                listener.onSelected(all);
            });
        }

        private void pick(boolean multiple, OnMultiSelectedListener onPicked) {
            try {
                PickFragment fragment = new PickFragment();
                fragment.intent = new Intent(Intent.ACTION_GET_CONTENT).setType(type)
                        .putExtra(Intent.EXTRA_TITLE, title).putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
                fragment.onPicked = onPicked;
                ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().add(fragment, null).commitNow();
            } catch (RuntimeException e) {
                if (errorListener != null) errorListener.onError(e);
            }
        }
    }

    public static class PickFragment extends Fragment {
        Intent intent;
        OnMultiSelectedListener onPicked;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (intent != null) startActivityForResult(intent, 1);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            List<Uri> uris = new ArrayList<>();
            if (resultCode == FragmentActivity.RESULT_OK && data != null) {
                if (data.getClipData() != null) {
                    for (int i = 0; i < data.getClipData().getItemCount(); i++) uris.add(data.getClipData().getItemAt(i).getUri());
                } else if (data.getData() != null) {
                    uris.add(data.getData());
                }
            }
            getFragmentManager().beginTransaction().remove(this).commit();
            if (!uris.isEmpty() && onPicked != null) onPicked.onSelected(uris);
        }
    }
}
