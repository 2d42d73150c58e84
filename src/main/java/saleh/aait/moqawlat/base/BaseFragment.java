/*
 * Gives each tab fragment one creation path: onCreateView inflates the layout from getViewId() and
 * passes the new view to init(view) before returning it.
 */
package saleh.aait.moqawlat.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Base of the tab fragments: inflates getViewId() and calls init(view) on it.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected abstract void init(View view);

    protected abstract String SetTitle();

    protected abstract int getViewId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getViewId(), container, false);
        init(view);
        return view;
    }
}
