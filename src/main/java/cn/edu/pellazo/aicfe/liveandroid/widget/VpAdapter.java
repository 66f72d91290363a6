/*
 * Pages of a ViewPager2 taken from a list of fragments, in list order. The list is used as given,
 * so pages added to it before the adapter is set are shown.
 */
package cn.edu.pellazo.aicfe.liveandroid.widget;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

public class VpAdapter<T extends Fragment> extends FragmentStateAdapter {

    private final List<T> fragments;

    public VpAdapter(@NonNull FragmentActivity activity, List<T> fragments) {
        super(activity);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }
}
